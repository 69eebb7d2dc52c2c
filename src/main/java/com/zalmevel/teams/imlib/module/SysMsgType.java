package com.zalmevel.teams.imlib.module;

/**
 * A system message type within its group.
 */
public class SysMsgType {

    private long group;
    private long type;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
