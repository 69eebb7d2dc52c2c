/*
 * Performs SM2 public-key encryption and signature verification through native routines using the
 * key's X and Y coordinates, wrapping each native status code in an EsResult.
 */
package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.EsResult;
import com.mividex.algorithm.asymkey.EsSm2PubKey;
import com.mividex.algorithm.asymkey.signature.EsSm2Signature;

public final class EsSm2PubKeyHandler implements IEsPubKeyHandler {
    private final EsSm2PubKey pubKey;

    public EsSm2PubKeyHandler(EsSm2PubKey pubKey) {
        this.pubKey = pubKey;
    }

    @Override
    public EsResult<byte[]> encrypt(byte[] plaintext) {
        int ret;
        byte[] ciphertext = null;
        int[] cipherLen = new int[1];
        int inputLen = plaintext.length;
        // The output buffer is the plaintext length plus 96 bytes, for example 106 bytes for a
        // 10-byte input. cipherLen passes that capacity in and receives the written length.
        byte[] cipher = new byte[inputLen + 96];
        cipherLen[0] = cipher.length;
        ret = encrypt(pubKey.getX(), pubKey.getY(), plaintext, cipher, cipherLen);
        if (ret == 0) {
            int len = cipherLen[0];
            // If the native call succeeds but reports any length other than the full buffer, the
            // result becomes status 1 with no ciphertext.
            if (len != cipher.length) {
                ret = 0x00000001;
            } else {
                ciphertext = new byte[len];
                System.arraycopy(cipher, 0, ciphertext, 0, len);
            }
        }
        return new EsResult<>(ret, ciphertext);
    }

    @Override
    public EsResult<Void> verify(int hashAlg, byte[] data, byte[] signature) {
        // SM3 hash algorithm id
        if (hashAlg != 0x80000006) {
            throw new IllegalArgumentException("SM2只支持SM3哈希算法");
        }
        // The signature must be exactly 64 bytes. EsSm2Signature splits it into R and S before the
        // native check, and the result carries only the status code.
        if (signature.length != 64) {
            throw new IllegalArgumentException("错误的签名值");
        }
        EsSm2Signature sign = EsSm2Signature.parseSignature(signature);
        int ret = verify(pubKey.getX(), pubKey.getY(), hashAlg, data,
                sign.getSignatureR(), sign.getSignatureS());
        return new EsResult<>(ret, null);
    }

    private native int encrypt(byte[] x, byte[] y, byte[] plainValue, byte[] cipherValue, int[] cipherLen);

    private native int verify(byte[] x, byte[] y, int hashAlg, byte[] data, byte[] signR, byte[] signS);
}
