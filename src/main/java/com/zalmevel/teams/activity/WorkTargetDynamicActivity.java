/*
 * Shows a paged list of dynamic entries for one work target, fetched 15 at a time through the
 * shared MainlineManage instance and shown by WorkTargetDynamicAdapter. initialize sets up the
 * views and the refresh layout and sends the first request, and bindEvents adds scroll, item-click
 * and creator-click handling. Every request goes through getTargetDynamicsServer, where the
 * isDataLoading flag allows only one at a time. Results come back through the registered callback,
 * are filtered by callback id and passed to initListData. mPageNo decides whether a result
 * replaces the list (page 1) or is appended, and onScroll with onScrollStateChanged asks for the
 * next page when scrolling stops at the last row.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkTargetDynamicAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TargetDynamic;

import java.util.ArrayList;

/**
 * 工作目标详情-动态列表视图
 */
public class WorkTargetDynamicActivity extends SwipeBaseActivity implements
		AbsListView.OnScrollListener  {
	/**
	 * 是否是目标列表过来
	 */
	public static final String EXTRA_IS_FROM_TARGET_LIST = "EXTRA_IS_FROM_TARGET_LIST";
	/**
	 * Page size sent with each request; a page with at least this many rows is taken to mean more
	 * rows may follow.
	 */
	private static final int PAGESIZE = 15;

	private ListView mListView;
	private WorkTargetDynamicAdapter mAdapter;
	private View footView;
	private TextView footTextView;
	private EmptyView emptyView;

	/**
	 * Set by onScroll when the last row, footers included, is on screen; read by
	 * onScrollStateChanged to decide whether to load the next page.
	 */
	private boolean isCanLoad;
	/**
	 * False once a page returns fewer than PAGESIZE rows, which stops further scroll-triggered
	 * loads until the next request sets it true again.
	 */
	private boolean isHasMore;
	/**
	 * 1-based page number of the next request; 1 makes initListData replace the adapter's list
	 * instead of appending.
	 */
	private int mPageNo = 1;
	private MainlineManage mMainlineManage;
	/**
	 * Target id taken from the "SELECTED_IDS" intent extra; it is passed unchanged to every list
	 * request.
	 */
	private String mMainlineId = "";
	/**
	 * True from the moment a request is sent until onApiFinished runs, so overlapping requests are
	 * dropped instead of queued.
	 */
	private boolean isDataLoading = false;

	private CSwipeRefreshLayout mPullRefreshLayout;
	private TextView mTopDateTextView;
	private boolean isRefresh;
	private Handler mHandler;
	private boolean isFromTargetList = false;

	private BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Clearing the flag here lets the next refresh or scroll load start; progress and the
			// refresh spinner are stopped whatever the result.
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onGetTargetDynamicListSuccess(long id,
				ArrayList<TargetDynamic> list) {
			super.onGetTargetDynamicListSuccess(id, list);
			// The manager is a shared instance with registered listeners, so results carrying
			// another callback id belong to someone else and are ignored.
			if (id != getCallbackId()) {
				return;
			}
			// A full page means there may be more: 15 rows set isHasMore true, while 14 rows or a
			// null list set it false.
			if (null != list && list.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			initListData(list);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worktarget_dynamic);
		initialize();
		bindEvents();
	}

	@Override
	protected void onToolbarDoubleClick() {
		mListView.smoothScrollToPosition(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity's callback from the shared manager so later results do not reach a
		// destroyed screen.
		mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_right);
		// The shared menu's right-hand item has no use on this screen, so it is hidden each time
		// the menu is prepared.
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// When opened from the target list, the screen closes with the slide-back animation;
			// otherwise normal back handling runs.
			if (isFromTargetList) {
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * 初始化数据
	 */
	private void initialize() {
		// Message 1 shows the sticky date label again; it is posted 300 ms after the refresh
		// animation ends.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mTopDateTextView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}

		};
		setHomeAsBackImage();
		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
		mMainlineId = getIntent().getStringExtra("SELECTED_IDS");
		isFromTargetList = getIntent().getBooleanExtra(
				EXTRA_IS_FROM_TARGET_LIST, false);
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) findViewById(R.id.lv_list);
		mTopDateTextView = (TextView) findViewById(R.id.top_date_textview);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mPullRefreshLayout
				.setOnRefreshListener(new RefreshListenerAdapter() {

					@Override
					public void onPullingDown(TwinklingRefreshLayout refreshLayout,
							float fraction) {
						super.onPullingDown(refreshLayout, fraction);
						Log.i("onScroll", "onPullingDown");
						mTopDateTextView.setVisibility(View.GONE);
						// The date label is hidden while pulling and shown again once the pull
						// fraction is back to exactly 0.
						if (fraction == 0) {
							mTopDateTextView.setVisibility(View.VISIBLE);
						}
						Log.i("onScroll", "onPullingDown:fraction:"
								+ fraction);
					}

					@Override
					public void onPullDownReleasing(
							TwinklingRefreshLayout refreshLayout, float fraction) {
						super.onPullDownReleasing(refreshLayout, fraction);
						Log.i("onScroll", "onPullDownReleasing");
						if (fraction == 0) {
							mTopDateTextView.setVisibility(View.VISIBLE);
						}
						Log.i("onScroll", "onPullDownReleasing:fraction:"
								+ fraction);

					}

					@Override
					public void onPullingUp(TwinklingRefreshLayout refreshLayout,
							float fraction) {
						super.onPullingUp(refreshLayout, fraction);
						Log.i("onScroll", "onPullingUp");
					}

					@Override
					public void onRefreshCanceled() {
						super.onRefreshCanceled();
						Log.i("onScroll", "onRefreshCanceled");
					}

					@Override
					public void onPullUpReleasing(
							TwinklingRefreshLayout refreshLayout, float fraction) {
						super.onPullUpReleasing(refreshLayout, fraction);
						Log.i("onScroll", "onPullUpReleasing");
					}

					@Override
					public void onRefresh(TwinklingRefreshLayout refreshLayout) {
						super.onRefresh(refreshLayout);
						Log.i("onScroll", "onRefresh");
						isRefresh = true;
						mTopDateTextView.setVisibility(View.GONE);
						// The page is reset to 1 only when no load is running; otherwise
						// getTargetDynamicsServer drops this request because of the same flag.
						if (!isDataLoading) {
							mPageNo = 1;
						}
						getTargetDynamicsServer(false);
					}
				});
		mPullRefreshLayout.setAnimationEndImp(new TwinklingRefreshLayout.AnimationEndImp() {

			@Override
			public void onAnimationEnd() {
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessageDelayed(msg, 300);
			}
		});
		mAdapter = new WorkTargetDynamicAdapter(this);
		// 增加footview
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = mLayoutInflater.inflate(
				R.layout.view_target_dynamic_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);

		emptyView = new EmptyView(mContext);
		emptyView = new EmptyView(mContext);
		emptyView.setVisibility(View.GONE);
		emptyView.setDescriptionText(getString(R.string.target_item_no_data));
		emptyView.setDescriptionImage(R.drawable.ic_blank_tank);
		// The empty view is added as the first footer and the loading footer after it, so only one
		// of the two is made visible at a time by initListData.
		mListView.addFooterView(emptyView);
		footTextView.setText(getString(R.string.loading) + "...");
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		Mainline mainLine = null;
		// The title depends on whether a Mainline can be loaded locally for the id; with an empty
		// id no lookup is made and the general title is used.
		if (!TextUtils.isEmpty(mMainlineId)) {
			mainLine = mMainlineManage.loadMainline(mMainlineId);
		}
		if (mainLine != null) {
			setCustomTitle(getString(R.string.new_dynamic));
		} else {
			setCustomTitle(getString(R.string.target_new_dynamic));
		}
		// 加载数据
		getTargetDynamicsServer(true);
	}

	private void bindEvents() {
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					TargetDynamic dynamic = (TargetDynamic) parent
							.getItemAtPosition(position);
					// A row opens a detail screen only when it has a reference id and a module;
					// the known modules go to their own screens, and any other module uses a
					// generic intent that is skipped when null.
					if (null != dynamic
							&& !TextUtils.isEmpty(dynamic.getRefId())
							&& null != dynamic.getModule()) {
						if (dynamic.getModule() == Module.task) {

							OpenIntentUtilty.goTaskInfo(mContext,
									dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);

						} else if (dynamic.getModule() == Module.customer) {

							OpenIntentUtilty.goCustomerInfo(mContext,
									dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}  else if (dynamic.getModule() == Module.document) {

							OpenIntentUtilty.goDocumentInfo(mContext,
									dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (dynamic.getModule() == Module.workflow) {

							OpenIntentUtilty.goWorkflowInfo(mContext,
									dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (dynamic.getModule() == Module.mainline) {
							OpenIntentUtilty.goWorktragetDetail(mContext,
									dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (dynamic.getModule() == Module.workreport) {
							OpenIntentUtilty.openReportDetailByIdActivity(
									mContext, dynamic.getRefId());
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else {
							Intent intent = OpenIntentUtilty.getModuleDetailIntent(dynamic.getModule(),
									dynamic.getRefId(), mContext);
							if(intent != null){

								startActivity(intent);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Same page reset as the pull-down listener: a refresh while a load is running
				// reuses that request instead of starting page 1.
				if (!isDataLoading) {
					mPageNo = 1;
				}
				getTargetDynamicsServer(false);
			}
		});
		if (null != mAdapter) {
			mAdapter.setonTargetDynamicItemListener(new WorkTargetDynamicAdapter.ITargetDynamicItemListener() {

				@Override
				public void onPersonalClick(TargetDynamic targetDynamic) {
					// The creator's card opens only when the entry has a creator with a non-empty
					// id.
					if (null != targetDynamic
							&& null != targetDynamic.getCreator()
							&& !TextUtils.isEmpty(targetDynamic.getCreator()
									.getId())) {
						CardInfoActivity.launch(mContext, targetDynamic
								.getCreator().getId());
					}
				}
			});
		}
	}

	private void getTargetDynamicsServer(boolean isShowProgress) {
		// isHasMore is set true before the in-flight check, so even a dropped call allows scroll
		// loading again until the next result arrives.
		isHasMore = true;
		if (!isDataLoading) {
			isDataLoading = true;
			if (isShowProgress) {
				showProgressDialog(true);
			}
			mMainlineManage.getTargetDynamicList(
					mBaseMainlineManageCallback.getCallbackId(), mMainlineId,
					mPageNo, PAGESIZE);
		}
	}

	private void initListData(ArrayList<TargetDynamic> list) {
		// A non-empty page hides the empty view and sets the footer text: fewer than PAGESIZE rows
		// shows the all-loaded text, and a full page shows the pull hint.
		if (null != list && list.size() >= 1) {
			emptyView.setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
			if (list.size() < PAGESIZE) {
				footTextView
						.setText(R.string.loaded_all_data);
			} else {
				footTextView
				.setText(getString(R.string.pull_to_refresh_footer_pull_label));
			}
			if (mPageNo == 1) {
				mAdapter.setList(list);
			} else {
				mAdapter.addItems(list);
			}

		} else {
			// An empty first page clears the list and shows only the empty view, while an empty
			// later page keeps the rows and shows the no-more footer.
			if (mPageNo == 1) {
				// 首页没有数据
				mAdapter.setList(new ArrayList<TargetDynamic>());
				footView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				footTextView
				.setText(R.string.no_more_dynamic);
				emptyView.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling has stopped at the last row, more data is
		// expected and no request is running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad
				&& isHasMore && !isDataLoading) { // IDLE 闲置状态—not scrolling
			// The page is derived from the adapter count with integer division: 30 items give
			// 30/15+1 = 3, and 20 items give 20/15+1 = 2.
			mPageNo = mAdapter.getCount() / PAGESIZE + 1; // 获取数据
			footTextView
					.setText(getResourcesString(R.string.more_task_is_coming));
			getTargetDynamicsServer(true);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& isCanLoad && !isHasMore) {
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The sticky date label is updated only when the list has more entries than fit on screen,
		// and only from an entry flagged as the first of its time group.
		if (visibleItemCount < mAdapter.getList().size()) {
			TargetDynamic dynamic = mAdapter.getList().get(firstVisibleItem);
			if (null != dynamic && dynamic.isTimeFirst()) {
				// Entries from the current year show month and day only; older ones get the year,
				// a dash, then month and day.
				if (Utility.isNowYear(dynamic.getCreateTime())) {
					mTopDateTextView.setText(Utility.getMonthDayDisplay(dynamic
							.getCreateTime()));
				} else {
					StringBuffer buffer = new StringBuffer("");
					buffer.append(Utility
							.getYearDaispaly(dynamic.getCreateTime()))
							.append("-")
							.append(Utility.getMonthDayDisplay(dynamic
									.getCreateTime()));
					mTopDateTextView.setText(buffer.toString());
				}
			}
		}
		// totalItemCount counts the footer views as well, so the last row is reached only when the
		// footers are on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) { // 判断是否滚到最后一行
			isCanLoad = true;
		} else {
			isCanLoad = false;
		}

	}
}
