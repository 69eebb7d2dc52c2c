package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.BaseScheduleManageCallback;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A schedule (agenda). With "EXTRA_SCHEDULEID" it loads and shows that schedule
 * (ScheduleManage.getScheduleById); otherwise it creates one: title ("EXTRA_TITLE"), start and
 * end ("EXTRA_AGENDA_CREATE_STARTDATE"/"..._ENDDATE", default the next hour), all day
 * ("EXTRA_AGENDA_CREATE_ISALLDAY"), place and content, optionally linked to the item it was
 * created from ("link_module", "link_module_id"), sent with ScheduleManage.createSchedule.
 */
public class ScheduleCreatandDetailActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mTitleView;
	private TextView mStartView;
	private TextView mEndView;
	private CheckBox mAllDayView;
	private EditText mPlaceView;
	private EditText mContentView;
	private final Calendar mStart = Calendar.getInstance();
	private final Calendar mEnd = Calendar.getInstance();
	private ScheduleManage mScheduleManage;
	private String mScheduleId;
	private boolean isSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mTitleView = new EditText(this);
		mTitleView.setHint(R.string.shortcuts_schedlue);
		mStartView = new TextView(this);
		mEndView = new TextView(this);
		mStartView.setPadding(0, padding, 0, padding);
		mEndView.setPadding(0, padding, 0, padding);
		mAllDayView = new CheckBox(this);
		mAllDayView.setText(R.string.all_day);
		mPlaceView = new EditText(this);
		mPlaceView.setHint(R.string.location);
		mContentView = new EditText(this);
		mContentView.setHint(R.string.task_description);
		form.addView(mTitleView);
		form.addView(mStartView);
		form.addView(mEndView);
		form.addView(mAllDayView);
		form.addView(mPlaceView);
		form.addView(mContentView);
		scrollView.addView(form);
		setContentView(scrollView);
		setCustomTitle(R.string.shortcuts_schedlue);

		mScheduleManage = ScheduleManage.getInstance(this);
		mScheduleManage.regScheduleManageListener(callback);
		Intent intent = getIntent();
		mScheduleId = intent.getStringExtra("EXTRA_SCHEDULEID");
		if (!TextUtils.isEmpty(mScheduleId)) {
			setEditable(false);
			showProgressDialog(true);
			mScheduleManage.getScheduleById(callback.getCallbackId(), mScheduleId);
			return;
		}
		mTitleView.setText(intent.getStringExtra("EXTRA_TITLE"));
		long start = intent.getLongExtra("EXTRA_AGENDA_CREATE_STARTDATE", 0);
		long end = intent.getLongExtra("EXTRA_AGENDA_CREATE_ENDDATE", 0);
		if (start == 0) {
			mStart.add(Calendar.HOUR_OF_DAY, 1);
			mStart.set(Calendar.MINUTE, 0);
			mStart.set(Calendar.SECOND, 0);
			mStart.set(Calendar.MILLISECOND, 0);
		} else {
			mStart.setTimeInMillis(start);
		}
		if (end <= mStart.getTimeInMillis()) {
			mEnd.setTimeInMillis(mStart.getTimeInMillis());
			mEnd.add(Calendar.HOUR_OF_DAY, 1);
		} else {
			mEnd.setTimeInMillis(end);
		}
		mAllDayView.setChecked(intent.getBooleanExtra("EXTRA_AGENDA_CREATE_ISALLDAY", false));
		mStartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(mStart);
			}
		});
		mEndView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(mEnd);
			}
		});
		showTimes();
	}

	private void setEditable(boolean editable) {
		mTitleView.setEnabled(editable);
		mAllDayView.setEnabled(editable);
		mPlaceView.setEnabled(editable);
		mContentView.setEnabled(editable);
	}

	private void pickTime(final Calendar calendar) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						if (!mEnd.after(mStart)) {
							mEnd.setTimeInMillis(mStart.getTimeInMillis());
							mEnd.add(Calendar.HOUR_OF_DAY, 1);
						}
						showTimes();
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showTimes() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		mStartView.setText(format.format(mStart.getTime()));
		mEndView.setText(format.format(mEnd.getTime()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (TextUtils.isEmpty(mScheduleId)) {
			menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		String title = mTitleView.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			mTitleView.setError(getString(R.string.shortcuts_schedlue));
			return;
		}
		Schedule schedule = new Schedule();
		schedule.setId(String.valueOf(BaseManage.generateID()));
		schedule.setTitle(title);
		schedule.setName(title);
		schedule.setAllDay(mAllDayView.isChecked());
		schedule.setRealStart(mStart.getTimeInMillis());
		schedule.setRealEnd(mEnd.getTimeInMillis());
		schedule.setPlace(mPlaceView.getText().toString().trim());
		schedule.setContent(mContentView.getText().toString().trim());
		isSaving = true;
		showProgressDialog(true);
		mScheduleManage.createSchedule(schedule, new ArrayList<String>(), null, null, null,
				getIntent().getStringExtra("link_module"), getIntent().getStringExtra("link_module_id"));
	}

	private final BaseScheduleManageCallback callback = new BaseScheduleManageCallback() {
		@Override
		public void onCreateScheduleSuccessed(Schedule schedule, boolean isRepeat) {
			if (!isSaving) {
				return;
			}
			isSaving = false;
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("OBJECT", schedule);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void onGetScheduleSuccess(long callbackId, Schedule schedule, ArrayList<Room> rooms, String date) {
			if (callbackId != getCallbackId() || schedule == null) {
				return;
			}
			showProgressDialog(false);
			mTitleView.setText(schedule.getTitle());
			mPlaceView.setText(schedule.getPlace());
			mContentView.setText(schedule.getContent());
			mAllDayView.setChecked(schedule.isAllDay());
			if (schedule.getRealStart() != 0) {
				mStart.setTimeInMillis(schedule.getRealStart());
			}
			if (schedule.getRealEnd() != 0) {
				mEnd.setTimeInMillis(schedule.getRealEnd());
			}
			showTimes();
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScheduleManage.unRegScheduleManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
