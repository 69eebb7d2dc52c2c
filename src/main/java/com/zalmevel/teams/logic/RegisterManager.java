/*
 * Wraps the sign-up, team-joining and password-recovery requests of a remote registration service
 * and passes each outcome to registered listeners. Each public request method calls
 * RegisterService on the IO scheduler, observes on the Android main thread, and hands the JSON
 * response, or null on error, to a private deal...Result method. That method parses the response
 * and calls the matching listener method. Most paths then call onApiFinished on each listener as
 * the last step of a request. Listeners must be added through regRegisterManageListener before a
 * request starts to hear its result, and the shared instance comes from getInstance.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.impl.IRegisterManagerCallback;
import com.zalmevel.teams.logic.service.RegisterService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Register;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterManager extends BaseManage {

	private static final String TAG = "RegisterManager";

	/**
	 * The single shared manager returned by getInstance, replaced whenever isNeedReSetup reports
	 * true. It holds a manager built from a Context, which lint flags as a possible leak, so that
	 * warning is suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private static RegisterManager registerManage = null;

	/**
	 * Listeners told of every result, in the order they were added. Adding the same listener twice
	 * makes it hear each result twice, and ArrayList.remove drops only its first occurrence. Each
	 * element is also used as an IRegisterManagerCallback, so BaseRegisterManageCallback is a
	 * subtype of it.
	 */
	private ArrayList<BaseRegisterManageCallback> callbacks = new ArrayList<BaseRegisterManageCallback>();


	/**
	 * API proxy created once per manager when the field is initialised; every request below goes
	 * through it.
	 */
	private RegisterService mRegisterService = RetrofitHelper.createApi(RegisterService.class);


	public RegisterManager(Context context) {
		super(context);
		// The field initialiser already made a list; this replaces it with another empty one, so a
		// newly built manager never inherits listeners from the instance it replaces.
		callbacks = new ArrayList<BaseRegisterManageCallback>();
	}

	/**
	 * Double-checked locking. The outer test skips the class lock on the common path, and the
	 * inner test stops two threads that both saw a missing or stale instance from each building a
	 * manager. When a new manager is built it uses the Context passed in this call.
	 */
	public static RegisterManager getInstance(Context c) {
		if (registerManage == null
				|| registerManage.isNeedReSetup()) {
			synchronized (RegisterManager.class) {
				if (registerManage == null
						|| registerManage.isNeedReSetup()) {
					registerManage = new RegisterManager(c);
				}
			}
		}
		return registerManage;
	}

	public void regRegisterManageListener(BaseRegisterManageCallback callback) {
		callbacks.add(callback);
	}

	public void unRegRegisterManageListener(BaseRegisterManageCallback callback) {
		callbacks.remove(callback);
	}

	public void getTenants(final String account, final String passcode){

		// Account and passcode are trimmed first, so stray spaces never reach the server; a null
		// argument throws here before any request is made.
		mRegisterService.getTenants(account.trim(), passcode.trim())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					// Transport and parsing errors end here, as in every request below. The trace
					// is printed and the result handler runs with no response.
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealGetTenantsResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealGetTenantsResult(object);
					}
				});

	}

	/**
	 * A response may carry both "message" and "tenantList". Listeners then get getResult with the
	 * message first and getSearchTenantsSuccessed second. The tenant list arrives as a JSON
	 * string, and Gson decodes it through a TypeToken because a generic list type has no class
	 * literal. On a null response, or a JSONException, no result method runs and listeners only
	 * get onApiFinished.
	 */
	private void dealGetTenantsResult(JSONObject object){
		if(object!=null){
			try {
				if(object.has("message")){
					String message = object.getString("message");
					LogUtil.i(TAG,message);

					if(callbacks!=null){
						for (IRegisterManagerCallback callback : callbacks) {
							callback.getResult(message);
						}
					}
				}
				if(object.has("tenantList")){
					String tenantList = object.getString("tenantList");
					Type infotype = new TypeToken<ArrayList<TenantInfo>>() {
					}.getType();
					ArrayList<TenantInfo> tenants = new Gson().fromJson(
							tenantList, infotype);
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.getSearchTenantsSuccessed(tenants);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		onApiFinished();
	}


	public void register(final Register register){

		mRegisterService.register(register.getAccount(),register.getName(),register.getPasscode())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// Unlike the other requests, a transport error is reported right here as a
						// failure with an empty message. onApiFinished is called on this path
						// because dealRegisterResult never runs.
						if (callbacks != null) {
							for (IRegisterManagerCallback callback : callbacks) {
								callback.registerSucceedOrFailed(false, "", register);
							}
						}
						onApiFinished();
					}

					@Override
					public void onNext(JSONObject object) {
						dealRegisterResult(register,object);
					}
				});


	}

	/**
	 * Success is signalled by the absence of "message". In that case "key" is read and passed with
	 * the Register to registerSucceedOrFailed(true, ...); if "message" is present, its text
	 * becomes the failure reason. A success response without "key" throws JSONException and is
	 * reported as failure with an empty message. Example: {"key":"k1"} gives (true, "k1",
	 * register), and {"message":"taken"} gives (false, "taken", register).
	 */
	private void dealRegisterResult(Register register, JSONObject o){

		if (o != null) {
			try {
				if (!o.has("message")) {
					String key = o.getString("key");
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.registerSucceedOrFailed(true, key, register);
						}
					}
					// The "register" analytics event, labelled from string resources, is recorded
					// only after listeners have been told of success.
					StatService.onEvent(mContext, "register",
							mContext.getString(R.string.register_account_number));
					} else {
					String message = o.getString("message");
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.registerSucceedOrFailed(false, message, register);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.registerSucceedOrFailed(false, "", register);
					}
				}
			}
		}

		onApiFinished();
	}

	/**
	 * 校验账户
	 * @param account
	 * @param isEmail
	 */
	public void checkRegister(final String account, boolean isEmail){

		// The endpoint path depends on the account type: mobile validation by default, email
		// validation when isEmail is true. The same service method posts the account to either
		// path.
		String url = "signup/validateMobile.json";
		if(isEmail){
			url = "signup/validateEmail.json";
		}

		mRegisterService.checkRegister(url,account)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealCheckRegisterResult(account, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealCheckRegisterResult(account, object);
					}
				});

	}

	/**
	 * A "message" key is read as meaning the account already exists, and its text is passed on. An
	 * object without that key reports isExist false with an empty message. Example:
	 * {"message":"exists"} gives getAccountIsExistSucceed(account, true, "exists"), while {} gives
	 * (account, false, ""). A null response or a JSONException goes to getAccountIsExistFailed
	 * instead.
	 */
	private void dealCheckRegisterResult(String account,JSONObject o){

		if (o != null) {
			try {
				boolean isExist = false;
				String message = "";
				if (o.has("message")) {
					isExist = true;
					message = o.getString("message");
				}
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getAccountIsExistSucceed(account, isExist,
								message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getAccountIsExistFailed(account);
					}
				}
			}
		} else {
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.getAccountIsExistFailed(account);
				}
			}
		}

		onApiFinished();
	}

	/**
	 * 直接体验
	 * @param account
	 * @param passcode
	 */
	public void skipTenant(final String account, String passcode){

		mRegisterService.skipTenant(account,passcode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealSkipTenantResult(account, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealSkipTenantResult(account, object);
					}
				});
	}

	/**
	 * A response counts as success only if it contains "userImpl"; the rest of it is logged but
	 * not parsed. Every listener gets registerDirecExperienceSucceed with the account and an empty
	 * third argument, and a null response reports false. On success the "skipTenant" analytics
	 * event is recorded before listeners are told.
	 */
	private void dealSkipTenantResult(String account,JSONObject o){

		boolean succeed = false;
		if (o != null) {
			LogUtil.w(RegisterManager.class.getSimpleName(), o.toString());
			if (o.has("userImpl")) {
				succeed = true;
				StatService.onEvent(mContext, "skipTenant",
						mContext.getString(R.string.direct_experience));
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.registerDirecExperienceSucceed(succeed, account, "");
				}
			}
		} else {
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.registerDirecExperienceSucceed(false, account, "");
				}
			}
		}

		onApiFinished();
	}

	/**
	 * Runs after any result method, so listeners always hear it last. checkPasswordAccount,
	 * sendValidCode, checkValidCode and resetPassword also call it without making a request when
	 * their input is empty.
	 */
	private void onApiFinished() {
		if (callbacks != null) {
			for (BaseRegisterManageCallback callback : callbacks) {
				callback.onApiFinished();
			}
		}
	}


	/**
	 * 验证手机账户
	 * @param mobile
	 * @param verificationCode
	 */
	public void verificationPhoneAccount(String mobile, String verificationCode){

		mRegisterService.verificationPhoneAccount(mobile,verificationCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealVerificationPhoneAccountResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealVerificationPhoneAccountResult(object);
					}
				});

	}

	/**
	 * Success means the response has no "message" key. If the key is present, its text is the
	 * failure reason, and it stays empty if reading it fails. A null response skips
	 * verificationResult entirely, so listeners only get onApiFinished.
	 */
	private void dealVerificationPhoneAccountResult(JSONObject o){
		if (o != null) {
			boolean succeed = true;
			String message = "";
			if (o.has("message")) {
				succeed = false;
				try {
					message = o.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.verificationResult(succeed, message);
				}
			}

		}

		onApiFinished();

	}

	/**
	 * 跳过邮箱校验
	 * @param email
	 */
	public void skipVerificationEmail(String email){

		mRegisterService.skipVerificationEmail(email)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealSkipVerificationEmailResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealSkipVerificationEmailResult(object);
					}
				});
	}

	/**
	 * Uses the same success rule and the same verificationResult method as phone verification, so
	 * a listener can't tell which of the two requests a result belongs to from the method alone.
	 */
	private void dealSkipVerificationEmailResult(JSONObject o){
		if (o != null) {
			boolean succeed = true;
			String message = "";
			if (o.has("message")) {
				succeed = false;
				try {
					message = o.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.verificationResult(succeed, message);
				}
			}
		}

		onApiFinished();
	}


	/**
	 * 重新发送验证码
	 * @param account
	 * @param isEmail
	 */
	public void reSendVerificationCode(String account, boolean isEmail){

		// The SMS resend path is the default; when isEmail is true, the confirmation email path is
		// used instead.
		String url = "signup/sendMsg.json";
		if(isEmail){
			url = "signup/sendConfirmEmail.json";
		}

		mRegisterService.reSendVerificationCode(url,account)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealReSendVerificationCodeResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealReSendVerificationCodeResult(object);
					}
				});
	}

	/**
	 * Uses the same rule, where a "message" key means failure, reported through reSendResult; a
	 * null response produces no reSendResult call.
	 */
	private void dealReSendVerificationCodeResult(JSONObject o){

		if (o != null) {
			boolean succeed = true;
			String message = "";
			if (o.has("message")) {
				succeed = false;
				try {
					message = o.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.reSendResult(succeed, message);
				}
			}

		}

		onApiFinished();
	}

	/**
	 * 获取申请和邀请的公司
	 * @param account
	 */
	public void getApplyAndInviteCompany(String account){

		mRegisterService.getApplyAndInviteCompany(account)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealGetApplyAndInviteCompanyResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealGetApplyAndInviteCompanyResult(object);
					}
				});

	}


	/**
	 * When "applyInviteStr" is absent, listeners get an empty list rather than no call. When
	 * present, its value is a JSON string that Gson decodes into ApplyInviteStr items. A
	 * JSONException or a null response produces no getApplyInviteResult call.
	 */
	private void dealGetApplyAndInviteCompanyResult(JSONObject o){

		if (o != null) {
			try {
				ArrayList<ApplyInviteStr> applyInviteStrs = new ArrayList<ApplyInviteStr>();
				if (o.has("applyInviteStr")) {
					String str = o.getString("applyInviteStr");
					Type itemType = new TypeToken<ArrayList<ApplyInviteStr>>() {
					}.getType();
					applyInviteStrs = new Gson().fromJson(str, itemType);
				}
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getApplyInviteResult(applyInviteStrs);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		onApiFinished();
	}


	/**
	 * 接受邀请
	 * @param accountId
	 * @param inviteKey
	 */
	public void acceptInvite(String accountId, String inviteKey){

		// The service takes the invite key first and the account id second, the reverse of this
		// method's parameter order.
		mRegisterService.acceptInvite(inviteKey,accountId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealAcceptInviteResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealAcceptInviteResult(object);
					}
				});
	}

	/**
	 * getBoolean throws when "success" is missing or can't be read as a boolean. In that case
	 * getAcceptSucceed is not sent and only onApiFinished reaches listeners.
	 */
	private void dealAcceptInviteResult(JSONObject o){
		if (o != null) {
			try {
				boolean success = o.getBoolean("success");
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getAcceptSucceed(success);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		onApiFinished();
	}


	/**
	 * 拒绝邀请
	 * @param accountId
	 * @param inviteKey
	 */
	public void rejectInvite(String accountId, String inviteKey){
		// Arguments are swapped to the service's order here as well: invite key, then account id.
		mRegisterService.rejectInvite(inviteKey,accountId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealRejectInviteResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealRejectInviteResult(object);
					}
				});
	}

	/**
	 * A missing or unreadable "success" means no getRejectInviteSuccess call, only onApiFinished.
	 */
	private void dealRejectInviteResult(JSONObject o){
		if (o != null) {
			try {
				boolean success = o.getBoolean("success");
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getRejectInviteSuccess(success);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		onApiFinished();
	}


	/**
	 * 取消申请
	 * @param applyKey
	 */
	public void cancelApply(String applyKey){

		mRegisterService.cancelApply(applyKey)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealCancelApplyResult(null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealCancelApplyResult(object);
					}
				});
	}

	/**
	 * A missing or unreadable "success" means no getCancleApplySuccess call, only onApiFinished.
	 */
	private void dealCancelApplyResult(JSONObject o){
		if (o != null) {
			try {
				boolean success = o.getBoolean("success");
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getCancleApplySuccess(success);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		onApiFinished();
	}


	/**
	 * 申请公司
	 * @param userId
	 * @param remarks
	 * @param callBackId
	 */
	public void applyCompany(String userId, String remarks,final long callBackId){

		// callBackId is never sent to the server; it is only passed back to listeners together
		// with a failure.
		mRegisterService.applyCompany(userId,remarks)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealApplyCompanyResult(null, callBackId);
					}

					@Override
					public void onNext(JSONObject object) {
						dealApplyCompanyResult(object,callBackId);
					}
				});

	}

	/**
	 * Failure is checked twice: first on the top-level "message" and "code", then on the same pair
	 * inside "actionMsg". Each check needs both a non-empty message and a non-zero code. optInt
	 * yields 0 for a missing code, so {"message":"x"} alone is not a failure. On failure,
	 * getSaveApplyFaile gets callBackId and the message, and the method returns at once.
	 */
	private void dealApplyCompanyResult(JSONObject o, final long callBackId){

		if (o != null) {
			String message = o.optString("message");
			int code = o.optInt("code");
			if(!TextUtils.isEmpty(message) && code != 0){
				if (callbacks != null) {
					for (IRegisterManagerCallback callback : callbacks) {
						callback.getSaveApplyFaile(callBackId, message);
					}
				}
				return;
			}
			if(o.has("actionMsg")){
				JSONObject actionMsgObject = o.optJSONObject("actionMsg");
				if(actionMsgObject != null){
					String actionMessage = actionMsgObject.optString("message");
					int actionCode = actionMsgObject.optInt("code");
					if(!TextUtils.isEmpty(actionMessage) && actionCode != 0){
						if (callbacks != null) {
							for (IRegisterManagerCallback callback : callbacks) {
								callback.getSaveApplyFaile(callBackId, actionMessage);
							}
						}
						return;
					}
				}
			}
			String role = null;
			ApplyInviteStr applyInviteStr = null;
			boolean isSuccess = false;
			// With "tenant" but no "role", an ApplyInviteStr is filled from the tenant's key and
			// name and role stays null; with "role", only the role string is passed and
			// applyInviteStr stays null. Example: {"tenant":{"tenantKey":"a","tenantName":"B"}}
			// gives (true, null, item a/B), and {"tenant":{},"role":"r"} gives (true, "r", null).
			// Without "tenant", listeners get (false, null, null).
			if (o.has("tenant")) {
				isSuccess = true;
				if (!o.has("role")) {
					applyInviteStr = new ApplyInviteStr();
					try {
						// Both values are read before either setter runs, so if one is missing the
						// item is passed on with neither field set.
						String tenantKey = o.getJSONObject("tenant")
								.getString("tenantKey");
						String tenantName = o
								.getJSONObject("tenant")
								.getString("tenantName");
						applyInviteStr.setTenantKey(tenantKey);
						applyInviteStr.setTenantName(tenantName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						role = o.getString("role");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (isSuccess) {
				// The "joinTeams" event is recorded only when a tenant came back, and before
				// listeners are told.
				StatService.onEvent(mContext, "joinTeams",
						mContext.getString(R.string.join_company));
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.getSaveApplySuccess(isSuccess, role, applyInviteStr);
				}
			}

		}

		onApiFinished();

	}


	/**
	 *  新建公司
	 * @param companyName
	 * @param industry
	 * @param size
	 * @param area
	 * @param callBackId
	 */
	public void createNewCompany(final String companyName, 
			String industry, String size, String area, final long callBackId){

		mRegisterService.createNewCompany(companyName,industry,size,area)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealCreateNewCompanyResult(companyName, null);
					}

					@Override
					public void onNext(JSONObject object) {
						// Runs the same test as applyCompany (a message together with a non-zero
						// code) before any parsing. A match goes to createCompanyFaile with
						// callBackId and returns without calling dealCreateNewCompanyResult. A
						// message with code 0 passes through and is treated there as a failure.
						String message = object.optString("message");
						int code = object.optInt("code");
						if(!TextUtils.isEmpty(message) && code != 0){
							if (callbacks != null) {
								for (IRegisterManagerCallback callback : callbacks) {
									callback.createCompanyFaile(callBackId,message);
								}
							}
							return;
						}
						dealCreateNewCompanyResult(companyName,object);
					}
				});
	}

	/**
	 * A Tenant is always built, even on failure. It gets isCurrent false and the name the caller
	 * sent, because the name is never read from the response. Success means there is no "message"
	 * key.
	 */
	private void dealCreateNewCompanyResult(String companyName,JSONObject o){

		if (o != null) {
			boolean succeed = true;
			String message = "";
			if (o.has("message")) {
				succeed = false;
				try {
					message = o.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Tenant msg = new Tenant();
			msg.setIsCurrent(false);
			msg.setTenantName(companyName);
			String tenantKey = "";
			String employeeId = "";
			// tenantKey comes from "userImpl" when that key exists; employeeId is always read. If
			// "employeeId" is missing, the JSONException leaves it empty but keeps any tenantKey
			// already read. If reading the nested tenantKey throws, employeeId is not read at all.
			// Example: {"userImpl":{"tenantKey":"t"}} yields tenantKey "t" and employeeId "".
			try {
				if (o.has("userImpl")) {
					tenantKey = o.getJSONObject(
							"userImpl").getString(
							"tenantKey");
				}
				employeeId = o.getString("employeeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.setEmployeeId(employeeId);
			msg.setTenantKey(tenantKey);

			// The "createTeams" event is recorded only for a response without "message".
			if (succeed) {
				StatService.onEvent(mContext, "createTeams",
						mContext.getString(R.string.create_company));
			}
			if (callbacks != null) {
				for (IRegisterManagerCallback callback : callbacks) {
					callback.getCreateCompanySuccess(succeed, message, msg);
				}
			}

		}

		onApiFinished();

	}


	/**
	 * 检查忘记密码的账户
	 * @param callBackId
	 * @param accountId
	 */

	public void checkPasswordAccount(long callBackId, final String accountId){
		// A null or empty account skips the request; listeners get onApiFinished with neither a
		// success nor a failure call.
		if (TextUtils.isEmpty(accountId)) {
			onApiFinished();
			return;
		}

		mRegisterService.checkPasswordAccount(accountId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealCheckPasswordAccountResult(accountId, callBackId, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealCheckPasswordAccountResult(accountId,callBackId,object);
					}
				});
	}

	/**
	 * Only responses carrying "actionMsg" produce a result call. The object is re-serialised and
	 * mapped onto ActionMessage by Gson. Code 0 is success, code 102 is a failure that passes on
	 * the server's message, and any other code fails with an empty message. A null response, or
	 * one without "actionMsg", only gets onApiFinished.
	 */
	private void dealCheckPasswordAccountResult(final String accountId,
												long callBackId, JSONObject o){

		try {
			if (o != null && o.has("actionMsg")) {
				JSONObject actionObject = o
						.getJSONObject("actionMsg");
				ActionMessage am = new Gson().fromJson(
						actionObject.toString(), ActionMessage.class);
				if (am != null && am.getCode() == 0) {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.checkForgetPsdAccountSuccess(callBackId,
									accountId);
						}
					}
				} else if (am != null && am.getCode() == 102) {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.checkForgetPsdAccountFailed(callBackId,
									am.getMessage());
						}
					}
				} else {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.checkForgetPsdAccountFailed(callBackId, "");
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onApiFinished();
	}


	/**
	 * 发送验证码接口
	 * @param callBackId
	 * @param accountId
	 */
	public void sendValidCode(long callBackId, final String accountId){

		// A null or empty account skips the request and produces no send result, only
		// onApiFinished.
		if (TextUtils.isEmpty(accountId)) {
			onApiFinished();
			return;
		}

		mRegisterService.sendValidCode(accountId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealSendValidCodeResult(callBackId, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealSendValidCodeResult(callBackId,object);
					}
				});
	}

	/**
	 * Splits on the ActionMessage code the same way as the account check: 0 succeeds, 102 fails
	 * with the server's text, and any other code fails with an empty message. Without "actionMsg",
	 * listeners only get onApiFinished.
	 */
	private void dealSendValidCodeResult(long callBackId, JSONObject o){
		try {
			if (o != null && o.has("actionMsg")) {
				JSONObject actionObject = o
						.getJSONObject("actionMsg");
				ActionMessage am = new Gson().fromJson(
						actionObject.toString(), ActionMessage.class);
				if (am != null && am.getCode() == 0) {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.sendVaildCodeForgetPsdAccountSuccess(callBackId);
						}
					}
				} else if (am != null && am.getCode() == 102) {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.sendVaildCodeForgetPsdAccountFailed(callBackId,
									am.getMessage());
						}
					}
				} else {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.sendVaildCodeForgetPsdAccountFailed(callBackId, "");
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onApiFinished();
	}

	/**
	 * 检查验证码
	 * @param callBackId
	 * @param vaildCode
	 * @param accountId
	 */
	public void checkValidCode(long callBackId, final String vaildCode, final String accountId){
		// Both the code and the account must be non-empty; otherwise nothing is sent and only
		// onApiFinished is called.
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(vaildCode)) {
			onApiFinished();
			return;
		}

		mRegisterService.checkValidCode(vaildCode,accountId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealCheckValidCodeResult(accountId, callBackId, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealCheckValidCodeResult(accountId,callBackId,object);
					}
				});
	}


	/**
	 * Unlike the other recovery handlers, every non-zero code is a failure, and it passes both the
	 * account id and the server's message. A missing "actionMsg" or a null response gives only
	 * onApiFinished.
	 */
	private void dealCheckValidCodeResult(String accountId,long callBackId,JSONObject o){
	try {
			if (o != null && o.has("actionMsg")) {
				JSONObject actionObject = o.getJSONObject("actionMsg");
				ActionMessage am = new Gson().fromJson(actionObject.toString(),ActionMessage.class);

				if (am != null && callbacks != null && !callbacks.isEmpty()) {
					if (am.getCode() == 0) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.checkVaildCodeForgetPsdAccountSuccess(callBackId,accountId);
						}
					} else {
						String message = am.getMessage();
						for (IRegisterManagerCallback callback : callbacks) {
							callback.checkVaildCodeForgetPsdAccountFailed(callBackId, accountId, message);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onApiFinished();
	}

	/**
	 * 重置密码
	 * @param callBackId
	 * @param accountId
	 * @param psd
	 */
	public void resetPassword(long callBackId, final String accountId, final String psd){
		// The request is skipped when either the account or the new password is null or empty.
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(psd)) {
			onApiFinished();
			return;
		}

		// psd is passed as both the second and the third argument of the service call.
		mRegisterService.resetPassword(accountId,psd,psd)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						dealResetPasswordResult(accountId, psd, callBackId, null);
					}

					@Override
					public void onNext(JSONObject object) {
						dealResetPasswordResult(accountId,psd,callBackId,object);
					}
				});
	}

	/**
	 * Only code 0 produces a call: resetPasswordForgetPsdAccountSuccess with the account and the
	 * new password. Any other code, a missing "actionMsg" or a null response gives listeners just
	 * onApiFinished.
	 */
	private void dealResetPasswordResult(String accountId,String psd,
										 long callBackId, JSONObject o){
		try {
			if (o != null && o.has("actionMsg")) {
				JSONObject actionObject = o
						.getJSONObject("actionMsg");
				ActionMessage am = new Gson().fromJson(
						actionObject.toString(), ActionMessage.class);
				if (am != null && am.getCode() == 0) {
					if (callbacks != null) {
						for (IRegisterManagerCallback callback : callbacks) {
							callback.resetPasswordForgetPsdAccountSuccess(callBackId,
									accountId, psd);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onApiFinished();
	}

}
