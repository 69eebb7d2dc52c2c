package com.mividex.esbase.natives;

/**
 * Common native settings of the SDK (log type, path and config).
 */
public final class EsCommon {
    private EsCommon() {
    }

    public static native int setParam(int type, byte[] path, byte[] config);
}
