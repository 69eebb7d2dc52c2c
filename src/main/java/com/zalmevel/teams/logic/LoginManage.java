package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.ILoginCallback;
import com.zalmevel.teams.logic.service.LoginService;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.QueryInvoiceParam;
import com.zalmevel.teams.model.ThirdAccountInfo;
import com.zalmevel.teams.model.enumeration.DeviceLockInfo;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Login manager: password, third-party and device-lock logins against LoginService, the WeChat
 * token requests, third-party account binding and the language setting. A successful login stores
 * the session and the user, tenant and IM ids in SharedPreferencesUtil, where the rest of the app
 * reads them back, and is then handed to every registered ILoginCallback.
 * <p>
 * Login reply read here: {"succeed": true, "jsessionid", "langType", "userId", "primaryId",
 * "account", "tenantKey", "tenantName", "roles", "socketService", "imGid", "imCid", "imAppKey",
 * "imTicket"}; a refused login has succeed false with "actionMsg" {code, message} or "message",
 * and may carry "employeeId" with "needBindDevice" true (device lock) or "noAuthAccount" true (an
 * openId bound to no account).
 */
public class LoginManage extends BaseManage {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String WECHAT_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String WECHAT_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    private static final String WECHAT_TICKET_URL = "https://api.weixin.qq.com/cgi-bin/ticket/getticket";

    @SuppressLint("StaticFieldLeak")
    private static LoginManage loginManage = null;

    private ArrayList<ILoginCallback> loginManageCallbacks = new ArrayList<>();

    private LoginService mLoginService;

    public LoginManage(Context context) {
        super(context);
        mLoginService = RetrofitHelper.createApi(LoginService.class);
    }

    /**
     * One instance for the process. Unlike the other managers it is not rebuilt when the login
     * user changes, since logging in is what changes it; recreateService follows a host change.
     */
    public static LoginManage getInstance(Context context) {
        if (loginManage == null) {
            synchronized (LoginManage.class) {
                if (loginManage == null) {
                    loginManage = new LoginManage(context);
                }
            }
        }
        return loginManage;
    }

    /**
     * Builds the service again from RetrofitHelper, after its host has changed.
     */
    public void recreateService() {
        mLoginService = RetrofitHelper.createApi(LoginService.class);
    }

    public void regLoginManageListener(ILoginCallback callback) {
        if (callback != null && !loginManageCallbacks.contains(callback)) {
            loginManageCallbacks.add(callback);
        }
    }

    public void unRegLoginManageListener(ILoginCallback callback) {
        loginManageCallbacks.remove(callback);
    }

    /**
     * A copy, so a listener may unregister from inside its callback.
     */
    private ArrayList<ILoginCallback> callbacks() {
        return new ArrayList<>(loginManageCallbacks);
    }

    private void onApiFinished() {
        for (ILoginCallback callback : callbacks()) {
            callback.onApiFinished();
        }
    }

    private String getImei() {
        return Utility.getImei(mContext);
    }

    private static boolean isSucceed(JSONObject response) {
        return response != null && "true".equals(response.optString("succeed"));
    }

    private String getErrorMessage(JSONObject response) {
        String message = null;
        if (response != null) {
            JSONObject actionMsg = response.optJSONObject("actionMsg");
            if (actionMsg != null) {
                message = actionMsg.optString("message");
            }
            if (TextUtils.isEmpty(message)) {
                message = response.optString("message");
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.login_fail);
        }
        return message;
    }

    private String getThrowableMessage(Throwable e) {
        return mContext.getString(R.string.message_network_not_connected);
    }

    /**
     * Stores what a successful login returns where the app reads it back.
     */
    void saveLoginData(JSONObject response) {
        SharedPreferencesUtil.saveSessionId(mContext, response.optString("jsessionid"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_LOGIN_UID,
                response.optString("userId"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_LOGIN_PRIMARYID,
                response.optString("primaryId"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_TENANTKEY,
                response.optString("tenantKey"));
        SharedPreferencesUtil.saveTenantName(mContext, response.optString("tenantName"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_LOGIN_ROLES,
                response.optString("roles"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_SOCKET_SERVICE,
                response.optString("socketService"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_IM_GID,
                response.optString("imGid"));
        SharedPreferencesUtil.saveImCid(mContext, response.optString("imCid"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_IM_APPKEY,
                response.optString("imAppKey"));
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.KEY_IM_TICKETSTR,
                response.optString("imTicket"));
    }

    /**
     * Common handling of a login reply (password, third-party, bind and skip-bind logins).
     * withCallbackId selects the callback pair that carries the request id.
     */
    private void handleLoginData(JSONObject response, String username, String password,
                                 boolean withCallbackId, long callbackId) {
        if (isSucceed(response)) {
            saveLoginData(response);
            if (password != null) {
                // A password login: kept for auto-login and the interceptor's re-login.
                SharedPreferencesUtil.saveLoginAccount(mContext, username);
                SharedPreferencesUtil.savePassword(mContext, password);
                SharedPreferencesUtil.saveThirdLoginType(mContext, "");
            } else {
                // A third-party login: the stored openId is used instead of a password.
                SharedPreferencesUtil.savePassword(mContext, "");
            }
            String userId = response.optString("userId");
            String sessionId = response.optString("jsessionid");
            boolean hasTenantKey = !TextUtils.isEmpty(response.optString("tenantKey"));
            String account = response.optString("account", username);
            String langType = response.optString("langType");
            for (ILoginCallback callback : callbacks()) {
                if (withCallbackId) {
                    callback.onLoginSuccessWithCallBackId(sessionId, userId, hasTenantKey,
                            account, langType, callbackId);
                } else {
                    callback.onLoginSuccess(sessionId, userId, hasTenantKey, account, langType);
                }
            }
        } else if (response != null && response.optBoolean("noAuthAccount")) {
            for (ILoginCallback callback : callbacks()) {
                callback.onNoAuthAccount();
            }
        } else {
            String message = getErrorMessage(response);
            String employeeId = response == null ? "" : response.optString("employeeId");
            boolean needBind = response != null && response.optBoolean("needBindDevice");
            for (ILoginCallback callback : callbacks()) {
                if (withCallbackId) {
                    callback.onLoginFailureWithCallBackId(message, employeeId, needBind,
                            callbackId);
                } else {
                    callback.onLoginFailure(message, employeeId, needBind);
                }
            }
        }
        onApiFinished();
    }

    private void subscribeLogin(Observable<JSONObject> observable, final String username,
                                final String password, final boolean withCallbackId,
                                final long callbackId) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String message = getThrowableMessage(e);
                        for (ILoginCallback callback : callbacks()) {
                            callback.onLoginError(message);
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        handleLoginData(response, username, password, withCallbackId, callbackId);
                    }
                });
    }

    /**
     * 用户名密码登录，结果经 onLoginSuccess / onLoginFailure 返回
     */
    public void doLogin(String username, String password) {
        subscribeLogin(mLoginService.doLogin(username, password, Build.MODEL, getImei(), null),
                username, password, false, 0);
    }

    /**
     * 用户名密码登录，结果带 callbackId 经 onLoginSuccessWithCallBackId /
     * onLoginFailureWithCallBackId 返回
     */
    public void doLogin(String username, String password, long callbackId) {
        subscribeLogin(mLoginService.doLogin(username, password, Build.MODEL, getImei(), null),
                username, password, true, callbackId);
    }

    /**
     * 第三方登录（qq / weibo / wechat）
     */
    public void doThirdLogin(String openId, String nickName, String thirdType) {
        subscribeLogin(mLoginService.doThirdLogin(openId, nickName, thirdType, Build.MODEL,
                getImei(), null), SharedPreferencesUtil.getUserName(mContext), null, false, 0);
    }

    /**
     * 不绑定已有帐号，直接以第三方身份创建用户并登录
     */
    public void skipBindAccount(String openId, String nickName, String thirdType) {
        subscribeLogin(mLoginService.skipBindAccount(openId, nickName, thirdType, getImei(), null),
                "", null, false, 0);
    }

    /**
     * 第三方帐号绑定已有帐号并登录
     */
    public void bindAccount(String username, String password, String openId, String thirdType) {
        subscribeLogin(mLoginService.bindAccount(username, password, openId, thirdType,
                getImei(), null), username, password, false, 0);
    }

    private void subscribeBindDevice(Observable<JSONObject> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (ILoginCallback callback : callbacks()) {
                            callback.onBindDeviceLockFailure();
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        boolean success = false;
                        try {
                            success = isApiSuccess(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (ILoginCallback callback : callbacks()) {
                            if (success) {
                                callback.onBindDeviceLockSuccess();
                            } else {
                                callback.onBindDeviceLockFailure();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 绑定设备锁（帐号密码）
     */
    public void bindDeviceLock(String employeeId, String account, String password) {
        subscribeBindDevice(mLoginService.bindDeviceLock(employeeId, account, password,
                Build.MODEL, getImei()));
    }

    /**
     * 绑定设备锁（第三方帐号）
     */
    public void bindDeviceLockThird(String employeeId, String openId, String thirdType) {
        subscribeBindDevice(mLoginService.bindDeviceLockThird(employeeId, openId, thirdType,
                Build.MODEL, getImei()));
    }

    /**
     * 查询员工绑定的设备锁（data 为 DeviceLockInfo 列表）
     */
    public void getDeviceLockInfo(String employeeId) {
        mLoginService.getDeviceLockInfo(employeeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        List<DeviceLockInfo> list = new ArrayList<>();
                        if (data != null) {
                            list = new Gson().fromJson(data.toString(),
                                    new TypeToken<List<DeviceLockInfo>>() {
                                    }.getType());
                        }
                        for (ILoginCallback callback : callbacks()) {
                            callback.onGetDeviceLockInfoSuccess(list);
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 解除员工在该设备（imei）上的设备锁
     */
    public void unbindDeviceLock(String employeeId, String imei) {
        mLoginService.unbindDeviceLock(employeeId, imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (isApiSuccess(response)) {
                                for (ILoginCallback callback : callbacks()) {
                                    callback.onUnBindDevice(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 切换语言
     */
    public void swichLanguage(final String langType) {
        mLoginService.switchLanguage("langType", langType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (isApiSuccess(response)) {
                                for (ILoginCallback callback : callbacks()) {
                                    callback.onSwitchLanguageSuccess();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 查询当前用户绑定的第三方帐号
     */
    public void doCheckThird() {
        mLoginService.doCheckThird(getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data != null) {
                            ArrayList<ThirdAccountInfo> list = new Gson().fromJson(
                                    data.toString(),
                                    new TypeToken<ArrayList<ThirdAccountInfo>>() {
                                    }.getType());
                            for (ILoginCallback callback : callbacks()) {
                                callback.onCheckAccountSuccess(list);
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 解除第三方帐号绑定；超时另报 onRemoveTimeOut，由调用方再查一次绑定状态
     */
    public void doRemoveThird(final String thirdType) {
        mLoginService.doRemoveThird(getLoginUserId(), thirdType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (ILoginCallback callback : callbacks()) {
                            if (e instanceof SocketTimeoutException) {
                                callback.onRemoveTimeOut(thirdType);
                            } else {
                                callback.onRemoveThirdFaile();
                            }
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        boolean success = false;
                        try {
                            success = isApiSuccess(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (ILoginCallback callback : callbacks()) {
                            if (success) {
                                callback.onRemoveThirdSuccess(thirdType);
                            } else {
                                callback.onRemoveThirdFaile();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 已登录用户绑定第三方帐号，true 表示绑定成功
     */
    public Observable<Boolean> internalBindAccount(String thirdType, String openId) {
        return mLoginService.internalBindAccount(getLoginUserId(), thirdType, openId)
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject response) {
                        try {
                            return isApiSuccess(response);
                        } catch (JSONException e) {
                            return false;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信授权码换取 access_token
     */
    public void getAccess_token(String code, String state) {
        mLoginService.getAccessToken(WECHAT_ACCESS_TOKEN_URL, WECHAT_APP_ID, WECHAT_APP_SECRET,
                code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null && response.has("access_token")) {
                            for (ILoginCallback callback : callbacks()) {
                                callback.onGetAccess_token(true,
                                        response.optString("access_token"),
                                        response.optString("refresh_token"),
                                        response.optString("openid"),
                                        response.optString("unionid"),
                                        response.optString("expires_in", "0"));
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 获取微信用户信息。The id handed on is the unionid (the one the cached WeChat login uses),
     * else the openid; it fills both id positions of onGetWeChatUserInfo, the nickname the last.
     */
    public void getWeChatUserInfo(String accessToken, String openId) {
        mLoginService.getWeChatUserInfo(WECHAT_USER_INFO_URL, accessToken, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (ILoginCallback callback : callbacks()) {
                            callback.onGetWeChatUserInfo(false, "", "", "");
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        boolean success = response != null && response.has("openid");
                        String id = "";
                        String nickname = "";
                        if (success) {
                            id = response.optString("unionid");
                            if (TextUtils.isEmpty(id)) {
                                id = response.optString("openid");
                            }
                            nickname = response.optString("nickname");
                        }
                        for (ILoginCallback callback : callbacks()) {
                            callback.onGetWeChatUserInfo(success, id, id, nickname);
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 获取微信发票接口所需的 access_token（服务器代取）
     */
    public void getInvoiceToken(final long callbackId, String appId, String state) {
        mLoginService.getInvoiceToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        if (data == null) {
                            data = response;
                        }
                        if (data != null && !TextUtils.isEmpty(data.optString("access_token"))) {
                            for (ILoginCallback callback : callbacks()) {
                                callback.onGetInvoiceAccess_token(callbackId,
                                        data.optString("access_token"), data.optString("openid"));
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 用 access_token 获取微信卡券 api_ticket
     */
    public void getApi_Ticket(final long callbackId, String accessToken) {
        mLoginService.getApi_Ticket(WECHAT_TICKET_URL, accessToken, "wx_card")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (ILoginCallback callback : callbacks()) {
                            callback.onGetApi_TicketFaile(callbackId, e.getMessage(), -1);
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        int errcode = response == null ? -1 : response.optInt("errcode", 0);
                        for (ILoginCallback callback : callbacks()) {
                            if (errcode == 0) {
                                callback.onGetApi_Ticket(callbackId, response.optString("ticket"),
                                        WECHAT_APP_ID);
                            } else {
                                callback.onGetApi_TicketFaile(callbackId,
                                        response == null ? "" : response.optString("errmsg"),
                                        errcode);
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 查询所选微信发票的详细信息
     */
    public void queryInvoiceInfo(final long callbackId, QueryInvoiceParam param) {
        JSONObject body;
        try {
            body = new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mLoginService.queryInvoiceInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        ArrayList<InvoiceVo> list = new ArrayList<>();
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data != null) {
                            list = new Gson().fromJson(data.toString(),
                                    new TypeToken<ArrayList<InvoiceVo>>() {
                                    }.getType());
                        }
                        for (ILoginCallback callback : callbacks()) {
                            callback.onGetInvoiceDetailInfo(callbackId, list);
                        }
                        onApiFinished();
                    }
                });
    }
}
