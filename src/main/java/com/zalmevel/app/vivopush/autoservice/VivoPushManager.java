package com.zalmevel.app.vivopush.autoservice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.voip.service.CallKitManager;
import com.zalmevel.app.imlib.autoservice.IVideoCallBackService;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.utils.Utils;

/**
 * What the vivo push module asks of the rest of the app. The device's push regId goes to the IM
 * SDK as this device's push token (NativeClient.updatePushConfig). An incoming call that arrives
 * by push rings through the call kit (IVideoCallBackService, loaded with EmobileServiceLoader;
 * none registered means no ring), and the system call UI (CallKitManager) is told when it ends.
 */
public class VivoPushManager {

    private static final String TAG = "VivoPushManager";

    /** The push tag of this vendor, the name RomUtils gives the vivo system. */
    private static final String PUSH_TAG = "vivo";

    /** How long an incoming call rings unanswered: the invite timeout of the teams call (AvCallService). */
    private static final long CALL_TIMEOUT_MS = 60 * 1000L;

    /** CallKitManager's state of a call that is over, as the receiver and VivoPushApi report it. */
    private static final int STATE_ENDED = 7;

    private static VivoPushManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The id of the incoming call that rings now; null when none does. */
    private String ringingCallId;

    public static synchronized VivoPushManager getInstance() {
        if (sInstance == null) {
            sInstance = new VivoPushManager();
        }
        return sInstance;
    }

    public void updatePushConfig(String regId) {
        NativeClient.getInstance().updatePushConfig(PUSH_TAG, regId, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                Log.e(TAG, "updatePushConfig failed: " + errorMsg);
            }
        });
    }

    /** Starts or stops the ring of an incoming call. */
    public void startOrStopNoticeFun(boolean start) {
        IVideoCallBackService callBackService = EmobileServiceLoader.load(IVideoCallBackService.class);
        if (callBackService != null) {
            callBackService.startOrStopNoticeFun(Utils.getApp(), start);
        }
    }

    /** Hands the call's new state to the system call UI; a call that is over stops ringing. */
    public void reportVivoVoip(String callId, int state) {
        CallKitManager.getInstance().updateCallState(callId, state);
        if (state == STATE_ENDED) {
            if (TextUtils.equals(callId, ringingCallId)) {
                ringingCallId = null;
                handler.removeCallbacksAndMessages(null);
            }
            startOrStopNoticeFun(false);
        }
    }

    /**
     * An incoming call starts ringing. If it is still ringing when the timeout passes (not
     * answered, refused or cancelled), it is reported over and refused.
     */
    public void sendMsgHandleVoipTimeOut(final String callId) {
        ringingCallId = callId;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(callId) && callId.equals(ringingCallId)) {
                    reportVivoVoip(callId, STATE_ENDED);
                    sendRefuse();
                }
            }
        }, CALL_TIMEOUT_MS);
    }

    /**
     * This device does not take the call (refused, hung up, cancelled by the caller or not answered
     * in time): the pending timeout is dropped, and a call that the call kit runs here is finished,
     * which tells the other members that this user left.
     */
    public void sendRefuse() {
        ringingCallId = null;
        handler.removeCallbacksAndMessages(null);
        IVideoCallBackService callBackService = EmobileServiceLoader.load(IVideoCallBackService.class);
        // isServiceRunning falls back to the application context when handed no activity
        if (callBackService != null && callBackService.isServiceRunning(null)) {
            callBackService.finishService(false);
        }
    }
}
