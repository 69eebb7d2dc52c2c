/*
 * Stand-in for the native common SDK (library emcommonsdk, which is not available here): a
 * Robolectric shadow of com.zalmevel.app.emcommonlib.sdk.EmCommonEngine. It hands out ids, keeps
 * the
 * plugin that InitEmCommonSdk registers, and answers each EmCommonAsyncCall on that plugin's
 * AsyncCallback with the request id and an error result: there is no gateway, local proxy service
 * or speech service on this machine.
 */
package com.zalmevel.host.im;

import com.zalmevel.app.emcommonlib.sdk.EmCommonEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(value = EmCommonEngine.class, isInAndroidSdk = false)
public class ShadowEmCommonEngine {

    private static final AtomicLong IDS = new AtomicLong(1);
    private static Object plugin;

    /** Replaces the class's static block, which loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long EmCommonMakeId() {
        return IDS.getAndIncrement();
    }

    @Implementation
    protected boolean InitEmCommonSdk(long traceId, Object callback, String jsonCfg) {
        plugin = callback;
        return true;
    }

    @Implementation
    protected boolean UnInitEmCommonSdk(long traceId) {
        plugin = null;
        return true;
    }

    @Implementation
    protected boolean EmCommonAsyncCall(long traceId, long reqId, int method, String content) {
        Object target = plugin;
        if (target == null) {
            return false;
        }
        String answer = "{\"req_id\":\"" + reqId + "\",\"ret\":-1,\"msg\":\"no service on this machine\"}";
        try {
            Method m = target.getClass().getMethod("AsyncCallback", long.class, long.class, int.class, String.class);
            m.invoke(target, traceId, reqId, method, answer);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Implementation
    protected boolean EmCommonDebug() {
        return false;
    }
}
