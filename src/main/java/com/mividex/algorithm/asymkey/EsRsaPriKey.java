package com.mividex.algorithm.asymkey;

/**
 * A plain (n, d) RSA private key.
 */
public class EsRsaPriKey {
    private final byte[] n;
    private final byte[] d;

    public EsRsaPriKey(byte[] n, byte[] d) {
        this.n = n;
        this.d = d;
    }

    public int getModLen() {
        return n.length;
    }

    public byte[] getN() {
        return n;
    }

    public byte[] getD() {
        return d;
    }
}
