package com.zalmevel.app.web.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a CustomWebView, for the screen that shows it.
 */
public interface WebViewCallBack {

    void updateTitle(String title);

    void pageStarted(String url);

    void pageFinished(String url);

    void onProgressChanged(WebView view, int newProgress);

    void onError(String url);

    void onPersonalAuthSuccess(String status);

    void onLoadNewUrl(String url);

    void onReceivedIcon(WebView view, Bitmap icon);
}
