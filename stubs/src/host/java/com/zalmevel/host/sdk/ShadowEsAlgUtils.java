/*
 * Stand-in for the natives of com.mividex.algorithm.utils.EsAlgUtils (mividex soft-crypto
 * library, not available here): a Robolectric shadow that does the work with SoftCrypto.
 */
package com.zalmevel.host.sdk;

import com.mividex.algorithm.utils.EsAlgUtils;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.security.SecureRandom;
import java.util.Arrays;

@DoNotInstrument
@Implements(value = EsAlgUtils.class, isInAndroidSdk = false)
public class ShadowEsAlgUtils {
    private static final int PADDING_NONE = 0;
    private static final int PADDING_PKCS7 = 1;
    private static final int PADDING_ISO9797_M2 = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void genRandom(int randomLen, byte[] random) {
        byte[] bytes = new byte[randomLen];
        RANDOM.nextBytes(bytes);
        System.arraycopy(bytes, 0, random, 0, Math.min(randomLen, random.length));
    }

    /** Returns the hash length, 0 on failure. */
    @Implementation
    protected static int hash(int hashAlg, byte[] data, byte[] hash) {
        Digest digest = SoftCrypto.digest(hashAlg);
        if (digest == null || data == null) {
            return 0;
        }
        byte[] out = SoftCrypto.hash(digest, data);
        return SoftCrypto.copyOut(out, hash, null) ? out.length : 0;
    }

    /** id ends with one zero byte that is not part of the user id. */
    @Implementation
    protected static int getSm2Za(byte[] id, byte[] pubKeyX, byte[] pubKeyY, byte[] za) {
        if (id == null || id.length < 1 || pubKeyX == null || pubKeyY == null || za == null || za.length < 32) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] za32 = SoftCrypto.sm2Za(Arrays.copyOf(id, id.length - 1), pubKeyX, pubKeyY);
        System.arraycopy(za32, 0, za, 0, 32);
        return SoftCrypto.OK;
    }

    /** SM3 of the data, preceded by ZA of the default id when pXOn; returns the length, 0 on failure. */
    @Implementation
    protected static int hashForSm3(boolean pXOn, byte[] pubKeyX, byte[] pubKeyY, byte[] data, byte[] hash) {
        if (data == null) {
            return 0;
        }
        byte[] input = data;
        if (pXOn) {
            if (pubKeyX == null || pubKeyY == null) {
                return 0;
            }
            input = SoftCrypto.concat(SoftCrypto.sm2Za(SoftCrypto.DEFAULT_SM2_ID, pubKeyX, pubKeyY), data);
        }
        byte[] out = SoftCrypto.hash(new SM3Digest(), input);
        return SoftCrypto.copyOut(out, hash, null) ? out.length : 0;
    }

    /** Returns the prefix length, -1 for an unknown algorithm. */
    @Implementation
    protected static int getHashOid(int hashAlg, byte[] oid) {
        byte[] prefix = SoftCrypto.digestInfoPrefix(hashAlg);
        if (prefix == null || !SoftCrypto.copyOut(prefix, oid, null)) {
            return -1;
        }
        return prefix.length;
    }

    @Implementation
    protected static int getSymmInfo(int symmAlg, int[] blockLen, int[] keyLen) {
        if (!SoftCrypto.isSm4(symmAlg)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        blockLen[0] = 16;
        keyLen[0] = 16;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static int symmEncEcb(int alg, byte[] keyValue, byte[] plainValue, byte[] cipherValue, int[] cipherLen) {
        return symm(true, alg, keyValue, null, plainValue, cipherValue, cipherLen);
    }

    @Implementation
    protected static int symmDecEcb(int alg, byte[] keyValue, byte[] cipherValue, byte[] plainValue, int[] plainLen) {
        return symm(false, alg, keyValue, null, cipherValue, plainValue, plainLen);
    }

    @Implementation
    protected static int symmEncCbc(int alg, byte[] keyValue, byte[] ivValue, byte[] plainValue, byte[] cipherValue, int[] cipherLen) {
        if (ivValue == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        return symm(true, alg, keyValue, ivValue, plainValue, cipherValue, cipherLen);
    }

    @Implementation
    protected static int symmDecCbc(int alg, byte[] keyValue, byte[] ivValue, byte[] cipherValue, byte[] plainValue, int[] plainLen) {
        if (ivValue == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        return symm(false, alg, keyValue, ivValue, cipherValue, plainValue, plainLen);
    }

    private static int symm(boolean encrypt, int alg, byte[] key, byte[] iv, byte[] in, byte[] out, int[] outLen) {
        if (!SoftCrypto.isSm4(alg)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (key == null || key.length != 16 || in == null || in.length % 16 != 0 || (iv != null && iv.length < 16)) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] result = SoftCrypto.sm4(encrypt, key, iv, in);
        return SoftCrypto.copyOut(result, out, outLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }

    /** CBC-MAC: the leading bytes of the last CBC block, as many as the mac buffer holds. */
    @Implementation
    protected static int symmMac(int alg, byte[] keyValue, byte[] ivValue, byte[] data, byte[] mac, int[] macLen) {
        if (!SoftCrypto.isSm4(alg)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (keyValue == null || keyValue.length != 16 || data == null || data.length == 0 || data.length % 16 != 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] iv = ivValue != null ? ivValue : new byte[16];
        byte[] cipher = SoftCrypto.sm4(true, keyValue, iv, data);
        int len = Math.min(macLen[0], Math.min(mac.length, 16));
        System.arraycopy(cipher, cipher.length - 16, mac, 0, len);
        macLen[0] = len;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static int hmac(int hashAlg, byte[] keyValue, byte[] data, byte[] mac, int[] macLen) {
        Digest digest = SoftCrypto.digest(hashAlg);
        if (digest == null) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (keyValue == null || data == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        HMac hMac = new HMac(digest);
        hMac.init(new KeyParameter(keyValue));
        hMac.update(data, 0, data.length);
        byte[] out = new byte[hMac.getMacSize()];
        hMac.doFinal(out, 0);
        return SoftCrypto.copyOut(out, mac, macLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }

    /** Pads to whole blocks: 0 none (must already be whole), 1 PKCS#7, 2 ISO 9797-1 method 2. */
    @Implementation
    protected static int padding(byte[] inData, int paddingMode, int blockLen, byte[] outData, int[] outLen) {
        if (inData == null || blockLen <= 0 || blockLen > 255) {
            return SoftCrypto.INVALID_PARAM;
        }
        byte[] result;
        switch (paddingMode) {
            case PADDING_NONE:
                if (inData.length % blockLen != 0) {
                    return SoftCrypto.INVALID_PARAM;
                }
                result = inData.clone();
                break;
            case PADDING_PKCS7: {
                int pad = blockLen - inData.length % blockLen;
                result = Arrays.copyOf(inData, inData.length + pad);
                Arrays.fill(result, inData.length, result.length, (byte) pad);
                break;
            }
            case PADDING_ISO9797_M2: {
                int pad = blockLen - inData.length % blockLen;
                result = Arrays.copyOf(inData, inData.length + pad);
                result[inData.length] = (byte) 0x80;
                break;
            }
            default:
                return SoftCrypto.NOT_SUPPORTED;
        }
        return SoftCrypto.copyOut(result, outData, outLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }

    @Implementation
    protected static int removePadding(byte[] inData, int paddingMode, int blockLen, byte[] outData, int[] outLen) {
        if (inData == null || blockLen <= 0 || inData.length % blockLen != 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        int len;
        switch (paddingMode) {
            case PADDING_NONE:
                len = inData.length;
                break;
            case PADDING_PKCS7: {
                if (inData.length == 0) {
                    return SoftCrypto.INVALID_PARAM;
                }
                int pad = inData[inData.length - 1] & 0xFF;
                if (pad == 0 || pad > blockLen) {
                    return SoftCrypto.FAIL;
                }
                for (int i = inData.length - pad; i < inData.length; i++) {
                    if ((inData[i] & 0xFF) != pad) {
                        return SoftCrypto.FAIL;
                    }
                }
                len = inData.length - pad;
                break;
            }
            case PADDING_ISO9797_M2: {
                int i = inData.length - 1;
                while (i >= 0 && inData[i] == 0) i--;
                if (i < 0 || (inData[i] & 0xFF) != 0x80) {
                    return SoftCrypto.FAIL;
                }
                len = i;
                break;
            }
            default:
                return SoftCrypto.NOT_SUPPORTED;
        }
        return SoftCrypto.copyOut(Arrays.copyOf(inData, len), outData, outLen) ? SoftCrypto.OK : SoftCrypto.INVALID_PARAM;
    }
}
