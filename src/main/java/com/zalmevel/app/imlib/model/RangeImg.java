package com.zalmevel.app.imlib.model;

/**
 * An image range of a rich-text message: the stored image (media id) it shows.
 */
public class RangeImg {

    private String mediaid;

    public RangeImg() {
    }

    public RangeImg(String mediaid) {
        this.mediaid = mediaid;
    }

    public String getMediaid() {
        return mediaid;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }
}
