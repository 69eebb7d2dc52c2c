package com.mividex.gmsdk.beans;

/**
 * An SM2 signature as the device exchanges it (SKF ECCSIGNATUREBLOB).
 */
public class EccSignatureBlob {
    public byte[] r = new byte[64];
    public byte[] s = new byte[64];
}
