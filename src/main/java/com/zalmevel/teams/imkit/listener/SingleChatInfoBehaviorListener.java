/*
 * Callbacks for a single chat's info screen: base info and avatar clicks, an avatar long click
 * that returns a boolean, a created group, and a request to add a chat target.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public interface SingleChatInfoBehaviorListener extends FragmentListener {

	public void onBaseInfoClick(UserInfo userInfo);

	public void onAvatarClick(View view);

	public boolean onAvatarLongClick(View view);

	public void onGroupCreateSuccess(GroupInfo groupInfo);

	public void onAddChatTargetClick(View view,
			Provider<List<? extends User>> provider);
}
