package com.zalmevel.app.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.HashSet;
import java.util.Set;

/**
 * A web page in a CustomWebView (id R.id.webview): the page's JS-bridge calls go to the commands
 * (CommandDispatcher), with this fragment's root view. The page comes from the "url" argument, or
 * from the offline base app named by "offlineAppType".
 */
public class WebViewFragment extends BaseFragment {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_OFFLINE_APP_TYPE = "offlineAppType";
    public static final String EXTRA_NEW_WINDOW = "isNewWindow";

    private CustomWebView mWebView;
    private WebViewTopBarRightMenu mRightMenuView;
    private final Set<String> mListenedJsapi = new HashSet<>();

    public static WebViewFragment newInstance(String url, boolean isNewWindow) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_NEW_WINDOW, isNewWindow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initImmersionBar() {
        // the hosting activity colours the status bar
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new CustomWebView(inflater.getContext());
        mWebView.setId(R.id.webview);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView.registerWebViewCallBack(new WebViewCallBack() {
            @Override
            public void updateTitle(String title) {
                TopBar topBar = getTopBar();
                if (topBar != null && title != null) {
                    topBar.setTitle(title);
                }
            }

            @Override
            public void pageStarted(String url) {
            }

            @Override
            public void pageFinished(String url) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onError(String url) {
            }

            @Override
            public void onPersonalAuthSuccess(String status) {
            }

            @Override
            public void onLoadNewUrl(String url) {
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
            }
        }, getActivity());
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.getBoolean(EXTRA_NEW_WINDOW) && Constants.mWebViewTransPort != null && Constants.mWebViewMsg != null) {
            // the page that called window.open gets this web view as its new window
            Constants.mWebViewTransPort.setWebView(mWebView);
            Message message = Constants.mWebViewMsg;
            Constants.mWebViewTransPort = null;
            Constants.mWebViewMsg = null;
            message.sendToTarget();
            return;
        }
        String url = args.getString(EXTRA_URL);
        Object offlineAppType = args.getSerializable(EXTRA_OFFLINE_APP_TYPE);
        if (TextUtils.isEmpty(url) && offlineAppType instanceof OfflineAppType) {
            url = OfflineAppManager.getInstance().getBaseAppUrl((OfflineAppType) offlineAppType);
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** The menu at the right of the top bar, added to it on first use. */
    public WebViewTopBarRightMenu getRightMenuView() {
        TopBar topBar = getTopBar();
        if (mRightMenuView == null && topBar != null && topBar.getRightView() instanceof ViewGroup) {
            mRightMenuView = new WebViewTopBarRightMenu(topBar.getContext());
            ((ViewGroup) topBar.getRightView()).addView(mRightMenuView);
        }
        return mRightMenuView;
    }

    public ImageView getTopBarMore() {
        WebViewTopBarRightMenu menu = getRightMenuView();
        return menu == null ? null : menu.getMoreView();
    }

    /** The page listens for the events of this JS api (e.g. listenBeaconUpdate). */
    public void callHandlerJsapi(String jsapiName) {
        mListenedJsapi.add(jsapiName);
    }

    public void callHandlerForBeaconServiceJsapi(String jsapiName) {
        mListenedJsapi.add(jsapiName);
    }

    /** The page stops listening for beacons. */
    public void stopBeaconDiscovery() {
        mListenedJsapi.remove("listenBeaconUpdate");
        mListenedJsapi.remove("listenBeaconServiceChange");
    }
}
