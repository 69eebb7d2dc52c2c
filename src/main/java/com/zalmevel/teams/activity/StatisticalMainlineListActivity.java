/*
 * Shows a paged, searchable list of mainlines, loaded either by a statistical dimension or by a
 * target advance-search condition taken from the launching intent. onCreate reads the intent,
 * builds the views through initView, registers callbacks with the statistics and watching
 * managers, and requests page 1. Search, pull-to-refresh and load-more each set mPagenum and call
 * getServerData. Results arrive in callBack, which fills mTempMainlineList, the list the adapter
 * was built with, and refreshes the adapter. Tapping an item's star toggles its follow state, and
 * tapping a row marks it read and opens its card.
 */
package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkTargetAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.StatisticalTasklManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalTaskCallBack;
import com.zalmevel.teams.logic.impl.IStatisticalTaskCallback;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.TargetSearchParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticalMainlineListActivity extends SwipeBaseActivity {

	private StatisticalTasklManage mManage;
	private boolean isFromTargetAdvanceSearch;
	private View mHeaderView;
	private View mFootView;
	private EditText mSearchEditText;
	/**
	 * Handed to the adapter at construction; it is only cleared and appended to, never reassigned.
	 */
	private List<Mainline> mTempMainlineList = new ArrayList<Mainline>();
	private ListView mListView;
	private WorkTargetAdapter mAdapter;
	/**
	 * One-based page counter: page 1 means a fresh load that replaces the list, and any higher
	 * page appends.
	 */
	private int mPagenum = 1;
	/**
	 * A returned page shorter than this is taken to mean there is no more data.
	 */
	private int mPageSize = 10;
	private int mMainlineSize = 0;
	private CSwipeRefreshLayout mRefreshLayout;
	private StatisticalByDimensionParam mParam;
	private boolean isFromEmployee = false;
	private EmptyView mEmptyView;
	private TargetSearchParam mAdvanceSearchParam;
	private MainlineManage mMainlineManage;
	private WatchingManage mWatchingManage;
	private String mUserId;

	private IWatchingManageCallback mWatchManageCallBack = new BaseWatchingManageCallback() {
		@Override
		public void followSuccess(long callbackId) {

			super.followSuccess(callbackId);

			// Responses are matched by callback id, so only requests made with this callback's own
			// id show the toast.
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.unfinsh_has_followed_success), Toast.LENGTH_SHORT)
					.show();

		}

		public void unFollowSuccess(long callbackId) {
			super.unFollowSuccess(callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.nav_follow_cancel_success),
					Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Animates a float from 1.0 to 1.5 over 200 ms and copies each value into scaleX and scaleY;
	 * onAnimationEnd snaps the view back to 1.0, so the star pulses and ends at normal size.
	 */
	private void attendAnimation(final View view) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "attendAnimation",
				new float[] { 1.0f, 1.5f }).setDuration(200);
		anim.start();
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				view.setScaleX(cVal);
				view.setScaleY(cVal);
			}
		});
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setScaleX(1.0f);
				view.setScaleY(1.0f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private IStatisticalTaskCallback callBack = new BaseStatisticalTaskCallBack() {

		@Override
		public void onGetStatisticalMainlineSuccess(long callBackId,
				List<Mainline> list) {
			super.onGetStatisticalMainlineSuccess(callBackId, list);
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.removeWaitView();

			// Page 1 replaces the list, so the old items are dropped before the new page is merged
			// in.
			if (mPagenum == 1) {
				mTempMainlineList.clear();
			}
			// A full page means more may exist, so the footer is hidden; with a page size of 10, a
			// 7-item page shows the "no more data" footer instead.
			if (list != null && list.size() >= mPageSize){
				mFootView.setVisibility(View.GONE);
			}else {
				TextView footText = (TextView) mFootView.findViewById(R.id.tv_text);
				footText.setText(getString(R.string.work_flow_apply_no_more_data));
				mFootView.setVisibility(View.VISIBLE);
			}
			// An empty first page shows the empty view, with a no-permission message when opened
			// from an employee screen, and returns before any merging; the adapter is still
			// notified because the list was just cleared.
			if (mPagenum == 1 && (list == null || list.size() == 0)) {
				if (isFromEmployee) {
					mEmptyView
							.setDescriptionText(getString(R.string.no_power_to_see));
				} else {
					mEmptyView.setDescriptionText(getString(R.string.target_item_no_data));
				}
				mEmptyView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				mFootView.setVisibility(View.GONE);
				return;
			} else {
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
			if (list != null && list.size() > 0) {
				mMainlineSize = list.size();
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				// Skip mainlines already in the list
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < mTempMainlineList.size(); i++) {
					ids.add(mTempMainlineList.get(i).getId());
				}
				
				for (int i = 0; i < list.size(); i++) {
					Mainline mainline = list.get(i);
					if(!ids.contains(mainline.getId())){
						mTempMainlineList.add(mainline);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onGetStatisticalMainlineFaile() {
			super.onGetStatisticalMainlineFaile();
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.removeWaitView();
			// Undoes the load-more increment so the next load-more asks for the same page again;
			// page 1 is never lowered below 1.
			if (mPagenum > 1) {
				mPagenum--;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistical_task_list_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.mainline_item_statistics));
		isFromEmployee = getIntent().getBooleanExtra("isFromEmployee", false);
		this.isFromTargetAdvanceSearch = getIntent().getBooleanExtra("IS_FROM_TARGET_ADVANCE_SEARCH", false);
		this.mAdvanceSearchParam = (TargetSearchParam) getIntent().getSerializableExtra("TARGET_ADVAMCE_SEARCH_CONDITION_SEARCH_PARAMS");
		mParam = (StatisticalByDimensionParam) getIntent().getSerializableExtra(
				"statisticalByDimensionParam");
		// With a dimension param its selected id is the user the adapter is built for; without one
		// an empty param is created and the logged-in user is used.
		if (mParam != null) {
			mUserId = mParam.getSelectId();
		}else {
			mParam = new StatisticalByDimensionParam();
			mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		}
		mMainlineManage = MainlineManage.getInstance(this);
		initView();
		mManage = StatisticalTasklManage.getInstance(this);
		mManage.regStatisticalTaskManageListener(callBack);
		mWatchingManage = WatchingManage.getInstance(this);
		mWatchingManage.regWatchingManageListener(mWatchManageCallBack);
		// The dimension param takes the page number as a string, while the advance-search param
		// takes it as an int.
		mParam.setPageNo(String.valueOf(mPagenum));
		// Advance search is used only when the flag and its param are both present; otherwise the
		// statistics request is sent, and the title is switched only in the advance-search case.
		if (this.isFromTargetAdvanceSearch && this.mAdvanceSearchParam != null) {
			setCustomTitle(getString(R.string.target_list_title));
			mAdvanceSearchParam.setPageNo(mPagenum);
			mAdvanceSearchParam.setPageSize(this.mPageSize);
			mManage.getTargetAdvanceSearch(callBack.getCallbackId(), this.mAdvanceSearchParam);
		}else {
			mManage.getStatisticalMainlineDetail(callBack.getCallbackId(), mParam);
		}
		mRefreshLayout.addListWaitView(R.layout.statistical_task_list_header_view_edittext, R.layout.layout_sample_view);
		mAdapter = new WorkTargetAdapter(this, this.mUserId, mTempMainlineList);
		mListView.setAdapter(mAdapter);
		mAdapter.setItemMenuListener(new WorkTargetAdapter.onItemMenuListener() {
			@Override
			public void onAttenClick(View attenView, Mainline mainline) {
				// The watched flag is flipped locally before any request, then the server follow
				// call (tagged with the watch callback id so its toast shows) and the matching
				// local watch record call are made, and the adapter is refreshed.
				if (mainline == null) {
					return;
				}
				ImageView attentStar = (ImageView)attenView.findViewById(R.id.target_attent_star);
				attendAnimation(attentStar);
				if (mainline.isWatched()) {
					mainline.setWatched(false);
					mWatchingManage.deleteFollow(mainline.getId(), Module.mainline, mWatchManageCallBack.getCallbackId());
					mWatchingManage.deleteWatch(mLoginUserId, mainline.getId(), Module.mainline);
				}else {
					mainline.setWatched(true);
					mWatchingManage.putFollow(mainline.getId(), Module.mainline, mWatchManageCallBack.getCallbackId());
					mWatchingManage.insertWatch(mLoginUserId, mainline.getId(), Module.mainline);
				}
				mAdapter.updateItem(mainline);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onToolbarDoubleClick() {
		mListView.smoothScrollToPosition(0);
	}

	private void initView() {
		this.mHeaderView = LayoutInflater.from(this).inflate(R.layout.statistical_task_list_header_view_edittext, null);
		mSearchEditText = (EditText) mHeaderView.findViewById(R.id.task_edittext_search);
		mSearchEditText.setHint(getResourcesString(R.string.hint_search_mainline));
		View tempView = mHeaderView.findViewById(R.id.temp_empty_view);
		tempView.setVisibility(View.VISIBLE);
		// An IME search restarts at page 1 and writes the typed text into whichever filters exist,
		// so either request type picks up the keyword; returning false leaves the event
		// unconsumed.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mPagenum = 1;
					mParam.setPageNo(String.valueOf(mPagenum));
					if (mParam.getFilter() != null) {
						mParam.getFilter().setKeywords( mSearchEditText.getText().toString());
					}
					if (mAdvanceSearchParam != null && mAdvanceSearchParam.getMainlineFilter() != null) {
						mAdvanceSearchParam.getMainlineFilter().setKeywords(mSearchEditText.getText().toString());
					}
					getServerData();
				}
				return false;
			}
		});
		
		mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.statistical_task_pull_refresh_layout);
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mRefreshLayout.setLoadMoreEnable(true);
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				// Pull-to-refresh always reloads from page 1, which clears the list when the
				// response arrives.
				mPagenum = 1;
				getServerData();
			}

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				super.onLoadMore(refreshLayout);
				// The page is advanced before the request; the failure callback steps it back.
				mPagenum++;
				
				getServerData();
			}
		});

		mListView = (ListView) findViewById(R.id.statistical_task_list);
		mFootView = LayoutInflater.from(this).inflate(R.layout.view_common_footview, null);
		// Added as a non-selectable footer with empty text and kept hidden until a response
		// decides whether "no more data" applies.
		mListView.addFooterView(mFootView, null, false);
		TextView footText=(TextView) mFootView.findViewById(R.id.tv_text);
		footText.setText("");
		mFootView.setVisibility(View.GONE);
		// Because of this header, row positions are offset, so onItemClick reads the item through
		// parent.getAdapter(), which accounts for headers and footers.
		mListView.addHeaderView(mHeaderView);
		mEmptyView = new EmptyView(mContext);
		mEmptyView.setVisibility(View.GONE);
		mEmptyView.setDescriptionImage(R.drawable.ic_blank_document);
		mEmptyView.setDescriptionText(getResourcesString(R.string.target_item_no_data));
		// The empty view is a list footer, so it appears below the search header instead of
		// replacing the list.
		mListView.addFooterView(mEmptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// Header and footer rows were added without data, so getItem returns null for
					// them and the null check skips them.
					Mainline mainline = (Mainline) parent.getAdapter().getItem(position);
					if (mainline != null) {
						// An unread item is marked read in memory and in the adapter first, then
						// through both manager calls, before its card is opened.
						if (mainline.isUnread()) {
							mainline.setUnread(false);
							mAdapter.updateItem(mainline);
							mAdapter.notifyDataSetChanged();
							mMainlineManage.updateMainlineIsRead(true,mainline.getId());
							mMainlineManage.makeMainlineRead(mainline.getId());
						}
						boolean success = OpenIntentUtilty.goToMainLineCardActivity(mContext, mainline.getId());
						// The slide transition is applied only when the card activity was actually
						// launched.
						if(success){
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});
	}
	/**
	 * Sends the same kind of request chosen in onCreate, updating only the page number; the
	 * advance-search page size set there is reused.
	 */
	private void getServerData(){
		if(isFromTargetAdvanceSearch && mAdvanceSearchParam != null){
			mAdvanceSearchParam.setPageNo(mPagenum);
			mManage.getTargetAdvanceSearch(callBack.getCallbackId(), this.mAdvanceSearchParam);
		}else{
			mParam.setPageNo(String.valueOf(mPagenum));
			mManage.getStatisticalMainlineDetail(callBack.getCallbackId(), mParam);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both callbacks so the manager instances stop delivering results to this
		// destroyed activity.
		if (mManage != null) {
			this.mManage.unStatisticalTaskManageListener(callBack);
		}
		if (mWatchingManage != null) {
			this.mWatchingManage.unRegWatchingManageListener(mWatchManageCallBack);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home arrow behaves as back, and the item is still passed on to the
		// superclass.
		if(item.getItemId() == android.R.id.home){
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
