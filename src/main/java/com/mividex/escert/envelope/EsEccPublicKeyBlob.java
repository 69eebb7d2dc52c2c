package com.mividex.escert.envelope;

/**
 * An SM2 public key as the device exchanges it (SKF ECCPUBLICKEYBLOB).
 */
public final class EsEccPublicKeyBlob {
    public int bitLen;
    public byte[] xCoordinate = new byte[64];
    public byte[] yCoordinate = new byte[64];
}
