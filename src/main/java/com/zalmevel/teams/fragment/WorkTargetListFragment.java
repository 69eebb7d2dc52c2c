/*
 * Shows one user's work targets (Mainline records) in three switchable layouts: a paged list, a
 * list grouped by category, and a two-pane table whose left and right lists scroll together. After
 * the view is created a callback chain runs in order: the subordinate check, the saved search
 * conditions, then the server's left-menu config, which builds the drop-down and makes the first
 * list request. List results come back through mBaseMainlineManageCallback and are filtered by
 * callback id. That request path and the paging fields mSearchParam_Mainline, mCurrentPage and
 * isDataLoading are shared by refreshes from a timer, broadcasts, EventBus posts, scroll gestures,
 * menu clicks and unhiding.
 */
package com.zalmevel.teams.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnItemTouchListener;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.TargetRightAdapter;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.BaseUIActivity.OnToolbarDoubleClickListener;
import com.zalmevel.teams.activity.CreateTargetActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.MainlineDetailActivity;
import com.zalmevel.teams.activity.StatisticsSeparateActivity;
import com.zalmevel.teams.activity.TargetCategorySetActivity;
import com.zalmevel.teams.activity.TargetListStatisticsActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.TargetLeftAdapter;
import com.zalmevel.teams.adapter.TargetListRecyclerAdapter;
import com.zalmevel.teams.adapter.TargetListRecyclerAdapter.onItemMenuListener;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView.ScrollViewListener;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu.ActionMenuItem;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.TargetCommonConditionParam;
import com.zalmevel.teams.model.TargetConditionParam;
import com.zalmevel.teams.model.TargetFilter;
import com.zalmevel.teams.model.TargetFilterParam;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class WorkTargetListFragment extends BaseFragment {
	private static final String EXTRA_IS_FROM_CARDIFNO = "EXTRA_IS_FROM_CARDIFNO";
	private static final String EXTRA_IS_CREATE_WORKTARGET = "EXTRA_IS_CREATE_WORKTARGET";
	private static final int LOADER_ID = 99;
	private static final int REQUEST_CODE_LOGO = 28689;
	/**
	 * Message codes for mHandler: the first reloads page 1 and the second removes the refresh
	 * layout's wait view.
	 */
	private static final int GET_TARGET_LIST_REFRESH = 28673;
	private static final int GET_TARGET_HIDE_WAIT_VIEW = 28678;
	public static final int TYPE_NORMAL_LIST = 0;
	/**
	 * Used both as the page size sent to the server and as the "more pages" test. A page holding
	 * exactly 10 rows counts as possibly followed by another, and fewer rows mean the end.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * The three layout values are stored in preferences as ints, so changing them would misread
	 * layouts that were already saved.
	 */
	public static final int TYPE_GROUP_LIST = 11;
	public static final int TYPE_TABLE_LIST = 12;

	
	/**
	 * Sort index read from preferences; resetMainlineFilter maps 1 to 5 to an order property, and
	 * any other value, 0 included, gives "default".
	 */
	private int mDataSort = 0;

	private String mUserId;

	private String mTitle;

	private String mCustomTitle; // 自定义标题

	private MainlineManage mMainlineManage;

	/**
	 * Only the subordinates entry is ever put here. gotoSubTraget and initialize look it up to
	 * select that drop-down item and take its title.
	 */
	private ArrayMap<LoadDataType, ActionMenuItem> mLoadDataType2MenuItemMap = new ArrayMap<LoadDataType, ActionMenuItem>();

	private EmployeeManage mEmployeeManage;

	/**
	 * Set to true right after a request is sent in getMainlineList(boolean) and cleared in
	 * onApiFinished. While it is true, further non-group list requests are silently dropped, which
	 * stops load-more and pull-refresh from sending duplicate requests.
	 */
	private boolean isDataLoading = false;
	/**
	 * False while the pull-to-refresh scale animation runs, so a second idle event at the top
	 * cannot start another one.
	 */
	private boolean isAnimationEnd = true;

	private LinearLayout mTopBgLinearlayout;
	private RelativeLayout mSearchLayout;
	/**
	 * The system filter currently chosen. Only mine lets the layout switch button act, and
	 * onResume refreshes only for mine or all.
	 */
	private LoadDataType mLoadDataType = LoadDataType.mine;
	/**
	 * Holds all pages loaded so far for the list layouts. Page 1 replaces its contents and later
	 * pages are appended to it.
	 */
	private ArrayList<Mainline> mMainlineList = new ArrayList<Mainline>();
	private CSwipeRefreshLayout mRefreshLayout;
	private RecyclerView mListView;
	private TextView mNoDataTextView;
	private LinearLayout mEmptyLinearlayout;
	private TargetListRecyclerAdapter mRecyclerAdapter;
	/**
	 * 1-based page number. It is reset to 1 by every refresh path and increased only by the
	 * load-more paths just before a request.
	 */
	private int mCurrentPage = 1;
	private boolean isHasMore = true;
	private SearchParam mSearchParam_Mainline;
	private boolean hasSubOrdinate = true;
	private View footView;
	private TextView footTextView;
	/**
	 * Both positions are updated in onScrolled and read in onScrollStateChanged to decide between
	 * load-more and the top pull animation.
	 */
	private int lastVisibleItemPosition;
	private int firstVisableItemPosition;
	/**
	 * Cleared by every onScrolled and set again at the end of each onScrollStateChanged. So if the
	 * user drags while the list is already at the top and nothing scrolls, the flag is still true
	 * when the state returns to idle, and the pull animation fires. Scrolling up to the top clears
	 * it, so no animation runs there.
	 */
	private boolean isNeedAnimation;
	/**
	 * Worked out in setListForAdapter from the size of the last page. It gates the
	 * scroll-to-bottom request for the next page.
	 */
	private boolean isNeedLoadMore = true;

	private ImageView mSwitchImageView;
	/**
	 * Cleared when a layout is picked and set again when a list result or API finish arrives. This
	 * blocks a second layout switch while the previous one is still loading.
	 */
	private boolean canClick = true;
	/**
	 * The mainline whose star was last tapped. The logo result handlers update the icon of this
	 * same item.
	 */
	private Mainline clickMainline;
	private Timer mTimer;
	private TimerTask timerTask;
	/**
	 * Handles the "updatetargetlist" broadcast. It reloads the mainline with the given id from
	 * local data. If the mainline still exists, its row is updated in place. If it is gone, its
	 * row is removed, and the empty view replaces the list once nothing is left and the filter is
	 * mine or unset.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalmevel.teams.updatetargetlist")) {
				final String selectedId = intent
						.getStringExtra("SELECTED_IDS");
				Mainline mainline = mMainlineManage.loadMainline(selectedId);
				if (mainline != null) {
					if (mRecyclerAdapter != null) {
						// When the adapter is already empty, the found mainline is not added; the
						// empty view is shown instead.
						if (mRecyclerAdapter.getItemCount() == 0) {
							mEmptyLinearlayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							mRecyclerAdapter.updateItem(mainline);
							mRecyclerAdapter.notifyDataSetChanged();
						}
					}

				} else {
					if (mRecyclerAdapter != null) {
						mRecyclerAdapter.removeItem(selectedId);
						if (mRecyclerAdapter.getItemCount() == 0) {
							if (mLoadDataType == Constants.LoadDataType.mine
									|| mLoadDataType == null) {
								mEmptyLinearlayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	};

	// 是否从名片进入
	private boolean isFromPersonalCard = false;

	/**
	 * In table layout this footer text works both as the load-more button and as the end marker.
	 * Its click handler compares the current text against the "no more data" string.
	 */
	private TextView mLoadMoreTextViw;

	// 是否为新建目标场景，为 true 时 onResume 会刷新列表
	private boolean isCreateWorkTarget;

	/**
	 * Same as the two-argument form with isFromPersonalCard set to false. isCreateWorkTarget is
	 * then absent, so onCreate reads it as false.
	 */
	public static WorkTargetListFragment newInstance(String userIds) {
		return newInstance(userIds, false);
	}

	/**
	 * Passes the user id under "USER_IDS", the key onCreate reads. Without arguments, onCreate
	 * falls back to the logged-in user.
	 */
	public static WorkTargetListFragment newInstance(String userIds,
			boolean isFromPersonalCard) {
		WorkTargetListFragment wl = new WorkTargetListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("USER_IDS", userIds);
		bundle.putBoolean(EXTRA_IS_FROM_CARDIFNO, isFromPersonalCard);
		wl.setArguments(bundle);
		return wl;
	}

	public static WorkTargetListFragment newInstance(String userIds,
			boolean isFromPersonalCard, boolean isCreateWorkTarget) {
		WorkTargetListFragment wl = new WorkTargetListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("USER_IDS", userIds);
		bundle.putBoolean(EXTRA_IS_FROM_CARDIFNO, isFromPersonalCard);
		bundle.putBoolean(EXTRA_IS_CREATE_WORKTARGET, isCreateWorkTarget);
		wl.setArguments(bundle);
		return wl;
	}

	/**
	 * Read from preferences in initialize and saved again by selectTypeWay. The request builders,
	 * the scroll listener and the result handler all branch on it.
	 */
	private int mViewLayoutType = TYPE_NORMAL_LIST;
	/**
	 * Saved search conditions keyed by condition id, built in onQueryConditionSuccess. Custom
	 * drop-down items use the same id as their target id, which is how they find their condition.
	 */
	private Map<String, AdvanceSearchCommonConditionVo> mConditionMap;
	/**
	 * Server menu entries keyed by id. onDropDownMenuItemClick uses it to tell custom entries
	 * (type "2") from system ones.
	 */
	private Map<String, LeftMenuVo> mLeftMenuMap;
	/**
	 * Category list for the grouped layout. It stays null until queryMainlineGroups answers, and
	 * refreshReceiver empties it to force a fresh query.
	 */
	private ArrayList<MainlineCategory> mMainlineCategoryList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registration is checked first because a second register call on the same subscriber is
		// rejected by EventBus. It is undone in onDestroy.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		mUserId = getArguments() != null ? getArguments().getString("USER_IDS")
				: SharedPreferencesUtil.getLoginUserId(mContext);
		// 是否从名片进入
		isFromPersonalCard = getArguments() == null ? false : getArguments()
				.getBoolean(EXTRA_IS_FROM_CARDIFNO, false);
		isCreateWorkTarget = getArguments() == null ? false : getArguments()
				.getBoolean(EXTRA_IS_CREATE_WORKTARGET, false);
		// Both broadcast receivers are registered here, once per fragment, and unregistered in
		// onDestroy. This pairs them with onCreate and onDestroy rather than with the view
		// lifecycle.
		register();
		AlertDialog dialog = Utility.showOutUserTipDialog(mContext,
				Module.mainline);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated. It must first be
		// detached from its old parent, because Android refuses to add a view that already has a
		// parent.
		if (contentView != null) {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_mainlinetag_list,
					null);
			return contentView;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// isContentViewLoaded makes the one-time setup below run only for the first view creation,
		// which matches the reused contentView.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			// The managers must be set and their listeners registered before getIsExistSubOrdinate
			// starts the callback chain, and before initialize, which calls
			// mEmployeeManage.loadUser.
			mMainlineManage = MainlineManage.getInstance(mContext);
			mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);

			mEmployeeManage = EmployeeManage.getInstance(mContext);
			mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallBack);

			mWatchingManage = WatchingManage.getInstance(mContext);
			mWatchingManage.regWatchingManageListener(mWatchCallBack);
			// Starts the chain: onIsExistSubOrdinate, then queryAdvCondition, then
			// onQueryConditionSuccess, then queryLeftMenu, then onReturnMainlineLeftMenus, which
			// makes the first list request.
			mEmployeeManage.getIsExistSubOrdinate(
					mEmployeeManageCallBack.getCallbackId(), mUserId, null);

			// initialize finds the views, so it has to run before bindEvents, which uses
			// mSearchLayout.
			initialize();// 初始化数据/控件

			bindEvents();

			setToolBarBg();

			if (getActivity() instanceof BaseUIActivity) {
				((BaseUIActivity) getActivity())
						.setOnToolbarDoubleClickListener(new OnToolbarDoubleClickListener() {

							@Override
							public void onToolbarDoubleClick() {
								mListView.smoothScrollToPosition(0);
							}
						});
			}

			initActionbar();
			refreshToolbar();
		}
	}

	/**
	 * Casts the host to BaseUIActivity whenever an activity is attached.
	 */
	private void setToolBarBg() {
		if (getActivity() != null) {
			((BaseUIActivity) getActivity()).setToolbarDarkMode(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when the fragment was created with isCreateWorkTarget and the filter is
		// mine or all. The refresh goes through the handler message rather than a direct call.
		if (isCreateWorkTarget
				&& mLoadDataType != null
				&& (mLoadDataType == LoadDataType.mine || mLoadDataType == LoadDataType.all)) {
			mHandler.sendEmptyMessage(GET_TARGET_LIST_REFRESH);
		}

	}

	private void initActionbar() {
		setDropDownTitleTypeView(true);
		showNavigationActionBarEnable(false);
		// mCustomTitle is saved when a row is opened, so the title shown before leaving is
		// restored when this method runs again.
		if (mCustomTitle != null) {
			setCustomTitle(mCustomTitle);
		} else {
			setCustomTitle(mTitle);
		}
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		showHelpLink(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(getActivity())
						+ "app-guide/app-project.html");
				intent.putExtra("TITLE", getString(R.string.help));
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});
	}

	/**
	 * isNeedLoad lets only the first emission of reloadData's cached load build the adapter.
	 * isSubordnate, set by gotoSubTraget, makes initialize start on the subordinates filter.
	 */
	private boolean isNeedLoad = false;
	private boolean isSubordnate = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing = !hidden;

		// While hidden, the progress dialog is dismissed and the subordinate request is dropped.
		// When shown again, data refreshes only if the stored refresh time is more than 30 whole
		// minutes old. Example: 31 min 10 s gives 31 > 30 and refreshes; 30 min 59 s gives 30
		// after integer division and does not.
		if (hidden) {
			showProgressDialog(false);
			isSubordnate = false;
		} else {
			long lastTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_MAINLINE_REFRESH_TIME");
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastTime) / 1000 / 60 > 30) {
				refreshData();
			}
		}
	}

	private Gson mGson = new Gson();

	/**
	 * Gets every Mainline posted on the EventBus, including the one this fragment posts after
	 * marking a row read. Only the first row with the same non-empty id is replaced.
	 */
	@Subscribe
	public void onEventPostThread(Mainline mainline) {
		if (mRecyclerAdapter != null && mRecyclerAdapter.getList() != null
				&& mRecyclerAdapter.getList().size() > 0) {
			List<Mainline> list = mRecyclerAdapter.getList();
			for (int i = 0; i < list.size(); i++) {
				Mainline oldMainline = list.get(i);
				if (mainline != null && !TextUtils.isEmpty(mainline.getId())
						&& oldMainline != null
						&& !TextUtils.isEmpty(oldMainline.getId())
						&& mainline.getId().equals(oldMainline.getId())) {
					list.set(i, mainline);
					mRecyclerAdapter.setList(list);
					break;
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager listeners and the timer are released here. The null checks cover the case
		// where onViewCreated never ran, so the managers were never set.
		if (mMainlineManage != null) {
			mMainlineManage
					.unRegMainlineManageListener(mBaseMainlineManageCallback);
		}
		if (EventBus.getDefault().isRegistered(WorkTargetListFragment.this))
			EventBus.getDefault().unregister(WorkTargetListFragment.this);
		if (mTimer != null) {
			mTimer.cancel();// 退出计时器
		}
		if (timerTask != null)
			timerTask.cancel();
		unRegister();
		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallBack);
		}
		if (mWatchingManage != null) {
			mWatchingManage.unRegWatchingManageListener(mWatchCallBack);
		}
	}

	private ScrollView mTabScrollView;

	private RecyclerView mLeftRecyclerView;

	private RecyclerView mRightRecyclerView;

	/**
	 * Horizontal container for the right-hand table columns. Any horizontal scroll in it detaches
	 * both vertical-sync listeners.
	 */
	private ObservableHorizontalScrollView mSvRoom;

	private TargetLeftAdapter mLeftAdapter;

	private TargetRightAdapter mRightAdapter;

	private LinearLayout mTitleLinearlayout;

	/**
	 * Keeps the two table lists vertically aligned. A finger down on one list while the other is
	 * idle attaches a listener that copies its scroll to the other list. A finger up with an
	 * unchanged scrollY detaches it. The idle check stops both forwarders from being attached at
	 * once, which would push each list's scroll back to the other.
	 */
	private void setSyncScrollListener() {
		mLeftRecyclerView.addOnItemTouchListener(new OnItemTouchListener() {

			private int mLastY;

			@Override
			public void onRequestDisallowInterceptTouchEvent(
					boolean disallowIntercept) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv,
					MotionEvent e) {
				// Intercept sees the events before the list's children do, so when the list is
				// idle the event is also passed to onTouchEvent here. Returning false leaves
				// normal touch handling in place.
				if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(rv, e);
				}
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN
						&& mRightRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = rv.getScrollY();
					rv.addOnScrollListener(mLeftOSL);
				} else if (e.getAction() == MotionEvent.ACTION_UP
						&& rv.getScrollY() == mLastY) {
					rv.removeOnScrollListener(mLeftOSL);
				}
			}

		});
		mRightRecyclerView.addOnItemTouchListener(new OnItemTouchListener() {

			private int mLastY;

			@Override
			public void onRequestDisallowInterceptTouchEvent(
					boolean disallowIntercept) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv,
					MotionEvent e) {
				if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(rv, e);
				}
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN
						&& mLeftRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = rv.getScrollY();
					rv.addOnScrollListener(mRightOSL);
				} else if (e.getAction() == MotionEvent.ACTION_UP
						&& rv.getScrollY() == mLastY) {
					rv.removeOnScrollListener(mRightOSL);
				}
			}

		});
		mSvRoom.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX,
										int oldY) {
				mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
				mRightRecyclerView.removeOnScrollListener(mRightOSL);
			}
		});
		// Both table lists get the same layout manager type and the same 1-pixel divider, so their
		// rows keep the same height and stay aligned.
		mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
				.color(Color.parseColor("#f5f5f5")).size(1).build());
		mRightRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
				.color(Color.parseColor("#f5f5f5")).size(1).build());
	}

	/**
	 * Forwards each scroll step of the left list to the right list. Example: the left list scrolls
	 * by dy=40, so the right list scrollBy(0, 40) follows.
	 */
	private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mRightRecyclerView.scrollBy(dx, dy);
		}
	};
	private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mLeftRecyclerView.scrollBy(dx, dy);
		}
	};

	// 表格视图中点击某行，打开对应目标详情
	private RightRecycleAdapter.CustomItemClickListenerImpl onItemClick = new RightRecycleAdapter.CustomItemClickListenerImpl() {
		// Each table row map is built with exactly one key, the mainline id, so the loop ends with
		// that id. An empty map leaves it as "" and the detail page opens without SELECTED_IDS.
		@Override
		public void onItemClick(Map<String, List<HolidayStatisticsVo>> map, int position) {
			try {
				String mainlineId = "";
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					mainlineId = iterator.next();
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainlineDetailActivity.class);
				intent.putExtra("EXTRA_IS_FROM_MENULIST", true);
				if (!TextUtils.isEmpty(mainlineId)) {
					intent.putExtra("SELECTED_IDS", mainlineId);
				}
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in,
						R.anim.animation_left_out);
				if (!TextUtils.isEmpty(mainlineId)) {
					Log.i("onItemClick:", "mainlineId:" + mainlineId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initialize() {
		mTabScrollView = (ScrollView) contentView.findViewById(R.id.tabview_scrollview);
		mLeftRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_layer);
		mRightRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_room);
		mTitleLinearlayout = (LinearLayout) contentView.findViewById(R.id.holiday_statistics_right_title_container);
		mSvRoom = (ObservableHorizontalScrollView) contentView.findViewById(R.id.sv_room);
		mLoadMoreTextViw = (TextView) contentView.findViewById(R.id.holiday_statistics_load_more);
		mNoDataTextView = (TextView) contentView.findViewById(R.id.holiday_statistics_no_data);
		mLoadMoreTextViw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while a request is running or once the text already says there is no
				// more data. The loading text is set before the page number goes up and the
				// request is sent.
				if (!isDataLoading && !mLoadMoreTextViw.getText().equals(
						getResources().getString(
								R.string.work_flow_apply_no_more_data))) {
					mLoadMoreTextViw.setText(getResources().getString(
							R.string.data_loading));
					mCurrentPage++;
					getMainlineList();
				}
			}
		});
		setSyncScrollListener();
		// These five column headers must stay in the same order as the five cells built per row in
		// onGetMainlineListSuccess: name, manager, progress, start time, end time. Each header is
		// fixed at 180 dp.
		ArrayList<String> list = new ArrayList<>();
		list.add(mContext.getResources().getString(R.string.mainline_advance_condition_name));
		list.add(mContext.getResources().getString(R.string.manager));
		list.add(mContext.getResources().getString(R.string.progress));
		list.add(mContext.getResources().getString(R.string.task_info_begin_time_text));
		list.add(mContext.getResources().getString(R.string.end_time));
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			View titleView = LayoutInflater.from(mContext).inflate(R.layout.holiday_statistics_right_title_item_new, null);
			LinearLayout rl = (LinearLayout) titleView.findViewById(R.id.holiday_statistics_right_relativelayout);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
			layoutParams.width = Utility.dip2px(mContext, 180.0f);
			rl.setLayoutParams(layoutParams);
			TextView title = (TextView) titleView.findViewById(R.id.holiday_statistics_right_title_item);
			title.setText(name);

			mTitleLinearlayout.addView(titleView);
		}
		FloatingActionButton fab = (FloatingActionButton) contentView
				.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String[] items = getResources().getStringArray(
						R.array.create_target_choice);
				String title = getString(R.string.target_template_create_way);
				final AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Choice 0 opens the create page with a reveal animation from the
								// button, and choice 1 creates from a template.
								switch (which) {
								case 0:
									
									/** 以揭示动画打开新建目标页 */
									OpenIntentUtilty
											.startActivityWithClipRevealAnimation(
													getActivity(),
													new Intent(getActivity(),
															CreateTargetActivity.class),
													view);
									dialog.dismiss();
									
									break;
								case 1:
									Utility.gotoCreateTargetByTemplate(getActivity());
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}).create();

				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
		});
		// The sort choice is stored per logged-in user by prefixing the user id to the key. When
		// it is missing, 0 gives the "default" order.
		mDataSort = SharedPreferencesUtil.getInt(
				mContext,
				SharedPreferencesUtil.getLoginUserId(mContext)
						+ "KEY_SORT_TARGET",
				0);

		// Another user's name comes from local employee data; if that user is unknown, an empty
		// name is put into the title format.
		if (isLoginUser()) {
			mTitle = mContext.getResources().getString(R.string.app_target_title);
		} else {
			EmployeeInfo employee = mEmployeeManage.loadUser(mUserId);
			String name = employee != null ? employee.getUsername() : "";
			mTitle = mContext.getResources().getString(R.string.target_someone_s, name);
		}

		mSwitchImageView = (ImageView) contentView
				.findViewById(R.id.switch_layout);
		// Layout choice per logged-in user, falling back to the paged list.
		mViewLayoutType = SharedPreferencesUtil.getInt(
				mContext,
				SharedPreferencesUtil.getLoginUserId(mContext)
						+ "KEY_WORK_TARGET_GROUP_New", TYPE_NORMAL_LIST);
		mSwitchImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white),
				PorterDuff.Mode.SRC_IN);
		mSwitchImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Layout switching is only offered while the "mine" filter is active; for any
				// other filter the tap does nothing.
				if (mLoadDataType != Constants.LoadDataType.mine) {
					return;
				}

				final String[] viewTypes = {
						mContext.getResources().getString(R.string.target_list_view_type_default),
						mContext.getResources().getString(R.string.target_list_view_type_category),
						mContext.getResources().getString(R.string.target_list_view_type_table) };
				// The current theme is applied to the context before the dialog builder reads it,
				// so the dialog uses that theme.
				mContext.setTheme(ThemeUtils.getCurrentTheme().getTheme());
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.alertTitle)
						.setItems(viewTypes, selectTypeWay).create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
			}
		});
		mSearchLayout = (RelativeLayout) contentView
				.findViewById(R.id.fragment_mainline_relativelayout);
		mTopBgLinearlayout = (LinearLayout) contentView
				.findViewById(R.id.fragment_mainline_tog_bg_linearlayout);
		mRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		// This placeholder stays until onApiFinished posts the hide message, which is delivered
		// 300 ms later.
		mRefreshLayout.addListWaitView(0,
				R.layout.layout_sample_view);
		
		// The white theme gets the blue header except inside MainActivity. There, and for any
		// theme not listed, the layout's own background stays.
		if ((ThemeUtils.getCurrentTheme() == ThemeEnum.white && !(getActivity() instanceof MainActivity)) 
				|| ThemeUtils.getCurrentTheme() == ThemeEnum.blue) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_blue_sharp);
		} else if (ThemeUtils.getCurrentTheme() == ThemeEnum.red) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_red_sharp);
		} else if (ThemeUtils.getCurrentTheme() == ThemeEnum.green) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_green_sharp);
		} else if (ThemeUtils.getCurrentTheme() == ThemeEnum.orange) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_orange_sharp);
		} else if (ThemeUtils.getCurrentTheme() == ThemeEnum.black) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_black_sharp);
		} else if (ThemeUtils.getCurrentTheme() == ThemeEnum.purple) {
			mTopBgLinearlayout.setBackgroundResource(R.drawable.mainline_top_purple_sharp);
		}

		mListView = (RecyclerView) contentView.findViewById(R.id.lv_list);
		mListView.setLayoutManager(new LinearLayoutManager(mContext));
		mListView.addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The grouped layout loads everything at once (page 1, size 1000), so neither
				// load-more nor the pull animation applies to it.
				if (mViewLayoutType == TYPE_GROUP_LIST) {
					return;
				}
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();

				// Loads the next page when the list stops with its last item visible. Example: 10
				// items loaded and last visible position 9, so 9 >= 9 and page 2 is requested, but
				// only if there is a network connection and no request is already running.
				if (isNeedLoadMore && visibleItemCount > 0
						&& newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition >= totalItemCount - 1) {

					if (Utility.isNetworkConnected(mContext) && !isDataLoading) {
						mCurrentPage++;
						getMainlineList();
					}
				}

				// At the top, when the list goes idle without having scrolled, the header
				// stretches vertically from 1 to 1.2 over 500 ms. When the animation ends, page 1
				// is reloaded.
				if (firstVisableItemPosition == 0 && isAnimationEnd
						&& isNeedAnimation
						&& newState == RecyclerView.SCROLL_STATE_IDLE) {
					isAnimationEnd = false;
					ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1,
							1.2f);
					scaleAnimation.setDuration(500);
					scaleAnimation.setInterpolator(new AccelerateInterpolator());
					mTopBgLinearlayout.startAnimation(scaleAnimation);
					scaleAnimation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (Utility.isNetworkConnected(mContext)) {
								mCurrentPage = 1;
								getMainlineList();
							}
							isAnimationEnd = true;
						}
					});
				}
				isNeedAnimation = true;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (mViewLayoutType == TYPE_GROUP_LIST) {
					return;
				}
				isNeedAnimation = false;
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
						.findLastVisibleItemPosition();
				firstVisableItemPosition = ((LinearLayoutManager) layoutManager)
						.findFirstVisibleItemPosition();

			}

		});

		mEmptyLinearlayout = (LinearLayout) contentView
				.findViewById(R.id.emptyLinearlayout);
		// Every touch event on the empty view, down, move and up alike, asks for page 1. Within
		// one gesture, the isDataLoading guard drops all but the first request. Returning false
		// means the gesture is not consumed.
		mEmptyLinearlayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCurrentPage = 1;
				getMainlineList();
				return false;
			}
		});
		// 脚视图
		footView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);

		// resetMainlineFilter builds a new SearchParam, so the load type has to be set after it,
		// not before.
		resetMainlineFilter();
		if (isSubordnate) {
			mSearchParam_Mainline
					.setFilterLoadDataType(LoadDataType.subordinates);
			ActionMenuItem menuItem = mLoadDataType2MenuItemMap
					.get(LoadDataType.subordinates);
			if (menuItem != null) {
				mTitle = menuItem.menuTitle.trim();
				mDropDownMenu.setSelected(menuItem);
			}
		} else {
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.mine);
			ActionMenuItem menuItem = mLoadDataType2MenuItemMap
					.get(LoadDataType.mine);
			if (menuItem != null) {
				mTitle = menuItem.menuTitle.trim();
				mDropDownMenu.setSelected(menuItem);
			}
		}

		// Auto-refresh every 10 minutes, first run after 10 minutes (600000 ms). TimerTask runs on
		// the timer thread, so it posts to mHandler instead of touching views. It does nothing
		// while Utility.isBackground reports true.
		mTimer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (!Utility.isBackground(mContext)) {
					mHandler.sendEmptyMessage(GET_TARGET_LIST_REFRESH);
				}
			}
		};
		mTimer.schedule(timerTask, 10 * 60 * 1000, 10 * 60 * 1000);// 开启计时器
		// The table container and the list are alternatives; the saved layout decides which one
		// starts visible.
		if (mViewLayoutType == TYPE_TABLE_LIST) {
			mTabScrollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mTabScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. Timer ticks and onResume use it
	 * to run reloads there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GET_TARGET_LIST_REFRESH:
				mCurrentPage = 1;
				getMainlineList();
				break;
			case GET_TARGET_HIDE_WAIT_VIEW:
				if (mRefreshLayout != null) {
					mRefreshLayout.removeWaitView();
				}
				break;

			}
		}
	};

	/**
	 * Offline path that reads mainlines through rxLoadAllMainline. It only creates and attaches an
	 * adapter when none exists and the result is not empty. Otherwise the emission is ignored, and
	 * errors are only printed.
	 */
	private void reloadData() {
		isNeedLoad = true;
		showProgressDialog(true);

		compositeSubscription.add(mMainlineManage
				.rxLoadAllMainline(mUserId, mSearchParam_Mainline).subscribe(
						new Subscriber<ArrayList<Mainline>>() {

							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onNext(ArrayList<Mainline> mainlines) {
								// Only the first emission after this call is used; isNeedLoad is
								// cleared after handling it.
								if (isNeedLoad) {
									mCurrentPage = 1;
									if (mainlines != null
											&& mainlines.size() > 0
											&& mRecyclerAdapter == null) {

										mRecyclerAdapter = new TargetListRecyclerAdapter(
												mContext, mainlines);
										mRecyclerAdapter.setItemMenuListener(mItemMenuListener);
										mListView.setAdapter(mRecyclerAdapter);
									}
									isNeedLoad = false;
								}
							}
						}));
	}

	private void bindEvents() {
		mSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						com.zalmevel.teams.activity.SearchActivity.class);
				// Before opening search, the current filter type and order property are stored in
				// preferences under keys prefixed with the logged-in user id. Empty values are not
				// stored.
				if (mSearchParam_Mainline != null) {
					if (mSearchParam_Mainline.getFilte() != null
							&& mSearchParam_Mainline.getFilte().getType() != null
							&& !TextUtils.isEmpty(mSearchParam_Mainline
									.getFilte().getType().name())) {
						SharedPreferencesUtil.saveData(mContext,
								SharedPreferencesUtil.getLoginUserId(mContext)
										+ "EXTRA_TARGET_SELECT_TYPE",
								mSearchParam_Mainline.getFilte().getType()
										.name());
					}

					if (mSearchParam_Mainline.getOrder() != null
							&& !TextUtils.isEmpty(mSearchParam_Mainline
									.getOrder().getProperty())) {
						SharedPreferencesUtil.saveData(mContext,
								SharedPreferencesUtil.getLoginUserId(mContext)
										+ "EXTRA_TARGET_ORDER_TYPE",
								mSearchParam_Mainline.getOrder().getProperty());
					}

				}
				intent.putExtra("EXTRA_USERID", mUserId);
				intent.putExtra("EXTRA_MODULE", Module.mainline.getName());
				intent.putExtra("EXTRA_LOADTYPE", mLoadDataType);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});
	}

	private boolean isShowing = true;

	/**
	 * Public entry for reloading from page 1. The layout decides whether this becomes one paged
	 * request or one request per category.
	 */
	public void refreshData() {
		mCurrentPage = 1;
		getMainlineList();
	}

	IWatchingManageCallback mWatchCallBack = new BaseWatchingManageCallback() {
		@Override
		public void followSuccess(long callbackId) {
			super.followSuccess(callbackId);
			// Each manage callback ignores results meant for other callback ids, so results from
			// other screens sharing the singleton manager are skipped.
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.unfinsh_has_followed_success),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void unFollowSuccess(long callbackId) {
			super.unFollowSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.nav_follow_cancel_success),
					Toast.LENGTH_SHORT).show();
		}
	};

	private WatchingManage mWatchingManage;

	IEmployeeManageCallback mEmployeeManageCallBack = new BaseEmployeeManageCallback() {
		@Override
		public void onIsExistSubOrdinate(long callbackId, boolean issubExist) {
			super.onIsExistSubOrdinate(callbackId, issubExist);
			if (callbackId != getCallbackId()) {
				return;
			}
			// hasSubOrdinate is stored and the chain moves on to load the saved conditions for
			// "mainlineList".
			hasSubOrdinate = issubExist;
			mMainlineManage.queryAdvCondition(
					mBaseMainlineManageCallback.getCallbackId(), "mainlineList");
		}
	};

	BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Runs when a manager API call finishes. It reopens the loading and layout-switch
			// gates, hides the progress dialog and removes the wait view 300 ms later.
			isDataLoading = false;
			canClick = true;
			showProgressDialog(false);
			mHandler.sendEmptyMessageDelayed(GET_TARGET_HIDE_WAIT_VIEW, 300);
			mRefreshLayout.setVisibility(View.GONE);
		}

		@Override
		public void onModifyMainlineLogoFailed(String tag, File logoFile) {
			super.onModifyMainlineLogoFailed(tag, logoFile);
		}

		@Override
		public void onModifyMainlineLogoSuccess(String tag, String icon,
				String correlationId) {
			super.onModifyMainlineLogoSuccess(tag, icon, correlationId);
			// Only applied when the logo result belongs to the mainline last tapped, matched by
			// correlation id.
			if (clickMainline != null
					&& clickMainline.getId().equals(correlationId)) {
				clickMainline.setIcon(icon);
				mRecyclerAdapter.updateItem(clickMainline);
				mRecyclerAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetMainlineListSuccess(long callbackId, String flag,
				ArrayList<Mainline> list, int total) {
			super.onGetMainlineListSuccess(callbackId, flag, list, total);
			if (callbackId != getCallbackId()) {
				return;
			}
			LogUtil.i("onGetMainlineListSuccess:", "onGetMainlineListSuccess");
			// Table layout: each mainline becomes a row number on the left and five cells on the
			// right. The method returns early, so the list adapters are never touched.
			if (mViewLayoutType == TYPE_TABLE_LIST) {
				canClick = true;
				ArrayList<String> liftDatas = new ArrayList<String>();
				// mSize counts rows already shown, which gives continuous row numbers. Example:
				// page 1 returns 10 rows, numbered 1 to 10, and mSize becomes 10. Page 2 returns 4
				// rows, numbered 11 to 14, and mSize becomes 14; the footer then shows "no more
				// data" because 4 < 10.
				if (mCurrentPage == 1) {
					mSize = 0;
				}
				if (list != null && list.size() > 0) {
					mLoadMoreTextViw.setVisibility(View.VISIBLE);
					if (list.size() == PAGESIZE) {
						mLoadMoreTextViw.setText(getResources().getString(
								R.string.click_load_more));
					} else {
						mLoadMoreTextViw.setText(getResources().getString(
								R.string.work_flow_apply_no_more_data));
					}
					List<Map<String, List<HolidayStatisticsVo>>> rightDatas = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
					for (int i = 0; i < list.size(); i++) {
						Map<String, List<HolidayStatisticsVo>> map = new HashMap<>();
						liftDatas.add(String.valueOf((i+1+mSize)));
						List<HolidayStatisticsVo> rightData = new ArrayList<HolidayStatisticsVo>();
						HolidayStatisticsVo name = new HolidayStatisticsVo();
						name.setUsed(list.get(i).getName());
						rightData.add(name);
						HolidayStatisticsVo manager = new HolidayStatisticsVo();
						// A missing manager, start time or end time still adds an empty cell, so
						// every row keeps five cells in header order.
						if (list.get(i).getManager() != null &&
								!TextUtils.isEmpty(list.get(i).getManager().getUsername())) {
							manager.setUsed(list.get(i).getManager().getUsername());
							rightData.add(manager);
						} else {
							manager.setUsed("");
							rightData.add(manager);
						}
						HolidayStatisticsVo percentFinished = new HolidayStatisticsVo();
						percentFinished.setUsed(list.get(i).getPercentFinished() + "%");
						rightData.add(percentFinished);
						if (list.get(i).getStartTime() != 0) {
							HolidayStatisticsVo beginTime = new HolidayStatisticsVo();
							beginTime.setUsed(Utility.getDateDisplay(list.get(i).getStartTime()));
							rightData.add(beginTime);
						} else {
							HolidayStatisticsVo beginTime = new HolidayStatisticsVo();
							beginTime.setUsed("");
							rightData.add(beginTime);
						}
						if (list.get(i).getEndTime() != 0) {
							HolidayStatisticsVo endTime = new HolidayStatisticsVo();
							endTime.setUsed(Utility.getDateDisplay(list.get(i).getEndTime()));
							rightData.add(endTime);
						} else {
							HolidayStatisticsVo endTime = new HolidayStatisticsVo();
							endTime.setUsed("");
							rightData.add(endTime);
						}
						// The mainline id is the only key of the row map; the table click handler
						// reads it back from there.
						map.put(String.valueOf(list.get(i).getId()), rightData);
						rightDatas.add(map);
					}
					mSize = mSize + list.size();
					if (mLeftAdapter == null) {
						mLeftAdapter = new TargetLeftAdapter(liftDatas);
						mLeftRecyclerView.setAdapter(mLeftAdapter);
					} else {
						// Page 1 clears the existing rows before adding, and later pages append.
						if (mCurrentPage == 1) {
							mLeftAdapter.clearList();
						}
						mLeftAdapter.addList(liftDatas);
						mLeftAdapter.notifyDataSetChanged();
					}
					if (mRightAdapter == null) {
						mRightAdapter = new TargetRightAdapter(getActivity(), rightDatas);
						mRightAdapter.setCustomItemClickListenerImpl(onItemClick);
						mRightAdapter.setFromHoliday(true);
						mRightRecyclerView.setAdapter(mRightAdapter);
					} else {
						if (list == null || list.size() == 0) {
							mNoDataTextView.setVisibility(View.VISIBLE);
							mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));
						} else {
							mNoDataTextView.setVisibility(View.GONE);
						}
						if (mCurrentPage == 1) {
							mRightAdapter.clearList();
						}
						mRightAdapter.addList(rightDatas);
						mRightAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty page 1 hides the footer and empties both panes. An empty later page
					// only marks the end.
					if (mCurrentPage == 1) {
						mLoadMoreTextViw.setVisibility(View.GONE);
						if (mLeftAdapter != null) {
							mLeftAdapter.clearList();
							mLeftAdapter.notifyDataSetChanged();
						}
						if (mRightAdapter != null) {
							mRightAdapter.clearList();
							mRightAdapter.notifyDataSetChanged();
						}
					} else {
						mLoadMoreTextViw.setText(getResources().getString(
								R.string.work_flow_apply_no_more_data));
					}
				}
				return;
			}
			// In the grouped layout one response arrives per category request, in any order.
			// Results are collected until the count equals the number of categories, and only then
			// drawn. Example: 3 categories give 3 requests, and the list is drawn on the third
			// response.
			if (mViewLayoutType == TYPE_NORMAL_LIST) {
				setListForAdapter(list);
				canClick = true;
			} else {
				count++;
				mTempMainLineList.addAll(list);
				if (mMainlineCategoryList != null
						&& count == mMainlineCategoryList.size()) {
					LogUtil.i("onGetMainlineListSuccess:",
							"list" + mTempMainLineList.size());
					setListForAdapter(mTempMainLineList);
					canClick = true;
				}
			}
		}

		@Override
		public void onQueryAdvConditionById(long callbackId, TaskForm taskForm,
				AdvanceSearchCommonConditionVo vo) {
			super.onQueryAdvConditionById(callbackId, taskForm, vo);
			if (callbackId != getCallbackId()) {
				return;
			}
			// The saved condition and its form go to getAdSearchData, which applies them and loads
			// the list.
			getAdSearchData(vo, taskForm);
		}

		@Override
		public void onQueryConditionSuccess(long callbackId,
				ArrayList<AdvanceSearchCommonConditionVo> conditionList) {
			super.onQueryConditionSuccess(callbackId, conditionList);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Rebuilt from scratch on each answer, so conditions removed on the server vanish. The
			// chain then asks for the left-menu config.
			mConditionMap = new HashMap<>();
			if (conditionList != null && conditionList.size() > 0) {
				for (int i = 0; i < conditionList.size(); i++) {
					AdvanceSearchCommonConditionVo conditionVo = conditionList.get(i);
					mConditionMap.put(conditionVo.getId(), conditionVo);
				}
			}
			mMainlineManage.queryLeftMenu(
					mBaseMainlineManageCallback.getCallbackId(), Module.mainline);
		}

		@Override
		public void onQueryMainlineCategorys(long callbackId,
				ArrayList<MainlineCategory> categoryList) {
			super.onQueryMainlineCategorys(callbackId, categoryList);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Stores the categories, resets the collectors and sends one request per category. A
			// category with id "0" or an empty id is requested without a group id.
			mMainlineCategoryList = categoryList;
			mTempMainLineList.clear();
			count = 0;
			for (int i = 0; i < mMainlineCategoryList.size(); i++) {
				MainlineCategory mainlineCategory = mMainlineCategoryList.get(i);
				if (mainlineCategory != null
						&& !TextUtils.isEmpty(mainlineCategory.getId())
						&& !mainlineCategory.getId().equals("0")) {
					mSearchParam_Mainline.setGroupId(mainlineCategory.getId());
				} else {
					mSearchParam_Mainline.setGroupId(null);
				}
				getGroupMainLineList();
			}
		}

		@Override
		public void onReturnMainlineLeftMenus(long callbackId,
				ArrayList<LeftMenuVo> menuList, Map<String, LeftMenuVo> menuMap) {
			super.onReturnMainlineLeftMenus(callbackId, menuList, menuMap);
			if (callbackId != getCallbackId()) {
				return;
			}
			mLeftMenuMap = menuMap;

			// Builds the label used for "my targets": the user's name, with "'s " added when the
			// language is English, or the "me" string when viewing the logged-in user.
			String name = Constants.currentLanguage(mContext).equals("English") ? mEmployeeManage
					.getUserName(mUserId) + "'s "
					: mEmployeeManage.getUserName(mUserId);
			if (isLoginUser()) {
				name = getString(R.string.dropmenu_str_me);
			}
			Menu menu = new ActionMenu(mContext);
			getActivity().getMenuInflater().inflate(
					R.menu.mainlinelist_drop, menu);
			List<DropDownMenu.ActionMenuItem> list = new ArrayList<DropDownMenu.ActionMenuItem>();
			LeftMenuVo mainlineAc = null;
			if (menuList != null && menuList.size() > 0) {
				// Only entries that are enabled and typed count. The first one sets the starting
				// filter; if it is custom (type "2"), it is kept in mainlineAc and its saved
				// condition is loaded instead.
				boolean isFirst = true;
				for (int i = 0; i < menuList.size(); i++) {
					LeftMenuVo leftMenuVo = menuList.get(i);
					if (leftMenuVo != null
							&& !TextUtils.isEmpty(leftMenuVo.getType())
							&& leftMenuVo.isStatus()) {
						// System entries are matched by target id to fixed filters. The "301"
						// entry adds the main item plus three indented sub-items.
						if (leftMenuVo.getType().equals("1")) { // 系统
							if (leftMenuVo.getTargetId().equals("301")) {// (301我的目标)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.mine);
									isFirst = false;
								}
								ActionMenuItem _pc = new ActionMenuItem(
										R.id.btn_dropdown_default, name
												+ getString(R.string.de_mainline));
								list.add(_pc);
								ActionMenuItem _empolyee = new ActionMenuItem(
										R.id.btn_dropdown_manager, "    "
												+ getString(R.string.fu_ze_de_mainline));
								list.add(_empolyee);
								ActionMenuItem _cx = new ActionMenuItem(
										R.id.btn_dropdown_create, "    "
												+ getString(R.string.chuang_jian_de_mainline));
								list.add(_cx);

								ActionMenuItem _join = new ActionMenuItem(
										R.id.btn_dropdown_join, "    "
												+ getString(R.string.can_yu_de_mainline));
								list.add(_join);
							} else if (leftMenuVo.getTargetId().equals("302")) {// (302关注的目标)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.watched);
									isFirst = false;
								}
								ActionMenuItem _wt = new ActionMenuItem(
										R.id.btn_dropdown_watch,
										getString(R.string.guan_zhu_de_mainline));
								list.add(_wt);
							} else if (leftMenuVo.getTargetId().equals("303")) {// (303下属目标)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.subordinates);
									isFirst = false;
								}
								ActionMenuItem _xs = new ActionMenuItem(
										R.id.btn_dropdown_superior,
										getString(R.string.xia_shu_de_mainline));

								// Recorded so gotoSubTraget can select this item later.
								mLoadDataType2MenuItemMap.put(LoadDataType.subordinates, _xs);
								list.add(_xs);
							} else if (leftMenuVo.getTargetId().equals("304")) {// (304分享目标)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.shareToMe);
									isFirst = false;
								}
								ActionMenuItem _share = new ActionMenuItem(
										R.id.btn_dropdown_share, getString(R.string.str_share_to) + getString(R.string.de_mainline));
								list.add(_share);

							} else if (leftMenuVo.getTargetId().equals("305")) {// (305完成的)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.finished);
									isFirst = false;
								}
								ActionMenuItem _finish = new ActionMenuItem(
										R.id.btn_dropdown_finish,
										getString(R.string.drop_mainline_finish));
								list.add(_finish);
							} else if (leftMenuVo.getTargetId().equals("306")) {// (306所有)
								if (isFirst) {
									mSearchParam_Mainline
											.setFilterLoadDataType(LoadDataType.all);
									isFirst = false;
								}
								ActionMenuItem _all = new ActionMenuItem(
										R.id.btn_dropdown_all,
										getString(R.string.drop_mainline_all));
								list.add(_all);
							}
						} else if (leftMenuVo.getType().equals("2")) {// 自定义
							if (isFirst) {
								mainlineAc = leftMenuVo;
								isFirst = false;
							}

							ActionMenuItem _cx = new ActionMenuItem(
									leftMenuVo.getTargetId(), leftMenuVo.getName());
							list.add(_cx);
						}
					}
				}
			}

			// Then the remaining items from the menu resource are appended in reverse order. The
			// system filter ids are skipped because the server config already decided them.
			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem item = menu.getItem(i);

				switch (item.getItemId()) {
				case R.id.btn_dropdown_all:
				case R.id.btn_dropdown_create:
				case R.id.btn_dropdown_default:
				case R.id.btn_dropdown_join:
				case R.id.btn_dropdown_manager:
				case R.id.btn_dropdown_superior:
				case R.id.btn_dropdown_share:
				case R.id.btn_dropdown_finish:
				case R.id.btn_dropdown_watch:
					break;
				case R.id.menu_mainline_category_setting:
					// The category-setting item is left out unless the user has module authority
					// and is an admin. When both hold, the case falls through to default and the
					// item is added.
					if (!Utility.hasModuleAuthority(mContext, Module.mainline) || !Utility.isAdmin(mContext)) {
						break;
					}
				default:
					list.add(new ActionMenuItem(item.getItemId(), item
							.getTitle().toString()));
					break;
				}
			}

			// If the first entry was a custom condition, its saved condition is fetched; the list
			// is loaded when that answer arrives. If the condition id is not in mConditionMap,
			// nothing is loaded. Otherwise the list loads only when a system entry has set a
			// filter type.
			if (mConditionMap != null && mainlineAc != null
					&& !TextUtils.isEmpty(mainlineAc.getTargetId())) {
				AdvanceSearchCommonConditionVo conditionVo = mConditionMap
						.get(mainlineAc.getTargetId());
				if (conditionVo != null) {
					mMainlineManage.queryConditonById(
							mBaseMainlineManageCallback.getCallbackId(),
							conditionVo.getId());
				}
			} else {
				if (mSearchParam_Mainline != null && mSearchParam_Mainline.getFilte()!= null && mSearchParam_Mainline.getFilte().getType() != null) {
					getMainlineList();
				}
			}
			setDropDownMenu(list);
		}

	};
	private void setMenuItemIsVisable(MenuItem menuItem, String id) {
		if (mLeftMenuMap != null && mLeftMenuMap.get(id) != null) {
			LeftMenuVo menuVo = mLeftMenuMap.get(id);
			if (menuVo != null && !menuVo.isStatus()) {
				menuItem.setVisible(false);
			}
		}
	}

	private void setActionMenuItemOrder(ActionMenuItem ActionMenuItem, String id) {
		setActionMenuItemOrder(ActionMenuItem, id, 0);
	}

	private void setActionMenuItemOrder(ActionMenuItem ActionMenuItem,
			String id, int order) {
		if (mLeftMenuMap != null && mLeftMenuMap.get(id) != null) {
			LeftMenuVo menuVo = mLeftMenuMap.get(id);
			if (menuVo != null) {
				ActionMenuItem.setOrder(menuVo.getOrder() + order);
			}
		}
	}

	// 根据条件获取
	private void getAdSearchData(AdvanceSearchCommonConditionVo vo,
			TaskForm taskForm) {
		// Turns a saved condition into a filter. The JSON content is parsed, converted to
		// condition params and combined; it is attached only when the result is a
		// TargetFilterParam. The filter type is then forced to all with no status, and the list is
		// loaded without resetting the page number.
		if (vo == null) {
			return;
		}
		setCustomTitle(vo.getName());
		String conditon = vo.getContent();
		TargetFilter filter = new TargetFilter();
		TargetCommonConditionParam targetCommonConditionParam = mGson.fromJson(conditon,
				TargetCommonConditionParam.class);
		if (targetCommonConditionParam != null) {
			ArrayList<TargetConditionParam> res = Utility
					.formatTargetConditon(getActivity(),
							targetCommonConditionParam);
			if (res != null && res.size() > 0) {
				Object object = Utility.formatCommonConditionParams(res, true);
				if (object != null && object instanceof TargetFilterParam) {
					TargetFilterParam params = (TargetFilterParam) object;
					params.setMainlineForm(taskForm);
					filter.setAdvFilter(params);
				}
			}
		}

		filter.setType(LoadDataType.all.name());
		filter.setStatus(null);
		// setMainlineFilter replaces the whole filter object, so any filter state set before is
		// discarded.
		mSearchParam_Mainline.setMainlineFilter(filter);
		if (mSearchParam_Mainline.getFilte() != null) {
			mSearchParam_Mainline
					.setFilterLoadDataType(LoadDataType.all);
		}
		getMainlineList();

	}

	private int mSize = 0;

	// 选择列表展示方式
	DialogInterface.OnClickListener selectTypeWay = new DialogInterface.OnClickListener() {
		// While canClick is false, layout picks are ignored. Choice 0 is the paged list, 1 the
		// grouped list and anything else the table, whose row count is restarted.
		public void onClick(DialogInterface dialog, int which) {
			if (!canClick) {
				return;
			}
			if (canClick) {
				canClick = false;
			}
			switch (which) {
			case 0:
				mViewLayoutType = TYPE_NORMAL_LIST;
				mListView.setVisibility(View.VISIBLE);
				mTabScrollView.setVisibility(View.GONE);
				break;
			case 1:
				mViewLayoutType = TYPE_GROUP_LIST;
				mListView.setVisibility(View.VISIBLE);
				mTabScrollView.setVisibility(View.GONE);
				break;
			default:
				mSize = 0;
				mViewLayoutType = TYPE_TABLE_LIST;
				mListView.setVisibility(View.GONE);
				mTabScrollView.setVisibility(View.VISIBLE);
				break;
			}
			mCurrentPage = 1;
			// Forced to false so the request for the new layout is not dropped by the
			// isDataLoading guard while an older request is still open.
			isDataLoading = false;
			getMainlineList();
			mSwitchImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white),
					PorterDuff.Mode.SRC_IN);
			// Saved per logged-in user under the same key initialize reads.
			SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil
					.getLoginUserId(mContext) + "KEY_WORK_TARGET_GROUP_New",
					mViewLayoutType);
		}
	};

	private void initializeDropTitleMenus() {
		Menu menu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.mainlinelist_drop, menu);
		String name = Constants.currentLanguage(mContext).equals("English") ? mEmployeeManage
				.getUserName(mUserId) + "'s "
				: mEmployeeManage.getUserName(mUserId);
		if (isLoginUser()) {
			name = getString(R.string.dropmenu_str_me);
		}
		List<DropDownMenu.ActionMenuItem> list = new ArrayList<DropDownMenu.ActionMenuItem>();
		for (int i = menu.size() - 1; i >= 0; i--) {
			MenuItem item = menu.getItem(i);
			ActionMenuItem actionMenuItem;
			switch (item.getItemId()) {
			case R.id.btn_dropdown_create:
				actionMenuItem = new ActionMenuItem(item.getItemId(),
						getString(R.string.chuang_jian_de_mainline));
				break;
			case R.id.btn_dropdown_default:
				actionMenuItem = new ActionMenuItem(item.getItemId(), name
						+ getString(R.string.de_mainline));
				break;
			case R.id.btn_dropdown_join:
				actionMenuItem = new ActionMenuItem(item.getItemId(), "    "
						+ getString(R.string.can_yu_de_mainline));
				break;
			case R.id.btn_dropdown_manager:
				actionMenuItem = new ActionMenuItem(item.getItemId(), "    "
						+ getString(R.string.fu_ze_de_mainline));
				break;
			case R.id.btn_dropdown_share:
				actionMenuItem = new ActionMenuItem(item.getItemId(),
						getString(R.string.str_share_to) + getString(R.string.de_mainline));
				break;
			case R.id.btn_dropdown_superior:
				item.setVisible(hasSubOrdinate);
				actionMenuItem = new ActionMenuItem(item.getItemId(),
						getString(R.string.xia_shu_de_mainline));
				mLoadDataType2MenuItemMap.put(LoadDataType.subordinates,
						actionMenuItem);
				break;
			case R.id.btn_dropdown_watch:
				actionMenuItem = new ActionMenuItem(item.getItemId(),
						getString(R.string.guan_zhu_de_mainline));
				break;
			case R.id.menu_mainline_statistic:
				boolean isShow = ETeamsApplication.getInstance().checkPayInfo();
				item.setVisible(isShow);
			default:
				actionMenuItem = new ActionMenuItem(item.getItemId(), item
						.getTitle().toString());
				break;
			}
			list.add(actionMenuItem);
		}
		
		setDropDownMenu(list);
	}

	@Override
	public void onDropDownMenuItemClick(String MenuId, String title) {
		// Custom menu ids are strings matching server menu entries. When one of type "2" is found,
		// its saved condition is fetched and the method returns before the integer parsing below.
		super.onDropDownMenuItemClick(MenuId, title);
		// 自定义
		if (!TextUtils.isEmpty(MenuId) && mLeftMenuMap != null) {
			LeftMenuVo leftMenuVo = mLeftMenuMap.get(MenuId);

			if (leftMenuVo != null && !TextUtils.isEmpty(leftMenuVo.getType())
					&& leftMenuVo.getType().equals("2")) {
				if (mConditionMap != null) {
					AdvanceSearchCommonConditionVo conditionVo = null;
					conditionVo = mConditionMap.get(MenuId);
					if (conditionVo != null
							&& !TextUtils.isEmpty(conditionVo.getId())) {
						setCustomTitle(conditionVo.getName());
						mMainlineManage
								.queryConditonById(mBaseMainlineManageCallback
										.getCallbackId(), conditionVo.getId());
					}
				}

				return;
			}
		}
		// Every other id is a menu resource id in string form. Leaving a menu item also drops the
		// pending subordinate request.
		int menuId = Integer.valueOf(MenuId);
		isSubordnate = false;
		if (mViewLayoutType == TYPE_TABLE_LIST) {
			mSize = 0;
		}
		// Only items that change the list filter clear the current filter. The finished and
		// subordinates views also hide the layout switch.
		if (menuId != R.id.menu_mainline_statistic && menuId != R.id.btn_dropdown_switch_to_h5
				&& menuId != R.id.menu_mainline_list_statistic && menuId != R.id.menu_mainline_list_people_statistic
				&& menuId != R.id.menu_mainline_category_setting && menuId != R.id.menu_mainline_template_setting) {
			if (menuId == R.id.btn_dropdown_finish
					|| menuId == R.id.btn_dropdown_superior) {
				mSwitchImageView.setVisibility(View.GONE);
			} else {
				mSwitchImageView.setVisibility(View.VISIBLE);
			}
			mSearchParam_Mainline.setMainlineFilter(null);
			mSearchParam_Mainline.setFilterLoadDataType(null);
		}

		switch (menuId) {
		/**
		 * 系统自带的下拉列表点击事件
		 */

		case R.id.btn_dropdown_all:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.all) {
				return;
			}
			setCustomTitle(title.trim());

			// Each filter case restarts at page 1 and builds a new SearchParam, which resets
			// managers, tags, group and keyword, before setting its load type.
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.all);
			// resetMainlineFilter sets status to "open". The all and finished views clear it so
			// that restriction is not applied to them; mine keeps it.
			mSearchParam_Mainline.setFilterStatus(null);
			mLoadDataType = LoadDataType.all;
			break;
		case R.id.btn_dropdown_default:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.mine) {
				return;
			}
			setCustomTitle(mTitle);
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.mine);
			mLoadDataType = LoadDataType.mine;
			break;
		case R.id.btn_dropdown_finish:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.finished) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.finished);
			mSearchParam_Mainline.setFilterStatus(null);
			mLoadDataType = LoadDataType.finished;
			break;
		case R.id.btn_dropdown_join:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.mineParticipants) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline
					.setFilterLoadDataType(LoadDataType.mineParticipants);
			mLoadDataType = LoadDataType.mineParticipants;
			break;
		case R.id.btn_dropdown_manager:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.mineManager) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.mineManager);
			mLoadDataType = LoadDataType.mineManager;
			break;
		case R.id.btn_dropdown_create:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.mineCreate) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.mineCreate);
			mLoadDataType = LoadDataType.mineCreate;
			break;
		case R.id.btn_dropdown_switch_to_h5:
			String url;
			// Uses the general mainlines URL for the logged-in user or an empty id, and adds the
			// user id for someone else. The session id goes in the query. The drop-down selection
			// is cleared because the list does not change.
			if (!TextUtils.isEmpty(mUserId)) {
				if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
					url = APIConst.getHost(mContext) + "mobile/mainlines?jsessionid="
							+ SharedPreferencesUtil.getSessionId(mContext);
				} else {
					url = APIConst.getHost(mContext) + "mobile/mainlines/"
							+ mUserId + "?jsessionid="
							+ SharedPreferencesUtil.getSessionId(mContext);
				}
			} else {
				url = APIConst.getHost(mContext) + "mobile/mainlines?jsessionid="
						+ SharedPreferencesUtil.getSessionId(mContext);
			}
			if (mDropDownMenu != null) {
				mDropDownMenu.clearSelected();
			}
			OpenIntentUtilty.switchToH5Mode(getActivity(), url, mContext.getResources().getString(R.string.app_target_title));
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			return;
		case R.id.btn_dropdown_superior:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.subordinates) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline
					.setFilterLoadDataType(LoadDataType.subordinates);
			mLoadDataType = LoadDataType.subordinates;
			break;
		case R.id.btn_dropdown_share:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.shareToMe) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();

			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.shareToMe);
			mLoadDataType = LoadDataType.shareToMe;
			break;
		case R.id.btn_dropdown_watch:
			if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.watched) {
				return;
			}
			setCustomTitle(title.trim());
			mCurrentPage = 1;
			isHasMore = true;
			resetMainlineFilter();
			mSearchParam_Mainline.setFilterLoadDataType(LoadDataType.watched);
			mLoadDataType = LoadDataType.watched;
			break;
		// Statistics and settings items open another screen and return without reloading the list.
		case R.id.menu_mainline_statistic: // 目标概况
			StatisticsSeparateActivity.launch(getActivity(), 2);
			return;
		case R.id.menu_mainline_template_setting: // 目标模板配置
			String templateSetting = APIConst.getHost(mContext)
					+ "mobile/mainline/mtcategory/set?jsessionid="
					+ SharedPreferencesUtil.getSessionId(mContext);
			if (mDropDownMenu != null) {
				mDropDownMenu.clearSelected();
			}
			OpenIntentUtilty.switchToH5Mode(getActivity(), templateSetting, mContext.getResources().getString(R.string.target_template_setting));
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			return;
		case R.id.menu_mainline_list_statistic: // 目标列表统计
			Intent intent = new Intent();
			intent.setClass(getActivity(), TargetListStatisticsActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			return;
		case R.id.menu_mainline_list_people_statistic: // 目标列表按人统计
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), TargetListStatisticsActivity.class);
			intent2.putExtra("EXTRA_TARGET_STATISTICS_TYPE", 1);
			intent2.putExtra("TITLE", mContext.getResources()
					.getString(R.string.target_list_people_statistics_title));
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			return;
		case R.id.menu_mainline_category_setting:
			startActivity(new Intent(getActivity(), TargetCategorySetActivity.class));
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			return;
		}

		// Filter changes load from the server when online and from local data through reloadData
		// otherwise.
		if (Utility.isNetworkConnected(getActivity())) {
			getMainlineList();
		} else {
			reloadData();
		}

	}

	/**
	 * count and mTempMainLineList collect the answers to the per-category requests in the grouped
	 * layout; both are reset before each round.
	 */
	private int count = 0;
	private ArrayList<Mainline> mTempMainLineList = new ArrayList<Mainline>();

	/**
	 * Dispatches by layout: grouped sends one request per category, and the other layouts send one
	 * paged request with the progress dialog shown.
	 */
	private void getMainlineList() {
		if (mViewLayoutType == TYPE_GROUP_LIST) {
			getGroupList();
		} else {
			LogUtil.i("currentPage", "page:" + mCurrentPage);
			getMainlineList(true);
		}
	}

	/**
	 * Sets the group id's request to page 1 with size 1000 in group view, so each category comes
	 * back whole. It skips the isDataLoading guard, so every category request is sent even while
	 * others are still open.
	 */
	private void getGroupMainLineList() {
		mSearchParam_Mainline.setPageNo(String.valueOf(mCurrentPage));
		mSearchParam_Mainline.setViewType("group");
		mSearchParam_Mainline.setPageNo(String.valueOf(1));
		mSearchParam_Mainline.setPageSize(String.valueOf(1000));
		mMainlineManage.getMainlineListByFilter(
				mBaseMainlineManageCallback.getCallbackId(), mUserId,
				mSearchParam_Mainline);
	}

	private void getGroupList() {
		// When the categories are already known, a request goes out for each one. Otherwise the
		// categories are queried first and onQueryMainlineCategorys sends the requests.
		mTempMainLineList.clear();
		count = 0;
		if (mMainlineCategoryList != null
				&& mMainlineCategoryList.size() != 0) {
			for (int i = 0; i < mMainlineCategoryList.size(); i++) {
				MainlineCategory mainlineCategory = mMainlineCategoryList
						.get(i);
				if (mainlineCategory != null
						&& !TextUtils.isEmpty(mainlineCategory.getId())
						&& !mainlineCategory.getId().equals("0")) {
					mSearchParam_Mainline.setGroupId(mainlineCategory.getId());
				} else {
					mSearchParam_Mainline.setGroupId(null);
				}
				getGroupMainLineList();
			}
		} else {
			mMainlineManage
					.queryMainlineGroups(mBaseMainlineManageCallback.getCallbackId());
		}
	}

	private void getMainlineList(boolean isShowDialog) {
		if (mSearchParam_Mainline == null) {
			mSearchParam_Mainline = new SearchParam();
		}
		// The request is dropped while another is open. For the paged and table layouts the group
		// settings are cleared and the page size is 10.
		if (!isDataLoading) {
			mSearchParam_Mainline.setPageNo(String.valueOf(mCurrentPage));
			if (mViewLayoutType == TYPE_NORMAL_LIST
					|| mViewLayoutType == TYPE_TABLE_LIST) {
				mSearchParam_Mainline.setViewType(null);
				mSearchParam_Mainline.setGroupId(null);
				mSearchParam_Mainline.setPageSize(String.valueOf(PAGESIZE));
			} else {
				mSearchParam_Mainline.setViewType("group");
				mSearchParam_Mainline.setPageNo(String.valueOf(1));
				mSearchParam_Mainline.setPageSize(String.valueOf(1000));
			}
			mMainlineManage.getMainlineListByFilter(
					mBaseMainlineManageCallback.getCallbackId(), mUserId,
					mSearchParam_Mainline);
			if (isShowDialog) {
				showProgressDialog(true);
			}

			// The flag is set after sending and cleared by onApiFinished.
			isDataLoading = true;
		}
	}

	/**
	 * 创建特例化选项按钮
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_common_filter, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The white theme swaps in a white filter icon before the menu is drawn.
		if (ThemeUtils.getCurrentTheme() == ThemeEnum.white) {
			MenuItem filter = menu.findItem(R.id.menu_filter);
			filter.setIcon(R.drawable.ic_menu_filter_white);
		}
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 特例化选项按控件（menu）的监听事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home leaves the screen only when viewing another user's targets. The event is passed
			// on to super in both cases.
			if (!isLoginUser()) {//如果不是看自己的主线
				getActivity().onBackPressed();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isLoginUser() {
		// Compares the stored login id against mUserId. A null mUserId gives false.
		return SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId);
	}

	/**
	 * Builds a new SearchParam, so filters set earlier are lost. Order comes from mDataSort, for
	 * example 2 gives "last_update_time" and 0 or 6 give "default". The page comes from
	 * mCurrentPage, so callers set it first. The status filter starts as "open".
	 */
	private void resetMainlineFilter() {
		String orderName = "default";
		switch (mDataSort) {
		case 1:
			orderName = "last_comment_time";
			break;
		case 2:
			orderName = "last_update_time";
			break;
		case 3:
			orderName = "create_time";
			break;
		case 4:
			orderName = "manager";
			break;
		case 5:
			orderName = "name";
			break;
		}
		this.mSearchParam_Mainline = new SearchParam();
		mSearchParam_Mainline.setPageNo(String.valueOf(mCurrentPage));
		mSearchParam_Mainline.setPageSize(String.valueOf(PAGESIZE));
		mSearchParam_Mainline.setUserId(mUserId);
		mSearchParam_Mainline.setOrderProperty(orderName);
		mSearchParam_Mainline.setFilterCommentType(null);
		mSearchParam_Mainline.setFilterMainlines(null);
		mSearchParam_Mainline.setFilterPrimarys(null);
		mSearchParam_Mainline.setFilterTags((ArrayList<String>) null);
		mSearchParam_Mainline.setModule(null);
		mSearchParam_Mainline.setFilterKeyWords("");
		mSearchParam_Mainline.setNoPageCount(true);
		mSearchParam_Mainline.setFilterStatus(Mainline.MainlineStatus.open
				.name());
	}

	/**
	 * 按负责人、创建人、标签及筛选参数重新加载目标列表
	 */
	public void getTargetsByFilter(ArrayList<String> userTidsList,
			ArrayList<String> myTidsList, ArrayList<String> tagTidsList,
			FilterParam filterParam) {
		// Puts the manager, creator and tag ids into the current search, applies the read type and
		// order from filterParam, and reloads from page 1.
		if (mSearchParam_Mainline != null) {
			mSearchParam_Mainline.setFilterManagers(userTidsList);
			mSearchParam_Mainline.setFilterCreators(myTidsList);
			mSearchParam_Mainline.setFilterTags(tagTidsList);
		}
		if (filterParam != null) {
			mSearchParam_Mainline.setFilterReadType(filterParam.getReadType());
			if (mSearchParam_Mainline == null) {
				mSearchParam_Mainline = new SearchParam();
			}
			mSearchParam_Mainline.setOrderProperty(filterParam.getDataSort());
			mSearchParam_Mainline.setNoPageCount(true);
		}
		mCurrentPage = 1;
		getMainlineList();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.updatetargetlist");
		// Both receivers use the context from the base class, which onDestroy unregisters against.
		mContext.registerReceiver(mReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.zalmevel.teams.refreshtargetlist");
		mContext.registerReceiver(refreshReceiver, filter2);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		if (refreshReceiver != null) {
			mContext.unregisterReceiver(refreshReceiver);
		}
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Utility.isNetworkConnected(mContext)) {
				// In the grouped layout the cached categories are emptied, so the reload fetches
				// the categories again before the per-category requests.
				if (mViewLayoutType == TYPE_GROUP_LIST && mMainlineCategoryList != null) {
					mMainlineCategoryList.clear();
				}
				getMainlineList();
			}

		}

	};

	/**
	 * Orders mainlines by the category list and drops any whose group id matches no category. It
	 * also marks the first mainline of each category for a group header, using map so each group
	 * is marked once per call. Example: categories [A, B] and list [b1, a1, a2] give [a1, a2, b1],
	 * with a1 and b1 marked first.
	 */
	public ArrayList<Mainline> dealWithMainLineList(ArrayList<Mainline> list) {
		ArrayList<Mainline> gList = new ArrayList<Mainline>();
		map.clear();
		for (int i = 0; i < mMainlineCategoryList.size(); i++) {
			MainlineCategory mainlineCategory = mMainlineCategoryList.get(i);
			ArrayList<Mainline> temp = new ArrayList<Mainline>();
			for (int j = 0; j < list.size(); j++) {
				Mainline mainline = list.get(j);
				if (!TextUtils.isEmpty(mainline.getGroupId())
						&& !TextUtils.isEmpty(mainlineCategory.getId())
						&& mainline.getGroupId().equals(
								mainlineCategory.getId())) {
					mainline.setGroupName(mainlineCategory.getName());
					if (map.get(mainline.getGroupId()) != null) {
						if (!map.get(mainline.getGroupId()).booleanValue()) {
							mainline.setFirstCategory(true);
							map.put(mainline.getGroupId(), true);
						}
					} else {
						mainline.setFirstCategory(true);
						map.put(mainline.getGroupId(), true);
					}
					temp.add(mainline);
				}
			}
			gList.addAll(temp);
		}

		return gList;
	}

	/**
	 * Group id to "header already marked" flag, cleared at the start of each dealWithMainLineList
	 * call.
	 */
	private Map<String, Boolean> map = new HashMap<>();

	private onItemMenuListener mItemMenuListener = new onItemMenuListener() {

		@Override
		public void onItemClick(View view, Mainline mainline) {

			if (mainline != null) {
				// An unread row is marked read locally, in storage and on the server, then posted
				// on the EventBus so every subscriber, this fragment included, swaps in the
				// updated item.
				if (mainline.isUnread()) {
					mainline.setUnread(false);
					mRecyclerAdapter.updateItem(mainline);
					mRecyclerAdapter.notifyDataSetChanged();

					// 更新读取状态
					mMainlineManage.updateMainlineIsRead(true, mainline.getId());

					// 发协议， 设置为已读
					mMainlineManage.makeMainlineRead(mainline.getId());
					mainline.setUnread(false);
					EventBus.getDefault().post(mainline);
				}

				if (OpenIntentUtilty.goToMainLineCardActivity(mContext,
						mainline.getId())) {
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				}

				// Saves the current title so initActionbar can show it again later.
				mCustomTitle = getCustomTitle();
			}

		}

		@Override
		public void onSortClick(View view) {

		}

		@Override
		public void onAttenClick(View view, Mainline mainline) {
			// Toggles the watch state of the tapped mainline. The follow is changed on the server
			// together with the local watch record keyed by mLoginUserId, and the star pops.
			clickMainline = mainline;
			ImageView watchedImageView = (ImageView) view
					.findViewById(R.id.target_attent_star);
			attendAnimation(watchedImageView);
			WatchingManage watchingManage = WatchingManage
					.getInstance(mContext);
			if (mainline.isWatched()) {
				mainline.setWatched(false);
				watchingManage.deleteFollow(mainline.getId(),
						Module.mainline);
				watchingManage.deleteWatch(
						mLoginUserId, Module.mainline);
			} else {
				mainline.setWatched(true);
				watchingManage.putFollow(mainline.getId(),
						Module.mainline);
				watchingManage.insertWatch(mLoginUserId,
						mainline.getId(), Module.mainline);
			}

			mRecyclerAdapter.updateItem(mainline);
		}

		@Override
		public void onSearchClick() {
			Intent intent = new Intent(mContext,
					com.zalmevel.teams.activity.SearchActivity.class);
			intent.putExtra("EXTRA_USERID", mUserId);
			intent.putExtra("EXTRA_MODULE",
					Module.mainline.getName());
			intent.putExtra("EXTRA_LOADTYPE", mLoadDataType);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	};

	public void setListForAdapter(ArrayList<Mainline> list) {
		// The empty view appears only for an empty first page; header and search bar are hidden
		// with it.
		mRefreshLayout.setVisibility(View.GONE);

		if (mCurrentPage == 1 && (list == null || list.size() == 0)) {
			mListView.setVisibility(View.GONE);
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			mTopBgLinearlayout.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.GONE);
		} else {
			mSearchLayout.setVisibility(View.VISIBLE);
			mTopBgLinearlayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mEmptyLinearlayout.setVisibility(View.GONE);
		}

		// Turns load-more off after an empty later page or a short first page. Example: page 1
		// with 7 rows gives 7 < 10, off; page 1 with 10 rows, on; page 2 with 3 rows stays on, and
		// the next page returns 0, which turns it off.
		if ((mCurrentPage > 1 && (list == null || list.size() == 0))
				|| (mCurrentPage == 1 && (list == null || list.size() < PAGESIZE))) {
			isNeedLoadMore = false;
		} else {
			isNeedLoadMore = true;
		}

		// Page 1 with an existing adapter replaces the whole list, grouping it when not in the
		// paged layout, and returns.
		if (mCurrentPage == 1 && mRecyclerAdapter != null) {
			mMainlineList.clear();
			mMainlineList.addAll(list);
			if (mViewLayoutType == TYPE_NORMAL_LIST) {
				mRecyclerAdapter.setShowGroup(false);
				mRecyclerAdapter.setList(mMainlineList);
			} else {
				mRecyclerAdapter.setShowGroup(true);
				ArrayList<Mainline> gList = dealWithMainLineList(mMainlineList);
				mRecyclerAdapter.setList(gList);
			}
			return;
		}

		// Later pages are appended, and the grouped layout regroups the whole accumulated list
		// each time.
		mMainlineList.addAll(list);

		ArrayList<Mainline> gList = null;
		if (mViewLayoutType == TYPE_NORMAL_LIST) {
			gList = mMainlineList;
		} else {
			gList = dealWithMainLineList(mMainlineList);
		}

		if (mRecyclerAdapter == null) {
			mRecyclerAdapter = new TargetListRecyclerAdapter(mContext, gList);
			mRecyclerAdapter.setItemMenuListener(mItemMenuListener);
			if (mViewLayoutType == TYPE_GROUP_LIST) {
				mRecyclerAdapter.setShowGroup(true);
			} else {
				mRecyclerAdapter.setShowGroup(false);
			}
			mListView.setAdapter(mRecyclerAdapter);
		} else {
			if (mViewLayoutType == TYPE_GROUP_LIST) {
				mRecyclerAdapter.setShowGroup(true);
			} else {
				mRecyclerAdapter.setShowGroup(false);
			}
			mRecyclerAdapter.setList(gList);
		}
	}

	private void attendAnimation(View view) {
		final View v = view;
		// The 1.0 to 1.5 values over 200 ms are applied to scaleX and scaleY by the update
		// listener. The end listener resets the scale to 1, so the star swells and then snaps
		// back.
		ObjectAnimator attendAnimation = ObjectAnimator
				.ofFloat(v, "attendAnimation", 1.0f, 1.5f).setDuration(200);
		attendAnimation.start();

		attendAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float cVal = (Float) animation.getAnimatedValue();
						v.setScaleY(cVal);
						v.setScaleX(cVal);
					}
				});
		attendAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				v.setScaleX(1.0f);
				v.setScaleY(1.0f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The logo result is applied to the last tapped mainline. A path string takes
			// priority; without one, the returned file is used and uploaded with
			// modifyMainlineInfoLogo.
			if (requestCode == REQUEST_CODE_LOGO) {
				String filePath = data
						.getStringExtra("EXTRA_MAINLINE_LOGO_PATH");
				if (clickMainline == null) {
					return;
				} else {
					if (!TextUtils.isEmpty(filePath)) {
						clickMainline.setIcon(filePath);
						mRecyclerAdapter.updateItem(clickMainline);
						mRecyclerAdapter.notifyDataSetChanged();
						mMainlineManage.modifyMainlineInfo(clickMainline,
								Mainline.MainlineProperty.icon);
					} else {
						File logoFile = (File) data
								.getSerializableExtra("EXTRA_MAINLINE_LOGO_FILE");
						if (clickMainline == null) {
							return;
						}
						if (logoFile != null) {
							clickMainline
									.setIcon(logoFile.getAbsolutePath());
							mRecyclerAdapter.updateItem(clickMainline);
							mRecyclerAdapter.notifyDataSetChanged();
							mMainlineManage
									.modifyMainlineInfoLogo(
											clickMainline, logoFile);

						}
					}
				}
			}
		}
	}

	public void gotoSubTraget() {
		// The flag is set before the null check. If this runs before initialize has built the
		// search, initialize then starts on the subordinates filter.
		isSubordnate = true;
		if (mSearchParam_Mainline == null) {
			return;
		}
		// Nothing happens when subordinates is already the current filter.
		if (mSearchParam_Mainline.getFilte().getType() == LoadDataType.subordinates) {
			return;
		}
		ActionMenuItem menuItem = mLoadDataType2MenuItemMap
				.get(LoadDataType.subordinates);
		if (menuItem != null) {
			mTitle = menuItem.menuTitle.trim();
			mDropDownMenu.setSelected(menuItem);
		}
		setCustomTitle(mTitle);

		mCurrentPage = 1;
		isHasMore = true;

		resetMainlineFilter();
		mSearchParam_Mainline
				.setFilterLoadDataType(LoadDataType.subordinates);
		// Online loads from the server; offline falls back to the local data loaded by reloadData.
		if (Utility.isNetworkConnected(getActivity())) {
			getMainlineList();
		} else {
			reloadData();
		}
	}
}
