package com.zalmevel.app.schedulekit.calendarview.domain;

import java.util.Locale;

/**
 * 日历上的一天（年、月 1-12、日）。toString() 是 yyyyMMdd，日历的标记点按它取用。
 */
public class ScheduleCalendar {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScheduleCalendar)) {
            return false;
        }
        ScheduleCalendar that = (ScheduleCalendar) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
