package com.zalmevel.app.util.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads parts of an address.
 */
public class UrlUtils {

    /** The value of a query parameter of url; null when it has none. */
    public static String getRequestParameterForUrl(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
