/*
 * Handles the "pushToMain" bridge call. It logs the parameters and sets the business kit service's
 * JS-login flag to true through setJSLogin. The request data is read only for the log, and
 * dataCallBack is never called, so the page gets no reply.
 */
package com.zalmevel.app.web.command.thirdlogin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandPushToMain implements WebProCommand {
    @Override
    public String name() {
        return "pushToMain";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {

        try {
            AppLog.i("JS_LOG_TAG", "CommandPushToMain:param--" + data.toString());
            IGetBusinessKitService mIGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // If the service cannot be loaded, the flag is left as it was and the call still ends
            // quietly.
            if (mIGetBusinessKitService != null) {
                mIGetBusinessKitService.setJSLogin(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
