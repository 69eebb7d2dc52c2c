/*
 * Calendar and SimpleDateFormat helpers that read a year, format dates, and move a timestamp to a
 * chosen weekday or day of month. Each method builds its own Calendar or formatter per call, using
 * the default time zone and locale.
 */
package com.zalmevel.teams.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static int getFullYear(Date date){
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(date);
			return cal.get(Calendar.YEAR);
		}
		finally {
			cal.clear();
		}
		
	}
	/**
	 * Not used by getFullYear or getNextDate; each of them takes its own local Calendar
	 * so calls on different threads do not interfere.
	 */
	private static Calendar cal = Calendar.getInstance();
	public static int getCurrentYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public static String getDateString(Date date){
		if(null == date)
			return "";
		
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	
	public static String getDateString(Date date,String pattern){
		
		return new SimpleDateFormat(pattern).format(date);
	}
	
	/**
	 * 得到下一周中指定是星期中的天日期
	 * @param dateMill  日期的毫秒时间
	 * @param dayOfweek 星期中的某一天(必须为常量，Calendar.SUNDAY...)
	 * @param week   第几周，当天日期为第一周
	 */
	public static long getNextDate(long dateMill,int dayOfweek,int week){
		// Example: on a Wednesday (4), asking for Monday (2) with week 1 moves -2 + 7 = +5 days,
		// to the next Monday. On a Monday, asking for Wednesday moves +2 days, and week is not
		// used in that branch. Only the day changes, so the time of day is kept.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTimeInMillis(dateMill);
			int cweek = cal.get(Calendar.DAY_OF_WEEK);
			if(cweek>=dayOfweek){
				cal.add(Calendar.DAY_OF_MONTH, -(cweek-dayOfweek)+week*7);
			}else{
				cal.add(Calendar.DAY_OF_MONTH, dayOfweek-cweek);
			}
			
			return cal.getTimeInMillis(); 
		}
		finally{
			cal.clear();
		}
	
	}

	// 计算指定星期几的日期，保留dateMill中的时分秒
	public static long getNextDateForWeek(long dateMill,int dayOfweek,int week){
        Calendar c1 = Calendar.getInstance();
		try {
			c1.setTimeInMillis(dateMill);

            // c is cut to midnight and shifted by the same rule as in getNextDate. Only its year,
            // month and day are then copied into c1, which keeps the original time of day.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMill);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

			int cweek = c1.get(Calendar.DAY_OF_WEEK);
			if(cweek>=dayOfweek){
				c.add(Calendar.DAY_OF_MONTH, -(cweek-dayOfweek)+week*7);
			}else{
				c.add(Calendar.DAY_OF_MONTH, dayOfweek-cweek);
			}
            c1.set(Calendar.YEAR,c.get(Calendar.YEAR));
            c1.set(Calendar.MONTH,c.get(Calendar.MONTH));
            c1.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH));
			return c1.getTimeInMillis();
		}
		finally{
            c1.clear();
		}

	}

	// 将endMill的日设为startMill之后interval天的日，返回其毫秒时间
	public static long getIntervalDate(long startMill,long endMill,int interval){
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c.setTimeInMillis(startMill);
            c2.setTimeInMillis(endMill);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Only the resulting day of month is copied into c2, which keeps endMill's year, month
            // and time. Example: a start on the 30th of a 31-day month with interval 3 lands on
            // the 2nd, so endMill's date becomes the 2nd of its own month.
            c.add(Calendar.DAY_OF_MONTH, interval);
            c2.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH));
            return c2.getTimeInMillis();
        }
        finally {
            c.clear();
            c2.clear();
        }

    }
	

}
