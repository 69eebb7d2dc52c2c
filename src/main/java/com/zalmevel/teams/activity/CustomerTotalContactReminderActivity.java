/*
 * Shows the logged-in user's customer contact reminders in four tabs (today, tomorrow, future,
 * delay), each backed by a CustomerTotalContactReminderFragment. Loads, load-more pages and
 * deletes go through the ContactRemindManage singleton, and replies come back through
 * mBaseContactRemindManageCallback. That callback ignores replies carrying another callbackId and
 * hands each list to the fragment whose getFragmentType matches its key. mRemindType, chosen from
 * the title dropdown, is sent with every load, refresh, load-more and batch delete. Batch mode is
 * pushed to every fragment through dealBatchOperate, which swaps the floating button for a delete
 * bar.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactReminderViewPagerAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.fragment.CustomerTotalContactReminderFragment;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 客户全部联系提醒
 */
public class CustomerTotalContactReminderActivity extends BaseUIActivity {

	private ContactRemindManage mContactRemindManage;
	private TabLayout mTabLayout;
	private TouchSetViewpager mViewPager;
	private FloatingActionButton mFab;
	private TextView mTvBatchDelete;
	private ArrayList<CustomerTotalContactReminderFragment> mFragments;
	private String mRemindType;
	/**
	 * True while fragments show selection controls; it is turned on only from the options menu and
	 * off by back, or by a successful batch delete.
	 */
	private boolean isBatchOperate;
	private boolean isAllSelected;
	/**
	 * Flat copy of every reminder currently loaded across all tabs; it is only read to decide
	 * whether the select-all menu item is visible.
	 */
	private final ArrayList<ContactRemind> mList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults to the manager view; initData assigns the same value again before the first
		// load.
		mRemindType = Constants.LoadDataType.mineManager.toString();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_total_contact_reminder_layout);
		// Order matters: initData uses the views found here. It also runs after
		// initTitleDropdownMenu, because it checks mDropDownMenu to preselect an entry.
		initView();
		initTitleDropdownMenu();
		initBroadcast();
		initData();
	}

	private void initView() {
		if (getSupportActionBar() != null) {

			getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
		}
		mTabLayout = (TabLayout) findViewById(R.id.tabs);
		mViewPager = (TouchSetViewpager) findViewById(R.id.viewpager);
		mFab = (FloatingActionButton) findViewById(R.id.fab);
		mTvBatchDelete = (TextView) findViewById(R.id.tv_batch_delete);
		mTvBatchDelete.setBackgroundColor(ThemeUtils.getColorPrimary(this));
		findViewById(R.id.bar_line).setVisibility(View.GONE);
		setDropDownTitleTypeView(true);
	}

	private void initData() {
		mContactRemindManage = ContactRemindManage.getInstance(this);
		mContactRemindManage.regStreamManageListener(mBaseContactRemindManageCallback);
		mFragments = new ArrayList<>();
		// This array fixes the tab order and, through addFragments, the fragment order, so index i
		// of the titles and of mFragments describe the same page.
		String[] titles = new String[] { getString(R.string.task_group_today), getString(R.string.task_group_tomorrow),
				getString(R.string.task_group_future), getString(R.string.task_group_delay) };
		addFragments(titles);
		mViewPager.setAdapter(new ContactReminderViewPagerAdapter(getSupportFragmentManager(), titles, mFragments));
		mViewPager.setNoScroll(true);
		// A limit of 5 exceeds the four pages, so every fragment stays alive and can receive
		// pushed data while it is off screen.
		mViewPager.setOffscreenPageLimit(5);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.setupWithViewPager(mViewPager);
		// Custom tab views replace the default labels, so text colour must be managed by hand;
		// getTabView colours tab 0 because it starts selected without an onTabSelected call.
		for (int i = 0; i < titles.length; i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(getTabView(titles[i], i));
			}
		}
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				if (view != null) {
					((TextView) view.findViewById(R.id.tab_item_textview))
							.setTextColor(ThemeUtils.getColorPrimary(mContext));
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				if (view != null) {
					((TextView) view.findViewById(R.id.tab_item_textview))
							.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		mFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContactRemindActivity.class);
				// Tells the create screen that it was opened from this list.
				intent.putExtra("EXTRA_IS_FROM_TOTAL_CUSTOMER_CONTACT_REMINDER", true);
				intent.putExtra("TITLE", getString(R.string.report_create_contact_remind));
				OpenIntentUtilty.startActivityWithClipRevealAnimation(CustomerTotalContactReminderActivity.this, intent,
						mFab);
			}
		});
		mTvBatchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected ids from all four tabs are merged into a set, so an id reported by two
				// fragments is sent once.
				final HashSet<String> ids = new HashSet<>();
				if (mFragments != null) {
					for (CustomerTotalContactReminderFragment fragment : mFragments) {
						if (fragment != null) {
							ids.addAll(fragment.getSelectedContactRemind());
						}
					}
				}
				// Nothing selected: only a toast is shown and no request is made.
				if (ids.isEmpty()) {
					Toast.makeText(CustomerTotalContactReminderActivity.this, R.string.please_select_contact_remind,
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomerTotalContactReminderActivity.this);
					builder.setTitle(R.string.alertTitle)
							.setMessage(getString(R.string.sure_delete_selected_contact_remind))
							.setPositiveButton(getString(R.string.delete),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Deletes under the current mRemindType; the outcome
											// arrives in onBatchDeleteContactRemindSuccess or
											// onBatchDeleteContactRemindFailure.
											mContactRemindManage.batchDeleteContactRemind(
													mBaseContactRemindManageCallback.getCallbackId(), ids,
													SharedPreferencesUtil.getLoginUserId(CustomerTotalContactReminderActivity.this),
													Module.customer, mRemindType);
										}
									})
							.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
					builder.show();
				}

			}

		});

		// Keeps the dropdown selection and title in step with the mineManager type loaded just
		// below.
		if (mDropDownMenu != null) {
			mDropDownMenu.setSelected(1);
			setCustomTitle(R.string.manage_reminder);
		}
		mRemindType = Constants.LoadDataType.mineManager.toString();
		getCustomerTotalContactReminder(mRemindType);
	}

	private void initTitleDropdownMenu() {
		Menu menu = new ActionMenu(mContext);
		getMenuInflater().inflate(R.menu.menu_customer_contact_reminder, menu);
		List<DropDownMenu.ActionMenuItem> actionItems = new ArrayList<>();
		// Walks the inflated menu from last to first, so dropdown entries appear in reverse menu
		// order; items without a title are skipped.
		for (int i = menu.size() - 1; i >= 0; i--) {
			MenuItem menuItem = menu.getItem(i);
			if (menuItem != null && menuItem.getTitle() != null) {
				actionItems.add(new DropDownMenu.ActionMenuItem(menuItem.getItemId(), menuItem
						.getTitle().toString()));
			}
		}
		this.setDropDownMenu(actionItems);
	}

	private void initBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		// Any "refresh_contact_list" broadcast reloads all tabs with the current mRemindType.
		intentFilter.addAction("refresh_contact_list");
		this.registerReceiver(mRefreshReceiver, intentFilter);
	}

	private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCustomerTotalContactReminder(mRemindType);
		}
	};

	/**
	 * Maps each localized title to the fragment type key ("todayPage", "tomoPage",
	 * "scheduledPage", "overTimePage"); these keys must match the map keys in
	 * onGetCustomerContactReminderSuccess. A title matching none adds no fragment.
	 */
	private void addFragments(String[] titles) {
		if (titles != null) {
			for (String s : titles) {
				if (getString(R.string.task_group_today).equals(s)) {
					mFragments.add(CustomerTotalContactReminderFragment.getInstance("todayPage"));
				} else if (getString(R.string.task_group_tomorrow).equals(s)) {
					mFragments.add(CustomerTotalContactReminderFragment.getInstance("tomoPage"));
				} else if (getString(R.string.task_group_future).equals(s)) {
					mFragments.add(CustomerTotalContactReminderFragment
							.getInstance("scheduledPage"));
				} else if (getString(R.string.task_group_delay).equals(s)) {
					mFragments.add(CustomerTotalContactReminderFragment.getInstance("overTimePage"));
				}
			}
		}

	}

	private View getTabView(String s, int i) {
		View view = View.inflate(this, R.layout.tablayout_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_item_textview);
		if (i == 0) {
			textView.setTextColor(ThemeUtils.getColorPrimary(this));
		}
		textView.setText(s);
		return view;
	}

	/**
	 * The receiver is registered before initData creates mContactRemindManage, so the null check
	 * covers a broadcast that arrives first.
	 */
	private void getCustomerTotalContactReminder(String remindType) {
		if (mContactRemindManage != null) {
			mContactRemindManage.getCustomerTotalContactReminder(
					mBaseContactRemindManageCallback.getCallbackId(),
					SharedPreferencesUtil.getLoginUserId(this), Module.customer, remindType);
		}

	}

	/**
	 * 加载更多提醒
	 * 
	 * @param fragmentType
	 *            fragment类型
	 * @param currentPage
	 *            当前页
	 * @param lastId
	 *            最后一条提醒ID
	 */
	public void loadMoreContactReminder(String fragmentType, int currentPage, String lastId) {
		// Passes mRemindType so the reply can be dropped if the user has switched type in the
		// meantime.
		if (mContactRemindManage != null) {
			mContactRemindManage.loadMoreContactRemind(mBaseContactRemindManageCallback.getCallbackId(),
					SharedPreferencesUtil.getLoginUserId(this), Module.customer, mRemindType, fragmentType, currentPage,
					lastId);
		}
	}

	/**
	 * 删除提醒
	 * 
	 * @param contactRemind
	 */
	public void deleteContactReminder(ContactRemind contactRemind) {
		if (contactRemind != null) {
			// On success, doDeleteContactRemindSuccess reloads every tab rather than removing the
			// item locally.
			mContactRemindManage.doDeleteContactRemind(mBaseContactRemindManageCallback.getCallbackId(), contactRemind);
		}
	}

	/**
	 * 刷新提醒数据
	 */
	public void refreshContactReminder() {
		getCustomerTotalContactReminder(mRemindType);
	}

	@Override
	public void onDropDownMenuItemClick(String index, String title) {

		// index carries a menu item id as text; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int id = Integer.valueOf(index);
		// Picking the entry already shown returns early, so there is no reload and the superclass
		// is not notified.
		if (getCustomTitle().equals(title)) {
			return;
		} else {
			setCustomTitle(title);
		}
		switch (id) {
		case R.id.menu_manage_reminder:
			mRemindType = Constants.LoadDataType.mineManager.toString();
			getCustomerTotalContactReminder(mRemindType);
			break;
		case R.id.menu_all_reminder:
			mRemindType = Constants.LoadDataType.mine.toString();
			getCustomerTotalContactReminder(mRemindType);
			break;
		case R.id.menu_subordinate_reminder:
			mRemindType = Constants.LoadDataType.subordinates.toString();
			getCustomerTotalContactReminder(mRemindType);
			break;

		default:
			break;
		}
		// The superclass is notified only after the title and mRemindType have changed.
		super.onDropDownMenuItemClick(index, title);
	}

	private final BaseContactremindManageCallback mBaseContactRemindManageCallback = new BaseContactremindManageCallback() {
		@Override
		public void onGetCustomerContactReminderSuccess(long callbackId,
				Map<String, ArrayList<ContactRemind>> map) {
			// Every handler starts with this check, which drops replies meant for another listener
			// registered with the shared manager.
			if (callbackId != getCallbackId()) {
				return;
			}
			// mList is rebuilt from all lists. A fragment whose key is absent keeps its old data:
			// for {todayPage:[a,b], overTimePage:[c]}, mList holds 3 items and the tomorrow and
			// future tabs are not updated.
			if (mFragments != null && map != null) {
				mList.clear();
				for (ArrayList<ContactRemind> contactReminds : map.values()) {
					if (contactReminds != null) {
						mList.addAll(contactReminds);
					}
				}
				for (CustomerTotalContactReminderFragment fragment : mFragments) {
					if (fragment != null && map.containsKey(fragment.getFragmentType())) {
						fragment.pushContactRemindData(map.get(fragment.getFragmentType()));
					}
				}
				// Reruns onPrepareOptionsMenu, so select-all appears once any reminder exists.
				invalidateOptionsMenu();
			}
		}

		@Override
		public void onGetCustomerContactReminderFailure(long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			// Stops every tab's refresh indicator, since a full load serves all four.
			if (mFragments != null) {
				for (CustomerTotalContactReminderFragment fragment : mFragments) {
					if (fragment != null) {
						fragment.setRefresh(false);
					}
				}
			}
			Toast.makeText(CustomerTotalContactReminderActivity.this, R.string.unknowerror, Toast.LENGTH_SHORT).show();
		}

		/**
		 * 删除提醒成功回调
		 *
		 * @param callbackId
		 * @param ContactRemind
		 */
		@Override
		public void doDeleteContactRemindSuccess(long callbackId, ContactRemind ContactRemind) {
			if (callbackId != getCallbackId()) {
				return;
			}
			getCustomerTotalContactReminder(mRemindType);
		}

		/**
		 * 批量删除提醒成功回调
		 *
		 * @param callbackId
		 */
		@Override
		public void onBatchDeleteContactRemindSuccess(long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			// Leaving batch mode before the reload hides the delete bar and clears selection in
			// every fragment.
			isBatchOperate = false;
			isAllSelected = false;
			dealBatchOperate();
			getCustomerTotalContactReminder(mRemindType);
		}

		/**
		 * 批量删除提醒失败回调
		 *
		 * @param callbackId
		 */
		@Override
		public void onBatchDeleteContactRemindFailure(long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(CustomerTotalContactReminderActivity.this, R.string.unknowerror, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoadMoreContactReminderSuccess(long callbackId, String loadDataType, String fragmentType,
				ArrayList<ContactRemind> datas) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (datas != null && datas.size() > 0) {
				// Appended even when the page's type is stale and no fragment takes it below, so
				// mList can exceed what the tabs show.
				mList.addAll(datas);
			}
			if (mFragments != null && loadDataType != null && fragmentType != null) {
				for (CustomerTotalContactReminderFragment fragment : mFragments) {
					// Both the type and the tab must match, so a page requested under a previous
					// mRemindType is discarded.
					if (fragment != null && loadDataType.equals(mRemindType)
							&& fragmentType.equals(fragment.getFragmentType())) {
						fragment.loadMoreContactRemindData(datas);
					}
				}
			}
			invalidateOptionsMenu();
		}

		@Override
		public void onLoadMoreContactReminderFailure(long callbackId, String loadDataType, String fragmentType) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (mFragments != null && loadDataType != null && fragmentType != null) {
				for (CustomerTotalContactReminderFragment fragment : mFragments) {
					if (fragment != null && loadDataType.equals(mRemindType)
							&& fragmentType.equals(fragment.getFragmentType())) {
						fragment.loadMoreFailure();
					}
				}
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The right-hand item from menu_common acts as select-all; its title flips to the cancel
		// text while everything is selected.
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		menuItem.setTitle(isAllSelected ? R.string.message_whole_cancel : R.string.message_whole_select);
		// Hidden when nothing is loaded, so batch mode cannot start on an empty list.
		if (mList.isEmpty()) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Every tap keeps batch mode on and flips the select-all state: the first tap selects
			// all, the second clears selection but stays in batch mode.
			isBatchOperate = true;
			isAllSelected = !isAllSelected;
			dealBatchOperate();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves batch mode and clears selection; only a second back closes the screen.
		if (isBatchOperate) {
			isBatchOperate = false;
			isAllSelected = false;
			dealBatchOperate();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Pushes both flags to each fragment, then refreshes the menu title and swaps the delete bar
	 * and the floating button.
	 */
	private void dealBatchOperate() {
		if (mFragments != null) {
			for (CustomerTotalContactReminderFragment fragment : mFragments) {
				if (fragment != null) {
					fragment.setBatchOperate(isBatchOperate);
					fragment.setAllSelectStatus(isAllSelected);
				}
			}
			invalidateOptionsMenu();
		}
		if (isBatchOperate) {
			mTvBatchDelete.setVisibility(View.VISIBLE);
			mFab.setVisibility(View.GONE);
		} else {
			mTvBatchDelete.setVisibility(View.GONE);
			mFab.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, so the singleton does not keep calling into a
		// destroyed activity; the receiver registered in onCreate is released as well.
		if (mContactRemindManage != null) {
			mContactRemindManage.unRegStreamManageListener(mBaseContactRemindManageCallback);
		}
		unregisterReceiver(mRefreshReceiver);
	}

}
