package com.zalmevel.app.web.webviewprocess.command;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS-bridge command that needs only the call's data and reaches the app itself (the current
 * activity, managers). Commands are registered in
 * META-INF/services/com.zalmevel.app.web.webviewprocess.command.MainProCommand and reached through
 * {@link CommandDispatcher} by {@link #name()}.
 */
public interface MainProCommand {

    /** The name that the page calls. */
    String name();

    void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception;
}
