// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): a single-media share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
