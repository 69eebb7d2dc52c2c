package com.mividex.algorithm.asymkey;

public class EsRsaPubKey implements IEsPubKey {
    private final byte[] n;
    private final byte[] e;

    public EsRsaPubKey(byte[] n, byte[] e) {
        this.n = n;
        this.e = e;
    }

    @Override
    public byte[] getData() {
        return n;
    }

    public byte[] getE() {
        return e;
    }
}
