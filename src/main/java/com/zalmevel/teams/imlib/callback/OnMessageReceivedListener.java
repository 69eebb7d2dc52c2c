package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * Told on the main thread of incoming messages and chat events; a screen overrides the events it
 * shows and registers itself with WeaverIMClient.registerOnReceiveMessageListener.
 */
public abstract class OnMessageReceivedListener {

    public void onMessageReceived(UIMessage message, ChatTarget target) {
    }

    public void onSysMsgReceived(UISysMessage message) {
    }

    public void onGroupMsgBlocked(UIMessage message, ChatTarget target) {
    }

    public void onDisturbConfigChanged(ChatTarget target, boolean preventDisturb) {
    }

    public void onSessionTopStatusChanged(ChatTarget target, boolean isTop) {
    }

    public void onPeopleInvited(Group group, User operator, List<User> invitees) {
    }

    public void onPeopleBeKickGroup(Group group, User operator, List<User> beKicked) {
    }

    public void onPeopleExitGroup(Group group, User exitPerson) {
    }

    public void onSingleChatMarkRead(User user, List<String> msgIds) {
    }

    public void onGroupMsgReadStatusChanged(Group group, User reader, List<String> msgIds) {
    }

    public void onUserTransportReceived(User sender, String content) {
    }

    public void onGroupTransportReceived(User sender, String content, String groupId) {
    }
}
