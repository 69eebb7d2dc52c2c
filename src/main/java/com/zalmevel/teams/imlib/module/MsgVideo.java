package com.zalmevel.teams.imlib.module;

/**
 * Voice part of a message: file name, file id, size and duration in milliseconds.
 */
public class MsgVideo {

    private String nm;
    private String id;
    private String src;
    private String s;
    private String dur;

    public MsgVideo() {
    }

    public MsgVideo(String nm, String id, String src, String s, String dur) {
        this.nm = nm;
        this.id = id;
        this.src = src;
        this.s = s;
        this.dur = dur;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }
}
