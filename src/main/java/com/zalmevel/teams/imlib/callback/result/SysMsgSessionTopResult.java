package com.zalmevel.teams.imlib.callback.result;

/**
 * A system-message session set on or off top.
 */
public class SysMsgSessionTopResult {

    private long group;
    private int status;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
