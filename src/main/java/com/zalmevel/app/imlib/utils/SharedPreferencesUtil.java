package com.zalmevel.app.imlib.utils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.imlib.SharedPreferencesUtil.
 */
public class SharedPreferencesUtil extends com.zalmevel.teams.imlib.SharedPreferencesUtil {

    /** The system (weaOaId) of the login user, from the user's cached details; null when unknown. */
    public static String getLoginSysId() {
        com.zalmevel.app.imlib.domain.UserInfo login = com.zalmevel.app.imlib.cache.AppCache
                .getCachedUserDetail(getLoginCid(), getLoginUid());
        return login == null ? null : login.getSysId();
    }
}
