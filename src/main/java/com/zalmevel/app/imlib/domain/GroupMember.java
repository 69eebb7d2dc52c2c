package com.zalmevel.app.imlib.domain;

/**
 * A member of a group chat with his role in it.
 */
public class GroupMember extends UserInfo {

    private int roleType;

    public GroupMember(String cid, String uid, int roleType) {
        super(cid, uid);
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
