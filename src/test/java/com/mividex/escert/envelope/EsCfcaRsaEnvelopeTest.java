package com.mividex.escert.envelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mividex.algorithm.asymkey.EsRsaPriKey;
import com.mividex.algorithm.asymkey.EsRsaPubKey;
import com.mividex.algorithm.asymkey.handler.EsAsymKeyPair;
import com.mividex.algorithm.asymkey.handler.EsRsaPriKeyHandler;
import com.mividex.algorithm.utils.EsAlgUtils;

import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

/** An RSA key envelope made for a certificate's key is read back, and opens with that key. */
@RunWith(RobolectricTestRunner.class)
public class EsCfcaRsaEnvelopeTest {
    private static final int SGD_RSA = 0x00010000;
    private static final int SM4_ECB = 0x00000401;
    private static final int PKCS7 = 1;

    @Test
    public void envelopeIsReadBackAndOpensWithTheCertificateKey() throws Exception {
        RSAPrivateCrtKey cert = rsaKey();
        RSAPrivateCrtKey exchange = rsaKey();
        EsAsymKeyPair exchangePair = new EsAsymKeyPair(
                new EsRsaPubKey(u(exchange.getModulus()), u(exchange.getPublicExponent())),
                new EsRsaPriKey(u(exchange.getModulus()), u(exchange.getPrivateExponent())));
        EsCfcaRsaEnvelope made = EsCfcaRsaEnvelope.create(SM4_ECB,
                new EsRsaPubKey(u(cert.getModulus()), u(cert.getPublicExponent())), exchangePair);

        EsCfcaRsaEnvelope read = EsCfcaRsaEnvelope.create(made.getData());
        assertEquals(SGD_RSA, read.getAsymAlgId());
        assertEquals(SM4_ECB, read.getSymmAlgId());
        assertArrayEquals(made.getEncSymmKey(), read.getEncSymmKey());
        assertArrayEquals(made.getEncAsymKey(), read.getEncAsymKey());

        byte[] sessionKey = new EsRsaPriKeyHandler(new EsRsaPriKey(u(cert.getModulus()), u(cert.getPrivateExponent()))).decrypt(read.getEncSymmKey()).getData();
        byte[] padded = EsAlgUtils.symmDecEcb(SM4_ECB, sessionKey, read.getEncAsymKey()).getData();
        RSAPrivateKey opened = RSAPrivateKey.getInstance(EsAlgUtils.removePadding(padded, PKCS7, 16).getData());
        assertEquals(exchange.getModulus(), opened.getModulus());
        assertEquals(exchange.getPrivateExponent(), opened.getPrivateExponent());
        assertEquals(exchange.getPrimeP().multiply(exchange.getPrimeQ()), opened.getPrime1().multiply(opened.getPrime2()));

        assertNull(EsCfcaRsaEnvelope.create(new byte[]{0x30, 0x03, 0x02, 0x01, 0x02}));
    }

    private static RSAPrivateCrtKey rsaKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
    }

    private static byte[] u(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(value);
    }
}
