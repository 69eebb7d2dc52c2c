// Stand-in for Xiaomi MiPush (com.xiaomi.*, no served artifact): installs the app's log sink (kept; the stand-in logs nothing itself).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private static LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
