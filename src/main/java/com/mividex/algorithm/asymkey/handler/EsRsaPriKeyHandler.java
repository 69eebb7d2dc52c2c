/*
 * Performs RSA private-key decryption through a native routine using the modulus and private
 * exponent, and offers no signing.
 */
package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.EsResult;
import com.mividex.algorithm.asymkey.EsRsaPriKey;

public final class EsRsaPriKeyHandler implements IEsPriKeyHandler {
    private final EsRsaPriKey priKey;

    public EsRsaPriKeyHandler(EsRsaPriKey priKey) {
        this.priKey = priKey;
    }

    @Override
    public EsResult<byte[]> decrypt(byte[] cipher) {
        // Input must be exactly one modulus long. plainLen carries the buffer capacity in and the
        // plaintext length out. The buffer is trimmed only when the status is zero; otherwise the
        // result holds null.
        int modLen = priKey.getModLen();
        if (cipher.length != modLen) {
            throw new IllegalArgumentException("错误的密文长度！");
        }
        int[] plainLen = new int[]{cipher.length};
        byte[] plainBuf = new byte[modLen];
        int ret = decrypt((short) modLen, priKey.getN(), priKey.getD(), cipher, plainBuf, plainLen);
        byte[] plain = null;
        if (ret == 0) {
            plain = new byte[plainLen[0]];
            System.arraycopy(plainBuf, 0, plain, 0, plainLen[0]);
        }
        return new EsResult<>(ret, plain);
    }

    @Override
    public EsResult<byte[]> sign(int hashAlg, byte[] data) {
        // Always throws, so no signature can be produced through this handler.
        throw new UnsupportedOperationException("不支持CRT模式签名");
    }

    private native int decrypt(short modLen, byte[] n, byte[] d, byte[] cipher, byte[] plain, int[] plainLen);
}
