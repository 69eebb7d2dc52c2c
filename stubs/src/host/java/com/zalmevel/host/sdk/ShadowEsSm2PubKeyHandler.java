/*
 * Stand-in for the natives of com.mividex.algorithm.asymkey.handler.EsSm2PubKeyHandler (mividex
 * soft-crypto library, not available here): SM2 encryption (C1 without its 04 byte, C3, C2) and
 * SM2 signature checks with the default user id, done with BouncyCastle.
 */
package com.zalmevel.host.sdk;

import com.mividex.algorithm.asymkey.handler.EsSm2PubKeyHandler;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.security.SecureRandom;
import java.util.Arrays;

@DoNotInstrument
@Implements(value = EsSm2PubKeyHandler.class, isInAndroidSdk = false)
public class ShadowEsSm2PubKeyHandler {

    @Implementation
    protected int encrypt(byte[] x, byte[] y, byte[] plainValue, byte[] cipherValue, int[] cipherLen) {
        if (x == null || y == null || plainValue == null || plainValue.length == 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(SoftCrypto.sm2PublicKey(x, y), new SecureRandom()));
            byte[] out = engine.processBlock(plainValue, 0, plainValue.length);
            byte[] cipher = Arrays.copyOfRange(out, 1, out.length);
            return SoftCrypto.copyOut(cipher, cipherValue, cipherLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
        } catch (InvalidCipherTextException | IllegalArgumentException e) {
            return SoftCrypto.FAIL;
        }
    }

    @Implementation
    protected int verify(byte[] x, byte[] y, int hashAlg, byte[] data, byte[] signR, byte[] signS) {
        if (x == null || y == null || data == null || signR == null || signS == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(SoftCrypto.sm2PublicKey(x, y), SoftCrypto.DEFAULT_SM2_ID));
            signer.update(data, 0, data.length);
            return signer.verifySignature(SoftCrypto.concat(signR, signS)) ? SoftCrypto.OK : SoftCrypto.FAIL;
        } catch (IllegalArgumentException e) {
            return SoftCrypto.FAIL;
        }
    }
}
