package com.mividex.gmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mividex.algorithm.utils.EsAlgUtils;
import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.EccSignatureBlob;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The GM/SKF API on the stand-in key: missing arguments are refused before the device is asked;
 * the key's application and container are listed and opened, and its SM2 key pairs sign,
 * verify and decrypt once the user PIN is verified; a session key encrypts and decrypts SM4.
 */
@RunWith(RobolectricTestRunner.class)
public class EsGMApiImplTest {
    private static final int SAR_INVALIDPARAMERR = 0x0A000006;
    private static final int SAR_FAIL = 0x0A000001;
    private static final int SAR_USER_NOT_LOGGED_IN = 0x0A00002D;
    private static final int USER_PIN_TYPE = 1;
    private static final int SGD_SM3 = 1;
    private static final int SM4_CBC = 0x00000402;
    private static final int SAR_DECRYPTPADERR = 0x0A00001E;
    private static final String BLE_DEVICE = "com/mividex/esdevice/ble/EsBleDevice";
    private static final String DEFAULT_ID = "1234567812345678";

    @Test
    public void refusesMissingArguments() {
        EsGMApiImpl api = EsGMApiImpl.getInstance();
        assertSame(api, EsGMApiImpl.getInstance());

        assertEquals(SAR_INVALIDPARAMERR, api.initDevice("", BLE_DEVICE));
        assertEquals(SAR_INVALIDPARAMERR, api.enumApplication(null));
        assertEquals(SAR_INVALIDPARAMERR, api.getDevInfo(null));

        api.closeDevice();
        List<String> apps = new ArrayList<>();
        assertEquals(SAR_FAIL, api.enumApplication(apps));
        assertTrue(apps.isEmpty());
    }

    @Test
    public void keyListsItsContainerAndSignsWithItsOwnKeyPair() {
        EsGMApiImpl api = EsGMApiImpl.getInstance();
        assertEquals(0, api.initDevice("00:11:22:33:44:55", BLE_DEVICE));
        List<String> apps = new ArrayList<>();
        assertEquals(0, api.enumApplication(apps));
        assertEquals(1, apps.size());

        EsType<Long> app = new EsType<>();
        assertEquals(0, api.openApplication(apps.get(0), app));
        List<String> containers = new ArrayList<>();
        assertEquals(0, api.enumContainer(app.getData(), containers));
        assertEquals(1, containers.size());
        EsType<Long> container = new EsType<>();
        assertEquals(0, api.openContainer(app.getData(), containers.get(0), container));

        EsEccPublicKeyBlob signKey = new EsEccPublicKeyBlob();
        assertEquals(0, api.exportECCPublicKey(container.getData(), true, signKey));
        byte[] contract = "pay 120.00 to the supplier".getBytes(StandardCharsets.UTF_8);
        EccSignatureBlob signature = new EccSignatureBlob();
        assertEquals(SAR_USER_NOT_LOGGED_IN, api.eccSignData(container.getData(), sm3(api, signKey, contract), signature));
        assertEquals(0, api.verifyPIN(app.getData(), USER_PIN_TYPE, "123456", new EsType<>()));
        assertEquals(0, api.eccSignData(container.getData(), sm3(api, signKey, contract), signature));

        assertEquals(0, api.eccVerify(signKey, sm3(api, signKey, contract), signature));
        assertTrue(verifiesWithSm2(signKey, contract, signature));
        byte[] changed = contract.clone();
        changed[4] ^= 1;
        assertNotEquals(0, api.eccVerify(signKey, sm3(api, signKey, changed), signature));
        assertFalse(verifiesWithSm2(signKey, changed, signature));

        EsEccPublicKeyBlob encKey = new EsEccPublicKeyBlob();
        assertEquals(0, api.exportECCPublicKey(container.getData(), false, encKey));
        EsEccCipherBlob sealed = new EsEccCipherBlob();
        assertEquals(0, api.extECCEncrypt(encKey, contract, sealed));
        byte[] opened = new byte[256];
        EsType<Integer> openedLength = new EsType<>();
        assertEquals(0, api.eccPriKeyOperation(container.getData(), sealed, opened, openedLength));
        assertTrue(Arrays.areEqual(contract, Arrays.copyOf(opened, openedLength.getData())));
    }

    @Test
    public void sessionKeyEncryptsInPartsAndDecryptsWithPadding() {
        EsGMApiImpl api = EsGMApiImpl.getInstance();
        assertEquals(0, api.initDevice("00:11:22:33:44:55", BLE_DEVICE));
        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        EsType<Long> session = new EsType<>();
        assertEquals(0, api.setSymmKey(0, key, SM4_CBC, session));
        BlockCipherParam param = new BlockCipherParam();
        param.ivLen = 16;
        param.paddingType = 1;
        byte[] message = "minutes of the board meeting, 3 May".getBytes(StandardCharsets.UTF_8);

        assertEquals(0, api.encryptInit(session.getData(), param));
        byte[] cipher = new byte[64];
        EsType<Integer> first = new EsType<>();
        assertEquals(0, api.encryptUpdate(session.getData(), Arrays.copyOf(message, 20), cipher, first));
        byte[] rest = new byte[64];
        EsType<Integer> second = new EsType<>();
        assertEquals(0, api.encryptUpdate(session.getData(), Arrays.copyOfRange(message, 20, message.length), rest, second));
        byte[] last = new byte[64];
        EsType<Integer> third = new EsType<>();
        assertEquals(0, api.encryptFinal(session.getData(), last, third));
        byte[] sealed = Arrays.concatenate(Arrays.copyOf(cipher, first.getData()),
                Arrays.copyOf(rest, second.getData()), Arrays.copyOf(last, third.getData()));
        byte[] padded = EsAlgUtils.padding(message, 1, 16, 64).getData();
        assertTrue(Arrays.areEqual(EsAlgUtils.symmEncCbc(SM4_CBC, key, new byte[16], padded).getData(), sealed));

        assertEquals(0, api.decryptInit(session.getData(), param));
        byte[] plain = new byte[64];
        EsType<Integer> plainLength = new EsType<>();
        assertEquals(0, api.decrypt(session.getData(), sealed, plain, plainLength));
        assertTrue(Arrays.areEqual(message, Arrays.copyOf(plain, plainLength.getData())));

        sealed[sealed.length - 17] ^= 1;
        assertEquals(0, api.decryptInit(session.getData(), param));
        assertEquals(SAR_DECRYPTPADERR, api.decrypt(session.getData(), sealed, plain, plainLength));
    }

    private static byte[] sm3(EsGMApiImpl api, EsEccPublicKeyBlob key, byte[] data) {
        EsType<Long> hash = new EsType<>();
        assertEquals(0, api.digestInit(SGD_SM3, key, DEFAULT_ID, hash));
        byte[] digest = new byte[64];
        EsType<Integer> length = new EsType<>();
        assertEquals(0, api.digest(hash.getData(), data, digest, length));
        api.closeHandle(hash.getData());
        return Arrays.copyOf(digest, length.getData());
    }

    /** An SM2 check of the data with BouncyCastle and the default id. */
    private static boolean verifiesWithSm2(EsEccPublicKeyBlob key, byte[] data, EccSignatureBlob signature) {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(sm2.getCurve(), sm2.getG(), sm2.getN(), sm2.getH());
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, new ECPublicKeyParameters(sm2.getCurve().createPoint(
                new BigInteger(1, key.xCoordinate), new BigInteger(1, key.yCoordinate)), domain));
        signer.update(data, 0, data.length);
        return signer.verifySignature(Arrays.concatenate(Arrays.copyOfRange(signature.r, 32, 64),
                Arrays.copyOfRange(signature.s, 32, 64)));
    }
}
