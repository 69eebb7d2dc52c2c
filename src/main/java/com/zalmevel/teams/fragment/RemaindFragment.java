package com.zalmevel.teams.fragment;

/**
 * 提醒列表（REMAIND 未完成提醒、NEWUSER 新成员），即 RemindMessageListFragment
 */
public class RemaindFragment extends RemindMessageListFragment {

	public static RemaindFragment newInstance(String flag) {
		RemaindFragment fragment = new RemaindFragment();
		fragment.setArguments(RemindMessageListFragment.newInstance(flag).getArguments());
		return fragment;
	}
}
