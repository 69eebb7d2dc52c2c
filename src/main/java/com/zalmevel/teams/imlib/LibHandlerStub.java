/*
 * Exposes the IM native client to other processes through the IHandler binder stub. Most incoming
 * calls are forwarded to the NativeClient held in mClient, with their arguments in the order
 * received, and the boolean it returns is passed back unchanged. When a call carries a remote
 * callback interface, the stub wraps it in a local callback type that NativeClient accepts:
 * ResultCallback, Callback, IpcLoginCallback, PageResultCallback or GroupMsgMultiCallback. That
 * wrapper relays success or error to the remote interface, and most wrappers skip the relay when
 * the callback is null. Any exception raised while calling back is caught and printed rather than
 * passed up into NativeClient; most wrappers catch Exception, some only RemoteException. The
 * private static Default* classes hold the relay logic that several methods share, and the
 * anonymous classes repeat the same pattern for result types that have no shared wrapper.
 */
package com.zalmevel.teams.imlib;

import android.content.Context;
import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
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
 * The service-side implementation of IHandler. Apart from its two fields it keeps no state, so
 * calls that overlap touch only those fields and whatever NativeClient holds. Each remote callback
 * is referenced by the wrapper built for that one call, and stays reachable for as long as
 * NativeClient keeps that wrapper. The two listener setters are the exception: they hand the
 * remote object over directly.
 */
public class LibHandlerStub extends IHandler.Stub {

    /**
     * Log tag read by DefaultGroupListCallback. Because it is a static constant, that static
     * nested class can use it without any reference to an outer instance.
     */
    public static final String TAG = "LibHandlerStub";

    /**
     * Assigned once in the constructor from NativeClient.getInstance() and never reassigned. Every
     * forwarded call and both listener setters go through this reference, so the stub adds no
     * caching or state of its own on top of it.
     */
    private NativeClient mClient;

    /**
     * Read only by initImClient, which passes it to NativeClient.setup. No other method here uses
     * the context.
     */
    private Context mContext;

    /**
     * Stores the context and fetches the client, and does nothing more. In this class the client
     * is set up only when initImClient later calls NativeClient.setup, not at construction.
     */
    public LibHandlerStub(Context context) {
        mContext = context;
        mClient = NativeClient.getInstance();
    }

    /**
     * The six strings are passed through unchanged, preceded by the context stored at
     * construction. There is no callback, so the boolean from setup is the caller's only result;
     * with a null or empty argument, any checking is left to NativeClient.
     */
    @Override
    public boolean initImClient(String tempIns, String format, String offset, String agent, String pushToken, String limit)
            throws RemoteException {
        return mClient.setup(mContext, tempIns, format, offset, agent, pushToken, limit);
    }

    /**
     * One of several plain accessors: the value comes straight from NativeClient and goes back in
     * the binder reply. There is no wrapper and no callback, so nothing here can swallow an error.
     */
    @Override
    public String GetCliMsgId() throws RemoteException {
        return mClient.GetCliMsgId();
    }

    @Override
    public String GetMaxMsgId() throws RemoteException {
        return mClient.GetMaxMsgId();
    }

    @Override
    public String GetMinMsgId() throws RemoteException {
        return mClient.GetMinMsgId();
    }

    /**
     * Returns NativeClient's connection flag as is. The stub keeps no copy of it, so each call
     * asks the client afresh.
     */
    @Override
    public boolean IsConnected() throws RemoteException {
        return mClient.IsConnected();
    }

    /**
     * The two longs and four strings are forwarded in the order declared, without checks. Because
     * the long and String positions alternate, a caller that swaps two same-typed arguments still
     * compiles and silently sends them in the wrong places.
     */
    @Override
    public boolean OnAppNetworkChange(long password, String utcOffset, String isHoliday, String phone, String title,
            long offset) throws RemoteException {
        return mClient.OnAppNetworkChange(password, utcOffset, isHoliday, phone, title, offset);
    }

    /**
     * Forwards the flag and returns NativeClient's boolean. Nothing in this class reads a debug
     * state of its own.
     */
    @Override
    public boolean setDebug(boolean debug) throws RemoteException {
        return mClient.setDebug(debug);
    }

    @Override
    public boolean SetHttpHost(String host) throws RemoteException {
        return mClient.SetHttpHost(host);
    }

    /**
     * The two strings go to NativeClient in the same order, and its boolean is returned. No
     * callback is involved, so any later failure is not reported through this method.
     */
    @Override
    public boolean SetImServerAddr(String tempIns, String format) throws RemoteException {
        return mClient.SetImServerAddr(tempIns, format);
    }

    /**
     * NativeClient reports the status list through an anonymous ResultCallback<List<UserStatus>>,
     * and that list is handed to the remote IGetStatusCallback as is. With a null callback both
     * branches do nothing, but the request is still made and its boolean still returned.
     */
    @Override
    public boolean GetStatus(String tempIns, final IGetStatusCallback callback) throws RemoteException {
        return mClient.GetStatus(tempIns, new ResultCallback<List<UserStatus>>() {
            @Override
            public void onSuccess(List<UserStatus> tempList) {
                // Catching Exception, not just RemoteException, means that a failed delivery to a
                // dead client process, or a runtime exception from the proxy, is printed here. It
                // never unwinds back into the NativeClient code that called onSuccess.
                try {
                    if (null != callback) {
                        callback.onSuccess(tempList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                // Errors take the same guarded path as success, so the ErrorMsg from NativeClient
                // reaches the remote side unchanged or not at all.
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls whose result has no payload use DefaultSimpleCallback, which maps Callback.onSuccess()
     * to ICallback.onSuccess() and passes the ErrorMsg through on failure.
     */
    @Override
    public boolean SetDevStatus(long tempIns, long format, ICallback callback) throws RemoteException {
        return mClient.SetDevStatus(tempIns,format,new DefaultSimpleCallback(callback));
    }

    /**
     * The second parameter, named format, is the ICallback itself; it is wrapped, not forwarded as
     * data, so NativeClient receives one long plus a DefaultSimpleCallback.
     */
    @Override
    public boolean SetStatusChange(long tempIns, ICallback format) throws RemoteException {
        return mClient.SetStatusChange(tempIns,new DefaultSimpleCallback(format));
    }

    /**
     * Returns void and declares no RemoteException, so the caller learns the outcome only through
     * loginCallback. IpcLoginCallback has three outcomes, each relayed to the method of the same
     * name on ILoginCallback.
     */
    @Override
    public void LoginIm(String appKey, String deviceId, String userId, String password, int platform, String token, String extra, final ILoginCallback loginCallback) {
        mClient.LoginIm(appKey, deviceId, userId, password, platform, token, extra, new IpcLoginCallback() {
            @Override
            public void onSuccess(User user) {
                // loginCallback is used without a null check. If it is null, the
                // NullPointerException is caught by the Exception handler and printed, and the
                // caller receives no login outcome at all.
                try {
                    loginCallback.onSuccess(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorMsg error, BeForceLogoutObject beForce) {
                // This outcome goes through its own method, not onError, so the remote side
                // receives the BeForceLogoutObject together with the ErrorMsg and can act on both.
                try {
                    loginCallback.onFail(error,beForce);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                // The third outcome carries only an ErrorMsg; the same missing null check and
                // broad catch apply as for the other two.
                try {
                    loginCallback.onError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No callback is passed, so NativeClient's boolean is all the caller gets back from this
     * request.
     */
    @Override
    public boolean LogoutIm() throws RemoteException {
        return mClient.LogoutIm();
    }

    /**
     * Like LogoutIm, this is a bare forward with no result channel other than the returned
     * boolean.
     */
    @Override
    public boolean ForceLoginIm() throws RemoteException {
        return mClient.ForceLoginIm();
    }

    /**
     * The five strings and the int limit are passed in order, together with a
     * DefaultSendMessageResultCallback. A successful send therefore reaches ISendMessageCallback
     * as onMessageAction with a success status and the Message, not as an onSuccess call.
     */
    @Override
    public boolean SendSingleMsg(String tempIns, String format, String offset, String agent, String pushToken, int limit, final ISendMessageCallback callback) throws RemoteException {
        return mClient.sendSingleMsg(tempIns, format, offset, agent, pushToken, limit, new DefaultSendMessageResultCallback(callback));
    }

    /**
     * DefaultSyncMessageCallback is shared by every single-chat sync, search and read-status query
     * that yields a SyncMessageResult, apart from the paged sync below, which uses an inline copy.
     */
    @Override
    public boolean SyncMultiUserOneSingleMsg(String tempIns, final ISyncMessageCallback callback) throws RemoteException {
        return mClient.SyncMultiUserOneSingleMsg(tempIns, new DefaultSyncMessageCallback(callback));
    }

    /**
     * Same wrapper as the call above, with the long agent forwarded after the three strings, in
     * the order declared.
     */
    @Override
    public boolean SyncMultiSingleMsg(String tempIns, String format, String offset, long agent, final ISyncMessageCallback callback) throws RemoteException {
        return mClient.SyncMultiSingleMsg(tempIns, format, offset, agent, new DefaultSyncMessageCallback(callback));
    }

    /**
     * NativeClient supplies an ArrayList<SingleChatUnreadCount> here, a concrete list type rather
     * than List. It is passed to IGetNoReadSigMsgCallback without conversion.
     */
    @Override
    public boolean GetNoReadSigMsg(final IGetNoReadSigMsgCallback callback) throws RemoteException {
        return mClient.GetNoReadSigMsg(new ResultCallback<ArrayList<SingleChatUnreadCount>>() {
            @Override
            public void onSuccess(ArrayList<SingleChatUnreadCount> remindSession) {
                try {
                    if (null != callback) {
                        callback.onSuccess(remindSession);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The boolean agent is data for NativeClient; the completion arrives separately through
     * DefaultSimpleCallback.
     */
    @Override
    public boolean SetSigMsgReadStatus(String tempIns, String format, boolean agent, ICallback callback) throws RemoteException {
        return mClient.SetSigMsgReadStatus(tempIns, format, agent,new DefaultSimpleCallback(callback));
    }

    /**
     * DefaultGroupCallback relays a single Group. ExitGroup below writes the same relay out as an
     * anonymous class.
     */
    @Override
    public boolean CreateGroup(String tempIns, final IGroupCallback callback) throws RemoteException {

        return mClient.CreateGroup(tempIns, new DefaultGroupCallback(callback));
    }

    /**
     * The anonymous ResultCallback<GroupMemberOperationResult> behaves exactly like
     * DefaultGroupMemberOperationCallback, which KickGroupMember uses. A change to how member
     * results are relayed must be made in both places, and in InviteToHGroup as well.
     */
    @Override
    public boolean InviteToGroup(String tempIns, int format, String offset, final IGroupMemberOperationCallback callback) throws RemoteException {
        return mClient.InviteToGroup(tempIns, format, offset, new ResultCallback<GroupMemberOperationResult>() {

            @Override
            public void onSuccess(GroupMemberOperationResult groupMemberOperationResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groupMemberOperationResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The inline relay here matches DefaultGroupCallback: a null-checked, Exception-guarded
     * forward of the Group or of the ErrorMsg.
     */
    @Override
    public boolean ExitGroup(String tempIns, int agent, final IGroupCallback callback) throws RemoteException {
        return mClient.ExitGroup(tempIns, agent, new ResultCallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                try {
                    if (null != callback) {
                        callback.onSuccess(group);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares DefaultGroupMemberOperationCallback; this is the only method that uses that named
     * wrapper.
     */
    @Override
    public boolean KickGroupMember(String tempIns, int format, String agent, IGroupMemberOperationCallback callback) throws RemoteException {
        return mClient.KickGroupMember(tempIns, format, agent, new DefaultGroupMemberOperationCallback(callback));
    }

    /**
     * The int and String are forwarded with a DefaultSimpleCallback, so success carries no data
     * back to the caller.
     */
    @Override
    public boolean ModifyGroupInfo(String tempIns, int format, String agent, ICallback callback) throws RemoteException {
        return mClient.ModifyGroupInfo(tempIns, format, agent, new DefaultSimpleCallback(callback));
    }

    /**
     * Relays the ArrayList<Group> inline rather than through DefaultGroupListCallback, so this
     * path writes no debug log line before calling back.
     */
    @Override
    public boolean SyncGroupList(int tempIns, final IGroupListCallback callback) throws RemoteException {
        return mClient.SyncGroupList(tempIns, new ResultCallback<ArrayList<Group>>() {
            @Override
            public void onSuccess(ArrayList<Group> groups) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groups);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if (null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The two longs follow the String and int in declared order. DefaultGroupMemberListCallback
     * relays the GroupMemberListResult, also used by SyncGroupMemberList.
     */
    @Override
    public boolean SyncGroupMemberByNum(String tempIns, int format, long offset, long agent, final IGroupMemberListCallback callback) throws RemoteException {
        return mClient.SyncGroupMemberByNum(tempIns, format, offset, agent, new DefaultGroupMemberListCallback(callback));
    }

    @Override
    public boolean SyncGroupMemberList(String tempIns, int format, long offset, IGroupMemberListCallback callback) throws RemoteException {
        return mClient.SyncGroupMemberList(tempIns, format, offset, new DefaultGroupMemberListCallback(callback));
    }

    /**
     * Goes through DefaultGroupListCallback, so each success first logs a debug line under TAG and
     * then forwards the group list.
     */
    @Override
    public boolean GetGroupInfo(int tempIns, long format, String offset, IGroupListCallback callback) throws RemoteException {
        return mClient.GetGroupInfo(tempIns, format, offset, new DefaultGroupListCallback(callback));
    }

    /**
     * The callback is used without a null check in both branches. A null callback makes each
     * branch throw a NullPointerException, which the Exception handler catches and prints, so no
     * Anonymous result is delivered.
     */
    @Override
    public boolean GetAnonymous(final String tempIns, final IGetAnonymousCallback callback)
            throws RemoteException {

        return mClient.GetAnonymous(tempIns, new ResultCallback<Anonymous>() {
            // This onSuccess and the onError below carry no @Override, so the compiler does not
            // tie them to ResultCallback's signatures. If those signatures change, these methods
            // stop being the ones invoked.
            public void onSuccess(Anonymous anonymous) {
                try {
                    callback.onSuccess(anonymous);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onError(ErrorMsg error) {
                try {
                    callback.onError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same send path as SendSingleMsg, differing only in the int in third position. Success is
     * reported through onMessageAction with a success status.
     */
    @Override
    public boolean SendGroupMsg(String tempIns, String format, int offset, String agent, String pushToken, int limit, final ISendMessageCallback callback) throws RemoteException {
        return mClient.sendGroupMsg(tempIns, format, offset, agent, pushToken, limit, new DefaultSendMessageResultCallback(callback));
    }

    /**
     * DefaultSyncGroupChatResultCallback is used only by this method and the next one. Other
     * group-chat syncs that return SyncGroupChatResult repeat the relay inline.
     */
    @Override
    public boolean SyncMultiGroupOneMsg(int tempIns, String format, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncMultiGroupOneMsg(tempIns, format, new DefaultSyncGroupChatResultCallback(callback));
    }

    @Override
    public boolean SyncMultiGroupMsg(int tempIns, String format, String offset, long agent, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncMultiGroupMsg(tempIns, format, offset, agent, new DefaultSyncGroupChatResultCallback(callback));
    }

    /**
     * Uses DefaultGroupListCallback, so a success here is logged with the same "get group info
     * success" text as GetGroupInfo, although this is a different request.
     */
    @Override
    public boolean GetNoReadGroupMsg(int tempIns, IGroupListCallback callback) throws RemoteException {
        return mClient.GetNoReadGroupMsg(tempIns, new DefaultGroupListCallback(callback));
    }

    /**
     * The final modifiers on the parameters are not needed by the anonymous class, which captures
     * only callback. The SetGroupMsgReadResult is handed to ISetGroupMsgReadCallback unchanged.
     */
    @Override
    public boolean SetGroupMsgReadStatus(final String tempIns, final int format, boolean offset, final ISetGroupMsgReadCallback callback) throws RemoteException {
        return mClient.SetGroupMsgReadStatus(tempIns, format, offset, new ResultCallback<SetGroupMsgReadResult>() {
            @Override
            public void onSuccess(final SetGroupMsgReadResult result) {
                try {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * System-message syncs all produce SyncSysMsgResult, and there is no shared wrapper for that
     * type. This method and the two below each carry an identical inline relay, so a change to one
     * should be mirrored in the others.
     */
    @Override
    public boolean SyncOneGroupMultiSysMsg(long tempIns, String format, long offset, long agent, long iconid,
            final ISyncSysMsgCallback callback) throws RemoteException {

        return mClient.SyncOneGroupMultiSysMsg(tempIns,  format, offset, agent, iconid, new ResultCallback<SyncSysMsgResult>() {

            @Override
            public void onSuccess(SyncSysMsgResult t) {
                try {
                    if (null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Six arguments, five longs and one String, are forwarded in order before the relay. Because
     * most positions share the long type, a misordered caller would still compile.
     */
    @Override
    public boolean SyncOneGroupMultiSysMsgByType(long tempIns, long format, String offset, long agent, long iconId,
            long avatar, final ISyncSysMsgCallback callback) throws RemoteException {
        return mClient.SyncOneGroupMultiSysMsgByType(tempIns, format, offset, agent, iconId, avatar,
                new ResultCallback<SyncSysMsgResult>() {

                    @Override
                    public void onSuccess(SyncSysMsgResult t) {
                        try {
                            if (null != callback) {
                                callback.onSuccess(t);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        try {
                            if (null != callback) {
                                callback.onError(errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Takes a single String and relays the SyncSysMsgResult inline, in the same way as the two
     * sync methods above.
     */
    @Override
    public boolean SyncMultiGroupOneSysMsgByMsgid(String tempIns, final ISyncSysMsgCallback callback) throws RemoteException {
        return mClient.SyncMultiGroupOneSysMsgByMsgid(tempIns, new ResultCallback<SyncSysMsgResult>() {

            @Override
            public void onSuccess(SyncSysMsgResult t) {
                try {
                    if (null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The List<SysGroup> from NativeClient goes straight to IGetSysMsgGroupListCallback; null
     * callbacks are skipped.
     */
    @Override
    public boolean GetSysMsgGroupList(String tempIns, final IGetSysMsgGroupListCallback callback) throws RemoteException {
        return mClient.GetSysMsgGroupList(tempIns, new ResultCallback<List<SysGroup>>() {

            @Override
            public void onSuccess(List<SysGroup> groupList) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groupList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays a List<SysType>, in the same pattern as the group list above.
     */
    @Override
    public boolean GetSysMsgTypeList(String tempIns, final IGetSysMsgTypeListCallback callback)
            throws RemoteException {
        return mClient.GetSysMsgTypeList(tempIns, new ResultCallback<List<SysType>>() {

            @Override
            public void onSuccess(List<SysType> type) {
                try {
                    if (null != callback) {
                        callback.onSuccess(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes no callback, so the boolean from NativeClient is the caller's only direct result.
     * Compare GetSysMsgTypeInfoListByGroup, which delivers a SysMsgTypeResult.
     */
    @Override
    public boolean GetSysMsgTypeListByGroup(String tempIns) throws RemoteException {

        return mClient.GetSysMsgTypeListByGroup(tempIns);
    }

    /**
     * Wraps ISysMsgTypeCallback in an anonymous ResultCallback<SysMsgTypeResult>; the same guarded
     * relay applies to both outcomes.
     */
    @Override
    public boolean GetSysMsgTypeInfoListByGroup(String tempIns, final ISysMsgTypeCallback callback) throws RemoteException {
        return mClient.GetSysMsgTypeInfoListByGroup(tempIns, new ResultCallback<SysMsgTypeResult>(){

            @Override
            public void onSuccess(SysMsgTypeResult result) {
                try {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }

    /**
     * The ICallback parameter is named msgId, and it is that callback, not an id, that gets
     * wrapped in DefaultSimpleCallback.
     */
    @Override
    public boolean SetSysMsgReadStatusByMsgid(long tempIns, int format, String userId, ICallback msgId) throws RemoteException {
        return mClient.SetSysMsgReadStatusByMsgid(tempIns,format,userId,new DefaultSimpleCallback(msgId));
    }

    /**
     * The parameter named format is the callback; only the long is data.
     */
    @Override
    public boolean SetSysMsgReadStatusByGroup(long tempIns, ICallback format) throws RemoteException {
        return mClient.SetSysMsgReadStatusByGroup(tempIns,new DefaultSimpleCallback(format));
    }

    @Override
    public boolean SetOtherCorpFolderSessionTopStatus(long tempIns, ICallback format) throws RemoteException {
        return mClient.SetOtherCorpFolderSessionTopStatus(tempIns,new DefaultSimpleCallback(format));
    }


    /**
     * Marked deprecated and takes no callback, so NativeClient's boolean is the only result this
     * method returns.
     */
    @Override
    @Deprecated
    public boolean GetLocalHistorySigMsgByMsgKind(String tempIns,String format,String offset,long agent,int iconId) throws RemoteException {
        return mClient.GetLocalHistorySigMsgByMsgKind(tempIns, format, offset, agent, iconId);
    }

    /**
     * The long agent sits between the String arguments and is forwarded in the same position.
     * Results go through the shared DefaultSyncMessageCallback.
     */
    @Override
    public boolean SearchLocalSigMsg(String tempIns, String format, String offset, long agent, String iconId, final ISyncMessageCallback callback)
            throws RemoteException {
        return mClient.SearchLocalSigMsg(tempIns, format, offset, agent, iconId, new DefaultSyncMessageCallback(callback));
    }

    /**
     * The anonymous relay matches DefaultSyncGroupChatResultCallback in behaviour but is a
     * separate copy.
     */
    @Override
    public boolean SearchLocalGroupMsg(String tempIns, String format, long offset, String agent, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SearchLocalGroupMsg(tempIns, format, offset, agent, new ResultCallback<SyncGroupChatResult>() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This inline ResultCallback<SyncMessageResult> duplicates DefaultSyncMessageCallback, which
     * the other single-chat syncs use.
     */
    @Override
    public boolean SyncMultiSingleMsgByPage(String tempIns, String format, String offset, long agent, long iconId,
            final ISyncMessageCallback callback) throws RemoteException {
        return mClient.SyncMultiSingleMsgByPage(tempIns, format, offset, agent, iconId,
                new ResultCallback<SyncMessageResult>() {
            @Override
            public void onSuccess(SyncMessageResult syncMessageResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncMessageResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The relay is an anonymous GroupMsgMultiCallback that overrides only onSuccess and onError.
     * Anything else GroupMsgMultiCallback does before onSuccess runs is inherited unchanged. The
     * final on tempIns is not needed by the anonymous class.
     */
    @Override
    public boolean SyncMultiGroupMsgByPage(final int tempIns, String format, String offset, long agent, long iconId,
            final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncMultiGroupMsgByPage(tempIns, format, offset, agent, iconId,
                new GroupMsgMultiCallback() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No callback; only NativeClient's boolean comes back.
     */
    @Override
    public boolean ClearGroupMsg(String tempIns) throws RemoteException {
        return mClient.ClearGroupMsg(tempIns);
    }

    @Override
    public boolean ClearSigMsg(String tempIns, String format) throws RemoteException {
        return mClient.ClearSigMsg(tempIns, format);
    }

    /**
     * The three session-list calls, this one, GetCorpSessionList and GetSessionByPage, each relay
     * a List<IMSession> to IGetSessionsCallback with an identical inline class.
     */
    @Override
    public boolean GetSession(final IGetSessionsCallback resultCallback) throws RemoteException {
        return mClient.GetSession(new ResultCallback<List<IMSession>>() {
            @Override
            public void onSuccess(List<IMSession> imSessions) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onSuccess(imSessions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean GetCorpSessionList(final IGetSessionsCallback resultCallback) throws RemoteException {
        return mClient.GetCorpSessionList(new ResultCallback<List<IMSession>>() {
            @Override
            public void onSuccess(List<IMSession> imSessions) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onSuccess(imSessions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three longs are forwarded in the order received before the relay; NativeClient decides
     * what they select.
     */
    @Override
    public boolean GetSessionByPage(long tempIns, long format, long offset, final IGetSessionsCallback resultCallback) throws RemoteException {

        return mClient.GetSessionByPage(tempIns,format,offset,new ResultCallback<List<IMSession>>(){

            @Override
            public void onSuccess(List<IMSession> imSessions) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onSuccess(imSessions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Completion only, through DefaultSimpleCallback; a null callback just means the caller is not
     * told the outcome.
     */
    @Override
    public boolean DeleteSingleChatSession(String tempIns, String format, ICallback callback) throws RemoteException {
        return mClient.DeleteSingleChatSession(tempIns, format, new DefaultSimpleCallback(callback));
    }

    /**
     * The parameter named format is the ICallback, wrapped before forwarding.
     */
    @Override
    public boolean DeleteGroupChatSession(String tempIns, ICallback format) throws RemoteException {
        return mClient.DeleteGroupChatSession(tempIns,new DefaultSimpleCallback(format));
    }

    @Override
    public boolean DeleteSysMsgSession(long tempIns, ICallback format) throws RemoteException {
        return mClient.DeleteSysMsgSession(tempIns,new DefaultSimpleCallback(format));
    }

    /**
     * No callback; the boolean from NativeClient is returned directly.
     */
    @Override
    public boolean ForceDisconnect() throws RemoteException {
        return mClient.ForceDisconnect();
    }

    /**
     * Uses a GroupMsgMultiCallback, like the paged group sync. The long pushToken is the last data
     * argument before the relay.
     */
    @Override
    public boolean SyncRangeGroupMsgRetByPage(String tempIns, int format, String offset, String iconId, long pushToken, final ISyncGroupChatCallback callback)
            throws RemoteException {
        return mClient.SyncRangeGroupMsgRetByPage(tempIns, format, offset, iconId, pushToken, new GroupMsgMultiCallback() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The relay for InitLocalDataResult is written inline here and again in InitLocalGroupMsgData.
     */
    @Override
    public boolean InitLocalSingleMsgData(String iconId, String offset, long pushToken, String limit, final InitLocalDataResultCallback callback) throws RemoteException {
        return mClient.InitLocalSingleMsgData(iconId, offset, pushToken, limit,
                new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult initLocalDataResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(initLocalDataResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The GetLocalChatResult goes to IGetLocalChatCallback unchanged; null callbacks are skipped
     * and delivery exceptions are printed.
     */
    @Override
    public boolean GetLocalSingleMsgByPageIndex(String iconId, String offset, long pageIndex, final IGetLocalChatCallback callback) throws RemoteException {
        return mClient.GetLocalSingleMsgByPageIndex(iconId,offset,pageIndex,new ResultCallback<GetLocalChatResult>() {
            @Override
            public void onSuccess(GetLocalChatResult getLocalChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(getLocalChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same inline relay as InitLocalSingleMsgData, with one String fewer and a long in the
     * second position.
     */
    @Override
    public boolean InitLocalGroupMsgData(String iconId, long offset, String limit, final InitLocalDataResultCallback callback) throws RemoteException {
        return mClient.InitLocalGroupMsgData(iconId,offset, limit,new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult initLocalDataResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(initLocalDataResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The group variant yields GetGroupChatResult, not GetLocalChatResult, even though the success
     * parameter is named getLocalChatResult.
     */
    @Override
    public boolean GetLocalGroupMsgByPageIndex(String tempIns, int format, long offset, final IGetGroupChatCallback callback) throws RemoteException {
        return mClient.GetLocalGroupMsgByPageIndex(tempIns, format, offset,new ResultCallback<GetGroupChatResult>() {
            @Override
            public void onSuccess(GetGroupChatResult getLocalChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(getLocalChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays a GetPageIndexResult; the group variant below uses the same result type and an
     * identical relay.
     */
    @Override
    public boolean GetLocalSingleMsgPageIndexByMsgid(String iconId, String offset, String limit, final IGetPageIndexCallback callback) throws RemoteException {
        return mClient.GetLocalSingleMsgPageIndexByMsgid(iconId,offset,limit,new ResultCallback<GetPageIndexResult>() {
            @Override
            public void onSuccess(GetPageIndexResult getLocalChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(getLocalChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean GetLocalGroupMsgPageIndexByMsgid(String tempIns, String offset, final IGetPageIndexCallback callback)throws RemoteException {
        return mClient.GetLocalGroupMsgPageIndexByMsgid(tempIns, offset, new ResultCallback<GetPageIndexResult>() {
            @Override
            public void onSuccess(GetPageIndexResult getLocalChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(getLocalChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The arguments go through in the order received (tempIns, format, agent, offset, iconId),
     * which differs from the order used by several other methods here. A caller must follow this
     * signature, not a neighbouring one.
     */
    @Override
    public boolean GetLocalHistorySingleMsg(String tempIns, String format,  String agent, String offset, long iconId, final ISyncMessageCallback callback) throws RemoteException {
        return mClient.GetLocalHistorySingleMsg(tempIns,format, agent, offset,iconId,new DefaultSyncMessageCallback(callback));
    }

    /**
     * Same position pattern as the single-chat history call, with an int second; results use an
     * inline SyncGroupChatResult relay.
     */
    @Override
    public boolean GetLocalHistoryGroupMsg(String tempIns, int format,  String offset,String agent, long iconId, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.GetLocalHistoryGroupMsg(tempIns, format,  offset,agent, iconId, new ResultCallback<SyncGroupChatResult>() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three longs and one String are forwarded as given, and the SyncSysMsgResult relay is
     * repeated inline.
     */
    @Override
    public boolean GetLocalHistorySysMsgByGroup(long tempIns, String agent, long offset, long iconId, long avatar, final ISyncSysMsgCallback callback) throws RemoteException {
        return mClient.GetLocalHistorySysMsgByGroup(tempIns,agent,offset,iconId,avatar,new ResultCallback<SyncSysMsgResult>() {
            @Override
            public void onSuccess(SyncSysMsgResult syncSysMsgResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncSysMsgResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The int offset comes second and the String third here, unlike the by-group call above, where
     * a String comes second.
     */
    @Override
    public boolean GetLocalHistorySysMsgByGroupType(long tempIns, int offset, String agent, long iconId, long avatar, long msgKind, final ISyncSysMsgCallback callback) throws RemoteException {
        return mClient.GetLocalHistorySysMsgByGroupType(tempIns,offset,agent,iconId,avatar,msgKind,new ResultCallback<SyncSysMsgResult>() {
            @Override
            public void onSuccess(SyncSysMsgResult syncSysMsgResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncSysMsgResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The five strings go through in the order given; the withdrawal result has no payload and
     * arrives through DefaultSimpleCallback.
     */
    @Override
    public boolean WithdrawSingleMsg(String fromUserId, String toUserId, String msgId, String clientMsgId, String extra, ICallback callback) throws RemoteException {
        return mClient.WithdrawSingleMsg(fromUserId, toUserId, msgId, clientMsgId, extra, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean WithdrawGroupMsg(String tempIns, int offset, String agent, String iconId, String method, ICallback callback) throws RemoteException {
        return mClient.WithdrawGroupMsg(tempIns, offset, agent, iconId, method, new DefaultSimpleCallback(callback));
    }

    /**
     * Reports membership as a list of groups through DefaultGroupListCallback, so success is
     * logged under TAG before it is forwarded.
     */
    @Override
    public boolean IsGroupMember(String tempIns, int offset, IGroupListCallback callback) throws RemoteException {
        return mClient.IsGroupMember(tempIns, offset, new DefaultGroupListCallback(callback));
    }

    /**
     * The Group produced by NativeClient reaches IGroupCallback through DefaultGroupCallback.
     */
    @Override
    public boolean ModifyGroupAvatar(String tempIns, int offset, String agent, IGroupCallback callback) throws RemoteException {
        return mClient.ModifyGroupAvatar(tempIns, offset,agent, new DefaultGroupCallback(callback));
    }

    /**
     * The parameter named status is the callback. The two strings and one long are the data passed
     * to NativeClient.
     */
    @Override
    public boolean SetSingleChatSessionTopStatus(String tempIns, String format, long offset, ICallback status) throws RemoteException {
        return mClient.SetSingleChatSessionTopStatus(tempIns,format,offset,new DefaultSimpleCallback(status));
    }

    @Override
    public boolean SetGroupChatSessionTopStatus(String tempIns, long format, ICallback offset) throws RemoteException {
        return mClient.SetGroupChatSessionTopStatus(tempIns,format,new DefaultSimpleCallback(offset));
    }

    /**
     * In both top-status setters here, the ICallback is the parameter named offset.
     */
    @Override
    public boolean SetSysMsgSessionTopStatus(long tempIns, long format, ICallback offset) throws RemoteException {
        return mClient.SetSysMsgSessionTopStatus(tempIns,format,new DefaultSimpleCallback(offset));
    }

    /**
     * Relays a SysMsgMarkUnReadByMsgIdResult inline; the null check and the Exception catch behave
     * as in the other result relays.
     */
    @Override
    public boolean SetSysMsgUnReadStatusByMsgid(long tempIns, int format, String offset,final ISysMsgMarkUnReadByMsgIdCallback callback)
            throws RemoteException {
        return mClient.SetSysMsgUnReadStatusByMsgid(tempIns, format, offset, new ResultCallback<SysMsgMarkUnReadByMsgIdResult>() {

            @Override
            public void onSuccess(SysMsgMarkUnReadByMsgIdResult result) {
                try {
                    if(null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if(null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean SetMobileDevInfo(String tempIns) throws RemoteException {
        return mClient.SetMobileDevInfo(tempIns);
    }

    /**
     * Six values are forwarded in order with no callback. Positions two and five are longs and the
     * rest are strings, so the boolean is the caller's only result.
     */
    @Override
    public boolean UploadAppLog(String tempIns, long format, String iconId, String agent, long phone, String offset)
            throws RemoteException {
        return mClient.UploadAppLog(tempIns, format, iconId, agent, phone, offset);
    }

    /**
     * The ICallback here is named agent; it is wrapped in DefaultSimpleCallback.
     */
    @Override
    public boolean SetSigMsgReadStatusByMsgid(String tempIns, String format, String offset, ICallback agent) throws RemoteException {
        return mClient.SetSigMsgReadStatusByMsgid(tempIns,format,offset,new DefaultSimpleCallback(agent));
    }

    /**
     * A read-status query that answers with a SyncMessageResult through the shared
     * DefaultSyncMessageCallback, not a dedicated result type.
     */
    @Override
    public boolean GetSigMsgReadStatusByMsgid(String tempIns, String format, String iconId,
            String method, ISyncMessageCallback callback)
            throws RemoteException {
        return mClient.GetSigMsgReadStatusByMsgid(tempIns, format, iconId, method, new DefaultSyncMessageCallback(callback));
    }

    /**
     * Same result type and relay as SetGroupMsgReadStatus, but with two strings and no flag.
     */
    @Override
    public boolean SetGroupMsgReadStatusByMsgid(String tempIns, String format, final ISetGroupMsgReadCallback callback) throws RemoteException {
        return mClient.SetGroupMsgReadStatusByMsgid(tempIns,format,new ResultCallback<SetGroupMsgReadResult>() {
            @Override
            public void onSuccess(SetGroupMsgReadResult setGroupMsgReadResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(setGroupMsgReadResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The final parameters are not captured by the anonymous class, which uses only callback. The
     * GetGroupMsgReadStatusResult passes through unchanged.
     */
    @Override
    public boolean GetGroupMsgReadStatusByMsgid(final String tempIns, final String format, final String offset, final IGetGroupMsgReadStatusCallback callback)
            throws RemoteException {
        return mClient.GetGroupMsgReadStatusByMsgid(tempIns, format, offset, new ResultCallback<GetGroupMsgReadStatusResult>() {

            @Override
            public void onSuccess(final GetGroupMsgReadStatusResult t) {
                try {
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The GroupMsgReadDetailResult relay is repeated for the HGroup variant further down.
     */
    @Override
    public boolean GetGroupMsgReadDetailByMsgid(String tempIns, String format, final IGroupMsgReadDetailCallback callback) throws RemoteException {
        return mClient.GetGroupMsgReadDetailByMsgid(tempIns,format,new ResultCallback<GroupMsgReadDetailResult>() {
            @Override
            public void onSuccess(GroupMsgReadDetailResult groupMsgReadDetailResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groupMsgReadDetailResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays a List<GroupOp>; null callbacks are skipped.
     */
    @Override
    public boolean GetGroupOperNote(String tempIns, int format, long offset, final IGetGroupOperNoteCallback callback) throws RemoteException {
        return mClient.GetGroupOperNote(tempIns, format, offset,new ResultCallback<List<GroupOp>>() {
            @Override
            public void onSuccess(List<GroupOp> groupOps) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groupOps);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three remind-config setters differ only in their argument types; each completes through
     * DefaultSimpleCallback.
     */
    @Override
    public boolean SetSingleMsgRemindCfg(String tempIns, String format, long offset, ICallback callback) throws RemoteException {
        return mClient.SetSingleMsgRemindCfg(tempIns, format, offset, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean SetGroupMsgRemindCfg(String tempIns, long format, long offset, ICallback callback) throws RemoteException {
        return mClient.SetGroupMsgRemindCfg(tempIns,format,offset,new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean SetSysMsgRemindCfg(long tempIns, int format, long offset, ICallback callback) throws RemoteException {
        return mClient.SetSysMsgRemindCfg(tempIns,format,offset,new DefaultSimpleCallback(callback));
    }

    /**
     * NativeClient supplies a List<DisturbSession>, which is passed to IGetMsgRemindCfgCallback
     * unchanged.
     */
    @Override
    public boolean GetMsgRemindCfg(final IGetMsgRemindCfgCallback callback) throws RemoteException {
        return mClient.GetMsgRemindCfg(new ResultCallback<List<DisturbSession>>() {

            @Override
            public void onSuccess(List<DisturbSession> remindSession) {
                try {
                    if (null != callback) {
                        callback.onSuccess(remindSession);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Five longs are forwarded in order. With every position of the same type, the compiler cannot
     * catch a swapped argument.
     */
    @Override
    public boolean SetMsgRemindTimeCfg(long tempIns, long format, long offset, long agent, long iconId, ICallback callback)
            throws RemoteException {
        return mClient.SetMsgRemindTimeCfg(tempIns, format, offset, agent, iconId, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean SetSigTaskSysMsgRemindCfg(long tempIns, int format, String offset, long agent, ICallback callback)
            throws RemoteException {
        return mClient.SetSigTaskSysMsgRemindCfg(tempIns, format, offset, agent, new DefaultSimpleCallback(callback));
    }

    /**
     * Relays a SysMsgRemindCfg for the given long, int and String; the pattern is the same as the
     * other inline relays.
     */
    @Override
    public boolean GetSigTaskSysMsgRemindCfg(long tempIns, int format, String offset, final IGetSigTaskSysMsgRemindCfgCallback callback) throws RemoteException {
        return mClient.GetSigTaskSysMsgRemindCfg(tempIns, format, offset, new ResultCallback<SysMsgRemindCfg>() {

            @Override
            public void onSuccess(final SysMsgRemindCfg t) {
                try {
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The HGroup paged sync also uses GroupMsgMultiCallback, in the same way as the group paged
     * and range syncs.
     */
    @Override
    public boolean SyncMultiHGroupMsgByPage(String tempIns, String format, long offset, long agent, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncMultiHGroupMsgByPage(tempIns, format, offset, agent, new GroupMsgMultiCallback() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean SyncRangeHGroupMsgRetByPage(String tempIns, String format, String offset, long agent, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncRangeHGroupMsgRetByPage(tempIns, format, offset, agent, new GroupMsgMultiCallback() {
            @Override
            public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                try {
                    if (null != callback) {
                        callback.onSuccess(syncGroupChatResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays the ArrayList<Group> inline, without the debug log that DefaultGroupListCallback
     * writes.
     */
    @Override
    public boolean GetHGroupInfo(String tempIns, final IGroupListCallback callback) throws RemoteException {
        return mClient.GetHGroupInfo(tempIns, new ResultCallback<ArrayList<Group>>() {
            @Override
            public void onSuccess(ArrayList<Group> groups) {
                try {
                    if (null != callback) {
                        callback.onSuccess(groups);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Helper replies reuse DefaultSendMessageResultCallback, so success arrives as onMessageAction
     * with a success status, as for chat sends.
     */
    @Override
    public boolean ReplyHelperMsg(String tempIns, String format, String offset, int agent, final ISendMessageCallback callback) throws RemoteException {
        return mClient.ReplyHelperMsg(tempIns, format, offset, agent, new DefaultSendMessageResultCallback(callback));
    }

    /**
     * Same send wrapper as ReplyHelperMsg, with one String fewer.
     */
    @Override
    public boolean AskHelperMsg(String tempIns, String format, int offset, final ISendMessageCallback callback) throws RemoteException {
        return mClient.AskHelperMsg(tempIns, format, offset, new DefaultSendMessageResultCallback(callback));
    }

    /**
     * This inline relay matches DefaultGroupMemberListCallback; the boolean format is data for
     * NativeClient.
     */
    @Override
    public boolean SyncHGroupMemberList(String tempIns, boolean format, final IGroupMemberListCallback callback) throws RemoteException {
        return mClient.SyncHGroupMemberList(tempIns,format,new ResultCallback<GroupMemberListResult>() {

            @Override
            public void onSuccess(GroupMemberListResult t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relays SyncGroupChatResult inline; it has the same behaviour as
     * DefaultSyncGroupChatResultCallback but is not shared with it.
     */
    @Override
    public boolean SyncMultiHGroupMsg(String tempIns, String format, long offset, final ISyncGroupChatCallback callback) throws RemoteException {
        return mClient.SyncMultiHGroupMsg(tempIns, format, offset, new ResultCallback<SyncGroupChatResult>() {

            @Override
            public void onSuccess(SyncGroupChatResult t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deprecated and callback-free, so only NativeClient's boolean is returned.
     */
    @Override
    @Deprecated
    public boolean SyncMultiHGroupMsgByMsgKind(String tempIns, String format, long offset, int agent) throws RemoteException {
        return mClient.SyncMultiHGroupMsgByMsgKind(tempIns, format, offset, agent);
    }

    @Override
    public boolean ExitHGroup(String tempIns, ICallback format) throws RemoteException {
        return mClient.ExitHGroup(tempIns,new DefaultSimpleCallback(format));
    }

    /**
     * Relays a List<IMSession> to IGetSessionsCallback. The success parameter is named offset but
     * is the session list.
     */
    @Override
    public boolean GetCustomGroupSession(final IGetSessionsCallback callback) throws RemoteException {
        return mClient.GetCustomGroupSession(new ResultCallback<List<IMSession>>() {

            @Override
            public void onSuccess(List<IMSession> offset) {
                try{
                    if(null != callback) {
                        callback.onSuccess(offset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The HGroup read-status setter relays the same SetGroupMsgReadResult type as the group
     * version.
     */
    @Override
    public boolean SetHGroupMsgReadStatus(String tempIns, boolean format, final ISetGroupMsgReadCallback callback) throws RemoteException {
        return mClient.SetHGroupMsgReadStatus(tempIns, format, new ResultCallback<SetGroupMsgReadResult>() {
            @Override
            public void onSuccess(final SetGroupMsgReadResult result) {
                try {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if (null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A third copy of the member-operation relay, after InviteToGroup and
     * DefaultGroupMemberOperationCallback.
     */
    @Override
    public boolean InviteToHGroup(String tempIns, String format, final IGroupMemberOperationCallback callback) throws RemoteException {
        return mClient.InviteToHGroup(tempIns,format,new ResultCallback<GroupMemberOperationResult>() {

            @Override
            public void onSuccess(GroupMemberOperationResult t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback is named format and is wrapped in DefaultSimpleCallback.
     */
    @Override
    public boolean DeleteHGroupChatSession(String tempIns, ICallback format) throws RemoteException {
        return mClient.DeleteHGroupChatSession(tempIns,new DefaultSimpleCallback(format));
    }

    @Override
    public boolean SetHGroupMsgRemindCfg(String tempIns, long format, ICallback callback) throws RemoteException {
        return mClient.SetHGroupMsgRemindCfg(tempIns,format,new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean SetHGroupChatSessionTopStatus(String tempIns, long format, ICallback offset)throws RemoteException {
        return mClient.SetHGroupChatSessionTopStatus(tempIns,format,new DefaultSimpleCallback(offset));
    }

    /**
     * The long agent is the last data argument; results use an inline SyncGroupChatResult relay.
     */
    @Override
    public boolean GetLocalHistoryHGroupMsg(String tempIns, String format, String offset, long agent, final ISyncGroupChatCallback callback)
            throws RemoteException {
        return mClient.GetLocalHistoryHGroupMsg(tempIns, format, offset, agent,new ResultCallback<SyncGroupChatResult>() {

            @Override
            public void onSuccess(SyncGroupChatResult t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * userIds is a single String passed through as is; the List<UserDetail> comes back through the
     * relay.
     */
    @Override
    public boolean SyncUserInfo(final String userIds, final ISyncUserInfoCallback resultCallback) throws RemoteException {
        return mClient.SyncUserInfo(userIds,new ResultCallback<List<UserDetail>>(){

            @Override
            public void onSuccess(List<UserDetail> t) {
                try{
                    if(null != resultCallback) {
                        resultCallback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != resultCallback) {
                        resultCallback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }

    /**
     * Relays a List<CorpInfo>; corpIds is forwarded unchanged as one String.
     */
    @Override
    public boolean SyncCorpInfo(final String corpIds, final ISyncCorpInfoCallback callback) throws RemoteException {
        return mClient.SyncCorpInfo(corpIds,new ResultCallback<List<CorpInfo>>(){

            @Override
            public void onSuccess(List<CorpInfo> t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }

    @Override
    public boolean SetHGroupMsgReadStatusByMsgid(String tempIns, String format, final ICallback callback) throws RemoteException {
        return mClient.SetHGroupMsgReadStatusByMsgid(tempIns,format,new DefaultSimpleCallback(callback));
    }

    /**
     * This relay is identical to the one in GetGroupMsgReadStatusByMsgid, with the same result
     * type and checks.
     */
    @Override
    public boolean GetHGroupMsgReadStatusByMsgid(final String tempIns, final String format, final String offset, final IGetGroupMsgReadStatusCallback callback)
            throws RemoteException {
        return mClient.GetHGroupMsgReadStatusByMsgid(tempIns, format, offset, new ResultCallback<GetGroupMsgReadStatusResult>() {

            @Override
            public void onSuccess(final GetGroupMsgReadStatusResult t) {
                try {
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final ErrorMsg errorMsg) {
                try {
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean GetHGroupMsgReadDetailByMsgid(String tempIns, String format, final IGroupMsgReadDetailCallback callback) throws RemoteException {
        return mClient.GetHGroupMsgReadDetailByMsgid(tempIns,format,new ResultCallback<GroupMsgReadDetailResult>() {

    @Override
            public void onSuccess(GroupMsgReadDetailResult t) {
                try{
                    if(null != callback) {
                        callback.onSuccess(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try{
                    if(null != callback) {
                        callback.onError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback is named format; only the String is data.
     */
    @Override
    public boolean SetHelperMsgReadStatusByMsgid(String tempIns, ICallback format) throws RemoteException {
        return mClient.SetHelperMsgReadStatusByMsgid(tempIns,new DefaultSimpleCallback(format));
    }

    /**
     * Deprecated and takes no callback, so the boolean is the only result.
     */
    @Override
    @Deprecated
    public boolean GetHelperMsgReadStatusByMsgid(String tempIns, String format) throws RemoteException {
        return mClient.GetHelperMsgReadStatusByMsgid(tempIns,format);
    }

    @Override
    public boolean WithdrawHelperMsg(String tempIns, String format, String offset, ICallback agent)
            throws RemoteException {
        return mClient.WithdrawHelperMsg(tempIns, format, offset,new DefaultSimpleCallback(agent));
    }

    /**
     * Four strings, then a DefaultSimpleCallback around the ICallback; their order matches the
     * parameters.
     */
    @Override
    public boolean WithdrawHGroupMsg(String tempIns, String format, String iconId, String agent, ICallback callback)
            throws RemoteException {

        return mClient.WithdrawHGroupMsg(tempIns, format, iconId, agent, new DefaultSimpleCallback(callback));
    }

    /**
     * The ICallback is named agent; atInfo is the fourth data argument, in the order declared.
     */
    @Override
    public boolean SendGroupMsgAtInfo(String tempIns, int format, String offset, String atInfo, ICallback agent) throws RemoteException {
        return mClient.SendGroupMsgAtInfo(tempIns,format,offset,atInfo,new DefaultSimpleCallback(agent));
    }

    @Override
    public boolean SaveFailedSigMsg(String tempIns, String format, String offset, String agent, long iconId, ICallback callback) throws RemoteException {
        return mClient.SaveFailedSigMsg(tempIns, format,offset,agent, iconId, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean SaveFailedGroupMsg(String tempIns, String format, int offset, String agent, long iconId, ICallback callback) throws RemoteException {
        return mClient.SaveFailedGroupMsg(tempIns,format,offset,agent,iconId,new DefaultSimpleCallback(callback));
    }

    /**
     * Both failed-message deletes take no callback, so their boolean is the only outcome.
     */
    @Override
    public boolean DeleteFailedSigMsg(String iconId,String offset,String agent) throws RemoteException {
        return mClient.DeleteFailedSigMsg(iconId,offset,agent);
    }

    @Override
    public boolean DeleteFailedGroupMsg(String tempIns, String format, long offset) throws RemoteException {
        return mClient.DeleteFailedGroupMsg(tempIns,format,offset);
    }

    /**
     * The anonymous Callback behaves exactly like DefaultSimpleCallback, with the same null check
     * and Exception catch.
     */
    @Override
    public boolean SetCorpSessionReadStatus(final ICallback callback) throws RemoteException {
        return mClient.SetCorpSessionReadStatus(new Callback() {
            @Override
            public void onSuccess() {
                try {
                    if(null != callback) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                try {
                    if(null != callback) {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Declares no RemoteException. The null check sits outside the try and only RemoteException is
     * caught, so a runtime exception from the callback propagates back into NativeClient's
     * invocation of onSuccess or onError.
     */
    @Override
    public boolean SearchMsg(String userId, long startTime, long endTime, String keyword, String sessionId, String msgKind, final ISearchMsgCallback callback) {
        return mClient.SearchMsg(userId, startTime, endTime, keyword, sessionId, msgKind, new ResultCallback<SearchMsgResult>() {
            @Override
            public void onSuccess(SearchMsgResult searchMsgResult) {
                if (null != callback) {
                    try {
                        callback.onSuccess(searchMsgResult);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                if (null != callback) {
                    try {
                        callback.onError(error);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same structure as SearchMsg: null check first, then a catch of RemoteException only. The
     * RawSearchSessionResult is forwarded without change.
     */
    @Override
    public boolean SearchSession(long userId, String sessionId, String md5, long startTime, long endTime,
            final ISearchSessionCallback callback) {
        return mClient.SearchSession(userId, sessionId, md5, startTime, endTime,
                new ResultCallback<RawSearchSessionResult>() {
                    @Override
                    public void onSuccess(RawSearchSessionResult rawSearchSessionResult) {
                        if (null != callback) {
                            try {
                                callback.onSuccess(rawSearchSessionResult);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (null != callback) {
                            try {
                                callback.onError(error);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * No callback; NativeClient's boolean is returned directly.
     */
    @Override
    public boolean TransportTech(String userId) throws RemoteException {
        return mClient.TransportTech(userId);
    }

    /**
     * callback must be non-null. It is called without a check and only RemoteException is caught,
     * so a NullPointerException would leave onSuccess or onError and reach the NativeClient code
     * that called it.
     */
    @Override
    public boolean GenerateChannelId(final IGetChannelIdCallback callback) throws RemoteException {
        return mClient.GenerateChannelId(new ResultCallback<String>() {
            @Override
            public void onSuccess(String channelId) {
                try {
                    callback.onSuccess(channelId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    callback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Neither friend-request call declares RemoteException; both complete through
     * DefaultSimpleCallback, which guards the null case.
     */
    @Override
    public boolean UserApplyFriend(String initToken, String receiver, String message, final ICallback callback) {
        return mClient.UserApplyFriend(initToken, receiver, message, new DefaultSimpleCallback(callback));
    }

    @Override
    public boolean UserReplyFriend(String userId, String receiver, String msgId, long lastTime, String message, ICallback callback) {
        return mClient.UserReplyFriend(userId, receiver, msgId, lastTime, message, new DefaultSimpleCallback(callback));
    }

    /**
     * resultCallback must be non-null, for the same reason as in GenerateChannelId: there is no
     * null check and the catch covers only RemoteException.
     */
    @Override
    public boolean GetUserFriend(final IGetUserFriendsCallback resultCallback) throws RemoteException {
        return mClient.GetUserFriend(new ResultCallback<List<UserRelationData>>() {
            @Override
            public void onSuccess(List<UserRelationData> userRelationDatas) {
                try {
                    resultCallback.onSuccess(userRelationDatas);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    resultCallback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The long index comes first and four strings follow. The relay has the same non-null
     * requirement and the same narrow catch as GetUserFriend.
     */
    @Override
    public boolean SearchUserInfo(long index, String userId, String receiver, String message, String content, final IGetUserFriendsCallback resultCallback) {
        return mClient.SearchUserInfo(index, userId, receiver, message, content, new ResultCallback<List<UserRelationData>>() {
            @Override
            public void onSuccess(List<UserRelationData> userRelationDatas) {
                try {
                    resultCallback.onSuccess(userRelationDatas);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    resultCallback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Completion only, through DefaultSimpleCallback; the two ids are forwarded in the order
     * given.
     */
    @Override
    public boolean UserRemoveFriend(String selfId, String friendId, final ICallback callback) {
        return mClient.UserRemoveFriend(selfId, friendId, new DefaultSimpleCallback(callback));
    }

    /**
     * Unlike GetUserFriend and SearchUserInfo, this relay checks for null, though it still catches
     * only RemoteException.
     */
    @Override
    public boolean GetFriendRelation(String userId, String friendId, String offset, final IGetUserFriendsCallback resultCallback) throws RemoteException {
        return mClient.GetFriendRelation(userId, friendId, offset, new ResultCallback<List<UserRelationData>>() {
            @Override
            public void onSuccess(List<UserRelationData> userRelationDatas) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onSuccess(userRelationDatas);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                try {
                    if(null != resultCallback) {
                        resultCallback.onError(errorMsg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 转发消息
     */
    @Override
    public boolean ForwardMsg(String fowardMsgData, final IForwardMsgCallback callback) throws RemoteException {
        // The forward data is a single String passed as is. The CombineForwardMsgResult is relayed
        // after a null check, and only RemoteException is caught.
        return mClient.ForwardMsg(fowardMsgData, new ResultCallback<CombineForwardMsgResult>() {
            @Override
            public void onSuccess(CombineForwardMsgResult result) {
                if(null != callback) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if(null != callback) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取合并消息
     */
    @Override
    public boolean GetCombineMsg(String msgId, final IGetCombineMsgCallback callback) throws RemoteException {
        // The PageResultCallback delivers a list together with a flag. Both are passed to the
        // remote callback together, so the remote side can tell whether more messages follow.
        return mClient.GetCombineMsg(msgId, new PageResultCallback<Message>() {
            @Override
            public void onSuccess(List<Message> messages, boolean hasMore) {
                if(null != callback) {
                    try {
                        callback.onSuccess(messages, hasMore);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if(null != callback) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The listener is passed to NativeClient as it arrives, with no wrapper. Unlike every callback
     * here, it gets no null check or exception catch from this class.
     */
    @Override
    public void setConnectionStatusListener(IConnectionStatusListener listener) {
        mClient.setConnectionStatusListener(listener);
    }

    /**
     * Same direct hand-off as the connection listener, so how calls into the listener fail is
     * decided in NativeClient.
     */
    @Override
    public void setReceiveMessageListener(IReceiveMessageListener listener) {
        mClient.setReceiveMessageListener(listener);
    }

    @Override
    public boolean GroupApplyReply(String corpId, long userId, String userToken, String
        type, String version, final String tips, ICallback callback) throws RemoteException {
        return false;
    }

    @Override
    public boolean JoinGroup(String userId, String groupId, ICallback callback) throws RemoteException {
        return false;
    }

    @Override
    public boolean SearchGlobalGroup(String userId, String msgId, String keywords, long offset,
        IGroupListCallback callback) throws RemoteException {
        return false;
    }

    @Override
    public boolean SetGroupOnOff(String corpId, long userId, long userToken, ICallback callback)
        throws RemoteException {
        return false;
    }

    /**
     * Adapts the payload-free Callback to ICallback. As a static nested class it holds only the
     * ICallback and no reference to the stub. A new instance is built for each call, so a
     * completion always goes back to the caller that supplied that callback.
     */
    private static class DefaultSimpleCallback extends Callback {
        ICallback callback;


        DefaultSimpleCallback(ICallback callback) {
            this.callback = callback;
        }
        @Override
        public void onSuccess() {
            // The catch of Exception covers both a failed binder delivery and any runtime
            // exception from the proxy, keeping them out of NativeClient.
            try {
                if(null != callback) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg error) {
            try {
                if(null != callback) {
                    callback.onError(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by SyncMultiGroupOneMsg and SyncMultiGroupMsg. The other SyncGroupChatResult relays are
     * inline copies with the same null check and catch.
     */
    private static class DefaultSyncGroupChatResultCallback extends ResultCallback<SyncGroupChatResult>{
        ISyncGroupChatCallback callback;

        DefaultSyncGroupChatResultCallback(ISyncGroupChatCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
            try {
                if(null != callback) {
                    callback.onSuccess(syncGroupChatResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if(null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success is not reported through an onSuccess method. The Message is paired with a new
     * MessageAction whose status is MessageAction.MessageStatus.success, and both go to
     * onMessageAction. No other status is built here, so failures reach the remote side only
     * through onError.
     */
    private static class DefaultSendMessageResultCallback extends ResultCallback<Message>{
        ISendMessageCallback callback;

        DefaultSendMessageResultCallback(ISendMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Message message) {
            try {
                if (null != callback) {
                    callback.onMessageAction(
                            new MessageAction(MessageAction.MessageStatus.success), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by five forwards: SyncMultiUserOneSingleMsg, SyncMultiSingleMsg, SearchLocalSigMsg,
     * GetLocalHistorySingleMsg and GetSigMsgReadStatusByMsgid. The paged single-chat sync carries
     * its own copy.
     */
    private static class DefaultSyncMessageCallback extends ResultCallback<SyncMessageResult>{
        ISyncMessageCallback callback;

        DefaultSyncMessageCallback(ISyncMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(SyncMessageResult syncMessageResult) {
            try {
                if (null != callback) {
                    callback.onSuccess(syncMessageResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by GetGroupInfo, GetNoReadGroupMsg and IsGroupMember. It is the only wrapper that logs:
     * on success it writes a debug line before relaying, and errors are relayed without logging.
     */
    private static class DefaultGroupListCallback extends ResultCallback<ArrayList<Group>>{

        IGroupListCallback callback;
        DefaultGroupListCallback(IGroupListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ArrayList<Group> groups) {
            try {
                // The log runs before the null check and inside the try. With a null callback it
                // still prints the message with "callback: null", since string concatenation
                // renders null that way, and then skips the relay.
                WLog.d(TAG, "get group info success on lib handler, callback: " + callback);
                if (null != callback) {
                    callback.onSuccess(groups);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by SyncGroupMemberByNum and SyncGroupMemberList; SyncHGroupMemberList carries an
     * equivalent inline relay.
     */
    private static class DefaultGroupMemberListCallback extends ResultCallback<GroupMemberListResult> {
        IGroupMemberListCallback callback;

        DefaultGroupMemberListCallback(IGroupMemberListCallback callback){
            this.callback = callback;
        }

        @Override
        public void onSuccess(GroupMemberListResult groupMemberListResult) {
            try {
                if (null != callback) {
                    callback.onSuccess(groupMemberListResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by CreateGroup and ModifyGroupAvatar; ExitGroup relays its Group through an inline
     * copy.
     */
    private static class DefaultGroupCallback extends ResultCallback<Group> {
        IGroupCallback callback;

        DefaultGroupCallback(IGroupCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Group group) {
            try {
                if (null != callback) {
                    callback.onSuccess(group);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only KickGroupMember uses it; InviteToGroup and InviteToHGroup relay the same result type
     * inline.
     */
    private static class DefaultGroupMemberOperationCallback extends ResultCallback<GroupMemberOperationResult> {
        IGroupMemberOperationCallback callback;

        DefaultGroupMemberOperationCallback(IGroupMemberOperationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(GroupMemberOperationResult groupMemberOperationResult) {
            try {
                if (null != callback) {
                    callback.onSuccess(groupMemberOperationResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            try {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
