/*
 * Keeps app settings, login and session values, server hosts and per-user flags as key–value pairs
 * in Android SharedPreferences, and message-center timestamps in a second, separate preference
 * file. Most accessors go through the generic saveData, removeData and typed get helpers, which
 * open the private file named by ETEAMS_LOCAL_DATA on every call and write with apply. Many
 * settings are scoped per user by joining the value stored under KEY_LOGIN_UID onto the key, or
 * the value under KEY_LOGIN_PRIMARYID for lock-screen settings, so that value must be stored
 * before those accessors can reach the intended user's entries. Static methods without a Context
 * parameter use the ETeamsApplication instance as their Context. Defaults differ from method to
 * method, so the getter, not the key type, decides what an unset entry reads as.
 */
package com.zalmevel.teams.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.model.Placard;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.net.ServerEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stored entries are found by each constant's string value, not by its Java name, so editing a
 * value strands anything already saved under the old text. Several constants have a value spelled
 * differently from their name, and reads depend on the value exactly as written.
 */
public class SharedPreferencesUtil {

    /**
     * Fallback from getLong when a key is missing or holds a non-long value, so -1 means never
     * stored; getLastAttendTrackUploadTs and getMcTimestamp fall back to 0 instead.
     */
    public static final Long DEFAULT_LONG_VALUE = -1L;

    /**
     * Value for the security strategy key; getSecurityStrategyType writes and returns it when it
     * converts the older pattern-enabled flag.
     */
    public static final String VALUE_PATTERN_LOCK = "VALUE_PATTERN_LOCK";

    public static final String VALUE_FINGERPRINT_LOCK = "VALUE_FINGERPRINT_LOCK";

    public static final String KEY_CLOSE_PAY_TIP = "KEY_CLOSE_PAY_TIP";

    public static final String KEY_CLOSE_NOTIFICATION_TIP = "KEY_CLOSE_NOTIFICATION_TIP";

    public static final String KEY_ALL_LOGIN_SUCCESS_USER = "KEY_ALL_LOGIN_SUCCESS_USER";

    public static final String KEY_LOGIN_USERNAME_STR = "KEY_LOGIN_USERNAME_STR";

    public static final String KEY_TENANT = "KEY_TENANT";

    public static final String KEY_TENANTKEY = "KEY_TENANTKEY";

    public static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";

    public static final String KEY_LOGIN_PSD = "KEY_LOGIN_PSD";

    public static final String KEY_IM_CID = "KEY_IM_CID";

    public static final String KEY_IM_GID = "KEY_IM_GID";

    public static final String KEY_IM_APPKEY = "KEY_IM_APPKEY";

    public static final String KEY_IM_TICKETSTR = "KEY_IM_TICKETSTR";

    public static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";

    public static final String KEY_USERLIST_TIMESTAMP = "KEY_USERLIST_TIMESTAMP";

    public static final String KEY_WECHARTHISTORY_REFRESH_TIME = "KEY_WECHARTHISTORY_REFRESH_TIME";

    public static final String KEY_WECHARTHISTROY_LASTUPDATETIME = "KEY_WECHARTHISTROY_LASTUPDATETIME";

    public static final String KEY_TASK_REFESH_TIME = "KEY_TASK_REFESH_TIME";

    public static final String KEY_WORKFLOW_REFRESH_TIEM = "KEY_WORKFLOW_REFRESH_TIEM";

    public static final String KEY_SCHEDULE_REFRESH_TIME = "KEY_SCHEDULE_REFRESH_TIME";

    public static final String KEY_REPORT_REFRESH_TIME = "KEY_REPORT_REFRESH_TIME";

    public static final String KEY_MAINLINE_REFRESH_TIME = "KEY_MAINLINE_REFRESH_TIME";

    public static final String KEY_BLOG_REFRESH_TIME = "KEY_BLOG_REFRESH_TIME";

    public static final String KEY_CUSTOMER_REFRESH_TIME = "KEY_CUSTOMER_REFRESH_TIME";

    public static final String KEY_REPORTFORM_REFRESH_TIME = "KEY_REPORTFORM_REFRESH_TIME";

    public static final String KEY_DOCUMENT_REFRESH_TIME = "KEY_DOCUMENT_REFRESH_TIME";

    public static final String KEY_DOCUMENT_LIST_MODE = "KEY_DOCUMENT_LIST_MODE";

    public static final String KEY_APP_LIST_MODE = "KEY_APP_LIST_MODE";

    public static final String KEY_DOCUMENTALL_UPDATETIME = "DOCUMENT_ALL_UPDATETIME";

    public static final String KEY_DOCUMENTMINE_UPDATETIME = "DOCUMENT_MINE_UPDATETIME";

    public static final String KEY_DOCUMENTMINECREATE_UPDATETIME = "DOCUMENT_MINECREATE_UPDATETIME";

    public static final String KEY_DOCUMENTMINEMANAGER_UPDATETIME = "DOCUMENT_MINEMANAGER_UPDATETIME";

    public static final String KEY_DOCUMENTSUBORDINATES_UPDATETIME = "DOCUMENT_SUBORDINATES_UPDATETIME";

    public static final String KEY_DOCUMENTUNREAD_UPDATETIME = "DOCUMENT_UNREAD_UPDATETIME";

    public static final String KEY_DOCUMENTSHARETOME_UPDATETIME = "DOCUMENT_SHARETOME_UPDATETIME";

    public static final String KEY_DOCUMENTNEWCOMMENT_UPDATETIME = "DOCUMENT_NEWCOMMENT_UPDATETIME";

    public static final String KEY_DOCUMENTWATCHED_UPDATETIME = "DOCUMENT_WATCHED_UPDATETIME";

    public static final String KEY_TASK_LIST_LASTUPDATETIME = "KEY_TASK_LIST_LASTUPDATETIME";

    public static final String KEY_BLOG_LIST_LASTUPDATETIME = "KEY_BLOG_LIST_LASTUPDATETIME";

    public static final String KEY_SUBTASK_LIST_LASTUPDATETIME = "KEY_SUBTASK_LIST_LASTUPDATETIME";

    public static final String KEY_TAG_LIST_LASTUPDATETIME = "KEY_TAG_LIST_LASTUPDATETIME";

    /**
     * Holds the same text as KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME, so both constants address
     * one stored entry and a write through either is seen through the other.
     */
    public static final String KEY_TAG_MODUL_LIST_LASTUPDATETIME = "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME";

    public static final String KEY_WORKFLOW_LIST_LASTUPDATETIME = "KEY_WORKFLOW_LIST_LASTUPDATETIME";

    public static final String KEY_MAINLINE_LIST_LASTUPDATETIME = "KEY_MAINLINE_LIST_LASTUPDATETIME";

    public static final String KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME = "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME";

    public static final String KEY_CUSTOMER_LIST_LASTUPDATETIME = "KEY_CUSTOMER_LIST_LASTUPDATETIME";

    public static final String KEY_CUSTOMER_DETAIL_UPDATETIME = "KEY_CUSTOMER_DETAIL_UPDATETIME";

    public static final String KEY_WATCHING_LIST_LASTUPDATETIME = "KEY_WATCHING_LIST_LASTUPDATETIME";

    public static final String KEY_TODAYMATTER_LASTUPDATETIME = "KEY_TODAYMATTER_LASTUPDATETIME";

    public static final String KEY_TODATTASKLIST_LASTUPDATETIME = "KEY_TODATTASKLIST_LASTUPDATETIME";

    public static final String KEY_WORKCENTER_LASTUPDATETIME = "KEY_WORKCENTER_LASTUPDATETIME";

    public static final String KEY_WORKCENTER_UPDATETIME = "KEY_WORKCENTER_UPDATETIME";

    public static final String KEY_DEPARTMENT_LASTUPDATE = "KEY_DEPARTMENT_LASTUPDATE";

    public static final String KEY_EMPOLEEY_LASTUPDATETIME = "KEY_EMPOLEEY_LASTUPDATETIME";

    public static final String KEY_SUBORDINATE_LASTUPDATETIME = "KEY_SUBORDINATE_LASTUPDATETIME";

    public static final String KEY_SCHEDULEWEEK_LASTUPDATE = "KEY_SCHEDULEWEEK_LASTUPDATE";

    public static final String KEY_REPORT_LASTUPDATETIME = "KEY_REPORT_LASTUPDATETIME";

    public static final String KEY_REPORTFROM_LASTUPDATETIME = "KEY_REPORTFROM_LASTUPDATETIME";

    public static final String KEY_VERSION_LASTUPDATETIME = "KEY_VERSION_LASTUPDATETIME";

    public static final String KEY_UNREADITEM_LASTUPDATETIME = "KEY_UNREADITEM_LASTUPDATETIME";

    public static final String KEY_ETEAMS_LASTUPDATETIME = "KEY_ETEAMS_LASTUPDATETIME";

    public static final String KEY_LOGIN_ROLES = "KEY_LOGIN_ROLES";

    public static final String KEY_DEBUG_MODE = "KEY_DEBUG_MODE";

    /**
     * The stored key text is KEY_AUDO_LOGIN_IN, not the constant's name; isAutoLoginIn reads this
     * exact text.
     */
    public static final String KEY_AUTO_LOGIN_IN = "KEY_AUDO_LOGIN_IN";

    public static final String KEY_AUTO_LOGIN_IN_THIRD = "KEY_AUTO_LOGIN_IN_THIRD";

    /**
     * The stored text has no KEY_ prefix, unlike the constant name.
     */
    public static final String KEY_GUDIEPAGERISSHOW = "GUDIEPAGERISSHOW";

    public static final String KEY_HOST_URL = "KEY_HOST_URL";

    public static final String KEY_HOST_SOCKETURL = "KEY_HOST_SOCKETURL";

    public static final String KEY_IM_UPLOAD_HOST = "KEY_IM_UPLOAD_HOST";
    public static final String KEY_HOST_SOCKETRESOURCEURL = "KEY_HOST_SOCKETRESOURCEURL";

    public static final String KEY_HOST_DOC = "KEY_HOST_DOC";

    public static final String KEY_HOST_PROJECT = "KEY_HOST_PROJECT";

    public static final String KEY_HOST_ROOM = "KEY_HOST_ROOM";

    public static final String KEY_NOTICETOGGLE = "KEY_NOTICETOGGLE";

    public static final String KEY_REPORTTOGGLE = "KEY_REPORTTOGGLE";

    public static final String KEY_SCHEDULETOGGLE = "KEY_SCHEDULETOGGLE";

    public static final String KEY_WORK_TARGET_GROUP_New = "KEY_WORK_TARGET_GROUP_New";

    public static final String KEY_WECHAT_NAMESETTING = "KEY_WECHAT_NAMESETTING";

    public static final String KEY_LOCKSCREEN_NOTICETOGGLE = "KEY_LOCKSCREEN_NOTICETOGGLE";

    public static final String KEY_SOUNFCOMMENTTOGGLE = "KEY_SOUNFCOMMENTTOGGLE";

    public static final String KEY_DISTURBTOGGLE = "KEY_DISTURBTOGGLE";

    public static final String KEY_DISTURBSH = "KEY_DISTURBSH";

    public static final String KEY_DISTURBSM = "KEY_DISTURBSM";

    public static final String KEY_DISTURBEH = "KEY_DISTURBEH";

    public static final String KEY_DISTURBEM = "KEY_DISTURBEM";

    /**
     * Ends with an underscore because the module's enum name and then the user id are appended;
     * module task and user id 1001 give KEY_CRM_UI_SETTING_task1001.
     */
    public static final String KEY_CRM_UI_SETTING = "KEY_CRM_UI_SETTING_";

    private static final String KEY_ENABLE_AUTO_CHECK_IN = "KEY_ENABLE_AUTO_CHECK_IN";

    private static final String KEY_ENABLE_AUTO_CHECK_OUT = "KEY_ENABLE_AUTO_CHECK_OUT";

    public static final String KEY_LOGIN_PRIMARYID = "KEY_LOGIN_PRIMARYID";

    public static final String KEY_LOGIN_TENANTLIST = "KEY_LOGIN_TENANTLIST";

    public static final String KEY_LOGIN_APPLYTENANTLIST = "KEY_LOGIN_APPLYTENANTLIST";

    public static final String KEY_IS_LOGIN_FROM_REGISTER = "KEY_IS_LOGIN_FROM_REGISTER";

    public static final String KEY_AUTHORITYS = "KEY_AUTHORITYS";

    public static final String KEY_IS_BIG_TEAM = "KEY_IS_BIG_TEAM";

    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";

    public static final String KEY_TENANT_MODULE_STATUS = "KEY_TENANT_MODULE_STATUS";

    public static final String KEY_SESSIONID = "KEY_SESSIONID";

    public static final String KEY_THIRD_LOGIN_OPENID = "KEY_THIRD_LOGIN_OPENID";

    public static final String KEY_THIRD_LOGIN_NICK_NAME = "KEY_THIRD_LOGIN_NICK_NAME";

    public static final String KEY_THIRD_LOGIN_TYPE = "KEY_THIRD_LOGIN_TYPE";

    public static final String KEY_ADMIN_MODULES = "KEY_ADMIN_MODULES";

    public static final String KEY_DISABLED_MODULES = "KEY_DISABLED_MODULES";

    public static final String KEY_BLOG_FORM_ID = "KEY_BLOG_FORM_ID";

    private static final String KEY_CUSTOMER_CONTACT_FORM_ID = "KEY_CUSTOMER_CONTACT_FORM_ID";

    public static final String KEY_BLOGNOTICE_ISOFF = "KEY_BLOGNOTICE_ISOFF";

    /**
     * The stored text differs from the constant name; it follows the user id in the key, so user
     * 1001 gives 1001KEY_BOLGNOTICE_NOTICETIME.
     */
    private static final String KEY_BLOGNOTICE_NOTICETIME = "KEY_BOLGNOTICE_NOTICETIME";

    public static final String KEY_BLOGNOTICE_REPEATDAY = "KEY_BLOGNOTICE_REPEATDAY";

    public static final String KEY_EMP_RELATION_DONE = "KEY_EMP_RELATION_DONE";

    public static final String KEY_NEED_INIT_APP_LIST = "KEY_NEED_INIT_APP_LIST";

    public static final String KEY_TASK_UI_SETTING = "KEY_TASK_UI_SETTING";

    public static final String KEY_SHOW_SUB_TASK_WEIGHT = "KEY_SHOW_SUB_TASK_WEIGHT";

    public static final String KEY_SHOW_SELECT_ALL_USER = "KEY_SHOW_SELECT_ALL_USER";

    public static final String KEY_NOTES_APP_WIDGET_REFRESH_INTERVAL = "KEY_NOTES_APP_WIDGET_REFRESH_INTERVAL";

    public static final String KEY_SORT_TASK_TYPE = "KEY_SORT_TASK_TYPE";

    public static final String KEY_SORT_DOCUMENT_TYPE = "KEY_SORT_DOCUMENT_TYPE";

    public static final String KEY_SORT_WORKFLOW_STRING_TYPE = "KEY_SORT_WORKFLOW_STRING_TYPE";

    public static final String KEY_SORT_WORKFLOW = "KEY_SORT_WORKFLOW";

    public static final String KEY_SORT_DOCUMENT = "KEY_SORT_DOCUMENT";

    public static final String KEY_SORT_CUSTOMER_TYPE = "KEY_SORT_CUSTOMER_TYPE";

    public static final String KEY_SORT_TARGET = "KEY_SORT_TARGET";

    public static final String KEY_SORT_TARGET_TYPE = "KEY_SORT_TARGET_TYPE";

    public static final String KEY_SORT_CUSTOMER = "KEY_SORT_CUSTOMER";

    public static final String KEY_ATTENDANCE_TRACK_START_TIME = "KEY_ATTENDANCE_TRACK_START_TIME";

    public static final String KEY_ATTENDANCE_TRACK_END_TIME = "KEY_ATTENDANCE_TRACK_END_TIME";

    public static final String KEY_ATTENDANCE_TRACK_UPLOADS_WITCHER = "KEY_ATTENDANCE_TRACK_UPLOADS_WITCHER";

    public static final String KEY_ATTEND_TRACK_FORCE_LOCATION = "KEY_ATTEND_TRACK_FORCE_LOCATION";

    private static final String KEY_PLACARD_TEMP_SAVE = "KEY_PLACARD_TEMP_SAVE";

    /**
     * Name of the private preference file that holds every key in this class except the
     * message-center timestamps; clear() empties it.
     */
    public static final String ETEAMS_LOCAL_DATA = "meeting_data";

    private static final String KEY_FORCE_SWITCH_LANGUAGE_WITH_NO_TEAM = "KEY_FORCE_SWITCH_LANGUAGE_WITH_NO_TEAM";

    private static final String KEY_THEME_MANAGE_VIEW_FLAG = "KEY_THEME_MANAGE_VIEW_FLAG";

    private static final String KEY_NEED_VALIDATE_PATTERN_PASSWORD = "KEY_NEED_VALIDATE_PATTERN_PASSWORD";

    public static final String KEY_MYLOCATION = "KEY_MYLOCATION";

    public static final String KEY_ATTENDANCE_LASTUPDATETIME = "KEY_ATTENDANCE_LASTUPDATETIME";

    public static final String KEY_ATTENDANCE_REFRESH_TIME = "KEY_ATTENDANCE_REFRESH_TIME";

    private static final String KEY_SERVER_ENUM = "KEY_SERVER_ENUM";

    public static final String KEY_IS_ATTENDANCE = "KEY_IS_ATTENDANCE";

    public static final String KEY_ATTENDANCE_DONTNOTICE = "KEY_ATTENDANCE_DONTNOTICE";

    public static final String KEY_ATTENDANCE_REMIND_DAY = "KEY_ATTENDANCE_REMIND_DAY";

    public static final String KEY_ATTENDANCE_REMIND_OFF = "KEY_ATTENDANCE_REMIND_OFF";

    public static final String KEY_ATTENDANCE_REMIND_TIME = "KEY_ATTENDANCE_REMIND_TIME";

    private static final String KEY_ROM_INFO = "KEY_ROM_INFO";

    public static final String KEY_NO_AUTH_DOWNLOAD_URL_HOST = "KEY_NO_AUTH_DOWNLOAD_URL_HOST";

    public static final String KEY_MAIN_SETTING_GUIDE_NEVER_SHOW = "KEY_MAIN_SETTING_GUIDE_NEVER_SHOW";

    public static final String KEY_MAIN_SETTING_GUIDE_VERSION = "KEY_MAIN_SETTING_GUIDE_VERSION";

    public static final String KEY_PEOPLE_LIST_IS_GRID_SHOW = "KEY_PEOPLE_LIST_IS_GRID_SHOW";

    public static final String KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED = "KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED";

    public static final String KEY_IS_OPEN_PERSONAL_WORKFLOW = "KEY_IS_OPEN_PERSONAL_WORKFLOW";

    private static final String KEY_NEED_SHOW_AUTO_ATTEND_ALERT = "KEY_NEED_SHOW_AUTO_ATTEND_ALERT";

    public static final String KEY_MSG_CENTER_USERID = "KEY_MSG_CENTER_USERID";

    public static final String KEY_MSG_CENTER_LOADING_COUNT = "KEY_MSG_CENTER_LOADING_COUNT";

    private static final String KEY_AUTO_ATTEND_ALERT_MSG = "KEY_AUTO_ATTEND_ALERT_MSG";

    private static final String KEY_CONTACTINFOS = "KEY_CONTACTINFOS";

    public static final String KEY_NEW_BLOGDATEPAGE_ID = "KEY_NEW_BLOGDATEPAGE_ID";

    public static final String KEY_PERSON_FRAGMENT_TOP_BG_IS_DEFAULT = "KEY_PERSON_FRAGMENT_TOP_BG_IS_DEFAULT";

    public static final String KEY_PERSON_FRAGMENT_TOP_BG_PATH = "KEY_PERSON_FRAGMENT_TOP_BG_PATH";

    private static final String KEY_FOREGROUND_NOTIFICATION_ENABLED = "KEY_FOREGROUND_NOTIFICATION_ENABLED";

    private static final String KEY_ATTENDANCE_REMIND = "KEY_ATTENDANCE_REMIND";

    private static final String KEY_FONT_SCALE_LEVEL = "KEY_FONT_SCALE_LEVEL";

    private static final String KEY_ATTEND_TRACK_UPLOAD_ENABLED = "KEY_ATTEND_TRACK_UPLOAD_ENABLED";

    private static final String KEY_ATTEND_TRACK_UPLOAD_TS = "KEY_ATTEND_TRACK_UPLOAD_TS";

    private static final String KEY_IS_SHOW_CUSTOMER_SEA = "KEY_IS_SHOW_CUSTOMER_SEA";

    private static final String KEY_BE_FORCE_LOGOUT_INFO = "KEY_BE_FORCE_LOGOUT_INFO";

    public static final String KEY_BE_KICK_OUT_TEAM = "KEY_BE_KICK_OUT_TEAM";

    private static final String KEY_WECHAT_ANONYMOUS = "KEY_WECHAT_ANONYMOUS";

    private static final String KEY_HOME_MENU_SETTING_CHANGED = "KEY_HOME_MENU_SETTING_CHANGED";

    private static final String KEY_OPEN_SEA_IS_ENABLE = "KEY_OPEN_SEA_IS_ENABLE";

    private static final String KEY_BLOG_OPEN_LOCATION = "KEY_BLOG_OPEN_LOCATION";

    private static final String KEY_COMMENT_OPEN_LOCATION = "KEY_COMMENT_OPEN_LOCATION";

    private static final String KEY_PATTERN_VISIBLE = "KEY_PATTERN_VISIBLE";

    public static final String KEY_ENABLE_SHAKE_CHECK_IN = "KEY_ENABLE_SHAKE_CHECK_IN";

    public static final String KEY_SOCKET_SERVICE = "KEY_SOCKET_SERVICE";

    /**
     * Placed between the user id and a task id in saveFeedback keys, so user 1001 and task 77 give
     * 1001_FEED_BACK_ID_77.
     */
    public static final String KEY_FEED_BACK_ID = "_FEED_BACK_ID_";

    private static final String KEY_BLOG_SAVE_FAILE = "KEY_BLOG_SAVE_FAILE";

    public static final String KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY = "KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY";

    public static final String KEY_DIMISSION_ADMIN = "KEY_DIMISSION_ADMIN";

    /**
     * Removes every entry in the ETEAMS_LOCAL_DATA file for all users at once, including saved
     * hosts, the server choice and login values, so afterwards each getter returns its own
     * default. The ETEAMS_MC_DATA store is not touched. apply returns before the change reaches
     * disk, but reads made right after already see the empty file.
     */
    public static void clear() {
        ETeamsApplication.getInstance().getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit().clear()
                .apply();
    }

    /**
     * Each saveData overload opens the file fresh and uses apply, so the value is visible to the
     * next read at once while the disk write runs in the background. Passing null stores nothing:
     * SharedPreferences treats putString with null as removing the key.
     */
    public static void saveData(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.apply();
    }

    /**
     * A key should always be written and read with one type. Reading an int entry with getString
     * or getBoolean makes SharedPreferences throw ClassCastException; only getLong catches it and
     * returns -1.
     */
    public static void saveData(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.apply();
    }

    /**
     * Paired with getLong; values saved here as long cannot be read back with getInt without a
     * ClassCastException.
     */
    public static void saveData(Context context, String key, long value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.apply();
    }

    /**
     * Paired with getBoolean; the disturb toggle is the exception and is saved as text instead.
     */
    public static void saveData(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.apply();
    }

    /**
     * After removal each getter reports its default, for example "" from getString, false from
     * getBoolean and -1 from getLong.
     */
    public static void removeData(Context context, String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE).edit();
        sp.remove(key);
        sp.apply();
    }

    /**
     * A missing key reads as "", so callers test with TextUtils.isEmpty; a non-string value under
     * the key throws ClassCastException to the caller.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Same as the one-argument form but the caller chooses what a missing key returns, as
     * getBlogNoticeTime does with "19:00".
     */
    public static String getString(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    /**
     * A missing key reads as false; the overload below lets callers default to true, as several
     * feature switches do.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }

    /**
     * Wraps the read in a catch because a key saved with another type, for example through the int
     * saveData overload, makes SharedPreferences throw ClassCastException; that case and a missing
     * key both return -1 from DEFAULT_LONG_VALUE, which is unboxed here.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        long value;
        try {
            value = sp.getLong(key, DEFAULT_LONG_VALUE);
        } catch (Exception e) {
            value = DEFAULT_LONG_VALUE;
        }
        return value;
    }

    /**
     * Stored under one global key, shared by every user.
     */
    public static void saveRomInfo(String romInfo) {
        saveData(ETeamsApplication.getInstance(), KEY_ROM_INFO, romInfo);
    }

    public static String getRomInfo() {
        return getString(ETeamsApplication.getInstance(), KEY_ROM_INFO);
    }

    /**
     * Stores the constant's name so getServerEnum can rebuild it with valueOf; renaming a
     * ServerEnum constant makes previously stored text fall back to formal.
     */
    public static void saveServerEnum(ServerEnum serverEnum) {
        saveData(ETeamsApplication.getInstance(), KEY_SERVER_ENUM, serverEnum.name());
    }

    /**
     * With nothing stored, getString gives "" and ServerEnum.valueOf("") throws
     * IllegalArgumentException, so the catch returns ServerEnum.formal; any stored name that
     * matches no constant ends the same way.
     */
    public static ServerEnum getServerEnum() {
        String serverEnumName = getString(ETeamsApplication.getInstance(), KEY_SERVER_ENUM);
        ServerEnum serverEnum = null;
        try {
            serverEnum = ServerEnum.valueOf(serverEnumName);
        } catch (Exception e) {
            serverEnum = ServerEnum.formal;
        }
        return serverEnum;
    }

    /**
     * False until saveMainSettingGuideNeverShow runs; this class only ever writes true, so the
     * flag stays set until clear() or removeData drops it.
     */
    public static boolean isMainSettingGuideNeverShow() {
        return getBoolean(ETeamsApplication.getInstance(), KEY_MAIN_SETTING_GUIDE_NEVER_SHOW);
    }

    public static void saveMainSettingGuideNeverShow() {
        saveData(ETeamsApplication.getInstance(), KEY_MAIN_SETTING_GUIDE_NEVER_SHOW, true);
    }

    /**
     * Stored as text under a global key; getMainSettingGuideVersion returns "" when nothing is
     * saved.
     */
    public static void saveMainSettingGuideVersion(String version) {
        saveData(ETeamsApplication.getInstance(), KEY_MAIN_SETTING_GUIDE_VERSION, version);
    }

    public static String getMainSettingGuideVersion() {
        return getString(ETeamsApplication.getInstance(), KEY_MAIN_SETTING_GUIDE_VERSION);
    }

    /**
     * Host values are global rather than per user, and clear() erases them along with everything
     * else.
     */
    public static void saveHost(String url) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_URL, url);
    }

    /**
     * Empty or missing stored text yields ServerEnum.formal.host, so saving "" has the same effect
     * as never saving. Every host getter below follows this pattern with its matching
     * ServerEnum.formal field.
     */
    public static String getHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_URL);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.host : url;
    }

    /**
     * Saved under the key named for the socket URL; getImHost reads the same key.
     */
    public static void saveImHost(String url) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_SOCKETURL, url);
    }

    public static String getImHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_SOCKETURL);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.imHost : url;
    }

    public static void saveImUploadHost(String uploadHost) {
        saveData(ETeamsApplication.getInstance(), KEY_IM_UPLOAD_HOST, uploadHost);
    }

    public static String getImUploadHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_IM_UPLOAD_HOST);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.uploadHost : url;
    }

    /**
     * Saved under the socket resource key; getImResourceHost reads it back with a formal fallback.
     */
    public static void saveImResourceHost(String host) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_SOCKETRESOURCEURL, host);
    }

    public static String getImResourceHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_SOCKETRESOURCEURL);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.socketResourceHost : url;
    }

    public static void saveNoAuthDownloadHost(String host) {
        saveData(ETeamsApplication.getInstance(), KEY_NO_AUTH_DOWNLOAD_URL_HOST, host);
    }

    public static String getNoAuthDownloadHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_NO_AUTH_DOWNLOAD_URL_HOST);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.noAuthDownloadHost : url;
    }

    public static void saveDocHost(String url) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_DOC, url);
    }

    public static String getDocHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_DOC);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.documentHost : url;
    }

    public static void saveProjectHost(String url) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_PROJECT, url);
    }

    public static String getProjectHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_PROJECT);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.projectHost : url;
    }

    /**
     * Key is KEY_IS_BIG_TEAM plus the current user id, for example KEY_IS_BIG_TEAM1001. If no user
     * id is stored the key is just KEY_IS_BIG_TEAM, which a later read under a real user id will
     * not find; the same holds for every per-user accessor below.
     */
    public static void saveIsBigTeam(Context context, boolean isBigTeam) {
        saveData(context, KEY_IS_BIG_TEAM + getLoginUserId(context), isBigTeam);
    }

    public static void saveRoomHost(String url) {
        saveData(ETeamsApplication.getInstance(), KEY_HOST_ROOM, url);
    }

    public static String getRoomHost() {
        String url = getString(ETeamsApplication.getInstance(), KEY_HOST_ROOM);
        return TextUtils.isEmpty(url) ? ServerEnum.formal.roomHost : url;
    }

    /**
     * False for any user id that has no saved value.
     */
    public static boolean isBigTeam(Context context) {
        return getBoolean(context, KEY_IS_BIG_TEAM + getLoginUserId(context));
    }

    /**
     * Third-party login values use global keys, so a new save replaces the previous user's entry.
     */
    public static void saveThirdLoginOpenId(Context context, String openId) {
        saveData(context, KEY_THIRD_LOGIN_OPENID, openId);
    }

    public static String getThirdLoginOpenId(Context context) {
        return getString(context, KEY_THIRD_LOGIN_OPENID);
    }

    public static void saveThirdLoginNickName(Context context, String nickname) {
        saveData(context, KEY_THIRD_LOGIN_NICK_NAME, nickname);
    }

    public static String getThirdLoginNickName(Context context) {
        return getString(context, KEY_THIRD_LOGIN_NICK_NAME);
    }

    public static void saveThirdLoginType(Context context, String type) {
        saveData(context, KEY_THIRD_LOGIN_TYPE, type);
    }

    public static String getThirdLoginType(Context context) {
        return getString(context, KEY_THIRD_LOGIN_TYPE);
    }

    /**
     * Global key; getSessionId returns "" until a session id has been saved.
     */
    public static void saveSessionId(Context context, String sessionId) {
        saveData(context, KEY_SESSIONID, sessionId);
    }

    public static String getSessionId(Context context) {
        return getString(context, KEY_SESSIONID);
    }

    /**
     * Suffix for the lock-screen settings (strategy, pattern, minimum size, visibility and
     * validation flag); this class has no dedicated setter, so the value arrives through saveData
     * with KEY_LOGIN_PRIMARYID.
     */
    public static String getLoginPrimaryId(Context context) {
        return getString(context, KEY_LOGIN_PRIMARYID);
    }

    /**
     * Supplies the user-id part of most per-user keys in this class. Each such accessor reads it
     * again on every call, so changing the stored id immediately changes which entries those
     * accessors see; it is "" when no id is stored.
     */
    public static String getLoginUserId(Context context) {
        return getString(context, KEY_LOGIN_UID);
    }

    public static void saveImCid(Context context, String cid) {
        saveData(context, KEY_IM_CID, cid);
    }

    public static String getImCid(Context context) {
        return getString(context, KEY_IM_CID);
    }

    /**
     * Reads the same entry as the Context overload, through the application instance.
     */
    public static String getImCid() {
        return getString(ETeamsApplication.getInstance(), KEY_IM_CID);
    }

    public static String getImGid(Context context) {
        return getString(context, KEY_IM_GID);
    }

    public static String getImAppKey(Context context) {
        return getString(context, KEY_IM_APPKEY);
    }

    public static String getImTicketStr(Context context) {
        return getString(context, KEY_IM_TICKETSTR);
    }

    public static String getSocketService(Context context) {
        return getString(context, KEY_SOCKET_SERVICE);
    }

    /**
     * Reads the key text KEY_AUDO_LOGIN_IN and defaults to false.
     */
    public static boolean isAutoLoginIn(Context context) {
        return getBoolean(context, KEY_AUTO_LOGIN_IN);
    }

    public static boolean isLoginFromRegister(Context context) {
        return getBoolean(context, KEY_IS_LOGIN_FROM_REGISTER, false);
    }

    public static void saveLoginAccount(Context context, String userName) {
        saveData(context, KEY_LOGIN_USERNAME, userName);
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_LOGIN_USERNAME);
    }

    public static void savePassword(Context context, String psd) {
        saveData(context, KEY_LOGIN_PSD, psd);
    }

    public static String getPsd(Context context) {
        return getString(context, KEY_LOGIN_PSD);
    }

    public static String getUserNameStr(Context context) {
        return getString(context, KEY_LOGIN_USERNAME_STR);
    }

    /**
     * Reads KEY_TENANTKEY, which is a different entry from KEY_TENANT.
     */
    public static String getTenanKeyStr(Context context) {
        return getString(context, KEY_TENANTKEY);
    }

    public static void saveTenantName(Context context, String tenantName) {
        saveData(context, KEY_TENANT_NAME, tenantName);
    }

    public static String getTenantName(Context context) {
        return getString(context, KEY_TENANT_NAME);
    }

    /**
     * Parses the stored JSON with the GsonUtil of this package; any exception is printed and the
     * method returns null, so callers must handle a null list as well as whatever getObjects
     * returns for the "" of a missing key.
     */
    public static List<TenantInfo> getTenantModuleList(Context context) {
        String json = getString(context, KEY_TENANT_MODULE_STATUS);
        List<TenantInfo> moduleList = null;
        try {
            moduleList = GsonUtil.getObjects(json, TenantInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moduleList;
    }

    public static String getRoles(Context context) {
        return getString(context, KEY_LOGIN_ROLES);
    }

    /**
     * Per-user key with the user id as suffix; getBlogFormId returns "" for a user with no saved
     * form id.
     */
    public static void saveBlogFormId(Context context, String formId) {
        saveData(context, KEY_BLOG_FORM_ID + getLoginUserId(context), formId);
    }

    public static String getBlogFormId(Context context) {
        return getString(context, KEY_BLOG_FORM_ID + getLoginUserId(context));
    }

    /**
     * Here the user id comes first, unlike the suffix order used by most keys, and the blog notice
     * on/off flag below follows the same order.
     */
    public static void saveBlogNoticeTime(Context context, String time) {
        saveData(context, getLoginUserId(context) + KEY_BLOGNOTICE_NOTICETIME, time);
    }

    public static String getBlogNoticeTime(Context context) {
        return getString(context, getLoginUserId(context) + KEY_BLOGNOTICE_NOTICETIME, "19:00");
    }

    /**
     * Stores the inverse under an is-off key, so enable(true) writes false; a missing entry
     * therefore means the notice is on.
     */
    public static void enableBlogNotice(Context context, boolean enable) {
        saveData(context, getLoginUserId(context) + KEY_BLOGNOTICE_ISOFF, !enable);
    }

    /**
     * Negates the stored off flag: missing reads as false, so the result is true.
     */
    public static boolean isBlogNoticeEnable(Context context) {
        return !getBoolean(context, getLoginUserId(context) + KEY_BLOGNOTICE_ISOFF, false);
    }

    /**
     * Per-user timestamp; getUserListLastUpdateTs returns -1 when the current user has none.
     */
    public static void saveUserListLastUpdateTs(Context context, long timestamp) {
        saveData(context, KEY_USERLIST_TIMESTAMP + getLoginUserId(context), timestamp);
    }

    public static long getUserListLastUpdateTs(Context context) {
        return getLong(context, KEY_USERLIST_TIMESTAMP + getLoginUserId(context));
    }

    public static void saveEmpRelationDone(Context context, boolean isDone) {
        saveData(context, KEY_EMP_RELATION_DONE + getLoginUserId(context), isDone);
    }

    public static boolean isEmpRelationDone(Context context) {
        return getBoolean(context, KEY_EMP_RELATION_DONE + getLoginUserId(context));
    }

    /**
     * Admin and disabled module lists are stored as whatever text the caller passes and returned
     * unchanged, "" when unset.
     */
    public static void saveModuleAdmin(Context context, String adminModules) {
        saveData(context, KEY_ADMIN_MODULES + getLoginUserId(context), adminModules);
    }

    public static String getAdminModules(Context context) {
        return getString(context, KEY_ADMIN_MODULES + getLoginUserId(context));
    }

    public static void saveDisabledModules(Context context, String disableModules) {
        saveData(context, KEY_DISABLED_MODULES + getLoginUserId(context), disableModules);
    }

    public static String getDisabledModules(Context context) {
        return getString(context, KEY_DISABLED_MODULES + getLoginUserId(context));
    }

    /**
     * Defaults to true for every user id without an entry. saveNeedInitAppList only ever writes
     * false, so the flag is one-shot per user until clear() or removeData drops it.
     */
    public static boolean needInitAppList(Context context) {
        return getBoolean(context, KEY_NEED_INIT_APP_LIST + getLoginUserId(context), true);
    }

    public static void saveNeedInitAppList(Context context) {
        saveData(context, KEY_NEED_INIT_APP_LIST + getLoginUserId(context), false);
    }

    /**
     * Expects JSON that getTaskUiSetting can parse as a list of UiSetting.
     */
    public static void saveTaskUiSetting(Context context, String uiSettings) {
        saveData(context, KEY_TASK_UI_SETTING + getLoginUserId(context), uiSettings);
    }

    /**
     * Does nothing when context or module is null; otherwise the key has the shape described at
     * KEY_CRM_UI_SETTING.
     */
    public static void saveCrmUISetting(Context context, com.zalmevel.teams.model.Module module, String uiSettings) {
        if (context != null && module != null) {
            saveData(context, KEY_CRM_UI_SETTING + module.name() + getLoginUserId(context), uiSettings);
        }
    }

    /**
     * User id comes first in the sort-type keys, for example 1001KEY_SORT_TASK_TYPE.
     */
    public static void saveTaskSortType(Context context, String type) {
        saveData(context, getLoginUserId(context) + KEY_SORT_TASK_TYPE, type);
    }

    /**
     * Dispatches on the three modules that have a sort key; any other module, and null, saves
     * nothing.
     */
    public static void saveSortType(com.zalmevel.teams.model.Module module, Context context, String type) {
        if (module == com.zalmevel.teams.model.Module.task) {
            saveTaskSortType(context, type);
        } else if (module == com.zalmevel.teams.model.Module.workflow) {
            saveWorkflowSortType(context, type);
        } else if (module == com.zalmevel.teams.model.Module.document) {
            saveDocumentSortType(context, type);
        }
    }

    /**
     * Returns "" for modules other than task, workflow and document, whereas those three read as
     * "default" when nothing is saved.
     */
    public static String getSortType(com.zalmevel.teams.model.Module module, Context context) {
        String sortType = "";
        if (module == com.zalmevel.teams.model.Module.task) {
            sortType = getTaskSortType(context);
        } else if (module == com.zalmevel.teams.model.Module.workflow) {
            sortType = getWorkflowSortType(context);
        } else if (module == com.zalmevel.teams.model.Module.document) {
            sortType = getDocumentSortType(context);
        }
        return sortType;
    }

    /**
     * A missing key gives "default". If the key holds a non-string value, getString throws
     * ClassCastException; the catch overwrites the entry with "" so later reads succeed, and
     * returns "".
     */
    public static String getTaskSortType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        String sortType = "";
        try {
            sortType = sp.getString(getLoginUserId(context) + KEY_SORT_TASK_TYPE, "default");
        } catch (Exception e) {
            saveTaskSortType(context, "");
            sortType = "";
        }
        return sortType;
    }

    public static void saveDocumentSortType(Context context, String type) {
        saveData(context, getLoginUserId(context) + KEY_SORT_DOCUMENT_TYPE, type);
    }

    public static void saveWorkflowSortType(Context context, String type) {
        saveData(context, getLoginUserId(context) + KEY_SORT_WORKFLOW_STRING_TYPE, type);
    }

    /**
     * Unlike getTaskSortType there is no catch, so a non-string value under this key throws to the
     * caller; a missing key gives "default".
     */
    public static String getDocumentSortType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        String sortType = sp.getString(getLoginUserId(context) + KEY_SORT_DOCUMENT_TYPE, "default");
        return sortType;
    }

    public static String getWorkflowSortType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        String sortType = sp.getString(getLoginUserId(context) + KEY_SORT_WORKFLOW_STRING_TYPE, "default");
        return sortType;
    }

    /**
     * Deserializes the stored JSON into an ArrayList of UiSetting through a TypeToken, which keeps
     * the element type that a plain class literal would lose, then sorts with
     * UiSetting.Comparator. A missing key reads as "", which Gson turns into null; that and any
     * parse exception both end in an empty list, so callers always get a list.
     */
    public static ArrayList<UiSetting> getTaskUiSetting(Context context) {
        Type type = new TypeToken<ArrayList<UiSetting>>() {}.getType();

        Gson gson = new Gson();
        ArrayList<UiSetting> uiSettings = null;
        String uiStr = getString(context, KEY_TASK_UI_SETTING + getLoginUserId(context));
        try {
            uiSettings = gson.fromJson(uiStr, type);
            if (uiSettings != null) {
                Collections.sort(uiSettings, UiSetting.Comparator);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        if (uiSettings == null) {
            uiSettings = new ArrayList<UiSetting>();
        }

        return uiSettings;
    }

    /**
     * Same steps as getTaskUiSetting with the module-specific key; a null module skips the read
     * and returns an empty list.
     */
    public static ArrayList<UiSetting> getCrmUISetting(Context context, com.zalmevel.teams.model.Module module) {
        Type type = new TypeToken<ArrayList<UiSetting>>() {}.getType();

        Gson gson = new Gson();
        ArrayList<UiSetting> uiSettings = null;
        if (module != null) {
            String uiStr = getString(context, KEY_CRM_UI_SETTING + module.name() + getLoginUserId(context));
            try {

                uiSettings = gson.fromJson(uiStr, type);
                if (uiSettings != null) {
                    Collections.sort(uiSettings, UiSetting.Comparator);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        if (uiSettings == null) {
            uiSettings = new ArrayList<>();
        }

        return uiSettings;
    }

    /**
     * Per-user flag; isShowSubTaskWeight reads false until it is saved.
     */
    public static void saveShowSubTaskWeight(Context context, boolean isShow) {
        saveData(context, KEY_SHOW_SUB_TASK_WEIGHT + getLoginUserId(context), isShow);
    }

    public static boolean isShowSubTaskWeight(Context context) {
        return getBoolean(context, KEY_SHOW_SUB_TASK_WEIGHT + getLoginUserId(context));
    }

    public static void saveNotesAppWidgetRefreshInterval(Context context, int interval) {
        saveData(context, KEY_NOTES_APP_WIDGET_REFRESH_INTERVAL + getLoginUserId(context), interval);
    }

    /**
     * Falls back to 5 when the current user has no saved interval.
     */
    public static int getNotesAppWidgetRefreshInterval(Context context) {
        return getInt(context, KEY_NOTES_APP_WIDGET_REFRESH_INTERVAL + getLoginUserId(context), 5);
    }

    public static void saveShowSelectAllUser(Context context, boolean isShow) {
        saveData(context, KEY_SHOW_SELECT_ALL_USER + getLoginUserId(context), isShow);
    }

    public static boolean isShowSelectAllUser(Context context) {
        return getBoolean(context, KEY_SHOW_SELECT_ALL_USER + getLoginUserId(context));
    }

    /**
     * Copies the list into a HashSet, which drops duplicates and order: ["a","b","a"] is stored as
     * {a, b}. Uses commit rather than apply, so the caller blocks until the removal and then the
     * new set are written. A null list throws NullPointerException at addAll before any write.
     */
    public static void saveListData(Context context, String key, ArrayList<String> list) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        Set<String> set = new HashSet<>();
        SharedPreferences.Editor editor = sp.edit();
        set.addAll(list);
        editor.remove(key);
        editor.commit();
        editor.putStringSet(key, set);
        editor.commit();
    }

    /**
     * Returns null, not an empty list, when nothing is stored; element order follows the set's
     * iteration and can differ from the order that was saved.
     */
    public static ArrayList<String> getListData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE);
        Set<String> set = sp.getStringSet(key, null);
        return set != null ? new ArrayList<String>(set) : null;
    }

    /**
     * Stores the int as its decimal text; getAttendanceTrackStartTime parses this entry by
     * splitting on a colon.
     */
    public static void saveAttendanceTrackStartTimeString(Context context, int trackStartTime) {
        saveData(context, KEY_ATTENDANCE_TRACK_START_TIME + getLoginUserId(context), String.valueOf(trackStartTime));
    }

    public static String getAttendanceTrackStartTimeString(Context context) {
        return getString(context, KEY_ATTENDANCE_TRACK_START_TIME + getLoginUserId(context));
    }

    /**
     * Parses hour and minute from the stored text: "09:30" splits into ["09", "30"] and gives 9:30
     * today. Text without a colon, including the "" of a missing key, splits into one element and
     * keeps 9:00. A non-numeric part makes Integer.valueOf throw NumberFormatException to the
     * caller.
     */
    public static Calendar getAttendanceTrackStartTime(Context context) {
        String trackStartTimeString = getAttendanceTrackStartTimeString(context);
        String[] arrays = trackStartTimeString.split(":");
        int hour = 9;
        int minutes = 0;
        if (arrays.length > 1) {
            hour = Integer.valueOf(arrays[0]);
            minutes = Integer.valueOf(arrays[1]);
        }
        // Calendar.getInstance holds the current date and time, so only hour and minute are
        // replaced; seconds and milliseconds keep their current values.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);

        return cal;
    }

    /**
     * Saves the text as given; getAttendanceTrackEndTime expects the hour:minute form.
     */
    public static void saveAttendanceTrackEndTimeString(Context context, String trackStartTime) {
        saveData(context, KEY_ATTENDANCE_TRACK_END_TIME + getLoginUserId(context), trackStartTime);
    }

    public static String getAttendanceTrackEndTimeString(Context context) {
        return getString(context, KEY_ATTENDANCE_TRACK_END_TIME + getLoginUserId(context));
    }

    /**
     * Same parsing as the start time with an 18:00 fallback; "17:45" gives 17:45 today and ""
     * keeps 18:00.
     */
    public static Calendar getAttendanceTrackEndTime(Context context) {
        String trackStartTimeString = getAttendanceTrackEndTimeString(context);
        String[] arrays = trackStartTimeString.split(":");
        int hour = 18;
        int minutes = 0;
        if (arrays.length > 1) {
            hour = Integer.valueOf(arrays[0]);
            minutes = Integer.valueOf(arrays[1]);
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);

        return cal;
    }

    /**
     * Stores the placard as Gson JSON per user; passing null writes a null string, which
     * SharedPreferences treats as removing the entry.
     */
    public static void savePlacardTempToLocal(Context context, Placard placard) {
        if (placard != null) {
            Gson gson = new Gson();
            saveData(context, KEY_PLACARD_TEMP_SAVE + getLoginUserId(context), gson.toJson(placard));
        } else {
            saveData(context, KEY_PLACARD_TEMP_SAVE + getLoginUserId(context), null);
        }
    }

    /**
     * A missing entry reads as "", for which Gson.fromJson returns null, so the result is null
     * when no placard is stored; malformed JSON makes fromJson throw to the caller.
     */
    public static Placard getPlacardTempFromLocal(Context context) {
        Gson gson = new Gson();
        String placardTemp = getString(context, KEY_PLACARD_TEMP_SAVE + getLoginUserId(context));
        Placard obj = null;
        if (placardTemp != null) {
            obj = gson.fromJson(placardTemp, Placard.class);
        }
        return obj;
    }

    /**
     * Global key, not scoped per user; returns "" from the getter until set.
     */
    public static void saveForceSwitchLanguageWithNoTeam(Context context, String oLd) {
        saveData(context, KEY_FORCE_SWITCH_LANGUAGE_WITH_NO_TEAM, oLd);
    }

    public static String getForceSwitchLanguageWithNoTeam(Context context) {
        return getString(context, KEY_FORCE_SWITCH_LANGUAGE_WITH_NO_TEAM);
    }

    /**
     * Writes a different key from enableAttendTrackUpload; the two flags are stored independently
     * and neither method changes the other.
     */
    public static void saveAttendTrackUploadDisabled(Context context, boolean isDisable) {
        saveData(context, KEY_ATTENDANCE_TRACK_UPLOADS_WITCHER + getLoginUserId(context), isDisable);
    }

    public static boolean isAttendTrackUploadDisabled(Context context) {
        return getBoolean(context, KEY_ATTENDANCE_TRACK_UPLOADS_WITCHER + getLoginUserId(context));
    }

    public static void saveThemeManageHasViewed(Context context, boolean isViewed) {
        saveData(context, KEY_THEME_MANAGE_VIEW_FLAG + getLoginUserId(context), isViewed);
    }

    public static boolean isThemeManageHasViewed(Context context) {
        return getBoolean(context, KEY_THEME_MANAGE_VIEW_FLAG + getLoginUserId(context));
    }

    /**
     * Lock-screen keys take the primary id as suffix rather than the user id used by most other
     * settings.
     */
    public static void saveNeedValidatePatternPasswordFlag(Context context, boolean isNeed) {
        saveData(context, KEY_NEED_VALIDATE_PATTERN_PASSWORD + getLoginPrimaryId(context), isNeed);
    }

    public static boolean needValidatePatternPassword(Context context) {
        return getBoolean(context, KEY_NEED_VALIDATE_PATTERN_PASSWORD + getLoginPrimaryId(context), false);
    }

    /**
     * Key is the flag key plus TIME plus the primary id, for example
     * KEY_NEED_VALIDATE_PATTERN_PASSWORDTIME5; the getter returns -1 when unset.
     */
    public static void saveNeedValidatePatternPasswordTimeStamp(Context context, long value) {
        saveData(context, KEY_NEED_VALIDATE_PATTERN_PASSWORD + "TIME" + getLoginPrimaryId(context), value);
    }

    public static long getNeedValidatePatternPasswordTimeStamp(Context context) {
        return getLong(context, KEY_NEED_VALIDATE_PATTERN_PASSWORD + "TIME" + getLoginPrimaryId(context));
    }

    /**
     * Suffixed with the login primary id when stored.
     */
    private static final String KEY_SECURITY_STRATEGY_TYPE = "KEY_SECURITY_STRATEGY_TYPE";

    public static void saveSecurityStrategyType(Context context, String type) {
        saveData(context, KEY_SECURITY_STRATEGY_TYPE + getLoginPrimaryId(context), type);
    }

    /**
     * Older boolean flag read only by getSecurityStrategyType, which turns a true value into the
     * strategy entry and then writes false here.
     */
    private static final String KEY_PATTERN_PASSWORD_ENABLED = "KEY_PATTERN_PASSWORD_ENABLED";

    /**
     * Returns the stored strategy text, "" when none is set. Because the conversion runs inside
     * this getter, a read can also write preferences.
     */
    public static String getSecurityStrategyType(Context context) {
        // Migrates the old pattern-enabled flag to the strategy type setting
        if (getBoolean(context, KEY_PATTERN_PASSWORD_ENABLED + getLoginPrimaryId(context))) {
            // The strategy is saved before the old flag is cleared, so if only the first write
            // lands the flag stays true and the next call simply repeats the same conversion.
            saveSecurityStrategyType(context, VALUE_PATTERN_LOCK);
            // Clearing the flag makes later calls skip this branch and read the strategy entry
            // directly.
            saveData(context, KEY_PATTERN_PASSWORD_ENABLED + getLoginPrimaryId(context), false);
            return VALUE_PATTERN_LOCK;
        }
        return getString(context, KEY_SECURITY_STRATEGY_TYPE + getLoginPrimaryId(context));
    }

    private static final String KEY_PATTERN_PASSWORD = "KEY_PATTERN_PASSWORD";

    /**
     * Stores the pattern text exactly as passed, keyed by primary id; getPatternPwdSetting returns
     * "" when none is saved.
     */
    public static void savePatternPwdSetting(Context context, String pwd) {
        saveData(context, KEY_PATTERN_PASSWORD + getLoginPrimaryId(context), pwd);
    }

    public static String getPatternPwdSetting(Context context) {
        return getString(context, KEY_PATTERN_PASSWORD + getLoginPrimaryId(context));
    }

    private static final String KEY_PATTERN_MIN_SIZE = "KEY_PATTERN_MIN_SIZE";

    public static void savePatternMinSize(Context context, int minSize) {
        saveData(context, KEY_PATTERN_MIN_SIZE + getLoginPrimaryId(context), minSize);
    }

    /**
     * A minimum of 4 applies when no size has been saved for this primary id.
     */
    public static int getPatternMinSize(Context context) {
        return getInt(context, KEY_PATTERN_MIN_SIZE + getLoginPrimaryId(context), 4);
    }

    public static void savePatternVisibilitySetting(Context context, boolean visible) {
        saveData(context, KEY_PATTERN_VISIBLE + getLoginPrimaryId(context), visible);
    }

    /**
     * Visible by default when no choice has been saved.
     */
    public static boolean getPatternVisibilitySetting(Context context) {
        return getBoolean(context, KEY_PATTERN_VISIBLE + getLoginPrimaryId(context), true);
    }

    /**
     * The toggle is stored as the text "true" or "false" rather than a boolean; a missing entry
     * reads as "" and counts as off.
     */
    public static boolean isDisturbModeOpen() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return "true".equals(getString(context, KEY_DISTURBTOGGLE + getLoginUserId(context)));
    }

    /**
     * Writes text, not a boolean, so reading this key with getBoolean would throw
     * ClassCastException.
     */
    public static void openDisturbMode(boolean isOpen) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DISTURBTOGGLE + getLoginUserId(context), isOpen ? "true" : "false");
    }

    /**
     * The quiet-period getters default to a 23:00 start and an 08:00 end, so the default period
     * runs across midnight.
     */
    public static void saveDisturbStartHour(int startHour) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DISTURBSH + getLoginUserId(context), startHour);
    }

    /**
     * 23 when the current user has no saved start hour.
     */
    public static int getDisturbStartHour() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getInt(context, KEY_DISTURBSH + getLoginUserId(context), 23);
    }

    public static void saveDisturbStartMinute(int startMinute) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DISTURBSM + getLoginUserId(context), startMinute);
    }

    public static int getDisturbStartMinute() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getInt(context, KEY_DISTURBSM + getLoginUserId(context), 0);
    }

    public static void saveDisturbEndHour(int endHour) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DISTURBEH + getLoginUserId(context), endHour);
    }

    /**
     * 8 when the current user has no saved end hour.
     */
    public static int getDisturbEndHour() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getInt(context, KEY_DISTURBEH + getLoginUserId(context), 8);
    }

    public static void saveDisturbEndMinute(int endMinute) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DISTURBEM + getLoginUserId(context), endMinute);
    }

    public static int getDisturbEndMinute() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getInt(context, KEY_DISTURBEM + getLoginUserId(context), 0);
    }

    public static void saveNeedShowAutoAttendAlert(Context context, boolean need) {
        saveData(context, KEY_NEED_SHOW_AUTO_ATTEND_ALERT + getLoginUserId(context), need);
    }

    /**
     * False until saveNeedShowAutoAttendAlert stores true for this user.
     */
    public static boolean needShowAutoAttendAlert(Context context) {
        return getBoolean(context, KEY_NEED_SHOW_AUTO_ATTEND_ALERT + getLoginUserId(context), false);
    }

    public static void saveAutoAttendAlertMsg(Context context, String msg) {
        saveData(context, KEY_AUTO_ATTEND_ALERT_MSG + getLoginUserId(context), msg);
    }

    public static String getAutoAttendAlertMsg(Context context) {
        return getString(context, KEY_AUTO_ATTEND_ALERT_MSG + getLoginUserId(context));
    }

    /**
     * Returns the per-user text as saved, "" when none.
     */
    public static String getContactInfos(Context context) {
        return getString(context, KEY_CONTACTINFOS + getLoginUserId(context));
    }

    public static void saveContactInfos(Context context, String infos) {
        saveData(context, KEY_CONTACTINFOS + getLoginUserId(context), infos);
    }

    /**
     * Check-in and check-out auto flags use separate keys and both read false when unset.
     */
    public static void enableAutoCheckIn(Context context, boolean enable) {
        saveData(context, KEY_ENABLE_AUTO_CHECK_IN + getLoginUserId(context), enable);
    }

    public static boolean isAutoCheckInEnabled(Context context) {
        return getBoolean(context, KEY_ENABLE_AUTO_CHECK_IN + getLoginUserId(context));
    }

    public static void enableAutoCheckOut(Context context, boolean enable) {
        saveData(context, KEY_ENABLE_AUTO_CHECK_OUT + getLoginUserId(context), enable);
    }

    public static boolean isAutoCheckOutEnabled(Context context) {
        return getBoolean(context, KEY_ENABLE_AUTO_CHECK_OUT + getLoginUserId(context));
    }

    public static void enableAttendTrackUpload(boolean enable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_ATTEND_TRACK_UPLOAD_ENABLED + getLoginUserId(context), enable);
    }

    public static boolean isAttendTrackUploadEnabled() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_ATTEND_TRACK_UPLOAD_ENABLED + getLoginUserId(context));
    }

    public static void enableForegroundNotification(boolean enable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_FOREGROUND_NOTIFICATION_ENABLED + getLoginUserId(context), enable);
    }

    /**
     * Reads the preference directly instead of through getBoolean; the result is the same, false
     * when unset.
     */
    public static boolean isForegroundNotificationEnabled() {
        Context context = ETeamsApplication.getInstance();
        return context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_FOREGROUND_NOTIFICATION_ENABLED + getLoginUserId(context),
                false);
    }

    public static void saveAttendRemindJson(String json) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_ATTENDANCE_REMIND + getLoginUserId(context), json);
    }

    /**
     * Reads directly from the file and returns "" when no JSON is saved for this user.
     */
    public static String getAttendRemindJson() {
        Context context = ETeamsApplication.getInstance();
        return context.getSharedPreferences(ETEAMS_LOCAL_DATA,
                Context.MODE_PRIVATE).getString(KEY_ATTENDANCE_REMIND + getLoginUserId(context), "");
    }

    public static void saveLastAttendTrackUploadTs(long ts) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_ATTEND_TRACK_UPLOAD_TS + getLoginUserId(context), ts);
    }

    /**
     * Defaults to 0, not the -1 of getLong, and has no catch, so a non-long value under this key
     * throws ClassCastException to the caller.
     */
    public static long getLastAttendTrackUploadTs() {
        Context context = ETeamsApplication.getInstance();
        return context.getSharedPreferences(ETEAMS_LOCAL_DATA,
                Context.MODE_PRIVATE).getLong(KEY_ATTEND_TRACK_UPLOAD_TS + getLoginUserId(context), 0l);
    }

    /**
     * The key joins user id and group id with no separator, so user 1001 and group 23 give
     * KEY_WECHAT_ANONYMOUS100123; a missing entry reads as false.
     */
    public static void saveAnonymousByGroupId(String groupId, boolean isAnonymous) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_WECHAT_ANONYMOUS + getLoginUserId(context) + groupId, isAnonymous);
    }

    public static boolean getAnonymousByGroupId(String groupId) {
        Context context = ETeamsApplication.getInstance();
        return context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_WECHAT_ANONYMOUS + getLoginUserId(context) + groupId, false);
    }

    /**
     * This class only ever writes true here; the flag stays set until clear() or removeData.
     */
    public static void saveHomeMenuSettingHasChanged() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_HOME_MENU_SETTING_CHANGED + getLoginUserId(context), true);
    }

    public static boolean isHomeMenuSettingChanged() {
        Context context = ETeamsApplication.getInstance();
        return context.getSharedPreferences(ETEAMS_LOCAL_DATA, Context.MODE_PRIVATE)
                .getBoolean(KEY_HOME_MENU_SETTING_CHANGED + getLoginUserId(context), false);
    }

    public static void saveOpenSeaEnable(boolean isEnable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_OPEN_SEA_IS_ENABLE + getLoginUserId(context), isEnable);
    }

    public static boolean isOpenSeaEnable() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return SharedPreferencesUtil.getBoolean(context, KEY_OPEN_SEA_IS_ENABLE + getLoginUserId(context), false);
    }

    /**
     * Stored as text; getFontScaleLevel returns "" when no level is saved.
     */
    public static void saveFontScaleLevel(String level) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_FONT_SCALE_LEVEL + getLoginUserId(context), level);
    }

    public static String getFontScaleLevel() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getString(context, KEY_FONT_SCALE_LEVEL + getLoginUserId(context));
    }

    public static void saveDocumentViewMode(String viewMode) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_DOCUMENT_LIST_MODE + getLoginUserId(context), viewMode);
    }

    /**
     * Falls back to "paved" when no mode is saved for this user.
     */
    public static String getDocumentViewMode() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getString(context, KEY_DOCUMENT_LIST_MODE + getLoginUserId(context), "paved");
    }

    /**
     * Global switch shared by every user; false when unset.
     */
    public static void switchDebugMode(boolean isDebug) {
        saveData(ETeamsApplication.getInstance(), KEY_DEBUG_MODE, isDebug);
    }

    public static boolean isDebugModeEnable() {
        return getBoolean(ETeamsApplication.getInstance(), KEY_DEBUG_MODE, false);
    }

    /**
     * Uses a literal key with the user id as suffix and defaults to true, so the search is on
     * until disabled.
     */
    public static boolean autoSearchNearByCustomer() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, "IS_FROM_NEAR_BY_CUSTOMER" + getLoginUserId(context), true);
    }

    public static void enableSearchNearByCustomer(boolean isEnable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, "IS_FROM_NEAR_BY_CUSTOMER" + getLoginUserId(context), isEnable);
    }

    public static void enableShakeCheckIn(boolean isEnable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_ENABLE_SHAKE_CHECK_IN + getLoginUserId(context), isEnable);
    }

    /**
     * On by default when nothing is saved for this user.
     */
    public static boolean isShakeCheckInEnable() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_ENABLE_SHAKE_CHECK_IN + getLoginUserId(context), true);
    }

    public static void enableShowCustomerSea(boolean enable) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_IS_SHOW_CUSTOMER_SEA + getLoginUserId(context), enable);
    }

    /**
     * Off by default when nothing is saved for this user.
     */
    public static boolean isShowCustomerSea() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_IS_SHOW_CUSTOMER_SEA + getLoginUserId(context), false);
    }

    /**
     * Global key, not per user; null stores "", which getBeForceLogoutInfo treats as nothing
     * saved.
     */
    public static void saveBeForceLogoutInfo(BeForceLogoutInfo info) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_BE_FORCE_LOGOUT_INFO,
                info == null ? "" : com.zalmevel.teams.common.GsonUtil.toJson(info));
    }

    /**
     * Returns null when nothing or "" is stored; otherwise the object parsed by the GsonUtil in
     * the common package.
     */
    public static BeForceLogoutInfo getBeForceLogoutInfo() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        String json = getString(context, KEY_BE_FORCE_LOGOUT_INFO);
        if (!TextUtils.isEmpty(json)) {
            return com.zalmevel.teams.common.GsonUtil.getObject(json, BeForceLogoutInfo.class);
        }
        return null;
    }

    /**
     * Global literal key; -1 when never saved, through getLong.
     */
    public static long getSystemBatteryOptimizeTime() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getLong(context, "EXTRA_BATTERY_OPTIMIZE_TIME_KEY");
    }

    public static void saveSystemBatteryOptimizeTime(long time) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, "EXTRA_BATTERY_OPTIMIZE_TIME_KEY", time);
    }

    /**
     * Per-user form id; getCustomerContactFormId returns "" when unset.
     */
    public static void saveCustomerContactFormId(String formId) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_CUSTOMER_CONTACT_FORM_ID + getLoginUserId(context), formId);
    }

    public static String getCustomerContactFormId() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getString(context, KEY_CUSTOMER_CONTACT_FORM_ID + getLoginUserId(context));
    }

    /**
     * On by default when nothing is saved for this user.
     */
    public static boolean isCommentLocationOpen() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_COMMENT_OPEN_LOCATION + getLoginUserId(context), true);
    }

    public static void saveCommentLocationOpen(boolean isOpen) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_COMMENT_OPEN_LOCATION + getLoginUserId(context), isOpen);
    }

    /**
     * Empty or null content removes the saved text rather than storing "", so getFeedback then
     * returns "".
     */
    public static void saveFeedback(String taskId, String content) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        String key = getLoginUserId(context) + KEY_FEED_BACK_ID + taskId;
        if (TextUtils.isEmpty(content)) {
            removeData(context, key);
        } else {
            saveData(context, key, content);
        }
    }

    public static String getFeedback(String taskId) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getString(context, getLoginUserId(context) + KEY_FEED_BACK_ID + taskId);
    }

    /**
     * Blog and comment location switches use separate keys and both default to true.
     */
    public static void saveBlogLocationOpen(boolean isOpen) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_BLOG_OPEN_LOCATION + getLoginUserId(context), isOpen);
    }

    public static boolean isBlogLocationOpen() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_BLOG_OPEN_LOCATION + getLoginUserId(context), true);
    }

    /**
     * The key begins with what Utility.getDateDisplay returns for the current time, so
     * getBlogFaileContent finds the entry only while that call yields the same text as at save
     * time; entries under earlier prefixes are not removed here.
     */
    public static void saveBlogFaileContent(String json) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, Utility.getDateDisplay(System.currentTimeMillis()) + KEY_BLOG_SAVE_FAILE + getLoginUserId(context), json);
    }

    /**
     * Builds the key the same way as the save method, from the current time, and returns "" when
     * no matching entry exists.
     */
    public static String getBlogFaileContent() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getString(context, Utility.getDateDisplay(System.currentTimeMillis()) + KEY_BLOG_SAVE_FAILE + getLoginUserId(context));
    }

    public static void saveAttendTrackForceLocate(boolean isOpen) {
        ETeamsApplication context = ETeamsApplication.getInstance();
        saveData(context, KEY_ATTEND_TRACK_FORCE_LOCATION + getLoginUserId(context), isOpen);
    }

    /**
     * Off by default when nothing is saved for this user.
     */
    public static boolean isAttendTrackForceLocate() {
        ETeamsApplication context = ETeamsApplication.getInstance();
        return getBoolean(context, KEY_ATTEND_TRACK_FORCE_LOCATION + getLoginUserId(context), false);
    }

    /** Message-center timestamps (home, per message type, per chat) are kept in their own store. */
    private static final String ETEAMS_MC_DATA = "ETEAMS_MC_DATA";

    /** The stored message-center timestamp under key, 0 when none is stored (boxed: callers use longValue()). */
    public static Long getMcTimestamp(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ETEAMS_MC_DATA, Context.MODE_PRIVATE);
        // The catch covers a key that holds a non-long value, which SharedPreferences rejects with
        // ClassCastException; it then returns 0 like a missing key.
        try {
            return sp.getLong(key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Writes with apply into the message-center file, which clear() leaves alone.
     */
    public static void saveMcData(Context context, String key, long value) {
        context.getSharedPreferences(ETEAMS_MC_DATA, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** A null value removes the stored timestamp. */
    public static void saveMcData(Context context, String key, Long value) {
        if (value == null) {
            context.getSharedPreferences(ETEAMS_MC_DATA, Context.MODE_PRIVATE).edit().remove(key).apply();
        } else {
            // Unboxes and delegates to the primitive overload.
            saveMcData(context, key, value.longValue());
        }
    }

    /** A timestamp given as text; text that is not a number is not stored. */
    public static void saveMcData(Context context, String key, String value) {
        // Empty or null text returns without touching the stored value, so this overload cannot
        // delete; the Long overload with null does that.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Trims before parsing, so " 42 " stores 42; text such as "4.2" or "abc" makes
            // parseLong throw NumberFormatException, which is logged and leaves the previous value
            // in place.
            saveMcData(context, key, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            Log.w("SharedPreferencesUtil", "saveMcData: not a timestamp: " + value);
        }
    }
}
