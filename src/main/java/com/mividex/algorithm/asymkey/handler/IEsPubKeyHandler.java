package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.EsResult;

public interface IEsPubKeyHandler {
    EsResult<byte[]> encrypt(byte[] plaintext);

    EsResult<Void> verify(int hashAlg, byte[] data, byte[] signature);
}
