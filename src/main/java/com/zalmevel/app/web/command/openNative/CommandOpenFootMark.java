/*
 * Handles the "openFootMark" JS bridge command by loading the native-page service and asking it to
 * open the foot-mark page on the given activity, without replying to the page.
 */
package com.zalmevel.app.web.command.openNative;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 跳转到印迹业务
 */
public class CommandOpenFootMark implements WebProCommand {
    @Override
    public String name() {
        return "openFootMark";
    }

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param, final CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandOpenFootMark:param--" + param.toString());
            // If the loader returns null, the command ends quietly and the page gets no answer.
            IOpenNativePageService mService = EmobileServiceLoader.load(IOpenNativePageService.class);
            if (mService != null) {
                mService.openFootMark(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
