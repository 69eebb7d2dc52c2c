/*
 * Shows a customer's contacts as an expandable list, fetched page by page through CustomerManage
 * and grouped under string headers by ContactsExpandableAdapter. setUserId should run before
 * setContactsViewVisibility, which registers mBaseCustomerManageCallback and requests page 1.
 * Results arrive in that callback, which fills the adapter through initDataList and clears
 * isDataLoading. Further pages are requested from onScrollStateChanged once onScroll has seen the
 * last row and the previous page was full, and a pull refresh restarts at page 1. onScroll also
 * keeps a pinned header over the list that names the open group at the top, and
 * setContactsViewGone unregisters the callback and hides the view.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactsExpandableAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerContactsView extends LinearLayout implements OnScrollListener {

	/**
	 * Host callbacks: a tapped contact that has a customer, a request being sent, a page being
	 * shown, and the end of an API call.
	 */
	public interface onContactsViewListener {
		void onclickItemListener(Contact c);

		void onloadfinished();

		void ongetAllcontactsSuccess();

		void onPullrefresh();
	}

	private ContactsExpandableAdapter mAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ExpandableListView mExpandableListView;
	private LinearLayout mLayout_TopGroup;
	private TextView mTextView_TopGroup;
	/**
	 * Group that the pinned header names and that a tap on that header collapses; it is -1 until a
	 * group expands or onScroll sets it.
	 */
	private int group_expand_position = -1;
	/**
	 * Height of the last group row seen at the top of the list; it stays 0 until onScroll meets
	 * one, and while it is 0 the pinned-header logic is skipped.
	 */
	private int indicatorGroupHeight = 0;
	/**
	 * Currently expanded group positions, each stored as both key and value, so expanding the same
	 * group twice leaves one entry.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	/**
	 * Size of ids, i.e. how many groups are open; the pinned header only shows while this is above
	 * 0.
	 */
	private int count_expand = 0;
	/**
	 * Search and pull-tip bar inflated from search_bar_2; the over-scroll handlers below read and
	 * change its rows.
	 */
	private View scrollTipView;
	private Button sortButton;
	private TextView lastUpdateDateText;
	private LinearLayout layoutIndex;
	private TextView tv_show;
	private onContactsViewListener listener;
	private CustomerManage mCustomerManage;
	private Button searchButton;
	private String mUserId;
	private static final int PAGESIZE = 20;
	/**
	 * 1-based page requested next; it is reset to 1 for a refresh and incremented for each further
	 * page.
	 */
	private int mCurrentPage = 1;
	/**
	 * True while the last list row, footer included, is on screen, as computed by onScroll.
	 */
	private boolean isCanLoad = false;
	/**
	 * True when the latest page held at least PAGESIZE contacts, so another page may exist.
	 */
	private boolean isHasMore = false;
	/**
	 * Set when a request is sent and cleared when an API call finishes or the view is hidden;
	 * while set, further requests are dropped.
	 */
	private boolean isDataLoading = false;
	private TextView footTextView;
	private View footView;

	public CustomerContactsView(Context context) {
		super(context);
		init();
	}

	public CustomerContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomerContactsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		Context mContext = getContext();
		// Inflates fragment_contacts into this view itself, so the findViewById calls below search
		// that layout.
		inflate(getContext(), R.layout.fragment_contacts, this);
		mCustomerManage = CustomerManage.getInstance(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer row is reused for every end-of-list message; initDataList only swaps its text
		// and re-adds it.
		footView = inflater.inflate(R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);

		mExpandableListView = (ExpandableListView) findViewById(R.id.lv_list);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOverscrollHeader(mContext.getResources()
				.getDrawable(R.drawable.scroll_cover));
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		/* 滑动时的引导条 */
		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.search_bar_2, null);
		/* 引导 */
		LinearLayout layoutSearch = (LinearLayout) scrollTipView
				.findViewById(R.id.ll_worktank_scroll_search);
		layoutSearch.setVisibility(View.GONE);
		searchButton = (Button) scrollTipView
				.findViewById(R.id.et_worktank_search);
		sortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
		sortButton.setVisibility(View.INVISIBLE);
		searchButton.setText(R.string.hint_search_customer_contact);
		lastUpdateDateText = (TextView) scrollTipView
				.findViewById(R.id.tv_lastupdate);

		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		// #00ffffff has alpha 00, so the index layout gets a fully transparent background.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		layoutIndex.setVisibility(View.GONE);
		mLayout_TopGroup = (LinearLayout) findViewById(R.id.ll_topgroup);
		mTextView_TopGroup = (TextView) findViewById(R.id.tv_group_pingying);
		mAdapter = new ContactsExpandableAdapter(mContext);
		// Before KitKat, addFooterView after setAdapter throws unless a footer was present when
		// the adapter was set; adding and removing one here keeps the later calls in initDataList
		// working.
		mExpandableListView.addFooterView(footView);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.removeFooterView(footView);
		tv_show = (TextView) findViewById(R.id.tv_center);
		tv_show.setVisibility(View.INVISIBLE);
		bindEvents();
	}

	/**
	 * 设置监听
	 */
	private void bindEvents() {
		mExpandableListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Contacts without a customer are not reported; returning false leaves the
						// click unconsumed.
						Contact contact = (Contact) mAdapter.getChild(
								groupPosition, childPosition);
						if (contact.getCustomer() != null) {
							if (listener != null)
								listener.onclickItemListener(contact);
						}
						return false;
					}
				});

		mExpandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						group_expand_position = groupPosition;
						ids.put(groupPosition, groupPosition);
						count_expand = ids.size();
					}
				});
		mExpandableListView
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						ids.remove(groupPosition);
						// setSelectedGroup scrolls the collapsed group's row to the top so the
						// reader keeps their place.
						mExpandableListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();
						final int tempGroupIndex = groupPosition;
						// A group with no children is expanded again one second later, so empty
						// groups do not stay collapsed.
						if (mAdapter.getChildrenCount(groupPosition) == 0) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mExpandableListView
											.expandGroup(tempGroupIndex);
								}
							}, 1000);
						}
					}
				});
		mExpandableListView.setOnScrollListener(this);

		mLayout_TopGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the pinned header, collapses the group it names and scrolls that group's
				// row to the top.
				v.setVisibility(View.GONE);
				mExpandableListView.collapseGroup(group_expand_position);
				mExpandableListView.setSelectedGroup(group_expand_position);
			}
		});
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull during a pending request is ignored; that request's onApiFinished stops
				// the spinner.
				if (isDataLoading) {
					return;
				}
				mCurrentPage = 1;
				getContactsListInfo();

			}
		});
	}

	/**
	 * 设置列表数据
	 * 
	 * @param contacts
	 * @param isLocal
	 */
	private void initDataList(List<Contact> contacts, boolean isLocal) {
		// Page 1 replaces everything, so the adapter is cleared before the new contacts are added;
		// later pages append.
		if (mCurrentPage == 1) {
			mAdapter.clearAll();
		}
		// Each contact's customer is swapped for the full record from loadCustomer when its id is
		// non-empty and a record is found; otherwise the contact keeps the customer it came with.
		if (contacts != null && contacts.size() > 0) {
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).getCustomer() != null) {
					String id = contacts.get(i).getCustomer().getId();
					if (!TextUtils.isEmpty(id)) {
						Customer mCustomer = mCustomerManage.loadCustomer(id);
						if (mCustomer != null) {
							contacts.get(i).setCustomer(mCustomer);
						}
					}
				}
			}
		}
		// Local lists never get the load-more footer: a non-empty list ends with the no-more text,
		// an empty first page gets the no-contacts text, and an empty later page leaves the footer
		// as it was.
		if (isLocal) {
			if (contacts != null && contacts.size() >= 1) {
				// Removing before adding keeps exactly one footer, because each addFooterView call
				// adds another row.
				mExpandableListView.removeFooterView(footView);
				footTextView.setText("没有更多客户联系人");
				footTextView.setBackgroundResource(android.R.color.transparent);
				mExpandableListView.addFooterView(footView);
				mAdapter.addGroups(contacts);
				mAdapter.addChilds(contacts);
				onExpandList();
			} else if (mCurrentPage == 1) {
				mExpandableListView.removeFooterView(footView);
				footTextView.setText("没有客户联系人");
				footTextView.setBackgroundResource(android.R.color.transparent);
				mExpandableListView.addFooterView(footView);
				mAdapter.notifyDataSetChanged();
			}

		} else {
			if (contacts != null && contacts.size() >= 1) {
				// Only a page of exactly PAGESIZE shows the load-more text: 20 contacts get
				// load-more and 13 get no-more. The next request is driven by isHasMore, not by
				// this footer.
				if (contacts.size() == PAGESIZE) {
					mExpandableListView.removeFooterView(footView);
					footTextView.setText("加载更多客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.addGroups(contacts);
					mAdapter.addChilds(contacts);
					onExpandList();
				} else {
					mExpandableListView.removeFooterView(footView);
					footTextView.setText("没有更多客户联系人");
					footTextView
							.setBackgroundResource(android.R.color.transparent);
					mExpandableListView.addFooterView(footView);
					mAdapter.addGroups(contacts);
					mAdapter.addChilds(contacts);
					onExpandList();
				}

			} else if (mCurrentPage == 1) {
				mExpandableListView.removeFooterView(footView);
				footTextView.setText("没有客户联系人");
				footTextView.setBackgroundResource(android.R.color.transparent);
				mExpandableListView.addFooterView(footView);
				mAdapter.notifyDataSetChanged();
			} else {
				mExpandableListView.removeFooterView(footView);
				footTextView.setText("没有更多客户联系人");
				footTextView.setBackgroundResource(android.R.color.transparent);
				mExpandableListView.addFooterView(footView);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 展开列表
	 */
	private void onExpandList() {
		if (null != mAdapter) {
			// Expands every group after each page, so newly added groups appear open.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * 展示联系人
	 */
	private void getContactsListInfo() {
		// Sends nothing while a request is pending. The flag is set after sending and cleared by
		// the callback, by onApiFinished or by setContactsViewGone. mUserId is null here unless
		// setUserId ran first.
		if (!isDataLoading) {
			// All of the user's contacts, a page of PAGESIZE, newest first, no name filter.
			mCustomerManage.getFilteredContactsWithPageSize(mCurrentPage, PAGESIZE, mUserId, null, null);
			if (listener != null) {
				listener.onPullrefresh();
			}
			isDataLoading = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible when the first index plus the visible count reaches the total;
		// with rows 30–39 of 40 shown, 30+10=40, so a load may follow once scrolling stops.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isCanLoad = true;
		} else {
			isCanLoad = false;
		}
		if (firstVisibleItem == 0) {
			mLayout_TopGroup.setVisibility(View.GONE);
		}
		// Flat position of the row at the top-left corner; it is INVALID_POSITION when no row is
		// there, and then nothing below runs.
		int npos = view.pointToPosition(0, 0);
		if (npos == AdapterView.INVALID_POSITION) {
			return;
		}
		// The packed position splits into group and child. A child of -1 means the top row is a
		// group header, whose height is then recorded.
		long pos = mExpandableListView.getExpandableListPosition(npos);
		int childPos = DragExpandableListView.getPackedPositionChild(pos);
		int groupPos = DragExpandableListView.getPackedPositionGroup(pos);
		if (childPos == AdapterView.INVALID_POSITION) {
			View groupView = mExpandableListView.getChildAt(npos
					- mExpandableListView.getFirstVisiblePosition());
			indicatorGroupHeight = groupView.getHeight();
		}
		if (indicatorGroupHeight == 0) {
			return;
		}
		/** hide the group view when scroll up or down */
		if (count_expand > 0) {
			group_expand_position = groupPos;
			if (group_expand_position > (-1)) {
				// The cast relies on the adapter's groups being String values.
				mTextView_TopGroup.setText(((String) mAdapter
						.getGroup(group_expand_position)));
			}
			if (group_expand_position == groupPos
					&& mExpandableListView.isGroupExpanded(groupPos)) {
				if (!isRefrehState) {
					mLayout_TopGroup.setVisibility(View.VISIBLE);
				} else {
					mLayout_TopGroup.setVisibility(View.GONE);
				}
			} else {
				mLayout_TopGroup.setVisibility(View.GONE);
			}
		} else {
			mLayout_TopGroup.setVisibility(View.GONE);
		}
		if (group_expand_position == -1) {

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped with the last row visible, the
		// previous page was full and no request is pending; after a 20-row page 1, stopping at the
		// bottom requests page 2.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& isCanLoad == true && isHasMore && !isDataLoading) {
			mCurrentPage++;
			getContactsListInfo();
		}
	}

	/**
	 * 加载监听
	 * 
	 * @param listener
	 */
	public void setOnContactsViewListener(onContactsViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置用户id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		// A null or empty id falls back to the logged-in user's id from shared preferences.
		if (TextUtils.isEmpty(userId)) {
			mUserId = SharedPreferencesUtil.getLoginUserId(getContext());
		} else {
			mUserId = userId;
		}
	}

	/**
	 * Reacts to over-scroll gestures by changing scrollTipView's tip row, text and arrow, gated on
	 * the list's header count. onOverScrollUpMore also asks for page 1 whatever that count is,
	 * which isDataLoading may still block.
	 */
	OverScrollListener overScrollListener = new OverScrollListener() {

		@Override
		public void onOverScrollUpMore() {
			if (mExpandableListView.getHeaderViewsCount() > 0
					&& scrollTipView != null) {
				ImageView ivArrow = (ImageView) scrollTipView
						.findViewById(R.id.iv_worktank_scrollarrow);
				Animation rotateAnimation = AnimationUtils.loadAnimation(
						getContext(), R.anim.arrow_rotate_down);
				// setFillAfter keeps the arrow in its rotated end position after the animation
				// ends.
				rotateAnimation.setFillAfter(true);
				ivArrow.startAnimation(rotateAnimation);

				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				((TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip)).setText("");
			}
			mCurrentPage = 1;
			getContactsListInfo();

		}

		@Override
		public void onOverScrollUp() {
			if (mExpandableListView.getHeaderViewsCount() <= 0
					|| scrollTipView == null) {
				return;
			} else {
				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				((TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip)).setText("");
			}
		}

		@Override
		public void onOverScrollMoveMore() {
			if (mExpandableListView.getHeaderViewsCount() > 1
					|| scrollTipView == null) {
				return;
			} else {
				TextView tvScrollTip = (TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip);
				// The text check makes the update and the arrow animation run once on entering
				// this state, not on every move event.
				if (!tvScrollTip
						.getText()
						.equals(getResources()
								.getString(
										R.string.overscrollmovemore_workflow))) {
					tvScrollTip
							.setText(getResources()
									.getString(
											R.string.overscrollmovemore_workflow));
					ImageView ivArrow = (ImageView) scrollTipView
							.findViewById(R.id.iv_worktank_scrollarrow);
					Animation rotateAnimation = AnimationUtils.loadAnimation(
							getContext(), R.anim.arrow_rotate_up);
					rotateAnimation.setFillAfter(true);
					ivArrow.startAnimation(rotateAnimation);
				}
			}
		}

		@Override
		public void onOverScrollMove() {
			if (mExpandableListView.getHeaderViewsCount() > 1
					|| scrollTipView == null) {
				return;
			} else {
				TextView tvScrollTip = (TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip);
				if (!tvScrollTip
						.getText()
						.equals(getResources().getString(
								R.string.overscrollmove_workflow))) {
					tvScrollTip
							.setText(getResources().getString(
									R.string.overscrollmove_workflow));
					// Pixels to scroll the list as tip rows appear: 45 for the scroll row, plus 40
					// dp rounded to pixels (80 at density 2.0) when the search row is not visible.
					int scrollBy = 0;
					boolean bool = false;
					if (scrollTipView.findViewById(R.id.ll_worktank_scroll)
							.getVisibility() != View.VISIBLE) {
						scrollBy += 45;
						scrollTipView
								.findViewById(R.id.ll_worktank_scroll)
								.setVisibility(View.VISIBLE);
						bool = true;
					}
					if (scrollTipView.findViewById(
							R.id.ll_worktank_scroll_search).getVisibility() != View.VISIBLE) {
						scrollBy += (int) (40 * getResources()
								.getDisplayMetrics().density + 0.5f);
						scrollTipView
								.findViewById(R.id.ll_worktank_scroll_search)
								.setVisibility(View.GONE);
					}
					mExpandableListView.scrollBy(0, scrollBy);
					// The down-rotation runs only when the scroll row was already visible before
					// this move.
					if (!bool) {
						ImageView ivArrow = (ImageView) scrollTipView
								.findViewById(R.id.iv_worktank_scrollarrow);
						Animation rotateAnimation = AnimationUtils
								.loadAnimation(getContext(),
										R.anim.arrow_rotate_down);
						rotateAnimation.setFillAfter(true);
						ivArrow.startAnimation(rotateAnimation);
					}
				}
			}
		}

		@Override
		public void onActionUp() {
			// On finger lift the tip and search rows are hidden and the tip text is cleared.
			if (mExpandableListView.getHeaderViewsCount() <= 0
					|| scrollTipView == null) {
				return;
			} else {
				scrollTipView.findViewById(R.id.ll_worktank_scroll)
						.setVisibility(View.GONE);
				scrollTipView.findViewById(R.id.ll_worktank_scroll_search)
						.setVisibility(View.GONE);
				((TextView) scrollTipView
						.findViewById(R.id.tv_worktank_scrolltip)).setText("");
			}
		}
	};
	/**
	 * Read by onScroll to hide the pinned header; onApiFinished resets it to false.
	 */
	private boolean isRefrehState = false;

	/**
	 * 数据加载回调
	 */
	BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {

		@Override
		public void onGetAllContactsByUserId(List<Contact> contacts,
				boolean hasNext) {
			super.onGetAllContactsByUserId(contacts, hasNext);
			// More pages are assumed when a page is full: 20 or more contacts set isHasMore, and
			// 0–19 clear it.
			if (contacts != null && contacts.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			initDataList(contacts, false);
			if (listener != null) {
				listener.ongetAllcontactsSuccess();
			}
			// Clearing the flag here lets onScrollStateChanged request the next page.
			isDataLoading = false;
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (listener != null) {
				listener.onloadfinished();
			}
			// Stops the spinner and resets the flags whether or not contacts arrived, so a failed
			// call does not block later requests.
			mPullRefreshLayout.setRefreshing(false);
			isRefrehState = false;
			isDataLoading = false;
		}

	};

	/**
	 * 设置view不可见
	 */
	public void setContactsViewGone() {
		// Unregistering keeps results from reaching the hidden view; clearing the flag lets the
		// next setContactsViewVisibility send its request even if one was pending.
		mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
		isDataLoading = false;
		setVisibility(View.GONE);
	}

	/**
	 * 设置view可见
	 */
	public void setContactsViewVisibility() {
		// Registers before requesting so the response reaches the callback. It always restarts at
		// page 1, and initDataList clears the old rows when that page arrives.
		mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
		mCurrentPage = 1;
		getContactsListInfo();
		setVisibility(View.VISIBLE);
	}

}
