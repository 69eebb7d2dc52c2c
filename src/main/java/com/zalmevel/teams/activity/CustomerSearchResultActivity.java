/*
 * Shows the paged results of an advanced customer search whose criteria arrive in the launching
 * intent, optionally against the recycle bin, in a swipe-menu list with pull-to-refresh and
 * load-on-scroll paging. Each search goes through CustomerManage under one callback id; the reply
 * reaches onGetCustomersByAdvancedSearch, which sets isHasMore and hands the page to initList to
 * fill the adapter and footer. Row menu actions either start SelectUserActivity and keep the
 * affected customer in a field that onActivityResult reads back, or confirm and send a server
 * request whose success handler shows a message and usually reloads page 1. isDataLoading blocks
 * overlapping searches until a reply or onApiFinished clears it. The manager listener is
 * registered in initialize and must be removed in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerAdapter;
import com.zalmevel.teams.adapter.CustomerAdapter.CustomerAdapterCallback;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BaseSwipeListViewListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.dialog.OpenSeaListDialog;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Acts as its own list scroll listener, so onScroll and onScrollStateChanged together decide when
 * the next page is fetched.
 */
public class CustomerSearchResultActivity extends BaseActivity implements
		OnScrollListener {

	private static final String TAG = CustomerSearchResultActivity.class
			.getSimpleName();
	/**
	 * Sent as the page size on every search; a reply of exactly this many rows means more may
	 * follow, and the next page number is derived from the adapter count divided by it.
	 */
	private static final int PAGESIZE = 15;
	/**
	 * Holds the serializable list of search criteria, which is sent unchanged with every page
	 * request.
	 */
	public static final String EXTRA_DATA_LIST = "EXTRA_DATA_LIST";
	public static final String EXTRA_IS_RECYCLE = "EXTRA_IS_RECYCLE"; // 从回收站搜索跳转过来

	/**
	 * 微信转发页面
	 */
	private static final int REQUEST_CODE_WECHAT = 1;

	/**
	 * 用户分享
	 */
	private static final int REQUEST_CODE_SHARE = 2;

	/**
	 * 客户分配
	 */
	private static final int REQUEST_CODE_DISTRIBUTE = 3;

	private CSwipeRefreshLayout mPullRefreshLayout;
	private CustomerAdapter mAdapter;
	private ListView mListView;
	private View footView;
	private TextView footTextView;
	/**
	 * Set when a search is sent and cleared by the search reply or onApiFinished; while true,
	 * getSearchResult ignores further calls.
	 */
	private boolean isDataLoading = false;
	/**
	 * True only when the last reply filled a whole page; scroll paging runs only while it is true.
	 */
	private boolean isHasMore = false;
	/**
	 * Recomputed on every onScroll; true while the last list row, footer included, is on screen.
	 */
	private boolean isCanLoad = false;
	/**
	 * One-based page number passed to the next search; page 1 also makes initList clear the
	 * adapter first.
	 */
	private int mCurrentPage = 1;
	private String channelId;
	private WatchingManage mWatchingManage;
	private EmployeeManage mEmployeeManage;
	private ArrayList<CusAdvancedSearchEntity> mEntities;
	private boolean isRecycle = false;
	private CustomerManage mCustomerManage;
	/**
	 * Filled by the reply to the open-sea request sent in bindEvents and handed to the release
	 * dialog; stays null until that reply arrives.
	 */
	private ArrayList<OpenSea> mOpenSeaList;
	/**
	 * Customer id kept between starting the share picker and reading its result in
	 * onActivityResult.
	 */
	private String mSharedCustomerId;
	/**
	 * Customer kept between starting the forward picker and sending the forward in
	 * onActivityResult.
	 */
	private Customer selectItem;
	/**
	 * Customer id kept between starting the single-choice user picker and the distribute
	 * confirmation in onActivityResult.
	 */
	private String mDistributeCustomerId;

	/**
	 * Opens the tapped row's customer detail with the same slide animation the list item click
	 * uses.
	 */
	BaseSwipeListViewListener swpListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(AdapterView<?> adapterView, View view,
				int position) {
			super.onClickFrontView(adapterView, view, position);
			Customer task = (Customer) adapterView.getItemAtPosition(position);
			OpenIntentUtilty.goCustomerInfo(mContext, task.getId());
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_search_result);
		initialize();
		bindEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialize, so the singleton manager stops calling back
		// into this destroyed activity.
		mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
	}

	private void initialize() {
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.search_customer_result));
		// The criteria list is kept as received and passed as-is to every search request.
		mEntities = (ArrayList<CusAdvancedSearchEntity>) (getIntent()
				.getSerializableExtra(EXTRA_DATA_LIST));
		isRecycle = getIntent().getBooleanExtra(EXTRA_IS_RECYCLE, false);
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
		mWatchingManage = WatchingManage.getInstance(this);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mCurrentPage = 1;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and reused; initList and paging remove it and add it again
		// whenever its text changes.
		footView = inflater.inflate(R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);
		mPullRefreshLayout = (CSwipeRefreshLayout) this
				.findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mListView = (ListView) this.findViewById(R.id.dragablelistview);
		mListView
				.setOverscrollHeader(getResources().getDrawable(
						R.drawable.scroll_cover));
		mAdapter = new CustomerAdapter(mContext);
		// Adding the footer before setAdapter and removing it straight after makes ListView wrap
		// the adapter in its header/footer adapter, so later addFooterView calls work on older
		// platform versions.
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(footView);
		// Starting with isHasMore true allows scroll paging before any reply; the first page loads
		// with the progress dialog.
		isHasMore = true;
		getSearchResult();
	}

	private void bindEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long arg3) {
				// Tapping the footer yields a null item, which the check below skips.
				Customer task = (Customer) adapterView.getItemAtPosition(index);
				if (task != null) {
					OpenIntentUtilty.goCustomerInfo(mContext, task.getId());
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

		mAdapter.setCustomerAdapterCallback(new CustomerAdapterCallback() {

			@Override
			public void onWeixinMenuClick(final Customer customer,
					View frontView, View backView, boolean isRecycle) {
				// In the recycle bin this menu does nothing.
				if (!isRecycle) {
					selectItem = customer;
					// Collects the manager id and each user-type sharer id, without repeats, and
					// passes the list twice to the forward picker.
					ArrayList<String> executorIds = new ArrayList<String>();

					if (customer.getManager() != null
							&& !executorIds.contains(customer.getManager()
									.getId())) {
						executorIds.add(customer.getManager().getId());
					}

					if (customer.getShareEntrys() != null) {
						for (ShareEntry entry : customer.getShareEntrys()) {
							if (entry.getShareType() == ShareType.sharer
									&& entry.getEntryType() == Module.user) {
								if (!executorIds.contains(entry.getSid())) {
									executorIds.add(entry.getSid());
								}
							}
						}
					}

					SelectUserActivity.launchWechatForwardActivity(
							CustomerSearchResultActivity.this,
							getString(R.string.title_activity_select_user_manager),
							executorIds, executorIds, null, REQUEST_CODE_WECHAT);
					closeOpenItems();
				}
			}

			@Override
			public void onFollowMenuClick(final Customer customer,
					View frontView, View view, boolean isRecycle) {
				// Outside the recycle bin this button toggles follow; inside it, it restores the
				// customer instead.
				if (!isRecycle) {
					// The label lives in the row's back view and is flipped at once, without
					// waiting for any reply.
					TextView card = (TextView) view.findViewById(R.id.right3);
					String userId = SharedPreferencesUtil
							.getLoginUserId(mContext);
					// Follow state comes from local data for the logged-in user, and both the
					// follow entry and the watch record are updated so the two stay in step.
					if (mWatchingManage.isFollowedByUser(userId,
							customer.getId(), Module.customer)) {
						mWatchingManage.deleteFollow(customer.getId(),
								Module.customer);
						mWatchingManage.deleteWatch(userId, customer.getId(),
								Module.customer);
						card.setText(mContext.getResources().getString(
								R.string.nav_follow));
						showMessage(CustomerSearchResultActivity.this
								.getString(R.string.message_cancel_follow));
					} else {
						mWatchingManage.putFollow(customer.getId(),
								Module.customer);
						mWatchingManage.insertWatch(userId, customer.getId(),
								Module.customer);
						card.setText(mContext.getResources().getString(
								R.string.nav_follow_cancel));
						showMessage(CustomerSearchResultActivity.this
								.getString(R.string.message_add_follow));
					}
					mAdapter.notifyDataSetChanged();
					closeOpenItems();
				} else {
					// The restore is sent to the server; a success removes the row in
					// onRestoreDeletedCustomersSuccess.
					ArrayList<Customer> customers = new ArrayList<Customer>();
					customers.add(customer);
					mCustomerManage.restoreCustomerServer(
							mBaseCustomerManageCallback.getCallbackId(),
							customers);
				}
			}

			@Override
			public void onSharedMenuClick(final Customer customer,
					View frontView, View backView, boolean isRecycle) {
				// Existing user-type sharers are sent as USER_IDS so the picker can show them; the
				// customer id is kept for onActivityResult.
				if (!isRecycle) {
					Intent addtentionIntent = new Intent();
					addtentionIntent.setClass(mContext,
							SelectUserActivity.class);
					addtentionIntent
							.putExtra(
									"TITLE",
									getString(R.string.title_activity_select_user_share));
					if (customer.getShareEntrys() != null) {
						ArrayList<String> userIds = new ArrayList<String>();
						for (ShareEntry entry : customer.getShareEntrys()) {
							if (entry.getShareType() == ShareType.sharer
									&& entry.getEntryType() == Module.user) {
								if (!userIds.contains(entry.getSid())) {
									userIds.add(entry.getSid());
								}
							}
						}
						addtentionIntent.putStringArrayListExtra("USER_IDS",
								userIds);
					}
					mSharedCustomerId = customer.getId();
					startActivityForResult(addtentionIntent,
							REQUEST_CODE_SHARE);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
					closeOpenItems();
				} else {
					// In the recycle bin this button deletes permanently; a success removes the
					// row in onPhysicalDeletedCustomersSuccess.
					ArrayList<Customer> customers = new ArrayList<Customer>();
					customers.add(customer);
					mCustomerManage.physicalDeletedCustomersServer(
							mBaseCustomerManageCallback.getCallbackId(),
							customers);
				}
			}

			@Override
			public void onReleaseMenuClick(final Customer customer,
					View frontView, View backView) {
				// Release takes two steps: a confirmation, then an open-sea choice from
				// mOpenSeaList, after which the release is requested with that sea's id and
				// reported in onRequestCustomerReleaseSuccess.
				Utility.showConfirmCancelDialog(mContext, getResources()
						.getString(R.string.dialog_title_customer_release),
						getResources()
								.getString(R.string.message_customer_release),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								OpenSeaListDialog dialog = new OpenSeaListDialog();
								dialog.show(mContext, mOpenSeaList,
										new OpenSeaListDialog.OnItemSelected() {
											@Override
											public void onSelectedOpenSea(
													OpenSea openSea) {
												mCustomerManage
														.requestCustomerRelease(
																mBaseCustomerManageCallback
																		.getCallbackId(),
																customer.getId(),
																openSea.getId());
											}
										});

							}
						});
			}

			@Override
			public void onApplyReceiveMenuClick(final Customer customer,
					View frontView, View backView) {
				// The request is sent only from the confirm button; the reply is handled in
				// onRequestCustomerApplyReceiveSuccess.
				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_apply_receive),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								mCustomerManage
										.requestCustomerApplyReceive(
												mBaseCustomerManageCallback
														.getCallbackId(),
												customer.getId());
							}
						});
				// Runs right after the dialog is shown, so the row closes whether or not the user
				// confirms.
				closeOpenItems();
			}

			@Override
			public void onReceiveMenuClick(final Customer customer,
					View frontView, View backView) {
				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_receive),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								mCustomerManage.requestCustomerReceive(
										mBaseCustomerManageCallback
												.getCallbackId(),
										customer.getId());
							}
						});

				closeOpenItems();
			}

			@Override
			public void onDistributionMenuClick(Customer customer,
					View frontView, View backView) {
				Intent addtentionIntent = new Intent();
				addtentionIntent.setClass(mContext, SelectUserActivity.class);
				// Single choice, so onActivityResult uses only the first returned id.
				addtentionIntent.putExtra("SINGLE_CHOICE", true);
				addtentionIntent.putExtra("TITLE", getResources().getString(
						R.string.title_activity_select_people));

				startActivityForResult(addtentionIntent,
						REQUEST_CODE_DISTRIBUTE);
				// Set right after the picker starts; the result is delivered later, so the id is
				// in place by then.
				mDistributeCustomerId = customer.getId();
				closeOpenItems();
			}

			@Override
			public void onRemoveMenuClick(final Customer customer,
					View frontView, View backView) {
				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_delete_customer_info),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								// Takes the customer object with no callback id; success arrives
								// in onCustomerDestroySuccess, which reloads page 1.
								mCustomerManage.destoryCustomer(customer);
							}
						});
				closeOpenItems();
			}

			@Override
			public void onSwipeStartOpen() {
				// Pull-to-refresh is off while a row is being swiped so the drag cannot also start
				// a refresh; onHandlerRelease turns it back on.
				mPullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onHandlerRelease() {
				mPullRefreshLayout.setEnabled(true);
			}

			@Override
			public void onSwipeUpdate() {
				mPullRefreshLayout.setEnabled(false);
			}

			@Override
			public void onSwipeStartClose() {
				mPullRefreshLayout.setEnabled(false);
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 without the progress dialog; initList clears the
				// old rows when the reply arrives.
				mCurrentPage = 1;
				getSearchResult(false);
			}
		});
		mListView.setOnScrollListener(this);
		
		// Fetched once at setup; the release dialog relies on it.
		mCustomerManage
				.getOpenSeaListWithNoAuth(mBaseCustomerManageCallback
						.getCallbackId());
	}

	/**
	 * Returns true only when it closed at least one row. A lone -1 in the open list counts as
	 * nothing open: [3] closes row 3 and returns true, [-1] returns false.
	 */
	public boolean closeOpenItems() {
		if (mAdapter != null && mAdapter.getOpenItems() != null
				&& mAdapter.getOpenItems().size() > 0
				&& !(mAdapter.getOpenItems().size() == 1 && mAdapter
						.getOpenItems().get(0) == -1)) {
			for (Integer openItem : mAdapter.getOpenItems()) {
				mAdapter.closeItem(openItem);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Footer text follows the reply size: empty or null shows no-more, exactly PAGESIZE shows
	 * load-more, fewer shows no-more. For example, 15 rows show load-more and 7 show no-more. Rows
	 * whose id is already listed are skipped.
	 */
	private void initList(ArrayList<Customer> customers) {
		if (mCurrentPage == 1) {
			mAdapter.clear();
		}
		if (customers == null || customers.size() < 1) {
			if (mCurrentPage == 1) {
				mListView.removeFooterView(footView);
				footTextView.setText(getString(R.string.no_more_customer));
				footTextView
						.setBackgroundResource(android.R.color.transparent);
				// Removing before adding keeps a single copy of the footer in the list.
				mListView.addFooterView(footView);
			} else {
				mListView.removeFooterView(footView);
				footTextView.setText(getString(R.string.no_more_customer));
				footTextView
						.setBackgroundResource(android.R.color.transparent);
				mListView.addFooterView(footView);
			}
		} else if (customers.size() == PAGESIZE) {
			mListView.removeFooterView(footView);
			footTextView.setText(R.string.load_more_customer);
			footTextView.setBackgroundResource(android.R.color.transparent);
			mListView.addFooterView(footView);
			for (Customer customer : customers) {
				if (!isLoaded(customer.getId())) {
					mAdapter.addItem(customer);
				}
			}
		} else {
			mListView.removeFooterView(footView);
			footTextView.setText(getString(R.string.no_more_customer));
			footTextView.setBackgroundResource(android.R.color.transparent);
			mListView.addFooterView(footView);
			for (Customer customer : customers) {
				if (!isLoaded(customer.getId())) {
					mAdapter.addItem(customer);
				}
			}
		}
		// The recycle flag is reapplied after each fill so the rows show the menus for the current
		// mode.
		mAdapter.setRecycleFlag(isRecycle, true);
	}

	/**
	 * Scans the whole adapter for each id, so a page of m rows against n loaded rows costs n*m
	 * comparisons; a null id never matches.
	 */
	private boolean isLoaded(String id) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			Customer item = mAdapter.getItem(i);
			if (item != null && id != null && id.equals(item.getId())) {
				return true;
			}
		}
		return false;
	}

	private void getSearchResult() {
		getSearchResult(true);
	}

	/**
	 * While a search is pending the call is dropped, even when it would use another page; the page
	 * sent is mCurrentPage at call time.
	 */
	private void getSearchResult(boolean showDialog) {
		if (!isDataLoading) {
			if (showDialog) {
				showProgressDialog(true);
			}
			mCustomerManage.getCustomersThroughAdvancedSearch(
					mBaseCustomerManageCallback.getCallbackId(), mEntities,
					PAGESIZE, mCurrentPage, isRecycle);
			isDataLoading = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.common_actionbar_two, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both action-bar items are hidden on this screen.
		menu.findItem(R.id.menu_right).setTitle(getString(R.string.save))
				.setVisible(false);
		menu.findItem(R.id.menu_check).setTitle("").setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer counts toward totalItemCount. For example, first 10 plus 6 visible equals 16
		// total, so loading is allowed.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
			isCanLoad = true;
		else
			isCanLoad = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only once the fling stops at the bottom and the last response was a full
		// page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad && isHasMore) {
			LogUtil.i(TAG, "onScrollStateChanged");
			// 15 rows give page 2 and 30 give page 3; with a count that is not a multiple, integer
			// division requests the page holding the last row again, and isLoaded drops the
			// repeats.
			mCurrentPage = mAdapter.getCount() / PAGESIZE + 1;
			mListView.removeFooterView(footView);
			// The footer shows the loading text until initList replaces it.
			footTextView.setText(getString(R.string.more_task_is_coming));
			mListView.addFooterView(footView);
			getSearchResult();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad && !isHasMore) {
		}
	}

	/**
	 * One callback id is shared by every request this screen sends; handlers that compare ids
	 * ignore replies sent for other listeners.
	 */
	private BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {
		
		public void onGetOpenSeaListSuccessWithNoAuth(long callbackId, 
				java.util.ArrayList<OpenSea> openSeaList) {
			super.onGetOpenSeaListSuccessWithNoAuth(callbackId, openSeaList);
			// Drops replies meant for other listeners of the shared manager.
			if (callbackId != getCallbackId()) {
				return;
			}
			
			mOpenSeaList=openSeaList;
		};

		@Override
		public void onGetCustomersByAdvancedSearch(long callbackId,
				ArrayList<Customer> tasksResp) {
			super.onGetCustomersByAdvancedSearch(callbackId, tasksResp);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A null or short reply ends scroll paging; a full page keeps it on.
			if (tasksResp != null && tasksResp.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			initList(tasksResp);
			// Cleared here as well as in onApiFinished, so a new search can start as soon as this
			// page is shown.
			isDataLoading = false;
		}

		@Override
		public void onRestoreDeletedCustomersSuccess(long callbackId,
				ArrayList<Customer> customers) {
			super.onRestoreDeletedCustomersSuccess(callbackId, customers);
			// Rows are removed by id only in recycle-bin mode, and the swiped menu is closed after
			// each removal.
			if (mAdapter != null && customers != null && customers.size() > 0
					&& isRecycle) {
				for (int i = 0; i < customers.size(); i++) {
					mAdapter.removeItem(customers.get(i).getId());
					if (mListView != null) {
						closeOpenItems();
					}
				}
			}
		};

		@Override
		public void onPhysicalDeletedCustomersSuccess(long callbackId,
				ArrayList<Customer> customers) {
			super.onPhysicalDeletedCustomersSuccess(callbackId, customers);
			if (mAdapter != null && customers != null && customers.size() > 0
					&& isRecycle) {
				for (int i = 0; i < customers.size(); i++) {
					mAdapter.removeItem(customers.get(i).getId());
					if (mListView != null) {
						closeOpenItems();
					}
				}
			}
		}

		public void onRequestCustomerReleaseSuccess(long callbackId,
				int resultCode, String msg) {
			super.onRequestCustomerReleaseSuccess(callbackId, resultCode, msg);
			if (callbackId != getCallbackId()) {
				return;
			}

			// A result code of 0 is read as success; any other code shows the failure text.
			if (resultCode == 0) {
				showMessage(getResources().getString(R.string.release_success));
			} else {
				showMessage(getResources().getString(R.string.release_fail));
			}
		};

		// Shows the receive label followed by the server message; a non-zero code shows nothing.
		public void onRequestCustomerReceiveSuccess(long callbackId,
				int resultCode, String msg) {
			super.onRequestCustomerReceiveSuccess(callbackId, resultCode, msg);
			if (callbackId != getCallbackId()) {
				return;
			}

			// On success the list reloads from page 1, with the progress dialog
			// shown.
			if (resultCode == 0) {
				showMessage(getResources().getString(R.string.nav_receive)
						+ msg);
				mCurrentPage = 1;
				getSearchResult();
			}
		};

		// Same as the receive handler but with the apply-receive label; a non-zero code shows
		// nothing.
		public void onRequestCustomerApplyReceiveSuccess(long callbackId,
				int resultCode, String msg) {
			super.onRequestCustomerApplyReceiveSuccess(callbackId, resultCode,
					msg);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (resultCode == 0) {
				showMessage(getResources().getString(
						R.string.nav_apply_receive)
						+ msg);
				mCurrentPage = 1;
				getSearchResult();
			}
		}

		// Same pattern for distribution, which onActivityResult starts after its confirmation.
		public void onRequestCustomerDistributeSuccess(long callbackId,
				int resultCode, String msg) {
			super.onRequestCustomerDistributeSuccess(callbackId, resultCode,
					msg);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (resultCode == 0) {
				showMessage(getResources().getString(R.string.nav_distribution)
						+ msg);
				mCurrentPage = 1;
				getSearchResult();
			}
		}

		@Override
		public void onCustomerDestroySuccess(String message) {
			super.onCustomerDestroySuccess(message);
			// Every destroy success reloads from page 1 with the progress dialog.
			showMessage(getResources().getString(R.string.delete_success));

			mCurrentPage = 1;
			getSearchResult();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			isDataLoading = false;
			mPullRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_WECHAT) {
				// Forwards the customer recorded when the forward menu was tapped.
				if (selectItem != null) {
					Utility.forwardWechatEntityMsg(this, data,
							Module.customer, selectItem.getId(),
							selectItem.getName(), selectItem.getShareEntrys());
				}
			} else if (requestCode == REQUEST_CODE_SHARE) {
				ArrayList<String> shareIds = data
						.getStringArrayListExtra("USER_IDS");
				// Needs both a recorded customer id and a returned id list; the same arguments go
				// to two EmployeeManage calls.
				if (!TextUtils.isEmpty(mSharedCustomerId) && shareIds != null) {
					mEmployeeManage
							.insertShareEntity(mSharedCustomerId,
									Module.customer, shareIds,
									ShareType.sharer);
					mEmployeeManage.addShareEntry(mSharedCustomerId,
							Module.customer, shareIds, ShareType.sharer);

				}
			} else if (requestCode == REQUEST_CODE_DISTRIBUTE) {
				final ArrayList<String> selectId = data
						.getStringArrayListExtra("USER_IDS");
				// Only the first selected user is used, matching the single-choice picker, and
				// nothing is sent until the user confirms.
				if (selectId != null && selectId.size() > 0) {
					Utility.showConfirmCancelDialog(
							mContext,
							getResources().getString(
									R.string.work_flow_confirm),
							getResources().getString(
									R.string.message_confirm_distribute),
							getResources().getString(
									R.string.work_flow_confirm),
							getResources().getString(R.string.message_ikonw),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// The customer id is read when the confirm button is pressed,
									// not when the picker returns.
									if (!TextUtils.isEmpty(mDistributeCustomerId)) {
										mCustomerManage
												.requestDistributeCustomer(
														mBaseCustomerManageCallback
																.getCallbackId(),
														mDistributeCustomerId,
														selectId.get(0));
									}
								}
							});
				}
			}
		}
	}
}
