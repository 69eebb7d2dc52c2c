package com.zalmevel.teams.common;

/**
 * The step between two occurrences of a repeating schedule, in years, months, days, hours and
 * minutes.
 */
public class DayDelta {

	private int years;
	private int months;
	private int days;
	private int hours;
	private int minutes;

	public int getYears() {
		return years;
	}

	public void setYears(int years) {
		this.years = years;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

}
