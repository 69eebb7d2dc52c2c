/*
 * Keeps the IM library's settings and login details in one private SharedPreferences file, reached
 * through static save and get pairs that each open the file by name. init must run first, because
 * every other method reads the stored Context. Writes use apply, so later gets see a new value at
 * once while the disk write finishes in the background. Some keys get the login cid and uid
 * appended, which ties those values to the logged-in account and makes them depend on saveLoginCid
 * and saveLoginUid having run.
 */
package com.zalmevel.teams.imlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Name of the single preferences file; clear wipes everything in it, including per-account and
     * per-group keys.
     */
    private static final String SP_NAME = "WEAVER_IM_SP";

    /**
     * Holds the application Context rather than the one passed in, so an Activity given to init is
     * not kept alive; it is null until init runs, and any other method then throws
     * NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }


    /**
     * Returns the same file, for callers that need keys not wrapped here.
     */
    public static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Removes every key, so each getter falls back to its default afterwards; for example,
     * getImHost returns its built-in host and isGroupMemberNameVisible returns true.
     */
    public static void clear() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }


    private static final String KEY_IM_APP_KEY = "KEY_IM_APP_KEY";

    /**
     * Each save writes through a fresh Editor with apply; saving again overwrites the earlier
     * value for the same key.
     */
    public static void saveImAppKey(String imAppKey) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_IM_APP_KEY, imAppKey).apply();
    }

    /**
     * Returns an empty string when nothing was saved; the other string getters follow the same
     * rule unless they name a default.
     */
    public static String getImAppKey() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_IM_APP_KEY, "");
    }
    private static final String KEY_IM_TICKET = "KEY_IM_TICKET";
    /**
     * Stores the given value under KEY_IM_TICKET, which getImTicket reads back.
     */
    public static void saveImTicket(String imAppKey) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_IM_TICKET, imAppKey).apply();
    }

    public static String getImTicket() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_IM_TICKET, "");
    }

    private static final String KEY_TENANT_KEY = "KEY_TENANT_KEY";
    public static void saveTenantKey(String tenantKey) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_TENANT_KEY, tenantKey).apply();
    }

    public static String getTenantKey() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_TENANT_KEY, "");
    }


    private static final String KEY_G_CID = "KEY_G_CID";

    public static void saveGCid(String gCid) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_G_CID, gCid).apply();
    }

    public static String getGCid() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_G_CID, "");
    }


    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    public static void saveDeviceId(String getDeviceId) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DEVICE_ID, getDeviceId).apply();
    }

    public static String getDeviceId() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_DEVICE_ID, "");
    }

    private static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";

    public static void saveLoginCid(String loginCid) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOGIN_CID, loginCid).apply();
    }

    /**
     * The login cid and uid are appended to the account-scoped keys below, so they must be saved
     * before those values are read or written.
     */
    public static String getLoginCid() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN_CID, "");
    }

    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";

    public static void saveLoginUid(String loginUid) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOGIN_UID, loginUid).apply();
    }

    public static String getLoginUid() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN_UID, "");
    }

    private static final String KEY_LOGIN_NAME = "KEY_LOGIN_NAME";
    public static void saveLoginName(String loginName) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOGIN_NAME, loginName).apply();
    }

    public static String getLoginName() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN_NAME, "");
    }

    private static final String KEY_LOGIN_AVATAR = "KEY_LOGIN_AVATAR";
    public static void saveLoginAvatar(String loginAvatar) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOGIN_AVATAR, loginAvatar).apply();
    }

    public static String getLoginAvatar() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN_AVATAR, "");
    }

    private static final String KEY_IM_HOST = "KEY_IM_HOST";

    public static void saveImHost(String host) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_IM_HOST, host).apply();
    }

    /**
     * Falls back to a built-in host URL rather than an empty string, so callers get a base address
     * even before saveImHost runs.
     */
    public static String getImHost() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_IM_HOST, "https://im.collab.example/");
    }

    private static final String KEY_ETEAMS_FILE_NOAUTH_HOST = "KEY_ETEAMS_FILE_NOAUTH_HOST";

    public static void saveEteamsNoAuthFileHost(String noauthFileHost) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_ETEAMS_FILE_NOAUTH_HOST, noauthFileHost).apply();
    }

    /**
     * Like getImHost, this getter supplies a built-in host when none is saved.
     */
    public static String getEteamsNoAuthFileHost() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ETEAMS_FILE_NOAUTH_HOST, "https://dl.collab.example/");
    }


    private static final String KEY_ETEAMS_SOCKET_RESOURCE_HOST = "KEY_ETEAMS_SOCKET_RESOURCE_HOST";

    public static void saveSocketResourceHost(String socketResourceHost) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, socketResourceHost).apply();
    }

    /**
     * Also has a built-in default, so resource loading has a base path before any host is stored.
     */
    public static String getSocketResourceHost() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, "https://cdn.collab.example/cdnstatic/");
    }


    private static final String KEY_ETEAMS_SOCKET_RESOURCE_VERSION = "KEY_ETEAMS_SOCKET_RESOURCE_VERSION";
    /**
     * The key is the prefix plus login cid plus uid with no separator; for cid "c1" and uid "u9"
     * it becomes KEY_ETEAMS_SOCKET_RESOURCE_VERSIONc1u9, so each account keeps its own version. If
     * neither is saved, the key is the bare prefix, because both getters return empty strings.
     */
    public static void saveSocketResourceVersion(int version) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), version).apply();
    }

    /**
     * Returns 0 when the current account has no saved version.
     */
    public static int getSocketResourceVersion() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), 0);
    }


    /**
     * Public so other code can build the same per-group key; the group id is appended as is, and a
     * null id becomes the text "null".
     */
    public static final String KEY_SHOW_GROUP_MEMBER_NAME = "KEY_SHOW_GROUP_MEMBER_NAME";
    public static void saveGroupMemberNameVisible(String groupId, boolean show) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_SHOW_GROUP_MEMBER_NAME + groupId, show).apply();

    }

    /**
     * Defaults to true, so member names show for any group never configured.
     */
    public static boolean isGroupMemberNameVisible(String groupId) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SHOW_GROUP_MEMBER_NAME + groupId, true);
    }

    private static final String KEY_ALLOW_RE_LOGIN = "KEY_ALLOW_RE_LOGIN";
    public static void saveAllowReLogin(boolean allowReLogin) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_ALLOW_RE_LOGIN, allowReLogin).apply();
    }

    /**
     * Defaults to false until saveAllowReLogin(true) is called.
     */
    public static boolean isAllowReLogin() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ALLOW_RE_LOGIN, false);
    }


    private static final String KEY_SYS_GROUP_RESOURCE = "KEY_SYS_GROUP_RESOURCE";
    public static void saveSysGroupResource(String resource) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_SYS_GROUP_RESOURCE, resource).apply();
    }

    public static String getSysGroupResource() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_SYS_GROUP_RESOURCE, "");
    }


    private static final String KEY_SYS_GROUP_RESOURCE_VERSION = "KEY_SYS_GROUP_RESOURCE_VERSION";

    /**
     * Unlike the socket resource version, this key is not tied to the login, so all accounts share
     * one value; it reads back as 0 if unset.
     */
    public static void saveSysGroupResourceVersion(int version) {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_SYS_GROUP_RESOURCE_VERSION, version).apply();
    }

    public static int getSysGroupResourceVersion() {
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_SYS_GROUP_RESOURCE_VERSION, 0);
    }


    private static final String KEY_HAS_OTHER_CORP = "KEY_HAS_OTHER_CORP";
    /**
     * Scoped to the login cid and uid like the socket resource version; an account that was never
     * set reads false.
     */
    public static void setHasOtherCorp(boolean hasOtherCorp) {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_HAS_OTHER_CORP + getLoginCid() + getLoginUid(), hasOtherCorp).apply();
    }

    public static boolean hasOtherCorp() {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_HAS_OTHER_CORP + getLoginCid() + getLoginUid(), false);
    }

    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private static final String KEY_PUSH_TAG = "KEY_PUSH_TAG";

    /**
     * Push token and tag use fixed keys rather than per-account ones, and clear removes them too.
     */
    public static void savePushToken(String pushToken) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public static String getPushToken() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_PUSH_TOKEN, "");
    }

    /**
     * Stores the tag under KEY_PUSH_TAG with apply, like the other setters.
     */
    public static void savePushTag(String pushTag) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PUSH_TAG, pushTag).apply();
    }
}
