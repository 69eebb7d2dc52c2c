/*
 * Schedules and cancels wake-up broadcast alarms through AlarmManager from a single lazily created
 * instance. TmsData notices target BlogAlarmReceiver and use the item's alarm id as request code.
 * They come in a plain and a calendar kind, told apart by action, and each kind has a matching
 * stop method. The daily blog reminder reads its switch, time and work-day map from preferences
 * and is scheduled through setAlarm, which cancels the previous blog alarm first.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.task.BlogAlarmReceiver;
import com.zalmevel.teams.util.AttendanceSharedPreferences;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class BlogAlarmManager {

	private AlarmManager alarmManager;

	private Context mContext;

	@SuppressLint("StaticFieldLeak")
	private static BlogAlarmManager sInstance;

	/**
	 * The second null check inside the lock stops two racing threads from both constructing an
	 * instance.
	 */
	public static BlogAlarmManager getInstance() {

		if (sInstance == null) {
			synchronized (BlogAlarmManager.class) {
				if (sInstance == null) {
					sInstance = new BlogAlarmManager(ETeamsApplication.getInstance());
				}
			}
		}

		return sInstance;
	}

	private BlogAlarmManager(Context context) {
		this.mContext = context;
		alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	public void startTmsNoticeAlarm(TmsData tmsData) {

		Calendar c = Calendar.getInstance();
		// A notice time already in the past returns without scheduling, so nothing fires for it.
		if(tmsData.getNoticeTime()<c.getTimeInMillis()){
			return;
		}

		Intent intent = new Intent(mContext,
				BlogAlarmReceiver.class);
		intent.setAction("com.homer.service.tmsarmreceiver");
		intent.putExtra("TRAGETID",tmsData.getTargetId());
		// Using the alarm id as request code gives each item its own PendingIntent;
		// FLAG_CANCEL_CURRENT replaces an earlier one with the same id and action.
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				tmsData.getAlarmId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Plain set is inexact from API 19 on, so the notice may arrive after noticeTime.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				tmsData.getNoticeTime(), sender);
	}

	public void startTmsNoticeCalendarAlarm(TmsData tmsData) {

		Calendar c = Calendar.getInstance();
		if(tmsData.getNoticeTime()<c.getTimeInMillis()){
			return;
		}

		Intent intent = new Intent(mContext,
				BlogAlarmReceiver.class);
		// PendingIntent matching compares actions, so this alarm and the plain one can share an
		// alarm id without replacing each other.
		intent.setAction("com.home.service.tmsarmreceiver.calendar");
		intent.putExtra("TRAGETID",tmsData.getTargetId());
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				tmsData.getAlarmId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				tmsData.getNoticeTime(), sender);
	}

	/**
	 * 启动日报提醒
	 */
	public void startBlogAlarm() {
		Context context = mContext;
		boolean isBlogNoticeOn = SharedPreferencesUtil
				.isBlogNoticeEnable(context);
		if (!isBlogNoticeOn) {
			return;
		}

		String blogTime = SharedPreferencesUtil.getBlogNoticeTime(context);
		// For example 18:30 gives hour 18 and minute 30; a value without a colon or with
		// non-digits throws here.
		String[] times = blogTime.split(":");
		int hour = Integer.parseInt(times[0]);
		int min = Integer.parseInt(times[1]);

		long startmillis = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);

		Map<String, Boolean> workdayList = AttendanceSharedPreferences
				.getWorkDayList();

		// keys are dates formatted as yyyyMMdd; schedule on the first upcoming work day
		Iterator<Map.Entry<String, Boolean>> iter = workdayList.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			Boolean isleave = entry.getValue();
			// Only entries whose value is Boolean.TRUE are candidates; false and null values are
			// skipped.
			if (!Boolean.TRUE.equals(isleave)) {
				continue;
			}

			String dpDateFormat = entry.getKey();
			c.set(Calendar.YEAR, Integer.valueOf(dpDateFormat.substring(0, 4)));
			// Calendar months start at 0, so the two month digits are reduced by one, and the day
			// is everything after the sixth character.
			c.set(Calendar.MONTH, Integer.valueOf(dpDateFormat
					.substring(4, 6)) - 1);
			c.set(Calendar.DAY_OF_MONTH,
					Integer.valueOf(dpDateFormat.substring(6)));

			long curtime = c.getTimeInMillis();
			// The first candidate later than now, in the map's iteration order, is scheduled at
			// the hour and minute set above and the loop stops; if none qualifies, no alarm is
			// set.
			if (curtime > startmillis) {
				setAlarm("com.homer.service.blogalarmreceiver", curtime);
				break;
			}
		}
	}

	public void cancelBlogAlarm() {
		cancelAlarm("com.homer.service.blogalarmreceiver");
	}

	private PendingIntent cancelAlarm(String action) {
		Context context = mContext;

		Intent intent = new Intent(action);
		// Request code 0 with only the action means there is one blog alarm at a time; the
		// returned PendingIntent is reused by setAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);

		return sender;
	}

	private void setAlarm(String action, long time) {
		// Cancelling first means a new schedule replaces the old blog alarm instead of adding a
		// second one.
		PendingIntent sender = cancelAlarm(action);

		// API 23 and up use the idle-allowing exact call so the alarm can fire in Doze; API 19 to
		// 22 need setExact because set is inexact there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,time,sender);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
	}

	public void stopTmsNoticeAlarm(TmsData tmsData){
		if(tmsData==null)return;

		// must match the intent used when starting, including the component
		Intent intent = new Intent(mContext, BlogAlarmReceiver.class);
		intent.setAction("com.homer.service.tmsarmreceiver");
		// Extras are not compared when PendingIntents are matched, so the target id need not be
		// set to find the alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				tmsData.getAlarmId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);
	}


	public void stopTmsNoticeAlarmCalendar(TmsData tmsData){
		if(tmsData==null)return;

		// Uses the calendar action, so it cancels only the alarm from startTmsNoticeCalendarAlarm.
		Intent intent = new Intent(mContext, BlogAlarmReceiver.class);
		intent.setAction("com.home.service.tmsarmreceiver.calendar");
		PendingIntent sender = PendingIntent.getBroadcast(mContext,
				tmsData.getAlarmId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(sender);
	}

}
