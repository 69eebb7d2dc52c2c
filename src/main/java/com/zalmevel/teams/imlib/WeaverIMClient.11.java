package com.zalmevel.teams.imlib;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.SearchUserFilter;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public request returns a CallbackWrapper at once and does its handler call through
 * runOnWorkThread. Results are delivered through the main-thread callback methods and are dropped
 * once the wrapper is canceled, except for the calls that use DefaultCallback.
 */
public class WeaverIMClient implements NetworkChangedListener {
    public static final String TAG;
    private IHandler mLibHandler;
    private MessageCreator messageCreator;
    private MessageMapper messageMapper;

    /**
     * Forwards the binder callback to the given {@link Callback} on the main thread.
     */
    private static class DefaultCallback extends ICallback.Stub {
        Callback callback;

        DefaultCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() throws RemoteException {
            // The field is copied to a local before the null check, so the check and the call see
            // the same reference. A null callback makes the result a no-op.
            Callback callback = this.callback;
            if (callback != null) {
                callback.onSuccessMainThread();
            }
        }

        @Override
        public void onError(ErrorMsg msg) throws RemoteException {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onErrorMainThread(msg);
            }
        }
    }

    public CallbackWrapper getCorpInfo(String cid, ResultCallback<CorpInfo> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        getCorpInfo(Collections.singletonList(cid), new ResultCallback<List<CorpInfo>>() {
            @Override
            public void onSuccess(List<CorpInfo> result) {
                // An empty or null result list ends without calling either callback. Otherwise
                // only the first CorpInfo is passed on, which is the entry for the single cid.
                if (result == null || result.isEmpty()
                        || callbackWrapper.isCanceled()) {
                    return;
                }
                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result.get(0));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callbackWrapper.isCanceled()) {
                    return;
                }
                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getCorpInfo(List<String> cidList, ResultCallback<List<CorpInfo>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The ids are sent as List.toString(), not as JSON. The list ["a", "b"] goes out
                // as "[a, b]" with no quotes.
                mLibHandler.SyncCorpInfo(cidList.toString(), new ISyncCorpInfoCallback.Stub() {
                    @Override
                    public void onSuccess(List<CorpInfo> result) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }
                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }
                        ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                    }
                });
            }
        });
        return callbackWrapper;
    }

    private CallbackWrapper getGroupMsgReadStatus(final int type, final String groupId, final List<String> msgIdList,
                                                  final List<String> recvMsgIdList, ResultCallback<GetGroupMsgReadStatusResult> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                IGetGroupMsgReadStatusCallback.Stub callbackStub = new IGetGroupMsgReadStatusCallback.Stub() {

                    @Override
                    public void onSuccess(GetGroupMsgReadStatusResult result) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }

                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }

                        ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                    }
                };

                // Type 0 asks for group read status, and type 1 uses the H-group variant. Any
                // other type makes no request, so neither callback ever runs.
                if (type == 0) {
                    // Both id lists are sent as JSON arrays made by GsonUtil.
                    mLibHandler.GetGroupMsgReadStatusByMsgid(groupId, GsonUtil.toJson(msgIdList),
                            GsonUtil.toJson(recvMsgIdList), callbackStub);
                } else if (type == 1) {
                    mLibHandler.GetHGroupMsgReadStatusByMsgid(groupId, GsonUtil.toJson(msgIdList),
                            GsonUtil.toJson(recvMsgIdList), callbackStub);
                }
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getSingleGroupMsgReadStatus(int type, String groupId, String msgId,
                                                       ResultCallback<Integer> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        // One message id, with an empty list of received ids.
        getGroupMsgReadStatus(type, groupId, Collections.singletonList(msgId), Collections.<String>emptyList(),
                new ResultCallback<GetGroupMsgReadStatusResult>() {
                    @Override
                    public void onSuccess(final GetGroupMsgReadStatusResult callbackResult) {
                        List<GetGroupMsgReadStatusResult.ReadStatus> statusList = callbackResult.getDatas();
                        // Only the first status entry's unread count is delivered. An empty list
                        // ends the call with neither success nor error.
                        if (statusList == null || statusList.isEmpty()
                                || callbackWrapper.isCanceled()) {
                            return;
                        }

                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(statusList.get(0).getUnread_count());
                    }

                    @Override
                    public void onError(final ErrorMsg errorMsg) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }

                        ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                    }
                });
        return callbackWrapper;
    }

    /**
     * 搜索会话中的聊天记录
     */
    public CallbackWrapper searchMessage(final String keyword, final ChatTarget chatTarget,
                                         final int pageSize, final int pageNum, final PageResultCallback<UIMessage> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SearchMsg(keyword, pageSize, pageNum,
                        chatTarget.getGroupId(), chatTarget.getrCid(), chatTarget.getrUid(),
                        new ISearchMsgCallback.Stub() {

                            @Override
                            public void onSuccess(SearchMsgResult result) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((PageResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(messageMapper.transformSearchMsgItemList(result.getDatas()),
                                        result.getDatas().size() < pageSize);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper searchSession(final int type, final String keyword,
                                         final int pageSize, final int pageNum, ResultCallback<List<SearchSessionGroup>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The search is run with the name of the current IMUtils language, so results
                // depend on that setting at the moment the work runs.
                mLibHandler.SearchSession(type, IMUtils.currentLanguage.name(), keyword, pageSize, pageNum,
                        new ISearchSessionCallback.Stub() {

                            @Override
                            public void onSuccess(RawSearchSessionResult callbackResult) {
                                List<SearchSessionItem> aList = callbackResult.getDatas();

                                int[] pageFlagArray = callbackResult.getPageFlags();
                                Set<Integer> pageFlagSet = new HashSet<>();
                                if (pageFlagArray != null && pageFlagArray.length > 0) {
                                    for (int pageFlag : pageFlagArray) {
                                        pageFlagSet.add(pageFlag);
                                    }
                                }

                                SparseArray<SearchSessionGroup> groupSparseArray = new SparseArray<>();
                                List<SearchSessionGroup> groupList = new ArrayList<>();
                                if (aList != null) {
                                    for (SearchSessionItem itemDto : aList) {
                                        // Items are grouped by type in the order each type first
                                        // appears, and a type's hasMore is set from the page
                                        // flags. For example, item types [2, 1, 2] with flags [2]
                                        // give two groups: type 2 with 2 items and hasMore true,
                                        // then type 1 with 1 item.
                                        SearchSessionGroup group = groupSparseArray.get(itemDto.getType());
                                        if (group == null) {
                                            group = new SearchSessionGroup();
                                            groupSparseArray.put(itemDto.getType(), group);
                                            if (pageFlagSet.contains(itemDto.getType())) {
                                                group.hasMore = true;
                                            }
                                            group.type = itemDto.getType();
                                            groupList.add(group);
                                        }
                                        group.itemList.add(messageMapper.transformSearchSessionItem(itemDto));
                                    }
                                }

                                // Cancellation is checked only after the grouping work, so a
                                // canceled search still pays for the mapping.
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groupList);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }

                                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper applyFriend(final User target, final String message, Callback callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.UserApplyFriend(target.getCid(), target.getUid(),
                        message, new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getUserFriends(ResultCallback<List<UserRelationData>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetUserFriend(new IGetUserFriendsCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserRelationData> result) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }
                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }
                        ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper searchUserFriends(SearchUserFilter filter,
                                             ResultCallback<List<UserRelationData>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // All filter fields are passed as given. The flag decides which of phone, email,
                // account or corp name the handler uses.
                mLibHandler.SearchUserInfo(filter.getFlag(),
                        filter.getPhone(), filter.getEmail(), filter.getAccount(),
                        filter.getCorpName(), new IGetUserFriendsCallback.Stub() {
                            @Override
                            public void onSuccess(List<UserRelationData> result) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper removeFriend(final User target, Callback callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.UserRemoveFriend(target.getCid(), target.getUid(),
                        new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        });
        return callbackWrapper;
    }

    public <T extends User> CallbackWrapper getUserRelation(final User user, final List<T> userList, ResultCallback<List<UserRelationData>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetFriendRelation(user.getCid(), user.getUid(),
                        IMUtils.parseUserList2Json(userList), new IGetUserFriendsCallback.Stub() {
                            @Override
                            public void onSuccess(List<UserRelationData> result) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (callbackWrapper.isCanceled()) {
                                    return;
                                }
                                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper combineForwardMsg(final List<ChatTarget> chatTargetList, final ChatTarget sourceTarget,
                                             final List<UIMessage> messageList, ResultCallback<List<CombineForwardResult>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        // A source that is not private, group or helper returns the wrapper without starting any
        // work, so the caller's callback never fires for it.
        if (sourceTarget.getConversationType() != ConversationType.PRIVATE &&
                sourceTarget.getConversationType() != ConversationType.GROUP &&
                sourceTarget.getConversationType() != ConversationType.HELPER) {
            return callbackWrapper;
        }

        // Going over the limit is only logged. The request still proceeds, and the loops below cut
        // the lists to 20 targets and 100 messages.
        if (chatTargetList.size() > 20) {
            WLog.e(TAG, "不支持20以上聊天对象合并转发");
        }

        if (messageList.size() > 100) {
            WLog.e(TAG, "不支持100条以上消息合并转发");
        }

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                JSONObject params = new JSONObject();
                JSONArray userIdsArray = new JSONArray();
                JSONArray groupIdsArray = new JSONArray();
                // Only the first 20 targets are sent, so a longer list is cut here rather than
                // rejected. Private and helper targets go into "users" as cid/uid pairs, group
                // targets into "group_ids" by id, and any other type is dropped without notice.
                for (int i = 0; i < Math.min(chatTargetList.size(), 20); i++) {
                    ChatTarget chatTarget = chatTargetList.get(i);
                    if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                            chatTarget.getConversationType() == ConversationType.HELPER) {
                        JSONObject chatTargetProfile = new JSONObject();
                        chatTargetProfile.put("cid", chatTarget.getrCid());
                        chatTargetProfile.put("uid", chatTarget.getrUid());
                        userIdsArray.put(chatTargetProfile);
                    } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        groupIdsArray.put(chatTarget.getGroupId());
                    }
                }

                JSONObject targetJSONObj = new JSONObject();
                targetJSONObj.put("users", userIdsArray);
                targetJSONObj.put("group_ids", groupIdsArray);
                params.put("recv_obj", targetJSONObj);

                JSONObject sourceProfile = new JSONObject();
                // The flag is 1 for a group source and 0 otherwise. The branches below write the
                // same value again and add either the group id or the peer's cid/uid.
                sourceProfile.put("flag", sourceTarget.getConversationType() == ConversationType.GROUP ? 1 : 0);
                if (sourceTarget.getConversationType() == ConversationType.GROUP) {
                    sourceProfile.put("flag", 1);
                    sourceProfile.put("group_id", sourceTarget.getGroupId());
                } else if (sourceTarget.getConversationType() == ConversationType.PRIVATE ||
                        sourceTarget.getConversationType() == ConversationType.HELPER) {
                    sourceProfile.put("flag", 0);
                    JSONObject sourceUserProfile = new JSONObject();
                    sourceUserProfile.put("cid", sourceTarget.getrCid());
                    sourceUserProfile.put("uid", sourceTarget.getrUid());
                    sourceProfile.put("user", sourceUserProfile);
                }
                params.put("source", sourceProfile);


                Msg msg = messageCreator.createCombineMessages(messageList, sourceTarget);
                params.put("msg", GsonUtil.toJson(msg));

                JSONArray msgIdsArray = new JSONArray();
                // Ids from the first 100 messages only, matching the limit logged above. The
                // combined Msg is built from the full messageList, so with 150 messages the
                // content covers all 150 while "msgids" lists 100.
                for (int i = 0; i < Math.min(messageList.size(), 100); i++) {
                    UIMessage message = messageList.get(i);
                    msgIdsArray.put(message.id);
                }
                params.put("msgids", msgIdsArray);
                // The client message id comes from the handler at send time, so each call of this
                // method gets its own.
                params.put("cli_msgid", mLibHandler.GetCliMsgId());

                mLibHandler.ForwardMsg(params.toString(), new IForwardMsgCallback.Stub() {
                    @Override
                    public void onSuccess(CombineForwardMsgResult result) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }

                        List<CombineForwardMsgResult.Source> sourceList = result.getNotice();
                        List<CombineForwardResult> resultList = new ArrayList<>();
                        // An empty or missing notice list still reports success, with an empty
                        // result list rather than an error.
                        if (sourceList == null || sourceList.isEmpty()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(resultList);
                            return;
                        }


                        // Each notice entry becomes one result. Flag 0 needs a non-null user, and
                        // flag 1 needs a non-empty group id. Entries with any other flag, or
                        // missing that data, are skipped, so the list can be shorter than the
                        // notice list.
                        for (CombineForwardMsgResult.Source source : sourceList) {
                            ChatTarget chatTarget = null;
                            if (source.getFlag() == 0) {
                                User user = source.getUser();
                                if (user != null) {
                                    chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
                                }
                            } else if (source.getFlag() == 1 && !TextUtils.isEmpty(source.getGroup_id())) {
                                chatTarget = ChatTarget.getGroupMsgTarget(source.getGroup_id());
                            }

                            if (chatTarget == null) {
                                continue;
                            }

                            CombineForwardResult combineForwardResult = new CombineForwardResult();
                            combineForwardResult.chatTarget = chatTarget;
                            Message message = new Message();
                            // Every result reuses the same Msg object built before sending. Only
                            // the id, taken from the server's msgid for that target, and the local
                            // send time differ.
                            message.setMsgO(msg);
                            UIMessage uiMessage = messageMapper.transformMessage(message);
                            uiMessage.id = source.getMsgid();
                            uiMessage.time = System.currentTimeMillis();
                            combineForwardResult.message = uiMessage;
                            resultList.add(combineForwardResult);
                        }

                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(resultList);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }
                        ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * 获取合并转发消息
     *
     * @param originMsgId  合并转发消息
     */
    public CallbackWrapper getCombineMsg(final String originMsgId, final ChatTarget chatTarget,
                                         final String startMsgId, final PageResultCallback<UIMessage> callback) {
        // Delegates to the longer overload, with false and 10 for its two extra arguments.
        return getCombineMsg(originMsgId, chatTarget, startMsgId, false, 10, callback);
    }

}
