package com.zalmevel.teams.imlib.module;

/**
 * Video part of a message: file, size, frame size and duration in seconds.
 */
public class MsgMedia {

    private String nm;
    private String src;
    private String ext;
    private String s;
    private String w;
    private String h;
    private String dur;

    public MsgMedia() {
    }

    public MsgMedia(String s, String w, String h, String dur) {
        this.s = s;
        this.w = w;
        this.h = h;
        this.dur = dur;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }
}
