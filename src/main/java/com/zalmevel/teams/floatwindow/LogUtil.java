/*
 * Package-private helpers that write error and debug messages to Android Log under one shared tag.
 */
package com.zalmevel.teams.floatwindow;

import android.util.Log;

class LogUtil {
    private static final String TAG = "FloatWindow";

    static void e(String log) {
        Log.e(TAG, log);
    }

    static void d(String log) {
        Log.d(TAG, log);
    }
}
