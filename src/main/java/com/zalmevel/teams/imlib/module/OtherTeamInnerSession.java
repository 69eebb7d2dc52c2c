package com.zalmevel.teams.imlib.module;

/**
 * Summary of the sessions of another team of the user (shown inside that team).
 */
public class OtherTeamInnerSession {

    private String cid;
    private long unread_count;
    private long update_tm;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }
}
