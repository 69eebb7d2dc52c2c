package com.zalmevel.teams.teamshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.theme.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历视图：按周排列当月日期，点击选中一天，可左右翻月、回到今天
 */
public class MonthDateView extends View {

	public interface DateClick {
		void onClickOnDate();
	}

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;

	private int mColumnSize;
	private int mRowSize;
	private int[][] daysString;
	private float mDownX;
	private float mDownY;

	private TextView tv_date;
	private TextView tv_week;
	private DateClick dateClick;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
		daysString = new int[NUM_ROWS][NUM_COLUMNS];
		Calendar calendar = Calendar.getInstance();
		calendar.set(mSelYear, mSelMonth, 1);
		int mMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weekNumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int primary = ThemeUtils.getColorPrimary(getContext());
		for (int day = 0; day < mMonthDays; day++) {
			int column = (day + weekNumber) % NUM_COLUMNS;
			int row = (day + weekNumber) / NUM_COLUMNS;
			daysString[row][column] = day + 1;
			float x = mColumnSize * column + mColumnSize / 2f;
			float y = mRowSize * row + mRowSize / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
			boolean selected = day + 1 == mSelDay;
			if (selected) {
				mPaint.setColor(primary);
				canvas.drawCircle(x, mRowSize * row + mRowSize / 2f, Math.min(mColumnSize, mRowSize) / 2f - 4, mPaint);
				mPaint.setColor(0xFFFFFFFF);
			} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day + 1 == mCurrDay) {
				mPaint.setColor(primary);
			} else {
				mPaint.setColor(0xFF333333);
			}
			canvas.drawText(String.valueOf(day + 1), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10) {
					performClick();
					doClickAction((int) ((event.getX() + mDownX) / 2), (int) ((event.getY() + mDownY) / 2));
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void doClickAction(int x, int y) {
		if (daysString == null || mRowSize == 0 || mColumnSize == 0) {
			return;
		}
		int row = Math.min(y / mRowSize, NUM_ROWS - 1);
		int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
		int day = daysString[row][column];
		if (day == 0) {
			return;
		}
		setSelectYearMonth(mSelYear, mSelMonth, day);
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		updateText();
	}

	private void updateText() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(mSelYear, mSelMonth, mSelDay);
		if (tv_date != null) {
			tv_date.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(calendar.getTime()));
		}
		if (tv_week != null) {
			tv_week.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime()));
		}
	}

	/**
	 * 翻到上个月；所选日超过该月天数时取该月最后一天
	 */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		if (month < 0) {
			month = 11;
			year--;
		}
		moveTo(year, month);
	}

	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		if (month > 11) {
			month = 0;
			year++;
		}
		moveTo(year, month);
	}

	private void moveTo(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		int day = Math.min(mSelDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		setSelectYearMonth(year, month, day);
		invalidate();
	}

	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
	}

	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		updateText();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}
}
