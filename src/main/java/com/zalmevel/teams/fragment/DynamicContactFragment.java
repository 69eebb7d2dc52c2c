/*
 * Shows a pull-to-refresh list of dynamic contact records filled with generated sample data, and
 * joins the action bar's list navigation. onCreate builds the navigation spinner from the
 * customer_spinner array and registers this fragment as its callback. onResume marks entry 2 as
 * current, and onNavigationItemSelected swaps in a fresh instance for that entry only when this
 * one is not resumed. The content view is inflated once and reused when the view is recreated, and
 * initialize and bindEvents run only the first time, guarded by the base class flag
 * isContentViewLoaded. Progress dialog requests are posted to a Handler rather than calling
 * showProgressDialog directly.
 */
package com.zalmevel.teams.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.DynamicContactAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.model.DynamicContactRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态联系人
 * 
 */
public class DynamicContactFragment extends BaseFragment implements
		View.OnClickListener, ActionBar.OnNavigationListener  {
	private static final String TAG = DynamicContactFragment.class
			.getSimpleName();
	private CSwipeRefreshLayout mPullRefreshLayout;

	private String[] mTitles;

	private ListView mListView;

	private DynamicContactAdapter mAdapter;

	/**
	 * Message codes read by mHandler; show and hide map to showProgressDialog(true) and
	 * showProgressDialog(false), and any other code is ignored.
	 */
	private static final int MSG_SHOW_PROGRESS_DIALOG = 0;
	private static final int MSG_HIDE_PROGRESS_DIALOG = 1;
	private static final int MSG_GET_TASK_LIST = 2;

	private List<DynamicContactRecord> mList;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * queued show and hide requests run there, in the order they were sent.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESS_DIALOG:

				showProgressDialog(true);
				break;
			case MSG_HIDE_PROGRESS_DIALOG:

				showProgressDialog(false);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The arguments bundle is empty, so every instance is configured the same way.
	 */
	public static DynamicContactFragment newInstance() {
		DynamicContactFragment fragment = new DynamicContactFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * May be called from any thread; the dialog changes later, when the handler processes the
	 * message.
	 */
	public void sendShowProgress() {
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
	}

	public void sendHideProgress() {
		mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS_DIALOG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitles = getResources().getStringArray(R.array.customer_spinner);
		// The themed context makes the spinner items match the action bar's theme rather than the
		// fragment's.
		Context context = getSupportActionBar().getThemedContext();
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_menu_contact));
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
				context, R.array.customer_spinner,R.layout.custom_simple_spinner_item);
		list.setDropDownViewResource(R.layout.record_dropdown);
		// Registering this fragment as the callback routes every spinner selection to
		// onNavigationItemSelected.
		getSupportActionBar().setListNavigationCallbacks(list, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still be attached to its old container; it is detached first because a
		// view can have only one parent, and adding it again would throw IllegalStateException.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}

		} else {
			contentView = inflater.inflate(R.layout.fragment_dynamicontact,
					null);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Setup runs once per contentView, so later view recreations keep the existing widgets and
		// adapter instead of rebuilding them.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			initialize();
			bindEvents();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showNavigationActionBarEnable(true);
		// Makes the spinner show entry 2 for this screen; the resulting callback is handled in
		// onNavigationItemSelected.
		getSupportActionBar().setSelectedNavigationItem(2);
	}

	private void initialize() {
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		// Constants.colorRes must hold at least four entries, or this throws
		// ArrayIndexOutOfBoundsException.
		mPullRefreshLayout
				.setColorSchemeResources(Constants.colorRes[0],
						Constants.colorRes[1], Constants.colorRes[2],
						Constants.colorRes[3]);
		mListView = (ListView) contentView.findViewById(R.id.lv_list);
		// create mock list data
		initListData();
		// mList must be filled before the adapter is built, since the adapter is given this list.
		mAdapter = new DynamicContactAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

	}

	private void bindEvents() {
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh indicator is stopped immediately and no data is reloaded.
				mPullRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void initListData() {
		// Builds 11 records with ids "0" to "10"; the loop value is appended unpadded, so loop 3
		// gives name "Dynamic3" and a date ending in ":3" rather than ":03".
		mList = new ArrayList<DynamicContactRecord>();
		for (int loop = 0; loop < 11; loop++) {
			DynamicContactRecord dRecord = new DynamicContactRecord();
			dRecord.setId(String.valueOf(loop));
			dRecord.setContent("1212feasdfasdfagagfadfasfadsdfadgagafgsdfgsdfgsdfgadfgsdfgsdfgdsgdsfgdasg"
					+ loop);
			dRecord.setDate("2013-07-24 10:19:" + loop);
			dRecord.setName("Dynamic" + loop);
			mList.add(dRecord);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the menu with the activity's inflater instead of the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		default:
			break;
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {
		// Position 2 is this screen: it switches to a new instance only while this one is not
		// resumed, so the selection made in onResume does not replace it again and again; other
		// positions are consumed and do nothing.
		case 2:
			if (isResumed()) {
				break;
			}
			DynamicContactFragment dynamicContactFragment = DynamicContactFragment
					.newInstance();
			switchFragment(dynamicContactFragment);
			break;

		default:
			break;
		}
		// Returning true marks every navigation event as handled, including positions that do
		// nothing.
		return true;
	}
}
