package com.mividex.gmsdk;

import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.escert.envelope.EsSkfEccEnvelopedKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.DevInfo;
import com.mividex.gmsdk.beans.EccSignatureBlob;
import com.mividex.gmsdk.beans.FileAttribute;
import com.mividex.gmsdk.beans.RSAPublicKeyBlob;

import java.util.List;

/**
 * The GM/SKF calls of a key device; each returns the device result code (0 on success).
 */
public interface IEsGmApi {

    int initDevice(String initParam, String classPath);

    int getDevInfo(DevInfo devInfo);

    int closeDevice();

    int changePIN(long hContainer, int pinType, String oldPin, String newPin, EsType<Integer> outRetryCount);

    int getRemainRetryCount(long hContainer, int pinType, EsType<Integer> outMaxRetryCount, EsType<Integer> outRemainRetryCount, EsType<Boolean> outDefaultPIN);

    int verifyPIN(long hContainer, int pinType, String pinValue, EsType<Integer> outRetryCount);

    int unblockPIN(long hContainer, String puk, String newUserPIN, EsType<Integer> outRetryCount);

    int clearSecureState(long hHandle);

    int devAuth(String key);

    int changeDevAuthKey(byte[] abCurrentKey, byte[] abNewKey);

    int createApplication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRight, EsType<Long> outAppHandle);

    int enumApplication(List<String> outAppNames);

    int deleteApplication(String appName);

    int openApplication(String appName, EsType<Long> outAppHandle);

    int closeApplication(long hApplication);

    int createFile(long hSkfApp, String fileName, int fileSize, int readRights, int writeRights);

    int deleteFile(long hSkfApp, String fileName);

    int enumFiles(long hSkfApp, List<String> outFileNames);

    int getFileInfo(long hSkfApp, String fileName, FileAttribute outFileAttr);

    int readFile(long hSkfApp, String fileName, int offset, int expectedLength, byte[] outData, EsType<Integer> fileLength);

    int writeFile(long hSkfApp, String fileName, int offset, byte[] data);

    int createContainer(long hApp, String containerName, EsType<Long> outContainerHandle);

    int deleteContainer(long hApp, String containerName);

    int openContainer(long hApp, String containerName, EsType<Long> outcontainerHandle);

    int closeContainer(long hContainer);

    int enumContainer(long hApp, List<String> outContainerName);

    int getContainerType(long hContainer, EsType<Integer> outType);

    int importCertificate(long hContainer, boolean bySignFlag, byte[] cert);

    int exportCertificate(long hContainer, boolean bySignFlag, byte[] outCert, EsType<Integer> outLength);

    int genRandom(int length, byte[] outData);

    int genRSAKeyPair(long hContainer, int bits, RSAPublicKeyBlob pPubKey);

    int importRSAKeyPair(long hContainer, int keyBits, byte[] modulus, byte[] encryPrikey);

    int rsaSignData(long hContainer, byte[] dataToSigned, byte[] outSignature, EsType<Integer> outSignedLength);

    int rsaVerify(RSAPublicKeyBlob pPublicKey, byte[] dataToVerify, byte[] verifySignature);

    int rsaExportSessionKey(long hContainer, int keyType, RSAPublicKeyBlob pPublicKey, byte[] outECCKey, EsType<Long> outECCKeyLength, EsType<Long> hSessionKeyHandle);

    int extRSAPubKeyOperation(RSAPublicKeyBlob pPublicKey, byte[] data, byte[] result, EsType<Integer> outResultLength);

    int rsaPriKeyOperation(long hRsaPriKey, byte[] data, byte[] result, EsType<Integer> resultLength);

    int rsaPriKeyOperation(long hContainer, boolean bySignKey, byte[] data, byte[] result, EsType<Integer> outResultLength);

    int exportRSAPublicKey(long hContainer, boolean bySignFlag, RSAPublicKeyBlob pPublicKey);

    int genECCKeyPair(long hContainer, EsEccPublicKeyBlob pPubKey);

    int importECCKeyPair(long hContainer, EsSkfEccEnvelopedKeyBlob pEnvelopedKeyBlob);

    int eccSignData(long hContainer, byte[] dataToSigned, EccSignatureBlob pSignature);

    int eccVerify(EsEccPublicKeyBlob pPublicKey, byte[] dataToVerify, EccSignatureBlob pSignature);

    int eccExportSessionKey(long hContainer, int algId, EsEccPublicKeyBlob pPubKey, EsEccCipherBlob pCipher, EsType<Long> phAgreementHandle);

    int extECCEncrypt(EsEccPublicKeyBlob pPublicKey, byte[] dataToEncrypt, EsEccCipherBlob pCipher);

    int eccPriKeyOperation(long hContainer, EsEccCipherBlob pEccCipher, byte[] pucDecrypt, EsType<Integer> pulDecryptLength);

    int generateAgreementDataWithECC(long hContainer, int algKeyBits, byte[] responseID, EsEccPublicKeyBlob pTempECCPubKeyBlob, EsType<Long> phAgreementHandle);

    int generateAgreementDataAndKeyWithECC(long hContainer, int algKeyBits, EsEccPublicKeyBlob pSponPubKeyBlob, EsEccPublicKeyBlob pSponTmpECCPubKeyBlob, byte[] respondID, byte[] sponsorID, EsEccPublicKeyBlob pTempECCPubKeyBlob, EsType<Long> phAgreementHandle);

    int generateKeyWithECC(long hAgreementHandle, EsEccPublicKeyBlob pSponECCPubKeyBlob, EsEccPublicKeyBlob pTempECCPubKeyBlob, byte[] responseID, EsType<Long> phKeyHandle);

    int exportECCPublicKey(long hContainer, boolean bySignFlag, EsEccPublicKeyBlob pPubKey);

    int importSessionKey(long hContainer, int algId, byte[] key, EsType<Long> phKey);

    int setSymmKey(long hContainer, byte[] key, int algId, EsType<Long> phKey);

    int encryptInit(long hKey, BlockCipherParam encryptParam);

    int encrypt(long hKey, byte[] data, byte[] encryptedData, EsType<Integer> encryptDataLength);

    int encryptUpdate(long hKey, byte[] data, byte[] encryptedData, EsType<Integer> encryptDataLength);

    int encryptFinal(long hKey, byte[] encryptedData, EsType<Integer> encryptDataLength);

    int decryptInit(long hKey, BlockCipherParam decryptParam);

    int decrypt(long hKey, byte[] encryptedData, byte[] decryptedData, EsType<Integer> decryptedDataLength);

    int decryptUpdate(long hKey, byte[] encryptedData, byte[] decryptedData, EsType<Integer> decryptDataLength);

    int decryptFinal(long hKey, byte[] decryptedData, EsType<Integer> decryptedDataLength);

    int digestInit(int algId, EsEccPublicKeyBlob pPubKey, String srcId, EsType<Long> phHash);

    int digest(long hHash, byte[] data, byte[] hash, EsType<Integer> pulHashLen);

    int digestUpdate(long hHash, byte[] data);

    int digestFinal(long hHash, byte[] hash, EsType<Integer> pulHashLen);

    int macInit(long hKey, BlockCipherParam pEncryptParam, EsType<Long> phMac);

    int mac(long hMac, byte[] data, byte[] mac, EsType<Integer> pulMacLen);

    int macUpdate(long hMac, byte[] data);

    int macFinal(long hMac, byte[] pMac, EsType<Integer> pulLength);

    int closeHandle(long handle);
}
