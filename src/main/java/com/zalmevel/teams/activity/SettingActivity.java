package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.SettingFragment;

/**
 * The settings (SettingFragment), opened from "me".
 */
public class SettingActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			Fragment fragment = SettingFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}
}
