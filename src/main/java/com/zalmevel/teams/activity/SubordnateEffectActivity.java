/*
 * Shows a paged list of subordinates' work updates with pull-to-refresh and load-more at the
 * bottom. When online, getData asks SubordnateEffectManage for a page, and the answer comes back
 * through subeffectCallback. When offline, it reads the page from the local database through an Rx
 * subscription. Both paths end in upDateUI, which either replaces subEffects or, when paging,
 * merges into it, then redraws the adapter. The scroll listener advances pageNo, and refreshData
 * resets every paging field back to the first page. Tapping a row opens that person's blog entry
 * dated one day back.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.view.loading.LoadDataLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SubordnateEffectAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseSubeffectManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SubordnateEffectManage;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Subscriber;

//下属工作动态
public class SubordnateEffectActivity extends SwipeBaseActivity implements
		AdapterView.OnItemClickListener {
	private LoadDataLayout mFilterContentView;
	private ListView mSubeffectListView;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ArrayList<SubordnateEffect> subEffects;
	private ArrayList<ArrayList<SubordnateEffect>> localDate;
	private SubordnateEffectAdapter mAdapter;
	private SubordnateEffectManage subeffectManage;
	private String userId;
	/**
	 * pageNo is 1-based; pageSize is also the threshold upDateUI uses to decide whether more pages
	 * exist.
	 */
	private int pageNo = 1;
	private int pageSize = 25;
	/**
	 * True while the list's last row, the footer included, is on screen; set in onScroll and read
	 * when scrolling stops.
	 */
	private boolean iscanload = false;
	/**
	 * Cleared when a page comes back shorter than pageSize, which stops further page requests
	 * until a refresh.
	 */
	private boolean loadmore = true;
	/**
	 * True while the current request is a follow-on page, so upDateUI merges instead of replacing.
	 */
	private boolean isloadbypage = false;
	private View footView2;
	/**
	 * Counts API pages received, starting from -1; the database path compares it with localindex
	 * to decide whether to render.
	 */
	private int apiIndex = -1;
	private int localindex = 0;
	private int updateindex = 0;
	/**
	 * Registered in onResume and unregistered in onPause, so results arrive only while the screen
	 * is in front.
	 */
	BaseSubeffectManageCallback subeffectCallback = new BaseSubeffectManageCallback() {

		@Override
		public void getSubeffectsSuccessed(ArrayList<SubordnateEffect> datas,
				int totalCount, long callbackId) {
			super.getSubeffectsSuccessed(datas, totalCount, callbackId);

			// Replies meant for other listeners of the shared manager carry another id and are
			// ignored.
			if (callbackId != this.callbackId) {
				return;
			}
			apiIndex++;
			upDateUI(datas);

		};

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Both spinners stop when the call ends, success or not.
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);

		};

	};

	public static void launch(Context context) {
		Intent i = new Intent(context, SubordnateEffectActivity.class);
		context.startActivity(i);

		// The slide animation needs an Activity; launching from another Context just starts the
		// screen without it.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(
					R.anim.animation_right_in, R.anim.animation_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subordnateactivity);
		// init must run first because it finds the views used below.
		init();
		// loading
		mFilterContentView.setStatus(10);
		getData();
		bandEvents();
	}

	private void init() {
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.subordinate_effect));
		mPullRefreshLayout = (CSwipeRefreshLayout) this
				.findViewById(R.id.pull_refresh_layout);
		mSubeffectListView = (ListView) findViewById(R.id.elv_subeffect_list);
		mFilterContentView = (LoadDataLayout) findViewById(R.id.mFilterContentView);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		footView2 = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		mSubeffectListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);
		subEffects = new ArrayList<SubordnateEffect>();
		localDate = new ArrayList<ArrayList<SubordnateEffect>>();
		mAdapter = new SubordnateEffectAdapter(mContext, subEffects);
		mSubeffectListView.setAdapter(mAdapter);
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
		subeffectManage = SubordnateEffectManage.getInstance(this);
	}

	private void getData() {
		updateindex++;
		showProgressDialog(true);
		// Without a network the same page is read from the local database instead.
		if (Utility.isNetworkConnected(this)) {
			subeffectManage.getSubeffects(userId, pageSize, pageNo,
					subeffectCallback.getCallbackId());
		} else {
			getdDatafromDB();
		}
		// The subordinate list is requested on every load, online or not.
		EmployeeManage.getInstance(this).getSubordinate(-999L,
				SharedPreferencesUtil.getLoginUserId(this));

	}

	private void getdDatafromDB() {
		// The subscription is added to compositeSubscription, held by the base class.
		compositeSubscription.add(subeffectManage
				.rxLoadSubEffectsByUserId(pageSize, pageNo).subscribe(
						new Subscriber<ArrayList<SubordnateEffect>>() {

							@Override
							public void onCompleted() {
								mPullRefreshLayout.setRefreshing(false);
								showProgressDialog(false);
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
								mPullRefreshLayout.setRefreshing(false);
								showProgressDialog(false);
							}

							@Override
							public void onNext(
									ArrayList<SubordnateEffect> arrayList) {
								// Every database page is kept so upDateUI can later remove its
								// rows before merging newer data.
								localDate.add(arrayList);
								// A database page is drawn only if no more API pages have arrived
								// than database pages. Example: with apiIndex at -1 and localindex
								// at 0, the first local page is shown; once the API has answered
								// (apiIndex 0), local page 0 is kept but not drawn.
								if (localindex > apiIndex) {
									upDateUI(arrayList);
								}
								localindex++;

							}
						}));

	}

	private void refreshData(boolean showMDialog) {
		if (showMDialog) {
			showProgressDialog(true);
		}
		// Resets all paging and merge state so the next reply is treated as a fresh first page.
		pageNo = 1;
		subEffects.clear();
		// A new list is used rather than clear(), so pages from an older read are not compared
		// against.
		localDate = new ArrayList<ArrayList<SubordnateEffect>>();
		apiIndex = -1;
		localindex = 0;
		updateindex = 0;
		isloadbypage = false;
		getData();
	};

	private void upDateUI(ArrayList<SubordnateEffect> datas) {
		// A short page marks the end. Example with pageSize 25: 25 rows leave load-more on; 10
		// rows turn it off and show the no-more-data footer.
		if (datas.size() < pageSize) {
			loadmore = false;
			((TextView) footView2.findViewById(R.id.tv_text))
					.setText(getString(R.string.no_more_data));
			footView2.findViewById(R.id.tv_text).setBackgroundResource(
					android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
		} else {
			loadmore = true;
		}
		if (isloadbypage) {
			// Merging happens only when localDate holds at least one page. If the incoming page
			// equals a stored one, ArrayList equality by element, that page's rows are removed
			// first, then the page is appended.
			if (localDate.size() > 0) {
				if (localDate.contains(datas)) {
					subEffects.removeAll(localDate.get(localDate.indexOf(datas)));
				}
				subEffects.addAll(datas);
			}
		} else {
			// A first page replaces everything and also sets the loading view's state, chosen by
			// whether any rows came back.
			subEffects.clear();
			subEffects.addAll(datas);
			if (datas.size() == 0) {
				// no data
				mFilterContentView.setStatus(12);
			} else {
				// success
				mFilterContentView.setStatus(11);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void bandEvents() {
		mSubeffectListView.setOnItemClickListener(this);

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh already shows its own spinner, so no progress dialog is shown.
				refreshData(false);
			}
		});
		mFilterContentView
				.setOnReloadListener(new LoadDataLayout.OnReloadListener() {

					@Override
					public void onReload(View v, int status) {
						refreshData(true);

					}
				});
		mSubeffectListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped with the last row visible
				// and more pages may exist.
				if (iscanload && loadmore && scrollState == SCROLL_STATE_IDLE) {
					showProgressDialog(true);
					pageNo++;
					isloadbypage = true;
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(getString(R.string.more_task_is_coming));
					footView2.findViewById(R.id.tv_text).setBackgroundResource(
							android.R.color.transparent);
					footView2.setVisibility(View.VISIBLE);
					getData();
				} else if (iscanload && !loadmore
						&& scrollState == SCROLL_STATE_IDLE) {
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(getString(R.string.loaded_all));
					footView2.findViewById(R.id.tv_text).setBackgroundResource(
							android.R.color.transparent);
					footView2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 25 rows in total, including the footer, a first visible index of
				// 15 and 10 visible rows gives 25, so the bottom is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		subeffectManage.unRegTaskManageListener(subeffectCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		subeffectManage.regTaskManageListener(subeffectCallback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Read through parent.getAdapter() so the position matches the list's own adapter, which
		// includes the footer.
		SubordnateEffect subEff = (SubordnateEffect) parent.getAdapter()
				.getItem(position);
		BlogDatePage data = new BlogDatePage();
		data.setUser(subEff.getEmployee());
		data.setBlog(subEff.getBlog());
		Calendar c = Calendar.getInstance();
		// The blog page is opened for the day before today.
		c.add(Calendar.DATE, -1);
		data.setDate(c.getTimeInMillis());
		// A blog object with no id is treated as no blog.
		if (data.getBlog() != null && data.getBlog().getId() == null) {
			data.setBlog(null);
		}
		OpenIntentUtilty.goBlogInfo(mContext, false, data);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}
}
