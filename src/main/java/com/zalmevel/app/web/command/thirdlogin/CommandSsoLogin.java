/*
 * Handles the "ssoLogin" bridge call by logging the incoming parameters only; dataCallBack is
 * never invoked, so no result reaches the page.
 */
package com.zalmevel.app.web.command.thirdlogin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSsoLogin implements WebProCommand {

    @Override
    public String name() {
        return "ssoLogin";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSsoLogin:param--" + data.toString());

        } catch (Exception e) {
            // A null data object fails inside the log call, and that exception is absorbed here.
            e.printStackTrace();
        }
    }
}
