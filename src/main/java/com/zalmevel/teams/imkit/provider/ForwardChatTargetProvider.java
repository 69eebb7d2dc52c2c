package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.ChatTarget;

import java.util.List;

/**
 * Lets the user pick the chats to forward messages to.
 */
public interface ForwardChatTargetProvider {

    void getForwardChatTarget(ChatTarget chatTarget, Provider<List<ChatTarget>> provider);
}
