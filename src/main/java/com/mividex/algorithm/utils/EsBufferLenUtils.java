package com.mividex.algorithm.utils;

/**
 * Output buffer sizes for the native calls of EsAlgUtils; native code reports the real length.
 */
final class EsBufferLenUtils {
    /** Room for the longest digest (SHA-512). */
    private static final int MAX_HASH_LEN = 64;
    /** Room for the longest DigestInfo prefix that precedes a hash. */
    private static final int MAX_HASH_OID_LEN = 32;

    private EsBufferLenUtils() {
    }

    static int getHashBufferLen(int hashAlg) {
        return MAX_HASH_LEN;
    }

    static int getHashOidBufferLen(int hashAlg) {
        return MAX_HASH_OID_LEN;
    }

    /**
     * The data length rounded up to whole blocks, plus one block for padding.
     */
    static int getSymmEncDecBufferLen(int dataLen, int blockLen) {
        if (blockLen <= 0) {
            return dataLen;
        }
        return (dataLen / blockLen + 1) * blockLen;
    }
}
