package com.zalmevel.teams.calendar;

import java.util.Calendar;

/**
 * In the select-day-week view, MonthCalendar calls onDayOfMonthClick for every day. Elsewhere,
 * previous and next fire for days outside the shown month.
 */
public interface MonthDayClickListener {

	/**
	 * 当选择向前跳一个月的时候调用
	 *
	 * @param dayOfMonth
	 * @param dayCalendar
	 */
	void onDayOfMonthPreviousClick(int dayOfMonth, Calendar dayCalendar);

	/**
	 * 当选择向后跳一个月的时候调用
	 *
	 * @param dayOfMonth
	 * @param dayCalendar
	 */
	void onDayOfMonthNextClick(int dayOfMonth, Calendar dayCalendar);

	/**
	 * when user click one day of a month,you can get the day and the calendar
	 *
	 * @param dayOfMonth the day of the clicked month
	 * @param dayCalendar the calendar of the clicked day
	 */
	void onDayOfMonthClick(int dayOfMonth, Calendar dayCalendar);

	/**
	 * 周管理，周点击
	 * @param weekOfYear
	 *          点击的周
	 * @param dayCalendar
	 *        点击的周的时间
	 */
	void onWeekOfYearClick(int weekOfYear, Calendar dayCalendar);
}
