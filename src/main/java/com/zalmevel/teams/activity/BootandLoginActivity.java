/*
 * Runs the app's launch screen and login. It restores or auto-fills saved credentials, logs in by
 * account and password or with a QQ, WeChat or Weibo identity, and then sends the user on to the
 * next screen. A password login goes to EtLoginService, whose result comes back as a broadcast to
 * mReceiver; third-party, fallback and device-bind requests report through loginCallback, and both
 * paths meet in dealwithOnLoginSuccess or dealwithOnLoginFaile. After success, manager callbacks
 * run in a fixed chain: an optional pattern-lock check, then the user list, then the
 * disabled-module query, and only onQueryDisabledSuccess logs in to IM and opens the next screen
 * once isloginSuccess is set. Fields such as mThirdType, useCachePassword, timeoutThread and
 * merrorMsg carry state between these callbacks, and SharedPreferences keep credentials, tokens
 * and flags for the next launch.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.services.core.ServiceSettings;
import com.flyco.roundview.RoundTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evlato.LoginAnnoTrace;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AutoTextAdapter;
import com.zalmevel.teams.common.CommonUtility;
import com.zalmevel.teams.common.CustomUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.UnReadPushMessageReceiver;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.custom.MyCheckBox;
import com.zalmevel.teams.custom.meterialAnimator.CircularRevealView;
import com.zalmevel.teams.dialog.NewVersionDialog;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.event.LoginWarningEvent;
import com.zalmevel.teams.flowingdrawer.core.LeftDrawerLayout;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.StoreChannel;
import com.zalmevel.teams.model.VersionInfo;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.task.EtLoginService;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AccessTokenKeeper;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.JPushUtil;
import com.zalmevel.teams.util.LockValidator;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.service.X5NetService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressWarnings(
		"deprecation")
public class BootandLoginActivity extends AppCompatActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, LockValidator.ValidationListener {
	private static final String TAG = BootandLoginActivity.class.getSimpleName();
	// Context.RECEIVER_NOT_EXPORTED (API 33)
	private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

	public static final String ACTION_NEED_SWITCH_LANGUAGE = "NEED_SWITCH_LANGUAGE";
	/**
	 * Registration screens broadcast these three actions, and mReceiver handles them; register()
	 * adds all three to its filter together with the two login-result actions below.
	 */
	public static final String ACTION_CODE_REGISTER_LOGIN = "com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN";
	public static final String ACTION_CODE_REGISTER_INFO_MODIFY = "com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_INFO_MODIFY";
	public static final String ACTION_CODE_REGISTER_AUTO = "com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_AUTO";
	/**
	 * Login-result actions whose extras mReceiver reads, for example
	 * LOGIN_SERVICE_SUCCESS_SESSIONID or LOGIN_SERVICE_FAILURE_NEEDBIND, before handing them to
	 * the shared success and failure handlers.
	 */
	public static final String ACTION_LOGIN_BROADCAST_SUCCESS = "ACTION_LOGIN_BROADCAST_SUCCESS";
	public static final String ACTION_LOGIN_BROADCAST_FAILURE = "ACTION_LOGIN_BROADCAST_FAILURE";
    public static final String EXTRA_SELECT_LANGUAGE = "EXTRA_SELECT_LANGUAGE";
	private TextView mButton_Login;
	private ImageView mButton_register;
	private TextView mTextView_ForgetPsd;
	private MaterialEditText mEditText_Passwrod;
	private MaterialAutoCompleteTextView mEditText_UserName;
	private FrameLayout fl_login;
	private Context mContext;
	private String mLanguage;
	private String merrorMsg;
	private ArrayList<String> cacheUserList;
	private RelativeLayout rl_oauth;
	private ImageView iv_qq_oauth;
	private ImageView iv_weibo_oauth;
	private ImageView iv_wechat_oauth;
	/**
	 * SharedPreferences keys for the cached QQ session; the expiry key holds an absolute time in
	 * milliseconds, not the lifetime in seconds.
	 */
	private String QQ_NICKNAME = "QQ_NICKNAME";
	private String QQ_OPENID = "QQ_OPENID";
	private String QQ_EXPIRES_IN = "QQ_EXPIRES_IN";
	private String QQ_ACCESSTOKEN = "QQ_ACCESSTOKEN";

	/**
	 * SharedPreferences keys for the cached Weibo session, written by AuthListenter and
	 * SinaRequestListener and read back in weiboLogin.
	 */
	private String SINA_NICKNAME = "SINA_NICKNAME";
	private String SINA_OPENID = "SINA_OPENID";
	private String SINA_EXPIRES_IN = "SINA_EXPIRES_IN";
	private String SINA_ACCESSTOKEN = "SINA_ACCESSTOKEN";

	/**
	 * SharedPreferences keys for the cached WeChat session; wechatLogin reuses the stored union id
	 * and nickname while the saved expiry time is not yet past.
	 */
	private String WECHAT_NICKNAME = "WECHAT_NICKNAME";
	private String WECHAT_OPENID = "WECHAT_OPENID";
	private String WECHAT_UNIONID = "WECHAT_UNIONID";
	private String WECHAT_EXPIRES_IN = "WECHAT_EXPIRES_IN";
	private String WECHAT_ACCESSTOKEN = "WECHAT_ACCESSTOKEN";
	/**
	 * Token lifetime in seconds, as a string, from the last WeChat token response; it is parsed
	 * with Long.parseLong when the expiry time is stored.
	 */
	private String wechat_expires_in = "";
	private LeftDrawerLayout mLeftDrawerLayout;
	private CheckBox psd_display;
	private MyCheckBox cb_remember_psd;
	private TextView tv_remember_psd;
	private CircularRevealView revealView;
	private LinearLayout loginLayout;
	private RelativeLayout mRlLaunch;
	private LoginManage loginManage;
	private EmployeeManage employeeManage;
	/**
	 * Fallback that opens MainActivity if auto-login takes too long. Interrupting it alone does
	 * nothing before it starts, so every cancel also sets it to null, which stops
	 * StartThreadRunnable from starting it.
	 */
	private Thread timeoutThread;
	/**
	 * Set in onRestart; checkLogin then returns early and does not replay the login form
	 * animation.
	 */
	private boolean isOnRestart = false;
	private AutoTextAdapter mAdapter;
	private LinearLayout ll_splitview;
	/**
	 * True when the caller asked for an upload flow; onLoginSuccess then forwards the launching
	 * intent to ShareActivity instead of the main screen.
	 */
	private boolean isUploadActivity = false;
	/**
	 * The "userinfo" preferences that getCachePasswordAndInput searches for per-user remembered
	 * passwords.
	 */
	private SharedPreferences cachePasswordSp = null;
	/**
	 * From the ACTION_NEED_SWITCH_LANGUAGE extra; when true, dealwithOnLoginSuccess pushes the
	 * locally chosen language to the server instead of adopting the server's.
	 */
	private boolean needForceSwichLanguage = false;
	private SettingManage settingManage;

	/**
	 * From the REQUEST_ANIMATOR extra; false shortens the form reveal delay from 1000 ms to 10 ms
	 * and the fade from 1000 ms to 100 ms.
	 */
	private boolean needAnimator = true;
	/**
	 * True after a configuration change rebuilt the activity; doAnim then shows the form at once
	 * instead of waiting on the launch screen.
	 */
	private boolean mIsRotateScreen;
	/**
	 * From the FROMIMNOTIFY extra; onLoginSuccess then tries to open the notified task or
	 * conversation before the main screen.
	 */
	private boolean fromImNotification = false;
	/**
	 * Set only in dealwithOnLoginSuccess; onQueryDisabledSuccess does nothing further until it is
	 * true.
	 */
	private boolean isloginSuccess = false;
	/**
	 * Set when onCreate finishes early; onDestroy then skips the unregister calls for listeners
	 * and receivers that were never registered.
	 */
	public boolean error = false;

	private Handler handler= new Handler();
	/**
	 * Whether the shown password came from the per-user cache. After a successful login with a
	 * tenant, true routes through the pattern lock and false goes straight on; a failed pattern
	 * check sets it to false.
	 */
	private boolean useCachePassword = true;
	/**
	 * Empty for account and password login; otherwise "qq", "weibo" or "wechat", set by
	 * doLoginByOpenId. It decides what gets saved on success and which login is retried after a
	 * device bind.
	 */
	private String mThirdType = "";
	private LockValidator mLockValidator;
	private RxPermissions mRxPermissions;
	/**
	 * Handles version checks and the disabled-module query from the shared SettingManage; each
	 * handler first compares callbackId so that responses for other registered listeners are
	 * ignored.
	 */
	BaseSettingManageCallback settingManageCallback = new BaseSettingManageCallback() {

		public void onGetNewVersionSuccess(long callbackId,
				boolean hasNewVersion, final VersionInfo versionInfo) {
			super.onGetNewVersionSuccess(callbackId, hasNewVersion, versionInfo);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (hasNewVersion) {
				NewVersionDialog.Builder builder = new NewVersionDialog.Builder(
						BootandLoginActivity.this);
				builder.setTitle(BootandLoginActivity.this.getResources()
						.getString(R.string.version_title_new));
				String newVersionTips = versionInfo.getUpdateLog();
				// A forced update always shows the force message, with the server's update log
				// added on a new line when there is one.
				if (versionInfo.isForceUpdate()) {
					if (TextUtils.isEmpty(newVersionTips)) {
						builder.setMessage(BootandLoginActivity.this
								.getResources().getString(
										R.string.verion_msg_force));
					} else {
						builder.setMessage(BootandLoginActivity.this
								.getResources().getString(
										R.string.verion_msg_force)
								+ "\n" + newVersionTips);
					}
				} else {
					if (TextUtils.isEmpty(newVersionTips)) {
						builder.setMessage("");
					} else {
						builder.setMessage(versionInfo.getUpdateLog());
					}
				}
				builder.setPositiveButton(getString(R.string.ignore),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								dialog.dismiss();
								// For a forced update, "ignore" ends the process, so the app
								// cannot be used without upgrading.
								if (versionInfo.isForceUpdate()) {
									System.exit(0);
								} else {
									// Stores the user id followed by today's date under
									// EXTRA_UPDATE_NOTICE, marking the notice as handled for this
									// user on this day.
									String date = Utility.getDateDisplay(Calendar
											.getInstance().getTimeInMillis());
									String cacheInfo = SharedPreferencesUtil
											.getLoginUserId(mContext) + date;
									SharedPreferencesUtil.saveData(mContext,
											"EXTRA_UPDATE_NOTICE",
											cacheInfo);
								}
							}
						});
				builder.setNegativeButton(getString(R.string.upgrade),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								dialog.dismiss();
								// 如果已下载后再次进行下载，先将之前下载的文件删除
								if (FileUtils.isFileExists(FileUtils
										.getDownload() + "/eteams.apk")) {
									File file = new File(
											FileUtils.getDownload()
													+ "/eteams.apk");
									try {
										file.delete();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The same user-and-date marker as the ignore path, saved before
								// the download starts.
								String date = Utility.getDateDisplay(Calendar
										.getInstance().getTimeInMillis());
								String cacheInfo = SharedPreferencesUtil
										.getLoginUserId(BootandLoginActivity.this) + date;
								SharedPreferencesUtil
										.saveData(
												BootandLoginActivity.this,
												"EXTRA_UPDATE_NOTICE",
												cacheInfo);
								// Queues the download with DownloadManager; downloadReceiver later
								// matches the finished download by its id.
								upDateApplication(versionInfo.getUrl());
							}
						});
				builder.create().show();
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.no_new_version),
						Toast.LENGTH_SHORT).show();
			}
		}

		// 查找局部禁用功能
		@Override
		public void onQueryDisabledSuccess() {
			super.onQueryDisabledSuccess();
			status_detail.setText(BootandLoginActivity.this.getResources()
					.getString(R.string.init_finished));
			// The module query also runs in other cases, so the IM login and navigation happen
			// only after a login in this activity has succeeded.
			if(isloginSuccess) {
				employeeManage.getDepartments(employeeManageCallback.getCallbackId());
				imLogin(SharedPreferencesUtil.getImGid(mContext), SharedPreferencesUtil.getTenanKeyStr(mContext), SharedPreferencesUtil.getImCid(mContext), SharedPreferencesUtil.getLoginUserId(mContext));
				onLoginSuccess();
			}
		}
	};
	/**
	 * Receiver for registration and login-service broadcasts, registered in onCreate through
	 * register() and removed in onDestroy.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (ACTION_CODE_REGISTER_LOGIN.equals(action)) {
				SharedPreferencesUtil.saveData(BootandLoginActivity.this,
						"KEY_IS_LOGIN_FROM_REGISTER", true);
				String email = intent.getStringExtra("EXTRA_REGISTER_EMAIL");
				String passcode = intent
						.getStringExtra("EXTRA_REGISTER_PASSCODE");
				String openId = SharedPreferencesUtil.getThirdLoginOpenId(BootandLoginActivity.this);
				String nickName = SharedPreferencesUtil.getThirdLoginNickName(BootandLoginActivity.this);
				String type = SharedPreferencesUtil.getThirdLoginType(BootandLoginActivity.this);
				// After registration, a filled email with no passcode plus a complete stored
				// third-party identity means a third-party account was registered, so it logs in
				// with that identity instead of the password form.
				if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(passcode) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(type)){
					doLoginByOpenId(openId, nickName, type);
				}else{
					// Fills the form from the registration result; an empty email clears both
					// fields, and the simulated click then makes doLogin report the empty user
					// name.
					if (!TextUtils.isEmpty(passcode)) {
						mEditText_Passwrod.setText(passcode);
					} else {
						mEditText_Passwrod.setText("");
					}
					if (!TextUtils.isEmpty(email)) {
						mEditText_UserName.setText(email);
					} else {
						mEditText_UserName.setText("");
						mEditText_Passwrod.setText("");
					}
					// Goes through onClick, so the reveal animation plays and doLogin runs as if
					// the user had tapped the button.
					mButton_Login.performClick();
				}
			} else if (ACTION_LOGIN_BROADCAST_SUCCESS.equals(action)) {
				if (intent != null) {
					String sessionId = intent
							.getStringExtra("LOGIN_SERVICE_SUCCESS_SESSIONID");
					String userId = intent
							.getStringExtra("LOGIN_SERVICE_SUCCESS_USERID");
					boolean hasTenantKey = intent
							.getBooleanExtra("LOGIN_SERVICE_SUCCESS_HASTENANTKEY",true);
					String account = intent
							.getStringExtra("LOGIN_SERVICE_SUCCESS_ACCOUNT");
					String lang = intent.getStringExtra("LOGIN_SERVICE_SUCCESS_LANGTYPE");
					BootandLoginActivity.this.dealwithOnLoginSuccess(sessionId, userId, hasTenantKey, account, lang);
				}
			} else if (ACTION_LOGIN_BROADCAST_FAILURE.equals(action)) {
				if (intent != null) {
					String errorMsg = intent
							.getStringExtra("LOGIN_SERVICE_FAILURE_ERRORMSG");
					String employeeId = intent
							.getStringExtra("LOGIN_SERVICE_FAILURE_EMPLOYEEID");
					boolean needBind = intent
							.getBooleanExtra("LOGIN_SERVICE_FAILURE_NEEDBIND",false);
					BootandLoginActivity.this.dealwithOnLoginFaile(errorMsg, employeeId, needBind);
				}
			} else if (ACTION_CODE_REGISTER_INFO_MODIFY.equals(action)) {
				// Only refreshes the form with the modified account details and does not log in.
				String email = intent.getStringExtra("EXTRA_REGISTER_EMAIL");
				String passcode = intent
						.getStringExtra("EXTRA_REGISTER_PASSCODE");
				if (!TextUtils.isEmpty(passcode)) {
					mEditText_Passwrod.setText(passcode);
				} else {
					mEditText_Passwrod.setText("");
				}
				if (!TextUtils.isEmpty(email)) {
					mEditText_UserName.setText(email);
				} else {
					mEditText_UserName.setText("");
					mEditText_Passwrod.setText("");
				}
			} else if(ACTION_CODE_REGISTER_AUTO.equals(action)){
				// Creates an account for the stored third-party identity without binding; the
				// result returns through loginCallback.
				Utility.showProgressDialog(BootandLoginActivity.this, getString(R.string.alertTitle), getString(R.string.creating_user_info_for_you));
				loginManage.skipBindAccount(SharedPreferencesUtil.getThirdLoginOpenId(BootandLoginActivity.this)
						,  SharedPreferencesUtil.getThirdLoginNickName(BootandLoginActivity.this)
						,   SharedPreferencesUtil.getThirdLoginType(BootandLoginActivity.this));
			}
		}
	};

	/**
	 * Asks the shared AppListManage to refresh its cached app list; it is called only when the
	 * user has a tenant key.
	 */
	private void getAppListData() {
		AppListManage.getInstance(mContext).refreshAppListCache();
	}

	/**
	 * Final routing after login. An upload request or an IM-notification target takes precedence,
	 * and each branch that opens a screen dismisses the progress dialog itself.
	 */
	private void onLoginSuccess() {
		if (isUploadActivity) {
			Intent intent = getIntent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			Utility.dismissDialog();
			finish();
			return;
		}
		if (fromImNotification) {
			String taskId = getIntent().getStringExtra("TASK_ID");
			String module = getIntent().getStringExtra("MODULE");
			ChatTarget chatTarget = (ChatTarget) getIntent().getParcelableExtra("EXTRA_CHAT_TARGET");
			// A task id plus a module name opens that module's detail screen; if no intent can be
			// built for the module, control falls through to the main screen.
			if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(module)) {
				Intent detailIntent = OpenIntentUtilty.getModuleDetailIntent(
						com.zalmevel.teams.model.Module.fromName(module), taskId, this);
				if (detailIntent != null) {
					startActivity(detailIntent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
					Utility.dismissDialog();
					return;
				}
			} else if (chatTarget != null) {
				WeaverIM.startConversation(this, chatTarget);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				Utility.dismissDialog();
				finish();
				return;
			}
		}
		startMainActivity();
	}

	private void startMainActivity() {
		OpenIntentUtilty.startMainActivity(this, mLanguage);
	}

	/**
	 * Shared handler for every successful login, whether from the service broadcast or from
	 * loginCallback. It saves credentials, resolves the UI and IM languages, sets the auto-login
	 * flags, and then continues to the lock check or to company registration.
	 */
	private void dealwithOnLoginSuccess(String sessionId, String userId,
			boolean hasTenantKey, String account, String lang) {
		String imLanguage = lang;
		// The IM client is set up only when the account already belongs to a tenant, using the app
		// key, ticket and tenant key the login stored in preferences.
		if (hasTenantKey) {
			getAppListData();
			initImClient(SharedPreferencesUtil
					.getImAppKey(mContext), SharedPreferencesUtil
					.getImTicketStr(mContext), SharedPreferencesUtil
					.getTenanKeyStr(mContext));
		}
		// Password logins keep the typed credentials for auto-login; third-party logins clear them
		// so the next auto-login uses the stored open id instead.
		if(TextUtils.isEmpty(mThirdType)) {
			SharedPreferencesUtil.saveData(this,
					"EXTRA_LOGIN_USERNAME",
					mEditText_UserName.getText().toString());
			SharedPreferencesUtil.saveData(this,
					"EXTRA_LOGIN_PASSWORD",
					mEditText_Passwrod.getText().toString());
		}else{
			SharedPreferencesUtil.saveData(this,
					"EXTRA_LOGIN_USERNAME",
					"");
			SharedPreferencesUtil.saveData(this,
					"EXTRA_LOGIN_PASSWORD",
					"");
		}
		String currentLanguage = "";
		// Maps the language name chosen on the client to a locale code. For example "Deutsch"
		// gives "de_DE"; the map service gets "en" only for English and "zh-CN" for every other
		// choice, including unknown names.
		switch (mLanguage) {
			case "English":
				ServiceSettings.getInstance().setLanguage("en");
				currentLanguage = "en_US";
				break;
			case "繁體中文":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "zh_TW";
				break;
			case "El español":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "es_ES";
				break;
			case "Français":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "fr_FR";
				break;
			case "Português":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "pt_PT";
				break;
			case "عربي":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "ar_AE";
				break;
			case "русский":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "ru_RU";
				break;
			case "日本語":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "ja_JP";
				break;
			case "Deutsch":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "de_DE";
				break;
			case "한국어":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "ko_KR";
				break;
			case "ภาษาไทย":
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "th_TH";
				break;
			default:
				ServiceSettings.getInstance().setLanguage("zh-CN");
				currentLanguage = "zh_CN";
				break;
		}
		// A forced switch with a tenant sends either the language saved while the user had no team
		// (then cleared) or the current one. Without a tenant the current language is saved so
		// that it can be sent after the company is created.
		if (needForceSwichLanguage) {
			if (hasTenantKey) {
				String forceSwitchLanguageWithNoTeam = SharedPreferencesUtil
						.getForceSwitchLanguageWithNoTeam(BootandLoginActivity.this);
				if (!TextUtils.isEmpty(forceSwitchLanguageWithNoTeam)) {
					loginManage.swichLanguage(forceSwitchLanguageWithNoTeam);
					SharedPreferencesUtil
							.saveForceSwitchLanguageWithNoTeam(BootandLoginActivity.this, null);
				} else {
					loginManage.swichLanguage(currentLanguage);
					imLanguage = currentLanguage;
				}
			} else {
				// 在无tenanKey前存下该值
				SharedPreferencesUtil.saveForceSwitchLanguageWithNoTeam(BootandLoginActivity.this, currentLanguage);
			}
		} else {
			// Without a forced switch, the server language wins. For example, client "de_DE" and
			// server "en_US" switches the app to English, and IM is also set to en_us, because
			// imLanguage still holds the server value.
			if(!currentLanguage.equals(lang)){
				Language.authSwitchLanguage(getApplicationContext(), lang);
			}
		}
		// IM language follows imLanguage: the server language unless the forced branch replaced it
		// with the current one. Unknown codes fall back to simplified Chinese.
		switch (imLanguage) {
			case "zh_CN":
				IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
				break;
			case "zh_TW":
				IMUtils.setCurrentLanguage(IMLanguage.zh_tw);
				break;
			case "en_US":
				IMUtils.setCurrentLanguage(IMLanguage.en_us);
				break;
			case "es_ES":
				IMUtils.setCurrentLanguage(IMLanguage.es_es);
				break;
			case "fr_FR":
				IMUtils.setCurrentLanguage(IMLanguage.fr_fr);
				break;
			case "pt_PT":
				IMUtils.setCurrentLanguage(IMLanguage.pt_pt);
				break;
			case "ar_AE":
				IMUtils.setCurrentLanguage(IMLanguage.ar_ae);
				break;
			case "ru_RU":
				IMUtils.setCurrentLanguage(IMLanguage.ru_ru);
				break;
			case "ja_JP":
				IMUtils.setCurrentLanguage(IMLanguage.ja_jp);
				break;
			case "de_DE":
				IMUtils.setCurrentLanguage(IMLanguage.de_de);
				break;
			case "ko_KR":
				IMUtils.setCurrentLanguage(IMLanguage.ko_kr);
				break;
			case "th_TH":
				IMUtils.setCurrentLanguage(IMLanguage.th_th);
				break;
			default:
				IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
				break;
		}

		// Must be set before the later callbacks run, because onQueryDisabledSuccess checks it
		// before logging in to IM and navigating.
		isloginSuccess = true;
		if(TextUtils.isEmpty(mThirdType)) {
			CommonUtility.setCacheUserName(this, mEditText_UserName.getText()
					.toString(), cacheUserList);
			CommonUtility.setCachePassword(this,
					cb_remember_psd.isChecked(), mEditText_UserName.getText()
							.toString(), mEditText_Passwrod.getText()
							.toString());
		}else{
			// A third-party login adds the server-reported account to the user-name history, or an
			// empty entry when none came back.
			if(!TextUtils.isEmpty(account)) {
				CommonUtility.setCacheUserName(this, account, cacheUserList);
			}else{
				CommonUtility.setCacheUserName(this, "", cacheUserList);
			}
			CommonUtility.setCachePassword(this,
					cb_remember_psd.isChecked(), mEditText_UserName.getText()
							.toString(), mEditText_Passwrod.getText()
							.toString());
		}
		// Both flags are set on every success, so the next launch tries auto-login by password
		// and, failing that, by third-party identity.
		SharedPreferencesUtil.saveData(BootandLoginActivity.this,
				"KEY_AUDO_LOGIN_IN", true);
		SharedPreferencesUtil.saveData(this,
				"KEY_AUTO_LOGIN_IN_THIRD", true);

		if (hasTenantKey) {
			// With a tenant, a remembered password must pass the pattern lock first; LockValidator
			// reports back through onValidateSuccess or onValidateFailure.
			if (useCachePassword) {
				checkPatternLock();
			} else {
				jumpNextActivity();
			}
		}else {
			// A user without a tenant is sent to create a company, carrying the typed account and
			// password, or only the server account when no password was typed, as with third-party
			// logins.
			Utility.dismissDialog();
			Intent intent = new Intent(BootandLoginActivity.this,
					RegisterCompanyEditActivity.class);
			if (!TextUtils
					.isEmpty(mEditText_Passwrod.getText().toString())) {
				intent.putExtra("EXTRA_REGISTER_ACCOUNT", mEditText_UserName
						.getText().toString());
				intent.putExtra("EXTRA_REGISTER_PASSCODE", mEditText_Passwrod
						.getText().toString());
			} else {
				intent.putExtra("EXTRA_REGISTER_ACCOUNT", account);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			// Clears any saved disabled modules, since they belong to a tenant this user does not
			// have yet.
			SharedPreferencesUtil.saveDisabledModules(
					BootandLoginActivity.this, "");
			hideLoginView();

		}
	}

	/**
	 * Shared handler for failed logins. It closes the progress dialog and the IM session, offers a
	 * device bind when the server asks for one, and shows the error next to the relevant field or
	 * as a toast.
	 */
	private void dealwithOnLoginFaile(String errorMsg, final String employeeId,
			boolean needBind) {
		Utility.dismissDialog();
		WeaverIMClient.getInstance().logoutIm();
		if (needBind) {
			new AlertDialog.Builder(BootandLoginActivity.this)
					.setMessage(R.string.device_lock_need_bind)
					.setTitle(R.string.alertTitle)
					.setPositiveButton(R.string.ok,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A password login is bound with the typed credentials, and a
								// third-party login with the stored open id and type;
								// onBindDeviceLockSuccess then repeats the matching login.
								if(TextUtils.isEmpty(mThirdType)) {
									loginManage
											.bindDeviceLock(
													employeeId,
													mEditText_UserName
															.getText()
															.toString(),
													mEditText_Passwrod
															.getText()
															.toString());
								}else{
									loginManage.bindDeviceLockThird(employeeId,
											SharedPreferencesUtil.getThirdLoginOpenId(BootandLoginActivity.this),
											mThirdType);
								}
								Utility.showProgressDialog(
										BootandLoginActivity.this,
										getString(R.string.alertTitle),
										getString(R.string.device_lock_binding));
							}
			}).setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		// Kept in a field because hideLoginView, called at the end, reads the same message and
		// places it again.
		merrorMsg = errorMsg;
		if (loginLayout.getVisibility() == View.VISIBLE) {
			// Errors whose text contains one of the account strings are shown under the user-name
			// field, and passcode errors under the password field; five spaces are appended to the
			// text first. While a bind dialog is shown, the field error is left out.
			if (merrorMsg.contains(getString(R.string.account_number_1))
					|| merrorMsg.contains(getString(R.string.account_number_2))) {
				merrorMsg += "     ";
				if (!needBind) {
					CustomUtility
							.setErrMsg(this, mEditText_UserName, merrorMsg);
				}
				if (timeoutThread != null) {
					timeoutThread.interrupt();
					timeoutThread = null;
				}
			} else if (merrorMsg.contains(getString(R.string.register_passcode))) {
				merrorMsg += "     ";
				if (!needBind) {
					CustomUtility
							.setErrMsg(this, mEditText_Passwrod, merrorMsg);
				}
				if (timeoutThread != null) {
					timeoutThread.interrupt();
					timeoutThread = null;
				}
			} else {
				// The field errors above are set only while the login form is visible; if it is
				// not, nothing is shown here and hideLoginView shows the message instead.
				Toast.makeText(this, merrorMsg, Toast.LENGTH_LONG).show();
			}
		}
		hideLoginView();
	}
	/**
	 * Initialises the shared IM client with the tenant credentials, the device id and a push
	 * value, then points its API and resource hosts at the values stored in preferences.
	 */
	public void initImClient(String appKey, String ticket, String mEnvTenanyKeyStr) {
		WeaverIMClient.getInstance().initImClient(appKey, ticket, mEnvTenanyKeyStr,
				Utility.getImei(mContext), Utility.getIMPushPValue(mContext));
		WeaverIMClient.getInstance().initEteamsApi(SharedPreferencesUtil.getNoAuthDownloadHost(), SharedPreferencesUtil.getImResourceHost());
		WeaverIMClient.getInstance().setHttpHost(SharedPreferencesUtil.getImHost());
	}

	/**
	 * Starts the IM login. Success and error are ignored; a login warning is posted as a sticky
	 * EventBus event so that a screen subscribing later still receives it.
	 */
	public void imLogin(String gId, String tenantKey, String cId, String userId) {
		WeaverIMClient.getInstance().loginIm(gId, tenantKey, cId, userId, 1, new LoginCallback() {

			@Override
			public void onSuccess(User user) {

			}

			@Override
			public void onError(ErrorMsg msg) {

			}

			@Override
			public void onLoginWarning(BeForceLogoutInfo loginBean) {
				EventBus.getDefault().postSticky(new LoginWarningEvent(loginBean));
			}
		});
	}
	/**
	 * Drives the step after the lock check: whether the user list succeeds or fails, it runs the
	 * disabled-module query, whose success in settingManageCallback finishes the login.
	 */
	IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onGetUserListSuccess(long callbackId, String mLanguage,
				ArrayList<EmployeeInfo> users) {
			super.onGetUserListSuccess(callbackId, mLanguage, users);
			if (getCallbackId() != callbackId) {
				return;
			}
			settingManage.queryDisableModules();
		}

		@Override
		public void onGetUserListError(long callbackId, String message) {
			super.onGetUserListError(callbackId, message);
			if (getCallbackId() != callbackId) {
				return;
			}
			settingManage.queryDisableModules();
		}

		// Shows progress messages from EmployeeManage in the launch screen's status line, but only
		// for this callback's own requests.
		public void setMessage(String msg, long callbackId) {
			super.setMessage(msg, callbackId);
			if (getCallbackId() != callbackId) {
				return;
			}
			status_detail.setText(msg);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}
	};
	private TextView status_detail;
	private RoundTextView tv_regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app language and the launcher theme are applied before any view is inflated, so the
		// layout uses them.
		Utility.initLang(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.setTheme(R.style.AppTheme_Launcher);
		}
		WLog.d(TAG, "BootandLoginActivity...onCreate...");
		mContext = this;
		JPushUtil.clearTag(mContext);
		mRxPermissions = new RxPermissions(this);
		mLockValidator = new LockValidator(this);
		// When the launcher brings an existing task to the front, this second instance closes at
		// once; error=true makes onDestroy skip unregistering things this instance never
		// registered.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			error = true;
			this.finish();
			return;
		}
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is inflated through a theme wrapper for the current app theme, so its views
		// take the selected theme instead of the launcher theme.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
				ThemeUtils.getCurrentTheme().getTheme());
		View view = getLayoutInflater().cloneInContext(contextThemeWrapper)
				.inflate(R.layout.activity_bootlogin, null);
		setContentView(view);
		if (savedInstanceState != null) {
			mIsRotateScreen = true;
			// 屏幕旋转后启动画面隐藏
			findViewById(R.id.rl_launch).setVisibility(View.GONE);
		}
		ThemeUtils.refreshLoginTheme(this);
		// A login that came from registration turns off password auto-login and resets the
		// registration flag, so the next launch starts from the form.
		if (SharedPreferencesUtil.isLoginFromRegister(this)) {
			SharedPreferencesUtil.saveData(BootandLoginActivity.this,
					"KEY_AUDO_LOGIN_IN", false);
			SharedPreferencesUtil.saveData(BootandLoginActivity.this,
					"KEY_IS_LOGIN_FROM_REGISTER", false);
		}
		// 清除badge数字
		ShortcutBadger.applyCount(this, 0);

		cachePasswordSp = getApplicationContext().getSharedPreferences(
				"userinfo", MODE_PRIVATE);

		messageReceiver = new UnReadPushMessageReceiver(this);

		mLeftDrawerLayout = (LeftDrawerLayout) findViewById(R.id.id_drawerlayout);
		mLeftDrawerLayout.setCanTouchDo(false);

		loginManage = LoginManage.getInstance(this);
		employeeManage = EmployeeManage.getInstance(this);
		settingManage = SettingManage.getInstance(this);

		// The shared managers keep these listeners until onDestroy removes them; results are
		// filtered by callback id inside each listener.
		loginManage.regLoginManageListener(loginCallback);
		settingManage.regSettingManageListener(settingManageCallback);
		employeeManage.regEmployeeManageListener(employeeManageCallback);
		initialize();
		bindEvents();
		getIntentData();
		// mLanguage is first taken from the launching intent in getIntentData and then resolved by
		// CommonUtility.
		mLanguage = CommonUtility.getLanguage(this, mLanguage);
		ScreenManager.getScreenManager().pushActivity(this);
		register();
		CommonUtility.initNomedia(this);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Login checking starts only once phone-state and storage permissions are granted;
				// if they are refused, only a permission dialog is shown.
				mRxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean granted) {
								if (granted) {
									checkLogin();
								} else {
									CustomUtility.showPermissionDialog(BootandLoginActivity.this);
								}
							}
						});
			}
		});
		// Host URLs in the "meeting_data" preferences are watched for the life of the activity;
		// onDestroy removes the listener.
		getSharedPreferences("meeting_data", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		if(savedInstanceState != null){
			// Setting the user name fires the TextWatcher, which may change the password and
			// checkbox, so the saved password is set afterwards and the saved checkbox state is
			// posted to run after these changes.
			mEditText_UserName.setText(savedInstanceState.getString(STATE_ACCOUNT));
			mEditText_Passwrod.setText(savedInstanceState.getString(STATE_PWD));

			cb_remember_psd.post(new Runnable() {
				@Override
				public void run() {
					if(savedInstanceState.getBoolean(STATE_IS_REMEMBER_PWD)){
						cb_remember_psd.setChecked(true);
					}else{
						cb_remember_psd.setChecked(false);
					}
				}
			});

		}
	}

	private static final String STATE_ACCOUNT = "STATE_ACCOUNT";
	private static final String STATE_PWD = "STATE_PWD";
	private static final String STATE_IS_REMEMBER_PWD = "STATE_IS_REMEMBER_PWD";

	/**
	 * Runs the password login in EtLoginService, which reports back by broadcast. On Android 8.0
	 * and later it must be started as a foreground service; if starting fails, LoginManage logs in
	 * directly and answers through loginCallback.
	 */
	private void startLoginService(String username, String password) {
		try{
			Intent intent = new Intent(this, EtLoginService.class);
			intent.putExtra("EXTRA_LOGIN_USERNAME", username);
			intent.putExtra("EXTRA_LOGIN_PASSWORD", password);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}catch (Exception e){
			e.printStackTrace();
			if(loginManage != null){
				loginManage.doLogin(username, password, loginCallback.getCallbackId());
			}
		}

	}

	/**
	 * Applies host changes from the "meeting_data" preferences at once; only a change to the main
	 * host also rebuilds the login service so that new requests use the new base URL.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		if ("KEY_HOST_URL".equals(key)) {
			RetrofitHelper.setHOST(sharedPreferences.getString(
					"KEY_HOST_URL", ""));
			loginManage.recreateService();
		} else if ("KEY_HOST_DOC".equals(key)) {
			RetrofitHelper.setDocHOST(sharedPreferences.getString(
					"KEY_HOST_DOC", ""));
		} else if ("KEY_HOST_ROOM".equals(key)) {
			RetrofitHelper.setRoomHOST(sharedPreferences.getString(
					"KEY_HOST_ROOM", ""));
		}
	}

	/**
	 * Loads the data the next screen needs. Only getUserList carries this activity's callback id,
	 * and its result starts the disabled-module query.
	 */
	private void initUserListAndFormData() {
		status_detail.setText(getResources().getString(R.string.init_employeeinfo));
		employeeManage.getUserList(employeeManageCallback.getCallbackId());
		employeeManage.getTenant();
		employeeManage.getTenantModuleStatus();
		FormManage.getInstance(this).getBlogFormId(SharedPreferencesUtil.getLoginUserId(this));
		employeeManage.getPositionList(0, SharedPreferencesUtil.getLoginUserId(this));
	}

	/**
	 * Cancels the timeout fallback before the lock check, so the main screen is not opened while
	 * the user is still entering the pattern.
	 */
	private void checkPatternLock() {
		if (timeoutThread != null) {
			timeoutThread.interrupt();
			timeoutThread = null;
		}

		mLockValidator.validate(this);
	}

	/**
	 * Registers the employee callback again on the current EmployeeManage instance before loading,
	 * so the user-list result reaches this activity.
	 */
	private void jumpNextActivity() {
		if (employeeManage != null) {
			employeeManage.unRegEmployeeManageListener(employeeManageCallback);
		}
		employeeManage = EmployeeManage.getInstance(this);
		employeeManage.regEmployeeManageListener(employeeManageCallback);
		initUserListAndFormData();
	}

	/**
	 * Queues an update package download with DownloadManager over mobile or Wi-Fi, roaming
	 * allowed, with a completion notification and an entry in the downloads list.
	 */
	private void upDateApplication(String url) {

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		// 创建下载请求
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);

		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(true);
		request.setShowRunningNotification(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		request.setVisibleInDownloadsUi(true);

		// If the public download directory cannot be used, the request throws
		// IllegalStateException; the user sees a toast and nothing is queued.
		try {
			request.setDestinationInExternalPublicDir("/eteams"
					+ "/download/", "eteams.apk");
		} catch (IllegalStateException e) {
			Toast.makeText(mContext, getResources().getString(R.string.sorry_can_not_open_downloaded_directory), Toast.LENGTH_SHORT).show();
			return;
		}

		request.setTitle("eteams.apk");
		request.setMimeType("application/vnd.android.package-archive");

		// 将下载请求放入队列
		loadid = downloadManager.enqueue(request);
	}

	/**
	 * Id of the queued update download; downloadReceiver ignores any completion broadcast with a
	 * different id.
	 */
	private long loadid;
	private UnReadPushMessageReceiver messageReceiver;
	private DownloadManager downloadManager;

	/**
	 * 注册推送消息监听广播
	 */
	private void apiRegister() {
		// Listens for API error broadcasts while the activity is in the foreground; onResume
		// registers the receiver and onPause removes it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.apierror");
		registerAppReceiver(messageReceiver, filter);
	}

	/**
	 * On Android 13 and later, receivers registered at runtime must state whether they are
	 * exported; this passes the not-exported flag so other apps cannot deliver to them.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销推送消息监听广播
	 */
	private void apiUnRegister() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isOnRestart = true;
	}

	/**
	 * Keeps the download receiver from being registered twice across onResume calls, or
	 * unregistered when it is not registered.
	 */
	private boolean isReg = false;
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		apiRegister();
		if(!isReg) {
			registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			isReg = true;
		}
	}

	private void preInitX5Core(){
		Intent intent = new Intent(this, X5NetService.class);
		this.startService(intent);
	}

	/**
	 * Chooses between auto-login and showing the form. Auto-login needs a tenant key, the
	 * auto-login flag and a stored session id, and the cached password is filled in first so it
	 * can be used.
	 */
	private void checkLogin() {
		boolean hasTenantKey = !TextUtils.isEmpty(SharedPreferencesUtil
				.getTenanKeyStr(this));
		getCachePasswordAndInput(cachePasswordSp);
		if (hasTenantKey && SharedPreferencesUtil.isAutoLoginIn(this)
				&& !TextUtils.isEmpty(SharedPreferencesUtil.getSessionId(this))) {
			autoLogin();
		} else {
			// After a restart, the form is not animated in again.
			if (isOnRestart) {
				return;
			}
			doAnim();
		}
		// A saved user with no saved password and "remember" unchecked gets an empty password
		// field.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserName(this))
				&& TextUtils.isEmpty(SharedPreferencesUtil.getPsd(this))
				&& !cb_remember_psd.isChecked()) {
			mEditText_Passwrod.setText("");
		}
	}

	/**
	 * Auto-login tries the saved password first and then the saved third-party identity. With no
	 * network, either of those goes straight to the main screen on the existing session; with
	 * nothing saved it shows the form.
	 */
	@LoginAnnoTrace("自动登录")
	private void autoLogin() {
		fl_login.setVisibility(View.VISIBLE);
		String username = SharedPreferencesUtil.getUserName(this);
		String passwrod = SharedPreferencesUtil.getPsd(this);
		String openId = SharedPreferencesUtil.getThirdLoginOpenId(this);
		String nickName = SharedPreferencesUtil.getThirdLoginNickName(this);
		String type = SharedPreferencesUtil.getThirdLoginType(this);
		boolean isNetConnected = Utility.isNetworkConnected(this);
		boolean isStartMainActivity = true;
		if(!TextUtils.isEmpty(passwrod) && !TextUtils.isEmpty(username)){
			if(isNetConnected){
				startLoginService(username, passwrod);
				isStartMainActivity = false;
			}
		}else if(SharedPreferencesUtil.getBoolean(this, "KEY_AUTO_LOGIN_IN_THIRD") && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(type)){
			if(isNetConnected){
				doLoginByOpenId(openId, nickName, type);
				isStartMainActivity = false;
			}
		}else{
			doAnim();
			isStartMainActivity = false;
		}
		if(isStartMainActivity){
			OpenIntentUtilty.startMainActivity(this, mLanguage);
		}else {
			// The 30-second fallback to MainActivity is prepared only when a user list has been
			// loaded before, and StartThreadRunnable starts it only for password auto-logins.
			if (timeoutThread == null && SharedPreferencesUtil.getUserListLastUpdateTs(this) != SharedPreferencesUtil.DEFAULT_LONG_VALUE) {
				timeoutThread = new Thread(new MainAcRunnable(this));
			}
			handler.postDelayed(new StartThreadRunnable(this, passwrod, username), 30000);
		}
	}

	void doAnim() {
		// After a rotation the form is shown at once, without the launch-screen delay.
		if (mIsRotateScreen) {
			mRlLaunch.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			mButton_register.setVisibility(View.VISIBLE);
			rl_oauth.setVisibility(View.VISIBLE);
			iv_qq_oauth.setVisibility(Utility.getChannelData(this) != StoreChannel.GOOGLE ? View.VISIBLE
					: View.GONE);
		} else {
			// The launch screen stays 1000 ms before the form fades in, or 10 ms when the caller
			// asked for no animation.
			int animationDelay = 1000;
			if (!needAnimator) {
				animationDelay = 10;
			}
			handler.postDelayed(new AnimateRunnable(this), animationDelay);
		}
	}

	/**
	 * Plays a circular reveal in the theme colour from the centre of the login button, starting at
	 * a radius of half the button height and lasting 1000 ms. It hides the form behind the launch
	 * screen and starts the login at the same time, without waiting for the animation to end.
	 */
	private void loginAnim() {
		int themeColor = ThemeUtils.isDefaultTheme() ? ContextCompat.getColor(this,ThemeUtils.getCurrentTheme().getColorPrimary()) : ThemeUtils.getColorPrimary(this);
		Point point = CustomUtility.getLocationInView(revealView, mButton_Login);
		revealView.reveal(point.x, point.y, themeColor,
				mButton_Login.getHeight() / 2, 1000, new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						mRlLaunch.setVisibility(View.VISIBLE);
						loginLayout.setVisibility(View.GONE);
						rl_oauth.setVisibility(View.GONE);
						mButton_register.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						fl_login.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
		// Runs immediately rather than in onAnimationEnd, so validation errors can call
		// hideLoginView while the reveal is still running.
		doLogin();
	}

	/**
	 * Returns from the progress screen to the login form: it collapses the reveal, fades the form
	 * in over 1000 ms, cancels the timeout fallback and then shows any stored error.
	 */
	private void hideLoginView() {
		Point point = CustomUtility.getLocationInView(revealView,
				loginLayout);
		revealView.hide(point.x, point.y, Color.parseColor("#00000000")
				, 0, 1000, null);
		fl_login.setVisibility(View.GONE);
		mRlLaunch.setVisibility(View.GONE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(loginLayout, "alpha",
				0, 1));
		mButton_register.setVisibility(View.VISIBLE);
		rl_oauth.setVisibility(View.VISIBLE);
		// The QQ button is hidden for the Google store channel and shown for every other channel.
		iv_qq_oauth.setVisibility(Utility.getChannelData(this) != StoreChannel.GOOGLE ? View.VISIBLE
				: View.GONE);
		animatorSet.setDuration(1000).start();
		loginLayout.setVisibility(View.VISIBLE);

		if (timeoutThread != null) {
			timeoutThread.interrupt();
			timeoutThread = null;
		}

		// merrorMsg is not cleared after use, so a later call shows the last error again.
		if (!TextUtils.isEmpty(merrorMsg)) {
			if (merrorMsg.contains(getString(R.string.account_number_1))
					|| merrorMsg.contains(getString(R.string.account_number_2))) {
				merrorMsg += "     ";
				CustomUtility.setErrMsg(this, mEditText_UserName, merrorMsg);
			} else if (merrorMsg.contains(getString(R.string.register_passcode))) {
				merrorMsg += "     ";
				CustomUtility.setErrMsg(this, mEditText_Passwrod, merrorMsg);
				if (timeoutThread != null) {
					timeoutThread.interrupt();
					timeoutThread = null;
				}
			} else if (merrorMsg.contains(getResources().getString(R.string.check_version_please_update))) {
				Toast.makeText(this, merrorMsg, Toast.LENGTH_LONG)
						.show();
				if(Utility.getChannelData(this) != StoreChannel.GOOGLE) {
					settingManage.checkNewVersion(settingManageCallback.getCallbackId());
				}
			} else {
				Toast.makeText(this, merrorMsg, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}


	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		apiUnRegister();
		// Paired with onResume: both receivers are active only while the activity is in the
		// foreground.
		if(isReg) {
			unregisterReceiver(downloadReceiver);
			isReg = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSharedPreferences("meeting_data", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
		// Skipped when onCreate finished early, because nothing was registered in that case.
		if(!error) {
			ScreenManager.getScreenManager().removeActivity(this);

			if (loginManage != null && loginCallback != null) {
				loginManage.unRegLoginManageListener(loginCallback);
			}
			if (employeeManage != null && employeeManageCallback != null) {
				employeeManage
						.unRegEmployeeManageListener(employeeManageCallback);
			}
			if (settingManage != null && settingManageCallback != null) {
				settingManage
						.unRegSettingManageListener(settingManageCallback);
			}

			if (timeoutThread != null) {
				timeoutThread.interrupt();
				timeoutThread = null;
			}

			unRegister();

			// Drops pending animation and timeout runnables so they do not run after the activity
			// is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Binds views and prepares the form; the stored credentials are filled in before the
	 * TextWatcher is added, so this first fill does not trigger a cache lookup.
	 */
	private void initialize() {
		((TextView) findViewById(R.id.tv_copyright)).setText(String.format(
				getResources().getString(R.string.str_copyright),
				Utility.getYearDaispaly(System.currentTimeMillis())));
		((TextView) findViewById(R.id.tv_launch_copyright)).setText(String
				.format(getResources().getString(R.string.str_copyright),
						Utility.getYearDaispaly(System.currentTimeMillis())));
		mRlLaunch = (RelativeLayout) findViewById(R.id.rl_launch);
		revealView = (CircularRevealView) findViewById(R.id.crv_login);
		fl_login = (FrameLayout) findViewById(R.id.frame_login);

		status_detail = (TextView) findViewById(R.id.status_detail);
		status_detail.setText(getResources().getString(R.string.logining));
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		status_detail.setAnimation(ani);
		mButton_Login = (TextView) findViewById(R.id.btn_eteams_login);
		mButton_register = (ImageView) findViewById(R.id.btn_eteams_registration);
		tv_regist = (RoundTextView)findViewById(R.id.tv_regist);
		mEditText_Passwrod = (MaterialEditText) findViewById(R.id.ed_password);
		mEditText_Passwrod.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText_Passwrod.setId(R.id.et_loginpwd);
		// The typeface is set again after the input type, because a password input type can change
		// the field's font.
		mEditText_Passwrod.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEditText_Passwrod.setTypeface(Typeface.DEFAULT);
		mEditText_Passwrod.setHint(getResources().getString(R.string.login_password));
		mEditText_Passwrod.setHintTextColor(getResources().getColor(
				R.color.common_text_content_hint));
		mEditText_Passwrod.setTextSize(16);
		psd_display = (CheckBox) findViewById(R.id.psd_show_different);
		cb_remember_psd = (MyCheckBox) findViewById(R.id.cb_remember_psd);
		tv_remember_psd = (TextView) findViewById(R.id.tv_login_remember_psd);
		mEditText_UserName = (MaterialAutoCompleteTextView) findViewById(R.id.ed_username);
		mEditText_UserName.setId(R.id.et_loginname);
		mEditText_UserName.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditText_UserName.setHint(getResources().getString(R.string.login_username));
		mEditText_UserName.setHintTextColor(getResources().getColor(
				R.color.common_text_content_hint));
		mEditText_UserName.setTextSize(16);
		// Shows the remembered-user suggestions after one typed character.
		mEditText_UserName.setThreshold(1);
		mTextView_ForgetPsd = (TextView) findViewById(R.id.tv_login_forget_psd);
		ll_splitview = (LinearLayout) findViewById(R.id.ll_splitview);
		ll_splitview.setVisibility(View.GONE);
		loginLayout = (LinearLayout) findViewById(R.id.ll_login);
		rl_oauth = (RelativeLayout) findViewById(R.id.rl_oauth);
		iv_qq_oauth = (ImageView) findViewById(R.id.iv_qq_oauth);
		iv_weibo_oauth = (ImageView) findViewById(R.id.iv_weibo_oauth);
		iv_wechat_oauth = (ImageView) findViewById(R.id.iv_wechat_oauth);
		mTextView_ForgetPsd.setText(getResources().getString(
				R.string.login_forget_psd));

		// Suggestions come from the cached user-name history; with no history an empty adapter is
		// used.
		cacheUserList = CommonUtility.getCacheUserName(this);
		if (cacheUserList != null) {
			mAdapter = new AutoTextAdapter(this, cacheUserList,
					Color.WHITE);
		} else {
			mAdapter = new AutoTextAdapter(this, Color.WHITE);
		}
		mEditText_UserName.setAdapter(mAdapter);
		Utility.setEditTextSection(mEditText_UserName,
				mEditText_UserName.getText().length());
		Utility.setEditTextSection(mEditText_Passwrod, mEditText_Passwrod
				.getText().length());
		//拿到缓存中的名字和密码
		String storedUsername = SharedPreferencesUtil.getUserName(this);
		String storedPassword = SharedPreferencesUtil.getPsd(this);
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserName(this))) {
			mEditText_UserName.setText(storedUsername);
			mEditText_Passwrod.setText(storedPassword);
		} else {
			mEditText_UserName.setText("");
			mEditText_Passwrod.setText("");
		}
		// Every edit to the user name looks up that exact user's remembered password, so the
		// password field and checkbox follow the name being typed.
		mEditText_UserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				getCachePasswordAndInput(cachePasswordSp);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Wires the form controls; the three third-party icons start their provider logins, and the
	 * remember label and checkbox both toggle the same state.
	 */
	private void bindEvents() {

		mButton_Login.setOnClickListener(this);
		mButton_register.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		mTextView_ForgetPsd.setOnClickListener(this);
		mEditText_Passwrod.setOnEditorActionListener(onLoginEditorActionListener);
		// Moves focus to the password field on "next"; returning true consumes every editor action
		// on this field.
		mEditText_UserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (mEditText_Passwrod != null) {
						mEditText_Passwrod.requestFocus();
					}
				}
				return true;
			}
		});
		iv_qq_oauth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				qqLogin();
			}
		});
		iv_wechat_oauth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wechatLogin();
			}
		});
		iv_weibo_oauth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weiboLogin();
			}
		});
		// Switches the password between visible and hidden, tints the open-eye icon with the theme
		// colour, and keeps the cursor at the end of the text.
		psd_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mEditText_Passwrod.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Drawable openeyeIcon = ContextCompat.getDrawable(BootandLoginActivity.this, R.drawable.ic_openeye);
					openeyeIcon.setColorFilter(ThemeUtils.getColorPrimary(BootandLoginActivity.this), PorterDuff.Mode.SRC_IN);
					buttonView.setButtonDrawable(openeyeIcon);
				}else{
					mEditText_Passwrod.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
					buttonView.setButtonDrawable(ContextCompat.getDrawable(BootandLoginActivity.this, R.drawable.ic_closeeye));
				}
				mEditText_Passwrod.setTypeface(Typeface.DEFAULT);
				if(mEditText_Passwrod != null && !TextUtils.isEmpty(mEditText_Passwrod.getText().toString())) {
					mEditText_Passwrod.setSelection(mEditText_Passwrod.getText().toString().length());
				}
			}
		});
		cb_remember_psd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_remember_psd.toggle();
			}
		});
		tv_remember_psd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_remember_psd.isChecked()) {
					cb_remember_psd.setChecked(false);
				} else {
					cb_remember_psd.setChecked(true);
				}
			}
		});

	}
	/**
	 * Reads the launch options; isUploadActivity is true only when EXTRA_CLASS_NAME equals the
	 * simple name of UploadDocumentActivity.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		isUploadActivity = UploadDocumentActivity.class.getSimpleName().equals(
				intent.getStringExtra("EXTRA_CLASS_NAME"));
		mLanguage = intent.getStringExtra(EXTRA_SELECT_LANGUAGE);
		needForceSwichLanguage = intent.getBooleanExtra(
				ACTION_NEED_SWITCH_LANGUAGE, false);
		needAnimator = intent.getBooleanExtra(
				"REQUEST_ANIMATOR",
				true);
        fromImNotification = getIntent().getBooleanExtra("FROMIMNOTIFY", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The login button does not log in directly: loginAnim plays the reveal and then calls
		// doLogin.
		case R.id.btn_eteams_login:
			loginAnim();
			break;
		case R.id.btn_eteams_registration:
			MultiLanguageActivity.launchFromLogin(this);
			break;
		case R.id.tv_login_forget_psd:
			ResetPasswordActivity.launch(this);
			break;
		case R.id.tv_regist:
			RegisterMessageActivity.launch(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks for an empty user name, then an empty password, then a connection, returning to the
	 * form with the matching error or a dialog that opens settings; only a complete form with a
	 * connection starts the login service.
	 */
	@LoginAnnoTrace("账号密码登录")
	private void doLogin() {
		String username = mEditText_UserName.getText().toString();
		String password = mEditText_Passwrod.getText().toString();
		if (username.equals("")) {
			CustomUtility.setErrMsg(this, mEditText_UserName,
					getString(R.string.user_name_can_not_empty));
			hideLoginView();
		} else if (password.equals("")) {
			CustomUtility.setErrMsg(this, mEditText_Passwrod,
					getString(R.string.password_can_not_empty));
			hideLoginView();
		} else {
			if (Utility.isConnnection(this)) {
				startLoginService(username, password);
			} else {
				hideLoginView();
				Utility.showConfirmCancelDialog(this,
						getString(R.string.alertTitle),
						getString(R.string.no_internet),
						getString(R.string.to_set), null,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int which) {
								Utility.gotoSetting(BootandLoginActivity.this);
							}
						});
			}
		}
	}
	/**
	 * The QQ listener actually used; it adds nothing to BaseUiListener and only calls the
	 * inherited behaviour.
	 */
	private BaseUiListener mBaseUiListener = new BaseUiListener() {
		@Override
		public void onComplete(Object response) {
			super.onComplete(response);
		}
	};
	// QQ登录
	public Tencent mTencent;

	/**
	 * Receives results from LoginManage for the direct fallback login, third-party logins, device
	 * binding and WeChat token exchange, and forwards successes and failures to the same handlers
	 * as the broadcasts.
	 */
	private BaseLoginCallback loginCallback = new BaseLoginCallback() {

		@Override
		public void onLoginSuccess(String sessionId, String userId,
				boolean hasTenantKey, String account, String lang) {
			dealwithOnLoginSuccess(sessionId, userId, hasTenantKey, account, lang);
		}

		// After a device is bound, the same kind of login is run again: the form login when
		// mThirdType is empty, otherwise the matching provider.
		@Override
		public void onBindDeviceLockSuccess() {
			Utility.dismissDialog();
			if(TextUtils.isEmpty(mThirdType)) {
				doLogin();
			}else{
				if("qq".equals(mThirdType)) {
					qqLogin();
				}else if("weibo".equals(mThirdType)) {
					weiboLogin();
				}else if("wechat".equals(mThirdType)) {
					wechatLogin();
				}
			}
		}

		@Override
		public void onLoginFailure(String errorMsg, String employeeId,
				boolean needBind) {
			dealwithOnLoginFaile(errorMsg, employeeId, needBind);
		}

		@Override
		public void onGetAccess_token(boolean success, String accessToken, String refreashToken, String openid, String UnidonId, String expires_in) {
			wechat_expires_in = expires_in;
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, WECHAT_OPENID, openid);
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, WECHAT_UNIONID, UnidonId);
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, WECHAT_ACCESSTOKEN, accessToken);
			// The lifetime is stored as an absolute time: for example, expires_in "7200" saves now
			// plus 7,200,000 ms, which wechatLogin compares against the current time.
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, WECHAT_EXPIRES_IN, System.currentTimeMillis() + Long.parseLong(wechat_expires_in) * 1000);
			loginManage.getWeChatUserInfo(accessToken, openid);
		}

		// The WeChat login continues with the profile fetch; only a nickname leads on to
		// doLoginByOpenId, and a failure shows a dialog.
		@Override
		public void onGetWeChatUserInfo(boolean success, String data, String openid, String nickname) {
			if (success) {
				SharedPreferencesUtil.saveData(BootandLoginActivity.this, WECHAT_NICKNAME, nickname);
				doLoginByOpenId(openid, nickname, "wechat");
			}else{
				Utility.showResultDialog(BootandLoginActivity.this, getString(R.string.alertTitle), getString(R.string.get_user_info_fail));
			}
		}

		// Called when the third-party identity has no account. During third-party auto-login the
		// flag is cleared and the form is shown; otherwise the user can bind an existing account
		// or create one with skipBindAccount.
		@Override
		public void onNoAuthAccount() {
			Utility.dismissDialog();
			if(SharedPreferencesUtil.getBoolean(BootandLoginActivity.this, "KEY_AUTO_LOGIN_IN_THIRD")){
				SharedPreferencesUtil.saveData(BootandLoginActivity.this, "KEY_AUTO_LOGIN_IN_THIRD", false);
				doAnim();
			}else {
				Utility.showConfirmCancelDialog(BootandLoginActivity.this, BootandLoginActivity.this.getString(R.string.alertTitle), BootandLoginActivity.this.getString(R.string.bind_eteams_user), BootandLoginActivity.this.getString(R.string.to_bind), BootandLoginActivity.this.getString(R.string.thanks_immediate_experience), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Toast.makeText(BootandLoginActivity.this, R.string.to_bind, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(BootandLoginActivity.this, BindAuthAccountActivity.class);
						startActivity(intent);
						BootandLoginActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Utility.showProgressDialog(BootandLoginActivity.this, BootandLoginActivity.this.getString(R.string.alertTitle), BootandLoginActivity.this.getString(R.string.creating_user_info_for_you));
						loginManage.skipBindAccount(SharedPreferencesUtil.getThirdLoginOpenId(BootandLoginActivity.this)
								,  SharedPreferencesUtil.getThirdLoginNickName(BootandLoginActivity.this)
								,  SharedPreferencesUtil.getThirdLoginType(BootandLoginActivity.this));
					}
				});
			}
		}

		// Every finished LoginManage request closes the progress dialog.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}
	};
	/**
	 * "Done" on the password keyboard hides the keyboard and clicks the login button, the same
	 * path as a tap.
	 */
	private TextView.OnEditorActionListener onLoginEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				mButton_Login.performClick();
			}
			return true;
		}
	};

	/**
	 * Weibo authorisation listener. The token fields are stored before the validity check, and a
	 * valid session goes on to fetch the user's profile.
	 */
	private class AuthListenter implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, SINA_EXPIRES_IN, mAccessToken.getExpiresTime());
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, SINA_ACCESSTOKEN, mAccessToken.getToken());
			SharedPreferencesUtil.saveData(BootandLoginActivity.this, SINA_OPENID, mAccessToken.getUid());
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(BootandLoginActivity.this,
						mAccessToken);
				Utility.showProgressDialog(BootandLoginActivity.this,
						getString(R.string.please_wait),
						getString(R.string.pulling_user_info));
				// The profile request runs on a new thread; SinaRequestListener receives the
				// response and continues the login.
				new Thread(new Runnable() {

					@Override
					public void run() {
						new UsersAPI(BootandLoginActivity.this,
								"YOUR_WEIBO_APP_KEY", mAccessToken).show(
								Long.parseLong(mAccessToken.getUid()),
								new SinaRequestListener(mAccessToken));
					}
				}).start();

			} else {
				// An invalid session may still carry a code in the result bundle, and it is
				// appended to the failure message.
				String code = values.getString("code");
				String error = getString(R.string.give_power_fail);
				if (!TextUtils.isEmpty(code)) {
					error += "\nObtained the code: " + code;
				}
				Utility.showResultDialog(BootandLoginActivity.this, error,
						getString(R.string.give_power_fail));
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		     Utility.showResultDialog(BootandLoginActivity.this,
					 getString(R.string.appear_exception) + e.getMessage(),
					 getString(R.string.login_fail));
		}

		@Override
		public void onCancel() {
			Utility.toastMessage(BootandLoginActivity.this,
					getString(R.string.cancel_power));
			Utility.dismissDialog();
			hideLoginView();
		}
	}

	/**
	 * QQ login listener: it rejects a null or empty response, saves the token and then fetches the
	 * nickname needed for doLoginByOpenId.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Utility.showResultDialog(BootandLoginActivity.this,
						getString(R.string.return_null),
						getString(R.string.login_fail));
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object is treated like a null response and ends the login with a
			// failure dialog.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Utility.showResultDialog(BootandLoginActivity.this,
						getString(R.string.return_null),
						getString(R.string.login_fail));
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Only acts when the response contains "openid"; a response without it ends silently
		 * without a dialog.
		 */
		protected void doComplete(JSONObject values) {
			try {
				if (values.has("openid")) {
					final String openId = values.getString("openid");
					final String accessToken = values.getString("access_token");
					final String expires_in = values.getString("expires_in");
					SharedPreferencesUtil.saveData(BootandLoginActivity.this, QQ_OPENID, openId);
					SharedPreferencesUtil.saveData(BootandLoginActivity.this, QQ_ACCESSTOKEN, accessToken);
					// Saves the expiry as an absolute time: for example, expires_in "3600" becomes
					// now plus 3,600,000 ms; qqLogin later turns it back into the seconds left.
					SharedPreferencesUtil.saveData(BootandLoginActivity.this, QQ_EXPIRES_IN, System.currentTimeMillis() + Long.parseLong(expires_in) * 1000);
					// The token is put on the Tencent instance only when the token, lifetime and
					// open id are all present.
					if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires_in))
							&& !TextUtils.isEmpty(openId)) {
						mTencent.setAccessToken(accessToken, expires_in);
						mTencent.setOpenId(openId);
					}
					// 获取用户昵称
					QQToken qqToken = mTencent.getQQToken();
					UserInfo info = new UserInfo(getApplicationContext(),
							qqToken);
					// The nickname is required: without it a failure dialog is shown and no login
					// is started.
					info.getUserInfo(new IUiListener() {
						public void onComplete(Object response) {
							if (((JSONObject) response).has("nickname")) {
								try {
									String nickName = ((JSONObject) response)
											.getString("nickname");
									SharedPreferencesUtil.saveData(BootandLoginActivity.this, QQ_NICKNAME, nickName);
									doLoginByOpenId(openId, nickName, "qq");
									return;
								} catch (JSONException e) {
									e.printStackTrace();
									Utility.showResultDialog(BootandLoginActivity.this, e.getMessage(), getString(R.string.login_fail));
									return;
								}
							}
							Utility.showResultDialog(BootandLoginActivity.this,
									getString(R.string.get_user_info_fail),
									getString(R.string.login_fail));
						}

						public void onCancel() {
							Utility.toastMessage(BootandLoginActivity.this,
									getString(R.string.cancel_login));
							Utility.dismissDialog();
							hideLoginView();
						}

						@Override
						public void onError(UiError e) {
							Utility.showResultDialog(BootandLoginActivity.this,
									e.errorDetail,
									getString(R.string.login_fail));
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showResultDialog(BootandLoginActivity.this, e.getMessage(), getString(R.string.login_fail));
			}
		}

		@Override
		public void onError(UiError e) {
			Utility.showResultDialog(BootandLoginActivity.this, e.errorDetail,
					getString(R.string.login_fail));
		}

		@Override
		public void onCancel() {
			Utility.toastMessage(BootandLoginActivity.this,
					getString(R.string.cancel_login));
			Utility.dismissDialog();
			hideLoginView();
		}
	}

	/**
	 * 微博登录中获取用户信息
	 */
	private class SinaRequestListener implements RequestListener {

		/**
		 * Token from the authorisation; its uid becomes the open id sent to doLoginByOpenId, or an
		 * empty string if the token is missing.
		 */
		Oauth2AccessToken mAccessToken;

		SinaRequestListener(Oauth2AccessToken mAccessToken){
			this.mAccessToken = mAccessToken;
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			Utility.dismissDialog();
			Utility.showResultDialog(BootandLoginActivity.this, BootandLoginActivity.this.getString(R.string.appear_exception)
					+ arg0.getMessage(), BootandLoginActivity.this.getString(R.string.login_fail));
		}

		@Override
		public void onComplete(String response) {
			Utility.dismissDialog();
			com.sina.weibo.sdk.openapi.models.User user = com.sina.weibo.sdk.openapi.models.User.parse(response);
			if (user != null) {
				String nickName = user.name;
				SharedPreferencesUtil.saveData(BootandLoginActivity.this, SINA_NICKNAME, nickName);
				// An empty open id fails the check in doLoginByOpenId, so the failure dialog is
				// shown instead of a login.
				doLoginByOpenId(mAccessToken != null ? mAccessToken.getUid() : "", user.name, "weibo");
			}
		}
	}

	/**
	 * Restores the cached QQ session into a new Tencent instance. If the session is valid and the
	 * open id and nickname are cached, it logs in straight away; otherwise it starts the QQ login
	 * flow.
	 */
	@LoginAnnoTrace("QQ登录")
	public void qqLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencent.setOpenId(SharedPreferencesUtil.getString(BootandLoginActivity.this, QQ_OPENID));
		// Turns the stored absolute expiry back into the seconds left: for example, 1,800,000 ms
		// left becomes "1800". Nothing is set when no expiry was ever stored.
		if(SharedPreferencesUtil.getLong(BootandLoginActivity.this, QQ_EXPIRES_IN) > 0){
			mTencent.setAccessToken(SharedPreferencesUtil.getString(BootandLoginActivity.this, QQ_ACCESSTOKEN)
			, (SharedPreferencesUtil.getLong(BootandLoginActivity.this, QQ_EXPIRES_IN) - System.currentTimeMillis()) / 1000 + "");
		}
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", mBaseUiListener);
		}else{
			String openId = SharedPreferencesUtil.getString(BootandLoginActivity.this, QQ_OPENID);
			String nickName = SharedPreferencesUtil.getString(BootandLoginActivity.this, QQ_NICKNAME);
			// A valid session without a cached open id or nickname is logged out and logged in
			// again, so that BaseUiListener can fetch the nickname.
			if(TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickName)){
				mTencent.logout(this);
				mTencent.login(this, "all", mBaseUiListener);
			}else{
				doLoginByOpenId(openId, nickName, "qq");
			}
		}
	}

	/**
	 * Needs the WeChat app installed. It reuses the cached union id and nickname while the token
	 * has not expired; otherwise it sends an authorisation request, whose token result reaches
	 * loginCallback.onGetAccess_token.
	 */
	@LoginAnnoTrace("微信登录")
	public void wechatLogin() {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (!api.isWXAppInstalled()) {
			Toast.makeText(BootandLoginActivity.this,
					R.string.message_no_install_weixin_app, Toast.LENGTH_SHORT).show();
			return;
		}

		// The seconds left are computed with integer division, so a token with less than one
		// second left still counts as valid: for example, 500 ms left gives 0, which passes the
		// check.
		if(((SharedPreferencesUtil.getLong(BootandLoginActivity.this, WECHAT_EXPIRES_IN) - System.currentTimeMillis())/1000) >= 0 && !TextUtils.isEmpty(SharedPreferencesUtil.getString(BootandLoginActivity.this, WECHAT_UNIONID)) && !TextUtils.isEmpty(SharedPreferencesUtil.getString(BootandLoginActivity.this, WECHAT_NICKNAME))){
			String openId = SharedPreferencesUtil.getString(BootandLoginActivity.this, WECHAT_UNIONID);
			String nickName = SharedPreferencesUtil.getString(BootandLoginActivity.this, WECHAT_NICKNAME);
			doLoginByOpenId(openId, nickName, "wechat");
			return;
		}

		// Requests the user-info scope, which the later profile fetch for the nickname needs.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "eteams_login";
		api.sendReq(req);
	}

	/**
	 * Reuses the cached Weibo identity while it has not expired; otherwise it authorises through
	 * the Weibo app when installed, or through the web flow, and AuthListenter continues.
	 */
	@LoginAnnoTrace("微博登录")
	public void weiboLogin() {
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://app.example", "email," + "direct_messages_read,"
						+ "direct_messages_write," + "friendships_groups_read,"
						+ "friendships_groups_write," + "statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		mSsoHandler = new SsoHandler(this, authInfo);
		// Seconds left on the stored Weibo token; a key that was never set is assumed to give a
		// negative value here, which forces new authorisation.
		long time = (SharedPreferencesUtil.getLong(BootandLoginActivity.this, SINA_EXPIRES_IN) - System.currentTimeMillis())/1000;
		String openId = SharedPreferencesUtil.getString(BootandLoginActivity.this, SINA_OPENID);
		String nickName = SharedPreferencesUtil.getString(BootandLoginActivity.this, SINA_NICKNAME);
		LogUtil.v(BootandLoginActivity.class.getSimpleName(), time + "微博剩余时间");
		if(time < 0 || TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickName)) {
			if (mSsoHandler.isWeiboAppInstalled()) {
				mSsoHandler.authorizeClientSso(new AuthListenter());
			} else {
				mSsoHandler.authorizeWeb(new AuthListenter());
			}
		}else{
			doLoginByOpenId(openId, nickName, "weibo");
		}
	}

	/**
	 * Kept in a field because onActivityResult must pass the result of app-based Weibo
	 * authorisation back to it.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Common entry for all third-party logins. An empty open id or nickname shows a failure
	 * dialog; otherwise the identity is saved for later auto-login and a third-party login is sent
	 * to LoginManage.
	 */
	public void doLoginByOpenId(String openId, String nickName, String type){
		Utility.dismissDialog();
		if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickName)) {
			SharedPreferencesUtil.saveThirdLoginOpenId(BootandLoginActivity.this, openId);
			SharedPreferencesUtil.saveThirdLoginNickName(BootandLoginActivity.this, nickName);
			SharedPreferencesUtil.saveThirdLoginType(BootandLoginActivity.this, type);
			// Setting the type here changes later behaviour: dealwithOnLoginSuccess clears the
			// saved password, and a device bind repeats this provider's login.
			mThirdType = type;
			loginManage.doThirdLogin(openId, nickName, type);
			Utility.showProgressDialog(this, nickName, getString(R.string.auto_logining_eteams));
		} else {
			Utility.showResultDialog(BootandLoginActivity.this, getString(R.string.get_data_fail), getString(R.string.login_fail));
		}
	}

	/**
	 * A passed pattern lock continues the normal chain with the user-list load.
	 */
	@Override
	public void onValidateSuccess() {
		jumpNextActivity();
	}

	/**
	 * A failed pattern lock drops the remembered password, returns to an empty password form and
	 * clears the cached data, so the next login must use the password.
	 */
	@Override
	public void onValidateFailure() {
		useCachePassword = false;
		mEditText_Passwrod.setText("");
		fl_login.setVisibility(View.GONE);
		mRlLaunch.setVisibility(View.GONE);
		// The second argument is assumed to be a MyCheckBox option for this update; what it
		// controls is not visible here.
		cb_remember_psd.setChecked(false, false);
		loginLayout.setVisibility(View.VISIBLE);
		mButton_register.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(loginLayout, "alpha",
				0, 1));
		animatorSet.setDuration(1000).start();
		revealView.hide(Color.parseColor("#11303030"));
		// 密码锁错误 清空该用户缓存数据
		CommonUtility.setCachePassword(BootandLoginActivity.this, false,
				mEditText_UserName.getText().toString(), mEditText_Passwrod
						.getText().toString());
		CommonUtility.clearCache(BootandLoginActivity.this);
	}

	/**
	 * Passes activity results to the QQ SDK for its own request codes, to the Weibo SSO handler
	 * for all other codes, and in every case to the lock validator.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101、10102 为 QQ 登录的回调请求码
		if (requestCode == 11101
				|| requestCode == 10102) {
			mTencent.handleLoginData(data, mBaseUiListener);
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		mLockValidator.handleActivityResult(requestCode, resultCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes the open drawer; otherwise it ends the whole process, not just this activity.
	 */
	@Override
	public void onBackPressed() {
		if (mLeftDrawerLayout != null&& mLeftDrawerLayout.isShownMenu()) {
			mLeftDrawerLayout.closeDrawer();
		} else {
			System.exit(0);
		}

	}

	/**
	 * Registers mReceiver for registration and login-service results; it is called once in
	 * onCreate, and unRegister in onDestroy removes it.
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CODE_REGISTER_LOGIN);
		filter.addAction(ACTION_CODE_REGISTER_INFO_MODIFY);
		filter.addAction(ACTION_CODE_REGISTER_AUTO);
		filter.addAction(ACTION_LOGIN_BROADCAST_SUCCESS);
		filter.addAction(ACTION_LOGIN_BROADCAST_FAILURE);
		registerAppReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Looks up a remembered password for exactly the typed name. For example, "user1" reads
	 * "unameuser1", "upswduser1" and "checkboxBooleanuser1", and the password is filled only if
	 * the stored name matches and the checkbox flag is true; otherwise the password field is
	 * cleared.
	 */
	private void getCachePasswordAndInput(SharedPreferences sp) {
		// After a registration-driven login the fields come from the broadcast, so the cache must
		// not overwrite them.
		if (SharedPreferencesUtil.isLoginFromRegister(this)) {
			return;
		}
		String username = mEditText_UserName.getText().toString();
		String unameKey = "uname" + username;
		String pswdKey = "upswd" + username;
		String checkboxKey = "checkboxBoolean" + username;
		if (username.equals(sp.getString(unameKey, null))
				&& sp.getBoolean(checkboxKey, false)) {
			mEditText_Passwrod.setText(sp.getString(pswdKey, null));
			cb_remember_psd.setChecked(true);
			useCachePassword = true;
		} else {
			cb_remember_psd.setChecked(false);
			mEditText_Passwrod.setText("");
			useCachePassword = false;
		}
	}

	/**
	 * Saves the typed account, password and remember state so that onCreate can restore the form
	 * after a configuration change.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_ACCOUNT, mEditText_UserName.getText().toString());
		outState.putString(STATE_PWD, mEditText_Passwrod.getText().toString());
		outState.putBoolean(STATE_IS_REMEMBER_PWD, cb_remember_psd.isChecked());
	}

	/**
	 * Runs 30 seconds after auto-login starts and starts the timeout thread if it still exists and
	 * a password login is in progress; a weak reference lets the activity be collected while the
	 * post is pending.
	 */
	private static class StartThreadRunnable implements Runnable{
		WeakReference<BootandLoginActivity> weakReference;
		String password;
		String userName;
		StartThreadRunnable(BootandLoginActivity bootandLoginActivity, String password, String userName){
			weakReference = new WeakReference<>(bootandLoginActivity);
			this.password = password;
			this.userName = userName;
		}
		@Override
		public void run() {
			BootandLoginActivity bootandLoginActivity = weakReference.get();
			// A null timeoutThread means a login result already cancelled the fallback, so nothing
			// starts.
			if(bootandLoginActivity != null && bootandLoginActivity.timeoutThread != null && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userName)){
				bootandLoginActivity.timeoutThread.start();
			}
		}
	}

	/**
	 * Delayed step of doAnim: hides the launch screen and fades in the form and the registration
	 * and third-party buttons.
	 */
	private static class AnimateRunnable implements Runnable{
		WeakReference<BootandLoginActivity> weakReference;
		AnimateRunnable(BootandLoginActivity bootandLoginActivity){
			weakReference = new WeakReference<>(bootandLoginActivity);
		}
		@Override
		public void run() {
			BootandLoginActivity bootandLoginActivity = weakReference.get();
			if(bootandLoginActivity != null){
				bootandLoginActivity.mRlLaunch.setVisibility(View.GONE);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(ObjectAnimator.ofFloat(
						bootandLoginActivity.loginLayout, "alpha", 0, 1));
				bootandLoginActivity.loginLayout.setVisibility(View.VISIBLE);
				bootandLoginActivity.mButton_register.setVisibility(View.VISIBLE);
				bootandLoginActivity.rl_oauth.setVisibility(View.VISIBLE);
				bootandLoginActivity.iv_qq_oauth.setVisibility(Utility.getChannelData(bootandLoginActivity) != StoreChannel.GOOGLE ? View.VISIBLE : View.GONE);
				if(!bootandLoginActivity.needAnimator){
					animatorSet.setDuration(100).start();
				}else{
					animatorSet.setDuration(1000).start();
				}
			}
		}
	}

	/**
	 * Timeout fallback body: it starts the blog alarm and opens MainActivity with the current
	 * language, then finishes the login activity, without waiting for the login result.
	 */
	private static class MainAcRunnable implements Runnable{
		WeakReference<BootandLoginActivity> weakReference;
		MainAcRunnable(BootandLoginActivity bootandLoginActivity){
			weakReference = new WeakReference<>(bootandLoginActivity);
		}
		@Override
		public void run() {
			BootandLoginActivity bootandLoginActivity = weakReference.get();
			if(bootandLoginActivity != null){
				BlogAlarmManager.getInstance().startBlogAlarm();
				Intent intent = new Intent(bootandLoginActivity, MainActivity.class);
				intent.putExtra("EXTRA_LANGUAGE", bootandLoginActivity.mLanguage);
				Log.i(TAG, "TIMEOUT-->MainActivity start");
				bootandLoginActivity.startActivity(intent);
				bootandLoginActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				bootandLoginActivity.finish();
			}
		}
	}

	/**
	 * Receives download-complete broadcasts while the activity is in the foreground and checks the
	 * status only for the update download this activity queued; a missing id reads as -1.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (loadid == id) {
				FileUtils.queryDownloadStatus(downloadManager, BootandLoginActivity.this);
			}
		}
	};
}
