/*
 * Stand-in for the native IM engine as the app version of the IM library calls it
 * (com.zalmevel.app.imlib.sdk.IMEngine; library etimsdk, not available here): a Robolectric shadow.
 * It hands out ids, keeps the plugin given to InitIMSdk, and answers every AsyncCall on that
 * plugin's AsyncCallback with an error result (ret -1): the servers behind these requests (home
 * sessions, users, schedules and notes) are not on this machine. Callers get their onError.
 */
package com.zalmevel.host.im;

import com.zalmevel.app.imlib.sdk.IMEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(value = IMEngine.class, isInAndroidSdk = false)
public class ShadowAppIMEngine {

    private static final AtomicLong SEQ = new AtomicLong(1);
    private static Object plugin;
    private static ExecutorService callbackThread;

    /** Replaces the class's static block, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected boolean InitIMSdk(Object sdkPlugin, String config) {
        plugin = sdkPlugin;
        return true;
    }

    @Implementation
    protected boolean UnInitIMSdk() {
        plugin = null;
        return true;
    }

    @Implementation
    protected long GetSeqId() {
        return SEQ.getAndIncrement();
    }

    @Implementation
    protected String GetCliMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Implementation
    protected String GetMaxMsgId() {
        return "0";
    }

    @Implementation
    protected String GetMinMsgId() {
        return "0";
    }

    @Implementation
    protected String GetSerTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Implementation
    protected boolean SetDevType(int devType) {
        return true;
    }

    @Implementation
    protected boolean OnNetTypeChange(int netType) {
        return true;
    }

    @Implementation
    protected boolean OnAppStatusChange(int isBackground) {
        return true;
    }

    @Implementation
    protected boolean ShowLog(boolean open, long level) {
        return true;
    }

    @Implementation
    protected boolean AsyncCall(final String reqKey, String parameters) {
        final Object target = plugin;
        if (target == null) {
            return false;
        }
        synchronized (ShadowAppIMEngine.class) {
            if (callbackThread == null) {
                callbackThread = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "etimsdk-app-callback");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        final String answer = "{\"ret\":{\"ret\":-1,\"ret_msg\":\"no server on this machine\"}}";
        callbackThread.execute(() -> {
            try {
                Method m = target.getClass().getMethod("AsyncCallback", String.class, String.class);
                m.invoke(target, reqKey, answer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }
}
