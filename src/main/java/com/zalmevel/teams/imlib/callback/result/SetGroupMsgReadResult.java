package com.zalmevel.teams.imlib.callback.result;

/**
 * A group chat marked read.
 */
public class SetGroupMsgReadResult {

    private String group_id;
    private long unread_count;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(long unread_count) {
        this.unread_count = unread_count;
    }
}
