package com.zalmevel.teams.fragment;

/**
 * 未读事项列表：SocketMessageListFragment 的 UNREADITEM 列表
 */
public class EventListFragment extends SocketMessageListFragment {

	public static EventListFragment newInstance() {
		EventListFragment fragment = new EventListFragment();
		fragment.setArguments(SocketMessageListFragment.newInstance("UNREADITEM").getArguments());
		return fragment;
	}
}
