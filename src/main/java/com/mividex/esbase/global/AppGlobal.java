package com.mividex.esbase.global;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The application context of the process, taken from the running application.
 */
public final class AppGlobal {
    private static Context sContext;

    private AppGlobal() {
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                Object app = currentApplication.invoke(null);
                if (app instanceof Context) {
                    sContext = ((Context) app).getApplicationContext();
                }
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
