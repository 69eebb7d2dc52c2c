/*
 * Callbacks for a group info screen: clicks and long clicks on the group avatar, clicks on the
 * name, chat history and members, and requests to add or remove members.
 */
package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public interface GroupInfoBehaviorListener {

	public void onGroupAvatarClick(FrescoView view, Uri uri, GroupInfo groupInfo);

	public boolean onGroupAvatarLongClick(View view, Uri uri, GroupInfo groupInfo);

	public boolean onGroupNameClick(View view, String groupName);

	public void onChatHistoryClick(View view, String groupId);

	public void onGroupMemberClick(View view, GroupMember member);

	public void onGroupMembersClick(View view, String groupId);

	/**
	 * Gets the group, its current members and a Provider typed to a list of users; the removal
	 * callback below takes the same arguments.
	 */
	public void onAddGroupMemberClick(View view, GroupInfo groupInfo,
			List<GroupMember> groupMembers, Provider<List<User>> provider);

	public void onRemoveGroupMemberClick(View view, GroupInfo groupInfo,
			List<GroupMember> groupMembers, Provider<List<User>> provider);
}
