package com.zalmevel.teams.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Bounds of the quick date ranges: today, yesterday, this and last week (weeks start on Monday),
 * month, quarter, the first and second half of this year, and this and last year. Begin dates are
 * at 00:00:00.000, end dates at 23:59:59.999.
 */
public class QuickDateUtils {

	private static Calendar dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static Calendar dayEnd(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c;
	}

	private static Calendar today() {
		return Calendar.getInstance();
	}

	public static Date getDayBegin() {
		return dayStart(today()).getTime();
	}

	public static Date getBeginDayOfYesterday() {
		Calendar c = dayStart(today());
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTime();
	}

	private static Calendar monday(int weeksBack) {
		Calendar c = dayStart(today());
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
		c.add(Calendar.DAY_OF_MONTH, offset - 7 * weeksBack);
		return c;
	}

	public static Date getBeginDayOfWeek() {
		return monday(0).getTime();
	}

	public static Date getEndDayOfWeek() {
		Calendar c = monday(0);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return dayEnd(c).getTime();
	}

	public static Date getBeginDayOfLastWeek() {
		return monday(1).getTime();
	}

	public static Date getEndDayOfLastWeek() {
		Calendar c = monday(1);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return dayEnd(c).getTime();
	}

	private static Date monthBegin(int year, int month) {
		Calendar c = dayStart(today());
		c.set(year, month, 1);
		return c.getTime();
	}

	private static Date monthEnd(int year, int month) {
		Calendar c = dayEnd(today());
		c.set(year, month, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	public static Date getBeginDayOfMonth() {
		Calendar c = today();
		return monthBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	public static Date getEndDayOfMonth() {
		Calendar c = today();
		return monthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	public static Date getBeginDayOfLastMonth() {
		Calendar c = today();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return monthBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	public static Date getEndDayOfLastMonth() {
		Calendar c = today();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return monthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
	}

	public static Date getCurrentQuarterStartTime() {
		Calendar c = today();
		return monthBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3);
	}

	public static Date getCurrentQuarterEndTime() {
		Calendar c = today();
		return monthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3 + 2);
	}

	public static Date getLastQuarterStartTime() {
		Calendar c = today();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -3);
		return monthBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3);
	}

	public static Date getLastQuarterEndTime() {
		Calendar c = today();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -3);
		return monthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3 + 2);
	}

	/** January 1st of this year. */
	public static Date getBeginDayOfHalfYearBefore() {
		return monthBegin(today().get(Calendar.YEAR), Calendar.JANUARY);
	}

	/** June 30th of this year. */
	public static Date getEndDayOfHalfYearBefore() {
		return monthEnd(today().get(Calendar.YEAR), Calendar.JUNE);
	}

	/** July 1st of this year. */
	public static Date getBeginDayOfHalfYearAfter() {
		return monthBegin(today().get(Calendar.YEAR), Calendar.JULY);
	}

	/** December 31st of this year. */
	public static Date getEndDayOfHalfYearAfter() {
		return monthEnd(today().get(Calendar.YEAR), Calendar.DECEMBER);
	}

	public static Date getBeginDayOfYear() {
		return monthBegin(today().get(Calendar.YEAR), Calendar.JANUARY);
	}

	public static Date getEndDayOfYear() {
		return monthEnd(today().get(Calendar.YEAR), Calendar.DECEMBER);
	}

	public static Date getBeginDayOfLastYear() {
		return monthBegin(today().get(Calendar.YEAR) - 1, Calendar.JANUARY);
	}

	public static Date getEndDayOfLastYear() {
		return monthEnd(today().get(Calendar.YEAR) - 1, Calendar.DECEMBER);
	}
}
