// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
