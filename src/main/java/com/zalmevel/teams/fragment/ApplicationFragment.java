/*
 * Shows pending applications of one kind, chosen by the "applytype" argument: join requests
 * ("JOINAPPLY"), follow requests ("FOLLOW") or share-join requests ("JIONSHARE"). On first view
 * creation it builds the list, footer and matching adapter, registers a callback with the
 * ApplicationManage singleton and requests the list. Results return through that callback, which
 * replaces the list, sets the footer text and hides the progress dialog. Row buttons call back
 * into this fragment, which forwards agree or refuse to ApplicationManage; each success removes
 * the item, lowers the matching unread count and broadcasts a count refresh.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.adapter.ApplicationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.DragableListView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.ApplicationManage;
import com.zalmevel.teams.logic.BaseApplicationManageCallback;
import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.WatchApplicationInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Implements the adapter's button listener so that each row's agree, refuse and name clicks land
 * in the methods at the end of the class.
 */
@Deprecated
public class ApplicationFragment extends BaseFragment implements ApplicationAdapter.onClickButtonListener {

	/**
	 * Singleton obtained in init; every list and action request in this class goes through it, and
	 * results return via callback.
	 */
	private ApplicationManage applicationManage;
	private String userId = "";
	/**
	 * One of JOINAPPLY, FOLLOW or JIONSHARE; empty until onCreate copies it from the arguments,
	 * and it decides the list, adapter, title, request and counter used.
	 */
	private String joinapplyType = "";

	/**
	 * Backs FOLLOW and JIONSHARE rows; init creates it only for those two types, so it stays null
	 * for JOINAPPLY, whose rows go into joinmList.
	 */
	private ArrayList<WatchApplicationInfo> mlist;
	private ArrayList<JoinApplication> joinmList;

	private ApplicationAdapter Adapter;
	private DragableListView expandableListView;
	private View footView2;

	private CSwipeRefreshLayout mPullRefreshLayout;
	/**
	 * Stores the type in the fragment arguments, which the framework keeps across recreation, so
	 * onCreate can restore it.
	 */
	public static ApplicationFragment newInstance(String isJoinapply) {
		ApplicationFragment fragment = new ApplicationFragment();
		Bundle args = new Bundle();
		args.putString(APPLYTYPE, isJoinapply);
		fragment.setArguments(args);
		return fragment;
	}
	private static final String APPLYTYPE ="applytype";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			joinapplyType = getArguments().getString(APPLYTYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in contentView and reused; if it is still attached to an old
		// parent it must be detached first, since adding a view that already has a parent throws
		// IllegalStateException.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_remaind, null);

		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setup runs once per kept view, so returning the reused view does not add a second
		// footer, registration or load. init must run first because it creates the views, adapter,
		// manager and user id that the later calls use.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			setDropDownTitleTypeView(false);
			init();
			initActionBar();
			getdata(true);
			bandEvents();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
		expandableListView = (DragableListView) contentView.findViewById(R.id.elv_remaind_list);
		mPullRefreshLayout.setColorSchemeResources(
				Constants.colorRes[0],
				Constants.colorRes[1],
				Constants.colorRes[2],
				Constants.colorRes[3]);
		// The footer is added before setAdapter is called and stays hidden until getdata shows it.
		footView2 = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
		expandableListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);

		((TextView) footView2.findViewById(R.id.tv_text)).setText("数据加载中...");
		// JOINAPPLY pairs joinmList with the two-argument adapter; FOLLOW and JIONSHARE both use
		// mlist and pass their type string to the adapter.
		if (joinapplyType.equals("JOINAPPLY")) {
			joinmList = new ArrayList<JoinApplication>();
			Adapter = new ApplicationAdapter(joinmList, mContext);
		} else if (joinapplyType.equals("FOLLOW")) {
			mlist = new ArrayList<WatchApplicationInfo>();
			Adapter = new ApplicationAdapter(mlist, mContext, "FOLLOW");
		} else if (joinapplyType.equals("JIONSHARE")) {
			mlist = new ArrayList<WatchApplicationInfo>();
			Adapter = new ApplicationAdapter(mlist, mContext, "JIONSHARE");
		}
		Adapter.setOnButtonListener(this);
		expandableListView.setAdapter(Adapter);

		applicationManage = ApplicationManage.getInstance(mContext);
		// Registered once here and removed only in onDestroy, so the callback stays in place
		// across view recreation.
		applicationManage.regApplicationManageListener(callback);
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
	}

	private void bandEvents() {
		// Pull-to-refresh reloads with needProcess false, so only the swipe indicator shows
		// progress until the callback stops it.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getdata(false);
			}
		});
	}

	private void initActionBar() {
		setHomeAsBackImage();
		if (joinapplyType.equals("JOINAPPLY")) {

			setCustomTitle(R.string.title_fragment_joinwapplication);
		} else if (joinapplyType.equals("FOLLOW")) {
			setCustomTitle(R.string.title_fragment_followapplication);
		} else if (joinapplyType.equals("JIONSHARE")) {
			setCustomTitle(R.string.title_fragment_joinshareapplication);
		}
	}

	/**
	 * Starts the list request for the current type; needProcess true also shows the blocking
	 * dialog, which only the first load uses. The footer switches to a loading message now, and
	 * the list is replaced later in the callback.
	 */
	private void getdata(boolean needProcess) {
		if(needProcess){
			showProgressDialog(true);
		}

		if (joinapplyType.equals("JOINAPPLY")) {
			applicationManage.getJoinAppliactionList(userId);
		} else if (joinapplyType.equals("FOLLOW")) {
			applicationManage.getWatchingApplicationList(userId);
		} else if (joinapplyType.equals("JIONSHARE")) {
			applicationManage.getShareJoinAppliactionList(userId);
		}
		((TextView) footView2.findViewById(R.id.tv_text)).setText("加载数据中……");
		((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
		footView2.setVisibility(View.VISIBLE);
	}

	/**
	 * Lowers this type's counter by one on a fresh MessageCount for the user, for example a follow
	 * count of 3 becomes 2, then broadcasts GET_NEWS_COUNT so receivers of that action can refresh
	 * their counts.
	 */
	private void reduceUnreadCount(){
		MessageCount mcCount = new MessageCount(userId, mContext);
		if (joinapplyType.equals("JOINAPPLY")) {
			mcCount.setApplyjoinCount(mcCount.getApplyjoinCount()-1);
		} else if (joinapplyType.equals("FOLLOW")) {
			mcCount.setFollowCount(mcCount.getFollowCount()-1);
		} else if (joinapplyType.equals("JIONSHARE")) {
			mcCount.setShareJoinCount(mcCount.getShareJoinCount()-1);
		}
		Intent intent = new Intent("com.zalmevel.teams.GET_NEWS_COUNT");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Shared by all three types: list handlers replace the list (share-join results also fill
	 * mlist), action handlers remove one item, and each handler ends by hiding the progress
	 * dialog.
	 */
	BaseApplicationManageCallback callback = new BaseApplicationManageCallback() {
		@Override
		public void onGetWatchApplicationListSuccess(ArrayList<WatchApplicationInfo> list) {
			super.onGetWatchApplicationListSuccess(list);
			mPullRefreshLayout.setRefreshing(false);
			// Clear before addAll so a refresh replaces the rows instead of appending duplicates.
			mlist.clear();
			mlist.addAll(list);
			Adapter.notifyDataSetChanged();
			((TextView) footView2.findViewById(R.id.tv_text)).setText("已加载所有数据了……");
			((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
			showProgressDialog(false);
		}
		@Override
		public void onAgreeApplictionSuccess(WatchApplicationInfo applicationinfo) {
			super.onAgreeApplictionSuccess(applicationinfo);
			// List.remove(Object) matches by equals, so the row disappears only if the reported
			// object equals an element of mlist; once none remain the footer says there is no more
			// data.
			mlist.remove(applicationinfo);
			Adapter.notifyDataSetChanged();
			if (mlist.size() == 0) {
				((TextView) footView2.findViewById(R.id.tv_text)).setText("没有更多数据了……");
				((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
				footView2.setVisibility(View.VISIBLE);
			}
			reduceUnreadCount();
			showProgressDialog(false);
		}
		@Override
		public void onRefuseApplicationSuccess(WatchApplicationInfo appliaction) {
			super.onRefuseApplicationSuccess(appliaction);
			mlist.remove(appliaction);
			Adapter.notifyDataSetChanged();
			if (mlist.size() == 0) {
				((TextView) footView2.findViewById(R.id.tv_text)).setText("没有更多数据了……");
				((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
				footView2.setVisibility(View.VISIBLE);
			}
			reduceUnreadCount();
			showProgressDialog(false);
		}
		@Override
		public void onGetJoinApplicationSuccess(ArrayList<JoinApplication> list) {
			super.onGetJoinApplicationSuccess(list);

			mPullRefreshLayout.setRefreshing(false);
			joinmList.clear();
			joinmList.addAll(list);
			Adapter.notifyDataSetChanged();
			((TextView) footView2.findViewById(R.id.tv_text)).setText("已加载所有数据了……");
			((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
			showProgressDialog(false);
		}
		@Override
		public void onAgreeJoinApplictionSuccess(JoinApplication appliaction) {
			super.onAgreeJoinApplictionSuccess(appliaction);
			joinmList.remove(appliaction);
			Adapter.notifyDataSetChanged();
			if (joinmList.size() == 0) {
				((TextView) footView2.findViewById(R.id.tv_text)).setText("没有更多数据了……");
				((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
				footView2.setVisibility(View.VISIBLE);
			}
			reduceUnreadCount();
			showProgressDialog(false);
		}
		@Override
		public void onRefuseJoinApplicationSuccess(JoinApplication appliaction) {
			super.onRefuseJoinApplicationSuccess(appliaction);
			joinmList.remove(appliaction);
			Adapter.notifyDataSetChanged();
			if (joinmList.size() == 0) {
				((TextView) footView2.findViewById(R.id.tv_text)).setText("没有更多数据了……");
				((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
				footView2.setVisibility(View.VISIBLE);
			}
			reduceUnreadCount();
			showProgressDialog(false);
		}
		@Override
		public void onGetjionshareApplicationSuccess(ArrayList<WatchApplicationInfo> list) {
			mPullRefreshLayout.setRefreshing(false);
			mlist.clear();
			mlist.addAll(list);
			Adapter.notifyDataSetChanged();
			((TextView) footView2.findViewById(R.id.tv_text)).setText("已加载所有数据了……");
			((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
			showProgressDialog(false);
		}
		@Override
		public void onApiFinished() {
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}

	};

	/**
	 * Each action shows the blocking progress dialog. The matching success callback hides it, or
	 * onApiFinished when the request fails.
	 */
	@Override
	public void onAgreeListener(WatchApplicationInfo applicationinfo) {
		showProgressDialog(true);
		applicationManage.onSetAgreeWatchApplication(applicationinfo);
	}

	@Override
	public void onCancelListener(WatchApplicationInfo applicationinfo) {
		showProgressDialog(true);
		applicationManage.onSetRefuseWatchApplication(applicationinfo);
	}

	/**
	 * Join results arrive in onAgreeJoinApplictionSuccess or onRefuseJoinApplicationSuccess, which
	 * update joinmList.
	 */
	@Override
	public void onJoinAgreeListener(JoinApplication joinapplication) {
		showProgressDialog(true);
		applicationManage.onSetAgreeJoinApplication(joinapplication);
	}

	@Override
	public void onJoinCancelListener(JoinApplication joinapplication) {
		showProgressDialog(true);
		applicationManage.onSetRefuseJoinApplication(joinapplication);
	}

	/**
	 * Share-join rows reuse the watch agree and refuse calls, so their results arrive through
	 * onAgreeApplictionSuccess and onRefuseApplicationSuccess and update mlist.
	 */
	@Override
	public void onsharejoinAgreeListener(WatchApplicationInfo applicationinfo) {
		showProgressDialog(true);
		applicationManage.onSetAgreeWatchApplication(applicationinfo);
	}

	@Override
	public void onsharejoinCancelListener(WatchApplicationInfo applicationinfo) {
		showProgressDialog(true);
		applicationManage.onSetRefuseWatchApplication(applicationinfo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		applicationManage.unRegApplicationManageListener(callback);
	}
	@Override
	public void onItemNameClickListener(WatchApplicationInfo joinapplication) {

		// Opens the item's detail screen by module using its ref id; modules other than the five
		// handled here do nothing.
		if(joinapplication != null){
			Module type = joinapplication.getModule();
			String targetId = joinapplication.getRefId();
			if (type == Module.task) {
				OpenIntentUtilty.goTaskInfo(mContext, targetId);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			} else if (type == Module.document) {
				// Documents open DocumentDetailActivity directly, with the id in the FILEID extra
				// and without the slide transition.
				Intent intent = new Intent(mContext,
						DocumentDetailActivity.class);
				intent.putExtra("FILEID", targetId);
				startActivity(intent);
			} else if (type == Module.customer) {
				OpenIntentUtilty.goCustomerInfo(mContext, targetId);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			} else if (type == Module.mainline) {
				// For mainline the transition runs only when the helper returns true.
				if(OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, targetId)) {
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			} else if (type == Module.workflow) {
				OpenIntentUtilty.goWorkflowInfo(mContext, targetId);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		}
	}

}
