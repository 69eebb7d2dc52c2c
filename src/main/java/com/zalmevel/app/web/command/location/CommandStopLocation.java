/*
 * Handles the stopLocation bridge call by logging, setting the shared static flag
 * Constants.isStopLocation to true, and replying with the standard success object. It stops no
 * location request directly.
 */
package com.zalmevel.app.web.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 停止定位
 */
public class CommandStopLocation implements WebProCommand {

    @Override
    public String name() {
        return "stopLocation";
    }

    @Override
    public void execute(FragmentActivity activity, View nowView, JSONObject param, final CallBackFunction callBack) throws Exception {
        try {
            AppLog.i("onLocationChanged", "CommandStopLocation");
            // The static flag is shared app-wide, so once set it stays true for any code that
            // reads it.
            Constants.isStopLocation = true;
            JSONObject view = AppJsonUtils.getSuccessObject();
            callBack.onCallBack(view.toString());
        } catch (Exception e) {
            // A failure here is only printed, and the page then gets no reply.
            e.printStackTrace();
        }
    }
}
