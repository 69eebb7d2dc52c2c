package com.mividex.gmsdk.beans;

/**
 * Parameters of a block cipher (SKF BLOCKCIPHERPARAM): IV, its length, padding and feedback bits.
 */
public class BlockCipherParam extends SkfStruct {
    public byte[] iv = new byte[32];
    public int ivLen;
    public int paddingType;
    public int feedBitLen;

    @Override
    String[] fieldNames() {
        return new String[]{"iv", "ivLen", "paddingType", "feedBitLen"};
    }
}
