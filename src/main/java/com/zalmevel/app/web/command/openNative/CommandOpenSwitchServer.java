/*
 * Handles the "switchServer" JS bridge command by loading the business-kit service and asking it
 * to open the server activity on the given activity; the callback is not used.
 */
package com.zalmevel.app.web.command.openNative;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 跳转到切换服务器页面
 */
public class CommandOpenSwitchServer implements WebProCommand {
    @Override
    public String name() {
        return "switchServer";
    }

    /**
     * Overwritten by every execute before it is read, so it only keeps the result of the latest
     * lookup between calls.
     */
    private IGetBusinessKitService mService;

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param, final CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandOpenSwitchServer:param--" + param.toString());
            mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (mService != null) {
                mService.openServerActivity(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
