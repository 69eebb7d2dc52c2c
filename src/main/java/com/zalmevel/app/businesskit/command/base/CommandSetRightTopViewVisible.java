/*
 * Handles "setTopRightViewVisible" by logging the request and locating the top bar of a
 * WebViewActivity's fragment. It shows the right view for "1" and hides it for "0", then reports
 * success. For MainActivity or any other activity, no top bar is found, nothing changes and
 * success is still reported.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSetRightTopViewVisible implements MainProCommand {

    @Override
    public String name() {
        return "setTopRightViewVisible";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            if (jsonObject != null) {
                AppLog.i("CommandSetRightTopViewVisible", jsonObject.toString());
            }

            // A null request throws here. The exception is caught and printed, and no callback is
            // sent.
            String visible = jsonObject.optString("visible");
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            if (activity instanceof WebViewActivity) {
                WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                if (fragment != null) {
                    topBar = fragment.getTopBar();
                }
            } else if (activity instanceof MainActivity) {
                //mainActivity先不处理

            }

            if (topBar != null) {
                // Both the right view itself and the TopBar setter are updated for the same value;
                // any other value leaves both unchanged.
                if ("1".equals(visible)) {
                    topBar.getRightView().setVisibility(View.VISIBLE);
                    topBar.setRightViewVisible(View.VISIBLE);

                } else if ("0".equals(visible)) {
                    topBar.getRightView().setVisibility(View.GONE);
                    topBar.setRightViewVisible(View.GONE);
                }

            }
            // Success is sent regardless of whether a top bar was found.
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
