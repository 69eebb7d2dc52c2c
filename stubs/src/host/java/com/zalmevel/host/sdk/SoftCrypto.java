/*
 * Stand-in for the mividex soft-crypto native library (not available here): the algorithms that
 * its shadows answer with, done in Java with BouncyCastle (SM2, SM3, SM4, SHA, RSA).
 * Algorithm ids: the SM3 id that the app code names (0x80000006) and the SKF (GM/T 0016) ids
 * SGD_SM3 1, SGD_SHA1 2, SGD_SHA256 4, SGD_SM4_ECB 0x401, SGD_SM4_CBC 0x402, SGD_SM4_MAC 0x410.
 * Results are SKF codes: 0 success, 0x0A000001 failure, 0x0A000003 unsupported,
 * 0x0A000006 invalid parameter.
 */
package com.zalmevel.host.sdk;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.util.Arrays;

final class SoftCrypto {
    static final int OK = 0;
    static final int FAIL = 0x0A000001;
    static final int NOT_SUPPORTED = 0x0A000003;
    static final int INVALID_PARAM = 0x0A000006;

    static final int ES_SM3 = 0x80000006;
    static final int SGD_SM3 = 0x00000001;
    static final int SGD_SHA1 = 0x00000002;
    static final int SGD_SHA256 = 0x00000004;
    static final int SGD_SM4_ECB = 0x00000401;
    static final int SGD_SM4_CBC = 0x00000402;
    static final int SGD_SM4_MAC = 0x00000410;

    static final byte[] DEFAULT_SM2_ID = "1234567812345678".getBytes();

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    private SoftCrypto() {
    }

    static Digest digest(int hashAlg) {
        switch (hashAlg) {
            case ES_SM3:
            case SGD_SM3:
                return new SM3Digest();
            case SGD_SHA1:
                return new SHA1Digest();
            case SGD_SHA256:
                return new SHA256Digest();
            default:
                return null;
        }
    }

    static byte[] hash(Digest digest, byte[] data) {
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /** The DER DigestInfo prefix that precedes a hash in an RSA signature. */
    static byte[] digestInfoPrefix(int hashAlg) {
        switch (hashAlg) {
            case ES_SM3:
            case SGD_SM3:
                return Hex.decode("3030300c06082a811ccf5501831105000420");
            case SGD_SHA1:
                return Hex.decode("3021300906052b0e03021a05000414");
            case SGD_SHA256:
                return Hex.decode("3031300d060960864801650304020105000420");
            default:
                return null;
        }
    }

    static boolean isSm4(int symmAlg) {
        return symmAlg == SGD_SM4_ECB || symmAlg == SGD_SM4_CBC || symmAlg == SGD_SM4_MAC;
    }

    /** SM4 over whole blocks, ECB when iv is null, else CBC. */
    static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
        SM4Engine engine = new SM4Engine();
        engine.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[data.length];
        byte[] chain = iv != null ? Arrays.copyOf(iv, 16) : null;
        byte[] block = new byte[16];
        for (int off = 0; off < data.length; off += 16) {
            System.arraycopy(data, off, block, 0, 16);
            if (encrypt && chain != null) {
                for (int i = 0; i < 16; i++) block[i] ^= chain[i];
            }
            byte[] result = new byte[16];
            engine.processBlock(block, 0, result, 0);
            if (!encrypt && chain != null) {
                for (int i = 0; i < 16; i++) result[i] ^= chain[i];
                chain = Arrays.copyOfRange(data, off, off + 16);
            } else if (chain != null) {
                chain = result.clone();
            }
            System.arraycopy(result, 0, out, off, 16);
        }
        return out;
    }

    static ECPoint sm2Point(byte[] x, byte[] y) {
        return SM2.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
    }

    static ECPublicKeyParameters sm2PublicKey(byte[] x, byte[] y) {
        return new ECPublicKeyParameters(sm2Point(x, y), SM2_DOMAIN);
    }

    /** ZA = SM3(ENTL || ID || a || b || xG || yG || xA || yA). */
    static byte[] sm2Za(byte[] id, byte[] x, byte[] y) {
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        update32(d, SM2.getCurve().getA().toBigInteger());
        update32(d, SM2.getCurve().getB().toBigInteger());
        update32(d, SM2.getG().getAffineXCoord().toBigInteger());
        update32(d, SM2.getG().getAffineYCoord().toBigInteger());
        update32(d, new BigInteger(1, x));
        update32(d, new BigInteger(1, y));
        byte[] za = new byte[32];
        d.doFinal(za, 0);
        return za;
    }

    private static void update32(SM3Digest d, BigInteger v) {
        byte[] b = fixed(v, 32);
        d.update(b, 0, b.length);
    }

    static byte[] fixed(BigInteger v, int len) {
        byte[] b = v.toByteArray();
        if (b.length == len) return b;
        byte[] out = new byte[len];
        if (b.length > len) {
            System.arraycopy(b, b.length - len, out, 0, len);
        } else {
            System.arraycopy(b, 0, out, len - b.length, b.length);
        }
        return out;
    }

    /** Copies src into the caller's buffer and length holder; false when it doesn't fit. */
    static boolean copyOut(byte[] src, byte[] dest, int[] len) {
        if (dest == null || src.length > dest.length) {
            return false;
        }
        System.arraycopy(src, 0, dest, 0, src.length);
        if (len != null) {
            len[0] = src.length;
        }
        return true;
    }

    /** Raw RSA private operation in CRT form. */
    static BigInteger rsaCrt(BigInteger c, BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
        BigInteger m1 = c.modPow(dP, p);
        BigInteger m2 = c.modPow(dQ, q);
        BigInteger h = qInv.multiply(m1.subtract(m2)).mod(p);
        return m2.add(h.multiply(q));
    }

    /** Strips PKCS#1 v1.5 type 2 padding from a decrypted block; null when malformed. */
    static byte[] unpadType2(byte[] em) {
        if (em.length < 11 || em[0] != 0 || em[1] != 2) {
            return null;
        }
        int i = 2;
        while (i < em.length && em[i] != 0) i++;
        if (i >= em.length || i < 10) {
            return null;
        }
        return Arrays.copyOfRange(em, i + 1, em.length);
    }

    /** PKCS#1 v1.5 type 1 encoding of a DigestInfo for a modulus of modLen bytes. */
    static byte[] padType1(byte[] digestInfo, int modLen) {
        if (digestInfo.length > modLen - 11) {
            return null;
        }
        byte[] em = new byte[modLen];
        em[1] = 1;
        Arrays.fill(em, 2, modLen - digestInfo.length - 1, (byte) 0xFF);
        System.arraycopy(digestInfo, 0, em, modLen - digestInfo.length, digestInfo.length);
        return em;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
