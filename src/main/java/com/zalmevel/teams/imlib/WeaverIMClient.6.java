package com.zalmevel.teams.imlib;

import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupMemberData;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client that forwards IM requests to mLibHandler on a work thread. Most request methods return a
 * CallbackWrapper; once it is canceled, results arriving later are dropped instead of reaching the
 * caller.
 */
public class WeaverIMClient implements NetworkChangedListener {
    public static final String TAG;

    private IHandler mLibHandler;

    private MessageMapper messageMapper;

    private SysGroupMapper sysGroupMapper;

    /**
     * Starts as DISCONNECTED, so system-message queries read local history until the status is set
     * to CONNECTED.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * Adapts a plain Callback to the ICallback stub, forwarding to the main-thread variants. A
     * null callback is allowed and makes both results no-ops.
     */
    private static class DefaultCallback extends ICallback.Stub {
        Callback callback;

        DefaultCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() throws RemoteException {
            if (callback != null) {
                callback.onSuccessMainThread();
            }
        }

        @Override
        public void onError(ErrorMsg error) throws RemoteException {
            if (callback != null) {
                callback.onErrorMainThread(error);
            }
        }
    }

    /**
     * Updates the cached group's msg_setting before the remote call is made, so the cache shows
     * the new value even while the request is pending or after it fails. If the JSON cannot be
     * built, the wrapper is returned, nothing is sent and the callback is never called.
     */
    public CallbackWrapper modifyGroupMsgSetting(String groupId, final int type, final int msgSetting, Callback callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        final JSONObject params = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("msg_setting", msgSetting);
            params.put("groupinfo", json);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackWrapper;
        }
        Group group = CacheUtils.getCachedGroup(groupId);
        if (group != null) {
            group.setMsg_setting(msgSetting);
        }
        // The callback is forwarded through DefaultCallback, so this path does not consult
        // isCanceled.
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type, params.toString(), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        });
        return callbackWrapper;
    }

    /**
     * Same as getHGroupList except for the first argument to SyncGroupList (0 here, 1 there).
     */
    public  CallbackWrapper getGroupList(ResultCallback<List<Group>> callback){
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupList(0, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> list) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(list);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return  callbackWrapper;
    }

    public  CallbackWrapper getHGroupList(ResultCallback<List<Group>> callback){
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupList(1, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> list) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(list);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return  callbackWrapper;
    }

    /**
     * 异步的分页群成员获取
     */
    public  CallbackWrapper syncGroupMemberByNum(final String groupId, final int type, final long meminfomask, final long num, ResultCallback<GroupMemberListResult> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupMemberByNum(groupId, type, meminfomask, num, new IGroupMemberListCallback.Stub() {

                    @Override
                    public void onSuccess(GroupMemberListResult result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * 获取完整的群成员列表
     */
    public CallbackWrapper getGroupMemberList(String groupId, final int type, ResultCallback<List<GroupMember>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Requests the full member list with mask 1023L. Paging is in
                // syncGroupMemberByNum.
                mLibHandler.SyncGroupMemberList(groupId, type, 1023L, new IGroupMemberListCallback.Stub() {

                    @Override
                    public void onSuccess(final GroupMemberListResult group) throws RemoteException {
                        // Mapping and the user-detail lookup run on a work thread rather than
                        // inside the stub callback.
                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                List<GroupMember> memberList = new ArrayList<>();
                                List<GroupMemberData> groupMemberList = group.getMemberArrayList();
                                // A null or empty member list still reports success, with an empty
                                // list.
                                if (groupMemberList != null && !groupMemberList.isEmpty()) {
                                    ArrayMap<String, GroupMemberData> groupMemberMap = new ArrayMap<>();
                                    for (GroupMemberData data : groupMemberList) {
                                        groupMemberMap.put(data.getCid() + data.getUid(), data);
                                    }
                                    List<UserDetail> users = internalGetUserInfo(group.getMemberArrayList());
                                    for (UserDetail u : users) {
                                        // Every fetched user detail is cached, even if the request
                                        // is canceled afterwards.
                                        CacheUtils.cacheUserDetail(u);
                                        User user = u.getUser();
                                        GroupMemberData data = groupMemberMap.get(user.getCid() + user.getUid());
                                        // A user with no matching member record gets role type 1.
                                        int roleType = data == null ? 1 : data.getRole_type();
                                        GroupMember groupMember = new GroupMember(user.getCid(), user.getUid(), u.getName(), u.getPinyin(),
                                                TextUtils.isEmpty(u.getHead_pic()) ? null : Uri.parse(getFileUrlGenerator().getImageLargeUrl(u.getHead_pic())), roleType);
                                        memberList.add(groupMember);
                                    }
                                }
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(memberList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }

                });
            }
        });
        return callbackWrapper;
    }

    /**
     * PRIVATE and HELPER targets both clear single-chat messages by recipient cid/uid. GROUP
     * clears by group id. Any other conversation type is silently ignored.
     */
    public void clearChatHistory(final ChatTarget target) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                switch (target.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        mLibHandler.ClearSigMsg(target.getrCid(), target.getrUid());
                        break;
                    case GROUP:
                        mLibHandler.ClearGroupMsg(target.getGroupId());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fire-and-forget: both outcomes of exitGroup are discarded, and no wrapper is returned for
     * cancellation.
     */
    public void deleteAndExit(String groupId) {
        exitGroup(groupId, new ResultCallback<Group>() {
            @Override
            public void onSuccess(Group group) {

            }

            @Override
            public void onError(ErrorMsg error) {

            }
        });

    }

    public CallbackWrapper getGroupInfo(final int type, final String groupId, ResultCallback<GroupInfo> callback){
        WLog.d(TAG, "<--- getGroupInfo");
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Requests one group with mask 2047L. Only the first returned group is used.
                mLibHandler.GetGroupInfo(type, 2047L, IMUtils.getGroupIdsJson(Collections.singletonList(groupId)), new IGroupListCallback.Stub() {

                    @Override
                    public void onSuccess(List<Group> list) throws RemoteException {
                        WLog.d(TAG, "---> getGroupInfo --onSuccess");
                        System.currentTimeMillis();
                        // With an empty result the callback is never invoked, neither success nor
                        // error.
                        if(list.isEmpty()){
                            return;
                        }
                        Group group = list.get(0);
                        // The group is cached before the cancel check, so the cache is updated
                        // even for canceled requests.
                        CacheUtils.cacheGroup(list.get(0));
                        GroupInfo info = new GroupInfo();
                        info.groupId = group.getGroup_id();
                        info.module = group.getModule();
                        info.mask = group.getMask();
                        info.entityId = group.getTask_id();
                        info.type = group.getType();
                        // The avatar is null when the group has no avatar path; otherwise it is
                        // the large-image URL.
                        info.avatar = TextUtils.isEmpty(group.getAvatar()) ? null : Uri.parse(getFileUrlGenerator().getImageLargeUrl(group.getAvatar()));
                        info.groupName = group.getName();
                        info.memberCount = group.getUser_num();
                        info.announce = group.getAnnounce();
                        if(!callbackWrapper.isCanceled()){
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(info);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if(!callbackWrapper.isCanceled()){
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return  callbackWrapper;
    }

    /**
     * Purely local: true only while an Anonymous is cached for the group. enableAnonymous sets it
     * and disableAnonymous clears it.
     */
    public boolean isAnonymousEnable(String group_id) {
        return CacheUtils.getCachedGroupAnonymous(group_id) != null;
    }

    public CallbackWrapper enableAnonymous(final String groupId, ResultCallback<Anonymous> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetAnonymous(groupId, new IGetAnonymousCallback.Stub() {
                    @Override
                    public void onSuccess(Anonymous anonymous) throws RemoteException {
                        // Caching happens before the cancel check, so anonymity becomes enabled
                        // even if the caller canceled.
                        CacheUtils.cacheGroupAnonymous(groupId, anonymous);
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(anonymous);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Local only. Clears the cached Anonymous and makes no remote call.
     */
    public void disableAnonymous(String groupId) {
        CacheUtils.cacheGroupAnonymous(groupId, null);
    }

    public CallbackWrapper getNoReadGroupMsg(final int type, ResultCallback<List<Group>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetNoReadGroupMsg(type, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> groups) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groups);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * 设置会话消息已读状态
     *
     * @param id             会话对象ID
     * @param chat_type      会话类型
     * @param clsUnreadCount 是否清理未读数量
     */
    public CallbackWrapper setGroupMsgReadStatus(final String id, final int chat_type, final boolean clsUnreadCount, ResultCallback<SetGroupMsgReadResult> callback){
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetGroupMsgReadStatus(id, chat_type, clsUnreadCount, new ISetGroupMsgReadCallback.Stub() {
                    @Override
                    public void onSuccess(SetGroupMsgReadResult result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getSysMsgByGroup(final long group_id, final String start_msg_id, final long syncReadStatus, final long deal_status, final PageResultCallback<UISysMessage> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                final ISyncSysMsgCallback.Stub stubCallback = new ISyncSysMsgCallback.Stub() {
                    @Override
                    public void onSuccess(SyncSysMsgResult result) throws RemoteException {
                        // Messages are mapped even when the request is canceled.
                        // getSysMsgByGroupAndType skips the mapping in that case.
                        List<UISysMessage> uiMsgList = messageMapper.transformSysMessage(result.messageList);
                        // true when there is no further page ("0" next id or nothing returned)
                        boolean noMoreMessage = result.messageList.isEmpty() || "0".equals(result.messageList.get(result.messageList.size()-1).getNext_id());
                        new ArrayList<>();
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback)callbackWrapper.getCallback()).onSuccessMainThread(uiMsgList, noMoreMessage);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        // Errors go straight to onError on the stub's thread, not through
                        // onErrorMainThread as in the other methods.
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback)callbackWrapper.getCallback()).onError(error);
                        }
                    }
                };
                // Page size is fixed at 10. When connected, the page is synced from the server; in
                // any other state it comes from local history. Both paths share the same stub, so
                // callers see one result shape.
                if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                    mLibHandler.SyncOneGroupMultiSysMsg(group_id, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                } else {
                    mLibHandler.GetLocalHistorySysMsgByGroup(group_id, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Same paging and connection rules as getSysMsgByGroup, filtered by type.
     */
    public CallbackWrapper getSysMsgByGroupAndType(final long group_id, final int type, final String start_msg_id, final long syncReadStatus, final long deal_status, final PageResultCallback<UISysMessage> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                final ISyncSysMsgCallback.Stub stubCallback = new ISyncSysMsgCallback.Stub() {
                    @Override
                    public void onSuccess(SyncSysMsgResult result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            List<UISysMessage> uiMsgList = messageMapper.transformSysMessage(result.messageList);
                            // No more pages when the page is empty or its last message has next_id
                            // "0". The callback cannot tell these two cases apart.
                            boolean noMoreMessage = result.messageList.isEmpty() || "0".equals(result.messageList.get(result.messageList.size()-1).getNext_id());
                            ((PageResultCallback)callbackWrapper.getCallback()).onSuccessMainThread(uiMsgList, noMoreMessage);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback)callbackWrapper.getCallback()).onError(error);
                        }
                    }
                };
                if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                    mLibHandler.SyncOneGroupMultiSysMsgByType(group_id, type, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                } else {
                    mLibHandler.GetLocalHistorySysMsgByGroupType(group_id, type, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Returns void, so this request cannot be canceled by the caller.
     */
    public void getSysMsgGroupList(ResultCallback<List<UISysGroup>> callback) {
        getSysMsgGroupList(null, callback);
    }

    /**
     * Wraps the list query for a single id. Canceling the returned wrapper only stops delivery;
     * the inner query still runs and still writes to the database. An empty or null result list
     * produces no callback.
     */
    public CallbackWrapper getSysMsgGroupInfo(long group_id, final ResultCallback<UISysGroup> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        getSysMsgGroupList(Collections.singletonList(group_id), new ResultCallback<List<UISysGroup>>() {
            @Override
            public void onSuccess(List<UISysGroup> groupInfos) {
                if (groupInfos != null && !groupInfos.isEmpty() &&!callbackWrapper.isCanceled()) {
                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groupInfos.get(0));
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                if(!callbackWrapper.isCanceled()){
                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                }
            }
        });
        return  callbackWrapper;
    }

    public CallbackWrapper getSysMsgGroupList(final List<Long> groupIds, final ResultCallback<List<UISysGroup>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // A null list is sent as an empty string. Otherwise the id list is sent in
                // List.toString() form; for example, ids 3 and 7 give "[3, 7]".
                mLibHandler.GetSysMsgGroupList(groupIds == null ? "" : groupIds.toString(), new IGetSysMsgGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<SysGroup> sysGroups) throws RemoteException {
                        // save all sys msg group into local cache
                        IMDatabase.getInstance().sysGroupDao().insertSysGroups(sysGroupMapper.transformSysGroupList(sysGroups));
                        // The database insert above runs before this check, so results are stored
                        // even when the request was canceled. The UI also receives its list only
                        // after the store is updated.
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(sysGroupMapper.transformSysGroup2UI(sysGroups));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

}
