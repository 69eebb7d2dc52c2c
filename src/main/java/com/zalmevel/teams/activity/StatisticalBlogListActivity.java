/*
 * Shows a paged list of blogs for a statistics query passed in through the intent. onCreate reads
 * the query, registers the callback with TargetStatisticalManage and asks for page 1. The callback
 * fills mTempBlogList, which the adapter reads, and records the page size in mBlogSize. The scroll
 * listener uses mBlogSize to decide whether reaching the bottom requests the next page, and
 * pull-to-refresh resets paging to page 1. Tapping a row opens that blog, the urge menu item sends
 * a date-grouped list of creators to ReportUrgeActivity, and onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.StatisticalBlogAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.StatisticalBlogRequestParam;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticalBlogListActivity extends SwipeBaseActivity {
	/** 无数据时的文案展示View */
	private EmptyView mEmptyView;
	/** 加载更多时的底部提示 */
	private View mFootView;

	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged. The urge menu also reads it.
	 */
	private List<Blog> mTempBlogList = new ArrayList<Blog>();

	private TargetStatisticalManage mManage;
	private StatisticalBlogAdapter mAdapter;

	/** 请求参数 - 业务统计列表 */
	private StatisticalBlogRequestParam mParam;
	private ListView mListView;
	private CSwipeRefreshLayout mRefreshLayout;
	/**
	 * Set true by the scroll listener when the last page was full. The success callback then
	 * appends the results instead of replacing the list.
	 */
	private boolean isLoadMore = false;
	/**
	 * True only while the last row, footers included, is visible (see onScroll).
	 */
	private boolean iscanload = false;
	/** Set while a next-page request is pending */
	private boolean isPageLoading = false;

	/**
	 * Starts at 1, goes back to 1 on refresh, and goes up by one for each next-page request.
	 */
	private int mPagenum = 1;
	/**
	 * A response of exactly this many blogs means another page may exist. A shorter one means it
	 * was the last.
	 */
	private final int mPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistical_task_list_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.blog_statistical_details));
		// The extra must be present, because mParam is dereferenced without a check a few lines
		// below.
		mParam = (StatisticalBlogRequestParam) getIntent().getSerializableExtra("statisticalByDimensionParam");
		initView();

		mManage = TargetStatisticalManage.getInstance(this);
		// Registered before the first request so that the result can reach this callback.
		mManage.regStatisticalManageListener(callBack);
		mParam.setPageNo(String.valueOf(mPagenum));
		mManage.getBlogStatisticalList(callBack.getCallbackId(), mParam);
	}

	@Override
	protected void onToolbarDoubleClick() {
		mListView.smoothScrollToPosition(0);
	}

	private void initView() {
		mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.statistical_task_pull_refresh_layout);
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing isLoadMore makes the success callback replace the list rather than
				// append the refreshed page 1.
				mPagenum = 1;
				isLoadMore = false;
				isPageLoading = false;
				mParam.setPageNo(String.valueOf(mPagenum));
				mManage.getBlogStatisticalList(callBack.getCallbackId(), mParam);
			}
		});
		mListView = (ListView) findViewById(R.id.statistical_task_list);
		this.mFootView = LayoutInflater.from(this).inflate(
				R.layout.view_common_footview, null);
		// Passing false for isSelectable keeps the loading footer from being selectable.
		mListView.addFooterView(mFootView, null, false);
		this.mFootView.setVisibility(View.GONE);

		mEmptyView = new EmptyView(mContext);
		mEmptyView.setVisibility(View.GONE);
		mEmptyView.setDescriptionImage(R.drawable.ic_blank_document);
		mEmptyView.setDescriptionText(getString(R.string.target_item_no_data));
		// The empty view is a list footer, so it appears below any rows and is shown or hidden
		// through its visibility.
		mListView.addFooterView(mEmptyView);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mEmptyView.setVisibility(View.GONE);
				mFootView.setVisibility(View.VISIBLE);
				// mBlogSize is the size of the last non-empty response. For example, 7 < 10 shows
				// "no more data", and 10 shows the loading text and allows paging. A value above
				// 10 matches neither branch and leaves isLoadMore unchanged.
				if (mBlogSize < mPageSize) {
					TextView tvShow = (TextView) mFootView
							.findViewById(R.id.tv_text);
					tvShow.setText(getString(R.string.no_more_data));
					isLoadMore = false;
				} else if (mBlogSize == mPageSize) {
					TextView tvShow = (TextView) mFootView
							.findViewById(R.id.tv_text);
					tvShow.setText(R.string.data_loading);
					isLoadMore = true;
				}

				// A page is requested only when the list is at the bottom, scrolling has stopped,
				// and no request is pending. isPageLoading stops repeated idle events from
				// requesting the same page twice.
				if (iscanload && isLoadMore) {
					if (scrollState == SCROLL_STATE_IDLE && !isPageLoading) {
						isPageLoading = true;
						mPagenum++;
						TextView tvShow = (TextView) mFootView
								.findViewById(R.id.tv_text);
						tvShow.setBackgroundResource(android.R.color.transparent);
						mFootView.setVisibility(View.VISIBLE);
						mParam.setPageNo(String.valueOf(mPagenum));
						mManage.getBlogStatisticalList(callBack.getCallbackId(),mParam);
					}
				} else if (iscanload && !isLoadMore
						&& scrollState == SCROLL_STATE_IDLE) {
					mFootView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At the end when the visible range reaches the total, footers included. For
				// example, first 5 plus 6 visible equals a total of 11.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Because footers were added, this adapter wraps the blog adapter. The footer rows
				// carry null data, so tapping them gives null and nothing happens.
				Blog blog = (Blog) parent.getAdapter().getItem(position);
				if (blog != null) {
					try {
						BlogDatePage blogDatePage = new BlogDatePage();
						blogDatePage.setBlog(blog);
						blogDatePage.setUser(blog.getCreator());
						blogDatePage.setDate(blog.getBlogTime());
						OpenIntentUtilty.goBlogInfo(
								StatisticalBlogListActivity.this, false,
								blogDatePage);
						StatisticalBlogListActivity.this
								.overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 回调接口</br> 
	 *  <li>getBlogStatisticalList接口的回调</li>
	 */
	private IStatisticalCallback callBack = new BaseStatisticalCallback() {

		// Clearing the pending flag and the spinner on failure lets a later scroll or pull try
		// again.
		@Override
		public void onGetBlogListFaile() {
			super.onGetBlogListFaile();
			isPageLoading = false;
			mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			isPageLoading = false;
			mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onGetBlogListSuccess(long callbackId, List<Blog> blogs) {
			super.onGetBlogListSuccess(callbackId, blogs);
			isPageLoading = false;
			mRefreshLayout.setRefreshing(false);
			// A non-empty page updates mBlogSize, which the next scroll event reads to decide
			// about paging.
			if (blogs != null && blogs.size() > 0) {
				mBlogSize = blogs.size();
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				// The first non-empty result creates the adapter over the shared list.
				if (mAdapter == null) {
					mTempBlogList.addAll(blogs);
					mAdapter = new StatisticalBlogAdapter(
							StatisticalBlogListActivity.this, mTempBlogList);
					mListView.setAdapter(mAdapter);
				} else {
					// When appending, only blogs whose id is not already listed are added. For
					// example, with a and b present, a page of b and c adds only c.
					if (isLoadMore) {
						List<String> ids = new ArrayList<String>();
						for (int i = 0; i < mTempBlogList.size(); i++) {
							ids.add(mTempBlogList.get(i).getId());
						}

						for (int i = 0; i < blogs.size(); i++) {
							Blog blog = blogs.get(i);

							if (!ids.contains(blog.getId())) {
								mTempBlogList.add(blog);
							}
						}
						mAdapter.notifyDataSetChanged();
						isLoadMore = false;
					} else {
						// A refresh replaces the contents in place, so the adapter keeps the same
						// list object.
						mTempBlogList.clear();
						mTempBlogList.addAll(blogs);
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// An adapter is still created for an empty first response, so the list can show
				// its footers.
				if (mAdapter == null) {
					mTempBlogList.clear();
					mAdapter = new StatisticalBlogAdapter(mContext, mTempBlogList);
					mListView.setAdapter(mAdapter);
				}

				// An empty page while paging keeps the existing rows and shows "no more data".
				// Otherwise the empty view replaces the loading footer.
				if (isLoadMore) {
					mBlogSize = 0;
					TextView tvShow = (TextView) mFootView
							.findViewById(R.id.tv_text);
					tvShow.setText(getString(R.string.no_more_data));
					mEmptyView.setVisibility(View.GONE);
				} else {
					mBlogSize = 0;
					mFootView.setVisibility(View.GONE);
					mEmptyView.setDescriptionText(getString(R.string.target_item_no_data));
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Removes the callback that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManage != null) {
			mManage.unStatisticalManageListener(callBack);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The urge item is hidden at first and shown only when the filter's statistics type is
		// exactly "none".
		menu.findItem(R.id.menu_commit).setVisible(false);
		MenuItem menuUrgent = menu.findItem(R.id.menu_right).setVisible(false)
				.setTitle(R.string.nav_urge)
				.setIcon(ThemeUtils.getUrgentIcon());
		if (mParam!=null
				&& mParam.getFilter()!=null
				&& !TextUtils.isEmpty(mParam.getFilter().getStatisticsType())
				&& mParam.getFilter().getStatisticsType()
						.equals("none")) {
			menuUrgent.setVisible(true);
		} else {
			menuUrgent.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right: //批量催报
			// Collects the distinct non-zero blog times and the distinct creators. Each creator is
			// kept once, by id, together with its object.
			List<String> daystr = new ArrayList<String>();
			List<Long> daystime = new ArrayList<Long>();
			List<String> ids = new ArrayList<String>();
			List<Object> employees = new ArrayList<Object>();
			List<String> employid = new ArrayList<String>();

			if (mTempBlogList != null && mTempBlogList.size() > 0) {
				for (int index = 0; index < mTempBlogList.size(); index++) {
					if (mTempBlogList.get(index) == null) {
						continue;
					}
					// Blogs with a zero time are left out of both the date list and the employee
					// list.
					if (mTempBlogList.get(index).getBlogTime() != 0) {// 有日期，将日期保存
						if (!daystime.contains(mTempBlogList.get(index).getBlogTime())) {
							daystime.add(mTempBlogList.get(index).getBlogTime());
						}// 人员
						if (mTempBlogList.get(index).getCreator() != null) {
							if (!TextUtils.isEmpty(mTempBlogList.get(index)
									.getCreator().getId())
									&& !employid.contains(mTempBlogList.get(
											index).getCreator().getId())) {
								employid.add(mTempBlogList.get(index)
										.getCreator().getId());
								employees.add(mTempBlogList.get(index)
										.getCreator());
							}
						}
					}
				}
			}
			//降序
			Collections.sort(daystime, new Comparator<Long>() {
				@Override
				public int compare(Long o1, Long o2) {
					// Compares by the sign of the difference, which sorts newest first. For
					// example, o1=100 and o2=200 returns 1, so 200 comes before 100.
					if (o2 - o1 > 0) {
						return 1;
					} else if (o2 - o1 < 0) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			//将日期转为String 
			for (int index = 0; index < daystime.size(); index++) {
				// Several timestamps can fall on the same displayed date. Only the first is kept,
				// so the dates stay newest first.
				String cday = Utility.getDateDisplay(daystime.get(index));
				if (!daystr.contains(cday)) {
					daystr.add(cday);
				}
			}
			
			// For each date, gathers the distinct creator ids of blogs with that displayed date,
			// using the same date conversion as above.
			for(int j = 0;j< daystr.size();j++){//按照日期
				String dayValue = daystr.get(j);
				List<String> id = new ArrayList<String>();
				for (int index = 0; index < mTempBlogList.size(); index++) {
					if (mTempBlogList.get(index) == null) {
						continue;
					}
					if(mTempBlogList.get(index).getBlogTime()==0){
						continue;
					}
					String cday = Utility.getDateDisplay(mTempBlogList.get(index).getBlogTime());
					if(!TextUtils.isEmpty(cday) && !TextUtils.isEmpty(dayValue)){
						if(dayValue.equals(cday)){
							if (mTempBlogList.get(index).getCreator() != null) {
								if (!TextUtils.isEmpty(mTempBlogList.get(index).getCreator().getId())&& !id.contains(mTempBlogList.get(index).getCreator().getId())) {
									id.add(mTempBlogList.get(index).getCreator().getId());
								}
							}
						}
					}
				}
				// Each entry is "date:id1,id2," with a trailing comma. A date whose blogs have no
				// creator id gives "date:,".
				String day = TextUtils.join(",", id) + ",";
				ids.add(dayValue + ":" + day);
			}
			// For example, two dates give "d1:a,b,;d2:c,;". It is empty when no blog has a time,
			// and then nothing is opened.
			String ebactch_blog_urge_ids = ids.isEmpty() ? "" : TextUtils.join(";", ids) + ";";
			if (!TextUtils.isEmpty(ebactch_blog_urge_ids)) {
				Log.i("formateNew", "ids:" + ebactch_blog_urge_ids);
				Intent intent = new Intent();
				intent.setClass(this, ReportUrgeActivity.class);
				// Both lists were built as ArrayList, so the casts hold and they go into the
				// intent as Serializable extras.
				intent.putExtra("employeeList", (ArrayList<Object>) employees);
				intent.putExtra("employeeIdList", (ArrayList<String>) employid);
				intent.setClass(this, ReportUrgeActivity.class);
				intent.putExtra("EXTRA_BACTCH_BLOG_URGE_IDS",ebactch_blog_urge_ids);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
			}
			break;
		}
		// Every item, including home after onBackPressed, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The size of the last non-empty response, set to 0 after an empty one. The scroll listener
	 * compares it with mPageSize.
	 */
	private int mBlogSize = 0;


}
