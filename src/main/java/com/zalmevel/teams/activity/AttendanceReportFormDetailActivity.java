/*
 * Shows one user's attendance for a month. The five summary counts passed in with the launch
 * intent fill the top row. The per-day records are requested from ReportFormManage, which answers
 * through a registered callback. The callback turns each record into a ReportDayStatus keyed by
 * day, hands the map to the calendar view, and fills the header from the first day of the month.
 * Tapping a day refills the header from that day's status, and the five check boxes filter which
 * statuses the calendar marks.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.calendar.ReportCalView;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseReportFormManageCallback;
import com.zalmevel.teams.logic.ReportFormManage;
import com.zalmevel.teams.model.AttendanceRFdetail;
import com.zalmevel.teams.model.ReportDayStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AttendanceReportFormDetailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent keys. The user id and the epoch-millisecond time are sent with the detail request,
	 * and EXTRA_INTS carries the summary counts read by showtopNm.
	 */
	public static final String EXTRA_USERID = "EXTRA_USERID";
	public static final String EXTRA_DATETIME = "EXTRA_DATETIME";
	public static final String EXTRA_INTS = "EXTRA_INTS";

	private ReportCalView mReportCalView;
	private CheckBox signin_checkBox, later_checkBox, unsign_checkBox,
			leaveearly_checkBox, unsignout_checkBox;
	private ArrayList<Integer> attendanceInts;
	private TextView dayView, detail_tv, signin_tv, later_tv, leaveearly_tv,
			unsignin_tv, unsignout_tv;

	private ReportFormManage reportFormManage;

	private String userId;
	/**
	 * Taken from EXTRA_DATETIME and defaulting to 0 when the extra is absent; it is both the
	 * request argument and the reference passed to setStatusMap.
	 */
	private long time;

	/**
	 * Only the first callback delivery resets the calendar filter to show every status, so any
	 * later delivery keeps the filter chosen with the check boxes.
	 */
	private boolean isfirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancereportformdetail);
		this.setHomeAsBackImage();
		this.setCustomTitle(getString(R.string.attendance_detail));

		attendanceInts = getIntent().getIntegerArrayListExtra(EXTRA_INTS);

		dayView = (TextView) findViewById(R.id.top_day_tv);
		detail_tv = (TextView) findViewById(R.id.top_detail_tv);
		later_tv = (TextView) findViewById(R.id.later_nu);
		signin_tv = (TextView) findViewById(R.id.signin_nu);
		leaveearly_tv = (TextView) findViewById(R.id.leaveearly_nu);
		unsignin_tv = (TextView) findViewById(R.id.unsignin_nu);
		unsignout_tv = (TextView) findViewById(R.id.unsignout_nu);
		mReportCalView = (ReportCalView) findViewById(R.id.reportformcalview);

		signin_checkBox = (CheckBox) findViewById(R.id.signin);
		later_checkBox = (CheckBox) findViewById(R.id.later);
		unsign_checkBox = (CheckBox) findViewById(R.id.unsignin);
		leaveearly_checkBox = (CheckBox) findViewById(R.id.leaveearly);
		unsignout_checkBox = (CheckBox) findViewById(R.id.unsignout);

		// All boxes start checked, matching the all-true filter applied on the first data
		// delivery. They are set before bandEvents attaches the listener, so no onCheckedChanged
		// fires here.
		signin_checkBox.setChecked(true);
		later_checkBox.setChecked(true);
		unsign_checkBox.setChecked(true);
		leaveearly_checkBox.setChecked(true);
		unsignout_checkBox.setChecked(true);

		userId = getIntent().getStringExtra(EXTRA_USERID);
		time = getIntent().getLongExtra(EXTRA_DATETIME, 0);
		reportFormManage = ReportFormManage.getInstance(mContext);
		// The listener goes in before the request is sent so the reply has a receiver; onDestroy
		// removes it again.
		reportFormManage.regReportFormManageListener(reportFormManageCallback);
		reportFormManage.getAttendanceReportFormDetail(userId, time);

		bandEvents();
		showtopNm();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, since the callback writes into this activity's
		// views.
		reportFormManage
				.unRegReportFormManageListener(reportFormManageCallback);
	}

	/**
	 * Expects the counts in the order sign-in, late, leave early, missed sign-in, missed sign-out,
	 * so a non-empty list needs at least five entries. A null or empty list leaves the labels as
	 * laid out.
	 */
	private void showtopNm() {
		if (attendanceInts != null && attendanceInts.size() > 0) {
			signin_tv.setText(String.valueOf(attendanceInts.get(0)));
			later_tv.setText(String.valueOf(attendanceInts.get(1)));
			leaveearly_tv.setText(String.valueOf(attendanceInts.get(2)));
			unsignin_tv.setText(String.valueOf(attendanceInts.get(3)));
			unsignout_tv.setText(String.valueOf(attendanceInts.get(4)));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the detail reply; a null list changes nothing on screen.
	 */
	BaseReportFormManageCallback reportFormManageCallback = new BaseReportFormManageCallback() {
		@Override
		public void getAttendanceRFdetail(ArrayList<AttendanceRFdetail> list,
				String userId, String day) {
			super.getAttendanceRFdetail(list, userId, day);
			if (list != null) {
				Calendar calendar = Calendar.getInstance();
				HashMap<Long, ReportDayStatus> mMonthMap = new HashMap<Long, ReportDayStatus>();
				for (AttendanceRFdetail temp : list) {
					Calendar temCalendar = Calendar.getInstance();
					temCalendar.setTimeInMillis(temp.getDaytime());
					// Only the record falling on day 1 of the month fills the header, which gives
					// a default selection before any tap.
					if (temCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
						settopshow(temp.getDaytime(), temp.getCheckInTime(),
								temp.getCheckOutTime(), temp.isIsworkday());
					}
					calendar.setTimeInMillis(temp.getDaytime());
					ReportDayStatus status = new ReportDayStatus();
					String checkinstatus = temp.getCheckInStatus();
					String checkouststatus = temp.getCheckOutStatus();
					status.signTime = temp.getCheckInTime();
					status.signoutTime = temp.getCheckOutTime();
					// Status text is compared with localized string resources, so only text equal
					// to the current resource values sets a flag; empty or unknown text leaves
					// every flag false. Non-workdays keep their sign times but get no status
					// flags.
					if (temp.isIsworkday()) {
						if (!TextUtils.isEmpty(checkinstatus)) {
							if (checkinstatus
									.equals(getString(R.string.notattendanced))) {
								status.isUnSign = true;
							} else if (checkinstatus
									.equals(getString(R.string.delay))) {
								status.isDelay = true;
							} else if (checkinstatus
									.equals(getString(R.string.attendance))) {
								status.isSign = true;
							}
						}
						if (!TextUtils.isEmpty(checkouststatus)) {
							if (checkouststatus
									.equals(getString(R.string.leak_attendance))) {
								status.isUnSignOut = true;
							} else if (checkouststatus
									.equals(getString(R.string.left_early))) {

								status.isLeaveEarly = true;
							} else if (checkouststatus
									.equals(getString(R.string.attendanceout))) {

							}
						}
						status.isWorkDay = true;
					} else {
						status.isWorkDay = false;
					}
					// The key equals the record's own day time, since calendar was just set to it;
					// a second record for the same instant replaces the first.
					mMonthMap.put(calendar.getTimeInMillis(), status);
				}
				mReportCalView.setStatusMap(mMonthMap, time);
				if (isfirstTime) {
					isfirstTime = false;
					mReportCalView
							.setShowType(true, true, true, true, true);
				}
			}
		};
	};

	private void bandEvents() {
		signin_checkBox.setOnCheckedChangeListener(this);
		later_checkBox.setOnCheckedChangeListener(this);
		unsign_checkBox.setOnCheckedChangeListener(this);
		leaveearly_checkBox.setOnCheckedChangeListener(this);
		unsignout_checkBox.setOnCheckedChangeListener(this);
		mReportCalView.setOnDayClickListener(new ReportCalView.IDayClickListener() {

			@Override
			public void onDayClick(long day, ReportDayStatus status) {
				// A day without a record gives a null status and leaves the header unchanged.
				if (status != null) {
					settopshow(day, status.signTime, status.signoutTime,
							status.isWorkDay);
				}
			}
		});
	}

	/**
	 * Builds the header text, where a time of 0 means no record. For example, a workday with
	 * signtime 0 shows the not-attended text whatever signoutime is, and a set signtime with
	 * signoutime 0 shows the sign-in time followed by the missing sign-out text. A non-workday
	 * shows day off.
	 */
	private void settopshow(long day, long signtime, long signoutime,
			boolean isworkday) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		dayView.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		String detaitext = "";
		if (isworkday) {
			if (signtime != 0) {
				String text = "";
				text = getResources().getString(R.string.register_time) + ":  "
						+ Utility.getTimeDisplay(signtime);
				text += "       ";
				String signouttext = "";
				if (signoutime != 0) {
					signouttext = getResources().getString(
							R.string.unregister_time)
							+ ":  " + Utility.getTimeDisplay(signoutime);
				} else {
					signouttext = getResources().getString(
							R.string.notattendancedout);
				}
				text += signouttext;
				detaitext = text;
			} else {
				detaitext = getResources().getString(R.string.notattendanced);
			}
		} else {
			detaitext = getString(R.string.day_off);
		}

		detail_tv.setText(detaitext);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Rebuilds the whole filter from all five boxes, not only the one that changed. The
		// arguments go in the order sign-in, missed sign-in, late, leave early, missed sign-out,
		// which differs from the summary order and must match setShowType's parameters.
		mReportCalView.setShowType(signin_checkBox.isChecked(),
				unsign_checkBox.isChecked(), later_checkBox.isChecked(),
				leaveearly_checkBox.isChecked(), unsignout_checkBox.isChecked());
	}
}
