/*
 * Runs once per process, at start-up, to set up the app. It initialises analytics, downloads,
 * maps, caches, logging, crash handling, push, storage directories, image loading, speech, themes,
 * lifecycle tracking, a notification channel, a screen-state receiver and two IM engines. It also
 * holds app-wide state that other screens read and write: tenant info lazily parsed from
 * preferences, the web socket status, message-center switches, handlers waiting for a re-login,
 * and cached display metrics used for dp/px conversion. The IM setup registers callbacks for
 * kicks, link and @ clicks, file upload through a Retrofit service, and incoming call transports.
 */
package com.zalmevel.teams.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps2d.MapsInitializer;
import com.lordedor.crash.AtsCrash;
import com.lordedor.crash.CrashActivity;
import com.lordedor.crash.CrashModel;
import com.baidu.mobstat.StatService;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.github.moduth.blockcanary.BlockCanary;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.smtt.sdk.QbSdk;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.chat.model.AvCallData;
import com.zalmevel.teams.common.CustomCrashHandler;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imlib.IUploadClient;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.logic.service.FileService;
import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.TenantStatus;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.EteamsInterceptor;
import com.zalmevel.teams.net.ProgressRequestBody;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.task.ScreenStatusReceiver;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AttendanceSharedPreferences;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.websocket.MessageWebSocketService;
import com.zalmevel.teams.voice.common.SpeechUtils;
import com.zalmevel.teams.voice.common.TtsUtils;
import com.zalmevel.teams.voice.service.X5NetService;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ETeamsApplication extends MultiDexApplication {
	
	/**
	 * Fresco disk cache limits in bytes: 50 MiB normally, 30 MiB when disk space is low and 10 MiB
	 * when it is very low.
	 */
	public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
	private static final String TAG = ETeamsApplication.class.getSimpleName();
	private DisplayMetrics displayMetrics = null;
	/**
	 * Assigned in onCreate, so getInstance returns null before then.
	 */
	private static ETeamsApplication mInstance;
	/**
	 * Created at the start of initImSdk and used only by the upload client registered there.
	 */
	private FileService fileService;
	public boolean isNeedToastTenantInfo = false;

	/**
	 * ApiCallback: when a reply says the session expired (code -1) and this is true, it sets it
	 * false and broadcasts one re-login; the handlers it adds here are sent message 1 to retry
	 * once the re-login is done (whoever finishes the re-login sets this back to true).
	 */
	public boolean isReloginSuccess = true;
	/**
	 * A copy-on-write list, so handlers added from reply threads while another thread iterates to
	 * send message 1 cause no ConcurrentModificationException; each iteration sees a snapshot.
	 */
	public final List<Handler> handlers = new java.util.concurrent.CopyOnWriteArrayList<Handler>();

	/** State of the message web socket, kept by MessageWebSocketService and shown by MessageCenterFragment. */
	private MessageWebSocketService.SocketStatus mSocketStatus = MessageWebSocketService.SocketStatus.DISCONNECTED;

	/** Message-center switches (type/value pairs); MessageCenterFragment hides the types switched off ("0"). */
	private ArrayList<MessageCenterSettingFragment.MessageSetting> mMessageSettings = new ArrayList<MessageCenterSettingFragment.MessageSetting>();

	public MessageWebSocketService.SocketStatus getSocketStatus() {
		return mSocketStatus;
	}

	public void setSocketStatus(MessageWebSocketService.SocketStatus socketStatus) {
		// Null is stored as DISCONNECTED, so getSocketStatus never returns null.
		this.mSocketStatus = socketStatus == null
				? MessageWebSocketService.SocketStatus.DISCONNECTED : socketStatus;
	}

	public ArrayList<MessageCenterSettingFragment.MessageSetting> getMessageSettings() {
		// Returns the stored list itself, so a caller that changes it changes the settings
		// everyone sees.
		return mMessageSettings;
	}

	public void setMessageSettings(List<MessageCenterSettingFragment.MessageSetting> messageSettings) {
		// Copies into a new list, so later changes to the caller's list don't leak in; passing
		// null clears all settings.
		mMessageSettings = new ArrayList<MessageCenterSettingFragment.MessageSetting>();
		if (messageSettings != null) {
			mMessageSettings.addAll(messageSettings);
		}
	}

	public static ETeamsApplication getInstance() {
		return mInstance;
	}

	public void setNeedToastTenantInfo(boolean isNeedToastTenantInfo) {
		this.isNeedToastTenantInfo = isNeedToastTenantInfo;
	}

	private TenantInfo mTenantInfo;

	public void setTenantInfo(TenantInfo mTenantInfo) {
		this.mTenantInfo = mTenantInfo;
	}

	public TenantInfo getTenant() {
		// The preference is read only while no tenant is held; once a value is set or parsed, it
		// is not read again until setTenantInfo(null).
		if (mTenantInfo == null) {
			String json = SharedPreferencesUtil.getString(this, "KEY_TENANT");
			Gson gson = new Gson();
			try {
				mTenantInfo = gson.fromJson(json, TenantInfo.class);
			} catch (Exception e) {
				// On a missing or unparseable entry, mTenantInfo stays null and the next call
				// tries again.
				e.printStackTrace();
			}
		}
		return mTenantInfo;
	}

	/**
	 * 判断是否已支付
	 * @return
     */
	public boolean checkPayInfo() {
		TenantInfo tenantInfo = getTenant();
		// An unknown tenant counts as unpaid.
		return tenantInfo != null && tenantInfo.isPay();
	}

	/**
	 * 判断是否还有云盘空间
	 * @return
     */
	public boolean checkSpace() {
		TenantInfo tenantInfo = getTenant();
		// The comparison is strict: with max 100 and used 100 there is no space left, and an
		// unknown tenant also gives false.
		if (tenantInfo != null && tenantInfo.getMaxSpace() > tenantInfo.getUsedSpace()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据租户的支付状态 获取相应的提示信息
	 * @return
     */
	public int getPayTipString() {
		TenantInfo tenantInfo = getTenant();
		if (tenantInfo == null) {
			// Without tenant info the result is 0, the same value the switch below gives.
			return 0;
		}
		TenantStatus status = tenantInfo.getStatus();
		switch (status) {
			default:
				return 0;
		}
	}

	@Override
	public void onCreate() {
		StatService.setDebugOn(false);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setStartType(true);
		StatService.autoTrace(this);

		StatService.setDebugOn(false);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setStartType(true);
		StatService.autoTrace(this);
		super.onCreate();
		// From here on getInstance returns this application, which the init steps below and their
		// callbacks may rely on.
		mInstance = this;
		EteamsInterceptor.setContext(this);
		FileDownloader.setup(this); //文件下载初始化

		MapsInitializer.loadWorldGridMap(true);

		// the app modules' cache (AppCacheUtils: MMKV by default)
		AppCacheUtils.initCache(this);
		AttendanceSharedPreferences.init(this);
		NotificationHelper.init(this); //通知栏初始化

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		initLogger();
		initCrash();
		//推送服务初始化
		initMiPush();
		initJpush();
		// The directories are made before initFresco points Fresco's disk cache at the images
		// path.
		initSDDir();
		initFresco();
		// Universal Image Loader (chat/message-center list avatars, document preview) throws on
		// displayImage until it has a configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The speech utility is created before TtsUtils and SpeechUtils set up their engines on
		// it.
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		TtsUtils.getInstance(this).init();
		SpeechUtils.getInstance(this).initRecognizer();

		ThemeUtils.init(); //主题切换

		// Application.onCreate runs before any activity is created, so both trackers see every
		// activity from its first callback.
		registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance());
		registerActivityLifecycleCallbacks(AppActivityManager.getInstance());

		// 初始化Notification Channel
		createNotificationChannel();

		// Screen on/off reach only receivers registered at run time; the lock-screen message
		// popup (LockScreenMsgActivity) reads ScreenStatusReceiver.isScreenOff.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the application, the receiver stays active for the whole life of the
		// process.
		registerReceiver(new ScreenStatusReceiver(), screenFilter);

		//初始化IM SDK
		initImSdk();
		// the app modules' IM engine (app.imlib), which carries the schedule kit's requests and their answers
		NativeClient.getInstance().init(this, String.valueOf(Build.VERSION.SDK_INT), NewAPIConst.HOST,
				FilePathType.ROOT_PATH, com.zalmevel.app.imlib.WeaverIMClient.getInstance().getDeviceType());
		// the schedule kit (memos, arrangements): binds its cooperate service
		ICooperateDynamicDeployService cooperate = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);
		// The loader can return null when no implementation is present; the schedule kit is then
		// not started.
		if (cooperate != null) {
			cooperate.initCooperate();
		}

		//是否在非wifi下自动下载内核
		QbSdk.setDownloadWithoutWifi(true);
	}

	/**
	 * 提前开启X5内核下载
     */
	private void preInitX5Core() {
		Intent intent = new Intent(this, X5NetService.class);
		startService(intent);
	}

	private void createNotificationChannel(){
		// Notification channels exist only from API 26; on older systems notifications are shown
		// without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// 实例化Notification Channel
			NotificationChannel channel = new NotificationChannel("com.zalmevel.teams", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
			// 获取通知服务，将channel注册
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(channel);
		}
	}

	private void initImSdk() {
		// Created first because the upload client registered below calls it for every IM upload.
		fileService = RetrofitHelper.createApi(FileService.class);

		WeaverIM.init(this);

		// Verbose IM logging is turned on when debug mode is enabled in preferences or the current
		// tenant passes Utility.isEteamsTenant.
		if (SharedPreferencesUtil.isDebugModeEnable() || Utility.isEteamsTenant(this)) {
			WLog.setDebug(this);
		}

		NotificationHelper.initImListener();

		/**
		 * 注册网络连接状态变化监听实例
		 */
		WeaverIMClient.registerConnectionStatusListener(new ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus status) {

			}

			@Override
			public void onKicked(BeForceLogoutInfo info) {
				// 停止IM服务
				AvCallService.stopService(mInstance);
				// 前台弹通知
				Activity visibleActivity = AppLifecycleTracker.getVisibleActivity();
				// A null activity, seen while the app is backgrounded or between activities, also
				// counts as outside the app. Only in that case is the kick info saved and a
				// notification shown; the screen in front shows the dialog at once.
				if (!(visibleActivity instanceof BaseActivity)) { //顶层activity不是baseActivity，即不在app中
					SharedPreferencesUtil.saveBeForceLogoutInfo(info);
					NotificationHelper.showBeKickedNotification(info);
				} else {
					((BaseActivity) visibleActivity).showForceLoginDialog(info);
				}
			}

			@Override
			public void onBeKickOutTeam() {
				// 停止IM服务
				AvCallService.stopService(mInstance);
				// 前台弹通知
				Activity visibleActivity = AppLifecycleTracker.getVisibleActivity();
				// Unlike onKicked, nothing is saved and no dialog is shown inside the app; only
				// outside the app is a notification shown.
				if (!(visibleActivity instanceof BaseActivity)) { //顶层activity不是baseActivity，即不在app中
					NotificationHelper.showBeKickOutNotification();
				}
			}
		});

		WeaverIM.registerMessageContentListener(new MessageContentListener() {
			@Override
			public void onUrlClick(Context context, String url) {
				Uri uri = Uri.parse(url);
				Uri host = Uri.parse(APIConst.getHost(context));
				// Only the host and the exact path are compared, so a link to /mobile/voice on the
				// API host opens the voice screen. Links with "/mobile/voice/", with another host,
				// or with no host go to the web view; a query string does not matter.
				if (TextUtils.equals(uri.getHost(), host.getHost()) && "/mobile/voice".equals(uri.getPath())) {
					AppContainerActivity.launchXiaoE(context);
				} else {
					WebViewActivity.launch(context, url);
				}
			}

			@Override
			public void onAtTargetClick(Context context, AtTarget target) {
				// Only type 1 targets open a user profile; @ targets of any other type do nothing
				// on click.
				if (target.type == 1) {
					OpenIntentUtilty.openUserProfile(context, new User(target.cid, target.uid));
				}
			}
		});

		/**
		 * 获取上传组件注册实例，实现上传功能，需要注册一次，如果不注册，上传会一直失败
		 */
		WeaverIMClient.registerIUploadClient(new IUploadClient() {

			/**
			 * 实现文件上传
			 */
			@Override
			public void upload(File file, final UploadCallback callback) {
				// Form fields sent with the file: its name, the session id from preferences and
				// the module "im".
				Map<String, Object> map = new HashMap<>();
				map.put("filename", file.getName());
				map.put("ETEAMSID", SharedPreferencesUtil.getSessionId(getApplicationContext()));
				map.put("module", "im");
				MultipartBody.Part fileBody = Utility.formatUploadFileBody("data", file, ProgressRequestBody.create(
						MediaType.parse(Utility.getMimeType(file)), file, new ProgressRequestBody.UploadCallback() {
					@Override
					public void onProgressUpdate(long bytesWritten, long contentLength) {
						// The bytes are multiplied by 100 before dividing, so the whole-number
						// percent keeps its precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
						callback.onProgress((int) (bytesWritten * 100L / contentLength));
					}
				}));

				String url = SharedPreferencesUtil.getImUploadHost();
				// The path is appended directly, so the stored upload host has to end with '/'.
				url += "imupload/";

				// There is no observeOn, so the UploadCallback methods are called off the main
				// thread.
				fileService.uploadFile(url, map, fileBody)
						.subscribeOn(Schedulers.io())
						.subscribe(new Subscriber<JSONObject>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
								callback.onFailed();
							}

							@Override
							public void onNext(JSONObject o) {
								try {
									// Success needs a fileObj that parses to a non-null
									// Attachment; any other reply, including a JSON error, falls
									// through to onFailed.
									if(o.has("fileObj")){
										Attachment a = GsonUtil.getObject(o.getJSONObject("fileObj").toString(), Attachment.class);
										if (a != null) {
											callback.onSuccess(a.getId(), a.getDocType());
											return;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callback.onFailed();
							}
						});
			}
		});

		/**
		 * 音视频消息接收回调
		 */
		WeaverIMClient.registerOnReceiveMessageListener(new OnMessageReceivedListener() {
			@Override
			public void onUserTransportReceived(User sender, String content) {
				// 语聊消息体
				AvCallData data = GsonUtil.getObject(content, AvCallData.class);
				// Only msgType 1 starts a call. With no group id the call goes to the starter's
				// single chat, otherwise to that group.
				if (data.msgType == 1) {
					ChatTarget target = TextUtils.isEmpty(data.targetGroupId)?ChatTarget.getSingleMsgTarget(data.starter.getCid(), data.starter.getUid()):ChatTarget.getGroupMsgTarget(data.targetGroupId);
					AvCallService.launch(ETeamsApplication.this, target, data.starter, data.memberList, data.appId, data.type, data.channelId);
				}
			}

			@Override
			public void onGroupTransportReceived(User sender, String content, String groupId) {
			}
		});

	}

	/**
	 * Returns the name of the running process whose pid matches this one, or null if none is
	 * listed.
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}
		return null;

	}

	/**
	 * 初始化Xiaomi推送。
	 */
	private void initMiPush() {
		// 只在主进程中注册push服务
		if(shouldInit()){
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		Logger.setLogger(this, new LoggerInterface() {
			@Override
			public void log(String s, Throwable throwable) {
				Log.d(TAG, s, throwable);
			}

			@Override
			public void log(String s) {
				Log.d(TAG, s);
			}

			@Override
			public void setTag(String s) {

			}
		});
	}

	/**
	 * 判断当前进程是否为主进程
	 * @return
     */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// The main process is the one whose name equals the package name; other processes of
			// the app have different names.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Fresco 初始化
     */
	private void initFresco() {
		// The cache lives in an "IMAGE" folder under the images directory and shrinks to the
		// smaller limits as free disk space drops.
		DiskCacheConfig diskCacheConfig =
				DiskCacheConfig.newBuilder(this)
						.setBaseDirectoryPath(
								FileUtils.createSDDir(FileUtils.getImagesPath()))
						.setBaseDirectoryName("IMAGE")
						.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
						.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
						.setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
						.build();

		// Downsampling lets Fresco decode large images near their view size, and resizing and
		// rotating are applied to network images as well.
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
				.setMainDiskCacheConfig(diskCacheConfig)
				.setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
				.build();

		Fresco.initialize(this, config);
	}

	/**
	 * 初始化文件目录
     */
	private void initSDDir() {
		// Each of the five directories is created only when it does not exist yet.
		if (!FileUtils.isFileExists(FileUtils.getRootPath())) {
			FileUtils.createSDDir(FileUtils.getRootPath());
		}

		if (!FileUtils.isFileExists(FileUtils.getVoicePath())) {
			FileUtils.createSDDir(FileUtils.getVoicePath());
		}

		if (!FileUtils.isFileExists(FileUtils.getImagesPath())) {
			FileUtils.createSDDir(FileUtils.getImagesPath());
		}

		if (!FileUtils.isFileExists(FileUtils.getDocumentsPath())) {
			FileUtils.createSDDir(FileUtils.getDocumentsPath());
		}

		if (!FileUtils.isFileExists(FileUtils.getDownload())) {
			FileUtils.createSDDir(FileUtils.getDownload());
		}
	}

	/**
	 * 极光推送SDK初始化
	 */
	private void initJpush(){
		JPushInterface.init(this);
	}

	/**
	 * 设置自定义的崩溃处理
	 */
	private void initCrash() {
		AtsCrash.init(new AtsCrash.CrashHandler() {

			@Override
			public void uncaughtException(Thread thread, CrashModel model) {
				Log.e(TAG, Log.getStackTraceString(model.getEx()));
				StatService.recordException(ETeamsApplication.this.getApplicationContext(), model.getEx());

				// For tenants passing isEteamsTenant the crash screen is opened. For others a
				// toast shows the message, unless it is empty or contains the RecyclerView layout
				// text.
				if (Utility.isEteamsTenant(ETeamsApplication.this)) {
					CrashActivity.launch(ETeamsApplication.this, model);
				} else {
					String msg = model.getExceptionMsg();
					if (!TextUtils.isEmpty(msg) && !(msg.contains("RecyclerView is computing a layout"))) {
						showToast(msg);
					}
				}
				// 记录APP运行过程中出现的错误
				CustomCrashHandler customCrashHandler = CustomCrashHandler.getInstance();
				// The handler is set up with the context before it writes the exception to
				// storage.
				customCrashHandler.setCustomCrashHanler(ETeamsApplication.this.getApplicationContext());
				customCrashHandler.savaInfoToSD(ETeamsApplication.this.getApplicationContext(),
                        model.getEx());
			}
		});
	}

    /**
     * APP阻塞卡顿检测工具
     */
    private void initBlockCanary() {
        BlockCanary.install(this, new AppBlockCanaryContext()).start();
    }

	/**
	 * 显示Toast消息，因为涉及主线程
	 *
	 * @param msg
	 */
	private void showToast(final String msg) {
		// The crash callback may run on any thread, so the toast is posted to the main looper.
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 日志初始化
     */
	private void initLogger() {
		com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(3).methodOffset(2).tag("Eteams").build()) {
			@Override
			public boolean isLoggable(int priority, String tag) {
				// This returns false for every priority and tag, so this adapter prints none of
				// the Logger output.
				return false;
			}
		});
	}

	/**
	 * 屏幕像素比
	 *
	 * @return
	 */
	public float getScreenDensity() {
		// The metrics are read from resources on first use, unless setDisplayMetrics supplied them
		// earlier; the density and screen-size getters share this one cached value.
		if (displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return displayMetrics.density;
	}

	/**
	 * 屏幕高度
	 *
	 * @return
	 */
	public int getScreenHeight() {
		if (displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return displayMetrics.heightPixels;
	}

	/**
	 * 屏幕宽度
	 *
	 * @return
	 */
	public int getScreenWidth() {
		if (displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return displayMetrics.widthPixels;
	}

	public void setDisplayMetrics(DisplayMetrics mMetrics) {
		this.displayMetrics = mMetrics;
	}

	public int dp2px(float dp){
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, which is 28.
		return (int) (dp * getScreenDensity() + 0.5f);
	}

	public int px2dp(float px){
		// Rounds the same way: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33.
		return (int) (px / getScreenDensity() + 0.5f);
	}

	/**
	 * 私有文件存放目录
	 *
	 * @return
	 */
	public String getFilesDirPath() {
		return getFilesDir().getAbsolutePath();
	}

	/**
	 * 私有缓存目录
	 *
	 * @return
	 */
	public String getCacheDirPath() {
		return getCacheDir().getAbsolutePath();
	}

}
