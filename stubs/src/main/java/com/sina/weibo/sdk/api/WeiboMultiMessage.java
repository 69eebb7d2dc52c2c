// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): a text-plus-image share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
