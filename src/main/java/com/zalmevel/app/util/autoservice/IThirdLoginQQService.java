package com.zalmevel.app.util.autoservice;

import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;

/**
 * Provided by the QQ login module: signs in with QQ.
 */
public interface IThirdLoginQQService {
    void qqLogin(ThirdLoginCallBack callBack);
}
