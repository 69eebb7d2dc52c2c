/*
 * Lets the signed-in user see which third-party accounts (QQ, Weibo, WeChat) are linked, and link
 * or unlink each one. On create it asks the shared LoginManage for the account list, and
 * `callback` builds a ThirdAccountAdapter whose click callback either confirms and requests an
 * unlink or starts that provider's authorization. Each provider flow ends in doBindByOpenId with
 * an openid and nickname: QQ through Tencent listeners and UserInfo, Weibo through SsoHandler then
 * UsersAPI on a worker thread, and WeChat through a broadcast code, then a token, then user info
 * via LoginManage callbacks. mTempType, shared between the timeout and check callbacks, marks a
 * check that verifies an unlink rather than loading the list.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ThirdAccountAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.ThirdAccountInfo;
import com.zalmevel.teams.util.AccessTokenKeeper;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 第三方账号管理类
 */
public class BindThirdAccountActivity extends SwipeBaseActivity {

	/**
	 * One row per third-party type; it gets its adapter only when the first check result arrives.
	 */
	private ListView lv_account;
	private LoginManage mLoginManage;
	/**
	 * Created on each weiboLogin call; onActivityResult forwards non-Tencent results to it once it
	 * exists.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Type whose unlink timed out. While non-empty, the next onCheckAccountSuccess checks that
	 * type's state instead of rebuilding the list.
	 */
	private String mTempType;
	/**
	 * Created on each qqLogin. onActivityResult dereferences it for the Tencent request codes, so
	 * those results need qqLogin to have run first.
	 */
	public Tencent mTencent;
	/**
	 * Second listener on the same LoginManage singleton. After a login succeeds it applies the
	 * returned language and re-runs the account check so the list is refreshed.
	 */
	BaseLoginCallback loginCallback = new BaseLoginCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}

		@Override
		public void onLoginSuccess(String sessionId, String userId,
				boolean hasTenantKey, String account, String language) {
			super.onLoginSuccess(sessionId, userId, hasTenantKey, account, language);
			Utility.dismissDialog();
			Language.authSwitchLanguage(mContext, language);
			mLoginManage.doCheckThird();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bindthirdaccount);
		setCustomTitle(getResources().getString(
				R.string.custom_title_other_user_manage));
		registerReceiver();
		lv_account = (ListView) findViewById(R.id.lv_account);
		mLoginManage = LoginManage.getInstance(this);
		// Registered before doCheckThird so the check result reaches callback; the progress dialog
		// shown next is hidden by callback.onApiFinished.
		mLoginManage.regLoginManageListener(callback);
		mLoginManage.doCheckThird();
		showProgressDialog(true);
		LoginManage.getInstance(BindThirdAccountActivity.this)
				.regLoginManageListener(loginCallback);

	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ACTION_WX_LOGIN");
		// From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED keeps
		// other apps from sending ACTION_WX_LOGIN to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	private void unRegisterReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners are removed so the LoginManage singleton keeps no reference to this
		// destroyed activity.
		unRegisterReceiver();
		mLoginManage.unRegLoginManageListener(callback);
		LoginManage.getInstance(BindThirdAccountActivity.this)
				.unRegLoginManageListener(loginCallback);
	}

	/**
	 * Main listener. It drives the WeChat chain (code, then access token, then user info, then
	 * bind), builds or verifies the account list, and reports unlink results.
	 */
	BaseLoginCallback callback = new BaseLoginCallback() {
		@Override
		public void onGetWeChatUserInfo(boolean success, String openid,
				String id, String nickname) {
			super.onGetWeChatUserInfo(success, openid, id, nickname);
			// Last WeChat step: binding needs both openid and nickname, otherwise the chain stops
			// without a message.
			if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nickname)) {
				doBindByOpenId(openid, nickname, "wechat");
			}
		}

		@Override
		public void onGetAccess_token(boolean success, String accessToken,
				String refreshToken, String userOpenId, String orgOpenId,
				String accessTokenExpires) {
			super.onGetAccess_token(success, accessToken, refreshToken,
					userOpenId, orgOpenId, accessTokenExpires);
			// Token obtained from the broadcast code; the user info answer comes back in
			// onGetWeChatUserInfo.
			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userOpenId)) {
				mLoginManage.getWeChatUserInfo(accessToken, userOpenId);
			}

		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};

		// Runs in two modes. Example: after onRemoveTimeOut("qq") sets mTempType to "qq", the loop
		// looks for the "qq" entry. If isBind is now false the unlink went through, so the row is
		// marked unbound and success is shown; if it is still true, a failure toast appears. With
		// mTempType empty, the list is simply (re)built.
		@Override
		public void onCheckAccountSuccess(
				ArrayList<ThirdAccountInfo> listThirdAccount) {
			super.onCheckAccountSuccess(listThirdAccount);
			if (!TextUtils.isEmpty(mTempType)) {
				if (listThirdAccount != null && listThirdAccount.size() > 0) {
					for (int i = 0; i < listThirdAccount.size(); i++) {
						ThirdAccountInfo temp = listThirdAccount.get(i);
						if (temp != null
								&& !TextUtils.isEmpty(temp.getThirdType())
								&& !TextUtils.isEmpty(mTempType)
								&& mTempType.equals(temp.getThirdType())) {
							if (!temp.isBind()) {
								if (mAdapter != null) {
									mAdapter.refreshList(mTempType, false);
								}
								Utility.dismissDialog();
								Utility.showResultDialog(
										BindThirdAccountActivity.this,
										getString(R.string.unbind_success),
										getString(R.string.alertTitle));
							} else {
								Utility.dismissDialog();
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.third_unbind_faile),
										Toast.LENGTH_SHORT).show();
							}
							// Cleared here when a matching type is found, and also below when no
							// entry matches, so the next check is read as a normal load.
							mTempType = "";
							break;
						}

					}

				}
				mTempType = "";

			} else {
				// A new adapter replaces any earlier rows; the click callback is attached before
				// the list shows it.
				mAdapter = new ThirdAccountAdapter(
						BindThirdAccountActivity.this, listThirdAccount);
				mAdapter.setCallback(clickCallback);
				lv_account.setAdapter(mAdapter);
			}

		}

		@Override
		public void onRemoveThirdSuccess(String type) {
			super.onRemoveThirdSuccess(type);
			Utility.dismissDialog();
			// Marks the row for the removed type as unbound, if the list has been built.
			if (mAdapter != null) {
				mAdapter.refreshList(type, false);
			}
			Utility.showResultDialog(BindThirdAccountActivity.this,
					getString(R.string.unbind_success),
					getString(R.string.alertTitle));

		}

		@Override
		public void onRemoveThirdFaile() {
			super.onRemoveThirdFaile();
			Utility.dismissDialog();
			Toast.makeText(
					mContext,
					getResources().getString(R.string.third_unbind_faile),
					Toast.LENGTH_SHORT).show();
		}

		// A timeout does not tell whether the unlink happened, so the list is queried again with
		// mTempType set. The unbinding dialog stays open until onCheckAccountSuccess settles it.
		@Override
		public void onRemoveTimeOut(String type) {
			super.onRemoveTimeOut(type);
			mTempType = type;
			mLoginManage.doCheckThird();
		}

	};

	private ThirdAccountAdapter mAdapter;// third适配器

	/**
	 * Bound rows ask for confirmation, then call doRemoveThird and show a waiting dialog. Unbound
	 * rows start authorization for "qq", "weibo" or "wechat"; any other type does nothing.
	 */
	ThirdAccountAdapter.onClickCallback clickCallback = new ThirdAccountAdapter.onClickCallback() {

		@Override
		public void onClickBind(boolean isBind, final String type) {
			if (!TextUtils.isEmpty(type)) {
				if (isBind) {
					Utility.showConfirmCancelDialog(
							BindThirdAccountActivity.this,
							getString(R.string.alertTitle),
							getString(R.string.message_confirm_to_unbind),
							getString(R.string.ok),
							getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (!TextUtils.isEmpty(type)) {
										mLoginManage.doRemoveThird(type);
										Utility.showProgressDialog(
												BindThirdAccountActivity.this,
												getString(R.string.alertTitle),
												getString(R.string.wait_unbinding));
										Utility.setCancelable();
									}
								}
							});

				} else {
					if (type.equals("qq")) {
						qqLogin();
					} else if (type.equals("weibo")) {
						weiboLogin();
					} else if (type.equals("wechat")) {
						wechatLogin();
					}

				}
			}

		}
	};
	/**
	 * Needs both the code and the state from the WeChat reply. It trades the code for an access
	 * token through LoginManage, and the answer arrives in callback.onGetAccess_token.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("ACTION_WX_LOGIN_CODE");
			String state = intent.getStringExtra("ACTION_WX_LOGIN_STATE");
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(state)) {
				mLoginManage.getAccess_token(code, state);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only sends the authorization request. The result is expected back as an ACTION_WX_LOGIN
	 * broadcast handled by receiver.
	 */
	public void wechatLogin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// If the WeChat app is missing, it shows a toast and stops; there is no web fallback for
		// WeChat.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, R.string.message_no_install_weixin_app,
					Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wx_third_auth";
		api.sendReq(req);
	}

	/**
	 * Preference keys for QQ. QQ_EXPIRES_IN holds an absolute expiry time in milliseconds, written
	 * in doComplete.
	 */
	private String QQ_NICKNAME = "QQ_NICKNAME";
	private String QQ_OPENID = "QQ_OPENID";
	private String QQ_EXPIRES_IN = "QQ_EXPIRES_IN";
	private String QQ_ACCESSTOKEN = "QQ_ACCESSTOKEN";

	/**
	 * Only delegates to super, so it behaves exactly like BaseUiListener.
	 */
	BaseUiListener mBaseUiListener = new BaseUiListener() {
		@Override
		public void onComplete(Object response) {
			super.onComplete(response);
		}
	};

	public void qqLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());

		// Restores the cached openid and token so isSessionValid below can judge the stored
		// session.
		mTencent.setOpenId(SharedPreferencesUtil.getString(
				BindThirdAccountActivity.this, QQ_OPENID));

		// The token is restored only when an expiry was saved. The remaining seconds are (expiry -
		// now) / 1000; for example, an expiry 7,200,000 ms after now gives "7200". An expiry in
		// the past gives a negative value.
		if (SharedPreferencesUtil.getLong(BindThirdAccountActivity.this,
				QQ_EXPIRES_IN) > 0) {
			mTencent.setAccessToken(
					SharedPreferencesUtil.getString(
							BindThirdAccountActivity.this, QQ_ACCESSTOKEN),
					(SharedPreferencesUtil.getLong(
							BindThirdAccountActivity.this, QQ_EXPIRES_IN) - System
							.currentTimeMillis()) / 1000 + "" // 剩余有效秒数
			);
		}

		// Both branches end in a fresh login. A valid session is logged out first, so the user
		// always authorizes again.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", mBaseUiListener);
		} else {
			mTencent.logout(this);
			mTencent.login(this, "all", mBaseUiListener);
		}
	}

	public void weiboLogin() {
		String appKey = "YOUR_WEIBO_APP_KEY";
		String redirectUrl = "https://auth.example";
		String scope = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";
		AuthInfo authInfo = new AuthInfo(this, appKey, redirectUrl, scope);
		mSsoHandler = new SsoHandler(this, authInfo);
		// The remaining lifetime is only logged; it plays no part in choosing the flow below.
		long SINATime = (SharedPreferencesUtil.getLong(this, SINA_EXPIRES_IN) - System
				.currentTimeMillis()) / 1000;
		LogUtil.v(BindThirdAccountActivity.class.getSimpleName(), SINATime
				+ "微博剩余时间");

		// Client SSO is used when the Weibo app is installed, web authorization otherwise. Both
		// report to AuthListenter, and the SSO result passes through onActivityResult to
		// authorizeCallBack.
		if (mSsoHandler.isWeiboAppInstalled()) {
			mSsoHandler.authorizeClientSso(new AuthListenter());
		} else {
			mSsoHandler.authorizeWeb(new AuthListenter());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Tencent request codes go to handleLoginData with the same listener qqLogin used;
		// every other result goes to the Weibo handler.
		if (requestCode == 11101 || requestCode == 10102) {
			mTencent.handleLoginData(data, mBaseUiListener);
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		
	}

	/**
	 * QQ登录
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null result or an empty JSON object counts as a failed login; only a non-empty
			// object reaches doComplete.
			if (null == response) {
				Utility.showResultDialog(BindThirdAccountActivity.this,
						getString(R.string.return_null),
						getString(R.string.login_fail));
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				Utility.showResultDialog(BindThirdAccountActivity.this,
						getString(R.string.return_null),
						getString(R.string.login_fail));
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Stores the openid, the token and the absolute expiry: now + expires_in × 1000, so
		 * "7776000" gives now + 7,776,000,000 ms. It then applies the values to mTencent and asks
		 * for the profile, and the profile callback performs the bind. If "openid" is absent,
		 * nothing happens.
		 */
		protected void doComplete(JSONObject values) {

			try {
				if (values.has("openid")) {
					final String openid = values.getString("openid");
					String accessToken = values.getString("access_token");
					String expiresIn = values.getString("expires_in");
					SharedPreferencesUtil.saveData(
							BindThirdAccountActivity.this, QQ_OPENID, openid);
					SharedPreferencesUtil.saveData(
							BindThirdAccountActivity.this, QQ_ACCESSTOKEN,
							mTencent.getAccessToken());
					SharedPreferencesUtil.saveData(
							BindThirdAccountActivity.this, QQ_EXPIRES_IN,
							System.currentTimeMillis()
									+ Long.parseLong(expiresIn) * 1000);

					if (!TextUtils.isEmpty(accessToken)
							&& !TextUtils.isEmpty(expiresIn)
							&& !TextUtils.isEmpty(openid)) {
						mTencent.setAccessToken(accessToken, expiresIn);
						mTencent.setOpenId(openid);

					}

					// The token and openid applied above are what UserInfo uses to authenticate
					// the profile request.
					QQToken qqToken = mTencent.getQQToken();
					UserInfo info = new UserInfo(getApplicationContext(),
							qqToken);
					info.getUserInfo(new IUiListener() {

						@Override
						public void onComplete(Object info1) {
							// The nickname is saved and bound as type "qq". A profile without
							// "nickname" gets a failure dialog instead.
							JSONObject nickname = (JSONObject) info1;
							if (nickname.has("nickname")) {
								try {
									String nicknameStr = nickname
											.getString("nickname");
									SharedPreferencesUtil
											.saveData(
													BindThirdAccountActivity.this,
													QQ_NICKNAME, nicknameStr);
									doBindByOpenId(openid, nicknameStr, "qq");

								} catch (JSONException e) {
									e.printStackTrace();
									Utility.showResultDialog(
											BindThirdAccountActivity.this,
											e.getMessage(),
											getString(R.string.login_fail));
								}

							} else {
								Utility.showResultDialog(
										BindThirdAccountActivity.this,
										getString(R.string.get_user_info_fail),
										getString(R.string.login_fail));
							}

						}

						@Override
						public void onError(UiError error) {
							Utility.showResultDialog(
									BindThirdAccountActivity.this,
									error.errorDetail,
									getString(R.string.login_fail));
						}

						@Override
						public void onCancel() {
							Utility.toastMessage(
									BindThirdAccountActivity.this,
									getString(R.string.cancel_login));
							Utility.dismissDialog();
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showResultDialog(BindThirdAccountActivity.this,
						e.getMessage(), getString(R.string.login_fail));
			}
		}

		@Override
		public void onError(UiError e) {
			Utility.showResultDialog(BindThirdAccountActivity.this,
					e.errorDetail, getString(R.string.login_fail));
		}

		@Override
		public void onCancel() {
			Utility.toastMessage(BindThirdAccountActivity.this,
					getString(R.string.cancel_login));
			Utility.dismissDialog();
		}
	}

	// ------微博登录
	private String SINA_NICKNAME = "SINA_NICKNAME";
	/**
	 * Weibo preference keys. SINA_EXPIRES_IN holds the getExpiresTime value that weiboLogin later
	 * reads.
	 */
	private String SINA_OPENID = "SINA_OPENID";
	private String SINA_EXPIRES_IN = "SINA_EXPIRES_IN";
	private String SINA_ACCESSTOKEN = "SINA_ACCESSTOKEN";

	class AuthListenter implements WeiboAuthListener {

		/**
		 * The token fields are saved before the validity check, so an invalid token still
		 * overwrites the stored values.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			SharedPreferencesUtil.saveData(BindThirdAccountActivity.this,
					SINA_EXPIRES_IN, mAccessToken.getExpiresTime());
			SharedPreferencesUtil.saveData(BindThirdAccountActivity.this,
					SINA_ACCESSTOKEN, mAccessToken.getToken());
			SharedPreferencesUtil.saveData(BindThirdAccountActivity.this,
					SINA_OPENID, mAccessToken.getUid());

			// A valid token is persisted, and the profile is fetched on a new thread using the uid
			// parsed as a long. SinaRequestListener receives the result.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(BindThirdAccountActivity.this,
						mAccessToken);
				Utility.showProgressDialog(BindThirdAccountActivity.this,
						getString(R.string.please_wait),
						getString(R.string.pulling_user_info));
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						 new UsersAPI(BindThirdAccountActivity.this, "YOUR_WEIBO_APP_KEY",
								 mAccessToken).show(
									Long.parseLong(mAccessToken.getUid()),
									new SinaRequestListener(mAccessToken));
						
					}
				}).start();
				
			} else {
				// An invalid token shows the failure text, with the returned code added when there
				// is one.
				String code = values.getString("code");
				String message = getString(R.string.give_power_fail);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Utility.showResultDialog(BindThirdAccountActivity.this, message,
						getString(R.string.give_power_fail));
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utility.showResultDialog(BindThirdAccountActivity.this,
					getString(R.string.appear_exception) + e.getMessage(),
					getString(R.string.login_fail));
		}

		@Override
		public void onCancel() {
			Utility.toastMessage(BindThirdAccountActivity.this,
					getString(R.string.cancel_power));
			Utility.dismissDialog();
		}

	}

	/**
	 * Keeps the token so the uid is available for binding once the profile arrives.
	 */
	private class SinaRequestListener implements RequestListener {
		Oauth2AccessToken mAccessToken;

		public SinaRequestListener(Oauth2AccessToken mAccessToken) {
			this.mAccessToken = mAccessToken;
		}

		@Override
		public void onComplete(String response) {
			// Closes the "pulling user info" dialog opened in AuthListenter, then binds with the
			// profile's name. The uid is empty if no token was given.
			Utility.dismissDialog();
			User user = User.parse(response);

			String nicknameStr = user.name;
			SharedPreferencesUtil.saveData(BindThirdAccountActivity.this,
					SINA_NICKNAME, nicknameStr);

			doBindByOpenId((mAccessToken != null ? mAccessToken.getUid() : ""),
					user.name, "weibo");

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Utility.dismissDialog();
			Utility.showResultDialog(BindThirdAccountActivity.this,
					getString(R.string.appear_exception) + e.getMessage(),
					getString(R.string.login_fail));
		}

	}

	/**
	 * Records the openid, nickname and type as the last third-party login, then runs
	 * internalBindAccount. A true result marks the row bound, shows a toast and closes the dialog,
	 * but only once the list exists. A false result shows nothing. An error closes the dialog and
	 * shows the message.
	 */
	private void doBindByOpenId(String openId, String nickName, final String thirdType) {
		SharedPreferencesUtil.saveThirdLoginOpenId(BindThirdAccountActivity.this, openId);
		SharedPreferencesUtil.saveThirdLoginNickName(BindThirdAccountActivity.this, nickName);
		SharedPreferencesUtil.saveThirdLoginType(BindThirdAccountActivity.this, thirdType);
		Utility.setCancelable();
		mLoginManage.internalBindAccount(thirdType, openId).subscribe(new Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				Utility.dismissDialog();
				e.printStackTrace();
				Utility.showResultDialog(BindThirdAccountActivity.this,
						getString(R.string.appear_exception) + e.getMessage(),
						getString(R.string.alertTitle));
			}

			@Override
			public void onNext(Boolean b) {
				if(b){
					if(mAdapter!=null){
						mAdapter.refreshList(thirdType,true);
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.wx_bind_success),
								Toast.LENGTH_SHORT).show();
						Utility.dismissDialog();
					}
					
				}
			}
		});
	}
}
