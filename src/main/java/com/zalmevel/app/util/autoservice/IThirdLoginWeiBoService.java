package com.zalmevel.app.util.autoservice;

import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;

/**
 * Provided by the Weibo login module: signs in with Weibo, or hands a page the Weibo authorisation.
 */
public interface IThirdLoginWeiBoService {
    void weiBoLogin(ThirdLoginCallBack callBack);

    void getWeiBoInfo(ThirdLoginJsCallBack callBack);
}
