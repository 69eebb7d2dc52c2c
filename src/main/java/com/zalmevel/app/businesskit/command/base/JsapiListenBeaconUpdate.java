/*
 * Turns on Beacon data push for the page by setting the listenBeaconUpdate flag on the shared
 * listener bean, then replies success to the JS caller immediately. Only when the host is
 * WebViewActivity does it have the fragment invoke the listenBeaconUpdate bridge handler.
 * Exceptions are printed and reported through the same callback with the error object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 类JsapiListenBeaconUpdate
 * app.listenBeaconUpdate(callback)
 * 需求目的：当Beacon服务启动时，APP获取Beacon数据推送调用。

 * 参数：
 * callback(function)
 */
public class JsapiListenBeaconUpdate implements WebProCommand {
    @Override
    public String name() {
        return "listenBeaconUpdate";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            DataHelper.getHelper().getListenerBean().listenBeaconUpdate = true;
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());

            // Unlike the service-change command, this goes through the general callHandlerJsapi
            // path rather than the Beacon-service one.
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).getFragment().callHandlerJsapi("listenBeaconUpdate");
            }

        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
