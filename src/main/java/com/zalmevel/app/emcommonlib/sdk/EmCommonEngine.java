/*
 * Java face of the native emcommonsdk library: one shared instance exposes id generation, SDK
 * start and stop, and a single asynchronous call entry point.
 */
package com.zalmevel.app.emcommonlib.sdk;

import android.util.Log;

public class EmCommonEngine {

    static {
        // Loading happens once, when the class is first initialised; a failure is only logged, and
        // the native methods then throw UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("emcommonsdk");
            Log.i("EMCOMMONSDK", "success");
        } catch (Throwable e) {
            Log.i("EMCOMMONSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        private static final EmCommonEngine sInstance = new EmCommonEngine();
    }

    public static EmCommonEngine getInstance() {
        return EmCommonEngine.SingletonHolder.sInstance;
    }

    public native long EmCommonMakeId();

    public native boolean InitEmCommonSdk(long trace_id, Object callback, String jsonCfg);

    public native boolean UnInitEmCommonSdk(long trace_id);

    public native boolean EmCommonAsyncCall(long trace_id, long req_id, int method, String content);

    public native boolean EmCommonDebug();
}
