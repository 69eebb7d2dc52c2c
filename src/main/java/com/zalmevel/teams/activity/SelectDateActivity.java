/*
 * Lets the user pick a date, with an optional time, on a CustomCalendar and returns it to the
 * caller as epoch milliseconds under the "DATE" extra. Intent extras read once in initialize set
 * the mode. The text view is the shared state: the calendar listener, the type radio buttons and
 * the clear button all write to it, and the confirm action parses it back with the same pattern.
 * The calendar listener also sets isCanClose, which gates the confirm action whenever future or
 * past selections are forbidden.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCalendar;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.theme.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends SwipeBaseActivity implements
		View.OnClickListener
{

	/**
	 * Intent extra keys read once in initialize. The defaults given there apply when the caller
	 * omits a key.
	 */
	public final static String EXTRA_IS_NEED_TIMEPICK = "EXTRA_IS_NEED_TIMEPICK";
	public final static String EXTRA_IS_CAN_FUTURE_TIME = "EXTRA_IS_CAN_FUTURE_TIME";
	public final static String EXTRA_IS_CAN_LAST_TIME = "EXTRA_IS_CAN_LAST_TIME";
	public final static String EXTRA_IS_CAN_EMPTY = "EXTRA_IS_CAN_EMPTY";
	public final static String EXTRA_HAS_TYPE_SELECT = "EXTRA_HAS_TYPE_SELECT";
	public final static String EXTRA_FUTURE_MESSAGE = "EXTRA_FUTURE_MESSAGE";
	public final static String EXTRA_SCHEDULE_STARTTIME = "EXTRA_SCHEDULE_STARTTIME";
	/**
	 * When true, the confirm action compares the selected value with EXTRA_SCHEDULE_STARTTIME and
	 * shows a dialog instead of closing if Utility.compare_date returns a positive result.
	 */
	public final static String EXTRA_IS_ENDTIME_CONTROL = "EXTRA_IS_ENDTIME_CONTROL";

	private CustomCalendar mCalendar;
	private ImageButton mButton_ClearDate;
	private TextView mTextView_ShowTime;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton_NoData;
	private RadioButton mRadioButton_Today;
	private RadioButton mRadioButton_Tomorrow;
	private RadioButton mRadioButton_Future;

	private boolean isNeedTimePicker = false;
	private boolean isCanFutureTime = true;
	private boolean isCanLastTime = true;
	private boolean isHasType = false;
	private String futureMsg = "";
	/**
	 * Gate for the confirm action, recomputed on every calendar change. It starts true, so a
	 * preset date that is never changed is not checked against the future or past restriction.
	 */
	private boolean isCanClose = true;
	private boolean isCanEmpty = true;
	private long scheduleStartTime;
	private boolean isEndTimeControl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initialize();
		bindEvnets();
	}

	private void initialize()
	{
		isNeedTimePicker = getIntent().getBooleanExtra(EXTRA_IS_NEED_TIMEPICK,
				false);
		isCanFutureTime = getIntent().getBooleanExtra(
				EXTRA_IS_CAN_FUTURE_TIME, true);
		isCanLastTime = getIntent().getBooleanExtra(EXTRA_IS_CAN_LAST_TIME,
				true);
		isCanEmpty = getIntent().getBooleanExtra(EXTRA_IS_CAN_EMPTY, true);
		isHasType = getIntent().getBooleanExtra(EXTRA_HAS_TYPE_SELECT, false);
		// Left null when the extra is absent. The TextUtils.isEmpty checks later treat null the
		// same as empty and fall back to the built-in messages.
		futureMsg = getIntent().getStringExtra(EXTRA_FUTURE_MESSAGE);
		isEndTimeControl = getIntent().getBooleanExtra(
				EXTRA_IS_ENDTIME_CONTROL, false);
		// A missing start time defaults to 0, the epoch origin.
		scheduleStartTime = getIntent().getLongExtra(EXTRA_SCHEDULE_STARTTIME,
				0);

		setCustomTitle(getResources().getString(R.string.str_date));
		mTextView_ShowTime = (TextView) findViewById(R.id.tv_addnew_calendar_show);
		mTextView_ShowTime.setHint(getResources().getString(R.string.str_date));

		mCalendar = (CustomCalendar) findViewById(R.id.calendar_addnew);
		if (isNeedTimePicker)
		{
			mCalendar.setNeedTimePicker(true);
		}
		mButton_ClearDate = (ImageButton) findViewById(R.id.btn_addnew_calendar_delete);
		// The preset text must use the same pattern chosen below, or parsing fails and the
		// calendar falls back to now.
		String timeStr = getIntent().getStringExtra("SELECT_DATE");
		mTextView_ShowTime.setText(timeStr);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_types);
		mRadioButton_Future = (RadioButton) findViewById(R.id.rb_type_future);
		mRadioButton_NoData = (RadioButton) findViewById(R.id.rb_type_remember);
		mRadioButton_Today = (RadioButton) findViewById(R.id.rb_type_today);
		mRadioButton_Tomorrow = (RadioButton) findViewById(R.id.rb_type_tomorrow);

		if (!isCanEmpty)
		{
			mButton_ClearDate.setVisibility(View.INVISIBLE);
		}
		if (isHasType)
		{
			mRadioGroup.setVisibility(View.VISIBLE);
		}

		// With no preset value, the clear button is hidden and the calendar keeps whatever date it
		// starts with.
		if (timeStr == null || "".equals(timeStr))
		{
			mTextView_ShowTime.setText("");
			mButton_ClearDate.setVisibility(View.INVISIBLE);
		}
		else
		{
			SimpleDateFormat sdf;
			// This pattern has to match both the text the calendar listener writes and the text
			// the confirm action parses, with or without the hour and minute part.
			if (isNeedTimePicker)
			{
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
			else
			{
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			Date date = null;
			try
			{
				date = sdf.parse(mTextView_ShowTime.getText().toString());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// On a parse failure the calendar shows the current time, but the unparsed preset text
			// stays in the text view.
			if (date != null)
			{
				mCalendar.setDate(date.getTime());
			}
			else
			{
				mCalendar.setDate(new Date().getTime());
			}
		}
		setHomeAsBackImage();
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindEvnets()
	{
		mButton_ClearDate.setOnClickListener(this);

		mCalendar.setOnDateChangeListener(new CustomCalendar.DateChangeListener()
		{

			@Override
			public void onSelectedDateChange(CustomCalendar customCalendar,
					int day, int month, int year, int hour, int minute,int second)
			{
				// The month appears here as 1-based, because it is converted with month - 1 before
				// being put into a Calendar below. The text follows the pattern the confirm action
				// parses.
				String temp = year + "-" + Utility.TwoLengthNum(month) + "-"
						+ Utility.TwoLengthNum(day);
				if (isNeedTimePicker)
				{
					temp += " " + Utility.TwoLengthNum(hour) + ":"
							+ Utility.TwoLengthNum(minute);
				}
				mTextView_ShowTime.setText(temp);
				// The future check takes precedence. When future times are forbidden, the past
				// restriction is never evaluated, even if it is also set.
				if (!isCanFutureTime)
				{
					// Seconds and milliseconds are zeroed on both calendars, so the comparison
					// works at minute precision.
					Calendar nowCalendar = Calendar.getInstance();
					nowCalendar.set(Calendar.SECOND,0);
					nowCalendar.set(Calendar.MILLISECOND,0);
					Calendar selectCalendar = Calendar.getInstance();
					selectCalendar.set(Calendar.YEAR, year);
					selectCalendar.set(Calendar.MONTH, month - 1);
					selectCalendar.set(Calendar.DAY_OF_MONTH, day);
					selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
					selectCalendar.set(Calendar.MINUTE, minute);
					selectCalendar.set(Calendar.SECOND,0);
					selectCalendar.set(Calendar.MILLISECOND,0);
					if (isNeedTimePicker)
					{
						// With a time picker, any minute after the current one is rejected. The
						// current minute itself is allowed because the test is strictly less-than.
						if (nowCalendar.getTimeInMillis() < selectCalendar
								.getTimeInMillis())
						{
							if (TextUtils.isEmpty(futureMsg))
							{
								showMessage(R.string.select_date_before_the_same_day);
							}
							else
							{
								showMessage(futureMsg);
							}
							isCanClose = false;
						}
						else
						{
							isCanClose = true;
						}
					}
					else
					{
						// Date-only mode moves both values to midnight, so any day up to today
						// passes and only later days are rejected.
						nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
						nowCalendar.set(Calendar.MINUTE, 0);

						selectCalendar.set(Calendar.HOUR_OF_DAY, 0);
						selectCalendar.set(Calendar.MINUTE, 0);
						if (nowCalendar.getTimeInMillis() < selectCalendar
								.getTimeInMillis())
						{
							if (TextUtils.isEmpty(futureMsg))
							{
								showMessage(R.string.seek_date_before_the_same_day);
							}
							else
							{
								showMessage(futureMsg);
							}
							isCanClose = false;
						}
						else
						{
							isCanClose = true;
						}
					}
				}
				else if (!isCanLastTime)
				{
					Calendar nowCalendar = Calendar.getInstance();
					nowCalendar.set(Calendar.SECOND,0);
					nowCalendar.set(Calendar.MILLISECOND,0);
					Calendar selectCalendar = Calendar.getInstance();
					selectCalendar.set(Calendar.YEAR, year);
					selectCalendar.set(Calendar.MONTH, month - 1);
					selectCalendar.set(Calendar.DAY_OF_MONTH, day);
					selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
					selectCalendar.set(Calendar.MINUTE, minute);
					selectCalendar.set(Calendar.SECOND,0);
					selectCalendar.set(Calendar.MILLISECOND,0);
					if (isNeedTimePicker)
					{
						// Here the test is >=, so the current minute is also rejected. The
						// selection must be at least one minute after now.
						if (nowCalendar.getTimeInMillis() >= selectCalendar
								.getTimeInMillis())
						{
							if (TextUtils.isEmpty(futureMsg))
							{
								showMessage(R.string.select_date_behind_the_same_day);
							}
							else
							{
								// The same caller-supplied message is used for both the future and
								// the past restriction.
								showMessage(futureMsg);
							}
							isCanClose = false;
						}
						else
						{
							isCanClose = true;
						}
					}
					else
					{
						nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
						nowCalendar.set(Calendar.MINUTE, 0);

						selectCalendar.set(Calendar.HOUR_OF_DAY, 0);
						selectCalendar.set(Calendar.MINUTE, 0);
						// Date-only mode uses a strict >, so today is accepted and only earlier
						// days are rejected.
						if (nowCalendar.getTimeInMillis() > selectCalendar
								.getTimeInMillis())
						{
							if (TextUtils.isEmpty(futureMsg))
							{
								showMessage(R.string.seek_date_behind_the_same_day);
							}
							else
							{
								showMessage(futureMsg);
							}
							isCanClose = false;
						}
						else
						{
							isCanClose = true;
						}
					}
				}
				else
				{
					// With no restriction, every selection allows closing.
					isCanClose = true;
				}
			}
		});

		mTextView_ShowTime.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear button is only toggled when an empty value is allowed. Otherwise it
				// stays hidden from initialize. This watcher is registered after initialize sets
				// the preset text, which is why initialize handles the initial visibility itself.
				if (isCanEmpty)
				{
					if ("".equals(mTextView_ShowTime.getText().toString()))
					{
						mButton_ClearDate.setVisibility(View.INVISIBLE);
					}
					else
					{
						mButton_ClearDate.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						switch (group.getCheckedRadioButtonId())
						{
							case R.id.rb_type_future:
								// 未来：当天起始时间再加 5 天
								mTextView_ShowTime
										.setText(Utility
												.getDateDisplay(Utility
														.getDayStartTime(Task.TaskType.future)
														+ 432000000L));
								mCalendar
										.setDate(Utility
												.getDayStartTime(Task.TaskType.future)
												+ 432000000L);
								break;
							// The memo type only updates the text and leaves the calendar where it
							// was. None of these radio cases sets isCanClose, because the text is
							// written directly here.
							case R.id.rb_type_remember:
								mTextView_ShowTime
										.setText(Utility
												.getDateDisplay(Utility
														.getDayStartTime(Task.TaskType.memo)));
								break;
							case R.id.rb_type_today:
								mTextView_ShowTime
										.setText(Utility
												.getDateDisplay(Utility
														.getDayStartTime(Task.TaskType.today)));
								mCalendar
										.setDate(Utility
												.getDayStartTime(Task.TaskType.today));
								break;
							case R.id.rb_type_tomorrow:
								mTextView_ShowTime
										.setText(Utility
												.getDateDisplay(Utility
														.getDayStartTime(Task.TaskType.tomorrow)));
								mCalendar
										.setDate(Utility
												.getDayStartTime(Task.TaskType.tomorrow));
								break;
						}
					}
				});
	}

	@Override
	public void onBackPressed()
	{
		// overridePendingTransition is called right after finish so the closing uses the left-in
		// and right-out animations.
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				// When the last calendar selection was rejected, tapping confirm does nothing,
				// because the message was already shown when that date was picked.
				if (isCanClose)
				{
					SimpleDateFormat sdf;
					String s = "";
					Intent intent = new Intent();
					if (isNeedTimePicker)
					{
						sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						s = "yyyy-MM-dd HH:mm";
					}
					else
					{
						sdf = new SimpleDateFormat("yyyy-MM-dd");
						s = "yyyy-MM-dd";
					}
					Date date = null;
					try
					{
						// Empty text leaves date null, so RESULT_OK is returned without a "DATE"
						// extra. This is how a cleared date reaches the caller.
						if (!TextUtils.isEmpty(mTextView_ShowTime.getText()
								.toString()))
							date = sdf.parse(mTextView_ShowTime.getText()
									.toString());
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					if (date != null)
					{
						intent.putExtra("DATE", date.getTime());
					}
					// Both values are formatted with the same sdf before being compared, so the
					// comparison works at day precision or minute precision depending on the mode.
					if (isEndTimeControl && date != null)
					{
						Date starttime = new Date(scheduleStartTime);
						int compare = Utility.compare_date(sdf.format(starttime),
								sdf.format(date), s);
						// The formatted start time goes between the head and tail message strings.
						// The activity stays open so the user can pick again.
						String str = sdf.format(starttime);
						if (compare > 0)
						{
							Utility.showResultDialog(
									mContext,
									getResources().getString(
											R.string.message_schedule_select_date_head)
											+ str
											+ getResources()
													.getString(
															R.string.message_schedule_select_date_last),
									getResources()
											.getString(
													R.string.date_select_fail_dialog_title));
						}
						else
						{
							setResult(RESULT_OK, intent);
							finish();
							overridePendingTransition(R.anim.animation_left_in,
									R.anim.animation_right_out);
						}
					}
					else
					{
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.animation_left_in,
								R.anim.animation_right_out);
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/**
		 * 清除日期框中的内容
		 */
			case R.id.btn_addnew_calendar_delete:
				// Clearing the text fires afterTextChanged, which hides the clear button.
				// isCanClose is left unchanged.
				mTextView_ShowTime.setText("");
				break;
		}
	}

}
