/*
 * Answers the "skipToMain" JS command by asking the business-kit service to open the start
 * activity and then reporting success to the page; if the loader returns null, the page gets error
 * code -10 instead.
 */
package com.zalmevel.app.web.command.openNative;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 跳转到app首页
 */
public class CommandSkipToMainNew implements WebProCommand {

    @Override
    public String name() {
        return "skipToMain";
    }

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param, final CallBackFunction function) {

        IGetBusinessKitService mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (mService != null) {
            // The activity and param are not passed on, since openStartActivity takes no
            // arguments.
            mService.openStartActivity();
            // The callback is optional: without one, navigation still happens but nothing is
            // reported.
            if (function != null) {
                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        } else {
            if (function != null) {
                function.onCallBack(AppJsonUtils.getErrorObject(-10).toString());
            }
        }
    }
}
