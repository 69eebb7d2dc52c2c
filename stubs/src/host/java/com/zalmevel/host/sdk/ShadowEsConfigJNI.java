/*
 * Stand-in for the natives of com.mividex.esconfig.EsConfigJNI (mividex configuration library, not
 * available here): a Robolectric shadow for a native store that holds no settings and loads none.
 */
package com.zalmevel.host.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(className = "com.mividex.esconfig.EsConfigJNI", isInAndroidSdk = false)
public class ShadowEsConfigJNI {
    @Implementation
    protected static int getConfigBoolean(int type, boolean[] data) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    @Implementation
    protected static int getConfigInt(int type, int[] data) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    @Implementation
    protected static boolean loadConfigFile(String filePath) {
        return false;
    }

    @Implementation
    protected static boolean loadConfig(byte[] configData) {
        return false;
    }

    @Implementation
    protected static void unloadConfig() {
    }
}
