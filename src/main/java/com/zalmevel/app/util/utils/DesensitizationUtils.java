package com.zalmevel.app.util.utils;

import android.text.TextUtils;

/**
 * Phone numbers that the server sends masked (digits replaced by '*') for privacy.
 */
public class DesensitizationUtils {

    public static boolean isDesensitized(String value) {
        return !TextUtils.isEmpty(value) && value.contains("*");
    }

    /** Whether the number can be dialled: present and not masked. */
    public static boolean canShowDial(String value) {
        return !TextUtils.isEmpty(value) && !isDesensitized(value);
    }

    /** The number as shown: "" for none, else as it is (masked numbers keep their '*'). */
    public static String forDisplay(String value) {
        return value == null ? "" : value.trim();
    }
}
