/*
 * Routes callback calls for one event handler over Binder, from a sender to a handler object that
 * may be in another process or the same one. A sender obtains an INoticeHandler from
 * Stub.asInterface. A Stub in the same process is returned directly, while a remote binder is
 * wrapped in Proxy, which writes each call's arguments into a Parcel and sends them under that
 * method's transaction code. Stub.onTransact reads the arguments back in the same order and calls
 * the subclass's method. It then writes every Parcelable and list argument onto the reply, and
 * Proxy loads those into the caller's own objects. _Parcel holds the null-flag encoding that both
 * sides share, and Default supplies empty callbacks with no binder.
 */
package com.zalmevel.app.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.MsgDesStatusResult;
import com.zalmevel.app.imlib.callback.result.NoticeMsgData;
import com.zalmevel.app.imlib.callback.result.NotifyASyncHomeSessionResult;
import com.zalmevel.app.imlib.callback.result.NotifyAsyncGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifyDataReceiveStatus;
import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.callback.result.NotifyEntityMainGroupChangeResult;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult;
import com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.NotifySyncMsgsToGroupsResult;
import com.zalmevel.app.imlib.callback.result.NotifyUpdateMassResult;
import com.zalmevel.app.imlib.callback.result.NotifyUpdateSysSessionResult;
import com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.callback.result.SessionExtData;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SpecialSessionResult;
import com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.app.imlib.callback.result.UpdateIdentityNoticeResult;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.MsgBottomOPM;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.model.RemindCfg;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.imlib.model.Status;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Each of the 87 methods is a callback with no return value. A remote call can fail in transport,
 * so every one declares RemoteException. Calls that arrive through Stub.onTransact run on a Binder
 * thread rather than the main thread, so an implementation that updates views has to hand that
 * work over itself.
 */
public interface INoticeHandler extends IInterface{
    /**
     * Interface token. Proxy writes it first in every request, Stub checks it with
     * enforceInterface, and Stub returns it for INTERFACE_TRANSACTION. Sender and receiver must
     * hold the same string, or every call is rejected before its arguments are read.
     */
    String DESCRIPTOR = "com.zalmevel.app.imlib.INoticeHandler";

    /**
     * Parcelable arguments behave as in/out. After the handler returns, Stub writes them to the
     * reply, and Proxy loads each non-null one back into the caller's object with readFromParcel.
     * Any change the handler makes to them therefore reaches the caller. Primitives and plain
     * Strings travel one way only.
     */
    void onStatusChanged(Status status) throws RemoteException;
    void onSingleMsgReceived(User user, Message msg) throws RemoteException;
    void onGroupMsgReceived(Group group,String session_id,Message msg) throws RemoteException;
    void onSystemMsgReceived(Message msg) throws RemoteException;
    void onSystemMsgModified(Message msg) throws RemoteException;
    /**
     * msgiDs is the only non-Parcelable here that comes back: Stub echoes it as a string list
     * after the User. groupId, type and desData are never returned.
     */
    void onGroupMsgReadStatusChanged(long groupId,int type,User user, List<String> msgiDs, String desData) throws RemoteException;
    /**
     * A boolean has no direct field on the wire. Proxy sends it as an int, 1 for true and 0 for
     * false, and Stub treats any nonzero value as true.
     */
    void onSingleChatMarkRead(int type, User user, boolean cls_unreadcount) throws RemoteException;
    void onSingleChatSetUnread(int type, User user, int num) throws RemoteException;
    void NotifyDeleteSession(IMSession session) throws RemoteException;
    void onSingleChatMarkReadByMsgId(User user, List<String> msgid_list, String type, String des_tag) throws RemoteException;
    void onGroupDestroyed(long groupId,long updateTime, User user) throws RemoteException;
    /**
     * All three arguments are primitives. The reply for this call therefore holds nothing but the
     * no-exception header.
     */
    void onGroupOnOff(long Id, int type, int on) throws RemoteException;
    void onSetGroupMaxNum(long groupId,long num) throws RemoteException;
    void onGroupInfoChanged(Group group,int tag) throws RemoteException;
    void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException;
    void onGroupNameChanged(long groupId,int type, String groupName) throws RemoteException;
    void onGroupAvatarChanged(long groupId,String avatar) throws RemoteException;
    /**
     * userList is sent as a count followed by one flagged entry per user. After the call, Proxy
     * refills the same List object from the reply.
     */
    void onPeopleInvited(Group group,User inviter,List<User> userList) throws RemoteException;
    void onGroupApplyReply(long groupId,User dealPeople,User applyPeople, long applyDate) throws RemoteException;
    void onPeopleExitGroup(Group group, User user) throws RemoteException;
    void onPeopleBeKickGroup(Group group,User kicker,List<User> userList) throws RemoteException;
    void onGroupMsgReadChanged(Group group, boolean bMark, int mark_no) throws RemoteException;
    void onGroupChatUnreadCount(Group group, int num) throws RemoteException;
    void onGroupMsgBlocked(Group group, Message msg) throws RemoteException;
    void onCancelGroupMsgWithDraw(CancelWithdrawData withDrawData) throws RemoteException;
    void onGroupLabelAdd(long groupId, List<String> labelNameList) throws RemoteException;
    void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult groupRelInfoResult) throws RemoteException;
    void onGroupLabelDelete(long id, List<String> labelid_list) throws RemoteException;
    void onGroupMsgPrivilegeChanged(long id, List<User> privilegeUser, int max_user) throws RemoteException;
    void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult readByMsgIdsResult) throws RemoteException;
    void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult readByTaskIdResult) throws RemoteException;
    void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult readByGroupAndTypeResult) throws RemoteException;
    void onSysMsgMarkReadByGroup(SysGroupReadCount sysGroupReadCount) throws RemoteException;
    void onSysChatUnreadCount(long groupId,int cnt) throws RemoteException;
    /**
     * A parameterless callback sends only the interface token, and its reply carries only the
     * exception header.
     */
    void onSysMsgAllMarkRead() throws RemoteException;
    void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult readByMsgIdResult) throws RemoteException;
    void onSingleChatSessionTop(int type, User user, int top) throws RemoteException;
    void onOtherTeamSessionTop(int top) throws RemoteException;
    void onGroupChatSessionTop(Group group, int top) throws RemoteException;
    void onSysMsgSessionTop(long groupId, int top) throws RemoteException;
    void onHomeOtherTeamSessionReceived(IMSession imSession) throws RemoteException;
    void onOtherTeamSessionChanged(OtherTeamSession otherTeamSession) throws RemoteException;
    void onRemindCfgChange(int type, DisturbSession remindCfg) throws RemoteException;
    void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) throws RemoteException;
    void onUserTransportReceived(User fromuser, String content) throws RemoteException;
    void onGroupTransportReceived(User fromuser, long groupId, String content) throws RemoteException;
    void onUserRemoveFriend(User fromuser, User touser) throws RemoteException;
    void onCommonMsgReceived(CommMsgData commMsgData) throws RemoteException;
    void onNoticeMsgReceived(NoticeMsgData noticeMsgData) throws RemoteException;
    void onNotifyDataReceiveStatus(NotifyDataReceiveStatus notifyDataReceiveStatus) throws RemoteException;
    void onUserInfoUpdate(long tag, User user) throws RemoteException;
    void onSetAppPush(int isOpen) throws RemoteException;
    void onDisconnected(int code) throws RemoteException;
    void onProcessAutoLogin() throws RemoteException;
    void onAutoLoginSuccess() throws RemoteException;
    void onAutoLoginFailed(int code) throws RemoteException;
    void onLogout(OtherDeviceLoginData logoutInfo) throws RemoteException;

    /**
     * Despite the get prefix, this follows the callback pattern and returns void. The only result
     * path back to the sender is remindInfo, which is loaded again from the reply.
     */
    void getDingMsgRemind(GetDingMsgResult remindInfo) throws RemoteException;
    void onNotifyMsgRelGroup(NotifyMsgRelGroupResult msgRelGroupResult) throws RemoteException;
    void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException;
    void onMarkAllMsgRead() throws RemoteException;
    void onNotifyBatDelMsg(NotifyBatDelMsgResult batDelMsgResult) throws RemoteException;
    void onNotifyEditMyReminder(SessionReminderResult editReminderResult) throws RemoteException;
    void onNotifySpecialSessionStatusChanged(SpecialSessionResult sessionStatusChangeResult) throws RemoteException;
    void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult setGroupTopResult) throws RemoteException;
    void onSysMsgDealStatus(SysMsgDealStatusResult dealStatusResult) throws RemoteException;
    void onDelSysMsgNotice(DelSysMsgResult delSysMsgResult) throws RemoteException;
    void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult setUserSelfGroupInfoResult) throws RemoteException;
    void onNotifyEntityMainGroupChange(NotifyEntityMainGroupChangeResult mainGroupChangeResult) throws RemoteException;
    void onNotifySendAttention(NotifySendAttentionResult sendAttentionResult) throws RemoteException;
    void onUpdateIdentityNotice(UpdateIdentityNoticeResult identityNoticeResult) throws RemoteException;
    void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData emojiReplyNotifyData) throws RemoteException;
    void onNotifyCreateRepeatMsg(RepeatMsgResult repeatMsg) throws RemoteException;
    void onNotifyMsgDesStatus(MsgDesStatusResult msgDesStatusResult) throws RemoteException;
    /**
     * This shares RepeatMsgResult with onNotifyCreateRepeatMsg but has its own transaction code,
     * so Stub routes the two to different handlers even though their bytes look alike.
     */
    void onNotifySetRepeatMsg(RepeatMsgResult desBackResult) throws RemoteException;
    void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult strongRemindMsgResult) throws RemoteException;
    void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult withdrawHistoryResult) throws RemoteException;
    void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException;
    void onSyncMsgToGroupsNotice(NotifySyncMsgsToGroupsResult syncMsgsToGroupsResult) throws RemoteException;
    void NotifySessionChange(NotifyASyncHomeSessionResult homeSessionResult) throws RemoteException;
    void NotifyAsyncGroupInfo(NotifyAsyncGroupInfoResult groupInfoResult) throws RemoteException;
    void onNotifyUpdateSysSession(NotifyUpdateSysSessionResult updateSysSessionResult) throws RemoteException;
    void onNotifyMassMessenger(NotifyUpdateMassResult massMessengerResult) throws RemoteException;
    void onNotifySetMsgBottomMenu(MsgBottomOPM bottomOPM) throws RemoteException;
    /**
     * Lists of Parcelables are written by _Parcel.writeTypedList and rebuilt by
     * createTypedArrayList. A null list is sent as the count -1 and arrives as null.
     */
    void onNotifySessionExt(List<SessionExtData> extDataList) throws RemoteException;
    void onNotifyFailedSingleMsgStatus(List<Message> messageList) throws RemoteException;
    void onNotifyFailedGroupMsgStatus(List<Message> messageList) throws RemoteException;

    /**
     * Receiving end. A subclass implements the callbacks, and the binder of this object is what
     * the sender receives. Within one process, asInterface hands back this object itself, so calls
     * skip Parcels and the handler works on the caller's own instances by reference. Across
     * processes, the handler works on fresh copies, and changes return only through the reply.
     */
    abstract class Stub extends Binder implements INoticeHandler{
        /**
         * Transaction codes, one per callback, numbered 1 to 87 in declaration order. Code 1
         * equals IBinder.FIRST_CALL_TRANSACTION, so every code falls inside the range where
         * onTransact checks the token. Proxy and Stub both use these constants. A peer built with
         * different numbers would reach the wrong handler and misread its arguments, so a new
         * callback needs a fresh number after 87 rather than a renumbering.
         */
        static final int TRANSACTION_onStatusChanged = 1;
        static final int TRANSACTION_onSingleMsgReceived = 2;
        static final int TRANSACTION_onGroupMsgReceived = 3;
        static final int TRANSACTION_onSystemMsgReceived = 4;
        static final int TRANSACTION_onSystemMsgModified = 5;
        static final int TRANSACTION_onGroupMsgReadStatusChanged = 6;
        static final int TRANSACTION_onSingleChatMarkRead = 7;
        static final int TRANSACTION_onSingleChatSetUnread = 8;
        static final int TRANSACTION_NotifyDeleteSession = 9;
        static final int TRANSACTION_onSingleChatMarkReadByMsgId = 10;
        static final int TRANSACTION_onGroupDestroyed = 11;
        static final int TRANSACTION_onGroupOnOff = 12;
        static final int TRANSACTION_onSetGroupMaxNum = 13;
        static final int TRANSACTION_onGroupInfoChanged = 14;
        static final int TRANSACTION_onSetGroupAdminNotify = 15;
        static final int TRANSACTION_onGroupNameChanged = 16;
        static final int TRANSACTION_onGroupAvatarChanged = 17;
        static final int TRANSACTION_onPeopleInvited = 18;
        static final int TRANSACTION_onGroupApplyReply = 19;
        static final int TRANSACTION_onPeopleExitGroup = 20;
        static final int TRANSACTION_onPeopleBeKickGroup = 21;
        static final int TRANSACTION_onGroupMsgReadChanged = 22;
        static final int TRANSACTION_onGroupChatUnreadCount = 23;
        static final int TRANSACTION_onGroupMsgBlocked = 24;
        static final int TRANSACTION_onCancelGroupMsgWithDraw = 25;
        static final int TRANSACTION_onGroupLabelAdd = 26;
        static final int TRANSACTION_NotifyModGroupRelInfo = 27;
        static final int TRANSACTION_onGroupLabelDelete = 28;
        static final int TRANSACTION_onGroupMsgPrivilegeChanged = 29;
        static final int TRANSACTION_onSysMsgMarkReadStatusByMsgIds = 30;
        static final int TRANSACTION_onSysMsgMarkReadByTargetId = 31;
        static final int TRANSACTION_onSysMsgMarkReadByGroupAndType = 32;
        static final int TRANSACTION_onSysMsgMarkReadByGroup = 33;
        static final int TRANSACTION_onSysChatUnreadCount = 34;
        static final int TRANSACTION_onSysMsgAllMarkRead = 35;
        static final int TRANSACTION_onSysMsgMarkUnreadByMsgId = 36;
        static final int TRANSACTION_onSingleChatSessionTop = 37;
        static final int TRANSACTION_onOtherTeamSessionTop = 38;
        static final int TRANSACTION_onGroupChatSessionTop = 39;
        static final int TRANSACTION_onSysMsgSessionTop = 40;
        static final int TRANSACTION_onHomeOtherTeamSessionReceived = 41;
        static final int TRANSACTION_onOtherTeamSessionChanged = 42;
        static final int TRANSACTION_onRemindCfgChange = 43;
        static final int TRANSACTION_onSysMsgRemindCfgChange = 44;
        static final int TRANSACTION_onUserTransportReceived = 45;
        static final int TRANSACTION_onGroupTransportReceived = 46;
        static final int TRANSACTION_onUserRemoveFriend = 47;
        static final int TRANSACTION_onCommonMsgReceived = 48;
        static final int TRANSACTION_onNoticeMsgReceived = 49;
        static final int TRANSACTION_onNotifyDataReceiveStatus = 50;
        static final int TRANSACTION_onUserInfoUpdate = 51;
        static final int TRANSACTION_onSetAppPush = 52;
        static final int TRANSACTION_onDisconnected = 53;
        static final int TRANSACTION_onProcessAutoLogin = 54;
        static final int TRANSACTION_onAutoLoginSuccess = 55;
        static final int TRANSACTION_onAutoLoginFailed = 56;
        static final int TRANSACTION_onLogout = 57;
        static final int TRANSACTION_getDingMsgRemind = 58;
        static final int TRANSACTION_onNotifyMsgRelGroup = 59;
        static final int TRANSACTION_onNotifyGroupStatusReply = 60;
        static final int TRANSACTION_onMarkAllMsgRead = 61;
        static final int TRANSACTION_onNotifyBatDelMsg = 62;
        static final int TRANSACTION_onNotifyEditMyReminder = 63;
        static final int TRANSACTION_onNotifySpecialSessionStatusChanged = 64;
        static final int TRANSACTION_onNotifySetGroupTopMsg = 65;
        static final int TRANSACTION_onSysMsgDealStatus = 66;
        static final int TRANSACTION_onDelSysMsgNotice = 67;
        static final int TRANSACTION_onNotifySetUserSelfGroupInfo = 68;
        static final int TRANSACTION_onNotifyEntityMainGroupChange = 69;
        static final int TRANSACTION_onNotifySendAttention = 70;
        static final int TRANSACTION_onUpdateIdentityNotice = 71;
        static final int TRANSACTION_onNotifySetMsgEmojiReply = 72;
        static final int TRANSACTION_onNotifyCreateRepeatMsg = 73;
        static final int TRANSACTION_onNotifyMsgDesStatus = 74;
        static final int TRANSACTION_onNotifySetRepeatMsg = 75;
        static final int TRANSACTION_onNotifySendStrongRemindMsg = 76;
        static final int TRANSACTION_onNotifyWithdrawHistory = 77;
        static final int TRANSACTION_onNotifyEditMsgRequest = 78;
        static final int TRANSACTION_onSyncMsgToGroupsNotice = 79;
        static final int TRANSACTION_NotifySessionChange = 80;
        static final int TRANSACTION_NotifyAsyncGroupInfo = 81;
        static final int TRANSACTION_onNotifyUpdateSysSession = 82;
        static final int TRANSACTION_onNotifyMassMessenger = 83;
        static final int TRANSACTION_onNotifySetMsgBottomMenu = 84;
        static final int TRANSACTION_onNotifySessionExt = 85;
        static final int TRANSACTION_onNotifyFailedSingleMsgStatus = 86;
        static final int TRANSACTION_onNotifyFailedGroupMsgStatus = 87;

        /**
         * attachInterface records this object under DESCRIPTOR on the Binder. That record is what
         * queryLocalInterface finds in asInterface, and without it same-process callers would also
         * go through a Proxy.
         */
        public Stub() {
            attachInterface(this,DESCRIPTOR);
        }

        /**
         * Turns a binder received from elsewhere into a handler. A null binder gives null. A
         * binder that is a Stub in this process comes back as itself, so calls are direct. Any
         * other binder is wrapped in a new Proxy, and each call then becomes a transact; every
         * call to this method creates its own Proxy instance.
         */
        public static INoticeHandler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards the cast. If the local lookup yields nothing of this
            // type, the code falls through to wrapping the binder.
            if (iInterface instanceof INoticeHandler) {
                return (INoticeHandler)iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so this is the object sent to other processes and the
            // one whose onTransact receives their calls.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry a token. enforceInterface reads it and
            // throws a SecurityException if it does not equal DESCRIPTOR, so a Parcel built for
            // another interface never reaches the argument readers below.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION lies outside the call range and has no token to check. It is
            // answered with the descriptor string, which lets a peer ask which interface this
            // binder serves.
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads its arguments in exactly the order Proxy wrote them, calls the
            // handler, and writes the no-exception header. It then writes back the Parcelable and
            // list arguments in argument order, skipping primitives and Strings. Changing the
            // order on one side without the other shifts every later field.
            switch (code) {
                // A single flagged Status, where a 0 flag yields null. After the handler runs, the
                // same object goes back onto the reply. A null Status is echoed as a 0 flag, so
                // Proxy never calls readFromParcel on a null argument.
                case TRANSACTION_onStatusChanged: {
                    Status _arg0 = _Parcel.readTypedObject(data, Status.CREATOR);
                    this.onStatusChanged(_arg0);
                    // The header comes before any result because Proxy calls readException first
                    // and only then reads the echoed objects.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that this copy is a result
                    // rather than an incoming argument. A type that honours the flag may release
                    // resources at this point.
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // User then Message, each with its own presence flag. Both are written back in the
                // same order. Proxy reads two flags in that order, so swapping these writes would
                // feed Message bytes into User.readFromParcel.
                case TRANSACTION_onSingleMsgReceived: {
                    User _arg0 = _Parcel.readTypedObject(data, User.CREATOR);
                    Message _arg1 = _Parcel.readTypedObject(data, Message.CREATOR);
                    this.onSingleMsgReceived(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Layout: flagged Group, session id string, flagged Message. The reply holds only
                // Group and Message, so a change the handler makes to the session id string never
                // reaches the caller.
                case TRANSACTION_onGroupMsgReceived: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    String _arg1 = data.readString();
                    Message _arg2 = _Parcel.readTypedObject(data, Message.CREATOR);
                    this.onGroupMsgReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // The handler receives a Message built fresh by Message.CREATOR, not the sender's
                // instance. The two are linked only by this echo and Proxy's readFromParcel.
                case TRANSACTION_onSystemMsgReceived: {
                    Message _arg0 = _Parcel.readTypedObject(data, Message.CREATOR);
                    this.onSystemMsgReceived(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Same layout as onSystemMsgReceived. Only code 5 tells the two apart, which is
                // why they must keep distinct codes for Stub to route them to different handlers.
                case TRANSACTION_onSystemMsgModified: {
                    Message _arg0 = _Parcel.readTypedObject(data, Message.CREATOR);
                    this.onSystemMsgModified(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Layout: long, int, flagged User, string list, string. createStringArrayList
                // returns null when the list was sent as null. Example: ids a and b arrive as the
                // count 2 followed by two strings. Whatever the handler leaves in that list is
                // echoed after the User and loaded into the caller's msgiDs.
                case TRANSACTION_onGroupMsgReadStatusChanged: {
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    User _arg2 = _Parcel.readTypedObject(data, User.CREATOR);
                    List<String> _arg3 = data.createStringArrayList();
                    String _arg4 = data.readString();
                    this.onGroupMsgReadStatusChanged(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    reply.writeStringList(_arg3);
                    return true;
                }

                // The boolean starts as false and becomes true for any nonzero int, so a sender
                // that wrote 2 still reads as true. Only the User is written back.
                case TRANSACTION_onSingleChatMarkRead: {
                    int _arg0 = data.readInt();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    boolean _arg2 = false;
                    if ((0 != data.readInt())) {
                        _arg2 = true;
                    }
                    this.onSingleChatMarkRead(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Int, flagged User, int. num is a plain copy, and a value the handler changes is
                // not returned; only the User is echoed.
                case TRANSACTION_onSingleChatSetUnread: {
                    int _arg0 = data.readInt();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    int _arg2 = data.readInt();
                    this.onSingleChatSetUnread(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single flagged IMSession, echoed after the call so Proxy can refresh the
                // caller's session object from it.
                case TRANSACTION_NotifyDeleteSession: {
                    IMSession _arg0 = _Parcel.readTypedObject(data, IMSession.CREATOR);
                    this.NotifyDeleteSession(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Layout: flagged User, string list, two strings. The trailing strings are read in
                // Proxy's order, type before des_tag. Swapping them on one side would silently
                // exchange their values, since both are plain strings. The reply holds the User
                // and then the id list.
                case TRANSACTION_onSingleChatMarkReadByMsgId: {
                    User _arg0 = _Parcel.readTypedObject(data, User.CREATOR);
                    List<String> _arg1 = data.createStringArrayList();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    this.onSingleChatMarkReadByMsgId(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    reply.writeStringList(_arg1);
                    return true;
                }

                // Two longs, then a flagged User. The longs are told apart only by position, so
                // groupId and updateTime depend on Proxy writing them in this order. The reply
                // holds the User alone.
                case TRANSACTION_onGroupDestroyed: {
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    User _arg2 = _Parcel.readTypedObject(data, User.CREATOR);
                    this.onGroupDestroyed(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A long and two ints, all primitives. Nothing is echoed beyond the exception
                // header.
                case TRANSACTION_onGroupOnOff: {
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.onGroupOnOff(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Two longs in Proxy's order, with no reply payload.
                case TRANSACTION_onSetGroupMaxNum: {
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    this.onSetGroupMaxNum(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // Flagged Group, then an int tag. The Group is echoed and the tag is not.
                case TRANSACTION_onGroupInfoChanged: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    int _arg1 = data.readInt();
                    this.onGroupInfoChanged(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single flagged SetGroupAdminResult built with its CREATOR and echoed after the
                // handler. Proxy then refreshes the caller's object through readFromParcel, so
                // that type's read and write code must stay in step.
                case TRANSACTION_onSetGroupAdminNotify: {
                    SetGroupAdminResult _arg0 = _Parcel.readTypedObject(data, SetGroupAdminResult.CREATOR);
                    this.onSetGroupAdminNotify(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Long, int, string. readString returns null for a name sent as null. Since there
                // are no Parcelables, nothing comes back.
                case TRANSACTION_onGroupNameChanged: {
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onGroupNameChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // A long and a possibly null string; the reply carries only the exception header.
                case TRANSACTION_onGroupAvatarChanged: {
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    this.onGroupAvatarChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // Layout: flagged Group, flagged inviter User, typed User list.
                // createTypedArrayList expects a count, then a presence flag and data for each
                // element, which is the format _Parcel.writeTypedList produces, so a null entry
                // survives as null. The reply holds Group, inviter, then the list, in that order.
                case TRANSACTION_onPeopleInvited: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    List<User> _arg2 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleInvited(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedList(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Long, two flagged Users, long. The two Users are told apart only by position,
                // dealPeople first, and both come back in that order. The two longs are never
                // echoed.
                case TRANSACTION_onGroupApplyReply: {
                    long _arg0 = data.readLong();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    User _arg2 = _Parcel.readTypedObject(data, User.CREATOR);
                    long _arg3 = data.readLong();
                    this.onGroupApplyReply(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged Group, then flagged User; both are echoed in that order.
                case TRANSACTION_onPeopleExitGroup: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    this.onPeopleExitGroup(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Same wire shape as onPeopleInvited but code 21, so the kick handler is called.
                // The reply order is Group, kicker, then the list.
                case TRANSACTION_onPeopleBeKickGroup: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    List<User> _arg2 = data.createTypedArrayList(User.CREATOR);
                    this.onPeopleBeKickGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedList(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged Group, then the boolean as an int, then an int. bMark is true for any
                // nonzero int. Its slot sits before mark_no, so dropping or moving it would shift
                // mark_no. Only the Group returns.
                case TRANSACTION_onGroupMsgReadChanged: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    boolean _arg1 = false;
                    if ((0 != data.readInt())) {
                        _arg1 = true;
                    }
                    int _arg2 = data.readInt();
                    this.onGroupMsgReadChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged Group and an int count; the count is not echoed.
                case TRANSACTION_onGroupChatUnreadCount: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    int _arg1 = data.readInt();
                    this.onGroupChatUnreadCount(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged Group, then flagged Message, both written back in that order.
                case TRANSACTION_onGroupMsgBlocked: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    Message _arg1 = _Parcel.readTypedObject(data, Message.CREATOR);
                    this.onGroupMsgBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // One flagged CancelWithdrawData, built with its CREATOR and echoed so Proxy can
                // load the handler's version into the caller's object.
                case TRANSACTION_onCancelGroupMsgWithDraw: {
                    CancelWithdrawData _arg0 = _Parcel.readTypedObject(data, CancelWithdrawData.CREATOR);
                    this.onCancelGroupMsgWithDraw(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A long, then a string list. writeStringList echoes the list as a count followed
                // by each string, and Proxy loads that into the caller's labelNameList.
                case TRANSACTION_onGroupLabelAdd: {
                    long _arg0 = data.readLong();
                    List<String> _arg1 = data.createStringArrayList();
                    this.onGroupLabelAdd(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStringList(_arg1);
                    return true;
                }

                // A single flagged NotifyModGroupRelInfoResult, decoded and echoed like the other
                // one-object callbacks.
                case TRANSACTION_NotifyModGroupRelInfo: {
                    NotifyModGroupRelInfoResult _arg0 = _Parcel.readTypedObject(data, NotifyModGroupRelInfoResult.CREATOR);
                    this.NotifyModGroupRelInfo(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Same shape as onGroupLabelAdd, a long and a returned string list. Code 28 keeps
                // the two handlers apart.
                case TRANSACTION_onGroupLabelDelete: {
                    long _arg0 = data.readLong();
                    List<String> _arg1 = data.createStringArrayList();
                    this.onGroupLabelDelete(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStringList(_arg1);
                    return true;
                }

                // Long, typed User list, int. The int follows the list, so the list's count and
                // every element's flag and data must be consumed before it is read, and Proxy
                // writes in that same order. Only the list is echoed.
                case TRANSACTION_onGroupMsgPrivilegeChanged: {
                    long _arg0 = data.readLong();
                    List<User> _arg1 = data.createTypedArrayList(User.CREATOR);
                    int _arg2 = data.readInt();
                    this.onGroupMsgPrivilegeChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Decoded with SysMsgMarkReadByMsgIdsResult.CREATOR. Proxy must write that same
                // type for code 30, or createFromParcel would misread the bytes.
                case TRANSACTION_onSysMsgMarkReadStatusByMsgIds: {
                    SysMsgMarkReadByMsgIdsResult _arg0 = _Parcel.readTypedObject(data, SysMsgMarkReadByMsgIdsResult.CREATOR);
                    this.onSysMsgMarkReadStatusByMsgIds(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Uses SysMsgMarkReadByTaskIdResult for code 31. As with every one-object case,
                // the object is echoed after the handler returns.
                case TRANSACTION_onSysMsgMarkReadByTargetId: {
                    SysMsgMarkReadByTaskIdResult _arg0 = _Parcel.readTypedObject(data, SysMsgMarkReadByTaskIdResult.CREATOR);
                    this.onSysMsgMarkReadByTargetId(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SysMsgMarkReadByGroupAndTypeResult, echoed for Proxy's readFromParcel.
                case TRANSACTION_onSysMsgMarkReadByGroupAndType: {
                    SysMsgMarkReadByGroupAndTypeResult _arg0 = _Parcel.readTypedObject(data, SysMsgMarkReadByGroupAndTypeResult.CREATOR);
                    this.onSysMsgMarkReadByGroupAndType(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SysGroupReadCount, echoed after the call.
                case TRANSACTION_onSysMsgMarkReadByGroup: {
                    SysGroupReadCount _arg0 = _Parcel.readTypedObject(data, SysGroupReadCount.CREATOR);
                    this.onSysMsgMarkReadByGroup(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A long and an int, primitives only.
                case TRANSACTION_onSysChatUnreadCount: {
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    this.onSysChatUnreadCount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // No arguments. The token was already checked, so the handler runs at once and the
                // reply holds only the header.
                case TRANSACTION_onSysMsgAllMarkRead: {
                    this.onSysMsgAllMarkRead();
                    reply.writeNoException();
                    return true;
                }

                // A single SysGroupMarkUnreadByMsgIdResult round trip.
                case TRANSACTION_onSysMsgMarkUnreadByMsgId: {
                    SysGroupMarkUnreadByMsgIdResult _arg0 = _Parcel.readTypedObject(data, SysGroupMarkUnreadByMsgIdResult.CREATOR);
                    this.onSysMsgMarkUnreadByMsgId(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Int, flagged User, int: the same layout as onSingleChatSetUnread but under code
                // 37. Only the User returns.
                case TRANSACTION_onSingleChatSessionTop: {
                    int _arg0 = data.readInt();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    int _arg2 = data.readInt();
                    this.onSingleChatSessionTop(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // One int and no write-back.
                case TRANSACTION_onOtherTeamSessionTop: {
                    int _arg0 = data.readInt();
                    this.onOtherTeamSessionTop(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Flagged Group and an int. The Group is echoed.
                case TRANSACTION_onGroupChatSessionTop: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    int _arg1 = data.readInt();
                    this.onGroupChatSessionTop(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A long and an int; no payload returns.
                case TRANSACTION_onSysMsgSessionTop: {
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    this.onSysMsgSessionTop(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // Carries an IMSession, the same type as NotifyDeleteSession, but under code 41
                // and routed to a different handler.
                case TRANSACTION_onHomeOtherTeamSessionReceived: {
                    IMSession _arg0 = _Parcel.readTypedObject(data, IMSession.CREATOR);
                    this.onHomeOtherTeamSessionReceived(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single OtherTeamSession built with its CREATOR and echoed.
                case TRANSACTION_onOtherTeamSessionChanged: {
                    OtherTeamSession _arg0 = _Parcel.readTypedObject(data, OtherTeamSession.CREATOR);
                    this.onOtherTeamSessionChanged(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // An int, then a flagged DisturbSession. Only the DisturbSession is echoed.
                case TRANSACTION_onRemindCfgChange: {
                    int _arg0 = data.readInt();
                    DisturbSession _arg1 = _Parcel.readTypedObject(data, DisturbSession.CREATOR);
                    this.onRemindCfgChange(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged Group, long, flagged RemindCfg. The long sits between the two objects on
                // the way in, but the reply is Group then RemindCfg with no long. Proxy therefore
                // reads two flags back to back.
                case TRANSACTION_onSysMsgRemindCfgChange: {
                    Group _arg0 = _Parcel.readTypedObject(data, Group.CREATOR);
                    long _arg1 = data.readLong();
                    RemindCfg _arg2 = _Parcel.readTypedObject(data, RemindCfg.CREATOR);
                    this.onSysMsgRemindCfgChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg2, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged User, then a string. The content string is not returned.
                case TRANSACTION_onUserTransportReceived: {
                    User _arg0 = _Parcel.readTypedObject(data, User.CREATOR);
                    String _arg1 = data.readString();
                    this.onUserTransportReceived(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Flagged User, long, string. Only the User comes back.
                case TRANSACTION_onGroupTransportReceived: {
                    User _arg0 = _Parcel.readTypedObject(data, User.CREATOR);
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    this.onGroupTransportReceived(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Two flagged Users, fromuser before touser, echoed in the same order.
                case TRANSACTION_onUserRemoveFriend: {
                    User _arg0 = _Parcel.readTypedObject(data, User.CREATOR);
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    this.onUserRemoveFriend(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single CommMsgData round trip.
                case TRANSACTION_onCommonMsgReceived: {
                    CommMsgData _arg0 = _Parcel.readTypedObject(data, CommMsgData.CREATOR);
                    this.onCommonMsgReceived(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NoticeMsgData round trip.
                case TRANSACTION_onNoticeMsgReceived: {
                    NoticeMsgData _arg0 = _Parcel.readTypedObject(data, NoticeMsgData.CREATOR);
                    this.onNoticeMsgReceived(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyDataReceiveStatus round trip.
                case TRANSACTION_onNotifyDataReceiveStatus: {
                    NotifyDataReceiveStatus _arg0 = _Parcel.readTypedObject(data, NotifyDataReceiveStatus.CREATOR);
                    this.onNotifyDataReceiveStatus(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // The long tag comes before the flagged User, and only the User is echoed.
                case TRANSACTION_onUserInfoUpdate: {
                    long _arg0 = data.readLong();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    this.onUserInfoUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // One int, one way.
                case TRANSACTION_onSetAppPush: {
                    int _arg0 = data.readInt();
                    this.onSetAppPush(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // One int code, one way.
                case TRANSACTION_onDisconnected: {
                    int _arg0 = data.readInt();
                    this.onDisconnected(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Parameterless; nothing is read after the token.
                case TRANSACTION_onProcessAutoLogin: {
                    this.onProcessAutoLogin();
                    reply.writeNoException();
                    return true;
                }

                // Parameterless, like onProcessAutoLogin but under its own code.
                case TRANSACTION_onAutoLoginSuccess: {
                    this.onAutoLoginSuccess();
                    reply.writeNoException();
                    return true;
                }

                // One int code, with no echo.
                case TRANSACTION_onAutoLoginFailed: {
                    int _arg0 = data.readInt();
                    this.onAutoLoginFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // A single OtherDeviceLoginData, echoed so the caller's logoutInfo can be
                // refreshed.
                case TRANSACTION_onLogout: {
                    OtherDeviceLoginData _arg0 = _Parcel.readTypedObject(data, OtherDeviceLoginData.CREATOR);
                    this.onLogout(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single GetDingMsgResult. Its echo is the only way any result of this call
                // reaches the sender.
                case TRANSACTION_getDingMsgRemind: {
                    GetDingMsgResult _arg0 = _Parcel.readTypedObject(data, GetDingMsgResult.CREATOR);
                    this.getDingMsgRemind(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyMsgRelGroupResult round trip.
                case TRANSACTION_onNotifyMsgRelGroup: {
                    NotifyMsgRelGroupResult _arg0 = _Parcel.readTypedObject(data, NotifyMsgRelGroupResult.CREATOR);
                    this.onNotifyMsgRelGroup(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A long, then a flagged User. The User is echoed.
                case TRANSACTION_onNotifyGroupStatusReply: {
                    long _arg0 = data.readLong();
                    User _arg1 = _Parcel.readTypedObject(data, User.CREATOR);
                    this.onNotifyGroupStatusReply(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Parameterless; the reply carries only the header.
                case TRANSACTION_onMarkAllMsgRead: {
                    this.onMarkAllMsgRead();
                    reply.writeNoException();
                    return true;
                }

                // A single NotifyBatDelMsgResult round trip.
                case TRANSACTION_onNotifyBatDelMsg: {
                    NotifyBatDelMsgResult _arg0 = _Parcel.readTypedObject(data, NotifyBatDelMsgResult.CREATOR);
                    this.onNotifyBatDelMsg(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SessionReminderResult round trip.
                case TRANSACTION_onNotifyEditMyReminder: {
                    SessionReminderResult _arg0 = _Parcel.readTypedObject(data, SessionReminderResult.CREATOR);
                    this.onNotifyEditMyReminder(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SpecialSessionResult round trip.
                case TRANSACTION_onNotifySpecialSessionStatusChanged: {
                    SpecialSessionResult _arg0 = _Parcel.readTypedObject(data, SpecialSessionResult.CREATOR);
                    this.onNotifySpecialSessionStatusChanged(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifySetGroupTopMsgResult round trip.
                case TRANSACTION_onNotifySetGroupTopMsg: {
                    NotifySetGroupTopMsgResult _arg0 = _Parcel.readTypedObject(data, NotifySetGroupTopMsgResult.CREATOR);
                    this.onNotifySetGroupTopMsg(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SysMsgDealStatusResult round trip.
                case TRANSACTION_onSysMsgDealStatus: {
                    SysMsgDealStatusResult _arg0 = _Parcel.readTypedObject(data, SysMsgDealStatusResult.CREATOR);
                    this.onSysMsgDealStatus(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single DelSysMsgResult round trip.
                case TRANSACTION_onDelSysMsgNotice: {
                    DelSysMsgResult _arg0 = _Parcel.readTypedObject(data, DelSysMsgResult.CREATOR);
                    this.onDelSysMsgNotice(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifySetUserSelfGroupInfoResult round trip.
                case TRANSACTION_onNotifySetUserSelfGroupInfo: {
                    NotifySetUserSelfGroupInfoResult _arg0 = _Parcel.readTypedObject(data, NotifySetUserSelfGroupInfoResult.CREATOR);
                    this.onNotifySetUserSelfGroupInfo(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyEntityMainGroupChangeResult round trip.
                case TRANSACTION_onNotifyEntityMainGroupChange: {
                    NotifyEntityMainGroupChangeResult _arg0 = _Parcel.readTypedObject(data, NotifyEntityMainGroupChangeResult.CREATOR);
                    this.onNotifyEntityMainGroupChange(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifySendAttentionResult round trip.
                case TRANSACTION_onNotifySendAttention: {
                    NotifySendAttentionResult _arg0 = _Parcel.readTypedObject(data, NotifySendAttentionResult.CREATOR);
                    this.onNotifySendAttention(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single UpdateIdentityNoticeResult round trip.
                case TRANSACTION_onUpdateIdentityNotice: {
                    UpdateIdentityNoticeResult _arg0 = _Parcel.readTypedObject(data, UpdateIdentityNoticeResult.CREATOR);
                    this.onUpdateIdentityNotice(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single SetMsgEmojiReplyNotifyData round trip.
                case TRANSACTION_onNotifySetMsgEmojiReply: {
                    SetMsgEmojiReplyNotifyData _arg0 = _Parcel.readTypedObject(data, SetMsgEmojiReplyNotifyData.CREATOR);
                    this.onNotifySetMsgEmojiReply(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Reads a RepeatMsgResult under code 73. The case for code 75 reads the same type
                // for a different handler.
                case TRANSACTION_onNotifyCreateRepeatMsg: {
                    RepeatMsgResult _arg0 = _Parcel.readTypedObject(data, RepeatMsgResult.CREATOR);
                    this.onNotifyCreateRepeatMsg(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single MsgDesStatusResult round trip.
                case TRANSACTION_onNotifyMsgDesStatus: {
                    MsgDesStatusResult _arg0 = _Parcel.readTypedObject(data, MsgDesStatusResult.CREATOR);
                    this.onNotifyMsgDesStatus(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // RepeatMsgResult again, routed to onNotifySetRepeatMsg.
                case TRANSACTION_onNotifySetRepeatMsg: {
                    RepeatMsgResult _arg0 = _Parcel.readTypedObject(data, RepeatMsgResult.CREATOR);
                    this.onNotifySetRepeatMsg(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifySendStrongRemindMsgResult round trip.
                case TRANSACTION_onNotifySendStrongRemindMsg: {
                    NotifySendStrongRemindMsgResult _arg0 = _Parcel.readTypedObject(data, NotifySendStrongRemindMsgResult.CREATOR);
                    this.onNotifySendStrongRemindMsg(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyWithdrawHistoryResult round trip.
                case TRANSACTION_onNotifyWithdrawHistory: {
                    NotifyWithdrawHistoryResult _arg0 = _Parcel.readTypedObject(data, NotifyWithdrawHistoryResult.CREATOR);
                    this.onNotifyWithdrawHistory(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyEditMsgRequestResult round trip.
                case TRANSACTION_onNotifyEditMsgRequest: {
                    NotifyEditMsgRequestResult _arg0 = _Parcel.readTypedObject(data, NotifyEditMsgRequestResult.CREATOR);
                    this.onNotifyEditMsgRequest(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifySyncMsgsToGroupsResult round trip.
                case TRANSACTION_onSyncMsgToGroupsNotice: {
                    NotifySyncMsgsToGroupsResult _arg0 = _Parcel.readTypedObject(data, NotifySyncMsgsToGroupsResult.CREATOR);
                    this.onSyncMsgToGroupsNotice(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyASyncHomeSessionResult round trip.
                case TRANSACTION_NotifySessionChange: {
                    NotifyASyncHomeSessionResult _arg0 = _Parcel.readTypedObject(data, NotifyASyncHomeSessionResult.CREATOR);
                    this.NotifySessionChange(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyAsyncGroupInfoResult round trip.
                case TRANSACTION_NotifyAsyncGroupInfo: {
                    NotifyAsyncGroupInfoResult _arg0 = _Parcel.readTypedObject(data, NotifyAsyncGroupInfoResult.CREATOR);
                    this.NotifyAsyncGroupInfo(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyUpdateSysSessionResult round trip.
                case TRANSACTION_onNotifyUpdateSysSession: {
                    NotifyUpdateSysSessionResult _arg0 = _Parcel.readTypedObject(data, NotifyUpdateSysSessionResult.CREATOR);
                    this.onNotifyUpdateSysSession(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single NotifyUpdateMassResult round trip.
                case TRANSACTION_onNotifyMassMessenger: {
                    NotifyUpdateMassResult _arg0 = _Parcel.readTypedObject(data, NotifyUpdateMassResult.CREATOR);
                    this.onNotifyMassMessenger(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A single MsgBottomOPM round trip.
                case TRANSACTION_onNotifySetMsgBottomMenu: {
                    MsgBottomOPM _arg0 = _Parcel.readTypedObject(data, MsgBottomOPM.CREATOR);
                    this.onNotifySetMsgBottomMenu(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A bare typed list: a count, then a flag and data per element, where a count of
                // -1 means null. createTypedArrayList returns null in that case, and
                // writeTypedList echoes -1, so a null list round-trips as null.
                case TRANSACTION_onNotifySessionExt: {
                    List<SessionExtData> _arg0 = data.createTypedArrayList(SessionExtData.CREATOR);
                    this.onNotifySessionExt(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // A list of Messages, with the same list encoding as onNotifySessionExt. The
                // handler's list is echoed in full.
                case TRANSACTION_onNotifyFailedSingleMsgStatus: {
                    List<Message> _arg0 = data.createTypedArrayList(Message.CREATOR);
                    this.onNotifyFailedSingleMsgStatus(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Same encoding as the single-message list case, under code 87.
                case TRANSACTION_onNotifyFailedGroupMsgStatus: {
                    List<Message> _arg0 = data.createTypedArrayList(Message.CREATOR);
                    this.onNotifyFailedGroupMsgStatus(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

            }
            // Codes not handled above, including framework codes, are passed to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender side, used when the handler lives in another process. Each method takes two
         * pooled Parcels, writes the token and the arguments, and calls transact with flags 0, so
         * the call blocks until the remote handler returns. It then rethrows any remote exception
         * and loads echoed objects into the caller's arguments. Both Parcels are recycled in
         * finally.
         */
        private static class Proxy implements INoticeHandler {
            /**
             * The remote binder. Every call is sent through it, and asBinder returns it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder binder) {
                mRemote = binder;
            }

            /**
             * Returns the remote binder, so passing this Proxy on to another process sends the
             * original handler's binder, not a new one.
             */
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answers locally from the constant without a round trip. It is not part of
             * INoticeHandler.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * status is written with flags 0 because this copy is an incoming argument. After
             * readException, a nonzero flag means Stub echoed a Status, which readFromParcel loads
             * into the caller's object. When status was null, Stub echoes 0 and the refresh is
             * skipped.
             */
            @Override
            public void onStatusChanged(Status status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first; Stub's enforceInterface consumes it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, status, 0);
                    // Flags 0 makes this a two-way call: the thread waits for the handler. A dead
                    // remote process surfaces here as a RemoteException.
                    boolean _status = mRemote.transact(TRANSACTION_onStatusChanged, _data, _reply, 0);
                    // This must precede reading the echo, because the reply begins with the
                    // exception header written by writeNoException.
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        status.readFromParcel(_reply);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws. Neither may be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes user and then msg in the order Stub reads them. The reply is read the same
             * way, user's flag and data before msg's, and each object is refreshed only when its
             * flag is nonzero.
             */
            @Override
            public void onSingleMsgReceived(User user, Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _Parcel.writeTypedObject(_data, msg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSingleMsgReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * session_id travels between the two objects on the way out but is absent from the
             * reply, so the second flag read back belongs to msg.
             */
            @Override
            public void onGroupMsgReceived(Group group, String session_id, Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeString(session_id);
                    _Parcel.writeTypedObject(_data, msg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupMsgReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One Message out with flags 0. The caller's msg is refreshed when Stub echoes a
             * non-null Message.
             */
            @Override
            public void onSystemMsgReceived(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, msg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSystemMsgReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same marshalling as onSystemMsgReceived; only the transaction code differs.
             */
            @Override
            public void onSystemMsgModified(Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, msg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSystemMsgModified, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId, type and desData go out only. After the User is refreshed, readStringList
             * loads the echoed ids into msgiDs, so the caller's list ends up holding whatever the
             * handler left in its copy.
             */
            @Override
            public void onGroupMsgReadStatusChanged(long groupId, int type, User user, List<String> msgiDs, String desData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _data.writeStringList(msgiDs);
                    _data.writeString(desData);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupMsgReadStatusChanged, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    _reply.readStringList(msgiDs);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * cls_unreadcount goes out as 1 or 0 to match Stub's nonzero test. Only user is
             * refreshed.
             */
            @Override
            public void onSingleChatMarkRead(int type, User user, boolean cls_unreadcount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _data.writeInt(((cls_unreadcount)?(1):(0)));
                    boolean _status = mRemote.transact(TRANSACTION_onSingleChatMarkRead, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * num is written after the User, the order Stub reads. It is not returned.
             */
            @Override
            public void onSingleChatSetUnread(int type, User user, int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _data.writeInt(num);
                    boolean _status = mRemote.transact(TRANSACTION_onSingleChatSetUnread, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * session is refreshed through IMSession.readFromParcel, so that method has to read
             * exactly what IMSession's writeToParcel writes.
             */
            @Override
            public void NotifyDeleteSession(IMSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, session, 0);
                    boolean _status = mRemote.transact(TRANSACTION_NotifyDeleteSession, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        session.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * type and des_tag are both strings written in parameter order. Only user and
             * msgid_list come back, user first.
             */
            @Override
            public void onSingleChatMarkReadByMsgId(User user, List<String> msgid_list, String type, String des_tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _data.writeStringList(msgid_list);
                    _data.writeString(type);
                    _data.writeString(des_tag);
                    boolean _status = mRemote.transact(TRANSACTION_onSingleChatMarkReadByMsgId, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                    _reply.readStringList(msgid_list);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Both longs precede the User on the wire, and the User is the only value refreshed.
             */
            @Override
            public void onGroupDestroyed(long groupId, long updateTime, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLong(updateTime);
                    _Parcel.writeTypedObject(_data, user, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupDestroyed, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * All arguments are primitives, so nothing remains to read after readException.
             */
            @Override
            public void onGroupOnOff(long Id, int type, int on) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(Id);
                    _data.writeInt(type);
                    _data.writeInt(on);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupOnOff, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two longs out; nothing comes back but the exception header.
             */
            @Override
            public void onSetGroupMaxNum(long groupId, long num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLong(num);
                    boolean _status = mRemote.transact(TRANSACTION_onSetGroupMaxNum, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * tag follows group on the way out. Only group is refreshed.
             */
            @Override
            public void onGroupInfoChanged(Group group, int tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeInt(tag);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupInfoChanged, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * result is refreshed through SetGroupAdminResult.readFromParcel when Stub echoes it.
             */
            @Override
            public void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, result, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSetGroupAdminNotify, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No Parcelables, so readException consumes the whole reply.
             */
            @Override
            public void onGroupNameChanged(long groupId, int type, String groupName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(type);
                    _data.writeString(groupName);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupNameChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * avatar may be null. writeString encodes that, and Stub's readString returns null for
             * it.
             */
            @Override
            public void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeString(avatar);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupAvatarChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * userList goes out through _Parcel.writeTypedList. On return, group and inviter are
             * refreshed in place, then readTypedList fills the same List with new User objects
             * built from the reply.
             */
            @Override
            public void onPeopleInvited(Group group, User inviter, List<User> userList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _Parcel.writeTypedObject(_data, inviter, 0);
                    _Parcel.writeTypedList(_data, userList, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onPeopleInvited, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        inviter.readFromParcel(_reply);
                    }
                    _reply.readTypedList(userList, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * dealPeople is written and refreshed before applyPeople. applyDate follows both
             * objects on the way out and is never returned.
             */
            @Override
            public void onGroupApplyReply(long groupId, User dealPeople, User applyPeople, long applyDate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _Parcel.writeTypedObject(_data, dealPeople, 0);
                    _Parcel.writeTypedObject(_data, applyPeople, 0);
                    _data.writeLong(applyDate);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupApplyReply, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        dealPeople.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        applyPeople.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * group then user, in both directions.
             */
            @Override
            public void onPeopleExitGroup(Group group, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _Parcel.writeTypedObject(_data, user, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onPeopleExitGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same marshalling as onPeopleInvited, sent under the kick code.
             */
            @Override
            public void onPeopleBeKickGroup(Group group, User kicker, List<User> userList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _Parcel.writeTypedObject(_data, kicker, 0);
                    _Parcel.writeTypedList(_data, userList, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onPeopleBeKickGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        kicker.readFromParcel(_reply);
                    }
                    _reply.readTypedList(userList, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * bMark becomes 1 or 0 and is followed by mark_no. Only group is refreshed.
             */
            @Override
            public void onGroupMsgReadChanged(Group group, boolean bMark, int mark_no) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeInt(((bMark)?(1):(0)));
                    _data.writeInt(mark_no);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupMsgReadChanged, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * num goes one way; group is refreshed.
             */
            @Override
            public void onGroupChatUnreadCount(Group group, int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeInt(num);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupChatUnreadCount, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * group then msg, out and back.
             */
            @Override
            public void onGroupMsgBlocked(Group group, Message msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _Parcel.writeTypedObject(_data, msg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupMsgBlocked, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        msg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Stub hands this object to onCancelGroupMsgWithDraw, and the echoed copy is loaded
             * back into info.
             */
            @Override
            public void onCancelGroupMsgWithDraw(CancelWithdrawData info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, info, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onCancelGroupMsgWithDraw, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        info.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * labelNameList goes out as a count and strings. readStringList then brings its
             * contents into line with the list the handler left.
             */
            @Override
            public void onGroupLabelAdd(long groupId, List<String> labelNameList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStringList(labelNameList);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupLabelAdd, _data, _reply, 0);
                    _reply.readException();
                    _reply.readStringList(labelNameList);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupRelInfoResult is refreshed from the echo.
             */
            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult groupRelInfoResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, groupRelInfoResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_NotifyModGroupRelInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        groupRelInfoResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same marshalling as onGroupLabelAdd, under its own code.
             */
            @Override
            public void onGroupLabelDelete(long id, List<String> labelid_list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    _data.writeStringList(labelid_list);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupLabelDelete, _data, _reply, 0);
                    _reply.readException();
                    _reply.readStringList(labelid_list);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The list is written before max_user. After the call, it is refilled from the reply
             * with new User objects.
             */
            @Override
            public void onGroupMsgPrivilegeChanged(long id, List<User> privilegeUser, int max_user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    _Parcel.writeTypedList(_data, privilegeUser, 0);
                    _data.writeInt(max_user);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupMsgPrivilegeChanged, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(privilegeUser, User.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readByMsgIdsResult is refreshed when the echo flag is nonzero.
             */
            @Override
            public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult readByMsgIdsResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, readByMsgIdsResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgMarkReadStatusByMsgIds, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        readByMsgIdsResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readByTaskIdResult is refreshed from the echo.
             */
            @Override
            public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult readByTaskIdResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, readByTaskIdResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgMarkReadByTargetId, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        readByTaskIdResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readByGroupAndTypeResult is refreshed from the echo.
             */
            @Override
            public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult readByGroupAndTypeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, readByGroupAndTypeResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgMarkReadByGroupAndType, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        readByGroupAndTypeResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * sysGroupReadCount is refreshed from the echo.
             */
            @Override
            public void onSysMsgMarkReadByGroup(SysGroupReadCount sysGroupReadCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, sysGroupReadCount, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgMarkReadByGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        sysGroupReadCount.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A long and an int, nothing returned.
             */
            @Override
            public void onSysChatUnreadCount(long groupId, int cnt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(cnt);
                    boolean _status = mRemote.transact(TRANSACTION_onSysChatUnreadCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token, which is all the Stub case for this code reads.
             */
            @Override
            public void onSysMsgAllMarkRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgAllMarkRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readCount is refreshed through SysGroupMarkUnreadByMsgIdResult.readFromParcel when
             * the echo flag is nonzero.
             */
            @Override
            public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult readCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, readCount, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgMarkUnreadByMsgId, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        readCount.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * type, user and top in that order; only user is refreshed.
             */
            @Override
            public void onSingleChatSessionTop(int type, User user, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, user, 0);
                    _data.writeInt(top);
                    boolean _status = mRemote.transact(TRANSACTION_onSingleChatSessionTop, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One int out, no payload back.
             */
            @Override
            public void onOtherTeamSessionTop(int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(top);
                    boolean _status = mRemote.transact(TRANSACTION_onOtherTeamSessionTop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * group is refreshed; top goes one way.
             */
            @Override
            public void onGroupChatSessionTop(Group group, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeInt(top);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupChatSessionTop, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A long and an int only.
             */
            @Override
            public void onSysMsgSessionTop(long groupId, int top) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(top);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgSessionTop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * imSession is refreshed from the echo.
             */
            @Override
            public void onHomeOtherTeamSessionReceived(IMSession imSession) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, imSession, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onHomeOtherTeamSessionReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        imSession.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * otherTeamSession is refreshed from the echo.
             */
            @Override
            public void onOtherTeamSessionChanged(OtherTeamSession otherTeamSession) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, otherTeamSession, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onOtherTeamSessionChanged, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        otherTeamSession.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * type goes before remindCfg, whose DisturbSession copy is refreshed.
             */
            @Override
            public void onRemindCfgChange(int type, DisturbSession remindCfg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, remindCfg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onRemindCfgChange, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        remindCfg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId separates the two objects on the way out, but the reply holds group and
             * remindCfg back to back, so their flags are read consecutively.
             */
            @Override
            public void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, group, 0);
                    _data.writeLong(groupId);
                    _Parcel.writeTypedObject(_data, remindCfg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgRemindCfgChange, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        group.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        remindCfg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * content goes out only; fromuser is refreshed.
             */
            @Override
            public void onUserTransportReceived(User fromuser, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, fromuser, 0);
                    _data.writeString(content);
                    boolean _status = mRemote.transact(TRANSACTION_onUserTransportReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        fromuser.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId and content go one way; only fromuser is refreshed.
             */
            @Override
            public void onGroupTransportReceived(User fromuser, long groupId, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, fromuser, 0);
                    _data.writeLong(groupId);
                    _data.writeString(content);
                    boolean _status = mRemote.transact(TRANSACTION_onGroupTransportReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        fromuser.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * fromuser before touser in both directions.
             */
            @Override
            public void onUserRemoveFriend(User fromuser, User touser) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, fromuser, 0);
                    _Parcel.writeTypedObject(_data, touser, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onUserRemoveFriend, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        fromuser.readFromParcel(_reply);
                    }
                    if ((0!=_reply.readInt())) {
                        touser.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * commMsgData is refreshed from the echo.
             */
            @Override
            public void onCommonMsgReceived(CommMsgData commMsgData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, commMsgData, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onCommonMsgReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        commMsgData.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * noticeMsgData is refreshed from the echo.
             */
            @Override
            public void onNoticeMsgReceived(NoticeMsgData noticeMsgData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, noticeMsgData, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNoticeMsgReceived, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        noticeMsgData.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * notifyDataReceiveStatus is refreshed from the echo.
             */
            @Override
            public void onNotifyDataReceiveStatus(NotifyDataReceiveStatus notifyDataReceiveStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, notifyDataReceiveStatus, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyDataReceiveStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        notifyDataReceiveStatus.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * tag goes before user, and user is refreshed.
             */
            @Override
            public void onUserInfoUpdate(long tag, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(tag);
                    _Parcel.writeTypedObject(_data, user, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onUserInfoUpdate, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One int, one way.
             */
            @Override
            public void onSetAppPush(int isOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isOpen);
                    boolean _status = mRemote.transact(TRANSACTION_onSetAppPush, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One int code, one way.
             */
            @Override
            public void onDisconnected(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    boolean _status = mRemote.transact(TRANSACTION_onDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only, with no arguments.
             */
            @Override
            public void onProcessAutoLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_onProcessAutoLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only, under its own code.
             */
            @Override
            public void onAutoLoginSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_onAutoLoginSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One int code, no echo.
             */
            @Override
            public void onAutoLoginFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    boolean _status = mRemote.transact(TRANSACTION_onAutoLoginFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * logoutInfo is refreshed from the echo.
             */
            @Override
            public void onLogout(OtherDeviceLoginData logoutInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, logoutInfo, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onLogout, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        logoutInfo.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * This returns void, so the handler's result reaches the caller only as remindInfo
             * loaded again from the reply.
             */
            @Override
            public void getDingMsgRemind(GetDingMsgResult remindInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, remindInfo, 0);
                    boolean _status = mRemote.transact(TRANSACTION_getDingMsgRemind, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        remindInfo.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * msgRelGroupResult is refreshed from the echo.
             */
            @Override
            public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult msgRelGroupResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, msgRelGroupResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyMsgRelGroup, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        msgRelGroupResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId goes out only; user goes out and back.
             */
            @Override
            public void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _Parcel.writeTypedObject(_data, user, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyGroupStatusReply, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        user.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only.
             */
            @Override
            public void onMarkAllMsgRead() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_onMarkAllMsgRead, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * batDelMsgResult is refreshed from the echo.
             */
            @Override
            public void onNotifyBatDelMsg(NotifyBatDelMsgResult batDelMsgResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, batDelMsgResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyBatDelMsg, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        batDelMsgResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * editReminderResult is refreshed from the echo.
             */
            @Override
            public void onNotifyEditMyReminder(SessionReminderResult editReminderResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, editReminderResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyEditMyReminder, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        editReminderResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * sessionStatusChangeResult is refreshed from the echo.
             */
            @Override
            public void onNotifySpecialSessionStatusChanged(SpecialSessionResult sessionStatusChangeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, sessionStatusChangeResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySpecialSessionStatusChanged, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        sessionStatusChangeResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * setGroupTopResult is refreshed from the echo.
             */
            @Override
            public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult setGroupTopResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, setGroupTopResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySetGroupTopMsg, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        setGroupTopResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * dealStatusResult is refreshed from the echo.
             */
            @Override
            public void onSysMsgDealStatus(SysMsgDealStatusResult dealStatusResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, dealStatusResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSysMsgDealStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        dealStatusResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * delSysMsgResult is refreshed from the echo.
             */
            @Override
            public void onDelSysMsgNotice(DelSysMsgResult delSysMsgResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, delSysMsgResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onDelSysMsgNotice, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        delSysMsgResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * setUserSelfGroupInfoResult is refreshed from the echo.
             */
            @Override
            public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult setUserSelfGroupInfoResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, setUserSelfGroupInfoResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySetUserSelfGroupInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        setUserSelfGroupInfoResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * mainGroupChangeResult is refreshed from the echo.
             */
            @Override
            public void onNotifyEntityMainGroupChange(NotifyEntityMainGroupChangeResult mainGroupChangeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, mainGroupChangeResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyEntityMainGroupChange, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        mainGroupChangeResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * sendAttentionResult is refreshed from the echo.
             */
            @Override
            public void onNotifySendAttention(NotifySendAttentionResult sendAttentionResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, sendAttentionResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySendAttention, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        sendAttentionResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * identityNoticeResult is refreshed from the echo.
             */
            @Override
            public void onUpdateIdentityNotice(UpdateIdentityNoticeResult identityNoticeResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, identityNoticeResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onUpdateIdentityNotice, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        identityNoticeResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * emojiReplyNotifyData is refreshed from the echo.
             */
            @Override
            public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData emojiReplyNotifyData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, emojiReplyNotifyData, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySetMsgEmojiReply, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        emojiReplyNotifyData.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent under code 73. The same RepeatMsgResult type is also sent by
             * onNotifySetRepeatMsg, under code 75.
             */
            @Override
            public void onNotifyCreateRepeatMsg(RepeatMsgResult repeatMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, repeatMsg, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyCreateRepeatMsg, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        repeatMsg.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * msgDesStatusResult is refreshed from the echo.
             */
            @Override
            public void onNotifyMsgDesStatus(MsgDesStatusResult msgDesStatusResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, msgDesStatusResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyMsgDesStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        msgDesStatusResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same marshalling as onNotifyCreateRepeatMsg; only the code differs.
             */
            @Override
            public void onNotifySetRepeatMsg(RepeatMsgResult desBackResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, desBackResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySetRepeatMsg, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        desBackResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * strongRemindMsgResult is refreshed from the echo.
             */
            @Override
            public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult strongRemindMsgResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, strongRemindMsgResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySendStrongRemindMsg, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        strongRemindMsgResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * withdrawHistoryResult is refreshed from the echo.
             */
            @Override
            public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult withdrawHistoryResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, withdrawHistoryResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyWithdrawHistory, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        withdrawHistoryResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * result is refreshed from the echo.
             */
            @Override
            public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, result, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyEditMsgRequest, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        result.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * syncMsgsToGroupsResult is refreshed from the echo.
             */
            @Override
            public void onSyncMsgToGroupsNotice(NotifySyncMsgsToGroupsResult syncMsgsToGroupsResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, syncMsgsToGroupsResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onSyncMsgToGroupsNotice, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        syncMsgsToGroupsResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * homeSessionResult is refreshed from the echo.
             */
            @Override
            public void NotifySessionChange(NotifyASyncHomeSessionResult homeSessionResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, homeSessionResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_NotifySessionChange, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        homeSessionResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupInfoResult is refreshed from the echo.
             */
            @Override
            public void NotifyAsyncGroupInfo(NotifyAsyncGroupInfoResult groupInfoResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, groupInfoResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_NotifyAsyncGroupInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        groupInfoResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * updateSysSessionResult is refreshed from the echo.
             */
            @Override
            public void onNotifyUpdateSysSession(NotifyUpdateSysSessionResult updateSysSessionResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, updateSysSessionResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyUpdateSysSession, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        updateSysSessionResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * massMessengerResult is refreshed from the echo.
             */
            @Override
            public void onNotifyMassMessenger(NotifyUpdateMassResult massMessengerResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, massMessengerResult, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyMassMessenger, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        massMessengerResult.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * bottomOPM is refreshed from the echo.
             */
            @Override
            public void onNotifySetMsgBottomMenu(MsgBottomOPM bottomOPM) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, bottomOPM, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySetMsgBottomMenu, _data, _reply, 0);
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        bottomOPM.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * extDataList goes out through writeTypedList. It is then refilled by readTypedList
             * with SessionExtData objects built from the reply, so the caller keeps the same List
             * holding new elements.
             */
            @Override
            public void onNotifySessionExt(List<SessionExtData> extDataList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedList(_data, extDataList, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifySessionExt, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(extDataList, SessionExtData.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * messageList is written and refilled like extDataList, using Message.CREATOR.
             */
            @Override
            public void onNotifyFailedSingleMsgStatus(List<Message> messageList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedList(_data, messageList, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyFailedSingleMsgStatus, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(messageList, Message.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same as onNotifyFailedSingleMsgStatus, under code 87.
             */
            @Override
            public void onNotifyFailedGroupMsgStatus(List<Message> messageList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedList(_data, messageList, 0);
                    boolean _status = mRemote.transact(TRANSACTION_onNotifyFailedGroupMsgStatus, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(messageList, Message.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Encoders for nullable Parcelables and Parcelable lists, shared by Stub and Proxy so that
     * each side reads exactly what the other writes.
     */
    class _Parcel {
        /**
         * Reads an int presence flag. Any nonzero value means an object follows and is built by
         * createFromParcel. Zero gives null and consumes only the four-byte flag.
         */
        static private <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if(parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 followed by the object's own data, or just 0 for null. The flags are passed
         * through to writeToParcel: Proxy passes 0, and Stub passes PARCELABLE_WRITE_RETURN_VALUE
         * when echoing.
         */
        static private <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if(value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            }
            else {
                parcel.writeInt(0);
            }
        }

        /**
         * Writes -1 for a null list, otherwise the size followed by each element through
         * writeTypedObject, so every element carries its own flag. Example: a list of u1, null, u2
         * becomes 3, then 1 and u1's data, then 0, then 1 and u2's data.
         * Parcel.createTypedArrayList and readTypedList read this same layout.
         */
        static private <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> value, int parcelableFlags) {
            if(value == null) {
                parcel.writeInt(-1);
            }
            else {
                // The size is read once before the loop, so the list must not change length while
                // it is being written.
                int N = value.size();
                parcel.writeInt(N);
                for(int i = 0; i < N; i++) {
                    writeTypedObject(parcel, value.get(i), parcelableFlags);
                }
            }
        }
    }

    /**
     * Do-nothing implementation. Every callback body here is empty, and asBinder returns null, so
     * an instance has no binder to hand to another process. Method order in this class has no
     * effect on transaction codes.
     */
    class Default implements INoticeHandler {
        @Override
        public void NotifyAsyncGroupInfo(NotifyAsyncGroupInfoResult groupInfoResult) throws RemoteException {}

        @Override
        public void NotifyDeleteSession(IMSession session) throws RemoteException {}

        @Override
        public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult groupRelInfoResult) throws RemoteException {}

        @Override
        public void NotifySessionChange(NotifyASyncHomeSessionResult homeSessionResult) throws RemoteException {}

        /**
         * Default is not a Binder, so this returns null. Code that passes its binder along would
         * pass null.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void getDingMsgRemind(GetDingMsgResult remindInfo) throws RemoteException {}

        /**
         * Empty bodies ignore their arguments, so in-out objects handed to Default come back
         * unchanged.
         */
        @Override
        public void onAutoLoginFailed(int code) throws RemoteException {}

        @Override
        public void onAutoLoginSuccess() throws RemoteException {}

        @Override
        public void onCancelGroupMsgWithDraw(CancelWithdrawData withDrawData) throws RemoteException {}

        @Override
        public void onCommonMsgReceived(CommMsgData commMsgData) throws RemoteException {}

        @Override
        public void onDelSysMsgNotice(DelSysMsgResult delSysMsgResult) throws RemoteException {}

        @Override
        public void onDisconnected(int code) throws RemoteException {}

        @Override
        public void onGroupApplyReply(long groupId, User dealPeople, User applyPeople, long applyDate) throws RemoteException {}

        @Override
        public void onGroupAvatarChanged(long groupId, String avatar) throws RemoteException {}

        @Override
        public void onGroupChatSessionTop(Group group, int top) throws RemoteException {}

        @Override
        public void onGroupChatUnreadCount(Group group, int num) throws RemoteException {}

        @Override
        public void onGroupDestroyed(long groupId, long updateTime, User user) throws RemoteException {}

        @Override
        public void onGroupInfoChanged(Group group, int tag) throws RemoteException {}

        /**
         * The label list is left as passed; nothing is added or removed.
         */
        @Override
        public void onGroupLabelAdd(long groupId, List<String> labelNameList) throws RemoteException {}

        @Override
        public void onGroupLabelDelete(long id, List<String> labelid_list) throws RemoteException {}

        @Override
        public void onGroupMsgBlocked(Group group, Message msg) throws RemoteException {}

        @Override
        public void onGroupMsgPrivilegeChanged(long id, List<User> privilegeUser, int max_user) throws RemoteException {}

        @Override
        public void onGroupMsgReadChanged(Group group, boolean bMark, int mark_no) throws RemoteException {}

        @Override
        public void onGroupMsgReadStatusChanged(long groupId, int type, User user, List<String> msgiDs, String desData) throws RemoteException {}

        @Override
        public void onGroupMsgReceived(Group group, String session_id, Message msg) throws RemoteException {}

        @Override
        public void onGroupNameChanged(long groupId, int type, String groupName) throws RemoteException {}

        @Override
        public void onGroupOnOff(long Id, int type, int on) throws RemoteException {}

        @Override
        public void onGroupTransportReceived(User fromuser, long groupId, String content) throws RemoteException {}

        @Override
        public void onHomeOtherTeamSessionReceived(IMSession imSession) throws RemoteException {}

        @Override
        public void onLogout(OtherDeviceLoginData logoutInfo) throws RemoteException {}

        @Override
        public void onMarkAllMsgRead() throws RemoteException {}

        @Override
        public void onNoticeMsgReceived(NoticeMsgData noticeMsgData) throws RemoteException {}

        @Override
        public void onNotifyBatDelMsg(NotifyBatDelMsgResult batDelMsgResult) throws RemoteException {}

        @Override
        public void onNotifyCreateRepeatMsg(RepeatMsgResult repeatMsg) throws RemoteException {}

        @Override
        public void onNotifyDataReceiveStatus(NotifyDataReceiveStatus notifyDataReceiveStatus) throws RemoteException {}

        @Override
        public void onNotifyEditMsgRequest(NotifyEditMsgRequestResult result) throws RemoteException {}

        @Override
        public void onNotifyEditMyReminder(SessionReminderResult editReminderResult) throws RemoteException {}

        @Override
        public void onNotifyEntityMainGroupChange(NotifyEntityMainGroupChangeResult mainGroupChangeResult) throws RemoteException {}

        /**
         * List callbacks here neither read nor change the passed list.
         */
        @Override
        public void onNotifyFailedGroupMsgStatus(List<Message> messageList) throws RemoteException {}

        @Override
        public void onNotifyFailedSingleMsgStatus(List<Message> messageList) throws RemoteException {}

        @Override
        public void onNotifyGroupStatusReply(long groupId, User user) throws RemoteException {}

        @Override
        public void onNotifyMassMessenger(NotifyUpdateMassResult massMessengerResult) throws RemoteException {}

        @Override
        public void onNotifyMsgDesStatus(MsgDesStatusResult msgDesStatusResult) throws RemoteException {}

        @Override
        public void onNotifyMsgRelGroup(NotifyMsgRelGroupResult msgRelGroupResult) throws RemoteException {}

        @Override
        public void onNotifySendAttention(NotifySendAttentionResult sendAttentionResult) throws RemoteException {}

        @Override
        public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult strongRemindMsgResult) throws RemoteException {}

        @Override
        public void onNotifySessionExt(List<SessionExtData> extDataList) throws RemoteException {}

        @Override
        public void onNotifySetGroupTopMsg(NotifySetGroupTopMsgResult setGroupTopResult) throws RemoteException {}

        @Override
        public void onNotifySetMsgBottomMenu(MsgBottomOPM bottomOPM) throws RemoteException {}

        @Override
        public void onNotifySetMsgEmojiReply(SetMsgEmojiReplyNotifyData emojiReplyNotifyData) throws RemoteException {}

        @Override
        public void onNotifySetRepeatMsg(RepeatMsgResult desBackResult) throws RemoteException {}

        @Override
        public void onNotifySetUserSelfGroupInfo(NotifySetUserSelfGroupInfoResult setUserSelfGroupInfoResult) throws RemoteException {}

        @Override
        public void onNotifySpecialSessionStatusChanged(SpecialSessionResult sessionStatusChangeResult) throws RemoteException {}

        @Override
        public void onNotifyUpdateSysSession(NotifyUpdateSysSessionResult updateSysSessionResult) throws RemoteException {}

        @Override
        public void onNotifyWithdrawHistory(NotifyWithdrawHistoryResult withdrawHistoryResult) throws RemoteException {}

        @Override
        public void onOtherTeamSessionChanged(OtherTeamSession otherTeamSession) throws RemoteException {}

        @Override
        public void onOtherTeamSessionTop(int top) throws RemoteException {}

        @Override
        public void onPeopleBeKickGroup(Group group, User kicker, List<User> userList) throws RemoteException {}

        @Override
        public void onPeopleExitGroup(Group group, User user) throws RemoteException {}

        @Override
        public void onPeopleInvited(Group group, User inviter, List<User> userList) throws RemoteException {}

        @Override
        public void onProcessAutoLogin() throws RemoteException {}

        @Override
        public void onRemindCfgChange(int type, DisturbSession remindCfg) throws RemoteException {}

        @Override
        public void onSetAppPush(int isOpen) throws RemoteException {}

        @Override
        public void onSetGroupAdminNotify(SetGroupAdminResult result) throws RemoteException {}

        @Override
        public void onSetGroupMaxNum(long groupId, long num) throws RemoteException {}

        @Override
        public void onSingleChatMarkRead(int type, User user, boolean cls_unreadcount) throws RemoteException {}

        @Override
        public void onSingleChatMarkReadByMsgId(User user, List<String> msgid_list, String type, String des_tag) throws RemoteException {}

        @Override
        public void onSingleChatSessionTop(int type, User user, int top) throws RemoteException {}

        @Override
        public void onSingleChatSetUnread(int type, User user, int num) throws RemoteException {}

        @Override
        public void onSingleMsgReceived(User user, Message msg) throws RemoteException {}

        @Override
        public void onStatusChanged(Status status) throws RemoteException {}

        @Override
        public void onSyncMsgToGroupsNotice(NotifySyncMsgsToGroupsResult syncMsgsToGroupsResult) throws RemoteException {}

        @Override
        public void onSysChatUnreadCount(long groupId, int cnt) throws RemoteException {}

        @Override
        public void onSysMsgAllMarkRead() throws RemoteException {}

        @Override
        public void onSysMsgDealStatus(SysMsgDealStatusResult dealStatusResult) throws RemoteException {}

        @Override
        public void onSysMsgMarkReadByGroup(SysGroupReadCount sysGroupReadCount) throws RemoteException {}

        @Override
        public void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult readByGroupAndTypeResult) throws RemoteException {}

        @Override
        public void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult readByTaskIdResult) throws RemoteException {}

        @Override
        public void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult readByMsgIdsResult) throws RemoteException {}

        @Override
        public void onSysMsgMarkUnreadByMsgId(SysGroupMarkUnreadByMsgIdResult readByMsgIdResult) throws RemoteException {}

        @Override
        public void onSysMsgRemindCfgChange(Group group, long groupId, RemindCfg remindCfg) throws RemoteException {}

        @Override
        public void onSysMsgSessionTop(long groupId, int top) throws RemoteException {}

        @Override
        public void onSystemMsgModified(Message msg) throws RemoteException {}

        @Override
        public void onSystemMsgReceived(Message msg) throws RemoteException {}

        @Override
        public void onUpdateIdentityNotice(UpdateIdentityNoticeResult identityNoticeResult) throws RemoteException {}

        @Override
        public void onUserInfoUpdate(long tag, User user) throws RemoteException {}

        @Override
        public void onUserRemoveFriend(User fromuser, User touser) throws RemoteException {}

        /**
         * Although declared with RemoteException, no method in Default throws it.
         */
        @Override
        public void onUserTransportReceived(User fromuser, String content) throws RemoteException {}
    }
}
