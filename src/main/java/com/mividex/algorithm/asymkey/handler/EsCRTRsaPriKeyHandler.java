/*
 * Performs RSA private-key decryption and signing with a key held in CRT form, passing its primes,
 * CRT exponents and coefficient to native routines. Both operations size their output buffers from
 * the modulus length and pair the native status code with the output in an EsResult.
 */
package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.EsCRTRsaPriKey;
import com.mividex.algorithm.asymkey.EsResult;

public final class EsCRTRsaPriKeyHandler implements IEsPriKeyHandler {
    private final EsCRTRsaPriKey priKey;

    public EsCRTRsaPriKeyHandler(EsCRTRsaPriKey priKey) {
        this.priKey = priKey;
    }

    @Override
    public EsResult<byte[]> decrypt(byte[] ciphertext) {
        // Decryption accepts only input exactly one modulus long, for example 256 bytes for a
        // 256-byte modulus. Any other length throws before the native call.
        int modLen = priKey.getModLen();
        if (ciphertext.length != modLen) {
            throw new IllegalArgumentException("错误的密文长度！");
        }
        // This one-element array is an in/out length. It goes in as the buffer capacity (the
        // modulus length) and comes back holding the plaintext length, which the buffer is trimmed
        // to.
        int[] plainLen = new int[]{ciphertext.length};
        byte[] plainValue = new byte[modLen];
        int ret = decrypt((short) modLen,
                priKey.getP(),
                priKey.getQ(),
                priKey.getDP(),
                priKey.getDQ(),
                priKey.getQInv(),
                ciphertext, plainValue, plainLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }
        byte[] plaintext = new byte[plainLen[0]];
        System.arraycopy(plainValue, 0, plaintext, 0, plainLen[0]);
        return new EsResult<>(ret, plaintext);
    }


    @Override
    public EsResult<byte[]> sign(int hashAlg, byte[] data) {
        // Here the modulus length is taken from the length of N rather than from getModLen. The
        // signature buffer is that long and is returned whole, together with the status code,
        // whether or not the code is zero.
        int modLen = priKey.getN().length;
        byte[] signature = new byte[modLen];
        int ret = sign((short) modLen,
                priKey.getN(),
                priKey.getP(),
                priKey.getQ(),
                priKey.getDP(),
                priKey.getDQ(),
                priKey.getQInv(),
                priKey.getE(),
                hashAlg,
                data,
                signature);
        return new EsResult<>(ret, signature);
    }

    private native int decrypt(short modLen, byte[] p, byte[] q, byte[] dp, byte[] dq,
                               byte[] qInv, byte[] cipherValue, byte[] plainValue, int[] plainLen);

    private native int sign(short modLen, byte[] n, byte[] p, byte[] q, byte[] DP, byte[] DQ,
                            byte[] qInv, byte[] e, int hashAlg, byte[] data, byte[] signature);
}
