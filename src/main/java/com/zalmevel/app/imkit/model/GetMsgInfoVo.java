package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;

/**
 * The chat whose messages a web page (e.g. "add to do") asks about; kept in the cache before the
 * page opens.
 */
public class GetMsgInfoVo {

    private ChatTarget chatTarget;

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }
}
