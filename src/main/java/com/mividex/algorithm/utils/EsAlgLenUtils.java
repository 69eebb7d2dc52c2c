package com.mividex.algorithm.utils;

import android.util.Pair;

import com.mividex.algorithm.asymkey.EsResult;

/**
 * Block lengths of the symmetric algorithms, as the native library reports them.
 */
final class EsAlgLenUtils {
    private static final int DEFAULT_BLOCK_LEN = 16;

    private EsAlgLenUtils() {
    }

    static int getEsBlockLen(int symmAlg) {
        EsResult<Pair<Integer, Integer>> info = EsAlgUtils.getSymmInfo(symmAlg);
        if (info.getCode() != 0 || info.getData() == null) {
            return DEFAULT_BLOCK_LEN;
        }
        return info.getData().first;
    }
}
