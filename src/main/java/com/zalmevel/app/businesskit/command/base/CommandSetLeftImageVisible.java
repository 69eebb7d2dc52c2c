/*
 * Handles "setBackImageVisible" by finding the current activity's top bar, either from a
 * WebViewActivity's fragment or directly from a BaseUIActivity. It then shows the back image for
 * "1" and hides it for "0". The result is reported as success even when no top bar is found.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSetLeftImageVisible implements MainProCommand {

    @Override
    public String name() {
        return "setBackImageVisible";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            String visible = jsonObject.optString("visible");
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            // The WebViewActivity branch is tried first, so such activities always use the
            // fragment's top bar.
            if (activity instanceof WebViewActivity) {
                WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                if (fragment != null) {
                    topBar = fragment.getTopBar();
                }
            } else if (activity instanceof BaseUIActivity) {
                topBar = ((BaseUIActivity) activity).getTopBar();
            }
            if (topBar != null) {
                // Any value other than "1" or "0" leaves the back image unchanged. GONE also
                // removes it from the layout.
                if ("1".equals(visible)) {
                    topBar.setBackImageVisibility(View.VISIBLE);
                } else if ("0".equals(visible)) {
                    topBar.setBackImageVisibility(View.GONE);
                }

            }
            // Success is sent even when no top bar was found or the value was not recognised. If
            // an exception is thrown, such as from a null request, it is only printed and no
            // callback is sent.
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
