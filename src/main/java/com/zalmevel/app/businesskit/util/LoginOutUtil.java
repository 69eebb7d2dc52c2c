package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Logs the user out: tells the server, forgets the stored session and shows the login screen.
 */
public class LoginOutUtil {

    private LoginOutUtil() {
    }

    public static void quitLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        SettingManage.getInstance(activity).logout();
        SharedPreferencesUtil.saveSessionId(activity, "");
        SharedPreferencesUtil.saveData(activity, "KEY_LOGIN_UID", null);
        SharedPreferencesUtil.saveData(activity, "KEY_SOCKET_SERVICE", null);
        Intent loginIntent = new Intent(activity, BootandLoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(loginIntent);
        activity.finish();
    }
}
