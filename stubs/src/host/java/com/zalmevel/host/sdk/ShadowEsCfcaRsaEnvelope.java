/*
 * Stand-in for the natives of com.mividex.escert.envelope.EsCfcaRsaEnvelope (mividex envelope codec, not
 * available here): a Robolectric shadow that makes and opens RSA key envelopes with BouncyCastle.
 * Making one: a fresh SM4 session key is encrypted with the certificate's RSA public key (PKCS#1
 * v1.5), and the exchange key pair, as a PKCS#1 RSAPrivateKey, is encrypted with the session key
 * (the symmetric algorithm asked for, SM4 ECB or CBC with the IV in front, PKCS#7 padding). The
 * envelope is the DER SEQUENCE {version 1, asymAlgId (SGD_RSA), symmAlgId, encSymmKey OCTET STRING,
 * encAsymKey OCTET STRING}; opening it reads those fields back.
 */
package com.zalmevel.host.sdk;

import com.mividex.escert.envelope.EsCfcaRsaEnvelope;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

@DoNotInstrument
@Implements(value = EsCfcaRsaEnvelope.class, isInAndroidSdk = false)
public class ShadowEsCfcaRsaEnvelope {
    static final int SGD_RSA = 0x00010000;
    private static final int BUFFER_TOO_SMALL = 0x0A000020;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static int constructCfcaEnvelopData(byte[] pbPubKeyN, byte[] pbPubKeyE,
            int symmAlgId, byte[] pbEnvelopKeyN, byte[] pbEnvelopKeyE, byte[] pbEnvelopKeyD,
            byte[] pbEnvelopData, int[] pulEnvelopDataLen) {
        if (symmAlgId != SoftCrypto.SGD_SM4_ECB && symmAlgId != SoftCrypto.SGD_SM4_CBC) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (pbPubKeyN == null || pbPubKeyE == null || pbEnvelopKeyN == null || pbEnvelopKeyE == null
                || pbEnvelopKeyD == null || pbEnvelopData == null || pulEnvelopDataLen == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        try {
            byte[] sessionKey = new byte[16];
            RANDOM.nextBytes(sessionKey);
            PKCS1Encoding rsa = new PKCS1Encoding(new RSAEngine());
            rsa.init(true, new ParametersWithRandom(new RSAKeyParameters(false,
                    new BigInteger(1, pbPubKeyN), new BigInteger(1, pbPubKeyE)), RANDOM));
            byte[] encSymmKey = rsa.processBlock(sessionKey, 0, sessionKey.length);
            byte[] keyPair = rsaPrivateKey(new BigInteger(1, pbEnvelopKeyN), new BigInteger(1, pbEnvelopKeyE),
                    new BigInteger(1, pbEnvelopKeyD)).getEncoded("DER");
            byte[] encAsymKey = encrypt(symmAlgId, sessionKey, keyPair);

            ASN1EncodableVector fields = new ASN1EncodableVector();
            fields.add(new ASN1Integer(1));
            fields.add(new ASN1Integer(SGD_RSA));
            fields.add(new ASN1Integer(symmAlgId));
            fields.add(new DEROctetString(encSymmKey));
            fields.add(new DEROctetString(encAsymKey));
            byte[] envelope = new DERSequence(fields).getEncoded("DER");
            if (envelope.length > pulEnvelopDataLen[0]) {
                pulEnvelopDataLen[0] = envelope.length;
                return BUFFER_TOO_SMALL;
            }
            return SoftCrypto.copyOut(envelope, pbEnvelopData, pulEnvelopDataLen) ? SoftCrypto.OK : BUFFER_TOO_SMALL;
        } catch (InvalidCipherTextException | IOException | ArithmeticException | IllegalArgumentException e) {
            return SoftCrypto.FAIL;
        }
    }

    @Implementation
    protected static int parseEnvelopData(byte[] data, int[] pulAsymAlgId, int[] pulSymmAlgId,
            byte[] pbEncSymmKey, int[] pulEncSymmKeyLen, byte[] pbEncAsymKey, int[] pulEncAsymKeyLen) {
        if (data == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        ASN1Sequence fields;
        try {
            fields = ASN1Sequence.getInstance(data);
            if (fields.size() != 5 || ASN1Integer.getInstance(fields.getObjectAt(0)).intValueExact() != 1) {
                return SoftCrypto.FAIL;
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            return SoftCrypto.FAIL;
        }
        byte[] encSymmKey = ASN1OctetString.getInstance(fields.getObjectAt(3)).getOctets();
        byte[] encAsymKey = ASN1OctetString.getInstance(fields.getObjectAt(4)).getOctets();
        if (encSymmKey.length > pulEncSymmKeyLen[0] || encAsymKey.length > pulEncAsymKeyLen[0]) {
            return BUFFER_TOO_SMALL;
        }
        pulAsymAlgId[0] = ASN1Integer.getInstance(fields.getObjectAt(1)).intValueExact();
        pulSymmAlgId[0] = ASN1Integer.getInstance(fields.getObjectAt(2)).intValueExact();
        SoftCrypto.copyOut(encSymmKey, pbEncSymmKey, pulEncSymmKeyLen);
        SoftCrypto.copyOut(encAsymKey, pbEncAsymKey, pulEncAsymKeyLen);
        return SoftCrypto.OK;
    }

    private static byte[] encrypt(int symmAlgId, byte[] key, byte[] data) {
        int pad = 16 - data.length % 16;
        byte[] padded = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(padded, data.length, padded.length, (byte) pad);
        if (symmAlgId == SoftCrypto.SGD_SM4_ECB) {
            return SoftCrypto.sm4(true, key, null, padded);
        }
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return SoftCrypto.concat(iv, SoftCrypto.sm4(true, key, iv, padded));
    }

    /** The PKCS#1 RSAPrivateKey of (n, e, d), its primes recovered from them (NIST SP 800-56B C.2). */
    static RSAPrivateKey rsaPrivateKey(BigInteger n, BigInteger e, BigInteger d) {
        BigInteger k = d.multiply(e).subtract(BigInteger.ONE);
        int twos = k.getLowestSetBit();
        BigInteger t = k.shiftRight(twos);
        BigInteger nMinusOne = n.subtract(BigInteger.ONE);
        for (int g = 2; g < 1000; g++) {
            BigInteger y = BigInteger.valueOf(g).modPow(t, n);
            for (int i = 0; i < twos && !y.equals(BigInteger.ONE) && !y.equals(nMinusOne); i++) {
                BigInteger x = y.modPow(BigInteger.TWO, n);
                if (x.equals(BigInteger.ONE)) {
                    BigInteger p = y.subtract(BigInteger.ONE).gcd(n);
                    BigInteger q = n.divide(p);
                    return new RSAPrivateKey(n, e, d, p, q, d.mod(p.subtract(BigInteger.ONE)),
                            d.mod(q.subtract(BigInteger.ONE)), q.modInverse(p));
                }
                if (x.equals(nMinusOne)) {
                    break;
                }
                y = x;
            }
        }
        throw new IllegalArgumentException("no primes for this key");
    }
}
