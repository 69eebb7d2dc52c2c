package com.zalmevel.teams.imkit.listener;

/**
 * The activity around the paged chat history, told the page shown and the number of pages.
 */
public interface IChatHistoryFragmentHost {

	public void onPageFlipped(int pageIndex, int totalPage);
}
