package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.IGetCombineMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupChatCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgTypeListCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GroupMsgMultiCallback;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.imlib.module.UserStatus;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests the client process makes of the IM service (WeaverService); LibHandlerStub serves them.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IHandler extends IInterface {

    boolean initImClient(String tempIns, String format, String offset, String agent, String pushToken, String limit) throws RemoteException;

    String GetCliMsgId() throws RemoteException;

    String GetMaxMsgId() throws RemoteException;

    String GetMinMsgId() throws RemoteException;

    boolean IsConnected() throws RemoteException;

    boolean OnAppNetworkChange(long password, String utcOffset, String isHoliday, String phone, String title, long offset) throws RemoteException;

    boolean setDebug(boolean debug) throws RemoteException;

    boolean SetHttpHost(String host) throws RemoteException;

    boolean SetImServerAddr(String tempIns, String format) throws RemoteException;

    boolean GetStatus(String tempIns, IGetStatusCallback callback) throws RemoteException;

    boolean SetDevStatus(long tempIns, long format, ICallback callback) throws RemoteException;

    boolean SetStatusChange(long tempIns, ICallback format) throws RemoteException;

    void LoginIm(String appKey, String deviceId, String userId, String password, int platform, String token, String extra, ILoginCallback loginCallback) throws RemoteException;

    boolean LogoutIm() throws RemoteException;

    boolean ForceLoginIm() throws RemoteException;

    boolean SendSingleMsg(String tempIns, String format, String offset, String agent, String pushToken, int limit, ISendMessageCallback callback) throws RemoteException;

    boolean SyncMultiUserOneSingleMsg(String tempIns, ISyncMessageCallback callback) throws RemoteException;

    boolean SyncMultiSingleMsg(String tempIns, String format, String offset, long agent, ISyncMessageCallback callback) throws RemoteException;

    boolean GetNoReadSigMsg(IGetNoReadSigMsgCallback callback) throws RemoteException;

    boolean SetSigMsgReadStatus(String tempIns, String format, boolean agent, ICallback callback) throws RemoteException;

    boolean CreateGroup(String tempIns, IGroupCallback callback) throws RemoteException;

    boolean InviteToGroup(String tempIns, int format, String offset, IGroupMemberOperationCallback callback) throws RemoteException;

    boolean ExitGroup(String tempIns, int agent, IGroupCallback callback) throws RemoteException;

    boolean KickGroupMember(String tempIns, int format, String agent, IGroupMemberOperationCallback callback) throws RemoteException;

    boolean ModifyGroupInfo(String tempIns, int format, String agent, ICallback callback) throws RemoteException;

    boolean SyncGroupList(int tempIns, IGroupListCallback callback) throws RemoteException;

    boolean SyncGroupMemberByNum(String tempIns, int format, long offset, long agent, IGroupMemberListCallback callback) throws RemoteException;

    boolean SyncGroupMemberList(String tempIns, int format, long offset, IGroupMemberListCallback callback) throws RemoteException;

    boolean GetGroupInfo(int tempIns, long format, String offset, IGroupListCallback callback) throws RemoteException;

    boolean GetAnonymous(String tempIns, IGetAnonymousCallback callback) throws RemoteException;

    boolean SendGroupMsg(String tempIns, String format, int offset, String agent, String pushToken, int limit, ISendMessageCallback callback) throws RemoteException;

    boolean SyncMultiGroupOneMsg(int tempIns, String format, ISyncGroupChatCallback callback) throws RemoteException;

    boolean SyncMultiGroupMsg(int tempIns, String format, String offset, long agent, ISyncGroupChatCallback callback) throws RemoteException;

    boolean GetNoReadGroupMsg(int tempIns, IGroupListCallback callback) throws RemoteException;

    boolean SetGroupMsgReadStatus(String tempIns, int format, boolean offset, ISetGroupMsgReadCallback callback) throws RemoteException;

    boolean SyncOneGroupMultiSysMsg(long tempIns, String format, long offset, long agent, long iconid, ISyncSysMsgCallback callback) throws RemoteException;

    boolean SyncOneGroupMultiSysMsgByType(long tempIns, long format, String offset, long agent, long iconId, long avatar, ISyncSysMsgCallback callback) throws RemoteException;

    boolean SyncMultiGroupOneSysMsgByMsgid(String tempIns, ISyncSysMsgCallback callback) throws RemoteException;

    boolean GetSysMsgGroupList(String tempIns, IGetSysMsgGroupListCallback callback) throws RemoteException;

    boolean GetSysMsgTypeList(String tempIns, IGetSysMsgTypeListCallback callback) throws RemoteException;

    boolean GetSysMsgTypeListByGroup(String tempIns) throws RemoteException;

    boolean GetSysMsgTypeInfoListByGroup(String tempIns, ISysMsgTypeCallback callback) throws RemoteException;

    boolean SetSysMsgReadStatusByMsgid(long tempIns, int format, String userId, ICallback msgId) throws RemoteException;

    boolean SetSysMsgReadStatusByGroup(long tempIns, ICallback format) throws RemoteException;

    boolean SetOtherCorpFolderSessionTopStatus(long tempIns, ICallback format) throws RemoteException;

    @Deprecated public boolean GetLocalHistorySigMsgByMsgKind(String tempIns,String format,String offset,long agent,int iconId) throws RemoteException;

    boolean SearchLocalSigMsg(String tempIns, String format, String offset, long agent, String iconId, ISyncMessageCallback callback) throws RemoteException;

    boolean SearchLocalGroupMsg(String tempIns, String format, long offset, String agent, ISyncGroupChatCallback callback) throws RemoteException;

    boolean SyncMultiSingleMsgByPage(String tempIns, String format, String offset, long agent, long iconId, ISyncMessageCallback callback) throws RemoteException;

    boolean SyncMultiGroupMsgByPage(int tempIns, String format, String offset, long agent, long iconId, ISyncGroupChatCallback callback) throws RemoteException;

    boolean ClearGroupMsg(String tempIns) throws RemoteException;

    boolean ClearSigMsg(String tempIns, String format) throws RemoteException;

    boolean GetSession(IGetSessionsCallback resultCallback) throws RemoteException;

    boolean GetCorpSessionList(IGetSessionsCallback resultCallback) throws RemoteException;

    boolean GetSessionByPage(long tempIns, long format, long offset, IGetSessionsCallback resultCallback) throws RemoteException;

    boolean DeleteSingleChatSession(String tempIns, String format, ICallback callback) throws RemoteException;

    boolean DeleteGroupChatSession(String tempIns, ICallback format) throws RemoteException;

    boolean DeleteSysMsgSession(long tempIns, ICallback format) throws RemoteException;

    boolean ForceDisconnect() throws RemoteException;

    boolean SyncRangeGroupMsgRetByPage(String tempIns, int format, String offset, String iconId, long pushToken, ISyncGroupChatCallback callback) throws RemoteException;

    boolean InitLocalSingleMsgData(String iconId, String offset, long pushToken, String limit, InitLocalDataResultCallback callback) throws RemoteException;

    boolean GetLocalSingleMsgByPageIndex(String iconId, String offset, long pageIndex, IGetLocalChatCallback callback) throws RemoteException;

    boolean InitLocalGroupMsgData(String iconId, long offset, String limit, InitLocalDataResultCallback callback) throws RemoteException;

    boolean GetLocalGroupMsgByPageIndex(String tempIns, int format, long offset, IGetGroupChatCallback callback) throws RemoteException;

    boolean GetLocalSingleMsgPageIndexByMsgid(String iconId, String offset, String limit, IGetPageIndexCallback callback) throws RemoteException;

    boolean GetLocalGroupMsgPageIndexByMsgid(String tempIns, String offset, IGetPageIndexCallback callback) throws RemoteException;

    boolean GetLocalHistorySingleMsg(String tempIns, String format,  String agent, String offset, long iconId, ISyncMessageCallback callback) throws RemoteException;

    boolean GetLocalHistoryGroupMsg(String tempIns, int format,  String offset,String agent, long iconId, ISyncGroupChatCallback callback) throws RemoteException;

    boolean GetLocalHistorySysMsgByGroup(long tempIns, String agent, long offset, long iconId, long avatar, ISyncSysMsgCallback callback) throws RemoteException;

    boolean GetLocalHistorySysMsgByGroupType(long tempIns, int offset, String agent, long iconId, long avatar, long msgKind, ISyncSysMsgCallback callback) throws RemoteException;

    boolean WithdrawSingleMsg(String fromUserId, String toUserId, String msgId, String clientMsgId, String extra, ICallback callback) throws RemoteException;

    boolean WithdrawGroupMsg(String tempIns, int offset, String agent, String iconId, String method, ICallback callback) throws RemoteException;

    boolean IsGroupMember(String tempIns, int offset, IGroupListCallback callback) throws RemoteException;

    boolean ModifyGroupAvatar(String tempIns, int offset, String agent, IGroupCallback callback) throws RemoteException;

    boolean SetSingleChatSessionTopStatus(String tempIns, String format, long offset, ICallback status) throws RemoteException;

    boolean SetGroupChatSessionTopStatus(String tempIns, long format, ICallback offset) throws RemoteException;

    boolean SetSysMsgSessionTopStatus(long tempIns, long format, ICallback offset) throws RemoteException;

    boolean SetSysMsgUnReadStatusByMsgid(long tempIns, int format, String offset,ISysMsgMarkUnReadByMsgIdCallback callback) throws RemoteException;

    boolean SetMobileDevInfo(String tempIns) throws RemoteException;

    boolean UploadAppLog(String tempIns, long format, String iconId, String agent, long phone, String offset) throws RemoteException;

    boolean SetSigMsgReadStatusByMsgid(String tempIns, String format, String offset, ICallback agent) throws RemoteException;

    boolean GetSigMsgReadStatusByMsgid(String tempIns, String format, String iconId, String method, ISyncMessageCallback callback) throws RemoteException;

    boolean SetGroupMsgReadStatusByMsgid(String tempIns, String format, ISetGroupMsgReadCallback callback) throws RemoteException;

    boolean GetGroupMsgReadStatusByMsgid(String tempIns, String format, String offset, IGetGroupMsgReadStatusCallback callback) throws RemoteException;

    boolean GetGroupMsgReadDetailByMsgid(String tempIns, String format, IGroupMsgReadDetailCallback callback) throws RemoteException;

    boolean GetGroupOperNote(String tempIns, int format, long offset, IGetGroupOperNoteCallback callback) throws RemoteException;

    boolean SetSingleMsgRemindCfg(String tempIns, String format, long offset, ICallback callback) throws RemoteException;

    boolean SetGroupMsgRemindCfg(String tempIns, long format, long offset, ICallback callback) throws RemoteException;

    boolean SetSysMsgRemindCfg(long tempIns, int format, long offset, ICallback callback) throws RemoteException;

    boolean GetMsgRemindCfg(IGetMsgRemindCfgCallback callback) throws RemoteException;

    boolean SetMsgRemindTimeCfg(long tempIns, long format, long offset, long agent, long iconId, ICallback callback) throws RemoteException;

    boolean SetSigTaskSysMsgRemindCfg(long tempIns, int format, String offset, long agent, ICallback callback) throws RemoteException;

    boolean GetSigTaskSysMsgRemindCfg(long tempIns, int format, String offset, IGetSigTaskSysMsgRemindCfgCallback callback) throws RemoteException;

    boolean SyncMultiHGroupMsgByPage(String tempIns, String format, long offset, long agent, ISyncGroupChatCallback callback) throws RemoteException;

    boolean SyncRangeHGroupMsgRetByPage(String tempIns, String format, String offset, long agent, ISyncGroupChatCallback callback) throws RemoteException;

    boolean GetHGroupInfo(String tempIns, IGroupListCallback callback) throws RemoteException;

    boolean ReplyHelperMsg(String tempIns, String format, String offset, int agent, ISendMessageCallback callback) throws RemoteException;

    boolean AskHelperMsg(String tempIns, String format, int offset, ISendMessageCallback callback) throws RemoteException;

    boolean SyncHGroupMemberList(String tempIns, boolean format, IGroupMemberListCallback callback) throws RemoteException;

    boolean SyncMultiHGroupMsg(String tempIns, String format, long offset, ISyncGroupChatCallback callback) throws RemoteException;

    @Deprecated public boolean SyncMultiHGroupMsgByMsgKind(String tempIns, String format, long offset, int agent) throws RemoteException;

    boolean ExitHGroup(String tempIns, ICallback format) throws RemoteException;

    boolean GetCustomGroupSession(IGetSessionsCallback callback) throws RemoteException;

    boolean SetHGroupMsgReadStatus(String tempIns, boolean format, ISetGroupMsgReadCallback callback) throws RemoteException;

    boolean InviteToHGroup(String tempIns, String format, IGroupMemberOperationCallback callback) throws RemoteException;

    boolean DeleteHGroupChatSession(String tempIns, ICallback format) throws RemoteException;

    boolean SetHGroupMsgRemindCfg(String tempIns, long format, ICallback callback) throws RemoteException;

    boolean SetHGroupChatSessionTopStatus(String tempIns, long format, ICallback offset) throws RemoteException;

    boolean GetLocalHistoryHGroupMsg(String tempIns, String format, String offset, long agent, ISyncGroupChatCallback callback) throws RemoteException;

    boolean SyncUserInfo(String userIds, ISyncUserInfoCallback resultCallback) throws RemoteException;

    boolean SyncCorpInfo(String corpIds, ISyncCorpInfoCallback callback) throws RemoteException;

    boolean SetHGroupMsgReadStatusByMsgid(String tempIns, String format, ICallback callback) throws RemoteException;

    boolean GetHGroupMsgReadStatusByMsgid(String tempIns, String format, String offset, IGetGroupMsgReadStatusCallback callback) throws RemoteException;

    boolean GetHGroupMsgReadDetailByMsgid(String tempIns, String format, IGroupMsgReadDetailCallback callback) throws RemoteException;


    boolean SetHelperMsgReadStatusByMsgid(String tempIns, ICallback format) throws RemoteException;

    @Deprecated public boolean GetHelperMsgReadStatusByMsgid(String tempIns, String format) throws RemoteException;

    boolean WithdrawHelperMsg(String tempIns, String format, String offset, ICallback agent) throws RemoteException;

    boolean WithdrawHGroupMsg(String tempIns, String format, String iconId, String agent, ICallback callback) throws RemoteException;

    boolean SendGroupMsgAtInfo(String tempIns, int format, String offset, String atInfo, ICallback agent) throws RemoteException;

    boolean SaveFailedSigMsg(String tempIns, String format, String offset, String agent, long iconId, ICallback callback) throws RemoteException;

    boolean SaveFailedGroupMsg(String tempIns, String format, int offset, String agent, long iconId, ICallback callback) throws RemoteException;

    boolean DeleteFailedSigMsg(String iconId,String offset,String agent) throws RemoteException;

    boolean DeleteFailedGroupMsg(String tempIns, String format, long offset) throws RemoteException;

    boolean SetCorpSessionReadStatus(ICallback callback) throws RemoteException;

    boolean SearchMsg(String userId, long startTime, long endTime, String keyword, String sessionId, String msgKind, ISearchMsgCallback callback) throws RemoteException;

    boolean SearchSession(long userId, String sessionId, String md5, long startTime, long endTime, ISearchSessionCallback callback) throws RemoteException;

    boolean TransportTech(String userId) throws RemoteException;

    boolean GenerateChannelId(IGetChannelIdCallback callback) throws RemoteException;

    boolean UserApplyFriend(String initToken, String receiver, String message, ICallback callback) throws RemoteException;

    boolean UserReplyFriend(String userId, String receiver, String msgId, long lastTime, String message, ICallback callback) throws RemoteException;

    boolean GetUserFriend(IGetUserFriendsCallback resultCallback) throws RemoteException;

    boolean SearchUserInfo(long index, String userId, String receiver, String message, String content, IGetUserFriendsCallback resultCallback) throws RemoteException;

    boolean UserRemoveFriend(String selfId, String friendId, ICallback callback) throws RemoteException;

    boolean GetFriendRelation(String userId, String friendId, String offset, IGetUserFriendsCallback resultCallback) throws RemoteException;

    boolean ForwardMsg(String fowardMsgData, IForwardMsgCallback callback) throws RemoteException;

    boolean GetCombineMsg(String msgId, IGetCombineMsgCallback callback) throws RemoteException;

    void setConnectionStatusListener(IConnectionStatusListener listener) throws RemoteException;

    void setReceiveMessageListener(IReceiveMessageListener listener) throws RemoteException;

    boolean GroupApplyReply(String corpId, long userId, String userToken, String type, String version, String tips, ICallback callback) throws RemoteException;

    boolean JoinGroup(String userId, String groupId, ICallback callback) throws RemoteException;

    boolean SearchGlobalGroup(String userId, String msgId, String keywords, long offset, IGroupListCallback callback) throws RemoteException;

    boolean SetGroupOnOff(String corpId, long userId, long userToken, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHandler {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHandler) {
                return (IHandler) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
