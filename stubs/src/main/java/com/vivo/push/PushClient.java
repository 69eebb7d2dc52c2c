// Stand-in for vivo push (com.vivo.push.*, no served artifact): the push client. vivo push exists only on vivo
// phones: isSupport() is false here, and the calls behind it report failure rather than a registration id.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public final class PushClient {
    /** State / error code reported when the push service is not available. */
    public static final int NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null) {
            throw new VivoPushException("PushConfig is null");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(NOT_SUPPORTED);
        }
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener != null) {
            listener.onFail(NOT_SUPPORTED);
        }
    }
}
