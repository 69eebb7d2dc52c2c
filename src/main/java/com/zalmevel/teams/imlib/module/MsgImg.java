package com.zalmevel.teams.imlib.module;

/**
 * Image part of a message: file name, stored file id (src), size and thumbnail size.
 */
public class MsgImg {

    private String nm;
    private String src;
    private String s;
    private String w;
    private String h;

    public MsgImg() {
    }

    public MsgImg(String src, String s, String w, String h) {
        this.src = src;
        this.s = s;
        this.w = w;
        this.h = h;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }
}
