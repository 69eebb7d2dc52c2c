/*
 * Handles "setScreenBrightness" by parsing the "brightness" string as a float and writing it to
 * the activity window's screenBrightness, which changes only this window.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置屏幕亮度
 */

public class CommandSetScreenBrightness implements WebProCommand {


    @Override
    public String name() {
        return "setScreenBrightness";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsonObject, CallBackFunction function) throws Exception {
        // A null request or activity returns without any callback.
        if (jsonObject == null || activity == null) {
            return;
        }
        try {
            String brightness = jsonObject.optString("brightness");
            if (!TextUtils.isEmpty(brightness)) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Following WindowManager.LayoutParams, values from 0 to 1 set the brightness, so
                // "0.5" gives half brightness, while a negative value such as -1 returns to the
                // user's setting. A non-numeric string throws NumberFormatException, which is
                // caught, and no callback is sent.
                params.screenBrightness = Float.valueOf(brightness);
                activity.getWindow().setAttributes(params);
            }
            // An empty brightness still reports success without changing the window.
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
