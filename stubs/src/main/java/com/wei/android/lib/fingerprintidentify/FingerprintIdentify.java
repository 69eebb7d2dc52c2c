// Stand-in for FingerprintIdentify (a fingerprint device SDK): no fingerprint reader is driven here, so
// isFingerprintEnable() is false and startIdentify() reports onFailed(false) at once - never a fake match.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    private final Context context;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;

    public FingerprintIdentify(Context context) {
        this(context, null);
    }

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.context = context;
        this.exceptionListener = exceptionListener;
    }

    public boolean isFingerprintEnable() {
        return false;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        if (listener != null) {
            listener.onFailed(false);
        }
    }

    public void cancelIdentify() {
    }
}
