/*
 * Handles the page's logoutSangforVpn call by asking the VPNApi from VPNFactory to log out and
 * then replying ok.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiSangforLogout implements WebProCommand {

    private  FragmentActivity activity;

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {

        return "logoutSangforVpn";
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
    public void execute(final FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function) throws Exception {

        VPNApi sangforVPNApi = VPNFactory.getSangforVPNApi();
        // Without a VPN API the call returns and the page gets no reply.
        if (sangforVPNApi == null) {
            return;
        }

        // Uses the activity passed in, not a stored field.
        sangforVPNApi.logoutVPN(activity);


        // The ok reply is sent as soon as logoutVPN returns; no logout result is awaited or
        // checked. A JSON error here is only printed.
        try {
            JSONObject obj = new JSONObject();
            obj.put("errCode", 0);
            obj.put("errMsg", "logoutSangforVpn:ok");
            obj.put("clientType", "Android");
            function.onCallBack(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
