package com.zalmevel.app.web.webviewprocess.view;

/**
 * Told when a CustomWebView is shown to the user again or hidden.
 */
public interface VisibleListener {

    void visible();

    void unVisible();
}
