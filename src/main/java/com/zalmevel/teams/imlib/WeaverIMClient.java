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

/**
 * 无缝连接通讯服务客户端
 */
public class WeaverIMClient implements NetworkChangedListener {

    /**
     * Holder idiom: the instance is created on first use of getInstance() or init(), and the JVM's
     * class initialisation makes that thread-safe. The lint warning is suppressed because mContext
     * only ever holds the application context, assigned in initSDK.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        static WeaverIMClient sInstance = new WeaverIMClient();
    }

    public static final String TAG = WeaverIMClient.class.getSimpleName();

    public static final int MSG_PAGE_NUM = 10;

    private static final int SYS_GROUP_RESOURCE_VERSION = 45;
    private static final int I18N_RESOURCE_VERSION = 141;

    private static final String SYS_GROUP_RESOURCE_ASSET_NAME = "SYS_GROUP";

    private static final String I18N_RESOURCE_ASSET_NAME = "I18N";

    private int mReconnectCount = 0;
    private static FileUrlGenerator defaultFileUrlGenerator;
    private static FileUrlGenerator fileUrlGenerator;

    private int activityCounter;

	private static boolean needCustomConsult;
    private MessageMapper messageMapper;
    private int mLoginStatus = 1;
    private ConversationItemMapper conversationItemMapper;
    private SysGroupMapper sysGroupMapper;
    private SysTypeMapper sysTypeMapper;
    private UserStatusMapper userStatusMapper;

    private User mCurrentUser;
    private CountDownLatch mDatabaseLatch;

    private IHandler mLibHandler;
    private Context mContext;
    private ThreadPoolExecutor mCachedThreadPool;
    private ReconnectRunnable mReconnectRunnable;
    private BinderReconnectRunnable mBinderReconnectRunnable;

    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    private static ConversationItemCustomization conversationItemCustomization;
    private static List<OnMessageReceivedListener> sReceiveMessageListeners;
    private static ILocationThumbnailProvider sLocationThumbnailGenerator;
    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    private static IUploadClient sUploadClient;

    private static StatusListener sStatusListener;
    private ReceiveMessageListener mReceiveMessageListener;
    private static IUserInfoProvider sUserInfoProvider;

    private MessageCreator messageCreator;

    private CountDownLatch mCdnConfigLatch;
    private CountDownLatch initImClientLatch;
    private CountDownLatch mBinderLatch;
    private boolean isBinding = false;
    private ServiceConnection mAidlConnection = new ServiceConnection() {


        @Override
        public void onServiceDisconnected(ComponentName name) {
            WLog.e(TAG, "-----> bind WeaverService onServiceDisconnected!");
            // Clearing the handler sends later runOnWorkThread calls through reconnectIpc instead
            // of the dead binder.
            isBinding = false;
            mLibHandler = null;
            postBinderReconnectRunnable();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WLog.d(TAG,
                    "-----> bind WeaverService onServiceConnected! cost "
                            + (System.currentTimeMillis() - bindStartTime)
                            + "ms");
            try {
                mLibHandler = IHandler.Stub.asInterface(service);
                initReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isBinding = false;
                // Counted down in finally so a worker blocked in reconnectIpc is released even
                // when asInterface or initReceiver throws. The waiter then decides by checking
                // whether mLibHandler is null.
                mBinderLatch.countDown();
            }
            // Once the binder is up, the socket connection is retried after the usual 3 s delay.
            postReconnectRunnable();
        }
    };
    private long bindStartTime;

    /**
     * Only an exception caused by DeadObjectException kills the IPC process and schedules a
     * rebind. Any other exception is only logged.
     */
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
        SingletonHolder.sInstance.initSDK(context);
    }

    private void initSDK(Context context) {
        String processName = SystemUtils.getCurrentProcessName(context);
        String packageName = context.getPackageName();

        SharedPreferencesUtil.init(context);

        // 判断程序是否在主进程初始化
        if (TextUtils.equals(processName, packageName)) {
            // Foreground and background changes are only tracked when an Application is passed.
            // With any other Context they are never reported.
            if (context instanceof Application) {
                ((Application) context)
                        .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                // activityCounter counts started activities. Going from 0 to 1
                                // means the app came to the foreground, so the check runs before
                                // the increment.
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
                                // Going from 1 to 0 means the app went to the background, so the
                                // check runs before the decrement.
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
            // Cached pool with no core threads, no upper bound and a SynchronousQueue. Each submit
            // reuses an idle thread or starts a new one, idle threads exit after 60 s, and the
            // logged queue size is always 0.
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

            // now=true runs the first bind synchronously on the calling thread.
            postBinderReconnectRunnable(true);
            setupReconnectManager();
            mReceiveMessageListener = new ReceiveMessageListener(
                    sReceiveMessageListeners, messageMapper);
            String userId = SharedPreferencesUtil.getLoginUid();
            String cid = SharedPreferencesUtil.getLoginCid();
            String userName = SharedPreferencesUtil.getLoginName();
            // messageCreator is only built when uid, cid and name were all stored by an earlier
            // login. Otherwise it stays null.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(userName)) {
                messageCreator = new MessageCreator(userId, cid, userName);
            }
        } else {
            WLog.e("SDK should init in main process. %s,    %s", processName,
                    packageName);
        }
    }

    private void onAppBackgroundChanged(boolean isForeground) {
        WLog.d(TAG, "onAppBackgroundChanged... inForeground: " + isForeground);
        try {
            if (mLibHandler != null) {
                if (isForeground) {
                    // On return to the foreground the real IPC state is queried. A dropped
                    // connection downgrades the status and reconnects at once, while a live one
                    // re-announces CONNECTED.
                    boolean connected = mLibHandler.IsConnected();
                    WLog.d(TAG, "onAppBackgroundChanged... LibHandler is " + (connected ? "" : "not ") + "connected");
                    if (!connected) {
                        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.DISCONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        postReconnectRunnable(true);
                    } else {
                        mConnectionStatus = ConnectionStatus.CONNECTED;
                        sStatusListener.onStatusChange(mConnectionStatus);
                    }
                }
                // The service is told 1 for foreground and 2 for background.
                mLibHandler.SetStatusChange(isForeground ? 1 : 2, null);
            } else {
                postBinderReconnectRunnable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
    }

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

    public void postReconnectRunnable(boolean needReconnectImmediately) {
        WLog.d(TAG, "postReconnectRunnable，是否立即执行: "
                + needReconnectImmediately
                + ", mReconnectRunnable is "
                + (mReconnectRunnable == null ? "null" : "not null"));
        // At most one reconnect is pending: while mReconnectRunnable is non-null, further calls
        // are ignored. The delayed variant waits 3000 ms, and mReconnectCount counts only the
        // runnables actually scheduled.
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
        // A rebind is skipped while one is binding or already pending. The delayed variant waits
        // 2000 ms.
        if (!isBinding && mBinderReconnectRunnable == null) {
            if (now) {
                (mBinderReconnectRunnable = new BinderReconnectRunnable()).run();
            } else {
                MainHandler.postDelay(mBinderReconnectRunnable = new BinderReconnectRunnable(), 2 * 1000);
            }
        }
        // Posted on every call, including ignored ones: after 5 s isBinding is cleared, so a bind
        // that never calls back cannot block rebinding forever.
        MainHandler.postDelay(new Runnable() {

            @Override
            public void run() {
                isBinding = false;
            }
        }, 1000 * 5);
    }

    public static Context getContext() {
        return getInstance().mContext;
    }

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
        NetworkManager.init(mContext, this);
    }

    @Override
    public void onAvailable(int type) {
        WLog.d(TAG,
                "onAvailable(只有 NETWORK_UNAVAILABLE 才会触发重连), Connection Status: "
                        + mConnectionStatus);
        // Only a state set by onLost triggers a reconnect here. Other states ignore network
        // availability.
        if (mConnectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE) {
            postReconnectRunnable(true);
        }
    }

    @Override
    public void onLost() {
        WLog.d(TAG, "onLost... 检测到网络丢失");
        // The service is notified with network type 1 before the local status changes. The
        // reconnect is then delayed by 3 s.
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
            IpcCallbackProxy proxy = new IpcCallbackProxy<IConnectionStatusListener>(
                    sStatusListener);
            mLibHandler.setConnectionStatusListener(new DefaultConnectionStatusListener(
                    proxy));
            mLibHandler.setReceiveMessageListener(mReceiveMessageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * With a handler, the task runs on the pool. A DeadObjectException schedules a rebind, and any
     * other exception is swallowed.
     */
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
            // Without a handler, the worker first blocks up to 5 s waiting for a rebind. If that
            // fails, the task is dropped: onIpcDisconnect(null) does nothing.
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

    /**
     * Blocks the calling thread. ServiceConnection callbacks are delivered on the main thread, so
     * calling this on the main thread would just wait out the 5 s timeout.
     */
    private boolean reconnectIpc() {
        WLog.e(TAG, "binder disconnected, try to reconnect im service");
        postBinderReconnectRunnable(true);
        try {
            // The await result and any interruption are ignored. Success is decided only by
            // whether mLibHandler was set.
            mBinderLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mLibHandler == null) {
            return false;
        }
        return true;
    }

    /**
     * Only a Callback or ResultCallback receives IPC_DISCONNECT on the main thread. Null or any
     * other type is ignored.
     */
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

    public void setDebug(final boolean debug) {
        // The local log level changes immediately. The service-side flag is set asynchronously.
        XLog.init(debug ? LogLevel.ALL : LogLevel.NONE);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.setDebug(debug);
            }

        });
    }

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

    public void initImClient(final String appKey, final String appTicket,
                             final String tenantKey, final String deviceId) {
        // Default push tag.
        initImClient(appKey, appTicket, tenantKey, deviceId, "XM_JP");
    }

    public void initImClient(final String appKey, final String appTicket,
                             final String tenantKey, final String deviceId, final String pushTag) {
        WLog.d(TAG, "WeaverIMClient#initImClient, tenantKey: " + tenantKey);
        final String appVersion = DeviceUtils.getAppVersion(mContext);
        // Credentials are persisted before the async call so reLoginIm can replay them later.
        SharedPreferencesUtil.saveImAppKey(appKey);
        SharedPreferencesUtil.saveImTicket(appTicket);
        SharedPreferencesUtil.saveTenantKey(tenantKey);
        SharedPreferencesUtil.saveDeviceId(deviceId);
        // A fresh latch per call. It is counted down in finally even if the IPC calls throw, but
        // never if the task is dropped for lack of a binder.
        initImClientLatch = new CountDownLatch(1);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    WLog.d(TAG,
                            "runOnWorkThread initImClient, appKey: " + appKey);
                    mLibHandler.initImClient(appVersion, deviceId, appKey, appTicket, tenantKey, pushTag);
                    // Re-applies the host stored by setHttpHost, so a new IPC session keeps it.
                    mLibHandler.SetHttpHost(SharedPreferencesUtil.getImHost());
                    WLog.d(TAG, "runOnWorkThread initImClient success!");
                } finally {
                    if (initImClientLatch != null) {
                        initImClientLatch.countDown();
                    }
                }
            }

        });
    }

    public void setHttpHost(final String host) {
        // Persisted so the next initImClient re-sends it to the service.
        SharedPreferencesUtil.saveImHost(host);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHttpHost(host);
            }

        });
    }

    public void initEteamsApi(String host, String imHost) {
        SharedPreferencesUtil.saveSocketResourceHost(imHost);
        SharedPreferencesUtil.saveEteamsNoAuthFileHost(host);
    }

    private void reLoginIm(final LoginCallback callback) {
        WLog.d(TAG, "WeaverIMClient#reLoginIm");
        // Returns without invoking the callback when the key or ticket is missing, or when
        // re-login is disallowed.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getImAppKey())
                || TextUtils.isEmpty(SharedPreferencesUtil.getImTicket())) {
            WLog.d(TAG, "reLoginIm: appKey is null or ticket is null");
            return;
        }
        if (SharedPreferencesUtil.isAllowReLogin()) {
            WLog.d(TAG, "可以重新登录, callback: " + callback);
            initImClient(SharedPreferencesUtil.getImAppKey(),
                    SharedPreferencesUtil.getImTicket(),
                    SharedPreferencesUtil.getTenantKey(),
                    SharedPreferencesUtil.getDeviceId());
            // Replays the stored session with the last login status (1 until changed), marked as a
            // re-login.
            loginIm(SharedPreferencesUtil.getGCid(),
                    SharedPreferencesUtil.getTenantKey(),
                    SharedPreferencesUtil.getLoginCid(),
                    SharedPreferencesUtil.getLoginUid(),
                    mLoginStatus, callback, true);
        } else {
            WLog.d(TAG, "im 退出未重新登录");
        }
    }

    public CallbackWrapper loginIm(String gCId, String tenantKey,
                                   String cId, String uId, int status, LoginCallback callback) {
        // Marks a caller-initiated login rather than a re-login.
        return loginIm(gCId, tenantKey, cId, uId, status, callback, false);
    }
}
