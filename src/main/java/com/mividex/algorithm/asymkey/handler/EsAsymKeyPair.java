package com.mividex.algorithm.asymkey.handler;

import com.mividex.algorithm.asymkey.IEsPubKey;

/**
 * A public key with its private key (EsRsaPriKey or EsCRTRsaPriKey).
 */
public class EsAsymKeyPair {
    public final IEsPubKey pubKey;
    public final Object priKey;

    public EsAsymKeyPair(IEsPubKey pubKey, Object priKey) {
        this.pubKey = pubKey;
        this.priKey = priKey;
    }
}
