package com.mividex.gmsdk.beans;

/**
 * An RSA public key as the device exchanges it (SKF RSAPUBLICKEYBLOB).
 */
public class RSAPublicKeyBlob {
    public int algID;
    public int bitLen;
    public byte[] modulus = new byte[256];
    public byte[] publicExponent = new byte[4];
}
