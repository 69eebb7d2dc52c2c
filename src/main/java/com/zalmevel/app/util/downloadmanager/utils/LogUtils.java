package com.zalmevel.app.util.downloadmanager.utils;

import com.zalmevel.app.util.log.AppLog;

/**
 * Error logging of the download and push helpers.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
