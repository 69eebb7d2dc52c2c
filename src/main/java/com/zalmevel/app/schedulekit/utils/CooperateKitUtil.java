/*
 * Static helpers for schedule and note screens that turn epoch-millisecond times into display
 * text, build the text of a repeat rule, read screen metrics, and check whether an item's name
 * only repeats the chat message it was created from. The class holds no state, and every method is
 * called on its own. Some methods feed others: getEveryRepeat calls getRepeatString, getDateMore
 * and getDateDisplay, and getRepeatString calls getWeekChinese. The two judge methods call the
 * private getOfficeSource helpers, which decode the conversation JSON again on each call. Calendar
 * and SimpleDateFormat work in the device's default time zone, and the today/yesterday/tomorrow
 * checks read the current clock.
 */
package com.zalmevel.app.schedulekit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zalmevel.app.schedulelib.constants.CooperateConstants;
import com.zalmevel.app.schedulelib.domain.ConversationDomain;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CooperateKitUtil {

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return 屏幕高度，像素单位
     */
    public static int getScreenHeight(Context context) {
        // A null context gives 0 instead of a height, so callers must accept 0 as a possible size.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics fills dm in place, so heightPixels is only meaningful after this call.
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            // Looks up the platform's "status_bar_height" dimension by name in the "android"
            // package; an id of 0 means it was not found.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
            return 0;
        }
        return 0;
    }

    public static String getFormatTimeStrForCal(Context context, long plannedTime, long startTime,
                                                long due) {
        // Any parse or index failure below falls to the catch and then to the getTime(plannedTime)
        // fallback, so this method always returns a string.
        try {
            // A zero startTime or due is replaced by plannedTime, so a single timestamp compares
            // equal to itself and takes the single-time path.
            if (startTime == 0) {
                startTime = plannedTime;
            }
            if (due == 0) {
                due = plannedTime;
            }
            // The names are crossed: startTimeStr and the startTime* fields hold plannedTime,
            // while plannedTimeStr and the plannedTime* fields hold the startTime argument. Keep
            // this in mind when reading the branches.
            String startTimeStr = CooperateLibUtil.getDateTimeAllDisplay(plannedTime);
            String plannedTimeStr = CooperateLibUtil.getDateTimeAllDisplay(startTime);
            String dueTimeStr = CooperateLibUtil.getDateTimeAllDisplay(due);

            // The splits expect date and time separated by a space, the date split by '-' as
            // year-month-day, and the time split by ':' with seconds third. Any other shape throws
            // here and ends in the fallback.
            int startTimeYear = Integer.parseInt(startTimeStr.split(" ")[0].split("-")[0]);
            int startTimeMonth = Integer.parseInt(startTimeStr.split(" ")[0].split("-")[1]);
            int startTimeDayOfMonth =
                    Integer.parseInt(startTimeStr.split(" ")[0].split("-")[2]);
            int startTimeHour = Integer.parseInt(startTimeStr.split(" ")[1].split(":")[0]);
            int startTimeMinute = Integer.parseInt(startTimeStr.split(" ")[1].split(":")[1]);

            int plannedTimeYear = Integer.parseInt(plannedTimeStr.split(" ")[0].split("-")[0]);
            int plannedTimeMonth =
                    Integer.parseInt(plannedTimeStr.split(" ")[0].split("-")[1]);
            int plannedTimeDayOfMonth =
                    Integer.parseInt(plannedTimeStr.split(" ")[0].split("-")[2]);
            int plannedTimeHour =
                    Integer.parseInt(plannedTimeStr.split(" ")[1].split(":")[0]);
            int plannedTimeMinute =
                    Integer.parseInt(plannedTimeStr.split(" ")[1].split(":")[1]);
            int plannedTimeSecond =
                    Integer.parseInt(plannedTimeStr.split(" ")[1].split(":")[2]);

            int dueTimeYear = Integer.parseInt(dueTimeStr.split(" ")[0].split("-")[0]);
            int dueTimeMonth = Integer.parseInt(dueTimeStr.split(" ")[0].split("-")[1]);
            int dueTimeDayOfMonth = Integer.parseInt(dueTimeStr.split(" ")[0].split("-")[2]);
            int dueTimeHour = Integer.parseInt(dueTimeStr.split(" ")[1].split(":")[0]);
            int dueTimeMinute = Integer.parseInt(dueTimeStr.split(" ")[1].split(":")[1]);

            // Same calendar day: equal hour and minute print one time, e.g. "09:00". A later
            // startTime prints a range, e.g. plannedTime 09:00 and startTime 10:30 give
            // "09:00-10:30". An earlier startTime matches neither case and reaches the fallback.
            if (startTimeYear == plannedTimeYear && startTimeMonth == plannedTimeMonth &&
                    startTimeDayOfMonth == plannedTimeDayOfMonth) {
                //同一天
                if (plannedTimeHour == startTimeHour && startTimeMinute == plannedTimeMinute) {
                    //同一分钟
                    return formatPrecision(startTimeHour) + ":" + formatPrecision(startTimeMinute);
                } else if (plannedTimeHour > startTimeHour || (plannedTimeHour == startTimeHour &&
                        plannedTimeMinute > startTimeMinute)) {
                    //同一天，不同分钟
                    return formatPrecision(startTimeHour) + ":" + formatPrecision(startTimeMinute)
                            + "-" + formatPrecision(plannedTimeHour) + ":" +
                            formatPrecision(plannedTimeMinute);
                }

            } else if (startTimeYear == plannedTimeYear && startTimeMonth == plannedTimeMonth &&
                    plannedTimeDayOfMonth > startTimeDayOfMonth) {
                //同一月份
                if (startTimeDayOfMonth == dueTimeDayOfMonth) {
                    //同一天
                    if (startTimeHour == 0 && startTimeMinute == 0) {
                        return LanguageUtil.getTextFromId("66371", "全天");
                    }
                    return formatPrecision(startTimeHour) + ":" + formatPrecision(startTimeMinute) + "-24:00";
                } else if (dueTimeDayOfMonth > startTimeDayOfMonth &&
                        dueTimeDayOfMonth == plannedTimeDayOfMonth) {
                    if (plannedTimeHour == 23 && plannedTimeMinute == 59 &&
                            plannedTimeSecond == 59) {
                        return LanguageUtil.getTextFromId("66371", "全天");
                    } else if (plannedTimeHour == 0 && plannedTimeMinute == 0) {
                        return "00:00";
                    }
                    return "00:00" + "-" + formatPrecision(plannedTimeHour) + ":"
                            + formatPrecision(plannedTimeMinute);

                } else if (dueTimeDayOfMonth > startTimeDayOfMonth &&
                        plannedTimeDayOfMonth > dueTimeDayOfMonth) {
                    return LanguageUtil.getTextFromId("66371", "全天");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception or when no branch above returned, including every case where
        // the dates differ in year or month.
        return CooperateLibUtil.getTime(plannedTime);

    }

    /**
     * Pads one-digit values with a leading zero, e.g. 7 becomes "07" and 12 stays "12". It gives
     * the same result as pad.
     */
    public static String formatPrecision(int i) {
        try {
            if (i >= 10) {
                return String.valueOf(i);
            }
            return "0" + i;
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(i);
        }
    }

    /**
     * 今天 HH:mm
     * 昨天 HH:mm
     * 今年 M/d HH:mm
     * 其他 yyyy/M/d HH:mm
     */
    public static String getTimeSpecialDisplay(Context context, long time) {
        // A null context or a non-positive time gives an empty string, not a formatted epoch.
        if (context == null || time <= 0) return "";

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(time);
        // Checks run from broadest to narrowest: the year decides between the short and long
        // forms, then today and yesterday are tested before the month/day form.
        if (isThisYear(time)) {
            //今年
            if (isToday(time)) {
                return pad(currentTime.get(Calendar.HOUR_OF_DAY)) + ":" + pad(currentTime.get(Calendar.MINUTE));
            } else if (isYesterday(time)) {
                return LanguageUtil.getTextFromId("55042", "昨天") + " " + pad(currentTime.get(Calendar.HOUR_OF_DAY)) + ":" + pad(currentTime.get(Calendar.MINUTE));
            } else {
                // The month is 0-based in Calendar, hence +1. Month and day are not padded but
                // hour and minute are, e.g. "3/7 09:05".
                return String.format("%s/%s %s:%s",
                        currentTime.get(Calendar.MONTH) + 1, currentTime.get(Calendar.DATE), pad(currentTime.get(Calendar.HOUR_OF_DAY)),
                        pad(currentTime.get(Calendar.MINUTE)));
            }
        } else {

            // A time outside the current year adds a leading year to the same month/day/time text.
            return String.format("%d/%s/%s %s:%s", currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH) + 1,
                    currentTime.get(Calendar.DATE), pad(currentTime.get(Calendar.HOUR_OF_DAY)), pad(currentTime.get(Calendar.MINUTE)));

        }
    }

    public static boolean isThisYear(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar curTimeCalendar = Calendar.getInstance();
        curTimeCalendar.setTimeInMillis(time);
        // Compares only the YEAR field of the current moment and the given time, both in the
        // default time zone.
        return (nowCalendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR));

    }

    public static boolean isToday(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar curTimeCalendar = Calendar.getInstance();
        curTimeCalendar.setTimeInMillis(time);
        // All three fields must match, so the same day in another month or year is not today.
        return (nowCalendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR))
                && (nowCalendar.get(Calendar.MONTH) == curTimeCalendar.get(Calendar.MONTH))
                && (nowCalendar.get(Calendar.DAY_OF_MONTH) == curTimeCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isYesterday(long time) {
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar curTimeCalendar = Calendar.getInstance();
        curTimeCalendar.setTimeInMillis(time);
        // Yesterday means a DAY_OF_YEAR exactly one less within the same calendar year; when the
        // years differ the result is always false.
        if (curTimeCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)) {
            return curTimeCalendar.get(Calendar.DAY_OF_YEAR) - yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == -1;
        } else {
            return false;
        }
    }

    /**
     * Zero-pads one-digit hour or minute values, e.g. 5 becomes "05".
     */
    public static String pad(int time) {
        if (time >= 10) {
            return String.valueOf(time);
        }
        return "0" + time;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. So 1900 is not a
        // leap year and 2000 is.
        return ((year % 100 != 0 && year % 4 == 0) || (year % 100 == 0 && year % 400 == 0));
    }

    /**
     * The month is 1-based. February checks isLeapYear, and any month not listed, including values
     * outside 1..12, returns 30.
     */
    public static int getLastDay(int year, int month) {
        if (month == 2) {
            return isLeapYear(year) ? 29 : 28;
        } else {
            if (month == 1 || month == 3 || month == 5 || month == 7
                    || month == 8 || month == 10 || month == 12) {
                return 31;
            } else {
                return 30;
            }
        }
    }


    /**
     * 拼接重复规则的显示文本
     */
    public static String getEveryRepeat(ScheduleRepeatParam rule) {
        String type = "";
        // Without a rule, or when isEveryTime is false, the method returns an empty string.
        if (rule != null && rule.isEveryTime()) {
            // The repeat type is the first non-empty field in the order year, month, week, day.
            // Later steps use the type to choose labels.
            if (!TextUtils.isEmpty(rule.getYear())) {
                type = "year";
            } else if (!TextUtils.isEmpty(rule.getMonth())) {
                type = "month";
            } else if (!TextUtils.isEmpty(rule.getWeek())) {
                type = "week";
            } else if (!TextUtils.isEmpty(rule.getDay())) {
                type = "day";
            }
            // The text always starts with the "every" label, followed by any year and month parts
            // built by getRepeatString. Empty fields add nothing.
            StringBuilder repeatEveryStr =
                    new StringBuilder(LanguageUtil.getTextFromId("66367", "每") +
                            getRepeatString(rule.getYear(), LanguageUtil.getTextFromId("66366", "年"))
                            + getRepeatString(rule.getMonth(), LanguageUtil.getTextFromId("66365", "月")));
            // For week repeats the week field is an interval: "1" gives a plain week label, "2"
            // gives the two-week label, and any other value is printed before the week label.
            if ("week".equals(type)) {
                if ("1".equals(rule.getWeek())) {
                    repeatEveryStr.append(LanguageUtil.getTextFromId("66360", "周"));
                } else if ("2".equals(rule.getWeek())) {
                    repeatEveryStr.append(LanguageUtil.getTextFromId("208440", "两周"));
                } else {
                    repeatEveryStr.append(rule.getWeek()).append(LanguageUtil.getTextFromId("66360", "周"));
                }
            }
            if (!TextUtils.isEmpty(rule.getWeek())) {
                // For month or year repeats the week field instead lists ordinals within the
                // period. getDateMore expands lists and ranges, and "-1" becomes the "last" label,
                // e.g. "1|-1" gives first and last.
                if ("month".equals(type) || "year".equals(type)) {
                    String[] weekList = getDateMore(rule.getWeek());
                    if (weekList != null) {
                        for (String s : weekList) {
                            if ("-1".equals(s)) {
                                repeatEveryStr.append(LanguageUtil.getTextFromId("68236", "最后一个"));
                                continue;
                            }
                            repeatEveryStr.append(String.format(LanguageUtil.getTextFromId("96760", "第%s个"), s));
                        }
                    }
                }
                // With a week field present, the day field is passed with the week label, so
                // getRepeatString prints its values as weekday names.
                repeatEveryStr.append(getRepeatString(rule.getDay(), LanguageUtil.getTextFromId("66360", "周")));
            } else if (!TextUtils.isEmpty(rule.getDay())) {
                // Without a week field, day values take the plain "day" label for day repeats and
                // the day-of-month label otherwise.
                if ("day".equals(type)) {
                    repeatEveryStr.append(getRepeatString(rule.getDay(), LanguageUtil.getTextFromId("66358", "天")));
                } else {
                    repeatEveryStr.append(getRepeatString(rule.getDay(), LanguageUtil.getTextFromId("71174", "日")));
                }
            } else {
                // When no week or day field is set, the interval is built from whichever of hour,
                // minute and second are positive, e.g. hour 2 and minute 30 give "2小时30分".
                if (rule.getHour() > 0) {
                    repeatEveryStr.append(rule.getHour()).append(LanguageUtil.getTextFromId("208441", "小时"));
                }
                if (rule.getMinute() > 0) {
                    repeatEveryStr.append(rule.getMinute()).append(LanguageUtil.getTextFromId("208442", "分"));
                }
                if (rule.getSecond() > 0) {
                    repeatEveryStr.append(rule.getSecond()).append(LanguageUtil.getTextFromId("70828", "秒"));
                }
            }
            // Drops a lone count of 1 right after the one-character prefix: "每1天" becomes "每天".
            // "每12月" is kept because index 2 is a digit. The check uses fixed indexes 1 and 2.
            if (repeatEveryStr.length() >= 2 && repeatEveryStr.substring(1).startsWith("1")
                    && (repeatEveryStr.length() == 2 || !Character.isDigit(repeatEveryStr.charAt(2)))) {
                repeatEveryStr = new StringBuilder(LanguageUtil.getTextFromId("66367", "每") + repeatEveryStr.substring(2));
            }
            // A positive end time adds the "until" label and a yyyy-MM-dd date; 0 or less means
            // the rule has no end.
            if (rule.getRepeatEndTime() > 0) {
                repeatEveryStr.append(" ").append(LanguageUtil.getTextFromId("208443", "直到")).append(getDateDisplay(rule.getRepeatEndTime()));
            }
            return repeatEveryStr.toString();
        }
        return "";
    }

    /**
     * Formats a field value with a unit label. "1|3" gives each item with the label and a trailing
     * space, "1_5" gives a "from-to" pair, and a single value gets the label appended. An empty
     * input gives "".
     */
    public static String getRepeatString(String rang, String showString) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(rang)) {
            if (rang.contains("|")) {
                String[] days = rang.split("\\|");
                for (String day : days) {
                    // When the label equals the week label, numbers become weekday names instead,
                    // e.g. "1|3" gives "周一 周三 ".
                    if (LanguageUtil.getTextFromId("66360", "周").equals(showString)) {
                        result.append(getWeekChinese(day)).append(" ");
                        continue;
                    }
                    result.append(day).append(showString).append(" ");
                }
            } else if (rang.contains("_")) {
                // Only the first two parts of an underscore range are used, e.g. "1_5" with the
                // day-of-month label gives "1日到5日".
                String[] days = rang.split("_");
                if (LanguageUtil.getTextFromId("66360", "周").equals(showString)) {
                    result = new StringBuilder(getWeekChinese(days[0]) + LanguageUtil.getTextFromId("209412", "到") + getWeekChinese(days[1]));
                } else {
                    result = new StringBuilder(days[0] + showString + LanguageUtil.getTextFromId("209412", "到") + days[1] + showString);
                }
            } else {
                if (LanguageUtil.getTextFromId("66360", "周").equals(showString)) {
                    result = new StringBuilder(getWeekChinese(rang));
                } else {
                    result = new StringBuilder(rang + showString);
                }
            }
        }
        return result.toString();
    }

    /**
     * Maps "1" to "7" to Monday through Sunday labels, and any other string to "". A null argument
     * throws, because a switch on a null String fails.
     */
    public static String getWeekChinese(String rang) {
        String day;
        switch (rang) {
            case "1":
                day = LanguageUtil.getTextFromId("66313", "周一");
                break;
            case "2":
                day = LanguageUtil.getTextFromId("66389", "周二");
                break;
            case "3":
                day = LanguageUtil.getTextFromId("66390", "周三");
                break;
            case "4":
                day = LanguageUtil.getTextFromId("66391", "周四");
                break;
            case "5":
                day = LanguageUtil.getTextFromId("66392", "周五");
                break;
            case "6":
                day = LanguageUtil.getTextFromId("66393", "周六");
                break;
            case "7":
                day = LanguageUtil.getTextFromId("66314", "周日");
                break;
            default:
                day = "";
                break;
        }
        return day;
    }


    /**
     * Non-positive times give "". Otherwise the result is a yyyy-MM-dd date in the default locale
     * and time zone.
     */
    public static String getDateDisplay(long time) {
        if (time <= 0) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Packs the local calendar date into a number of the form yyyyMMdd, which sorts in date order.
     * If the formatted text is not all digits, the input time is returned unchanged.
     */
    public static long getSchemePointTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String formatDate = format.format(date);
        if (TextUtils.isDigitsOnly(formatDate)) {
            return Long.parseLong(formatDate);
        }
        return time;
    }

    /**
     * Expands a field into single values: '|' splits a list, '_' gives an inclusive numeric range
     * such as "2_4" to {"2","3","4"}, and anything else stays one element. Empty or null input
     * returns null.
     */
    public static String[] getDateMore(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            String[] days = null;
            if (dateStr.contains("|")) {
                days = dateStr.split("\\|");
            } else if (dateStr.contains("_")) {
                String[] buff = dateStr.split("_");
                List<String> dates = new ArrayList<>();
                // Non-numeric range bounds throw NumberFormatException, and a reversed range such
                // as "5_2" gives an empty array.
                for (int i = Integer.parseInt(buff[0]); i <= Integer.parseInt(buff[1]); i++) {
                    dates.add(String.valueOf(i));
                }
                days = dates.toArray(new String[dates.size()]);
            } else {
                days = new String[]{dateStr};
            }
            return days;
        }

        return null;
    }

    /**
     * Numbering is Monday=1 to Sunday=7, not the Sunday=1 numbering of Calendar.DAY_OF_WEEK.
     * Values outside 1..7 give "".
     */
    public static String getDayOfWeekToString(int week) {
        String day;
        switch (week) {
            case 1:
                day = LanguageUtil.getTextFromId("66313", "周一");
                break;
            case 2:
                day = LanguageUtil.getTextFromId("66389", "周二");
                break;
            case 3:
                day = LanguageUtil.getTextFromId("66390", "周三");
                break;
            case 4:
                day = LanguageUtil.getTextFromId("66391", "周四");
                break;
            case 5:
                day = LanguageUtil.getTextFromId("66392", "周五");
                break;
            case 6:
                day = LanguageUtil.getTextFromId("66393", "周六");
                break;
            case 7:
                day = LanguageUtil.getTextFromId("66314", "周日");
                break;
            default:
                day = "";
                break;
        }
        return day;
    }

    /**
     * The inverse of getDayOfWeekToString, using the same Monday=1 to Sunday=7 numbering. Text
     * that matches no weekday label returns 0.
     */
    public static int getWeekFromString(String week) {
        if (LanguageUtil.getTextFromId("66314", "周日").equals(week)) {
            return 7;
        } else if (LanguageUtil.getTextFromId("66313", "周一").equals(week)) {
            return 1;
        } else if (LanguageUtil.getTextFromId("66389", "周二").equals(week)) {
            return 2;
        } else if (LanguageUtil.getTextFromId("66390", "周三").equals(week)) {
            return 3;
        } else if (LanguageUtil.getTextFromId("66391", "周四").equals(week)) {
            return 4;
        } else if (LanguageUtil.getTextFromId("66392", "周五").equals(week)) {
            return 5;
        } else if (LanguageUtil.getTextFromId("66393", "周六").equals(week)) {
            return 6;
        }
        return 0;
    }

    /**
     * Like getDateDisplay but adds 24-hour hours and minutes. Non-positive times give "".
     */
    public static String getDateTimeDisplay(long time) {
        if (time <= 0)
            return "";
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(date);
    }


    /**
     * The argument is a reminder offset in seconds before the start, and 0 means at the start.
     * Only the listed offsets (5, 15 and 30 minutes, 1 and 2 hours, 1 and 2 days, 1 week) have
     * labels; any other value, or a null context, gives "".
     */
    public static String getStringOfAheadSecond(Context context, int time) {
        if (context != null) {
            if (time == 0) {
                return LanguageUtil.getTextFromId("66273", "安排开始时");
            } else if (time == 300) {
                return LanguageUtil.getTextFromId("67304", "5分钟前");
            } else if (time == 900) {
                return LanguageUtil.getTextFromId("67305", "15分钟前");
            } else if (time == 1800) {
                return LanguageUtil.getTextFromId("67306", "30分钟前");
            } else if (time == 3600) {
                return LanguageUtil.getTextFromId("67307", "1小时前");
            } else if (time == 7200) {
                return LanguageUtil.getTextFromId("67308", "2小时前");
            } else if (time == 86400) {
                return LanguageUtil.getTextFromId("66274", "1天前");
            } else if (time == 172800) {
                return LanguageUtil.getTextFromId("66275", "2天前");
            } else if (time == 604800) {
                return LanguageUtil.getTextFromId("67309", "1周前");
            }
        }
        return "";
    }

    /**
     * Moves the time to 08:00:00.000 on the same local calendar day, e.g. any moment of a day maps
     * to that day's 8 o'clock.
     */
    public static long getDayInitial(long time) {
        Calendar curTimeCalendar = Calendar.getInstance();
        curTimeCalendar.setTimeInMillis(time);
        curTimeCalendar.set(Calendar.HOUR_OF_DAY, 8);
        curTimeCalendar.set(Calendar.MINUTE, 0);
        curTimeCalendar.set(Calendar.SECOND, 0);
        curTimeCalendar.set(Calendar.MILLISECOND, 0);
        return curTimeCalendar.getTimeInMillis();
    }

    /**
     * @param context
     * @param time
     * @return —/—
     * —/—/—
     * 今天
     * 明天
     * 昨天
     */
    public static String getDateSpecialDisplay(Context context, long time) {
        return getDateSpecialDisplay(context, time, true);
    }


    /**
     * @param time
     * @return —/—
     * —/—/—
     * 今天
     * 明天
     * 昨天
     */
    public static String getDateSpecialDisplay(Context context, long time, boolean isShowSpecialDay) {
        // Special labels appear only within the current year and only when isShowSpecialDay is
        // true. With false, today still prints as unpadded month/day such as "3/7".
        if (context == null || time <= 0) return "";
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(time);
        if (isThisYear(time)) {
            // Today is tested first, so a time that is today never reaches the tomorrow or
            // yesterday checks.
            if (isToday(time) && isShowSpecialDay) {
                return LanguageUtil.getTextFromId("66271", "今天");
            } else if (isTomorrow(time) && isShowSpecialDay) {
                return LanguageUtil.getTextFromId("96777", "明天");
            } else if (isYesterday(time) && isShowSpecialDay) {
                return LanguageUtil.getTextFromId("55042", "昨天");
            } else {
                return String.format("%s/%s", currentTime.get(Calendar.MONTH) + 1, currentTime.get(Calendar.DATE));
            }
        } else {
            return String.format("%d/%s/%s", currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH) + 1,
                    currentTime.get(Calendar.DATE));
        }

    }

    public static boolean isTomorrow(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar curTimeCalendar = Calendar.getInstance();
        curTimeCalendar.setTimeInMillis(time);
        // Tomorrow means a DAY_OF_YEAR exactly one more within the same year; times in another
        // year are never tomorrow.
        if (curTimeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            return curTimeCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == 1;
        } else {
            return false;
        }
    }

    //Schedule
    public static boolean judgeScheduleDetailIsEmpty(Context context, Schedule schedule) {
        // A missing context or schedule counts as empty.
        if (context == null || schedule == null)
            return true;
        // A text-message source counts as empty when the name is exactly the original message
        // text, so the name adds nothing.
        if (CooperateConstants.CHAT_MESSAGE_TYPE_TXT.equals(getOfficeSourceMessageType(schedule)) && !TextUtils.isEmpty(schedule.getName()) && schedule.getName().equals(getOfficeSourceOriginalContent(schedule))) {
            return true;
        }
        // An image-message source counts as empty when the name contains both the image label and
        // the chat title from getOfficeSourceChatTitle.
        if (CooperateConstants.CHAT_MESSAGE_TYPE_IMG.equals(getOfficeSourceMessageType(schedule)) && !TextUtils.isEmpty(schedule.getName()) && schedule.getName().contains(LanguageUtil.getTextFromId("57248", "[图片]")) && schedule.getName().contains(getOfficeSourceChatTitle(schedule))) {
            return true;
        }
        return false;
    }

    // Note
    public static boolean judgeNoteDetailIsEmpty(Context context, Note note) {
        // Same rules as judgeScheduleDetailIsEmpty, applied to a Note and its source.
        if (context == null || note == null)
            return true;
        if (CooperateConstants.CHAT_MESSAGE_TYPE_TXT.equals(getOfficeSourceMessageType(note)) && !TextUtils.isEmpty(note.getName()) && note.getName().equals(getOfficeSourceOriginalContent(note))) {
            return true;
        }
        if (CooperateConstants.CHAT_MESSAGE_TYPE_IMG.equals(getOfficeSourceMessageType(note)) && !TextUtils.isEmpty(note.getName()) && note.getName().contains(LanguageUtil.getTextFromId("57248", "[图片]")) && note.getName().contains(getOfficeSourceChatTitle(note))) {
            return true;
        }
        return false;
    }

    //Schedule
    private static String getOfficeSourceMessageType(Schedule schedule) {
        // getOfficeSourceConversationDomain is called twice here, so the conversation JSON is
        // decoded twice on each call.
        if (schedule != null && getOfficeSourceConversationDomain(schedule) != null) {
            return getOfficeSourceConversationDomain(schedule).getMessageType();
        }
        return "";
    }

    //Note
    private static String getOfficeSourceMessageType(Note note) {
        if (note != null && getOfficeSourceConversationDomain(note) != null) {
            return getOfficeSourceConversationDomain(note).getMessageType();
        }
        return "";
    }

    //Schedule
    private static ConversationDomain getOfficeSourceConversationDomain(Schedule schedule) {
        // Decodes the source's conversation JSON string into a ConversationDomain. Missing data or
        // a decode exception gives null, and the exception is printed.
        ConversationDomain conversationDomain = null;
        try {
            if (schedule != null && schedule.getOfficeSourceDomain() != null && !TextUtils.isEmpty(schedule.getOfficeSourceDomain().getConversation())) {
                conversationDomain = GsonUtil.getObject(schedule.getOfficeSourceDomain().getConversation(), ConversationDomain.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationDomain;
    }

    //Note
    private static ConversationDomain getOfficeSourceConversationDomain(Note note) {
        ConversationDomain conversationDomain = null;
        try {
            if (note != null && note.getOfficeSourceDomain() != null && !TextUtils.isEmpty(note.getOfficeSourceDomain().getConversation())) {
                conversationDomain = GsonUtil.getObject(note.getOfficeSourceDomain().getConversation(), ConversationDomain.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationDomain;
    }

    //Schedule
    private static String getOfficeSourceChatTitle(Schedule schedule) {
        if (schedule != null) {
            ConversationDomain conversationDomain = getOfficeSourceConversationDomain(schedule);
            if (conversationDomain != null) {
                // The module string selects which title applies: single chat or group chat. Other
                // modules, or no decoded conversation, give "".
                if (CooperateModule.isSingleChat(getOfficeSourceModule(schedule))) {
                    return conversationDomain.getSingleChatTitle();
                } else if (CooperateModule.isGroupChat(getOfficeSourceModule(schedule))) {
                    return conversationDomain.getGroupChatTitle();
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    //Note
    private static String getOfficeSourceChatTitle(Note note) {
        if (note != null) {
            ConversationDomain conversationDomain = getOfficeSourceConversationDomain(note);
            if (conversationDomain != null) {
                if (CooperateModule.isSingleChat(getOfficeSourceModule(note))) {
                    return conversationDomain.getSingleChatTitle();
                } else if (CooperateModule.isGroupChat(getOfficeSourceModule(note))) {
                    return conversationDomain.getGroupChatTitle();
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    //Schedule
    private static String getOfficeSourceModule(Schedule schedule) {
        // Returns the raw module string of the source, or "" when there is no schedule or source.
        if (schedule != null && schedule.getOfficeSourceDomain() != null) {
            return schedule.getOfficeSourceDomain().getModule();
        }
        return "";
    }

    //Note
    private static String getOfficeSourceModule(Note note) {
        if (note != null && note.getOfficeSourceDomain() != null) {
            return note.getOfficeSourceDomain().getModule();
        }
        return "";
    }

    //Schedule
    public static String getOfficeSourceOriginalContent(Schedule schedule) {
        // Returns the message text the schedule was created from, or "" when there is no decoded
        // conversation. The JSON is decoded twice here.
        if (schedule != null && getOfficeSourceConversationDomain(schedule) != null) {
            return getOfficeSourceConversationDomain(schedule).getOriginalContent();
        }
        return "";
    }


    //Note
    public static String getOfficeSourceOriginalContent(Note note) {
        if (note != null && getOfficeSourceConversationDomain(note) != null) {
            return getOfficeSourceConversationDomain(note).getOriginalContent();
        }
        return "";
    }

    /**
     * Truncates to the whole minute by formatting with a literal ":00" for seconds and parsing the
     * result back. For example, 10:15:42.500 becomes 10:15:00.000. On any failure the input is
     * returned unchanged.
     */
    public static long getTimeWithoutSecond(long time) {
        long longTime = time;
        try {
            Date aim = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
            String str = sdf.format(aim);
            Date parse = sdf.parse(str);
            if (parse != null) {
                longTime = parse.getTime();
            }
        } catch (Exception e) {
        }
        return longTime;
    }

    public static String getTime() {
        // Gives the current local time with only '-' as separator, e.g. "yyyy-MM-dd-HH-mm-ss", so
        // the text contains no spaces or colons.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    /**
     * Sizes of zero or less give "0" with no unit.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The base-1024 logarithm picks the unit index: 1000 gives 0 (bytes) and 1536 gives 1
        // (KB).
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The "#" pattern prints a whole number using DecimalFormat's default half-even rounding,
        // so 1536 gives 1.5, which prints as "2 KB", and 1000 prints as "1000 B".
        return new DecimalFormat("#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Pads 0 to 9 to two digits and keeps 10 to 59. Values of 60 and above become "00", so it
     * suits minute or second fields.
     */
    public static String formatData(int data) {
        if (data < 10) {
            return "0" + data;
        } else if (data < 60) {
            return data + "";
        }
        return "00";
    }

    /**
     * Joins start and end with " - ". Months and days are zero-padded, e.g. "03/07 - 03/09", and
     * times are added only when allDay is false.
     */
    public static String handleCreateDisplayTime(long startTime, long endTime, boolean allDay) {
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        SimpleDateFormat sdf1 = null;
        SimpleDateFormat sdf2 = null;

        // 设定显示效果
        if (allDay) {
            sdf1 = new SimpleDateFormat("MM/dd", Locale.getDefault());
            sdf2 = new SimpleDateFormat("MM/dd",Locale.getDefault());
        } else {
            sdf1 = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            sdf2 = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        }
        return sdf1.format(startDate) + " - " + sdf2.format(endDate);
    }
}
