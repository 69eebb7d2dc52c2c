package com.zalmevel.app.imlib.model;

/**
 * A text range of a rich-text message.
 */
public class RangeTxt {

    private String txt;

    public RangeTxt() {
    }

    public RangeTxt(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
