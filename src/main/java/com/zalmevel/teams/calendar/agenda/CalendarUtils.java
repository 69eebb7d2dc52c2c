package com.zalmevel.teams.calendar.agenda;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历计算：按本地日期计算相差的天数、周数，以及日期加星期的显示
 */
public class CalendarUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 本地时区下的日序号（自1970-01-01起的天数）
     */
    private static long localDay(long millis) {
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY_MILLIS);
    }

    /**
     * first 所在日期减去 second 所在日期的天数，如同一天为0，first 晚一天为1
     */
    public static int getDaysApart(long first, long second) {
        return (int) (localDay(first) - localDay(second));
    }

    /**
     * calendar 所在周与本周相差的周数（以周一为一周的开始），未来为正
     */
    public static int getWeeksApart(Calendar calendar) {
        return Math.floorDiv(getDaysApart(weekStart(calendar.getTimeInMillis()),
                weekStart(System.currentTimeMillis())), 7);
    }

    private static long weekStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        return cal.getTimeInMillis();
    }

    /**
     * 如 "2024-03-05 星期二"
     */
    public static String getDateAndWeekString(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault()).format(calendar.getTime());
    }
}
