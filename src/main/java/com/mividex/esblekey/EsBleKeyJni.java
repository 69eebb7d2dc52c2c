package com.mividex.esblekey;

/**
 * Native pairing and authentication of a BLE key; a handle names one native object.
 */
final class EsBleKeyJni {
    private EsBleKeyJni() {
    }

    static native long createJniObject(String hostName, String keyName, int authType);

    static native void destroyJniObject(long handle);

    static native void reset(long handle);

    static native void setCompareCodeCallBack(long handle, EsCompareCodeListener listener);

    static native int prepare(long handle);

    static native int authenticate(long handle, String pairCode);

    static native boolean cancel(long handle);
}
