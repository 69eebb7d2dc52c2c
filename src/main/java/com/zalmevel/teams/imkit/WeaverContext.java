package com.zalmevel.teams.imkit;

import android.content.Context;

/**
 * Holds the application context of the IM kit in the main process (set by
 * WeaverIM.initImageLoadConfig).
 */
public class WeaverContext {

    private static Context context;

    public static void init(Context context) {
        WeaverContext.context = context.getApplicationContext();
    }
}
