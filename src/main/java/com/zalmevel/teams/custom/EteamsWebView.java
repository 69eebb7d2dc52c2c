package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.voice.common.WebUtil;

import java.util.List;

/**
 * 类描述：处理 {@link WebView}
 */
public class EteamsWebView extends FrameLayout {

    /**
     * Set to null by onDestroy; after that, the methods that check for null do nothing.
     */
    private ActionWebView mWebView = null;
    private Context context;
    private ProgressBar mProgressBar;
    /**
     * A ClipDrawable's level runs from 0 to 10000, and the chrome client sets it from the load
     * percentage.
     */
    private ClipDrawable mDrawable;
    public EteamsWebView(Context context) {
        this(context, null);
    }

    public EteamsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setWebViewCallback(WebViewCallback callback){
        this.mCallback = callback;
    }

    private WebViewCallback mCallback;

    public interface WebViewCallback{
        void onProgressChanged(WebView view, int newProgress);
        void onReceivedTitle(WebView view, String title);
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback);
        void onPageFinished(WebView view, String url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        mWebView = new ActionWebView(context);
        addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with this frame as root adds the progress bar after the web view, so the bar
        // is drawn on top of the page.
        LayoutInflater.from(context).inflate(R.layout.progress_horizontal, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The coloured fill is clipped horizontally from the start edge, so the drawn part grows
        // from that edge as the level rises.
        mDrawable = new ClipDrawable(new ColorDrawable(ThemeUtils.getColorPrimary(getContext())),Gravity.START,ClipDrawable.HORIZONTAL);
        mProgressBar.setProgressDrawable(mDrawable);

        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        //暂时不加载网络图片，加载完成后再开启
        settings.setBlockNetworkImage(true);

        settings.setGeolocationEnabled(true);
        String ua = settings.getUserAgentString();
        // Adds "/EteamsApp" to the end of the existing user agent string, so every request from
        // this view carries that marker.
        ua += "/EteamsApp";
        settings.setUserAgentString(ua);

        // Both clients are inner classes, so they read this frame's progress bar, drawable,
        // callback and dontFinish flag.
        mWebView.setWebViewClient(new EteamsWebViewClient());
        mWebView.setWebChromeClient(new EteamsWebChromeClient());



    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setClickable(boolean clickable) {
        // Clickability is passed to the inner web view rather than set on the frame.
        mWebView.setClickable(clickable);
    }


    public void setJavaScriptEnabled(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    /**
     * While false, opening a link in an external app also finishes the hosting activity.
     */
    private boolean dontFinish;

    public void setDontFinish(boolean dontFinish) {
        this.dontFinish = dontFinish;
    }

    public void setActionList(List<ActionWebView.ActionMenu> actionList) {
        mWebView.setActionList(actionList);
    }

    public void setActionSelectListener(ActionWebView.ActionSelectListener listener) {
        mWebView.setActionSelectListener(listener);
    }

    private String mOriginUrl;

    public void loadUrl(String url) {
        // Only the first URL loaded becomes the home URL, and later loads leave it unchanged.
        if (mOriginUrl == null) {
            mOriginUrl = filterUrl(url);
        }
        if (mWebView != null) {
            mWebView.loadUrl(filterUrl(url));
        }
    }

    public boolean needBackHome() {
        // This is an exact string comparison, so any difference in the current URL counts as being
        // away from home.
        return !TextUtils.equals(mOriginUrl, mWebView.getUrl());
    }

    public void backHome() {
        mWebView.loadUrl(mOriginUrl);
        mWebView.clearHistory();
    }

    private String filterUrl(String url) {
        Uri uri = Uri.parse(url);
        String schme = uri.getScheme();
        if (TextUtils.isEmpty(schme)) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 直接执行一个 js 函数
     */
    public void quickCallJs(String method) {
        // The cast passes a null array and picks the String varargs overload, which avoids an
        // ambiguous call between the two varargs overloads.
        quickCallJs(method, (String[]) null);
    }

    /**
     * 直接执行一个 js 函数
     */
    public void quickCallJs(String method, String... params) {
        // Delegates with no callback for the script's result.
        quickCallJs(method, null, params);
    }

    /**
     * 直接执行一个 js 函数
     */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        // After onDestroy the call is silently skipped.
        if (mWebView != null) {
            mWebView.quickCallJs(method, callback, params);
        }
    }

    public String getTitle() {
        return mWebView.getTitle();
    }


    public String getUrl() {
        return mWebView.getUrl();
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            // 隐藏菜单
            mWebView.dismissAction();
        }
    }

    /**
     * 处理返回键
     */
    public boolean back() {
        // Returns whether there was history before goBack is called, so the caller can handle the
        // back key itself when this is false.
        boolean v = mWebView.canGoBack();
        mWebView.goBack();
        return v;
    }

    public void onDestroy() {
        if (mWebView != null) {
            // The web view is detached from its parent before it is destroyed, and the field is
            // then cleared so the null-checking methods skip it.
            ViewGroup viewGroup = (ViewGroup)mWebView.getParent();
            viewGroup.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }


    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void clearView() {
        mWebView.clearView();
    }

    /**
     * 打印文件
     */
    public Object createPrintDocumentAdapter(String jobName) {
        if (mWebView != null) {
            return mWebView.createPrintDocumentAdapter(jobName);
        }
        // Returns null once the web view has been destroyed.
        return null;
    }

    public class EteamsWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            WebSettings settings = view.getSettings();
            // At 100, network images are unblocked and the bar is hidden. Below 100, images stay
            // blocked and the bar shows progress; for example, 40 sets the level to 4000 of 10000,
            // so 40 percent of the bar is drawn.
            if(newProgress==100) {
                //开启图片加载
                settings.setBlockNetworkImage(false);
                mProgressBar.setVisibility(GONE);
            }else{
                //加载中暂不加载网络图片
                if (!settings.getBlockNetworkImage()) {
                    settings.setBlockNetworkImage(true);
                }
                mProgressBar.setVisibility(VISIBLE);
                mDrawable.setLevel(newProgress*100);
                mProgressBar.setProgressDrawable(mDrawable);
                mProgressBar.setProgress(newProgress);
            }

            // The callback runs after the bar has been updated, for every progress value including
            // 100.
            if(mCallback!=null){
                mCallback.onProgressChanged(view,newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            if(mCallback!=null){
                mCallback.onReceivedTitle(view,title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // Shows a dialog naming the requesting origin that can only be closed by a button; OK
            // grants location access and Cancel refuses it, and in both cases the choice is not
            // kept for later requests.
            new AlertDialog.Builder(getContext())
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if(mCallback!=null){
                // With a callback set, its result is returned. Without one, true is returned,
                // which tells the web view the chooser request is handled here.
                return mCallback.onShowFileChooser(webView,filePathCallback);
            }
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if(mCallback!=null){
                mCallback.openFileChooser(uploadMsg,acceptType,capture);
            }
        }

    }

    public class EteamsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            final Context context = view.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The script runs only on KitKat and later, and its result is ignored.
                view.evaluateJavascript(WebUtil.assetFile2Str(context, "appRelease.js"), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            if(mCallback!=null){
                mCallback.onPageFinished(view,url);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This newer variant turns the request into its URL string and reuses the string
            // overload, so both variants route links the same way.
            String url = request.getUrl().toString();
            return shouldOverrideUrlLoading(view,url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Context context = view.getContext();
            // 邮件
            if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {
                Utility.sendEmail(context, url);
                return true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Utility.makePhone(context, url);
                return true;
            } else if (url.contains("eteams://backtorootbuttonclicked")) {
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    activity.finish();
                }
                return true;
            }

            // 非网页协议交给外部应用处理
            Uri uri = Uri.parse(url);
            // A missing scheme becomes "", which falls through to the external-intent branch.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            // Web schemes are loaded in this same view, and returning true means this explicit
            // loadUrl takes the place of the view's own navigation.
            if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme) || "mms".equals(scheme)) {
                view.loadUrl(url);
                return true;
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // Other schemes, such as "geo:", open only if some activity can handle them.
                // Otherwise the link is dropped, and true is still returned so the view does not
                // load it.
                if (it.resolveActivity(context.getPackageManager()) != null) {
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                    // The hosting activity is closed after the handoff unless setDontFinish(true)
                    // was called.
                    if (!dontFinish && context instanceof Activity) {
                        final Activity ac = (Activity) context;
                        ac.finish();
                    }
                }
            }
            return true;
        }

        /**
         * Any certificate error cancels the load instead of letting it continue.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时停止加载
            handler.cancel();
        }

    }

}
