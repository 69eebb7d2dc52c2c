/*
 * Lists the open-sea pools returned by the manager's auth-filtered request and opens
 * CustomerSeaActivity for the tapped pool. It passes on the employee id from its own intent and
 * sends the pool id as the target id. The list is fetched on create and again on pull-to-refresh.
 * The callback refills mOpenSeaList in place, and because the adapter was built on that same list,
 * notifyDataSetChanged is enough to redraw it. The callback is registered in init and unregistered
 * in onDestroy.
 */
package com.zalmevel.teams.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.adapter.OpenSeaListAdapter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.OpenSea;

import java.util.ArrayList;

/**
 * 国际海域列表
 */
public class CustomerSeaListActivity extends BaseActivity {

	private ListView mLvOpenSeaList;
	private CSwipeRefreshLayout mPullRefreshLayout;

	/**
	 * The adapter was built on this same instance, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<OpenSea> mOpenSeaList;
	private OpenSeaListAdapter mAdapter;
	private CustomerManage mCustomerManage;

	private String mEmployeeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_sea_list_layout);

		getIntentData();

		init();

		bindEvents();
	}

	private void getIntentData() {
		mEmployeeId = getIntent().getStringExtra(CustomerSeaActivity.EXTRA_EMPLOYEE_ID);
	}

	private void init() {

		initView();

		mOpenSeaList = new ArrayList<>();
		mCustomerManage = CustomerManage.getInstance(mContext);
		mCustomerManage.regCustomerManageListener(callback);
		mAdapter = new OpenSeaListAdapter(mContext, mOpenSeaList);

		mLvOpenSeaList.setAdapter(mAdapter);

		// The dialog is dismissed in the callback's onApiFinished.
		showProgressDialog(true);

		mCustomerManage.getOpenSeaListWithAuth(callback.getCallbackId());
	}

	private void initView() {
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mLvOpenSeaList = (ListView) findViewById(R.id.lv_open_sea_list);

		setCustomTitle(R.string.dropdown_customer_international_waters);
	}

	private void bindEvents() {

		mLvOpenSeaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the click position indexes mOpenSeaList directly.
				if(mOpenSeaList.get(position) != null){
					Intent intent = new Intent(CustomerSeaListActivity.this, CustomerSeaActivity.class);
					intent.putExtra(CustomerSeaActivity.EXTRA_EMPLOYEE_ID, mEmployeeId);
					intent.putExtra(CustomerSeaActivity.EXTRA_TARGET_ID, mOpenSeaList.get(position).getId());
					startActivity(intent);

					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh shows no progress dialog; only the pull spinner runs, and
				// onApiFinished stops it.
				mCustomerManage.getOpenSeaListWithAuth(callback.getCallbackId());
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
	protected void onDestroy() {
		super.onDestroy();

		mCustomerManage.unRegCustomerManageListener(callback);
	}

	private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {

		@Override
		public void onGetOpenSeaListSuccessWithAuth(long callbackId,
				ArrayList<OpenSea> data) {
			super.onGetOpenSeaListSuccessWithAuth(callbackId, data);
			// Replies meant for other users of the shared manager are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}

			// Clearing and then adding keeps the adapter's list reference valid, so each refresh
			// replaces the pools instead of adding duplicates.
			mOpenSeaList.clear();
			mOpenSeaList.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

	};
}
