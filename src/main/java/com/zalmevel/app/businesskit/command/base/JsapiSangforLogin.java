/*
 * Handles the page's loginSangforVpn call by logging in to a Sangfor VPN through the VPNApi from
 * VPNFactory and answering through the CallBackFunction. It reads vpnUrl, vpnUser and vpnPassword
 * from the call data. When a per-URL success flag is already set in the devnet preferences, it
 * answers at once with an ok reply; otherwise it hands the login to VPNApi.loginVPN. The
 * VPNLoginResult callbacks turn success, failure and cancel into JSON replies, each carrying
 * errCode, errMsg and clientType.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiSangforLogin implements WebProCommand {

    /**
     * Set on every execute call; the shown code only writes it.
     */
    private  FragmentActivity activity;

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {

        return "loginSangforVpn";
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

        this.activity=activity;

        String vpnUrl = Utils.getDataFromJson(jsondata, "vpnUrl");
        String vpnUser = Utils.getDataFromJson(jsondata, "vpnUser");
        String vpnPassword = Utils.getDataFromJson(jsondata, "vpnPassword");

        VPNApi sangforVPNApi = VPNFactory.getSangforVPNApi();

        // With no VPN API the call goes on only when Constants.isCurrentStartProxy is set, so the
        // stored success flag can still be checked; otherwise execute returns and the page gets no
        // reply.
        if (sangforVPNApi == null) {
            if (!Constants.isCurrentStartProxy) {
                return;
            }
        }

        // An empty vpnUrl also returns with no reply, because the URL is needed to build the flag
        // key below.
        if( StringUtil.isEmpty(vpnUrl)){
            return;
        }

        // The same devnet preferences file holds the per-URL login flag read below.
        SharedPreferences savetokendata = activity.getSharedPreferences("devnet", Context.MODE_PRIVATE);
        String token01String = savetokendata.getString("devnet12", "");

        if (StringUtil.isNotEmpty(token01String)) {
            try {
                token01String = AppEncrptyUtils.getDecrypty(token01String);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String spNamee   =  "devnet1_success" +vpnUrl.replace("https://","").replace("http://","").replace(".","").replace(":","");


        boolean check=savetokendata.getBoolean(spNamee, false);
        // A set flag is answered as already logged in, with sangforHasLogined "1", and the VPN API
        // is not called.
        if (check) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("errCode", 0);
                obj.put("sangforHasLogined", "1");
                obj.put("errMsg", "connectSangforVpn:ok");
                obj.put("clientType", "Android");

                function.onCallBack(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;

        }

        // Reached only in proxy mode with no VPN API and no stored flag; it replies with fail code
        // 50040.
        if (sangforVPNApi == null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("errCode", 50040);
                obj.put("errMsg", "connectSangforVpn:fail");
                obj.put("clientType", "Android");
                function.onCallBack(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        sangforVPNApi.loginVPN(activity, new VPNLoginResult() {
            @Override
            public void afterVPNLoginSuccess(String resultData) {

                // Clears the shared EmOkHttp client and instance before replying. A failure there
                // is only printed, so the success reply below is still sent.
                try {
                    EmOkHttp.getInstance().mOkHttpClient = null;
                    EmOkHttp.clearInstance();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("errCode", 0);
                    obj.put("errMsg", "connectSangforVpn:ok");
                    obj.put("clientType", "Android");
                    // The VPN layer's resultData is passed to the page unchanged as a string.
                    obj.put("sangforresult", resultData);
                    function.onCallBack(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterVPNLoginFailed(String errorData) {

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("errCode", 50040);
                    obj.put("errMsg", "connectSangforVpn:fail");
                    obj.put("clientType", "Android");
                    function.onCallBack(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterVPNLoginCancel() {
                try {
                    JSONObject obj = new JSONObject();
                    // Cancel uses the same code 50040 as failure; only errMsg tells the two apart.
                    obj.put("errCode", 50040);
                    obj.put("errMsg", "connectSangforVpn:cancel");
                    obj.put("clientType", "Android");
                    function.onCallBack(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Logout events get no reply from this command.
            @Override
            public void afterVPNLogoutSuccess() {

            }
        }, vpnUrl, vpnUser, vpnPassword);

    }

}
