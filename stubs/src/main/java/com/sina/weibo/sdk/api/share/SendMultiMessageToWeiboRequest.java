// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): a multi-media share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
