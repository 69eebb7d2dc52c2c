/*
 * Handles the web page's logout request. Unless forced, it checks that the page belongs to the
 * configured server, then logs context. It refuses while the activity is destroyed or a team or
 * account switch is underway, may show a throttled tip toast, replies success and then returns the
 * app to the login screen. Each refusal replies through dataCallBack with an errCode. The replied
 * flag keeps the catch block from answering a second time after success has gone out. Shared state
 * lives in static fields of Constants, which this command both reads and updates.
 */
package com.zalmevel.app.businesskit.command.base;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class JsapiLoginOut implements WebProCommand{
    @Override
    public String name() {
        return "logout";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, final JSONObject param, final CallBackFunction dataCallBack) {
        // Set only after the success reply, so an exception before that point produces the
        // fallback error reply and one after it does not.
        boolean replied = false;
        try {
            AppLog.i("openLoginApp", "JsapiLoginOut");
            if (null != rootView) {
                CustomWebView webView = rootView.findViewById(R.id.webview);
                if (null != webView && !TextUtils.isEmpty(webView.getUrl())) {
                    Utils.writeEteamsidLog("current Url:", webView.getUrl());
                }
            }
            // 只记录登录凭证是否存在，不写入其内容
            Utils.writeEteamsidLog("logout js api", TextUtils.isEmpty(LoginClient.getLoginKey()) ? "empty" : "***");
            // Unless forcelogout is the string 1, the page's host must match the server; has is
            // checked first so getString cannot throw for a missing key.
            if (param == null || !(param.has("forcelogout") && "1".equals(param.getString("forcelogout")))) {
                CustomWebView webView = rootView == null ? null : rootView.findViewById(R.id.webview);
                //这里要获取web的地址。判断是不是当前服务器的地址
                String url = webView == null ? null : webView.getUrl();
                // A null rootView or WebView gives an empty URL, whose host is null, so the
                // request is rejected below.
                Uri uri = Uri.parse(url == null ? "" : url);
                String host = uri.getHost();
                // getPort returns -1 when the URL has no explicit port, so only explicit ports are
                // appended; for example, a page on port 8080 is compared as host:8080, and the
                // comparison is a substring test against NewAPIConst.HOST.
                if (host != null && uri.getPort() > 0) {
                    host = host + ":" + uri.getPort();
                }
                if (host == null || !NewAPIConst.HOST.contains(host)) {  //HOST 是服务器
                    JSONObject jsonObject = new JSONObject();
                    // When the activity is already destroyed, no -2 reply is sent here; execution
                    // continues, and the destroyed-activity check below answers with -1.
                    if (!Utils.isActivityDestory(activity)) {
                        jsonObject.put("errCode", -2);
                        jsonObject.put("errMsg", "The current webpage url and login url are inconsistent");
                        dataCallBack.onCallBack(jsonObject.toString());
                        return;
                    }
                }
            }
            if (param != null) {
                try {
                    // 记录注销参数及登录页的cookie情况
                    Utils.writeRequestExceptionLog("JsapiLoginOut:" + param.toString());
                    // Opens the login offline app only to log the length of its cookies; a failure
                    // to open is ignored and does not affect the logout.
                    OfflineAppManager.getInstance().openBaseApp(OfflineAppType.login, new OpenCallback() {
                        @Override
                        public void onSuccess(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                CookieManager cookieManager = CookieManager.getInstance();
                                // 获取该url对应的cookie
                                String cookiesString = cookieManager.getCookie(url);
                                if (!TextUtils.isEmpty(cookiesString)) {
                                    Utils.writeRequestExceptionLog("cookiesString length:" + cookiesString.length());
                                }
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {

                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            AppLog.i("TTTTTTTTT", "-----JsapiLoginOut----");

            JSONObject jsonObject = new JSONObject();

            if (Utils.isActivityDestory(activity)) {
                jsonObject.put("errCode", -1);
                jsonObject.put("errMsg", LanguageUtil.getTextFromId("207671", "页面已销毁"));
                dataCallBack.onCallBack(jsonObject.toString());
                return;
            }
            // A logout during a team or account switch is refused rather than allowed to interrupt
            // it.
            if (SwitchTeamHelper.getInstance().isSwitchingTeam()
                    || Constants.isSwitchAccount
                    ) {
                jsonObject.put("errCode", -1);
                jsonObject.put("errMsg", LanguageUtil.getTextFromId("207672", "注销失败,正在切换主题中"));
                dataCallBack.onCallBack(jsonObject.toString());
                return;
            }
            jsonObject.put("errCode", 0);
            jsonObject.put("errMsg", "");
            String tips = "";
            if (param != null) {
                tips = param.optString("tips");
                // The tip is considered only once: isLogoutHasRemind is set before any text is
                // checked, so even a logout without a tip uses up the reminder, and none is
                // offered when the logout is flagged as caused by an exception.
                if (!Constants.isLogoutByException&&!Constants.isLogoutHasRemind) {
                    Constants.isLogoutHasRemind = true;
                    if (!TextUtils.isEmpty(tips)) {
                        long currentTime = System.currentTimeMillis();
                        // Toasts are throttled to one per 30000 ms: with the last toast at 10 s
                        // and this one at 35 s, the gap is 25000 ms and nothing is shown.
                        if ((currentTime - Constants.mTempTime) > 30000) {
                            AppLog.i("openLoginApp", "tips:" + tips);
                            AppToast.toastShort(tips);

                            Constants.mTempTime = currentTime;
                        }
                    }
                    // tip is a fallback key, read only when tips is empty and subject to the same
                    // 30-second throttle.
                    if (TextUtils.isEmpty(tips)) {
                        String tip = param.optString("tip");
                        if (!TextUtils.isEmpty(tip)) {
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - Constants.mTempTime) > 30000) {
                                AppLog.i("openLoginApp", "tip:" + tip);
                                AppToast.toastShort(tip);
                                Constants.mTempTime = currentTime;
                            }
                        }
                    }
                }
            }

            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            replied = true;

            //获取当前activity， 再退回登录页
            if (AppActivityManager.getInstance().getCurrentActivity() instanceof H5LoginActivity) {
                AppLog.i("openLoginApp", "11111");
                return;
            }

            // quitLogin receives whatever activity is on top at this moment, which need not be the
            // one passed in.
            if (!Constants.isSwitchAccount) {
                AppLog.i("openLoginApp", "quitLogin");
                LoginOutUtil.quitLogin(ActivityUtils.getTopActivity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback is a fixed string built without JSONObject, so building it cannot
            // itself throw a JSONException.
            if (!replied) {
                dataCallBack.onCallBack("{\"errCode\":-1,\"errMsg\":\"logout failed\"}");
            }
        }
    }
}
