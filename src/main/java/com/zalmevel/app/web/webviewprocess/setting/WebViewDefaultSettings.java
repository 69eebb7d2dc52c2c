/*
 * Configures a WebView's settings and builds the app's user-agent string, through one lazily
 * created shared instance. setWebSetting applies a fixed set of WebSettings options, removes three
 * named JavaScript interfaces, and attaches a bottom view when it is given an Activity. getUA does
 * not depend on it: it appends version, client, theme and package segments to a base user agent,
 * then keeps the result in the static Config.userAgent and caches it under the key "ua".
 */
package com.zalmevel.app.web.webviewprocess.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IQysSignService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.WebviewUtil;
import com.zalmevel.app.web.webviewprocess.view.BottomView;

public class WebViewDefaultSettings {
    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked check
     * also sees a fully constructed instance.
     */
    private static volatile WebViewDefaultSettings mSingleton;

    /**
     * Set at the start of setWebSetting and cleared at its end, so it is non-null only while a
     * call runs.
     */
    private WebSettings mWebSettings;

    private Context context;
    private IQysSignService mIQysSignService = EmobileServiceLoader.load(IQysSignService.class);

    private WebViewDefaultSettings() {

    }

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both passed the first test from each creating an instance.
     */
    public static WebViewDefaultSettings getSingleton() {
        if (mSingleton == null) {
            synchronized (WebViewDefaultSettings.class) {
                if (mSingleton == null) {
                    mSingleton = new WebViewDefaultSettings();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Returns at once on a null view. An exception from any settings call is printed and skips the
     * remaining steps, and the settings already applied stay in place.
     */
    public void setWebSetting(WebView webView, Context context) {
        if (webView == null) {
            return;
        }
        try {
            // Keeps the application context rather than the one passed in, or null when null is
            // passed.
            this.context = context == null ? null : context.getApplicationContext();
            // This is a static call, so it affects every WebView in the process.
            WebView.enableSlowWholeDocumentDraw();
            mWebSettings = webView.getSettings();

            // 默认禁用，如需开启，请及时检测js接口安全问题
            WebView.setWebContentsDebuggingEnabled(false);

            //去除所有关于WebView漏洞的风险
            // remove JavaScript interface
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }

            mWebSettings.setSavePassword(false);//设置是否保存密码（H5页面自动登录）
            mWebSettings.setJavaScriptEnabled(true);//设置是否使用JavaScript解析
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
            mWebSettings.setAllowFileAccess(false);

            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            mWebSettings.setSupportZoom(true);//是否支持变焦
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setBuiltInZoomControls(true);//设置是否支持多点触摸缩放
            mWebSettings.setSaveFormData(true);//是否保存表单数据
            mWebSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放,但会在放大的时候会模糊

            mWebSettings.setLoadWithOverviewMode(true);
            // 打开本地缓存提供JS调用，至关重要
            mWebSettings.setDatabaseEnabled(true);
            // 启用地理定位
            mWebSettings.setGeolocationEnabled(true);
            // 开启DOM storage API 功能
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The paths come from the view's own context, not the argument, and point to the
            // private app directories "databases" and "geolocation".
            mWebSettings.setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
            mWebSettings.setGeolocationDatabasePath(webView.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
            mWebSettings.setBlockNetworkImage(false);
            mWebSettings.setAllowFileAccessFromFileURLs(WebviewUtil.canAinDKld());

            //添加底部view
            BottomView bottomView = new BottomView();
            // This tests the parameter, which shadows the field, so an Activity that was passed in
            // is still detected.
            if (context instanceof Activity) {
                bottomView.addView((Activity) context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after normal completion and after a caught exception alike.
        mWebSettings = null;

    }

    /**
     * Rebuilds the agent from the current settings on every call. For example, base "UA", logged
     * in, colour 0xFF1E88E5 and scale "1.0" give "UA
     * weapp/<version>/<tag>/#1e88e5/1.0/<devType>/<package>", followed by "/" and the custom agent
     * when one is set.
     */
    public String getUA(WebSettings settings, Context context) {
        Config.userAgent = settings.getUserAgentString() + " weapp/" + Utils.getVersion() + "/" + Utils.getClientTag(context);
        if (LoginClient.hasLogin()) {

            String primaryColor = "";
            String fontScale = "";
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                fontScale = businessKitService.getCurrentFontScale();
                primaryColor = Integer.toHexString(businessKitService.getColorPrimary(context));
                // toHexString drops leading zeros, so only an eight-digit value carries an alpha
                // pair. That pair is cut, so "ff1e88e5" becomes "1e88e5", and shorter strings are
                // kept whole.
                if (primaryColor.length() == 8) {
                    primaryColor = primaryColor.substring(2);
                }
            }
            // When the service is absent, colour and scale stay empty, which gives "/#//" before
            // the device type.
            Config.userAgent = Config.userAgent + "/#" + primaryColor + "/" + fontScale + "/" + Utils.getDevType();

        }
        Config.userAgent = Config.userAgent + "/" + Utils.getPackageName();
        AppLog.i("Constants.customUserAgent", "webView:before:" + Config.userAgent);
        if (!TextUtils.isEmpty(Constants.customUserAgent)) {
            Config.userAgent = Config.userAgent + "/" + Constants.customUserAgent;
        }
        AppLog.i("Constants.customUserAgent", "webView:before:" + Config.userAgent);
        AppCacheUtils.putString("ua", Config.userAgent);

        return Config.userAgent;
    }
}
