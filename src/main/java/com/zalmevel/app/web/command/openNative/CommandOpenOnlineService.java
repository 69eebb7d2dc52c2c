/*
 * Handles the "openOnlineService" JS bridge command by loading the native-page service and asking
 * it to open the online service page on the given activity; no result is passed back through the
 * callback.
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
 * 客服用服务
 */
public class CommandOpenOnlineService implements WebProCommand {
    @Override
    public String name() {
        return "openOnlineService";
    }

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param, final CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandOpenOnlineService:param--" + param.toString());
            IOpenNativePageService mService = EmobileServiceLoader.load(IOpenNativePageService.class);
            if (mService != null) {
                mService.openOnlineService(activity);
            }

        } catch (Exception e) {
            // The inner try only guards the printing of the stack trace, so no exception from
            // execute reaches the bridge.
            try {
                e.printStackTrace();
            }catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

}
