package com.zalmevel.teams.fragment;

/**
 * 未读反馈列表：SocketMessageListFragment 的 NEWCOMMENTITEM 列表
 */
public class FeedbackListFragment extends SocketMessageListFragment {

	public static FeedbackListFragment newInstance() {
		FeedbackListFragment fragment = new FeedbackListFragment();
		fragment.setArguments(SocketMessageListFragment.newInstance("NEWCOMMENTITEM").getArguments());
		return fragment;
	}
}
