package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Callbacks of the sub conversation list (other teams, consult sessions).
 */
public interface SubConversationBehaviorListener extends FragmentListener {

	public void onSubConversationItemClick(BaseQuickAdapter adapter, View view, int position);

	public void onRefresh();
}
