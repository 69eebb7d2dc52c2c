/*
 * Screen that edits the do-not-disturb switch and its start and end time window. The values live
 * in two places: SharedPreferencesUtil holds a local copy and the IM client holds the server copy.
 * initData shows the local copy first, then replaces it with whatever getMsgRemindCfg returns.
 * Each user change, whether a switch toggle or a picked time, updates the fields, stores them
 * locally and calls setMsgRemindTime, which sends all four time fields and the on/off flag
 * together. The switch listener is detached whenever the code sets the switch itself, so only user
 * toggles reach the server.
 */
package com.zalmevel.teams.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class DisturbSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout ll_time = null;
	private LinearLayout ll_times = null;
	private LinearLayout ll_timee = null;
	private TextView tv_times = null;
	private TextView tv_timee = null;
	private SwitchButton sw_disturb = null;

	/**
	 * Current window in 24-hour time, filled by initData and updated by the pickers or the server
	 * reply; setMsgRemindTime always sends all four together.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * Mirrors the switch state and is sent to the server as 1 for on and 0 for off.
	 */
	private boolean isDoNotDisturbOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disturbsetting);
		// initialize must run first, because bindEvents and initData use the view fields it fills.
		initialize();
		bindEvents();
		initData();
	}

	private void initialize() {
		setCustomTitle(getString(R.string.avoid_disturb_setting));
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_times = (LinearLayout) findViewById(R.id.ll_times);
		ll_timee = (LinearLayout) findViewById(R.id.ll_timee);
		tv_times = (TextView) findViewById(R.id.tv_times);
		tv_timee = (TextView) findViewById(R.id.tv_timee);
		sw_disturb = (SwitchButton) findViewById(R.id.sw_disturb);
	}

	private void bindEvents() {
		sw_disturb.setOnCheckedChangeListener(this);
		ll_times.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the current start time and uses 24-hour mode, which is the
				// final true argument.
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						DisturbSettingActivity.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								startHour = hourOfDay;
								startMinute = minute;
								// formatTime receives seconds since midnight; for example, 22:30
								// gives 22*3600+30*60 = 81000.
								tv_times.setText(Utility
										.formatTime(hourOfDay * 3600 + minute
												* 60));
								SharedPreferencesUtil
										.saveDisturbStartHour(hourOfDay);
								SharedPreferencesUtil
										.saveDisturbStartMinute(minute);
								// Sends the whole window with the new start; the end time and the
								// flag are taken from the fields as they stand.
								setMsgRemindTime();
							}
						}, startHour, startMinute, true);
				timePickerDialog.setTitle(getString(R.string.set_start_time));
				timePickerDialog.show();
			}
		});
		ll_timee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerDialog timePickerDialog = new TimePickerDialog(
						DisturbSettingActivity.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// Same flow as the start picker: update the fields, set the label,
								// store locally, then update the server.
								endHour = hourOfDay;
								endMinute = minute;
								tv_timee.setText(Utility
										.formatTime(hourOfDay * 3600 + minute
												* 60));
								SharedPreferencesUtil
										.saveDisturbEndHour(hourOfDay);
								SharedPreferencesUtil
										.saveDisturbEndMinute(minute);
								setMsgRemindTime();
							}
						}, endHour, endMinute, true);
				timePickerDialog.setTitle(getString(R.string.set_end_time));
				timePickerDialog.show();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reached only from user toggles, because every setChecked call in this class runs with
		// the listener removed.
		modifySetting(isChecked, true);
	}

	/**
	 * isUpdateTime decides whether the change is pushed to the server; callers applying the
	 * server's own values pass false so those values are not sent straight back.
	 */
	private void modifySetting(boolean isDisturb, boolean isUpdateTime) {
		isDoNotDisturbOpen = isDisturb;
		ll_time.setVisibility(isDisturb ? View.VISIBLE : View.GONE);
		SharedPreferencesUtil.openDisturbMode(isDisturb);
		if (isUpdateTime) {
			setMsgRemindTime();
		}
	}

	private void initData() {
		isDoNotDisturbOpen = SharedPreferencesUtil.isDisturbModeOpen();
		// Removing the listener around setChecked keeps onCheckedChanged from firing and
		// re-sending the stored state every time the screen opens.
		sw_disturb.setOnCheckedChangeListener(null);
		sw_disturb.setChecked(isDoNotDisturbOpen);
		sw_disturb.setOnCheckedChangeListener(this);
		ll_time.setVisibility(isDoNotDisturbOpen ? View.VISIBLE : View.GONE);
		startHour = SharedPreferencesUtil.getDisturbStartHour();
		startMinute = SharedPreferencesUtil.getDisturbStartMinute();
		endHour = SharedPreferencesUtil.getDisturbEndHour();
		endMinute = SharedPreferencesUtil.getDisturbEndMinute();
		tv_times.setText(Utility.formatTime(startHour * 3600 + startMinute * 60));
		tv_timee.setText(Utility.formatTime(endHour * 3600 + endMinute * 60));

		// The server reply overrides the local values; if the call fails, onError does nothing and
		// the screen keeps the local values.
		WeaverIMClient.getInstance().getMsgRemindCfg(
				new ResultCallback<List<DisturbSession>>() {

					@Override
					public void onSuccess(List<DisturbSession> disturbSessions) {
						// With no entries, the switch is turned off and the time rows are hidden,
						// without a server update.
						if (disturbSessions == null || disturbSessions.isEmpty()) {
							sw_disturb.setOnCheckedChangeListener(null);
							sw_disturb.setChecked(false);
							sw_disturb.setOnCheckedChangeListener(DisturbSettingActivity.this);
							modifySetting(false, false);
							return;
						}
						for (DisturbSession disturbSession : disturbSessions) {
							// Only the first entry with session type 100 is applied, after which
							// the callback returns.
							if (disturbSession.getSession_type() == 100) {
								// times are encoded as HHMM
								startHour = (int) disturbSession.getStart_time() / 100;
								// For example, a start_time of 2230 gives 2230 / 100 = 22 hours
								// and 2230 % 100 = 30 minutes.
								startMinute = (int) disturbSession.getStart_time() % 100;
								endHour = (int) disturbSession.getEnd_time() / 100;
								endMinute = (int) disturbSession.getEnd_time() % 100;
								// The labels here are built as HH:MM with pad rather than with
								// formatTime.
								tv_times.setText(Utility.pad(startHour) + ":"
										+ Utility.pad(startMinute));
								tv_timee.setText(Utility.pad(endHour) + ":"
										+ Utility.pad(endMinute));
								// The server values replace the local copy, so the next opening
								// starts from them.
								SharedPreferencesUtil
										.saveDisturbStartHour(startHour);
								SharedPreferencesUtil
										.saveDisturbStartMinute(startMinute);
								SharedPreferencesUtil.saveDisturbEndHour(endHour);
								SharedPreferencesUtil
										.saveDisturbEndMinute(endMinute);
								sw_disturb.setOnCheckedChangeListener(null);
								sw_disturb.setChecked(true);
								sw_disturb.setOnCheckedChangeListener(DisturbSettingActivity.this);
								modifySetting(true, false);
								return;
							}
						}
						// Entries exist but none has type 100; this is handled the same way as an
						// empty list.
						sw_disturb.setOnCheckedChangeListener(null);
						sw_disturb.setChecked(false);
						sw_disturb.setOnCheckedChangeListener(DisturbSettingActivity.this);
						modifySetting(false, false);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {}
				});

	}

	/**
	 * Always sends the full window and the flag, so the server receives exactly what this screen
	 * shows.
	 */
	private void setMsgRemindTime() {
		WeaverIMClient
				.getInstance()
				.setMsgRemindTimeCfg(
						startHour,
						startMinute,
						endHour,
						endMinute,
						isDoNotDisturbOpen ? 1 : 0,
						new com.zalmevel.teams.imlib.callback.Callback() {

							@Override
							public void onSuccess() {}

							@Override
							public void onError(ErrorMsg errorMsg) {
								// Shown even after leaving the screen: the next opening takes the server's
								// values, so the user learns the change was not kept.
								Toast.makeText(mContext, R.string.module_message_not_disturb_setting_faile,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
