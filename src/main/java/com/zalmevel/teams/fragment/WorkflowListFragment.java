/*
 * Shows one user's workflow requests as a paged list with pull-to-refresh, a search and sort
 * header, a title drop-down that switches between list types, and swipe actions on each row. The
 * user is the login user unless one is passed in the arguments. Most loads go through
 * getWorkflows, which sends either the plain SearchParam or the advanced-search parameters to the
 * shared WorkflowManage. Replies come back through flowManageCallback, which fills the adapter and
 * switches the empty view, the footer and load-more state. The fields mCurrentPage, mDataType,
 * mLocalDataType, isAdSearch and mSearchParam are shared by the menu handlers, the scroll listener
 * and the callbacks, and each handler updates them before it triggers a reload. Broadcast
 * receivers registered in onCreate and initialize patch or reload the list, and onDestroy
 * unregisters them.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvancedSearchWorkflowListActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.FormRecycleBinActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.SearchActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.activity.WorkflowEfficiencyActivity;
import com.zalmevel.teams.activity.WorkflowPeopleEffeciencyActivity;
import com.zalmevel.teams.activity.WorkflowUserStatisticsActivity;
import com.zalmevel.teams.adapter.WorkflowAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu.ActionMenuItem;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.dialog.CommonSortDialog;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.FlowMenuVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormDataQueryVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.WorkflowAdSearchParam;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.HeaderViewCoordinator;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's callback for row swipe actions (share, WeChat forward, follow) and as the
 * click listener for the header's sort and edit views.
 */
public class WorkflowListFragment extends BaseFragment implements WorkflowAdapter.FlowRequestAdapterCallback, View.OnClickListener{

	private static final String TAG = WorkflowListFragment.class.getSimpleName();
	/**
	 * Argument key for the card-info flag; when true the default list is the user's own created
	 * requests.
	 */
	private static final String ISCARDINFO = "ISCARDINFO";
	/**
	 * Argument key for message mode: no header, no title menu and no create button, with a fixed
	 * to-do list that push broadcasts keep current.
	 */
	private static final String ISFROMMESSAGE = "ISFROMMESSAGE";
	private static final int LOADER_ID = 0;
	/**
	 * Request code for the detail screen; a RESULT_OK reply only redraws rows so the unread flags
	 * cleared on tap show up.
	 */
	private static final int REQUEST_CODE_DETAIL = 1;
	/**
	 * Request code for the share picker; the reply is applied to mSharedFlowRequest.
	 */
	private static final int REQUEST_CODE_SHARE = 6;
	/**
	 * Request code for the WeChat forward picker; the reply is applied to selectItem.
	 */
	private static final int REQUEST_CODE_WECHAT = 5;

	private WorkflowAdapter mAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ObservableListView mWorkflowListView;
	private WorkflowManage flowManage; // 公文业务逻辑相关
	private WatchingManage watchingManage; // 关注业务逻辑相关

	/**
	 * The host activity, cast in onAttach; used to clear the host's filter UI whenever the list
	 * type changes.
	 */
	private IFilterMenuListener mCallback;
	private boolean isSubordnate = false;// 是否显示下属待办
	private boolean isWaitTodo = false;// 是否显示我的待办
	private String mTitle; // Title名称
	/**
	 * Message codes for mHandler, so progress and wait-view changes can be posted from callbacks
	 * instead of being made directly.
	 */
	private final static int MSG_SHOW_PROGRESS_DIALOG = 0;
	private final static int MSG_HIDE_PROGRESS_DIALOG = 1;
	private static final int MSG_HIDE_WAIT_VIEW = 111;
	private static final int GET_WORKFLOW_LIST_REFRESH = 0X00010001;
	/**
	 * False while the fragment is hidden; gates the 30-minute auto refresh in onResume.
	 */
	private boolean isShowing = true;
	/**
	 * Set to true only when the last page came back with exactly PAGE_SIZE rows, which means
	 * another page may exist.
	 */
	private boolean isCanLoadMore = false; // 加载更多
	private boolean iscardInfo = false;
	/**
	 * True while the last row (footers included) is on screen; set in onScroll and read in
	 * onScrollStateChanged.
	 */
	private boolean iscanload = false;
	/**
	 * Stops a second load-more request from starting while one is in flight; cleared by the list
	 * callback and by onApiFinished.
	 */
	protected boolean isLoadingMore;
	/**
	 * Read from preferences in onViewCreated (default true); controls whether the subordinates
	 * entry appears in the title menu.
	 */
	private boolean hasSubOrdinate = true;
	/**
	 * Page size sent with every request; a page of exactly this size is taken to mean more pages
	 * may follow.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * Current list type sent as the filter's load type; set to null when a list menu item is
	 * picked, so the reload check that follows always fires.
	 */
	private Constants.LoadDataType mDataType = LoadDataType.mine;
	/**
	 * Numeric code for the picked list: 0 to-do, 1 unread to-do, 3 read to-do, 4 done, 6 done and
	 * read, 7 created by the user, 9 finished, 8 the rest. Only 0 is tested, to show the edit
	 * button and to patch the list on refresh broadcasts.
	 */
	private int mLocalDataType = 0;
	private String mSortType = "default";
	/**
	 * One-based page to request next. It is reset to 1 for every fresh load, and initData clears
	 * the adapter only when the page is 1.
	 */
	@SuppressLint("UseSparseArrays")
	private int mCurrentPage = 1;
	/**
	 * List footer that shows "loading", "no more" or, on an empty to-do list, an empty-list
	 * message.
	 */
	private View footView2;
	/**
	 * Set when the feedback menu item was picked; onPrepareOptionsMenu hides the filter action
	 * while it is set.
	 */
	private boolean isFeedbackFlag = false;
	private boolean isFromMessage = false;
	/**
	 * Server menu entries keyed by id; onDropDownMenuItemClick looks clicked ids up here first to
	 * catch advanced-query entries.
	 */
	private Map<String, FlowMenuVo> mLeftMenuMap;
	private String mUserId;
	private TextView searchTextView;
	private RelativeLayout mSearchRelativelayout;
	private EditText mWorkflowSearchEditText;
	private ImageView mSearchIcon;
	private View scrollTipView;
	private EmptyView emptyView;

	/**
	 * Query state for the normal list: page, page size, load type, flow filter, keywords, sort
	 * order and classification lists.
	 */
	private SearchParam mSearchParam;

	private TextView mEditTextView;// 批量编辑
	private EmployeeManage mEmployeeManage;
	private TextView sortTextView;

	private FloatingActionButton mFabButton;// 创建流程的按钮

	private FormManage mFormManage;

	/**
	 * When true, getWorkflows sends mAdSearchParam to adSearchWorkflow instead of the normal
	 * filtered query.
	 */
	private boolean isAdSearch;
	/**
	 * Row whose share menu was opened; onActivityResult reads it when the share picker returns.
	 */
	private FlowRequest mSharedFlowRequest;
	/**
	 * Row whose WeChat forward menu was opened; onActivityResult reads it when the picker returns.
	 */
	private FlowRequest selectItem;
	private FragmentManager childFragmentManager;

	/**
	 * Runs on the looper of the thread that creates the fragment, so progress and wait-view
	 * changes posted by the send methods and callbacks reach the views on that thread.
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
			case MSG_HIDE_WAIT_VIEW:
				mPullRefreshLayout.removeWaitView();
				break;
			}
		}
	};

	/**
	 * Hides the item only when the server map has an entry for the key and that entry is disabled;
	 * items with no entry keep their visibility.
	 */
	private void setMenuItemIsVisable(MenuItem item, String key) {
		if (mLeftMenuMap != null && mLeftMenuMap.get(key) != null) {
			FlowMenuVo vo = mLeftMenuMap.get(key);
			if (vo != null) {
				if (!vo.isStatus()) {
					item.setVisible(false);
				}
			}
		}
	}

	/**
	 * Creates a list for the given user id; a null id makes onCreate fall back to the login user.
	 */
	public static WorkflowListFragment newInstance(
			String mSelectTaskMemberUserId) {
		LogUtil.w(TAG, "WorkTankFragment");

		WorkflowListFragment fragment = new WorkflowListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TASK_BELONGTO", mSelectTaskMemberUserId);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same as the one-argument factory, and also stores the card-info flag that makes the
	 * created-by-user list the default.
	 */
	public static WorkflowListFragment newInstance(
			String mSelectTaskMemberUserId,boolean iscardInfo) {

		WorkflowListFragment fragment = new WorkflowListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TASK_BELONGTO", mSelectTaskMemberUserId);
		bundle.putBoolean(ISCARDINFO, iscardInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Adds the message-mode flag, which turns off the header, title menu and create button and
	 * pins the list to to-do items.
	 */
	public static WorkflowListFragment newInstance(
			String mSelectTaskMemberUserId, boolean iscardInfo,
			boolean isFromMessage) {
		WorkflowListFragment fragment = new WorkflowListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TASK_BELONGTO", mSelectTaskMemberUserId);
		bundle.putBoolean(ISCARDINFO, iscardInfo);
		bundle.putBoolean(ISFROMMESSAGE, isFromMessage);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	/**
	 * Posts the change through mHandler instead of showing the dialog directly, so it can be
	 * called from manager callbacks.
	 */
	public void sendShowProgress() {
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
	}

	public void sendHideProgress() {
		mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS_DIALOG);
	}

	
	/**
	 * The host must implement IFilterMenuListener; any other activity fails here with a
	 * ClassCastException that names the required interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (IFilterMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.d(TAG, "onDetach");
		// Clears the shared selected-load-type marker so other screens don't see this fragment's
		// to-do state after it leaves.
		Constants.mSelectedLoadType = null;
	}

	/**
	 * Reads the arguments before any view exists. A missing user id falls back to the login user,
	 * and the broadcast receivers are registered here so they can be paired with unRegister in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the to-do list as selected in shared state from the start, matching the default
		// list type.
		Constants.mSelectedLoadType = "todo";
		if (getArguments() != null) {
			if (getArguments().getString("EXTRA_TASK_BELONGTO") != null) {
				mUserId = getArguments().getString(
						"EXTRA_TASK_BELONGTO");
			}else{
				mUserId = SharedPreferencesUtil.getLoginUserId(mContext);//默认取当前登陆人
			}
			iscardInfo = getArguments().getBoolean(ISCARDINFO, false);
			isFromMessage = getArguments().getBoolean(ISFROMMESSAGE, false);

			if (getArguments().getString("EXTRA_LOAD_DATA_TYPE") != null) {
				// Enum.valueOf throws IllegalArgumentException if the extra is not the exact name
				// of a LoadDataType constant.
				mDataType = Enum.valueOf(Constants.LoadDataType.class,
						getArguments().getString(
								"EXTRA_LOAD_DATA_TYPE"));

				if (mDataType == LoadDataType.subordinates) {
					isSubordnate = true;
				}
			}
		} else {
			mUserId = SharedPreferencesUtil.getLoginUserId(mContext);//默认取当前登陆人
		}

		register();

	}

	/**
	 * Reuses contentView when the view is recreated. It must first be removed from its old parent,
	 * because adding a view that still has a parent throws IllegalStateException.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_workflow_list, null);
		return contentView;
	}

	/**
	 * The block guarded by isContentViewLoaded runs once per fragment, because the same
	 * contentView is reused; the code after it runs on every view creation.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			watchingManage = WatchingManage.getInstance(mContext);
			flowManage = WorkflowManage.getInstance(mContext);
			flowManage.regFlowManageListener(flowManageCallback);
			mEmployeeManage = EmployeeManage.getInstance(mContext);
			mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallBack);
			
			// In message mode the subordinate check and the server menu query are skipped; the
			// list is loaded directly further down instead.
			if (!isFromMessage) {
				mEmployeeManage.getIsExistSubOrdinate(mEmployeeManageCallBack.getCallbackId(), mUserId, null);
				// The reply arrives in onReturnFlowMenuVoList, which builds the title menu and
				// starts the first load.
				flowManage.queryFlowMenus(flowManageCallback.getCallbackId(), mUserId);
				
			}
			// The key is the login user id followed by a fixed suffix, so each account keeps its
			// own flag; it defaults to true.
			hasSubOrdinate = SharedPreferencesUtil.getBoolean(mContext,SharedPreferencesUtil
					.getLoginUserId(mContext) + "EXTRA_IS_HAS_SUBORDINATE",
					true);
			mFormManage = FormManage.getInstance(mContext);
			childFragmentManager = getChildFragmentManager();

			isCanLoadMore = true;
			mSearchParam = new SearchParam();

			initialize();

			// Priority for the starting type: subordinates first, then card info (created by the
			// user), otherwise the user's own list.
			if (isSubordnate) {
				mDataType = LoadDataType.subordinates;
			} else if (iscardInfo) {
				mDataType = LoadDataType.mineCreate;
			} else {
				mDataType = LoadDataType.mine;
			}

			if (mDataType==LoadDataType.mine) {
				mEditTextView.setVisibility(View.VISIBLE);
			}else{
				mEditTextView.setVisibility(View.GONE);
			}

			mSearchParam.setFilterLoadDataType(mDataType);
			mSearchParam.setUserId(mUserId);

			mSearchParam.setFlowFilter("todo");
			bindEvents();
		}
		// Runs on every view creation in message mode, so returning to the screen always reloads
		// the to-do list without a dialog.
		if (isFromMessage) {
			mDataType = LoadDataType.mine;
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 0;
			mSearchParam.setFilterLoadDataType(mDataType);
			getWorkflows(false);
		}

		// Makes onPrepareOptionsMenu run again so the action items match the current flags.
		getActivity().invalidateOptionsMenu();
		AlertDialog dialog = Utility.showOutUserTipDialog(mContext,
				Module.workflow);
		if (dialog != null) {
			dialog.show();
		}
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseUIActivity) {
			((BaseUIActivity)activity).setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener() {
				@Override
				public void onToolbarDoubleClick() {
					mWorkflowListView.smoothScrollToPosition(0);
				}
			});
		}

		// The reply is only written to preferences by onQueryPersonalFormIsOpen.
		flowManage.queryPersonalFormIsOpen(flowManageCallback.getCallbackId());

		setActionbar();
		refreshToolbar();
		String userId = SharedPreferencesUtil.getLoginUserId(mContext);
		// The lookup runs only when a login user id is stored.
		if (!TextUtils.isEmpty(userId)) {
			EmployeeManage employeeManage = EmployeeManage.getInstance(mContext);
			employeeManage.getCarInfo(userId);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows the batch edit button and the shared to-do marker only when the to-do list (code 0) is
	 * selected. The list is also reloaded if the fragment is visible and the last refresh is more
	 * than 30 whole minutes old.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mLocalDataType == 0) {
			mEditTextView.setVisibility(View.VISIBLE);
			Constants.mSelectedLoadType = "todo";
		}else{
			mEditTextView.setVisibility(View.GONE);
			Constants.mSelectedLoadType = null;
		}
		if (isShowing) {
			long mWorkflowTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_WORKFLOW_REFRESH_TIEM");
			// Integer division gives whole minutes. A refresh 31 minutes ago gives 31 and reloads;
			// 30 min 59 s gives 30 and does not.
			if (((System.currentTimeMillis() - mWorkflowTime) / 1000 / 60) > 30) {
				mCurrentPage = 1;
				getWorkflows(true);
			}
		}
	}

	/**
	 * Keeps isShowing in step with visibility. On becoming visible it restores the home icon and
	 * applies the same 30-minute refresh rule as onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isShowing = !hidden;
		if (hidden) {
			showProgressDialog(false);
			// Clearing these flags stops setActionbar from reselecting the to-do or subordinates
			// item later.
			isWaitTodo = false;
			isSubordnate = false;
		} else {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_contact);
			long mWorkflowTime = SharedPreferencesUtil.getLong(mContext,
					"KEY_WORKFLOW_REFRESH_TIEM");
			if (((System.currentTimeMillis() - mWorkflowTime) / 1000 / 60) > 30) {
				mCurrentPage = 1;
				getWorkflows(true);
			}
		}
	}

	private void reloadData() {
		getWorkflows(true);
	}

	/**
	 * Undoes what onViewCreated and onCreate set up: both manager listeners, the three broadcast
	 * receivers and the shared sort dialog's state.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (flowManage != null) {
			flowManage.unRegFlowManageListener(flowManageCallback);
		}
		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallBack);
		}
		unRegister();
		unRegisterPush();
		CommonSortDialog.getInstance().destructVariable();
	}

	/**
	 * Builds the list, its header and footers, the adapter and the create button. It runs only
	 * once per fragment, from the guarded part of onViewCreated.
	 */
	private void initialize() {
		// The default title is set only for the login user's own list; other users get a formatted
		// title in setActionbar.
		if (SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId)) {
			setCustomTitle(R.string.title_activity_workflow);
		}
		
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		mWorkflowListView = (ObservableListView) contentView
				.findViewById(R.id.lv_workflow);
		ObservableScrollHelper.setupScrollable(getActivity(), mWorkflowListView);
		
		// Added as a list footer and kept hidden; it is shown only when the first page comes back
		// empty.
		emptyView = new EmptyView(mContext);
		emptyView.setVisibility(View.GONE);
		emptyView.setDescriptionText(getString(R.string.target_item_no_data));
		emptyView.setDescriptionImage(R.drawable.blank_icon_workflow);
		mWorkflowListView.addFooterView(emptyView);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		// Header with the search box, sort and batch edit; it is attached to the list only outside
		// message mode.
		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.workflow_list_fragment_search_layout, null);
		mWorkflowSearchEditText = (EditText) scrollTipView
				.findViewById(R.id.workflow_edittext_search);
		mSearchIcon = (ImageView) scrollTipView
				.findViewById(R.id.workflow_search_icon);
		mEditTextView = (TextView) scrollTipView
				.findViewById(R.id.workflow_list_fragment_edit);
		mEditTextView.setOnClickListener(this);
		searchTextView = (TextView) scrollTipView
				.findViewById(R.id.workflow_list_fragment_search_text);

		mSearchRelativelayout = (RelativeLayout) scrollTipView
				.findViewById(R.id.workflow_list_fragment_search_relativelayout);
		searchTextView.setHint(R.string.hint_search_workflow);
		sortTextView = (TextView) scrollTipView
				.findViewById(R.id.worfflow_list_fragment_sort);

		mSearchIcon.setVisibility(View.GONE);
		searchTextView.setVisibility(View.GONE);
		mWorkflowSearchEditText.setVisibility(View.VISIBLE);
		// Not focusable, so a tap goes to the click listener below, which opens the advanced
		// search screen.
		mWorkflowSearchEditText.setFocusable(false);
		mWorkflowSearchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AdvancedSearchWorkflowListActivity.class);
				intent.putExtra("userId",mUserId);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_right_out);
			}
		});

		mWorkflowSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is handled; returning false lets the system
						// finish its own handling of the key.
						if (actionId != EditorInfo.IME_ACTION_SEARCH) {
							return false;
						}
						// A search always starts from page 1. An empty box sends empty keywords,
						// which drops an earlier keyword filter.
						mCurrentPage = 1;
						if (!TextUtils.isEmpty(mWorkflowSearchEditText
								.getText().toString())) {
							mSearchParam.getFilte().setKeywords(
									mWorkflowSearchEditText.getText()
											.toString());
							getWorkflows(false);
						} else {
							mSearchParam.getFilte().setKeywords("");
							getWorkflows(false);
						}
						return false;
					}
				});

		sortTextView.setOnClickListener(this);
		// Outside message mode the wait placeholder includes the search header layout; in message
		// mode there is no header, so 0 is passed.
		if (!isFromMessage) {
			mPullRefreshLayout.addListWaitView(
					R.layout.workflow_list_fragment_search_layout,
					R.layout.workflow_list_item_waitview);
		} else {
			mPullRefreshLayout.addListWaitView(0,
					R.layout.workflow_list_item_waitview);
		}

		if (!isFromMessage) {
			initSortMenu();
			initTitleDropdownMenu();
		} else {
			setCustomTitle(getString(R.string.work_flow_need_do));
		}

		if (!isFromMessage) {
			mWorkflowListView.addHeaderView(scrollTipView);
		}

		footView2 = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		// Added as non-selectable, so taps on the loading or "no more" footer produce no item
		// click.
		mWorkflowListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);
		((TextView) footView2.findViewById(R.id.tv_text))
				.setText(R.string.data_loading);

		mAdapter = new WorkflowAdapter(mContext);
		mWorkflowListView.setAdapter(mAdapter);
		// Starts the title drop-down on its first entry.
		if (mDropDownMenu != null) {
			mDropDownMenu.setSelected(0);
		}
		// Created and registered once here and unregistered in onDestroy; it only acts in message
		// mode.
		workFlowPushMessageReceiver = new WorkFlowPushMessageReceiver();
		registerPush();

		showHelpLink(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// The help page is the host's help root plus a fixed path to the workflow guide.
				intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(getActivity()) + "app-guide/app-flow.html");
				intent.putExtra("TITLE", getString(R.string.help));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		
		mFabButton = (FloatingActionButton) contentView.findViewById(R.id.fab);

		// New requests can't be started from message mode.
		if (isFromMessage) {
			mFabButton.setVisibility(View.GONE);
		}
		mFabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CreateWorkflowActivity.class);
				OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), intent, mFabButton);
			}
		});
	}

	/**
	 * Wires row taps, pull-to-refresh, paging on scroll and the adapter's swipe callbacks. It must
	 * run after initialize, which creates the views and the adapter.
	 */
	private void bindEvents() {
		mWorkflowListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// A tap that closes swiped-open rows does not also open a detail screen.
						if (!closeOpenItems()) {
							// getItemAtPosition accounts for the header. The header and footers
							// were added with null data, so tapping them yields null and nothing
							// opens.
							final FlowRequest flow = (FlowRequest) parent.getItemAtPosition(position);
							if (flow != null) {
								Intent intent = new Intent(mContext, NewWorkflowActivity.class);
								intent.putExtra("EXTRA_WORKFLOW_COPY_FLAG", flow.isCarbonCopy());
								intent.putExtra("WORKFLOW_ID", flow.getId());
								if (!TextUtils.isEmpty(flow.getName())) {
									intent.putExtra("EXTRA_DETAIL_NAME", flow.getName());
								}
								startActivityForResult(intent, REQUEST_CODE_DETAIL);
								// The row is marked read at once; the redraw happens when the
								// detail screen returns RESULT_OK.
								flow.setUnread(false);
								flow.setNewConment(false);
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
							}
						}
					}
				});

		// A pull always restarts at page 1 without the progress dialog, since the refresh
		// indicator is already showing.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				getWorkflows(false);
			}
		});

		mWorkflowListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.d(TAG, "onLastItemVisible: ");
				// Loads the next page only when the last row is visible, the last page was full
				// and no page request is in flight, and only once scrolling stops.
				if (iscanload && isCanLoadMore && !isLoadingMore) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The next page comes from the rows already held. With 15 rows, 15/15+1
						// gives page 2; with 30 it gives page 3. Fewer than 15 rows give page 1,
						// which the check below skips.
						mCurrentPage = mAdapter.getCount() / PAGE_SIZE + 1;
						footView2.setVisibility(View.VISIBLE);
						((TextView) footView2.findViewById(R.id.tv_text))
								.setText(R.string.data_loading);
						((TextView) footView2.findViewById(R.id.tv_text))
								.setBackgroundResource(android.R.color.transparent);
						mSearchParam.setPageNo(String.valueOf(mCurrentPage));
						if (mCurrentPage != 1) {
							isLoadingMore = true;
							getWorkflows(false);
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footers, so this is true once the last
				// footer is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}

			}
		});

		
		mAdapter.setFlowRequestAdapterCallback(this);
		HeaderViewCoordinator.coordinatorListViewHeaderView(
				mWorkflowListView, scrollTipView);
	}

	/**
	 * Adds a page of results to the adapter, clearing it first when page 1 was requested. When
	 * nothing came back, no rows are held yet and the type is the user's own list, the empty
	 * message goes in the footer and the empty view stays hidden.
	 */
	private void initData(ArrayList<FlowRequest> mFlowRequests) {

		if (mCurrentPage == 1) {
			mAdapter.clear();
			mAdapter.notifyDataSetInvalidated();
		}

		if (mFlowRequests != null
				&& mFlowRequests.size() > 0) {

			if (mFlowRequests.size() != 0) {
				emptyView.setVisibility(View.GONE);
			}
			for (FlowRequest c : mFlowRequests) {
				mAdapter.addItem(c);
			}

			mAdapter.notifyDataSetChanged();
		} else if (mDataType == Constants.LoadDataType.mine) {
			if (mAdapter.getCount() == 0) {
				emptyView.setVisibility(View.GONE);
				if (isFromMessage) {
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.will_do_workflow_empty_text);
				} else {
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.message_flowlist_empty);
				}
				((TextView) footView2.findViewById(R.id.tv_text))
						.setBackgroundResource(R.drawable.view_board_bg);
				footView2.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Sends one page request for the current state. In advanced-search mode only the page fields
	 * change; in normal mode the refresh time is stored for the 30-minute check, paging is set and
	 * the load type is applied.
	 */
	public void getWorkflows(boolean showProgress) {
		// Lazy creation ensures the advanced search path never runs with a null parameter object.
		if(mAdSearchParam==null){
			mAdSearchParam = new WorkflowAdSearchParam();
			
		}
		
		if (mSearchParam == null) {
			mSearchParam = new SearchParam();
		}
		if (isAdSearch) {
			mAdSearchParam.setPageNo(mCurrentPage);
			mAdSearchParam.setPageSize(PAGE_SIZE);
			flowManage.adSearchWorkflow(flowManageCallback.getCallbackId(), mAdSearchParam);
		}else{
	
			// Read back by onResume and onHiddenChanged to decide whether the list is stale.
			SharedPreferencesUtil.saveData(mContext,
					"KEY_WORKFLOW_REFRESH_TIEM",
					System.currentTimeMillis());
			mSearchParam.setPageNo(String.valueOf(mCurrentPage));
			mSearchParam.setPageSize(String.valueOf(PAGE_SIZE));
			// The classification flag set by getWorkflowsByFilter is used once: that request keeps
			// the type chosen there, and the flag is cleared so later requests use mDataType
			// again.
			if (!mSearchParam.isClassfication()) {
				mSearchParam.setFilterLoadDataType(mDataType);
			} else if (mSearchParam.isClassfication()) {
				mSearchParam.setIsClassfication(false);
			}
			if (showProgress) {
				showProgressDialog(true);
			}
			flowManage.getWorkflowsByFilter(mSearchParam,
					flowManageCallback.getCallbackId());
			// Any row left swiped open is closed when a new page is requested.
			closeOpenItems();
		}
	}

	/**
	 * Applies the classification filters: when isfilterDone is false, the four lists replace the
	 * current ones. The type and flow filter come from the shared classification model, then the
	 * list is cleared and reloaded from page 1 with the progress dialog.
	 */
	public void getWorkflowsByFilter(
			ArrayList<String> flowTypes,
			ArrayList<String> primarys,
			ArrayList<String> mainlines,
			ArrayList<String> tags,
			boolean isfilterDone) {
		if (!isfilterDone) {
			mSearchParam.setFilterMainlines(mainlines);
			mSearchParam.setFilterPrimarys(primarys);
			mSearchParam.setFilterTags(tags);
			mSearchParam.setFilterFlowTypes(flowTypes);
		}
		mSearchParam.setIsClassfication(true);

		if (mSearchParam != null
				&& Constants.mWorkflowClassficationTypeModel != null) {
			com.zalmevel.teams.model.SearchParam.SearchParamFilter t = mSearchParam
					.getFilte();
			if (!TextUtils.isEmpty(Constants.mWorkflowClassficationTypeModel
					.getFlowFilter())) {
				t.setFlowFilter(Constants.mWorkflowClassficationTypeModel
						.getFlowFilter());
			}
			// LoadDataType.valueOf throws if the model's type is not the exact name of a constant.
			t.setType(Constants.LoadDataType
					.valueOf(Constants.mWorkflowClassficationTypeModel
							.getType()));
			mSearchParam.setFilter(t);
		}

		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		mCurrentPage = 1;
		getWorkflows(true);
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_work_tank, menu);
	}

	/**
	 * Three states: feedback hides the filter; message mode hides the filter and turns the chat
	 * item into an edit action; otherwise the filter is shown with the theme icon.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden by default; only message mode shows it again below.
		menu.findItem(R.id.menu_new_chatting).setVisible(false);
		if (isFeedbackFlag) {
			menu.findItem(R.id.menu_filter).setVisible(false);
		} else if (isFromMessage) {
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_new_chatting).setVisible(true);
			menu.findItem(R.id.menu_new_chatting).setIcon(ThemeUtils.getEditIcon());
			menu.findItem(R.id.menu_new_chatting).setTitle(R.string.edit);
		} else {
			menu.findItem(R.id.menu_filter).setVisible(true);
			menu.findItem(R.id.menu_filter).setIcon(ThemeUtils.getFilterIcon());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Home leaves the screen only when showing another user's list; for the login user's
			// own list the press is passed on unchanged.
			if (!SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId)) {
				getActivity().onBackPressed();
			}
			break;
			case R.id.menu_new_chatting:
				// In message mode this item opens batch editing of the loaded rows.
				if(isFromMessage){
					gotoBatchActivity();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The single listener registered with the shared WorkflowManage. The id checks skip replies
	 * that belong to another listener's request.
	 */
	IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		@Override
		public void onApiFinished() {
			isLoadingMore = false;
			sendHideProgress();
			if (mPullRefreshLayout.isRefreshing()) {
				mPullRefreshLayout.finishRefreshing();
			}
			showProgressDialog(false);
		}

		// Besides the common cleanup, the error path removes the wait placeholder so the list is
		// not left showing skeleton rows.
		@Override
		public void onApiError(int callbackId, ActionMessage mActionMessage) {
			super.onApiError(callbackId, mActionMessage);
			onApiFinished();
			if (mHandler != null)
				mHandler.sendEmptyMessage(MSG_HIDE_WAIT_VIEW);
		}

		@Override
		public void onReturnFlowMenuVoList(long callbackId, ArrayList<FlowMenuVo> list,Map<String, FlowMenuVo> menuMap) {
			super.onReturnFlowMenuVoList(callbackId, list,menuMap);
			if (callbackId != getCallbackId()) {
				return;
			}
			try {
				mLeftMenuMap = menuMap;
				String title = "";
				// The title fills the menu titles' format slot: the "me" string for one's own
				// list, otherwise the user's name, with "'s " added when the language is English.
				if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {//当前用户
					title = getString(R.string.dropmenu_str_me);
				} else {
					if(Constants.currentLanguage(mContext).equals("English")){
						title = mEmployeeManage.getUserName(mUserId) + "'s ";
					}else{
						title = mEmployeeManage.getUserName(mUserId);
					}
				}

				Menu menu = new ActionMenu(mContext);
				getActivity().getMenuInflater().inflate(
						R.menu.workflow_title_dropdown, menu);
				List<ActionMenuItem> actionMenuItems = new ArrayList<>();
				FlowMenuVo createSearchMenuVo = null;

				if (list!=null&&list.size()>0&&!iscardInfo) {
					boolean isFristAdvanceSearch = true;
					for (int i = 0; i < list.size(); i++) {
						FlowMenuVo flowMenuVo = list.get(i);
						if (flowMenuVo!=null&&!TextUtils.isEmpty(flowMenuVo.getMenuType())&&flowMenuVo.isStatus()) {
							// Only the first query entry, and only if it is the first entry kept,
							// is run straight away as an advanced search; every query entry gets a
							// menu item with the server id.
							if (flowMenuVo.getMenuType().equals("query")) {
								if (isFristAdvanceSearch) {
									createSearchMenuVo = flowMenuVo;
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(flowMenuVo.getId(), flowMenuVo.getName()));
							}else if (flowMenuVo.getMenuType().equals("todo")) {//待办事宜
								if (isFristAdvanceSearch) {
									mDataType = LoadDataType.mine;
									mSearchParam.setFlowFilter("todo");
									mLocalDataType = 0;
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_todo, getString(R.string.work_flow_need_do)));
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_todo_unread, getString(R.string.unread_new_work_flow)));
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_todo_read, getString(R.string.menu_read_work_flow)));
							}else if (flowMenuVo.getMenuType().equals("finshed")) {//已办事宜
								if (isFristAdvanceSearch) {
									mSearchParam.setFlowFilter("finished");
									mDataType = LoadDataType.mine;
									mLocalDataType = 4;
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_done, getString(R.string.have_done_work_flow)));
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_done_read, getString(R.string.menu_read_done_work_flow)));
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_finished, getString(R.string.menu_end_work_flow)));
							}else if (flowMenuVo.getMenuType().equals("minecreate")) {//发起事宜
								if (isFristAdvanceSearch) {
									mDataType = LoadDataType.mineCreate;
									mSearchParam.setFlowFilter(null);
									mLocalDataType = 7;
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_mycreate,String.format(getString(R.string.menu_title_flow_commit_my), title)));
							}else if (flowMenuVo.getMenuType().equals("sharetome")) {//分享事宜
								if (isFristAdvanceSearch) {
									mDataType = LoadDataType.shareToMe;
									mLocalDataType = 8;
									mSearchParam.setFlowFilter(null);
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_share,String.format(getString(R.string.menu_title_flow_share), title)));
							}else if (flowMenuVo.getMenuType().equals("watched")) {//关注的事宜
								if (isFristAdvanceSearch) {
									mDataType = LoadDataType.watched;
									mLocalDataType = 8;
									mSearchParam.setFlowFilter(null);
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_watched,String.format(getString(R.string.meun_title_flow_follow), title)));
							}else if (flowMenuVo.getMenuType().equals("subordinates")) {//我的下属事宜
								// Subordinate items appear only if the user has subordinates by
								// the stored flag; without it, the entry neither adds an item nor
								// sets the starting list.
								if (hasSubOrdinate) {
									if (isFristAdvanceSearch) {
										mDataType = LoadDataType.subordinates;
										mSearchParam.setFlowFilter("todo");
										mLocalDataType = 8;
										isFristAdvanceSearch = false;
									}
									actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_underling, getString(R.string.subordinate_work_flow_need_to_do)));
								}
							}else if (flowMenuVo.getMenuType().equals("all")) {//所有事宜
								if (isFristAdvanceSearch) {
									mDataType = LoadDataType.all;
									mSearchParam.setFlowFilter(null);
									mLocalDataType = 8;
									isFristAdvanceSearch = false;
								}
								actionMenuItems.add(new ActionMenuItem(R.id.menu_get_flow_all, getString(R.string.all_work_flows)));
							}
						}
					}
				}

				// Also adds the items from the local menu resource, walking from last to first.
				// List-type ids are kept only in card-info mode; every other id is kept only
				// outside it. The ids are stored as strings and parsed back in
				// onDropDownMenuItemClick.
				for (int i = menu.size() - 1; i >= 0; i --) {
					MenuItem item = menu.getItem(i);
					item.setTitle(String.format(item.getTitle().toString(), title));
					ActionMenuItem itemTemp = new ActionMenuItem(String.valueOf(item.getItemId()), item.getTitle().toString());
					switch (item.getItemId()){
						case R.id.menu_get_flow_todo:
						case R.id.menu_get_flow_todo_unread:
						case R.id.menu_get_flow_todo_read:
						case R.id.menu_get_flow_done:
						case R.id.menu_get_flow_done_read:
						case R.id.menu_get_flow_finished:
						case R.id.menu_get_flow_mycreate:
						case R.id.menu_get_flow_underling:
						case R.id.menu_get_flow_watched:
						case R.id.menu_get_flow_all:
							if (iscardInfo) {
								actionMenuItems.add(itemTemp);
							}
							break;

						default:
							if (!iscardInfo) {
								actionMenuItems.add(itemTemp);
							}
							break;
					}
				}

				// A query entry with form data becomes the first load. Its stored JSON is parsed
				// into advanced search params; Gson returns null for null or empty input, so an
				// empty object is used then.
				if (createSearchMenuVo!=null&&createSearchMenuVo.getFormDataQuery()!=null) {
					FormDataQueryVo mFormQueryVo = createSearchMenuVo.getFormDataQuery();
					
					mAdSearchParam = mGson.fromJson(mFormQueryVo.getContent(), WorkflowAdSearchParam.class);
					if (mAdSearchParam == null) {
						mAdSearchParam = new WorkflowAdSearchParam();
					}
					mAdSearchParam.setPageNo(mCurrentPage);
					mAdSearchParam.setPageSize(PAGE_SIZE);
					if (!TextUtils.isEmpty(mFormQueryVo.getFormId())) {
						mAdSearchParam.setFormId(mFormQueryVo.getFormId());
					}
					
					isAdSearch=true;
					if (mAdSearchParam != null) {
						if (!TextUtils.isEmpty(mFormQueryVo.getName())) {
							setCustomTitle(mFormQueryVo.getName());
						}
						flowManage.adSearchWorkflow(flowManageCallback.getCallbackId(), mAdSearchParam);
					}
					
				}else{
					// Without a starting query, card-info mode forces the created-by-user list
					// before the normal load.
					if (iscardInfo) {
						mDataType = LoadDataType.mineCreate;
						mSearchParam.setFlowFilter(null);
						mLocalDataType = 7;
						mSearchParam.setFilterLoadDataType(mDataType);
					}
					getWorkflows(false);
				}
				setDropDownMenu(actionMenuItems);
			} catch (Exception e) {
				e.printStackTrace();
				
			}

		}
		
		@Override
		public void onGetWorkflowListByFilterSuccess(String userId, ArrayList<FlowRequest> mFlowRequests,SearchParam searchParam,long callbackId) {
			super.onGetWorkflowListByFilterSuccess(userId, mFlowRequests,
					searchParam,callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			isLoadingMore = false;
			if (!isAdSearch && !userId.equals(mUserId) && !iscardInfo) {
				onApiFinished();
				if (mHandler != null){
					mHandler.sendEmptyMessage(MSG_HIDE_WAIT_VIEW);
				}
				return;
			}

			showProgressDialog(false);
			// An empty first page installs an empty list in the adapter, so rows from an earlier
			// type are not left on screen.
			if (mCurrentPage == 1
					&& (mFlowRequests == null
							|| mFlowRequests.size() == 0)) {
				isCanLoadMore = false;

				((TextView) footView2.findViewById(R.id.tv_text)).setText("");
				if (isFromMessage) {
					emptyView.setDescriptionText(R.string.will_do_workflow_empty_text);
				} else {
					emptyView.setDescriptionText(R.string.message_flowlist_empty);
				}

				if (mAdapter!=null) {
					mAdapter.setFlowRequestList(new ArrayList<FlowRequest>());
					mAdapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(View.VISIBLE);

				if (mPullRefreshLayout.isRefreshing()) {
					mPullRefreshLayout.finishRefreshing();
				}
				showProgressDialog(false);
				if (mHandler != null)
					mHandler.sendEmptyMessage(MSG_HIDE_WAIT_VIEW);
				return;
			}
			
			emptyView.setVisibility(View.GONE);

			if (searchParam != null && searchParam.getFilte() != null) {
				searchParam.getFilte().getType();
			}
			// Exactly PAGE_SIZE rows means there may be more. With 15 rows paging stays on; with 9
			// it stops and the footer shows "no more".
			if (mFlowRequests != null
					&& mFlowRequests.size() == 15) {
				isCanLoadMore = true;
			} else {
				isCanLoadMore = false;
			}
			// A null type means a menu choice is being applied. The three branches do the same
			// thing; the success message and last-update time are always recorded.
			if (mDataType == null) {
				if (searchParam.getFilte().getFlowTypes()!=null
						||searchParam.getFilte().getMainlines()!=null
						||searchParam.getFilte().getPrimarys()!=null
						||searchParam.getFilte().getTags()!=null) {
					initData(mFlowRequests);
				}else if (!TextUtils.isEmpty(mSearchParam.getFilte().getFlowFilter())) {
					initData(mFlowRequests);
				}else{
					initData(mFlowRequests);
				}
				showMessage(getString(R.string.message_get_data_ok));
				SharedPreferencesUtil.saveData(mContext,
						"KEY_WORKFLOW_LIST_LASTUPDATETIME",
						System.currentTimeMillis());

				footView2.setVisibility(View.GONE);
				if (mFlowRequests.size() < PAGE_SIZE) {
					if (mFlowRequests.size() == 0) {
						if (mDataType == Constants.LoadDataType.mine) {
							emptyView.setVisibility(View.GONE);
							footView2.setVisibility(View.VISIBLE);

						} else {
							footView2.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						// An empty page after the first one is treated as the end of the list, not
						// as an empty list, so the footer replaces the empty view.
						if (mCurrentPage > 1) {
							emptyView.setVisibility(View.GONE);
							footView2.setVisibility(View.VISIBLE);
							((TextView) footView2.findViewById(R.id.tv_text)).setText(R.string.no_more_wore_flow);
							((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
						}
					} else {
						emptyView.setVisibility(View.GONE);
						footView2.setVisibility(View.VISIBLE);
						((TextView) footView2.findViewById(R.id.tv_text)).setText(R.string.no_more_wore_flow);
						((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
					}
				}
			} else {
				// With a type set, rows are added only when a search filter exists or an advanced
				// search is running.
				if ((mSearchParam != null && mSearchParam.getFilte() != null)||isAdSearch) {
					showMessage(getString(R.string.message_get_data_ok));
					SharedPreferencesUtil.saveData(mContext,
							"KEY_WORKFLOW_LIST_LASTUPDATETIME",
							System.currentTimeMillis());
					initData(mFlowRequests);

					footView2.setVisibility(View.GONE);
					if (mFlowRequests.size() < PAGE_SIZE) {
						if (mFlowRequests.size() == 0) {
							if (mDataType == Constants.LoadDataType.mine) {
								emptyView.setVisibility(View.GONE);
								footView2.setVisibility(View.VISIBLE);

							} else {
								footView2.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							emptyView.setVisibility(View.GONE);
							footView2.setVisibility(View.VISIBLE);
							((TextView) footView2.findViewById(R.id.tv_text)).setText(R.string.no_more_wore_flow);
							((TextView) footView2.findViewById(R.id.tv_text)).setBackgroundResource(android.R.color.transparent);
						}
					}
				}
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_HIDE_WAIT_VIEW);
			}
			onApiFinished();
		}
		

		@Override
		public void onGetWorkflowListByFilterFaile(String userId) {
			super.onGetWorkflowListByFilterFaile(userId);
			if (!userId.equals(mUserId)) {
				onApiFinished();
				return;
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getWorkflows(false);
				}
			}, 2000);
			
		}

		@Override
		public void onQueryPersonalFormIsOpen(long callbackId,
				boolean isOpenPersonalForm) {
			super.onQueryPersonalFormIsOpen(callbackId, isOpenPersonalForm);
			if (callbackId != getCallbackId()) {
				return;
			}

			SharedPreferencesUtil
					.saveData(
							mContext,
							"KEY_IS_OPEN_PERSONAL_WORKFLOW"
									+ SharedPreferencesUtil
											.getLoginUserId(mContext),
							isOpenPersonalForm);

		}
		
	};

	/**
	 * Restores the saved sort. It is applied only if it matches one of the known workflow sort
	 * properties; otherwise the current order is kept.
	 */
	public void initSortMenu() {
		List<SortMenuItem> itemsList = SortMenuItem.getWorkflowListSortMenu();
		mSortType = SharedPreferencesUtil.getWorkflowSortType(mContext);
		for (int i = 0; i < itemsList.size(); i++) {
			if (mSortType.equals(itemsList.get(i).sortProperty)) {
				mSearchParam.setOrderProperty(itemsList.get(i).sortProperty);
				break;
			}
		}

	}
	
	/**
	 * Closes every swiped-open row and reports whether any were open. A single entry of -1 counts
	 * as nothing open: [-1] returns false, while [3] closes row 3 and returns true.
	 */
	public boolean closeOpenItems() {
		if (mAdapter != null && mAdapter.getOpenItems() != null
				&& mAdapter.getOpenItems().size() > 0
				&& !(mAdapter.getOpenItems().size() == 1 && mAdapter.getOpenItems().get(0) == -1)) {
			for (Integer integer : mAdapter.getOpenItems()) {
				mAdapter.closeItem(integer);
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds the drop-down from the local menu resource, before the server menu arrives;
	 * onReturnFlowMenuVoList later installs its own list. The edit button is shown only for one's
	 * own list.
	 */
	public void initTitleDropdownMenu() {
		String title = "";
		if(Constants.currentLanguage(mContext).equals("English")){
			title = mEmployeeManage.getUserName(mUserId) + "'s ";
		}else{
			title = mEmployeeManage.getUserName(mUserId);
		}

		if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
			title = getString(R.string.dropmenu_str_me);
			mEditTextView.setVisibility(View.VISIBLE);
		}else{
			mEditTextView.setVisibility(View.GONE);
		}
		Menu menu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.workflow_title_dropdown,
				menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setTitle(String.format(item.getTitle().toString(), title));
			// The subordinates item follows the stored flag, and the statistics item appears only
			// when the app's pay check passes.
			if (item.getItemId() == R.id.menu_get_flow_underling) {
				item.setVisible(hasSubOrdinate);
			}
			if (item.getItemId() == R.id.menu_workflow_statistic) {
				item.setVisible(ETeamsApplication.getInstance().checkPayInfo());
			}

		}
		setDropDownMenu(menu);

	}

	@Override
	public void onDropDownMenuItemClick(String menuItemId,String title) {
		// Any pick ends a running advanced search; query entries turn it back on below.
		isAdSearch=false;
		if (mLeftMenuMap!=null&&mLeftMenuMap.get(menuItemId)!=null) {
			FlowMenuVo flowMenuVo = mLeftMenuMap.get(menuItemId);
			FormDataQueryVo mFormQueryVo;
			if (flowMenuVo!=null&&flowMenuVo.getFormDataQuery() != null) {
				mFormQueryVo = flowMenuVo.getFormDataQuery();
				mAdSearchParam = mGson.fromJson(mFormQueryVo.getContent(), WorkflowAdSearchParam.class);
				if (mAdSearchParam == null) {
					mAdSearchParam = new WorkflowAdSearchParam();
				}
				mCurrentPage=1;
				mAdSearchParam.setPageNo(mCurrentPage);
				mAdSearchParam.setPageSize(PAGE_SIZE);
				if (!TextUtils.isEmpty(mFormQueryVo.getFormId())) {
					mAdSearchParam.setFormId(mFormQueryVo.getFormId());
				}
				
				isAdSearch=true;
				if (mAdSearchParam != null) {
					isAdSearch=true;
					if (!TextUtils.isEmpty(mFormQueryVo.getName())) {
						setCustomTitle(mFormQueryVo.getName());
					}
					flowManage.adSearchWorkflow(flowManageCallback.getCallbackId(), mAdSearchParam);
				}
				
			}
			return;
		}
		boolean isFeedback = false;
		Constants.LoadDataType loadType = LoadDataType.mine;
		// Integer.valueOf throws NumberFormatException if an id is neither in the server map nor
		// numeric.
		int position = Integer.valueOf(menuItemId);

		String isConductFlowCondition = "";
		if (position != R.id.formstatistics
				&& position != R.id.formrecyclebin
				&& position != R.id.workflow_efficiency_statistics
				&& position != R.id.workflow_people_efficiency_statistics
				&& position != R.id.workflow_usage_statistics
				&& position != R.id.workflow_h5
				&& position != R.id.menu_workflow_statistic) {
			isSubordnate = false;
			isWaitTodo = false;
			if(position != R.id.workflow_h5) {
				mTitle = title.trim();
				setCustomTitle(mTitle);
			}
			if (mSearchParam.getFilte() != null
					&& mSearchParam.getFilte().getFlowFilter() != null) {
				isConductFlowCondition = mSearchParam.getFilte().getFlowFilter();
			}
			mSearchParam.setFlowFilter(null);
			mSearchParam.setPageSize(String.valueOf(PAGE_SIZE));
			mDataType = null;
		}

		// The batch edit button and the shared to-do marker apply only to the plain to-do list.
		if (position==R.id.menu_get_flow_todo) {
			Constants.mSelectedLoadType = "todo";
			mEditTextView.setVisibility(View.VISIBLE);
		}else{
			mEditTextView.setVisibility(View.GONE);
			Constants.mSelectedLoadType = null;
		}

		switch (position) {
		// Each list case first hides the feedback panel if it is showing, so the list is visible
		// again.
		case R.id.menu_get_flow_todo:
			FragmentManager fragmentManager = this.childFragmentManager;
			if (fragmentManager!=null) {
				Fragment feedbackfragmentTemp = fragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.mine;
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 0;
			break;
		case R.id.menu_get_flow_todo_unread:
			FragmentManager fragmentManager2 = this.childFragmentManager;
			if (fragmentManager2!=null) {
				Fragment feedbackfragmentTemp = fragmentManager2.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager2.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.unRead;
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 1;
			break;
		case R.id.menu_get_flow_todo_read:
			FragmentManager fragmentManager3 = this.childFragmentManager;
			if (fragmentManager3!=null) {
				Fragment feedbackfragmentTemp = fragmentManager3.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager3.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.read;
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 3;
			break;
		case R.id.menu_get_flow_done:
			FragmentManager fragmentManager4 = this.childFragmentManager;
			if (fragmentManager4!=null) {
				Fragment feedbackfragmentTemp = fragmentManager4.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager4.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.mine;
			mSearchParam.setFlowFilter("finished");
			mLocalDataType = 4;
			break;
		case R.id.menu_get_flow_done_read:
			FragmentManager fragmentManager5 = this.childFragmentManager;
			if (fragmentManager5!=null) {
				Fragment feedbackfragmentTemp = fragmentManager5.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager5.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.read;
			mSearchParam.setFlowFilter("finished");
			mLocalDataType = 6;
			break;
		// Drafts set no flow filter, so the null set above is sent.
		case R.id.menu_get_flow_my_saved:
			FragmentManager fragmentManager6 = this.childFragmentManager;
			if (fragmentManager6!=null) {
				Fragment feedbackfragmentTemp = fragmentManager6.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager6.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.drafts;
			mLocalDataType = 8;
			break;
		case R.id.menu_get_flow_mycreate:
			FragmentManager fragmentManager7 = this.childFragmentManager;
			if (fragmentManager7!=null) {
				Fragment feedbackfragmentTemp = fragmentManager7.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager7.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.mineCreate;
			mLocalDataType = 7;
			break;
		case R.id.menu_get_flow_finished:
			FragmentManager fragmentManager8 = this.childFragmentManager;
			if (fragmentManager8!=null) {
				Fragment feedbackfragmentTemp = fragmentManager8.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager8.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.mine;
			mSearchParam.setFlowFilter("done");
			mLocalDataType = 9;
			break;
		case R.id.menu_get_flow_underling:
			FragmentManager fragmentManager9 = this.childFragmentManager;
			if (fragmentManager9!=null) {
				Fragment feedbackfragmentTemp = fragmentManager9.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager9.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.subordinates;
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 8;
			break;
		case R.id.menu_get_flow_all:
			FragmentManager fragmentManager10 = this.childFragmentManager;
			if (fragmentManager10!=null) {
				Fragment feedbackfragmentTemp = fragmentManager10.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager10.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.all;
			mSearchParam.setPageSize(String.valueOf(PAGE_SIZE));
			mLocalDataType = 8;
			break;
		case R.id.menu_get_flow_watched:
			FragmentManager fragmentManager11 = this.childFragmentManager;
			if (fragmentManager11!=null) {
				Fragment feedbackfragmentTemp = fragmentManager11.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager11.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.watched;
			mLocalDataType = 8;
			break;
		case R.id.menu_get_flow_share:
			FragmentManager fragmentManager12 = this.childFragmentManager;
			if (fragmentManager12!=null) {
				Fragment feedbackfragmentTemp = fragmentManager12.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					if (!feedbackfragmentTemp.isHidden()) {
						fragmentManager12.beginTransaction().hide(feedbackfragmentTemp).commit();
					}
				}
			}
			loadType = LoadDataType.shareToMe;
			mLocalDataType = 8;
			break;
		case R.id.formstatistics:
			OpenIntentUtilty.createFlow(mContext, true);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			break;
			case R.id.formrecyclebin:
				startActivity(new Intent(mContext, FormRecycleBinActivity.class));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
				break;
			// The web list is opened with the session id in its URL, with the user id added as a
			// path part when the list belongs to someone else.
			case R.id.workflow_h5:
				String url;
				if (!TextUtils.isEmpty(mUserId)) {
					if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
						url = APIConst.getHost(mContext) + "mobile/workflows?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
					}else{
						url = APIConst.getHost(mContext) + "mobile/workflows/"+ mUserId +"?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
					}
				}else{
					url = APIConst.getHost(mContext) + "mobile/workflows?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
				}
				OpenIntentUtilty.switchToH5Mode(getActivity(), url, getString(R.string.app_workflow_title));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				// The in-app list did not change, so the drop-down selection is cleared.
				if(mDropDownMenu != null){
					mDropDownMenu.clearSelected();
				}
				break;
			case R.id.workflow_efficiency_statistics:
				startActivity(new Intent(mContext, WorkflowEfficiencyActivity.class));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
				break;
			case R.id.workflow_people_efficiency_statistics:
				startActivity(new Intent(mContext, WorkflowPeopleEffeciencyActivity.class));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
				break;
			case R.id.workflow_usage_statistics:
				startActivity(new Intent(mContext, WorkflowUserStatisticsActivity.class));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
				break;
			// Shows the existing feedback panel if hidden, or adds a new one tagged with its class
			// name so the list cases can find and hide it.
			case R.id.menu_feedback:
				FragmentManager fragmentManager13 = this.childFragmentManager;
				if (fragmentManager13!=null) {
					Fragment feedbackfragmentTemp = fragmentManager13.findFragmentByTag(FeedbackFragment.class.getSimpleName());
					if (feedbackfragmentTemp!=null) {

						if(feedbackfragmentTemp.isHidden()){
							fragmentManager13.beginTransaction().show(feedbackfragmentTemp).commit();
						}
					}else{
						FeedbackFragment mfeedbackFragment = FeedbackFragment.newInstance(Module.workflow);
						fragmentManager13.beginTransaction().add(R.id.fragment_layout, mfeedbackFragment, mfeedbackFragment.getClass().getSimpleName()).commit();
					}
				}
				isFeedback = true;
				break;
		case R.id.menu_workflow_statistic:
			Intent intent = new Intent(getActivity(), AppActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("SELECTED_APP", Module.statisticalReport);
			data.putString("tag", "menu_tj_workflow");
			intent.putExtras(data);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		default:
			loadType = LoadDataType.mine;
			mSearchParam.setFlowFilter("todo");
			break;
		}

		// Tells the filter menu which type is active. Non-list picks keep the default of mine, so
		// they send "mine".
		Intent intent = new Intent();
		intent.setAction(Constants.mRefreshRightFilterMenu);
		intent.putExtra("type", loadType.name());
		mContext.sendBroadcast(intent);
		// Feeds onPrepareOptionsMenu; feedback hides the filter action.
		isFeedbackFlag = isFeedback;

		// 只有列表类菜单才重新加载数据
		if (!isFeedback && position != R.id.formstatistics && position != R.id.formrecyclebin
				&& position != R.id.workflow_efficiency_statistics
				&& position != R.id.workflow_people_efficiency_statistics
				&& position != R.id.workflow_usage_statistics
				&& position != R.id.workflow_h5
				&& position != R.id.menu_workflow_statistic) {
			mCurrentPage = 1;
			// Reloads when the type or the flow filter changed. Since mDataType was set to null
			// above, every list item passes the first test and reloads. Filters, sort and paging
			// are reset first, and the host clears its filter UI.
			if (mDataType != loadType || (! isConductFlowCondition.equals(mSearchParam.getFilte().getFlowFilter())) ) {
				mDataType = loadType;
				mSearchParam.setFilterFlowTypes(null);
				mSearchParam.setFilterMainlines(null);
				mSearchParam.setFilterPrimarys(null);
				mSearchParam.setFilterTags(null);
				mSearchParam.setPageNo(String.valueOf(mCurrentPage));
				mCallback.onFlowFilterClear();
				mSearchParam.setOrderProperty("default");
				mCurrentPage = 1;
				reloadData();

			}
		}
	}

	

	/**
	 * Handles the header views. The sort dialog re-queries the server with the chosen order when
	 * online; offline it sorts the rows already loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worfflow_list_fragment_sort:
			CommonSortDialog.getInstance(getActivity(), Module.workflow, new CommonSortDialog.ItemclickCallBackImpl() {
				@Override
				public void clickType(String type, SortMenuItem item) {
					if (Utility.isConnnection(mContext)) {
						mSearchParam.setOrderProperty(item.sortProperty);
						getWorkflows(true);
					} else {
						mAdapter.sort(item.sortProperty);
					}
				}
			}).showDialog();
			break;
		case R.id.workflow_list_fragment_edit:
			gotoBatchActivity();
			break;

		case R.id.workflow_list_fragment_search_relativelayout:
			Intent intent1 = new Intent(mContext, SearchActivity.class);
			intent1.putExtra("EXTRA_USERID",mUserId);
			intent1.putExtra("EXTRA_MODULE", Module.workflow.getName());
			intent1.putExtra("EXTRA_LOADTYPE", mDataType);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			
		default:
			break;
		}

	}

	/**
	 * 批量编辑
	 */
	private void gotoBatchActivity() {
		if (mAdapter!=null&&mAdapter.getAllItemList()!=null&&mAdapter.getAllItemList().size()>0) {
			
			Constants.mTempFlowRequest =  (ArrayList<FlowRequest>) mAdapter.getAllItemList();
			EditWorkflowBatchActivity.launch(getActivity(), Module.workflow, null);
			getActivity()
					.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		}
	}
	
	/**
	 * Forwards OK results to the feedback panel. 65536 is 1 << 16, so subtracting it takes 1 off
	 * the upper 16 bits of the code; for example 65537 becomes 1.
	 */
	public void sendActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			int mFeedBackRequestCode = requestCode - 65536;
			FragmentManager fragmentManager = this.childFragmentManager;
			if (fragmentManager!=null) {
				Fragment feedbackfragmentTemp = fragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
				if (feedbackfragmentTemp!=null) {
					feedbackfragmentTemp.onActivityResult(mFeedBackRequestCode, resultCode, data);
				}
			}

		}

	}

	/**
	 * Only RESULT_OK replies are handled. The share reply updates the local store, the row's share
	 * list and then the server, whose success raises a toast in mEmployeeManageCallBack.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_DETAIL:
				mAdapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_SHARE:
				ArrayList<ShareEntry> shareEntries = Utility.getShareEntriesFromIds(
						mSharedFlowRequest.getId(),
						Module.workflow,
						data.getStringArrayListExtra("USER_IDS"),
						data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
						data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
						data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
						ShareType.sharer
						);
				
				mEmployeeManage.resetShareEntries(
						mSharedFlowRequest.getId(),
						shareEntries,
						ShareType.sharer
						);
				mSharedFlowRequest.setShareEntrys(
						Utility.resetShareEntries(
								mSharedFlowRequest.getShareEntrys(),
								ShareType.sharer,
								shareEntries
								));
				// 模块分享执行返回结果
				mEmployeeManage.modifyShareEntries(mEmployeeManageCallBack.getCallbackId(),
						this.mSharedFlowRequest.getId(),
						Module.workflow,
						shareEntries,
						ShareType.sharer
						);
				break;

			// 微信转发
			case REQUEST_CODE_WECHAT:
				if (selectItem != null) {
					Utility.forwardWechatEntityMsg(
							getActivity(),
							data,
							Module.workflow,
							selectItem.getId(),
							selectItem.getName(),
							selectItem.getShareEntrys()
							);
				}
				break;
			}
		}
	}

	/**
	 * Collects the distinct ids of users already shared with this row as sharers and passes them
	 * as the picker's preselection.
	 */
	@Override
	public void onWeixinMenuClick(FlowRequest selectItem, View view,
			View parentView) {
		this.selectItem = selectItem;
		ArrayList<String> shares=new ArrayList<>();
		if (selectItem.getShareEntrys() != null) {
			for (ShareEntry mShareEntry : selectItem.getShareEntrys()) {
				if (mShareEntry.getShareType() == ShareType.sharer
						&& mShareEntry.getEntryType() == Module.user) {
					if (!shares.contains(mShareEntry.getSid())) {
						shares.add(mShareEntry.getSid());
					}
				}
			}
		}
		SelectUserActivity.launchWechatForwardActivity(getActivity(), mContext.getString(R.string.title_activity_select_user_manager), shares,shares, null, REQUEST_CODE_WECHAT);
		closeOpenItems();
	}

	/**
	 * Remembers the row, because onActivityResult needs it when the share picker returns.
	 */
	@Override
	public void onSharedMenuClick(FlowRequest mSharedFlowRequest2, View view,
			View parentView) {
		this.mSharedFlowRequest=mSharedFlowRequest2;
		Intent intent = OpenIntentUtilty.getSelectShareIntent(
				getActivity(),
				mSharedFlowRequest2.getShareEntrys(),
				false,
				getString(R.string.title_activity_select_user_share),
				mSharedFlowRequest2.getSharerPermissionMode());
		startActivityForResult(intent, REQUEST_CODE_SHARE);
		closeOpenItems();
	}

	/**
	 * Toggles both the follow and the watch records, then checks the stored state again to set the
	 * row's label, so the label shows what was saved.
	 */
	@Override
	public void onFollowMenuClick(FlowRequest mFollowFlowRequest, View view,
			View parentView) {
		TextView follow = (TextView) parentView.findViewById(R.id.follow);
		if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), mFollowFlowRequest.getId(), Module.workflow)) {
			watchingManage.deleteFollow(mFollowFlowRequest.getId(),Module.workflow);
			watchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext),mFollowFlowRequest.getId(), Module.workflow);
			showMessage(getString(R.string.message_cancel_follow));
		} else {
			watchingManage.putFollow(mFollowFlowRequest.getId(), Module.workflow);
			watchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext),mFollowFlowRequest.getId(), Module.workflow);
			showMessage(getString(R.string.message_add_follow));
		}
		if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), mFollowFlowRequest.getId(), Module.workflow)) {
			follow.setText(mContext.getString(R.string.nav_follow_cancel));
		} else {
			follow.setText(mContext.getString(R.string.nav_follow));
		}
		closeOpenItems();
	}

	/**
	 * Pull-to-refresh is off while a row is being swiped, so a swipe gesture does not start a
	 * refresh; it is turned back on when the handle is released.
	 */
	@Override
	public void onSwipeStartOpen() {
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

	/**
	 * Shows the action bar and sets the title. Outside message mode it uses the default or the
	 * other user's formatted title, then applies a pending subordinates, to-do or card-info
	 * selection by fixed drop-down position.
	 */
	public void setActionbar() {

		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		if (!isFromMessage) {
			showNavigationActionBarEnable(false);
			
			setDropDownTitleTypeView(true);
			if (TextUtils.isEmpty(mTitle)) {
				mTitle = getString(R.string.title_activity_workflow);
			}
			if (!SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId)) {
				mTitle = getString(R.string.title_activity_workflow);
				
				// Another user's title combines their user name with the base workflow title in
				// the format string.
				mTitle = String.format(getString(R.string.work_flow_de_format), mEmployeeManage.loadUser(mUserId).getUsername(), mTitle);
			}
			if (mDropDownMenu != null) {
				if (isSubordnate) {
					// Runs the to-do switch first, then replaces its title and selection with the
					// entry at position 10.
					showTodoWorkflow();
					mTitle = mDropDownMenu.getDropDownMenuItem(10).menuTitle.trim();
					mDropDownMenu.setSelected(10);
				} else if (isWaitTodo) {
					mTitle = mDropDownMenu.getDropDownMenuItem(0).menuTitle.trim();
					mDropDownMenu.setSelected(0);
				}else if (iscardInfo) {
					mTitle = mDropDownMenu.getDropDownMenuItem(7).menuTitle.trim();
					mDropDownMenu.setSelected(7);
				}
			}
			setCustomTitle(mTitle);
		} else {

			setCustomTitle(getString(R.string.work_flow_need_do));

		}

	}

	/**
	 * Reacts to broadcasts whose action is the workflow module name, and reloads with the dialog
	 * only in message mode.
	 */
	class WorkFlowPushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& Module.workflow.name().equals(intent.getAction()) && isFromMessage) {
				getWorkflows(true);
			}
		}
	}

	private WorkFlowPushMessageReceiver workFlowPushMessageReceiver;

	/**
	 * Applies socket updates to the to-do list in message mode. A FlowRequest payload is used only
	 * when the type extra is 10: command 1 removes it by id and command 2 appends it.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();

			if ("com.zalmevel.teams.action.todoworkflow.socket.message"
					.equals(intent.getAction()) && isFromMessage) {
				int moduletype = intent.getIntExtra(
						"COMMON_MESSAGETYPE_STR", -1);
				int command = intent.getIntExtra(
						"COMMON_MESSAGE_COMMAND_STR", -1);
				Serializable mObj = intent
						.getSerializableExtra("socketmessage");
				if (mObj != null && mObj instanceof FlowRequest
						&& 10 == moduletype) {
					FlowRequest mForum = (FlowRequest) mObj;
					if (1 == command) {
						mAdapter.remove(mForum.getId());
					} else if (2 == command) {
						mAdapter.addItem(mForum);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Runs on "refresh_workflow_list". On the to-do list it first removes the row with the given
	 * id, then always reloads page 1 without the dialog.
	 */
	private BroadcastReceiver mRefreshWorkFlowListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("returnBackWorkflow:apiData","-----mRefreshWorkFlowListReceiver----");
			try {
				String wid = intent.getStringExtra("workflowId");
				if (mLocalDataType == 0 && mAdapter!=null) {
					if (!TextUtils.isEmpty(wid) && mAdapter != null) {
						ArrayList<FlowRequest> mPublishs = (ArrayList<FlowRequest>) mAdapter.getAllItemList();
						if (mPublishs!=null && mPublishs.size()>0) {
							for (int i =0 ; i< mPublishs.size(); i ++) {
								FlowRequest mPublish = mPublishs.get(i);
								if (mPublish!=null && !TextUtils.isEmpty(mPublish.getId())) {
									if (mPublish.getId().equals(wid)) {
										mPublishs.remove(i);
									}
								}
							}
						}
						mAdapter.setFlowRequestList(mPublishs);
						
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mCurrentPage = 1;
			getWorkflows(false);
		}
	};

	/**
	 * Called from onCreate; unRegister in onDestroy removes both receivers.
	 */
	private void register() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("com.zalmevel.teams.action.todoworkflow.socket.message");
		mContext.registerReceiver(mReceiver, mIntentFilter);
		
		IntentFilter mReloadWorkFlowListFilter = new IntentFilter();
		mReloadWorkFlowListFilter.addAction("refresh_workflow_list");
		mContext.registerReceiver(mRefreshWorkFlowListReceiver,
				mReloadWorkFlowListFilter);
	}

	private void unRegister() {
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
		
		if (mRefreshWorkFlowListReceiver != null)
			mContext.unregisterReceiver(mRefreshWorkFlowListReceiver);

	}

	/**
	 * Switches to the to-do list when the drop-down exists, clearing filters and reloading only if
	 * the type was not already mine. Without a drop-down it sets isWaitTodo, so setActionbar
	 * selects to-do later.
	 */
	public void showTodoWorkflow() {
		if (mDropDownMenu != null) {
			mTitle = mDropDownMenu.getDropDownMenuItem(0).menuTitle.trim();

			setCustomTitle(mTitle);
			mDropDownMenu.setSelected(0);
			mSearchParam.setFlowFilter("todo");
			mLocalDataType = 0;
			if (mDataType != Constants.LoadDataType.mine) {
				mDataType = LoadDataType.mine;
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				mSearchParam.setFilterFlowTypes(null);
				mSearchParam.setFilterMainlines(null);
				mSearchParam.setFilterPrimarys(null);
				mSearchParam.setFilterTags(null);
				mCallback.onFlowFilterClear();
				mSearchParam.setOrderProperty("default");
				mCurrentPage = 1;
				reloadData();
			}
			isWaitTodo = false;
		} else {
			isWaitTodo = true;
		}

	}

	/**
	 * Listens for the workflow module name; paired with unRegisterPush in onDestroy.
	 */
	private void registerPush() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Module.workflow.name());
		mContext.registerReceiver(workFlowPushMessageReceiver, intentFilter);
	}

	private void unRegisterPush() {
		if (workFlowPushMessageReceiver != null) {
			mContext.unregisterReceiver(workFlowPushMessageReceiver);
		}
	}
	
	// 高级检索参数序列化 解析
		private Gson mGson = new Gson();

		/**
		 * Advanced-search parameters parsed from a query entry's JSON. They are replaced on each
		 * query pick, and getWorkflows creates an empty one when none exists.
		 */
		private WorkflowAdSearchParam mAdSearchParam = null;

	/**
	 * Only share results are handled here: a share for this listener's id raises a short success
	 * toast.
	 */
	IEmployeeManageCallback mEmployeeManageCallBack = new BaseEmployeeManageCallback() {
		@Override
		public void onShareSuccess(long callbackId) {
			super.onShareSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT)
					.show();
		}
	};
}
