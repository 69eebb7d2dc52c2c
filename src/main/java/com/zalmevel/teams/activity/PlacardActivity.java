package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.PlacardListPagerFragment;

/**
 * The placards (announcements) list, PlacardListPagerFragment.
 */
public class PlacardActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setCustomTitle(R.string.app_placard_shortname);
		if (savedInstanceState == null) {
			Fragment fragment = PlacardListPagerFragment.getInstance();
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
