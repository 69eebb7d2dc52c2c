package com.zalmevel.app.imlib.domain;

/**
 * One entry of a text-and-image message: its picture and link.
 */
public class UITxtImgMessage {

    public String fileId;
    public String url;
    public String title;
}
