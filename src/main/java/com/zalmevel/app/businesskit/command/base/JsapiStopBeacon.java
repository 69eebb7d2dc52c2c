/*
 * Handles the page's stopBeaconDiscovery call by stopping beacon discovery on the fragment of the
 * hosting WebViewActivity and replying success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiStopBeacon implements WebProCommand {

    /**
     * 获取command的名称
     * 
     * @return
     */
    @Override
    public String name() {
        return "stopBeaconDiscovery";
    }

    /**
     * 执行command　命令
     *
     * @param activity activity 没有null值
     * @param rootView fragment 的根布局
     * @param jsondata 调用传入的数据
     * @param function 回调的方法
     */
    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function)
            throws Exception {

        // In any other activity nothing is stopped, yet the success reply below is still sent.
        if (activity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) activity;

            webViewActivity.getFragment().stopBeaconDiscovery();
        }

        // The reply carries no detail beyond the standard success object.
        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
        function.onCallBack(jsonObject.toString());
    }

}
