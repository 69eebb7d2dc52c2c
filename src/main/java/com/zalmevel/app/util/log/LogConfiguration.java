package com.zalmevel.app.util.log;

/**
 * AppLog's settings: the tag used when a call gives none, and the lowest level that is printed.
 */
public class LogConfiguration {

    public String tag = "AppLog";
    public int logLevel = android.util.Log.VERBOSE;
}
