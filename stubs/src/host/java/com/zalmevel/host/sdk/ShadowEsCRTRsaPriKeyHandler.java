/*
 * Stand-in for the natives of com.mividex.algorithm.asymkey.handler.EsCRTRsaPriKeyHandler
 * (mividex soft-crypto library, not available here): RSA decryption with PKCS#1 v1.5 padding and
 * PKCS#1 v1.5 signatures over the hash of the data, with the CRT key.
 */
package com.zalmevel.host.sdk;

import com.mividex.algorithm.asymkey.handler.EsCRTRsaPriKeyHandler;

import org.bouncycastle.crypto.Digest;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.math.BigInteger;

@DoNotInstrument
@Implements(value = EsCRTRsaPriKeyHandler.class, isInAndroidSdk = false)
public class ShadowEsCRTRsaPriKeyHandler {

    @Implementation
    protected int decrypt(short modLen, byte[] p, byte[] q, byte[] dp, byte[] dq,
                          byte[] qInv, byte[] cipherValue, byte[] plainValue, int[] plainLen) {
        if (p == null || q == null || dp == null || dq == null || qInv == null
                || cipherValue == null || cipherValue.length != modLen) {
            return SoftCrypto.INVALID_PARAM;
        }
        BigInteger bp = new BigInteger(1, p);
        BigInteger bq = new BigInteger(1, q);
        BigInteger c = new BigInteger(1, cipherValue);
        if (c.compareTo(bp.multiply(bq)) >= 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        BigInteger m = SoftCrypto.rsaCrt(c, bp, bq, new BigInteger(1, dp), new BigInteger(1, dq), new BigInteger(1, qInv));
        byte[] message = SoftCrypto.unpadType2(SoftCrypto.fixed(m, modLen));
        if (message == null) {
            return SoftCrypto.FAIL;
        }
        return SoftCrypto.copyOut(message, plainValue, plainLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }

    @Implementation
    protected int sign(short modLen, byte[] n, byte[] p, byte[] q, byte[] DP, byte[] DQ,
                       byte[] qInv, byte[] e, int hashAlg, byte[] data, byte[] signature) {
        Digest digest = SoftCrypto.digest(hashAlg);
        if (digest == null) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (n == null || p == null || q == null || DP == null || DQ == null || qInv == null
                || data == null || signature == null || signature.length < modLen) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] digestInfo = SoftCrypto.concat(SoftCrypto.digestInfoPrefix(hashAlg), SoftCrypto.hash(digest, data));
        byte[] em = SoftCrypto.padType1(digestInfo, modLen);
        if (em == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        BigInteger s = SoftCrypto.rsaCrt(new BigInteger(1, em), new BigInteger(1, p), new BigInteger(1, q),
                new BigInteger(1, DP), new BigInteger(1, DQ), new BigInteger(1, qInv));
        System.arraycopy(SoftCrypto.fixed(s, modLen), 0, signature, 0, modLen);
        return SoftCrypto.OK;
    }
}
