package com.zalmevel.teams.imlib;

import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client facade over the IM handler and the local session database. Most calls run on a work
 * thread and return a CallbackWrapper, and canceling it suppresses later callbacks.
 */
public class WeaverIMClient implements NetworkChangedListener {
    public static final String TAG;

    private ConversationItemMapper conversationItemMapper;
    private MessageMapper messageMapper;
    private IHandler mLibHandler;

    /**
     * load local history message list
     *
     * @param startMsgId  start message id
     *                     if lastItem.nextId != "0" there is a next page of previous messages
     * @param resultCallback result call back
     */
    public CallbackWrapper getLocalMessageList(ChatTarget chatTarget, String startMsgId, PageResultCallback<UIMessage> resultCallback) {
        return getMessageList(chatTarget, startMsgId, resultCallback, true);
    }

    /**
     * load message list
     *
     * @param startMsgId  start message id
     *                    if lastItem.nextId != "0" there is a next page of previous messages
     * @param resultCallback result call back
     */
    public CallbackWrapper getMessageList(ChatTarget chatTarget, String startMsgId, PageResultCallback<UIMessage> resultCallback) {
        return getMessageList(chatTarget, startMsgId, resultCallback, false);
    }

    /**
     * load message list
     *
     * @param startMsgId  start message id
     *                    if lastItem.nextId != "0" there is a next page of previous messages
     * @param resultCallback result call back
     * @param getLocalMessage true to load local history instead of syncing
     */
    private CallbackWrapper getMessageList(final ChatTarget chatTarget, final String startMsgId, PageResultCallback<UIMessage> resultCallback,
                                           final boolean getLocalMessage) {
        // The wrapper is returned at once, so the caller can cancel before the work-thread task or
        // the remote reply runs.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // PRIVATE and HELPER targets use the single-chat calls, and GROUP dispatches on
                // group type. For any other conversation type no request is made, so the callback
                // never fires and the caller gets neither success nor error.
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    ISyncMessageCallback singleChatCallback = new ISyncMessageCallback.Stub() {
                        @Override
                        public void onSuccess(SyncMessageResult result) {
                            ArrayList<Message> srcList = null;
                            // Only the first chat of the result is read. A null or empty result
                            // becomes an empty list, so the caller still receives a last-page
                            // success.
                            if (result != null && result.getChats() != null && !result.getChats().isEmpty()) {
                                srcList = result.getChats().get(0).getDatas();
                            }

                            if (srcList == null)
                                srcList = new ArrayList<>();

                            resolveSingleChatMsg(srcList, callbackWrapper);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled()) {
                                ((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        }
                    };

                    // Page size is fixed at 10. Local history passes "0" as the end id, and remote
                    // sync takes only the start id.
                    if (!getLocalMessage)
                        mLibHandler.SyncMultiSingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, 10, singleChatCallback);
                    else
                        mLibHandler.GetLocalHistorySingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, "0", 10, singleChatCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    ISyncGroupChatCallback groupChatCallback = new ISyncGroupChatCallback.Stub() {

                        @Override
                        public void onSuccess(SyncGroupChatResult result) {
                            ArrayList<Message> srcList = null;
                            // Only the first group chat is read. A missing result is treated as an
                            // empty final page, not as an error.
                            if (result != null && result.getGroupChatList() != null && !result.getGroupChatList().isEmpty()) {
                                srcList = result.getGroupChatList().get(0).getMessageList();
                            }

                            if (srcList == null)
                                srcList = new ArrayList<>();

                            resolveGroupChatMsg(srcList, callbackWrapper);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled()) {
                                ((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        }
                    };
                    // Group type 0 uses the group calls and type 1 the H-group calls. Any other
                    // group type sends nothing, so the callback is never invoked.
                    if (chatTarget.getGroupType() == 0) {
                        if (!getLocalMessage)
                            mLibHandler.SyncMultiGroupMsg(chatTarget.getGroupType(), chatTarget.getGroupId(), startMsgId, 10, groupChatCallback);
                        else
                            mLibHandler.GetLocalHistoryGroupMsg(chatTarget.getGroupId(), chatTarget.getGroupType(), startMsgId, "0", 10, groupChatCallback);
                    } else if (chatTarget.getGroupType() == 1) {
                        if (!getLocalMessage)
                            mLibHandler.SyncMultiHGroupMsg(chatTarget.getGroupId(), startMsgId, 10, groupChatCallback);
                        else
                            mLibHandler.GetLocalHistoryHGroupMsg(chatTarget.getGroupId(), startMsgId, "0", 10, groupChatCallback);
                    }
                }

            }
        });
        return callbackWrapper;
    }

    /**
     * The page is reported as the last one when it is empty or when its final item has nextId "0".
     * For example, 10 items whose last nextId is "0" means there are no older messages. Mapping
     * exceptions are only printed, so the caller is not notified in that case.
     */
    private void resolveSingleChatMsg(List<Message> srcList, CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper) {
        try {
            List<UIMessage> result = messageMapper.transformMessage(srcList);
            if (!callbackWrapper.isCanceled()) {
                callbackWrapper.getCallback().onSuccessMainThread(result,
                        result.isEmpty() || "0".equals(result.get(result.size() - 1).nextId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same last-page rule as the single-chat resolver. An exception while mapping leaves the
     * callback uncalled.
     */
    private void resolveGroupChatMsg(List<Message> srcList, CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper) {
        try {
            List<UIMessage> result = messageMapper.transformMessage(srcList);
            if (!callbackWrapper.isCanceled()) {
                callbackWrapper.getCallback().onSuccessMainThread(result,
                        result.isEmpty() || "0".equals(result.get(result.size() - 1).nextId)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load session info by chatTarget
     *
     * @param chatTarget is chat target has all id info
     * @param resultCallback     callback
     * @return CallbackWrapper just for the callback to cancel.
     */
    public CallbackWrapper loadSessionByChatTarget(final ChatTarget chatTarget, ResultCallback<ConversationItem> resultCallback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Cancellation is checked once, before the query. If no session matches, or the
                // type is not handled by the switch, the callback is never invoked, not even with
                // an error.
                if (!callbackWrapper.isCanceled()) {
                    ConversationItem conversationItem = null;
                    SessionEntity sessionEntity = null;
                    SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                    switch (chatTarget.getConversationType()) {
                        case PRIVATE:
                        case HELPER:
                            sessionEntity = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
                            break;
                        case GROUP:
                            sessionEntity = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
                            break;
                        case SYSTEM:
                            sessionEntity = sessionDao.loadSessionBySysGroupId(chatTarget.getSysGroupId());
                            break;
                    }
                    if (sessionEntity != null) {
                        conversationItem = conversationItemMapper.transformSessionEntity(sessionEntity);
                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(conversationItem);
                    }
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * load session info by chatTarget
     *
     * @param chatTarget is chat target has all id info
     * @return session info
     */
    public ConversationItem loadSessionByChatTarget(final ChatTarget chatTarget) {
        ConversationItem conversationItem = null;
        SessionEntity sessionEntity = null;
        SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
        switch (chatTarget.getConversationType()) {
            case PRIVATE:
            case HELPER:
                sessionEntity = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
                break;
            case GROUP:
                sessionEntity = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
                break;
            case SYSTEM:
                sessionEntity = sessionDao.loadSessionBySysGroupId(chatTarget.getSysGroupId());
                break;
        }
        if (sessionEntity != null) {
            conversationItem = conversationItemMapper.transformSessionEntity(sessionEntity);
        }
        return conversationItem;
    }
    /**
     * The comparison and the write both run on the work thread, in that order, so the write is
     * skipped only against the stored state.
     */
    public void updateSessionDraft(final String draft, final UIMessage draftReplyTarget, final int draftReplyType, @NonNull final ChatTarget chatTarget) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ConversationItem conversationItem = loadSessionByChatTarget(chatTarget);
                // Returns early only when a stored session exists and its draft, reply target and
                // reply type are all unchanged. With no stored session the write always goes
                // ahead, which may create one.
                if (conversationItem != null && !conversationItem.draftChanged(draft, draftReplyTarget, draftReplyType)) {
                    return;
                }
                updateLocalDraft(draft, draftReplyTarget, draftReplyType, chatTarget);
            }
        });
    }

    private void updateLocalDraft(String draft, UIMessage draftReplyTarget, int draftReplyType, @NonNull ChatTarget chatTarget) {
        // A missing reply target is stored as an empty string, not null. Present targets are
        // stored as JSON.
        String draftReplyTargetString = draftReplyTarget == null ? "" : GsonUtil.toJson(draftReplyTarget);
        long nowStamp = System.currentTimeMillis();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            // Private and helper drafts need both rCid and rUid, because the session is keyed by
            // that pair. If either is empty the call is logged and nothing is written.
            if (TextUtils.isEmpty(chatTarget.getrCid()) || TextUtils.isEmpty(chatTarget.getrUid())) {
                WLog.e(TAG, "updateSessionDraft cid or uid null...");
                return;
            }
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            SessionEntity oldSession = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
            if (oldSession == null) {
                SessionEntity sessionEntity = new SessionEntity();
                // The new session id is the current time in milliseconds as a string. Two sessions
                // created in the same millisecond would get the same id.
                sessionEntity.id = System.currentTimeMillis() + "";
                sessionEntity.sessionType = 1;
                sessionEntity.cid = chatTarget.getrCid();
                sessionEntity.uid = chatTarget.getrUid();
                // A new private session needs the cached user detail for its title. If it is not
                // cached, the method returns and the draft is not saved at all.
                UserDetail userDetail = CacheUtils.getCachedUserDetail(chatTarget.getrCid(), chatTarget.getrUid());
                if (userDetail == null) {
                    return;
                }
                sessionEntity.title = userDetail.getName();
                if (!TextUtils.isEmpty(userDetail.getHead_pic())) {
                    sessionEntity.imagePath = getFileUrlGenerator().getImageThumbnailUrl(userDetail.getHead_pic());
                }
                sessionEntity.updateTime = System.currentTimeMillis();
                // New sessions start with disturb set to true.
                sessionEntity.disturb = true;
                sessionEntity.draft = draft;
                sessionEntity.draftReplyTarget = draftReplyTargetString;
                sessionEntity.draftReplyType = draftReplyType;
                sessionDao.insertSessions(Collections.singletonList(sessionEntity));
            } else {
                IMDatabase.getInstance().sessionDao().updateDraftByCidUid(draft, draftReplyTargetString, draftReplyType, nowStamp,
                        chatTarget.getrCid(), chatTarget.getrUid());
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // A group draft needs a group id. Without one it is logged and not stored.
            if (TextUtils.isEmpty(chatTarget.getGroupId())) {
                WLog.e(TAG, "updateSessionDraft group id null...");
                return;
            }
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            boolean isHelper = chatTarget.getGroupType() == 1;

            // helper groups share a single session stored under cid/uid "3"
            SessionEntity oldSession = isHelper ? sessionDao.loadSessionByCidUid("3", "3") :
                    sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
            if (oldSession == null) {
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.id = System.currentTimeMillis() + "";
                sessionEntity.updateTime = System.currentTimeMillis();
                sessionEntity.disturb = true;
                if (isHelper) {
                    // Helper sessions get type 3 and the shared "3"/"3" key. Ordinary groups get
                    // type 2 and are keyed by group id. Only the ordinary branch needs the cached
                    // group.
                    sessionEntity.sessionType = 3;
                    sessionEntity.cid = "3";
                    sessionEntity.uid = "3";
                } else {
                    sessionEntity.sessionType = 2;
                    Group group = CacheUtils.getCachedGroup(chatTarget.getGroupId());
                    // Without a cached group there is no title to store, so the draft is dropped
                    // instead of creating a session.
                    if (group == null) {
                        return;
                    }
                    sessionEntity.title = group.getName();
                    if (!TextUtils.isEmpty(group.getAvatar())) {
                        sessionEntity.imagePath = getFileUrlGenerator().getImageThumbnailUrl(group.getAvatar());
                    }
                    sessionEntity.groupId = chatTarget.getGroupId();
                }
                sessionEntity.draft = draft;
                sessionEntity.draftReplyTarget = draftReplyTargetString;
                sessionEntity.draftReplyType = draftReplyType;
                sessionDao.insertSessions(Collections.singletonList(sessionEntity));
            } else {
                IMDatabase.getInstance().sessionDao().updateDraftByGroupId(draft, draftReplyTargetString, draftReplyType, nowStamp,
                        chatTarget.getGroupId());
            }
        }
    }

    /**
     * update disturb config
     *
     * @param chatTarget chat target
     * @param disturbed disturb
     */
    public void updateLocalDisturbConfig(final ChatTarget chatTarget, final boolean disturbed) {
        // The do-not-disturb setting is changed immediately on the calling thread. The matching
        // session row is updated later on the work thread.
        DoNotDisturbUtils.modifyDisturbSetting(chatTarget, disturbed);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                switch (chatTarget.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        sessionDao.updateDisturbInfoByCidUid(disturbed, chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        sessionDao.updateDisturbInfoByGroupId(disturbed, chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        sessionDao.updateDisturbInfoBySysGroupId(disturbed, chatTarget.getSysGroupId());
                        break;
                }
            }
        });
    }

    /**
     * set read status of one chatTarget
     *
     * @param chatTarget chatTarget to set read status
     * @param readed read
     */
    public void setReadStatusByChatTarget(final ChatTarget chatTarget, final boolean readed) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                switch (chatTarget.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        // Marks unread by setting the count to exactly 1, not by adding to it, and
                        // read by resetting it to 0. Any earlier unread count is overwritten
                        // either way.
                        sessionDao.updateUnreadCountByCidUid(!readed ? 1 : 0, chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        sessionDao.updateUnreadCountByGroupId(!readed ? 1 : 0, chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        sessionDao.updateUnreadCountBySysGroupId(!readed ? 1 : 0, chatTarget.getSysGroupId());
                        break;
                }
            }
        });
    }


    /**
     * Builds the apitype 1 payload: sender, target users, content, flag and push. If no user is
     * logged in, "fuser" is left out. If building throws partway, for example on a null list, the
     * exception is only printed and the fields added so far are still sent.
     */
    public void sendTransportMsgToUsers(List<User> users, String content, int flag, int push) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("apitype", 1);

            User fuser = CallbackHandler.getLoginUser();
            if (fuser != null) {

                JSONObject fuserObj = new JSONObject();
                fuserObj.put("cid", fuser.getCid());
                fuserObj.put("uid", fuser.getUid());

                jsonObject.put("fuser", fuserObj);

            }


            JSONArray tusers = new JSONArray();
            JSONObject tuser;

            for (User user : users) {
                tuser = new JSONObject();
                tuser.put("cid", user.getCid());
                tuser.put("uid", user.getUid());

                tusers.put(tuser);
            }

            jsonObject.put("tusers", tusers);

            jsonObject.put("content", content);

            jsonObject.put("flag", flag);

            jsonObject.put("push", push);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A RemoteException is only printed. The method returns normally and the caller gets
            // no failure signal.
            mLibHandler.TransportTech(jsonObject.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the user variant, but with apitype 2 and a "group_ids" array of plain strings. A
     * failure while building still sends whatever was added before it.
     */
    public void sendTransportMsgToGroups(List<String> groupIds, String content, int flag, int push) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("apitype", 2);
            User fuser = CallbackHandler.getLoginUser();
            if (fuser != null) {

                JSONObject fuserObj = new JSONObject();
                fuserObj.put("cid", fuser.getCid());
                fuserObj.put("uid", fuser.getUid());

                jsonObject.put("fuser", fuserObj);

            }

            JSONArray groupIdjson = new JSONArray();
            for (String id : groupIds) {
                groupIdjson.put(id);
            }
            jsonObject.put("group_ids", groupIdjson);

            jsonObject.put("content", content);

            jsonObject.put("flag", flag);

            jsonObject.put("push", push);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mLibHandler.TransportTech(jsonObject.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * The request is issued on the work thread. Each result is delivered on the main thread, and
     * only if the wrapper was not canceled first.
     */
    public CallbackWrapper<ResultCallback<String>> generateChannelId(ResultCallback<String> resultCallback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GenerateChannelId(new IGetChannelIdCallback.Stub() {
                    @Override
                    public void onSuccess(String channel_id) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(channel_id);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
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
     * get message list
     *
     * @param startMsgId     start message id
     * @param endMsgId       end message id
     * @param resultCallback callback
     * @param chatTarget     chat target
     * @return the callback wrapper
     */
    public CallbackWrapper getGroupMessageListByRange(final ChatTarget chatTarget, final String startMsgId, final String endMsgId,
                                                      PageResultCallback<UIMessage> resultCallback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ISyncGroupChatCallback syncGroupChatCallback = new ISyncGroupChatCallback.Stub() {

                    @Override
                    public void onSuccess(SyncGroupChatResult result) {
                        try {
                            // Unlike the paging loads, last-page here comes from
                            // result.isLastPage() and not from nextId. An empty or missing result
                            // yields an empty list with last-page true.
                            if (result != null && result.getGroupChatList() != null && !result.getGroupChatList().isEmpty()) {
                                GroupChat groupChat = result.getGroupChatList().get(0);
                                List<Message> srcList = groupChat.getMessageList();
                                List<UIMessage> resultList = messageMapper.transformMessage(srcList);
                                if (!callbackWrapper.isCanceled()) {
                                    ((PageResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(resultList, result.isLastPage());
                                }
                            } else {
                                if (!callbackWrapper.isCanceled()) {
                                    ((PageResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(
                                            Collections.<UIMessage>emptyList(), true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }

                };

                // GROUP passes the group type to the range call. HELPER uses the H-group range
                // call with the group id. Other types make no request and the callback never
                // fires.
                if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.SyncRangeGroupMsgRetByPage(chatTarget.getGroupId(), chatTarget.getGroupType(), startMsgId, endMsgId, 10,
                            syncGroupChatCallback);
                } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.SyncRangeHGroupMsgRetByPage(chatTarget.getGroupId(), startMsgId, endMsgId, 10, syncGroupChatCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * A "0" head_pic is treated the same as no picture, and the portrait is left unchanged. The
     * return value says whether a user detail was cached, even if no avatar was set.
     */
    private boolean findUserAvatar(UserInfo userInfo) {
        UserDetail userDetail = CacheUtils.getCachedUserDetail(userInfo.getCid(), userInfo.getUid());
        String pic = userDetail == null ? "" : userDetail.getHead_pic();
        if (!TextUtils.isEmpty(pic) && !"0".equals(pic)) {
            userInfo.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageThumbnailUrl(pic)));
        }
        return userDetail != null;
    }

}
