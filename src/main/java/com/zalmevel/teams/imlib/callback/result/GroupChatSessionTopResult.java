package com.zalmevel.teams.imlib.callback.result;

/**
 * A group chat session set on or off top.
 */
public class GroupChatSessionTopResult {

    private String group_id;
    private int status;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
