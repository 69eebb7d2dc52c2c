package com.zalmevel.teams.imlib;

import android.content.Context;
import android.text.TextUtils;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.RevokedMessageEntity;
import com.zalmevel.teams.db.RevokedMsgDao;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.SingleChat;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.domain.mapper.UserStatusMapper;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.GetUserStatusParam;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserStatus;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-facing entry point for IM operations. Public calls return a CallbackWrapper immediately
 * and do their work on a worker thread via runOnWorkThread. Results reach the caller's callback
 * only while the wrapper has not been cancelled.
 */
public class WeaverIMClient implements NetworkChangedListener {

    public static final String TAG;
    private Context mContext;
    private IHandler mLibHandler;
    private MessageMapper messageMapper;
    private UserStatusMapper userStatusMapper;
    private MessageCreator messageCreator;

    public CallbackWrapper sendMessage(final ChatTarget target, final MsgObject msgObject, final SendMessageCallback callback) {
        final CallbackWrapper<SendMessageCallback> callbackWrapper = new CallbackWrapper<>(callback);
        if (!checkLoginParams(callback)) {
            return callbackWrapper;
        }
        // Only private, group and helper targets are sent. Other conversation types get the
        // wrapper back without any callback.
        if (target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.GROUP
                || target.getConversationType() == ConversationType.HELPER) {
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Content longer than 1000 characters is rejected with error -1009 before any
                    // client message id is taken. Empty or null content passes this check.
                    if (!TextUtils.isEmpty(msgObject.getContent()) && msgObject.getContent().length() > 1000) {
                        ErrorMsg e = new ErrorMsg();
                        e.setErrorMsg(mContext.getString(R.string.et_msg_length_limit));
                        e.setErrorCode(-1009);
                        callback.onErrorMainThread(e);
                        return;
                    }

                    // The client message id is taken from the handler before building the message,
                    // so the local copy and the later send share the same id.
                    final String cli_id = mLibHandler.GetCliMsgId();
                    final Message localMessage = messageCreator.createMsg(cli_id, target, msgObject);
                    sendMessage(target, localMessage, null, callbackWrapper);
                }
            });

        }
        return callbackWrapper;
    }

    private void sendMessage(final ChatTarget target, final Message localMessage,
                             UIMessage tmpUiMessage,
                             final CallbackWrapper<SendMessageCallback> callbackWrapper) {

        try {
            final UIMessage uiMessage;
            // A null tmpUiMessage means this is the first attempt. Only then is a UIMessage built
            // and the "attached" action reported. A passed-in UIMessage skips both.
            if (tmpUiMessage == null) {
                uiMessage = messageMapper.transformMessage(localMessage);
                findUserAvatar(uiMessage.sender);
                // The local clock stamps the message so it can be shown before the server
                // acknowledges it.
                uiMessage.time = System.currentTimeMillis();
                Group g = CacheUtils.getCachedGroup(target.getGroupId());
                uiMessage.read = true;
                if (target.getConversationType() == ConversationType.GROUP) {
                    if (g != null) {
                        if (g.getType() == 1) {
                            // Initial unread count shown for a fresh message. For a group of type
                            // 1 with 5 members it is 5 - 2 = 3, and it never goes below 0. For
                            // other group types with 5 members it is 5 - 1 = 4. For an uncached
                            // group it is 0, and for private or helper chats it is always 1.
                            uiMessage.unreadCount = Math.max(0, g.getUser_num() - 2);
                        } else {
                            uiMessage.unreadCount = g.getUser_num() - 1;
                        }
                    } else {
                        uiMessage.unreadCount = 0;
                    }
                } else {
                    uiMessage.unreadCount = 1;
                }
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.attached), uiMessage);
                }
            } else {
                uiMessage = tmpUiMessage;
            }
            // Upload is skipped when the message already has a file id or has no file at all. This
            // means a message whose file was uploaded earlier is sent straight away.
            if (!TextUtils.isEmpty(uiMessage.fileId) || uiMessage.file == null) {
                //no need to upload file
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        sendMessage(target,localMessage,callbackWrapper);
                    }
                });
            } else {
                final IUploadClient uploadClient = getUploadClient();
                if (uploadClient == null){
                    WLog.e(TAG,"须设置上传实现");
                    return;
                }
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        File uploadFile = new File(uiMessage.file.getPath());
                        // This worker thread blocks until the upload client calls exactly one of
                        // onSuccess or onFailed. If neither is ever called, the thread stays
                        // blocked and the message is never sent.
                        final CountDownLatch c = new CountDownLatch(1);
                        // A one-element array lets the anonymous callback set a flag that the
                        // waiting thread reads, since captured locals must be effectively final.
                        final boolean[] uploadFailed = new boolean[1];
                        uploadClient.upload(uploadFile, new UploadCallback() {
                            @Override
                            public void onProgress(int percentProgress) {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback().onMessageActionMainThread(new MessageAction(percentProgress), uiMessage);
                                }
                            }

                            @Override
                            public void onSuccess(String id, String docInfo) {
                                // The file id is written into localMessage before the latch is
                                // released, so the send after await serializes the uploaded id.
                                setMsgFileId(localMessage,id,docInfo);
                                c.countDown();
                            }

                            @Override
                            public void onFailed() {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback().onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed), uiMessage);
                                }
                                // A failed upload is stored as a failed message so it stays on
                                // record. The send after await is then skipped.
                                internalSaveFailedMsg(localMessage);
                                uploadFailed[0] = true;
                                c.countDown();
                            }
                        });
                        c.await();
                        // the failed upload was already reported and saved; nothing to send
                        if (uploadFailed[0]) {
                            return;
                        }
                        sendMessage(target,localMessage,callbackWrapper);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMessage(final ChatTarget target, final Message localMessage,final CallbackWrapper<SendMessageCallback> callbackWrapper) throws Exception {
        // The device file path is cleared before the message body is serialized, so it is not part
        // of the JSON sent.
        localMessage.getMsgO().setLocalPath(null);
        // Private and helper sends use this callback directly. Group @-messages replace it with
        // the wrapping version below.
        DefaultSendMessageCallback defaultSendMessageCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback());
        if (target.getConversationType() == ConversationType.PRIVATE) {
            mLibHandler.SendSingleMsg(localMessage.getCli_msgid(), target.getrCid(), target.getrUid(), GsonUtil.toJson(localMessage.getMsgO()), "", localMessage.getKind(), defaultSendMessageCallback);
        } else if (target.getConversationType() == ConversationType.HELPER) {
            mLibHandler.AskHelperMsg(localMessage.getCli_msgid(), GsonUtil.toJson(localMessage.getMsgO()), localMessage.getKind(), defaultSendMessageCallback);
        } else if (target.getConversationType() == ConversationType.GROUP) {
            if (localMessage.getKind() == 1002) {
                // Assumes an @-message has at least one data entry with a text part carrying the @
                // list.
                List<Aus> l = localMessage.getMsgO().getDt().get(0).getTxt().getAus();
                if (l != null && !l.isEmpty()) {
                    List<User> atUsers = new ArrayList<>();
                    for (Aus aus : l) {
                        // Entries of type "1" are collected as users of the login company. Any
                        // entry of type "2" discards everything collected so far and ends the
                        // scan, so the @ info is then sent with an empty user list.
                        if ("1".equals(aus.getT())) {
                            atUsers.add(new User(SharedPreferencesUtil.getLoginCid(), aus.getId()));
                        } else if ("2".equals(aus.getT())) {
                            atUsers.clear();
                            break;
                        }
                    }
                    final String userJson = IMUtils.parseUserList2Json(atUsers);
                    // The @ info refers to the server message id, which exists only after the send
                    // succeeds. So it is sent from the success action of this wrapping callback,
                    // not alongside the message.
                    defaultSendMessageCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback()) {
                        @Override
                        public void onMessageAction(MessageAction action, Message message) {
                            super.onMessageAction(action, message);
                            // The @ info request is posted to the worker thread rather than issued
                            // from the callback's thread. Its result is ignored.
                            runOnWorkThread(new Executable() {
                                                @Override
                                                public void run() throws Exception {
                                                    if (action.status == MessageAction.MessageStatus.success) {
                                                        //处理@对象
                                                        mLibHandler.SendGroupMsgAtInfo(target.getGroupId(), target.getGroupType(), message.getSer_msgid(), userJson, new ICallback.Stub() {
                                                            @Override
                                                            public void onSuccess() {

                                                            }

                                                            @Override
                                                            public void onError(ErrorMsg errorMsg) {

                                                            }
                                                        });
                                                    }
                                                }
                                            }
                            );
                        }
                    };
                }
            }
            // Group type 1 goes out as a helper reply and group type 0 as a normal group message.
            // Any other group type sends nothing.
            if (target.getGroupType() == 1) {
                mLibHandler.ReplyHelperMsg(localMessage.getCli_msgid(), target.getGroupId(), GsonUtil.toJson(localMessage.getMsgO()), localMessage.getKind(), defaultSendMessageCallback);
            } else if (target.getGroupType() == 0) {
                mLibHandler.SendGroupMsg(localMessage.getCli_msgid(), target.getGroupId(), target.getGroupType(), GsonUtil.toJson(localMessage.getMsgO()), "", localMessage.getKind(), defaultSendMessageCallback);
            }
        }
    }

    /**
     * Only the first data entry receives the uploaded id. Kind 2001 sets the image source, 3001
     * sets both source and id of the video, and 6001 sets the media source. Every other kind is
     * treated as a file, and takes an optional "docType" from the docInfo JSON. If docInfo is
     * malformed, the file type is left unchanged.
     */
    private void setMsgFileId(Message msg,String fileId,String docInfo){
        ArrayList<MsgDataValue> l = msg.getMsgO().getDt();
        if (l == null || l.isEmpty()) {
            return;
        }
        MsgDataValue data = l.get(0);
        if (msg.getKind() == 2001) {
            data.getImg().setSrc(fileId);
        } else if (msg.getKind() == 3001) {
            MsgVideo msgVideo = data.getVideo();
            msgVideo.setSrc(fileId);
            msgVideo.setId(fileId);
        } else if (msg.getKind() == 6001) {
            data.getMedia().setSrc(fileId);
        }
        else {
            MsgFile msgFile = data.getFile();
            msgFile.setId(fileId);
            msgFile.setSrc(fileId);
            if (!TextUtils.isEmpty(docInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(docInfo);
                    if (jsonObject.has("docType")){
                        msgFile.setDt(jsonObject.getString("docType"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-empty to_uid selects the single-chat store and is checked before group_id. When both
     * are empty, nothing is saved. The save result is ignored.
     */
    private void internalSaveFailedMsg(final Message localMessage) {
        // The body is serialized on the calling thread, before the save task is posted.
        final String messageJson = GsonUtil.toJson(localMessage.getMsgO());
        final ICallback callback = new ICallback.Stub() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        };
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (!TextUtils.isEmpty(localMessage.getTo_uid())) {
                    mLibHandler.SaveFailedSigMsg(localMessage.getCli_msgid(), localMessage.getTo_cid(), localMessage.getTo_uid(), messageJson,localMessage.getKind(), callback);
                } else if (!TextUtils.isEmpty(localMessage.getGroup_id())) {
                    mLibHandler.SaveFailedGroupMsg(localMessage.getCli_msgid(), localMessage.getGroup_id(), localMessage.getGroupType(), messageJson, localMessage.getKind(), callback);
                }
            }
        });
    }

    public CallbackWrapper revokeMessage(final ChatTarget chatTarget,
                                         final UIMessage uiMessage,
                                         com.zalmevel.teams.imlib.callback.Callback callback) {
        final String messageId = uiMessage.id;
        final CallbackWrapper<com.zalmevel.teams.imlib.callback.Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ICallback outerCallback = new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }
                };
                // The withdraw notice is built with the original sender's name.
                String messageJson = messageCreator.createWithdrawMsg(chatTarget, uiMessage.sender.getName());
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.WithdrawSingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), messageId, messageJson, "", outerCallback);
                } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.WithdrawHelperMsg(messageId, messageJson, "", outerCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    // Group type 0 uses the normal group withdraw. Every other group type uses the
                    // H-group withdraw.
                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.WithdrawGroupMsg(chatTarget.getGroupId(), chatTarget.getGroupType(), messageId, messageJson, "", outerCallback);
                    } else {
                        mLibHandler.WithdrawHGroupMsg(chatTarget.getGroupId(), messageId, messageJson, "", outerCallback);
                    }
                } else if (chatTarget.getGroupType() == 1) {
                    mLibHandler.WithdrawHelperMsg(messageId, messageJson, "", outerCallback);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Runs the database insert on the caller's thread, unlike the other calls here. The stored
     * time is the revoke time, and it is what the 200-second window below is measured against.
     */
    public void saveRevokedMessage(ChatTarget chatTarget, UIMessage uiMessage) {
        RevokedMessageEntity revokedMessageEntity = new RevokedMessageEntity();
        revokedMessageEntity.messageId = uiMessage.id;
        revokedMessageEntity.cid = chatTarget.getrCid();
        revokedMessageEntity.uid = chatTarget.getrUid();
        revokedMessageEntity.groupId = chatTarget.getGroupId();
        revokedMessageEntity.content = uiMessage.content;
        if (uiMessage.atLinkList != null) {
            // The @ links are stored as JSON only when present. A null list leaves the column
            // empty, and queryRevokedMsgList then skips parsing it.
            revokedMessageEntity.atLinkArrayJson = GsonUtil.toJson(uiMessage.atLinkList);
        }
        revokedMessageEntity.time = System.currentTimeMillis();
        IMDatabase.getInstance().revokedMsgDao().insertRevokedMsg(revokedMessageEntity);
    }

    public CallbackWrapper queryRevokedMsgList(final ChatTarget chatTarget,ResultCallback<List<UIRevokedMessage>> callback) {
        final CallbackWrapper<ResultCallback<List<UIRevokedMessage>>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                List<UIRevokedMessage> uiRevokedMessageList = new ArrayList<>();
                List<RevokedMessageEntity> list = null;
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                // 200 * 1000 ms = 200 seconds. Only entries revoked within that window are
                // returned. Conversation types other than private and group yield an empty list,
                // and the callback still receives it.
                long expiredTime = System.currentTimeMillis() - 200 * 1000;
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    list = revokedMsgDao.loadRevokedMsgByCidUid(chatTarget.getrCid(), chatTarget.getrUid(), expiredTime);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    list = revokedMsgDao.loadRevokedMsgByGroupId(chatTarget.getGroupId(), expiredTime);
                }
                if (list != null && !list.isEmpty()) {
                    for (RevokedMessageEntity revokedMessageEntity : list) {
                        UIRevokedMessage uiRevokedMessage = new UIRevokedMessage();
                        uiRevokedMessage.id = revokedMessageEntity.messageId;
                        uiRevokedMessage.revokeTime = revokedMessageEntity.time;
                        uiRevokedMessage.content = revokedMessageEntity.content;
                        if (!TextUtils.isEmpty(revokedMessageEntity.atLinkArrayJson)) {
                            uiRevokedMessage.atLinkList = GsonUtil.getObjects(revokedMessageEntity.atLinkArrayJson, AtLink.class);
                        }
                        uiRevokedMessageList.add(uiRevokedMessage);
                    }
                }
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onSuccessMainThread(uiRevokedMessageList);
                }
            }
        });
        return callbackWrapper;
    }

    private void clearOutdatedRevokedMsg() {
        // Uses the same 200-second window as queryRevokedMsgList. Keep the two values equal, or
        // the query and the cleanup will disagree.
        long timeLimit = System.currentTimeMillis() - 200 * 1000;
        RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
        revokedMsgDao.deleteOutdatedRevokedMsgs(timeLimit);
    }

    public void deleteRevokedMsgById(final String msgId) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                revokedMsgDao.deleteRevokedMsgByMsgIds(Collections.singletonList(msgId));
            }
        });
    }

    public CallbackWrapper getUserStatus(final User user, ResultCallback<UiUserStatus> callback) {
        final CallbackWrapper<ResultCallback<UiUserStatus>> callbackWrapper = new CallbackWrapper<>(callback);

        // A null user returns the wrapper without invoking the callback.
        if (user == null) {
            return callbackWrapper;
        }
        return getUserStatus(Collections.singletonList(user), new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> uiUserStatusList) {
                if (!callbackWrapper.isCanceled()) {
                    // An empty status list is delivered as null rather than as an error.
                    callbackWrapper.getCallback().onSuccessMainThread(uiUserStatusList.isEmpty() ? null : uiUserStatusList.get(0));
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                }
            }
        });
    }

    public CallbackWrapper getUserStatus(final List<? extends User> userList,
                                         ResultCallback<List<UiUserStatus>> callback) {
        final CallbackWrapper<ResultCallback<List<UiUserStatus>>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The caller's list is copied when the task runs, not when getUserStatus is
                // called.
                ArrayList<User> list = new ArrayList<>(userList);
                GetUserStatusParam getUserStatusParam = new GetUserStatusParam(0, 0, list);
                mLibHandler.GetStatus(GsonUtil.toJson(getUserStatusParam), new IGetStatusCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserStatus> list) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(userStatusMapper.transformUserStatus(list));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper kickOfflineByType(final int type,
                                             com.zalmevel.teams.imlib.callback.Callback callback) {
        final CallbackWrapper<com.zalmevel.teams.imlib.callback.Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetDevStatus(type, 0L, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper setDevStatus(final int status,
                                        com.zalmevel.teams.imlib.callback.Callback callback) {
        final CallbackWrapper<com.zalmevel.teams.imlib.callback.Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetStatusChange(status, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper syncMultiSingleChatLastMsg(final List<? extends User> userList,
                                                      ResultCallback<List<SingleChat>> callback) {
        final CallbackWrapper<ResultCallback<List<SingleChat>>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                final String userJson = IMUtils.parseUserList2Json(userList);
                mLibHandler.SyncMultiUserOneSingleMsg(userJson, new ISyncMessageCallback.Stub() {
                    @Override
                    public void onSuccess(SyncMessageResult syncMessageResult) {
                        try {
                            List<SingleChatData> l = syncMessageResult.getChats();
                            List<SingleChat> chatList = new ArrayList<>();
                            for (SingleChatData chatData : l) {
                                // Only the first message of each chat is mapped. Each chat is
                                // assumed to carry at least one message.
                                chatList.add(new SingleChat(new User(chatData.getFrom_cid(), chatData.getFrom_uid()), Collections.singletonList(messageMapper.transformMessage((Message) chatData.getDatas().get(0)))));
                            }
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(chatList);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }
}
