package com.zalmevel.app.imkit.widget.chat;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.teams.imlib.module.MsgDataValue;

/**
 * What a burn-after-reading message (des "1") carries: its first data value is a voice (media),
 * an image or a video.
 */
public class MessageViewType {

    public static boolean isBurnVoiceMessage(UIMessage message) {
        MsgDataValue value = getBurnData(message);
        return value != null && value.getMedia() != null;
    }

    public static boolean isBurnImageMessage(UIMessage message) {
        MsgDataValue value = getBurnData(message);
        return value != null && value.getImg() != null;
    }

    public static boolean isBurnVideoMessage(UIMessage message) {
        MsgDataValue value = getBurnData(message);
        return value != null && value.getVideo() != null;
    }

    private static MsgDataValue getBurnData(UIMessage message) {
        if (message == null || !"1".equals(message.des) || message.message == null || message.message.getMsgO() == null
                || message.message.getMsgO().getDt() == null || message.message.getMsgO().getDt().isEmpty()) {
            return null;
        }
        return message.message.getMsgO().getDt().get(0);
    }
}
