/*
 * Stand-in for the natives of com.mividex.escert.envelope.EsCfcaRsaEnvelope (mividex envelope codec, not
 * available here): a Robolectric shadow that reports the codec as unsupported.
 */
package com.zalmevel.host.sdk;

import com.mividex.escert.envelope.EsCfcaRsaEnvelope;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = EsCfcaRsaEnvelope.class, isInAndroidSdk = false)
public class ShadowEsCfcaRsaEnvelope {
    @Implementation
    protected static int constructCfcaEnvelopData(byte[] pbPubKeyN, byte[] pbPubKeyE,
            int symmAlgId, byte[] pbEnvelopKeyN, byte[] pbEnvelopKeyE, byte[] pbEnvelopKeyD,
            byte[] pbEnvelopData, int[] pulEnvelopDataLen) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    @Implementation
    protected static int parseEnvelopData(byte[] data, int[] pulAsymAlgId, int[] pulSymmAlgId,
            byte[] pbEncSymmKey, int[] pulEncSymmKeyLen, byte[] pbEncAsymKey, int[] pulEncAsymKeyLen) {
        return SoftCrypto.NOT_SUPPORTED;
    }
}
