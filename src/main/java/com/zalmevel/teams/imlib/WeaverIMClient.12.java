package com.zalmevel.teams.imlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.db.SysTypeEntity;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetCombineMsgCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.ipc.IpcCallbackProxy;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class WeaverIMClient implements NetworkChangedListener {

    public static final String TAG;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first touched, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static @SuppressLint("StaticFieldLeak") WeaverIMClient sInstance = new WeaverIMClient();
    }

    private boolean isBinding = false;

    private Context mContext;
    private IHandler mLibHandler;

    private CountDownLatch mBinderLatch;

    // 重连相关
    private ReconnectRunnable mReconnectRunnable;
    private BinderReconnectRunnable mBinderReconnectRunnable;

    private long bindStartTime;

    private SysGroupMapper sysGroupMapper;

    private SysTypeMapper sysTypeMapper;

    private static IUploadClient sUploadClient;
    private static IUserInfoProvider sUserInfoProvider;
    private static ConversationItemCustomization conversationItemCustomization;
    private static StatusListener sStatusListener;
    private static FileUrlGenerator fileUrlGenerator;

    private MessageMapper messageMapper;

    /**
     * Builds the combine-message request on the worker thread and returns at once. Results and
     * errors are delivered through the main-thread callback methods.
     */
    public CallbackWrapper getCombineMsg(final String originMsgId, final ChatTarget chatTarget, final String startMsgId, final boolean backward, final int requestCount, final PageResultCallback<UIMessage> resultCallback) {

        CallbackWrapper wrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                JSONObject req = new JSONObject();
                JSONObject source = new JSONObject();
                // Only PRIVATE and GROUP targets set "flag". Any other conversation type sends a
                // source with no flag and no target.
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    source.put("flag", 0);
                    JSONObject userJson = new JSONObject();
                    userJson.put("cid", chatTarget.getrCid());
                    userJson.put("uid", chatTarget.getrUid());
                    source.put("user", userJson);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    source.put("flag", 1);
                    source.put("group_id", chatTarget.getGroupId());
                }
                source.put("msgid", originMsgId);
                req.put("source", source);
                if (!TextUtils.isEmpty(startMsgId)) {
                    try {
                        // The request starts one past the anchor so the anchor message itself is
                        // not returned again. For example, startMsgId "1000" gives start 999 when
                        // paging backward and 1001 when paging forward. A startMsgId that does not
                        // parse as a long is ignored, and the request goes out with no "start"
                        // key.
                        long msgId = Long.valueOf(startMsgId);
                        long start = msgId;
                        if (backward) {
                            start--;
                        } else {
                            start++;
                        }
                        req.put("start", start);
                    } catch (Exception e) {
                    }
                }
                // "order" is sent only for backward paging. Forward paging leaves the key absent.
                if (backward) {
                    req.put("order", 1);
                }
                req.put("max_num", requestCount);
                // mLibHandler must be non-null by the time this runs. A null handler throws here
                // inside the worker task.
                mLibHandler.GetCombineMsg(req.toString(), new IGetCombineMsgCallback.Stub() {

                    @Override
                    public void onSuccess(List<Message> messages, boolean remaining) {
                        resultCallback.onSuccessMainThread(messageMapper.transformMessage(messages), remaining);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        resultCallback.onErrorMainThread(errorMsg);
                    }
                });
            }
        });
        return wrapper;
    }

    private static List<OnMessageReceivedListener> sReceiveMessageListeners;

    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    private static ILocationThumbnailProvider sLocationThumbnailGenerator;
    private static FileUrlGenerator defaultFileUrlGenerator;

    public static void registerConnectionStatusListener(ConnectionStatusListener listener) {
        if (sStatusListener != null) {
            sStatusListener.registerConnectionListener(listener);
        }
    }

    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        if (sStatusListener != null) {
            sStatusListener.unregisterConnectionListener(listener);
        }
    }

    public static void registerOnReceiveMessageListener(OnMessageReceivedListener listener) {
        // Registration only takes effect once sStatusListener exists. Earlier calls add nothing.
        if (sStatusListener != null) {
            sReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.remove(listener);
        }
    }

    public static void registerLocationThumbnailGenerator(ILocationThumbnailProvider provider) {
        // The provider is only stored once sStatusListener exists. Until then,
        // getLocationThumbnailGenerator returns the default.
        if (sStatusListener != null) {
            sLocationThumbnailGenerator = provider;
        }
    }

    /**
     * A registered generator takes precedence. Otherwise the default is returned, which may itself
     * be null.
     */
    public static ILocationThumbnailProvider getLocationThumbnailGenerator() {
        return sLocationThumbnailGenerator == null ? defaultThumbnailGenerator : sLocationThumbnailGenerator;
    }

    public static void registerDefaultFileUrlGenerator(FileUrlGenerator urlGenerator) {
        fileUrlGenerator = urlGenerator;
    }

    public static FileUrlGenerator getFileUrlGenerator() {
        // A registered generator takes precedence over the default.
        return fileUrlGenerator == null ? defaultFileUrlGenerator : fileUrlGenerator;
    }

    public static void registerConversationItemCustomization(ConversationItemCustomization customization) {
        conversationItemCustomization = customization;
    }

    public static void registerIUploadClient(IUploadClient uploadClient) {
        sUploadClient = uploadClient;
    }

    public static void registerUserInfoProvider(IUserInfoProvider infoProvider) {
        sUserInfoProvider = infoProvider;
    }

    public static IUploadClient getUploadClient() {
        return sUploadClient;
    }

    private static boolean needCustomConsult;

    public static void needCustomConsult(boolean needCustom) {
        needCustomConsult = needCustom;
    }

    /**
     * Receives connection events from the service side and fans them out to the registered
     * ConnectionStatusListener instances.
     */
    private class StatusListener extends IConnectionStatusListener.Stub {

        private ConnectionStatus lastStatus = ConnectionStatus.DISCONNECTED;

        private List<ConnectionStatusListener> sConnectionListeners;
        {
            sConnectionListeners = new ArrayList<>();
        }

        void registerConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.add(listener);
        }

        void unregisterConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.remove(listener);
        }

        @Override
        public void onChanged(int status) {
            onStatusChange(ConnectionStatus.getConnectionStatusByCode(status));
        }

        @Override
        public void onKicked(BeForceLogoutObject forceLoginInfo) {
            // Kick order: the status is published first, then the login cache is cleared, then
            // listeners receive the converted logout info on the main thread.
            onStatusChange(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);

            clearLoginCache();

            // Listener callbacks are always posted to the main thread, never run on the binder
            // thread that delivered the event.
            MainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!StatusListener.this.sConnectionListeners.isEmpty()) {
                        BeForceLogoutInfo logoutInfo = BeForceLogoutInfo.transformBeForceLogoutObject(forceLoginInfo);
                        for (ConnectionStatusListener connectionListener : StatusListener.this.sConnectionListeners) {
                            connectionListener.onKicked(logoutInfo);
                        }
                    }
                }
            });
        }

        @Override
        public void onBeKickOutTeam() {
            MainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!StatusListener.this.sConnectionListeners.isEmpty()) {
                        for (ConnectionStatusListener connectionListener : sConnectionListeners) {
                            connectionListener.onBeKickOutTeam();
                        }
                    }
                }
            });
        }

        private void onStatusChange(ConnectionStatus status) {
            WLog.d(TAG, "--- onStatusChange " + lastStatus.name() + " ---> " + status.name());

            if (status.equals(ConnectionStatus.CONNECTED)) {
                // A successful connection resets the reconnect counter.
                mReconnectCount = 0;
            } else if (status == ConnectionStatus.DISCONNECTED || status == ConnectionStatus.SERVER_INVALID) {
                if (WeaverIMClient.this.isConnected()) {
                    WLog.d(TAG, "onStatusChange -> isConnected true; 无需重连");
                    return;
                }
                WLog.d(TAG, "onStatusChange -> postReconnectRunnable");
                postReconnectRunnable();
            }
            // Listeners hear only real transitions, so the same status arriving twice is
            // dispatched once.
            if (lastStatus != status) {
                lastStatus = status;
                dispatchConnectionStatus(lastStatus);
            }
        }

        private void dispatchConnectionStatus(final ConnectionStatus status) {
            WLog.d(TAG, "dispatchConnectionStatus: " + status.name());
            MainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!sConnectionListeners.isEmpty()) {
                        for (ConnectionStatusListener connectionListener : sConnectionListeners) {
                            connectionListener.onChanged(status);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when no stored group has this id.
     */
    public UISysGroup loadSysGroupById(long group_id) {
        SysGroupEntityWithI18N entity = IMDatabase.getInstance().sysGroupDao().loadSysGroupById(group_id);
        if (entity != null) {
            return sysGroupMapper.transformSysGroupEntity(entity);
        }
        return null;
    }

    /**
     * Returns null when no stored type has this id.
     */
    public UISysMsgType loadSysMsgTypeById(long typeId) {
        SysTypeEntity entity = IMDatabase.getInstance().sysTypeDao().loadSysType(typeId);
        if (entity != null) {
            return sysTypeMapper.transformSysTypeEntity(entity);
        }
        return null;
    }

    public String getMaxMsgId() {
        return "0";
    }

    public String getMinMsgId() {
        return "-1";
    }

    /**
     * Forwards service events to the wrapped StatusListener and does nothing when no proxy is set.
     */
    public class DefaultConnectionStatusListener extends IConnectionStatusListener.Stub {

        IpcCallbackProxy<StatusListener> ipcCallbackProxy;

        DefaultConnectionStatusListener(IpcCallbackProxy<StatusListener> ipcCallbackProxy) {
            this.ipcCallbackProxy = ipcCallbackProxy;
        }

        @Override
        public void onChanged(int status) {
            if (ipcCallbackProxy != null) {
                // Status code 3 is dropped while the local status is CONNECTING. Every other code
                // is passed to the wrapped listener.
                if (!(status == 3 && mConnectionStatus == ConnectionStatus.CONNECTING)) {
                    ipcCallbackProxy.callback.onChanged(status);
                }
            }
        }

        @Override
        public void onKicked(BeForceLogoutObject forceLoginInfo) {
            if (ipcCallbackProxy != null) {
                ipcCallbackProxy.callback.onKicked(forceLoginInfo);
            }
        }

        @Override
        public void onBeKickOutTeam() {
            if (ipcCallbackProxy != null) {
                ipcCallbackProxy.callback.onBeKickOutTeam();
            }
        }
    }

    private static class DefaultCallback extends ICallback.Stub {

        Callback callback;

        DefaultCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() throws RemoteException {
            // A null callback is allowed, and the event is then dropped.
            if (callback != null) callback.onSuccessMainThread();
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
            if (callback != null) callback.onErrorMainThread(errorMsg);
        }
    }

    private class DefaultSendMessageCallback extends ISendMessageCallback.Stub {

        Message localMessage;
        SendMessageCallback callback;

        DefaultSendMessageCallback(Message localMessage, SendMessageCallback callback) {
            this.localMessage = localMessage;
            this.callback = callback;
        }

        @Override
        public void onMessageAction(MessageAction action, Message message) {

            // A message the client sent itself is marked read for the sender.
            message.setRead_status(true);
            // A private message, identified by having both a target uid and cid, starts with one
            // unread reader.
            if (!TextUtils.isEmpty(message.getTo_uid()) && !TextUtils.isEmpty(message.getTo_cid())) {
                message.setUnread_num(1);
            } else if (!TextUtils.isEmpty(message.getGroup_id())) {
                Group group = CacheUtils.getCachedGroup(message.getGroup_id());
                // The sender is not counted as unread, so a cached group of 10 users gives 9. An
                // uncached group gives 0.
                message.setUnread_num(group != null ? group.getUser_num() - 1 : 0);
            }
            // The client message id and time are taken from the local copy, so the result carries
            // the same values as the message already shown locally.
            message.setCli_msgid(localMessage.getCli_msgid());
            message.setMsgtime(localMessage.getMsgtime());
            UIMessage uiMessage = messageMapper.transformMessage(message);
            findUserAvatar(uiMessage.sender);
            if (callback != null) {
                callback.onMessageActionMainThread(action, uiMessage);
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            if (callback != null) {
                callback.onErrorMainThread(errorMsg);
            }

            // Error order: the error callback runs first, then the local message is reported as
            // failed, then it is stored as a failed message.
            if (callback != null) {
                callback.onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed), messageMapper.transformMessage(localMessage));
            }

            internalSaveFailedMsg(localMessage);
        }
    }

    private class BinderReconnectRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (WeaverIMClient.this.mLibHandler == null) {
                    WLog.d(TAG, "-------> bind WeaverService");
                    Intent intent = new Intent(WeaverIMClient.this.mContext, WeaverService.class);
                    // The latch and binding state are set before bindService is called, so they
                    // are already in place when the connection is reported.
                    mBinderLatch = new CountDownLatch(1);
                    isBinding = true;
                    bindStartTime = System.currentTimeMillis();
                    WeaverIMClient.this.mContext.bindService(intent, mAidlConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // When a handler already exists, it is only probed, and the result is
                    // discarded.
                    WeaverIMClient.this.mLibHandler.IsConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
                WLog.d(TAG, CommonUtils.convertException(e));
            } finally {
                // The field is cleared even when binding throws, so a later binder reconnect can
                // be posted again.
                mBinderReconnectRunnable = null;
            }
        }
    }

    private int mReconnectCount = 0;

    private class ReconnectRunnable implements Runnable {
        @Override
        public void run() {
            boolean failed = false;
            try {
                WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is " + (mLibHandler == null ? "null" : "not null"));
                // With no handler, this run does nothing, and no rebind is triggered.
                if (mLibHandler != null) {
                    if (mLibHandler.IsConnected()) {
                        // The handler is connected, but the local status may lag behind. It is
                        // brought to CONNECTED and routed through onStatusChange, which also
                        // resets mReconnectCount.
                        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.CONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        WLog.d(TAG, "ReconnectRunnable#run, 已连接无需重连.");
                    } else {
                        WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is not connected.");
                        reLoginIm(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while probing or logging in again falls back to rebinding the
                // service.
                failed = true;
            } finally {
                mReconnectRunnable = null;
            }
            // rebind the service once the runnable reference has been released
            if (failed) {
                postBinderReconnectRunnable();
            }
        }
    }

    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
}
