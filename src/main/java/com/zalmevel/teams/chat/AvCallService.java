/*
 * Runs an audio or video call as a foreground service, so the call survives while its screen is
 * closed or shrunk to a floating mini window. launch starts the service and AvChatActivity with
 * the same extras. The activity binds to VideoChatHandlerImpl and registers a VideoChatListener
 * that receives status, member and timer updates. Call signalling (accept, leave, switch to audio)
 * travels as JSON AvCallData transport messages through WeaverIMClient, while media goes through
 * the static Agora RtcEngine. Each member's Agora uid is its 1-based position in memberList, so
 * every participant must hold the list in the same order.
 */
package com.zalmevel.teams.chat;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.teams.R;
import com.zalmevel.teams.chat.model.AvCallData;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.floatwindow.IFloatWindow;
import com.zalmevel.teams.floatwindow.PermissionListener;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.audio.AudioModeManger;
import com.zalmevel.teams.imkit.utils.PermissionUtils;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.utils.DateTimeUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AvCallService extends Service implements View.OnClickListener, PermissionListener {
    public static final String TAG = AvCallService.class.getSimpleName();
    public static final String EXTRA_CALL_TYPE = "EXTRA_CALL_TYPE";
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";
    public static final String EXTRA_STARTER = "EXTRA_STARTER";
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_MEMBER_LIST = "EXTRA_MEMBER_LIST";

    private VideoChatListener mVideoChatListener;

    private VideoChatHandlerImpl mVideoChatHandler;

    private AudioModeManger mAudioModeManger;

    private NotificationChannel mNotificationChannel;
    /**
     * Notification channel id
     */
    public static final String CHANNEL_ID = "eteams_video_chat_service_channel";
    public static final int NOTIFICATION_ID = 11;
    private NotificationManager mNotificationManager;

    // Agora App ID
    private String appId;

    // Agora channel name
    private String channelId;
    /**
     * Full call roster received in the intent; its order defines the Agora uid of every member
     * (index + 1), and both joinChannel and getUserByUid depend on it.
     */
    private ArrayList<User> memberList;
    /**
     * Recipients of accept, leave and switch-audio messages, so this device never messages itself.
     */
    private ArrayList<User> memberListExcludeMe;
    private User starter;
    private User me;
    
    private ChatTarget chatTarget;

    /**
     * Call state of this device: OUTGOING while the starter waits for an answer, INCOMING while a
     * callee has not answered, ONGOING once connected.
     */
    private int status;
    private static final int OUTGOING = 1;//发起者正在等待
    private static final int INCOMING = 2;//等待接听
    private static final int ONGOING = 3;//正在通话中

    /**
     * Collects the cancellable handles of pending IM requests so that onDestroy can cancel them
     * all at once.
     */
    private CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    private Vibrator vibrator;
    private LoopMediaPlayer loopMediaPlayer;

    /**
     * Stays null until minimize is called; updateFloatTimeCount checks it before touching the
     * view.
     */
    private IFloatWindow floatWindow;

    // 1 audio call, 2 video call
    private int mCallType;
    /**
     * Position of this user in memberList; it stays 0 if the user is not found there.
     */
    private int meIndex;
    /**
     * True only when the intent carried no channel id, meaning this device starts the call and
     * must create the channel.
     */
    private boolean isStarter;

    /**
     * Passes call type 1, which onStartCommand and the rest of the service treat as an audio call.
     */
    public static void launchAudioChat(Context context, ChatTarget chatTarget, User starter, ArrayList<User> memberList, String appId,String channelId) {
        launch(context, chatTarget, starter, memberList, appId, 1, channelId);
    }

    /**
     * Passes call type 2, which enables video and requests the camera as well as the microphone.
     */
    public static void launchVideoChat(Context context, ChatTarget chatTarget, User starter, ArrayList<User> memberList, String appId,String channelId) {
        launch(context, chatTarget, starter, memberList, appId, 2, channelId);
    }

    /**
     * Starts the service and the call screen from one intent; an empty channelId marks this device
     * as the caller, and a non-empty one marks it as the callee of an existing channel.
     */
    public static void launch(Context context, ChatTarget chatTarget, User starter, ArrayList<User> memberList, String appId, int callType,String channelId) {
        Intent intent = new Intent(context, AvCallService.class);
        intent.putExtra(EXTRA_CALL_TYPE, callType);
        intent.putExtra(EXTRA_CHAT_TARGET, chatTarget);
        intent.putExtra(EXTRA_STARTER, starter);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putParcelableArrayListExtra(EXTRA_MEMBER_LIST, memberList);
        // startForegroundService is needed on Android O and above to start a service from the
        // background; the service must then call startForeground, which onCreate does.
        ContextCompat.startForegroundService(context, intent);

        // Reuses the same intent and extras, so the activity receives exactly what the service
        // received.
        intent.setClass(context, AvChatActivity.class);
        Activity activity = Utility.getActivity(context);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        context.startActivity(intent);
        if (activity != null) {
            // Replaces the default window animation with a fade when launched from an activity.
            activity.overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
        }
    }

    /**
     * Stopping the service runs onDestroy, which leaves the engine and releases the ringtone,
     * window and listeners.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, AvCallService.class);
        context.stopService(intent);
    }

    /**
     * The {@link RtcEngine} instance provided by Agora Rtc SDK.
     */
    public static RtcEngine mRtcEngine;



    /**
     * {@inheritDoc}
     *
     * @param intent
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The activity talks to the call only through this binder; it is created in onCreate, so
        // it exists before any bind.
        return mVideoChatHandler;
    }

    private Context mContext;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // mHandler is created here on the thread that runs onCreate, and all engine callbacks and
        // timers are posted to it.
        mContext = this;
        mHandler = new Handler();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Registered for the whole life of the service so that accept, leave and switch messages
        // from other members reach it; onDestroy unregisters it.
        WeaverIMClient.registerOnReceiveMessageListener(onMessageReceivedListener);
        mVideoChatHandler = new VideoChatHandlerImpl();

        mNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Initial mini window text, shown until the call connects and the timer replaces it with
        // the duration.
        miniWindowContent = getString(R.string.waiting_for_answer_simple);
        // Notification Channel is required for Android O and above
        String channelId = createNotificationChannel();

        // Setup Notification
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentText(getString(R.string.chatting))
                .setOnlyAlertOnce(true);
        // Called at once in onCreate, because a service started with startForegroundService must
        // enter the foreground soon or the system stops the app.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());

        mAudioModeManger = new AudioModeManger();
        // Maps cid + uid to a member state: 1 not yet joined, 2 joined, 3 left.
        avCallMemberStatus = new ArrayMap<>();

    }

    private NotificationCompat.Builder notificationBuilder;
    private Handler mHandler;

    /**
     * {@inheritDoc}
     *
     * @param intent
     * @param flags
     * @param startId
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service; with no call data to
        // restore, the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        /**Setup intent info*/
        mCallType = intent.getIntExtra(EXTRA_CALL_TYPE, 1);
        channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        chatTarget = intent.getParcelableExtra(EXTRA_CHAT_TARGET);
        appId = intent.getStringExtra(EXTRA_APP_ID);
        memberList = intent.getParcelableArrayListExtra(EXTRA_MEMBER_LIST);
        memberListExcludeMe = new ArrayList<>();
        starter = intent.getParcelableExtra(EXTRA_STARTER);
        // Built from stored login data; memberList entries are compared with it through
        // User.equals to find this user.
        me = new User(SharedPreferencesUtil.getImCid(), SharedPreferencesUtil.getLoginUserId(mContext));
        // An empty channel id means no channel exists yet, so this device is the caller; a callee
        // always receives the caller's channel id.
        if (TextUtils.isEmpty(channelId)) {
            isStarter = true;
            status = OUTGOING;
        } else {
            status = INCOMING;
        }

        miniWindowContent = getString(R.string.waiting_for_answer_simple);

        // Example: memberList [A, me, B] with starter A gives meIndex 1, memberListExcludeMe [A,
        // B] and states A=2, me=1, B=1.
        for (int i = 0, size = memberList.size(); i < size; i++) {
            User user = memberList.get(i);
            if (user.equals(me)) {
                meIndex = i;
            } else {
                memberListExcludeMe.add(user);
            }
            // The starter counts as joined from the start because it created the call.
            setAvCallMemberStatus(user, user.equals(starter) ? 2 : 1);
        }

        //检测权限
        PermissionUtils permission = mCallType == 2
                ? PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.MICROPHONE")
                : PermissionUtils.permission("android.permission-group.MICROPHONE");
        // The engine is created only after the runtime permissions are granted; if they are
        // denied, the call ends without joining a channel.
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                initEngineAndJoinChannel();
            }

            @Override
            public void onDenied() {
                finishChat();
            }
        })
                .request();


        /**Setup notification*/
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                createActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification reopens the call screen with the current call data.
        notificationBuilder.setContentIntent(pendingIntent);

        // Reposts the foreground notification under the same id, so the content intent is attached
        // to it.
        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 处理更改后的通知

        // START_STICKY asks the system to recreate the service after it is killed; the null-intent
        // branch above handles that restart.
        return START_STICKY;
    }

    /**
     * Rebuilt from the current fields, so channelId is the generated one after the caller's
     * channel is created and mCallType reflects a switch to audio.
     */
    private Intent createActivityIntent() {
        Intent notificationIntent = new Intent(this, AvChatActivity.class);
        notificationIntent.putExtra(EXTRA_CALL_TYPE, mCallType);
        notificationIntent.putExtra(EXTRA_CHAT_TARGET, chatTarget);
        notificationIntent.putExtra(EXTRA_STARTER, starter);
        notificationIntent.putExtra(EXTRA_APP_ID, appId);
        notificationIntent.putExtra(EXTRA_CHANNEL_ID, channelId);
        notificationIntent.putParcelableArrayListExtra(EXTRA_MEMBER_LIST, memberList);
        // NO_HISTORY keeps the call screen out of the back stack once the user leaves it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        return notificationIntent;
    }

    /**
     * The caller generates a channel, joins it and invites the others. The callee only rings here
     * and joins later in acceptInvitation.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();

        // set video configuration
        if (mCallType == 2) {
            setupVideoConfig();
        } else {
            setupAudioConfig();
        }
        if (TextUtils.isEmpty(channelId)) {
            // The channel id is created asynchronously, so joining, inviting, ringing and the
            // timeout all wait for this callback; an error ends the call.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().generateChannelId(new ResultCallback<String>() {
                @Override
                public void onSuccess(String channelId) {
                    // Stores the generated id in the field before joining, so later leave messages
                    // and notification intents carry it.
                    joinChannel(AvCallService.this.channelId = channelId);
                    sendInviteMsg(memberListExcludeMe);
                    startVibrateAndRing();
                    // Starts the 60 second no-answer timer; onConnected removes it once someone
                    // joins.
                    mHandler.postDelayed(timeoutRunnable, 60 * 1000L);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    finishChat();
                }
            }));
            // In a group this notification is sent at once, without waiting for the channel id.
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                MsgObject msgObject = MsgObject.getNotificationObject(SharedPreferencesUtil.getUserNameStr(this) + "发起了" + (mCallType == 1 ? "语音通话" : "视频通话"));
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
                    @Override
                    public void onMessageAction(MessageAction action, UIMessage message) {

                    }

                    @Override
                    public void onError(ErrorMsg error) {

                    }
                }));
            }
        } else {
            // Callee side: ring until the user accepts or refuses.
            startVibrateAndRing();
        }
        // Reports the current OUTGOING or INCOMING state to the activity if it has registered a
        // listener.
        notifyStatus();
    }

    /**
     * Listener errors are caught and printed, so a failing or closed activity cannot break the
     * service's state changes.
     */
    private void notifyStatus() {
        if (mVideoChatListener != null) {
            // Has Activity
            try {
                mVideoChatListener.refreshStatusUI(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the engine in communication profile with mRtcEventHandler receiving its callbacks; a
     * creation failure is rethrown as a RuntimeException that crashes the service.
     */
    private void initializeEngine() {
        ChatLogger.log("initialize engine...");
        try {
            // Overwrites the static field, which other classes in the package can read to reach
            // the engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), appId, mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Audio-only calls keep video off and just turn audio on.
     */
    private void setupAudioConfig() {
        mRtcEngine.enableAudio();
    }

    private void setupVideoConfig() {
        ChatLogger.log("setup Video Config...");
        // In simple use cases, we only need to enable video capturing
        // and rendering once at the initialization step.
        mRtcEngine.enableVideo();
        // Volume reports arrive every 200 ms, smoothed with a factor of 3.
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);
        // Sends 640x360 video at 15 fps with the standard bitrate, fixed in portrait.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * Used both for a local request and for a type 4 message from another member; the new type
     * changes how mute works and which record finishChat sends.
     */
    private void switchAudioCall() {
        // 将类型设置为语音通话
        mCallType = 1;

        // Video is turned off only for this device's engine; other members switch when they
        // receive the switch message.
        mRtcEngine.disableVideo();
        mRtcEngine.enableAudio();

    }

    /*
 * User interaction handling
 */

    private void showFlowWindow() {
        // The service is passed for every argument; it serves as the context and, as a
        // View.OnClickListener and PermissionListener, gets the window's events in onClick,
        // onSuccess and onFail.
        floatWindow = AvCallMiniWindow.show(this, this, this);
        floatWindow.show();
        updateFlowWindowText();
    }

    /**
     * Text shown in the mini window: the waiting message before connection, then the formatted
     * call duration.
     */
    private String miniWindowContent;

    /**
     * Requires floatWindow to be non-null; it is called only right after showing the window or
     * after a null check.
     */
    private void updateFlowWindowText() {
        TextView textView = floatWindow.getView().findViewById(R.id.text);
        textView.setText(miniWindowContent);
    }

    /**
     * Uses the 1-based index rather than 0, because uid 0 makes Agora assign a uid on its own,
     * which getUserByUid could not map back to a member.
     */
    public void joinChannel(String channelId) {
        ChatLogger.log("join channel, id: " + (meIndex + 1));
        // The rtc uid is the 1-based index of this user in memberList
        mRtcEngine.joinChannel(null, channelId, "Extra Optional Data", meIndex + 1);
    }

    /**
     * Called from a type 2 transport message, not from the Agora join event. Only the caller moves
     * to ONGOING here, on the first member who joins; a callee becomes ONGOING in
     * acceptInvitation.
     */
    private void onUserJoined(User user) {
        ChatLogger.log("onUserJoined, user: " + user);
        setAvCallMemberStatus(user, 2);
        if(status != ONGOING){
            if(isStarter){
                status = ONGOING;
                notifyStatus();
                onConnected();
            }
        }
        // For group calls (more than two members) the activity is told about each join here; for
        // one-to-one calls the message listener has already told it before calling this method.
        if (memberList.size() > 2) {
            try {
                if (mVideoChatListener != null) {
                    mVideoChatListener.onUserJoined(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private ArrayMap<String, Integer> avCallMemberStatus;

    /**
     * Keys are the cid and uid strings joined with no separator, the same form read in onUserLeft
     * and getMemberStatus.
     */
    private void setAvCallMemberStatus(User user, int status) {
        avCallMemberStatus.put(user.getCid() + user.getUid(), status);
    }

    /**
     * Reverses the uid used in joinChannel: uid 3 with memberList [A, me, B] gives B; uid 0 or
     * anything above the list size gives null.
     */
    private User getUserByUid(int uid) {
        if (memberList == null || uid < 1 || uid > memberList.size()) {
            return null;
        }
        return memberList.get(uid - 1);
    }

    private long startTimeInMillis;

    /**
     * Runs once per call on connection: it cancels the no-answer timeout, sets the start time used
     * for the duration, stops the ringtone and starts the one-second ticker.
     */
    private void onConnected() {
        mHandler.removeCallbacks(timeoutRunnable);
        startTimeInMillis = System.currentTimeMillis();
        stopVibrateAndBeeping();
        timeCounting();
    }

    /**
     * The runnable posts its next run before doing its work, so it keeps ticking every second
     * until onDestroy clears mHandler.
     */
    private void timeCounting() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: 65 seconds after onConnected, timeOffset is 65000 ms, which goes to the
                // mini window and to the activity's timer.
                timeCounting();
                long timeOffset = System.currentTimeMillis() - startTimeInMillis;
                updateFloatTimeCount(timeOffset);
                try {
                    if (mVideoChatListener != null) {
                        mVideoChatListener.onTimeFly(timeOffset);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);
    }

    /**
     * Posts to the main thread because it changes a view; floatWindow is checked again there since
     * the window may not exist.
     */
    private void updateFloatTimeCount(final long timeOffset) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (floatWindow != null) {
                    miniWindowContent = DateTimeUtils.getDurationDisplay(timeOffset);
                    updateFlowWindowText();
                }
            }
        });
    }

    // Type of the call record message the starter sends when the chat finishes; 0 means none
    private int avCallMsgType;

    /**
     * Tells the activity, asks the service to stop, and then lets the starter post a call record;
     * stopSelf does not destroy the service before this method returns.
     */
    private void finishChat() {
        ChatLogger.log("finish chat...");
        // RemoteException is caught because the listener is a binder interface.
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onChatFinished();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        stopSelf();
        // Only the starter records the call, and only when avCallMsgType was set by a timeout, a
        // hang-up or every member leaving; a callee's refusal records nothing.
        if (isStarter && avCallMsgType != 0) {
            MsgObject msgObject = null;
            if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                if (avCallMsgType == 2) {
                    // Type 2 means the call was connected, so startTimeInMillis holds the connect
                    // time: ending 90 seconds later records 90000 ms.
                    long costTimeInMillis = System.currentTimeMillis() - startTimeInMillis;
                    msgObject = mCallType == 1
                            ? MsgObject.getAudioChatObjectWithDuration(costTimeInMillis)
                            : MsgObject.getVideoChatObjectWithDuration(costTimeInMillis);
                } else {
                    msgObject = mCallType == 1
                            ? MsgObject.getAudioChatObject(avCallMsgType)
                            : MsgObject.getVideoChatObject(avCallMsgType);
                }
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                // Group calls record a plain notification line instead of a typed call record.
                msgObject = MsgObject.getNotificationObject(SharedPreferencesUtil.getUserNameStr(this) + "结束了" + (mCallType == 1 ? "语音通话" : "视频通话"));
            }
            if (msgObject != null) {
                // On success the sent message is broadcast so that open chat screens can show it.
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
                    @Override
                    public void onMessageAction(MessageAction action, UIMessage message) {
                        if (action.status == MessageAction.MessageStatus.success) {
                            WeaverIM.broadcastMessageSend(mContext, chatTarget, message);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {

                    }
                }));
            }
        }
    }

    /**
     * Triggered by a type 3 leave message or by the Agora offline event for a known uid, so one
     * departure can arrive twice; the state 3 check drops the second one.
     */
    private void onUserLeft(User user) {
        ChatLogger.log("onUserLeft, user: " + user);
        // A member missing from the map yields null and counts as not yet left.
        Integer oldStatus = avCallMemberStatus.get(user.getCid() + user.getUid());
        if (oldStatus != null && oldStatus == 3) {
            return;
        }
        // Marks the member as left before the activity is told, so the end check below already
        // counts this member.
        setAvCallMemberStatus(user, 3);
        try {

            if (mVideoChatListener != null) {
                mVideoChatListener.onUserLeft(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While INCOMING, only the starter's leave ends the call, since the caller hung up before
        // it was answered. In any other state the call ends only when every member other than me has
        // status 3. If one has not, this returns early.
        if(status == AvCallService.INCOMING){
            //等待接听
            if (!user.equals(starter)) {
                return;
            }
        }else{
            // Example: members A (starter), me and B, while ONGOING; when A leaves, B is still 2,
            // so the call goes on; when B leaves too, every other member is 3 and the call ends.
            for (String cid : avCallMemberStatus.keySet()) {
                if(TextUtils.equals(cid, me.getCid() + me.getUid())){
                    continue;
                }
                if(avCallMemberStatus.get(cid).intValue() != 3){
                    return;
                }
            }
        }
        // The starter's record type: 1 when everyone left before anyone answered, 2 when a
        // connected call ended. INCOMING keeps the current value.
        if (status == AvCallService.OUTGOING) {
            avCallMsgType = 1;
        } else if (status == AvCallService.ONGOING) {
            avCallMsgType = 2;
        }

        // An INCOMING callee never joined the channel, so there is nothing to leave.
        if (status == AvCallService.OUTGOING || status == AvCallService.ONGOING) {
            mRtcEngine.leaveChannel();
        }
        finishChat();

    }

    /**
     * Agora delivers these callbacks on its own thread, so any work that touches call state is
     * posted to mHandler.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {


        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            if (mVideoChatListener != null) {
                try {
                    mVideoChatListener.onUserRemoteVideoDecoded(uid, width, height, elapsed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            // Maps the Agora uid back to a member through memberList order; uids outside the list
            // are only logged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    User user = getUserByUid(uid);
                    if (user == null) {
                        ChatLogger.log("onUserOffline, unknown uid: " + uid);
                        return;
                    }
                    onUserLeft(user);
                }
            });
        }

        // Joins are tracked through type 2 transport messages instead of these engine events, so
        // both are left empty.
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // stopForeground(true) also removes the call notification.
        super.onDestroy();
        stopForeground(true);

        // Cancels pending IM requests, which includes a call record still being sent from
        // finishChat.
        compositeCallbackWrapper.cancelAll();

        stopVibrateAndBeeping();


        // Releases the static engine created in initializeEngine.
        RtcEngine.destroy();
        AvCallMiniWindow.destroy();
        // Removes the ticker, the no-answer timeout and any posted offline events, so none run
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        WeaverIMClient.unregisterOnReceiveMessageListener(onMessageReceivedListener);

        mAudioModeManger.unregister();

    }

    /**
     * Keeps the player in loopMediaPlayer so that stopVibrateAndBeeping can stop it when the call
     * connects or the service is destroyed.
     */
    private void startVibrateAndRing() {
        loopMediaPlayer = LoopMediaPlayer.create(this, R.raw.audio_call, -1);
    }

    /**
     * Safe to call more than once: the reference is cleared after the first stop.
     */
    private void stopVibrateAndBeeping() {
        if (loopMediaPlayer != null) {
            loopMediaPlayer.stopImmediately();
            loopMediaPlayer = null;
        }
    }

    /**
     * The finishing tone is not stored, so stopVibrateAndBeeping does not cut it short.
     */
    private void playChatFinishAudio() {
        LoopMediaPlayer.create(this, R.raw.audio_call_finish, 1);
    }


    @Override
    public void onSuccess() {

    }


    @Override
    public void onClick(View view) {
        // Tapping the mini window reopens the call screen with the current call data and hides the
        // window.
        startActivity(createActivityIntent());
        floatWindow.hide();
    }

    @Override
    public void onFail() {
        // Shown when the floating window permission is missing; the positive button only closes
        // the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.float_window_not_permission)
                .content(R.string.float_window_not_permission_desc)
                .positiveText(R.string.allow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    // Ends the call when nobody answers in time
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if the call is still waiting for an answer; it leaves the channel, tells
            // the invitees and ends the call, recording it as type 3.
            if (status == OUTGOING) {
                avCallMsgType = 3;
                playChatFinishAudio();
                mRtcEngine.leaveChannel();
                sendLeaveMsg();
                finishChat();
            }
        }
    };

    /**
     * Handles signalling from other members: type 2 is an accept, type 3 a leave, type 4 a switch
     * to audio; other types are ignored.
     */
    private OnMessageReceivedListener onMessageReceivedListener = new OnMessageReceivedListener() {
        @Override
        public void onUserTransportReceived(User user, String message) {
            try {
                // A message that does not parse or lacks its fields throws, and the catch below
                // drops it.
                AvCallData avCallData = GsonUtil.getObject(message, AvCallData.class);
                // In a one-to-one call the activity learns of the join here, before onUserJoined
                // updates state; group calls are reported inside onUserJoined.
                if (avCallData.msgType == 2) {
                    if (mVideoChatListener != null && memberList.size() <= 2) {
                        mVideoChatListener.onUserJoined(avCallData.me);
                    }
                    onUserJoined(avCallData.me);
                } else if (avCallData.msgType == 3) {
                    onUserLeft(avCallData.me);
                } else if (avCallData.msgType == 4) {
                    if (mVideoChatListener != null) {
                        mVideoChatListener.onSwitchAudioCall();
                    }
                    switchAudioCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Binder interface through which the bound activity drives the call and reads its state.
     */
    public class VideoChatHandlerImpl extends com.zalmevel.teams.chat.VideoChatHandler.Stub {

        @Override
        public void setVideoChatListener(VideoChatListener listener) {
            mVideoChatListener = listener;
        }

        @Override
        public int getStatus() {
            return status;
        }

        /**
         * Callee path: joins the channel received in the intent, tells the other members, marks
         * itself joined and starts the timer.
         */
        @Override
        public void acceptInvitation() {
            // Joins before sending the accept message, so the caller's ONGOING change follows this
            // device's join request.
            joinChannel(channelId);
            sendAcceptMsg();
            status = AvCallService.ONGOING;
            setAvCallMemberStatus(me, 2);
            notifyStatus();
            onConnected();
        }

        @Override
        public void switchCamera() {
            mRtcEngine.switchCamera();
        }

        @Override
        public void switchAudioCall() {
            AvCallService.this.switchAudioCall();
            sendSwitchAudioCall();
        }

        @Override
        public void handsfree() {
        }

        /**
         * Sets the starter's record type (5 when cancelled while waiting, 2 when connected), plays
         * the end tone, leaves the channel, tells the others and ends the call.
         */
        @Override
        public void leaveChannel() {
            if (status == AvCallService.OUTGOING) {
                avCallMsgType = 5;
            } else if (status == AvCallService.ONGOING) {
                avCallMsgType = 2;
            }
            playChatFinishAudio();
            mRtcEngine.leaveChannel();
            sendLeaveMsg();
            finishChat();
        }

        @Override
        public void mute(boolean mute) {
            // Audio calls mute all remote audio; video calls mute remote video and keep remote
            // audio.
            if (mCallType == 1) {
                mRtcEngine.muteAllRemoteAudioStreams(mute);
            } else {
                mRtcEngine.muteAllRemoteVideoStreams(mute);
            }
        }

        @Override
        public void minimize() {
            showFlowWindow();
        }

        /**
         * Declining never joined the channel, so only the leave message is sent; the starter's
         * onUserLeft ends the call there.
         */
        @Override
        public void refuse() {
            playChatFinishAudio();
            sendLeaveMsg();
            finishChat();
        }

        /**
         * New users get uids after the existing members because they are appended to memberList.
         * They are not added to avCallMemberStatus, so getMemberStatus reports 2 for them and the
         * end-of-call check does not wait on them.
         */
        @Override
        public void addChatMembers(List<User> addList) {
            memberList.addAll(addList);
            memberListExcludeMe.addAll(addList);
            sendInviteMsg(addList);
        }

        /**
         * Members missing from the map are reported as joined (2).
         */
        @Override
        public int getMemberStatus(String cid, String uid) {
            Integer status = avCallMemberStatus.get(cid + uid);
            return status == null ? 2 : status;
        }
    }

    /***sendMessage*/

    public void sendInviteMsg(List<User> userList) {
        AvCallData callData;
        // The invitation carries the full memberList so that invitees rebuild the same uid order;
        // users given in userList receive it, and conversation types other than private or group
        // send nothing.
        if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
            callData = AvCallData.invitePrivateChat(me, memberList, mCallType, channelId, appId);
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            callData = AvCallData.inviteGroupChat(me, chatTarget.getGroupId(), memberList, mCallType, channelId, appId);
        } else {
            return;
        }
        String msgContent = GsonUtil.toJson(callData);
        // Sent as a transport message, handled by the invitees' onUserTransportReceived rather
        // than shown as a chat message.
        WeaverIMClient.getInstance().sendTransportMsgToUsers(userList, msgContent, 1, 1);
    }

    /**
     * Receivers handle it as a type 2 message and call onUserJoined with this user.
     */
    public void sendAcceptMsg() {
        String msgContent = GsonUtil.toJson(AvCallData.acceptInvitation(me, channelId));
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, msgContent, 1, 1);
    }

    /**
     * Receivers handle it as type 4 and switch their own engines to audio.
     */
    public void sendSwitchAudioCall() {
        String msgContent = GsonUtil.toJson(AvCallData.switchAudioCall());
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, msgContent, 1, 1);
    }

    /**
     * Receivers handle it as type 3 and run onUserLeft for this user, which may end their call.
     */
    public void sendLeaveMsg() {
        String msgContent = GsonUtil.toJson(AvCallData.leaveChannel(me, channelId));
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, msgContent, 1, 1);
    }

    /**
     * Returns null below Android O; NotificationCompat ignores the channel id on those versions.
     */
    private String createNotificationChannel() {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are only available in OREO and higher.
            // So, add a check on SDK version.

            channelId = CHANNEL_ID;
            // The channel is created once per service instance; creating an existing channel id
            // again leaves its settings as they were.
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel(
                        CHANNEL_ID,
                        "eteams video chat service",
                        NotificationManager.IMPORTANCE_HIGH);
                // Vibration is off for the channel, so posting and updating the call notification
                // does not vibrate.
                mNotificationChannel.enableVibration(false);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mNotificationChannel);
                }
            }
        }
        return channelId;
    }

}
