package com.zalmevel.teams.imkit.listener;

/**
 * Told when a paged list reaches its end and wants its next page.
 */
public interface LoadMoreListener {

	public void onLoadMore();
}
