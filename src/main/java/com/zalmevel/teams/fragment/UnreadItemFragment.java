package com.zalmevel.teams.fragment;

/**
 * 消息列表（未读事项、新评论、@我的等），按标志显示，即 SocketMessageListFragment
 */
public class UnreadItemFragment extends SocketMessageListFragment {

	public static UnreadItemFragment newInstance(String flag) {
		UnreadItemFragment fragment = new UnreadItemFragment();
		fragment.setArguments(SocketMessageListFragment.newInstance(flag).getArguments());
		return fragment;
	}
}
