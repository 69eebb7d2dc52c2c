package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.SearchFragment;
import com.zalmevel.teams.model.Module;

/**
 * Searches one module's list ("EXTRA_MODULE" by name) of a user ("EXTRA_USERID", else me) with
 * SearchFragment.
 */
public class SearchActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			Module module = Module.fromName(getIntent().getStringExtra("EXTRA_MODULE"));
			String userId = getIntent().getStringExtra("EXTRA_USERID");
			Fragment fragment = SearchFragment.newInstance(module,
					TextUtils.isEmpty(userId) ? mLoginUserId : userId);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
