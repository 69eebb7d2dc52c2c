package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.EsResult;

public interface IEsPriKeyHandler {
    EsResult<byte[]> decrypt(byte[] ciphertext);

    EsResult<byte[]> sign(int hashAlg, byte[] data);
}
