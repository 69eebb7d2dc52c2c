package com.zalmevel.teams.fragment;

/**
 * 我关注的人的事项：SocketMessageListFragment 的 FOLLOWITEM 列表
 */
public class WatchRequestFragment extends SocketMessageListFragment {

	public static WatchRequestFragment newInstance() {
		WatchRequestFragment fragment = new WatchRequestFragment();
		fragment.setArguments(SocketMessageListFragment.newInstance("FOLLOWITEM").getArguments());
		return fragment;
	}
}
