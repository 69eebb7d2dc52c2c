/*
 * Wraps the IEsDeviceAPIJNI static calls behind a single shared instance: most methods check their
 * arguments, call the matching lower-layer function, log the returned status in hex and return
 * that status unchanged. Failed argument checks return 167772166 before anything is sent down, and
 * reflection failures while converting bean objects return -4. Results come back through
 * caller-owned objects: single-element arrays act as out-parameters for the lower layer, and their
 * contents are then copied into EsType holders with setData; name lists are parsed from
 * zero-separated byte buffers; byte arrays are filled in place, with their capacity passed in as
 * the starting length. Handles are plain longs produced by create, open, init and key calls, such
 * as an application, container, key, hash, MAC or agreement handle, and later calls take them back
 * as their first argument. The instance holds no per-call state, so all data lives in those
 * arguments.
 */
package com.mividex.gmsdk;

import android.text.TextUtils;

import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.BytesUtil;
import com.mividex.escert.envelope.EsEccCipherBlob;
import com.mividex.escert.envelope.EsEccPublicKeyBlob;
import com.mividex.escert.envelope.EsSkfEccEnvelopedKeyBlob;
import com.mividex.gmsdk.beans.BlockCipherParam;
import com.mividex.gmsdk.beans.DevInfo;
import com.mividex.gmsdk.beans.EccSignatureBlob;
import com.mividex.gmsdk.beans.FileAttribute;
import com.mividex.gmsdk.beans.RSAPublicKeyBlob;
import com.mividex.gmsdk.jni.IEsDeviceAPIJNI;

import java.util.Arrays;
import java.util.List;

/**
 * The only field besides the log tag is the static instance, so nothing a call produces is kept
 * here; callers must hold on to returned handles themselves and release them with the matching
 * close call.
 */
public class EsGMApiImpl implements IEsGmApi {

    private static final String TAG = "EsGMApiImpl";
    /**
     * The field is volatile so that a thread which reads it as non-null during double-checked
     * locking also sees a fully constructed object, not one whose construction is still in
     * progress.
     */
    private static volatile EsGMApiImpl instance;

    /**
     * Being private, the constructor can be reached only through getInstance, which keeps a single
     * shared object.
     */
    private EsGMApiImpl() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static EsGMApiImpl getInstance() {
        if (instance == null) {
            synchronized (EsGMApiImpl.class) {
                if (instance == null) {
                    instance = new EsGMApiImpl();
                }
            }
        }
        return instance;
    }

    public void clearCache() {

        // This locks on the same class monitor that getInstance uses while creating the instance,
        // so it cannot overlap that first creation. None of the other API calls here take this
        // lock.
        synchronized (EsGMApiImpl.class) {
            IEsDeviceAPIJNI.clearCache();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    ///////////     设备相关接口                                          ///////////
    ////////////////////////////////////////////////////////////////////////////////////


    @Override
    public int initDevice(String initParam, String classPath) {
        // Both strings are required. Null or "" returns 167772166 without reaching the lower
        // layer.
        if (TextUtils.isEmpty(initParam) || TextUtils.isEmpty(classPath)) {
            return 167772166;
        }

        int result = IEsDeviceAPIJNI.initDevice(initParam, classPath);
        // The status is formatted with %x so the log shows it in hex; most calls below log their
        // status in the same way after the lower-layer call returns.
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int getDevInfo(DevInfo devInfo) {

        if (null == devInfo) {
            return 167772166;
        }
        // The 2048-byte buffer receives the serialized device info. The length array starts at 0
        // and comes back holding the byte count written, which is used only by the debug logging
        // below.
        byte[] inOutbuffer = new byte[2048];
        int[] inOutBufferLength = {0};
        int result = IEsDeviceAPIJNI.getDevInfo(inOutbuffer, inOutBufferLength);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        if (0 == result) {
            try {
                // deSerialize reads from offset 0 of the full buffer, whatever length was
                // reported. Either reflection exception it throws turns into -4 in place of the
                // device status.
                devInfo.deSerialize(inOutbuffer, 0);
                EsLog.d(TAG, "changdu" + inOutBufferLength[0]);
                EsLog.d(TAG, BytesUtil.bytesToHexString(inOutbuffer, 0, inOutBufferLength[0]));
                EsLog.d(TAG, devInfo.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return -4;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return -4;
            }
        }
        return result;
    }

    @Override
    public int closeDevice() {

        int result = IEsDeviceAPIJNI.closeDevice();
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }


    /////////////////////////////////////////////////////////////////////////////////////
    ///////////     安全认证相关API                                      ///////////
    ////////////////////////////////////////////////////////////////////////////////////


    @Override
    public int changePIN(long hContainer, int pinType, String oldPin, String newPin, EsType<Integer> outRetryCount) {

        // outRetryCount is required because it is written after the call, whatever the result.
        if (TextUtils.isEmpty(oldPin) || TextUtils.isEmpty(newPin) || outRetryCount == null) {
            return 167772166;
        }
        int[] outPinRetryCount = {0};
        int result = IEsDeviceAPIJNI.changePIN(hContainer, pinType, oldPin, newPin, outPinRetryCount);

        // This is copied even when result is non-zero, so a failed change still reports whatever
        // retry count the lower layer left in the array, or 0 if it wrote nothing.
        outRetryCount.setData(outPinRetryCount[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;

    }

    @Override
    public int getRemainRetryCount(long hContainer, int pinType, EsType<Integer> outMaxRetryCount, EsType<Integer> outRemainRetryCount, EsType<Boolean> outDefaultPIN) {

        // Three single-element arrays collect the maximum count, the remaining count and the
        // default-PIN flag. All three are copied into the holders whatever the result, starting
        // from 0, 0 and false.
        int[] max = {0};
        int[] remain = {0};
        boolean[] defaultPin = {false};

        int result = IEsDeviceAPIJNI.getRemainRetryCount(hContainer, pinType, max, remain, defaultPin);
        outMaxRetryCount.setData(max[0]);
        outRemainRetryCount.setData(remain[0]);
        outDefaultPIN.setData(defaultPin[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int verifyPIN(long hContainer, int pinType, String pinValue, EsType<Integer> outRetryCount) {

        if (TextUtils.isEmpty(pinValue) || null == outRetryCount) {
            return 167772166;
        }
        int[] retryCount = {0};

        // The retry count is taken from the array and stored whether verification succeeded or
        // not, so callers should check result before trusting the count.
        int result = IEsDeviceAPIJNI.verifyPIN(hContainer, pinType, pinValue, retryCount);
        outRetryCount.setData(retryCount[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int unblockPIN(long hContainer, String puk, String newUserPIN, EsType<Integer> outRetryCount) {

        if (TextUtils.isEmpty(puk) || TextUtils.isEmpty(newUserPIN) || null == outRetryCount) {
            return 167772166;
        }
        int[] retryCount = {0};

        // The lower-layer function called here is named unlockPIN; it uses the same one-element
        // retry-count out-parameter as verifyPIN.
        int result = IEsDeviceAPIJNI.unlockPIN(hContainer, puk, newUserPIN, retryCount);
        outRetryCount.setData(retryCount[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;

    }

    @Override
    public int clearSecureState(long hHandle) {

        // Any handle value is passed straight through unchecked; the lower layer decides which
        // kinds of handle it accepts.
        int result = IEsDeviceAPIJNI.clearSecureState(hHandle);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int devAuth(String key) {

        if (TextUtils.isEmpty(key)) {
            return 167772166;
        }
        // The key is encoded with the platform default charset, and the length passed is the byte
        // count, not the character count. For example a 4-character ASCII key gives 4 bytes, while
        // non-ASCII characters can give more bytes than characters.
        int result = IEsDeviceAPIJNI.devAuth(key.getBytes(), key.getBytes().length);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;

    }

    @Override
    public int changeDevAuthKey(byte[] abCurrentKey, byte[] abNewKey) {

        // Null and zero-length arrays are both rejected, so the lower layer never gets a length of
        // 0 for either key.
        if (abCurrentKey == null || abCurrentKey.length == 0
                || abNewKey == null || abNewKey.length == 0) {
            return 167772166;
        }

        // Each key goes down with its own array length, so the current and new keys may differ in
        // size.
        int result = IEsDeviceAPIJNI.changeDevAuthKey(abCurrentKey, abCurrentKey.length, abNewKey, abNewKey.length);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }


    /////////////////////////////////////////////////////////////////////////////////////
    ///////////     应用管理相关API                                 ///////////
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int createApplication(String appName, String adminPin, int adminPinRetryCount, String userPin, int userPinRetryCount, int createFileRight, EsType<Long> outAppHandle) {

        // Only the name, the two PINs and the output holder are checked; the retry counts and
        // createFileRight go down as given, including zero or negative values.
        if (TextUtils.isEmpty(userPin) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(adminPin) || null == outAppHandle) {
            return 167772166;
        }

        long[] appHandle = {0};

        int result = IEsDeviceAPIJNI.createAppication(appName, adminPin, adminPinRetryCount, userPin, userPinRetryCount, createFileRight, appHandle);
        // The handle is copied even when creation fails, so on failure the holder gets whatever
        // the array holds, which is 0 unless the lower layer wrote it.
        outAppHandle.setData(appHandle[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int enumApplication(List<String> outAppNames) {

        if (null == outAppNames) {
            return 167772166;
        }
        // The buffer capacity is also the starting value of the length array, so the lower layer
        // learns it may write up to 4096 bytes and reports back how many it used.
        byte[] appNames = new byte[4096];
        int[] appNameLength = {4096};
        int result = IEsDeviceAPIJNI.enumApplciation(appNames, appNameLength);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        if (result == 0) {
            // This logs the hex of the whole 4096-byte buffer, not just the used part, next to the
            // reported length.
            EsLog.i(TAG, String.format("appNames:%s, outAppNum:%d", BytesUtil.bytesToHexString(appNames), appNameLength[0]));
            // Names are split on zero bytes, and empty segments are skipped by the i > start test.
            // Worked example: the bytes A,0,B,C,0,0 with length 6 give "A" at i=1 and "BC" at i=4,
            // while the zero at i=5 adds nothing; bytes after the last zero are never added. The
            // list is appended to, not cleared, and each name is decoded with the default charset.
            for (int i = 0, start = 0; i < appNameLength[0]; i++) {
                if (appNames[i] == 0) {
                    if (i > start) {
                        outAppNames.add(new String(Arrays.copyOfRange(appNames, start, i)));
                    }
                    start = i + 1;
                }
            }
        }
        return result;
    }

    @Override
    public int deleteApplication(String appName) {

        // Null or empty names are rejected before the lower layer sees them.
        if (TextUtils.isEmpty(appName)) {
            return 167772166;
        }
        int result = IEsDeviceAPIJNI.deleteAppiclation(appName);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int openApplication(String appName, EsType<Long> outAppHandle) {

        // Only the holder is checked here; appName reaches the lower layer as given, including
        // null or empty.
        if (null == outAppHandle) {
            return 167772166;
        }
        long[] appHandle = {0};

        int result = IEsDeviceAPIJNI.openAppllication(appName, appHandle);
        // The handle is written back whatever the result; a non-zero result means the value should
        // not be used as an application handle.
        outAppHandle.setData(appHandle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int closeApplication(long hApplication) {
        int result = IEsDeviceAPIJNI.closeApplication(hApplication);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }


    //////////////////////////////////////////////////////////////////////////////
    ////////////     文件管理相关API                               ////////////////
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public int createFile(long hSkfApp, String fileName, int fileSize, int readRights, int writeRights) {
        // fileSize and both rights values pass through without range checks.
        if (TextUtils.isEmpty(fileName)) {
            return 167772166;
        }
        int result = IEsDeviceAPIJNI.createFile(hSkfApp, fileName, fileSize, readRights, writeRights);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int deleteFile(long hSkfApp, String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            return 167772166;
        }
        int result = IEsDeviceAPIJNI.deleteFile(hSkfApp, fileName);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int enumFiles(long hSkfApp, List<String> outFileNames) {
        if (null == outFileNames) {
            return 167772166;
        }
        // The same capacity-in, used-length-out convention as enumApplication, with a 2048-byte
        // buffer and the same zero-separated parsing into the caller's list.
        byte[] fileNames = new byte[2048];
        int[] fileNameLength = {2048};
        int result = IEsDeviceAPIJNI.enumFiles(hSkfApp, fileNames, fileNameLength);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        if (result == 0) {
            for (int i = 0, start = 0; i < fileNameLength[0]; i++) {
                if (fileNames[i] == 0) {
                    if (i > start) {
                        outFileNames.add(new String(Arrays.copyOfRange(fileNames, start, i)));
                    }
                    start = i + 1;
                }
            }
        }
        return result;

    }

    @Override
    public int getFileInfo(long hSkfApp, String fileName, FileAttribute outFileAttr) {
        if (TextUtils.isEmpty(fileName) || null == outFileAttr) {
            return 167772166;
        }

        // The lower layer fills outFileAttr directly, with no holder or array in between.
        int result = IEsDeviceAPIJNI.getFileInfo(hSkfApp, fileName, outFileAttr);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int readFile(long hSkfApp, String fileName, int offset, int expectedLength, byte[] outData, EsType<Integer> fileLength) {

        if (TextUtils.isEmpty(fileName) || null == outData || null == fileLength) {
            return 167772166;
        }
        // readFile first asks for the file's attributes so it can shrink the request. If
        // getFileInfo fails, its code is dropped and expectedLength is used unchanged.
        FileAttribute fileAttribute = new FileAttribute();
        int theErrCode = getFileInfo(hSkfApp, fileName, fileAttribute);
        // This compares against the whole file size, with no regard to offset. For example, a
        // 100-byte file with expectedLength 256 requests 100 bytes, and offset 40 still requests
        // 100.
        if (theErrCode == 0 && fileAttribute.fileSize < expectedLength) {
            expectedLength = fileAttribute.fileSize;
        }

        // The length array starts at outData's capacity and comes back holding the number of bytes
        // read, which is then stored in fileLength whatever the result.
        int[] outLength = {outData.length};
        int result = IEsDeviceAPIJNI.readFile(hSkfApp, fileName, offset, expectedLength, outData, outLength);
        fileLength.setData(outLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int writeFile(long hSkfApp, String fileName, int offset, byte[] data) {
        if (TextUtils.isEmpty(fileName) || null == data) {
            return 167772166;
        }
        // The whole data array is written, starting at offset in the file; there is no way to
        // write only part of the array.
        int result = IEsDeviceAPIJNI.writeFile(hSkfApp, fileName, offset, data, data.length);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////////     容器管理相关API                               ////////////////
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public int createContainer(long hApp, String containerName, EsType<Long> outContainerHandle) {

        // A non-empty container name and the output holder are both required.
        if (TextUtils.isEmpty(containerName) || null == outContainerHandle) {
            return 167772166;
        }
        long[] hContainer = {0};

        int result = IEsDeviceAPIJNI.createContainer(hApp, containerName, hContainer);
        // The container handle is copied into the holder whether or not creation succeeded.
        outContainerHandle.setData(hContainer[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int deleteContainer(long hApp, String containerName) {

        if (TextUtils.isEmpty(containerName)) {
            return 167772166;
        }
        // Null or empty container names never reach the lower layer.
        int result = IEsDeviceAPIJNI.deleteContainer(hApp, containerName);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int openContainer(long hApp, String containerName, EsType<Long> outcontainerHandle) {

        if (TextUtils.isEmpty(containerName) || null == outcontainerHandle) {
            return 167772166;
        }

        long[] hContainer = {0};
        // The handle from this call is the hContainer value taken by the PIN, certificate, key and
        // signing methods in this class.
        int result = IEsDeviceAPIJNI.openContainer(hApp, containerName, hContainer);
        outcontainerHandle.setData(hContainer[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;

    }

    @Override
    public int closeContainer(long hContainer) {
        // The handle value is not checked here; the lower layer decides what to do with an unknown
        // or already closed handle.
        int result = IEsDeviceAPIJNI.closeContainer(hContainer);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int enumContainer(long hApp, List<String> outContainerName) {
        if (null == outContainerName) {
            return 167772166;
        }

        byte[] outData = new byte[2048];
        // The length array starts at the 2048-byte capacity; after the call it bounds the
        // zero-separated parse below, which appends names to the caller's list.
        int[] datalength = {2048};
        int result = IEsDeviceAPIJNI.enumContainer(hApp, outData, datalength);

        EsLog.i(TAG, String.format("result code 0x%x", result));

        if (result == 0) {

            for (int i = 0, start = 0; i < datalength[0]; i++) {
                if (outData[i] == 0) {
                    if (i > start) {
                        outContainerName.add(new String(Arrays.copyOfRange(outData, start, i)));
                    }
                    start = i + 1;
                }
            }
        }
        return result;

    }

    @Override
    public int getContainerType(long hContainer, EsType<Integer> outType) {

        if (null == outType) {
            return 167772166;
        }
        int[] type = {0};
        // The container type is returned as a bare int and copied whatever the result; its meaning
        // is defined by the lower layer.
        int result = IEsDeviceAPIJNI.getContainerType(hContainer, type);
        outType.setData(type[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;

    }

    @Override
    public int importCertificate(long hContainer, boolean bySignFlag, byte[] cert) {

        if (null == cert) {
            return 167772166;
        }
        // The full certificate bytes go to the debug log before import.
        EsLog.d("Cert Data", cert);
        // bySignFlag is passed unchanged, together with the certificate's full array length.
        int result = IEsDeviceAPIJNI.importCertificate(hContainer, bySignFlag, cert, cert.length);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int exportCertificate(long hContainer, boolean bySignFlag, byte[] outCert, EsType<Integer> outLength) {
        if (null == outCert || null == outLength) {
            return 167772166;
        }

        // outCert's capacity is the starting length. After the call, outLength holds the length
        // the lower layer reported, which may be smaller than the array.
        int[] certLength = {outCert.length};
        int result = IEsDeviceAPIJNI.exportCertificate(hContainer, bySignFlag, outCert, certLength);
        outLength.setData(certLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////////     密码运算相关API                               ////////////////
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public int genRandom(int length, byte[] outData) {

        // Only a positive length and a non-null array are required; length is not compared with
        // outData.length here.
        if (length <= 0 || null == outData) {
            return 167772166;
        }
        int result = IEsDeviceAPIJNI.genRandom(length, outData);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;

    }

    @Override
    public int genRSAKeyPair(long hContainer, int bits, RSAPublicKeyBlob pPubKey) {
        if (null == pPubKey) {
            return 167772166;
        }
        // bits is passed unvalidated, and the lower layer fills pPubKey in place.
        int result = IEsDeviceAPIJNI.genRSAKeyPair(hContainer, bits, pPubKey);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int importRSAKeyPair(long hContainer, int keyBits, byte[] modulus, byte[] encryPrikey) {

        if (null == modulus || null == encryPrikey) {
            return 167772166;
        }

        // Each array goes down with its own length, so modulus and encryPrikey need not be the
        // same size.
        int result = IEsDeviceAPIJNI.importRSAKeyPair(hContainer, keyBits, modulus, modulus.length,
                encryPrikey, encryPrikey.length);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int rsaSignData(long hContainer, byte[] dataToSigned, byte[] outSignature, EsType<Integer> outSignedLength) {
        if (null == dataToSigned || null == outSignature || null == outSignedLength) {
            return 167772166;
        }
        // The signature buffer's capacity is the starting length, and the length the lower layer
        // reports back is copied into outSignedLength.
        int[] signedLength = {outSignature.length};
        int result = IEsDeviceAPIJNI.rsaSignData(hContainer, dataToSigned, dataToSigned.length, outSignature, signedLength);
        outSignedLength.setData(signedLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int rsaVerify(RSAPublicKeyBlob pPublicKey, byte[] dataToVerify, byte[] verifySignature) {

        if (null == pPublicKey || null == dataToVerify || null == verifySignature) {
            return 167772166;
        }

        int result = IEsDeviceAPIJNI.rsaVerify(pPublicKey, dataToVerify, dataToVerify.length, verifySignature, verifySignature.length);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int rsaExportSessionKey(long hContainer, int keyType, RSAPublicKeyBlob pPublicKey, byte[] outECCKey, EsType<Long> outECCKeyLength, EsType<Long> hSessionKeyHandle) {
        if (null == pPublicKey || null == outECCKey || null == outECCKeyLength || null == hSessionKeyHandle) {
            return 167772166;
        }

        // long arrays are used here because the holders are EsType<Long>. outECCKey's capacity is
        // the starting length, and the returned session-key handle is copied alongside it.
        long[] eccKeyLength = {outECCKey.length};
        long[] handle = {0};
        int result = IEsDeviceAPIJNI.rsaExportSessionKey(hContainer, keyType, pPublicKey, outECCKey, eccKeyLength, handle);
        outECCKeyLength.setData(eccKeyLength[0]);
        hSessionKeyHandle.setData(handle[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int extRSAPubKeyOperation(RSAPublicKeyBlob pPublicKey, byte[] data, byte[] result, EsType<Integer> outResultLength) {
        if (null == data || null == result || null == outResultLength || (null == pPublicKey)) {
            return 167772166;
        }
        // The same capacity-in, length-out pattern as the other output buffers; the status goes in
        // res because the name result is already taken by the output array.
        int[] resultLength = {result.length};

        int res = IEsDeviceAPIJNI.extRSAPubKeyOperation(pPublicKey, data, data.length, result, resultLength);
        outResultLength.setData(resultLength[0]);

        EsLog.i(TAG, String.format("result code 0x%x", res));
        return res;
    }

    @Override
    public int rsaPriKeyOperation(long hRsaPriKey, byte[] data, byte[] result, EsType<Integer> resultLength) {
        if (null == data || null == result || null == resultLength) {
            return 167772166;
        }
        int[] outResultLength = {result.length};

        // This overload works on a private-key handle and calls rsaPriKeyOperation; the other
        // overload takes a container plus a flag.
        int res = IEsDeviceAPIJNI.rsaPriKeyOperation(hRsaPriKey, data, data.length, result, outResultLength);
        resultLength.setData(outResultLength[0]);

        EsLog.i(TAG, String.format("result code 0x%x", res));
        return res;

    }

    @Override
    public int rsaPriKeyOperation(long hContainer, boolean bySignKey, byte[] data, byte[] result, EsType<Integer> outResultLength) {
        if (null == data || null == result || null == outResultLength) {
            return 167772166;
        }
        int[] resultLength = {result.length};

        // This overload calls the lower layer's rsaPriKeyOperationEx, passing the container and
        // bySignKey in place of a key handle.
        int res = IEsDeviceAPIJNI.rsaPriKeyOperationEx(hContainer, bySignKey, data, data.length, result, resultLength);
        outResultLength.setData(resultLength[0]);

        EsLog.i(TAG, String.format("result code 0x%x", res));
        return res;
    }

    @Override
    public int exportRSAPublicKey(long hContainer, boolean bySignFlag, RSAPublicKeyBlob pPublicKey) {

        if (null == pPublicKey) {
            return 167772166;
        }
        // The public key is written into pPubKey by the lower layer, and bySignFlag is passed
        // through unchanged.
        int result = IEsDeviceAPIJNI.exportRSAPublicKey(hContainer, bySignFlag, pPublicKey);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int genECCKeyPair(long hContainer, EsEccPublicKeyBlob pPubKey) {
        if (null == pPubKey) {
            return 167772166;
        }
        // The lower layer writes the generated public key into pPubKey directly.
        int result = IEsDeviceAPIJNI.genECCKeyPair(hContainer, pPubKey);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int importECCKeyPair(long hContainer, EsSkfEccEnvelopedKeyBlob pEnvelopedKeyBlob) {

        if (null == pEnvelopedKeyBlob) {
            return 167772166;
        }
        // The enveloped key blob object is passed whole; any conversion to bytes happens below
        // this class.
        int result = IEsDeviceAPIJNI.importECCKeyPair(hContainer, pEnvelopedKeyBlob);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int eccSignData(long hContainer, byte[] dataToSigned, EccSignatureBlob pSignature) {
        if (null == dataToSigned || null == pSignature) {
            return 167772166;
        }

        // The signature is written into pSignature; the whole dataToSigned array is signed, with
        // its array length.
        int result = IEsDeviceAPIJNI.eccSignData(hContainer, dataToSigned, dataToSigned.length, pSignature);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int eccVerify(EsEccPublicKeyBlob pPublicKey, byte[] dataToVerify, EccSignatureBlob pSignature) {
        if (null == dataToVerify || null == pSignature || null == pPublicKey) {
            return 167772166;
        }
        // The status is the verification outcome; this method does no separate pass or fail
        // mapping.
        int result = IEsDeviceAPIJNI.eccVerify(pPublicKey, dataToVerify, dataToVerify.length, pSignature);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int eccExportSessionKey(long hContainer, int algId, EsEccPublicKeyBlob pPubKey, EsEccCipherBlob pCipher, EsType<Long> phAgreementHandle) {
        if(pCipher == null || pCipher == null || phAgreementHandle == null || pPubKey == null){
            return 167772166;
        }

        long[] handle = {0};

        // The handle array starts at 0 and is copied into phAgreementHandle whatever the result.
        int result = IEsDeviceAPIJNI.eccExportSessionKey(hContainer, algId, pPubKey, pCipher, handle);
        phAgreementHandle.setData(handle[0]);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int extECCEncrypt(EsEccPublicKeyBlob pPublicKey, byte[] dataToEncrypt, EsEccCipherBlob pCipher) {
        if (pPublicKey == null || dataToEncrypt == null || pCipher == null) {
            return 167772166;
        }

        // The cipher object is filled in place; the input length is the full array length.
        int result = IEsDeviceAPIJNI.extECCEncrypt(pPublicKey, dataToEncrypt, dataToEncrypt.length, pCipher);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int eccPriKeyOperation(long hContainer, EsEccCipherBlob pEccCipher, byte[] pucDecrypt, EsType<Integer> pulDecryptLength) {

        if (pEccCipher == null || pucDecrypt == null || pulDecryptLength == null) {
            return 167772166;
        }

        // decryptLength starts at pucDecrypt's capacity; after the call pulDecryptLength holds the
        // reported plaintext length.
        int[] decryptLength = {pucDecrypt.length};
        int result = IEsDeviceAPIJNI.eccPriKeyOperation(hContainer, pEccCipher, pucDecrypt, decryptLength);
        pulDecryptLength.setData(decryptLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int generateAgreementDataWithECC(long hContainer, int algKeyBits, byte[] responseID, EsEccPublicKeyBlob pTempECCPubKeyBlob, EsType<Long> phAgreementHandle) {
        if (responseID == null || pTempECCPubKeyBlob == null || phAgreementHandle == null) {
            return 167772166;
        }

        long[] handle = {0};

        // responseID goes down with its array length. The temporary public key is written into
        // pTempECCPubKeyBlob, and the agreement handle is returned through the array.
        int result = IEsDeviceAPIJNI.generateAgreemntDataWithECC(hContainer, algKeyBits, responseID, responseID.length, pTempECCPubKeyBlob, handle);

        phAgreementHandle.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int generateAgreementDataAndKeyWithECC(long hContainer, int algKeyBits, EsEccPublicKeyBlob pSponPubKeyBlob, EsEccPublicKeyBlob pSponTmpECCPubKeyBlob, byte[] respondID, byte[] sponsorID, EsEccPublicKeyBlob pTempECCPubKeyBlob, EsType<Long> phAgreementHandle) {
        if (pSponPubKeyBlob == null || pSponTmpECCPubKeyBlob == null || respondID == null
                || phAgreementHandle == null || sponsorID == null || pTempECCPubKeyBlob == null) {
            return 167772166;
        }

        long[] handle = {0};

        // Both IDs go down with their own array lengths, next to the two sponsor keys and the
        // temporary key object.
        int result = IEsDeviceAPIJNI.generateAgreementDataAndKeyWithECC(hContainer, algKeyBits,
                pSponPubKeyBlob, pSponTmpECCPubKeyBlob, respondID,
                respondID.length, sponsorID, sponsorID.length, pTempECCPubKeyBlob, handle);

        phAgreementHandle.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int generateKeyWithECC(long hAgreementHandle, EsEccPublicKeyBlob pSponECCPubKeyBlob, EsEccPublicKeyBlob pTempECCPubKeyBlob, byte[] responseID, EsType<Long> phKeyHandle) {
        if (pSponECCPubKeyBlob == null || pTempECCPubKeyBlob == null || phKeyHandle == null || responseID == null) {
            return 167772166;
        }

        long[] handle = {0};

        // hAgreementHandle is the value returned through phAgreementHandle by
        // generateAgreementDataWithECC; the derived key handle comes back through phKeyHandle.
        int result = IEsDeviceAPIJNI.generateKeyWithECC(hAgreementHandle, pSponECCPubKeyBlob,
                pTempECCPubKeyBlob, responseID, responseID.length, handle);
        phKeyHandle.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int exportECCPublicKey(long hContainer, boolean bySignFlag, EsEccPublicKeyBlob pPubKey) {
        if (pPubKey == null) {
            return 167772166;
        }

        // The flag and container are passed through, and pPubKey is filled in place.
        int result = IEsDeviceAPIJNI.exportECCPublicKey(hContainer, bySignFlag, pPubKey);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int importSessionKey(long hContainer, int algId, byte[] key, EsType<Long> phKey) {
        if (key == null || phKey == null) {
            return 167772166;
        }

        long[] handle = {0};

        // The key bytes go down with their array length, and the resulting key handle is copied
        // whatever the result.
        int result = IEsDeviceAPIJNI.importSessionKey(hContainer, algId, key, key.length, handle);
        phKey.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int setSymmKey(long hContainer, byte[] key, int algId, EsType<Long> phKey) {
        if (key == null || phKey == null) {
            return 167772166;
        }

        long[] handle = {0};

        // Unlike importSessionKey, no length is passed; the lower layer receives only the array,
        // and here algId comes after the key.
        int result = IEsDeviceAPIJNI.setSymmKey(hContainer, key, algId, handle);
        phKey.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int encryptInit(long hKey, BlockCipherParam encryptParam) {
        if (encryptParam == null) {
            return 167772166;
        }
        // hKey is the handle later passed to encrypt, encryptUpdate and encryptFinal; the
        // parameter object goes down as an object, not serialized.
        int result = IEsDeviceAPIJNI.encryptInit(hKey, encryptParam);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int encrypt(long hKey, byte[] data, byte[] encryptedData, EsType<Integer> encryptDataLength) {
        if (data == null || encryptedData == null || encryptDataLength == null) {
            return 167772166;
        }

        // The output buffer's capacity is the starting length; encryptDataLength gets the reported
        // ciphertext length.
        int[] resultLength = {encryptedData.length};

        int result = IEsDeviceAPIJNI.encrypt(hKey, data, data.length, encryptedData, resultLength);
        encryptDataLength.setData(resultLength[0]);

        EsLog.i(TAG, String.format("encrypt result code 0x%x", result));

        return result;
    }

    @Override
    public int encryptUpdate(long hKey, byte[] data, byte[] encryptedData, EsType<Integer> encryptDataLength) {
        if (data == null || encryptedData == null || encryptDataLength == null) {
            return 167772166;
        }
        int[] resultLength = {encryptedData.length};
        // The same capacity-in, length-out pattern, but the log line is labelled encryptUpdate so
        // it can be told apart from encrypt.
        int result = IEsDeviceAPIJNI.encryptUpdate(hKey, data, data.length, encryptedData, resultLength);
        encryptDataLength.setData(resultLength[0]);
        EsLog.i(TAG, String.format("encryptUpdate result code 0x%x", result));
        return result;
    }

    @Override
    public int encryptFinal(long hKey, byte[] encryptedData, EsType<Integer> encryptDataLength) {
        if (encryptedData == null || encryptDataLength == null) {
            return 167772166;
        }

        int[] resultLength = {encryptedData.length};

        // No input data is passed at the final step; only the output buffer and its capacity go
        // down.
        int result = IEsDeviceAPIJNI.encryptFinal(hKey, encryptedData, resultLength);
        encryptDataLength.setData(resultLength[0]);
        EsLog.i(TAG, String.format("encryptFinal result code 0x%x", result));

        return result;
    }

    @Override
    public int decryptInit(long hKey, BlockCipherParam decryptParam) {
        if (decryptParam == null) {
            return 167772166;
        }

        // hKey is the handle later used by decrypt, decryptUpdate and decryptFinal.
        int result = IEsDeviceAPIJNI.decryptInit(hKey, decryptParam);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int decrypt(long hKey, byte[] encryptedData, byte[] decryptedData, EsType<Integer> decryptedDataLength) {
        if (encryptedData == null || decryptedData == null || decryptedDataLength == null) {
            return 167772166;
        }

        // decryptedData's capacity is the starting length, and the reported plaintext length is
        // copied into the holder.
        int[] resultLength = {decryptedData.length};

        int result = IEsDeviceAPIJNI.decrypt(hKey, encryptedData, encryptedData.length, decryptedData, resultLength);
        decryptedDataLength.setData(resultLength[0]);
        EsLog.i(TAG, String.format("encrypt result code 0x%x", result));
        return result;
    }

    @Override
    public int decryptUpdate(long hKey, byte[] encryptedData, byte[] decryptedData, EsType<Integer> decryptDataLength) {
        if (encryptedData == null || decryptedData == null | decryptDataLength == null) {
            return 167772166;
        }

        // The same capacity-in, length-out pattern as decrypt, for a chunk of a multi-part
        // decryption.
        int[] resultLength = {decryptedData.length};

        int result = IEsDeviceAPIJNI.decryptUpdate(hKey, encryptedData, encryptedData.length, decryptedData, resultLength);
        decryptDataLength.setData(resultLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int decryptFinal(long hKey, byte[] decryptedData, EsType<Integer> decryptedDataLength) {
        if (decryptedData == null || decryptedDataLength == null) {
            return 167772166;
        }

        // Only the output buffer goes down; decryptedDataLength gets the length of the last chunk.
        int[] resultLength = {decryptedData.length};

        int result = IEsDeviceAPIJNI.decryptFinal(hKey, decryptedData, resultLength);
        decryptedDataLength.setData(resultLength[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int digestInit(int algId, EsEccPublicKeyBlob pPubKey, String srcId, EsType<Long> phHash) {
        if (phHash == null) {
            return 167772166;
        }
        // pPubKey and srcId are both optional here; only the hash-handle holder is required.
        long[] handle = {0};

        // zero-terminated copy of the id; the passed length excludes the terminator
        byte[] tmpId = null;
        // A null srcId sends null with length 0. Otherwise, for example, "1234" becomes a 5-byte
        // array with a trailing zero and length 4, encoded with the default charset.
        if (srcId != null) {
            tmpId = new byte[srcId.getBytes().length + 1];
            System.arraycopy(srcId.getBytes(), 0, tmpId, 0, srcId.getBytes().length);
        }


        int result = IEsDeviceAPIJNI.digestInit(algId, pPubKey, tmpId, (tmpId == null) ? 0 : tmpId.length - 1, handle);
        phHash.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int digest(long hHash, byte[] data, byte[] hash, EsType<Integer> pulHashLen) {
        if (data == null || hash == null || pulHashLen == null) {
            return 167772166;
        }
        // hash's capacity is the starting length, and pulHashLen gets the digest length the lower
        // layer reports.
        int[] length = {hash.length};
        int result = IEsDeviceAPIJNI.digest(hHash, data, data.length, hash, length);
        pulHashLen.setData(length[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int digestUpdate(long hHash, byte[] data) {
        if (data == null) {
            return 167772166;
        }

        // Each update passes the whole data array with its length, continuing the hash started by
        // digestInit.
        int result = IEsDeviceAPIJNI.digestUpdate(hHash, data, data.length);

        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;
    }

    @Override
    public int digestFinal(long hHash, byte[] hash, EsType<Integer> pulHashLen) {
        if (hash == null || pulHashLen == null) {
            return 167772166;
        }
        // Only the output buffer and its capacity go down, and the final digest length is copied
        // back.
        int[] length = {hash.length};
        int result = IEsDeviceAPIJNI.digestFinal(hHash, hash, length);
        pulHashLen.setData(length[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

    @Override
    public int macInit(long hKey, BlockCipherParam pEncryptParam, EsType<Long> phMac) {
        if (pEncryptParam == null || phMac == null) {
            return 167772166;
        }

        long[] handle = {0};

        // Unlike encryptInit, the parameter object is serialized to bytes here. A reflection
        // failure returns -4 before the handle is written or anything is logged.
        int result = 0;
        try {
            result = IEsDeviceAPIJNI.macInit(hKey, pEncryptParam.serialize(), handle);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -4;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return -4;
        }

        phMac.setData(handle[0]);
        EsLog.i(TAG, String.format("result code 0x%x", result));

        return result;

    }

    @Override
    public int mac(long hMac, byte[] data, byte[] mac, EsType<Integer> pulMacLen) {

        if (data == null || mac == null || pulMacLen == null) {
            return 167772166;
        }

        // mac's capacity is the starting length, and pulMacLen gets the reported MAC length.
        int[] macLen = {mac.length};

        int result = IEsDeviceAPIJNI.mac(hMac, data, data.length, mac, macLen);
        pulMacLen.setData(macLen[0]);
        EsLog.i(TAG, String.format("mac result code 0x%x", result));

        return result;

    }

    @Override
    public int macUpdate(long hMac, byte[] data) {

        if (data == null) {
            return 167772166;
        }

        // The whole data array is fed to the MAC handle from macInit.
        int result = IEsDeviceAPIJNI.macUpdate(hMac, data, data.length);
        EsLog.i(TAG, String.format("macUpdate result code 0x%x", result));

        return result;
    }

    @Override
    public int macFinal(long hMac, byte[] pMac, EsType<Integer> pulLength) {

        if (pMac == null || pulLength == null) {
            return 167772166;
        }

        // The final MAC goes into pMac, and its reported length is copied into pulLength whatever
        // the result.
        int[] length = {pMac.length};

        int result = IEsDeviceAPIJNI.macFinal(hMac, pMac, length);
        pulLength.setData(length[0]);
        EsLog.i(TAG, String.format("macFinal result code 0x%x", result));

        return result;

    }

    @Override
    public int closeHandle(long handle) {
        // This accepts any long, such as a key, hash, MAC or agreement handle, with no checking;
        // the lower layer decides which handle kinds it can release.
        int result = IEsDeviceAPIJNI.closeHandle(handle);

        EsLog.i(TAG, String.format("result code 0x%x", result));
        return result;
    }

}
