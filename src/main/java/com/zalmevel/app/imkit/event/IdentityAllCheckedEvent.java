package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

/**
 * Every user of one identity was chosen in the member picker.
 */
public class IdentityAllCheckedEvent {

    public String identityId;
    public List<GroupMember> memberList;

    public IdentityAllCheckedEvent(String identityId, List<GroupMember> memberList) {
        this.identityId = identityId;
        this.memberList = memberList;
    }
}
