package com.zalmevel.app.businesskit.command.sync.schedule.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Syncs schedules between the OA calendar and the phone's calendar (CalendarContract): an OA
 * schedule becomes an event of the phone's first calendar; the phone's coming events are read
 * back as schedules.
 */
public class SyncScheduleManager {

    private static final String TAG = "SyncScheduleManager";
    private static final SyncScheduleManager INSTANCE = new SyncScheduleManager();

    private SyncScheduleManager() {
    }

    public static SyncScheduleManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    private long firstCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** Writes the OA schedule into the phone's calendar; the event's id, or -1. */
    public long syncScheduleFromOA2System(Schedule schedule) {
        Context context = context();
        if (context == null || schedule == null) {
            return -1;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = firstCalendarId(resolver);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, schedule.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, schedule.getContent());
            values.put(CalendarContract.Events.DTSTART, schedule.getRealStart());
            values.put(CalendarContract.Events.DTEND, schedule.getRealEnd());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            // no calendar permission
            AppLog.e(TAG, "syncScheduleFromOA2System: " + e);
            return -1;
        }
    }

    /** Reads the phone's events from now on as schedules. */
    public List<Schedule> syncScheduleFromSystem2OA() {
        List<Schedule> schedules = new ArrayList<>();
        Context context = context();
        if (context == null) {
            return schedules;
        }
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                CalendarContract.Events.DTSTART + " >= ?", new String[]{String.valueOf(System.currentTimeMillis())}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Schedule schedule = new Schedule();
                schedule.setId(String.valueOf(cursor.getLong(0)));
                schedule.setTitle(cursor.getString(1));
                schedule.setContent(cursor.getString(2));
                schedule.setRealStart(cursor.getLong(3));
                schedule.setRealEnd(cursor.getLong(4));
                schedules.add(schedule);
            }
        } catch (Exception e) {
            AppLog.e(TAG, "syncScheduleFromSystem2OA: " + e);
        }
        AppLog.i(TAG, "system schedules: " + schedules.size());
        return schedules;
    }
}
