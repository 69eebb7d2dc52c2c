package com.zalmevel.teams.imkit.listener;

/**
 * Told the sum of the unread counts of the conversation list whenever it changes.
 */
public interface OnUnreadSumChangeListener {

	public void onUnreadSumChange(int sum);
}
