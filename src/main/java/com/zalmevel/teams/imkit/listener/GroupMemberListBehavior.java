package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.GroupMember;

/**
 * What the host does on a tap on a member of the group member list.
 */
public interface GroupMemberListBehavior {

	public void onItemClick(View view, GroupMember member);
}
