package com.zalmevel.teams.imlib.module;

/**
 * Link part of a message: title, subtitle, text, link and image.
 */
public class MsgTl {

    private String t;
    private String s;
    private String m;
    private String l;
    private String src;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
