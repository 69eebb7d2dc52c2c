/*
 * Hosts pages in a Tencent X5 web view that is extended with the jsbridge library, and exposes
 * native features to page JavaScript through named bridge handlers registered in the constructor.
 * Handlers that need runtime permissions work only after init supplies an RxPermissions. The
 * location and continuous-speech callbacks are stored in fields and handed to the host through
 * TbsX5Listenter and the getters. init must follow construction, because it builds the progress
 * bar, installs the chrome, download and bridge clients and applies the settings. After each newly
 * finished page URL an asset script is injected, and non-web URL schemes are sent to system
 * activities.
 */
package com.zalmevel.teams.voice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.common.DESUtil;
import com.zalmevel.teams.voice.common.Hex;
import com.zalmevel.teams.voice.common.SpeechUtils;
import com.zalmevel.teams.voice.common.TtsUtils;
import com.zalmevel.teams.voice.common.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Web view subclass that adds a top progress bar, bridge handlers, a debug overlay and
 * scheme-based URL routing on top of BridgeWebView.
 */
public class X5WebView extends BridgeWebView {

    public static final String HTTPS_SCHEME = "https://";

    public static final String HTTP_SCHEME = "http://";

    public static final String FTP_SCHEME = "ftp://";

    public static final String INTENT_SCHEME = "intent://";

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA+"_fetchQueue/";
    public static final String SCHEME_SMS = "sms:";
    public static final String UNDERLINE_STR = "_";
    public static final String EMPTY_STR = "";
    public static final String SPLIT_MARK = "/";
    /**
     * Passed straight to FrameLayout.LayoutParams, so the progress bar is 2 pixels tall, not 2 dp.
     */
    private final int PROGRESS_HEIGHT =2;
    /**
     * Progress value at which the bar is hidden; it matches the setMax(100) call in initUI.
     */
    private final int FULLPROGRESS = 100;
    private ProgressBar progressBar;
    /**
     * Asset file name that onPageFinished reads through WebUtil and evaluates in the page.
     */
    private final String toLoadJs = "appvoice.js";
    /**
     * Defaults to opaque black until init replaces it.
     */
    private int backgroundColor = Color.argb(0xFF, 0, 0, 0);

    private boolean isDebug = false;
    /**
     * Set while an injection of toLoadJs is pending, and cleared by the evaluation callback or by
     * the next onPageFinished call.
     */
    private boolean alreadyEvaluated = false;
    /**
     * Last URL that received the script, so repeated finish events for the same URL do not inject
     * it again.
     */
    private String tempUrl =EMPTY_STR;
    /**
     * Set by the getLocation handler before the permission check, so the host can answer the page
     * later through getLocationCallBackFunction.
     */
    private CallBackFunction locationCallBackFunction;
    /**
     * Set by the continueSpeech handler; the page gets no reply until something calls this
     * function obtained through the getter.
     */
    private CallBackFunction continueSpeechCallBackFunction;
    /**
     * Host hooks for file choosing, speech listening and location; each use checks for null, so
     * those requests do nothing until regTbsListenter is called.
     */
    private TbsX5Listenter mTbsListenter;
    /**
     * Stays null until init runs, and startRecord and getLocation then return without asking for
     * permissions.
     */
    private RxPermissions mRxPermissions;

    public CallBackFunction getLocationCallBackFunction() {
        return locationCallBackFunction;
    }

    public void regTbsListenter(TbsX5Listenter listener){
        this.mTbsListenter = listener;
    }

    public CallBackFunction getContinueSpeechCallBackFunction() {
        return continueSpeechCallBackFunction;
    }

    /**
     * Must be called once after construction; the constructor registers only the bridge handlers,
     * and this call stores the settings and then runs initUI.
     */
    public void init(int backgroundColor,boolean isDebug,RxPermissions rxPermissions){
        this.backgroundColor = backgroundColor;
        this.isDebug = isDebug;
        this.mRxPermissions = rxPermissions;
        initUI();
    }

    /**
     * Builds the UI and clients; calling it more than once would add another progress bar child.
     */
    public void initUI(){
        this.setBackgroundColor(backgroundColor);
        progressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);

        // A ClipDrawable clipped horizontally from START reveals the theme's primary color in
        // proportion to the progress level, so no separate background layer is drawn.
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(ThemeUtils.getColorPrimary(getContext())), Gravity.START,
                ClipDrawable.HORIZONTAL));
        addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, PROGRESS_HEIGHT));

        this.setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        setDownloadListener(mDownloadListener);
        // Set after mWebViewClient, so this bridge client is the one the view uses for page events
        // and URL overrides.
        setWebViewClient(mBridgeWebViewClient);
        initWebViewSettings();
        // Makes the inner X5 view clickable so it receives touch input.
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        // Handlers are registered here, before init, so a page that calls startRecord or
        // getLocation before init runs hits the null RxPermissions check.
        addJavaObject();
    }

    /**
     * Registers every native function the page can call by name; each handler answers through the
     * CallBackFunction it receives, and some never answer.
     */
    private void addJavaObject() {
        registerHandler("getClientInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject client = new JSONObject();
                    client.put("client","android");
                    client.put("version", "4.0.76");
                    // Replies with a JSON object such as {"client":"android","version":...}; a
                    // JSONException means no reply is sent.
                    function.onCallBack(client.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a chat with a local employee. errCode is 0 on success, 1 when userId is not found
        // by EmployeeDao and 2 when userId is empty. Input that is not valid JSON leaves the page
        // without a reply.
        registerHandler("openEnterpriseChat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject result = new JSONObject();
                try {
                    JSONObject param = new JSONObject(data);
                    String userId = param.optString("userId");
                    String content = param.optString("content");
                    if(!TextUtils.isEmpty(userId)){
                        EmployeeInfo employeeInfo = EmployeeDao.getInstance(getContext()).loadUser(userId);
                        if (employeeInfo != null) {
                            OpenIntentUtilty
                                    .openWechatActivity(getContext(), userId, employeeInfo.getName(),content);
                            result.put("errCode",0);
                            function.onCallBack(result.toString());
                        }else{
                            result.put("errCode",1);
                            result.put("errMsg", "未找到相关人员");
                            function.onCallBack(result.toString());
                        }
                    }else{
                        result.put("errCode",2);
                        result.put("errMsg", "未找到相关人员");
                        function.onCallBack(result.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Always replies; when no Wi‑Fi info is available the reply is the empty object "{}".
        registerHandler("getWifiInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject wifi = new JSONObject();

                WIFIInfo wifiInfo = Utility.getCurrentWiFiInfo(getContext());

                if(wifiInfo != null){
                    try {
                        wifi.put("wifiId",wifiInfo.getWifiId());
                        wifi.put("wifiName",wifiInfo.getWifiName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                function.onCallBack(wifi.toString());
            }
        });


        // Maps a module name to one of two in-app link formats; for example, "task" gets the list
        // link and "email" gets the web-list link, both with the name substituted for %1s.
        registerHandler("getModuleUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String MODULE_LINK = "workapp://workapp.example/list?module=%1s";
                String MODULE_WEB_LINK = "workapp://workapp.example/list/web?module=%1s";
                String link = String.format(MODULE_LINK,data);
                String webLink = String.format(MODULE_WEB_LINK,data);
                // An empty name produces no callback at all, so the page's callback never fires.
                if(!TextUtils.isEmpty(data)){

                    Module module = Module.fromName(data);

                    switch(module){
                        case blog:
                        case workreport:
                        case customer:
                        case mainline:
                        case task:
                        case document:
                        case calendar:
                        case workflow:
                        case placard:
                            function.onCallBack(link);
                            break;
                        case email:
                        case form:
                        case production:
                        case contract:
                        case clue:
                        case competitor:
                        case marketActivity:
                            function.onCallBack(webLink);
                            break;
                        // Modules not listed above get an empty string.
                        default:
                            function.onCallBack("");
                            break;
                    }
                }
            }
        });

        // Stops the shared speech recognizer and sends no reply to the page.
        registerHandler("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SpeechUtils.getInstance(getContext()).getSpeechRecognizer().stopListening();
            }
        });
        registerHandler("stopVoiceplay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                TtsUtils.getInstance(getContext()).stopSpeaking();
                // Replies with a fixed confirmation text after stopping the speech.
                function.onCallBack("停止播放");
            }
        });
        // Speaks the raw data string through the shared TTS instance; every listener method is
        // empty, so the page hears nothing back when playback ends or fails.
        registerHandler("playVoice", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                TtsUtils.getInstance(getContext()).startSpeaking(data, new SynthesizerListener() {
                    @Override
                    public void onSpeakBegin() {

                    }

                    @Override
                    public void onSpeakPaused() {

                    }

                    @Override
                    public void onSpeakResumed() {

                    }

                    @Override
                    public void onSpeakProgress(int i, int i1, int i2) {

                    }

                    @Override
                    public void onBufferProgress(int i, int i1, int i2, String s) {

                    }

                    @Override
                    public void onCompleted(SpeechError speechError) {

                    }

                    @Override
                    public void onEvent(int i, int i1, int i2, Bundle bundle) {

                    }
                });

            }
        });

        // Only checks permissions and stops TTS; recognition itself is not started here. The reply
        // errCode is 0 when the permissions are granted and -1 when they are refused.
        registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                if (mRxPermissions == null) {
                    return;
                }
                // RxPermissions emits one combined Boolean that is true only when all three
                // permissions are granted.
                mRxPermissions
                        .request(
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean granted) {
                        JSONObject callData = new JSONObject();

                        if (granted) {

                            // Stops any ongoing speech output before the page starts recording, so
                            // playback and recording do not overlap.
                            if(TtsUtils.getInstance(getContext()).mTts.isSpeaking()){
                                TtsUtils.getInstance(getContext()).stopSpeaking();
                            }
                            try {
                                callData.put("errCode",0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallBack(callData.toString());
                            return;
                        } else {
                            // On refusal, the user sees a dialog and the page still gets errCode
                            // -1.
                            showPermissionDeniedMessage();
                            try {
                                callData.put("errCode",-1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallBack(callData.toString());
                            return;
                        }
                    }
                });
            }
        });

        // Stores the callback and leaves the reply to the host after the listener's
        // startListening; nothing replies if no listener is registered.
        registerHandler("continueSpeech", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                continueSpeechCallBackFunction = function;
                if (mTbsListenter != null) {
                    mTbsListenter.startListening();
                }
            }
        });

        registerHandler("getLocation",new BridgeHandler(){
            @Override public void handler(String data, CallBackFunction function) {
                // Stored first, so the denial branch below can reply through the field, and the
                // granted path leaves the reply to the host after startLocation.
                locationCallBackFunction = function;
                if(mRxPermissions == null){
                    return;
                }
                mRxPermissions
                        .request(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ).subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean granted) {

                        if (granted) {
                            if (mTbsListenter != null) {
                                mTbsListenter.startLocation();
                            }
                        } else {
                            showPermissionDeniedMessage();
                            JSONObject data = new JSONObject();
                            try {
                                // errCode -2 marks location permission refused, unlike the -1 that
                                // startRecord uses.
                                data.put("errCode",-2);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            locationCallBackFunction.onCallBack(data.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Applies the X5 settings; the directory paths use getDir with mode 0 (MODE_PRIVATE), which
     * creates app-private folders for the app cache, databases and geolocation data.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(){
        WebSettings webSetting = this.getSettings();

        webSetting.setJavaScriptEnabled(true);


        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setMediaPlaybackRequiresUserGesture(true);
        webSetting.setDisplayZoomControls(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSaveFormData(true);

        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: always allow mixed content
            webSetting.setMixedContentMode(0);
        }
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // Long.MAX_VALUE leaves the app cache size without a practical limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        String appCacheDir = this.getContext().getDir("appcache",0).getPath();
        String databaseDir = this.getContext().getDir("databases", 0).getPath();
        String geoDir = this.getContext().getDir("geolocation", 0).getPath();

        webSetting.setAppCachePath(appCacheDir);
        webSetting.setDatabasePath(databaseDir);
        webSetting.setGeolocationDatabasePath(geoDir);

        // Appends "/WorkApp" to the engine's default user agent, so the server can recognize
        // requests from this app.
        String ua = webSetting.getUserAgentString() + "/WorkApp";

        webSetting.setUserAgentString(ua);
    }

    /**
     * Draws the children first and then, in debug mode only, draws half-transparent red text at y
     * = 50, 100, 150 and 200 with the package and pid, the engine type, the manufacturer and the
     * model.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);

        if(isDebug){
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            // A non-null X5 extension means the Tencent core is in use, so its TBS version is
            // shown; otherwise "Sys Core" marks the system WebView fallback.
            if (getX5WebViewExtension() != null) {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + android.os.Process.myPid(), 10, 50, paint);
                canvas.drawText(
                        "X5 Core:" + QbSdk.getTbsVersion(this.getContext()), 10,
                        100, paint);
            } else {
                canvas.drawText(this.getContext().getPackageName() + "-pid:"
                        + android.os.Process.myPid(), 10, 50, paint);
                canvas.drawText("Sys Core", 10, 100, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
            canvas.drawText(Build.MODEL, 10, 200, paint);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history, the key goes to the default handling, which lets the activity
        // handle Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads every URL in this same view; initUI later installs mBridgeWebViewClient in its place.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
            arg0.loadUrl(arg1);
            return true;
        }
    };
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        // Shows the bar while loading and hides it only at exactly 100. setProgress runs before
        // the null checks, so it relies on initUI having created the bar.
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);
            if (progressBar != null && progress != FULLPROGRESS) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView arg0, String arg1) {
            super.onReceivedTitle(arg0, arg1);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends page console output to logcat with its source line and file, for debugging
            // injected scripts.
            Log.d("X5WebView", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        // This overload and the two below have no @Override; each passes the single-file callback
        // to the listener's openFileChooseProcess, whatever the accept type and capture arguments
        // are.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i("test", "openFileChooser 2");
            if (mTbsListenter != null) {
                mTbsListenter.openFileChooseProcess(uploadMsg);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i("test", "openFileChooser 1");
            if (mTbsListenter != null) {
                mTbsListenter.openFileChooseProcess(uploadMsg);
            }
        }

        // Always returns true, claiming the request, even when no listener exists to complete
        // filePathCallback.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            if (mTbsListenter != null) {
                mTbsListenter.openFilesChooseProcess(filePathCallback);
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
            Log.i("test", "openFileChooser 3");
            if (mTbsListenter != null) {
                mTbsListenter.openFileChooseProcess(uploadMsg);
            }
        }
    };

    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String arg0, String arg1, String arg2,
                                    String arg3, long arg4) {
            // Hands the download URL (arg0) to any app that can view it, and ignores the user
            // agent, content disposition, MIME type and length.
            Uri uri = Uri.parse(arg0);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);

        }
    };

    /**
     * Bridge client bound to this view; it injects the page script and decides which URLs leave
     * the web view.
     */
    BridgeWebViewClient mBridgeWebViewClient = new BridgeWebViewClient(this) {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Trace: the first finish of URL A injects the script and sets tempUrl to A. A later
            // finish for A takes the else branch and only clears the flag. A finish for B injects
            // again. Below KitKat the flag is set but no script runs, so the next finish clears
            // it.
            if (!alreadyEvaluated && !tempUrl.equals(s)) {
                alreadyEvaluated = true;
                tempUrl = s;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //判断版本，4.4及以上用evaluateJavascript加载JS
                    evaluateJavascript(WebUtil.assetFile2Str(getContext(), toLoadJs), new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            Log.d("X5WebView", "evaluateJavascript success! ");
                            // Clearing the flag after evaluation lets the next distinct URL
                            // trigger injection again.
                            alreadyEvaluated = false;
                        }
                    });
                }

            } else {
                alreadyEvaluated = false;
            }
            // Called after the injection so the bridge library's own finish handling still runs.
            super.onPageFinished(webView, s);
        }

        @Override
        protected boolean onCustomShouldOverrideUrlLoading(String url) {

            if (handleCommonLink(url)) {
                return true;
            }


            if (url.startsWith(INTENT_SCHEME)) {
                handleIntentUrl(url);
                return true;
            }

            if (url.startsWith(FTP_SCHEME) || url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                // False lets the web view load ftp, http and https URLs itself.
                return false;
            }

            try {
                // Percent-decodes the URL before parsing, so an encoded custom-scheme link is
                // turned back into plain text for the target app.
                url = URLDecoder.decode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);// 路径
                intent.setData(uri);
                getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

            return super.onCustomShouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling on any certificate error stops the load instead of showing the page.
            sslErrorHandler.cancel();
        }
    };

    /**
     * Host callbacks for work the view cannot do alone: file pickers, speech listening and
     * location updates, which are then answered through the stored bridge callbacks.
     */
    public interface TbsX5Listenter {
        void openFileChooseProcess(ValueCallback<Uri> uploadMsg);

        void openFilesChooseProcess(ValueCallback<Uri[]> uploadMsg);

        void startListening();

        void startLocation();
    }

    /**
     * Replaces all cookies with those in value, split on ";", for the given URL. An empty url
     * clears nothing and only creates the sync manager instance.
     */
    public void syncCookie(String url, String value) {
        CookieSyncManager.createInstance(this.getContext());
        if (!TextUtils.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //如果存在则删除原来的cookie
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String[] cookies = value.split(";");
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }

            Log.i("X5WebView","syncCookie: cookie updated");
            // Before Lollipop, CookieSyncManager.sync persists the cookies; from Lollipop on,
            // CookieManager.flush does the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

    }

    // 清除Cookie数据
    private void removeCookie() {
        CookieSyncManager.createInstance(this.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Builds the voice page URL from the host plus a hex token and loads it after resetting the
     * session cookie. The token encrypts "android&<version>&<current millis>" with a DES key
     * derived from the lowercased tenant key plus a fixed domain suffix, so each call gives a
     * different URL.
     */
    public void loadVoiceUrl() {
        String orgCode = SharedPreferencesUtil.getTenanKeyStr(getContext());
        String provider =orgCode.toLowerCase() + "@workapp.example";
        byte[] voiceBytes = new byte[0];
        String voiceInf = "android&" + "4.0.76" + "&"
                + System.currentTimeMillis();
        try {
            // If key creation or encryption throws, the stack trace is printed and the initial
            // zero-length array is hex-encoded instead.
            voiceBytes = DESUtil.encrypt(voiceInf.getBytes(), DESUtil.toKey(provider.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hex = Hex.encodeHexStr(voiceBytes);
        String voiceUrl = APIConst.getHost(this.getContext()) + "vapp/voice/" + hex;
        // The cookie is reset before loadUrl, so the first request already carries the session id.
        Utility.resetX5Cookie(voiceUrl, SharedPreferencesUtil.getSessionId(getContext()));
        Log.i("X5WebView", "webcalUrl：" + voiceUrl);
        loadUrl(voiceUrl);
    }

    /**
     * Loads the bare host root, with the session cookie reset first as in loadVoiceUrl.
     */
    public void loadEteamsUrl() {
        String eteamsUrl = APIConst.getHost(this.getContext());
        Utility.resetX5Cookie(eteamsUrl, SharedPreferencesUtil.getSessionId(getContext()));
        loadUrl(eteamsUrl);
    }

    /**
     * Shows a dialog using the permission-denied string and the alert title resources; startRecord
     * and getLocation use it when a permission request is refused.
     */
    private void showPermissionDeniedMessage(){
        String message = getContext().getString(R.string.permission_denied);
        Utility.showResultDialog(getContext(),message,getContext().getString(R.string.alertTitle));
    }

    /**
     * @param url
     * @return 是否地址被处理
     */
    private boolean handleCommonLink(String url) {
        // 处理常见系统链接
        if (url.startsWith("tel:") || url.startsWith(SCHEME_SMS) || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {

            // The link counts as handled even when no app can open it, so the web view never tries
            // to load tel:, sms:, mailto: or geo: URLs.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * The early return covers every case, so this method only triggers lookup, and the caller
     * marks the URL handled whether an app opened it or not.
     */
    private void handleIntentUrl(String url) {
        try {
            if (TextUtils.isEmpty(url) || !url.startsWith(INTENT_SCHEME) || lookup(url)) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean lookup(String url) {
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            Intent browserIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            ResolveInfo info = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                context.startActivity(browserIntent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
