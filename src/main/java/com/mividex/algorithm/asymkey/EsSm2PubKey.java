package com.mividex.algorithm.asymkey;

/**
 * An SM2 public key, its point given as the 32-byte coordinates X and Y.
 */
public class EsSm2PubKey implements IEsPubKey {
    private final byte[] x;
    private final byte[] y;

    public EsSm2PubKey(byte[] x, byte[] y) {
        this.x = x;
        this.y = y;
    }

    public byte[] getX() {
        return x;
    }

    public byte[] getY() {
        return y;
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[x.length + y.length];
        System.arraycopy(x, 0, data, 0, x.length);
        System.arraycopy(y, 0, data, x.length, y.length);
        return data;
    }
}
