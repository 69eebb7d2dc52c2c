package com.zalmevel.app.util.bean;

/**
 * The quick (one-tap) login setting of the server: whether it is on, whether the page pops it out,
 * and the app id and key of the one-tap login service.
 */
public class QuickLoginBean {

    private int enable;
    private int popout;
    private String yjdlai;
    private String yjdlak;

    public int getEnable() {
        return enable;
    }

    public int getPopout() {
        return popout;
    }

    public String getYjdlai() {
        return yjdlai;
    }

    public String getYjdlak() {
        return yjdlak;
    }
}
