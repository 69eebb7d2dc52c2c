package com.zalmevel.app.imlib.sdk;

/**
 * JNI entry of the IM engine as the app version of the library calls it: requests go in as
 * AsyncCall(reqKey, parameters) and the answers come back on the plugin handed to InitIMSdk. The
 * engine is the native library etimsdk, as for com.zalmevel.teams.im.core.IMEngine.
 */
public class IMEngine {

    static {
        System.loadLibrary("etimsdk");
    }

    private static class SingletonHolder {
        private static final IMEngine INSTANCE = new IMEngine();
    }

    private IMEngine() {
    }

    public static IMEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public native boolean InitIMSdk(Object plugin, String config);

    public native boolean UnInitIMSdk();

    public native boolean SetDevType(int devType);

    public native boolean AsyncCall(String reqKey, String parameters);

    public native long GetSeqId();

    public native String GetCliMsgId();

    public native String GetMaxMsgId();

    public native String GetMinMsgId();

    public native String GetSerTime();

    public native String GetSdkVersion();

    public native String GetLocalHomeSession();

    public native boolean OnHttpResponse(long respType, long seqId, int respCode, String response);

    public native boolean OnNetTypeChange(int netType);

    public native boolean OnAppStatusChange(int isBackground);

    public native boolean SetSensitiveLogType(long type);

    public native boolean ShowLog(boolean open, long level);
}
