// Stand-in for Baidu Mobile Statistics (MTJ) StatService, for use only if com.baidu.mobstat:mtj-sdk is dropped
// from the pom (the served 4.0.7.6 lacks autoTrace). Analytics: a plain stand-in that records nothing and sends
// nothing; there is no test device id.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean autoStart) {
    }

    public static void autoTrace(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void recordException(Context context, Throwable exception) {
    }

    public static String getTestDeviceId(Context context) {
        return null;
    }
}
