/*
 * Shows a paged list of customers in one open-sea pool, picked by the target id in the intent, and
 * lets the user open a customer, delete one, claim one, apply to claim one or assign one to
 * another user. Pages of PageSize rows are requested through the shared CustomerManage instance.
 * Results arrive on the callback field, which either replaces or appends to the list, depending on
 * isRefresh. The size of the latest page decides whether more pages exist. Each swipe-menu action
 * stores its customer in mSelectedCustomer, asks for confirmation and sends a request; a success
 * reply then removes that customer through notifyCustomer. The callback is registered in
 * initialize and unregistered in onDestroy.
 */
package com.zalmevel.teams.customer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchListActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.CustomerAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.util.HeaderViewCoordinator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 国际海域
 */
public class CustomerSeaActivity extends BaseActivity {

	/**
	 * Request code for the user picker opened by the distribution menu; onActivityResult acts only
	 * on results carrying this code.
	 */
	public static final int REQUEST_CODE_CUSTOMER_DISTRIBUTE = 0;
	/**
	 * Rows asked for per page; a page returning fewer rows than this is treated as the last one.
	 */
	private static final int PageSize = 15;
	/**
	 * One-based page index sent by getData; scroll loading increments it and pull-to-refresh
	 * resets it to 1.
	 */
	private int PageNo = 1;
	private ListView mListView;
	/**
	 * True only while the last row of the list, footer included, is on screen; set in onScroll.
	 */
	private boolean isCanLoad;
	/**
	 * Cleared once a short page arrives, which stops further page loads until the scroll listener
	 * sees a full page again.
	 */
	private boolean isLoadMore = true;
	/**
	 * Row count of the most recent non-null page, compared with PageSize to decide the footer text
	 * and whether to load more.
	 */
	private int mCustomSize;
	private View footView;
	private TextView footViewText;
	private ArrayList<Customer> mCustomers;
	private CustomerAdapter mAdapter;
	/**
	 * Set by pull-to-refresh so the next list result replaces the rows instead of appending to
	 * them.
	 */
	private boolean isRefresh;
	private RelativeLayout mSearchRelativelayout;
	private View scrollTipView;

	public static final String EXTRA_EMPLOYEE_ID = "EXTRA_EMPLOYEE_ID";
	public static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";

	private CSwipeRefreshLayout mRefreshLayout;
	private CustomerManage mCustomerManage;
	/**
	 * Id of the customer being distributed, kept across the user-picker round trip so the
	 * confirmation in onActivityResult knows which customer to send.
	 */
	private String mCustomerId;
	private String mEmployeeId;
	private String mTargetId;
	/**
	 * Customer targeted by the last swipe-menu action; notifyCustomer removes every list entry
	 * with its id once the server confirms.
	 */
	private Customer mSelectedCustomer;

	private TextView mEditTextView;
	private TextView mSearchTextView;
	private TextView mSortTextView;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_sea);

		// The intent extras are read first because getData puts mTargetId and mEmployeeId into the
		// very first request.
		getIntentData();

		initialize();

		// Must follow initialize, since getData uses the manager, the footer and the list created
		// there.
		getData();

		bindEvents();
	}

	private void getIntentData(){
		mEmployeeId = getIntent().getStringExtra(EXTRA_EMPLOYEE_ID);
		mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
	}

	private void initialize() {
		setHomeAsBackImage();
		setCustomTitle(getResources().getString(
				R.string.dropdown_customer_international_waters));

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footView = layoutInflater.inflate(R.layout.view_common_footview, null);
		footViewText = (TextView) footView.findViewById(R.id.tv_text);

		mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);

		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		mListView = (ListView) findViewById(R.id.lv_customer_sea);
		mCustomerManage = CustomerManage.getInstance(mContext);
		// Registers the callback so results from the shared manager reach this screen; onDestroy
		// removes it again.
		mCustomerManage.regCustomerManageListener(callback);

		mAdapter = new CustomerAdapter(mContext);

		// Footer attached before the adapter is set; addMyFootView later swaps its text by
		// removing and re-adding the same view.
		addMyFootView(getResources().getString(R.string.no_more_customer));

		mListView.setAdapter(mAdapter);
		mAdapter.setOpenSea(true);
		
		scrollTipView = LayoutInflater
				.from(mContext).inflate(
						R.layout.workflow_list_fragment_search_layout, null);
		mEditTextView = (TextView) scrollTipView
				.findViewById(R.id.workflow_list_fragment_edit);

		mEditTextView.setVisibility(View.GONE);

		mSearchTextView = (TextView) scrollTipView
				.findViewById(R.id.workflow_list_fragment_search_text);
		mSearchTextView
				.setText(R.string.hint_search_customer);

		mSearchRelativelayout = (RelativeLayout) scrollTipView
				.findViewById(R.id.workflow_list_fragment_search_relativelayout);
		mSortTextView = (TextView) scrollTipView
				.findViewById(R.id.worfflow_list_fragment_sort);
		mSortTextView.setVisibility(View.GONE);

		mListView.addHeaderView(scrollTipView);
		HeaderViewCoordinator.coordinatorListViewHeaderView(mListView,
				scrollTipView);
		
	}

	private void getData() {

		// Request for the current PageNo, sorted by the server's default order descending, limited
		// to open-sea data for the chosen pool.
		CrmSearchParamEntity entity = new CrmSearchParamEntity();
		entity.setPageSize(String.valueOf(PageSize));
		entity.setPageNo(String.valueOf(PageNo));
		entity.setOrderBy("default");
		entity.setOrderWay("desc");
		entity.setFilterLoadDataType(Constants.LoadDataType.openSea);
		entity.setFilterTargetId(mTargetId);

		showProgressDialog(true);

		// Footer shows the loading text while the request is in flight; the list callback replaces
		// it when a short page ends the data.
		addMyFootView(getResources().getString(R.string.more_task_is_coming));

		mCustomerManage.getCustomerSeaListData(callback.getCallbackId(),
				entity, mEmployeeId);

	}

	/**
	 * Drops all entries whose id matches mSelectedCustomer and refreshes the adapter; does nothing
	 * if no list has loaded or no customer was selected.
	 */
	private void notifyCustomer() {
		if (mCustomers != null && mSelectedCustomer != null) {
			// Removal goes through the iterator so the list can shrink while it is being walked.
			Iterator<Customer> it = mCustomers.iterator();
			while (it.hasNext()) {
				Customer c = it.next();
				if (c != null && mSelectedCustomer.getId().equals(c.getId())) {
					it.remove();
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void bindEvents() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A tap while a swipe menu is open only closes that menu instead of opening the
				// customer.
				if (!closeOpenItems()) {
					Customer customer = null;
					customer = (Customer) adapterView
							.getItemAtPosition(position);
					// The search header was added without data, so getItemAtPosition gives null
					// for it and the tap is ignored.
					if (customer != null) {
						OpenIntentUtilty.goCustomerInfo(mContext, customer.getId(), customer);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Footer and load flag follow the latest page size: 15 rows shows the loading text
				// and allows another page, 7 rows shows no-more-data and blocks loading.
				if (mCustomSize < PageSize) {
					addMyFootView(getString(R.string.no_more_data));
					isLoadMore = false;
				} else if (mCustomSize == PageSize) {
					addMyFootView(getString(R.string.work_flow_apply_loading_data));
					isLoadMore = true;
				}

				// A new page is requested only when the bottom is visible, more data is expected
				// and scrolling has stopped; for example, after a full page 1, stopping at the
				// bottom asks for page 2.
				if (isCanLoad && isLoadMore && i == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
					PageNo++;
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isCanLoad = true;
				} else {
					isCanLoad = false;
				}
			}
		});

		mAdapter.setCustomerAdapterCallback(new CustomerAdapter.CustomerAdapterCallback() {

			@Override
			public void onReleaseMenuClick(Customer customer, View v,
					View parent) {

			}

			// While a row is being swiped the refresh layout's setRefreshVisiable is set to false,
			// and onHandlerRelease sets it back to true.
			@Override
			public void onSwipeStartOpen() {
				mRefreshLayout.setRefreshVisiable(false);
			}

			@Override
			public void onSharedMenuClick(Customer customer, View v,
					View parent, boolean isShared) {
			}

			@Override
			public void onHandlerRelease() {
				mRefreshLayout.setRefreshVisiable(true);
			}

			@Override
			public void onWeixinMenuClick(Customer customer, View v,
					View parent, boolean isWX) {
			}

			@Override
			public void onSwipeUpdate() {
				mRefreshLayout.setRefreshVisiable(false);
			}

			@Override
			public void onSwipeStartClose() {
				mRefreshLayout.setRefreshVisiable(false);
			}

			@Override
			public void onRemoveMenuClick(final Customer customer, View v,
					View parent) {

				// Remembered before the dialog so that notifyCustomer can drop this row after the
				// delete succeeds.
				mSelectedCustomer = customer;

				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_delete_customer_info),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete result comes back through onCustomerDestroySuccess.
								mCustomerManage.destoryCustomer(customer);
							}
						});
				// The swipe menu closes right away, before the user answers the dialog.
				closeOpenItems();
			}

			@Override
			public void onFollowMenuClick(Customer customer, View v,
					View parent, boolean isFollow) {
			}

			@Override
			public void onDistributionMenuClick(Customer customer, View v,
					View parent) {

				// Single-choice user picker; the chosen user id comes back in onActivityResult
				// under REQUEST_CODE_CUSTOMER_DISTRIBUTE.
				mSelectedCustomer = customer;

				Intent intent = new Intent();
				intent.setClass(mContext, SelectUserActivity.class);
				intent.putExtra("SINGLE_CHOICE", true);
				intent.putExtra(
						"TITLE",
						getResources().getString(
								R.string.title_activity_select_people));
				startActivityForResult(intent, REQUEST_CODE_CUSTOMER_DISTRIBUTE);

				mCustomerId = customer.getId();

				closeOpenItems();
			}

			@Override
			public void onReceiveMenuClick(final Customer customer, View v, View parent) {
				mSelectedCustomer = customer;

				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_receive),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Sent with this screen's callback id, so only this screen's
								// callback handles the claim result.
								mCustomerManage.requestCustomerReceive(
										callback.getCallbackId(),
										customer.getId());
							}
						});
				closeOpenItems();
			}

			@Override
			public void onApplyReceiveMenuClick(final Customer customer, View v,
					View parent) {
				
				mSelectedCustomer = customer;

				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(
								R.string.message_confirm_apply_receive),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Apply-to-claim works like a claim but sends a different request;
								// its result is filtered by the same callback id.
								mCustomerManage.requestCustomerApplyReceive(
										callback.getCallbackId(),
										customer.getId());
							}
						});
				closeOpenItems();
				
			}
		});

		mRefreshLayout
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Restarts from page 1 and flags the next result to replace the list, so
						// rows shown before the refresh do not stay twice.
						PageNo = 1;
						isRefresh = true;
						getData();
					}
				});

		mSearchRelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvanceSearchListActivity.launch(CustomerSeaActivity.this, mTargetId);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_CUSTOMER_DISTRIBUTE) {
			// Only the first id is used, because the picker was opened in single-choice mode.
			final ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
			if (userIds != null && userIds.size() > 0) {

				Utility.showConfirmCancelDialog(
						mContext,
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_confirm_distribute),
						getResources().getString(R.string.work_flow_confirm),
						getResources().getString(R.string.message_ikonw),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mCustomerId is read when the user confirms, and nothing is sent
								// if no customer id was recorded.
								if (!TextUtils.isEmpty(mCustomerId)) {
									mCustomerManage.requestDistributeCustomer(
											callback.getCallbackId(), mCustomerId,
											userIds.get(0));
								}
							}
						});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the callback so the shared manager stops sending results to this finished
		// screen.
		mCustomerManage.unRegCustomerManageListener(callback);
	}

	/**
	 * 更新加载更多的提示页面信息
	 */
	private void addMyFootView(String msg) {
		// The same footer view is removed before it is added again, so the list never holds it
		// twice.
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(footView);
		}

		footViewText.setText(msg);
		mListView.addFooterView(footView);
	}

	/**
	 * Closes every swiped-open row and returns true if it closed any; an open-items list holding
	 * only -1 counts as nothing open, so it returns false.
	 */
	public boolean closeOpenItems() {
		if (mAdapter != null && mAdapter.getOpenItems() != null
				&& mAdapter.getOpenItems().size() > 0) {
			if (mAdapter.getOpenItems().size() == 1
					&& mAdapter.getOpenItems().get(0) == -1) {
				return false;
			}
			for (Integer pos : mAdapter.getOpenItems()) {
				mAdapter.closeItem(pos);
			}
			return true;
		}
		return false;
	}

	/**
	 * Receives every manager result for this screen; most handlers ignore replies whose callback
	 * id is not this callback's own.
	 */
	BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {

		@Override
		public void onGetCustomerSeaListSuccess(long callbackId,
				ArrayList<Customer> customers) {
			super.onGetCustomerSeaListSuccess(callbackId, customers);

			// The backing list is created on the first result and reused after that, so appended
			// pages build on the same list.
			if (mCustomers == null) {
				mCustomers = new ArrayList<Customer>();
			}

			if (isRefresh) {
				mCustomers.clear();
				if (customers != null) mCustomers.addAll(customers);
				mAdapter.setListData(mCustomers);
				isRefresh = false;
			} else {
				if (customers != null) mCustomers.addAll(customers);
				mAdapter.setListData(mCustomers);
			}

			// A null page keeps the previous mCustomSize, so the footer decision below reuses the
			// last known size.
			if (customers != null) {
				mCustomSize = customers.size();
			}
			// For example, a page of 9 rows with PageSize 15 shows the no-more-customers footer
			// and stops further loads.
			if (mCustomSize < PageSize) {
				addMyFootView(getResources().getString(
						R.string.no_more_customer));
				isLoadMore = false;
			}
		}

		@Override
		public void onRequestCustomerReceiveSuccess(long callbackId,
				int errorCode, String description) {
			super.onRequestCustomerReceiveSuccess(callbackId, errorCode,
					description);
			// Ignores replies to requests sent by other users of the shared manager.
			if (callbackId != getCallbackId()) {
				return;
			}

			// An error code of 0 counts as success; the message joins the action label with the
			// server's description, and then the selected row is removed.
			if (errorCode == 0) {
				showMessage(getResources().getString(R.string.nav_receive)
						+ description);
				notifyCustomer();
			}
		}

		@Override
		public void onRequestCustomerApplyReceiveSuccess(long callbackId,
				int errorCode, String description) {
			super.onRequestCustomerApplyReceiveSuccess(callbackId, errorCode,
					description);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (errorCode == 0) {
				showMessage(getResources().getString(
						R.string.nav_apply_receive)
						+ description);
				notifyCustomer();
			}
		}

		@Override
		public void onRequestCustomerDistributeSuccess(long callbackId,
				int errorCode, String description) {
			super.onRequestCustomerDistributeSuccess(callbackId, errorCode,
					description);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (errorCode == 0) {
				showMessage(getResources().getString(
						R.string.nav_distribution)
						+ description);
				notifyCustomer();
			}
		}

		@Override
		public void onCustomerDestroySuccess(String description) {
			super.onCustomerDestroySuccess(description);
			showMessage(getResources().getString(R.string.delete_success));
			notifyCustomer();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();

			// Dismisses the progress dialog opened by getData and stops the pull-to-refresh
			// animation.
			showProgressDialog(false);
			mRefreshLayout.setRefreshing(false);
		}

	};

}
