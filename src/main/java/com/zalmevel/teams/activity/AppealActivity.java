package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.AppealParam;
import com.zalmevel.teams.model.AppealQueryDetailVo;
import com.zalmevel.teams.model.AttendAppealParam;

/**
 * An attendance appeal. With "appealId" it shows that appeal (AttendanceManage.queryAppealDetail)
 * and its handling result ("handler_result"); with a "timecard" it files a new appeal for that
 * day with the reason typed in (AttendanceManage.commitAppeal).
 */
public class AppealActivity extends SwipeBaseActivity {

	private static final int MENU_COMMIT = 1;

	private TextView mInfoView;
	private EditText mReasonView;
	private Timecard mTimecard;
	private AttendanceManage mAttendanceManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		content.setPadding(padding, padding, padding, padding);
		mInfoView = new TextView(this);
		mReasonView = new EditText(this);
		mReasonView.setMinLines(3);
		content.addView(mInfoView);
		content.addView(mReasonView);
		scrollView.addView(content);
		setContentView(scrollView);
		setCustomTitle(R.string.attendance_appeal);

		mAttendanceManage = AttendanceManage.getInstance(this);
		mAttendanceManage.regAttendanceManageCallback(callback);
		mTimecard = (Timecard) getIntent().getSerializableExtra("timecard");
		String appealId = getIntent().getStringExtra("appealId");
		String result = getIntent().getStringExtra("handler_result");
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("periodName"))) {
			info.append(getIntent().getStringExtra("periodName")).append('\n');
		}
		if (!TextUtils.isEmpty(result)) {
			info.append(result).append('\n');
		}
		mInfoView.setText(info.toString());
		if (mTimecard == null) {
			mReasonView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(appealId)) {
			showProgressDialog(true);
			mAttendanceManage.queryAppealDetail(callback.getCallbackId(), appealId);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mTimecard != null) {
			menu.add(0, MENU_COMMIT, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_COMMIT) {
			String reason = mReasonView.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				mReasonView.setError(getString(R.string.attendance_appeal));
				return true;
			}
			AttendAppealParam attendAppeal = new AttendAppealParam();
			attendAppeal.setTimeCardId(mTimecard.getId());
			attendAppeal.setAppealReason(reason);
			AppealParam param = new AppealParam();
			param.setAttendAppeal(attendAppeal);
			showProgressDialog(true);
			mAttendanceManage.commitAppeal(callback.getCallbackId(), param);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
		@Override
		public void onQueryDetailSuccess(long callbackId, AppealQueryDetailVo detail) {
			if (callbackId != getCallbackId() || detail == null) {
				return;
			}
			showProgressDialog(false);
			StringBuilder info = new StringBuilder(mInfoView.getText());
			String[] values = {detail.getAttendDay(), detail.getAttendPeriod(), detail.getAttendStatus(),
					detail.getAppealReason()};
			for (String value : values) {
				if (!TextUtils.isEmpty(value)) {
					info.append(value).append('\n');
				}
			}
			mInfoView.setText(info.toString());
		}

		@Override
		public void onCommitAttendAppealSuccess(long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onCommitAttendAppealFaile(long callbackId) {
			showProgressDialog(false);
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAttendanceManage.unRegAttendanceManageCallback(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
