// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, no served artifact): a text share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }
}
