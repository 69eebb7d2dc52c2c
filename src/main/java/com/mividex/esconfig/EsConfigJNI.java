package com.mividex.esconfig;

/**
 * Native configuration store of the SDK.
 */
final class EsConfigJNI {
    private EsConfigJNI() {
    }

    static native int getConfigBoolean(int type, boolean[] data);

    static native int getConfigInt(int type, int[] data);

    static native boolean loadConfigFile(String filePath);

    static native boolean loadConfig(byte[] configData);

    static native void unloadConfig();
}
