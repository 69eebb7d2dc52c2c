package com.zalmevel.app.web.callback;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

/**
 * Receives each call that the page in a CustomWebView makes through the JS bridge: the handler
 * name, its data and the callback that answers the page.
 */
public interface JSClickCallBack {

    void onJsClick(String name, String msg, CallBackFunction function);
}
