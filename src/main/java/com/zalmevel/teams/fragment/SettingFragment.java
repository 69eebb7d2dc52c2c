/*
 * Builds the settings screen and wires every setting row to a single click handler. Most rows open
 * another activity with a slide animation. The layout is inflated once and reused. The screen
 * shows the user's name and email from the local employee store, and tenant storage usage from an
 * asynchronous EmployeeManage callback. SettingManage checks for a new version when the screen
 * opens and again when the user taps the row. A newer version turns on a badge and, for a
 * user-started check, shows a dialog. From that dialog the update APK can be downloaded; it is
 * installed only if its package name and signature match the running app. Clearing the cache runs
 * MyRunnable on a worker thread, which posts results to MyHandler on the main thread. The
 * download-complete receiver is registered in onResume and removed in onPause or on logout, with
 * isReg tracking its state.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AboutWebViewActivity;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.AttendanceSettingActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.BindThirdAccountActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ContactRemindSettingActivity;
import com.zalmevel.teams.activity.DeviceLockManageActivity;
import com.zalmevel.teams.activity.DisturbSettingActivity;
import com.zalmevel.teams.activity.GuideActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.MultiLanguageActivity;
import com.zalmevel.teams.activity.NotesAppWidgetSettingActivity;
import com.zalmevel.teams.activity.OperateHelpListActivity;
import com.zalmevel.teams.activity.QrcodeActivity;
import com.zalmevel.teams.activity.ScanSubscribeActivity;
import com.zalmevel.teams.activity.SecurityStrategyActivity;
import com.zalmevel.teams.activity.SettingNoticeActivity;
import com.zalmevel.teams.activity.SignatureSettingActivity;
import com.zalmevel.teams.activity.SwitchAccountActivity;
import com.zalmevel.teams.activity.ThemeSettingActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.VerInfoActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.custom.BadgeView;
import com.zalmevel.teams.dialog.NewVersionDialog;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.StoreChannel;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.VersionInfo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.DownloadListener;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;

import gdut.bsx.share2.Share2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener,IWeiboHandler.Response {

	/**
	 * Request code for the feedback editor. onActivityResult reads the "TASK_TITLE" extra for this
	 * code and sends it to SettingManage.sendOpinion.
	 */
	private static final int REQUEST_CODE_FILESUMMARY = 0;
	/**
	 * For this request code, onActivityResult shows a toast with the "result" string extra when it
	 * is present and non-empty.
	 */
	private static final int REQUEST_CODE_SCAN = 0X03;
	private LinearLayout mLlFontScale;
	private View mFontScaleLine;
	/**
	 * Holds a MyHandler built in onCreate on the main thread, so MyRunnable's messages from the
	 * worker thread are handled on the main thread, where the UI can be touched.
	 */
	private Handler mHandler;
	/**
	 * Created in onCreate. It wraps a MyRunnable and is recreated and started from the
	 * clear-cache dialog.
	 */
	Thread clearCacheThread;
	private LinearLayout mSwitchLinearlayout;
	private LinearLayout mHelpLinearlayout;

	private LoginManage loginManage;
	private LinearLayout mBlogLocationSetLayout;
	private LinearLayout mAddCommentLocationLinearlayout;
	/**
	 * 发现新版本
	 */
	private BadgeView np_newversion;
	/**
	 * logo图标
	 */
	private ImageView logo_iv;
	/**
	 * details open
	 */
	private ImageView right_iv;
	/**
	 * 基本信息
	 */
	private TextView name_tx, email_tx;
	private TextView size_tx;
	/**
	 * 退出
	 */
	private TextView logout_bt;
	/**
	 * 关于我们
	 */
	private LinearLayout about_layout;
	/**
	 * 邀请
	 */
	private Button invite_bt;
	/**
	 * 检查更新
	 */
	private LinearLayout checkout_layout;
	/**
	 * 软件信息
	 */
	private LinearLayout verinfo_layout;
	/**
	 * 清除缓存
	 */
	private LinearLayout clearcache_layout;
	/**
	 * 新手引导
	 */
	private LinearLayout guide_layout;
	/**
	 * 操作指导
	 */
	private LinearLayout operate_help;
	/**
	 * 分享
	 */
	private LinearLayout share_layout;
	/**
	 * 免打扰
	 */
	private LinearLayout disturb_layout;
	/**
	 * 二维码
	 */
	private LinearLayout qrcode_layout;

	private LinearLayout mSignatureManageLinearlayout;

	private LinearLayout swich_language;

	private LinearLayout mTakePhotoSettingLinearlayout;

	LinearLayout mContactSettingLinearlayout;

	private EmployeeManage mEmployeeManage;
	/**
	 * Message sent after the pre-KitKat clear has deleted files and preferences; the handler then
	 * hides progress, shows a toast and logs out.
	 */
	private static final int HANDLER_CLEARCACHE = 1;
	/**
	 * Message sent on KitKat and later in place of deleting files; the handler then asks the user
	 * to confirm wiping all app data.
	 */
	public static final int HANDLER_CLEAR_CACHE_KITKAT=2;
	private DownloadManager downloadManager;
	/**
	 * Gets tenant info after getdata calls getTenant. The text is used space, a slash, max space
	 * and "MB", for example 120 and 5000 give "120/5000MB". It also hides the progress dialog that
	 * getdata opened.
	 */
	BaseEmployeeManageCallback Callback = new BaseEmployeeManageCallback() {

		@Override
		public void onGetTenantInfoSuccess(TenantInfo tenantinfo) {
			super.onGetTenantInfoSuccess(tenantinfo);
			String spaceSize = tenantinfo.getUsedSpace() + "/"
					+ tenantinfo.getMaxSpace() + "MB";
			size_tx.setText(spaceSize);
			showProgressDialog(false);
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
			super.onApiFinished();
		}

	};

	private SettingManage settingManage;

	/**
	 * True while downloadReceiver is registered. Unregistering a receiver that is not registered
	 * throws IllegalArgumentException, so onPause and onLogout check this flag and reset it.
	 */
	private boolean isReg = false;

	private String userId = "";

	/**
	 * Set only by the check-update tap and cleared by the next matching success. It separates a
	 * user-started check from the silent check made in init. Only when it is true does a result
	 * open the update dialog or the "no new version" toast.
	 */
	private boolean canReciver = false;
	/**
	 * Compared with the download id in each DownloadManager completion broadcast; only a matching
	 * id triggers a status query.
	 */
	private long loadid;
	private Tencent mTencent;
	/**
	 * Cleared when a clear-cache thread starts and set again when MyHandler handles
	 * HANDLER_CLEARCACHE.
	 */
	private boolean isclearfinish = true;

	/**
	 * 是否正在显示界面
	 */
	private boolean isShowing = true;

	/**
	 * Every callback compares callbackId with getCallbackId(), so responses to requests made by
	 * other registered listeners are ignored.
	 */
	BaseSettingManageCallback settingManageCallback = new BaseSettingManageCallback() {

		@Override
		public void onGetNewVersionSuccess(long callbackId,
				boolean hasNewVersion, final VersionInfo versionInfo) {
			super.onGetNewVersionSuccess(callbackId, hasNewVersion, versionInfo);
			if (callbackId != getCallbackId()) {
				return;
			}

			// The badge follows every matching response, including the silent check made when the
			// screen opens.
			if (hasNewVersion) {
				np_newversion.setVisibility(View.VISIBLE);
			} else {
				np_newversion.setVisibility(View.GONE);
			}
			showProgressDialog(false);
			// The silent check from init stops here: it updates only the badge, with no dialog or
			// toast.
			if (!canReciver) {
				return;
			}
			canReciver = false;

			if (hasNewVersion) {
				NewVersionDialog.Builder builder = new NewVersionDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(
						R.string.version_title_new));
				String lg = versionInfo.getUpdateLog();
				// For a forced update, the message is the force text, with a newline and the
				// update log appended when a log is present. Otherwise it is the log alone, or
				// empty.
				if (versionInfo.isForceUpdate()) {
					if (TextUtils.isEmpty(lg)) {
						builder.setMessage(getResources().getString(
								R.string.verion_msg_force));
					} else {
						builder.setMessage(getResources().getString(
								R.string.verion_msg_force)
								+ "\n" + lg);
					}
				} else {
					if (TextUtils.isEmpty(lg)) {
						builder.setMessage("");
					} else {
						builder.setMessage(versionInfo.getUpdateLog());
					}
				}
				// The "ignore" button exits the process for a forced update. Otherwise it stores
				// the login user id followed by today's displayed date under EXTRA_UPDATE_NOTICE,
				// so the stored value changes every day and for every user.
				builder.setPositiveButton(getString(R.string.ignore),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (versionInfo.isForceUpdate()) {
									System.exit(0);
								} else {
									String date = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
									String key = SharedPreferencesUtil.getLoginUserId(mContext) + date;
									SharedPreferencesUtil.saveData(mContext, "EXTRA_UPDATE_NOTICE", key);
								}
							}
						});
				builder.setNegativeButton(getString(R.string.upgrade),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Deletes any earlier eteams.apk in the download folder, which is
								// the same path upDateApplication writes to.
								if (FileUtils.isFileExists(FileUtils
										.getDownload() + "/eteams.apk")) {
									File apkFile = new File(
											FileUtils.getDownload()
													+ "/eteams.apk");
									try {
										apkFile.delete();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Stores the same user-and-date key as the ignore button, then
								// starts the download from the version's URL.
								String date = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
								String key = SharedPreferencesUtil.getLoginUserId(getActivity()) + date;
								SharedPreferencesUtil.saveData(getActivity(), "EXTRA_UPDATE_NOTICE", key);
								upDateApplication(versionInfo.getUrl());
							}
						});
				builder.create().show();
			} else {
				showMessage(R.string.no_new_version);
			}
		}

		@Override
		public void onGetNewVersionFailed(long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			showMessage(R.string.no_new_version);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onSendopinionSuccess() {
			super.onSendopinionSuccess();
			showProgressDialog(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.feedbacktitle));
			builder.setMessage(getResources().getString(R.string.feedbackmsg));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
	};
	/**
	 * Listens for DownloadManager completion broadcasts. "extra_download_id" is the value of
	 * DownloadManager.EXTRA_DOWNLOAD_ID, and -1 is the default when the extra is absent.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			long id = intent.getLongExtra("extra_download_id", -1L);
			if (loadid == id) {
				FileUtils.queryDownloadStatus(downloadManager, mContext);
			}
		}
	};
	/**
	 * Shows a confirm dialog that only has an OK button. ActivityManager.clearApplicationUserData,
	 * available from KitKat onward, erases all of the app's data and ends its process, so nothing
	 * runs after that call.
	 */
	private void showClearCacheQuitDialog(Context context){
        new MaterialDialog.Builder(context)
                .content(R.string.clear_cache_will_quit)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                           ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            if (manager != null) {
                                manager.clearApplicationUserData(); // 清理数据
                            }
                        }
                    }
                })
                .show();

    }

	/**
	 * Returns a fragment with an empty arguments bundle; no state is passed in through arguments.
	 */
	public static SettingFragment newInstance() {
		SettingFragment fragment = new SettingFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it alive. A
     * message that arrives after the fragment has been collected is dropped.
     */
    private static class MyHandler extends Handler{
	    WeakReference <SettingFragment> weakReference;

	    MyHandler(SettingFragment settingFragment) {
            weakReference=new WeakReference<SettingFragment>(settingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingFragment settingFragment=weakReference.get();
            if (settingFragment==null){
                return;
            }
            switch (msg.what) {
                // Pre-KitKat completion: hides progress, shows the result toast, sets the
                // interrupt flag on the stored thread, marks the clear as finished and logs out,
                // because the preferences holding the session were erased.
                case HANDLER_CLEARCACHE:
                    settingFragment.showProgressDialog(false);
                    settingFragment.showMessage(settingFragment.getResources().getString(R.string.message_clearcahe_result));
                    settingFragment.clearCacheThread.interrupt();
                    settingFragment.isclearfinish = true;
                    settingFragment.onLogout();
                    break;
                // Needs a Context to build the dialog; a fragment that is no longer attached
                // returns null here, and the message is then ignored.
                case HANDLER_CLEAR_CACHE_KITKAT:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                       Context context =settingFragment.getContext();
                       if (context==null){
                           return;
                       }
                       settingFragment.showClearCacheQuitDialog(context);
                    }
            }
        }
    }

    /**
     * Body of clearCacheThread. It runs off the main thread, so it touches no views itself and
     * reports back only through mHandler messages.
     */
    private static class MyRunnable implements Runnable{
	    WeakReference<SettingFragment> weakReference;

        MyRunnable(SettingFragment settingFragment) {
            weakReference = new WeakReference<SettingFragment>(settingFragment);
        }

        @Override
        public void run() {
            SettingFragment settingFragment=weakReference.get();
            if (settingFragment==null){
                return;
            }
            // On KitKat and later nothing is deleted here; the message makes the main thread show
            // the confirm dialog for clearApplicationUserData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settingFragment.mHandler.sendEmptyMessage(HANDLER_CLEAR_CACHE_KITKAT);
            }else {
                // Older devices: recursively deletes files under the storage root and the app
                // directory, clears both preference stores, then signals completion.
                settingFragment.clearCache(FileUtils.getRootPath());
                SharedPreferencesUtil.clear();
                com.zalmevel.teams.imlib.SharedPreferencesUtil.clear();
                settingFragment.clearCache(AppUtils.getAppDir(ETeamsApplication.getInstance()));
                settingFragment.mHandler.sendEmptyMessage(HANDLER_CLEARCACHE);
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any MyRunnable runs, because the runnable sends its
		// messages through mHandler.
		mHandler =  new MyHandler(this);
		// This thread is built but not started here; the clear-cache dialog replaces it with a new
		// thread before starting one.
		clearCacheThread = new Thread( new MyRunnable(this));

		// 创建SDK实例
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				mContext.getApplicationContext());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: init finds the views and registers the manager listeners, getdata
		// then uses mEmployeeManage and size_tx, and bandEvents attaches handlers to views that
		// init found.
		init();
		getdata();
		bandEvents();
	}

	private void init() {
        mBlogLocationSetLayout= (LinearLayout) contentView.findViewById(R.id.blog_location_setting);
        mBlogLocationSetLayout.setOnClickListener(this);
        contentView.findViewById(R.id.view_thirdtype).setOnClickListener(this);
		contentView.findViewById(R.id.secure_management).setOnClickListener(this);
		contentView.findViewById(R.id.switch_account).setOnClickListener(this);
		contentView.findViewById(R.id.ll_scan_subscribe).setOnClickListener(this);
		contentView.findViewById(R.id.view_notice).setOnClickListener(this);
		mContactSettingLinearlayout= (LinearLayout) contentView.findViewById(R.id.contact_remind_setting);
		mContactSettingLinearlayout.setOnClickListener(this);
		mSwitchLinearlayout= (LinearLayout) contentView.findViewById(R.id.switch_to_h5);
		mSwitchLinearlayout.setOnClickListener(this);
		mHelpLinearlayout= (LinearLayout) contentView.findViewById(R.id.setting_help);
		mHelpLinearlayout.setOnClickListener(this);
		logo_iv = (ImageView) contentView.findViewById(R.id.logo);
		right_iv = (ImageView) contentView.findViewById(R.id.detail);
		name_tx = (TextView) contentView.findViewById(R.id.name);
		email_tx = (TextView) contentView.findViewById(R.id.email);
		size_tx = (TextView) contentView.findViewById(R.id.size);
		logout_bt = (TextView) contentView.findViewById(R.id.logout);
		about_layout = (LinearLayout) contentView.findViewById(R.id.about);
		invite_bt = (Button) contentView.findViewById(R.id.invite);
		checkout_layout = (LinearLayout) contentView.findViewById(R.id.checkout);

		verinfo_layout = (LinearLayout) contentView.findViewById(R.id.verinfo);
		View foregroundNotificationLayout = contentView.findViewById(R
				.id.view_foreground_notification_setting);
		// 长按分享考勤日志文件
		foregroundNotificationLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				File logFile = new File(AttendanceLogger.DIRECTORY, "attendance.log");
				if (logFile.exists()) {
					Share2.Builder builder =  new Share2.Builder(getActivity());
					builder.setTitle(mContext.getString(R.string.send_attendance_log_to))
							.setContentType("*/*")
							.setShareFileUri(Uri.fromFile(logFile))
							.forcedUseSystemChooser(true).build().shareBySystem();
					return true;
				}
				return false;
			}
		});
		((TextView) contentView.findViewById(R.id.tv_foreground_service_setting))
				.setText(Utility.isModuleDisabled(Module.attend)
						? R.string.foreground_notification_manage
						: R.string.title_foreground_notification_manage);
		foregroundNotificationLayout.setOnClickListener(this);

		clearcache_layout = (LinearLayout) contentView
				.findViewById(R.id.clear_cache);
		swich_language = (LinearLayout) contentView
				.findViewById(R.id.switch_language);
		mSignatureManageLinearlayout = (LinearLayout) contentView
				.findViewById(R.id.signature_set);

		mTakePhotoSettingLinearlayout=((LinearLayout) contentView
				.findViewById(R.id.take_photo_setting));

		mAddCommentLocationLinearlayout=((LinearLayout) contentView
				.findViewById(R.id.comment_location_setting));

		guide_layout = (LinearLayout) contentView.findViewById(R.id.guide);
		operate_help = (LinearLayout) contentView
				.findViewById(R.id.operate_help);
		share_layout = (LinearLayout) contentView.findViewById(R.id.share);
		np_newversion = (BadgeView) contentView.findViewById(R.id.np_newversion);
		np_newversion.setVisibility(View.GONE);
		disturb_layout = (LinearLayout) contentView
				.findViewById(R.id.disturb_set);

		qrcode_layout = (LinearLayout) contentView.findViewById(R.id.qrcode);

		contentView.findViewById(R.id.view_opinion_feedback).setOnClickListener(
				this);

		// The listeners are registered before checkNewVersion, so the reply reaches
		// settingManageCallback. canReciver is still false, so this check only updates the badge.
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mEmployeeManage.regEmployeeManageListener(Callback);

		settingManage = SettingManage.getInstance(mContext);
		settingManage.regSettingManageListener(settingManageCallback);
		settingManage.checkNewVersion(settingManageCallback.getCallbackId());
		loginManage = LoginManage.getInstance(getActivity());

        View notesWidgetSetting=contentView.findViewById(R.id.notes_widget_setting);
        notesWidgetSetting.setOnClickListener(this);
        // Counts the placed instances of NotesAppWidgetProvider; the notes widget row is shown
        // only when at least one exists.
        int count=AppWidgetManager.getInstance(mContext).getAppWidgetIds(new ComponentName(mContext, NotesAppWidgetProvider.class)).length;
        if (count>0){
            notesWidgetSetting.setVisibility(View.VISIBLE);
        }else {
            notesWidgetSetting.setVisibility(View.GONE);
        }

	       // 设备锁管理
        contentView.findViewById(R.id.device_lock_management).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.device_lock_management).setOnClickListener(this);
		contentView.findViewById(R.id.theme_manage).setOnClickListener(this);
		themeMangeBadge = contentView.findViewById(R.id.badge_theme_manage);
		// The theme badge stays visible until the theme row is tapped once, which saves the viewed
		// flag.
		themeMangeBadge.setVisibility(SharedPreferencesUtil.isThemeManageHasViewed(mContext) ? View.GONE : View.VISIBLE);
		mLlFontScale= (LinearLayout) contentView.findViewById(R.id.font_scale);
		mFontScaleLine= contentView.findViewById(R.id.font_scale_line);

	}

	/**
	 * With no cached user for userId it returns early, leaving the name and email empty and
	 * showing no progress. Otherwise it shows the placeholder "0/5000MB" and opens progress until
	 * the tenant callback replaces it.
	 */
	private void getdata() {
		EmployeeInfo imployeeinfo = mEmployeeManage.loadUser(userId);
		if (imployeeinfo == null)
			return;
		name_tx.setText(imployeeinfo.getName());
		email_tx.setText(imployeeinfo.getEmail());

		size_tx.setText("0/5000MB");
		showProgressDialog(true);
		mEmployeeManage.getTenant();
	}

	/**
	 * Makes rows clickable and routes them to onClick. The check-update row is hidden on the
	 * Google store channel.
	 */
	private void bandEvents() {
		right_iv.setClickable(true);
		right_iv.setOnClickListener(this);

		logout_bt.setClickable(true);
		logout_bt.setOnClickListener(this);

		about_layout.setOnClickListener(this);

		clearcache_layout.setClickable(true);
		clearcache_layout.setOnClickListener(this);

		swich_language.setOnClickListener(this);
		mLlFontScale.setOnClickListener(this);

		mSignatureManageLinearlayout.setOnClickListener(this);

		mTakePhotoSettingLinearlayout.setOnClickListener(this);

		mAddCommentLocationLinearlayout.setOnClickListener(this);

		contentView.findViewById(R.id.debug_mode).setOnClickListener(this);

		invite_bt.setOnClickListener(this);

		guide_layout.setClickable(true);
		guide_layout.setOnClickListener(this);
		operate_help.setClickable(true);
		operate_help.setOnClickListener(this);
		checkout_layout.setClickable(true);
		checkout_layout.setOnClickListener(this);
		checkout_layout
				.setVisibility(Utility.getChannelData(mContext) == StoreChannel.GOOGLE ? View.GONE
						: View.VISIBLE);
		verinfo_layout.setClickable(true);
		verinfo_layout.setOnClickListener(this);
		share_layout.setClickable(true);
		share_layout.setOnClickListener(this);
		disturb_layout.setClickable(true);
		disturb_layout.setOnClickListener(this);

		qrcode_layout.setClickable(true);
		qrcode_layout.setOnClickListener(this);
	}

	/**
	 * Walks the directory tree recursively and deletes only files; directories, including empty
	 * ones, are left in place. The boolean result of delete is not checked, so a file that cannot
	 * be removed is passed over.
	 */
	private void clearCache(String dir) {
		for (File file : FileUtils.getFileList(dir)) {
			if (file.isDirectory()) {
				clearCache(file.getPath());
			} else {
				if (file.exists()) {
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 打开文字编辑界面
	 */
	public void openEditActivity(Context context, int requestCode,
			String content, String title) {
		Intent intent = new Intent();
		intent.setClass(context, TransparentEditActivity.class);
		intent.putExtra("TASK_TEXT", content);
		intent.putExtra("TITLE", title);
		intent.putExtra("STRING_MAX_LENGTH", 2000);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers once per resume; isReg keeps repeated onResume calls from registering twice.
		if (!isReg) {
			getActivity().registerReceiver(downloadReceiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			isReg = true;
		}
		// Rebuilds the toolbar only while the fragment is visible, so a hidden fragment does not
		// overwrite the title set by the screen currently shown.
		if (isShowing) {
			setHomeAsBackImage();
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			setDropDownTitleTypeView(false);
			showNavigationActionBarEnable(false);
			setCustomTitle(R.string.title_activity_setting);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on every pause means download broadcasts that finish while the screen is
		// not in front are missed here.
		if (isReg) {
			getActivity().unregisterReceiver(downloadReceiver);
			isReg = false;
		}
	}

	/**
	 * 切换显示状态时更新标题栏
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing = !hidden;
		if (hidden) {
			showProgressDialog(false);
		} else {
			setHomeAsBackImage();
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			setDropDownTitleTypeView(false);
			showNavigationActionBarEnable(false);
			setCustomTitle(R.string.title_activity_setting);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. A View can have only one parent, so it
		// is removed from its old parent before being returned, because attaching it again would
		// throw IllegalStateException.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_setting, null);
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners registered in init are removed here so the managers no longer call back into a
		// destroyed fragment.
		if (settingManage != null) {
			settingManage.unRegSettingManageListener(settingManageCallback);
		}
		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(Callback);
		}
		if (mHandler!=null){
            // Removes pending messages, so a clear-cache result posted after destruction is never
            // handled.
            mHandler.removeCallbacksAndMessages(null);
        }
	}

	@Override
	public void onClick(View v) {
		// This intent is used only by the disturb and notes-widget cases, which set its class; the
		// other cases build their own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.detail:
            CardInfoActivity.launch(mContext,userId);
			break;
       // ContactRemindSettingActivity serves several settings; the boolean extra selects which one
       // it shows, and TITLE sets its heading.
       case R.id.blog_location_setting:{
		    intent=new Intent(getActivity(), ContactRemindSettingActivity.class);
		    intent.putExtra("BLOG_LOCATION_IS_SHOW", true);
		    intent.putExtra("TITLE", getActivity().getResources().getString(R.string.blog_location_setting_title));
		    getActivity().startActivity(intent);
		    getActivity().overridePendingTransition(R.anim.animation_right_in,
		    		R.anim.animation_left_out);
	    }
            break;
		case R.id.detail_layout:
            CardInfoActivity.launch(getActivity(),userId);
			break;
		// The logout confirmation cannot be dismissed by back or an outside tap; the user must
		// choose OK or Cancel.
		case R.id.logout: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.logout));
			builder.setMessage(getResources().getString(
					R.string.message_logout_notice));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onLogout();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
			break;
		case R.id.about:
			Intent intentAboutWebView=new Intent(getActivity(), AboutWebViewActivity.class);
			startActivity(intentAboutWebView);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.checkout:
			// Setting canReciver before the request makes the matching response open the update
			// dialog or the "no new version" toast.
			showProgressDialog(true);
			canReciver = true;
			settingManage.checkNewVersion(settingManageCallback.getCallbackId());
			break;
		case R.id.clear_cache: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.clearcache));
			builder.setMessage(getResources().getString(
					R.string.message_clearcache));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showProgressDialog(true);
							// Checks the interrupt flag of the stored thread. When the check
							// passes, the clear is marked unfinished and a new Thread is built,
							// because a Thread object can be started only once.
							if (!clearCacheThread.isInterrupted()) {
								isclearfinish = false;
								clearCacheThread = new Thread(new MyRunnable(SettingFragment.this));
								clearCacheThread.start();
							}
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
			break;
		case R.id.invite:
			AlertUtility.showInviteAlert(mContext);
			break;
			case R.id.ll_scan_subscribe:{
				startActivity(new Intent(getActivity(), ScanSubscribeActivity.class));
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
				break;
		case R.id.switch_language: {
			MultiLanguageActivity.launch(getActivity());
		}
			break;
		case R.id.guide:
			GuideActivity.launch(getActivity(), false);
			break;
		case R.id.operate_help: {
			OperateHelpListActivity.launch(getActivity());
		}

			break;
		case R.id.switch_to_h5:
			// The H5 address is the API host followed by "?jsessionid=" and the stored session id,
			// so the web view continues the current session.
			String url = APIConst.getHost(getActivity()) + "?jsessionid="
					+ SharedPreferencesUtil.getSessionId(mContext);
            OpenIntentUtilty.switchToH5Mode(getActivity(), url, "eteams");
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
        case R.id.secure_management:
            SecurityStrategyActivity.launch(getActivity());
            break;
        case R.id.device_lock_management:
            DeviceLockManageActivity.launch(getActivity());
            break;
		case R.id.switch_account: {
			Intent intent1 = new Intent(getActivity(),
					SwitchAccountActivity.class);
			getActivity().startActivity(intent1);
		}
			break;
		case R.id.verinfo: {
			Intent intent1 = new Intent(getActivity(), VerInfoActivity.class);
			intent1.putExtra("FLG", "SETTING");
			getActivity().startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.signature_set:
			Intent i = new Intent();
			i.setClass(mContext, SignatureSettingActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.take_photo_setting:
			intent=new Intent(getActivity(), ContactRemindSettingActivity.class);
			intent.putExtra("TAKE_PHOTO_IS_SAVE_TO_PHONE", true);
			intent.putExtra("TITLE", getActivity().getResources().getString(R.string.take_photo_is_save));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
		    		R.anim.animation_left_out);
			break;

		case R.id.comment_location_setting:
			intent=new Intent(getActivity(), ContactRemindSettingActivity.class);
			intent.putExtra("ADD_COMMENT_LOCATION_IS_SHOW", true);
			intent.putExtra("TITLE", getActivity().getResources().getString(R.string.add_comment_location_setting));
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
		    		R.anim.animation_left_out);
			break;
		case R.id.contact_remind_setting:
			intent=new Intent(getActivity(), ContactRemindSettingActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
		    		R.anim.animation_left_out);
			break;
		case R.id.disturb_set:
			// Reuses the intent created at the top of onClick and only sets its target class.
			intent.setClass(mContext, DisturbSettingActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.setting_help:{
			Intent helpIntent=new Intent(mContext,WebViewActivity.class);
			helpIntent.putExtra("EXTRA_URL","http://www.teamhelp.example/help/category/247");
			helpIntent.putExtra("TITLE",getString(R.string.help_center));
			startActivity(helpIntent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.share:
			AlertUtility.showShareAppAlert(mContext);
			break;

		case R.id.qrcode:
			intent = new Intent(getActivity(), QrcodeActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.view_opinion_feedback:
			Intent i2 = new Intent();
			i2.setClass(getActivity(), TransparentEditActivity.class);
			i2.putExtra("TASK_TEXT", "");
			i2.putExtra("TITLE", getString(R.string.please_input_your_suggest));
			i2.putExtra("STRING_MAX_LENGTH", 2000);
			// Uses REQUEST_CODE_FILESUMMARY, so the text typed in the editor is sent as feedback
			// from onActivityResult.
			startActivityForResult(i2, REQUEST_CODE_FILESUMMARY);
			break;
		case R.id.view_notice:
			Intent intentNotice = new Intent(getActivity(), SettingNoticeActivity.class);
			getActivity().startActivity(intentNotice);
			break;
		case R.id.notes_widget_setting:
            intent.setClass(mContext,NotesAppWidgetSettingActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            break;
        case R.id.view_thirdtype:
            Intent thirdtypeIntent=new Intent(getActivity(),BindThirdAccountActivity.class);
            getActivity().startActivity(thirdtypeIntent);
            break;
			case R.id.view_foreground_notification_setting:{
				AttendanceSettingActivity.launch(mContext);
			}
			break;
		case R.id.theme_manage:{
			// Tapping the row saves the viewed flag and hides the badge right away, matching what
			// init shows on the next visit.
			ThemeSettingActivity.launch(mContext);
			SharedPreferencesUtil.saveThemeManageHasViewed(mContext, true);
			themeMangeBadge.setVisibility(View.GONE);
		}
			break;
		case R.id.debug_mode:{
			AppContainerActivity.launch(mContext, new DebugFragment.DebugFragmentProvider());
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Clears notifications, logs out through SettingManage, unregisters the download receiver if
	 * it is still registered and resets isReg so onPause does not do it again, then logs out of IM
	 * and hands off to the activity. The cast requires the host activity to be a BaseActivity.
	 */
	private void onLogout() {
        NotificationHelper.clearNotification();
		settingManage.logout();
		if (isReg) {
			getActivity().unregisterReceiver(downloadReceiver);
			isReg = false;
		}
        WeaverIMClient.getInstance().logoutIm();
		((BaseActivity) getActivity()).onLoginOut();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the menu, removing items added by the activity or by other fragments while this
		// screen is built.
		menu.clear();
	};

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.animation_left_in,
					R.anim.animation_right_out);
			break;
		}
		return true;
	}

	/**
	 * 升级应用程序
	 */
	private void upDateApplication(String link) {
		final MaterialDialog baseProgressDialog =
				new MaterialDialog.Builder(mContext)
						.progress(false, 100)
						.content(R.string.downloading_file)
						.cancelable(true).show();

		FileDownloader.getImpl()
				.create(link)
				.setPath(FileUtils.getDownload()
						+ File.separator + "eteams.apk")
				.setListener(new DownloadListener(){

					@Override
					protected void pending(final BaseDownloadTask task, int soFar, int total) {
						// Cancelling the progress dialog pauses the task, and the partly written
						// file stays on disk.
						baseProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								task.pause();
							}
						});
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						WLog.e("BaseFragment", "download update apk warn... ");
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFar, int total) {
						WLog.e("BaseFragment", "download update apk paused... ");
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFar, int total) {
						// Scales progress to a percentage in long arithmetic; for example, 512000
						// of 1024000 bytes gives 51200000 / 1024000 = 50. In int arithmetic, soFar
						// * 100 would overflow past about 21474836 bytes.
						baseProgressDialog.setProgress((int) (soFar * 100L / total));
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						WLog.e("BaseFragment", "download update apk error: "+e.getMessage());
						baseProgressDialog.dismiss();
						Toast.makeText(mContext, R.string.internet_error, Toast.LENGTH_LONG).show();
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// The installer is launched only after the file's package name and
						// signature match the running app. On a mismatch the file is deleted and
						// the dialog closed with only a log entry.
						File apkFile = new File(task.getTargetFilePath());
						if (!isSignedLikeInstalledApp(apkFile)) {
							WLog.e("BaseFragment", "download update apk signature mismatch");
							apkFile.delete();
							baseProgressDialog.dismiss();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							String authority = mContext.getPackageName() + ".provider";
							Uri apkUri = FileProvider.getUriForFile(mContext, authority, apkFile);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
						} else {
							intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						}
						startActivity(intent);
						baseProgressDialog.dismiss();
					}
				}).setForceReDownload(true).start();
	}

	/**
	 * 校验下载的安装包与当前应用包名及签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return archiveInfo.signatures != null && installedInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. For the feedback code, data is read directly, and
		// the "TASK_TITLE" extra becomes the feedback text.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FILESUMMARY:
				String summary = data
						.getStringExtra("TASK_TITLE");
				showProgressDialog(true);
				settingManage.sendOpinion(userId, summary);
				break;
			case REQUEST_CODE_SCAN:
				if (data != null) {

					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String string = bundle.getString("result");
						if (!TextUtils.isEmpty(string)) {
	                        Toast.makeText(getActivity(),string,Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// Every result, including cancelled ones, is also passed to the Tencent SDK so it can
		// finish its own login or share flows.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Each of the three share result codes shows a long toast; a failure adds the SDK's error
		// message. Any other code is ignored.
		switch (baseResp.errCode) {
		case 0: // 分享成功
			Toast.makeText(mContext, R.string.have_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消分享
			Toast.makeText(mContext, R.string.cancel_share, Toast.LENGTH_LONG)
					.show();
			break;
		case 2: // 分享失败
			Toast.makeText(
					mContext,
					getString(R.string.have_share_fail) + "Error Message: "
							+ baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Maps positions 0 to 3 to the scales 0.9, 1.0, 1.1 and 1.2, stored as strings such as "1.1";
	 * any other position stores "1.0". The background services are stopped, and
	 * makeRestartActivityTask clears the task and relaunches MainActivity so the new scale is
	 * applied.
	 */
	private void changeFontScale(int pos) {
		switch (pos) {
		case 0:
			SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(0.9f));
			break;
		case 1:
			SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(1.0f));
			break;
		case 2:
			SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(1.1f));
			break;
		case 3:
			SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(1.2f));
			break;
		default:
			SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(1.0f));
			break;
		}
		EteamsStatusService.stopService(mContext);
		AvCallService.stopService(mContext);
		Intent intent = Intent.makeRestartActivityTask(new Intent(getActivity(), MainActivity.class).getComponent());
		getActivity().startActivity(intent);
	}
	/**
	 * The theme row's "new" badge; init shows it until SharedPreferencesUtil records that theme
	 * settings have been viewed.
	 */
	private View themeMangeBadge;
}
