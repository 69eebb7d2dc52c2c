/*
 * Callbacks for a conversation list: an item click that returns a boolean, a refresh, and changes
 * to one item's top state or unread count.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.ConversationItem;

public interface ConversationListBehaviorListener extends FragmentListener {

	public boolean onConversationItemClick(View view, ConversationItem conversationItem);

	public void onRefresh();

	public void onTopChanged(ConversationItem conversationItem);
	
	public void onUnreadCountChanged(ConversationItem conversationItem, int unreadCount);

}
