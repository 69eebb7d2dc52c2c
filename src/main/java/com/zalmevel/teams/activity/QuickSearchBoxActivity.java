package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.QuickSearchBoxAllTypeFragment;

/**
 * The quick search box of the message center over all types (QuickSearchBoxAllTypeFragment).
 */
public class QuickSearchBoxActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			Fragment fragment = QuickSearchBoxAllTypeFragment.newInstance(mLoginUserId);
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
