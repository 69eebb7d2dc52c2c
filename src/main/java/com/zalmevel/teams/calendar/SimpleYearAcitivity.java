package com.zalmevel.teams.calendar;

import android.os.Bundle;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;

/**
 * 日程月视图点击年月标题后打开的年月选择页（SimpleMonthPickerFragment）
 */
public class SimpleYearAcitivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, SimpleMonthPickerFragment.newInstance())
					.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
