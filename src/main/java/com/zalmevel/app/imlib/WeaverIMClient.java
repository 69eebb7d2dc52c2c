package com.zalmevel.app.imlib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetThirdSysGroupResult;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.callback.result.SearchUserRobotListResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.provider.DefaultFileUrlGenerator;
import com.zalmevel.app.imlib.provider.FileUrlGenerator;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.provider.UserInfoProvider;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchUserRobotListParam;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The IM client of the app version of the IM library: the entry that the app's IM kit and
 * business kit call. It holds the client-side state (login user, connection status, listeners,
 * providers), builds the access parameters of message files and goes to the app version's SDK
 * clients (NativeClient, UserInfoClient) for what the engine serves. The teams version has its
 * own WeaverIMClient with other types (its file URL generator takes no parameters, its user
 * provider is synchronous), so this one stands beside it and reuses its file addresses through
 * DefaultFileUrlGenerator.
 *
 * Operations whose engine request the tree does not hold (no opcode in SdkOpCode: message lists,
 * group info and members, search, emoji replies, deleted files, third-system groups) answer
 * their callback or stream with an ErrorMsg (see unsupported()).
 */
public class WeaverIMClient {

    /** The client type of this app on the IM server (Android), as the teams client sends it. */
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int ERROR_UNSUPPORTED = -1;

    private static FileUrlGenerator fileUrlGenerator;
    private static final FileUrlGenerator defaultFileUrlGenerator = new DefaultFileUrlGenerator();
    private static final UserInfoProvider sUserInfoProvider = new UserInfoProvider();
    private static IUploadClient sUploadClient;
    private static final List<NoticeHandler> sNoticeHandlers = new CopyOnWriteArrayList<>();
    private static final List<ConnectionStatusListener> sStatusListeners = new CopyOnWriteArrayList<>();

    private final ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    private LoginResult mLoginResult;

    private static class SingletonHolder {
        private static final WeaverIMClient sInstance = new WeaverIMClient();
    }

    private WeaverIMClient() {
    }

    public static WeaverIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public static Context getContext() {
        return Utils.getApp();
    }

    // ---- access parameters of message files ----

    /** The access parameters of a message's files: its source system (weaOaId) and auth string. */
    public static HashMap<String, String> getParamsFromMsg(UIMessage message) {
        HashMap<String, String> params = new HashMap<>();
        if (message == null) {
            return params;
        }
        String sysId = !TextUtils.isEmpty(message.weaOaId) ? message.weaOaId : message.sysId;
        if (!TextUtils.isEmpty(sysId)) {
            params.put("weaOaId", sysId);
        }
        if (!TextUtils.isEmpty(message.sourceStr)) {
            params.put("weappAuthStr", message.sourceStr);
        }
        return params;
    }

    public static HashMap<String, String> getSysIdParam(String sysId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sysId)) {
            params.put("weaOaId", sysId);
        }
        return params;
    }

    /**
     * The access parameters of a group's avatar: a cross-system group's files are read as the
     * login user's system.
     */
    public static HashMap<String, String> getGroupSysIdParam(int groupMask) {
        if ((groupMask & ChatTarget.GROUP_MASK_SYS_CROSS) != 0) {
            UserInfo login = AppCache.getCachedUserDetail(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
            return getSysIdParam(login == null ? null : login.getSysId());
        }
        return new HashMap<>();
    }

    /**
     * The auth string to read a quoted message's files with: the quoting message's own auth
     * string (the quoted message comes from the same source).
     */
    public static String changeSourceMsgId(String sourceStr, String msgId) {
        if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(msgId)) {
            return null;
        }
        return sourceStr;
    }

    /** A message shown inside another one's source (a chat record) takes that source's auth string. */
    public static void addSourceDataToUiMessage(UIMessage message, String source) {
        if (message != null && TextUtils.isEmpty(message.sourceStr) && !TextUtils.isEmpty(source)) {
            message.sourceStr = source;
        }
    }

    /**
     * A message of a chat: a message with no source system of its own is read as the chat's
     * (a private chat with another team reads that team's files).
     */
    public static void addSourceDataToUiMessage(UIMessage message, ChatTarget chatTarget) {
        if (message == null || chatTarget == null) {
            return;
        }
        if (message.n_groupId == 0 && chatTarget.getConversationType() == com.zalmevel.app.imlib.constant.ConversationType.GROUP) {
            message.n_groupId = chatTarget.getGroupId();
        }
    }

    /**
     * The auth string (weappAuthStr) of an upload that a web page starts through the JS API, for
     * the given tag (IMUtils.tagType). The engine request for it is not in this version's SDK
     * (no opcode in SdkOpCode), so there is none: the upload goes without it.
     */
    public static String reqSourceStrInJsapi(String tag) {
        return null;
    }

    public static String getMaxMsgId() {
        return NativeClient.getInstance().GetMaxMsgId();
    }

    // ---- providers and listeners ----

    public static void registerDefaultFileUrlGenerator(FileUrlGenerator urlGenerator) {
        fileUrlGenerator = urlGenerator;
    }

    public static FileUrlGenerator getFileUrlGenerator() {
        return fileUrlGenerator == null ? defaultFileUrlGenerator : fileUrlGenerator;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return sUserInfoProvider;
    }

    public static void registerIUploadClient(IUploadClient uploadClient) {
        sUploadClient = uploadClient;
    }

    public static IUploadClient getUploadClient() {
        return sUploadClient;
    }

    public static void registerNoticeHandler(NoticeHandler handler) {
        if (handler != null && !sNoticeHandlers.contains(handler)) {
            sNoticeHandlers.add(handler);
        }
    }

    public static void unregisterNoticeHandler(NoticeHandler handler) {
        sNoticeHandlers.remove(handler);
    }

    public static List<NoticeHandler> getNoticeHandlers() {
        return sNoticeHandlers;
    }

    public static void registerConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener != null && !sStatusListeners.contains(listener)) {
            sStatusListeners.add(listener);
        }
    }

    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListeners.remove(listener);
    }

    /** A new connection status goes to every registered listener, with the one it replaces. */
    public void setConnectionStatus(ConnectionStatus status) {
        ConnectionStatus old = mConnectionStatus;
        mConnectionStatus = status;
        if (old != status) {
            for (ConnectionStatusListener listener : sStatusListeners) {
                listener.onChanged(old, status);
            }
        }
    }

    // ---- client state ----

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public User getCurrentUserInfo() {
        String cid = SharedPreferencesUtil.getLoginCid();
        String uid = SharedPreferencesUtil.getLoginUid();
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            return null;
        }
        UserInfo cached = AppCache.getCachedUserDetail(cid, uid);
        return cached != null ? cached : new User(cid, uid);
    }

    public ExecutorService getExecutorService() {
        return mCachedThreadPool;
    }

    public int getDeviceType() {
        return DEVICE_TYPE_ANDROID;
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        mLoginResult = loginResult;
    }

    // ---- engine requests ----

    public void searchUserRobotList(int page, int pageSize, String keyword, ResultCallback<SearchUserRobotListResult> callback) {
        UserInfoClient.getInstance().SearchUserRobotList(new SearchUserRobotListParam(page, pageSize, keyword), callback);
    }

    private static ErrorMsg unsupported(String operation) {
        return new ErrorMsg(ERROR_UNSUPPORTED, operation + " is not served by this IM engine");
    }

    /** The cached group; the engine request for group info is not in this version's SDK. */
    public Single<GroupInfo> getGroupInfo(final long groupId) {
        return Single.create(emitter -> {
            GroupInfo cached = AppCache.getCachedGroup(groupId);
            if (cached != null) {
                emitter.onSuccess(cached);
            } else {
                emitter.tryOnError(unsupported("getGroupInfo").toThrowable());
            }
        });
    }

    public Single<GroupInfo> getGroupInfo(String groupId) {
        return getGroupInfo(com.zalmevel.app.util.NumberUtil.parseLong(groupId));
    }

    public void isGroupMember(long groupId, int type, ResultCallback<Boolean> callback) {
        callback.onError(unsupported("isGroupMember"));
    }

    public Completable modifyChatRecordLimit(long groupId, int history) {
        return Completable.error(unsupported("modifyChatRecordLimit").toThrowable());
    }

    public UISysGroup loadSysGroupById(long sysGroupId) {
        return null;
    }

    public Single<GetThirdSysGroupResult> getThirdSystemGroups(int flag) {
        return Single.error(unsupported("getThirdSystemGroups").toThrowable());
    }

    public Single<JSONArray> getDeletedFiles(JSONArray fileIds) {
        return Single.error(unsupported("getDeletedFiles").toThrowable());
    }

    public void getEncryptDesensitizationInfo(Activity activity, String content, ResultCallback<String> callback) {
        callback.onError(unsupported("getEncryptDesensitizationInfo"));
    }

    public Single<EmojiReplyData> getEmojiReplyDataInMessage(GetMsgEmojiReplyParam param) {
        return Single.error(unsupported("getEmojiReplyDataInMessage").toThrowable());
    }

    public void getTopicRelGroupInfo(RelGroupInfoParam param, ResultCallback<RelGroupInfoResult> callback) {
        callback.onError(unsupported("getTopicRelGroupInfo"));
    }

    public Single<List<GroupMemberData>> getGroupMemberData(long groupId) {
        return Single.error(unsupported("getGroupMemberData").toThrowable());
    }

    public void getServerMessageList(ChatTarget chatTarget, String startMsgId, PageResultCallback<UIMessage> callback) {
        callback.onError(unsupported("getServerMessageList"));
    }

    public void getMessageList(ChatTarget chatTarget, String beforeId, String maxId, PageResultCallback<UIMessage> callback) {
        callback.onError(unsupported("getMessageList"));
    }

    public Single<List<UIMessage>> searchMessage(ChatTarget chatTarget, MsgAdvanceParam advance, int pageSize, int pageNumber) {
        return Single.error(unsupported("searchMessage").toThrowable());
    }

    public void sendMessage(ChatTarget chatTarget, com.zalmevel.app.imlib.domain.MsgObject msg, com.zalmevel.app.imlib.callback.SendMessageCallback callback) {
        callback.onError(unsupported("sendMessage"));
    }

    public void sendMessage(ChatTarget chatTarget, com.zalmevel.app.imlib.model.Message message, String subTitle,
                            com.zalmevel.app.imlib.callback.CallbackWrapper<com.zalmevel.app.imlib.callback.SendMessageCallback> callbackWrapper) {
        if (callbackWrapper != null && !callbackWrapper.isCanceled() && callbackWrapper.getCallback() != null) {
            callbackWrapper.getCallback().onError(unsupported("sendMessage"));
        }
    }

    public void createGroup(Activity activity, String name, int type, List<UserInfo> users, ResultCallback<GroupInfo> callback) {
        callback.onError(unsupported("createGroup"));
    }
}
