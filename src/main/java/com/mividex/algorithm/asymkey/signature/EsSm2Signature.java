package com.mividex.algorithm.asymkey.signature;

import java.util.Arrays;

/**
 * An SM2 signature split into its 32-byte R and S halves.
 */
public final class EsSm2Signature {
    private final byte[] signatureR;
    private final byte[] signatureS;

    private EsSm2Signature(byte[] r, byte[] s) {
        this.signatureR = r;
        this.signatureS = s;
    }

    /**
     * @param signature R || S, each half of the same length
     */
    public static EsSm2Signature parseSignature(byte[] signature) {
        int half = signature.length / 2;
        return new EsSm2Signature(Arrays.copyOfRange(signature, 0, half),
                Arrays.copyOfRange(signature, half, signature.length));
    }

    public byte[] getSignatureR() {
        return signatureR;
    }

    public byte[] getSignatureS() {
        return signatureS;
    }
}
