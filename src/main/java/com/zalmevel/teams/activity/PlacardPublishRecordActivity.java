/*
 * Shows a paged list of placard publish records fetched through PlacardManage, with
 * pull-to-refresh, load-more on scrolling to the end, and a right-side sliding filter panel.
 * onCreate builds the views, registers mCallback with the manager, requests page 1 and then
 * attaches the filter fragment. Every fetch goes through getDataFromNet with mCallback's id, and
 * results come back to mCallback, which replaces the list for page 1 or appends for later pages,
 * then sorts and redraws through updateUI. The scroll, refresh and filter listeners and the
 * callback all share mPageNo, mHasNext, mIsLoading, mEmployeeIds and mCurrentStatus. The callback
 * is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PlacardAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.fragment.filter.FilterPlacardRecordFragment;
import com.zalmevel.teams.logic.BasePlacardManageCallback;
import com.zalmevel.teams.logic.PlacardManage;
import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

import org.json.JSONArray;

public class PlacardPublishRecordActivity extends SwipeBaseActivity implements FilterPlacardRecordFragment.FilterPlacardRecordListener{
	private ProgressBar mPbLoading;
	private CSwipeRefreshLayout mCsrRefresh;
	private ObservableListView mLvPlacardList;
	private View mFootView;
	private TextView mFootTextView;
	private View mEmptyView;
	private ArrayList<Placard> mList;
	private PlacardAdapter mPlacardAdapter;
	private boolean mHasNext;
	/**
	 * True only while the last row, counting footers, is on screen; onScroll sets it and the
	 * scroll-state listener reads it.
	 */
	private boolean isCanLoad;
	/**
	 * Blocks a second page request while one is running; the scroll listener sets it and
	 * onApiFinished clears it.
	 */
	private boolean mIsLoading;
	private PlacardManage mPlacardManage;
	/**
	 * Page numbers start at 1. Refresh, filter changes and create or update events reset this to
	 * 1; only the scroll listener increments it.
	 */
	private int mPageNo = 1;
	private static final int PAGESIZE=15;
	/**
	 * An empty string sends no status filter; onFilterPlacardRecord turns the filter value "all"
	 * into this empty string.
	 */
	private String mCurrentStatus="";
	private JSONArray mEmployeeIds;
	private SlidingMenu mSlidingMenu;
	private static final String EXTRA_PLACARD = "EXTRA_PLACARD";
	private Placard mPlacardAdapterItem;
	BasePlacardManageCallback mCallback=new BasePlacardManageCallback() {
		
		@Override
		public void getPlacardPublishRecordSuccess(
				ArrayList<Placard> placardList, boolean hasNext, long callbackId) {
			super.getPlacardPublishRecordSuccess(placardList, hasNext, callbackId);
			// A result tagged with a different callback id belongs to another request and is
			// ignored.
			if(callbackId!=this.getCallbackId()){
				return;
			}
			mFootView.setVisibility(View.VISIBLE);
			
			// The empty view shows only when the first page is empty; an empty later page keeps
			// the rows already loaded and the footer.
			if(mPageNo == 1 && (placardList == null || placardList.size() == 0)) {
				
				mEmptyView.setVisibility(View.VISIBLE);
				mFootView.setVisibility(View.GONE);
			}else {
				mEmptyView.setVisibility(View.GONE);
				mFootView.setVisibility(View.VISIBLE);
			}
			
			mHasNext=hasNext;
			// hasNext decides whether the scroll listener may ask for another page and which
			// footer text is shown.
			if(mHasNext){
				mFootTextView.setText(R.string.pull_up_to_load_more_data);
			}else{
				mFootTextView.setText(R.string.no_more_data);
			}
			
			// Page 1 replaces the list and later pages append to it. For example, page 2 with 15
			// items added to the 15 from page 1 gives 30 rows.
			if(mPageNo==1){
				mList.clear();
			}
			if(placardList != null){
				mList.addAll(placardList);
			}
			
			updateUI();
		}
		
		
		@Override
		public void updatePlacardSuccess(Placard placard, long callbackId) {
			super.updatePlacardSuccess(placard, callbackId);
			// Reloads from page 1 with the current filter.
			mPageNo=1;
			getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
		}
		
		@Override
		public void createPlacardSuccess(Placard placard, long callbackId) {
			// Same reload as for an update: back to page 1 with the current filter.
			super.createPlacardSuccess(placard, callbackId);
			mPageNo=1;
			getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
		}
		
		@Override
		public void onApiFinished() {
			// Clears the loading flag so the scroll listener can request the next page again, and
			// stops both the progress dialog and the refresh animation.
			super.onApiFinished();
			mIsLoading = false;
			showProgressDialog(false);
			mCsrRefresh.finishRefreshing();
		}
	};
	public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PlacardPublishRecordActivity.class);
        activity.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placard_publish_record_layout);
		init();
		// Runs after init, because the request needs mPlacardManage, a registered mCallback and a
		// non-null mEmployeeIds.
		getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
		initFilterFragment();
	}

	private void init() {
		setCustomTitle(R.string.placard_publish_record);
		initView();
		initSlidingMenu();
		// Starts as an empty array so the first request never passes null.
		mEmployeeIds=new JSONArray();
		mPlacardManage = PlacardManage.getInstance(this);
		mPlacardManage.regScheduleManageListener(mCallback);
		mList=new ArrayList<Placard>();
		// The adapter is given mList itself; the callback changes that list and updateUI tells the
		// adapter to redraw.
		mPlacardAdapter = new PlacardAdapter(mContext, mList,true);
		mLvPlacardList.setAdapter(mPlacardAdapter);
		
	}
	private void initSlidingMenu () {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(.4f);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// Swipe-back is turned off while the filter menu is open and turned back on when it
		// closes.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				setSwipeBackEnable(false);
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				setSwipeBackEnable(true);
			}
		});
	}
	private void initFilterFragment() {
		FilterPlacardRecordFragment filterTaskFragment = FilterPlacardRecordFragment.newInstance();
		filterTaskFragment.setFilterPlacardRecordListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);
        if (getSupportFragmentManager().findFragmentByTag(filterTaskFragment.getTag()) != null) {
            transaction.remove(filterTaskFragment);
        }
        // The fragment is tagged with its simple class name.
        transaction.replace(R.id.menu_frame_two, filterTaskFragment, filterTaskFragment.getClass().getSimpleName())
                .setTransition(4096).commitAllowingStateLoss();

    }
	private void initView() {
		mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		mCsrRefresh = (CSwipeRefreshLayout) findViewById(R.id.csr_refresh);
		mLvPlacardList = (ObservableListView) findViewById(R.id.lv_placard_list);
		mFootView = LayoutInflater.from(this).inflate(R.layout.view_common_footview, null);
		mFootTextView = (TextView) mFootView.findViewById(R.id.tv_text);
		mLvPlacardList.addFooterView(mFootView);
		ObservableScrollHelper.setupScrollable(this, mLvPlacardList);
		// The footer stays hidden until the first result arrives.
		mFootView.setVisibility(View.GONE);
		mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.common_list_empty_view, null);
		((TextView) mEmptyView.findViewById(R.id.common_list_empty_textveiw)).setText(R.string.no_more_data);
		((ImageView) mEmptyView.findViewById(R.id.common_list_empty_imageview)).setImageResource(R.drawable.blank_icon_notify);
		// The empty view is a second footer, so it scrolls with the list and also counts in
		// totalItemCount in onScroll.
		mLvPlacardList.addFooterView(mEmptyView);
		mEmptyView.setVisibility(View.GONE);
		mCsrRefresh.addListWaitView(0,R.layout.layout_notice_wait_view);
		mCsrRefresh.setRefreshListenerAdapter(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				showProgressDialog(true);
				// A pull-to-refresh always starts again from page 1 with the current filter.
				mPageNo=1;
				getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
			}
		});
		mLvPlacardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Footers are added without data, so tapping a footer row gives null here and the
				// null check skips it.
				mPlacardAdapterItem =(Placard)parent.getItemAtPosition(position);
				if(mPlacardAdapterItem!=null){
					Intent intent = new Intent(PlacardPublishRecordActivity.this, PlacardDetialActivity.class);
					intent.putExtra(EXTRA_PLACARD, mPlacardAdapterItem);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
			
		});
		
		mLvPlacardList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page is requested only when the last row is visible, more pages exist, no
				// load is running, scrolling has stopped and the network is connected.
				if (isCanLoad && mHasNext && !mIsLoading && scrollState == SCROLL_STATE_IDLE
						&& Utility.isNetworkConnected(PlacardPublishRecordActivity.this)) {
					mIsLoading = true;
					mPageNo++;
					mFootView.setVisibility(View.VISIBLE);
					mFootTextView.setText(R.string.loading_notice);
					showProgressDialog(true);
					getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 10 and 6 visible out of 16 gives 16 == 16, so loading
				// is allowed; with 20 total it is not.
				isCanLoad = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
	}
	/**
	 * 从网络获取数据
	 * @param employeeIds
	 * @param pageNo
	 * @param pageSize
	 * @param status
	 */
	private void getDataFromNet(
			JSONArray employeeIds, int pageNo, int pageSize, String status) {
		// Without a network connection the call returns without requesting anything, so no
		// callback follows.
		if(Utility.isNetworkConnected(PlacardPublishRecordActivity.this)){
		mPlacardManage.getPlacardPublishRecord(employeeIds, pageNo, pageSize, status, mCallback.getCallbackId());
		}
	}
	private void updateUI() {
		mCsrRefresh.removeWaitView();
		mPbLoading.setVisibility(View.GONE);
		// Sorting runs before the notify so rows show in the adapter's sort order, not the order
		// pages arrived in.
		mPlacardAdapter.sort();
		mPlacardAdapter.notifyDataSetChanged();
	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_filter:
			toggleSecondary();
			break;
		}
		// Returns true for every item, including ones not matched above.
		return true;
	}
	@Override
	protected void onToolbarDoubleClick() {
		mLvPlacardList.smoothScrollToPosition(0);
	}
	private void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_common_filter, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
		// Closes an open sliding menu before the normal back handling runs.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.toggle();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback that was registered in init.
		mPlacardManage.unRegScheduleManageListener(mCallback);
	}

	/**
	 * Called by the filter fragment: stores the status, rebuilds the employee id array, closes the
	 * menu and reloads page 1.
	 */
	@Override
	public void onFilterPlacardRecord(String currentStatus,
			ArrayList<String> employeeIds) {
		mCurrentStatus=currentStatus;
		if("all".equals(mCurrentStatus)){
			mCurrentStatus="";
		}
		mSlidingMenu.showContent();
		// A fresh array replaces the previous filter instead of adding to it.
		mEmployeeIds=new JSONArray();
		for(String employeeId:employeeIds){
			mEmployeeIds.put(employeeId);
		}
		mPageNo=1;
		getDataFromNet(mEmployeeIds, mPageNo, PAGESIZE, mCurrentStatus);
	}
}
