/*
 * Holds the application context and the login user id read from shared preferences at
 * construction. isNeedReSetup reports whether the currently stored login id differs from that
 * snapshot, which lets cached DAO singletons rebuild themselves for a new user.
 */
package com.zalmevel.teams.db;

import android.content.Context;

import com.zalmevel.teams.util.SharedPreferencesUtil;

public class BaseDao {
    protected Context mContext;
    protected String lastLoginUserId;

    public BaseDao(Context context) {
        this.mContext = context.getApplicationContext();
        lastLoginUserId = getLoginUserId();
    }

    protected String getLoginUserId() {
        return SharedPreferencesUtil.getLoginUserId(mContext);
    }

    protected boolean isNeedReSetup() {
        if (lastLoginUserId.equals(getLoginUserId())) {
            return false;
        } else {
            return true;
        }
    }
}
