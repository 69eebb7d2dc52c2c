/*
 * Overrides each listener method it declares from IReceiveMessageListener.Stub with an empty body.
 * Every message, session-top, group-membership, read-state, reminder, status and transport event
 * delivered to an instance is dropped without effect. It keeps no state and makes no calls.
 * Registering it gives a receiver that reacts to nothing, and a subclass can override only the
 * events it needs.
 */
package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.callback.result.GroupChatSessionTopResult;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgSessionTopResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;
import com.zalmevel.teams.imlib.module.OtherTeamOuterSession;
import com.zalmevel.teams.imlib.module.RemindCfg;
import com.zalmevel.teams.imlib.module.Status;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public class FakeMessageListener extends IReceiveMessageListener.Stub {
    /**
     * Drops incoming one-to-one messages; neither argument is read, so null values cause no
     * failure here.
     */
    @Override
    public void onSingleMsgReceived(User user, Message mesage) {

    }


    /**
     * Group messages are ignored in the same way, with no read or null check on group or message.
     */
    @Override
    public void onGroupMsgReceived(Group group, Message message) {

    }

    @Override
    public void onSystemMsgReceived(Message message) {

    }

    @Override
    public void onSystemMsgModified(Message message) {

    }

    /**
     * Session-top results for single chats, system messages and groups are ignored, as is the int
     * code for other-team sessions.
     */
    @Override
    public void onSingleChatSessionTop(SingleChatSessionTopResult result) {

    }

    @Override
    public void onSysMsgSessionTop(SysMsgSessionTopResult result) {

    }

    @Override
    public void onGroupChatSessionTop(GroupChatSessionTopResult result) {

    }

    @Override
    public void onOtherTeamSessionTop(int code) {

    }

    /**
     * Membership changes (exit, invite, kick) are discarded, and the user lists are never
     * iterated, so empty or null lists make no difference.
     */
    @Override
    public void onPeopleExitGroup(Group group, User user) {

    }

    @Override
    public void onPeopleInvited(Group group, User inviter, List<User> userList) {

    }

    @Override
    public void onPeopleBeKickGroup(Group group, User kicker, List<User> userList) {

    }

    /**
     * Group name, avatar and announcement changes leave no trace here.
     */
    @Override
    public void onGroupNameChanged(String gid, int type, String newName) {

    }

    @Override
    public void onGroupAvatarChanged(String gid, String newUrl) {

    }

    @Override
    public void onGroupAnnounceChanged(Group group) {

    }

    /**
     * Unread counts are discarded, so nothing here updates a badge or counter.
     */
    @Override
    public void onSessionUnreadCountChange(int unreadNotice, int groupPriority, int groupNormal) {

    }

    @Override
    public void onGroupMsgBlocked(Group group, Message message) {

    }

    /**
     * Read-receipt events for group messages are dropped, including the msgIds list.
     */
    @Override
    public void onGroupMsgReadChanged(Group group, boolean allRead, int readNum) {

    }

    @Override
    public void onGroupMsgReadStatusChanged(Group group, User user, List<String> msgIds) {

    }

    /**
     * Reminder-config changes for groups, single chats and system messages are ignored.
     */
    @Override
    public void onGroupChatRemindCfgChange(Group group, RemindCfg remindCfg) {

    }

    @Override
    public void onSingleChatRemindCfgChange(User user, RemindCfg remindCfg) {

    }

    @Override
    public void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) {
    }

    /**
     * Mark-read and mark-unread events, whether by user, message ids, group or result object, do
     * nothing here.
     */
    @Override
    public void onSingleChatMarkRead(User user, boolean all) {

    }
    @Override
    public void onSingleChatMarkReadByMsgId(User user, List<String> msgIds) {

    }

    @Override
    public void onSysMsgMarkReadByGroup(long groupId, int groupI0d) {

    }
    @Override
    public void onSysMsgMarkUnreadByMsgId(SysMsgMarkUnReadByMsgIdResult result) {
    }

    @Override
    public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) {
    }

    @Override
    public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) {
    }

    @Override
    public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) {
    }

    /**
     * Status changes are not tracked, so this listener keeps no idea of the current status.
     */
    @Override
    public void onStatusChanged(Status newStatus) {

    }

    @Override
    public void onUserRemoveFriend(User opUser, User delUser) {

    }

    @Override
    public void onSysMsgAllMarkRead() {

    }

    /**
     * Transport payload strings for users and groups are received and dropped unparsed.
     */
    @Override
    public void onUserTransportReceived(User userInfo, String data) {

    }

    @Override
    public void onGroupTransportReceived(User operator, String gid, String data) {

    }

    /**
     * Other-team session updates are ignored, for both inner and outer sessions.
     */
    @Override
    public void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) {

    }

    @Override
    public void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) {

    }
}
