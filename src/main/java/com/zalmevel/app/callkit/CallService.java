package com.zalmevel.app.callkit;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonObject;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.LoopMediaPlayer;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.TransportTechParam;
import com.zalmevel.app.imlib.sdk.request.NativeClient;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The call kit's running call: a service that lives while the user is in a voice or video call.
 * The call screen starts it with the call's channel id and chat type (extras "channelId" and
 * "type", the two fields the invite's push content carries, see vivopush.PushMessageReceiverImpl)
 * and creates the Agora engine of the channel. The members are told of an invite or of leaving as
 * IM pass-through data (NativeClient.TransportTech) in the form of the call messages of the teams
 * call (chat.model.AvCallData: msgType 1 invite, 3 leave); their state is kept in AgoraApi (1 invited
 * and not answered, 3 gone: timed out or the call finished).
 */
public class CallService extends Service {

    public final static String TAG = "CallService";

    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_TYPE = "type";

    private static final int MSG_INVITE = 1;
    private static final int MSG_LEAVE = 3;

    static CallService sInstance;

    public static CallService getInstance() {
        return sInstance;
    }

    public CallService() {
        // As CallSoundService and CallVoipService: the system-created instance is the one callers get.
        sInstance = this;
    }

    private String channelId;
    private String chatType;

    /** The users invited into this call, in the order they were invited. */
    private final List<User> memberList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            chatType = intent.getStringExtra(EXTRA_TYPE);
        }
        return START_NOT_STICKY;
    }

    /**
     * Invites the users into this call: each gets the invite (channel, chat type and the inviter)
     * and is kept as a member. The first flag is false wherever it is passed; the tree does not show
     * what true would change, so it is not read.
     */
    public void sendInviteMsg(boolean z, ArrayList<User> users, User inviter) {
        if (users == null) {
            return;
        }
        for (User user : users) {
            if (!memberList.contains(user)) {
                memberList.add(user);
            }
            AgoraApi.setUserStatus(user, 1);
            send(user, MSG_INVITE, inviter);
        }
    }

    /**
     * A user who never answered the invite: marked gone, and told that the invite is over so that
     * the user's device stops ringing.
     */
    public void onUserTimeOut(User user) {
        AgoraApi.setUserStatus(user, 3);
        memberList.remove(user);
        send(user, MSG_LEAVE, MeetingHelper.Me);
    }

    /**
     * The call is over on this device: the ring stops, the members still invited are told that
     * this user left, the Agora engine of the call is released and the service stops. Both flags
     * are handed in by the call screen (finishService); the tree does not show what they change, so
     * they are not read.
     */
    public void onFinishChatInVideocall(boolean z, boolean z2) {
        LoopMediaPlayer.stopNotice();
        for (User user : new ArrayList<>(memberList)) {
            if (AgoraApi.getUserStatus(user) != 3) {
                send(user, MSG_LEAVE, MeetingHelper.Me);
                AgoraApi.setUserStatus(user, 3);
            }
        }
        memberList.clear();
        RtcEngine.destroy();
        stopSelf();
    }

    private void send(User to, int msgType, User from) {
        JsonObject data = new JsonObject();
        data.addProperty("msgType", msgType);
        data.addProperty("channelId", channelId);
        data.addProperty("type", chatType);
        if (from != null) {
            JsonObject me = new JsonObject();
            me.addProperty("cid", from.getCid());
            me.addProperty("uid", from.getUid());
            data.add("me", me);
        }
        TransportTechParam param = new TransportTechParam();
        param.user = to;
        param.data = data.toString();
        NativeClient.getInstance().TransportTech(param, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                Log.e(TAG, "call message " + msgType + " to " + to + " not sent: " + errorMsg);
            }
        });
    }

    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        try {
            // As CallSoundService: a null context falls back to the application; any exception
            // yields false.
            if (context == null) {
                context = BaseApplication.getInstance();
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    if (CallService.class.getName().equals(info.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isRunning;
    }
}
