// Stand-in for the vendor (vivo) VoIP CallKit module: the system call UI's callbacks to the app.
package com.voip.service;

import android.os.Bundle;

public interface CallKitCallBack {
    void answerCall(String callId);

    void rejectCall(String callId);

    void changeCallType(String callId, int type);

    void disconnectCall(String callId);

    void mute(String callId, boolean mute);

    void changeAudioRoute(String callId, int route);

    void onCallKitEvent(int event, Bundle extras);

    void answerCallWithType(String callId, int type);
}
