/*
 * Wraps native primitives for random bytes, hashing, SM2 Z values, hash OIDs, symmetric ECB/CBC
 * encryption, MACs, HMAC and block padding. Most public methods allocate an output buffer, call
 * the matching private native method and copy out only the bytes reported as written. The buffer
 * size comes from EsBufferLenUtils, EsAlgLenUtils, a fixed constant or a caller argument. Two
 * conventions are used: most natives return a status where zero means success and report length
 * through a one-element int array that goes in as capacity, while hash, hashForSm3 and getHashOid
 * return the length itself. No state is kept between calls.
 */
package com.mividex.algorithm.utils;

import android.util.Pair;

import com.mividex.algorithm.asymkey.EsResult;
import com.mividex.algorithm.asymkey.EsSm2PubKey;

public final class EsAlgUtils {
    private static native void genRandom(int randomLen, byte[] random);

    private static native int hash(int hashAlg, byte[] data, byte[] hash);

    // SM2 验签前使用SM3计算 Z 的值
    private static native int getSm2Za(byte[] id, byte[] pubKeyX, byte[] pubKeyY, byte[] za);

    private static native int hashForSm3(boolean pXOn, byte[] pubKeyX, byte[] pubKeyY,
                                         byte[] data, byte[] hash);

    // 获取算法标识指定的 HASH OID
    private static native int getHashOid(int hashAlg, byte[] oid);

    // 获取算法标识指定的对称加密块大小、密钥大小
    private static native int getSymmInfo(int symmAlg, int[] blockLen, int[] keyLen);

    private static native int symmEncEcb(int alg, byte[] keyValue, byte[] plainValue, byte[] cipherValue, int[] cipherLen);

    private static native int symmDecEcb(int alg, byte[] keyValue, byte[] cipherValue, byte[] plainValue, int[] plainLen);

    private static native int symmEncCbc(int alg, byte[] keyValue, byte[] ivValue, byte[] plainValue, byte[] cipherValue, int[] cipherLen);

    private static native int symmDecCbc(int alg, byte[] keyValue, byte[] ivValue, byte[] cipherValue, byte[] plainValue, int[] plainLen);

    // symmMac 输出最大 4 字节
    private static native int symmMac(int alg, byte[] keyValue, byte[] ivValue, byte[] data, byte[] mac, int[] macLen);

    private static native int hmac(int hashAlg, byte[] keyValue, byte[] data, byte[] mac, int[] macLen);

    private static native int padding(byte[] inData, int paddingMode, int blockLen, byte[] outData, int[] outLen);

    private static native int removePadding(byte[] inData, int paddingMode, int blockLen, byte[] outData, int[] outLen);

    public static byte[] hash(int algID, byte[] data) {
        // The native return is the digest length, not a status. Zero means failure and yields
        // null; otherwise the first ret bytes are copied, so a return of 32 gives a 32-byte array.
        byte[] hash = new byte[EsBufferLenUtils.getHashBufferLen(algID)];
        int ret = hash(algID, data, hash);
        if (ret == 0) {
            return null;
        }
        byte[] temp = new byte[ret];
        System.arraycopy(hash, 0, temp, 0, ret);

        return temp;
    }

    public static EsResult<byte[]> getSm2Za(EsSm2PubKey pubKey, String userId) {
        int ret;
        // Z is written into a fixed 32-byte buffer and returned whole on success.
        byte[] za = new byte[32];
        byte[] id = userId.getBytes();
        // The ID bytes, encoded with the platform default charset, are copied into an array one
        // byte longer, so the native call receives them followed by a zero byte.
        byte[] tempId = new byte[id.length + 1];
        System.arraycopy(id, 0, tempId, 0, id.length);
        ret = getSm2Za(tempId, pubKey.getX(), pubKey.getY(), za);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        return new EsResult<>(0, za);
    }

    public static byte[] hashForSm3(boolean pXOn, EsSm2PubKey pubKey, byte[] data) {
        // Uses a fixed 256-byte output buffer. As with hash, the return value is the length
        // written and zero means failure.
        byte[] hash = new byte[256];
        int ret = hashForSm3(pXOn, pubKey.getX(), pubKey.getY(), data, hash);
        if (ret == 0) {
            return null;
        }
        byte[] temp = new byte[ret];
        System.arraycopy(hash, 0, temp, 0, ret);
        return temp;
    }

    public static byte[] getHashOid(int hashAlg) {
        byte[] oid = new byte[EsBufferLenUtils.getHashOidBufferLen(hashAlg)];
        int ret = getHashOid(hashAlg, oid);
        // Failure here is signalled by -1 rather than zero, so a zero return yields an empty
        // array.
        if (ret == -1) {
            return null;
        }
        byte[] temp = new byte[ret];
        System.arraycopy(oid, 0, temp, 0, ret);

        return temp;
    }

    public static byte[] addHashOid(int hashAlg, byte[] hash) {
        // The native call writes the OID into a buffer sized for a hash plus an OID, and only its
        // first ret bytes are used.
        byte[] oid = new byte[EsBufferLenUtils.getHashBufferLen(hashAlg) + EsBufferLenUtils.getHashOidBufferLen(hashAlg)];

        int ret = getHashOid(hashAlg, oid);
        if (ret == -1) {
            return null;
        }

        // The result is the OID followed by the given hash, so a 10-byte OID and a 32-byte hash
        // give 42 bytes.
        byte[] temp = new byte[hash.length + ret];
        System.arraycopy(oid, 0, temp, 0, ret);
        System.arraycopy(hash, 0, temp, ret, hash.length);
        return temp;
    }

    public static EsResult<Pair<Integer, Integer>> getSymmInfo(int algID) {
        int ret;

        // Block and key lengths come back through one-element arrays. On success they are returned
        // as a Pair, block length first and key length second.
        int[] blockLen = new int[]{0};
        int[] keyLen = new int[]{0};

        ret = getSymmInfo(algID, blockLen, keyLen);

        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        return new EsResult<>(ret, new Pair<>(blockLen[0], keyLen[0]));
    }

    public static EsResult<byte[]> symmEncEcb(int plgID, byte[] key, byte[] plainText) {
        int ret;
        byte[] cipherText;

        int[] cipherLen = new int[1];
        // Buffer capacity is derived from the input length and the algorithm's block length.
        // cipherLen passes it in and returns the bytes actually written, which the output is
        // trimmed to.
        int blockLen = EsAlgLenUtils.getEsBlockLen(plgID);
        cipherText = new byte[EsBufferLenUtils.getSymmEncDecBufferLen(plainText.length, blockLen)];
        cipherLen[0] = cipherText.length;
        ret = symmEncEcb(plgID, key, plainText, cipherText, cipherLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = cipherLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(cipherText, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> symmDecEcb(int plgID, byte[] key, byte[] cipherText) {
        int ret;
        byte[] plainText;

        int[] plainLen = new int[1];
        // The plaintext buffer is sized the same way as for encryption, from the ciphertext length
        // and block length, and is trimmed to the length the native call reports.
        int blockLen = EsAlgLenUtils.getEsBlockLen(plgID);
        plainText = new byte[EsBufferLenUtils.getSymmEncDecBufferLen(cipherText.length, blockLen)];
        plainLen[0] = plainText.length;
        ret = symmDecEcb(plgID, key, cipherText, plainText, plainLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = plainLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(plainText, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> symmEncCbc(int plgID, byte[] key, byte[] iv, byte[] plainText) {
        int ret;
        byte[] cipherText;

        int[] cipherLen = new int[1];
        // Uses the same sizing and trimming as symmEncEcb, with the IV passed through to the
        // native CBC routine.
        int blockLen = EsAlgLenUtils.getEsBlockLen(plgID);
        cipherText = new byte[EsBufferLenUtils.getSymmEncDecBufferLen(plainText.length, blockLen)];
        cipherLen[0] = cipherText.length;
        ret = symmEncCbc(plgID, key, iv, plainText, cipherText, cipherLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = cipherLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(cipherText, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> symmDecCbc(int plgID, byte[] key, byte[] iv, byte[] cipherText) {
        int ret;
        byte[] plainText;

        int[] plainLen = new int[1];
        // Mirrors symmDecEcb, with the IV passed to the native CBC routine.
        int blockLen = EsAlgLenUtils.getEsBlockLen(plgID);
        plainText = new byte[EsBufferLenUtils.getSymmEncDecBufferLen(cipherText.length, blockLen)];
        plainLen[0] = plainText.length;
        ret = symmDecCbc(plgID, key, iv, cipherText, plainText, plainLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = plainLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(plainText, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> symmMac(int plgID, byte[] key, byte[] iv, byte[] data) {
        int ret;

        // macLen starts at 4, the buffer's capacity, and comes back as the MAC length, which the
        // result is trimmed to.
        byte[] mac = new byte[4];
        int[] macLen = new int[]{4};
        ret = symmMac(plgID, key, iv, data, mac, macLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = macLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(mac, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> hmac(int plgID, byte[] keyValue, byte[] data) {
        int ret;

        int[] macLen = new int[1];
        // The MAC buffer is sized as a hash output for the same algorithm ID. macLen carries that
        // capacity in and the written length out.
        byte[] mac = new byte[EsBufferLenUtils.getHashBufferLen(plgID)];
        macLen[0] = mac.length;
        ret = hmac(plgID, keyValue, data, mac, macLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = macLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(mac, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> padding(byte[] bytes, int mode, int blockLen, int plainLen) {
        int ret;

        // The caller sets the output capacity through plainLen, and the result is trimmed to the
        // padded length the native routine reports.
        byte[] plainValue = new byte[plainLen];
        int[] plainValueLen = new int[]{plainLen};

        ret = padding(bytes, mode, blockLen, plainValue, plainValueLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = plainValueLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(plainValue, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static EsResult<byte[]> removePadding(byte[] plainValue, int paddingMode, int blockLen) {
        int ret;
        // The output capacity equals the input length, and the result is trimmed to the unpadded
        // length the native routine reports.
        byte[] value = new byte[plainValue.length];
        int[] valueLen = new int[]{plainValue.length};
        ret = removePadding(plainValue, paddingMode, blockLen, value, valueLen);
        if (ret != 0) {
            return new EsResult<>(ret, null);
        }

        int len = valueLen[0];
        byte[] temp = new byte[len];
        System.arraycopy(value, 0, temp, 0, len);
        return new EsResult<>(ret, temp);
    }

    public static byte[] genRandom(int randomLen) {
        byte[] random = new byte[randomLen];
        // The native routine returns nothing, so the filled array is returned without any status
        // check.
        genRandom(randomLen, random);
        return random;
    }
}
