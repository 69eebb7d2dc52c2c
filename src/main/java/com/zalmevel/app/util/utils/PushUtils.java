package com.zalmevel.app.util.utils;

import android.os.Build;

/**
 * Facts about the phone that decide which push channel and scanner suit it.
 */
public class PushUtils {

    public static boolean isSamsungPhone() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.BRAND);
    }
}
