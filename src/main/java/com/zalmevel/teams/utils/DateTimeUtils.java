/*
 * Formats millisecond timestamps and durations into display strings by reading Calendar fields in
 * the device's default time zone and passing them, zero-padded by pad, as arguments to string
 * resources through ResourcesUtils.getString. The relative formatters pick a shorter format the
 * closer the timestamp is to now: another year, today, yesterday, or another day this year.
 * isSameDate and getDurationDisplay work without resources.
 */
package com.zalmevel.teams.utils;

import android.annotation.SuppressLint;

import com.zalmevel.teams.imlib.R;

import java.util.Calendar;

public class DateTimeUtils {

    @SuppressLint("DefaultLocale")
    public static String getDateTimeDisplay(long timestamp) {
        String display;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        // Branch order matters: the year test runs first, so a timestamp from December 31 seen on
        // January 1 gets the full dated format, not the yesterday one.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            display = ResourcesUtils.getString(R.string.et_yyyy_mm_dd_hh_mm_ss, time.get(Calendar.YEAR) + "",
                    pad(time.get(Calendar.MONTH) + 1),
                    pad(time.get(Calendar.DAY_OF_MONTH)),
                    pad(time.get(Calendar.HOUR_OF_DAY)),
                    pad(time.get(Calendar.MINUTE)),
                    pad(time.get(Calendar.SECOND)));
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            // Same year and same day-of-year means today, so only the time of day is shown.
            display = ResourcesUtils.getString(R.string.et_hh_mm_ss,
                    pad(time.get(Calendar.HOUR_OF_DAY)),
                    pad(time.get(Calendar.MINUTE)),
                    pad(time.get(Calendar.SECOND)));
        } else {
            // Truncates now to midnight and steps back one day, e.g. now 5 March 10:00 becomes 4
            // March 00:00; a timestamp of 4 March 23:00 is after that and counts as yesterday,
            // while 3 March 23:00 falls to the month-day format.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            now.add(Calendar.DAY_OF_YEAR, -1);
            if (time.after(now)) {
                // yesterday
                display = ResourcesUtils.getString(R.string.et_hh_mm_ss_yesterday,
                        pad(time.get(Calendar.HOUR_OF_DAY)),
                        pad(time.get(Calendar.MINUTE)),
                        pad(time.get(Calendar.SECOND)));
            } else {
                display = ResourcesUtils.getString(R.string.et_mm_dd_hh_mm_ss,
                        pad(time.get(Calendar.MONTH) + 1),
                        pad(time.get(Calendar.DAY_OF_MONTH)),
                        pad(time.get(Calendar.HOUR_OF_DAY)),
                        pad(time.get(Calendar.MINUTE)),
                        pad(time.get(Calendar.SECOND)));
            }
        }

        return display;
    }

    public static String getSimpleDateTimeDisplay(long timestamp) {
        String display;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        // Makes the same four-way choice as getDateTimeDisplay but drops seconds, and drops the
        // time entirely for older dates.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            display = ResourcesUtils.getString(R.string.et_yyyy_mm_dd, time.get(Calendar.YEAR) + "",
                    pad(time.get(Calendar.MONTH) + 1),
                    pad(time.get(Calendar.DAY_OF_MONTH)));
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            display = ResourcesUtils.getString(R.string.et_hh_mm,
                    pad(time.get(Calendar.HOUR_OF_DAY)),
                    pad(time.get(Calendar.MINUTE)));
        } else {
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            now.add(Calendar.DAY_OF_YEAR, -1);
            if (time.after(now)) {
                // yesterday
                display = ResourcesUtils.getString(R.string.et_hh_mm_yesterday,
                        pad(time.get(Calendar.HOUR_OF_DAY)),
                        pad(time.get(Calendar.MINUTE)));
            } else {
                display = ResourcesUtils.getString(R.string.et_mm_dd,
                        pad(time.get(Calendar.MONTH) + 1),
                        pad(time.get(Calendar.DAY_OF_MONTH)));
            }
        }

        return display;
    }


    /**
     * Shows only the time of day, so timestamps on different days with the same clock time give
     * the same string.
     */
    public static String getSimpleTimeDisplay(long timestamp) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        return ResourcesUtils.getString(R.string.et_hh_mm_ss,
                pad(time.get(Calendar.HOUR_OF_DAY)),
                pad(time.get(Calendar.MINUTE)),
                pad(time.get(Calendar.SECOND)));
    }

    /**
     * The year is included only when the timestamp lies outside the current year.
     */
    public static String getYearDateDisplay(long timestamp) {
        String display;
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timestamp);
        if (now.get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
            display = ResourcesUtils.getString(R.string.et_yyyy_mm_dd,
                    day.get(Calendar.YEAR) + "",
                    pad(day.get(Calendar.MONTH) + 1),
                    pad(day.get(Calendar.DAY_OF_MONTH)));
        } else {
            display = ResourcesUtils.getString(R.string.et_mm_dd,
                    pad(day.get(Calendar.MONTH) + 1),
                    pad(day.get(Calendar.DAY_OF_MONTH)));
        }


        return display;
    }

    public static boolean isSameDate(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Compares year and day-of-year in the default time zone, so two instants a minute apart
        // across local midnight count as different dates.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Adds a leading zero below 10, e.g. 7 becomes "07" while 12 stays "12"; values of 100 or more
     * keep all their digits.
     */
    public static String pad(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    public static String getDurationDisplay(long timeLength) {
        // Input is milliseconds; any remainder below a whole second is dropped by integer
        // division.
        long seconds = timeLength / 1000;
        int totalSeconds = (int) seconds;
        String secondsDisplay = pad(totalSeconds % 60);
        String display = "";
        // Under an hour gives minutes:seconds, e.g. 125000 ms is 125 s, shown as "02:05"; from an
        // hour up it is hours:minutes:seconds, e.g. 3725000 ms gives 1 hour, (3725 % 3600) / 60 =
        // 2 minutes and 5 seconds, "01:02:05".
        if (seconds < 60 * 60) {
            display = String.format("%s:%s", pad(totalSeconds / 60), secondsDisplay);
        } else {
            int pureMinutes = (int) (seconds % 3600) / 60;
            display = String.format("%s:%s:%s", pad(totalSeconds / 3600), pad(pureMinutes), secondsDisplay);
        }
        return display;
    }
}
