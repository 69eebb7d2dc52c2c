/*
 * Single-method callback interface that is passed a year and a month.
 */
package com.zalmevel.teams.calendar;

public interface YearMonthSelectListener {
	void monthSelected(int year, int month);
}
