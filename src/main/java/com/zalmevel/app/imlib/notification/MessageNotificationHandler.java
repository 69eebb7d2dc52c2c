package com.zalmevel.app.imlib.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.teams.util.NotificationHelper;

import org.json.JSONObject;

/**
 * The chat notifications of the app version's IM sessions. A chat's notification has the id of
 * NotificationHelper.getNotificationId(chat id), as the message notifications are posted.
 */
public class MessageNotificationHandler {

    private static final MessageNotificationHandler INSTANCE = new MessageNotificationHandler();

    public static MessageNotificationHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A session status notice (from the server, e.g. read on another client): when it leaves the
     * chat with nothing unread ("unread_count" 0 in its info), the chat's notification is removed.
     */
    public void renderIsShowOnlineNotification(JSONObject notice, ChatTarget chatTarget) {
        if (notice == null || chatTarget == null) {
            return;
        }
        JSONObject info = notice.optJSONObject("info");
        if (info == null || !info.has("unread_count") || info.optInt("unread_count", -1) != 0) {
            return;
        }
        Context context = WeaverIMClient.getContext();
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NotificationHelper.getNotificationId(getChatId(chatTarget)));
        }
    }

    private static String getChatId(ChatTarget chatTarget) {
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            return String.valueOf(chatTarget.getGroupId());
        }
        if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            return String.valueOf(chatTarget.getSysGroupId());
        }
        return chatTarget.getUid();
    }
}
