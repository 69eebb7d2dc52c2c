/*
 * Lets the user switch the app to another account remembered on the device, or log out to add one.
 * The accounts come from a single preferences string that getCacheEmployeeList parses and
 * onClickDelete rewrites, with the logged-in account placed first. Tapping another account
 * animates its avatar to the screen centre, swaps the list for a detail panel, then logs in
 * through the shared LoginManage. The login callback either opens the main screen or the company
 * registration screen, or restores the list on failure. Listeners registered in onCreate are
 * removed in onDestroy, together with any pending logout runnable.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SwitchAccountAdapter;
import com.zalmevel.teams.common.CommonUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.event.AccountChangedEvent;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 切换账号界面
 */
public class SwitchAccountActivity extends SwipeBaseActivity
		implements View.OnClickListener, SwitchAccountAdapter.OnSwitchAccountClick {

	/**
	 * Horizontal list of cached accounts; hidden while a switch is in progress and shown again
	 * when a login fails.
	 */
	@BindView(R.id.switch_account_recyclerview)
	RecyclerView mRecyclerView;

	@BindView(R.id.icon)
	ImageView mImageView;
	@BindView(R.id.clear_login)
	TextView mClearTextView;
	@BindView(R.id.top_textview)
	TextView mTopOneTextView;
	@BindView(R.id.top_textview_second)
	TextView mTopSecondTextView;
	/**
	 * Detail panel (avatar, account, status) that replaces the list once the switch animation
	 * ends; its visibility tells onLoginError whether a switch is under way.
	 */
	@BindView(R.id.user_linearlayout)
	LinearLayout mUserLinearlayout;
	@BindView(R.id.iv_photo)
	FrescoView mFrescoView;
	@BindView(R.id.item_account)
	TextView mAccount;
	@BindView(R.id.item_status)
	TextView mStatus;


	private SwitchAccountAdapter mAdapter;
	/**
	 * Cached accounts other than the current one, with the current account at index 0 when it is
	 * known.
	 */
	ArrayList<EmployeeInfo> mEmployeeInfos;
	private LinearLayoutManager mLayoutManager;
	private Handler mHandler = new Handler();
	private LoginManage mLoginManage;
	private EmployeeManage mEmployeeManage;
	/**
	 * Set as a side effect of getCacheEmployeeList when an entry's id matches the stored login
	 * user id, and kept across later parses.
	 */
	private EmployeeInfo mCurrentEmployee;
	/**
	 * Account being switched to; the login, device-lock and registration branches of the callback
	 * all read it, so it must be set before any login starts.
	 */
	private EmployeeInfo mClickEmployeeInfo;

	/**
	 * Third-party login type read in onCreate; when it is empty, device-lock binding uses the
	 * cached account and password instead of the stored open id.
	 */
	private String mThirdType;

	/**
	 * Rebuilds the list when the employee card request started in onCreate succeeds, so the list
	 * can appear even if the current account was unknown at creation.
	 */
	private BaseEmployeeManageCallback employeeCallBack = new BaseEmployeeManageCallback() {
		@Override
		public void onGetCardinfoSuccess(EmployeeInfo employeeInfo) {
			super.onGetCardinfoSuccess(employeeInfo);
			setData();
		}
	};

	/**
	 * LoginManage is reached through getInstance and may serve other listeners, so each handler
	 * drops results whose callback id is not this listener's own.
	 */
	private BaseLoginCallback callback = new BaseLoginCallback() {
		@Override
		public void onLoginSuccessWithCallBackId(String sessionId, String userId, boolean hasTenantKey, String account, String langType, long callbackId) {
			super.onLoginSuccessWithCallBackId(sessionId, userId, hasTenantKey, account, langType, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}

			EmployeeManage.getInstance(SwitchAccountActivity.this).getTenant();
			/** 获取模块开启/关闭列表 */
			EmployeeManage.getInstance(SwitchAccountActivity.this).getTenantModuleStatus();
			FormManage.getInstance(SwitchAccountActivity.this).getBlogFormId(SharedPreferencesUtil.getLoginUserId(SwitchAccountActivity.this));

			Toast.makeText(SwitchAccountActivity.this, getResources().getString(R.string.switch_account_login_success), Toast.LENGTH_SHORT).show();
			// With a tenant key the login is complete: the other screens are closed, the
			// credentials are saved for the next launch, and the main screen opens after 3000 ms.
			if (hasTenantKey) {
				ScreenManager.getScreenManager().popAllActivityExceptOne(SwitchAccountActivity.class);
				SharedPreferencesUtil.saveData(SwitchAccountActivity.this, "EXTRA_LOGIN_USERNAME", mClickEmployeeInfo.getAccount());
				SharedPreferencesUtil.saveData(SwitchAccountActivity.this, "EXTRA_LOGIN_PASSWORD", mClickEmployeeInfo.getPassword());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						startMainActivity();
						EventBus.getDefault().post(new AccountChangedEvent(true));
					}
				}, 3000);
			} else {
				// Without a tenant key the account still has to register a company; the cached
				// password is passed along only when there is one, otherwise only the account name
				// returned by the login.
				Utility.dismissDialog();
				Intent intent = null;
				intent = new Intent(SwitchAccountActivity.this, RegisterCompanyEditActivity.class);
				if (!TextUtils.isEmpty(mClickEmployeeInfo.getPassword())) {
					intent.putExtra("EXTRA_REGISTER_ACCOUNT", mClickEmployeeInfo.getAccount());
					intent.putExtra("EXTRA_REGISTER_PASSCODE", mClickEmployeeInfo.getPassword());
				} else {
					intent.putExtra("EXTRA_REGISTER_ACCOUNT", account);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				/* 清空缓存 */
				SharedPreferencesUtil.saveDisabledModules(SwitchAccountActivity.this, "");
			}

		}

		@Override
		public void onLoginFailureWithCallBackId(String errorMsg, final String employeeId, boolean needBindDevice, long callbackId) {
			super.onLoginFailureWithCallBackId(errorMsg, employeeId, needBindDevice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			//帐号密码登录时，提示用户绑定设备锁，弹出绑定提示框
			if (needBindDevice) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SwitchAccountActivity.this);
				builder.setMessage(R.string.device_lock_need_bind)
						.setTitle(R.string.alertTitle)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (TextUtils.isEmpty(mThirdType)) {
									mLoginManage.bindDeviceLock(employeeId, mClickEmployeeInfo.getAccount(),
											mClickEmployeeInfo.getPassword());
								} else {
									mLoginManage.bindDeviceLockThird(employeeId, SharedPreferencesUtil.getThirdLoginOpenId(SwitchAccountActivity.this),
											mThirdType);
								}
								Utility.showProgressDialog(SwitchAccountActivity.this,
										getString(R.string.alertTitle),
										getString(R.string.device_lock_binding));
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
			} else {
				// Any other refusal reports the message and restores the list so another account
				// can be picked.
				Toast.makeText(SwitchAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				mUserLinearlayout.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				setData();
			}

		}

		@Override
		public void onLoginError(String errorMsg) {
			super.onLoginError(errorMsg);
			// A switch that fails on the network shows the account list again, as a refused one does.
			if (mUserLinearlayout.getVisibility() == View.VISIBLE) {
				Toast.makeText(SwitchAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				mUserLinearlayout.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				setData();
			}
		}

		@Override
		public void onBindDeviceLockSuccess() {
			Utility.dismissDialog();
			doLogin();
		}
	};


	/**
	 * Logout sequence for adding a new account: it closes the progress dialog, clears
	 * notifications, logs out of the settings layer and the IM client, then calls onLoginOut.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Utility.dismissDialog();
			NotificationHelper.clearNotification();
			SettingManage.getInstance(mContext).logout();
			WeaverIMClient.getInstance().logoutIm();
			onLoginOut();
		}
	};


	/**
	 * 登录操作
	 *
	 */
	private void doLogin() {
		String account = mClickEmployeeInfo.getAccount();
		String password = mClickEmployeeInfo.getPassword();
		// When there is no connection, no request is sent and no callback follows.
		if (Utility.isConnnection(SwitchAccountActivity.this)) {
			mLoginManage.doLogin(account, password, callback.getCallbackId());
		}
	}

	/**
	 * 启动主页面
	 */
	private void startMainActivity() {
		// The stored flag chooses the next screen: the main screen when the guide has already been
		// shown, otherwise the guide.
		boolean isGuideShown =
				SharedPreferencesUtil.getBoolean(SwitchAccountActivity.this, "GUDIEPAGERISSHOW");
		AttendanceManage.getInstance(SwitchAccountActivity.this).queryAttendRemind();
		String language = CommonUtility.getLanguage(this, null);
		if (isGuideShown) {
			Intent mainIntent = new Intent(SwitchAccountActivity.this, MainActivity.class);
			mainIntent.putExtra("EXTRA_LANGUAGE", language);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		} else {
			GuideActivity.launch(SwitchAccountActivity.this);
		}
		Utility.dismissDialog();
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_accound_layout);

		ButterKnife.bind(this);
		setCustomTitle("");
		this.findViewById(R.id.bar_line).setVisibility(View.GONE);

		mLoginManage = LoginManage.getInstance(mContext);
		mLoginManage.regLoginManageListener(callback);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mEmployeeManage.regEmployeeManageListener(employeeCallBack);
		mImageView.setVisibility(View.INVISIBLE);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mClearTextView.setOnClickListener(this);
		// Parsing here also sets mCurrentEmployee, which the following check depends on.
		mEmployeeInfos = getCacheEmployeeList();
		if (mCurrentEmployee != null && !TextUtils.isEmpty(mCurrentEmployee.getId())) {
			setData();
		}
		// The list is set up right away only when the current account was found in the cache; in
		// any case the card-info request makes employeeCallBack call setData again.
		mEmployeeManage.getCarInfo(SharedPreferencesUtil.getLoginUserId(mContext));
		mThirdType = SharedPreferencesUtil.getThirdLoginType(this);
	}

	private void setData() {
		// With a single cached account, an empty EmployeeInfo is appended to a fresh copy of the
		// list, so the adapter gets a second entry and the clear option is hidden.
		if (mEmployeeInfos != null && mEmployeeInfos.size() == 1) {
			mClearTextView.setVisibility(View.GONE);
			ArrayList<EmployeeInfo> mList = getCacheEmployeeList();
			EmployeeInfo info = new EmployeeInfo();
			mList.add(info);
			mAdapter = new SwitchAccountAdapter(this, mList);
			mAdapter.setListener(this);
			mRecyclerView.setAdapter(mAdapter);
		} else {
			mClearTextView.setVisibility(View.VISIBLE);
			mAdapter = new SwitchAccountAdapter(this, mEmployeeInfos);
			mAdapter.setListener(this);
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Each account is stored as "account,password,avatar,id,username" and entries are separated by
	 * ";"; the avatar field holds "noAvatar" when there is none. An entry whose id equals the
	 * login user id becomes mCurrentEmployee and is put at index 0, and the others keep their
	 * stored order.
	 */
	private ArrayList<EmployeeInfo> getCacheEmployeeList() {
		ArrayList<EmployeeInfo> list = new ArrayList<>();
		try {
			String strTemp = SharedPreferencesUtil.getString(SwitchAccountActivity.this, "KEY_ALL_LOGIN_SUCCESS_USER");
			if (!TextUtils.isEmpty(strTemp)) {
				String[] arryTemp = strTemp.split(";");
				if (arryTemp != null && arryTemp.length > 0) {
					for (int i = 0; i < arryTemp.length; i++) {
						String userStr = arryTemp[i];
						if (!TextUtils.isEmpty(userStr)) {
							String[] itemTemp = userStr.split(",");
							EmployeeInfo info = new EmployeeInfo();
							// An entry with fewer than five fields throws here; the catch below
							// stops parsing, and only the entries read before it are kept.
							info.setAccount(itemTemp[0]);
							info.setPassword(itemTemp[1]);
							info.setId(itemTemp[3]);
							info.setUsername(itemTemp[4]);
							info.setName(itemTemp[4]);
							Avatar avatar = new Avatar();
							if (!TextUtils.isEmpty(itemTemp[2]) && !itemTemp[2].equals("noAvatar")) {
								avatar.setP2(itemTemp[2]);
								info.setAvatar(avatar);
							}
							if (itemTemp[3].equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
								mCurrentEmployee = info;
							} else {
								list.add(info);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because mCurrentEmployee outlives each call, it is put at the front even if a later
		// parse no longer contains it.
		if (mCurrentEmployee != null && !TextUtils.isEmpty(mCurrentEmployee.getId())) {
			list.add(0, mCurrentEmployee);
		}
		return list;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clear_login:
				// The button's own text holds the mode: when it reads "cancel" the list is in
				// delete mode and this click leaves it, otherwise this click enters it.
				if (!mClearTextView.getText().toString().equals(getResources().getString(R.string.cancel))) {
					mClearTextView.setText(getResources().getString(R.string.cancel));
					mTopOneTextView.setText(getResources().getString(R.string.switch_account_clear));
					mTopSecondTextView.setVisibility(View.VISIBLE);
					mAdapter.setShowDelete(true);
					mAdapter.notifyDataSetChanged();
				} else {
					mClearTextView.setText(getResources().getString(R.string.switch_account_clear));
					mTopOneTextView.setText(getResources().getString(R.string.switch_account_remind));
					mTopSecondTextView.setVisibility(View.GONE);
					mAdapter.setShowDelete(false);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClickAddListener() {
		Utility.showProgressDialog(mContext, getString(R.string.alertTitle),
				getString(R.string.switch_account_is_logout));
		// The 800 ms delay lets the progress dialog appear before the logout runs; onDestroy
		// cancels the runnable if the screen goes first.
		mHandler.postDelayed(runnable, 800);
	}

	@Override
	public void onClickOtherUser(final EmployeeInfo employeeInfo, View view, int position) {
		mClickEmployeeInfo = employeeInfo;
		FrescoView photoView = (FrescoView) view.findViewById(R.id.iv_photo);
		int[] location = new int[2];
		photoView.getLocationOnScreen(location);
		// Works out how far the avatar's centre is from the screen's centre. For example, x = 100,
		// width 80 and screen width 1080 give a centre of 140 against 540, so the row moves right
		// by 400 (mPosition 1); a centre past 540 moves it left by the difference (mPosition 2).
		int x = location[0];
		int mWidth = photoView.getMeasuredWidth()/2;
		int allx = Utility.getScreenWidth(SwitchAccountActivity.this)/2;
		int mTempX = x +mWidth;
		int mDistancex = 0;
		int mPosition = 0;
		if (mTempX  <= allx){
			mDistancex =  allx - x-mWidth;
			mPosition = 1;
		} else if (mTempX  > allx) {
			mDistancex = mTempX - allx;
			mPosition = 2;
		}

		TextView statusView = (TextView) view.findViewById(R.id.item_status);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText(getResources().getString(R.string.switch_account_is_login_account));
		// Only rows the layout manager has laid out are found; every visible row except the tapped
		// one is hidden, so just the tapped avatar moves.
		for (int i = 0; i < mAdapter.getItemCount(); i++) {
			View mView = mLayoutManager.findViewByPosition(i);
			if (mView != null && i != position) {
				mView.setVisibility(View.GONE);
			}
		}
		FrescoView.displayUserAvatarP2(mFrescoView, employeeInfo);
		mAccount.setText(employeeInfo.getAccount());
		mStatus.setText(getResources().getString(R.string.switch_account_is_login_account));
		TranslateAnimation animation ;
		//左移
		if (mPosition ==1){

			animation= new TranslateAnimation(0, mDistancex, 0, 0);
		} else if (mPosition ==2) {
			animation = new TranslateAnimation(0, -mDistancex, 0, 0);
		} else {
			return;
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mUserLinearlayout.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
				mLoginManage.doLogin( employeeInfo.getAccount(), employeeInfo.getPassword(), callback.getCallbackId());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(3000);
		view.startAnimation(animation);
	}

	@Override
	public void onClickDelete(EmployeeInfo mEmposayaInfo) {
		// The preferences string is rebuilt from a fresh parse, keeping every entry whose account
		// differs from the deleted one. Accounts without an avatar are written as "noAvatar", so
		// each field keeps its position for the next parse. Entries with an empty account are
		// dropped as well.
		if (mEmposayaInfo!=null && getCacheEmployeeList() !=null&& getCacheEmployeeList().size()>0) {
			String strCache  ="";
			ArrayList<EmployeeInfo> mList = getCacheEmployeeList();
			ArrayList<EmployeeInfo> mNewList = new ArrayList<>();
			for (int i =0;i<mList.size();i++) {
				EmployeeInfo info = mList.get(i);
				if (info != null && !TextUtils.isEmpty(info.getAccount())) {
					if (!info.getAccount().equals(mEmposayaInfo.getAccount())) {
						mNewList.add(info);
						if (info.getAvatar() != null) {
							strCache = strCache + info.getAccount() + "," + info.getPassword() + "," + info.getAvatar().getP2() + "," + info.getId() + "," + info.getUsername() + ";";
						} else {
							strCache = strCache + info.getAccount() + "," + info.getPassword() + "," + "noAvatar" + "," + info.getId() + "," + info.getUsername() + ";";

						}
					}
				}
			}
			// The adapter gets the filtered list directly, while mEmployeeInfos is left as it was.
			mAdapter.setNewList(mNewList);
			mAdapter.notifyDataSetChanged();
			SharedPreferencesUtil.saveData(SwitchAccountActivity.this, "KEY_ALL_LOGIN_SUCCESS_USER", strCache);
		}

	}

	@Override
	protected void onDestroy() {
		// The listeners are removed here so that LoginManage and EmployeeManage stop calling into
		// this activity after it is destroyed.
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
		}
		if (mLoginManage != null) {
			mLoginManage.unRegLoginManageListener(callback);
		}
		if (mEmployeeManage!=null) {
			mEmployeeManage.unRegEmployeeManageListener(employeeCallBack);
		}
	}
}
