package com.zalmevel.teams.imlib.module;

/**
 * A group member (cid, uid) with his role in the group.
 */
public class GroupMemberData extends User {

    private int role_type;

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }
}
