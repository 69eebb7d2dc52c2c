package com.zalmevel.app.imlib.domain;

/**
 * A file or image that a message relates to (n_related): its file id (src), name, extension,
 * size (s) and, for images, width and height; sysid is the id of the system it comes from.
 */
public class RelatedItem {

    private String src;
    private String nm;
    private String ext;
    private String s;
    private int w;
    private int h;
    private String sysid;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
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

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }
}
