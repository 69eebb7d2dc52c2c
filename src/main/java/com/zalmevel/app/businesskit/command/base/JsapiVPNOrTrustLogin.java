/*
 * Handles the gatewayLogin bridge call from the web view. It reads account, password and SMS code
 * from the request and passes them, with the current YunInfo, to YunInfoUtil.loginSangfor. The
 * loginActionEnable flag gates each call, and the activity and YunInfo are kept in fields on the
 * instance.
 */
package com.zalmevel.app.businesskit.command.base;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.YunInfoUtil;
import com.zalmevel.app.util.YunInfo;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/***
 * @Description: VPN登录
 */
public class JsapiVPNOrTrustLogin implements WebProCommand {

    private FragmentActivity activity;
    private YunInfo yunInfo;
    /**
     * Checked at the start of execute. When it is false, the call is dropped and the flag is
     * switched back on 1.5 seconds later.
     */
    boolean loginActionEnable = true;

    @Override
    public String name() {
        return "gatewayLogin";
    }

    @Override
    public void execute(
            FragmentActivity activity,
            View view,
            JSONObject jsondata,
            CallBackFunction dataCallBack
    ) {
        if (!loginActionEnable) {
            // The no-argument Handler binds to the calling thread's Looper, so this branch needs
            // execute to run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginActionEnable = true;
                }
            }, 1500);
            return;
        }
        this.activity = activity;
        yunInfo = YunInfoUtil.getYunInfo();
        // Without YunInfo the method returns silently, and the page gets no callback.
        if (yunInfo == null) {
            return;
        }
        try {
            String account = Utils.getDataFromJson(jsondata, "accout");
            String password = Utils.getDataFromJson(jsondata, "password");
            String smsCode = Utils.getDataFromJson(jsondata, "smsCode");
            Utils.getDataFromJson(jsondata, "encrypt");
            // Success is sent before the account check and before loginSangfor runs. It only
            // confirms that the request was read, not that the login worked.
            dataCallBack.onCallBack(
                    AppJsonUtils.getSuccessObject().toString()
            );
            // Only the account is checked here. An empty password or SMS code still reaches
            // loginSangfor.
            if (StringUtil.isEmpty(account)) {
                Toast.makeText(activity, "用户名或密码为空", Toast.LENGTH_SHORT).show();
                return;
            }
            YunInfoUtil.loginSangfor(activity, yunInfo, account, password, smsCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
