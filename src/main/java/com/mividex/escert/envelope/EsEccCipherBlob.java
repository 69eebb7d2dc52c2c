package com.mividex.escert.envelope;

/**
 * An SM2 ciphertext as the device exchanges it (SKF ECCCIPHERBLOB).
 */
public final class EsEccCipherBlob {
    public byte[] xCoordinate = new byte[64];
    public byte[] yCoordinate = new byte[64];
    public byte[] hash = new byte[32];
    public int cipherLen;
    public byte[] cipher;
}
