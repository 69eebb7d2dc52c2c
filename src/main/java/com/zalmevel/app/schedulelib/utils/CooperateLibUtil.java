/*
 * Static helpers for repeating schedules, date text and attachment files, with no shared state
 * between calls. getRepeatParam parses a rule string from a semantic result into a
 * ScheduleRepeatParam. isShowCalendar then decides whether that rule puts an occurrence on a
 * selected day, expanding each field with getDateMore and using getDayDiff, isEqualDay and
 * getDayOfWeekToInt. getRepeatFastType maps the same parameter to a RepeatFastType name. The
 * date-text methods build a new SimpleDateFormat on every call, in the default locale and time
 * zone. The attachment methods turn files into Attachment records for a schedule and build paths
 * in the attachment directory.
 */
package com.zalmevel.app.schedulelib.utils;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.RepeatFastType;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.domain.SemanticIdentifyResult;
import com.zalmevel.app.util.file.AppFileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 获取时间参数以及日程相关工具类
 *
 */

public class CooperateLibUtil {

    /**
     * 将毫秒数转化成时间文本
     *
     * @param time   1399333354000
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimeAllDisplay(long time) {
        // Zero or negative input gives an empty string rather than a formatted epoch. A fresh
        // formatter per call means no SimpleDateFormat instance is shared between threads.
        if (time <= 0)
            return "";
        Date date = new Date(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * 将时间转为毫秒数
     *
     * @param timestr yyyy-MM-dd HH:mm:ss
     * @return long 毫秒数
     */
    public static long getTimeFromTimeStr(String timestr) {
        // Null, empty or unparseable text yields the current time rather than 0. Parsing uses the
        // default time zone.
        if (!TextUtils.isEmpty(timestr)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = null;
            try {
                date = format.parse(timestr);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * 将毫秒数转化成时分
     *
     * @param time 毫秒数
     * @return HH:mm
     */
    public static String getTime(long time) {
        // Zero or negative input gives an empty string. Otherwise only the 24-hour hour and minute
        // are kept and the date is dropped.
        if (time <= 0)
            return "";
        Date date = new Date(time);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * "1 | 2"
     */
    public static String[] getDateMore(String str_date) {
        // Expands one rule field into its values. "|" separates a list, "_" gives an inclusive
        // range, and anything else is a single value. "|" is checked first, so "1_3|5" is only
        // split at the bar. Null or empty input, and any exception, give null, which
        // isShowCalendar treats as no constraint on that field.
        try {
            if (!TextUtils.isEmpty(str_date)) {
                String[] arr_dates = null;
                if (str_date.contains("|")) {
                    arr_dates = str_date.split("\\|");
                } else if (str_date.contains("_")) {
                    arr_dates = str_date.split("_");
                    ArrayList<String> arrayList = new ArrayList<>();
                    // Range example: "3_5" gives {"3","4","5"}, and a start above the end gives an
                    // empty array. A non-numeric bound, or a missing one as in "3_", throws into
                    // the catch and the method returns null.
                    int start = Integer.parseInt(arr_dates[0]);
                    int end = Integer.parseInt(arr_dates[1]);
                    for (int i = start; i <= end; i++) {
                        arrayList.add(String.valueOf(i));
                    }
                    // Every list element came from String.valueOf, so each cast to String holds.
                    Object[] obj = arrayList.toArray();
                    String[] values = new String[obj.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = (String) obj[i];
                    }
                    arr_dates = values;
                } else {
                    arr_dates = new String[1];
                    arr_dates[0] = str_date;
                }

                return arr_dates;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param str "17:47:09"
     * @return 解析出的毫秒数,解析失败返回当前时间
     */
    public static long getTimeMillis(String str) {
        // Only a time of day is parsed, so the date part defaults to 1 January 1970 in the default
        // time zone and the result is that instant's epoch milliseconds. In a UTC zone, "17:47:09"
        // gives 64,029,000. A parse failure returns the current time instead.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(str);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    public static boolean isShowCalendar(long selectTime, long showTime, ScheduleRepeatParam scheduleRepeatParam) {
        // Decides whether a repeating schedule whose first occurrence is showTime appears on the
        // day of selectTime. Without a parameter, or when isEveryTime() is false, the day always
        // shows. Otherwise the year, month, week and day filters run in that order, and each
        // filter that is present must match or the method returns false. Rules with an hour,
        // minute or second period use the stepping loop further down instead of the day filter.
        boolean isShowDate = true;
        if (scheduleRepeatParam == null) {
            return isShowDate;
        }
        if (scheduleRepeatParam.isEveryTime()) {
            Calendar calendar_select = Calendar.getInstance();
            calendar_select.setTimeInMillis(selectTime);
            Calendar calendar_show = Calendar.getInstance();
            calendar_show.setTimeInMillis(showTime);

            // The selected day is moved to 23:59:59 so that a first occurrence at any earlier time
            // on that same day still counts. Only a start after that moment hides the day: a start
            // at 18:00 on the selected day shows, while a start the next morning does not. Later
            // copies of calendar_select keep this time.
            calendar_select.set(Calendar.HOUR_OF_DAY, 23);
            calendar_select.set(Calendar.MINUTE, 59);
            calendar_select.set(Calendar.SECOND, 59);
            if (calendar_select.getTimeInMillis() < calendar_show.getTimeInMillis()) {
                return false;
            }
            // A null array means the field was empty or could not be parsed, and that field's
            // filter is skipped.
            String[] arrayYear = getDateMore(scheduleRepeatParam.getYear());
            String[] arrayMonth = getDateMore(scheduleRepeatParam.getMonth());
            String[] arrayWeek = getDateMore(scheduleRepeatParam.getWeek());
            String[] arrayDay = getDateMore(scheduleRepeatParam.getDay());
            // existYear and existMonth record whether a year or month rule matched. The later
            // filters use them to choose between exact calendar positions and intervals counted
            // from the first occurrence.
            boolean existYear = false;
            boolean existMonth = false;

            if (arrayYear != null) {
                // Each year value is an interval, and the day shows if any of them matches. 0
                // throws ArithmeticException. Example: interval 2, two years apart, gives
                // 2 % 2 == 0, so the day shows.
                int currentYear = calendar_select.get(Calendar.YEAR);
                int openYear = calendar_show.get(Calendar.YEAR);
                // Only calendar years are subtracted, so a start in December 2023 and a selected
                // day in January 2024 count as one year apart.
                int resultYear = currentYear - openYear;
                for (String year : arrayYear) {
                    int int_year = Integer.parseInt(year);
                    if (resultYear % int_year == 0) {
                        isShowDate = true;
                        existYear = true;
                        break;
                    }
                }
                if (!existYear) {
                    return false;
                }
            }

            if (arrayMonth != null) {
                for (String month : arrayMonth) {
                    int int_month = Integer.parseInt(month);
                    if (int_month < 0) {
                        // A negative month counts back from the year's end: -1 becomes 12 and -12
                        // becomes 1.
                        int_month = int_month + 13;
                    }
                    // With a year rule this is an exact 1-based month. Without one it is an
                    // interval on the months elapsed since the first occurrence. An interval of 0
                    // throws ArithmeticException.
                    if (existYear) {
                        // Calendar.MONTH is 0-based, hence the +1 before comparing with the
                        // 1-based rule value.
                        if ((calendar_select.get(Calendar.MONTH) + 1) == int_month) {
                            isShowDate = true;
                            existMonth = true;
                            break;
                        }
                    } else {
                        int currentMonth = calendar_select.get(Calendar.MONTH);
                        int openMonth = calendar_show.get(Calendar.MONTH);
                        // Elapsed months include whole years. A start in March 2023 (MONTH 2) and
                        // a selected day in January 2024 (MONTH 0) give 0 - 2 + 12 = 10, so an
                        // interval of 5 matches.
                        int resultMonth = currentMonth - openMonth + (calendar_select.get(Calendar.YEAR) - calendar_show.get(Calendar.YEAR)) * 12;
                        if (resultMonth % int_month == 0) {
                            isShowDate = true;
                            existMonth = true;
                            break;
                        }
                    }
                }
                if (!existMonth) {
                    return false;
                }
            }

            // 年或月已限定时按具体的周/天比较,否则按间隔取模
            if (arrayWeek != null && !TextUtils.isEmpty(scheduleRepeatParam.getRepeatText())) {
                // An uppercase W in the raw rule text selects weekday ordinals
                // (DAY_OF_WEEK_IN_MONTH, as in the second Tuesday of the month). The lowercase w
                // branch is reached only when no W is present, and it uses WEEK_OF_MONTH rows
                // instead.
                if (scheduleRepeatParam.getRepeatText().contains("W")) {
                    boolean existWeek = false;
                    for (String week : arrayWeek) {
                        int int_week = Integer.parseInt(week);
                        if (int_week < 0) {
                            // A negative ordinal counts from the month's last one: with a maximum
                            // of 5, -1 becomes 5.
                            int_week = int_week + calendar_select.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) + 1;
                        }
                        if (existYear || existMonth) {
                            int current_day_of_week = calendar_select.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                            int day_of_week_max = calendar_select.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH);
                            if (int_week > 0) {
                                if (current_day_of_week == int_week) {
                                    isShowDate = true;
                                    existWeek = true;
                                    break;
                                }
                            } else {
                                int_week = int_week + 1;
                                if (current_day_of_week == (int_week + day_of_week_max)) {
                                    isShowDate = true;
                                    existWeek = true;
                                    break;
                                }
                            }
                        } else {
                            int currentWeek = calendar_select.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                            int openWeek = calendar_show.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                            // Only the ordinals within each month are subtracted, not the months
                            // between them. A start on ordinal 1 and a selected day on ordinal 3
                            // with interval 2 give 2 % 2 == 0. A negative difference such as -2
                            // also gives 0 and matches.
                            int resultWeek = currentWeek - openWeek;
                            if (resultWeek % int_week == 0) {
                                isShowDate = true;
                                existWeek = true;
                                break;
                            }
                        }
                    }
                    if (!existWeek) {
                        return false;
                    }
                    // Day values here are weekdays numbered as getDayOfWeekToInt does, Monday 1 to
                    // Sunday 7. Any match returns true at once and no match returns false, so the
                    // day-of-month filter below is never reached from this branch.
                    if (arrayDay != null) {

                        for (String day : arrayDay) {
                            int int_day = Integer.parseInt(day);
                            if (int_day < 0) {
                                // A Gregorian week has 7 days, so -1 becomes 7 (Sunday) and -2
                                // becomes 6.
                                int_day = int_day + calendar_select.getActualMaximum(Calendar.DAY_OF_WEEK) + 1;
                            }
                            int current_day = getDayOfWeekToInt(calendar_select);
                            if (current_day == int_day) {
                                return true;
                            }
                        }
                        return false;
                    } else {
                        // Without a day list the ordinal match alone is enough, and control
                        // continues to the period check below.
                        isShowDate = true;
                    }
                } else if (scheduleRepeatParam.getRepeatText().contains("w")) {
                    boolean existWeek = false;
                    int checkWeek = 1;
                    for (String week : arrayWeek) {
                        int int_week = Integer.parseInt(week);
                        if (int_week < 0) {
                            // A negative row counts from the month's last row: with 5 rows, -1
                            // becomes 5.
                            int_week = int_week + calendar_select.getActualMaximum(Calendar.WEEK_OF_MONTH) + 1;
                        }
                        // Holds the value of the matching entry, after the negative adjustment.
                        // It places the weekday below; if nothing matches, the method returns
                        // before using it.
                        checkWeek = int_week;
                        if (existYear || existMonth) {
                            int current_week = calendar_select.get(Calendar.WEEK_OF_MONTH);
                            int week_max = calendar_select.getActualMaximum(Calendar.WEEK_OF_MONTH);
                            if (int_week > 0) {
                                // A selected day in the month's last row also counts as row 1.
                                if (current_week == int_week || (current_week == week_max && int_week == 1)) {
                                    isShowDate = true;
                                    existWeek = true;
                                    break;

                                }
                            } else {
                                if (current_week == (int_week + week_max + 1) || (current_week == week_max && (int_week + week_max + 1) == 1)) {
                                    isShowDate = true;
                                    existWeek = true;
                                    break;
                                }
                            }
                        } else {
                            int currentWeek = calendar_select.get(Calendar.WEEK_OF_MONTH);
                            int openWeek = calendar_show.get(Calendar.WEEK_OF_MONTH);
                            // Row numbers within each month are subtracted, as in the W branch, so
                            // the months between the two dates are ignored.
                            int resultWeek = currentWeek - openWeek;
                            if (resultWeek % int_week == 0) {
                                isShowDate = true;
                                existWeek = true;
                                break;
                            }
                        }
                    }
                    if (!existWeek) {
                        return false;
                    }
                    // 创建一个 week_end 从当前日期开始计算到这周的最后一天
                    Calendar week_end = Calendar.getInstance();
                    week_end.set(Calendar.YEAR, calendar_select.get(Calendar.YEAR));
                    week_end.set(Calendar.MONTH, calendar_select.get(Calendar.MONTH));
                    week_end.set(Calendar.DAY_OF_MONTH, calendar_select.get(Calendar.DAY_OF_MONTH));
                    // Only the year, month and day are copied, so the time of day is whatever
                    // getInstance() returned. Adding six days means week_end holds the following
                    // month when the selected day falls in a month's last days, for example 28
                    // January gives 3 February.
                    week_end.add(Calendar.DAY_OF_MONTH, 6);

                    // 创建一个 week_begin 从当前日期开始计算到这周的第一天
                    Calendar week_begin = Calendar.getInstance();
                    week_begin.set(Calendar.YEAR, calendar_select.get(Calendar.YEAR));
                    week_begin.set(Calendar.MONTH, calendar_select.get(Calendar.MONTH));
                    week_begin.set(Calendar.DAY_OF_MONTH, calendar_select.get(Calendar.DAY_OF_MONTH));

                    // With a day list, the selected day must equal one of the computed dates.
                    // Without one, the row match alone passes and control continues to the period
                    // check.
                    if (arrayDay != null) {
                        for (String day : arrayDay) {
                            int int_day = Integer.parseInt(day);
                            int_day += 1; // 日历里星期天是 1;  为了满足计算假定 周一为一周的开始
                            // Setting WEEK_OF_MONTH and DAY_OF_WEEK last makes each calendar
                            // resolve to that row and weekday inside the month it currently holds.
                            // When the selected week spans two months, both the selected day's
                            // month and the month six days later are tried.
                            week_end.set(Calendar.WEEK_OF_MONTH, checkWeek);
                            week_end.set(Calendar.DAY_OF_WEEK, int_day);
                            week_begin.set(Calendar.WEEK_OF_MONTH, checkWeek);
                            week_begin.set(Calendar.DAY_OF_WEEK, int_day);
                            // 选定的日期与计算后的某一天为同月同日则显示
                            if (calendar_select.get(Calendar.MONTH) == week_end.get(Calendar.MONTH) && calendar_select.get(Calendar.DAY_OF_MONTH) == week_end.get(Calendar.DAY_OF_MONTH)) {
                                return true;
                            } else if (calendar_select.get(Calendar.MONTH) == week_begin.get(Calendar.MONTH) && calendar_select.get(Calendar.DAY_OF_MONTH) == week_begin.get(Calendar.DAY_OF_MONTH)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
            // A non-zero hour, minute or second period switches to stepping. Starting from the
            // first occurrence, each pass adds one period and checks whether the result lands on
            // the selected day. This branch always returns, so the day-of-month filter below never
            // applies to such rules.
            if (scheduleRepeatParam.getHour() != 0
                    || scheduleRepeatParam.getMinute() != 0
                    || scheduleRepeatParam.getSecond() != 0) {
                // 屏幕上选定的天
                Calendar current_calendar = Calendar.getInstance();
                current_calendar.setTimeInMillis(calendar_select.getTimeInMillis());
                // 提醒周期 最多计算到一个月时间 || 错误的repeat_end_time
                Calendar lastDayCalendar = Calendar.getInstance();
                lastDayCalendar.setTimeInMillis(calendar_select.getTimeInMillis());
                long repeat_end_time = 0;
                // The walk stops at repeatEndTime, or, when that is 0, one calendar month after
                // 23:59:59 of the selected day.
                if (scheduleRepeatParam.getRepeatEndTime() != 0) {
                    repeat_end_time = scheduleRepeatParam.getRepeatEndTime();
                } else {
                    lastDayCalendar.add(Calendar.MONTH, 1);
                    repeat_end_time = lastDayCalendar.getTimeInMillis();
                }
                Calendar compatCalendar = Calendar.getInstance();
                compatCalendar.setTimeInMillis(calendar_select.getTimeInMillis());
                compatCalendar.set(Calendar.HOUR_OF_DAY, 23);
                compatCalendar.set(Calendar.MINUTE, 59);
                compatCalendar.set(Calendar.SECOND, 59);

                // superboost becomes true once a pass moves the date by whole days, either through
                // a day step from the rule or a period of more than 24 hours, and it then stays
                // true. Until then, each pass that misses the selected day jumps to the next
                // midnight, so short periods still visit every day up to the end time.
                boolean superboost = false;
                while (calendar_show.getTimeInMillis() <= repeat_end_time) {
                    // 按天的提醒周期累加到show日期上
                    if (arrayDay != null) {
                        try {
                            // Only the first day value is used as the step. A non-numeric value is
                            // logged and skipped but still sets superboost.
                            calendar_show.add(Calendar.DAY_OF_MONTH, Integer.parseInt(arrayDay[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        superboost = true;
                    }
                    // 如果无论如何都不是当月的xxx号提醒,安一天一天的算的话 需要遍历到屏幕的选定日期.
                    // 如果设置的提醒为 25小时后 ,则隔天也提醒 
                    if (scheduleRepeatParam.getHour() != 0) {
                        calendar_show.add(Calendar.HOUR_OF_DAY, scheduleRepeatParam.getHour());
                        if (scheduleRepeatParam.getHour() > 24) {// 只有超过24他妈的才能超级加速!!!!
                            superboost = true;
                        }
                    }
                    if (scheduleRepeatParam.getMinute() != 0) {
                        // 需要将分钟数提醒周期添加到show日期上. 直到show的日期超过repeat_end_time
                        calendar_show.add(Calendar.MINUTE, scheduleRepeatParam.getMinute());
                    }
                    if (scheduleRepeatParam.getSecond() != 0) {
                        // 需要将秒数提醒周期添加到show日期上. 直到show的日期超过repeat_end_time
                        calendar_show.add(Calendar.SECOND, scheduleRepeatParam.getSecond());
                    }

                    // Trace with a 2-hour period and a start at 09:00 on the selected day: the
                    // first pass gives 11:00 on the same day, so the result is true. If the next
                    // day is selected instead, the first pass misses, show jumps to 00:00 of that
                    // day, and the next pass gives 02:00, which matches. With a 49-hour period
                    // from 09:00 Monday, the passes land on Wednesday 10:00 and then Friday 11:00,
                    // so Tuesday never shows.
                    if (isEqualDay(current_calendar, calendar_show)) {
                        return true;
                    }
                    // 如果那这个日子上去冲浪,则后面不会遍历到屏幕选定那天,也就是虽然 过了mRepeatEndtime,但是不是屏幕的选定的最后一天 那么久一天天的往后遍历到那一天
                    if (!superboost) {
                        calendar_show.add(Calendar.DAY_OF_MONTH, 1);
                        calendar_show.set(Calendar.HOUR_OF_DAY, 0);
                        calendar_show.set(Calendar.MINUTE, 0);
                        calendar_show.set(Calendar.SECOND, 0);
                    }
                }
                return false;
            }
            // Negative days count from month end: -1 is 31 in a 31-day month. With a year or month
            // rule the day must match exactly. Otherwise it is an interval on the days elapsed
            // since the first occurrence. 0 throws ArithmeticException.
            if (arrayDay != null) {
                boolean existDay = false;
                for (String day : arrayDay) {
                    int int_day = Integer.parseInt(day);
                    int current_day = 0;
                    if (int_day < 0) {
                        int_day = int_day + calendar_select.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
                    }
                    if (existYear || existMonth) {
                        current_day = calendar_select.get(Calendar.DAY_OF_MONTH);
                        if (current_day == int_day) {
                            return true;
                        }
                    } else {
                        current_day = calendar_select.get(Calendar.DAY_OF_MONTH);
                        int openDay = calendar_show.get(Calendar.DAY_OF_MONTH);
                        // getDayDiff counts calendar days from the first occurrence to the
                        // selected day, so months of different lengths need no special handling. A
                        // start on the 1st, a selected day on the 7th and interval 3 give 6 % 3 ==
                        // 0, so the day shows.
                        int current = getDayDiff(calendar_show, calendar_select);
                        if (current % int_day == 0) {
                            isShowDate = true;
                            existDay = true;
                            break;
                        }
                    }
                }
                // In the exact mode a match has already returned true, so reaching here with
                // existDay false means no listed day fits.
                if (!existDay) {
                    return false;
                }
            }
        }
        // Reached only when every filter that is present passed without an early return.
        // isShowDate is never assigned false, so this returns true.
        return isShowDate;
    }


    /**
     * Both dates are rebuilt at local midnight with all other fields cleared. The difference is
     * rounded rather than truncated so that a day shortened or lengthened by a daylight-saving
     * change still counts as one: 23 hours is about 0.958 days, which rounds to 1. The result is
     * negative when to is before from.
     */
    private static int getDayDiff(Calendar from, Calendar to) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000d);
    }

    /**
     * Compares only the year, month and day of month as each calendar reports them, so different
     * times on the same date match. A null argument gives false.
     */
    public static boolean isEqualDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
                (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) &&
                (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Renumbers Calendar's Sunday-first constants to Monday 1 through Sunday 7, the numbering that
     * weekday values in repeat rules are compared against. A null argument gives -1.
     */
    public static int getDayOfWeekToInt(Calendar date) {
        if (date == null) {
            return -1;
        }
        int dayOfWeek = -1;
        switch (date.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
        }
        return dayOfWeek;
    }

    /**
     * Passes the actual maximum of DAY_OF_WEEK through the same table as getDayOfWeekToInt. For a
     * Gregorian calendar that maximum is Calendar.SATURDAY (7), which maps to 6. A null argument
     * gives -1.
     */
    public static int getDayOfWeekToIntMax(Calendar date) {
        if (date == null) {
            return -1;
        }
        int dayOfWeek = -1;
        switch (date.getActualMaximum(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dayOfWeek = 1;
                break;
            case Calendar.TUESDAY:
                dayOfWeek = 2;
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = 3;
                break;
            case Calendar.THURSDAY:
                dayOfWeek = 4;
                break;
            case Calendar.FRIDAY:
                dayOfWeek = 5;
                break;
            case Calendar.SATURDAY:
                dayOfWeek = 6;
                break;
            case Calendar.SUNDAY:
                dayOfWeek = 7;
                break;
        }
        return dayOfWeek;
    }

    /**
     * 获取快速设置重复提醒的枚举
     */
    public static String getRepeatFastType(ScheduleRepeatParam scheduleRepeatParam, long start_time) {
        // Returns "" for a null parameter or for a rule where isEveryTime() is false. Every other
        // rule yields custom unless one of the named patterns below matches. Fields are compared
        // as strings, so a value written "01" does not equal "1".
        if (scheduleRepeatParam == null) {
            return "";
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(start_time);
        String month_now = String.valueOf(time.get(Calendar.MONTH) + 1);// +1 用户数组定制为1~12
        String day_now = String.valueOf(time.get(Calendar.DAY_OF_MONTH));
        String day_now_week = String.valueOf(getDayOfWeekToInt(time));
        if (scheduleRepeatParam.isEveryTime()) {
            String repeat_type_fast = RepeatFastType.custom.name();
            // Any hour, minute or second period makes the rule custom. The checks below form one
            // else-if chain: only the first branch whose outer condition holds is tried, and if
            // its inner test fails the result is custom rather than a later branch.
            if (scheduleRepeatParam.getHour() == 0
                    && scheduleRepeatParam.getMinute() == 0
                    && scheduleRepeatParam.getSecond() == 0) {
                // 提醒周期为每年
                if ("1".equals(scheduleRepeatParam.getYear()) && month_now.equals(scheduleRepeatParam.getMonth()) && day_now.equals(scheduleRepeatParam.getDay())) {
                    return RepeatFastType.everyyear.name();
                }
                // 提醒周期为每月
                else if (TextUtils.isEmpty(scheduleRepeatParam.getYear()) && "1".equals(scheduleRepeatParam.getMonth())) {
                    if (TextUtils.isEmpty(scheduleRepeatParam.getWeek()) && day_now.equals(scheduleRepeatParam.getDay())) {
                        return RepeatFastType.everymonth.name();
                    }
                }
                // 提醒周期为每周(每周几) || 每2周(每周几)
                else if (TextUtils.isEmpty(scheduleRepeatParam.getYear()) && TextUtils.isEmpty(scheduleRepeatParam.getMonth()) && day_now_week.equals(scheduleRepeatParam.getDay())) {
                    // Example: a start on a Wednesday gives day_now_week "3", so the rule's day
                    // must be "3". A week of "1" then names everyweek, and "2" names everytwoweek.
                    if ("1".equals(scheduleRepeatParam.getWeek())) {
                        return RepeatFastType.everyweek.name();
                    } else if ("2".equals(scheduleRepeatParam.getWeek())) {
                        return RepeatFastType.everytwoweek.name();
                    }
                }
                // 提醒周期为每天
                else if (TextUtils.isEmpty(scheduleRepeatParam.getYear()) && TextUtils.isEmpty(scheduleRepeatParam.getMonth()) && TextUtils.isEmpty(scheduleRepeatParam.getWeek())) {
                    if ("1".equals(scheduleRepeatParam.getDay())) {
                        return RepeatFastType.everyday.name();
                    }
                }
            }
            return repeat_type_fast;
        }
        return "";
    }

    /**
     * 判断时间是否在开始日期与结束日期(按整天计算)之间
     */
    public static boolean isBetweenDate(long now_time, long start_time, long end_time){
        // The range runs from 00:00:00.000 of the start day to 23:59:59.999 of the end day, with
        // both ends inclusive, in the default time zone. Start and end on the same date accept any
        // moment of that date. An end day before the start day accepts nothing.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(start_time);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(end_time);
        startTime.set(Calendar.HOUR_OF_DAY,0);
        startTime.set(Calendar.MINUTE,0);
        startTime.set(Calendar.SECOND,0);
        startTime.set(Calendar.MILLISECOND,0);
        endTime.set(Calendar.HOUR_OF_DAY,23);
        endTime.set(Calendar.MINUTE,59);
        endTime.set(Calendar.SECOND,59);
        endTime.set(Calendar.MILLISECOND,999);

        if (now_time >= startTime.getTimeInMillis() && now_time <= endTime.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    public static ScheduleRepeatParam getRepeatParam(SemanticIdentifyResult semanticIdentifyResult) {
        // Null input or null params give null. An empty repeat gives a parameter with only the
        // repeat text set. The first letter chooses the form: M for a specific time, E for
        // every-time rules built from y, M, W or w, and d parts, and any text containing A for
        // periods given in d, h, m and s parts.
        if (semanticIdentifyResult != null && semanticIdentifyResult.getParams() != null) {
            String repeat = semanticIdentifyResult.getParams().getRepeat();
            ScheduleRepeatParam scheduleRepeatParam = new ScheduleRepeatParam();
            // The raw text is stored before the trimming below. isShowCalendar later reads its W
            // or w letter to choose how week values are matched.
            scheduleRepeatParam.setRepeatText(repeat);
            if (!TextUtils.isEmpty(repeat)) {
                int length = repeat.length();
                int length2 = repeat.replaceAll("E", "").length();
                // When the text holds more than one E, only the part after the last E is kept,
                // with E put back in front. For example, "E1dE2d" splits into "", "1d" and "2d"
                // and becomes "E2d".
                if (length - length2 > 1) {
                    String[] arr = repeat.split("E");
                    repeat = "E" + arr[arr.length - 1];
                }
                // Only the form with a year part is parsed here: the year and y, the month and M,
                // an optional week ending in W or w, then the day and d, and the time text ending
                // in T. Without a y, only the specific-time flag is set.
                if (repeat.startsWith("M")) {
                    scheduleRepeatParam.setSpecificTime(true);
                    repeat = repeat.substring(1);
                    if (repeat.contains("y")) {
                        String[] year = repeat.split("y");
                        scheduleRepeatParam.setYear(year[0]);
                        String[] month = year[1].split("M");
                        scheduleRepeatParam.setMonth(month[0]);
                        if (month[1].contains("W") || month[1].contains("w")) {
                            // When both W and w appear, the w split runs second and its result is
                            // the one used.
                            String[] week = null;
                            if (month[1].contains("W")) {
                                week = month[1].split("W");
                            }
                            if (month[1].contains("w")) {
                                week = month[1].split("w");
                            }
                            if (week != null) {
                                scheduleRepeatParam.setWeek(week[0]);
                                String[] day = week[1].split("d");
                                scheduleRepeatParam.setDay(day[0]);
                                String[] hour = day[1].split("T");
                                scheduleRepeatParam.setTime(hour[0]);
                            }
                        } else {
                            String[] day = month[1].split("d");
                            scheduleRepeatParam.setDay(day[0]);
                            String[] hour = day[1].split("T");
                            scheduleRepeatParam.setTime(hour[0]);
                        }
                    }
                } else if (repeat.startsWith("E")) {
                    // Parts are tried from the largest unit down. A y sends the rest through
                    // month, optional week and day. Otherwise the first of M, W or w, or d that is
                    // present decides where parsing starts. weekStr ends up holding the day and
                    // time text.
                    scheduleRepeatParam.setEveryTime(true);
                    repeat = repeat.substring(1);
                    if (repeat.contains("y")) {
                        String[] year = repeat.split("y");
                        scheduleRepeatParam.setYear(year[0]);
                        String[] month = year[1].split("M");
                        scheduleRepeatParam.setMonth(month[0]);
                        String weekStr = "";
                        if (month[1].contains("W") || month[1].contains("w")) {
                            String[] week = null;
                            if (month[1].contains("W")) {
                                week = month[1].split("W");
                            }
                            if (month[1].contains("w")) {
                                week = month[1].split("w");
                            }
                            if (week != null) {
                                scheduleRepeatParam.setWeek(week[0]);
                                weekStr = week[1];
                            }
                        } else {
                            weekStr = month[1];
                        }
                        // A day part must have text after its d. "15d" alone splits into a single
                        // element, so day[1] throws ArrayIndexOutOfBoundsException, which nothing
                        // in this method catches.
                        String[] day = weekStr.split("d");
                        scheduleRepeatParam.setDay(day[0]);
                        String[] hour = day[1].split("T");
                        scheduleRepeatParam.setTime(hour[0]);
                    } else if (repeat.contains("M")) {
                        String[] month = repeat.split("M");
                        scheduleRepeatParam.setMonth(month[0]);
                        String weekStr = "";
                        if (month[1].contains("W") || month[1].contains("w")) {
                            String[] week = null;
                            if (month[1].contains("W")) {
                                week = month[1].split("W");
                            }
                            if (month[1].contains("w")) {
                                week = month[1].split("w");
                            }
                            if (week != null) {
                                scheduleRepeatParam.setWeek(week[0]);
                                weekStr = week[1];
                            }
                        } else {
                            weekStr = month[1];
                        }
                        String[] day = weekStr.split("d");
                        scheduleRepeatParam.setDay(day[0]);
                        String[] hour = day[1].split("T");
                        scheduleRepeatParam.setTime(hour[0]);
                    } else if (repeat.contains("W") || repeat.contains("w")) {
                        String[] week = null;
                        if (repeat.contains("W")) {
                            week = repeat.split("W");
                        }
                        if (repeat.contains("w")) {
                            week = repeat.split("w");
                        }
                        if (week != null) {
                            scheduleRepeatParam.setWeek(week[0]);
                            String[] day = week[1].split("d");
                            scheduleRepeatParam.setDay(day[0]);
                            String[] hour = day[1].split("T");
                            scheduleRepeatParam.setTime(hour[0]);
                        }

                    } else if (repeat.contains("d")) {
                        String[] day = repeat.split("d");
                        scheduleRepeatParam.setDay(day[0]);
                        String[] hour = day[1].split("T");
                        scheduleRepeatParam.setTime(hour[0]);
                    }
                } else if (repeat.contains("A")) {
                    scheduleRepeatParam.setEveryTime(true);
                    // substring(1) drops the first character, so parsing assumes the A comes
                    // first.
                    repeat = repeat.substring(1);
                    if (repeat.contains("d")) {
                        // Example: "A1d2h30m" gives day "1", hour 2 and minute 30, with no seconds
                        // because nothing follows the m. The day form needs an hour after the d:
                        // "1d30m" fails to parse "30m" as the hour, the NumberFormatException is
                        // caught, and the minute stays unset.
                        String[] day = repeat.split("d");
                        scheduleRepeatParam.setDay(day[0]);
                        String[] hour = day[1].split("h");
                        try {
                            // A non-zero hour, minute or second makes isShowCalendar use its
                            // stepping loop and makes getRepeatFastType return custom. Fields set
                            // before a bad number keep their values.
                            scheduleRepeatParam.setHour(Integer.parseInt(hour[0]));
                            if (hour.length > 1) {
                                if (hour[1].contains("m")) {
                                    String[] minute = hour[1].split("m");
                                    scheduleRepeatParam.setMinute(Integer.parseInt(minute[0]));
                                    if (minute.length > 1 && minute[1].contains("s")) {
                                        String[] second = minute[1].split("s");
                                        scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                                    }
                                } else if (hour[1].contains("s")) {
                                    String[] second = hour[1].split("s");
                                    scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else if (repeat.contains("h")) {
                        // The checks run from d down to s, so "2h30m" enters this h branch and not
                        // the m one, and the m and s branches parse in the same way.
                        String[] hour = repeat.split("h");
                        try {
                            scheduleRepeatParam.setHour(Integer.parseInt(hour[0]));
                            if (hour.length > 1) {
                                if (hour[1].contains("m")) {
                                    String[] minute = hour[1].split("m");
                                    scheduleRepeatParam.setMinute(Integer.parseInt(minute[0]));
                                    if (minute.length > 1 && minute[1].contains("s")) {
                                        String[] second = minute[1].split("s");
                                        scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                                    }
                                } else if (hour[1].contains("s")) {
                                    String[] second = hour[1].split("s");
                                    scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (repeat.contains("m")) {
                        String[] minute = repeat.split("m");
                        try {
                            scheduleRepeatParam.setMinute(Integer.parseInt(minute[0]));
                            if (minute.length > 1 && minute[1].contains("s")) {
                                String[] second = minute[1].split("s");
                                scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else if (repeat.contains("s")) {
                        String[] second = repeat.split("s");
                        try {
                            scheduleRepeatParam.setSecond(Integer.parseInt(second[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            // The parameter is returned even when no form matched or a number failed to parse,
            // carrying whatever fields were set by then.
            return scheduleRepeatParam;
        }
        return null;
    }

    /**
     * 将文件信息以及对应的日程id转化为domain
     * @param scheduleId 关联的日程id
     * @param files 附件文件列表
     * @return 附件列表
     */
    public static List<Attachment> wrapAttachmentList(long scheduleId, List<File> files) {
        // A null list gives an empty list. Null entries are skipped and the rest keep their order.
        // Each attachment gets a newly generated id, the type from AppFileUtils.getMimeType, the
        // schedule id as its reference, and is marked unsynced.
        List<Attachment> attachments = new ArrayList<>();
        if(files != null)  {
            for (File file : files) {
                if(file != null) {
                    Attachment attachment = Attachment.transformFile(file);
                    attachment.setType(AppFileUtils.getMimeType(file));
                    attachment.setId(LongIdGenerator.getInstance().generate());
                    attachment.setSynced(false);
                    attachment.setRefId(scheduleId);
                    attachments.add(attachment);
                }
            }
        }
        return attachments;
    }

    public static File getAttachmentFileById(long attachmentId) {
        // Returns the first file in the attachment directory whose name contains the id's decimal
        // digits anywhere, in listFiles order, which the platform does not guarantee. When the
        // directory cannot be listed or nothing matches, the method returns a File named by the
        // bare id in that directory, which may not exist.
        File localFile = new File(AppFileUtils.getCooperateAttachmentDirPath());
        File[] files = localFile.listFiles();
        if(files != null) {
            for (File file : files) {
                if(file != null && file.getName().contains(String.valueOf(attachmentId))) {
                    return file;
                }
            }
        }
        return new File(AppFileUtils.getCooperateAttachmentDirPath() + File.separator + attachmentId);
    }

    /**
     * 获取附件目录下与源文件同名的目标文件
     */
    public static File getAttachmentDestFileWithCopy(File originFile) {
        // Only builds the path of a same-named file in the attachment directory; nothing is copied
        // or created here. A null source gives null.
        if(originFile != null) {
            return new File(AppFileUtils.getCooperateAttachmentDirPath() + File.separator +originFile.getName());
        }
        return null;
    }
}
