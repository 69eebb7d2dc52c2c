/*
 * Stand-in for the natives of com.mividex.gmsdk.jni.IEsDeviceAPIJNI (the GM/SKF key library,
 * not available here): a Robolectric shadow for a machine with no key attached. Every device
 * call answers the SKF general failure code (SAR_FAIL, 0x0A000001); clearCache does nothing.
 */
package com.zalmevel.host.sdk;

import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.escert.envelope.EsSkfEccEnvelopedKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.EccSignatureBlob;
import com.mividex.gmsdk.beans.FileAttribute;
import com.mividex.gmsdk.beans.RSAPublicKeyBlob;
import com.mividex.gmsdk.jni.IEsDeviceAPIJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = IEsDeviceAPIJNI.class, isInAndroidSdk = false)
public class ShadowIEsDeviceAPIJNI {
    private static final int NO_DEVICE = SoftCrypto.FAIL;

    @Implementation
    protected static int changeDevAuthKey(byte[] abCurrentKey, int abCurrentKeyLen, byte[] abNewKey, int abNewKeyLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int changePIN(long hContainer, int pinType, String oldPin, String newPin, int[] outPinRetryCount) {
        return NO_DEVICE;
    }

    @Implementation
    protected static void clearCache() {
    }

    @Implementation
    protected static int clearSecureState(long hHandle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int closeApplication(long hApplication) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int closeContainer(long hContainer) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int closeDevice() {
        return NO_DEVICE;
    }

    @Implementation
    protected static int closeHandle(long handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int createAppication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRight, long[] appHandle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int createContainer(long hApp, String containerName, long[] hContainer) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int createFile(long hSkfApp, String fileName, int fileSize, int readRights, int writeRights) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int decrypt(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int decryptFinal(long hKey, byte[] decryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int decryptInit(long hKey, BlockCipherParam decryptParam) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int decryptUpdate(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int deleteAppiclation(String appName) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int deleteContainer(long hApp, String containerName) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int deleteFile(long hSkfApp, String fileName) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int devAuth(byte[] key, int keyLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int digest(long hHash, byte[] data, int dataLen, byte[] hash, int[] length) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int digestFinal(long hHash, byte[] hash, int[] length) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int digestInit(int algId, EsEccPublicKeyBlob pPubKey, byte[] tmpId, int idLen, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int digestUpdate(long hHash, byte[] data, int dataLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int eccExportSessionKey(long hContainer, int algId, EsEccPublicKeyBlob pPubKey, EsEccCipherBlob pCipher, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int eccPriKeyOperation(long hContainer, EsEccCipherBlob pEccCipher, byte[] pucDecrypt, int[] decryptLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int eccSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, EccSignatureBlob pSignature) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int eccVerify(EsEccPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, EccSignatureBlob pSignature) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int encrypt(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int encryptFinal(long hKey, byte[] encryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int encryptInit(long hKey, BlockCipherParam encryptParam) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int encryptUpdate(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int enumApplciation(byte[] appNames, int[] appNameLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int enumContainer(long hApp, byte[] outData, int[] datalength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int enumFiles(long hSkfApp, byte[] fileNames, int[] fileNameLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int exportCertificate(long hContainer, boolean bySignFlag, byte[] outCert, int[] certLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int exportECCPublicKey(long hContainer, boolean bySignFlag, EsEccPublicKeyBlob pPubKey) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int exportRSAPublicKey(long hContainer, boolean bySignFlag, RSAPublicKeyBlob pPublicKey) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int extECCEncrypt(EsEccPublicKeyBlob pPublicKey, byte[] dataToEncrypt, int dataToEncryptLen, EsEccCipherBlob pCipher) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int extRSAPubKeyOperation(RSAPublicKeyBlob pPublicKey, byte[] data, int dataLen, byte[] result, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int genECCKeyPair(long hContainer, EsEccPublicKeyBlob pPubKey) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int genRSAKeyPair(long hContainer, int bits, RSAPublicKeyBlob pPubKey) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int genRandom(int length, byte[] outData) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int generateAgreementDataAndKeyWithECC(long hContainer, int algKeyBits, EsEccPublicKeyBlob pSponPubKeyBlob, EsEccPublicKeyBlob pSponTmpECCPubKeyBlob, byte[] respondID, int respondIDLen, byte[] sponsorID, int sponsorIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int generateAgreemntDataWithECC(long hContainer, int algKeyBits, byte[] responseID, int responseIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int generateKeyWithECC(long hAgreementHandle, EsEccPublicKeyBlob pSponECCPubKeyBlob, EsEccPublicKeyBlob pTempECCPubKeyBlob, byte[] responseID, int responseIDLen, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int getContainerType(long hContainer, int[] type) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int getDevInfo(byte[] inOutbuffer, int[] inOutBufferLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int getFileInfo(long hSkfApp, String fileName, FileAttribute outFileAttr) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int getRemainRetryCount(long hContainer, int pinType, int[] max, int[] remain, boolean[] defaultPin) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int importCertificate(long hContainer, boolean bySignFlag, byte[] cert, int certLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int importECCKeyPair(long hContainer, EsSkfEccEnvelopedKeyBlob pEnvelopedKeyBlob) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int importRSAKeyPair(long hContainer, int keyBits, byte[] modulus, int modulusLen, byte[] encryPrikey, int encryPrikeyLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int importSessionKey(long hContainer, int algId, byte[] key, int keyLen, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int initDevice(String initParam, String classPath) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int mac(long hMac, byte[] data, int dataLen, byte[] mac, int[] macLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int macFinal(long hMac, byte[] pMac, int[] length) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int macInit(long hKey, byte[] param, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int macUpdate(long hMac, byte[] data, int dataLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int openAppllication(String appName, long[] appHandle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int openContainer(long hApp, String containerName, long[] hContainer) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int readFile(long hSkfApp, String fileName, int offset, int expectedLength, byte[] outData, int[] outLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int rsaExportSessionKey(long hContainer, int keyType, RSAPublicKeyBlob pPublicKey, byte[] outECCKey, long[] eccKeyLength, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int rsaPriKeyOperation(long hRsaPriKey, byte[] data, int dataLen, byte[] result, int[] outResultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int rsaPriKeyOperationEx(long hContainer, boolean bySignKey, byte[] data, int dataLen, byte[] result, int[] resultLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int rsaSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, byte[] outSignature, int[] signedLength) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int rsaVerify(RSAPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, byte[] verifySignature, int verifySignatureLen) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int setSymmKey(long hContainer, byte[] key, int algId, long[] handle) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int unlockPIN(long hContainer, String puk, String newUserPIN, int[] retryCount) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int verifyPIN(long hContainer, int pinType, String pinValue, int[] retryCount) {
        return NO_DEVICE;
    }

    @Implementation
    protected static int writeFile(long hSkfApp, String fileName, int offset, byte[] data, int dataLen) {
        return NO_DEVICE;
    }
}
