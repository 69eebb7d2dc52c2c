/*
 * Handles the "getThirdAccountInfo" call from a web page's JS bridge. It loads the QQ, Weibo and
 * WeChat login services through EmobileServiceLoader and starts a login on the platform named by
 * the "thirdType" field. On success it returns the account's openId and nickName to the page as a
 * success JSON string. The JS callback is kept in a field because the login callbacks fire after
 * execute has returned. Cancel and error callbacks send nothing back, so the page hears back only
 * on success.
 */
package com.zalmevel.app.web.command.thirdlogin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetThirdAccountInfo implements WebProCommand {

    /**
     * The three service fields are reloaded on every execute; a service that loads as null makes
     * its get method do nothing, with no reply.
     */
    private IThirdLoginQQService mThirdLoginQQService;

    private IThirdLoginWeChatService mThirdLoginWeChatService;

    private IThirdLoginWeiBoService mThirdLoginWeiBoService;

    /**
     * Holds the callback from the latest execute, and every login result is delivered to whichever
     * callback was stored last.
     */
    private CallBackFunction mFunction;

    @Override
    public String name() {
        return "getThirdAccountInfo";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction dataCallBack) {
        try {
            mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);

            mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);

            mThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);

            AppLog.i("JS_LOG_TAG", "CommandGetThirdAccountInfo:param--" + data.toString());

            // Both the numeric code and the platform name are accepted, e.g. "2" and "weibo" both
            // start the Weibo login; optString gives "" for a missing key, which matches no branch
            // and ends the call with no reply.
            String thirdType = data.optString("thirdType");
            mFunction = dataCallBack;
            if ("1".equals(thirdType) || "qq".equals(thirdType)) {
                //qq 登录
                getQQInfo();
            } else if ("2".equals(thirdType) || "weibo".equals(thirdType)) {
                //微博登录
                getWeiBoInfo();
            } else if ("3".equals(thirdType) || "wechat".equals(thirdType)) {
                //微信登录
                getWeChatInfo();
            }
        } catch (Exception e) {
            // Any failure here, such as null data failing in the log call, is printed and
            // swallowed, and the page gets no callback.
            e.printStackTrace();
        }
    }

    private void getQQInfo() {
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.qqLogin(new ThirdLoginCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoVo model) {
                    // A null model or a missing callback drops the result without telling the
                    // page.
                    if (model != null && mFunction != null) {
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

    private void getWeiBoInfo() {
        if (mThirdLoginWeiBoService != null) {
            mThirdLoginWeiBoService.weiBoLogin(new ThirdLoginCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoVo model) {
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
            mThirdLoginWeChatService.weChatLogin(new ThirdLoginCallBack() {
                @Override
                public void onThirdLoginSuccess(ThirdInfoVo model) {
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

    private String getThirdInfoObjectStr(ThirdInfoVo model) {
        // Starts from the shared success envelope from AppJsonUtils and adds openId and nickName
        // on top; if a put fails, the partly filled object is still logged and returned.
        JSONObject successObj = AppJsonUtils.getSuccessObject();
        try {
            successObj.put("openId", model.getOpenId());
            successObj.put("nickName", model.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.i("JS_LOG_TAG", "CommandGetThirdAccountInfo:callBack--" + successObj.toString());
        return successObj.toString();
    }
}
