package com.zalmevel.app.util.thirdlogin.callback;

import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;

/**
 * Told how a third-party login ended.
 */
public interface ThirdLoginCallBack {
    void onThirdLoginSuccess(ThirdInfoVo model);

    void onThirdLoginCancel();

    void onThirdLoginError();
}
