/*
 * Static facade that passes each log level straight to AppLog with the same tag, message and
 * optional throwable. It also has a helper that appends a few stack frames to a debug message.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.util.log.AppLog;

/**
 * 日志
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        AppLog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        AppLog.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        AppLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        AppLog.w(tag, msg, tr);
    }

    public static void e(String tag,String msg) {
        AppLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        AppLog.e(tag, msg, tr);
    }

    /**
     * Appends stack frames 3 through 5 of the current thread, at most three and fewer when the
     * stack is shorter. Each frame is formatted as "at class.method(file:line)", and the whole
     * text is logged at debug level.
     */
    public static void stackTrace(String tag, String msg) {
        StringBuilder message = new StringBuilder(msg);
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        for (int i = 3; i < Math.min(6, stacks.length); i++) {
            message.append("\n\tat " + stacks[i].getClassName() + "." + stacks[i].getMethodName() + "("
                    + stacks[i].getFileName() + ":" + stacks[i].getLineNumber() + ")");
        }
        AppLog.d(tag, message.toString());
    }

    public static void isLoggable(String tag, int debug) {

    }
}
