package com.zalmevel.teams.imlib.module;

/**
 * Summary of all other teams of the user (the folder session).
 */
public class OtherTeamOuterSession {

    private long unread_count;
    private long update_tm;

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
