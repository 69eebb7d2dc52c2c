/*
 * Handles the "openWXMiniProgram" bridge call by asking the WeChat service to open the mini
 * program named by "userName". The optional "path" and "type" are passed through unchanged, and a
 * missing key arrives as "". The service answers through MiniProgramSelectCallBack, and its code
 * decides the reply: 0 becomes a success object carrying extMsg, while any other code becomes an
 * error object built from that code and extMsg.
 */
package com.zalmevel.app.web.command.thirdlogin;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.thirdlogin.callback.MiniProgramSelectCallBack;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandOpenWXMiniProgram implements WebProCommand {

    @Override
    public String name() {
        return "openWXMiniProgram";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandOpenWXMiniProgram:param--" + data.toString());
            String userName = data.optString("userName");
            String path = data.optString("path");
            String type = data.optString("type");

            // An empty userName, a null activity or a WeChat service that fails to load ends the
            // call without any reply to the page.
            if (!TextUtils.isEmpty(userName) && activity != null) {
                IThirdLoginWeChatService mThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
                if (mThirdLoginWeChatService != null) {
                    mThirdLoginWeChatService.getMiniProgramDataNew(activity, userName, path, new MiniProgramSelectCallBack() {
                        @Override
                        public void onChooseMini(int code, String extMsg) {
                            // For example, code 0 with extMsg "a" replies with the success
                            // envelope plus "extMsg":"a", while code 5 replies with
                            // getErrorObject(5, extMsg).
                            if (code == 0) {
                                JSONObject successObj = AppJsonUtils.getSuccessObject();
                                try {
                                    successObj.put("extMsg", extMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dataCallBack.onCallBack(successObj.toString());
                            } else {
                                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(code, extMsg).toString());
                            }
                        }
                    }, type);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and no reply is sent.
            e.printStackTrace();
        }
    }
}
