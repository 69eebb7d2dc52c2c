/*
 * A UserInfo with a group role, sorted first by the role's order from GroupMemberRoleHelper and
 * then by UserInfo's own ordering.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.zalmevel.teams.utils.GroupMemberRoleHelper;

public class GroupMember extends UserInfo {

    private int roleType;

    public GroupMember(String cid, String uid, String name, String email, Uri photo, int roleType) {
        super(cid, uid, name, email, photo);
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    /**
     * Requires o to be a GroupMember; a plain UserInfo raises ClassCastException. A smaller role
     * order sorts first, because the method returns this order minus the other.
     */
    @Override
    public int compareTo(@NonNull UserInfo o) {
        if (GroupMemberRoleHelper.getRoleTypeOrder(roleType) != GroupMemberRoleHelper.getRoleTypeOrder(((GroupMember) o).roleType)) {
            return GroupMemberRoleHelper.getRoleTypeOrder(roleType) - GroupMemberRoleHelper.getRoleTypeOrder(((GroupMember) o).roleType);
        } else {
            return super.compareTo(o);
        }
    }
}
