/*
 * Stand-in for the natives of com.mividex.gmsdk.jni.IEsDeviceAPIJNI (the GM/SKF key library,
 * not available here): a Robolectric shadow holding a soft key of its own, opened by initDevice
 * with a Bluetooth address and the device class to use. The key holds one application
 * (APPLICATION, user PIN USER_PIN, admin PIN ADMIN_PIN) with one SM2 container (CONTAINER) whose
 * sign and encryption key pairs are made when the key is; applications, files and containers can
 * be added. Signing, SM2/RSA private-key work and key generation need the user PIN verified.
 * Calls answer SKF (GM/T 0016) codes; the ECC key agreement calls answer "not supported".
 */
package com.zalmevel.host.sdk;

import android.bluetooth.BluetoothAdapter;

import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.escert.envelope.EsSkfEccEnvelopedKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.DevInfo;
import com.mividex.gmsdk.beans.EccSignatureBlob;
import com.mividex.gmsdk.beans.FileAttribute;
import com.mividex.gmsdk.beans.RSAPublicKeyBlob;
import com.mividex.gmsdk.jni.IEsDeviceAPIJNI;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument
@Implements(value = IEsDeviceAPIJNI.class, isInAndroidSdk = false)
public class ShadowIEsDeviceAPIJNI {
    public static final String APPLICATION = "ES_APPLICATION";
    public static final String CONTAINER = "ES_CONTAINER";
    public static final String USER_PIN = "123456";
    public static final String ADMIN_PIN = "12345678";

    private static final int INVALID_HANDLE = 0x0A000005;
    private static final int INDATALEN = 0x0A000010;
    private static final int KEY_NOT_FOUND = 0x0A00001B;
    private static final int CERT_NOT_FOUND = 0x0A00001C;
    private static final int DECRYPT_PAD = 0x0A00001E;
    private static final int BUFFER_TOO_SMALL = 0x0A000020;
    private static final int PIN_INCORRECT = 0x0A000024;
    private static final int PIN_LOCKED = 0x0A000025;
    private static final int APPLICATION_EXISTS = 0x0A00002C;
    private static final int USER_NOT_LOGGED_IN = 0x0A00002D;
    private static final int APPLICATION_NOT_EXISTS = 0x0A00002E;
    private static final int FILE_ALREADY_EXIST = 0x0A00002F;
    private static final int NO_ROOM = 0x0A000030;
    private static final int FILE_NOT_EXIST = 0x0A000031;

    private static final int ADMIN_TYPE = 0;
    private static final int SGD_RSA = 0x00010000;
    private static final int SGD_SM2_1 = 0x00020100;
    private static final int SGD_SM2_3 = 0x00020400;
    private static final int CONTAINER_RSA = 1;
    private static final int CONTAINER_ECC = 2;
    private static final int TOTAL_SPACE = 65536;
    private static final int MAX_RETRY = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Object> HANDLES = new HashMap<>();
    private static Key key;
    private static boolean opened;

    private static final class Key {
        final Map<String, App> apps = new LinkedHashMap<>();
        byte[] authKey = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
        String serial = "";
    }

    private static final class App {
        final String name;
        final String[] pins = new String[2];
        final int[] remain = {MAX_RETRY, MAX_RETRY};
        final int[] max = {MAX_RETRY, MAX_RETRY};
        final boolean[] defaultPin = {true, true};
        boolean loggedIn;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, FileAttribute> attributes = new HashMap<>();
        final Map<String, Container> containers = new LinkedHashMap<>();

        App(String name, String adminPin, int adminRetry, String userPin, int userRetry) {
            this.name = name;
            pins[0] = adminPin;
            pins[1] = userPin;
            max[0] = remain[0] = adminRetry;
            max[1] = remain[1] = userRetry;
        }
    }

    private static final class Container {
        final App app;
        final String name;
        int type;
        BigInteger sm2Sign;
        BigInteger sm2Enc;
        RSAPrivateCrtKey rsaSign;
        RSAPrivateCrtKey rsaEnc;
        final byte[][] certs = new byte[2][];

        Container(App app, String name) {
            this.app = app;
            this.name = name;
        }
    }

    private static final class SessionKey {
        final int algId;
        final byte[] value;
        BufferedBlockCipher cipher;

        SessionKey(int algId, byte[] value) {
            this.algId = algId;
            this.value = value;
        }
    }

    @Resetter
    public static synchronized void reset() {
        HANDLES.clear();
        key = null;
        opened = false;
    }

    // ---------------------------------------------------------------- device

    @Implementation
    protected static void clearCache() {
    }

    @Implementation
    protected static synchronized int initDevice(String initParam, String classPath) {
        if (initParam == null || !BluetoothAdapter.checkBluetoothAddress(initParam) || classPath == null) {
            return SoftCrypto.INVALID_PARAM;
        }
        try {
            Class.forName(classPath.replace('/', '.'), false, IEsDeviceAPIJNI.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return SoftCrypto.FAIL;
        }
        if (key == null) {
            key = new Key();
            App app = new App(APPLICATION, ADMIN_PIN, MAX_RETRY, USER_PIN, MAX_RETRY);
            Container container = new Container(app, CONTAINER);
            container.type = CONTAINER_ECC;
            container.sm2Sign = sm2PrivateKey();
            container.sm2Enc = sm2PrivateKey();
            app.containers.put(CONTAINER, container);
            key.apps.put(APPLICATION, app);
        }
        key.serial = initParam.replace(":", "");
        for (App app : key.apps.values()) {
            app.loggedIn = false;
        }
        HANDLES.clear();
        opened = true;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int closeDevice() {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        HANDLES.clear();
        opened = false;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int getDevInfo(byte[] inOutbuffer, int[] inOutBufferLength) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        DevInfo info = new DevInfo();
        info.version = new byte[]{1, 0};
        put(info.manufacturer, "Soft key stand-in");
        put(info.issuer, "Soft key stand-in");
        put(info.label, "ES-KEY");
        put(info.serialNumber, key.serial);
        info.hwVersion = new byte[]{1, 0};
        info.firmwareVersion = new byte[]{1, 0};
        info.algSymCap = SoftCrypto.SGD_SM4_ECB | SoftCrypto.SGD_SM4_CBC | SoftCrypto.SGD_SM4_MAC;
        info.algAsymCap = SGD_RSA | SGD_SM2_1 | SGD_SM2_3;
        info.algHashCap = SoftCrypto.SGD_SM3 | SoftCrypto.SGD_SHA1 | SoftCrypto.SGD_SHA256;
        info.totalSpace = TOTAL_SPACE;
        info.freeSpace = TOTAL_SPACE - usedSpace();
        info.maxEccBufferSize = 1024;
        info.maxBufferSize = 2048;
        try {
            return out(info.serialize(), inOutbuffer, inOutBufferLength);
        } catch (ReflectiveOperationException e) {
            return SoftCrypto.FAIL;
        }
    }

    @Implementation
    protected static synchronized int devAuth(byte[] authKey, int keyLen) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        return Arrays.equals(Arrays.copyOf(authKey, keyLen), key.authKey) ? SoftCrypto.OK : SoftCrypto.FAIL;
    }

    @Implementation
    protected static synchronized int changeDevAuthKey(byte[] abCurrentKey, int abCurrentKeyLen, byte[] abNewKey, int abNewKeyLen) {
        int result = devAuth(abCurrentKey, abCurrentKeyLen);
        if (result == SoftCrypto.OK) {
            key.authKey = Arrays.copyOf(abNewKey, abNewKeyLen);
        }
        return result;
    }

    @Implementation
    protected static synchronized int genRandom(int length, byte[] outData) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        if (length > outData.length) {
            return BUFFER_TOO_SMALL;
        }
        byte[] random = new byte[length];
        RANDOM.nextBytes(random);
        System.arraycopy(random, 0, outData, 0, length);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int closeHandle(long handle) {
        return HANDLES.remove(handle) != null ? SoftCrypto.OK : INVALID_HANDLE;
    }

    // ---------------------------------------------------------------- PINs

    @Implementation
    protected static synchronized int verifyPIN(long hContainer, int pinType, String pinValue, int[] retryCount) {
        App app = app(hContainer);
        if (app == null) {
            return INVALID_HANDLE;
        }
        int result = checkPin(app, pinType, pinValue);
        retryCount[0] = app.remain[slot(pinType)];
        return result;
    }

    @Implementation
    protected static synchronized int changePIN(long hContainer, int pinType, String oldPin, String newPin, int[] outPinRetryCount) {
        App app = app(hContainer);
        if (app == null) {
            return INVALID_HANDLE;
        }
        int result = checkPin(app, pinType, oldPin);
        if (result == SoftCrypto.OK) {
            app.pins[slot(pinType)] = newPin;
            app.defaultPin[slot(pinType)] = false;
        }
        outPinRetryCount[0] = app.remain[slot(pinType)];
        return result;
    }

    @Implementation
    protected static synchronized int unlockPIN(long hContainer, String puk, String newUserPIN, int[] retryCount) {
        App app = app(hContainer);
        if (app == null) {
            return INVALID_HANDLE;
        }
        int result = checkPin(app, ADMIN_TYPE, puk);
        retryCount[0] = app.remain[0];
        if (result == SoftCrypto.OK) {
            app.pins[1] = newUserPIN;
            app.remain[1] = app.max[1];
            app.defaultPin[1] = false;
        }
        return result;
    }

    @Implementation
    protected static synchronized int getRemainRetryCount(long hContainer, int pinType, int[] max, int[] remain, boolean[] defaultPin) {
        App app = app(hContainer);
        if (app == null) {
            return INVALID_HANDLE;
        }
        max[0] = app.max[slot(pinType)];
        remain[0] = app.remain[slot(pinType)];
        defaultPin[0] = app.defaultPin[slot(pinType)];
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int clearSecureState(long hHandle) {
        App app = app(hHandle);
        if (app == null) {
            return INVALID_HANDLE;
        }
        app.loggedIn = false;
        return SoftCrypto.OK;
    }

    // ---------------------------------------------------------------- applications

    @Implementation
    protected static synchronized int createAppication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRight, long[] appHandle) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        if (key.apps.containsKey(appName)) {
            return APPLICATION_EXISTS;
        }
        App app = new App(appName, adminPin, adminPinRetryCount, userPin, userPinRetryCount);
        key.apps.put(appName, app);
        appHandle[0] = handle(app);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int enumApplciation(byte[] appNames, int[] appNameLength) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        return out(nameList(key.apps.keySet()), appNames, appNameLength);
    }

    @Implementation
    protected static synchronized int deleteAppiclation(String appName) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        App app = key.apps.remove(appName);
        if (app == null) {
            return APPLICATION_NOT_EXISTS;
        }
        HANDLES.values().removeIf(o -> o == app || (o instanceof Container && ((Container) o).app == app));
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int openAppllication(String appName, long[] appHandle) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        App app = appName == null ? null : key.apps.get(appName);
        if (app == null) {
            return APPLICATION_NOT_EXISTS;
        }
        appHandle[0] = handle(app);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int closeApplication(long hApplication) {
        App app = app(hApplication);
        if (!(HANDLES.get(hApplication) instanceof App)) {
            return INVALID_HANDLE;
        }
        app.loggedIn = false;
        HANDLES.remove(hApplication);
        return SoftCrypto.OK;
    }

    // ---------------------------------------------------------------- files

    @Implementation
    protected static synchronized int createFile(long hSkfApp, String fileName, int fileSize, int readRights, int writeRights) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        if (app.files.containsKey(fileName)) {
            return FILE_ALREADY_EXIST;
        }
        if (fileSize < 0 || usedSpace() + fileSize > TOTAL_SPACE) {
            return NO_ROOM;
        }
        FileAttribute attribute = new FileAttribute();
        attribute.fileName = fileName;
        attribute.fileSize = fileSize;
        attribute.readRights = readRights;
        attribute.writeRights = writeRights;
        app.files.put(fileName, new byte[fileSize]);
        app.attributes.put(fileName, attribute);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int deleteFile(long hSkfApp, String fileName) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        app.attributes.remove(fileName);
        return app.files.remove(fileName) != null ? SoftCrypto.OK : FILE_NOT_EXIST;
    }

    @Implementation
    protected static synchronized int enumFiles(long hSkfApp, byte[] fileNames, int[] fileNameLength) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        return out(nameList(app.files.keySet()), fileNames, fileNameLength);
    }

    @Implementation
    protected static synchronized int getFileInfo(long hSkfApp, String fileName, FileAttribute outFileAttr) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        FileAttribute attribute = app.attributes.get(fileName);
        if (attribute == null) {
            return FILE_NOT_EXIST;
        }
        outFileAttr.fileName = attribute.fileName;
        outFileAttr.fileSize = attribute.fileSize;
        outFileAttr.readRights = attribute.readRights;
        outFileAttr.writeRights = attribute.writeRights;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int readFile(long hSkfApp, String fileName, int offset, int expectedLength, byte[] outData, int[] outLength) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        byte[] file = app.files.get(fileName);
        if (file == null) {
            return FILE_NOT_EXIST;
        }
        if (offset < 0 || offset > file.length || expectedLength < 0) {
            return SoftCrypto.INVALID_PARAM;
        }
        return out(Arrays.copyOfRange(file, offset, Math.min(file.length, offset + expectedLength)), outData, outLength);
    }

    @Implementation
    protected static synchronized int writeFile(long hSkfApp, String fileName, int offset, byte[] data, int dataLen) {
        App app = app(hSkfApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        byte[] file = app.files.get(fileName);
        if (file == null) {
            return FILE_NOT_EXIST;
        }
        if (offset < 0 || offset + dataLen > file.length) {
            return INDATALEN;
        }
        System.arraycopy(data, 0, file, offset, dataLen);
        return SoftCrypto.OK;
    }

    // ---------------------------------------------------------------- containers

    @Implementation
    protected static synchronized int createContainer(long hApp, String containerName, long[] hContainer) {
        App app = app(hApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        if (app.containers.containsKey(containerName)) {
            return SoftCrypto.FAIL;
        }
        Container container = new Container(app, containerName);
        app.containers.put(containerName, container);
        hContainer[0] = handle(container);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int deleteContainer(long hApp, String containerName) {
        App app = app(hApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        Container container = app.containers.remove(containerName);
        if (container == null) {
            return SoftCrypto.FAIL;
        }
        HANDLES.values().remove(container);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int openContainer(long hApp, String containerName, long[] hContainer) {
        App app = app(hApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        Container container = app.containers.get(containerName);
        if (container == null) {
            return SoftCrypto.FAIL;
        }
        hContainer[0] = handle(container);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int closeContainer(long hContainer) {
        return HANDLES.get(hContainer) instanceof Container ? closeHandle(hContainer) : INVALID_HANDLE;
    }

    @Implementation
    protected static synchronized int enumContainer(long hApp, byte[] outData, int[] datalength) {
        App app = app(hApp);
        if (app == null) {
            return INVALID_HANDLE;
        }
        return out(nameList(app.containers.keySet()), outData, datalength);
    }

    @Implementation
    protected static synchronized int getContainerType(long hContainer, int[] type) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        type[0] = container.type;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int importCertificate(long hContainer, boolean bySignFlag, byte[] cert, int certLen) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        container.certs[bySignFlag ? 0 : 1] = Arrays.copyOf(cert, certLen);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int exportCertificate(long hContainer, boolean bySignFlag, byte[] outCert, int[] certLength) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        byte[] cert = container.certs[bySignFlag ? 0 : 1];
        return cert == null ? CERT_NOT_FOUND : out(cert, outCert, certLength);
    }

    // ---------------------------------------------------------------- SM2

    @Implementation
    protected static synchronized int genECCKeyPair(long hContainer, EsEccPublicKeyBlob pPubKey) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        container.type = CONTAINER_ECC;
        container.sm2Sign = sm2PrivateKey();
        container.rsaSign = null;
        container.rsaEnc = null;
        write(SoftCrypto.SM2_DOMAIN.getG().multiply(container.sm2Sign), pPubKey);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int exportECCPublicKey(long hContainer, boolean bySignFlag, EsEccPublicKeyBlob pPubKey) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        BigInteger d = bySignFlag ? container.sm2Sign : container.sm2Enc;
        if (d == null) {
            return KEY_NOT_FOUND;
        }
        write(SoftCrypto.SM2_DOMAIN.getG().multiply(d), pPubKey);
        return SoftCrypto.OK;
    }

    /** Signs the 32-byte digest e (SM3 of ZA and the message) with the container's sign key. */
    @Implementation
    protected static synchronized int eccSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, EccSignatureBlob pSignature) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        if (container.sm2Sign == null) {
            return KEY_NOT_FOUND;
        }
        if (dataToSignedLen != 32) {
            return INDATALEN;
        }
        BigInteger n = SoftCrypto.SM2_DOMAIN.getN();
        BigInteger d = container.sm2Sign;
        BigInteger e = new BigInteger(1, Arrays.copyOf(dataToSigned, 32));
        BigInteger r;
        BigInteger s;
        do {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = SoftCrypto.SM2_DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            r = e.add(x1).mod(n);
            s = r.signum() == 0 || r.add(k).equals(n) ? BigInteger.ZERO
                    : d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (s.signum() == 0);
        pSignature.r = SoftCrypto.fixed(r, 64);
        pSignature.s = SoftCrypto.fixed(s, 64);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static int eccVerify(EsEccPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, EccSignatureBlob pSignature) {
        if (dataToVerifyLen != 32) {
            return INDATALEN;
        }
        BigInteger n = SoftCrypto.SM2_DOMAIN.getN();
        BigInteger r = new BigInteger(1, pSignature.r);
        BigInteger s = new BigInteger(1, pSignature.s);
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0) {
            return SoftCrypto.FAIL;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return SoftCrypto.FAIL;
        }
        try {
            ECPoint point = SoftCrypto.SM2_DOMAIN.getG().multiply(s).add(publicPoint(pPublicKey).multiply(t)).normalize();
            BigInteger e = new BigInteger(1, Arrays.copyOf(dataToVerify, 32));
            return e.add(point.getAffineXCoord().toBigInteger()).mod(n).equals(r) ? SoftCrypto.OK : SoftCrypto.FAIL;
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return SoftCrypto.FAIL;
        }
    }

    @Implementation
    protected static int extECCEncrypt(EsEccPublicKeyBlob pPublicKey, byte[] dataToEncrypt, int dataToEncryptLen, EsEccCipherBlob pCipher) {
        try {
            sm2Encrypt(publicPoint(pPublicKey), Arrays.copyOf(dataToEncrypt, dataToEncryptLen), pCipher);
            return SoftCrypto.OK;
        } catch (InvalidCipherTextException | IllegalArgumentException e) {
            return SoftCrypto.FAIL;
        }
    }

    /** Decrypts with the container's encryption key. */
    @Implementation
    protected static synchronized int eccPriKeyOperation(long hContainer, EsEccCipherBlob pEccCipher, byte[] pucDecrypt, int[] decryptLength) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        if (container.sm2Enc == null) {
            return KEY_NOT_FOUND;
        }
        byte[] plain = sm2Decrypt(container.sm2Enc, pEccCipher);
        return plain == null ? SoftCrypto.FAIL : out(plain, pucDecrypt, decryptLength);
    }

    @Implementation
    protected static synchronized int eccExportSessionKey(long hContainer, int algId, EsEccPublicKeyBlob pPubKey, EsEccCipherBlob pCipher, long[] handle) {
        if (container(hContainer) == null) {
            return INVALID_HANDLE;
        }
        if (!SoftCrypto.isSm4(algId)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        int result = extECCEncrypt(pPubKey, sessionKey, sessionKey.length, pCipher);
        if (result == SoftCrypto.OK) {
            handle[0] = handle(new SessionKey(algId, sessionKey));
        }
        return result;
    }

    /** The pair's session key is sealed to the sign key; the private key is SM4-ECB of its 64 bytes. */
    @Implementation
    protected static synchronized int importECCKeyPair(long hContainer, EsSkfEccEnvelopedKeyBlob pEnvelopedKeyBlob) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        if (container.sm2Sign == null) {
            return KEY_NOT_FOUND;
        }
        if (!SoftCrypto.isSm4(pEnvelopedKeyBlob.symmAlgID)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        byte[] sessionKey = sm2Decrypt(container.sm2Sign, pEnvelopedKeyBlob.eccCipherBlob);
        if (sessionKey == null || sessionKey.length != 16) {
            return SoftCrypto.FAIL;
        }
        BigInteger d = new BigInteger(1, SoftCrypto.sm4(false, sessionKey, null, pEnvelopedKeyBlob.encryptedPriKey));
        try {
            if (!SoftCrypto.SM2_DOMAIN.getG().multiply(d).equals(publicPoint(pEnvelopedKeyBlob.pubKey))) {
                return SoftCrypto.FAIL;
            }
        } catch (IllegalArgumentException e) {
            return SoftCrypto.FAIL;
        }
        container.sm2Enc = d;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static int generateAgreementDataAndKeyWithECC(long hContainer, int algKeyBits, EsEccPublicKeyBlob pSponPubKeyBlob, EsEccPublicKeyBlob pSponTmpECCPubKeyBlob, byte[] respondID, int respondIDLen, byte[] sponsorID, int sponsorIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    @Implementation
    protected static int generateAgreemntDataWithECC(long hContainer, int algKeyBits, byte[] responseID, int responseIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    @Implementation
    protected static int generateKeyWithECC(long hAgreementHandle, EsEccPublicKeyBlob pSponECCPubKeyBlob, EsEccPublicKeyBlob pTempECCPubKeyBlob, byte[] responseID, int responseIDLen, long[] handle) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    // ---------------------------------------------------------------- RSA

    @Implementation
    protected static synchronized int genRSAKeyPair(long hContainer, int bits, RSAPublicKeyBlob pPubKey) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        if (bits != 1024 && bits != 2048) {
            return SoftCrypto.INVALID_PARAM;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits, RANDOM);
            container.rsaSign = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        } catch (java.security.GeneralSecurityException e) {
            return SoftCrypto.FAIL;
        }
        container.type = CONTAINER_RSA;
        container.sm2Sign = null;
        container.sm2Enc = null;
        write(container.rsaSign, pPubKey);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int exportRSAPublicKey(long hContainer, boolean bySignFlag, RSAPublicKeyBlob pPublicKey) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        RSAPrivateCrtKey rsa = bySignFlag ? container.rsaSign : container.rsaEnc;
        if (rsa == null) {
            return KEY_NOT_FOUND;
        }
        write(rsa, pPublicKey);
        return SoftCrypto.OK;
    }

    /** PKCS#1 v1.5 type 1 signature of the data as given (a DigestInfo). */
    @Implementation
    protected static synchronized int rsaSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, byte[] outSignature, int[] signedLength) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        if (container.rsaSign == null) {
            return KEY_NOT_FOUND;
        }
        int modLen = (container.rsaSign.getModulus().bitLength() + 7) / 8;
        byte[] em = SoftCrypto.padType1(Arrays.copyOf(dataToSigned, dataToSignedLen), modLen);
        if (em == null) {
            return INDATALEN;
        }
        return out(privateOp(container.rsaSign, em), outSignature, signedLength);
    }

    @Implementation
    protected static int rsaVerify(RSAPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, byte[] verifySignature, int verifySignatureLen) {
        BigInteger n = new BigInteger(1, pPublicKey.modulus);
        int modLen = (n.bitLength() + 7) / 8;
        BigInteger s = new BigInteger(1, Arrays.copyOf(verifySignature, verifySignatureLen));
        if (n.signum() == 0 || s.compareTo(n) >= 0) {
            return SoftCrypto.FAIL;
        }
        byte[] em = SoftCrypto.padType1(Arrays.copyOf(dataToVerify, dataToVerifyLen), modLen);
        byte[] recovered = SoftCrypto.fixed(s.modPow(new BigInteger(1, pPublicKey.publicExponent), n), modLen);
        return em != null && Arrays.equals(em, recovered) ? SoftCrypto.OK : SoftCrypto.FAIL;
    }

    /** The raw public-key operation on one modulus-sized block. */
    @Implementation
    protected static int extRSAPubKeyOperation(RSAPublicKeyBlob pPublicKey, byte[] data, int dataLen, byte[] result, int[] resultLength) {
        BigInteger n = new BigInteger(1, pPublicKey.modulus);
        int modLen = (n.bitLength() + 7) / 8;
        BigInteger m = new BigInteger(1, Arrays.copyOf(data, dataLen));
        if (dataLen != modLen || m.compareTo(n) >= 0) {
            return INDATALEN;
        }
        return out(SoftCrypto.fixed(m.modPow(new BigInteger(1, pPublicKey.publicExponent), n), modLen), result, resultLength);
    }

    @Implementation
    protected static int rsaPriKeyOperation(long hRsaPriKey, byte[] data, int dataLen, byte[] result, int[] outResultLength) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    /** The raw private-key operation of the container's sign or encryption key. */
    @Implementation
    protected static synchronized int rsaPriKeyOperationEx(long hContainer, boolean bySignKey, byte[] data, int dataLen, byte[] result, int[] resultLength) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!container.app.loggedIn) {
            return USER_NOT_LOGGED_IN;
        }
        RSAPrivateCrtKey rsa = bySignKey ? container.rsaSign : container.rsaEnc;
        if (rsa == null) {
            return KEY_NOT_FOUND;
        }
        int modLen = (rsa.getModulus().bitLength() + 7) / 8;
        if (dataLen != modLen || new BigInteger(1, Arrays.copyOf(data, dataLen)).compareTo(rsa.getModulus()) >= 0) {
            return INDATALEN;
        }
        return out(privateOp(rsa, Arrays.copyOf(data, dataLen)), result, resultLength);
    }

    /** A fresh session key, PKCS#1 v1.5 encrypted with the given public key. */
    @Implementation
    protected static synchronized int rsaExportSessionKey(long hContainer, int keyType, RSAPublicKeyBlob pPublicKey, byte[] outECCKey, long[] eccKeyLength, long[] handle) {
        if (container(hContainer) == null) {
            return INVALID_HANDLE;
        }
        if (!SoftCrypto.isSm4(keyType)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        BigInteger n = new BigInteger(1, pPublicKey.modulus);
        int modLen = (n.bitLength() + 7) / 8;
        if (modLen < 27 || outECCKey.length < modLen) {
            eccKeyLength[0] = modLen;
            return modLen < 27 ? SoftCrypto.INVALID_PARAM : BUFFER_TOO_SMALL;
        }
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        byte[] em = new byte[modLen];
        em[1] = 2;
        for (int i = 2; i < modLen - 17; i++) {
            do {
                em[i] = (byte) RANDOM.nextInt(256);
            } while (em[i] == 0);
        }
        System.arraycopy(sessionKey, 0, em, modLen - 16, 16);
        byte[] wrapped = SoftCrypto.fixed(new BigInteger(1, em).modPow(new BigInteger(1, pPublicKey.publicExponent), n), modLen);
        System.arraycopy(wrapped, 0, outECCKey, 0, modLen);
        eccKeyLength[0] = modLen;
        handle[0] = handle(new SessionKey(keyType, sessionKey));
        return SoftCrypto.OK;
    }

    @Implementation
    protected static int importRSAKeyPair(long hContainer, int keyBits, byte[] modulus, int modulusLen, byte[] encryPrikey, int encryPrikeyLen) {
        return SoftCrypto.NOT_SUPPORTED;
    }

    // ---------------------------------------------------------------- session keys

    /**
     * Unwraps a session key with the container's encryption key: for an RSA container PKCS#1 v1.5,
     * for an SM2 one an ECCCIPHERBLOB laid out as in C (X 64, Y 64, hash 32, length LE, cipher).
     */
    @Implementation
    protected static synchronized int importSessionKey(long hContainer, int algId, byte[] wrapped, int keyLen, long[] handle) {
        Container container = container(hContainer);
        if (container == null) {
            return INVALID_HANDLE;
        }
        if (!SoftCrypto.isSm4(algId)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        byte[] sessionKey;
        if (container.type == CONTAINER_RSA) {
            if (container.rsaEnc == null) {
                return KEY_NOT_FOUND;
            }
            int modLen = (container.rsaEnc.getModulus().bitLength() + 7) / 8;
            if (keyLen != modLen) {
                return INDATALEN;
            }
            sessionKey = SoftCrypto.unpadType2(privateOp(container.rsaEnc, Arrays.copyOf(wrapped, keyLen)));
        } else {
            if (container.sm2Enc == null) {
                return KEY_NOT_FOUND;
            }
            if (keyLen < 164) {
                return INDATALEN;
            }
            ByteBuffer buffer = ByteBuffer.wrap(wrapped, 0, keyLen).order(ByteOrder.LITTLE_ENDIAN);
            EsEccCipherBlob blob = new EsEccCipherBlob();
            buffer.get(blob.xCoordinate).get(blob.yCoordinate).get(blob.hash);
            blob.cipherLen = buffer.getInt();
            if (blob.cipherLen < 0 || blob.cipherLen > buffer.remaining()) {
                return INDATALEN;
            }
            blob.cipher = new byte[blob.cipherLen];
            buffer.get(blob.cipher);
            sessionKey = sm2Decrypt(container.sm2Enc, blob);
        }
        if (sessionKey == null || sessionKey.length != 16) {
            return SoftCrypto.FAIL;
        }
        handle[0] = handle(new SessionKey(algId, sessionKey));
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int setSymmKey(long hContainer, byte[] symmKey, int algId, long[] handle) {
        if (!opened) {
            return SoftCrypto.FAIL;
        }
        if (!SoftCrypto.isSm4(algId)) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (symmKey.length < 16) {
            return SoftCrypto.INVALID_PARAM;
        }
        handle[0] = handle(new SessionKey(algId, Arrays.copyOf(symmKey, 16)));
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int encryptInit(long hKey, BlockCipherParam encryptParam) {
        return cipherInit(true, hKey, encryptParam);
    }

    @Implementation
    protected static synchronized int decryptInit(long hKey, BlockCipherParam decryptParam) {
        return cipherInit(false, hKey, decryptParam);
    }

    @Implementation
    protected static synchronized int encrypt(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength) {
        return cipherAll(hKey, data, dataLen, encryptedData, resultLength);
    }

    @Implementation
    protected static synchronized int decrypt(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength) {
        return cipherAll(hKey, encryptedData, encryptedDataLen, decryptedData, resultLength);
    }

    @Implementation
    protected static synchronized int encryptUpdate(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength) {
        return cipherUpdate(hKey, data, dataLen, encryptedData, resultLength);
    }

    @Implementation
    protected static synchronized int decryptUpdate(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength) {
        return cipherUpdate(hKey, encryptedData, encryptedDataLen, decryptedData, resultLength);
    }

    @Implementation
    protected static synchronized int encryptFinal(long hKey, byte[] encryptedData, int[] resultLength) {
        return cipherFinal(hKey, encryptedData, resultLength);
    }

    @Implementation
    protected static synchronized int decryptFinal(long hKey, byte[] decryptedData, int[] resultLength) {
        return cipherFinal(hKey, decryptedData, resultLength);
    }

    private static int cipherInit(boolean encrypt, long hKey, BlockCipherParam param) {
        Object object = HANDLES.get(hKey);
        if (!(object instanceof SessionKey)) {
            return INVALID_HANDLE;
        }
        SessionKey session = (SessionKey) object;
        BlockCipher engine = new SM4Engine();
        CipherParameters keyParam = new KeyParameter(session.value);
        if (session.algId == SoftCrypto.SGD_SM4_CBC) {
            if (param.ivLen != 16) {
                return SoftCrypto.INVALID_PARAM;
            }
            engine = new CBCBlockCipher(engine);
            keyParam = new ParametersWithIV(keyParam, param.iv, 0, 16);
        } else if (session.algId != SoftCrypto.SGD_SM4_ECB) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        session.cipher = param.paddingType == 1 ? new PaddedBufferedBlockCipher(engine, new PKCS7Padding())
                : new BufferedBlockCipher(engine);
        session.cipher.init(encrypt, keyParam);
        return SoftCrypto.OK;
    }

    private static int cipherAll(long hKey, byte[] data, int dataLen, byte[] out, int[] outLen) {
        SessionKey session = session(hKey);
        if (session == null) {
            return INVALID_HANDLE;
        }
        int needed = session.cipher.getOutputSize(dataLen);
        if (needed > outLen[0] || needed > out.length) {
            outLen[0] = needed;
            return BUFFER_TOO_SMALL;
        }
        try {
            int written = session.cipher.processBytes(data, 0, dataLen, out, 0);
            written += session.cipher.doFinal(out, written);
            outLen[0] = written;
            return SoftCrypto.OK;
        } catch (DataLengthException e) {
            return INDATALEN;
        } catch (InvalidCipherTextException e) {
            return DECRYPT_PAD;
        } finally {
            session.cipher = null;
        }
    }

    private static int cipherUpdate(long hKey, byte[] data, int dataLen, byte[] out, int[] outLen) {
        SessionKey session = session(hKey);
        if (session == null) {
            return INVALID_HANDLE;
        }
        int needed = session.cipher.getUpdateOutputSize(dataLen);
        if (needed > outLen[0] || needed > out.length) {
            outLen[0] = needed;
            return BUFFER_TOO_SMALL;
        }
        outLen[0] = session.cipher.processBytes(data, 0, dataLen, out, 0);
        return SoftCrypto.OK;
    }

    private static int cipherFinal(long hKey, byte[] out, int[] outLen) {
        SessionKey session = session(hKey);
        if (session == null) {
            return INVALID_HANDLE;
        }
        int needed = session.cipher.getOutputSize(0);
        if (needed > outLen[0] || needed > out.length) {
            outLen[0] = needed;
            return BUFFER_TOO_SMALL;
        }
        try {
            outLen[0] = session.cipher.doFinal(out, 0);
            return SoftCrypto.OK;
        } catch (DataLengthException e) {
            return INDATALEN;
        } catch (InvalidCipherTextException e) {
            return DECRYPT_PAD;
        } finally {
            session.cipher = null;
        }
    }

    /** The session key of hKey with an operation begun, else null. */
    private static SessionKey session(long hKey) {
        Object object = HANDLES.get(hKey);
        return object instanceof SessionKey && ((SessionKey) object).cipher != null ? (SessionKey) object : null;
    }

    // ---------------------------------------------------------------- digest and MAC

    /** With SM3 and a public key, the hash starts with ZA of the key and the id (default id when none). */
    @Implementation
    protected static synchronized int digestInit(int algId, EsEccPublicKeyBlob pPubKey, byte[] tmpId, int idLen, long[] handle) {
        Digest digest = SoftCrypto.digest(algId);
        if (digest == null) {
            return SoftCrypto.NOT_SUPPORTED;
        }
        if (pPubKey != null && algId == SoftCrypto.SGD_SM3) {
            byte[] id = tmpId == null || idLen == 0 ? SoftCrypto.DEFAULT_SM2_ID : Arrays.copyOf(tmpId, idLen);
            byte[] za = SoftCrypto.sm2Za(id, pPubKey.xCoordinate, pPubKey.yCoordinate);
            digest.update(za, 0, za.length);
        }
        handle[0] = handle(digest);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int digestUpdate(long hHash, byte[] data, int dataLen) {
        Object digest = HANDLES.get(hHash);
        if (!(digest instanceof Digest)) {
            return INVALID_HANDLE;
        }
        ((Digest) digest).update(data, 0, dataLen);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int digestFinal(long hHash, byte[] hash, int[] length) {
        Object digest = HANDLES.get(hHash);
        if (!(digest instanceof Digest)) {
            return INVALID_HANDLE;
        }
        byte[] out = new byte[((Digest) digest).getDigestSize()];
        if (out.length > hash.length) {
            length[0] = out.length;
            return BUFFER_TOO_SMALL;
        }
        ((Digest) digest).doFinal(out, 0);
        return out(out, hash, length);
    }

    @Implementation
    protected static synchronized int digest(long hHash, byte[] data, int dataLen, byte[] hash, int[] length) {
        int result = digestUpdate(hHash, data, dataLen);
        return result == SoftCrypto.OK ? digestFinal(hHash, hash, length) : result;
    }

    /** SM4 CBC-MAC; param is a serialized BlockCipherParam (IV, padding 1 = PKCS#7, else zeros). */
    @Implementation
    protected static synchronized int macInit(long hKey, byte[] param, long[] handle) {
        Object object = HANDLES.get(hKey);
        if (!(object instanceof SessionKey)) {
            return INVALID_HANDLE;
        }
        BlockCipherParam cipherParam = new BlockCipherParam();
        try {
            cipherParam.deSerialize(param, 0);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return SoftCrypto.INVALID_PARAM;
        }
        Mac mac = cipherParam.paddingType == 1 ? new CBCBlockCipherMac(new SM4Engine(), 128, new PKCS7Padding())
                : new CBCBlockCipherMac(new SM4Engine(), 128);
        byte[] iv = cipherParam.ivLen == 16 ? Arrays.copyOf(cipherParam.iv, 16) : new byte[16];
        mac.init(new ParametersWithIV(new KeyParameter(((SessionKey) object).value), iv));
        handle[0] = handle(mac);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int macUpdate(long hMac, byte[] data, int dataLen) {
        Object mac = HANDLES.get(hMac);
        if (!(mac instanceof Mac)) {
            return INVALID_HANDLE;
        }
        ((Mac) mac).update(data, 0, dataLen);
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int macFinal(long hMac, byte[] pMac, int[] length) {
        Object mac = HANDLES.get(hMac);
        if (!(mac instanceof Mac)) {
            return INVALID_HANDLE;
        }
        byte[] out = new byte[((Mac) mac).getMacSize()];
        if (out.length > pMac.length) {
            length[0] = out.length;
            return BUFFER_TOO_SMALL;
        }
        ((Mac) mac).doFinal(out, 0);
        return out(out, pMac, length);
    }

    @Implementation
    protected static synchronized int mac(long hMac, byte[] data, int dataLen, byte[] pMac, int[] macLen) {
        int result = macUpdate(hMac, data, dataLen);
        return result == SoftCrypto.OK ? macFinal(hMac, pMac, macLen) : result;
    }

    // ---------------------------------------------------------------- helpers

    private static long handle(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    /** The application of an application or container handle. */
    private static App app(long handle) {
        Object object = HANDLES.get(handle);
        return object instanceof App ? (App) object : object instanceof Container ? ((Container) object).app : null;
    }

    private static Container container(long handle) {
        Object object = HANDLES.get(handle);
        return object instanceof Container ? (Container) object : null;
    }

    private static int slot(int pinType) {
        return pinType == ADMIN_TYPE ? 0 : 1;
    }

    private static int checkPin(App app, int pinType, String pin) {
        int slot = slot(pinType);
        if (app.remain[slot] == 0) {
            return PIN_LOCKED;
        }
        if (!app.pins[slot].equals(pin)) {
            app.remain[slot]--;
            return app.remain[slot] == 0 ? PIN_LOCKED : PIN_INCORRECT;
        }
        app.remain[slot] = app.max[slot];
        if (slot == 1) {
            app.loggedIn = true;
        }
        return SoftCrypto.OK;
    }

    private static int usedSpace() {
        int used = 0;
        for (App app : key.apps.values()) {
            for (byte[] file : app.files.values()) {
                used += file.length;
            }
        }
        return used;
    }

    /** Names, each ended by a zero byte, and one more zero at the end. */
    private static byte[] nameList(Iterable<String> names) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : names) {
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            out.write(0);
        }
        out.write(0);
        return out.toByteArray();
    }

    /** Copies src out when it fits the buffer and its stated capacity, else reports the size needed. */
    private static int out(byte[] src, byte[] dest, int[] len) {
        if (dest == null || src.length > dest.length || (len[0] > 0 && src.length > len[0])) {
            len[0] = src.length;
            return BUFFER_TOO_SMALL;
        }
        SoftCrypto.copyOut(src, dest, len);
        return SoftCrypto.OK;
    }

    private static void put(byte[] field, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    private static BigInteger sm2PrivateKey() {
        return BigIntegers.createRandomInRange(BigInteger.ONE, SoftCrypto.SM2_DOMAIN.getN().subtract(BigInteger.TWO), RANDOM);
    }

    private static ECPoint publicPoint(EsEccPublicKeyBlob blob) {
        return SoftCrypto.sm2Point(blob.xCoordinate, blob.yCoordinate);
    }

    private static void write(ECPoint point, EsEccPublicKeyBlob blob) {
        ECPoint p = point.normalize();
        blob.bitLen = 256;
        blob.xCoordinate = SoftCrypto.fixed(p.getAffineXCoord().toBigInteger(), 64);
        blob.yCoordinate = SoftCrypto.fixed(p.getAffineYCoord().toBigInteger(), 64);
    }

    private static void write(RSAPrivateCrtKey rsa, RSAPublicKeyBlob blob) {
        blob.algID = SGD_RSA;
        blob.bitLen = rsa.getModulus().bitLength();
        blob.modulus = SoftCrypto.fixed(rsa.getModulus(), 256);
        blob.publicExponent = SoftCrypto.fixed(rsa.getPublicExponent(), 4);
    }

    private static byte[] privateOp(RSAPrivateCrtKey rsa, byte[] block) {
        int modLen = (rsa.getModulus().bitLength() + 7) / 8;
        return SoftCrypto.fixed(SoftCrypto.rsaCrt(new BigInteger(1, block), rsa.getPrimeP(), rsa.getPrimeQ(),
                rsa.getPrimeExponentP(), rsa.getPrimeExponentQ(), rsa.getCrtCoefficient()), modLen);
    }

    /** SM2 (C1 C3 C2) into the blob: X and Y of C1, the hash C3 and the cipher C2. */
    private static void sm2Encrypt(ECPoint publicKey, byte[] data, EsEccCipherBlob blob) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(
                new org.bouncycastle.crypto.params.ECPublicKeyParameters(publicKey, SoftCrypto.SM2_DOMAIN), RANDOM));
        byte[] out = engine.processBlock(data, 0, data.length);
        blob.xCoordinate = SoftCrypto.fixed(new BigInteger(1, Arrays.copyOfRange(out, 1, 33)), 64);
        blob.yCoordinate = SoftCrypto.fixed(new BigInteger(1, Arrays.copyOfRange(out, 33, 65)), 64);
        blob.hash = Arrays.copyOfRange(out, 65, 97);
        blob.cipher = Arrays.copyOfRange(out, 97, out.length);
        blob.cipherLen = blob.cipher.length;
    }

    private static byte[] sm2Decrypt(BigInteger d, EsEccCipherBlob blob) {
        if (blob.cipher == null || blob.cipherLen <= 0 || blob.cipherLen > blob.cipher.length) {
            return null;
        }
        byte[] c1 = SoftCrypto.concat(new byte[]{4}, SoftCrypto.concat(
                SoftCrypto.fixed(new BigInteger(1, blob.xCoordinate), 32), SoftCrypto.fixed(new BigInteger(1, blob.yCoordinate), 32)));
        byte[] in = SoftCrypto.concat(SoftCrypto.concat(c1, Arrays.copyOf(blob.hash, 32)), Arrays.copyOf(blob.cipher, blob.cipherLen));
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(d, SoftCrypto.SM2_DOMAIN));
            return engine.processBlock(in, 0, in.length);
        } catch (InvalidCipherTextException | IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }
}
