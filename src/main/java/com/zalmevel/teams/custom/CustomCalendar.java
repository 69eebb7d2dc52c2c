package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmevel.teams.model.DateModel;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: "<" and ">" change the month, a tap on a day selects it (marked in the theme
 * colour, today in bold, days with data get a dot), and with the time picker shown the hour and
 * minute are picked too. Every change is reported as day, month (1-12), year, hour, minute,
 * second.
 */
public class CustomCalendar extends LinearLayout {

	public interface DateChangeListener {
		void onSelectedDateChange(CustomCalendar view, int day, int month, int year, int hour, int minute,
				int second);
	}

	private final Calendar mSelected = Calendar.getInstance();
	private final Calendar mShownMonth = Calendar.getInstance();
	private final TextView mTitle;
	private final MonthView mMonthView;
	private final TimePicker mTimePicker;
	private DateChangeListener mListener;
	private final List<DateModel> mHasData = new ArrayList<>();

	public CustomCalendar(Context context) {
		this(context, null);
	}

	public CustomCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = arrow(context, "<");
		TextView next = arrow(context, ">");
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(16);
		header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMonthView = new MonthView(context);
		addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setVisibility(GONE);
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mSelected.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mSelected.set(Calendar.MINUTE, minute);
				notifyChange();
			}
		});
		addView(mTimePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShownMonth.add(Calendar.MONTH, -1);
				refresh();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShownMonth.add(Calendar.MONTH, 1);
				refresh();
			}
		});
		mSelected.set(Calendar.SECOND, 0);
		refresh();
	}

	private static TextView arrow(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(18);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	public void setOnDateChangeListener(DateChangeListener listener) {
		mListener = listener;
	}

	public void setNeedTimePicker(boolean need) {
		mTimePicker.setVisibility(need ? VISIBLE : GONE);
	}

	public void setDate(long time) {
		mSelected.setTimeInMillis(time);
		mShownMonth.setTimeInMillis(time);
		mTimePicker.setHour(mSelected.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setMinute(mSelected.get(Calendar.MINUTE));
		refresh();
	}

	public void setHasDataList(List<DateModel> dates) {
		mHasData.clear();
		if (dates != null) {
			mHasData.addAll(dates);
		}
		mMonthView.invalidate();
	}

	private void refresh() {
		mTitle.setText(String.format(Locale.getDefault(), "%d-%02d", mShownMonth.get(Calendar.YEAR),
				mShownMonth.get(Calendar.MONTH) + 1));
		mMonthView.invalidate();
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.onSelectedDateChange(this, mSelected.get(Calendar.DAY_OF_MONTH),
					mSelected.get(Calendar.MONTH) + 1, mSelected.get(Calendar.YEAR),
					mSelected.get(Calendar.HOUR_OF_DAY), mSelected.get(Calendar.MINUTE), mSelected.get(Calendar.SECOND));
		}
	}

	private boolean hasData(int year, int month, int day) {
		DateModel model = new DateModel();
		model.setYear(year);
		model.setMonth(month);
		model.setDay(day);
		return mHasData.contains(model);
	}

	/** The 7 x 6 day grid of the shown month. */
	private class MonthView extends View {

		private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mMark = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final String[] mWeek = { "S", "M", "T", "W", "T", "F", "S" };

		MonthView(Context context) {
			super(context);
			mText.setTextAlign(Paint.Align.CENTER);
			mText.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width * 7 / 7);
		}

		private int firstOffset() {
			Calendar c = (Calendar) mShownMonth.clone();
			c.set(Calendar.DAY_OF_MONTH, 1);
			return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cellW = getWidth() / 7f;
			float cellH = getHeight() / 7f;
			int color = ThemeUtils.getColorPrimary(getContext());
			Paint.FontMetrics fm = mText.getFontMetrics();
			mText.setColor(Color.GRAY);
			for (int i = 0; i < 7; i++) {
				canvas.drawText(mWeek[i], cellW * i + cellW / 2, cellH / 2 - (fm.ascent + fm.descent) / 2, mText);
			}
			int year = mShownMonth.get(Calendar.YEAR);
			int month = mShownMonth.get(Calendar.MONTH);
			int days = mShownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar today = Calendar.getInstance();
			int offset = firstOffset();
			for (int day = 1; day <= days; day++) {
				int cell = offset + day - 1;
				float cx = cellW * (cell % 7) + cellW / 2;
				float cy = cellH * (cell / 7 + 1) + cellH / 2;
				boolean selected = mSelected.get(Calendar.YEAR) == year && mSelected.get(Calendar.MONTH) == month
						&& mSelected.get(Calendar.DAY_OF_MONTH) == day;
				boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
						&& today.get(Calendar.DAY_OF_MONTH) == day;
				if (selected) {
					mMark.setColor(color);
					canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mMark);
				}
				mText.setColor(selected ? Color.WHITE : Color.BLACK);
				mText.setFakeBoldText(isToday);
				canvas.drawText(String.valueOf(day), cx, cy - (fm.ascent + fm.descent) / 2, mText);
				if (hasData(year, month + 1, day)) {
					mMark.setColor(selected ? Color.WHITE : color);
					canvas.drawCircle(cx, cy + cellH * 0.3f, cellH * 0.05f, mMark);
				}
			}
			mText.setFakeBoldText(false);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() != MotionEvent.ACTION_UP) {
				return true;
			}
			float cellW = getWidth() / 7f;
			float cellH = getHeight() / 7f;
			int row = (int) (event.getY() / cellH) - 1;
			int col = (int) (event.getX() / cellW);
			int day = row * 7 + col - firstOffset() + 1;
			if (row >= 0 && day >= 1 && day <= mShownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				mSelected.set(mShownMonth.get(Calendar.YEAR), mShownMonth.get(Calendar.MONTH), day);
				invalidate();
				notifyChange();
			}
			return true;
		}
	}
}
