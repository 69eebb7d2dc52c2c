package com.zalmevel.app.util.thirdlogin.callback;

import com.zalmevel.app.util.thirdlogin.model.ThirdInfoJSVo;

/**
 * Told how a third-party login ended.
 */
public interface ThirdLoginJsCallBack {
    void onThirdLoginSuccess(ThirdInfoJSVo model);

    void onThirdLoginCancel();

    void onThirdLoginError();
}
