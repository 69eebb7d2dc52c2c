// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): a single-media share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
