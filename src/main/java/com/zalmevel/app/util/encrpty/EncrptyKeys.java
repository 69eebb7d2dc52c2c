package com.zalmevel.app.util.encrpty;

/**
 * The cipher settings that AppEncrptyUtils uses for cached values.
 */
public class EncrptyKeys {

    /** DES works on 8-byte blocks, so the CBC initial vector is 8 bytes. */
    public static final byte[] iv = new byte[8];

    public enum TransformationType {
        TRAN_ENCRPTY_DES_CBC("DES/CBC/PKCS5Padding");

        private final String transformation;

        TransformationType(String transformation) {
            this.transformation = transformation;
        }

        public String getTranfrmation() {
            return transformation;
        }
    }
}
