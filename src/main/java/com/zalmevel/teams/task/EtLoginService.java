/*
 * Runs a username and password login in a service and reports the result by broadcast. onCreate
 * registers the callback with LoginManage and, on Android O and later, puts the service in the
 * foreground under its own notification channel. onStartCommand reads the credential extras and
 * calls doLogin with the callback's id. The callback turns each answer into a success or failure
 * broadcast limited to this app's package and then stops the service; onDestroy unregisters the
 * callback. The IM helpers read stored keys and hosts from SharedPreferencesUtil, set up
 * WeaverIMClient, pick its language and log in.
 */
package com.zalmevel.teams.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class EtLoginService extends Service {

    private BaseLoginCallback loginCallback = new BaseLoginCallback() {

        // Any login error is reported as a failure with an empty employee id and no binding
        // needed, with no callback id check, and then the service stops.
        @Override
        public void onLoginError(String content) {
            super.onLoginError(content);
            sendFailureBroadcast(content, "", false);
            stopSelf();
        }

        // Replies carrying another request's token are ignored; a matching reply is broadcast as a
        // success and ends the service.
        @Override
        public void onLoginSuccessWithCallBackId(String seesionId, String userId,
                                                    boolean hasTenantKey, String account, String langType,
                                                    long token) {
            super.onLoginSuccessWithCallBackId(seesionId, userId, hasTenantKey, account, langType, token);
            if (token != this.getCallbackId()) {
                return;
            }

            sendSuccessBroadcast(seesionId, userId, hasTenantKey, account, langType);
            stopSelf();
        }

        // A matching failure passes on the employee id and the needBind flag before the service
        // stops.
        @Override
        public void onLoginFailureWithCallBackId(String content,
                                                    String employeeid, boolean needBind, long token) {
            super.onLoginFailureWithCallBackId(content, employeeid, needBind, token);
            if (token != this.getCallbackId()) {
                return;
            }
            sendFailureBroadcast(content, employeeid, needBind);
            stopSelf();
        }

    };

    /**
     * Used both to create the channel and to build the foreground notification, so the
     * notification belongs to a channel that exists on Android O and later.
     */
    public static final String CHANNEL_ID_STRING = "EtLoginService_Channel_Id";

    private LoginManage mLoginManage;
    private String mUserName;
    private String mPassword;

    @Override
    public void onCreate() {
        super.onCreate();
        mLoginManage = LoginManage.getInstance(this);
        mLoginManage.regLoginManageListener(loginCallback);

        try {
            // Android O and later restrict background services, so the service puts itself in the
            // foreground with a bare notification on its own high-importance channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING, "eteams_login_service", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                Notification notification = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).build();
                }
                startForeground(1, notification);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent, which is skipped so that no login
        // runs without credentials.
        if (intent != null) {
            mUserName = intent.getStringExtra("EXTRA_LOGIN_USERNAME");
            mPassword = intent.getStringExtra("EXTRA_LOGIN_PASSWORD");
            mLoginManage.doLogin(mUserName, mPassword, loginCallback.getCallbackId());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendSuccessBroadcast(String seesionId, String userId,
                                      boolean hasTenantKey, String account, String langType) {
        Intent intent = new Intent("ACTION_LOGIN_BROADCAST_SUCCESS");
        // setPackage limits delivery to receivers inside this app, so the session id and user id
        // are sent to no other app.
        intent.setPackage(getPackageName());
        intent.putExtra("LOGIN_SERVICE_SUCCESS_SESSIONID", seesionId);
        intent.putExtra("LOGIN_SERVICE_SUCCESS_USERID", userId);
        intent.putExtra("LOGIN_SERVICE_SUCCESS_HASTENANTKEY", hasTenantKey);
        intent.putExtra("LOGIN_SERVICE_SUCCESS_ACCOUNT", account);
        intent.putExtra("LOGIN_SERVICE_SUCCESS_LANGTYPE", langType);
        sendBroadcast(intent);
    }

    /**
     * With redownloadImUrlKey set, the IM client is first set up again from the stored app key,
     * ticket string and tenant key. Then the language is applied, and the IM login runs with the
     * stored ids.
     */
    private void initIM(boolean redownloadImUrlKey, String languageType) {
        if (redownloadImUrlKey) {
            String imAppkey = SharedPreferencesUtil.getImAppKey(this);
            String imUrl = SharedPreferencesUtil.getImTicketStr(this);
            String tk = SharedPreferencesUtil.getTenanKeyStr(this);
            initImClient(imAppkey, imUrl, tk);
        }
        initImLanguage(languageType);
        String imgid = SharedPreferencesUtil.getImGid(this);
        String tk = SharedPreferencesUtil.getTenanKeyStr(this);
        String imcid = SharedPreferencesUtil.getImCid(this);
        String sid = SharedPreferencesUtil.getLoginUserId(this);
        imLogin(imgid, tk, imcid, sid);

    }

    /**
     * Passes the device IMEI and the push value to the client, then sets its API, resource and
     * HTTP hosts from stored settings.
     */
    private void initImClient(String appkey, String url, String tk) {
        String imei = Utility.getImei(this);
        WeaverIMClient.getInstance().initImClient(appkey, url, tk, imei, Utility.getIMPushPValue(this));
        WeaverIMClient.getInstance().initEteamsApi(SharedPreferencesUtil.getNoAuthDownloadHost(), SharedPreferencesUtil.getImResourceHost());
        WeaverIMClient.getInstance().setHttpHost(SharedPreferencesUtil.getImHost());
    }

    private void imLogin(String gid, String tk, String cid, String sid) {
        WeaverIMClient.getInstance().loginIm(gid, tk, cid, sid, 1, null);
    }

    /**
     * Maps a locale string such as "en_US" to the IM language, and unknown values fall back to
     * zh_cn. A null string throws NullPointerException, as any switch on a String does.
     */
    private void initImLanguage(String language) {
        switch (language) {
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
    }

    /**
     * isTenantIdYole is stored under the NEEDBIND extra key, and callers with no employee id pass
     * an empty string.
     */
    private void sendFailureBroadcast(String errorMsg, String employeeId, boolean isTenantIdYole) {
        Intent intent = new Intent("ACTION_LOGIN_BROADCAST_FAILURE");
        intent.setPackage(getPackageName());
        intent.putExtra("LOGIN_SERVICE_FAILURE_ERRORMSG", errorMsg);
        intent.putExtra("LOGIN_SERVICE_FAILURE_EMPLOYEEID", employeeId);
        intent.putExtra("LOGIN_SERVICE_FAILURE_NEEDBIND", isTenantIdYole);
        sendBroadcast(intent);
    }

    /**
     * Unregistering means LoginManage no longer reports to this service's callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ETLoginService", "onDestroy");
        if (mLoginManage != null) {
            mLoginManage.unRegLoginManageListener(loginCallback);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
