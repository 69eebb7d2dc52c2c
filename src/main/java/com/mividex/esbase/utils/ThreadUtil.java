package com.mividex.esbase.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    public static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }
}
