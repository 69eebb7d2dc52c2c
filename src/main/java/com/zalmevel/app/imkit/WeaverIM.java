package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.app.imkit.generator.impl.DefaultPersonalAvatarGenerator;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ReadStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Entry of the app version of the IM kit. The link pattern and the screens' weaver:// links are
 * those of com.zalmevel.teams.imkit.WeaverIM (one IM kit in the program); this class adds what the
 * app version's callers use with its own chat target and avatar types.
 */
public class WeaverIM {

    private static final WeaverIM INSTANCE = new WeaverIM();
    private static PersonalAvatarGenerator personalAvatarGenerator = new DefaultPersonalAvatarGenerator();

    /** State of quoted messages (revoked / deleted) and read states of replies, by chat and message id. */
    private final Map<String, ReplyViewCacheBean> replyMessageStatus = new HashMap<>();
    private final Map<String, List<ReadStatus>> replyMessageReadStatus = new HashMap<>();

    private WeaverIM() {
    }

    public static WeaverIM getInstance() {
        return INSTANCE;
    }

    public static Pattern getUrlPattern() {
        return com.zalmevel.teams.imkit.WeaverIM.getUrlPattern();
    }

    public static PersonalAvatarGenerator getPersonalAvatarGenerator() {
        return personalAvatarGenerator;
    }

    /** A broadcast that only this app's receivers get. */
    public static void sendPermissionBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void startConversation(Context context, ChatTarget conversation) {
        Intent intent = startConversationIntent(context, conversation);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** The weaver://<package>/conversation link of WeaverIM's conversation screen; null for other kinds. */
    public static Intent startConversationIntent(Context context, ChatTarget conversation) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        ConversationType type = conversation.getConversationType();
        if (type == ConversationType.GROUP) {
            uriBuilder.appendPath("conversation").appendPath(String.valueOf(type.getValue()))
                    .appendQueryParameter("type", String.valueOf(conversation.getGroupType()))
                    .appendQueryParameter("group", String.valueOf(conversation.getGroupId()));
        } else if (type == ConversationType.PRIVATE || type == ConversationType.HELPER) {
            uriBuilder.appendPath("conversation").appendPath(String.valueOf(type.getValue()))
                    .appendQueryParameter("cid", conversation.getCid())
                    .appendQueryParameter("uid", conversation.getUid());
        } else if (type == ConversationType.SYSTEM) {
            uriBuilder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(conversation.getSysGroupId()));
        } else {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    public ReplyViewCacheBean getReplyMessageStatus(ChatTarget chatTarget, String replyMessageId) {
        return replyMessageStatus.get(key(chatTarget, replyMessageId));
    }

    public List<ReadStatus> getReplyMessageReadStatus(ChatTarget chatTarget, String messageId) {
        return replyMessageReadStatus.get(key(chatTarget, messageId));
    }

    private static String key(ChatTarget chatTarget, String messageId) {
        return (chatTarget == null ? "" : chatTarget.getId()) + "/" + messageId;
    }
}
