package com.mividex.escert.envelope;

/**
 * An SM2 key pair wrapped for import into a container (SKF ENVELOPEDKEYBLOB).
 */
public final class EsSkfEccEnvelopedKeyBlob {
    public int version;
    public int symmAlgID;
    public int bits;
    public byte[] encryptedPriKey = new byte[64];
    public EsEccPublicKeyBlob pubKey = new EsEccPublicKeyBlob();
    public EsEccCipherBlob eccCipherBlob = new EsEccCipherBlob();
}
