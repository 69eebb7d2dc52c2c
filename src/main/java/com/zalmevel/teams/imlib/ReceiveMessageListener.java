package com.zalmevel.teams.imlib;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side receiver of the service's message events: each event is turned into the UI model
 * (UIMessage, ChatTarget) and handed, on the main thread, to every registered
 * OnMessageReceivedListener. Events that no listener shows are logged.
 */
public class ReceiveMessageListener extends IReceiveMessageListener.Stub {

    private static final String TAG = "ReceiveMessageListener";

    private final List<OnMessageReceivedListener> listeners;
    private final MessageMapper messageMapper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReceiveMessageListener(List<OnMessageReceivedListener> listeners, MessageMapper messageMapper) {
        this.listeners = listeners;
        this.messageMapper = messageMapper;
    }

    private interface Event {
        void deliver(OnMessageReceivedListener listener);
    }

    private void dispatch(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMessageReceivedListener listener : new ArrayList<>(listeners)) {
                    event.deliver(listener);
                }
            }
        });
    }

    private static ChatTarget groupTarget(Group group) {
        return ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id());
    }

    @Override
    public void onSingleMsgReceived(User user, Message message) {
        final UIMessage uiMessage = messageMapper.transformMessage(message);
        final ChatTarget target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onMessageReceived(uiMessage, target);
            }
        });
    }

    @Override
    public void onGroupMsgReceived(Group group, Message message) {
        final UIMessage uiMessage = messageMapper.transformMessage(message);
        final ChatTarget target = groupTarget(group);
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onMessageReceived(uiMessage, target);
            }
        });
    }

    @Override
    public void onSystemMsgReceived(final Message message) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSysMsgReceived(messageMapper.transformSysMessage(message));
            }
        });
    }

    @Override
    public void onSystemMsgModified(Message message) {
        WLog.d(TAG, "onSystemMsgModified");
    }

    @Override
    public void onSingleChatSessionTop(SingleChatSessionTopResult result) {
        final ChatTarget target = ChatTarget.getSingleMsgTarget(result.getUser().getCid(), result.getUser().getUid());
        final boolean top = result.getStatus() == 1;
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSessionTopStatusChanged(target, top);
            }
        });
    }

    @Override
    public void onSysMsgSessionTop(SysMsgSessionTopResult result) {
        final ChatTarget target = ChatTarget.getSystemTarget(result.getGroup());
        final boolean top = result.getStatus() == 1;
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSessionTopStatusChanged(target, top);
            }
        });
    }

    @Override
    public void onGroupChatSessionTop(GroupChatSessionTopResult result) {
        final ChatTarget target = ChatTarget.getGroupMsgTarget(result.getGroup_id());
        final boolean top = result.getStatus() == 1;
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSessionTopStatusChanged(target, top);
            }
        });
    }

    @Override
    public void onOtherTeamSessionTop(int code) {
        WLog.d(TAG, "onOtherTeamSessionTop: " + code);
    }

    @Override
    public void onPeopleExitGroup(final Group group, final User user) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onPeopleExitGroup(group, user);
            }
        });
    }

    @Override
    public void onPeopleInvited(final Group group, final User inviter, final List<User> userList) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onPeopleInvited(group, inviter, userList);
            }
        });
    }

    @Override
    public void onPeopleBeKickGroup(final Group group, final User kicker, final List<User> userList) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onPeopleBeKickGroup(group, kicker, userList);
            }
        });
    }

    @Override
    public void onGroupNameChanged(String gid, int type, String newName) {
        WLog.d(TAG, "onGroupNameChanged: " + gid);
    }

    @Override
    public void onGroupAvatarChanged(String gid, String newUrl) {
        WLog.d(TAG, "onGroupAvatarChanged: " + gid);
    }

    @Override
    public void onGroupAnnounceChanged(Group group) {
        WLog.d(TAG, "onGroupAnnounceChanged: " + group.getGroup_id());
    }

    @Override
    public void onSessionUnreadCountChange(int unreadNotice, int groupPriority, int groupNormal) {
        WLog.d(TAG, "onSessionUnreadCountChange");
    }

    @Override
    public void onGroupMsgBlocked(Group group, Message message) {
        final UIMessage uiMessage = messageMapper.transformMessage(message);
        final ChatTarget target = groupTarget(group);
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onGroupMsgBlocked(uiMessage, target);
            }
        });
    }

    @Override
    public void onGroupMsgReadChanged(Group group, boolean allRead, int readNum) {
        WLog.d(TAG, "onGroupMsgReadChanged: " + group.getGroup_id());
    }

    @Override
    public void onGroupMsgReadStatusChanged(final Group group, final User user, final List<String> msgIds) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onGroupMsgReadStatusChanged(group, user, msgIds);
            }
        });
    }

    @Override
    public void onGroupChatRemindCfgChange(Group group, RemindCfg remindCfg) {
        final ChatTarget target = groupTarget(group);
        final boolean preventDisturb = remindCfg.getRemind() != 0;
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onDisturbConfigChanged(target, preventDisturb);
            }
        });
    }

    @Override
    public void onSingleChatRemindCfgChange(User user, RemindCfg remindCfg) {
        final ChatTarget target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
        final boolean preventDisturb = remindCfg.getRemind() != 0;
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onDisturbConfigChanged(target, preventDisturb);
            }
        });
    }

    @Override
    public void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) {
        WLog.d(TAG, "onSysMsgRemindCfgChange: " + groupId);
    }

    @Override
    public void onSingleChatMarkRead(final User user, boolean all) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSingleChatMarkRead(user, new ArrayList<String>());
            }
        });
    }

    @Override
    public void onSingleChatMarkReadByMsgId(final User user, final List<String> msgIds) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onSingleChatMarkRead(user, msgIds);
            }
        });
    }

    @Override
    public void onSysMsgMarkReadByGroup(long groupId, int groupI0d) {
        WLog.d(TAG, "onSysMsgMarkReadByGroup: " + groupId);
    }

    @Override
    public void onSysMsgMarkUnreadByMsgId(SysMsgMarkUnReadByMsgIdResult result) {
        WLog.d(TAG, "onSysMsgMarkUnreadByMsgId");
    }

    @Override
    public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) {
        WLog.d(TAG, "onSysMsgMarkReadByGroupAndType");
    }

    @Override
    public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) {
        WLog.d(TAG, "onSysMsgMarkReadStatusByMsgIds");
    }

    @Override
    public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) {
        WLog.d(TAG, "onSysMsgMarkReadByTargetId");
    }

    @Override
    public void onStatusChanged(Status newStatus) {
        WLog.d(TAG, "onStatusChanged");
    }

    @Override
    public void onUserRemoveFriend(User opUser, User delUser) {
        WLog.d(TAG, "onUserRemoveFriend");
    }

    @Override
    public void onSysMsgAllMarkRead() {
        WLog.d(TAG, "onSysMsgAllMarkRead");
    }

    @Override
    public void onUserTransportReceived(final User userInfo, final String data) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onUserTransportReceived(userInfo, data);
            }
        });
    }

    @Override
    public void onGroupTransportReceived(final User operator, final String gid, final String data) {
        dispatch(new Event() {
            @Override
            public void deliver(OnMessageReceivedListener listener) {
                listener.onGroupTransportReceived(operator, data, gid);
            }
        });
    }

    @Override
    public void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) {
        WLog.d(TAG, "onOtherTeamInnerSessionUpdate");
    }

    @Override
    public void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) {
        WLog.d(TAG, "onOtherTeamOuterSessionUpdate");
    }
}
