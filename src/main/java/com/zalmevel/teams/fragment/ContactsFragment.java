/*
 * Shows one user's customer contacts, grouped, in an expandable list that fills page by page. On
 * the first view creation, initialize() runs a ContactLoader for local data. onLoadFinished then
 * asks CustomerManage for the first server page. The registered callback passes each server page
 * to initDataList and stores a last-update time. Scrolling to the bottom while idle asks for the
 * next page of PAGESIZE, a long pull on the header reloads page 1, and a Timer posts a refresh
 * every ten minutes. isDataLoading keeps requests from overlapping, and mCurrentPage == 1 tells
 * initDataList to clear the adapter first.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.adapter.ContactsExpandableAdapter;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.OverScrollListener;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.task.ContactLoader;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Handles its own clicks (the floating group bar), loader results for the local contact list, and
 * list scrolling for paging and the floating group header.
 */
public class ContactsFragment extends BaseFragment implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<ArrayList<Contact>>,
		AbsListView.OnScrollListener {
	private static final String TAG = ContactsFragment.class.getSimpleName();
	/**
	 * Identifies the loader that reloadData restarts; onCreateLoader ignores the id and always
	 * builds a ContactLoader.
	 */
	private static final int LOADER_ID = 0x00010001;
	private CustomerManage mCustomerManage;
	/**
	 * getContactsListInfo sets this to true, and only the onGetAllContactsByUserId callback sets
	 * it back to false. While it is true, further page requests are dropped.
	 */
	private boolean isDataLoading = false;
	private LinearLayout mLayout_TopGroup;
	private TextView mTextView_TopGroup;
	private int indicatorGroupHeight = 0;
	/**
	 * Group whose name the floating top bar shows, with -1 for none; it is set when a group
	 * expands and again from the top row while scrolling.
	 */
	private int group_expand_position = -1;
	/**
	 * Mirrors ids.size(), the number of groups currently expanded; the floating top bar is hidden
	 * whenever it is 0.
	 */
	private int count_expand = 0;
	/**
	 * One-based page for the next server request; 1 makes initDataList clear the adapter before
	 * adding rows.
	 */
	private int mCurrentPage = 1;

	private Button searchButton;
	private Button sortButton;
	private View scrollTipView;
	private TextView lastUpdateDateText;
	private QuickAction mQuickActionDropMenu;
	private QuickAction mQuickActionSortMenu;
	/**
	 * Static, so it is shared by every instance, and each newInstance call replaces it; the
	 * drop-down actions only switch fragments when it is non-null.
	 */
	private static SearchParam mCustomerSearchParam;
	private String mTitle;
	private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	private String mUserId;
	/**
	 * Drives the pull tip rows inside scrollTipView, which is the list's header view. Most
	 * handlers act only while that header is attached.
	 */
	OverScrollListener overScrollListener = new OverScrollListener() {
		public void onOverScrollUp() {
			if (mExpandableListView.getHeaderViewsCount() > 0
					&& scrollTipView != null) {
				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				((TextView) scrollTipView.findViewById(R.id.tv_worktank_scrolltip))
						.setText("");
			}
		}

		// A pull past the further threshold turns the arrow down, hides the tip row, and reloads
		// from the first page.
		public void onOverScrollUpMore() {
			if (mExpandableListView.getHeaderViewsCount() > 0
					&& scrollTipView != null) {

				ImageView iv = (ImageView) scrollTipView
						.findViewById(R.id.iv_worktank_scrollarrow);
				Animation arrowRotate = AnimationUtils.loadAnimation(
						mContext, R.anim.arrow_rotate_down);
				arrowRotate.setFillAfter(true);
				iv.startAnimation(arrowRotate);

				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				((TextView) scrollTipView.findViewById(R.id.tv_worktank_scrolltip))
						.setText("");
			}
			// Resetting to page 1 makes the coming server result replace the list rather than
			// append to it.
			mCurrentPage = 1;
			getContactsListInfo();
		}

		public void onOverScrollMoveMore() {
			if (mExpandableListView.getHeaderViewsCount() <= 1
					&& scrollTipView != null) {
				TextView text = (TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip);
				// Comparing against the current text means the arrow animation runs once when the
				// state changes, not on every move event.
				if (!text.getText().equals(
						getString(R.string.overscrollmovemore_workflow))) {
					text.setText(getString(R.string.overscrollmovemore_workflow));
					ImageView iv = (ImageView) scrollTipView
							.findViewById(R.id.iv_worktank_scrollarrow);
					Animation arrowRotate = AnimationUtils.loadAnimation(
							mContext, R.anim.arrow_rotate_up);
					arrowRotate.setFillAfter(true);
					iv.startAnimation(arrowRotate);
				}
			}

		}

		public void onOverScrollMove() {
			if (mExpandableListView.getHeaderViewsCount() <= 1
					&& scrollTipView != null) {
				TextView text = (TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip);
				// Same guard as above, so the rows are revealed and the list scrolled only once
				// per entry into this state.
				if (!text.getText().equals(getString(R.string.overscrollmove_workflow))) {
					text.setText(getString(R.string.overscrollmove_workflow));
					int distance = 0;
					boolean first = false;
					// The first reveal of the scroll row adds 45 px to the scroll offset and marks
					// this move as the first one.
					if (scrollTipView.findViewById(R.id.ll_worktank_scroll)
							.getVisibility() != View.VISIBLE) {
						distance += 45;
						scrollTipView.findViewById(R.id.ll_worktank_scroll)
								.setVisibility(View.VISIBLE);
						first = true;
					}
					if (scrollTipView.findViewById(R.id.ll_worktank_scroll_search)
							.getVisibility() != View.VISIBLE) {
						// 40dp converted to pixels
						distance += (int) (40.0F * getActivity().getResources()
								.getDisplayMetrics().density + 0.5F);
						scrollTipView.findViewById(R.id.ll_worktank_scroll_search)
								.setVisibility(View.VISIBLE);
					}
					// Scrolls the list by the total height of the rows just made visible.
					mExpandableListView.scrollBy(0, distance);
					// The arrow turns down only when the scroll row was already showing before
					// this move.
					if (!first) {
						ImageView iv = (ImageView) scrollTipView
								.findViewById(R.id.iv_worktank_scrollarrow);
						Animation arrowRotate = AnimationUtils.loadAnimation(mContext,
								R.anim.arrow_rotate_down);
						arrowRotate.setFillAfter(true);
						iv.startAnimation(arrowRotate);
					}
				}
			}
		}

		// Releasing the touch hides both tip rows and clears the tip text.
		public void onActionUp() {
			if (mExpandableListView.getHeaderViewsCount() > 0
					&& scrollTipView != null) {
				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				scrollTipView.findViewById(R.id.ll_worktank_scroll_search)
						.setVisibility(View.GONE);
				((TextView) scrollTipView.findViewById(R.id.tv_worktank_scrolltip))
						.setText("");
			}
		}

	};

	/**
	 * The page size sent to the server. It also decides isHasMore, the footer label, and the next
	 * page number in onScrollStateChanged.
	 */
	private static final int PAGESIZE = 20;
	private boolean isHasMore = false;
	BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {
		@Override
		public void onGetAllContactsByUserId(List<Contact> contacts, boolean hasMore) {
			super.onGetAllContactsByUserId(contacts, hasMore);
			// A page counts as having more when it is full. For example, 20 contacts set isHasMore
			// to true and 7 set it to false.
			if (contacts != null && contacts.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			// false selects the server branch of initDataList, which sets the footer label by page
			// size.
			initDataList(contacts, false);
			showMessage(getString(R.string.message_get_data_ok));
			// The time is saved first and then read back, so the label shows this refresh. A
			// stored value of 0 leaves the label unchanged.
			SharedPreferencesUtil.saveData(mContext,
					"KEY_CUSTOMER_LIST_LASTUPDATETIME",
					System.currentTimeMillis());

			long lastUpdate = SharedPreferencesUtil.getLong(mContext,
					"KEY_CUSTOMER_LIST_LASTUPDATETIME");
			if (lastUpdate != 0L) {
				lastUpdateDateText.setText(Utility
						.getDateTimeDisplay(lastUpdate));
			}
			// Cleared last, so a new request can start only after this page has been added to the
			// list.
			isDataLoading = false;
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// The progress dialog is hidden on every finished API call, whether or not contacts
			// came back.
			showProgressDialog(false);
		}
	};

	/**
	 * TimerTask runs on the Timer's thread. Posting through this Handler moves the refresh onto
	 * the thread that created the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CONTACT_LIST_REFRESH:
				getContactsListInfo();
				break;
			default:
				break;
			}
		}
	};

	public static ContactsFragment newInstance(String userId) {
		return newInstance(userId, null);
	}

	/**
	 * Puts the user id into the arguments and stores searchParam in the static field, not in the
	 * arguments.
	 */
	public static ContactsFragment newInstance(String userId,
			SearchParam searchParam) {
		ContactsFragment ff = new ContactsFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_USER_ID, userId);
		mCustomerSearchParam = searchParam;
		ff.setArguments(args);

		return ff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments bundle, the logged-in user id from preferences is used instead.
		mUserId = getArguments() != null ? getArguments().getString(
				EXTRA_USER_ID) : SharedPreferencesUtil
				.getLoginUserId(mContext);

		getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.ic_menu_contact));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept and reused across view re-creation. It must be detached from
		// its old parent first, because Android refuses to add a view that already has a parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_contacts, null);
		}

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Because contentView is reused, this flag makes the setup, event binding and timer run
		// only once for the fragment's lifetime.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			setDropDownTitleTypeView(false);
			initialize();
			bindEvents();
			mTimer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!Utility.isBackground(mContext)) {
						mHandler.sendEmptyMessage(GET_CONTACT_LIST_REFRESH);
					}
				}
			};
			// Timer.schedule takes milliseconds: 600000 ms is a 10-minute first delay and period.
			// Each run refreshes only while the app is not in the background.
			mTimer.schedule(timerTask, 600000, 600000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setDropDownTitleTypeView(true);

		setCustomTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mQuickActionDropMenu != null) {
					mQuickActionDropMenu.show(v);
				}
			}
		});

		setCustomTitle(mTitle);

		getSupportActionBar().show();

		// Row height in pixels for the letter-index entries built in getIndexView; touch y is
		// divided by it there.
		height = 30;

	}

	private Timer mTimer;
	private TimerTask timerTask;
	private static final int GET_CONTACT_LIST_REFRESH = 0x00020001;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the listener registration from initialize() and stops the periodic refresh.
		// Without this, the shared CustomerManage would keep calling into a destroyed fragment.
		mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
		if (mTimer != null)
			mTimer.cancel();
		if (timerTask != null)
			timerTask.cancel();
	}

	private void reloadData() {
		showProgressDialog(true);
		// restartLoader drops any earlier ContactLoader result and calls onCreateLoader again. The
		// dialog shown here is hidden in onLoadFinished or by onApiFinished.
		getLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	private void initializeSortMenus() {
		if (mQuickActionSortMenu == null) {
			mQuickActionSortMenu = new QuickAction(mContext, QuickAction.VERTICAL);
			Menu menu = new ActionMenu(mContext);

			getActivity().getMenuInflater().inflate(R.menu.customerlist_sort,
					menu);

			// Walks the menu from its last item to its first, so action items are added in reverse
			// of the menu resource order.
			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem itemadd = menu.getItem(i);
				ActionItem okItem = new ActionItem(itemadd.getItemId(),
						itemadd.getTitle().toString(), null);
				mQuickActionSortMenu.addActionItem(okItem);
			}
		}
	}

	private void initializeDropTitleMenus() {
		if (mQuickActionDropMenu == null) {
			mQuickActionDropMenu = new QuickAction(mContext, QuickAction.VERTICAL);
			Menu menu = new ActionMenu(mContext);
			getActivity().getMenuInflater().inflate(
					R.menu.customerlist_dropdown, menu);

			EmployeeManage mEmployeeManage = EmployeeManage
					.getInstance(mContext);
			String displayname = mEmployeeManage.getUserName(mUserId);
			// For the logged-in user, the titles built below use the "me" string instead of the
			// user name.
			if (isLoginUser()) {
				displayname = getString(R.string.me);
			}

			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem itemadd = menu.getItem(i);
				ActionItem okItem = null;
				String title = null;
				// Known ids get a title that joins the display name with fixed text, and some
				// titles start with spaces. Any other id keeps the title from the menu resource.
				switch (itemadd.getItemId()) {
				case R.id.btn_dropdown_default:
					title = displayname + "的客户";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				case R.id.btn_dropdown_my_manager_customer:
					title = "    " + displayname + "负责的客户";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				case R.id.btn_dropdown_my_create_customer:
					title = "    " + displayname + "创建的客户";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				case R.id.btn_dropdown_my_customer_contact:
					title = displayname + "的客户联系人";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				case R.id.btn_dropdown_my_watch_customer:
					title = displayname + "关注的客户";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				case R.id.btn_dropdown_sharetomy_customer:
					title = "共享给" + displayname + "的客户";
					okItem = new ActionItem(itemadd.getItemId(), title, null);
					break;
				default:
					okItem = new ActionItem(itemadd.getItemId(), itemadd
							.getTitle().toString(), null);
				}
				mQuickActionDropMenu.addActionItem(okItem);
			}
		}
	}

	/**
	 * Registers the callback before reloadData starts loading, so the server page requested after
	 * the local load reaches this fragment.
	 */
	private void initialize() {
		mTitle = getResources().getString(
				R.string.dropdown_my_customer_contact);
		mCustomerManage = CustomerManage.getInstance(mContext);
		mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
		footView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);
		mExpandableListView = (ExpandableListView) contentView
				.findViewById(R.id.lv_list);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOverscrollHeader(getActivity()
				.getResources().getDrawable(R.drawable.scroll_cover));
		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.search_bar_2, null);

		LinearLayout searchLayout = (LinearLayout) scrollTipView
				.findViewById(R.id.ll_worktank_scroll_search);
		searchLayout.setVisibility(View.GONE);
		searchButton = (Button) scrollTipView
				.findViewById(R.id.et_worktank_search);
		sortButton = (Button) scrollTipView
				.findViewById(R.id.bt_sort);
		sortButton.setVisibility(View.INVISIBLE);
		searchButton.setText(R.string.hint_search_customer_contact);

		lastUpdateDateText = (TextView) scrollTipView
				.findViewById(R.id.tv_lastupdate);
		long lastUpdate = SharedPreferencesUtil.getLong(mContext,
				"KEY_CUSTOMER_LIST_LASTUPDATETIME");
		if (lastUpdate != 0L) {
			lastUpdateDateText.setText(Utility.getDateTimeDisplay(lastUpdate));
		}

		initializeSortMenus();

		initializeDropTitleMenus();

		layoutIndex = (LinearLayout) contentView.findViewById(R.id.layout);
		// The colour has alpha 00, so the index strip starts fully transparent; it is also hidden.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		layoutIndex.setVisibility(View.GONE);

		// The header is added before setAdapter, which older platform versions require for header
		// views.
		mExpandableListView.addHeaderView(scrollTipView);

		mLayout_TopGroup = (LinearLayout) contentView
				.findViewById(R.id.ll_topgroup);
		mTextView_TopGroup = (TextView) contentView
				.findViewById(R.id.tv_group_pingying);
		// Lets the first scroll to the bottom request a page before any server result has set this
		// flag.
		isHasMore = true;
		reloadData();

		mAdapter = new ContactsExpandableAdapter(mContext);

		// Adding a footer before setAdapter and removing it straight after makes the list wrap the
		// adapter for footers. That lets initDataList add the footer later on older platform
		// versions without showing it before data arrives.
		mExpandableListView.addFooterView(footView);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.removeFooterView(footView);

		tv_show = (TextView) contentView.findViewById(R.id.tv_center);
		tv_show.setVisibility(View.INVISIBLE);
	}

	private void bindEvents() {
		mQuickActionDropMenu
				.setOnActionItemClickListener(actionItemClickListener);

		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// A contact with no customer is only logged. Otherwise the detail screen
						// opens with the contact id, customer id and customer name.
						Contact contact = (Contact) mAdapter.getChild(
								groupPosition, childPosition);
						if (contact.getCustomer() == null) {
							LogUtil.e(TAG, "The contact is Error data.");
						} else {
							Intent intent = new Intent(mContext,
									ContactsDetailActivity.class);
							intent.putExtra(
									"EXTRA_CONTACT_ID",
									contact.getId());
							intent.putExtra(
									"EXTRA_CUSTOMER_ID",
									contact.getCustomer().getId());
							intent.putExtra(
									"EXTRA_CONTACT_CUSTOMER_NAME",
									contact.getCustomer().getName());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
						// Returning false leaves the click unconsumed.
						return false;
					}
				});
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						group_expand_position = groupPosition;
						// ids acts as a set of expanded group positions; re-expanding the same
						// group does not change its size.
						ids.put(groupPosition, groupPosition);
						count_expand = ids.size();
					}
				});
		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						ids.remove(groupPosition);
						// A collapse also selects that group, so it scrolls into view.
						mExpandableListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();
						final int tempGroupIndex = groupPosition;
						// Groups with no children are expanded again after 1000 ms, so they do not
						// stay collapsed.
						if (mAdapter.getChildrenCount(groupPosition) == 0) {
							new Handler().postDelayed((new Runnable() {
								@Override
								public void run() {
									mExpandableListView.expandGroup(tempGroupIndex);
								}
							}), 1000);
						}
					}
				});

		mExpandableListView.setOnScrollListener(this);

		mLayout_TopGroup.setOnClickListener(this);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each drop-down choice sets the action bar title. When a search parameter exists, it also
	 * sets the filter type and switches to a CustomerFragment for this user.
	 */
	private QuickAction.OnActionItemClickListener actionItemClickListener = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {

			ActionItem actionItem = source.getActionItem(pos);
			switch (actionItem.getActionId()) {
			// This case changes only the visible title, not mTitle, so onResume puts back the
			// earlier title.
			case R.id.btn_dropdown_default:
				if (isLoginUser()) {
					setCustomTitle(getResources().getString(
							R.string.customer_title));
				} else {
					setCustomTitle(actionItem.getTitle().trim());
				}
				if (mCustomerSearchParam != null) {
					CustomerFragment cf = CustomerFragment
							.newInstance(mUserId);
					switchFragment(cf);
				}
				break;
			// For the logged-in user, the generic customer title replaces the item's own text.
			case R.id.btn_dropdown_my_manager_customer:
				if (isLoginUser()) {
					mTitle = getResources().getString(
							R.string.customer_title);
				} else {
					mTitle = actionItem.getTitle().trim();
				}
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.mineManager);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}

				break;
			case R.id.btn_dropdown_my_create_customer:
				if (isLoginUser()) {
					mTitle = getResources().getString(
							R.string.customer_title);
				} else {
					mTitle = actionItem.getTitle().trim();
				}
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.mineCreate);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}
				break;
			case R.id.btn_dropdown_my_watch_customer:
				mTitle = actionItem.getTitle().trim();
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.watched);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}
				break;
			case R.id.btn_dropdown_sharetomy_customer:
				mTitle = actionItem.getTitle().trim();
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.shareToMe);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}

				break;
			case R.id.btn_dropdown_underling_customer:
				mTitle = actionItem.getTitle().trim();
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.subordinates);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}

				break;
			case R.id.btn_dropdown_all_customer:
				mTitle = actionItem.getTitle().trim();
				setCustomTitle(mTitle);
				if (mCustomerSearchParam != null) {
					mCustomerSearchParam
							.setFilterLoadDataType(LoadDataType.all);
					CustomerFragment cf = CustomerFragment.newInstance(
							mUserId, true, mTitle);
					switchFragment(cf);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLoaderReset(Loader<ArrayList<Contact>> arg0) {
	}

	@Override
	public Loader<ArrayList<Contact>> onCreateLoader(int arg0, Bundle arg1) {
		// Always loads the contacts of mUserId, with the flag passed as false.
		return new ContactLoader(mContext, mUserId, false);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Contact>> arg0,
			ArrayList<Contact> contactList) {
		// The local result always replaces the list, and then the first server page is requested.
		// The dialog is hidden here only when no server request is in progress; otherwise the API
		// callbacks hide it.
		mCurrentPage = 1;
		initDataList(contactList, true);
		if (!isDataLoading) {
			showProgressDialog(false);
		}
		getContactsListInfo();
	}

	private View footView;
	private TextView footTextView;
	private ExpandableListView mExpandableListView;
	private List<String> mGroups;
	private List<List<Contact>> mChilds;
	private ContactsExpandableAdapter mAdapter;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private LinearLayout layoutIndex;
	private int height = 0;
	private TextView tv_show;

	/**
	 * local picks the footer rules for loader results; otherwise the rules follow server paging.
	 * Each footer text change removes and re-adds footView so the list shows the new text.
	 */
	private void initDataList(List<Contact> contacts, boolean local) {
		if (mCurrentPage == 1) {
			mAdapter.clearAll();
		}
		if (local) {
			if (contacts != null && contacts.size() >= 1) {
				mExpandableListView.removeFooterView(footView);
				footTextView.setText("没有更多客户联系人");
				footTextView
						.setBackgroundResource(android.R.color.transparent);
				mExpandableListView.addFooterView(footView);
				mAdapter.addGroups(contacts);
				mAdapter.addChilds(contacts);
				onExpandList();
			} else {
				if (mCurrentPage == 1) {
					mExpandableListView.removeFooterView(footView);
					footTextView.setText("没有客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.notifyDataSetChanged();
				}
			}

		} else {
			if (contacts != null && contacts.size() >= 1) {
				// A full page (exactly PAGESIZE) shows the load-more label; a shorter page shows
				// the no-more label.
				if (contacts.size() == PAGESIZE) {
					mExpandableListView.removeFooterView(footView);
					footTextView
							.setText("加载更多客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.addGroups(contacts);
					mAdapter.addChilds(contacts);
					onExpandList();
				} else {
					mExpandableListView.removeFooterView(footView);
					footTextView
							.setText("没有更多客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.addGroups(contacts);
					mAdapter.addChilds(contacts);
					onExpandList();
				}
			} else {
				// An empty first page shows the empty-list label. An empty later page shows the
				// no-more label and leaves existing rows in place.
				if (mCurrentPage == 1) {
					mExpandableListView.removeFooterView(footView);
					footTextView.setText("没有客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.notifyDataSetChanged();
				} else {
					mExpandableListView.removeFooterView(footView);
					footTextView.setText("没有更多客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.notifyDataSetChanged();
				}

			}

		}

	}

	/**
	 * Expands every group, so each child row is visible right after data is added.
	 */
	private void onExpandList() {
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * Builds the letter-index strip from mGroups and returns at once when it is null. A touch maps
	 * its y to a group: with height 30, y = 95 gives index 3.
	 */
	private void getIndexView() {

		if (mGroups == null) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < mGroups.size(); i++) {
			TextView tv = new TextView(mContext);
			tv.setLayoutParams(params);
			tv.setText(mGroups.get(i));
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					int index = (int) (y / height);
					if (index > -1 && index < mGroups.size()) {
						String key = mGroups.get(index);
						// getSelector maps a group key to its flat list position. Header views are
						// added to that position because setSelectionFromTop counts them.
						if (mAdapter.getSelector().containsKey(key)) {
							int pos = mAdapter.getSelector().get(key);
							if (mExpandableListView.getHeaderViewsCount() > 0) {
								mExpandableListView
										.setSelectionFromTop(pos
												+ mExpandableListView.getHeaderViewsCount(),
												0);
							} else {
								mExpandableListView.setSelectionFromTop(pos, 0);
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(mGroups.get(index));

						}
					}

					// The strip turns dark gray while pressed. On release it is transparent again
					// and the centre letter is hidden.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex
								.setBackgroundColor(Color.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_UP:
						layoutIndex
								.setBackgroundColor(Color.parseColor("#00ffffff"));
						tv_show.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}

					// Returning true consumes the touch, so move and up events keep reaching this
					// listener.
					return true;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_topgroup:
			// Tapping the floating group bar hides it, collapses the group it names, and scrolls
			// to that group.
			v.setVisibility(View.GONE);

			mExpandableListView.collapseGroup(group_expand_position);
			mExpandableListView.setSelectedGroup(group_expand_position);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from earlier inflations out of this fragment's menu.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.fragment_work_tank,
				menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_filter);
		// The filter item from the shared menu resource is hidden on this screen.
		item.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only one request runs at a time; calls made while isDataLoading is true are dropped. The
	 * result arrives through mBaseCustomerManageCallback.
	 */
	public void getContactsListInfo() {
		if (!isDataLoading) {
			showProgressDialog(true);
			mCustomerManage.getAllContacts(mCurrentPage, mUserId, PAGESIZE);
			isDataLoading = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The end counts as reached when the last visible item is the last adapter item;
		// totalItemCount includes the header and footer views.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isCanLoad = true;
		} else {
			isCanLoad = false;
		}
		if (firstVisibleItem == 0) {
			mLayout_TopGroup.setVisibility(View.GONE);
		}
		// Finds the list item at the top edge, so the floating bar can follow the group shown
		// there.
		int npos = view.pointToPosition(0, 0);
		if (npos == ListView.INVALID_POSITION) {
			return;
		} else {
			long pos = mExpandableListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// A child value of -1 means the top item is a group row, so its height is recorded.
			// Until a height is known, the floating bar is left as it is.
			if (childPos == ListView.INVALID_POSITION) {
				View groupView = mExpandableListView.getChildAt(npos
						- mExpandableListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0) {
				return;
			}
			if (count_expand > 0) {
				group_expand_position = groupPos;
				if (group_expand_position > -1
						&& group_expand_position < mAdapter.getGroupCount()) {

					mTextView_TopGroup.setText((String) mAdapter
							.getGroup(group_expand_position));
				}

				// group_expand_position was just set to groupPos, so visibility here depends only
				// on whether that group is expanded.
				if (group_expand_position == groupPos
						&& mExpandableListView.isGroupExpanded(groupPos)) {
					mLayout_TopGroup.setVisibility(View.VISIBLE);
				} else {
					mLayout_TopGroup.setVisibility(View.GONE);
				}
			} else {
				mLayout_TopGroup.setVisibility(View.GONE);
			}
		}
		if (group_expand_position == -1) {

		}
	}

	private boolean isCanLoad = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for the next page only when scrolling has stopped at the end and the last server
		// page was full.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (isCanLoad && isHasMore) {
				LogUtil.i(TAG, "onScrollStateChanged");
				// The next page is derived from the children loaded so far: for example, 40
				// children with PAGESIZE 20 give 40 / 20 + 1 = 3.
				mCurrentPage = mAdapter.getAllChildCount() / PAGESIZE + 1;
				getContactsListInfo();
			}
		}
	}

	/**
	 * Compares the stored login user id with the id this list shows.
	 */
	private boolean isLoginUser() {
		String loginUser = SharedPreferencesUtil
				.getLoginUserId(mContext);
		if (loginUser.equals(mUserId)) {
			return true;
		} else {
			return false;
		}
	}
}
