package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.TmsNoticeFragment;

/**
 * The local notices and reminders of this device (TmsNoticeFragment); replaceFragment opens the
 * search over the list.
 */
public class TmsLocalNoticeActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			Fragment fragment = new TmsNoticeFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	public void replaceFragment(Fragment fragment) {
		String tag = fragment.getClass().getSimpleName();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_fragment, fragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
