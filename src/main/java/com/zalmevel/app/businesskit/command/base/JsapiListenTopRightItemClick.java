/*
 * Registers the page for notifications when the user taps the top-right function icon by setting
 * the listenRightItemClick flag on the shared listener bean and replying success. If that fails,
 * it replies with the error object instead. Unlike the Beacon commands, it calls no bridge handler
 * and never reads param.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 类JsapiListenTopRightItemClick
 * app.listenRightItemClickNotification(callback)
 * 需求目的：当用户点击功能图标时，调用该jsapi
 * 参数：
 * callback(function)
 * 回调数据(JSON)：
 *
 * errCode(int)：0为正常，其他为异常。
 *
 * errMsg(String)：错误信息代码。

 */


public class JsapiListenTopRightItemClick implements WebProCommand {
    @Override
    public String name() {
        return "listenRightItemClickNotification";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, final JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
            DataHelper.getHelper().getListenerBean().listenRightItemClick = true;
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
