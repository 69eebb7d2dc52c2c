package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.model.Report;

/**
 * Work reports in ReportFragment: one report ("EXTRA_ISDETAIL" with "EXTRA_REPORT" or
 * "EXTRA_REPORTID"), or a colleague's reports ("EXTRA_USERID"). ReportFragment reaches this
 * screen's permission listener through getmPermissionListener.
 */
public class ReportDetailActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			boolean isDetail = getIntent().getBooleanExtra("EXTRA_ISDETAIL", false);
			Report report = (Report) getIntent().getSerializableExtra("EXTRA_REPORT");
			String reportId = report != null ? report.getId() : getIntent().getStringExtra("EXTRA_REPORTID");
			Fragment fragment;
			if (isDetail && !TextUtils.isEmpty(reportId)) {
				fragment = ReportFragment.newInstance(true, reportId, null, null);
			} else {
				String userId = getIntent().getStringExtra("EXTRA_USERID");
				fragment = ReportFragment.newInstance(TextUtils.isEmpty(userId) ? mLoginUserId : userId, isDetail);
			}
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
