package com.zalmevel.app.businesslib.module.login.client;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * The login of the current user for the app modules: read from what the login stored
 * (SharedPreferencesUtil).
 */
public class LoginClient {

    private LoginClient() {
    }

    private static Context context() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    /** The user's IM id. */
    public static String getLoginCid() {
        return SharedPreferencesUtil.getImCid(context());
    }

    public static String getLoginUid() {
        return SharedPreferencesUtil.getLoginUserId(context());
    }

    public static String getTenantKey() {
        return SharedPreferencesUtil.getTenanKeyStr(context());
    }

    /** The session of the login, sent with each request. */
    public static String getLoginKey() {
        return SharedPreferencesUtil.getSessionId(context());
    }

    public static String getCurrentLoginAccount() {
        return SharedPreferencesUtil.getUserName(context());
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(getLoginKey());
    }

    /** The login as a whole, or null while nobody is logged in. */
    public static LoginResult getLoginInfo() {
        if (!hasLogin()) {
            return null;
        }
        LoginResult result = new LoginResult();
        result.cid = getLoginCid();
        result.uid = getLoginUid();
        result.tenantkey = getTenantKey();
        result.tenantid = getTenantKey();
        result.loginkey = getLoginKey();
        result.username = getCurrentLoginAccount();
        return result;
    }
}
