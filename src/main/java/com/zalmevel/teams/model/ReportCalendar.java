/*
 * Holds one date and converts it to and from the year and serial number of a weekly, monthly or
 * three-month report period. previous, current and next step the date by a week, a month or three
 * months, or reset it to now; setDate places it from a year and a serial number. Weeks run Monday
 * to Sunday, and week 1 is the week holding January 4. Because of that rule, getYear and
 * getSerialNumber can report a year one off from the calendar year near New Year.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Report.ReportType;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReportCalendar {

    private Calendar mCalendar;

    public ReportCalendar() {
        mCalendar = Calendar.getInstance();
    }

    /**
     * Keeps the caller's Calendar object itself, so later steps also move the caller's instance.
     */
    public ReportCalendar(Calendar calendar) {
        mCalendar = calendar;
    }

    /**
     * For year and halfYear the switch falls to default and the date stays put; current and next
     * behave the same way.
     */
    public void previous(ReportType type) {
        switch (type) {
            case week:
                previousWeek();
                break;
            case month:
                previousMonth();
                break;
            case season:
                previousSeason();
                break;
            default:
                break;
        }
    }

    public void current(ReportType type) {
        switch (type) {
            case week:
                thisWeek();
                break;
            case month:
                thisMonth();
                break;
            case season:
                thisSeason();
                break;
            default:
                break;
        }
    }

    public void next(ReportType type) {
        switch (type) {
            case week:
                nextWeek();
                break;
            case month:
                nextMonth();
                break;
            case season:
                nextSeason();
                break;
            default:
                break;
        }
    }

    private void previousWeek() {
        mCalendar.add(Calendar.DAY_OF_YEAR, -7);
    }

    /**
     * Each current helper swaps in a new Calendar for now, which discards the 01:00 time set by
     * setDate.
     */
    private void thisWeek() {
        mCalendar = Calendar.getInstance();
    }

    private void nextWeek() {
        mCalendar.add(Calendar.DAY_OF_YEAR, 7);
    }

    private void thisMonth() {
        mCalendar = Calendar.getInstance();
    }

    private void previousMonth() {
        mCalendar.add(Calendar.MONTH, -1);
    }

    private void nextMonth() {
        mCalendar.add(Calendar.MONTH, 1);
    }

    /**
     * Adding to MONTH clamps the day, so the 31st moved back three months into a 30-day month
     * becomes the 30th.
     */
    private void previousSeason() {
        mCalendar.add(Calendar.MONTH, -3);
    }

    private void thisSeason() {
        mCalendar = Calendar.getInstance();
    }

    private void nextSeason() {
        mCalendar.add(Calendar.MONTH, 3);
    }

    public void setDate(int year, int serialNumber, ReportType type) {
        mCalendar.set(Calendar.YEAR, year);
        switch (type) {
            case week: {
                Calendar preSunday = getFirstWeekSunday(year);
                // preSunday is the last moment of week 1's Sunday. Minus six days reaches week 1's
                // Monday, and each further serial number adds seven days, so serialNumber 3 gives
                // +8, the Monday of week 3. Rebuilding the calendar from year, month and day drops
                // the 23:59:59.999 time and takes the result's year, which can be the year before.
                preSunday.add(Calendar.DAY_OF_YEAR, (serialNumber - 1) * 7 - 6);
                mCalendar = new GregorianCalendar(preSunday.get(Calendar.YEAR), preSunday.get(Calendar.MONTH),
                        preSunday.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case month: {
                mCalendar.set(Calendar.MONTH, serialNumber - 1);
                mCalendar.set(Calendar.DATE, 1);
                break;
            }
            case season: {
                // serialNumber 1 gives month index 1 and serialNumber 4 gives index 10.
                // getSerialNumber maps these back through MONTH / 3 + 1.
                mCalendar.set(Calendar.MONTH, serialNumber * 3 - 2);
                mCalendar.set(Calendar.DATE, 1);
                break;
            }
            default:
                break;
        }

        // Applied for every type, including year and halfYear, where only the year was set.
        mCalendar.set(Calendar.HOUR_OF_DAY, 1);
    }

    /**
     * Only weeks use a week-based year. A date on or after the Monday of next year's week 1
     * reports year + 1, and a date before this year's week-1 Monday reports year - 1.
     */
    public int getYear(ReportType type) {
        int year = mCalendar.get(Calendar.YEAR);
        if (type == ReportType.week) {
            if (isNextYearWeek(mCalendar)) {
                return ++year;
            }

        } else {
            return year;
        }

        if (isPreviousYearWeek(mCalendar)) {
            year--;
        }

        return year;
    }

    public int getMonth() {
        return mCalendar.get(Calendar.MONTH);
    }

    /**
     * Days after the week-based year's getFirstWeekSunday are counted as diffDay and mapped to
     * (diffDay - 1) / 7 + 2. So diffDay 1 to 7 gives week 2 and 8 gives week 3, while 0 or less
     * (week 1 itself) keeps 1.
     */
    public int getSerialNumber(ReportType type) {
        int serialNumber = 1;
        switch (type) {
            case week: {
                if (isNextYearWeek(mCalendar)) {
                    serialNumber = 1;
                    break;
                }

                int year = mCalendar.get(Calendar.YEAR);
                if (isPreviousYearWeek(mCalendar)) {
                    year -= 1;

                }

                Calendar firstSunday = getFirstWeekSunday(year);
                int diffDay = mCalendar.get(Calendar.DAY_OF_YEAR) - firstSunday.get(Calendar.DAY_OF_YEAR);
                // A date before this year's week 1 belongs to the previous year's weeks, so that
                // year's length is added. With the first Sunday at day 7 of a 365-day year, day 2
                // gives 2 - 7 + 365 = 360, which is week 53.
                if (isPreviousYearWeek(mCalendar)) {
                    Calendar previousEndCalendar = new GregorianCalendar(year, Calendar.DECEMBER, 31);
                    diffDay += previousEndCalendar.get(Calendar.DAY_OF_YEAR);
                }

                if (diffDay > 0) {
                    serialNumber = (diffDay - 1) / 7 + 2;
                }
                break;
            }
            case month:
                serialNumber = 1 + mCalendar.get(Calendar.MONTH);
                break;
            case season:
                serialNumber = 1 + mCalendar.get(Calendar.MONTH) / 3;
                break;
            default:
                break;
        }

        return serialNumber;
    }

    /**
     * dayOffset turns DAY_OF_WEEK into 1 for Monday through 7 for Sunday, so stepping back
     * dayOffset - 1 days from January 4 reaches the Monday of its week at midnight. If January 4
     * is a Thursday, that means back 3 days to January 1.
     */
    private boolean isNextYearWeek(Calendar calendar) {
        Calendar nextYearStartCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 4);
        int dayOffset = nextYearStartCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        dayOffset = dayOffset == 0 ? 7 : dayOffset;
        nextYearStartCalendar.add(Calendar.DAY_OF_YEAR, -dayOffset + 1);
        if (!calendar.before(nextYearStartCalendar)) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Uses the same Monday rule for the date's own year; anything strictly before that Monday
     * counts as the previous year's week.
     */
    private boolean isPreviousYearWeek(Calendar calendar) {
        Calendar startCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR), Calendar.JANUARY, 4);
        int dayOffset = startCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        dayOffset = dayOffset == 0 ? 7 : dayOffset;
        startCalendar.add(Calendar.DAY_OF_YEAR, -dayOffset + 1);
        if (calendar.before(startCalendar)) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Moves 8 - dayOffset days forward from January 4 to the Monday of week 2, then returns one
     * millisecond earlier. If January 4 is a Thursday, that is 4 days to January 8, giving January
     * 7 at 23:59:59.999.
     */
    private Calendar getFirstWeekSunday(int year) {
        Calendar firstWeekCalendar = new GregorianCalendar(year, Calendar.JANUARY, 4);
        int dayOffset = firstWeekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        dayOffset = dayOffset == 0 ? 7 : dayOffset;
        firstWeekCalendar.add(Calendar.DAY_OF_YEAR, 8 - dayOffset);
        Calendar preSunday = Calendar.getInstance();
        preSunday.setTimeInMillis(firstWeekCalendar.getTimeInMillis() - 1);
        return preSunday;
    }

    public String getWeekIntervalString() {
        long startTime = getWeekStartTime();
        long endTime = getWeekEndTime();
        return getTimeString(startTime) + "-" + getTimeString(endTime);
    }

    private String getTimeString(long timeMillis) {
        StringBuilder weekDateIntervalBuilder = new StringBuilder();
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        currentCalendar.setTimeInMillis(timeMillis);
        int calendarYear = currentCalendar.get(Calendar.YEAR);
        // The year and a dot are prefixed only when the time falls outside the current year.
        if (calendarYear != currentYear) {
            weekDateIntervalBuilder.append(calendarYear);
            weekDateIntervalBuilder.append(".");
        }
        weekDateIntervalBuilder.append(Utility.getMonthDayDisplay(timeMillis, "."));
        return weekDateIntervalBuilder.toString();
    }

    public long getWeekEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        // set(DAY_OF_WEEK, SUNDAY) stays inside the week defined by the default locale; with a
        // Sunday-first week it goes back, and the added week reaches the closing Sunday.
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return calendar.getTimeInMillis();
    }

    public long getWeekStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        // A Sunday closes its Monday-to-Sunday week, so step back a week first; otherwise, in a
        // Sunday-first week, setting MONDAY would give the next day.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns false only while the tracked date is later than now.
     */
    public boolean canEdit() {
        if (mCalendar.after(Calendar.getInstance())) {
            return false;
        }

        return true;
    }

    /**
     * Overloads rather than overrides Object.equals. It matches on year and serial number for the
     * given type, so two different days in the same week compare equal under week.
     */
    public boolean equals(Object object, ReportType type) {
        boolean isEquals = false;
        if (object == null || !(object instanceof ReportCalendar)) {
            return isEquals;
        }

        ReportCalendar target = (ReportCalendar) object;
        if (target.getYear(type) == this.getYear(type) && target.getSerialNumber(type) == this.getSerialNumber(type)) {
            isEquals = true;
        }

        return isEquals;
    }
}
