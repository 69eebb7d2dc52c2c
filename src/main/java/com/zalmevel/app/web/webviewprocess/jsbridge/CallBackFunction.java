package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * The answer to one call that a page made through the JS bridge: the data goes back to the page's
 * callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
