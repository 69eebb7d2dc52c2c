package com.zalmevel.teams.fragment;

/**
 * 通知公告模块的列表页：即通告列表 PlacardListPagerFragment
 */
public class PlacardListFragment extends PlacardListPagerFragment {
}
