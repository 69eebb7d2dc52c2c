package com.zalmevel.teams.custom.swiperefresh;

/**
 * Called when the user pulled a CSwipeRefreshLayout far enough to refresh.
 */
public interface OnRefreshListener {
	void onRefresh();
}
