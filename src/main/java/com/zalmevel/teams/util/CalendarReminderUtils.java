/*
 * Copies iCalendar events into Android's system calendar provider. subscribeCalendar creates an
 * app-owned calendar and finds its row id by name with checkCalendarAccount, a lookup that
 * unsubscribe and update also use. Each ical4android Event becomes a CalendarEvent in
 * parseCalendarEvent, then a provider row in getEventValues, and the rows are bulk-inserted, or
 * later updated by matching the customAppUri column. Calendar metadata lists can also be written
 * to a per-user file with Java serialization and read back. Queries and event writes first check
 * the READ_CALENDAR or WRITE_CALENDAR permission and stop with false, -1 or an early return when
 * it is not granted.
 */
package com.zalmevel.teams.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.teams.ics.ResourceInfo;
import com.zalmevel.teams.model.CalendarEvent;
import com.zalmevel.teams.model.Module;

import ical4android.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;

/**
 * Stateless apart from the two static name fields, which addCalendarAccount overwrites on each
 * call.
 */
public class CalendarReminderUtils
{

	private static final String TAG = "CalendarReminderUtils";
	/**
	 * Matched against the VALUE parameter of DTSTART to detect date-only, all-day events.
	 */
	private static final String DATE = "DATE";
	private static final String VALUE = "VALUE";
	/**
	 * Appended to the login user id to form the per-user cache file name.
	 */
	private static final String CALENDAR_INFO = "_calendar_info";
	/**
	 * 本APP在系统日历上的日历标识
	 */
	private static String mCalendarIdentify = "eteams";

	/**
	 * 本APP在系统日历上的显示名称
	 */
	private static String mDisplayName = "eteams calendar";

	/**
	 * 添加本APP在系统日历上的帐户
	 * 
	 * @param calendarIdentify
	 *            日历标识符
	 * @param displayName
	 *            显示名称
	 * @param color
	 *            背景色
	 * @return 新日历的id，失败返回-1
	 */
	private static long addCalendarAccount(Context context,
			String calendarIdentify, String displayName, int color)
	{
		// Calls replace the shared static fields, and the values inserted below are read back from
		// them.
		mCalendarIdentify = calendarIdentify;
		mDisplayName = displayName;
		TimeZone timeZone = TimeZone.getDefault();

		ContentValues value = new ContentValues();
		// checkCalendarAccount matches calendars on NAME, so the identifier stored here is what
		// later lookups must pass.
		value.put(CalendarContract.Calendars.NAME, mCalendarIdentify);

		// The account name and type here must match the query parameters appended to the URI
		// below, or the provider rejects the row.
		value.put(CalendarContract.Calendars.ACCOUNT_NAME, "eteams");
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE,
				"com.zalmevel.teams");
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				mDisplayName);
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(Calendars.CALENDAR_COLOR, color);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
				CalendarContract.Calendars.CAL_ACCESS_OWNER);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE,
				timeZone.getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "eteams");
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
		// The calendar provider only lets a sync adapter insert calendars, so the URI carries
		// CALLER_IS_SYNCADAPTER together with the same account name and type.
		calendarUri = calendarUri
				.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
						"true")
				.appendQueryParameter(
						CalendarContract.Calendars.ACCOUNT_NAME, "eteams")
				.appendQueryParameter(
						CalendarContract.Calendars.ACCOUNT_TYPE,
						"com.zalmevel.teams").build();

		Uri result = context.getContentResolver().insert(calendarUri, value);
		// insert returns null on failure; otherwise parseId reads the trailing id segment, so a
		// URI ending in /calendars/7 gives 7.
		long id = result == null ? -1 : ContentUris.parseId(result);
		return id;
	}

	/**
	 * 订阅日历
	 * 
	 * @param context
	 *            上下文
	 * @param events
	 *            事件列表
	 * @param calendarIdentify
	 *            日历标识符
	 * @param displayName
	 *            显示名称
	 * @param color
	 *            背景色
	 * @return 是否订阅成功
	 */
	public static boolean subscribeCalendar(Context context, Event[] events,
			String calendarIdentify, String displayName, int color)
	{
		if (context == null)
		{
			return false;
		}

		// 添加日历账户并查询其id
		addCalendarAccount(context, calendarIdentify, displayName, color);
		// The id from the insert is ignored and looked up again by NAME; if several calendars
		// share that name, the first row the provider returns wins.
		int calendarId = checkCalendarAccount(context, calendarIdentify);
		if (calendarId < 0)
		{
			return false;
		}

		// Events are checked only after the calendar is created, so a null or empty array still
		// leaves the new calendar in place and returns false.
		if (events == null || events.length <= 0)
		{
			return false;
		}

		// 把ics格式的日程事件同步为系统日历事件
		ArrayList<CalendarEvent> calendarEvents = parseCalendarEvents(events);
		// parseCalendarEvents returns null for empty input and skips null elements, so this also
		// catches arrays holding only nulls.
		if (calendarEvents == null || calendarEvents.size() <= 0)
		{
			return false;
		}

		// 插入记录
		if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		// Rows are buffered and flushed in batches of 1024, so 2500 events give two full batches
		// and a final batch of 452.
		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();
		for (CalendarEvent calendarEvent:calendarEvents)
		{
			cvList.add(getEventValues(String.valueOf(calendarId),
					calendarEvent));

			// 每满1024条批量插入一次
			if (cvList.size() == 1024)
			{
				ContentValues[] values = new ContentValues[cvList.size()];
				cvList.toArray(values);
				try
				{
					int rows = context.getContentResolver().bulkInsert(
							Events.CONTENT_URI, values);
					// bulkInsert returns the number of rows inserted; a shortfall is only logged
					// and the loop goes on.
					if (rows != values.length)
					{
						Log.e(TAG, "insert failed, success row:" + rows);
					}
					else
					{
						Log.i(TAG, "insert success");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// The buffer is cleared whatever the outcome, so a failed batch is not retried.
				cvList.clear();
			}
		}
		// Only this last partial batch decides the result: true if all of its rows went in.
		if (cvList.size() > 0)
		{
			ContentValues[] values2 = new ContentValues[cvList.size()];
			cvList.toArray(values2);
			try
			{
				int rows = context.getContentResolver().bulkInsert(
						Events.CONTENT_URI, values2);
				if (rows != values2.length)
				{
					Log.e(TAG, "insert failed, success row:" + rows);
				}
				else
				{
					Log.i(TAG, "insert success");
					cvList.clear();
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Reached when the last batch fell short or threw (buffer still full, false), or when the
		// event count was an exact multiple of 1024 (buffer empty, true).
		return cvList.isEmpty();
	}

	/**
	 * 取消订阅日历
	 * 
	 * @param context
	 *            上下文
	 * @param calendarIdentify
	 *            日历标识符
	 * @return 是否取消订阅成功
	 */
	public static boolean unSubscribeCalendar(Context context,
			String calendarIdentify)
	{
		if (context == null)
		{
			return false;
		}
		
		if (ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		// All calendars are fetched with no projection or selection, and the match is found by
		// walking the cursor.
		Cursor cursor = context.getContentResolver().query(
				CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
		if (null == cursor)
		{
			if (cursor != null)
				cursor.close();
			return false; // no calendar account; react meaningfully
		}
		try
		{
			if (cursor.getCount() > 0)
			{
				// A second query resolves the identifier to an id; -1 means no calendar with that
				// NAME, or no read permission.
				int calendarId = checkCalendarAccount(context, calendarIdentify);
				if (calendarId == -1)
				{
					return false;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					int iId = cursor
							.getInt(cursor
									.getColumnIndex(CalendarContract.Calendars._ID));
					
					if (calendarId == iId)
					{
						Uri deleteUri = ContentUris
								.withAppendedId(
										CalendarContract.Calendars.CONTENT_URI,
										iId);
						int rows = context.getContentResolver().delete(
								deleteUri, null, null);
						// Returns true on the first delete that removes a row; if it removes none,
						// the scan goes on and ends in false.
						if (rows > 0)
						{
							return true;
						}
					}
					cursor.moveToNext();
				}
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The finally block closes the cursor on every path, including the returns inside the
			// try.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 检查日历账户，并返回该日历账户对应的id
	 * 
	 * @param accountName
	 *            日历标识符
	 * @return 日历id，不存在返回-1
	 */
	public static int checkCalendarAccount(Context context, String accountName)
	{

		// Despite the parameter name, the value is compared with the NAME column, which
		// addCalendarAccount fills with the identifier, not with ACCOUNT_NAME.
		if (context == null || accountName == null)
		{
			return -1;
		}
		
		if (ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
		{
			return -1;
		}
		
		Cursor cursor = context.getContentResolver().query(
				CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
		int oldId = -1;
		if (null == cursor)
		{
			if (cursor != null)
				cursor.close();
			return oldId; // no calendar account; react meaningfully
		}

		try
		{
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					String name = cursor
							.getString(cursor
									.getColumnIndex(CalendarContract.Calendars.NAME));
					// Calling equals on accountName keeps rows whose NAME is null from throwing;
					// the first match ends the scan.
					if (accountName.equals(name))
					{
						oldId = cursor
								.getInt(cursor
										.getColumnIndex(CalendarContract.Calendars._ID));
						break;
					}
					cursor.moveToNext();
				}
				return oldId;
			}
			else
			{
				// no calendars
				return oldId;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// Reached only after a swallowed exception, before any id was assigned, so the result is
		// -1.
		return oldId;
	}

	/**
	 * 将ics格式的日历解析成系统日历
	 * 
	 * @param events
	 *            ics的事件数组
	 * @return 系统日历事件列表
	 */
	public static ArrayList<CalendarEvent> parseCalendarEvents(Event[] events)
	{
		// Returns null, not an empty list, for null or empty input; null elements are dropped, so
		// the list can be shorter than the array.
		ArrayList<CalendarEvent> calendarEvents = null;
		if (events != null && events.length > 0)
		{

			calendarEvents = new ArrayList<CalendarEvent>();
			for (Event event : events)
			{
				CalendarEvent calendarEvent = parseCalendarEvent(event);
				if (calendarEvent != null)
				{
					calendarEvents.add(calendarEvent);
				}
			}
		}
		return calendarEvents;
	}

	/**
	 * 将ics格式的日历解析成系统日历
	 * 
	 * @param event
	 *            ics的事件
	 * @return 系统日历事件
	 */
	private static CalendarEvent parseCalendarEvent(Event event)
	{
		CalendarEvent calendarEvent = null;
		if (event != null)
		{
			calendarEvent = new CalendarEvent();

			if (event.dtStart != null)
			{
				// A DTSTART carrying VALUE=DATE marks an all-day event; a missing parameter or any
				// other value means a timed event.
				if (event.dtStart.getParameters() != null
						&& event.dtStart.getParameters().size() > 0
						&& event.dtStart.getParameters().getParameter("VALUE") != null
						&& DATE.equals(event.dtStart.getParameters()
								.getParameter("VALUE").getValue()))
				{
					// 全天事件
					calendarEvent.setAllDay(true);
				}
				else
				{
					// 非全天事件
					calendarEvent.setAllDay(false);
				}

				if (event.dtStart.getDate() != null)
				{
					calendarEvent.setStartTime(event.dtStart.getDate()
							.getTime());
				}
			}

			// 日程结束时间
			if (event.dtEnd != null && event.dtEnd.getDate() != null)
			{
				calendarEvent.setEndTime(event.dtEnd.getDate().getTime());
			}

			// 地点
			if (!TextUtils.isEmpty(event.location))
			{
				calendarEvent.setLocation(event.location);
			}
			else
			{
				calendarEvent.setLocation(null);
			}

			calendarEvent.setOpaque(event.opaque);
			calendarEvent.setSequence(event.sequence);

			// The UID suffix picks the module, and the text before it becomes the event id: a UID
			// of 123 followed by the task suffix gives module task and id 123. The specific
			// suffixes are tested before the bare domain suffix because each of them contains it.
			if (event.uid != null)
			{
				if (event.uid.contains("_contactRemind@eteams.weaver"))
				{
					calendarEvent.setModule(Module.contactRemind);
					int index = event.uid.indexOf("_contactRemind@eteams.weaver");
					if (index != -1)
					{
						calendarEvent.setEventId(event.uid.substring(0, index));
					}
				}
				else if (event.uid.contains("_task@eteams.weaver"))
				{
					calendarEvent.setModule(Module.task);
					int index = event.uid.indexOf("_task@eteams.weaver");
					if (index != -1)
					{
						calendarEvent.setEventId(event.uid.substring(0, index));
					}
				}
				else if (event.uid.contains("_agenda@eteams.weaver"))
				{
					calendarEvent.setModule(Module.agenda);
					int index = event.uid.indexOf("_agenda@eteams.weaver");
					if (index != -1)
					{
						calendarEvent.setEventId(event.uid.substring(0, index));
					}
				}
				else if (event.uid.contains("@eteams.weaver"))
				{
					// Only this branch sets repeat, and getEventValues writes DURATION and RRULE
					// only for repeating events, so the three suffixed kinds are stored as single
					// events even when they carry an RRULE.
					calendarEvent.setModule(Module.agenda);
					calendarEvent.setRepeat(true);
					int index = event.uid.indexOf("@eteams.weaver");
					if (index != -1)
					{
						calendarEvent.setEventId(event.uid.substring(0, index));
					}
				}
			}

			if (!TextUtils.isEmpty(event.description))
			{
				calendarEvent.setDescription(event.description);
			}
			else
			{
				calendarEvent.setDescription(null);
			}
			if (!TextUtils.isEmpty(event.summary))
			{
				calendarEvent.setSummary(event.summary);
			}
			else
			{
				calendarEvent.setSummary(null);
			}

			if (event.rRule != null)
			{
				if (event.rRule.getRecur() != null)
				{
					Recur recur = event.rRule.getRecur();
					
					// Any frequency other than these four, such as HOURLY, is mapped to DAILY.
					if (Recur.DAILY.equals(recur.getFrequency()))
					{
						calendarEvent.setRepeatType(Recur.DAILY);
					}
					else if (Recur.WEEKLY.equals(recur.getFrequency()))
					{
						calendarEvent.setRepeatType(Recur.WEEKLY);
					}
					else if (Recur.MONTHLY.equals(recur.getFrequency()))
					{
						calendarEvent.setRepeatType(Recur.MONTHLY);
					}
					else if (Recur.YEARLY.equals(recur.getFrequency()))
					{
						calendarEvent.setRepeatType(Recur.YEARLY);
					}
					else
					{
						calendarEvent.setRepeatType(Recur.DAILY);
					}
					calendarEvent.setFrequency(recur.getInterval());
					// 设置重复事件的周期
					if (recur.getDayList() != null && recur.getDayList().size() > 0)
					{
						// Each WeekDay is kept in its RRULE text form, such as MO, for the BYDAY
						// list built later.
						ArrayList<String> weekCycles = new ArrayList<String>();
						for (WeekDay weekDay : recur.getDayList())
						{
							if (weekDay != null)
							{
								weekCycles.add(weekDay.toString());
							}
						}
						calendarEvent.setWeekCycles(weekCycles);
					}
					
					// A count of -1 with no UNTIL is treated as endless; if both COUNT and UNTIL
					// are set, "until" is assigned last and wins, though the count is still
					// stored.
					if(recur.getCount() == -1 && recur.getUntil() == null)
					{
						calendarEvent.setEndRepeatType("endless");
					}
					else
					{
						if(recur.getCount() != -1)
						{
							calendarEvent.setEndRepeatType("count");
							calendarEvent.setEndRepeatCount(recur.getCount());
						}
						if(recur.getUntil() != null)
						{
							calendarEvent.setEndRepeatType("until");
							calendarEvent.setEndRepeatTime(recur.getUntil()
									.getTime());
						}
					}
				}
				// The raw rule text is kept alongside the parsed fields.
				calendarEvent.setRepeatRule(event.rRule.toString());
			}
		}
		return calendarEvent;
	}

	/**
	 * Builds one provider row for an event in calendar calID, or returns null when either argument
	 * is null.
	 */
	private static ContentValues getEventValues(String calID, CalendarEvent event)
	{
		if (calID == null || event == null)
		{
			return null;
		}
		ContentValues eventVal = new ContentValues();
		// The title is put even when the summary is null.
		eventVal.put("title", event.getSummary());

		/**
		 * 描述
		 */
		if (!TextUtils.isEmpty(event.getDescription()))
		{
			eventVal.put("description", event.getDescription());
		}

		// 插入账户的id
		eventVal.put("calendar_id", calID);
		// The organizer value tags the module; an event with no module gets no organizer column.
		if (Module.agenda == event.getModule()) // 日程
		{
			eventVal.put("organizer", "agenda@eteams.weaver");
		}
		else if (Module.contactRemind == event.getModule()) // 关联提醒
		{
			eventVal.put("organizer", "contactRemind@eteams.weaver");
		}
		else if (Module.task == event.getModule()) // 任务
		{
			eventVal.put("organizer", "task@eteams.weaver");
		}

		/**
		 * 地点
		 */
		if (!TextUtils.isEmpty(event.getLocation()))
		{
			eventVal.put("eventLocation", event.getLocation());
		}
		// Rows always use the device's default zone, not the zone of the source event.
		TimeZone timeZone = TimeZone.getDefault();
		eventVal.put("eventTimezone", timeZone.getID());
		long startTime = event.getStartTime();
		long endTime = event.getEndTime();
		// Recurring rows use DTSTART plus DURATION with DTEND null, which is the form the calendar
		// provider expects for recurring events.
		if (event.isRepeat())
		{
			if (event.isAllDay())
			{
				// 设置全天事件标志
				eventVal.put("allDay", 1);
				// The time is cut to local midnight and the raw offset added, giving UTC midnight
				// of the same date: at UTC+8, local midnight is 16:00 UTC the day before, and
				// adding 8 hours gives 00:00 UTC. The raw offset leaves out daylight saving.
				Calendar start = Calendar.getInstance();
				start.setTimeInMillis(startTime);
				start.set(Calendar.HOUR_OF_DAY, 0);
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				long startMills = start.getTimeInMillis()
						+ timeZone.getRawOffset();
				eventVal.put("dtstart", startMills);
				Calendar end = Calendar.getInstance();
				end.setTimeInMillis(event.getEndTime());
				end.set(Calendar.HOUR_OF_DAY, 0);
				end.set(Calendar.MINUTE, 0);
				end.set(Calendar.SECOND, 0);
				end.set(Calendar.MILLISECOND, 0);
				long endMills = end.getTimeInMillis() + timeZone.getRawOffset();
				// The day count is rounded up: an end two days after the start gives P2D, and an
				// end on the same day gives P0D.
				eventVal.put("duration",
						"P" + (endMills - startMills + 24 * 3600 * 1000 - 1)
								/ (24 * 3600 * 1000) + "D");
				eventVal.put(Events.DTEND, (Long) null);
			}
			else
			{
				eventVal.put("dtstart", startTime);
				// Milliseconds are truncated to whole seconds, so a 90-minute event gives 5400000
				// / 1000 = P5400S.
				eventVal.put("duration", "P" + (endTime - startTime) / 1000
						+ "S");
				eventVal.put(Events.DTEND, (Long) null);
			}
		}
		else
		{
			if (event.isAllDay())
			{
				// 设置全天事件标志
				eventVal.put("allDay", 1);
				Calendar start = Calendar.getInstance();
				start.setTimeInMillis(startTime);
				start.set(Calendar.HOUR_OF_DAY, 0);
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				long startMills = start.getTimeInMillis()
						+ timeZone.getRawOffset();
				eventVal.put("dtstart", startMills);

				Calendar end = Calendar.getInstance();
				end.setTimeInMillis(event.getEndTime());
				end.set(Calendar.HOUR_OF_DAY, 0);
				end.set(Calendar.MINUTE, 0);
				end.set(Calendar.SECOND, 0);
				end.set(Calendar.MILLISECOND, 0);
				long endMills = end.getTimeInMillis() + timeZone.getRawOffset();
				// Non-repeating all-day events keep an explicit DTEND, normalized in the same way
				// as the start.
				eventVal.put("dtend", endMills);
			}
			else
			{
				eventVal.put(Events.DTSTART, startTime);
				eventVal.put(Events.DTEND, endTime);
			}
		}

		// updateCalendarEvent finds rows by this column, so it must hold the event id parsed from
		// the UID.
		eventVal.put("customAppUri", event.getEventId());

		if (event.isRepeat())
		{
			// Assembles rules such as FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;COUNT=5, then strips the
			// trailing semicolon.
			StringBuilder bud = new StringBuilder();
			if (event.getRepeatType() != null)
			{
				switch (event.getRepeatType())
				{
					case Recur.MONTHLY:
						bud.append("FREQ=" + Recur.MONTHLY + ";");
						break;
					case Recur.WEEKLY:
						// 设置按周重复的时间周期
						bud.append("FREQ=" + Recur.WEEKLY + ";");
						if(event.getWeekCycles() != null && event.getWeekCycles().size() > 0)
						{
							bud.append("BYDAY=");
							bud.append(TextUtils.join(",", event.getWeekCycles()));
							bud.append(";");
						}
						break;
					case Recur.DAILY:
						bud.append("FREQ=" + Recur.DAILY + ";");
						break;
					case Recur.YEARLY:
						bud.append("FREQ=" + Recur.YEARLY + ";");
						break;
					default:
						bud.append("FREQ=" + Recur.DAILY + ";");
						break;
				}
				bud.append("INTERVAL=" + String.valueOf(event.getFrequency()) + ";");
			}
			if (event.getEndRepeatType() != null)
			{
				switch (event.getEndRepeatType())
				{
					case "count":
						// The written COUNT is one higher than the stored count, so a stored 3
						// becomes COUNT=4.
						bud.append("COUNT=" + (event.getEndRepeatCount() + 1) + ";");
						break;
					case "until":
						try
						{
							// setTimeZone does not move the instant, so the millis are the stored
							// until time, formatted as a UTC timestamp with a Z suffix.
							Calendar endRepeat = Calendar.getInstance();
							endRepeat.setTimeInMillis(event.getEndRepeatTime());
							endRepeat.setTimeZone(TimeZone.getDefault());
							long endTimeMillis = endRepeat.getTimeInMillis();
							Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
							String pattern = "yyyyMMdd'T'HHmmss'Z'";
							SimpleDateFormat formater = new SimpleDateFormat(pattern);
							formater.setCalendar(calendar);
							String untilTimeStr = formater.format(new Date(endTimeMillis));
							bud.append("UNTIL=" + untilTimeStr + ";");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					// Endless rules add no end clause, so the rule repeats without limit.
					case "endless":
						break;
				}
			}
			
			// With no repeat type and no end type the string is empty, and an empty RRULE is
			// written.
			String exdate = bud.toString();
			// 去掉末尾的“;”
			if(exdate.length() > 0 && ";".equals(String.valueOf(exdate.charAt(exdate.length() - 1))))
			{
				exdate = exdate.substring(0, exdate.length() - 1); 
			}
			eventVal.put(Events.RRULE, exdate);
		}
		return eventVal;
	}
	
	/**
	 * 更新系统日历事件
	 */
	public static void updateCalendarEvent(Context context, ArrayList<ResourceInfo> resourceInfos)
	{
		// Each ResourceInfo is resolved to a calendar by identifier; its display name and colour
		// are updated, then each event row whose customAppUri equals the event id is rewritten.
		// Nothing is inserted, so events not already stored are not added.
		if(context == null || resourceInfos == null)
		{
			return; 
		}
		
		for(ResourceInfo info:resourceInfos)
		{
			if(info == null)
			{
				continue;
			}
			int calId = checkCalendarAccount(context, info.getCalendarIdentify());
			if(calId == -1)
			{
				continue;
			}
			// 更新日历
			ContentValues cv = new ContentValues();
			cv.put(Calendars.CALENDAR_DISPLAY_NAME, info.getCalendarName());
			cv.put(Calendars.CALENDAR_COLOR, info.getColor());
			
			Uri calendarUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId);
			
			// A missing permission returns from the whole method, leaving the remaining entries
			// unprocessed.
			if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}
			context.getContentResolver().update(calendarUri, cv, null, null);
			if(info.getEvents() != null)
			{
				ArrayList<CalendarEvent> calendarEvents = parseCalendarEvents(info.getEvents());
				
				if(calendarEvents != null)
				{
					// 更新事件
					for(CalendarEvent calendarEvent:calendarEvents)
					{
						if(calendarEvent == null)
						{
							continue;
						}
						ContentValues values = getEventValues(String.valueOf(calId), calendarEvent);
						if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
						{
							return;
						}
						// The selection matches on customAppUri alone, and the values carry
						// calendar_id, so a matching row in any calendar is rewritten into calId.
						context.getContentResolver().update(Events.CONTENT_URI, values, "customAppUri=?",
								new String[] { calendarEvent.getEventId() });
					}
				}
			}
		}
	}
	
	/**
	 * 把日历信息写入本地文件中
	 */
	public static void writeCalendarToLocal(Context context, ArrayList<ResourceInfo> resourceInfos)
	{
		// A null list writes nothing and leaves any earlier file in place.
		if (resourceInfos != null)
		{
			// One file per login user; each write replaces the whole file.
			String filePath = FileUtils.getIcs() + File.separator
					+ SharedPreferencesUtil.getLoginUserId(context) + CALENDAR_INFO;
			ObjectOutputStream oos = null;
			try
			{
				oos = new ObjectOutputStream(new FileOutputStream(filePath));
				// Java serialization needs ResourceInfo and everything it holds to be
				// Serializable; otherwise an IOException is thrown and only its stack trace is
				// printed.
				oos.writeObject(resourceInfos);
	            oos.flush();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (oos != null)
				{
					try
					{
						oos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 从本地文件读取日历的信息
	 * @return 日历信息
	 */
	public static ArrayList<ResourceInfo> readCalendarFromLocal(Context context)
	{
		// Returns null when the file is missing or unreadable or does not hold an ArrayList.
		ArrayList<ResourceInfo> resourceInfos = null;
		String filePath = FileUtils.getIcs() + File.separator
				+ SharedPreferencesUtil.getLoginUserId(context) + CALENDAR_INFO;
			
		File file = new File(filePath);
		if (file.exists())
		{
			ObjectInputStream looInputStream = null;
			try
			{
				looInputStream = new ObjectInputStream(
						new FileInputStream(file));
				Object object = looInputStream.readObject();
				if (object != null && object instanceof ArrayList)
				{
					// Only the outer type is checked before this cast; the element type is not
					// verified here.
					resourceInfos = (ArrayList<ResourceInfo>) object;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (looInputStream != null)
				{
					try
					{
						looInputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return resourceInfos;
	}
}
