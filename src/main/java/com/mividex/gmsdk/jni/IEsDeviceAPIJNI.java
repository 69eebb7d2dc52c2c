package com.mividex.gmsdk.jni;

import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.escert.envelope.EsSkfEccEnvelopedKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.EccSignatureBlob;
import com.mividex.gmsdk.beans.FileAttribute;
import com.mividex.gmsdk.beans.RSAPublicKeyBlob;

/**
 * Native GM/SKF interface of the key: devices, applications, files, containers, keys and
 * cipher, digest and MAC sessions. Each call returns the device result code (0 on success).
 */
public final class IEsDeviceAPIJNI {

    private IEsDeviceAPIJNI() {
    }

    public static native int changeDevAuthKey(byte[] abCurrentKey, int abCurrentKeyLen, byte[] abNewKey, int abNewKeyLen);

    public static native int changePIN(long hContainer, int pinType, String oldPin, String newPin, int[] outPinRetryCount);

    public static native void clearCache();

    public static native int clearSecureState(long hHandle);

    public static native int closeApplication(long hApplication);

    public static native int closeContainer(long hContainer);

    public static native int closeDevice();

    public static native int closeHandle(long handle);

    public static native int createAppication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRight, long[] appHandle);

    public static native int createContainer(long hApp, String containerName, long[] hContainer);

    public static native int createFile(long hSkfApp, String fileName, int fileSize, int readRights, int writeRights);

    public static native int decrypt(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength);

    public static native int decryptFinal(long hKey, byte[] decryptedData, int[] resultLength);

    public static native int decryptInit(long hKey, BlockCipherParam decryptParam);

    public static native int decryptUpdate(long hKey, byte[] encryptedData, int encryptedDataLen, byte[] decryptedData, int[] resultLength);

    public static native int deleteAppiclation(String appName);

    public static native int deleteContainer(long hApp, String containerName);

    public static native int deleteFile(long hSkfApp, String fileName);

    public static native int devAuth(byte[] key, int keyLen);

    public static native int digest(long hHash, byte[] data, int dataLen, byte[] hash, int[] length);

    public static native int digestFinal(long hHash, byte[] hash, int[] length);

    public static native int digestInit(int algId, EsEccPublicKeyBlob pPubKey, byte[] tmpId, int idLen, long[] handle);

    public static native int digestUpdate(long hHash, byte[] data, int dataLen);

    public static native int eccExportSessionKey(long hContainer, int algId, EsEccPublicKeyBlob pPubKey, EsEccCipherBlob pCipher, long[] handle);

    public static native int eccPriKeyOperation(long hContainer, EsEccCipherBlob pEccCipher, byte[] pucDecrypt, int[] decryptLength);

    public static native int eccSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, EccSignatureBlob pSignature);

    public static native int eccVerify(EsEccPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, EccSignatureBlob pSignature);

    public static native int encrypt(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength);

    public static native int encryptFinal(long hKey, byte[] encryptedData, int[] resultLength);

    public static native int encryptInit(long hKey, BlockCipherParam encryptParam);

    public static native int encryptUpdate(long hKey, byte[] data, int dataLen, byte[] encryptedData, int[] resultLength);

    public static native int enumApplciation(byte[] appNames, int[] appNameLength);

    public static native int enumContainer(long hApp, byte[] outData, int[] datalength);

    public static native int enumFiles(long hSkfApp, byte[] fileNames, int[] fileNameLength);

    public static native int exportCertificate(long hContainer, boolean bySignFlag, byte[] outCert, int[] certLength);

    public static native int exportECCPublicKey(long hContainer, boolean bySignFlag, EsEccPublicKeyBlob pPubKey);

    public static native int exportRSAPublicKey(long hContainer, boolean bySignFlag, RSAPublicKeyBlob pPublicKey);

    public static native int extECCEncrypt(EsEccPublicKeyBlob pPublicKey, byte[] dataToEncrypt, int dataToEncryptLen, EsEccCipherBlob pCipher);

    public static native int extRSAPubKeyOperation(RSAPublicKeyBlob pPublicKey, byte[] data, int dataLen, byte[] result, int[] resultLength);

    public static native int genECCKeyPair(long hContainer, EsEccPublicKeyBlob pPubKey);

    public static native int genRSAKeyPair(long hContainer, int bits, RSAPublicKeyBlob pPubKey);

    public static native int genRandom(int length, byte[] outData);

    public static native int generateAgreementDataAndKeyWithECC(long hContainer, int algKeyBits, EsEccPublicKeyBlob pSponPubKeyBlob, EsEccPublicKeyBlob pSponTmpECCPubKeyBlob, byte[] respondID, int respondIDLen, byte[] sponsorID, int sponsorIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle);

    public static native int generateAgreemntDataWithECC(long hContainer, int algKeyBits, byte[] responseID, int responseIDLen, EsEccPublicKeyBlob pTempECCPubKeyBlob, long[] handle);

    public static native int generateKeyWithECC(long hAgreementHandle, EsEccPublicKeyBlob pSponECCPubKeyBlob, EsEccPublicKeyBlob pTempECCPubKeyBlob, byte[] responseID, int responseIDLen, long[] handle);

    public static native int getContainerType(long hContainer, int[] type);

    public static native int getDevInfo(byte[] inOutbuffer, int[] inOutBufferLength);

    public static native int getFileInfo(long hSkfApp, String fileName, FileAttribute outFileAttr);

    public static native int getRemainRetryCount(long hContainer, int pinType, int[] max, int[] remain, boolean[] defaultPin);

    public static native int importCertificate(long hContainer, boolean bySignFlag, byte[] cert, int certLen);

    public static native int importECCKeyPair(long hContainer, EsSkfEccEnvelopedKeyBlob pEnvelopedKeyBlob);

    public static native int importRSAKeyPair(long hContainer, int keyBits, byte[] modulus, int modulusLen, byte[] encryPrikey, int encryPrikeyLen);

    public static native int importSessionKey(long hContainer, int algId, byte[] key, int keyLen, long[] handle);

    public static native int initDevice(String initParam, String classPath);

    public static native int mac(long hMac, byte[] data, int dataLen, byte[] mac, int[] macLen);

    public static native int macFinal(long hMac, byte[] pMac, int[] length);

    public static native int macInit(long hKey, byte[] param, long[] handle);

    public static native int macUpdate(long hMac, byte[] data, int dataLen);

    public static native int openAppllication(String appName, long[] appHandle);

    public static native int openContainer(long hApp, String containerName, long[] hContainer);

    public static native int readFile(long hSkfApp, String fileName, int offset, int expectedLength, byte[] outData, int[] outLength);

    public static native int rsaExportSessionKey(long hContainer, int keyType, RSAPublicKeyBlob pPublicKey, byte[] outECCKey, long[] eccKeyLength, long[] handle);

    public static native int rsaPriKeyOperation(long hRsaPriKey, byte[] data, int dataLen, byte[] result, int[] outResultLength);

    public static native int rsaPriKeyOperationEx(long hContainer, boolean bySignKey, byte[] data, int dataLen, byte[] result, int[] resultLength);

    public static native int rsaSignData(long hContainer, byte[] dataToSigned, int dataToSignedLen, byte[] outSignature, int[] signedLength);

    public static native int rsaVerify(RSAPublicKeyBlob pPublicKey, byte[] dataToVerify, int dataToVerifyLen, byte[] verifySignature, int verifySignatureLen);

    public static native int setSymmKey(long hContainer, byte[] key, int algId, long[] handle);

    public static native int unlockPIN(long hContainer, String puk, String newUserPIN, int[] retryCount);

    public static native int verifyPIN(long hContainer, int pinType, String pinValue, int[] retryCount);

    public static native int writeFile(long hSkfApp, String fileName, int offset, byte[] data, int dataLen);
}
