package com.zalmevel.app.web.webviewprocess.command;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS-bridge command that runs beside the web page: it gets the page's activity and the root view
 * that holds the web view (R.id.webview). Commands are registered in
 * META-INF/services/com.zalmevel.app.web.webviewprocess.command.WebProCommand and reached through
 * {@link CommandDispatcher} by {@link #name()}.
 */
public interface WebProCommand {

    /** The name that the page calls. */
    String name();

    /**
     * @param activity the page's activity, never null
     * @param rootView the root layout of the page's fragment
     * @param jsonObject the data that the page passed
     * @param function the page's callback
     */
    void execute(FragmentActivity activity, View rootView, JSONObject jsonObject, CallBackFunction function) throws Exception;
}
