/*
 * Turns epoch-millisecond timestamps into display strings in the device's default time zone and
 * locale calendar, and computes month boundaries. The relative formatters compare the target with
 * the current moment and pick a shorter form the closer it is: full date for another year, time
 * only for today, a "yesterday" label, otherwise month and day. Calendar months are 0-based, so
 * every month gets +1 before display. All two-digit fields go through pad. Some patterns come from
 * string resources via ResourcesUtils, and the "yesterday" text comes from LanguageUtil.
 */
package com.zalmevel.app.imlib.utils;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Calendar;

public class DateTimeUtils {

    /**
     * return  yyyy-MM-dd  HH:mm:ss
     */
    public static String getDataTime(long time) {
        // Only this formatter treats 0 as "unset" and returns an empty string. The others format 0
        // as the epoch.
        if (time == 0) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The year is not padded, while the other fields are, for example 2024-03-05 09:07:02.
        return String.format("%s-%s-%s %s:%s:%s", calendar.get(Calendar.YEAR) + "", pad(calendar.get(Calendar.MONTH) + 1), pad(calendar.get(Calendar.DAY_OF_MONTH)), pad(calendar.get(Calendar.HOUR_OF_DAY)), pad(calendar.get(Calendar.MINUTE)), pad(calendar.get(Calendar.SECOND)));
    }


    public static String getDateTimeDisplay(long time) {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Year is compared first, so the DAY_OF_YEAR test below only ever matches the same
        // calendar day. On January 1 a timestamp from December 31 therefore shows the full date,
        // not "yesterday".
        if (today.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            // 非今年
            // [yyyy-MM-dd HH:mm ]
            return String.format("%s-%s-%s %s:%s", target.get(Calendar.YEAR) + "", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        } else if (today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            // 今天
            // [HH:mm]
            return String.format("%s:%s", pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        } else if (today.getTimeInMillis() < time) {
            // 今年晚于当前时间
            // [MM-dd HH:mm]
            return String.format("%s-%s %s:%s", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        } else {
            // By now the target is earlier than now and not today. Now is cut to midnight and
            // stepped back a day to get the start of yesterday. Example: now Mar 5 10:00 gives Mar
            // 4 00:00:00.000. A target at Mar 4 23:59 shows "yesterday 23:59", while Mar 3 shows
            // 03-03 HH:mm. A target exactly at Mar 4 00:00:00.000 is not after that start, so it
            // gets the month-day form.
            Calendar yesterday = (Calendar) today.clone();
            // zero the yesterday calender
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.MILLISECOND, 0);

            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (target.after(yesterday)) {
                // 昨天
                // [昨天 HH:mm]
                return LanguageUtil.getTextFromId(Utils.getApp(), "55042", "昨天") + String.format(" %s:%s", pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
            } else {
                // [MM-dd HH:mm]
                return String.format("%s-%s %s:%s", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
            }
        }
    }


    /**
     * Only distinguishes this year from other years: the year is shown only when it differs from
     * the current one.
     */
    public static String getTimeForRecord(long time) {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        if (today.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            // 非今年
            // [yyyy-MM-dd HH:mm ]
            return String.format("%s-%s-%s %s:%s", target.get(Calendar.YEAR) + "", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        } else {
            // [MM-dd HH:mm]
            return String.format("%s-%s %s:%s", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        }
    }

    public static String getMonthDayHourMinute(long timeLong) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeLong);
        return String.format("%s-%s %s:%s", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
    }

    public static String getYearMonthDisplay(long start) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // The month is converted from 0-based and padded before it fills the et_yyyy_mm resource
        // pattern.
        return ResourcesUtils.getString(R.string.et_yyyy_mm, year, pad(month + 1));
    }

    /**
     * 月开始结束时间戳
     *
     * @param time 当前时间戳
     * @return 对应月的开始或结束时间戳
     */
    public static long getMonthStart(long time) {
        // Returns the first millisecond of the month containing time, which is day 1 at
        // 00:00:00.000 local time.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * Moves to the next month, sets day 1 at midnight and subtracts 1 ms, giving the last
     * millisecond of the original month. Example: Feb 15 gives Mar 1 00:00:00.000 minus 1, which
     * is the last day of February at 23:59:59.999. Because the day is set to 1 after the month
     * step, clamping of a 31st does no harm, and December rolls over to January of the next year.
     */
    public static long getMonthEnd(long time) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        start.add(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis() - 1;
    }

    public static String getDateTimeDisplayForSlash(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return String.format("%s/%s/%s", target.get(Calendar.YEAR), pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)));
    }

    public static String getSimpleDateTimeDisplay(long time) {
        // Negative timestamps give an empty string, while 0 is formatted normally.
        if (time < 0L) return "";
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        if (today.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            // 非今年 [yy/MM/dd]
            return String.format("%s/%s/%s", sliceYear(target.get(Calendar.YEAR)), pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)));
        } else if (today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
            // 今天
            // [HH:mm]
            return ResourcesUtils.getString(R.string.et_hh_mm, pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
        } else {
            // Uses the same start-of-yesterday test as getDateTimeDisplay, but with no future-time
            // branch. A later day in this year therefore falls to the month-day form, and so does
            // a later time on the previous day.
            Calendar yesterday = (Calendar) today.clone();
            // zero the yesterday calender
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.MILLISECOND, 0);

            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (target.after(yesterday)) {
                // 昨天
                // [昨天]
                return LanguageUtil.getTextFromId(Utils.getApp(), "55042", "昨天");
            } else {
                // 月日
                return ResourcesUtils.getString(R.string.et_mm_dd, pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)));
            }
        }
    }


    public static String getSimpleTimeDisplay(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Shows the time of day as HH:mm:ss and ignores the date.
        return String.format("%1$s:%2$s:%3$s", pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)), pad(target.get(Calendar.SECOND)));
    }


    public static String getYearDateDisplay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // The year is passed unpadded as a string, with padded month and day, to the et_yyyy_mm_dd
        // resource pattern.
        return ResourcesUtils.getString(R.string.et_yyyy_mm_dd, target.get(Calendar.YEAR) + "", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)));
    }


    /**
     * 是否为同一天
     */
    public static boolean isSameDate(long timeInMillis1, long timeInMillis2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeInMillis1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeInMillis2);
        // Compares year and day of year in the default time zone, so two instants on the same
        // local day match even if they are up to 23:59:59.999 apart.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }


    public static String sliceYear(int year) {
        String text = String.valueOf(year);
        // Keeps the characters from index 2 onward, or the whole string if it is shorter. 2024
        // gives start 2 and "24". A one-digit 5 gives min(2, -1) = -1, clamped to 0, so "5". 12345
        // gives start 2 and "345".
        int start = Math.max(0, Math.min(2, text.length() - 2));
        return text.substring(start, text.length());
    }

    public static String pad(int value) {
        // Adds at most one leading zero, so 7 becomes "07" and 123 stays "123".
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }

    public static String getDurationDisplay(long duration) {
        if (duration == 0) return "";
        // Duration is in milliseconds and floored to whole seconds, but never below 1. So 500 ms
        // shows "00:01" and only exactly 0 gives an empty string.
        int seconds = Math.max(1, (int) Math.floor(duration / 1000.0f));
        String second = pad(seconds % 60);
        // Under an hour the result is mm:ss, for example 125000 ms giving 125 s and "02:05". From
        // an hour on it is hh:mm:ss, for example 3725000 ms giving 3725 s and "01:02:05".
        if (seconds < 3600) {
            return String.format("%s:%s", pad(seconds / 60), second);
        } else {
            return String.format("%s:%s:%s", pad(seconds / 3600), pad((seconds % 3600) / 60), second);
        }

    }

    public static String getHMTimeDisplay(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return String.format("%s:%s", pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
    }


    /**
     * 时间戳转年月日
     */
    public static String stampToYearMouthDay(long stamp) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(stamp);
        return String.format("%s-%s-%s", target.get(Calendar.YEAR) + "", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * 时间戳转年月日小时分钟
     */
    public static String stampToYearMouthDayHM(long stamp) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(stamp);
        return String.format("%s-%s-%s %s:%s", target.get(Calendar.YEAR) + "", pad(target.get(Calendar.MONTH) + 1), pad(target.get(Calendar.DAY_OF_MONTH)), pad(target.get(Calendar.HOUR_OF_DAY)), pad(target.get(Calendar.MINUTE)));
    }

    /**
     * 毫秒长度要足够大, 这里要把秒补成毫秒
     *
     * @param timeMs 毫秒/秒
     * @return 毫秒
     */
    public static long ensureMillis(long timeMs) {
        if (timeMs <= 0L) {
            return timeMs;
        }
        // Non-positive values pass through unchanged. A positive value below 100000000000 is taken
        // as seconds and scaled, so 1700000000 becomes 1700000000000. Larger values are assumed to
        // be milliseconds already.
        return (timeMs < 100000000000L) ? timeMs * 1000L : timeMs;
    }
}
