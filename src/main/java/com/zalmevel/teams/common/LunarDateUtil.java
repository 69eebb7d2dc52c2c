package com.zalmevel.teams.common;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The text a calendar cell shows under a day: the festival of the day if there is one (solar,
 * lunar, or a weekday festival such as Mother's Day), else the lunar day, or the lunar month on
 * its first day.
 */
public class LunarDateUtil {

	private static final String[] LUNAR_MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_PREFIX = { "初", "十", "廿", "三" };
	private static final String[] DAY_NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * @param month           1-12
	 * @param dayOfWeek       Calendar.DAY_OF_WEEK of the day
	 * @param dayOfWeekInMonth Calendar.DAY_OF_WEEK_IN_MONTH of the day
	 */
	public static String getLunarDateAndFestival(int year, int month, int day, int dayOfWeek,
			int dayOfWeekInMonth, Context context) {
		String solar = solarFestival(month, day);
		if (solar != null) {
			return solar;
		}
		String week = weekFestival(month, dayOfWeek, dayOfWeekInMonth);
		if (week != null) {
			return week;
		}
		GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day);
		ChineseCalendar chinese = new ChineseCalendar(gregorian.getTime());
		int lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		if (!leap) {
			String lunar = lunarFestival(lunarMonth, lunarDay);
			if (lunar != null) {
				return lunar;
			}
			GregorianCalendar next = new GregorianCalendar(year, month - 1, day);
			next.add(Calendar.DAY_OF_MONTH, 1);
			ChineseCalendar nextChinese = new ChineseCalendar(next.getTime());
			if (lunarMonth == 12 && nextChinese.get(ChineseCalendar.MONTH) == 0
					&& nextChinese.get(ChineseCalendar.DAY_OF_MONTH) == 1) {
				return "除夕";
			}
		}
		if (lunarDay == 1) {
			return (leap ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1];
		}
		return lunarDayText(lunarDay);
	}

	private static String lunarDayText(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_PREFIX[day / 10] + DAY_NUMBER[(day - 1) % 10];
	}

	private static String solarFestival(int month, int day) {
		switch (month * 100 + day) {
		case 101:
			return "元旦";
		case 214:
			return "情人节";
		case 308:
			return "妇女节";
		case 312:
			return "植树节";
		case 401:
			return "愚人节";
		case 501:
			return "劳动节";
		case 504:
			return "青年节";
		case 601:
			return "儿童节";
		case 701:
			return "建党节";
		case 801:
			return "建军节";
		case 910:
			return "教师节";
		case 1001:
			return "国庆节";
		case 1224:
			return "平安夜";
		case 1225:
			return "圣诞节";
		default:
			return null;
		}
	}

	private static String lunarFestival(int month, int day) {
		switch (month * 100 + day) {
		case 101:
			return "春节";
		case 115:
			return "元宵节";
		case 505:
			return "端午节";
		case 707:
			return "七夕";
		case 815:
			return "中秋节";
		case 909:
			return "重阳节";
		case 1208:
			return "腊八节";
		default:
			return null;
		}
	}

	/** Mother's Day (second Sunday of May) and Father's Day (third Sunday of June). */
	private static String weekFestival(int month, int dayOfWeek, int dayOfWeekInMonth) {
		if (dayOfWeek == Calendar.SUNDAY) {
			if (month == 5 && dayOfWeekInMonth == 2) {
				return "母亲节";
			} else if (month == 6 && dayOfWeekInMonth == 3) {
				return "父亲节";
			}
		}
		return null;
	}
}
