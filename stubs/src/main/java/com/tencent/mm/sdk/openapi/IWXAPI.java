// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, no served artifact): the app-side API. It can only tell
// whether WeChat is installed; no request reaches WeChat here, so sendReq reports false.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
