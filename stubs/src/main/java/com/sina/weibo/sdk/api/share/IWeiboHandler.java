// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): receivers of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
