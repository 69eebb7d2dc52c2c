/*
 * Builds and posts Android status-bar notifications and launcher badge counts for chat messages,
 * system messages, push payloads and account events such as being logged out elsewhere or removed
 * from a team. A lazily created singleton holds the application context and NotificationManager,
 * and init must fill them before the static methods that read them run. IM events arrive through
 * the listener registered by initImListener, and push payloads arrive through resolvePushMessage
 * and processIMMessage. Both paths build a common notification via getBuilder, load or generate a
 * round avatar asynchronously, then post the notification and set the badge in the callback.
 * Notification ids and pending-intent request codes come from getNotificationId hashing a
 * conversation, group or time key, except that several paths use id 0 when isXiaomiRom matches.
 */
package com.zalmevel.teams.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.FrescoLoadUtil;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.SysDataValue;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PushMessage;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.Calendar;
import java.util.zip.Adler32;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {

    /**
     * Reuses PushMessage's tag, so log lines from push parsing and from this class carry the same
     * tag.
     */
    public static final String TAG = PushMessage.TAG;

    private Context mContext;// 避免泄漏  存一个ApplicationContext
    /**
     * Looked up from the context passed to init and null until then, so every method that posts
     * through the singleton needs init to have run first.
     */
    private NotificationManager notificationManager;
    /**
     * A fixed id, so each new blog notice replaces the previous one instead of stacking.
     */
    private final static int NOTIFICATION_ID_BLOG = 552063336;

    /**
     * 静态内部类，延迟加载
     */
    private static class SingletonHolder {
        /**
         * The holder is initialized on first access by getInstance or init, and that creates the
         * instance with no context yet. The lint suppression covers the static reference to an
         * object that later holds a Context.
         */
        @SuppressLint("StaticFieldLeak")
        static NotificationHelper sInstance = new NotificationHelper();
    }

    private static NotificationHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        SingletonHolder.sInstance.initContext(context);
    }

    /**
     * Keeps the application context rather than the one given, while the system service is looked
     * up from the given context.
     */
    private void initContext(Context context) {
        mContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Registers one listener with the IM client. Each callback turns into a notification only
     * after the sender, do-not-disturb and message-type filters pass.
     */
    public static void initImListener() {
        WeaverIMClient.registerOnReceiveMessageListener(new OnMessageReceivedListener() {

            @Override
            public void onMessageReceived(UIMessage uiMessage, ChatTarget chatTarget) {
                WLog.d(TAG, "-----> onMessageReceived, process notification.");

                // Own messages return early, and so does any conversation for which
                // DoNotDisturbUtils.getDoNotDisturbSetting returns false. Only the own-message
                // case is logged.
                if (uiMessage.sender.isLoginUser() || !DoNotDisturbUtils.getDoNotDisturbSetting(chatTarget)) {
                    if (uiMessage.sender.isLoginUser()) {
                        WLog.d(TAG, "my msg, no need show notification.");
                    }
                    return;
                }

                // 会话内部消息不显示通知
                if (uiMessage.messageType == 14) {
                    WLog.d(TAG, "session inner msg, wont show notification");
                    return;
                }

                final String content = IMUtils.getConversationSubTitle(uiMessage, chatTarget);
                String Id = "";
                String title = "";

                // The key chosen here becomes both notification id and request code: the helper
                // uses a fixed key, private chats the remote user id, and groups the group id.
                // Group titles stay empty until the group info arrives below. Any other
                // conversation type leaves Id empty, which getNotificationId maps to 0.
                switch (chatTarget.getConversationType()) {
                    case HELPER:
                        title = ETeamsApplication.getInstance().getString(R.string.et_eteams_helper);
                        Id = "10000";
                        break;
                    case PRIVATE:
                        Id = chatTarget.getrUid();
                        title = uiMessage.sender.getName();
                        break;
                    case GROUP:
                        Id = chatTarget.getGroupId();
                        break;
                }
                // 点击后打开啊聊天页面的intent
                final Intent intent = WeaverIM.startConversationIntent(getInstance().mContext, chatTarget);
                final int requestCode = getNotificationId(Id);

                // The request code is per conversation, so with FLAG_UPDATE_CURRENT a later
                // PendingIntent for an equal intent (same component, action and data; extras don't
                // count) overwrites only the extras of this conversation's one.
                final PendingIntent pIntent = PendingIntent.getActivity(getInstance().mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                final NotificationCompat.Builder builder = getBuilder(getInstance().mContext, title, content, pIntent);
                //群聊需要先获取群名称
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    WLog.d(TAG, "------> 获取单聊小助手通知头像");
                    // requestCode doubles as the notification id, so a new message in the same
                    // conversation replaces its earlier notification.
                    getChatTargetBitmapAndShowNotify(chatTarget, builder, requestCode, WeaverIMClient.getInstance().getUnreadCount());
                } else {
                    WLog.d(TAG, "------> 获取群聊通知头像");
                    WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupType(), chatTarget.getGroupId(), new ResultCallback<GroupInfo>() {
                        @Override
                        public void onSuccess(GroupInfo data) {
                            builder.setContentTitle(data.groupName);
                            getChatTargetBitmapAndShowNotify(chatTarget, builder, requestCode, WeaverIMClient.getInstance().getUnreadCount());
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                        }
                    });
                }
            }

            @Override
            public void onSysMsgReceived(UISysMessage uiSysMessage) {
                WLog.d(TAG, "-----> onSysMsgReceived, process notification.");
                // System messages with no sender, or sent by the logged-in user, are dropped
                // before any lookup.
                if (uiSysMessage.sender == null || uiSysMessage.sender.isLoginUser()) {
                    WLog.d(TAG, "-----> message sender is null or me.");
                    return;
                }
                long groupId = uiSysMessage.group;
                // Same do-not-disturb rule as chat messages, applied to the system target for this
                // group.
                if (!DoNotDisturbUtils.getDoNotDisturbSetting(ChatTarget.getSystemTarget(groupId))) {
                    return;
                }
                UISysGroup sysGroup = WeaverIMClient.getInstance().loadSysGroupById(groupId);
                if (sysGroup == null) {
                    WLog.e(TAG, "WeaverIMClient return null! group: " + groupId);
                    return;
                }

                String content;
                // When the module resolves to a detail screen, a tap opens that item and the text
                // is tagged with the module short name and sender. Otherwise a tap opens the
                // system group conversation.
                Module model = Module.fromName(uiSysMessage.module);
                Intent intent = OpenIntentUtilty.getModuleDetailIntent(model, uiSysMessage.targetId, getInstance().mContext);
                if (intent != null) {
                    String moduleRes = "[" + ResourcesUtils.getString(model.getShortNameRes()) + "]";

                    String sender = (uiSysMessage.sender != null && !TextUtils.isEmpty(uiSysMessage.sender.getName())) ?
                            uiSysMessage.sender.getName() + ":" : "";

                    // The listed groups show the message body and all others the title. For
                    // example, sender name S in any other group gives "[short name]S:" followed by
                    // the title.
                    if (groupId == 108L || groupId == 109L
                            || groupId == 110L || groupId == 116L) {
                        content = moduleRes + sender + uiSysMessage.content;
                    } else {
                        content = moduleRes + sender + uiSysMessage.title;
                    }
                } else {
                    intent = WeaverIM.startConversationIntent(getInstance().mContext, ChatTarget.getSystemTarget(groupId));
                    // Falls back to the group name when there is no origin message or it has no
                    // inner message.
                    if (uiSysMessage.originMessage != null) {
                        Msg msg = uiSysMessage.originMessage.getMsgO();
                        if (msg != null) {
                            content = IMUtils.getSysMsgBrief(uiSysMessage.group, msg);
                        } else {
                            content = sysGroup.name;
                        }
                    } else {
                        content = sysGroup.name;
                    }
                }

                // Both the request code and the notification id hash the group id as a decimal
                // string, for example key "5" for group 5, so each system group keeps a single
                // notification.
                final PendingIntent pIntent = PendingIntent.getActivity(getInstance().mContext, getNotificationId(groupId + ""), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                final NotificationCompat.Builder builder = getBuilder(getInstance().mContext, sysGroup.name, content, pIntent);

                getChatTargetBitmapAndShowNotify(ChatTarget.getSystemTarget(uiSysMessage.group), builder, getNotificationId(uiSysMessage.group + ""), WeaverIMClient.getInstance().getUnreadCount());
            }
        });
    }

    /**
     * Loads the target's avatar through AvatarDisplay and posts in its callback. On success the
     * bitmap is made round, scaled to 60 by 60 and set as the large icon; on error the launcher
     * icon from getBuilder stays. Both outcomes use the same id and set the badge to unreadCount,
     * which callers read before the load starts.
     */
    private static void getChatTargetBitmapAndShowNotify(ChatTarget target, final NotificationCompat.Builder builder, final int notificationId, final int unreadCount) {
        WLog.e(TAG, "获取通知头像 bitmap....");
        AvatarDisplay.getChatTargetBitmap(target, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                WLog.e(TAG, "获取通知头像 bitmap success, 加载通知、角标");
                Notification notification = builder.setLargeIcon(ImageUtils.scaleBitmap(ImageUtils.toRoundBitmap(data), 60, 60)).build();
                NotificationHelper.getInstance().notificationManager.notify(notificationId, notification);
                applyBadgeNumber(getInstance().mContext, notification, unreadCount);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                WLog.e(TAG, "获取通知头像 bitmap 失败, 默认头像加载通知、角标");
                Notification notification = builder.build();
                NotificationHelper.getInstance().notificationManager.notify(notificationId, notification);
                applyBadgeNumber(getInstance().mContext, notification, unreadCount);
            }
        });
    }

    // 应用角标设置
    private static void applyBadgeNumber(Context context, Notification notification, int number) {
        ShortcutBadger.applyNotification(context, notification, number);

        ShortcutBadger.applyCount(context, number);
    }

    /**
     * 在其他设备登录时，弹出此通知
     */
    public static void showBeKickedNotification(
            BeForceLogoutInfo beForceLogoutInfo) {
        WLog.e(TAG, "显示被踢通知...");
        Intent intent = new Intent(getInstance().mContext, BootandLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("REQUEST_ANIMATOR", false);
        // Request code 0 with FLAG_UPDATE_CURRENT makes this an equal pending intent to other
        // request-code-0 intents for the same activity, and its extras replace theirs.
        PendingIntent pendingIntent = PendingIntent.getActivity(getInstance().mContext,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String time = "";
        String content = "";
        // With no info, both placeholders of force_offline are filled with empty strings.
        if (beForceLogoutInfo != null) {
            StringBuilder sbLoginTime = new StringBuilder("");
            String timeTemp = Utility.getDateTimeDisplay(beForceLogoutInfo
                    .loginTime);
            if (!TextUtils.isEmpty(timeTemp)) {
                sbLoginTime.append(timeTemp);
            }
            StringBuilder sbDeviceType = new StringBuilder();
            sbDeviceType.append(beForceLogoutInfo.getDeviceTypeName());
            String appVersion = beForceLogoutInfo.appVersion;
            // The version is appended only when it is non-empty and not "0"; for example, device
            // type name D with version 3.1 becomes "D(eteams:3.1)".
            if (!TextUtils.isEmpty(appVersion) && !"0".equals(appVersion)) {
                sbDeviceType.append("(eteams:");
                sbDeviceType.append(appVersion);
                sbDeviceType.append(")");
            }
            time = sbLoginTime.toString();
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(beForceLogoutInfo.modelName))
                sb.append(beForceLogoutInfo.modelName);

            // The model name is used when present; otherwise the device type text built above is
            // shown.
            content = TextUtils.isEmpty(sb) ? sbDeviceType
                    .toString() : sb.toString();
        }

        String text = getInstance().mContext.getString(R.string.force_offline, time, content);
        int requestCode = 0;

        Notification notification = getBuilder(getInstance().mContext, "eteams", text, pendingIntent).build();
        // On a manufacturer match the id is 0, so a later notice with id 0 replaces this one.
        // Elsewhere the id hashes the current time, so notices posted at different moments usually
        // get their own slots.
        if (isXiaomiRom()) {
            requestCode = 0;
        } else {
            requestCode = getNotificationId(String.valueOf(System.currentTimeMillis()));
        }
        getInstance().notificationManager.notify(requestCode, notification);
    }

    /**
     * 被移出团队时弹出此通知
     */
    public static void showBeKickOutNotification() {
        WLog.e(TAG, "显示被移出团队通知...");
        Intent intent = new Intent(getInstance().mContext, BootandLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("REQUEST_ANIMATOR", false);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(getInstance().mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The tenant name stored in preferences fills the beKickFrom text.
        String content = getInstance().mContext.getString(R.string.beKickFrom,
                SharedPreferencesUtil.getTenantName(getInstance().mContext));

        Notification notification = getBuilder(getInstance().mContext, "eteams", content, pendingIntent).build();
        int requestCode = 0;
        // Same id rule as the logged-out-elsewhere notice: 0 on a manufacturer match, otherwise a
        // hash of the current time.
        if (isXiaomiRom()) {
            requestCode = 0;
        } else {
            requestCode = getNotificationId(String.valueOf(System.currentTimeMillis()));
        }
        getInstance().notificationManager.notify(requestCode, notification);
    }

    /**
     * Common builder for every notification in this class. A null bitmap falls back to the decoded
     * launcher icon. In no-disturb mode only the light default is kept; otherwise sound, vibration
     * and light defaults all apply. Auto-cancel removes the notification when it is tapped, and a
     * null pending intent leaves it with no tap action.
     */
    private static NotificationCompat.Builder getBuilder(Context context, String title, String content,
                                                         Bitmap iconBitmap, PendingIntent pIntent) {
        // On Android 8 and later a notification shows only if a channel with this id has been
        // created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.zalmevel.teams");
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(iconBitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher) : iconBitmap);
        if (Utility.needNodisturb(context)) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setAutoCancel(true);
        if (pIntent != null) {
            builder.setContentIntent(pIntent);
        }
        builder.setChannelId("com.zalmevel.teams");
        builder.setFullScreenIntent(null, true);
        // The timestamp is the build time, not the time the message was sent.
        builder.setWhen(System.currentTimeMillis());

        return builder;
    }

    /**
     * Public overload with no bitmap, so the launcher icon is the large icon until a caller sets
     * another.
     */
    public static NotificationCompat.Builder getBuilder(Context context, String title, String content, PendingIntent pIntent) {
        return getBuilder(context, title, content, null, pIntent);
    }

    /**
     * Posts through the given manager and context, so it does not rely on init. Unlike the task
     * and attendance notices it is posted even in no-disturb mode, where getBuilder keeps only the
     * lights.
     */
    public static void showBlogNoticeNotification(NotificationManager manager,
                                                  Context context, String content) {
        Intent intent = BlogDetailActivity.getWriteBlogIntent(context);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = getBuilder(context, "eteams", content, pIntent).build();
        manager.notify(NOTIFICATION_ID_BLOG, notification);
    }

    public static void showTmsNoticeNotification(NotificationManager manager,
                                                 Context context, String content, TmsData tms) {
        Intent intent = new Intent();
        if (tms != null) {
            // Only the task, mainline and calendar modules pick a target screen. Any other module,
            // or a null tms, keeps an empty Intent.
            switch (tms.getModule()) {
                case task:
                    intent = OpenIntentUtilty.getOpenTaskInfoIntent(context, tms.getTargetId());
                    break;
                case mainline:
                    intent = OpenIntentUtilty.getWorkTargetDetailIntent(context, tms.getTargetId());
                    break;
                case calendar:
                    intent = OpenIntentUtilty.getOpenSucheduleActivityIntent(context, tms.getTargetId());
                default:
                    break;
            }
        }
        // The id hashes the current time in milliseconds, so each notice usually gets its own
        // notification. It is built even in no-disturb mode but posted only outside it.
        int id = getNotificationId(Calendar.getInstance().getTimeInMillis() + "");
        Notification notification = getBuilder(context, "eteams", content,
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
        if (!Utility.needNodisturb(context)) {
            manager.notify(id, notification);
        }
    }

    public static void showAttendanceNoticeNotification(NotificationManager manager,
                                                        Context context, String content) {
        Intent intent = new Intent();
        intent.setClass(context, AttendanceLocationActivity.class);
        // The activity receives the logged-in user id and the attendance flag as extras.
        intent.putExtra("USER_IDS",
                SharedPreferencesUtil.getLoginUserId(context));
        intent.putExtra("ISATTENDANCE", true);
        int id = getNotificationId(System.currentTimeMillis() + "");
        Notification notification = getBuilder(context, "eteams", content,
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
        // Same no-disturb rule as the task notice: built every time, posted only outside
        // no-disturb mode.
        if (!Utility.needNodisturb(context)) {
            manager.notify(id, notification);
        }
    }

    public static void clearNotification() {
        // Cancels every notification this app has posted, whichever method posted it. This needs
        // init to have run.
        getInstance().notificationManager.cancelAll();
    }

    /**
     * 解析推送过来的消息
     */
    public static void resolvePushMessage(Context context, PushMessage pushMessage) {

        WLog.d(TAG, "解析 push 消息，消息 json：\n" + GsonUtil.toJson(pushMessage));

        // Drops the payload when it is null, carries no message, or no-disturb mode is on.
        if (pushMessage == null || Utility.needNodisturb(context)
                || pushMessage.getMsg() == null) {
            WLog.e(TAG, "解析 push 消息被过滤");
            return;
        }

        String kiskMsg = pushMessage.getKiskTitle();
        // A non-empty kick title takes priority and is shown as-is, with no IM processing. Its id
        // hashes the login user id, so repeated kicks for the same user replace each other.
        if (!TextUtils.isEmpty(kiskMsg)) {
            //显示被踢通知
            Intent intent = new Intent(context, BootandLoginActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = getBuilder(context, "eteams", kiskMsg, pIntent);
            getInstance().notificationManager.notify(getNotificationId(SharedPreferencesUtil.getLoginUserId(context)), builder.build());
        } else {
            // IM content is shown only while auto-login is on and a user id is stored.
            if (SharedPreferencesUtil.isAutoLoginIn(context)
                    && !TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(context))) {
                processIMMessage(context, pushMessage);
            }
        }
    }

    /**
     * Turns an IM push payload into a notification. Types 1, 2, 7 and 4 share the avatar path
     * below, each with its own title, text, intent and id; every other type posts a plain
     * notification at once. The unread count is handed to the status service first and is later
     * used for the badge.
     */
    private static void processIMMessage(Context context, PushMessage pushMessage) {
        WLog.d(TAG, "-----> resolvePushMessage ----> processIMMessage...");
        int unreadCount = pushMessage.getUnreadCount();
        EteamsStatusService.refreshUnreadCount(context, unreadCount);

        String title;
        // Default tap target; type 4 may replace it with a module or conversation intent.
        Intent intent = new Intent(context, BootandLoginActivity.class);
        intent.putExtra("Baidu_mtj_push_call", true);
        String gPic = pushMessage.getgPic();
        Msg msg = pushMessage.getMsg();
        String notifyContent = IMUtils.getMsgTxt(msg);
        WLog.d(TAG, "im msg type: " + pushMessage.getImType() + ", content: " + notifyContent);
        // Stays 0 unless a branch below sets it, and is used as both request code and notification
        // id.
        int requestCode = 0;
        switch (pushMessage.getImType()) {
            case 1://单聊
            case 2://群聊
            case 7://全员群
            case 4: {//系统消息
                String uid = "";
                String avatarUrl = gPic;
                String chatTitle = "";

                ChatTarget target;

                switch (pushMessage.getImType()) {
                    case 1:
                        PushMessage.User fuser = pushMessage.getFrom_user();
                        // Needs either a from-user or a sender id in the message; the from-user's
                        // ids are used when both exist.
                        if (fuser == null && TextUtils.isEmpty(msg.getSuid())) {
                            return;
                        }

                        String cid = fuser != null ? fuser.getCid() : msg.getScid();
                        uid = fuser != null ? fuser.getUid() : msg.getSuid();
                        target = ChatTarget.getSingleMsgTarget(cid, uid);
                        title = msg.getSname();
                        chatTitle = title;
                        // uid is reread from the target, and it keys the notification id further
                        // down.
                        uid = target.getrUid();
                        EmployeeInfo einfo = EmployeeManage.getInstance(context).loadAvatarById(uid);

                        // The chat title falls back to the employee's name. The avatar falls back
                        // to the employee's P3 image, else to gPic from the payload.
                        if (TextUtils.isEmpty(chatTitle)) {
                            chatTitle = einfo.getName();
                        }
                        if (einfo.getAvatar() != null) {
                            avatarUrl = einfo.getAvatar().getP3();
                        }
                        notifyContent = chatTitle + ":" + notifyContent;
                        break;
                    case 2:
                    case 7://全员群
                        uid = pushMessage.getGroup_id();
                        // Type 7 maps to group type 1 and type 2 to group type 0. The group id
                        // keys the notification, so each group keeps one.
                        target = ChatTarget.getGroupMsgTarget(pushMessage.getImType() == 7 ? 1 : 0, pushMessage.getGroup_id());
                        title = pushMessage.getGroup_nm();
                        chatTitle = title;
                        if (TextUtils.isEmpty(chatTitle)) {
                            chatTitle = context.getResources().getString(R.string.app_group_title);
                        }
                        // Sender name S and text T become "S:T"; with no sender name the text
                        // stays bare.
                        if (!TextUtils.isEmpty(msg.getSname())) {
                            notifyContent = msg.getSname() + ":" + notifyContent;
                        }
                        break;
                    default:

                        long group = pushMessage.getGroup();
                        target = ChatTarget.getSystemTarget(group);
                        UISysGroup sysGroup = WeaverIMClient.getInstance().loadSysGroupById(group);
                        if (sysGroup == null) {
                            LogUtil.e(TAG, "WeaverIMClient return null! group: " + group);
                            return;
                        }
                        avatarUrl = sysGroup.avatar;
                        title = sysGroup.name;
                        // The id is fixed here per group, because the common step below skips type
                        // 4.
                        requestCode = isXiaomiRom() ? 0 : getNotificationId(group + "");

                        // The sender id comes from the message, else from the from-user; with
                        // neither, nothing is shown.
                        String suserid = msg.getSuid();
                        if (TextUtils.isEmpty(suserid)) {
                            if (pushMessage.getFrom_user() == null) {
                                return;
                            }
                            suserid = pushMessage.getFrom_user().getUid();
                        }
                        String userName = msg.getSname();
                        if (TextUtils.isEmpty(userName)) {
                            EmployeeInfo einfoSys = EmployeeManage.getInstance(context).loadAvatarById(suserid);
                            userName = einfoSys.getName();
                        }
                        SysDataValue sysValue = msg.getSys();

                        if (sysValue != null) {
                            MsgEntity entity = sysValue.getEt();
                            // intent is cleared so that the conversation fallback below applies
                            // for the listed groups, for a missing entity, or for a module with no
                            // detail screen.
                            intent = null;
                            if (entity != null && group != 108L && group != 109L
                                    && group != 110L) {
                                String id = entity.getId();
                                String module = entity.getMe();
                                notifyContent = entity.getNm();
                                intent = OpenIntentUtilty.getModuleDetailIntent(Module.fromName(module), id, context);
                            }
                            if (intent == null) {
                                intent = WeaverIM.startConversationIntent(getInstance().mContext, ChatTarget.getSystemTarget(group));
                                notifyContent = IMUtils.getSysMsgBrief(group, msg);
                            }
                            if (!TextUtils.isEmpty(userName)) {
                                notifyContent = userName + ":" + notifyContent;
                            }
                            UISysMsgType sysMsgType = WeaverIMClient.getInstance().loadSysMsgTypeById(sysValue.getType());
                            // The final text is "[type label]user:text", and an unknown type drops
                            // the label. For example, label L, user U and text T give "[L]U:T".
                            notifyContent = (sysMsgType == null ? "" : "[" + sysMsgType.keyValues.getCurrent() + "]") + notifyContent;
                        } else {
                            // Without sys data the notification is posted at once with the
                            // launcher icon and no avatar load, and processing ends here.
                            intent = new Intent(context, BootandLoginActivity.class);
                            intent.putExtra("FROMIMNOTIFY", true);
                            intent.putExtra("EXTRA_CHAT_TARGET", target);
                            final PendingIntent pIntent = PendingIntent.getActivity(context, requestCode,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = getBuilder(context,
                                    sysGroup.name, notifyContent, pIntent);
                            final Notification notification = builder
                                    .build();
                            applyBadgeNumber(context, notification, pushMessage.getUnreadCount());
                            getInstance().notificationManager.notify(requestCode, notification);
                            return;
                        }
                        break;
                }

                // 系统消息不带会话参数，通知 id 已按分组生成
                if (pushMessage.getImType() != 4) {
                    intent.putExtra("EXTRA_CHAT_TARGET", target);
                    intent.putExtra("CHAT_TITLE", chatTitle);
                    intent.putExtra("FROMIMNOTIFY", true);

                    if (isXiaomiRom()) {
                        requestCode = 0;
                    } else {
                        requestCode = getNotificationId(uid);
                    }
                }

                // The final text also travels as an extra on the tap intent.
                intent.putExtra("Baidu_mtj_push_msg", notifyContent);

                final NotificationCompat.Builder builder = getBuilder(context, title, notifyContent, PendingIntent.getActivity(context, requestCode,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT));

                final String notifyAvatar;
                // An empty avatar url means a generated avatar is used. Any other url is turned
                // into the full no-auth url before loading.
                if (TextUtils.isEmpty(avatarUrl)) {
                    notifyAvatar = "";
                } else {
                    notifyAvatar = APIConst.getNoAuthOriginUrl(avatarUrl);
                }

                final String finalName = title;
                final int notificationId = requestCode;
                // Runs on AsyncTask's shared background executor with the builder and id captured.
                // Each outcome sets a round 60 by 60 large icon, posts with notificationId and
                // sets the badge to the count read at the start. A cancelled load posts nothing.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(notifyAvatar)) {
                            WLog.d(TAG, "生成通知默认头像，显示通知、角标");
                            // The generated avatar is drawn from the notification title.
                            Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(finalName);
                            final Notification notification = builder.setLargeIcon(ImageUtils.scaleBitmap(ImageUtils.toRoundBitmap(bitmap), 60, 60)).build();
                            NotificationHelper.getInstance().notificationManager.notify(notificationId, notification);
                            applyBadgeNumber(getInstance().mContext, notification, unreadCount);
                        } else {
                            WLog.d(TAG, "下载通知头像");
                            FrescoLoadUtil.getInstance().loadImageBitmap(notifyAvatar, new FrescoLoadUtil.FrescoBitmapCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Uri uri, Bitmap data) {
                                    WLog.d(TAG, "下载成功，显示通知、角标");
                                    Notification notification = builder.setLargeIcon(ImageUtils.scaleBitmap(ImageUtils.toRoundBitmap(data), 60, 60)).build();
                                    NotificationHelper.getInstance().notificationManager.notify(notificationId, notification);
                                    applyBadgeNumber(getInstance().mContext, notification, unreadCount);
                                }

                                @Override
                                public void onFailure(Uri uri, Throwable throwable) {
                                    WLog.d(TAG, "下载失败，显示通知、角标");
                                    Bitmap bitmap = WeaverIM.getPersonalAvatarGenerator().generate(finalName);
                                    Notification notification = builder.setLargeIcon(ImageUtils.scaleBitmap(ImageUtils.toRoundBitmap(bitmap), 60, 60)).build();
                                    NotificationHelper.getInstance().notificationManager.notify(notificationId, notification);
                                    applyBadgeNumber(getInstance().mContext, notification, unreadCount);
                                }

                                @Override
                                public void onCancel(Uri uri) {

                                }
                            });
                        }
                    }
                });

                break;
            }
            // Other types post at once with the launcher icon. The id hashes the message id, or is
            // requestCode, still 0, on a manufacturer match.
            default:
                intent.putExtra("FROMIMNOTIFY", true);
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = getBuilder(context, "eteams", IMUtils.getMsgTxt(pushMessage.getMsg()), pIntent);

                final Notification notification1 = builder.build();
                applyBadgeNumber(context, notification1, unreadCount);
                getInstance().notificationManager.notify(isXiaomiRom() ? requestCode : getNotificationId(pushMessage.getMsgid()), notification1);
                break;
        }
    }

    /**
     * 根据 key 生成通知 id
     */
    public static int getNotificationId(String key) {
        // Hashes the key's bytes in the platform default charset with Adler32 and makes the result
        // non-negative; an empty or null key gives 0. For example, "a" gives both sums 98, so 98 *
        // 65536 + 98 = 6422626. The same key always yields the same id, which lets a
        // conversation's notification replace its earlier one.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Adler32 adler32 = new Adler32();
        adler32.update(key.getBytes());
        // The unsigned 32-bit checksum is narrowed to int, so values from 2^31 upward turn
        // negative and are negated on the next line.
        int code = (int) adler32.getValue();

        return code < 0 ? -code : code;
    }

    /** Same as {@link #getNotificationId(String)} (the spelling the socket service uses). */
    public static int getNofiticationID(String key) {
        return getNotificationId(key);
    }

    /**
     * A notification for a chat message that arrived over the message socket while the app is in
     * the background; tapping it opens the app. Not posted in no-disturb mode. One notification
     * per chat (its id comes from the chat id).
     */
    public static void showChatMessageNotification(Context context, NotificationManager manager, String title,
                                                   String content, com.zalmevel.teams.model.Chat chat) {
        if (context == null || manager == null) {
            return;
        }
        // Falls back to an empty intent when the package has no launch activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = getBuilder(context, TextUtils.isEmpty(title) ? "eteams" : title,
                content == null ? "" : content, pIntent).build();
        if (!Utility.needNodisturb(context)) {
            // The id comes from the chat id, else from the title; with neither, getNotificationId
            // returns 0.
            manager.notify(getNotificationId(chat == null || chat.getId() == null ? title : chat.getId()), notification);
        }
    }

    private static boolean isXiaomiRom() {
        String manufacturer = Build.MANUFACTURER;
        // Case-insensitive match on Build.MANUFACTURER. On a match, callers use id 0, so those
        // notices share one slot and replace one another.
        return manufacturer.equalsIgnoreCase("Xiaomi");
    }
}
