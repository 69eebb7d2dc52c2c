/*
 * Handles the page's sendSmsCode call by sending an account joined with an SMS auth domain, plus a
 * tenant key, to the VPN server address through VPNApi.commontHttpRequest. It first reads the
 * shared YunInfo, normalizes its smsAuthDomain, and then fills in or stores the tenant key. The
 * request result becomes either a success reply carrying the server data or an error reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.YunInfoUtil;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.util.YunInfo;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNCommonRequestResult;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiSangforSendSms implements WebProCommand {
    /**
     * Both fields are refreshed on each execute call. yunInfo is the object YunInfoUtil returns,
     * so the changes below are made on that object.
     */
    private FragmentActivity activity;
    private YunInfo yunInfo;

    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {

        return "sendSmsCode";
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
    public void execute(final FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function) {

        this.activity=activity;
        yunInfo = YunInfoUtil.getYunInfo();
        if( yunInfo ==null ){
            return;
        }

        // After this default the domain is never empty, so the next check only decides whether an
        // "@" must be put in front.
        if( StringUtil.isEmpty( yunInfo.smsAuthDomain)){
            yunInfo.smsAuthDomain="@httpsmsauth";
        }

        // Adds "@" unless it is already the first character. For example, "smsauth" becomes
        // "@smsauth" and account "123" is sent as "123@smsauth"; "a@b" becomes "@a@b".
        if( StringUtil.isNotEmpty( yunInfo.smsAuthDomain) && yunInfo.smsAuthDomain.indexOf("@") !=0){
            yunInfo.smsAuthDomain="@"+yunInfo.smsAuthDomain;
        }

        try {
            String account =Utils. getDataFromJson(jsondata, "account");
            String tenantKey =Utils. getDataFromJson(jsondata, "tenantKey");

            // A tenantKey from the page takes priority and is saved into
            // yunInfo.vpnLoginTenantKey, so later calls without one reuse it.
            if( StringUtil.isEmpty(tenantKey)){
                tenantKey=yunInfo.vpnLoginTenantKey;
            }else{
                yunInfo.vpnLoginTenantKey=tenantKey;
            }

            // An empty account shows a toast and returns with no reply to the page.
            if (StringUtil.isEmpty(account)) {
                Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            VPNApi sangforVPNApi = VPNFactory.getSangforVPNApi();
            // No VPN API also ends the call with no reply.
            if (sangforVPNApi == null) {
                return;
            }

            sangforVPNApi.commontHttpRequest(activity, yunInfo.vpnAddr, account +yunInfo.smsAuthDomain, tenantKey, new VPNCommonRequestResult() {
                @Override
                public void afterCommonRequestSuccess(String data) {
                    AppLog.e("devhhhh", "afterCommonRequestSuccess:" + data );
                    JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                    try {
                        jsonObject.put("serverInfo",data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    function.onCallBack(jsonObject.toString());




                }

                @Override
                public void afterCommonRequestFailed(String data) {
                    AppLog.e("devhhhh", "afterCommonRequestFailed:" + data);
                    JSONObject jsonObject = AppJsonUtils.getErrorObject( data );
                    function.onCallBack(jsonObject.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
