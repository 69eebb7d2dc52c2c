package com.zalmevel.app.imagepreview.bean;

import java.io.Serializable;

/**
 * One picture of an image preview: the address of its thumbnail and of its original, and the
 * message it belongs to.
 */
public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String originUrl;
    private String msgId;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /** The id of the message that the picture belongs to. */
    public String getMsgId() {
        return msgId;
    }
}
