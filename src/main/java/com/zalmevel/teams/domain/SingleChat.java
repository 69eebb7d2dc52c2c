package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * The messages of a one-to-one chat with a user, as synced from the IM server.
 */
public class SingleChat {

    public final User user;
    public final List<UIMessage> messageList;

    public SingleChat(User user, List<UIMessage> messageList) {
        this.user = user;
        this.messageList = messageList;
    }
}
