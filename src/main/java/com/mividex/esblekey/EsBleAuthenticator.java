/*
 * Runs authentication for a BLE key through a native object referenced by mJniHandle. auth is the
 * entry point: it returns early for AuthType None or DO_NOT_AUTH. Otherwise prepare creates the
 * native object on first use, resets it if checkNeedReset asked for that, registers the
 * compare-code callback and runs native prepare. Depending on the prepare result, control goes
 * either to OnAuthListener or straight to doPair, which maps native result codes onto PAIR_*
 * statuses and the cancel and timeout flags. Compare codes from the native side fan out to every
 * registered listener, and release destroys the native object so that the next prepare builds a
 * new one.
 */
package com.mividex.esblekey;

import android.text.TextUtils;

import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.EsBluetoothUtil;

import java.util.HashSet;

public class EsBleAuthenticator {
    private static final String TAG = "EsBleAuthenticator";
    /**
     * doPair ORs this with a retry count of 0 to 15, so 0x12 means two retries left; this keeps it
     * apart from the SUCCESS (0x00) and FAILED (0x01) statuses.
     */
    public static final int PAIR_RETRY_COUNT_MASK = 0x10;
    public static final int PAIR_STATUS_FAILED = 0x01;
    public static final int PAIR_STATUS_SUCCESS = 0x00;
    private final EsBleKeyInfo mKeyInfo;
    /**
     * Set on a successful pair or when the AuthType is None. doPair returns SUCCESS at once while
     * it is set, and release clears it.
     */
    private boolean isFinishAuth = false;
    /**
     * Computed only by checkNeedReset and read by prepare; it stays false until checkNeedReset
     * runs.
     */
    private boolean isNeedReset;
    private boolean isUserCancel = false;
    private boolean isTimeOut = false;
    /**
     * Every access synchronizes on this set itself.
     */
    private final HashSet<EsCompareCodeListener> compareCodeListeners;
    /**
     * The single callback handed to the native object; it relays each code to the listeners in
     * compareCodeListeners.
     */
    private EsCompareCodeListener mCompareCodeListener;
    private OnAuthListener onAuthListener;
    /**
     * 0 marks that no native object exists; prepare creates one and release sets the handle back
     * to 0.
     */
    private static final long INVALID_JNI_HANDLE = 0;
    private long mJniHandle = INVALID_JNI_HANDLE;

    public EsBleAuthenticator(EsBleKeyInfo bleKeyInfo) {
        this.mKeyInfo = bleKeyInfo;
        this.compareCodeListeners = new HashSet<>();
        initListener();
    }

    public EsBleAuthenticator(EsBleKeyInfo bleKeyInfo, OnAuthListener onAuthListener) {
        this.mKeyInfo = bleKeyInfo;
        this.onAuthListener = onAuthListener;
        this.compareCodeListeners = new HashSet<>();
        initListener();
    }

    /**
     * A limit of 0 or less yields an empty name. Otherwise trailing characters are dropped one at
     * a time until the default-charset byte length fits: for example, "Pixel-7" with a limit of 5
     * gives "Pixel". Multi-byte characters count as several bytes.
     */
    private String getHostName() {
        if (mKeyInfo.getMaxHostNameLen() <= 0) {
            return "";
        }

        // get hostname by the device
        String hostName = EsBluetoothUtil.getHostName();
        byte[] nameBytes = hostName.getBytes();
        if (nameBytes.length <= mKeyInfo.getMaxHostNameLen()) {
            return hostName;
        }

        // cut the hostname
        String suffix = hostName;
        while (nameBytes.length > mKeyInfo.getMaxHostNameLen()) {
            suffix = hostName.substring(0, suffix.length() - 1);
            nameBytes = suffix.getBytes();
        }

        return suffix;
    }

    private void initListener() {
        mCompareCodeListener = new EsCompareCodeListener() {
            @Override
            public void onCompareCodeCallBack(String compareCode) {
                EsLog.i(TAG, "EsBleKey CallBack compareCode:" + compareCode);
                // The set is copied under the lock and the listeners are called outside it, so a
                // listener may add or remove listeners without a concurrent-modification error;
                // null listeners and empty codes are skipped.
                HashSet<EsCompareCodeListener> snapshot;
                synchronized (compareCodeListeners) {
                    snapshot = new HashSet<>(compareCodeListeners);
                }
                for (EsCompareCodeListener listener : snapshot) {
                    if (listener != null && !TextUtils.isEmpty(compareCode)) {
                        listener.onCompareCodeCallBack(compareCode);
                    }
                }
            }
        };
    }

    public void addCompareCodeListener(EsCompareCodeListener compareCodeListener) {
        synchronized (compareCodeListeners) {
            // The duplicate check is by reference, not by equals, and null is never stored.
            for (EsCompareCodeListener listener : compareCodeListeners) {
                if (listener == compareCodeListener) {
                    return;
                }
            }

            if (compareCodeListener != null) {
                compareCodeListeners.add(compareCodeListener);
            }
        }
    }

    boolean auth() {
        // avoid the situation that isUserCancel or isTimeOut is true for the first time
        isUserCancel = false;
        isTimeOut = false;

        if (mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.None) {
            EsLog.i(TAG, "no need to auth");
            isFinishAuth = true;
            return true;
        }

        // Returns true without touching isFinishAuth.
        if (mKeyInfo.getAuthController() == EsBleKeyInfo.AuthController.DO_NOT_AUTH) {
            return true;
        }

        final int nRes = prepare();
        EsLog.i(TAG, String.format("prepare nRes: 0x%08x", nRes));

        // Only 0 and this one specific code continue; every other prepare result makes auth fail.
        if (nRes != -0 && nRes != 0xE0601708) {
            return false;
        }

        // For this code, onAuth gets control. Under DO_COMPLETE_AUTH the result is isFinishAuth
        // after onAuth returns, so the listener must have completed doPair by then. Under
        // DO_HALF_AUTH the result is true regardless.
        if (nRes == 0xE0601708) {
            if (onAuthListener == null) {
                return false;
            }
            onAuthListener.onAuth(this);
            if (mKeyInfo.getAuthController() == EsBleKeyInfo.AuthController.DO_COMPLETE_AUTH) {
                return isFinishAuth;
            } else {
                return true;
            }
        }

        if (mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.V4
                || mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.V5) {
            // On a plain 0 from prepare, pairing runs directly with a null string.
            return doPair(null) == PAIR_STATUS_SUCCESS;
        }

        return true;
    }

    /**
     * Throws for AuthType None, and sets isUserCancel only when the native cancel reports true.
     */
    public boolean cancel() {
        if (mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.None) {
            throw new UnsupportedOperationException("Cannot cancel because the AuthType is None!");
        }

        boolean ret = EsBleKeyJni.cancel(mJniHandle);
        if (ret) {
            isUserCancel = true;
        }
        return ret;
    }

    void checkNeedReset() {
        // A reset is needed unless the mode is Transmission or the address is already bonded.
        this.isNeedReset = mKeyInfo.getConnectionMode() != EsBleKeyInfo.ConnectionMode.Transmission &&
                !EsBluetoothUtil.isBonded(mKeyInfo.getAddress());
    }

    /**
     * Returns PAIR_STATUS_SUCCESS, PAIR_STATUS_FAILED, or PAIR_RETRY_COUNT_MASK combined with a
     * retry count; the string is passed unchanged to native authenticate.
     */
    public int doPair(String str) {
        if (mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.None) {
            throw new UnsupportedOperationException("Cannot do pair because the AuthType is None!");
        }

        EsLog.d(TAG, "start to do Pair");
        if (isFinishAuth) {
            EsLog.d(TAG, "do Pair is already done");
            return PAIR_STATUS_SUCCESS;
        }

        // do pair
        int ret = EsBleKeyJni.authenticate(mJniHandle, str);
        EsLog.d(TAG, String.format("do Pair, authenticate ret=0x%08x", ret));

        if (ret != 0) {
            // check if there is any retries count
            if ((ret & 0xFFF0) == 0x63C0) {
                int retryCount = ret & 0x000F;
                EsLog.d(TAG, "do pair retry count " + retryCount);
                isFinishAuth = false;
                return PAIR_RETRY_COUNT_MASK | retryCount;
            }

            // Only the low 16 bits are compared from here on.
            ret &= 0xffff;
            // This code is treated as a user cancel: it sets isUserCancel and leaves the native
            // object without a reset.
            if (ret == 0x6FF8) {
                EsLog.d(TAG, "User cancel");
                isFinishAuth = false;
                isUserCancel = true;
                return PAIR_STATUS_FAILED;
            }

            // This code is treated as a timeout: the native object is reset and isTimeOut is set.
            if (ret == 0x6FF9) {
                EsLog.d(TAG, "Timeout");
                EsBleKeyJni.reset(mJniHandle);
                isFinishAuth = false;
                isTimeOut = true;
                return PAIR_STATUS_FAILED;
            }

            // Every other failure also resets the native object.
            EsBleKeyJni.reset(mJniHandle);
            isFinishAuth = false;
            EsLog.d(TAG, "Failed to do Pair");

            return PAIR_STATUS_FAILED;
        }

        isFinishAuth = true;
        EsLog.d(TAG, "do Pair successfully");
        return PAIR_STATUS_SUCCESS;
    }

    String getAddress() {
        return this.mKeyInfo.getAddress();
    }

    boolean isFinishAuth() {
        return isFinishAuth;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public boolean isUserCancel() {
        return isUserCancel;
    }

    /**
     * Throws for AuthType None. The native object is created from the trimmed host name, the key
     * name and the AuthType value only while the handle is 0. The callback is registered again on
     * every call, and the raw native code is returned for auth to interpret.
     */
    public int prepare() {
        if (mKeyInfo.getAuthType() == EsBleKeyInfo.AuthType.None) {
            throw new UnsupportedOperationException("Cannot prepare because the AuthType is None!");
        }

        if (mJniHandle == INVALID_JNI_HANDLE) {
            EsLog.d(TAG, "create jni object because of invalid jni handle");

            mJniHandle = EsBleKeyJni.createJniObject(getHostName(), mKeyInfo.getName(), mKeyInfo.getAuthType().getValue());
        }

        if (isNeedReset) {
            EsLog.d(TAG, "call reset because it is not bonded");
            EsBleKeyJni.reset(mJniHandle);
        }

        EsBleKeyJni.setCompareCodeCallBack(mJniHandle, mCompareCodeListener);

        return EsBleKeyJni.prepare(mJniHandle);
    }

    /**
     * Clearing isFinishAuth makes the next doPair authenticate again instead of returning SUCCESS
     * at once.
     */
    void release() {
        isFinishAuth = false;

        if (mJniHandle != INVALID_JNI_HANDLE) {
            EsLog.d(TAG, "destroy jni object");
            EsBleKeyJni.destroyJniObject(mJniHandle);
            mJniHandle = INVALID_JNI_HANDLE;
        }
    }

    /**
     * A null listener is ignored.
     */
    public void removeCompareCodeListener(EsCompareCodeListener compareCodeListener) {
        if (compareCodeListener == null) {
            return;
        }

        synchronized (compareCodeListeners) {
            compareCodeListeners.remove(compareCodeListener);
        }
    }

    public void setOnAuthListener(OnAuthListener onAuthListener) {
        this.onAuthListener = onAuthListener;
    }

    public interface OnAuthListener {
        void onAuth(EsBleAuthenticator bleAuth);
    }
}
