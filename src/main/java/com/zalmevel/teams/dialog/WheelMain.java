package com.zalmevel.teams.dialog;

import android.view.View;

import com.zalmevel.teams.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Drives the year, month and day wheels (and hour and minute wheels when the time is picked) of a
 * date picker view; the day wheel follows the chosen month, and getTime gives the picked date as
 * "yyyy-MM-dd" (plus " HH:mm").
 */
public class WheelMain {

	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;

	public int screenheight;

	private final View mView;
	private final boolean mHasSelectTime;
	private WheelView mYear;
	private WheelView mMonth;
	private WheelView mDay;
	private WheelView mHour;
	private WheelView mMinute;

	public WheelMain(View view, boolean hasSelectTime) {
		mView = view;
		mHasSelectTime = hasSelectTime;
	}

	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	public void initDateTimePicker(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		initDateTimePicker(year, month, day, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	/** month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		mYear = (WheelView) mView.findViewById(R.id.year);
		mMonth = (WheelView) mView.findViewById(R.id.month);
		mDay = (WheelView) mView.findViewById(R.id.day);
		mHour = (WheelView) mView.findViewById(R.id.hour);
		mMinute = (WheelView) mView.findViewById(R.id.mins);
		int textSize = screenheight / 100 * 3;
		for (WheelView wheel : new WheelView[] { mYear, mMonth, mDay, mHour, mMinute }) {
			if (wheel != null && textSize > 0) {
				wheel.TEXT_SIZE = textSize;
			}
		}
		if (mYear != null) {
			mYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
			mYear.setCurrentItem(year - START_YEAR);
			mYear.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			});
		}
		if (mMonth != null) {
			mMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			mMonth.setCyclic(true);
			mMonth.setCurrentItem(month);
			mMonth.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			});
		}
		if (mDay != null) {
			mDay.setCyclic(true);
			updateDays();
			mDay.setCurrentItem(day - 1);
		}
		if (mHour != null) {
			mHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			mHour.setCyclic(true);
			mHour.setCurrentItem(hour);
			mHour.setVisibility(mHasSelectTime ? View.VISIBLE : View.GONE);
		}
		if (mMinute != null) {
			mMinute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			mMinute.setCyclic(true);
			mMinute.setCurrentItem(minute);
			mMinute.setVisibility(mHasSelectTime ? View.VISIBLE : View.GONE);
		}
	}

	private void updateDays() {
		if (mDay == null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, mYear == null ? c.get(Calendar.YEAR) : START_YEAR + mYear.getCurrentItem());
		c.set(Calendar.MONTH, mMonth == null ? 0 : mMonth.getCurrentItem());
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = mDay.getCurrentItem();
		mDay.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
		if (current >= max) {
			mDay.setCurrentItem(max - 1);
		}
	}

	public String getTime() {
		StringBuilder sb = new StringBuilder();
		if (mYear != null && mMonth != null && mDay != null) {
			sb.append(START_YEAR + mYear.getCurrentItem()).append('-')
					.append(String.format(Locale.US, "%02d", mMonth.getCurrentItem() + 1)).append('-')
					.append(String.format(Locale.US, "%02d", mDay.getCurrentItem() + 1));
		}
		if (mHasSelectTime && mHour != null && mMinute != null) {
			sb.append(' ').append(String.format(Locale.US, "%02d", mHour.getCurrentItem())).append(':')
					.append(String.format(Locale.US, "%02d", mMinute.getCurrentItem()));
		}
		return sb.toString();
	}
}
