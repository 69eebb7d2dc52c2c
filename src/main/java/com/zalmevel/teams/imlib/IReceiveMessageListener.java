package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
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

/**
 * Messages and chat events that the IM service reports to the client process.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IReceiveMessageListener extends IInterface {

    void onSingleMsgReceived(User user, Message mesage) throws RemoteException;

    void onGroupMsgReceived(Group group, Message message) throws RemoteException;

    void onSystemMsgReceived(Message message) throws RemoteException;

    void onSystemMsgModified(Message message) throws RemoteException;

    void onSingleChatSessionTop(SingleChatSessionTopResult result) throws RemoteException;

    void onSysMsgSessionTop(SysMsgSessionTopResult result) throws RemoteException;

    void onGroupChatSessionTop(GroupChatSessionTopResult result) throws RemoteException;

    void onOtherTeamSessionTop(int code) throws RemoteException;

    void onPeopleExitGroup(Group group, User user) throws RemoteException;

    void onPeopleInvited(Group group, User inviter, List<User> userList) throws RemoteException;

    void onPeopleBeKickGroup(Group group, User kicker, List<User> userList) throws RemoteException;

    void onGroupNameChanged(String gid, int type, String newName) throws RemoteException;

    void onGroupAvatarChanged(String gid, String newUrl) throws RemoteException;

    void onGroupAnnounceChanged(Group group) throws RemoteException;

    void onSessionUnreadCountChange(int unreadNotice, int groupPriority, int groupNormal) throws RemoteException;

    void onGroupMsgBlocked(Group group, Message message) throws RemoteException;

    void onGroupMsgReadChanged(Group group, boolean allRead, int readNum) throws RemoteException;

    void onGroupMsgReadStatusChanged(Group group, User user, List<String> msgIds) throws RemoteException;

    void onGroupChatRemindCfgChange(Group group, RemindCfg remindCfg) throws RemoteException;

    void onSingleChatRemindCfgChange(User user, RemindCfg remindCfg) throws RemoteException;

    void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) throws RemoteException;

    void onSingleChatMarkRead(User user, boolean all) throws RemoteException;

    void onSingleChatMarkReadByMsgId(User user, List<String> msgIds) throws RemoteException;

    void onSysMsgMarkReadByGroup(long groupId, int groupI0d) throws RemoteException;

    void onSysMsgMarkUnreadByMsgId(SysMsgMarkUnReadByMsgIdResult result) throws RemoteException;

    void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result) throws RemoteException;

    void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result) throws RemoteException;

    void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result) throws RemoteException;

    void onStatusChanged(Status newStatus) throws RemoteException;

    void onUserRemoveFriend(User opUser, User delUser) throws RemoteException;

    void onSysMsgAllMarkRead() throws RemoteException;

    void onUserTransportReceived(User userInfo, String data) throws RemoteException;

    void onGroupTransportReceived(User operator, String gid, String data) throws RemoteException;

    void onOtherTeamInnerSessionUpdate(OtherTeamInnerSession session) throws RemoteException;

    void onOtherTeamOuterSessionUpdate(OtherTeamOuterSession session) throws RemoteException;

    abstract class Stub extends Binder implements IReceiveMessageListener {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IReceiveMessageListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReceiveMessageListener) {
                return (IReceiveMessageListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
