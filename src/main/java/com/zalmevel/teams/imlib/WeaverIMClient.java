/*
 * Client side of an instant-messaging service that runs in a separate process and is reached
 * through an Android binder. init builds the worker pool, mappers and listeners and binds the
 * service. initImClient and loginIm then configure the remote handler, fetch a token over HTTP and
 * wait on latches for local resources before logging in. Most public requests hand a closure to
 * runOnWorkThread, call mLibHandler with a binder callback stub and relay the reply through a
 * CallbackWrapper. Connection state lives in mConnectionStatus and is driven by network events,
 * app foreground changes, remote status callbacks, and two self-clearing runnables that rebind the
 * service or log in again. Sessions, drafts, revoked messages and message templates are also kept
 * in IMDatabase and merged with server results.
 */
package com.zalmevel.teams.imlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.domain.mapper.UserStatusMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.ipc.IpcCallbackProxy;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.net.connect.NetworkManager;
import com.zalmevel.teams.utils.DeviceUtils;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import android.content.res.AssetManager;
import android.support.annotation.WorkerThread;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.HttpService;
import com.zalmevel.teams.net.data.ResourceData;
import com.zalmevel.teams.net.data.ResourceVersionData;
import com.zalmevel.teams.utils.CacheUtils;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.db.RevokedMessageEntity;
import com.zalmevel.teams.db.RevokedMsgDao;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.SingleChat;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.GetUserStatusParam;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.imlib.module.UserStatus;
import java.io.File;
import android.net.Uri;
import android.support.annotation.NonNull;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import org.json.JSONArray;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import android.support.v4.util.ArrayMap;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.GroupMemberData;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.utils.CommonUtils;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.zalmevel.teams.imlib.callback.IGetGroupChatCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.ReadStatus;
import java.util.Collection;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import android.util.SparseArray;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.SearchUserFilter;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.UserRelationData;
import android.content.Intent;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.db.SysTypeEntity;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.IGetCombineMsgCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;

/**
 * 无缝连接通讯服务客户端
 *
 * Client-facing entry point for IM operations. Public calls return a CallbackWrapper immediately
 * and do their work on a worker thread via runOnWorkThread. Results reach the caller's callback
 * only while the wrapper has not been cancelled.
 *
 * Client facade over the IM handler and the local session database. Most calls run on a work
 * thread and return a CallbackWrapper, and canceling it suppresses later callbacks.
 *
 * Methods return raw CallbackWrapper, so raw-type and unchecked warnings are suppressed
 * class-wide.
 *
 * Client that forwards IM requests to mLibHandler on a work thread. Most request methods return a
 * CallbackWrapper; once it is canceled, results arriving later are dropped instead of reaching the
 * caller.
 *
 * Client facade over mLibHandler. Public calls queue their work with runOnWorkThread and return at
 * once with a CallbackWrapper. Every reply is checked against isCanceled and then handed to the
 * main thread.
 *
 * Client facade that runs each request on a work thread through mLibHandler and returns a
 * CallbackWrapper at once. Results reach the caller's callback on the main thread, and most paths
 * drop them once the wrapper is canceled.
 *
 * Facade over the IM handler that runs each request on a work thread and hands back a
 * CallbackWrapper; results reach the caller through the wrapper's main-thread callbacks only while
 * it is not canceled.
 *
 * Each public request returns a CallbackWrapper at once and does its handler call through
 * runOnWorkThread. Results are delivered through the main-thread callback methods and are dropped
 * once the wrapper is canceled, except for the calls that use DefaultCallback.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class WeaverIMClient implements NetworkChangedListener {

    /**
     * Holder idiom: the instance is created on first use of getInstance() or init(), and the JVM's
     * class initialisation makes that thread-safe. The lint warning is suppressed because mContext
     * only ever holds the application context, assigned in initSDK.
     *
     * Holder idiom: the instance is created when SingletonHolder is first touched, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        static WeaverIMClient sInstance = new WeaverIMClient();
    }

    public static final String TAG = WeaverIMClient.class.getSimpleName();

    public static final int MSG_PAGE_NUM = 10;

    // Version stamped into preferences once the bundled system-group asset has been imported.
    // readLocalSysGroupResource compares against and stores the literal 45, which equals this
    // value.
    private static final int SYS_GROUP_RESOURCE_VERSION = 45;
    // Version stamped once the bundled i18n template asset has been imported.
    // readLocalI18nResource uses the literal 141, which equals this value, so both must change
    // together.
    private static final int I18N_RESOURCE_VERSION = 141;

    // Asset name for the bundled system-group JSON. readLocalSysGroupResource opens the same
    // literal string.
    private static final String SYS_GROUP_RESOURCE_ASSET_NAME = "SYS_GROUP";

    // Asset name for the bundled i18n template JSON. readLocalI18nResource opens the same literal
    // string.
    private static final String I18N_RESOURCE_ASSET_NAME = "I18N";

    // Counts how many reconnect runnables have been posted since the last CONNECTED status.
    // postReconnectRunnable raises it only when it actually posts a task, and
    // StatusListener.onStatusChange sets it back to 0 on CONNECTED.
    private int mReconnectCount = 0;
    // Fallback URL generator created in initSDK. getFileUrlGenerator returns it only while no
    // generator has been registered through registerDefaultFileUrlGenerator.
    private static FileUrlGenerator defaultFileUrlGenerator;
    private static FileUrlGenerator fileUrlGenerator;

    // Number of activities that are started but not yet stopped. The lifecycle callbacks in
    // initSDK treat a change from 0 to 1 as entering the foreground and a change from 1 to 0 as
    // going to the background.
    private int activityCounter;

	// When false, resolveConversationListResult drops server sessions whose group is 3 and skips
	// copying the latest customer-consult draft into the merged list. It is set only through the
	// static needCustomConsult method.
	private static boolean needCustomConsult;
    // Converts remote Message objects into UIMessage and system or search items. It is built in
    // initSDK with the application context and shared with ReceiveMessageListener.
    private MessageMapper messageMapper;
    // Status value that reLoginIm passes to loginIm. Nothing in this class assigns it after its
    // initial 1.
    private int mLoginStatus = 1;
    private ConversationItemMapper conversationItemMapper;
    private SysGroupMapper sysGroupMapper;
    private SysTypeMapper sysTypeMapper;
    private UserStatusMapper userStatusMapper;

    // Set to a plain cid/uid User when loginIm starts, then replaced with the User returned by the
    // server on success. getConversationList compares it by reference to drop results that belong
    // to an earlier login.
    private User mCurrentUser;
    // Created by prepareDatabase and counted down and nulled once the database is invalidated and
    // the bundled i18n templates are loaded. Readers copy it to a local first and wait at most 2
    // seconds, so a null value means there is nothing to wait for.
    private CountDownLatch mDatabaseLatch;

    // Binder proxy to the remote IM handler. It is null until onServiceConnected runs, and is set
    // back to null on service disconnect or when a dead binder is detected. Every runOnWorkThread
    // closure dereferences it.
    private IHandler mLibHandler;
    // Application context taken in initSDK. It stays null when init is not called from the main
    // process, and loginIm rejects calls in that state.
    private Context mContext;
    // Pool that runs every runOnWorkThread task, the database preparation and the local
    // conversation load. It is created in initSDK, so none of these can run before init.
    private ThreadPoolExecutor mCachedThreadPool;
    // 重连相关
    private ReconnectRunnable mReconnectRunnable;
    // Pending bind task. It is non-null from the moment it is created until its run finishes, and
    // postBinderReconnectRunnable uses that to avoid queueing a second delayed bind.
    private BinderReconnectRunnable mBinderReconnectRunnable;

    // Client-side view of the connection. It is written from several threads: login callbacks,
    // lifecycle events, network callbacks and ReconnectRunnable. It decides whether system
    // messages and conversation lists come from the server or from local storage.
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    // Optional hook that may replace each ConversationItem in resolveConversationListResult before
    // the list is delivered.
    private static ConversationItemCustomization conversationItemCustomization;
    // Shared receive-listener list. initSDK creates it and hands the same instance to
    // ReceiveMessageListener, so registering or unregistering later changes who gets incoming
    // messages.
    private static List<OnMessageReceivedListener> sReceiveMessageListeners;
    // Registered location thumbnail provider. getLocationThumbnailGenerator falls back to
    // defaultThumbnailGenerator while this is null.
    private static ILocationThumbnailProvider sLocationThumbnailGenerator;
    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    // Upload implementation used for file messages and group avatars. When it is null, both paths
    // stop without uploading.
    private static IUploadClient sUploadClient;

    // Single receiver for remote connection events. It is created in initSDK, and the static
    // register methods do nothing while it is still null.
    private static StatusListener sStatusListener;
    private ReceiveMessageListener mReceiveMessageListener;
    // Optional source of user details. When set, internalGetUserInfo and getUserInfo ask it
    // instead of the remote SyncUserInfo call.
    private static IUserInfoProvider sUserInfoProvider;

    // Builds outgoing messages for the logged-in sender. initSDK restores it from saved login
    // data, loginIm replaces it with an empty sender name, and the login success path rebuilds it
    // with the fetched name.
    private MessageCreator messageCreator;

    // Created by prepareDatabase and counted down after network resources have been checked.
    // loginIm waits up to 5 seconds on it so that the system-group resource sent with LoginIm is
    // as fresh as possible.
    private CountDownLatch mCdnConfigLatch;
    // Created in initImClient and counted down when that call finishes, whether or not it
    // succeeds. loginIm waits up to 3 seconds on it before requesting a token.
    private CountDownLatch initImClientLatch;
    // Replaced on every bind attempt in BinderReconnectRunnable and counted down in
    // onServiceConnected. reconnectIpc waits up to 5 seconds on it.
    private CountDownLatch mBinderLatch;
    // True while bindService has been called and no connection callback has arrived.
    // postBinderReconnectRunnable skips new binds while it is set, and a delayed task clears it
    // after 5 seconds.
    private boolean isBinding = false;
    // Connection to the IM service. It stores the binder proxy, registers listeners on connect,
    // and schedules a rebind on disconnect.
    private ServiceConnection mAidlConnection = new ServiceConnection() {


        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the handler makes runOnWorkThread take its reconnect path. The delayed
            // rebind tries to bring the service back without waiting for the next request.
            WLog.e(TAG, "-----> bind WeaverService onServiceDisconnected!");
            isBinding = false;
            mLibHandler = null;
            postBinderReconnectRunnable();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Logs the time since bindStartTime, which BinderReconnectRunnable sets just before
            // calling bindService.
            WLog.d(TAG,
                    "-----> bind WeaverService onServiceConnected! cost "
                            + (System.currentTimeMillis() - bindStartTime)
                            + "ms");
            try {
                // The listeners are registered on the new handler straight away, so that status
                // and message callbacks reach this process before any request is made.
                mLibHandler = IHandler.Stub.asInterface(service);
                initReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs in finally so that waiters in reconnectIpc are released even if
                // listener registration throws. They then see whether mLibHandler was set.
                isBinding = false;
                mBinderLatch.countDown();
            }
            // After a fresh bind, a delayed ReconnectRunnable checks the remote connection and
            // logs in again if it is down.
            postReconnectRunnable();
        }
    };
    // Start time of the current bindService call, used only for the cost shown in the connection
    // log.
    private long bindStartTime;

    // Only a DeadObjectException as the cause drops the handler, kills the IPC process and
    // schedules a rebind. Every exception is written to WLog with its full stack trace.
    private void onIpcException(Exception e) {
        if (e.getCause() instanceof DeadObjectException) {
            mLibHandler = null;
            SystemUtils.killIpcProcess(mContext);
            postBinderReconnectRunnable();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        WLog.e(TAG, sw.toString());
        e.printStackTrace();
    }

    /**
     * 初始化 SDK，需在主进程调用
     *
     * @param context
     */
    public static void init(Context context) {
        // Delegates to the singleton. The work in initSDK happens only when the context's process
        // name equals the package name.
        SingletonHolder.sInstance.initSDK(context);
    }

    // Sets up shared state once for the main process. The order matters: the pool and listeners
    // must exist before the immediate bind, because onServiceConnected uses sStatusListener and
    // mReceiveMessageListener through initReceiver.
    private void initSDK(Context context) {
        String processName = SystemUtils.getCurrentProcessName(context);
        String packageName = context.getPackageName();

        // Preferences are initialised before the process check, so even a secondary process can
        // read and write the saved login values.
        SharedPreferencesUtil.init(context);

        // 判断程序是否在主进程初始化
        if (TextUtils.equals(processName, packageName)) {
            // Foreground tracking is registered only when the caller passes the Application
            // itself; with any other context there are no lifecycle callbacks.
            if (context instanceof Application) {
                ((Application) context)
                        .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                // The check runs before the increment, so only the first started
                                // activity, taking the counter from 0 to 1, reports the
                                // foreground.
                                if (activityCounter == 0) {
                                    onAppBackgroundChanged(true);
                                }
                                activityCounter++;
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {

                            }

                            @Override
                            public void onActivityPaused(Activity activity) {

                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                // The check runs before the decrement, so only the last stopped
                                // activity, taking the counter from 1 to 0, reports the
                                // background.
                                if (activityCounter == 1) {
                                    onAppBackgroundChanged(false);
                                }
                                activityCounter--;
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {

                            }
                        });
            }
            mContext = context.getApplicationContext();
            // Core size 0, unbounded maximum and a SynchronousQueue mean every submit runs at
            // once, on an idle thread or a new one. Idle threads end after 60 seconds, and
            // getQueue().size() in the log is therefore always 0.
            mCachedThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
                @Override
                public Future<?> submit(Runnable task) {
                    WLog.v(TAG, "pool size: "
                            + getPoolSize() + ", "
                            + "active count: "
                            + getActiveCount() + ", "
                            + "queue size: "
                            + getQueue().size());
                    return super.submit(task);
                }
            };
            sStatusListener = new StatusListener();
            sReceiveMessageListeners = new ArrayList<>();
            defaultThumbnailGenerator = new DefaultLocationThumbnailProvider();
            defaultFileUrlGenerator = new DefaultFileUrlGenerator();

            messageMapper = new MessageMapper(mContext);
            conversationItemMapper = new ConversationItemMapper();
            sysTypeMapper = new SysTypeMapper();
            sysGroupMapper = new SysGroupMapper();
            userStatusMapper = new UserStatusMapper();

            // Binds immediately and synchronously. The lines after this one still run before
            // onServiceConnected can arrive, since that callback is posted to the main thread.
            postBinderReconnectRunnable(true);
            setupReconnectManager();
            // Gets the same list object as sReceiveMessageListeners, so later registrations are
            // seen without rebuilding this listener.
            mReceiveMessageListener = new ReceiveMessageListener(
                    sReceiveMessageListeners, messageMapper);
            String userId = SharedPreferencesUtil.getLoginUid();
            String cid = SharedPreferencesUtil.getLoginCid();
            String userName = SharedPreferencesUtil.getLoginName();
            // messageCreator is restored only when uid, cid and name were all saved, which happens
            // after a login that fetched user details. Otherwise it stays null until loginIm runs.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(userName)) {
                messageCreator = new MessageCreator(userId, cid, userName);
            }
        } else {
            WLog.e("SDK should init in main process. %s,    %s", processName,
                    packageName);
        }
    }

    // Called from the lifecycle callbacks. On entering the foreground it checks the remote
    // connection first, then reports the state to the remote side. When the binder is gone it only
    // schedules a rebind.
    private void onAppBackgroundChanged(boolean isForeground) {
        WLog.d(TAG, "onAppBackgroundChanged... inForeground: " + isForeground);
        try {
            if (mLibHandler != null) {
                if (isForeground) {
                    boolean connected = mLibHandler.IsConnected();
                    WLog.d(TAG, "onAppBackgroundChanged... LibHandler is " + (connected ? "" : "not ") + "connected");
                    if (!connected) {
                        // The status becomes DISCONNECTED only when it was CONNECTED, so states
                        // such as LOGOUT or NETWORK_UNAVAILABLE are kept. A reconnect is posted in
                        // either case.
                        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.DISCONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        postReconnectRunnable(true);
                    } else {
                        // Sets and dispatches CONNECTED even when it was already CONNECTED.
                        // StatusListener.onStatusChange suppresses the listener callback if the
                        // status did not change.
                        mConnectionStatus = ConnectionStatus.CONNECTED;
                        sStatusListener.onStatusChange(mConnectionStatus);
                    }
                }
                // Tells the remote handler 1 for foreground and 2 for background, after the
                // connection checks above. The callback argument is null, so no result is
                // observed.
                mLibHandler.SetStatusChange(isForeground ? 1 : 2, null);
            } else {
                postBinderReconnectRunnable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
    }

    // Returns false when the binder is missing or the remote call fails. The failure also
    // schedules a rebind.
    private boolean isConnected() {
        boolean isConnected = false;
        try {
            if (mLibHandler != null) {
                isConnected = mLibHandler.IsConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
        return isConnected;
    }

    private void postReconnectRunnable() {
        postReconnectRunnable(false);
    }

    // At most one reconnect runnable is pending at a time, because ReconnectRunnable clears the
    // field when it finishes. The delayed form waits 3000 ms, and mReconnectCount rises only when
    // a task is actually posted.
    public void postReconnectRunnable(boolean needReconnectImmediately) {
        WLog.d(TAG, "postReconnectRunnable，是否立即执行: "
                + needReconnectImmediately
                + ", mReconnectRunnable is "
                + (mReconnectRunnable == null ? "null" : "not null"));
        if (mReconnectRunnable == null) {
            if (needReconnectImmediately) {
                MainHandler.post(mReconnectRunnable = new ReconnectRunnable());
            } else {
                MainHandler.postDelay(mReconnectRunnable = new ReconnectRunnable(), 1000 * 3);
            }
            mReconnectCount++;
        }

    }

    private void postBinderReconnectRunnable() {
        postBinderReconnectRunnable(false);
    }

    private void postBinderReconnectRunnable(boolean now) {
        WLog.d(TAG,
                "postBinderReconnectRunnable... is binding? "
                        + (isBinding || mBinderReconnectRunnable != null));
        // A rebind is skipped while one is binding, or while one is already pending unless it is
        // wanted now. The delayed variant waits 2000 ms.
        if (!isBinding && (mBinderReconnectRunnable == null || now)) {
            // The immediate variant runs the bind on the calling thread, so mBinderLatch is
            // already replaced when the call returns. reconnectIpc relies on that.
            if (now) {
                (mBinderReconnectRunnable = new BinderReconnectRunnable()).run();
            } else {
                MainHandler.postDelay(mBinderReconnectRunnable = new BinderReconnectRunnable(), 2 * 1000);
            }
        }
        // Posted on every call, even when no bind started. It clears isBinding after 5000 ms, so a
        // bind whose connection callback never arrives cannot keep blocking later rebind requests.
        MainHandler.postDelay(new Runnable() {

            @Override
            public void run() {
                isBinding = false;
            }
        }, 1000 * 5);
    }

    // Static access to the application context. It is null before init or when init ran outside
    // the main process.
    public static Context getContext() {
        return getInstance().mContext;
    }

    // Returns the User set by the most recent loginIm: first the plain cid/uid user, then the
    // server's User after success.
    public User getCurrentUserInfo() {
        return mCurrentUser;
    }

    public ExecutorService getExecutorService() {
        return mCachedThreadPool;
    }

    public ReceiveMessageListener getReceiveMessageListener() {
        return mReceiveMessageListener;
    }

    private void setupReconnectManager() {
        // Registers this client for network availability events, which arrive at onAvailable and
        // onLost.
        NetworkManager.init(mContext, this);
    }

    @Override
    public void onAvailable(int type) {
        // Only a status of NETWORK_UNAVAILABLE, set by onLost, leads to an immediate reconnect
        // here. Other states are left to their own reconnect paths.
        WLog.d(TAG,
                "onAvailable(只有 NETWORK_UNAVAILABLE 才会触发重连), Connection Status: "
                        + mConnectionStatus);
        if (mConnectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE) {
            postReconnectRunnable(true);
        }
    }

    @Override
    public void onLost() {
        WLog.d(TAG, "onLost... 检测到网络丢失");
        onAppNetworkChange(1);
        mConnectionStatus = ConnectionStatus.NETWORK_UNAVAILABLE;
        sStatusListener.onStatusChange(mConnectionStatus);
        postReconnectRunnable();
    }

    public static WeaverIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    private void initReceiver() {
        try {
            // Remote status events pass first through DefaultConnectionStatusListener, which may
            // filter them, and then through the proxy to sStatusListener.
            IpcCallbackProxy proxy = new IpcCallbackProxy<IConnectionStatusListener>(
                    sStatusListener);
            mLibHandler.setConnectionStatusListener(new DefaultConnectionStatusListener(
                    proxy));
            // Incoming messages from the remote process go to the shared ReceiveMessageListener
            // built in initSDK.
            mLibHandler.setReceiveMessageListener(mReceiveMessageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    // With a handler, the task is submitted at once, and a DeadObjectException thrown by it
    // schedules a delayed rebind. Without one, the worker first calls reconnectIpc and waits up to
    // 5 seconds for the bind. If that fails, the task is skipped, and onIpcDisconnect is given
    // null, so no caller is notified.
    private void runOnWorkThread(final Executable runnable) {
        if (mLibHandler != null) {
            try {
                mCachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only a direct DeadObjectException triggers the rebind. Other
                            // exceptions thrown by the task are just printed.
                            if (e instanceof DeadObjectException) {
                                postBinderReconnectRunnable();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mCachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (reconnectIpc()) {
                            runnable.run();
                        } else {
                            onIpcDisconnect(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // Forces an immediate bind and blocks the calling worker for up to 5 seconds on the latch
    // created by that bind. When a bind is already in progress, no new latch is made and the wait
    // is on the existing one. Returns whether the handler is set afterwards.
    private boolean reconnectIpc() {
        WLog.e(TAG, "binder disconnected, try to reconnect im service");
        postBinderReconnectRunnable(true);
        try {
            mBinderLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mLibHandler == null) {
            return false;
        }
        return true;
    }

    // Reports IPC_DISCONNECT on the main thread to either callback kind. A null or unknown object
    // is ignored.
    private void onIpcDisconnect(Object obj) {
        if (obj != null) {
            if (obj instanceof Callback) {
                ((Callback) obj)
                        .onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            } else if (obj instanceof ResultCallback) {
                ((ResultCallback) obj).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            }
        }
    }

    // Local logging changes at once. The remote handler's debug flag changes later on a worker.
    public void setDebug(final boolean debug) {
        XLog.init(debug ? LogLevel.ALL : LogLevel.NONE);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.setDebug(debug);
            }

        });
    }

    // Forwards the network type together with the saved global cid, tenant key, login cid and uid.
    // The final 1L argument is fixed.
    private void onAppNetworkChange(final long networkType) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.OnAppNetworkChange(networkType,
                        SharedPreferencesUtil.getGCid(),
                        SharedPreferencesUtil.getTenantKey(),
                        SharedPreferencesUtil.getLoginCid(),
                        SharedPreferencesUtil.getLoginUid(),
                        1L);
            }

        });
    }

    // Uses a fixed default push tag for callers that do not pass one.
    public void initImClient(final String appKey, final String appTicket,
                             final String tenantKey, final String deviceId) {
        initImClient(appKey, appTicket, tenantKey, deviceId, "XM_JP");
    }

    // The credentials are saved before the remote call, so reLoginIm can replay this call later
    // from preferences alone.
    public void initImClient(final String appKey, final String appTicket,
                             final String tenantKey, final String deviceId, final String pushTag) {
        WLog.d(TAG, "WeaverIMClient#initImClient, tenantKey: " + tenantKey);
        final String appVersion = DeviceUtils.getAppVersion(mContext);
        SharedPreferencesUtil.saveImAppKey(appKey);
        SharedPreferencesUtil.saveImTicket(appTicket);
        SharedPreferencesUtil.saveTenantKey(tenantKey);
        SharedPreferencesUtil.saveDeviceId(deviceId);
        // A new latch is made for every call. loginIm waits on whichever latch is current when its
        // worker task starts.
        initImClientLatch = new CountDownLatch(1);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    WLog.d(TAG,
                            "runOnWorkThread initImClient, appKey: " + appKey);
                    mLibHandler.initImClient(appVersion, deviceId, appKey, appTicket, tenantKey, pushTag);
                    // Applies the host saved by setHttpHost, so a host chosen before
                    // initialisation also reaches the freshly initialised handler.
                    mLibHandler.SetHttpHost(SharedPreferencesUtil.getImHost());
                    WLog.d(TAG, "runOnWorkThread initImClient success!");
                } finally {
                    // Counted down in finally so that a failing remote init releases a waiting
                    // login at once. If the task never runs, loginIm waits the full 3 seconds.
                    if (initImClientLatch != null) {
                        initImClientLatch.countDown();
                    }
                }
            }

        });
    }

    // The host is saved first, so initImClient can apply it again later. The remote update is
    // queued on a worker.
    public void setHttpHost(final String host) {
        SharedPreferencesUtil.saveImHost(host);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHttpHost(host);
            }

        });
    }

    // Only stores the two hosts. readNetworkResources builds its summary URL from the socket
    // resource host saved here.
    public void initEteamsApi(String host, String imHost) {
        SharedPreferencesUtil.saveSocketResourceHost(imHost);
        SharedPreferencesUtil.saveEteamsNoAuthFileHost(host);
    }

    // Logs in again using only saved values. It requires a stored app key and ticket, and the
    // allow-relogin flag, which logoutIm and onKicked clear.
    private void reLoginIm(final LoginCallback callback) {
        WLog.d(TAG, "WeaverIMClient#reLoginIm");
        if (TextUtils.isEmpty(SharedPreferencesUtil.getImAppKey())
                || TextUtils.isEmpty(SharedPreferencesUtil.getImTicket())) {
            WLog.d(TAG, "reLoginIm: appKey is null or ticket is null");
            return;
        }
        if (SharedPreferencesUtil.isAllowReLogin()) {
            WLog.d(TAG, "可以重新登录, callback: " + callback);
            // initImClient is replayed first so that the login below waits on its new latch, and
            // the remote handler is reinitialised before LoginIm.
            initImClient(SharedPreferencesUtil.getImAppKey(),
                    SharedPreferencesUtil.getImTicket(),
                    SharedPreferencesUtil.getTenantKey(),
                    SharedPreferencesUtil.getDeviceId());
            loginIm(SharedPreferencesUtil.getGCid(),
                    SharedPreferencesUtil.getTenantKey(),
                    SharedPreferencesUtil.getLoginCid(),
                    SharedPreferencesUtil.getLoginUid(),
                    mLoginStatus, callback, true);
        } else {
            WLog.d(TAG, "im 退出未重新登录");
        }
    }

    // Public entry point for a first login. The private overload with isReLogin false also
    // prepares the database.
    public CallbackWrapper loginIm(String gCId, String tenantKey,
                                   String cId, String uId, int status, LoginCallback callback) {
        return loginIm(gCId, tenantKey, cId, uId, status, callback, false);
    }


    // Validates the input, then persists the identity, starts a 5-second watchdog, and runs the
    // login sequence on a worker. The sequence is: wait for init, fetch a token, wait for
    // resources, call LoginIm, then resolve the user's details.
    private CallbackWrapper loginIm(final String gCid, final String tenantKey, final String cid,
                                    final String uid, final int status,
                                    final LoginCallback callback, final boolean isReLogin)
    {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<LoginCallback>(callback);

        // The login cid is not part of this check. Only the context, gCid, tenant key and uid must
        // be present.
        boolean flag = mContext == null || TextUtils.isEmpty(gCid) ||
                TextUtils.isEmpty(tenantKey) ||
                TextUtils.isEmpty(uid);
        if (flag)
        {
            if (callback != null)
            {
                // Reports PARAM_ERROR_MSG directly on the calling thread, not through the
                // main-thread variant.
                callback.onError(ErrorMsg.PARAM_ERROR_MSG);
            }

            return callbackWrapper;
        }

        // 5s 后，若登陆未成功，则重连恢复
        MainHandler.postDelay(new Runnable()
        {
            @Override
            public void run()
            {
                WLog.d(TAG, "after loginIm 5s, ConnectionStatus: " + mConnectionStatus.name());

                // A stuck CONNECTING state is reset to DISCONNECTED so that the next relogin is
                // not filtered out by the CONNECTING check below. A delayed reconnect is posted in
                // every non-connected state.
                if (mConnectionStatus != ConnectionStatus.CONNECTED)
                {
                    if (mConnectionStatus == ConnectionStatus.CONNECTING)
                    {
                        mConnectionStatus = ConnectionStatus.DISCONNECTED;
                    }
                    postReconnectRunnable();
                }
            }
        }, 5000);

        // 是否过滤本次重连
        if (isReLogin && mConnectionStatus == ConnectionStatus.CONNECTING)
        {
            // The watchdog above has already been posted, so even a filtered relogin schedules one
            // more check 5 seconds later.
            WLog.d(TAG, "已经在登陆，过滤本次重连, mConnectionStatus: " + mConnectionStatus.name());
            return callbackWrapper;
        }

        final long start = System.currentTimeMillis();

        // The identity is saved before the remote login, so reLoginIm and other callers see the
        // new user even if the login fails.
        SharedPreferencesUtil.saveGCid(gCid);
        SharedPreferencesUtil.saveLoginCid(cid);
        SharedPreferencesUtil.saveLoginUid(uid);
        mCurrentUser = new User(cid, uid);
        // A placeholder sender with an empty name, so that messages can be built before the user's
        // details are fetched on success.
        messageCreator = new MessageCreator(uid, cid, "");

        SharedPreferencesUtil.saveAllowReLogin(true);

        // Database preparation runs only for a first login. Relogins reuse the prepared database
        // and resources.
        if (!isReLogin)
        {
            prepareDatabase();
        }

        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                // CONNECTING is set on the worker, so the relogin filter above sees it only once
                // this task has started.
                sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTING);

                if (initImClientLatch != null)
                {
                    // Waits for the current initImClient to finish, for at most 3 seconds. The
                    // result of await is ignored, so login continues after the timeout.
                    initImClientLatch.await(3, TimeUnit.SECONDS);
                }

                WLog.d(TAG, "请求登陆, tenantKey: " + tenantKey + ", uid: " + uid);

                String token = "";
                try
                {
                    // Requests a token over HTTP with the saved tenant key, app key and ticket.
                    // The tenantKey argument is not used here.
                    token = buildToken(gCid, SharedPreferencesUtil.getTenantKey(),
                            uid, SharedPreferencesUtil.getImAppKey(), SharedPreferencesUtil.getImTicket());

                    if (TextUtils.isEmpty(token))
                    {
                        // An empty token ends this attempt. The delayed reconnect calls reLoginIm
                        // after 3 seconds, which starts the sequence again.
                        WLog.d(TAG, "请求登陆: 1, token 获取失败. postReconnectRunnable. 3s 后重试");
                        postReconnectRunnable();
                        return;
                    } else
                    {
                        WLog.d(TAG, "请求登陆: 1, token 获取成功");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Waits up to 5 seconds for prepareDatabase to check the network resources, so
                // that the system-group JSON read below may already hold the downloaded version.
                if (mCdnConfigLatch != null)
                {
                    try
                    {
                        mCdnConfigLatch.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                String sysGroupResource = SharedPreferencesUtil.getSysGroupResource();
                WLog.d(TAG, "请求登陆: 3, 获取已保存的 sysGroup");
                // The saved system-group resource is sent along with the login request.
                mLibHandler.LoginIm(gCid, tenantKey, cid, uid, status,
                    token, sysGroupResource, new ILoginCallback.Stub()
                    {
                        @Override
                        public void onSuccess(final User user)
                        {
                            final long loginDoneTime = System.currentTimeMillis();
                            WLog.d(TAG, (isReLogin ? "重连" : "登陆") + "成功, cost: " +
                                    (loginDoneTime - start) + ", user: " + user.toString());
                            mCurrentUser = user;
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTED);

                            // Refreshes system-message groups into the database. The null callback
                            // means no result is delivered.
                            getSysMsgGroupList(null);

                            runOnWorkThread(new Executable()
                            {
                                @Override
                                public void run() throws Exception
                                {
                                    long start = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] prepare user info, cost: " + (start - loginDoneTime));

                                    // Cached details are used when present. Otherwise they are
                                    // fetched synchronously, and an empty or null result reports
                                    // SYNC_USER_INFO_ERROR instead of success.
                                    UserDetail currentDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
                                    if (currentDetail == null)
                                    {
                                        List<UserDetail> details = internalGetUserInfo(Collections.singletonList(user));
                                        if (details.isEmpty() || details.get(0) == null)
                                        {
                                            if (!callbackWrapper.isCanceled())
                                            {
                                                ((LoginCallback) callbackWrapper.getCallback()).onErrorMainThread(ErrorMsg.SYNC_USER_INFO_ERROR);
                                            }
                                            return;
                                        } else
                                        {
                                            currentDetail = details.get(0);
                                            CacheUtils.cacheUserDetail(currentDetail);
                                        }
                                    }

                                    WLog.d(TAG, "[login] user info prepared, cost: " + (System.currentTimeMillis() - start));

                                    // The saved name and avatar let initSDK rebuild messageCreator
                                    // on the next start, and let syncMultiSingleChat show the
                                    // login user's avatar.
                                    SharedPreferencesUtil.saveLoginName(currentDetail.getName());
                                    SharedPreferencesUtil.saveLoginAvatar(currentDetail.getHead_pic());

                                    messageCreator = new MessageCreator(user.getUid(), user.getCid(), currentDetail.getName());

                                    if (!callbackWrapper.isCanceled())
                                    {
                                        ((LoginCallback) callbackWrapper.getCallback()).onSuccessMainThread(user);
                                    }
                                }
                            });

                            // Fetches the do-not-disturb settings, which getMsgRemindCfg caches
                            // through DoNotDisturbUtils. The null callback means no result is
                            // delivered.
                            getMsgRemindCfg(null);
                        }

                        @Override
                        public void onFail(ErrorMsg msg, BeForceLogoutObject object)
                        {
                            WLog.d(TAG, "login im onFail, code: " + msg.getErrorCode());
                            BeForceLogoutInfo beForceLogoutInfo = null;

                            if (object != null)
                            {
                                // The force-logout details are converted only when the remote side
                                // sent them; otherwise the warning carries null.
                                beForceLogoutInfo = BeForceLogoutInfo.transformBeForceLogoutObject(object);
                            }

                            if (!callbackWrapper.isCanceled())
                            {
                                ((LoginCallback) callbackWrapper.getCallback()).onLoginWarningMainThread(beForceLogoutInfo);
                            }
                            // Logs in again after the warning, handing over the original callback
                            // even when the wrapper was cancelled.
                            reLoginIm(((LoginCallback) callbackWrapper.getCallback()));
                        }

                        @Override
                        public void onError(ErrorMsg msg)
                        {
                            WLog.d(TAG, "登陆失败，msg：" + msg.getErrorMsg());
                            // DISCONNECTED goes through sStatusListener.onStatusChange, which
                            // posts a reconnect unless the remote side still reports a connection.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.DISCONNECTED);
                            if (!callbackWrapper.isCanceled())
                            {
                                ((LoginCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                            }
                        }
                    });
            }
        });

        return callbackWrapper;
    }

    // Both latches are created before the worker is submitted, so a loginIm started just after
    // this already sees them. The worker then loads local data, releases mDatabaseLatch, updates
    // resources from the network, and finally releases mCdnConfigLatch.
    private void prepareDatabase()
    {
        mDatabaseLatch = new CountDownLatch(1);
        mCdnConfigLatch = new CountDownLatch(1);

        mCachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                WLog.d(TAG, "prepare Database...");
                long start = System.currentTimeMillis();
                // local
                int i18nResourceVersion = 0;
                try
                {
                    // Invalidating the database first makes the following DAO calls use a database
                    // for the current login.
                    IMDatabase.invalidate();
                    WLog.d(TAG, "database invalidate, cost " + (System.currentTimeMillis() - start) + "ms");
                    i18nResourceVersion = readLocalI18nResource();
                    WLog.d(TAG, "local resource prepared, cost " + (System.currentTimeMillis() - start) + "ms");
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Counted down and nulled in finally, so conversation loads waiting on it are
                    // released even when the local step throws. Later readers then skip the wait.
                    if (mDatabaseLatch != null)
                    {
                        mDatabaseLatch.countDown();
                        mDatabaseLatch = null;
                    }
                }

                // Runs outside the try block. The bundled system-group import is not held back by
                // a failed i18n import, and its version feeds the network check.
                int sysGroupVersion = readLocalSysGroupResource();

                // network
                try
                {
                    readNetworkResources(i18nResourceVersion, sysGroupVersion);

                    clearOutdatedRevokedMsg();

                    WLog.d(TAG, "database all prepared, cost " + (System.currentTimeMillis() - start) + "ms");
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Released in finally, so a failed download lets the waiting login continue at
                    // once instead of waiting the full 5 seconds.
                    if (mCdnConfigLatch != null)
                    {
                        mCdnConfigLatch.countDown();
                    }
                }
            }
        });
    }

    @WorkerThread
    private void readNetworkResources(int localResourceVersion, int localSysGroupVersion)
    {
        WLog.d(TAG, "请求登陆: 2, read Network Resources");
        Gson tool = new Gson();

        // Appends the current time as a query value, so each summary request has a distinct URL.
        String packageSummary = HttpService.process(SharedPreferencesUtil.getSocketResourceHost() + "config/summary?time=" + System.currentTimeMillis());

        List<ResourceVersionData> resourceDataList = tool.fromJson(packageSummary, new TypeToken<List<ResourceVersionData>>()
        {
        }.getType());

        if (resourceDataList == null || resourceDataList.isEmpty())
        {
            // An empty or unparsable summary leaves both local resources as they are.
            WLog.d(TAG, "请求登陆: 2, resourceDataList is null or empty. ");
            return;
        }

        for (ResourceVersionData data : resourceDataList)
        {
            if (data.type == 1)
            {
                MsgTemplateDao templateDao = IMDatabase.getInstance().msgTemplateDao();
                String url = data.url;
                // For example, with minVer 100, local 120 and version 141, it fetches url + "_120"
                // and inserts the templates on top of the existing ones. With local 141 the entry
                // is skipped. With local 50, not above minVer, the table is truncated and the full
                // url is fetched.
                if (data.minVer < localResourceVersion && localResourceVersion < data.version)
                {
                    url += "_" + localResourceVersion;
                } else if (data.version == localResourceVersion)
                {
                    continue;
                } else
                {
                    templateDao.truncateTable();
                }

                String result = HttpService.process(url);
                Map<String, ResourceData> datas = tool.fromJson(result, new TypeToken<Map<String, ResourceData>>()
                {
                }.getType());
                WLog.d(TAG, "请求登陆: 2, cdn service return size: " + datas.size());
                templateDao.insertTemplates(ResourceData.transformData(datas));

                // The version is stored only after the templates were inserted, so a failed
                // download is retried on the next login.
                SharedPreferencesUtil.saveSocketResourceVersion(data.version);
            } else if (data.type == 2)
            {
                // The system-group JSON is downloaded only when the server version is strictly
                // newer. It is stored raw and sent with the next LoginIm.
                if (data.version > localSysGroupVersion)
                {
                    SharedPreferencesUtil.saveSysGroupResource(HttpService.process(data.url));
                    SharedPreferencesUtil.saveSysGroupResourceVersion(data.version);
                    WLog.d(TAG, "请求登陆: 2, sysGroup 获取成功");
                } else
                {
                    WLog.d(TAG, "请求登陆: 2, 本地 sysGroup 已是最新");
                }
            }
        }
    }

    @WorkerThread
    private int readLocalI18nResource()
    {
        int version = SharedPreferencesUtil.getSocketResourceVersion();

        if (version < 141)
        {
            WLog.d(TAG, "read local resource...");

            AssetManager assetManager = mContext.getAssets();

            try
            {
                InputStream inputStream = assetManager.open("I18N");
                // The buffer is sized from available() and filled by a single read call, so the
                // whole asset is read in one step.
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                String str = new String(b, "utf-8");
                inputStream.close();

                Map<String, ResourceData> datas =
                        new Gson().fromJson(str, new TypeToken<Map<String, ResourceData>>()
                        {

                        }.getType());

                WLog.d(TAG, "read local resource, size: " + datas.size());

                IMDatabase.getInstance().msgTemplateDao().insertTemplates(ResourceData.transformData(datas));
                version = 141;
                SharedPreferencesUtil.saveSocketResourceVersion(version);

                WLog.d(TAG, "read local i18n resource complete.");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return version;
    }

    @WorkerThread
    private int readLocalSysGroupResource()
    {
        int version = SharedPreferencesUtil.getSysGroupResourceVersion();

        if (version < 45)
        {
            WLog.d(TAG, "read local resource...");

            AssetManager assetManager = mContext.getAssets();

            try
            {
                InputStream inputStream = assetManager.open("SYS_GROUP");
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                String sysGroup = new String(b, "utf-8");
                inputStream.close();

                SharedPreferencesUtil.saveSysGroupResource(sysGroup);
                version = 45;
                SharedPreferencesUtil.saveSysGroupResourceVersion(version);
                WLog.d(TAG, "read local sys group resource complete.");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return version;
    }


    @WorkerThread
    private String buildToken(String gcid, String corpAccount, String uid, String appKey, String ticket)
    {
        String url = SharedPreferencesUtil.getImHost() + "imApi/user/buildToken.json";

        JSONObject json = new JSONObject();
        try
        {
            json.put("gcid", gcid);
            json.put("corpAccount", corpAccount);
            json.put("uid", uid);
            json.put("clientType", 1);
            json.put("flag", "1");
            json.put("appKey", appKey);
            json.put("ticket", ticket);
            json.put("seq", System.currentTimeMillis());
            return HttpService.postJson(url, json.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    private boolean checkIpcHandler()
    {
        return checkIpcHandler(null);
    }

    // When the binder is missing, it schedules a delayed rebind, reports IPC_DISCONNECT to a
    // Callback or ResultCallback if one is given, and returns false.
    private boolean checkIpcHandler(Object callback)
    {
        if (mLibHandler == null)
        {
            postBinderReconnectRunnable();

            if (callback != null)
            {
                if (callback instanceof Callback)
                {
                    ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                } else if (callback instanceof ResultCallback)
                {
                    ((ResultCallback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                }
            }

            return false;
        }
        return true;
    }

    // An empty saved login cid counts as logged out. The caller's callback then gets NEED_LOGIN on
    // the main thread, and false is returned.
    private boolean checkLoginParams(Object callback)
    {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getLoginCid()))
        {
            if (callback instanceof Callback)
            {
                ((Callback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            } else if (callback instanceof ResultCallback)
            {
                ((ResultCallback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            }

            return false;
        }

        return true;
    }

    // The local state changes first, with LOGOUT dispatched and the login cache cleared, so
    // reLoginIm refuses to run. Only then is the remote logout queued.
    public void logoutIm()
    {
        sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.LOGOUT);
        clearLoginCache();
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                mLibHandler.LogoutIm();
            }
        });
    }

    // Clearing the allow-relogin flag stops reLoginIm. The empty uid, cid and name also make
    // checkLoginParams fail and stop initSDK from rebuilding messageCreator.
    private void clearLoginCache()
    {
        SharedPreferencesUtil.saveAllowReLogin(false);
        SharedPreferencesUtil.saveLoginUid("");
        SharedPreferencesUtil.saveLoginCid("");
        SharedPreferencesUtil.saveLoginName("");
    }

    public void forceLoginIm()
    {
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                mLibHandler.ForceLoginIm();
            }
        });
    }

    /**
     * 重新发送失败消息
     */
    public CallbackWrapper resendMessage(final ChatTarget target, final UIMessage uiMessage, final SendMessageCallback callback)
    {
        // Nothing happens when the message has no oldId. Otherwise the failed copy is deleted, a
        // new client id is taken, and the message is sent with the existing UIMessage, so no new
        // attached action is reported.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<SendMessageCallback>(callback);

        if (TextUtils.isEmpty(uiMessage.oldId))
        {
            return callbackWrapper;
        }

        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                deleteFailedMessageInternal(target, uiMessage);

                String cliMsgId = mLibHandler.GetCliMsgId();
                Message msg = messageCreator.createMsg(cliMsgId, target, MsgObject.getMsgObjectFromUI(uiMessage));
                // Passing the existing UIMessage makes the private sendMessage skip building a new
                // item and go straight to upload or send.
                sendMessage(target, msg, uiMessage, callbackWrapper);
            }
        });
        return callbackWrapper;
    }

    /**
     * 删除发送失败消息
     */
    public void deleteFailedMessage(final ChatTarget target, final UIMessage uiMessage)
    {
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                deleteFailedMessageInternal(target, uiMessage);
            }
        });
    }

    private void deleteFailedMessageInternal(final ChatTarget target, final UIMessage uiMessage) throws Exception
    {
        // Only messages flagged as failed are deleted. Group targets use the group id and type,
        // and private and helper targets use the peer's cid and uid.
        if (uiMessage.failedMsg)
        {
            if (target.getConversationType() == ConversationType.GROUP)
            {
                mLibHandler.DeleteFailedGroupMsg(uiMessage.oldId, target.getGroupId(), target.getGroupType());
            } else if (target.getConversationType() == ConversationType.PRIVATE
                    || target.getConversationType() == ConversationType.HELPER)
            {
                mLibHandler.DeleteFailedSigMsg(uiMessage.oldId, target.getrCid(), target.getrUid());
            }
        }
    }

    // Checks the login, then builds and sends the message on a worker for private, group and
    // helper targets. For any other conversation type the wrapper is returned without a callback.
    public CallbackWrapper sendMessage(final ChatTarget target, final MsgObject msgObject, final SendMessageCallback callback) {
        final CallbackWrapper<SendMessageCallback> callbackWrapper = new CallbackWrapper<>(callback);
        if (!checkLoginParams(callback)) {
            return callbackWrapper;
        }
        if (target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.GROUP
                || target.getConversationType() == ConversationType.HELPER) {
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Text longer than 1000 characters is rejected with code -1009. The error goes
                    // to the raw callback, so cancelling the wrapper does not suppress it.
                    if (!TextUtils.isEmpty(msgObject.getContent()) && msgObject.getContent().length() > 1000) {
                        ErrorMsg e = new ErrorMsg();
                        e.setErrorMsg(mContext.getString(R.string.et_msg_length_limit));
                        e.setErrorCode(-1009);
                        callback.onErrorMainThread(e);
                        return;
                    }

                    // The client message id comes from the remote handler, which keeps ids unique
                    // across this and the remote process.
                    final String cli_id = mLibHandler.GetCliMsgId();
                    final Message localMessage = messageCreator.createMsg(cli_id, target, msgObject);
                    sendMessage(target, localMessage, null, callbackWrapper);
                }
            });

        }
        return callbackWrapper;
    }

    // Builds an optimistic UIMessage when none is given, then either sends at once or uploads the
    // file first. The file upload and the send both run on further workers.
    private void sendMessage(final ChatTarget target, final Message localMessage,
                             UIMessage tmpUiMessage,
                             final CallbackWrapper<SendMessageCallback> callbackWrapper) {

        try {
            final UIMessage uiMessage;
            if (tmpUiMessage == null) {
                uiMessage = messageMapper.transformMessage(localMessage);
                findUserAvatar(uiMessage.sender);
                uiMessage.time = System.currentTimeMillis();
                Group g = CacheUtils.getCachedGroup(target.getGroupId());
                uiMessage.read = true;
                // For example, with 5 members, a group of type 1 shows max(0, 5 - 2) = 3 unread
                // and another group shows 5 - 1 = 4. An uncached group shows 0, and private or
                // helper chats show 1.
                if (target.getConversationType() == ConversationType.GROUP) {
                    if (g != null) {
                        if (g.getType() == 1) {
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
                    // The attached action lets the UI show the message before the server answers.
                    callbackWrapper.getCallback().onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.attached), uiMessage);
                }
            } else {
                uiMessage = tmpUiMessage;
            }
            // An upload is skipped when the file already has an id or when there is no file at
            // all.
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
                // Without a registered upload client the message is dropped after logging. No
                // action or error reaches the caller.
                if (uploadClient == null){
                    WLog.e(TAG,"须设置上传实现");
                    return;
                }
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        File uploadFile = new File(uiMessage.file.getPath());
                        // The latch holds the worker until the upload finishes. The one-element
                        // array lets the anonymous callback report failure back to this method.
                        final CountDownLatch c = new CountDownLatch(1);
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
                                // The returned id, and the document type parsed from docInfo, are
                                // written into the message body before the latch is released, so
                                // the send below carries them.
                                setMsgFileId(localMessage,id,docInfo);
                                c.countDown();
                            }

                            @Override
                            public void onFailed() {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback().onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed), uiMessage);
                                }
                                internalSaveFailedMsg(localMessage);
                                uploadFailed[0] = true;
                                c.countDown();
                            }
                        });
                        // Waits with no timeout, so the worker is held for as long as the upload
                        // client takes to call onSuccess or onFailed.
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
        // The local path is cleared before serialising, so the device path is not part of the sent
        // JSON.
        localMessage.getMsgO().setLocalPath(null);
        DefaultSendMessageCallback defaultSendMessageCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback());
        if (target.getConversationType() == ConversationType.PRIVATE) {
            mLibHandler.SendSingleMsg(localMessage.getCli_msgid(), target.getrCid(), target.getrUid(), GsonUtil.toJson(localMessage.getMsgO()), "", localMessage.getKind(), defaultSendMessageCallback);
        } else if (target.getConversationType() == ConversationType.HELPER) {
            mLibHandler.AskHelperMsg(localMessage.getCli_msgid(), GsonUtil.toJson(localMessage.getMsgO()), localMessage.getKind(), defaultSendMessageCallback);
        } else if (target.getConversationType() == ConversationType.GROUP) {
            // For kind 1002 group messages, the @ entries of the first data item are collected.
            // Entries with t "1" become users. The first entry with t "2" empties the list and
            // stops the scan, so the at-info then carries no users.
            if (localMessage.getKind() == 1002) {
                List<Aus> l = localMessage.getMsgO().getDt().get(0).getTxt().getAus();
                if (l != null && !l.isEmpty()) {
                    List<User> atUsers = new ArrayList<>();
                    for (Aus aus : l) {
                        if ("1".equals(aus.getT())) {
                            atUsers.add(new User(SharedPreferencesUtil.getLoginCid(), aus.getId()));
                        } else if ("2".equals(aus.getT())) {
                            atUsers.clear();
                            break;
                        }
                    }
                    final String userJson = IMUtils.parseUserList2Json(atUsers);
                    // The replacement callback keeps the normal delivery through super, and adds a
                    // follow-up SendGroupMsgAtInfo once the send reports success, using the server
                    // message id.
                    defaultSendMessageCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback()) {
                        @Override
                        public void onMessageAction(MessageAction action, Message message) {
                            super.onMessageAction(action, message);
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
            // Group type 1 goes through ReplyHelperMsg and group type 0 through SendGroupMsg.
            // Other group types send nothing.
            if (target.getGroupType() == 1) {
                mLibHandler.ReplyHelperMsg(localMessage.getCli_msgid(), target.getGroupId(), GsonUtil.toJson(localMessage.getMsgO()), localMessage.getKind(), defaultSendMessageCallback);
            } else if (target.getGroupType() == 0) {
                mLibHandler.SendGroupMsg(localMessage.getCli_msgid(), target.getGroupId(), target.getGroupType(), GsonUtil.toJson(localMessage.getMsgO()), "", localMessage.getKind(), defaultSendMessageCallback);
            }
        }
    }

    // Puts the uploaded file id into the first data item. Kind 2001 sets the image source, 3001
    // the video source and id, and 6001 the media source. Any other kind is treated as a file and
    // also gets a docType taken from docInfo when present.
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

    // The message body is serialised on the calling thread, and the save is queued on a worker. A
    // target uid selects the single-chat store, otherwise a group id selects the group store. The
    // result callback ignores both outcomes.
    private void internalSaveFailedMsg(final Message localMessage) {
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

    // Builds a withdraw message naming the original sender and routes it by conversation type.
    // Groups pick WithdrawGroupMsg for type 0 and WithdrawHGroupMsg otherwise.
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
                String messageJson = messageCreator.createWithdrawMsg(chatTarget, uiMessage.sender.getName());
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.WithdrawSingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), messageId, messageJson, "", outerCallback);
                } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.WithdrawHelperMsg(messageId, messageJson, "", outerCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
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

    // Writes to the database on the caller's thread. The entity keeps the content and the @ links
    // as JSON, so queryRevokedMsgList can rebuild them.
    public void saveRevokedMessage(ChatTarget chatTarget, UIMessage uiMessage) {
        RevokedMessageEntity revokedMessageEntity = new RevokedMessageEntity();
        revokedMessageEntity.messageId = uiMessage.id;
        revokedMessageEntity.cid = chatTarget.getrCid();
        revokedMessageEntity.uid = chatTarget.getrUid();
        revokedMessageEntity.groupId = chatTarget.getGroupId();
        revokedMessageEntity.content = uiMessage.content;
        if (uiMessage.atLinkList != null) {
            revokedMessageEntity.atLinkArrayJson = GsonUtil.toJson(uiMessage.atLinkList);
        }
        revokedMessageEntity.time = System.currentTimeMillis();
        IMDatabase.getInstance().revokedMsgDao().insertRevokedMsg(revokedMessageEntity);
    }

    // Returns revoked entries from the last 200 seconds (200 * 1000 ms) for private and group
    // targets. Other conversation types get an empty list.
    public CallbackWrapper queryRevokedMsgList(final ChatTarget chatTarget,ResultCallback<List<UIRevokedMessage>> callback) {
        final CallbackWrapper<ResultCallback<List<UIRevokedMessage>>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                List<UIRevokedMessage> uiRevokedMessageList = new ArrayList<>();
                List<RevokedMessageEntity> list = null;
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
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

    // Uses the same 200-second window as queryRevokedMsgList, so only entries that the query could
    // no longer return are deleted.
    private void clearOutdatedRevokedMsg() {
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

    // A null user returns a wrapper that never calls back. Otherwise the list overload runs, and
    // the first status, or null for an empty list, is delivered. The wrapper returned is the inner
    // one, so cancelling it stops delivery at the inner level.
    public CallbackWrapper getUserStatus(final User user, ResultCallback<UiUserStatus> callback) {
        final CallbackWrapper<ResultCallback<UiUserStatus>> callbackWrapper = new CallbackWrapper<>(callback);

        if (user == null) {
            return callbackWrapper;
        }
        return getUserStatus(Collections.singletonList(user), new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> uiUserStatusList) {
                if (!callbackWrapper.isCanceled()) {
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
                // The user list is copied into an ArrayList before it is put into the request
                // parameter, which is serialised to JSON.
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
                // Passes the caller's type with a fixed 0L second argument. The result goes to the
                // wrapper like other requests.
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

    // Despite the name, this calls SetStatusChange, the same remote method onAppBackgroundChanged
    // uses for foreground and background.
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
                            // Each returned chat becomes one SingleChat holding only its first
                            // message. An exception, such as a chat with no messages, is printed
                            // and no callback is made.
                            for (SingleChatData chatData : l) {
                                chatList.add(new SingleChat(new User(chatData.getFrom_cid(), chatData.getFrom_uid()), Collections.singletonList(messageMapper.transformMessage(chatData.getDatas().get(0)))));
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
        // Fetches 10 messages per page, through the sync call or the local-history call depending
        // on getLocalMessage. Private and helper targets use the single-chat calls. Groups pick
        // the plain or H variant by group type 0 or 1.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    ISyncMessageCallback singleChatCallback = new ISyncMessageCallback.Stub() {
                        @Override
                        public void onSuccess(SyncMessageResult result) {
                            ArrayList<Message> srcList = null;
                            if (result != null && result.getChats() != null && !result.getChats().isEmpty()) {
                                srcList = result.getChats().get(0).getDatas();
                            }

                            // A missing chat becomes an empty list, which resolveSingleChatMsg
                            // reports as the last page.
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

                    if (!getLocalMessage)
                        mLibHandler.SyncMultiSingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, 10, singleChatCallback);
                    else
                        mLibHandler.GetLocalHistorySingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, "0", 10, singleChatCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    ISyncGroupChatCallback groupChatCallback = new ISyncGroupChatCallback.Stub() {

                        @Override
                        public void onSuccess(SyncGroupChatResult result) {
                            ArrayList<Message> srcList = null;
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

    // Maps messages to UI items and marks the page as last when it is empty or when its final item
    // has nextId "0". For example, three items with the last nextId "0" are delivered with true,
    // and the same items with nextId "57" with false.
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
        // The cancel flag is checked before the database read, not again before delivery. When no
        // session exists, the callback is never called.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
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
        // Runs the database lookup on the caller's thread and returns null when the target has no
        // stored session.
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

    public void updateSessionDraft(final String draft, final UIMessage draftReplyTarget, final int draftReplyType, @NonNull final ChatTarget chatTarget) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The existing draft is compared first, so the database is written only when the
                // draft text, reply target or reply type changed.
                ConversationItem conversationItem = loadSessionByChatTarget(chatTarget);
                if (conversationItem != null && !conversationItem.draftChanged(draft, draftReplyTarget, draftReplyType)) {
                    return;
                }
                updateLocalDraft(draft, draftReplyTarget, draftReplyType, chatTarget);
            }
        });
    }

    // Updates the draft of an existing session, or creates the session when none exists. A new
    // private session needs cached user details, and a new normal group session needs the cached
    // group; without them the draft is dropped.
    private void updateLocalDraft(String draft, UIMessage draftReplyTarget, int draftReplyType, @NonNull ChatTarget chatTarget) {
        String draftReplyTargetString = draftReplyTarget == null ? "" : GsonUtil.toJson(draftReplyTarget);
        long nowStamp = System.currentTimeMillis();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
            if (TextUtils.isEmpty(chatTarget.getrCid()) || TextUtils.isEmpty(chatTarget.getrUid())) {
                WLog.e(TAG, "updateSessionDraft cid or uid null...");
                return;
            }
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            SessionEntity oldSession = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
            if (oldSession == null) {
                SessionEntity sessionEntity = new SessionEntity();
                // The id comes from the current time in milliseconds. updateTime is also set, so
                // the new session sorts as recent.
                sessionEntity.id = System.currentTimeMillis() + "";
                sessionEntity.sessionType = 1;
                sessionEntity.cid = chatTarget.getrCid();
                sessionEntity.uid = chatTarget.getrUid();
                UserDetail userDetail = CacheUtils.getCachedUserDetail(chatTarget.getrCid(), chatTarget.getrUid());
                if (userDetail == null) {
                    return;
                }
                sessionEntity.title = userDetail.getName();
                if (!TextUtils.isEmpty(userDetail.getHead_pic())) {
                    sessionEntity.imagePath = getFileUrlGenerator().getImageThumbnailUrl(userDetail.getHead_pic());
                }
                sessionEntity.updateTime = System.currentTimeMillis();
                // New sessions start with disturb set to true. getUnreadCount counts unread
                // messages only from sessions with this flag.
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
            if (TextUtils.isEmpty(chatTarget.getGroupId())) {
                WLog.e(TAG, "updateSessionDraft group id null...");
                return;
            }
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            // Group type 1 is treated as a helper group.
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
                    // The shared helper session has type 3 and no title or image, because no
                    // per-group data applies to it.
                    sessionEntity.sessionType = 3;
                    sessionEntity.cid = "3";
                    sessionEntity.uid = "3";
                } else {
                    sessionEntity.sessionType = 2;
                    Group group = CacheUtils.getCachedGroup(chatTarget.getGroupId());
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
                if (isHelper) {
                    IMDatabase.getInstance().sessionDao().updateDraftByCidUid(draft, draftReplyTargetString, draftReplyType, nowStamp,
                            "3", "3");
                } else {
                    IMDatabase.getInstance().sessionDao().updateDraftByGroupId(draft, draftReplyTargetString, draftReplyType, nowStamp,
                            chatTarget.getGroupId());
                }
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
        // The cached disturb setting changes at once on the caller's thread. The session rows are
        // updated later on a worker.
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
                        // Stores an unread count of 1 or 0, not the real number, so an unread
                        // session shows one.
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


    // Builds the JSON on the caller's thread and makes the IPC call synchronously there, not on a
    // worker. fuser is left out when no login user is known, and each target user becomes a
    // cid/uid object.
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
            mLibHandler.TransportTech(jsonObject.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    // Same synchronous shape as the user variant, but with apitype 2 and a plain array of group
    // ids.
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

    // Asks the remote handler for a new channel id and relays it through the wrapper.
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
        // Pages through a message range 10 at a time. Group targets use the group call and helper
        // targets the H-group call. An empty result is delivered as an empty last page.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ISyncGroupChatCallback syncGroupChatCallback = new ISyncGroupChatCallback.Stub() {

                    @Override
                    public void onSuccess(SyncGroupChatResult result) {
                        try {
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

    // Sets the sender's portrait unless the cached head picture is empty or "0". Returns whether
    // details were cached at all.
    private boolean findUserAvatar(UserInfo userInfo) {
        UserDetail userDetail = CacheUtils.getCachedUserDetail(userInfo.getCid(), userInfo.getUid());
        String pic = userDetail == null ? "" : userDetail.getHead_pic();
        if (!TextUtils.isEmpty(pic) && !"0".equals(pic)) {
            userInfo.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageThumbnailUrl(pic)));
        }
        return userDetail != null;
    }

	/**
	 * Adapts a plain Callback to the ICallback stub, forwarding to the main-thread variants. A
	 * null callback is allowed and makes both results no-ops.
	 *
	 * Adapts an IPC ICallback to a Callback on the main thread. A null callback makes both events
	 * no-ops. It holds the callback it was built with and does not consult any wrapper's cancel
	 * flag.
	 *
	 * Forwards the binder callback to the given {@link Callback} on the main thread.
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
		public void onError(ErrorMsg errorMsg) throws RemoteException {
			if (callback != null) {
				callback.onErrorMainThread(errorMsg);
			}
		}

	}

	/**
	 * <p>获得会话的消息列表</p>
	 * @param chatTarget 聊天对象
	 * @param startMsgId 开始消息id
	 * @param needNum 查询的消息条数
	 * @param callback 结果回调，支持分页回调
	 * @return {@link CallbackWrapper#cancel()} 取消回调
	 */
	public CallbackWrapper getMessageListByNum(final ChatTarget chatTarget, 
			final String startMsgId, final int needNum,
			PageResultCallback<UIMessage> callback){
		// Requests needNum messages with a fixed 10L argument. A result without chats is delivered
		// as an empty last page, and groups with a non-zero type use the H-group call.
		final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<PageResultCallback<UIMessage>>(
				callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				if(chatTarget.getConversationType() == ConversationType.PRIVATE
						|| chatTarget.getConversationType() == ConversationType.HELPER){
					mLibHandler.SyncMultiSingleMsgByPage(
							chatTarget.getrCid(),
							chatTarget.getrUid(), 
							startMsgId, 
							needNum, 
							10L,
							new ISyncMessageCallback.Stub() {
								@Override
								public void onSuccess(SyncMessageResult result) {
									try {
										if(result!=null){
											List<SingleChatData> datas = result.getChats();
											if(datas!=null&&!datas.isEmpty()){
												SingleChatData data = datas.get(0);
												List<UIMessage> list = messageMapper.transformMessage(data.getDatas());							
												if (!callbackWrapper.isCanceled()) {
													callbackWrapper.getCallback()
														.onSuccessMainThread(list, result.isLastPage());
												}
												return;
											}
										}
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback()
												.onSuccessMainThread(Collections.<UIMessage> emptyList(), true);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onError(ErrorMsg errorMsg) {
									if (!callbackWrapper.isCanceled()) {
										callbackWrapper.getCallback()
											.onErrorMainThread(errorMsg);
									}
								}
							}
					);
				} else if(chatTarget.getConversationType() == ConversationType.GROUP) {
					ISyncGroupChatCallback.Stub groupChatCallback = new ISyncGroupChatCallback.Stub() {
						@Override
						public void onSuccess(SyncGroupChatResult result) {
							try {
								if(result!=null){
									List<GroupChat> datas = result.getGroupChatList();
									if(datas!=null&&!datas.isEmpty()){
										GroupChat data = datas.get(0);
										List<UIMessage> list = messageMapper.transformMessage(data.getMessageList());							
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback()
												.onSuccessMainThread(list, result.isLastPage());
										}
										return;
									}
								}
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback()
										.onSuccessMainThread(Collections.<UIMessage> emptyList(), true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onError(ErrorMsg errorMsg) {
							if (!callbackWrapper.isCanceled()) {
								callbackWrapper.getCallback()
									.onErrorMainThread(errorMsg);
							}
						}
					};
					if(chatTarget.getGroupType()==0){
						mLibHandler.SyncMultiGroupMsgByPage(
								chatTarget.getGroupType(), 
								chatTarget.getGroupId(), 
								startMsgId, 
								needNum, 
								10L, 
								groupChatCallback);
					} else {
						mLibHandler.SyncMultiHGroupMsgByPage(
								chatTarget.getGroupId(), 
								startMsgId, 
								needNum, 
								10L, 
								groupChatCallback);
					}
				}
			}
		});
		return callbackWrapper;
	}

	
	/**
	 * 获取和某个用户的聊天消息记录
	 * 
	 * @param cid
	 *            对方用户的 cid
	 * @param uid
	 *            对方用户的 uid
	 * @param startMsgId
	 *            拉取起始消息id
	 * @param msgCount
	 *            拉取消息条数
	 */
	@Deprecated
	private CallbackWrapper syncMultiSingleChat(final String cid, final String uid, 
			final String startMsgId, final int msgCount, ResultCallback<SingleChat> callback) {
		// After the messages are mapped, a second worker fills portraits. Login-user messages use
		// the saved avatar, and the others use cached or freshly fetched details of the peer,
		// which are cached as well.
		final CallbackWrapper<ResultCallback<SingleChat>> callbackWrapper = new CallbackWrapper<ResultCallback<SingleChat>>(callback);
		runOnWorkThread(new Executable(){
			@Override
			public void run() throws Exception {
				mLibHandler.SyncMultiSingleMsg(cid, uid, startMsgId, msgCount,
						new ISyncMessageCallback.Stub() {
								
							@Override
							public void onSuccess(SyncMessageResult result) {
								List<SingleChatData> chats = result.getChats();
								SingleChatData singleChatData = chats.get(0);
								final User targetUser = new User(cid, uid);
								final SingleChat singleChat = new SingleChat(targetUser, messageMapper
										.transformMessage(singleChatData.getDatas()));							
								runOnWorkThread(new Executable(){
									
									@Override
									public void run() throws Exception {
										UserDetail detail = CacheUtils.getCachedUserDetail(cid, uid);
										if(detail == null){
											List<UserDetail> details = internalGetUserInfo(Collections.singletonList(targetUser));
											if(!details.isEmpty()){
												detail = details.get(0);
												CacheUtils.cacheUserDetail(detail);
											}
										}										
										for (UIMessage message : singleChat.messageList) {										
											String imUrl = message.sender.isLoginUser()?SharedPreferencesUtil.getLoginAvatar()
													:(detail==null?"":detail.getHead_pic());
											if(!TextUtils.isEmpty(imUrl))
												message.sender.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageLargeUrl(imUrl)));
										}
										
										if (!callbackWrapper.isCanceled()) {
											callbackWrapper.getCallback().onSuccessMainThread(singleChat);
										}
									}
								});
								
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

	
	/**
	 * @param callback 回调未读单人聊天数量
	 */
	@Deprecated
	public CallbackWrapper getSingleChatUnreadCount(ResultCallback<List<SingleChatUnreadCount>> callback) {
		// Delivers the remote per-chat unread counts as returned, with no mapping.
		final CallbackWrapper<ResultCallback<List<SingleChatUnreadCount>>> callbackWrapper = new CallbackWrapper<ResultCallback<List<SingleChatUnreadCount>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetNoReadSigMsg(new IGetNoReadSigMsgCallback.Stub() {

					@Override
					public void onSuccess(List<SingleChatUnreadCount> unreadCounts) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(unreadCounts);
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

	
	// The boolean is passed straight to SetSigMsgReadStatus as its third argument.
	private CallbackWrapper setSingleChatReadStatus(final User user, final boolean unReadCount, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSigMsgReadStatus(
						user.getCid(),
						user.getUid(),
						unReadCount, 
						new ICallback.Stub() {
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

	
	/**
	 * 设置会话已读/未读状态 包含单人聊天 群组 系统 及其他团队
	 * @param cTarget
	 * @param readStatus
	 */
	public CallbackWrapper setConversationReadStatus(final ChatTarget cTarget,
			boolean readStatus){
		//设置角标数值		
		setReadStatusByChatTarget(cTarget,readStatus);
		// The local unread count is updated first, then the matching remote read call is chosen.
		// Types with no remote call, including groups of other group types, return null instead of
		// a wrapper.
		if(cTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER){
			return setCorpSessionReadStatus(null);
		} else if(cTarget.getConversationType() == ConversationType.PRIVATE
				|| cTarget.getConversationType() == ConversationType.HELPER) {
			User user = new User(cTarget.getrCid(),cTarget.getrUid());
			return setSingleChatReadStatus(user, readStatus, null);
		} else if(cTarget.getConversationType() == ConversationType.GROUP){
			if(cTarget.getGroupType() == 0){
				return setGroupMsgReadStatus(cTarget.getGroupId(), cTarget.getGroupType() , readStatus, null);
			} else if(cTarget.getGroupType() == 1){
				return setHGroupMsgReadStatus(cTarget.getGroupId(), readStatus, null);
			}
		} else if(cTarget.getConversationType() == ConversationType.SYSTEM){
			return markSysMsgRead(cTarget.getSysGroupId(), null);
		}
		return null;
	}

	
	// A single call with no target, used for the other-team folder.
	private CallbackWrapper setCorpSessionReadStatus(Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetCorpSessionReadStatus(new ICallback.Stub() {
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

	
	// true is sent as 1 and false as 0. Groups with a non-zero type use the H-group call, and
	// unmatched conversation types return null.
	public CallbackWrapper setConversationTopStatus(final ChatTarget cTarget, boolean topStatus){
		if(cTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER){
			return setOtherTeamSessionTopStatus(topStatus?1:0, null);
		} else if(cTarget.getConversationType() == ConversationType.PRIVATE
				|| cTarget.getConversationType() == ConversationType.HELPER) {
			return setSingleChatSessionTopStatus(cTarget.getrCid(),cTarget.getrUid(), topStatus?1:0, null);
		} else if(cTarget.getConversationType() == ConversationType.GROUP){
			if(cTarget.getGroupType()==0){
				return setGroupChatSessionTopStatus(cTarget.getGroupId(),topStatus?1:0, null);
			} else {
				return setHGroupChatSessionTopStatus(cTarget.getGroupId(),topStatus?1:0, null);
			}
		} else if(cTarget.getConversationType() == ConversationType.SYSTEM){
			return setSysMsgSessionTopStatus(cTarget.getSysGroupId(), topStatus?1:0, null);
		}
		return null;
	}

	
	/**
	 * 创建群聊
	 * 
	 * @param groupName
	 * @param groupType
	 *            0 讨论组, 1 大群
	 * @param users
	 *            群成员用户列表
	 * @param callback
	 */
	public CallbackWrapper createGroup(final String groupName, final int groupType,
			final List<? extends User> users, ResultCallback<GroupInfo> callback) {
		// Sends the name, type and member list as JSON with create_source 0. A JSON build error is
		// printed, and the partial object is still sent. On success the group id, name, module and
		// task id are copied into GroupInfo.
		final CallbackWrapper<ResultCallback<GroupInfo>> callbackWrapper = new CallbackWrapper<ResultCallback<GroupInfo>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				JSONObject info = new JSONObject();
				try {
					info.put("create_source", 0);
					info.put("name", groupName);
					info.put("type", groupType);
					JSONArray uids = new JSONArray();					
					for (int i = 0; i < users.size(); i++) {
						JSONObject uid = new JSONObject();
						uid.put("uid", users.get(i).getUid());
						uid.put("cid", users.get(i).getCid());
						uids.put(i, uid);
					}
					info.put("users", uids);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLibHandler.CreateGroup(info.toString(), new IGroupCallback.Stub() {
					@Override
					public void onSuccess(Group group) {
						GroupInfo result = new GroupInfo(group.getGroup_id(), group.getType());
						result.groupId = group.getGroup_id();
						result.groupName = group.getName();
						result.module = group.getModule();
						result.entityId = group.getTask_id();
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(result);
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

	
	public CallbackWrapper inviteToGroup(final String groupId, final int type, 
			final List<? extends User> users, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGroupMemberOperationCallback.Stub opertionCallback = new IGroupMemberOperationCallback.Stub() {
					@Override
					public void onSuccess(GroupMemberOperationResult result) {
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
				// Group type 0 uses InviteToGroup and 1 uses InviteToHGroup. Any other type makes
				// no call, so the callback is never made.
				switch (type) {
				case 0:
					mLibHandler.InviteToGroup(groupId, type, IMUtils.parseUserList2Json(users), opertionCallback);
					break;
				case 1:
					mLibHandler.InviteToHGroup(groupId, IMUtils.parseUserList2Json(users), opertionCallback);
					break;
				default:
					break;
				}
			}
		});
		return callbackWrapper;
	}

	
	public CallbackWrapper exitGroup(final String groupId, ResultCallback<Group> callback) {
		final CallbackWrapper<ResultCallback<Group>> callbackWrapper = new CallbackWrapper<ResultCallback<Group>>(callback);
		runOnWorkThread(new Executable() {
			
			@Override
			public void run() throws Exception {
				// Leaves with a fixed type 0 and delivers the Group returned by the remote side.
				mLibHandler.ExitGroup(groupId, 0, new IGroupCallback.Stub() {
					
					@Override
					public void onSuccess(Group group) {
						if (!callbackWrapper.isCanceled()) {
							callbackWrapper.getCallback().onSuccessMainThread(group);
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

	
	public CallbackWrapper kickGroupMember(final String groupId, 
			final List<? extends User> users,
			ResultCallback<GroupMemberOperationResult> callback) {
		final CallbackWrapper<ResultCallback<GroupMemberOperationResult>> callbackWrapper = 
				new CallbackWrapper<ResultCallback<GroupMemberOperationResult>>(callback);
		
		runOnWorkThread(new Executable() {
			
			@Override
			public void run() throws Exception {
				mLibHandler.KickGroupMember(groupId, 0, IMUtils.parseUserList2Json(users),
						new IGroupMemberOperationCallback.Stub() {
							@Override
							public void onSuccess(GroupMemberOperationResult result) {
								if (!callbackWrapper.isCanceled()) {
									callbackWrapper.getCallback().onSuccessMainThread(result);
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

	
	// The JSON is built first, and on a build error the wrapper is returned with no callback and
	// no cache change. The cached group gets the new announcement before the remote call.
	// DefaultCallback delivers the result even after the wrapper is cancelled.
	public CallbackWrapper modifyGroupAnnounce(final String groupId, final int type, final String announce, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		try {
			groupInfo.put("announce", announce);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		Group cacheGroup = CacheUtils.getCachedGroup(groupId);
		if(cacheGroup!=null){
			cacheGroup.setAnnounce(announce);
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}

	
	public CallbackWrapper modifyGroupHost(final String groupId, final int type, 
			final User user, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		
		// Here the cached host changes before the JSON is built, so a JSON error still leaves the
		// cache updated.
		Group cacheGroup = CacheUtils.getCachedGroup(groupId);
		if(cacheGroup!=null){
			cacheGroup.setHost_cid(user.getCid());
			cacheGroup.setHost_uid(user.getUid());
		}
		
		try {
			JSONObject host = new JSONObject();
			host.put("cid", user.getCid());
			host.put("uid", user.getUid());
			groupInfo.put("host", host);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}

	
	public CallbackWrapper modifyGroupName(final String groupId, final int type, final String name, Callback callback) {
		final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<Callback>(callback);
		final JSONObject datas = new JSONObject();
		JSONObject groupInfo = new JSONObject();
		try {
			groupInfo.put("groupname", name);
			datas.put("groupinfo", groupInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return callbackWrapper;
		}
		
		// The cached name changes before the remote call, and is not put back if the remote call
		// fails.
		Group cahceGroup = CacheUtils.getCachedGroup(groupId);
		if(cahceGroup!=null){
			cahceGroup.setName(name);
		}
		
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.ModifyGroupInfo(groupId, type, datas.toString(), 
						new DefaultCallback(callbackWrapper.getCallback()));
			}
		});
		return callbackWrapper;
	}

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
            // The cached message setting changes before the remote call and stays changed whatever
            // the result.
            group.setMsg_setting(msgSetting);
        }
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type, params.toString(), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        });
        return callbackWrapper;
    }

    public  CallbackWrapper getGroupList(ResultCallback<List<Group>> callback){
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Type 0 lists normal groups; getHGroupList uses the same call with type 1.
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
                // The fixed mask 1023L selects which member fields are returned. Success moves to
                // another worker, because internalGetUserInfo blocks while it waits for user
                // details.
                mLibHandler.SyncGroupMemberList(groupId, type, 1023L, new IGroupMemberListCallback.Stub() {

                    @Override
                    public void onSuccess(final GroupMemberListResult group) throws RemoteException {
                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                List<GroupMember> memberList = new ArrayList<>();
                                List<GroupMemberData> groupMemberList = group.getMemberArrayList();
                                if (groupMemberList != null && !groupMemberList.isEmpty()) {
                                    ArrayMap<String, GroupMemberData> groupMemberMap = new ArrayMap<>();
                                    for (GroupMemberData data : groupMemberList) {
                                        // Members are keyed by cid followed by uid, so the details
                                        // returned below can be matched back to their role.
                                        groupMemberMap.put(data.getCid() + data.getUid(), data);
                                    }
                                    List<UserDetail> users = internalGetUserInfo(group.getMemberArrayList());
                                    for (UserDetail u : users) {
                                        CacheUtils.cacheUserDetail(u);
                                        User user = u.getUser();
                                        GroupMemberData data = groupMemberMap.get(user.getCid() + user.getUid());
                                        // A member whose details cannot be matched back gets role
                                        // type 1. Members without details are left out of the
                                        // list.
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

    public void clearChatHistory(final ChatTarget target) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Private and helper targets clear single-chat history and groups clear group
                // history. Other types do nothing.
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

    public void deleteAndExit(String groupId) {
        // Leaves the group and ignores both outcomes.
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
                // The fixed mask 2047L selects the group fields. The first returned group is
                // cached and mapped. An empty list ends without any callback.
                mLibHandler.GetGroupInfo(type, 2047L, IMUtils.getGroupIdsJson(Collections.singletonList(groupId)), new IGroupListCallback.Stub() {

                    @Override
                    public void onSuccess(List<Group> list) throws RemoteException {
                        WLog.d(TAG, "---> getGroupInfo --onSuccess");
                        System.currentTimeMillis();
                        if(list.isEmpty()){
                            return;
                        }
                        Group group = list.get(0);
                        CacheUtils.cacheGroup(list.get(0));
                        GroupInfo info = new GroupInfo();
                        info.groupId = group.getGroup_id();
                        info.module = group.getModule();
                        info.mask = group.getMask();
                        info.entityId = group.getTask_id();
                        info.type = group.getType();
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

    public boolean isAnonymousEnable(String group_id) {
        // Anonymous mode counts as enabled whenever a cached Anonymous exists for the group.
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
                        // The identity is cached before delivery, so isAnonymousEnable is true
                        // even if the wrapper was cancelled.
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

    public void disableAnonymous(String groupId) {
        // Caching null is what isAnonymousEnable reads as disabled. The remote side is not called.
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
                // The flag is sent to the remote side as clsUnreadCount, and the remote result is
                // relayed unchanged.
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
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback)callbackWrapper.getCallback()).onError(error);
                        }
                    }
                };
                // Reads from the server only while CONNECTED, and from local history otherwise.
                // Both use pages of 10.
                if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                    mLibHandler.SyncOneGroupMultiSysMsg(group_id, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                } else {
                    mLibHandler.GetLocalHistorySysMsgByGroup(group_id, start_msg_id, 10L, syncReadStatus, deal_status, stubCallback);
                }
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getSysMsgByGroupAndType(final long group_id, final int type, final String start_msg_id, final long syncReadStatus, final long deal_status, final PageResultCallback<UISysMessage> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                final ISyncSysMsgCallback.Stub stubCallback = new ISyncSysMsgCallback.Stub() {
                    @Override
                    public void onSuccess(SyncSysMsgResult result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            // Unlike getSysMsgByGroup, the mapping happens only after the cancel
                            // check, so a cancelled request does no conversion.
                            List<UISysMessage> uiMsgList = messageMapper.transformSysMessage(result.messageList);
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

    public void getSysMsgGroupList(ResultCallback<List<UISysGroup>> callback) {
        getSysMsgGroupList(null, callback);
    }

    public CallbackWrapper getSysMsgGroupInfo(long group_id, final ResultCallback<UISysGroup> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        // Requests a single group and delivers its first entry. An empty or null list ends without
        // a callback.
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
                // The ids are sent in List.toString form, for example "[7, 9]". A null list is
                // sent as an empty string, which the login flow uses for all groups.
                mLibHandler.GetSysMsgGroupList(groupIds == null ? "" : groupIds.toString(), new IGetSysMsgGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<SysGroup> sysGroups) throws RemoteException {
                        // save all sys msg group into local cache
                        IMDatabase.getInstance().sysGroupDao().insertSysGroups(sysGroupMapper.transformSysGroupList(sysGroups));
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


        public CallbackWrapper getSysMsgTypeInfoListByGroup(final long groupId, final ResultCallback<List<UISysMsgType>> callback) {
            final CallbackWrapper<ResultCallback<List<UISysMsgType>>> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    mLibHandler.GetSysMsgTypeInfoListByGroup("[" + groupId + "]", new ISysMsgTypeCallback.Stub() {

                        @Override
                        public void onSuccess(SysMsgTypeResult result) {

                            // allTypes is indexed by type id. The result then follows the order of
                            // result.types, keeping only ids that have a mapped type with non-null
                            // keyValues.
                            ArrayMap<Long, UISysMsgType> map = new ArrayMap<>();
                            for (SysType type : result.allTypes) {
                                map.put(type.getType(), sysTypeMapper.transformSysTypeData2UI(type));
                            }

                            List<UISysMsgType> types = new ArrayList<>();
                            //筛选掉 keyVal 为空的系统消息
                            for (long typeId : result.types) {
                                if (map.get(typeId) == null) continue;
                                if (map.get(typeId).keyValues != null) {
                                    types.add(map.get(typeId));
                                }
                            }
                            if (!callbackWrapper.isCanceled()) {
                                //ResultCallback UISysMsgType 过滤后的系统消息
                                callbackWrapper.getCallback().onSuccessMainThread(types);
                            }
                            //数据库存SysType 所有的系统消息
                            IMDatabase.getInstance().sysTypeDao().insertSysTypes(
                                    sysTypeMapper.transformSysTypeData(result.allTypes));
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });
            return callbackWrapper;

        }

        public CallbackWrapper setSysMsgReadStatusByMsgId(final long group,final int type,final String msgId,final Callback callback){
            final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Marks one system message read, identified by group, type and message id.
                    mLibHandler.SetSysMsgReadStatusByMsgid(group,type, msgId, new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread();
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });

            return callbackWrapper;
        }

        public CallbackWrapper markSysMsgRead(final long group,final  Callback callback) {
            final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Marks a whole system-message group read. setConversationReadStatus uses this
                    // for SYSTEM targets.
                    mLibHandler.SetSysMsgReadStatusByGroup(group, new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread();
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });
            return callbackWrapper;
    }

    @Deprecated
    private void GetLocalHistorySigMsgByMsgKind(final String the_otherCid, final String the_otherUid, final String startMsgid, final long count, final int msgkind) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalHistorySigMsgByMsgKind( the_otherCid, the_otherUid,startMsgid,count,msgkind);
            }
        });
    }

    /**
     * 搜索本地消息记录
     *
     * @param chatTarget
     * @param startMsgId
     * @param keyword
     * @return
     */
    public CallbackWrapper searchLocalMessage(final ChatTarget chatTarget, final String startMsgId, final String keyword, final PageResultCallback<UIMessage> callback) {
        // Searches 10 messages per page. Groups are searched only when their type is 0, and other
        // group types get no call and no callback.
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    ISyncMessageCallback.Stub syncMsgCallback =
                            new ISyncMessageCallback.Stub() {
                                @Override
                                public void onSuccess(SyncMessageResult result) {
                                    List<Message> messageList = null;
                                    if (result != null && result.getChats() != null && !result.getChats().isEmpty()) {
                                        messageList = result.getChats().get(0).getDatas();
                                    }
                                    if (messageList == null) {
                                        messageList = new ArrayList<>();
                                    }
                                    resolveSingleChatMsg(messageList, callbackWrapper);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    if (!callbackWrapper.isCanceled()) {
                                        callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                                    }
                                }
                            };

                    mLibHandler.SearchLocalSigMsg(chatTarget.getrCid(),
                            chatTarget.getrUid(), startMsgId, 10, keyword, syncMsgCallback);

                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    ISyncGroupChatCallback.Stub syncCallback = new ISyncGroupChatCallback.Stub() {
                        @Override
                        public void onSuccess(SyncGroupChatResult result) {
                            List<Message> messageList = null;
                            if (result != null && result.getGroupChatList() != null && !result.getGroupChatList().isEmpty()) {
                                messageList = result.getGroupChatList().get(0).getMessageList();
                            }
                            if (messageList == null) {
                                messageList = new ArrayList<>();
                            }
                            resolveGroupChatMsg(messageList, callbackWrapper);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                            }
                        }
                    };

                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.SearchLocalGroupMsg(chatTarget.getGroupId(), startMsgId,
                                10, keyword, syncCallback);
                    }

                }
            }
        });
        return callbackWrapper;
    }

    /**
     * 获取本地会话列表(快速)
     */
    public CallbackWrapper getLocalConversationList(final ResultCallback<List<ConversationItem>> callback) {
        final CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
        // Submits straight to the pool instead of using runOnWorkThread, so it works without a
        // bound service. The success callback runs in finally, so an exception still delivers
        // whatever was loaded, possibly an empty list.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<ConversationItem> localData = new ArrayList<>();
                try {
                    CountDownLatch databaseLatch = mDatabaseLatch;
                    if (databaseLatch != null) {
                        databaseLatch.await(2, TimeUnit.SECONDS);
                    }
                    localData.addAll(loadLocalSessionData());
                    WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());
                } catch (Exception e) {
                    WLog.e(TAG, "getLocalConversationList exception: " + CommonUtils.convertException(e));
                } finally {
                    if (!callbackWrapper.isCanceled()) {
                        callbackWrapper.getCallback().onSuccessMainThread(localData);
                    }
                }
            }
        });
        return callbackWrapper;
    }


    /**
     * 获取会话列表
     */
    public CallbackWrapper getConversationList(final ResultCallback<List<ConversationItem>> callback) {
        // 未连接时加载本地
        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
            WLog.d(TAG, "<----- getLocalConversationList - getConversationList");
            return getLocalConversationList(callback);
        }

        // localData is filled only on the success path. On the error path it is still empty, so
        // codes 10003 and 10005 deliver an empty success list.
        final CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
        final List<ConversationItem> localData = new ArrayList<>();
        // The status shows COLLECTING while the server request runs. When it ends it is set back to
        // the connection status at that moment.
        sStatusListener.dispatchConnectionStatus(ConnectionStatus.COLLECTING);
        // 记录当前用户, 回调时用户已切换则丢弃结果
        final User user = mCurrentUser;
        WLog.d(TAG, "<----- getConversationList");
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> list) {
                        WLog.d(TAG, "-----> getConversationList");
                        // The status in use before COLLECTING is restored on both the success and
                        // the error path.
                        sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        // The remote list is copied before moving to another worker, so processing
                        // does not depend on the list object the binder call passed in.
                        final List<IMSession> sessionList = new ArrayList<>(list);
                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                // Waits up to 2 seconds for database preparation, in case the
                                // server reply comes before the local data is ready.
                                CountDownLatch databaseLatch = mDatabaseLatch;
                                if (databaseLatch != null) {
                                    databaseLatch.await(2, TimeUnit.SECONDS);
                                }
                                if (mCurrentUser != user) {
                                    return;
                                }
                                localData.addAll(loadLocalSessionData());
                                WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());
                                resolveConversationListResult(localData, sessionList, callbackWrapper);
                                WLog.d(TAG, "getConversationList -> onSuccess.");
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        if (!callbackWrapper.isCanceled()) {
                            if (msg.getErrorCode() == 10003 || msg.getErrorCode() == 10005) {
                                callbackWrapper.getCallback().onSuccessMainThread(localData);
                            } else {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    // Filters and retitles the server sessions in place, merges them with the local rows, applies
    // the optional customization, and delivers the result. A session that throws during processing
    // is left in the list unchanged.
    private void resolveConversationListResult(List<ConversationItem> localData,
                                               List<IMSession> result,
                                               CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper) {
        Iterator<IMSession> iterator = result.iterator();
        while (iterator.hasNext()) {

            try {
                IMSession session = iterator.next();
                // Group 111 sessions are always dropped, and group 3 sessions are dropped unless
                // needCustomConsult is set.
                if (session.getGroup() == 111 || ( !needCustomConsult && session.getGroup() == 3) ){
                    iterator.remove();
                    continue;
                }

                // Only session types 1, 2, 3, 4, 5 and 7 are kept. Type 1 also needs a from cid
                // and uid that are not "0".
                int type = session.getSession_type();
                switch (type) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        break;
                    case 1:
                        // 排除 cid uid为 0
                        if ("0".equals(session.getFrom_cid()) || "0".equals(session.getFrom_uid())) {
                            iterator.remove();
                            continue;
                        }
                        break;

                    default:
                        // 移除不支持的会话类型
                        iterator.remove();
                        continue;
                }

                if (type == 5) {
                    // A type 5 session is kept only when its cid is "10000" and uid "10001". Its
                    // title comes from a string resource, and its subtitle gets the name in
                    // brackets when the title is not empty.
                    if ("10000".equals(session.getFrom_cid()) && "10001".equals(session.getFrom_uid())) {
                        if (!TextUtils.isEmpty(session.getTitle())) {
                            session.setSession_subTitle("[" + session.getName() + "]" + IMUtils.getSessionSubTitle(session));
                        }
                        session.setSession_title(mContext.getString(R.string.et_my_other_team));
                    } else {
                        iterator.remove();
                        continue;
                    }
                } else {
                    session.setSession_title(IMUtils.getSessionTitle(session.getName()));
                    if (session.isSubtitle_local_del()) {
                        session.setSession_subTitle("");
                    } else {
                        session.setSession_subTitle(IMUtils.getSessionSubTitle(session));
                    }
                }

                // The "10000"/"10000" account gets its title from a string resource and a fixed
                // image, which replaces any per-type title set above.
                if ("10000".equals(session.getFrom_cid()) && "10000".equals(session.getFrom_uid())) {
                    session.setSession_title(mContext.getString(R.string.et_eteams_helper));
                    session.setImg("http://cdn.example/app/img/logo/logo-72.png");
                } else {
                    if (session.getSession_type() == 1 || session.getSession_type() == 2) {
                        // 暂时不赋值
                    } else if (session.getSession_type() == 4) {
                        // Type 4 uses the origin-size avatar URL. Type 3 gets a title from a
                        // resource and an image path under the IM host. Types 1 and 2 keep the
                        // image they already have.
                        if (!TextUtils.isEmpty(session.getAvatar())) {
                            session.setImg(getFileUrlGenerator().getImageOriginUrl(session.getAvatar()));
                        }
                    } else if (session.getSession_type() == 3) {

                        session.setSession_title(mContext.getString(R.string.et_eteams_consult_collection));
                        session.setImg(SharedPreferencesUtil.getImHost() + "static/img/headimg/service_group.png");
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Merging also rewrites the database, so local rows that duplicate server sessions are
        // replaced by the server versions.
        List<ConversationItem> dataList = mergeLocalAndNetData(localData, conversationItemMapper.transformImSessionList(result));

        // 为客服会话加载最新的草稿数据
        if (needCustomConsult) {
            SessionEntity latestCustomerConsultSessionWithDraft = loadLatestCustomerConsultSessionWithDraft();
            if (latestCustomerConsultSessionWithDraft != null) {
                for (ConversationItem item : dataList) {

                    // Only the first item with sessionType 3 receives the latest customer-consult
                    // draft and its update time.
                    if (item.sessionType == 3) {
                        item.draft = latestCustomerConsultSessionWithDraft.draft;

                        if (!TextUtils.isEmpty(latestCustomerConsultSessionWithDraft.draftReplyTarget)) {
                            item.draftReplyTarget = GsonUtil.getObject(latestCustomerConsultSessionWithDraft.draftReplyTarget, UIMessage.class);
                        }
                        item.updateTime = latestCustomerConsultSessionWithDraft.updateTime;

                        break;
                    }
                }
            }
        }

        if(conversationItemCustomization != null){
            for(int i = 0 ; i < dataList.size(); i++){
                ConversationItem item = dataList.get(i);
                ConversationItem newItem = conversationItemCustomization.customize(item);
                // An item is replaced only when the hook returns a different non-null object.
                // Returning null or the same item keeps the original.
                if(newItem != null && newItem != item){
                    dataList.set(i,newItem);
                }
            }
        }

        if (!callbackWrapper.isCanceled()) {
            callbackWrapper.getCallback().onSuccessMainThread(dataList);
        }
    }

    private List<ConversationItem> loadLocalSessionData() {
        // Loads the top-level session rows and maps them to conversation items on the caller's
        // thread.
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadTopSessions();
        List<ConversationItem> localData = conversationItemMapper.transformSessionEntityList(sessionEntities);
        return localData;
    }

    // Server items are indexed by chatTarget, so matching relies on ChatTarget equality. A
    // matching local row is removed and its draft moves to the server item, along with its update
    // time when newer. Local rows with no server match are marked read. The database then drops
    // the duplicates, marks rows read, and inserts all server items.
    private List<ConversationItem> mergeLocalAndNetData(List<ConversationItem> localData, List<ConversationItem> result) {

        final List<String> removeSessionIds = new ArrayList<>();
        final List<String> updateLocalReadState = new ArrayList<>();

        // 获取服务端session节省下面循环时间复杂度
        ArrayMap<ChatTarget, ConversationItem> singleArrayMap = new ArrayMap<>();
        for (ConversationItem item : result) {
            singleArrayMap.put(item.chatTarget, item);
        }

        // 遍历本地离线存储的数据
        Iterator<ConversationItem> iterator = localData.iterator();
        while (iterator.hasNext()) {
            ConversationItem item = iterator.next();
            ConversationItem sessionNetwork = singleArrayMap.get(item.chatTarget);
            if (sessionNetwork != null) {
                // 如果数据库中的会话在本次网络中存在,则删除冗余
                iterator.remove();

                // 删除数据库的会话
                removeSessionIds.add(item.id);

                // 获取离线最新草稿保存到网络会话中
                sessionNetwork.draftReplyTarget = item.draftReplyTarget;
                sessionNetwork.draft = item.draft;
                sessionNetwork.draftReplyType = item.draftReplyType;
                if (sessionNetwork.updateTime < item.updateTime) {
                    sessionNetwork.updateTime = item.updateTime;
                }
            } else {
                // 本地会话在网络数据中不存在,则标记为已读
                item.unreadCount = 0;
                updateLocalReadState.add(item.id);
            }
        }
        // 开始操作数据库(删除与网络重复的本地会话)
        IMDatabase imDatabase = IMDatabase.getInstance();
        WLog.d(TAG, "get conversation list insert database: " + imDatabase.toString());
        SessionDao sessionDao = imDatabase.sessionDao();

        sessionDao.deleteSessionByIds(removeSessionIds);

        // 修改本地消息读取状态(本地数据库中存在,而网络中不存在的会话更新为已读)
        sessionDao.markSessionsRead(updateLocalReadState);

        // 将转化后网络会话写入到本地数据库
        List<SessionEntity> sessionEntities = conversationItemMapper.transformConversationItemList(result);
        sessionDao.insertSessions(sessionEntities);

        WLog.v(TAG, "insert sessions: " + sessionEntities.toString());
        Set<ConversationItem> dataSet = new HashSet<>(result);
        dataSet.addAll(localData);
        // The result is the union of server and remaining local items. Because it passes through a
        // HashSet, the returned order does not follow either input.
        return new ArrayList<>(dataSet);
    }


    // Among sub-sessions with a draft or reply target, returns the one with the greatest
    // updateTime. On equal times the first one found is kept, and null is returned when none has a
    // draft.
    private SessionEntity loadLatestCustomerConsultSessionWithDraft() {
        SessionEntity latestSession = null;
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadSubSessions();
        for (SessionEntity session : sessionEntities) {
            if (TextUtils.isEmpty(session.draft) && TextUtils.isEmpty(session.draftReplyTarget)) {
                continue;
            }
            if (latestSession == null || latestSession.updateTime < session.updateTime) {
                latestSession = session;
            }
        }
        return latestSession;
    }

    public CallbackWrapper loadLatestCustomerConsultSessionWithDraft(final ResultCallback<SessionEntity> callback) {
        final CallbackWrapper<ResultCallback<SessionEntity>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (!callbackWrapper.isCanceled()) {
                    // The cancel flag is checked before the database read, and the result,
                    // possibly null, is delivered on the main thread.
                    callbackWrapper.getCallback().onSuccessMainThread(loadLatestCustomerConsultSessionWithDraft());
                }
            }
        });
        return callbackWrapper;
    }




    // Reads the database on the caller's thread. It sums unread counts only for top sessions with
    // disturb set and cid "10000"; for example, rows with 2 and 3 unread give 5.
    public int getUnreadCount(){
        int unreadCount = 0;
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadTopSessions();
        for(SessionEntity session:sessionEntities){
            if(session.disturb && "10000".equals(session.cid)){
                unreadCount += session.unreadCount;
            }
        }

        return unreadCount;
    }

	/**
	 * 获取其他团队的会话列表
	 *
	 * @param callback
	 */
	public CallbackWrapper getOtherTeamSessionList(ResultCallback<List<ConversationItem>> callback) {
		CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<ResultCallback<List<ConversationItem>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetCorpSessionList(new IGetSessionsCallback.Stub() {
					@Override
					public void onSuccess(List<IMSession> data) {
						// 设置标题
						for(IMSession session: data) {
							// Each title is the session name, and the subtitle gets the name in
							// brackets only when the session has a title.
							session.setSession_title(session.getName());
							if (!TextUtils.isEmpty(session.getTitle())) {
								session.setSession_subTitle("["+session.getName()+"]"+IMUtils.getSessionSubTitle(session));
							}
						}
						try {
                            List<ConversationItem> finalList = conversationItemMapper.transformImSessionList(data);
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(finalList);
                            }
                        } catch (Exception e) {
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

	
	public CallbackWrapper getCustomConsultSessionList(ResultCallback<List<ConversationItem>> callback) {
	    CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> data) {
                        // 设置标题
                        for (IMSession session : data) {
                            session.setSession_title(IMUtils.getSessionTitle(session.getName()));
                            session.setSession_subTitle(IMUtils.getSessionSubTitle(session));
                        }
                        try {
                            // The sub-sessions are merged the same way as the main list, so this
                            // call also rewrites those database rows.
                            List<SessionEntity> sessionEntityList = IMDatabase.getInstance().sessionDao().loadSubSessions();

                            List<ConversationItem> localConversations = conversationItemMapper.transformSessionEntityList(sessionEntityList);
                            List<ConversationItem> finalList = mergeLocalAndNetData(localConversations, conversationItemMapper.transformImSessionList(data));

                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(finalList);
                            }
                        } catch (Exception e) {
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

	public void deleteConversation(final ConversationItem item) {
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ChatTarget target = item.chatTarget;
                // The local row is deleted before the remote call, so the conversation disappears
                // locally even if the remote delete fails.
                IMDatabase.getInstance().sessionDao().deleteSessionById(item.id);
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    WeaverIMClient.this.deleteSingleChatSession(target.getrCid(), target.getrUid(), null);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    // 普通群聊
                    if (target.getGroupType() == 0) {
                        WeaverIMClient.this.deleteGroupChatSession(target.getGroupId(), null);
                    }
                    // H 群聊
                    if (target.getGroupType() == 1) {
                        WeaverIMClient.this.deleteHGroupChatSession(target.getGroupId(), null);
                    }
                } else if (target.getConversationType() == ConversationType.SYSTEM) {
                    WeaverIMClient.this.deleteSysMsgSession(target.getSysGroupId(), null);
                }
            }
        });
	}

	
	/**
	 * 删除单人会话
	 */
	private CallbackWrapper deleteSingleChatSession(String targetCid, String targetUid, Callback callback) throws Exception {
	    // Calls the handler directly on the current thread, which is the deleteConversation
	    // worker. The null callback from there means no result is delivered.
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		mLibHandler.DeleteSingleChatSession(targetCid, targetUid, new ICallback.Stub() {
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
		return callbackWrapper;
	}

	
	/**
	 * 删除普通群聊会话
	 *
	 * @param groupId
	 * @param callback
	 */
	private CallbackWrapper deleteGroupChatSession(String groupId, Callback callback) throws Exception {
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		mLibHandler.DeleteGroupChatSession(groupId, new ICallback.Stub() {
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
		return callbackWrapper;
	}

	
	/**
	 * 删除系统消息会话
	 *
	 * @param callback
	 */
	private CallbackWrapper deleteSysMsgSession(long groupType, Callback callback) throws Exception {
	    CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
		// Deletes the session of a system-message group. The parameter holds the group id passed
		// by deleteConversation.
		mLibHandler.DeleteSysMsgSession(groupType, new ICallback.Stub() {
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
		return callbackWrapper;
	}

	public void forceDisconnect() {
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceDisconnect();
            }
        });
	}

	
	/**
	 * 按消息范围分页同步群聊消息
     *
	 * @param gid 群组ID
	 * @param sysGroupType 群类型
	 * @param minMsgId 起始消息ID
	 * @param maxMsgId 结束消息ID
	 * @param countLimit 每页数量
	 */
	public CallbackWrapper syncRangeGroupMsgRetByPage(final String gid, final int sysGroupType, final String minMsgId, final String maxMsgId, final long countLimit, ResultCallback<SyncGroupChatResult> callback) {
	    CallbackWrapper<ResultCallback<SyncGroupChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Relays the raw SyncGroupChatResult with the caller's page size, without mapping
                // to UI messages.
                mLibHandler.SyncRangeGroupMsgRetByPage(gid, sysGroupType, minMsgId, maxMsgId, countLimit, new ISyncGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(syncGroupChatResult);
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

	
	/**
	 * 初始化单人会话数据是否有效
	 *
	 * @param pageSize 每页数量
	 * @param type 消息类型id组成的字符串
	 * @param callback
	 */
	public CallbackWrapper initLocalSingleMsgData(String targetCid, String targetUid, long pageSize, String type, ResultCallback<InitLocalDataResult> callback) {
	    CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Passes the page size and message-type string unchanged and relays the raw
                // initialisation result.
                mLibHandler.InitLocalSingleMsgData(targetCid, targetUid, pageSize, type, new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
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

	
	/**
	 * 返回所请求页码的内容（单人）
	 *
	 * @param pageIndex 页数索引
	 * @param callback
	 */
	public CallbackWrapper getLocalSingleMsgByPageIndex(final String targetCid, final String targetUid, final long pageIndex, ResultCallback<GetLocalChatResult> callback) {
	    final CallbackWrapper<ResultCallback<GetLocalChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Relays the raw page result for a single chat. getChatHistoryByPageIndex is the
                // variant that maps messages for the UI.
                mLibHandler.GetLocalSingleMsgByPageIndex(targetCid, targetUid, pageIndex, new IGetLocalChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetLocalChatResult getLocalChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(getLocalChatResult);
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

	
	/**
	 * 初始化群聊数据是否有效
	 *
	 * @param pageSize 每页数量
	 * @param type 消息类型id组成的字符串
	 * @param callback
	 */
	public CallbackWrapper initLocalGroupMsgData(final String groupId, final long pageSize, final String type, final ResultCallback<InitLocalDataResult> callback) {
	    final CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
	    runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Group counterpart of initLocalSingleMsgData; it relays the raw result.
                mLibHandler.InitLocalGroupMsgData(groupId, pageSize, type, new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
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

	
	/**
	 * 返回所请求页码的内容（群聊）
	 *
	 * @param pageIndex 页数索引
	 * @param callback
	 */
	public CallbackWrapper getLocalGroupMsgByPageIndex(final String gid, final int sysGroupType, final long pageIndex, ResultCallback<GetGroupChatResult> callback) {
	    final CallbackWrapper<ResultCallback<GetGroupChatResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Relays the raw group page without mapping.
                mLibHandler.GetLocalGroupMsgByPageIndex(gid, sysGroupType, pageIndex, new IGetGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetGroupChatResult getGroupChatResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(getGroupChatResult);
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

    public CallbackWrapper initLocalHistoryData(
            ChatTarget target,
            List<Integer> types,
            int pageSize,
            ResultCallback<InitLocalDataResult> callback
    ) {
        final CallbackWrapper<ResultCallback<InitLocalDataResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                InitLocalDataResultCallback.Stub initLocalCallback = new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult initLocalDataResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(initLocalDataResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                };
                // The types are sent in List.toString form, for example "[1, 2]", or as an empty
                // string when null. System and other targets get no call and no callback.
                String typeStr = types == null ? "" : types.toString();
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.InitLocalSingleMsgData(target.getrCid(), target.getrUid(), pageSize, typeStr, initLocalCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.InitLocalGroupMsgData(target.getGroupId(), pageSize, typeStr, initLocalCallback);
                }
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getChatHistoryByPageIndex(
            ChatTarget target,
            int index,
            PageResultCallback<UIMessage> callback
    ) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Both callbacks are built, but only the one matching the target's conversation
                // type is passed on. Results go through the same last-page rule as getMessageList.
                IGetLocalChatCallback.Stub singleChatCallback = new IGetLocalChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetLocalChatResult getLocalChatResult) {
                        List<Message> datas = null;
                        if (getLocalChatResult != null && getLocalChatResult.getData() != null && !getLocalChatResult.getData().isEmpty()) {
                            datas = getLocalChatResult.getData().get(0).getDatas();
                        }
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        resolveSingleChatMsg(datas, callbackWrapper);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }

                };
                IGetGroupChatCallback.Stub groupChatCallback = new IGetGroupChatCallback.Stub() {
                    @Override
                    public void onSuccess(GetGroupChatResult getGroupChatResult) {
                        List<Message> messageList = null;
                        if (getGroupChatResult != null && getGroupChatResult.getGroupChatList() != null && !getGroupChatResult.getGroupChatList().isEmpty()) {
                            messageList = getGroupChatResult.getGroupChatList().get(0).getMessageList();
                        }
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        resolveGroupChatMsg(messageList, callbackWrapper);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                        }
                    }

                };
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetLocalSingleMsgByPageIndex(target.getrCid(), target.getrUid(), index, singleChatCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.GetLocalGroupMsgByPageIndex(target.getGroupId(), target.getGroupType(), index, groupChatCallback);
                }
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper getHistoryMsgPageIndexByMsgId(
            ChatTarget target,
            String msgid,
            ResultCallback<GetPageIndexResult> callback
    ) {
        final CallbackWrapper<ResultCallback<GetPageIndexResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Asks which local page holds the given message. Other conversation types get no
                // call and no callback.
                IGetPageIndexCallback.Stub pageIndexCallback = new IGetPageIndexCallback.Stub() {
                    @Override
                    public void onSuccess(GetPageIndexResult indexResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(indexResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                };
                if (target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetLocalSingleMsgPageIndexByMsgid(target.getrCid(), target.getrUid(), msgid, pageIndexCallback);
                } else if (target.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.GetLocalGroupMsgPageIndexByMsgid(target.getGroupId(), msgid, pageIndexCallback);
                }
            }
        });
        return callbackWrapper;
    }

	/**
	 * 按照消息范围和指定的消息类型获取系统消息（当前会话）
	 *
	 * @param group 群类型
	 */
    @Deprecated
    private CallbackWrapper getLocalHistorySysMsgByGroupType(final long group, final int type, final String startMsgId, final long totalNum, final long syncReadStatus, final long deal_status, ResultCallback<SyncSysMsgResult> callback) {
        final CallbackWrapper<ResultCallback<SyncSysMsgResult>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalHistorySysMsgByGroupType(group, type, startMsgId, totalNum, syncReadStatus, deal_status, new ISyncSysMsgCallback.Stub() {
                    @Override
                    public void onSuccess(SyncSysMsgResult syncSysMsgResult) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(syncSysMsgResult);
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

	// Checks one group through the list overload. true is delivered when its entry has ret 1, and
	// false when no entry has the group id.
	public CallbackWrapper isGroupMember(final String groupId, final int groupType, final ResultCallback<Boolean> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		ResultCallback<List<Group>> resultCallback = new ResultCallback<List<Group>>() {
			@Override
			public void onSuccess(List<Group> groupList) {
				if (groupList != null) {
					for (Group group : groupList) {
						if (groupId.equals(group.getGroup_id())) {
							if (!callbackWrapper.isCanceled()) {
								((ResultCallback<Boolean>) callbackWrapper.getCallback()).onSuccessMainThread(group.getRet() == 1);
							}
							return;
						}
					}
				}

                // 默认认为不是群成员
                if (!callbackWrapper.isCanceled()) {
                    ((ResultCallback<Boolean>) callbackWrapper.getCallback()).onSuccessMainThread(false);
                }
            }

			@Override
			public void onError(ErrorMsg msg) {
				if (!callbackWrapper.isCanceled()) {
					((ResultCallback<Boolean>) callbackWrapper.getCallback()).onErrorMainThread(msg);
				}
			}
		};

		isGroupMember(Collections.singletonList(groupId), groupType, resultCallback);

		return callbackWrapper;
	}

	public CallbackWrapper isGroupMember(final List<String> groupIds, final int groupType, final ResultCallback<List<Group>> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		this.runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Sends the ids as the JSON produced by IMUtils.getGroupIdsJson, and relays the
				// raw group list.
				mLibHandler.IsGroupMember(IMUtils.getGroupIdsJson(groupIds), groupType, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<Group>>) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<Group>>) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

    public CallbackWrapper modifyGroupAvatar(final String groupId, final int groupType, final String localPath, final ResultCallback<String> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Without a registered upload client the method returns silently, so the caller is
                // never called back.
                final IUploadClient uploadClient = WeaverIMClient.getUploadClient();
                if (uploadClient == null) {
                    return;
                }
                uploadClient.upload(new File(localPath), new UploadCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(final String avatarId, String url) {
                    	try {
							// The cached avatar changes before the remote update, and is not put
							// back on failure.
							Group group = CacheUtils.getCachedGroup(groupId);
							if (group != null) {
								group.setAvatar(avatarId);
							}
							mLibHandler.ModifyGroupAvatar(groupId, groupType, avatarId, new IGroupCallback.Stub() {
								@Override
								public void onSuccess(Group group) {
									if (!callbackWrapper.isCanceled()) {
										((ResultCallback<String>) callbackWrapper.getCallback()).onSuccessMainThread(avatarId);
									}
								}

								@Override
								public void onError(ErrorMsg error) {
									if (!callbackWrapper.isCanceled()) {
										((ResultCallback<String>) callbackWrapper.getCallback()).onErrorMainThread(error);
									}
								}
							});
						} catch (Exception e) {
                    		e.printStackTrace();
						}
                    }

                    @Override
                    public void onFailed() {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<String>) callbackWrapper.getCallback()).onErrorMainThread(ErrorMsg.FILE_UPLOAD_ERROR);
                        }
                    }
                });
            }
        });


        return callbackWrapper;
    }

	private CallbackWrapper setSingleChatSessionTopStatus(final String cid, final String uid, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Sends the top flag for one single-chat session and relays the result through the
				// wrapper.
				mLibHandler.SetSingleChatSessionTopStatus(cid, uid, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setGroupChatSessionTopStatus(final String groupId, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setSysMsgSessionTopStatus(final long group, final long top_status, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// DefaultCallback forwards the result without checking the wrapper's cancel flag.
				mLibHandler.SetSysMsgSessionTopStatus(group, top_status, new DefaultCallback((Callback) callbackWrapper.getCallback()));
			}
		});

		return callbackWrapper;
	}

	private CallbackWrapper setOtherTeamSessionTopStatus(long top_status, Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetOtherCorpFolderSessionTopStatus(top_status, new DefaultCallback((Callback) callbackWrapper.getCallback()));
			}
		});

		return callbackWrapper;
	}

	public CallbackWrapper setSysMsgUnReadStatusByMsgId(
			final long group, final int type, final String msgId, final ResultCallback<SysMsgMarkUnReadByMsgIdResult> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Marks one system message unread and relays the remote result object.
				mLibHandler.SetSysMsgUnReadStatusByMsgid(group, type, msgId, new ISysMsgMarkUnReadByMsgIdCallback.Stub() {
					@Override
					public void onSuccess(SysMsgMarkUnReadByMsgIdResult unReadByMsgIdResult) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<SysMsgMarkUnReadByMsgIdResult>) callbackWrapper.getCallback()).onSuccessMainThread(unReadByMsgIdResult);
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<SysMsgMarkUnReadByMsgIdResult>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 设置设备信息
	 */
	public void setMobileDevInfo(final String mdevinfo) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Passes the device information string straight to the remote handler.
				mLibHandler.SetMobileDevInfo(mdevinfo);
			}
		});
	}

	/**
	 * 上传日志
	 */
	public void uploadAppLog(final String path, final int flag, final String feedback_id) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Requires mCurrentUser, which is set once loginIm starts. The log is uploaded
				// with that user's cid and uid and a fixed 1 argument.
				mLibHandler.UploadAppLog(path, flag, mCurrentUser.getCid(), mCurrentUser.getUid(), 1, feedback_id);
			}
		});

	}

	public void markMessageReadByIds(ChatTarget chatTarget, Collection<String> msgIds) {
		markMessageReadByIds(chatTarget, msgIds, null);
	}

	/**
	 * 设置消息已读
	 */
	public CallbackWrapper markMessageReadByIds(final ChatTarget chatTarget, final Collection<String> msgIds, Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		final String idsJson = IMUtils.list2JsonArray(new ArrayList<>(msgIds));
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				DefaultCallback defaultCallback = new DefaultCallback((Callback) callbackWrapper.getCallback());

				if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
					mLibHandler.SetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(), idsJson, defaultCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					if (chatTarget.getGroupType() == 0) {
						// For group type 0 the callback argument is null, so the caller's callback
						// is never called on this path.
						mLibHandler.SetGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), idsJson, null);
					} else if (chatTarget.getGroupType() == 1) {
						mLibHandler.SetHGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), idsJson, defaultCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetHelperMsgReadStatusByMsgid(idsJson, defaultCallback);
				}
				// TODO: 暂时不支持标记系统消息已读
			}
		});

		return callbackWrapper;
	}

	// Can deliver twice. The first delivery is immediate, with cached users already resolved. When
	// some users were not cached, a second delivery follows after fetching their details on
	// another worker.
	public CallbackWrapper getGroupMsgReadStatusDetail(final int groupType, final String groupId,
													   final String msgId, final ResultCallback<List<ReadStatus>> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGroupMsgReadDetailCallback.Stub iCallback = new IGroupMsgReadDetailCallback.Stub() {
					@Override
					public void onSuccess(GroupMsgReadDetailResult groupMsgReadDetailResult) {
						try {
							if (!callbackWrapper.isCanceled()) {
								final List<ReadStatus> readStatusList = groupMsgReadDetailResult.getReadStatusList();
								List<User> unCachedUsers = new ArrayList<>();

								for (ReadStatus readStatus : readStatusList) {
									User hotUser = readStatus.getUser();
									UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(hotUser.getCid(), hotUser.getUid());
									if (cachedUserDetail == null) {
										unCachedUsers.add(hotUser);
									} else {
										readStatus.setUser(UserInfo.fromUserDetail(cachedUserDetail));
									}
								}

								((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onSuccessMainThread(readStatusList);

								if (!unCachedUsers.isEmpty()) {
									final List<User> finalUnCachedUsers = unCachedUsers;
									runOnWorkThread(new Executable() {
										@Override
										public void run() throws Exception {
											internalGetUserInfo(finalUnCachedUsers);
											for (ReadStatus readStatus : readStatusList) {
												User hotUser = readStatus.getUser();
												// Entries already turned into UserInfo in the first
												// pass are skipped, so only the users fetched later
												// are looked up again.
												if (hotUser instanceof UserInfo) {
													continue;
												}

												UserDetail cachedUserDetail = CacheUtils.getCachedUserDetail(hotUser.getCid(), hotUser.getUid());
												if (cachedUserDetail != null) {
													readStatus.setUser(UserInfo.fromUserDetail(cachedUserDetail));
												}
											}

											if (!callbackWrapper.isCanceled()) {
												((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onSuccessMainThread(readStatusList);
											}
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<ReadStatus>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				};
				if (groupType == 0) {
					mLibHandler.GetGroupMsgReadDetailByMsgid(groupId, msgId, iCallback);
				} else if (groupType == 1) {
					mLibHandler.GetHGroupMsgReadDetailByMsgid(groupId, msgId, iCallback);
				}
			}
		});
		return callbackWrapper;
	}

	/**
	 * 获取群组操作列表
	 */
	public CallbackWrapper getGroupOperNote(final String group_id, final int group_type, final long op_type, final ResultCallback<List<GroupOp>> callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Relays the list of group operations selected by op_type.
				mLibHandler.GetGroupOperNote(group_id, group_type, op_type, new IGetGroupOperNoteCallback.Stub() {
					@Override
					public void onSuccess(List<GroupOp> result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<GroupOp>>) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback<List<GroupOp>>) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});


		return callbackWrapper;
	}

	/**
	 * 修改免打扰设置
	 *
	 * @param chatTarget    chatTarget
	 * @param preventDisturb 是否开启免打扰
	 */
	public CallbackWrapper setConversationDisturbCfg(final ChatTarget chatTarget, final boolean preventDisturb, final Callback callback) {
		// The local cache stores the opposite of preventDisturb, matching updateDisturbInfo below.
		// The remote value is 1 when preventing disturbance and 0 otherwise.
		DoNotDisturbUtils.modifyDisturbSetting(chatTarget, !preventDisturb);

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				long open = preventDisturb ? 1 : 0;
				ICallback.Stub iCallback = new ICallback.Stub() {
					@Override
					public void onSuccess() {
						// Session rows are updated only after the remote call succeeds. The cache
						// above changed beforehand and is not put back on error.
						updateDisturbInfo(chatTarget, !preventDisturb);
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				};

				if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetSingleMsgRemindCfg(chatTarget.getrCid(), chatTarget.getrUid(), open, iCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					if (chatTarget.getGroupType() == 0) {
						mLibHandler.SetGroupMsgRemindCfg(chatTarget.getGroupId(), chatTarget.getGroupType(), open, iCallback);
					} else {
						mLibHandler.SetHGroupMsgRemindCfg(chatTarget.getGroupId(), open, iCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
					// TODO: 传入正确的系统消息type
					mLibHandler.SetSysMsgRemindCfg(chatTarget.getSysGroupId(), 0, open, iCallback);
				}
			}
		});

		return callbackWrapper;
	}

	// Writes the disturb flag to the stored session on a worker. The column it uses depends on the
	// conversation type.
	private void updateDisturbInfo(final ChatTarget chatTarget, final boolean disturb) {
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
				switch (chatTarget.getConversationType()) {
					case GROUP:
						sessionDao.updateDisturbInfoByGroupId(disturb, chatTarget.getGroupId());
						break;
					case PRIVATE:
					case HELPER:
						sessionDao.updateDisturbInfoByCidUid(disturb, chatTarget.getrCid(), chatTarget.getrUid());
						break;
					case SYSTEM:
						sessionDao.updateDisturbInfoBySysGroupId(disturb, chatTarget.getSysGroupId());
						break;
				}
			}
		});
	}

	public CallbackWrapper setSysMsgRemindCfg(final long groupId, final int type, final boolean disturb, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				// Here disturb true is sent as 0 and false as 1, and no local cache or session row
				// is changed.
				long open = disturb ? 0 : 1;
				mLibHandler.SetSysMsgRemindCfg(groupId, type, open, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if (!callbackWrapper.isCanceled()) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	
	// 获取消息勿扰设置，并缓存到本地
	public CallbackWrapper getMsgRemindCfg(final ResultCallback<List<DisturbSession>> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				mLibHandler.GetMsgRemindCfg(new IGetMsgRemindCfgCallback.Stub()
				{
					@Override
					public void onSuccess(List<DisturbSession> disturbSessions)
					{
						// The settings are cached before delivery, which is why the login path can
						// call this with a null callback.
						DoNotDisturbUtils.cacheDisturbSetting(disturbSessions);
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(disturbSessions);
					}

					@Override
					public void onError(ErrorMsg errorMsg)
					{
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});

			}
		});

		return callbackWrapper;
	}


	// 设置消息勿扰时间段，成功后更新本地设置
	public CallbackWrapper setMsgRemindTimeCfg(final int start_hour,final int start_minute,final int end_hour, final int end_minute,
			final int type, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetMsgRemindTimeCfg(start_hour,
						 start_minute, end_hour,  end_minute,
						type, new ICallback.Stub() {

							@Override
							public void onSuccess() {
								// The local time window changes only after the remote call
								// succeeds.
								DoNotDisturbUtils
										.modifyDisturbTimeSetting(start_hour,
												 start_minute, end_hour,  end_minute, type);
								if(!callbackWrapper.isCanceled())
								((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								if(!callbackWrapper.isCanceled())
								((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
							}
						});

			}
		});

		return callbackWrapper;
	}

	public CallbackWrapper setSigTaskSysMsgRemindCfg(final long groupid,
			final int type, final String entity_id,final long status,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				// Sends the remind status for a single entity within a system-message group and
				// type.
				mLibHandler.SetSigTaskSysMsgRemindCfg(groupid, type,entity_id, status, new ICallback.Stub() {
					
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
						((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper getSigTaskSysMsgRemindCfg(final long groupid,
			final int type, final String entity_id, final ResultCallback<SysMsgRemindCfg> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				// Relays the remind configuration for a single entity without caching it.
				mLibHandler.GetSigTaskSysMsgRemindCfg(groupid, type,entity_id, new IGetSigTaskSysMsgRemindCfgCallback.Stub() {
					
					@Override
					public void onSuccess(SysMsgRemindCfg sysMsgRemindCfgs) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(sysMsgRemindCfgs);
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper syncRangeHGroupMsgRetByPage(final String userGroupId,final String start_msg_id, final String end_msg_id
			,final long number,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Relays the raw H-group range result with the caller's page size.
                mLibHandler.SyncRangeHGroupMsgRetByPage(userGroupId,start_msg_id,end_msg_id,number,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	
	
	public CallbackWrapper getHGroupInfo(final String jsongroupIdlist,final ResultCallback<List<Group>> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Sends the caller's JSON id list unchanged and relays the groups.
                mLibHandler.GetHGroupInfo(jsongroupIdlist, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> groups) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groups);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});

		return callbackWrapper;
	}

	
	// 获取群成员列表
	public CallbackWrapper syncHGroupMemberList(final String userGroupId,final boolean forceupdate,final ResultCallback<GroupMemberListResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				// forceupdate is passed through unchanged, and the raw member list result is
				// relayed.
				mLibHandler.SyncHGroupMemberList(userGroupId,forceupdate, new IGroupMemberListCallback.Stub() {
					@Override
					public void onSuccess(GroupMemberListResult result) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
            }
		});

		return callbackWrapper;
	}

	public CallbackWrapper syncMultiHGroupMsg(final String userGroupId, final String msgId, final long number,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Relays the raw H-group sync result for the given start id and count.
                mLibHandler.SyncMultiHGroupMsg (userGroupId,msgId,number,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper exitHGroup(final String userGroupId,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Leaves an H group and relays success or error through the wrapper.
                mLibHandler.ExitHGroup(userGroupId, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});

			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper getCustomGroupSession(final ResultCallback<List<IMSession>> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Relays the raw customer-consult sessions. getCustomConsultSessionList is the
                // variant that merges them with local rows.
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
					@Override
					public void onSuccess(List<IMSession> syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper setHGroupMsgReadStatus(final String groupId,final boolean isClean,final ResultCallback<SetGroupMsgReadResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // isClean is passed through as the clear flag. setConversationReadStatus uses this
                // for group type 1.
                mLibHandler.SetHGroupMsgReadStatus(groupId,isClean,new ISetGroupMsgReadCallback.Stub() {
					@Override
					public void onSuccess(SetGroupMsgReadResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper deleteHGroupChatSession(final String groupId,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Unlike the other session deletes, this one is queued on another worker instead
                // of calling the handler on the current thread.
                mLibHandler.DeleteHGroupChatSession(groupId,new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper setHGroupChatSessionTopStatus(final String groupId,final long top_status,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Sends the top flag for an H-group session.
                mLibHandler.SetHGroupChatSessionTopStatus(groupId,top_status,new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	@Deprecated
	private CallbackWrapper getLocalHistoryHGroupMsg(final String userGroupId,final String start_msg_id, final String end_msg_id
			,final long total_num,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Relays the raw local H-group history between the two ids.
                mLibHandler.GetLocalHistoryHGroupMsg(userGroupId,start_msg_id,end_msg_id,total_num,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}


    // 同步获取用户信息，调用线程会阻塞直到结果返回
    public <T extends User> List<UserDetail> internalGetUserInfo(final List<T> userList) throws Exception {
        // Users with cid or uid "0" are removed from the caller's list in place, so that list must
        // support Iterator.remove whenever it holds such users. A remote error produces an empty
        // list. The wait has no timeout.
        final List<UserDetail> result = new ArrayList<UserDetail>();

        final CountDownLatch latch = new CountDownLatch(1);
        Iterator<T> iterator = userList.iterator();
        // 过滤掉 uid 或 cid 为 "0" 的用户
        while (iterator.hasNext()) {
            User user = iterator.next();
            if ("0".equals(user.getUid())
                    || "0".equals(user.getCid())) {
                iterator.remove();
            }
        }
        // Without a provider, the remote call caches the details and releases the latch. With one,
        // the provider runs synchronously on this thread and its result is not cached here.
        if ( sUserInfoProvider == null ) {
            mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(userList), new ISyncUserInfoCallback.Stub() {
                @Override
                public void onSuccess(List<UserDetail> list1) {
                    CacheUtils.cacheUserDetails(list1);
                    result.addAll(list1);
                    latch.countDown();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    latch.countDown();
                }
            });
        }else {
            result.addAll(sUserInfoProvider.getUserInfo(userList));
            latch.countDown();
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    // The arguments are taken as uid then cid, but the cache is queried as cid then uid. Returns
    // null when nothing is cached; the fixed "10000"/"10000" account is built without any lookup.
    public UserInfo getCachedUserInfo(String uid, String cid){
        // 内置小助手账号
        if ("10000".equals(uid) && "10000".equals(cid)){
            return new UserInfo(uid, cid, mContext.getString(R.string.et_eteams_helper), "xiaozhushou",
                    Uri.parse("http://cdn.imapp.example/app/img/logo/logo-72.png"));
        }
        UserDetail userDetail = CacheUtils.getCachedUserDetail(cid, uid);
        UserInfo userInfo = null;
        if (null != userDetail){
            userInfo = new UserInfo(uid,
                    cid,
                    userDetail.getName(),
                    userDetail.getPinyin(),
                                        !TextUtils.isEmpty(userDetail.getHead_pic())
                                                ? Uri.parse(getFileUrlGenerator().getImageLargeUrl(userDetail
                                                .getHead_pic()))
                                                : null
                                        );
        }

        return userInfo;
    }


    public CallbackWrapper getUserInfo(final User user, final ResultCallback<UserDetail> callback) {

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        WLog.d(TAG, "--> getUserInfo: " + user.toString() );

        // The user is put into a fresh ArrayList because the list overload removes "0" users in
        // place. An empty result is only logged, with no callback.
        getUserInfo(new ArrayList<User>(Collections.singletonList(user)), new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> userDetails) {
                if (userDetails == null || userDetails.isEmpty()) {
                    WLog.e(TAG, "getUserInfo return --> userDetails is null or empty!" );
                }else {
                    if (!callbackWrapper.isCanceled())
                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userDetails.get(0));
                }

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (!callbackWrapper.isCanceled())
                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
            }
        });

        return callbackWrapper;
    }

	public <T extends User> CallbackWrapper getUserInfo(final List<T> userList, final ResultCallback<List<UserDetail>> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {

				Iterator<T> iterator = userList.iterator();
				// 过滤掉 uid 或 cid 为 "0" 的用户
				while (iterator.hasNext()) {
					User user = iterator.next();
					if ("0".equals(user.getUid())
							|| "0".equals(user.getCid())) {
						iterator.remove();
					}
				}
				if ( sUserInfoProvider == null ) {
                    mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(userList), new ISyncUserInfoCallback.Stub() {


                        @Override
                        public void onSuccess(List<UserDetail> userDetails) {
                            WLog.d(TAG, "--> getUserInfo success! size: "+userDetails.size());
                            CacheUtils.cacheUserDetails(userDetails);
                            if (!callbackWrapper.isCanceled())
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userDetails);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled())
                                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    });
                }else {
				    try {
                        // Provider results are cached here as well. Provider exceptions are
                        // printed and never reach the callback.
                        List<UserDetail> userList1 = sUserInfoProvider.getUserInfo(userList);
                        CacheUtils.cacheUserDetails(userList1);
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userList1);
                    } catch (Exception e) {
				        e.printStackTrace();
                    }
                }

			}
		});
		return callbackWrapper;
	}

    public CallbackWrapper getCorpInfo(String cid, ResultCallback<CorpInfo> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        // Delivers the first CorpInfo. An empty or null result, or a cancelled wrapper, ends
        // without a callback.
        getCorpInfo(Collections.singletonList(cid), new ResultCallback<List<CorpInfo>>() {
            @Override
            public void onSuccess(List<CorpInfo> result) {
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
                // The cids are sent in List.toString form, for example "[a, b]".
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

                // The message-id lists are sent as Gson JSON. Group type 0 uses the plain call,
                // type 1 the H-group call, and other types get no call.
                if (type == 0) {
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
        // Sends a single message id with an empty received list, and delivers the unread count of
        // the first returned status.
        getGroupMsgReadStatus(type, groupId, Collections.singletonList(msgId), Collections.<String>emptyList(),
                new ResultCallback<GetGroupMsgReadStatusResult>() {
                    @Override
                    public void onSuccess(final GetGroupMsgReadStatusResult callbackResult) {
                        List<GetGroupMsgReadStatusResult.ReadStatus> statusList = callbackResult.getDatas();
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
                // The group id and the peer's cid and uid are all passed, so one call covers both
                // kinds of chat. A page shorter than pageSize is the last one; for example,
                // pageSize 20 with 12 results reports no more.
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

                                // Items are grouped by type in the order each type first appears.
                                // A group is marked hasMore when its type is listed in the page
                                // flags.
                                SparseArray<SearchSessionGroup> groupSparseArray = new SparseArray<>();
                                List<SearchSessionGroup> groupList = new ArrayList<>();
                                if (aList != null) {
                                    for (SearchSessionItem itemDto : aList) {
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
                // Sends the friend request message, and the result goes through DefaultCallback
                // without checking the cancel flag.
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
                // Relays the friend list unchanged.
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
                // Only the filter's fields are sent. The filter flag tells the remote side which
                // of them apply.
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
                // Removes the friend, and the result goes through DefaultCallback like
                // applyFriend.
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
                // Asks how each listed user relates to the given user, with the list sent as JSON.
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

    // Only private, group and helper sources are accepted. More than 20 targets or 100 messages is
    // only logged; the request then uses the first 20 targets and the first 100 message ids.
    public CallbackWrapper combineForwardMsg(final List<ChatTarget> chatTargetList, final ChatTarget sourceTarget,
                                             final List<UIMessage> messageList, ResultCallback<List<CombineForwardResult>> callback) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        if (sourceTarget.getConversationType() != ConversationType.PRIVATE &&
                sourceTarget.getConversationType() != ConversationType.GROUP &&
                sourceTarget.getConversationType() != ConversationType.HELPER) {
            return callbackWrapper;
        }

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
                // Group sources send flag 1 and a group id. Private and helper sources send flag 0
                // and the user's cid and uid.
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


                // The combined message is built once, sent as JSON, and reused below as the body
                // of every forwarded copy.
                Msg msg = messageCreator.createCombineMessages(messageList, sourceTarget);
                params.put("msg", GsonUtil.toJson(msg));

                JSONArray msgIdsArray = new JSONArray();
                for (int i = 0; i < Math.min(messageList.size(), 100); i++) {
                    UIMessage message = messageList.get(i);
                    msgIdsArray.put(message.id);
                }
                params.put("msgids", msgIdsArray);
                params.put("cli_msgid", mLibHandler.GetCliMsgId());

                mLibHandler.ForwardMsg(params.toString(), new IForwardMsgCallback.Stub() {
                    @Override
                    public void onSuccess(CombineForwardMsgResult result) {
                        if (callbackWrapper.isCanceled()) {
                            return;
                        }

                        List<CombineForwardMsgResult.Source> sourceList = result.getNotice();
                        List<CombineForwardResult> resultList = new ArrayList<>();
                        if (sourceList == null || sourceList.isEmpty()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(resultList);
                            return;
                        }


                        // Each notice entry becomes a target with a UI copy of the combined
                        // message, carrying the server id of that entry and the current time.
                        // Entries with no user or group id are skipped.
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
        // Defaults to reading forward, 10 messages at a time.
        return getCombineMsg(originMsgId, chatTarget, startMsgId, false, 10, callback);
    }

    public CallbackWrapper getCombineMsg(final String originMsgId, final ChatTarget chatTarget, final String startMsgId, final boolean backward, final int requestCount, final PageResultCallback<UIMessage> resultCallback) {

        CallbackWrapper wrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                JSONObject req = new JSONObject();
                JSONObject source = new JSONObject();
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
                        // The start id is moved one past the given message so that it is not
                        // returned again. For example, "500" becomes 499 when reading backward and
                        // 501 when reading forward. A non-numeric id leaves start out.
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
                if (backward) {
                    // Backward reads send order 1. Forward reads leave order out, and max_num
                    // always carries requestCount.
                    req.put("order", 1);
                }
                req.put("max_num", requestCount);
                mLibHandler.GetCombineMsg(req.toString(), new IGetCombineMsgCallback.Stub() {

                    @Override
                    public void onSuccess(List<Message> messages, boolean remaining) {
                        if (!wrapper.isCanceled()) {
                            ((PageResultCallback) wrapper.getCallback()).onSuccessMainThread(messageMapper.transformMessage(messages), remaining);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!wrapper.isCanceled()) {
                            ((PageResultCallback) wrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return wrapper;
    }

    // Does nothing before init, because sStatusListener is created there. A listener registered
    // too early is silently lost.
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

    // The guard checks sStatusListener, but the list used is sReceiveMessageListeners. Both are
    // created together in initSDK.
    public static void registerOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.remove(listener);
        }
    }

    // Like the other registrations, this has no effect before init.
    public static void registerLocationThumbnailGenerator(ILocationThumbnailProvider provider) {
        if (sStatusListener != null) {
            sLocationThumbnailGenerator = provider;
        }
    }

    // The registered provider wins, and the default is used while none is registered.
    public static ILocationThumbnailProvider getLocationThumbnailGenerator() {
        return sLocationThumbnailGenerator == null ? defaultThumbnailGenerator : sLocationThumbnailGenerator;
    }

    public static void registerDefaultFileUrlGenerator(FileUrlGenerator urlGenerator) {
        fileUrlGenerator = urlGenerator;
    }

    // The registered generator wins, and the default from initSDK is used otherwise. Before init
    // both are null.
    public static FileUrlGenerator getFileUrlGenerator() {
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

    // Controls whether resolveConversationListResult keeps group 3 sessions and copies the latest
    // consult draft into them.
    public static void needCustomConsult(boolean needCustom) {
        needCustomConsult = needCustom;
    }

    // Receives remote status events and keeps lastStatus, so listeners are notified only on a real
    // change. Listener callbacks are posted to the main thread.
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
            // Converts the remote status code to the enum and sends it through the same change and
            // reconnect logic.
            onStatusChange(ConnectionStatus.getConnectionStatusByCode(status));
        }

        @Override
        public void onKicked(BeForceLogoutObject forceLoginInfo) {
            // The status switches to kicked and the login cache is cleared before listeners are
            // told, so reLoginIm stops at once. The force-logout details are converted on the main
            // thread.
            onStatusChange(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);

            clearLoginCache();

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
            // Only notifies listeners on the main thread. The status and login cache are not
            // changed.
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

        /**
         * CONNECTED resets the reconnect counter. DISCONNECTED or SERVER_INVALID post a reconnect,
         * unless the remote side says it is still connected, in which case the method returns
         * without recording or dispatching. Listeners are called only when the status differs from
         * lastStatus.
         */
        private void onStatusChange(ConnectionStatus status) {
            WLog.d(TAG, "--- onStatusChange " + lastStatus.name() + " ---> " + status.name());

            if (status.equals(ConnectionStatus.CONNECTED)) {
                mReconnectCount = 0;
            } else if (status == ConnectionStatus.DISCONNECTED || status == ConnectionStatus.SERVER_INVALID) {
                if (WeaverIMClient.this.isConnected()) {
                    WLog.d(TAG, "onStatusChange -> isConnected true; 无需重连");
                    return;
                }
                WLog.d(TAG, "onStatusChange -> postReconnectRunnable");
                postReconnectRunnable();
            }
            if (lastStatus != status) {
                lastStatus = status;
                dispatchConnectionStatus(lastStatus);
            }
        }

        /**
         * Posts to the main thread without touching lastStatus. getConversationList uses it
         * directly to show COLLECTING and then restore the previous status.
         */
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

    public UISysGroup loadSysGroupById(long group_id) {
        // Reads the database on the caller's thread and returns null for an unknown group.
        SysGroupEntityWithI18N entity = IMDatabase.getInstance().sysGroupDao().loadSysGroupById(group_id);
        if (entity != null) {
            return sysGroupMapper.transformSysGroupEntity(entity);
        }
        return null;
    }

    public UISysMsgType loadSysMsgTypeById(long typeId) {
        // Reads the stored type on the caller's thread and returns null when none is saved.
        SysTypeEntity entity = IMDatabase.getInstance().sysTypeDao().loadSysType(typeId);
        if (entity != null) {
            return sysTypeMapper.transformSysTypeEntity(entity);
        }
        return null;
    }

    public String getMaxMsgId() {
        // Returns a fixed id string; no stored message is read.
        return "0";
    }

    public String getMinMsgId() {
        // Returns a fixed id string; no stored message is read.
        return "-1";
    }

    // Sits between the remote handler and the proxy around sStatusListener. Kick events pass
    // through unchanged.
    public class DefaultConnectionStatusListener extends IConnectionStatusListener.Stub {

        IpcCallbackProxy<StatusListener> ipcCallbackProxy;

        DefaultConnectionStatusListener(IpcCallbackProxy<StatusListener> ipcCallbackProxy) {
            this.ipcCallbackProxy = ipcCallbackProxy;
        }

        @Override
        public void onChanged(int status) {
            if (ipcCallbackProxy != null) {
                // A status code of 3 is dropped while the client is CONNECTING, and every other
                // code is forwarded.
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

    // Adapts the remote send callback for the caller. Each action is mapped to a UIMessage that
    // keeps the client id and time of the local message, so the UI can match it to the optimistic
    // item.
    private class DefaultSendMessageCallback extends ISendMessageCallback.Stub {

        Message localMessage;
        SendMessageCallback callback;

        DefaultSendMessageCallback(Message localMessage, SendMessageCallback callback) {
            this.localMessage = localMessage;
            this.callback = callback;
        }

        @Override
        public void onMessageAction(MessageAction action, Message message) {

            message.setRead_status(true);
            if (!TextUtils.isEmpty(message.getTo_uid()) && !TextUtils.isEmpty(message.getTo_cid())) {
                // A private message counts one unread reader. A group message counts the cached
                // member count minus the sender, or 0 when the group is not cached.
                message.setUnread_num(1);
            } else if (!TextUtils.isEmpty(message.getGroup_id())) {
                Group group = CacheUtils.getCachedGroup(message.getGroup_id());
                message.setUnread_num(group != null ? group.getUser_num() - 1 : 0);
            }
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

            if (callback != null) {
                callback.onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed), messageMapper.transformMessage(localMessage));
            }

            internalSaveFailedMsg(localMessage);
        }
    }

    // Binds the service when no handler exists; otherwise it only pings IsConnected. The field is
    // cleared in finally, so a new rebind can be posted after this one ends, even when it failed.
    private class BinderReconnectRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (WeaverIMClient.this.mLibHandler == null) {
                    WLog.d(TAG, "-------> bind WeaverService");
                    Intent intent = new Intent(WeaverIMClient.this.mContext, WeaverService.class);
                    // A fresh latch is created before bindService, so onServiceConnected and
                    // reconnectIpc use the latch of this attempt.
                    mBinderLatch = new CountDownLatch(1);
                    isBinding = true;
                    bindStartTime = System.currentTimeMillis();
                    WeaverIMClient.this.mContext.bindService(intent, mAidlConnection, Context.BIND_AUTO_CREATE);
                } else {
                    WeaverIMClient.this.mLibHandler.IsConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
                WLog.d(TAG, CommonUtils.convertException(e));
            } finally {
                mBinderReconnectRunnable = null;
            }
        }
    }

    // When the remote side is connected, it brings the local status up to CONNECTED if needed.
    // When it is not, it logs in again from saved values. With no handler it does nothing, since
    // rebinding is handled elsewhere.
    private class ReconnectRunnable implements Runnable {
        @Override
        public void run() {
            boolean failed = false;
            try {
                WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is " + (mLibHandler == null ? "null" : "not null"));
                if (mLibHandler != null) {
                    if (mLibHandler.IsConnected()) {
                        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.CONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        WLog.d(TAG, "ReconnectRunnable#run, 已连接无需重连.");
                    } else {
                        WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is not connected.");
                        // The null callback means a background relogin reports only through status
                        // changes.
                        reLoginIm(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                // Clearing the reference in finally lets postReconnectRunnable schedule the next
                // attempt.
                mReconnectRunnable = null;
            }
            // rebind the service once the runnable reference has been released
            if (failed) {
                postBinderReconnectRunnable();
            }
        }
    }
}
