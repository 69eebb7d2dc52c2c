package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CalendarSubscribeActivity;
import com.zalmevel.teams.adapter.CalendarSubscribeAdapter;
import com.zalmevel.teams.ics.ResourceInfo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

/**
 * 已订阅的日历列表：点一项查看详情（可改名称颜色或退订），菜单可新增订阅
 */
public class SubscribeListFragment extends BaseFragment {

	private static final int MENU_ADD = 1;

	private final ArrayList<ResourceInfo> mList = new ArrayList<>();
	private CalendarSubscribeAdapter mAdapter;

	public static SubscribeListFragment newInstance() {
		return new SubscribeListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		RecyclerView recyclerView = new RecyclerView(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter = new CalendarSubscribeAdapter(mList);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				CalendarSubscribeActivity activity = getSubscribeActivity();
				if (activity != null && position < mList.size()) {
					activity.switchFragment(SubscribeListFragment.this,
							SubscribeDetailFragment.newInstance(mList.get(position), true));
				}
			}
		});
		recyclerView.setAdapter(mAdapter);
		return recyclerView;
	}

	private CalendarSubscribeActivity getSubscribeActivity() {
		return getActivity() instanceof CalendarSubscribeActivity ? (CalendarSubscribeActivity) getActivity() : null;
	}

	private void refreshList() {
		mList.clear();
		CalendarSubscribeActivity activity = getSubscribeActivity();
		if (activity != null && activity.getCalendarList() != null) {
			mList.addAll(activity.getCalendarList());
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setCustomTitle(R.string.schedule_subscribe);
		refreshList();
		if (getSubscribeActivity() != null) {
			getSubscribeActivity().setSelectedFragment(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setCustomTitle(R.string.schedule_subscribe);
			refreshList();
			if (getSubscribeActivity() != null) {
				getSubscribeActivity().setSelectedFragment(this);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add).setIcon(ThemeUtils.getAddIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CalendarSubscribeActivity activity = getSubscribeActivity();
		switch (item.getItemId()) {
			case android.R.id.home:
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				return true;
			case MENU_ADD:
				if (activity != null) {
					activity.switchFragment(this, CalendarSubscribeFragment.newInstance());
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
