/*
 * Registers the getLocation bridge command and passes the activity, view, parameters and callback
 * unchanged to a new JsapiGetLocationNew instance, which does all the work.
 */
package com.zalmevel.app.web.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取地理位置信息
 */
public class JsapiGetLocation implements WebProCommand {

    @Override
    public String name() {
        return "getLocation";
    }

    @Override
    public void execute(FragmentActivity activity, View nowView, JSONObject param, final CallBackFunction callBack) {
        new JsapiGetLocationNew().execute(activity,nowView,param,callBack);
    }
}
