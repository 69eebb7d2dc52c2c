/*
 * Stores per-user attendance settings in one private SharedPreferences file: sorted time
 * intervals, work-day flags, attendance address configs and an attendance range. Each key is
 * suffixed with the current login user id, so users keep separate entries. init must run first
 * because every method reads the stored Application. Values are saved as Gson JSON, except the
 * range int, and written with apply(). Work-day flags are also cached in a static map that
 * saveWorkDayList replaces and getWorkDayList reloads when it is empty or the login user differs
 * from the one captured at init.
 */
package com.zalmevel.teams.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.DayTimeInterval;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceSharedPreferences {
    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;
    private static final String NAME = "AttendanceSharedPreferences";
    private static final String KEY_ATTEND_TIME_LIST = "";
    private static final String KEY_ATTEND_POSITION = "KEY_ATTEND_POSITION";
    private static final String KEY_WORK_DAY = "KEY_WORK_DAY";
    /**
     * In-memory copy of the work-day map, ordered by key; isTodayWorkDay reads only this copy,
     * never storage.
     */
    private static Map<String, Boolean> sWorkDayList;
    /**
     * Login user id captured once in init and never reassigned afterwards.
     */
    private static String lastUserId;

    private static final String KEY_ATTEND_RANGE = "KEY_ATTEND_RANGE";
    private static final String STRING_EMPTY = "";

    public static void init(@NonNull Application context) {
        sApplication = context;
        lastUserId = SharedPreferencesUtil.getLoginUserId(sApplication);
    }

    private static SharedPreferences getSharedPreferences() {
        return sApplication.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveAttendTimeList(List<DayTimeInterval> mOriginalDayTimeIntervalList) {
        // Sorts the caller's list in place by DayTimeInterval's natural ordering, so both the
        // passed list and the stored JSON end up sorted.
        Collections.sort(mOriginalDayTimeIntervalList);
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(KEY_ATTEND_TIME_LIST + SharedPreferencesUtil.getLoginUserId(sApplication), new Gson().toJson(mOriginalDayTimeIntervalList)).apply();
    }

    public static List<DayTimeInterval> getAttendTimeList() {
        SharedPreferences preferences = getSharedPreferences();
        String result = preferences.getString(KEY_ATTEND_TIME_LIST + SharedPreferencesUtil.getLoginUserId(sApplication),
                STRING_EMPTY);
        ArrayList<DayTimeInterval> list = GsonUtil.getObjects(result, DayTimeInterval.class);
        // A null parse result is replaced with an empty list, so callers never receive null here.
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveWorkDayList(Map<String, Boolean> dayIntervalList) {
        // Null or empty input leaves both storage and the cached map untouched.
        if (dayIntervalList == null || dayIntervalList.isEmpty()) {
            return;
        }
        List<Map.Entry<String, Boolean>> entries = new ArrayList<Map.Entry<String, Boolean>>(dayIntervalList.entrySet());

        //根据entry的key值正序排序
        Collections.sort(entries, new Comparator<Map.Entry<String, Boolean>>() {
            @Override
            public int compare(Map.Entry<String, Boolean> o1, Map.Entry<String, Boolean> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }


        });

        //转成map
        sWorkDayList = new LinkedHashMap<String, Boolean>();
        for (Map.Entry<String, Boolean> entry : entries) {
            sWorkDayList.put(entry.getKey(), entry.getValue());
        }
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(KEY_WORK_DAY + SharedPreferencesUtil.getLoginUserId(sApplication), new Gson().toJson(sWorkDayList)).apply();
    }

    public static Map<String, Boolean> getWorkDayList() {
        // Because lastUserId is set only in init, once the login user differs from it this branch
        // rereads storage on every call.
        if (sWorkDayList == null || !(lastUserId.equals(SharedPreferencesUtil.getLoginUserId(sApplication)))) {
            SharedPreferences preferences = getSharedPreferences();
            Type type = new TypeToken<LinkedHashMap<String, Boolean>>() {
            }.getType();
            sWorkDayList = new Gson().fromJson(preferences.getString(KEY_WORK_DAY + SharedPreferencesUtil.getLoginUserId(sApplication), STRING_EMPTY), type);
        }
        // A missing entry that parses to null falls back to an empty map, which is then cached as
        // well.
        if (sWorkDayList == null) {
            sWorkDayList = new LinkedHashMap<>();
        }
        return sWorkDayList;
    }

    public static void saveAttendAddressList(List<AttendRemind.AttendConfig> attendAddress) {
        // Null or empty input is ignored, so a previously saved list stays in place.
        if (attendAddress == null || attendAddress.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putString(KEY_ATTEND_POSITION + SharedPreferencesUtil.getLoginUserId(sApplication), new Gson().toJson(attendAddress)).apply();
    }

    public static List<AttendRemind.AttendConfig> getAttendAddressList() {
        SharedPreferences preferences = getSharedPreferences();
        String attendPositionString = preferences.getString(KEY_ATTEND_POSITION + SharedPreferencesUtil.getLoginUserId(sApplication), STRING_EMPTY);
        if (!TextUtils.isEmpty(attendPositionString)) {
            Type type = new TypeToken<ArrayList<AttendRemind.AttendConfig>>() {
            }.getType();
            List<AttendRemind.AttendConfig> attendConfigList = new Gson().fromJson(attendPositionString, type);
            return attendConfigList;
        }
        // Unlike getAttendTimeList, this returns null rather than an empty list when nothing is
        // stored.
        return null;
    }

    public static boolean isTodayWorkDay() {
        String time = getDateString(Calendar.getInstance());
        // Looks up today's key, built by getDateString, in the cached map only. Before any save or
        // getWorkDayList call the cache is null, so the answer is false, as it is for missing or
        // false entries.
        return sWorkDayList != null && Boolean.TRUE.equals(sWorkDayList.get(time));
    }

    public static void saveAttendRange(int attendRange) {
        SharedPreferences preferences = getSharedPreferences();
        preferences.edit().putInt(KEY_ATTEND_RANGE + SharedPreferencesUtil.getLoginUserId(sApplication), attendRange).apply();
    }

    public static int getAttendRange() {
        SharedPreferences preferences = getSharedPreferences();
        // -1 is returned when no range has been saved for this user.
        return preferences.getInt(KEY_ATTEND_RANGE + SharedPreferencesUtil.getLoginUserId(sApplication), -1);
    }

    /**
     * Concatenates year, month and day; Calendar.MONTH is zero-based, so March (2) is passed to
     * Utility.pad as 3. Work-day map keys are looked up in this format.
     */
    public static String getDateString(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + Utility.pad(calendar.get(Calendar.MONTH) + 1)
                + Utility.pad(calendar.get(Calendar.DATE));
    }
}
