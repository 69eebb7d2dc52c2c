package com.zalmevel.app.web.webviewprocess.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.web.callback.JSClickCallBack;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.setting.WebViewDefaultSettings;
import com.zalmevel.app.web.webviewprocess.webchromeclient.CustomWebChromeClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's web view with its JS bridge: a page calls
 * window.WebViewJavascriptBridge.callHandler(name, data, callback); the call goes to the
 * registered JSClickCallBack, else to the command of that name ({@link CommandDispatcher}), and
 * the answer comes back to the page's callback. Native code calls a page handler with
 * {@link #callHandler(String, String, CallBackFunction)}.
 */
public class CustomWebView extends WebView {

    private static final String JS_NATIVE = "__emobileBridgeNative";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + "window." + JS_NATIVE + ".call(name||'',str(data),id);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "_response:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_invoke:function(name,data,id){var h=handlers[name];if(!h){return;}"
            + "h(data,function(r){if(id){window." + JS_NATIVE + ".respond(id,str(r));}});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    /** The server that the pages of an offline (local) app talk to. */
    public static String ipFromLocalApp = NewAPIConst.HOST;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> mResponseCallbacks = new ConcurrentHashMap<>();
    private final List<VisibleListener> mVisibleListeners = new ArrayList<>();
    private JSClickCallBack mJSClickCallBack;
    private WebViewCallBack mWebViewCallBack;
    private FragmentActivity mActivity;
    private long mUniqueId;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebViewDefaultSettings.getSingleton().setWebSetting(this, getContext());
        addJavascriptInterface(new BridgeInterface(), JS_NATIVE);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** Page events go to the callback; file choosers, dialogs and titles run through the activity. */
    public void registerWebViewCallBack(WebViewCallBack callBack, FragmentActivity activity) {
        mWebViewCallBack = callBack;
        mActivity = activity;
        setWebChromeClient(new CustomWebChromeClient(callBack, activity, this));
    }

    /** The page's bridge calls go to this callback instead of the commands. */
    public void registerJSCallBack(JSClickCallBack callBack) {
        mJSClickCallBack = callBack;
    }

    public void registVisibleListerner(VisibleListener listener) {
        if (listener != null && !mVisibleListeners.contains(listener)) {
            mVisibleListeners.add(listener);
        }
    }

    /** True while the page comes from an offline app kept on the device. */
    public boolean isOfflineAppStatus() {
        String url = getUrl();
        return url != null && url.startsWith("file://");
    }

    /** Calls the handler that the page registered under this name; its answer goes to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = "";
        if (responseCallback != null) {
            callbackId = "native_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mResponseCallbacks.put(callbackId, responseCallback);
        }
        final String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._invoke("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ");";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mVisibleListeners == null) {
            return;
        }
        for (VisibleListener listener : new ArrayList<>(mVisibleListeners)) {
            if (visibility == View.VISIBLE && isShown()) {
                listener.visible();
            } else {
                listener.unVisible();
            }
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private FragmentActivity findActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void onJsCall(String name, String data, final String callbackId) {
        CallBackFunction function = response -> {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            final String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._response("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ");";
            runOnMain(() -> evaluateJavascript(script, null));
        };
        if (mJSClickCallBack != null) {
            mJSClickCallBack.onJsClick(name, data, function);
        } else {
            CommandDispatcher.getInstance().exec(findActivity(), getRootView(), name, data, function);
        }
    }

    private class BridgeInterface {

        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            runOnMain(() -> onJsCall(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            runOnMain(() -> {
                CallBackFunction function = mResponseCallbacks.remove(callbackId);
                if (function != null) {
                    function.onCallBack(data);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebViewCallBack != null) {
                mWebViewCallBack.pageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_JS, null);
            if (mWebViewCallBack != null) {
                mWebViewCallBack.pageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame() && mWebViewCallBack != null) {
                mWebViewCallBack.onError(request.getUrl().toString());
            }
        }
    }
}
