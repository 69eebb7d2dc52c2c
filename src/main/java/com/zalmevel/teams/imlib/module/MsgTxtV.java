package com.zalmevel.teams.imlib.module;

/**
 * One entry of a chat record: its type, sender name and text.
 */
public class MsgTxtV {

    private String t;
    private String n;
    private String vv;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }
}
