package com.zalmevel.app.util.utils;

import android.text.TextUtils;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.UUID;

/**
 * String checks of the app modules.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /** A new unique id, without dashes, for names of files that the app writes. */
    public static String getUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Turns HTML entities (&amp;lt; &amp;amp; &amp;#39; ...) back into their characters. */
    public static String unescapeHtml4(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return StringEscapeUtils.unescapeHtml4(str);
    }
}
