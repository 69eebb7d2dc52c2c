/*
 * Handles the "getThirdAuthInfo" bridge call, which starts an authorization chosen by the integer
 * "thirdType" (1 QQ, 2 Weibo, 3 WeChat) and returns platform-specific credentials as a success
 * JSON string. QQ results arrive as ThirdInfoVo and are copied into a ThirdInfoJSVo tagged with
 * login type 1. The Weibo and WeChat methods instead expect a ThirdInfoJSVo through
 * ThirdLoginJsCallBack. getThirdInfoObjectStr then picks which fields to send by the object's
 * login type. The JS callback is stored in mFunction because results arrive after execute has
 * returned.
 */
package com.zalmevel.app.web.command.thirdlogin;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;
import com.zalmevel.app.util.thirdlogin.model.ThirdInfoJSVo;
import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetThirdAuthInfo implements WebProCommand {

    private IThirdLoginQQService mThirdLoginQQService;

    private IThirdLoginWeChatService mThirdLoginWeChatService;

    private IThirdLoginWeiBoService mThirdLoginWeiBoService;

    /**
     * Holds the callback of the most recent execute; any pending login reports to this one.
     */
    private CallBackFunction mFunction;

    @Override
    public String name() {
        return "getThirdAuthInfo";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {
        try {
            mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);

            mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);

            AppLog.i("JS_LOG_TAG", "CommandGetThirdAuthInfo:param--" + data.toString());

            // optInt coerces a numeric string, so "2" selects Weibo just as 2 does; a missing or
            // non-numeric value yields 0, matches no branch, and sends no reply.
            int thirdType = data.optInt("thirdType");
            mFunction = dataCallBack;
            if (thirdType == 1) {
                //qq 登录
                getQQInfo();
            } else if (thirdType == 2) {
                //微博登录
                getWeiBoInfo();
            } else if (thirdType == 3) {
                //微信登录
                getWeChatInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getQQInfo() {
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.qqLogin(new ThirdLoginCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoVo model) {
                    // An empty openId is treated like no result at all: nothing is sent to the
                    // page.
                    if (model != null && !TextUtils.isEmpty(model.getOpenId()) && mFunction != null) {
                        ThirdInfoJSVo jsVo = new ThirdInfoJSVo();
                        // Tagging the copy with type 1 makes getThirdInfoObjectStr emit openId and
                        // nickName instead of code or uid.
                        jsVo.setLoginType(1);
                        jsVo.setNickName(model.getNickName());
                        jsVo.setOpenId(model.getOpenId());
                        mFunction.onCallBack(getThirdInfoObjectStr(jsVo));
                    }
                }

                @Override
                public void onThirdLoginCancel() {

                }

                @Override
                public void onThirdLoginError() {

                }
            });
        }
    }

    private void getWeiBoInfo() {
        if (mThirdLoginWeiBoService != null) {
            // The Weibo service builds the ThirdInfoJSVo itself, so its login type comes from the
            // service rather than being set here.
            mThirdLoginWeiBoService.getWeiBoInfo(new ThirdLoginJsCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoJSVo model) {
                    if (mFunction != null) {
                        mFunction.onCallBack(getThirdInfoObjectStr(model));
                    }
                }

                @Override
                public void onThirdLoginCancel() {
                }

                @Override
                public void onThirdLoginError() {
                }
            });
        }
    }

    private void getWeChatInfo() {
        if (mThirdLoginWeChatService != null) {
            mThirdLoginWeChatService.getWechatInfo(new ThirdLoginJsCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoJSVo model) {
                    if (mFunction != null) {
                        mFunction.onCallBack(getThirdInfoObjectStr(model));
                    }
                }

                @Override
                public void onThirdLoginCancel() {
                }

                @Override
                public void onThirdLoginError() {
                }
            });
        }
    }

    private String getThirdInfoObjectStr(ThirdInfoJSVo model) {
        JSONObject successObj = AppJsonUtils.getSuccessObject();
        try {
            // Type 1 sends openId and nickName, type 3 sends code, and type 2 sends uid; each adds
            // accessToken only when it is non-empty, and any other type returns the bare success
            // envelope.
            if (model.getLoginType() == 1) {
                successObj.put("openId", model.getOpenId());
                successObj.put("nickName", model.getNickName());
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    successObj.put("accessToken", model.getAccessToken());
                }
            } else if (model.getLoginType() == 3) {
                successObj.put("code", model.getCode());
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    successObj.put("accessToken", model.getAccessToken());
                }
            } else if (model.getLoginType() == 2) {
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    successObj.put("accessToken", model.getAccessToken());
                }
                successObj.put("uid", model.getUid());
            }
        } catch (Exception e) {
            // A failed put leaves the object partly filled, and it is still returned.
            e.printStackTrace();
        }
        // the result carries tokens and codes, so only the login type is logged
        AppLog.i("JS_LOG_TAG", "CommandGetThirdAuthInfo:callBack--loginType " + model.getLoginType());
        return successObj.toString();
    }
}
