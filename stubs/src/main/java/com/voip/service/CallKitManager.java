// Stand-in for the vendor (vivo) VoIP CallKit module: the system call UI exists only on vivo phones, so on()
// reports "not supported" (-1) and the app keeps its own call screens; reports are kept but go nowhere.
package com.voip.service;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class CallKitManager {

    public static final int NOT_SUPPORTED = -1;

    private static final CallKitManager INSTANCE = new CallKitManager();

    private CallKitCallBack callBack;
    private final Map<String, Integer> callStates = new HashMap<>();

    private CallKitManager() {
    }

    public static CallKitManager getInstance() {
        return INSTANCE;
    }

    /** 0 when the system CallKit is available; never here. */
    public int on(Application application) {
        return NOT_SUPPORTED;
    }

    public void register(CallKitCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void reportIncomingCall(VoipCall call) {
        if (call != null && call.getCallId() != null) {
            callStates.put(call.getCallId(), call.getVoipCallState());
        }
    }

    public synchronized void updateCallState(String callId, int state) {
        if (callId != null) {
            callStates.put(callId, state);
        }
    }
}
