package com.mividex.algorithm.asymkey;

/**
 * An RSA private key in CRT form.
 */
public class EsCRTRsaPriKey {
    private final byte[] n;
    private final byte[] e;
    private final byte[] p;
    private final byte[] q;
    private final byte[] dP;
    private final byte[] dQ;
    private final byte[] qInv;

    public EsCRTRsaPriKey(byte[] n, byte[] e, byte[] p, byte[] q, byte[] dP, byte[] dQ, byte[] qInv) {
        this.n = n;
        this.e = e;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInv = qInv;
    }

    public int getModLen() {
        return n.length;
    }

    public byte[] getN() {
        return n;
    }

    public byte[] getE() {
        return e;
    }

    public byte[] getP() {
        return p;
    }

    public byte[] getQ() {
        return q;
    }

    public byte[] getDP() {
        return dP;
    }

    public byte[] getDQ() {
        return dQ;
    }

    public byte[] getQInv() {
        return qInv;
    }
}
