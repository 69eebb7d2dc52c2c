package com.zalmevel.teams.imlib.module;

/**
 * The user who did a group operation.
 */
public class Operator {

    private String cid;
    private String uid;
    private String nm;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }
}
