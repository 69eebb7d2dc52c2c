package com.zalmevel.teams.imlib.module;

/**
 * Unread count of one single chat.
 */
public class SingleChatUnreadCount {

    private String from_cid;
    private String from_uid;
    private long unread_count;

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }
}
