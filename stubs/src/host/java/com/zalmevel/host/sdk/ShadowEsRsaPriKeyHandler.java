/*
 * Stand-in for the native of com.mividex.algorithm.asymkey.handler.EsRsaPriKeyHandler (mividex
 * soft-crypto library, not available here): RSA decryption with PKCS#1 v1.5 padding.
 */
package com.zalmevel.host.sdk;

import com.mividex.algorithm.asymkey.handler.EsRsaPriKeyHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.math.BigInteger;

@DoNotInstrument
@Implements(value = EsRsaPriKeyHandler.class, isInAndroidSdk = false)
public class ShadowEsRsaPriKeyHandler {

    @Implementation
    protected int decrypt(short modLen, byte[] n, byte[] d, byte[] cipher, byte[] plain, int[] plainLen) {
        if (n == null || d == null || cipher == null || cipher.length != modLen) {
            return SoftCrypto.INVALID_PARAM;
        }
        BigInteger modulus = new BigInteger(1, n);
        BigInteger c = new BigInteger(1, cipher);
        if (c.compareTo(modulus) >= 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] em = SoftCrypto.fixed(c.modPow(new BigInteger(1, d), modulus), modLen);
        byte[] message = SoftCrypto.unpadType2(em);
        if (message == null) {
            return SoftCrypto.FAIL;
        }
        return SoftCrypto.copyOut(message, plain, plainLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }
}
