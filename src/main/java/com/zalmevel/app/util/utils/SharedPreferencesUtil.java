package com.zalmevel.app.util.utils;

import android.content.Context;

/**
 * The preferences of the app modules' helpers: the device id that KeyUtils keeps.
 */
public class SharedPreferencesUtil {

    private static final String PREF_FILE = "app_util_data";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
