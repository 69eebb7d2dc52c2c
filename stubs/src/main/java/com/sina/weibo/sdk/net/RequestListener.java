// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): the callback of an open-API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
