package com.mividex.algorithm.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mividex.algorithm.asymkey.EsResult;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The soft-crypto calls of the key SDK: hash, and SM4 with padding. */
@RunWith(RobolectricTestRunner.class)
public class EsAlgUtilsTest {
    private static final int SM3 = 0x80000006;
    private static final int SM4_ECB = 0x00000401;
    private static final int SM4_CBC = 0x00000402;
    private static final int PKCS7 = 1;

    @Test
    public void hashesAndEncryptsWithSm3AndSm4() {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.toHexString(EsAlgUtils.hash(SM3, "abc".getBytes())));

        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        EsResult<byte[]> ecb = EsAlgUtils.symmEncEcb(SM4_ECB, key, key);
        assertEquals(0, ecb.getCode());
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(ecb.getData()));

        byte[] iv = new byte[16];
        byte[] message = "seal the contract".getBytes();
        byte[] padded = EsAlgUtils.padding(message, PKCS7, 16, 64).getData();
        assertEquals(32, padded.length);
        byte[] cipher = EsAlgUtils.symmEncCbc(SM4_CBC, key, iv, padded).getData();
        byte[] plain = EsAlgUtils.symmDecCbc(SM4_CBC, key, iv, cipher).getData();
        assertArrayEquals(message, EsAlgUtils.removePadding(plain, PKCS7, 16).getData());
    }
}
