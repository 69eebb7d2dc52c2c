/*
 * Stores this schedule library's settings in one private SharedPreferences file through a single
 * process-wide instance. init must be given a Context first; until then every write is silently
 * dropped and every read returns its default. Most settings are kept per user: the base key string
 * is joined with the uid from getLoginUid, which falls back to VALUE_VISITOR_UID when no uid is
 * stored. Changing the stored uid therefore changes which set of values is visible. The typed
 * saveData overloads and get methods wrap the file, and the named save/get pairs are built on top
 * of them.
 */
package com.zalmevel.app.schedulelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CooperateSPUtil {
    /**
     * The string values, not the constant names, are the stored key prefixes. Changing a value
     * orphans any data already saved under the old prefix.
     */
    public static final String EXTRA_WEEK_START = "EXTRA_WEEK_START";
    public static final String EXTRA_CALENDAR_LUNAR_SHOW = "EXTRA_CALENDAR_LUNAR_SHOW";
    public static final String EXTRA_SUBSCRIPTION_SCHEDULE = "EXTRA_SUBSCRIPTION_SCHEDULE";
    public static final String EXTRA_FINISH_NOTE_VOICE = "EXTRA_FINISH_NOTE_VOICE";
    public static final String EXTRA_CREATE_VOICE_REMIND = "EXTRA_CREATE_VOICE_REMIND";
    /**
     * The stored string is spelled differently from the constant name. Keep the string as it is so
     * existing entries can still be read.
     */
    public static final String EXTRA_NOT_ALL_DAY_ON_TIME_SETTING = "EXTRA_NOT_ALLDAY_ONTIME_SETTING";
    public static final String KEY_ENABLE_DATETIME_AUTO_RECOGNIZE = "KEY_ENABLE_DATETIME_AUTO_RECOGNIZE";

    /**
     * This uid becomes the key suffix when no login uid is stored. For example, a week start saved
     * then lands under "EXTRA_WEEK_START1000000".
     */
    public static final String VALUE_VISITOR_UID = "1000000";
    /**
     * Name of the single preferences file that all keys in this class share.
     */
    private static final String SP_NAME = "COOPERATE_LIB_SP";

    public static final String DEFAULT_ALL_DAY_INDEX = "DEFAULT_ALL_DAY_INDEX";
    public static final String DEFAULT_NOT_ALL_DAY_INDEX = "DEFAULT_NOT_ALL_DAY_INDEX";
    public static final String DEFAULT_ALL_DAY_AHEAD = "DEFAULT_ALL_DAY_AHEAD";
    public static final String DEFAULT_NOT_ALL_DAY_AHEAD = "DEFAULT_NOT_ALL_DAY_AHEAD";
    public static final String DEFAULT_ALL_DAY_AHEAD_TIME = "DEFAULT_ALL_DAY_AHEAD_TIME";
    /**
     * This key is read without a uid suffix because it supplies the suffix for the other keys.
     */
    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    //是否从Eteams登录
    private static final String KEY_IS_LOGIN_FROM_ETEAMS = "KEY_IS_LOGIN_FROM_ETEAMS";
    //Eteams版本是内部版本还是公有云版本
    private static final String KEY_ETEAMS_IS_INSIDE_VERSION = "KEY_ETEAMS_IS_INSIDE_VERSION";
    //操作上一条日程的客户端的id
    private static final String KEY_SCHEDULE_CLI_UC = "KEY_SCHEDULE_CLI_UC";
    //操作上一条便签的客户端的id
    private static final String KEY_NOTE_CLI_UC = "KEY_NOTE_CLI_UC";


    /**
     * Only init sets this. It stays null until then, and the null checks below turn that into
     * no-op writes and default reads.
     */
    private Context applicationContext;

    private CooperateSPUtil() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and exactly
     * once under the JVM's class initialization lock.
     */
    public static CooperateSPUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The singleton holds this reference for the life of the process. A short-lived context such
     * as an Activity passed here would stay reachable.
     */
    public void init(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns null before init, so external callers of this public method must check the result.
     */
    public SharedPreferences getSharedPreferences() {
        if (applicationContext == null) {
            return null;
        }
        return applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value) {
        // Each save fetches the preferences twice, once for this check and once for edit. Both
        // calls resolve to the same named file.
        if (getSharedPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk asynchronously. A failed disk write is
        // not reported to the caller.
        editor.apply();
    }

    public void saveData(String key, boolean value) {
        if (getSharedPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveData(String key, int value) {
        if (getSharedPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveData(String key, long value) {
        if (getSharedPreferences() == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * If a key was saved with a different type, SharedPreferences throws ClassCastException
     * instead of returning the default. Keep each key tied to one type.
     */
    public String getString(String key, String defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }
        return getSharedPreferences().getString(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key, or a call before init, yields the empty string rather than null.
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // Returns false when the key is unset.
        return getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public long getLong(String key) {
        // Returns 0 when the key is unset.
        return getLong(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public int getInt(String key) {
        // Returns 0 when the key is unset.
        return getInt(key, 0);
    }


    /**
     * Returns the stored uid, or "1000000" if none is stored. Every per-user key below calls this
     * on each access, so a new uid takes effect on the next read or write without calling init
     * again.
     */
    public String getLoginUid() {
        return getString(KEY_LOGIN_UID, VALUE_VISITOR_UID);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 一周开始
    ///////////////////////////////////////////////////////////////////////////
    public void saveWeekStart(String content) {
        // key 值加上用户ID来区分本地缓存
        saveData(EXTRA_WEEK_START + getLoginUid(), content);
    }

    public String getWeekStart() {
        // Returns the empty string when no week start has been saved for the current uid.
        return getString(EXTRA_WEEK_START + getLoginUid());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 显示农历
    ///////////////////////////////////////////////////////////////////////////
    public void saveShowLunar(boolean value) {
        saveData(EXTRA_CALENDAR_LUNAR_SHOW + getLoginUid(), value);
    }

    public boolean isShowLunar() {
        // Defaults to true, as do the finish-voice, create-voice, auto-recognize and subscribe
        // flags below. Each reads false only after false has been saved for the current uid.
        return getBoolean(EXTRA_CALENDAR_LUNAR_SHOW + getLoginUid(), true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 便签 完成声音
    ///////////////////////////////////////////////////////////////////////////
    public void saveFinishVoice(boolean value) {
        saveData(EXTRA_FINISH_NOTE_VOICE + getLoginUid(), value);
    }

    public boolean isFinishVoice() {
        return getBoolean(EXTRA_FINISH_NOTE_VOICE + getLoginUid(), true);
    }

    public void saveCreateVoiceRemind(boolean value) {
        saveData(EXTRA_CREATE_VOICE_REMIND + getLoginUid(), value);
    }

    public boolean isCreateVoiceRemind() {
        return getBoolean(EXTRA_CREATE_VOICE_REMIND + getLoginUid(), true);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 智能识别便签/日程时间
    ///////////////////////////////////////////////////////////////////////////
    public void saveDateTimeAutoRecognizeEnabled(boolean value) {
        saveData(KEY_ENABLE_DATETIME_AUTO_RECOGNIZE + getLoginUid(), value);
    }

    public boolean isDateTimeAutoRecognizeEnabled() {
        return getBoolean(KEY_ENABLE_DATETIME_AUTO_RECOGNIZE + getLoginUid(), true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 订阅日程
    ///////////////////////////////////////////////////////////////////////////
    public void saveSubscribeSchedule(boolean value) {
        saveData(EXTRA_SUBSCRIPTION_SCHEDULE + getLoginUid(), value);
    }

    public boolean isSubscribeSchedule() {
        return getBoolean(EXTRA_SUBSCRIPTION_SCHEDULE + getLoginUid(), true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 默认提醒 index
    ///////////////////////////////////////////////////////////////////////////
    public void saveDefaultAllDayRemindIndex(int position) {
        saveData(DEFAULT_ALL_DAY_INDEX + getLoginUid(), position);
    }

    public int getDefaultAllDayRemindIndex() {
        // Returns 2 when nothing has been saved for the current uid.
        return getInt(DEFAULT_ALL_DAY_INDEX + getLoginUid(), 2);
    }

    public void saveDefaultNotAllDayRemindIndex(int position) {
        saveData(DEFAULT_NOT_ALL_DAY_INDEX + getLoginUid(), position);
    }

    public int getDefaultNotAllDayRemindIndex() {
        // Returns 4 when nothing has been saved for the current uid.
        return getInt(DEFAULT_NOT_ALL_DAY_INDEX + getLoginUid(), 4);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 默认提醒 时间
    ///////////////////////////////////////////////////////////////////////////
    public void saveDefaultAllDayRemindAhead(long value) {
        saveData(DEFAULT_ALL_DAY_AHEAD + getLoginUid(), value);
    }

    public long getDefaultAllDayRemindAhead() {
        // Uses the one-argument getLong, so an unsaved value reads as 0.
        return getLong(DEFAULT_ALL_DAY_AHEAD + getLoginUid());
    }

    public void saveDefaultNotAllDayRemindAhead(long value) {
        saveData(DEFAULT_NOT_ALL_DAY_AHEAD + getLoginUid(), value);
    }

    public long getDefaultNotAllDayRemindAhead() {
        // Reads as 0 when unset, just like the all-day value above.
        return getLong(DEFAULT_NOT_ALL_DAY_AHEAD + getLoginUid());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 默认 全天日程 提醒时间
    ///////////////////////////////////////////////////////////////////////////
    public void saveDefaultAllDayRemindTime(String value) {
        saveData(DEFAULT_ALL_DAY_AHEAD_TIME + getLoginUid(), value);
    }

    public String getDefaultAllDayRemindTime() {
        // Returns "20:00" when unset. The string is not parsed or checked here, so any value saved
        // comes back unchanged.
        return getString(DEFAULT_ALL_DAY_AHEAD_TIME + getLoginUid(), "20:00");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 默认 非全天日程 提前时间上是准点还是默认时间
    ///////////////////////////////////////////////////////////////////////////
    public void saveNotAllDayOnTimeSetting(boolean value) {
        // The stored value is read back by isNotAllDayOnTimeSetting, which defaults to true when
        // nothing has been saved.
        saveData(EXTRA_NOT_ALL_DAY_ON_TIME_SETTING + getLoginUid(), value);
    }

    /**
     * true:准点
     * false:默认时间
     */
    public boolean isNotAllDayOnTimeSetting() {
        return getBoolean(EXTRA_NOT_ALL_DAY_ON_TIME_SETTING + getLoginUid(), true);
    }


    public void saveIsLoginFromEteams(boolean isLoginFromEteams){
        // Stored under the current uid, so it must be saved after the uid is stored, or it lands
        // under the visitor suffix.
        saveData(KEY_IS_LOGIN_FROM_ETEAMS + getLoginUid(), isLoginFromEteams);
    }
    public boolean isLoginFromEteams(){
        // Defaults to false when unset for the current uid.
        return getBoolean(KEY_IS_LOGIN_FROM_ETEAMS + getLoginUid(), false);
    }

    public void saveEteamsIsInsideVersion(boolean isInsideVersion){
        saveData(KEY_ETEAMS_IS_INSIDE_VERSION + getLoginUid(), isInsideVersion);
    }
    public boolean isEteamsInsideVersion(){
        // Defaults to false when unset for the current uid.
        return getBoolean(KEY_ETEAMS_IS_INSIDE_VERSION + getLoginUid(), false);
    }




    public void saveScheduleCliUc(long cli_uc){
        // Stored per uid, so each user has a separate last-operating client id for schedules.
        saveData(KEY_SCHEDULE_CLI_UC + getLoginUid(), cli_uc);
    }
    public long getScheduleCliUc(){
        // Returns 0L when no id has been saved for the current uid.
        return getLong(KEY_SCHEDULE_CLI_UC + getLoginUid(), 0L);

    }
    public void saveNoteCliUc(long cli_uc){
        saveData(KEY_NOTE_CLI_UC + getLoginUid(), cli_uc);
    }
    public long getNoteCliUc(){
        // Returns 0L when unset. Kept separate from the schedule value by its own key prefix.
        return getLong(KEY_NOTE_CLI_UC + getLoginUid(), 0L);
    }

    private static class SingletonHolder {
        /**
         * Built on first access to this holder, which happens only through getInstance.
         */
        private static final CooperateSPUtil INSTANCE = new CooperateSPUtil();
    }


}
