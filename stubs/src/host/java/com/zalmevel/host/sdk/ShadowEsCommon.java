/*
 * Stand-in for the natives of com.mividex.esbase.natives.EsCommon (mividex common library, not available
 * here): a Robolectric shadow that accepts the log settings.
 */
package com.zalmevel.host.sdk;

import com.mividex.esbase.natives.EsCommon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = EsCommon.class, isInAndroidSdk = false)
public class ShadowEsCommon {
    @Implementation
    protected static int setParam(int type, byte[] path, byte[] config) {
        return SoftCrypto.OK;
    }
}
