package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.ConversationItem;

/**
 * Follows the drag of an item's unread bubble; a completed drag marks the item read.
 */
public interface OnUnreadBubbleDragListener {

	public void onStartDrag(ConversationItem item, int position);

	public void onCancelDrag(ConversationItem item, int position);

	public void onComplete(View targetView, ConversationItem item, int position);
}
