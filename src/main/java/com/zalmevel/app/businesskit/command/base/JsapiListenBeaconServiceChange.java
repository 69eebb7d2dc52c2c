/*
 * Marks the web page as listening for Beacon service state changes by setting the
 * listenBeaconServiceChange flag on the DataHelper listener bean, then acknowledges the JS call
 * right away. When the host is WebViewActivity, it then has the fragment invoke the Beacon-service
 * bridge handler under the same name. Any exception in these steps is printed and answered through
 * the same callback with the error object.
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
 * 类JsapiListenBeaconServiceChange
 * app.listenBeaconServiceChange(callback)
 * 需求目的：用于APP监听Beacon服务状态变更时通知调用。

 * 参数：
 * callback(function)
 */
public class JsapiListenBeaconServiceChange implements WebProCommand {

    @Override
    public String name() {
        return "listenBeaconServiceChange";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            DataHelper.getHelper().getListenerBean().listenBeaconServiceChange = true;
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());

            // Other hosting activities still get the success reply but no immediate handler call.
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).getFragment().callHandlerForBeaconServiceJsapi("listenBeaconServiceChange");
            }

        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
