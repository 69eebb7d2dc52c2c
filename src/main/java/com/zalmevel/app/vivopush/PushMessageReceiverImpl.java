/*
 * Receives vivo push call messages, URL-decodes their JSON body and turns them into CallKit
 * incoming-call reports or call-state updates. onCallMessage loads the business-kit service if it
 * has none, tells it the app status changed, then passes the message id and body to handleMsg.
 * handleMsg picks a branch from op_type and the notify object of the first dt entry, and both
 * branches end in reportVivoVoip. The incoming branch stores the notify JSON in the shared
 * Constants.voipContent, and the ending branch clears it.
 */
package com.zalmevel.app.vivopush;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CallMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.voip.service.CallKitManager;
import com.voip.service.VoipCall;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.downloadmanager.utils.LogUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.vivopush.autoservice.VivoPushManager;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * Loaded on the first call message and reused afterwards; if the loader returns null, loading
     * is tried again on the next message.
     */
    private IGetBusinessKitService service;

    @Override
    public void onCallMessage(CallMessage callMessage) {
        super.onCallMessage(callMessage);
        Log.e("android_test",
                "onCallMessage callMessage:" + callMessage.getMessage());
        if (service == null) {
            service = EmobileServiceLoader.load(
                    IGetBusinessKitService.class);
        }
        if (service != null) {
            service.onAppStatusChange(true);
        }
        // The raw message is still URL-encoded here; decoding happens inside handleMsg.
        handleMsg(callMessage.getMsgId(), callMessage.getMessage());
    }

    /**
     * Any failure (bad URL encoding, a body that is not JSON, a content field that is not JSON)
     * lands in the catch, so the message is logged and dropped with no call reported. A message is
     * acted on only when the first dt element carries a notify object with etype "210" and op_type
     * is "0" or "1"; every other combination falls through silently.
     */
    private void handleMsg(String msgId, String callMessage) {
        try {
            JSONObject object = new JSONObject(URLDecoder.decode(callMessage, "utf-8"));
            if (object.has("op_type") || object.has("dt")) {
                // op_type : 0 表示有来电, 1 表示拒绝或者结束
                String optType = object.optString("op_type"); // 0 或者 1
                String sName = object.optString("sname");
                JSONArray array = object.optJSONArray("dt");
                if (array != null && array.length() > 0) {
                    // Only the first dt element is read; any further elements are ignored.
                    JSONObject obj = array.getJSONObject(0);
                    JSONObject notify = obj.optJSONObject("notify");
                    if (notify != null && "210".equals(notify.optString("etype"))) {
                        if (TextUtils.equals("0", optType)) { //来电
                            String content = notify.optString("content");
                            String voipTitle = sName;
                            // The title falls back in order: sname when non-empty, else
                            // notify.push.t.v, and if neither is present voipTitle stays the empty
                            // string that optString returned for sname.
                            if (TextUtils.isEmpty(sName)) {
                                JSONObject push = notify.optJSONObject("push");
                                if (push != null && push.has("t")) {
                                    JSONObject jT = push.optJSONObject("t");
                                    if (jT != null && jT.has("v")) {
                                        voipTitle = jT.optString("v");
                                        LogUtils.e("android_test", "voipContent title: " + voipTitle);
                                    }
                                }
                            }
                            // Stored so that VivoPushApi.rejectCallHandle can later read its
                            // content field when the call is rejected or disconnected.
                            Constants.voipContent = notify.toString();
                            JSONObject j = new JSONObject(content);
                            String callId = j.optString("channelId");
                            String chatType = j.optString("type");
                            VivoPushManager.getInstance()
                                    .sendMsgHandleVoipTimeOut(callId); //通知拨打方来电超时
                            // Example: content {"channelId":"abc","type":"1"} gives callId "abc"
                            // and call type 0; any other type value, including a missing one,
                            // gives type 1.
                            reportVivoVoip(callId, 1, msgId, voipTitle, "1".equals(chatType) ? 0 : 1);
                        } else if (TextUtils.equals("1", optType)) { //拒绝，拨打方取消通话，接听
                            Constants.voipContent = "";
                            String content = notify.optString("content");
                            JSONObject j = new JSONObject(content);
                            String callId = j.optString("channelId");
                            // On the ending branch the title is sname exactly as sent, which may
                            // be empty, and the call type is always 0.
                            reportVivoVoip(callId, 7, msgId, sName, 0);
                            VivoPushManager.getInstance().sendRefuse();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PushMessageReceiver", "startApp Exception============== e：" + e.toString());
        }
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        super.onReceiveRegId(context, s);
    }

    @Override
    public void onTransmissionMessage(Context context,
            UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
            UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
    }


    /**
     * s is the call id. Only codes 1 and 7 have an effect; any other code does nothing. Code 1
     * builds a VoipCall that names a fixed launch activity, sets state 4 and direction 1, reports
     * it and turns notification on. Code 7 updates the existing call's state and turns
     * notification off.
     */
    private void reportVivoVoip(String s, int code, String msgId, String title, int type) {
        if (code == 1) {
            VoipCall voipCall = new VoipCall();
            voipCall.setCallId(s);
            voipCall.setMsgId(msgId);
            voipCall.setUserName(title);
            voipCall.setPackageName(Utils.getPackageName());
            voipCall.setActivityName(
                    "com.zalmevel.app.businesskit.module.login.StartActivity");
            voipCall.setVoipCallType(type);
            voipCall.setVoipCallState(4);
            voipCall.setDirection(1);
            CallKitManager.getInstance().reportIncomingCall(voipCall);
            VivoPushManager.getInstance().startOrStopNoticeFun(true);
        } else if (code == 7) {
            CallKitManager.getInstance().updateCallState(s, 7);
            VivoPushManager.getInstance()
                    .startOrStopNoticeFun(false);
        }

    }

}
