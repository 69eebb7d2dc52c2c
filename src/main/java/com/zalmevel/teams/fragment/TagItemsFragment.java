/*
 * Lists the records linked to one tag, one module at a time: tasks, customers, documents,
 * workflows, mainlines or calendar entries, with the module picked from a title dropdown. A load
 * goes resetFielter (which builds mSearchParam from currentModule), then getListInfo (which asks
 * TagManage), then the registered tag callback, then initListData, where getShowDomain turns each
 * returned entity into a ShowListItem backed by the locally stored model. When offline, reloadData
 * reads the same links from the local database on an io thread. Rows also carry swipe menus for
 * delete, finish toggle, follow, forward and share, and the search box filters the last loaded
 * rows by name.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.TagItemsActivity;
import com.zalmevel.teams.adapter.TagItemsAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.DomainManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.LoadCount;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MenuItemWrapper;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchType;
import com.zalmevel.teams.model.SearchType.ItemType;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.ShowListItem;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskProperty;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the row swipe-menu listener for TagItemsAdapter and as the click listener for the home
 * button.
 */
public class TagItemsFragment extends BaseFragment implements
		TagItemsAdapter.ItemMenuClickListener, OnClickListener {

	private static final int LOADER_ID = 10001;
	/**
	 * Request codes match the picker screens launched here with their results in onActivityResult;
	 * the list code is only handled there, by switching to another tag id.
	 */
	private static final int REQUEST_CODE_LIST = 1;
	private static final int REQUEST_CODE_CUSTOMER_WECHAT = 2;
	private static final int REQUEST_CODE_CUSTOMER_SHARE = 3;

	/**
	 * The same string is read back as a literal from the result intent in onActivityResult when a
	 * new tag is picked.
	 */
	private static final String KEY_SELECT_IDS = "SELECTED_IDS";
	private static final String KEY_TAG_NAMES = "TAG_NAMES";
	private String mTitle;
	/**
	 * Id whose linked items are requested from TagManage and read from the local link table; it
	 * comes from the arguments and can be replaced by a list-picker result.
	 */
	private String mMainlineOrTagId;
	/**
	 * Fallback for the title when the tag cannot be loaded locally; it may arrive as null when
	 * built by the one-argument newInstance.
	 */
	private String mTagName;
	// 搜索param
	private SearchParam mSearchParam;
	private MainlineManage mainlineManage;
	private ListView mListView;
	private TagItemsAdapter mAdapter;
	/**
	 * Unfiltered rows from the last load; filterList searches this list and restores it when the
	 * query is empty, so it must be kept separate from the adapter's list.
	 */
	private List<ShowListItem> mOrginList;

	private Button mButton_Home;
	private Button mButton_MainlineList;

	private EditText mSearchEditText;
	private Button searchButton;
	private Button sortButton;
	private View scrollTipView;
	private View footView2;
	
	private LinearLayout mLayout_BottomMenu;

	private CSwipeRefreshLayout mPullRefreshLayout;

	/**
	 * Entity from the last swipe-menu tap, used as the target of the share result.
	 */
	private DomainEntity mSharedItem;

	private TagManage mTagManage;
	private EmployeeManage mEmployeeManage;
	private WatchingManage mWatchingManage;
	private TaskManage taskManage;

	private CustomerManage mCustomerManage;
	private WorkflowManage mWorkflowManage;
	private DocumentManage mDocumentManage;
	private FormManage mFormManage;
	private ScheduleManage mScheduleManage;
	/**
	 * No-op employee listener; it is still registered and unregistered with EmployeeManage
	 * alongside the others.
	 */
	BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
	};

	private InputMethodManager mIMEManager;

	private TextWatcher mSearchWatcher;

	/**
	 * Only hides the progress dialog when a follow or watch request finishes.
	 */
	BaseWatchingManageCallback mBaseWatchingManageCallback = new BaseWatchingManageCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * Set by the host through setClearMainlineItemListener and fired whenever the shown module
	 * changes, so host-side filter menus can be reset.
	 */
	private ClearMainlineItemFilterMenuCallback clearMainlineItemFilterMenuCallback;

	/**
	 * Host-side hook invoked after each module switch.
	 */
	public static interface ClearMainlineItemFilterMenuCallback {
		public void onClearMainlineItemFilterMenu();
	}
	
	public static interface DropdownChangeListener {
		public void onDropdownChanged(Module mModule);
	}

	/**
	 * Set by getListInfo right after it sends a request and cleared by onApiFinished; while it is
	 * true, further getListInfo calls return without queuing, so a dropped request is not retried.
	 */
	private boolean isDataLoading = false;
	/**
	 * True only until the first result arrives or the user picks a module, so the auto-switch to a
	 * non-empty module happens at most once.
	 */
	private boolean isfirstrequest = true;
	/**
	 * Receives tag list results; the first result may trigger a second request instead of filling
	 * the list.
	 */
	BaseTagManageCallback mBaseTagManageCallback = new BaseTagManageCallback() {

		@Override
		public void onGetTaskByTagSuccess(
				ArrayList<DomainEntity> domainEntities, LoadCount loadCount) {
			super.onGetTaskByTagSuccess(domainEntities, loadCount);
			// 首次请求且没有任务时，切换到第一个有数据的模块
			if (isfirstrequest && loadCount.getTask() == 0) {
				// The first module with a non-zero count wins, in this order. For example, counts
				// task 0, document 0, customer 3, workflow 5 select customer. If every count is
				// zero, currentModule stays task and the request is repeated once with
				// isfirstrequest already false.
				if (loadCount.getDocument() != 0) {
					currentModule = Module.document;
				} else if (loadCount.getCustomer() != 0) {
					currentModule = Module.customer;
				} else if (loadCount.getWorkflow() != 0) {
					currentModule = Module.workflow;
				} else if (loadCount.getMainline() != 0) {
					currentModule = Module.mainline;
				} else if (loadCount.getCalendar() != 0) {
					currentModule = Module.calendar;
				}

				resetFielter();
				// Cleared here so the getListInfo call just below is not rejected by its own
				// in-progress guard.
				isDataLoading = false;
				getListInfo(mSearchParam, true);
				isfirstrequest = false;
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				return;
			}
			// The six listed modules fill the adapter with isAll false. A null module, as set
			// after a list-picker result, takes the isAll true path.
			if (mSearchParam.getModule() == Module.task
					|| mSearchParam.getModule() == Module.customer
					|| mSearchParam.getModule() == Module.document
					|| mSearchParam.getModule() == Module.workflow
					|| mSearchParam.getModule() == Module.mainline
					|| mSearchParam.getModule() == Module.calendar)
				initListData(false, domainEntities, mSearchParam);
			else {
				initListData(true, domainEntities, mSearchParam);
			}
		}

		@Override
		public void onApiFinished() {
			// Releases the loading guard and stops both the dialog and the pull-to-refresh
			// spinner, so a pending refresh gesture ends here too.
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

	};

	/**
	 * Builds the fragment with only a tag id; the title then depends on finding that tag locally.
	 */
	public static TagItemsFragment newInstance(String mainlineOrTagId) {
		TagItemsFragment fragment = new TagItemsFragment();
		Bundle args = new Bundle();
		args.putString(KEY_SELECT_IDS, mainlineOrTagId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Adds the tag name as a title fallback for when the local tag record is missing.
	 */
	public static TagItemsFragment newInstance(String mainlineOrTagId,
			String tagName ) {
		TagItemsFragment fragment = new TagItemsFragment();
		Bundle args = new Bundle();
		args.putString(KEY_SELECT_IDS, mainlineOrTagId);
		args.putString(KEY_TAG_NAMES, tagName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getString returns null for an absent key, so mTagName can be null even with
		// arguments present; onResume replaces a null name with an empty string.
		mMainlineOrTagId = getArguments() != null ? getArguments().getString(
				KEY_SELECT_IDS) : "";
		mTagName = getArguments() != null ? getArguments().getString(
				KEY_TAG_NAMES) : "";

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across view recreation, and it must be detached from its old
		// parent first, because Android throws IllegalStateException when a view with a parent is
		// added to another.
		if (contentView != null) {
			if (null != contentView.getParent()) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		} else {

			contentView = inflater
					.inflate(R.layout.fragment_tag_items, null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Because the content view is reused, this guard keeps listener registration, view setup
		// and the first load to a single run per fragment instance.
		if (!isContentViewLoaded) {
			mIMEManager = (InputMethodManager) mContext
					.getSystemService(mContext.INPUT_METHOD_SERVICE);
			isContentViewLoaded = true;
			mTagManage = TagManage.getInstance(mContext);
			// Callbacks registered here are unregistered in onDestroy, so the pairs must stay
			// matched.
			mTagManage.regTagManageListener(mBaseTagManageCallback);
			mWatchingManage = WatchingManage.getInstance(mContext);
			mWatchingManage
					.regWatchingManageListener(mBaseWatchingManageCallback);
			mEmployeeManage = EmployeeManage.getInstance(mContext);
			mEmployeeManage
					.regEmployeeManageListener(mBaseEmployeeManageCallback);
			taskManage = TaskManage.getInstance(mContext);
			mCustomerManage = CustomerManage.getInstance(mContext);
			mWorkflowManage = WorkflowManage.getInstance(mContext);
			mDocumentManage = DocumentManage.getInstance(mContext);
			mScheduleManage = ScheduleManage.getInstance(mContext);
			initialize();
			bindEvents();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		searchButton.setHint( R.string.tag_of_matter_search);
		mSearchEditText.setHint(R.string.tag_of_matter_search);
		// onResume runs on every return to the screen, so the previous watcher is removed before a
		// new one is added; otherwise each resume would stack another filter pass per keystroke.
		mSearchEditText.removeTextChangedListener(mSearchWatcher);
		mSearchEditText.addTextChangedListener(mSearchWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			} 

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every edit, including deletions, so clearing the box restores the
				// full list.
				filterList(s.toString());
			}
		});
		mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only the IME search action is consumed; other actions return false and keep
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mAdapter != null) {
						filterList(mSearchEditText.getText().toString());
						if (mIMEManager != null) {
							mIMEManager.hideSoftInputFromWindow(
									mSearchEditText.getWindowToken(), 0);
						}
					}
					ret = true;
				}
				return ret;
			}
		});
		mButton_MainlineList.setText(R.string.tag_list);
		if (mTagManage != null) {
			// The title comes from the locally stored tag name when the tag is found; otherwise
			// the name passed in the arguments is used below.
			Tag tag = mTagManage.loadTag(mMainlineOrTagId);

			if (tag != null) {
				String t = getString(R.string.title_tag) + tag.getName();
				mTitle = t;
			}
		}
	
		setDropDownTitleTypeView( true);

		// Covers three cases: no title, an empty title, or a title that is only the prefix because
		// the stored tag name was empty. For example, a prefix plus an empty name equals the bare
		// prefix, so the argument tag name is appended instead.
		if (mTagName == null) mTagName = "";
		if (mTitle == null) {
			mTitle = getString(R.string.title_tag) + mTagName;
		} else if (mTitle.equals("")) {
			mTitle = getString(R.string.title_tag) + mTagName;
		} 
		if (mTitle.equals(getString(R.string.title_tag))) {
			mTitle = getString(R.string.title_tag) + mTagName;
		}
		setCustomTitle(mTitle);

		if (!getSupportActionBar().isShowing())
			getSupportActionBar().show();

		// clickItem is set when a row opens a detail screen. On return that row is rebuilt from
		// local data and a list reload runs without a dialog. A tag row has no branch here and is
		// not refreshed.
		if (clickItem != null) {
			if (mAdapter != null) {

				if (clickItem.getModule() == Module.task) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				} else if (clickItem.getModule() == Module.customer) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				} else if (clickItem.getModule() == Module.document) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				} else if (clickItem.getModule() == Module.workflow) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				} else if (clickItem.getModule() == Module.calendar) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				}else if (clickItem.getModule() == Module.mainline) {
					mAdapter.updateItem(getShowDomainItem(clickItem));
					getListInfo(mSearchParam, false);
				}

			}
		}
	}

	/**
	 * Matching is a case-sensitive substring test on the model's name, so "Plan" does not match
	 * "plan". Rows whose model is null or unnamed are dropped. A module outside the listed ones
	 * (tag or null) matches no branch, so any non-empty query shows an empty list.
	 */
	private void filterList(String filterStr) {
		if (!TextUtils.isEmpty(filterStr)) {
			List<ShowListItem> showItem = new ArrayList<ShowListItem>();
			
			if (mOrginList!=null&&mOrginList.size()>0) {
				for (int i = 0; i < mOrginList.size(); i++) {
					ShowListItem item = mOrginList.get(i);
					if (this.mSearchParam.getModule() == Module.task) {
						Task task = item.getmTask();
						if (task != null && !TextUtils.isEmpty(task.getName())
								&& task.getName().contains(filterStr)) {
							showItem.add(item);
						}
					} else if (this.mSearchParam.getModule() == Module.customer) {
						Customer customer = item.getmCustomer();
						if (customer != null
								&& !TextUtils.isEmpty(customer.getName())
								&& customer.getName().contains(filterStr)) {
							showItem.add(item);
						}
						
					}else if(this.mSearchParam.getModule() == Module.document 
							|| this.mSearchParam.getModule() == Module.workflow
							|| this.mSearchParam.getModule() == Module.mainline) {
						DomainEntity domainEntity= item.getDomainEntity();
						if (domainEntity != null
								&& !TextUtils.isEmpty(domainEntity.getName())
								&& domainEntity.getName().contains(filterStr)) {
							showItem.add(item);
						}
					}else if(this.mSearchParam.getModule() == Module.calendar){
						Schedule schedule= item.getmSchedule();
						if (schedule != null
								&& !TextUtils.isEmpty(schedule.getName())
								&& schedule.getName().contains(filterStr)) {
							showItem.add(item);
						}
					}
				}
			}
				mAdapter.setList(false, showItem);
		} else {
			// An empty query shows mOrginList again, including null before the first load.
			mAdapter.setList(false, mOrginList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the managers from calling back into this fragment after it is destroyed.
		mTagManage.unRegTagManageListener(mBaseTagManageCallback);
		mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
		mEmployeeManage
				.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
	}

	private void initialize() {
		// Each fresh setup starts on the task module with no remembered clicked row.
		clickItem = null;
		currentModule = Module.task;
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		mListView = (ListView) contentView.findViewById(R.id.lv_list);
		// Drawable shown when the list is over-scrolled past its top.
		mListView.setOverscrollHeader(getActivity().getResources().getDrawable(
				R.drawable.scroll_cover));

		// 加载footview
		footView2 = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		
		// The footer is not selectable and stays hidden until the first result sets its text to no
		// data or no more data.
		mListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);
		((TextView) footView2.findViewById(R.id.tv_text))
				.setText(R.string.data_loading);

		mButton_Home = (Button) contentView.findViewById(R.id.btn_gohome);
		mButton_MainlineList = (Button) contentView
				.findViewById(R.id.btn_mainlinelist);
		((Button) contentView
				.findViewById(R.id.btn_mainlinedetail)).setVisibility(View.GONE);
		mLayout_BottomMenu = (LinearLayout)contentView.findViewById(R.id.bottom_layout);

		// Header holding the search box; only the text field is shown, and the search and sort
		// buttons are hidden.
		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.view_search_sort, null);
		searchButton = (Button) scrollTipView
				.findViewById(R.id.et_worktank_search);
		mSearchEditText = (EditText) scrollTipView.findViewById(R.id.et_search);
		mSearchEditText.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		sortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
		sortButton.setVisibility(View.GONE);
		mLayout_BottomMenu.setVisibility(View.GONE);

		System.currentTimeMillis();
		SharedPreferencesUtil.getLong(mContext,
				"KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME");
		// Stores the current time under the mainline list last-update key; pull-to-refresh writes
		// the same key.
		SharedPreferencesUtil.saveData(mContext,
				"KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME",
				System.currentTimeMillis());

		initializeDropTitleMenus();
		// The header is added before setAdapter because ListView before API 19 throws when a
		// header is added after an adapter is set.
		mListView.addHeaderView(scrollTipView);

		mAdapter = new TagItemsAdapter(mContext);
		
		mListView.setAdapter(mAdapter);
		// 初始化数据
		resetFielter();
		// reloadData only acts when there is no connection, so online the list is filled solely by
		// the getListInfo response.
		reloadData();
		getListInfo(mSearchParam, true);
		
	}
	
	/**
	 * Returns true when at least one swiped-open row was closed. A list holding only -1 counts as
	 * nothing open: [-1] returns false, while [2] closes row 2 and returns true.
	 */
	public boolean closeOpenItems(){
		boolean close = false;
		if (mAdapter != null && mAdapter.getOpenItems() != null
				&& mAdapter.getOpenItems().size() > 0 ) {
			if(mAdapter.getOpenItems().size() != 1 ||  mAdapter.getOpenItems().get(0) != -1){
				for (Integer integer : mAdapter.getOpenItems()) {
					mAdapter.closeItem(integer);
				}
				close = true;
			}
		}
		
		return close;
	}
	
	private DomainEntity clickItem;

	private void bindEvents() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while rows are open only closes them; the next tap opens the item.
				if(!closeOpenItems()){
					ShowListItem item = (ShowListItem) parent.getItemAtPosition(position);
					if (item == null || item.getDomainEntity() == null) {
						return;
					}

					final DomainEntity item1 = item.getDomainEntity();
					// Remembered so onResume can rebuild this row after the detail screen closes;
					// it is marked read and free of new comments locally before navigating.
					clickItem = item1;

					clickItem.setUnread(false);
					clickItem.setNewConment(false);
					if (item1 != null) {
						if (item1.getModule() == Module.task) {
							OpenIntentUtilty.goTaskInfo(mContext, item1.getId());
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (item1.getModule() == Module.customer) {
							OpenIntentUtilty.goCustomerInfo(mContext,
									item1.getId());
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (item1.getModule() == Module.document) {
							Intent intent = new Intent(mContext,
									DocumentDetailActivity.class);
							intent.putExtra("FILEID", item1.getId());
							mContext.startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						} else if (item1.getModule() == Module.workflow) {
							Intent intent = new Intent(mContext,
									NewWorkflowActivity.class);
							intent.putExtra("WORKFLOW_ID", item1.getId());
							mContext.startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}else if(item1.getModule() == Module.mainline){
							// The transition is applied only when the helper reports that it
							// started a screen.
							if(OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, item1.getId())){
								getActivity().overridePendingTransition(
										R.anim.animation_right_in,
								R.anim.animation_left_out);
							}
						}else if(item1.getModule() == Module.calendar){
							mContext.startActivity(OpenIntentUtilty.getOpenSucheduleActivityIntent(mContext, item1.getId()));
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				}
			}
		});


		mButton_Home.setOnClickListener(this);
		mButton_MainlineList.setOnClickListener(this);
		// Builds a tag-scoped search for the current module, falling back to all, and opens it
		// within the tag id. The fragment is swapped only when hosted by TagItemsActivity. The
		// button is hidden in initialize, so this runs only if it is made visible.
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchType searchType = new SearchType();
				searchType.setType(ItemType.tag);
				if(currentModule == Module.task){
					searchType.setModule(Module.task);
				}else if(currentModule == Module.customer){
					searchType.setModule(Module.customer);
				}else if(currentModule == Module.workflow){
					searchType.setModule(Module.workflow);	
				}else if(currentModule == Module.document){
					searchType.setModule(Module.document);
				}else if(currentModule == Module.mainline){
					searchType.setModule(Module.mainline);
				}else if(currentModule == Module.calendar){
					searchType.setModule(Module.calendar);
				}else
					searchType.setModule(Module.all);
				
				SearchFragment fragment = SearchFragment.newInstance(
						Module.all,
						SharedPreferencesUtil.getLoginUserId(mContext)
								, searchType ,null,
						mMainlineOrTagId);
				if(getActivity() instanceof TagItemsActivity)
					((TagItemsActivity)getActivity()).replaceFragment(fragment);
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				SharedPreferencesUtil.getLong(mContext,
						"KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME");
				SharedPreferencesUtil.saveData(mContext,
						"KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME",
						System.currentTimeMillis());
				// Refreshes without a dialog. If a load is already running, this call returns at
				// once and that load's onApiFinished stops the spinner.
				getListInfo(mSearchParam, false);
			}
		});

		mAdapter.setOnItemMenuClickListener(this);

	}

	/**
	 * Stores the given search param, then filters the entities through
	 * DomainEntity.filterDomainEntities before building rows, so the footer text reflects the
	 * filtered count.
	 */
	private void initListData(boolean isAll,
			List<DomainEntity> entities, SearchParam searchParam) {
		mSearchParam = searchParam;

		List<DomainEntity> domainEntities = DomainEntity
				.filterDomainEntities(entities);

		// Null or empty shows the no-data footer; otherwise the footer reads no more data, since
		// one page of up to 1000 is requested.
		if (domainEntities == null || domainEntities.size() <= 0) {
			footView2.setVisibility(View.VISIBLE);
			((TextView) footView2.findViewById(R.id.tv_text))
					.setText(R.string.no_data);
		} else {
			footView2.setVisibility(View.VISIBLE);
			((TextView) footView2.findViewById(R.id.tv_text))
					.setText(R.string.no_more_data);
		}

		if (mAdapter != null) {
			// getShowDomain is called twice so mOrginList and the adapter hold distinct lists, and
			// filtering never alters the stored original. Text already in the search box is not
			// reapplied, so a reload shows every row.
			mOrginList = getShowDomain(domainEntities);
			mAdapter.setList(isAll, getShowDomain(domainEntities));
		}
	}

	/**
	 * 获得标签下的item
	 * 
	 * @param searchParms
	 */
	private void getListInfo(SearchParam searchParms,
			final boolean showProgressDialog) {
		// Sends the field mSearchParam together with the current tag id; calls made while a load
		// is running are dropped.
		if(isDataLoading)
			return;
		// Closes swiped-open rows before the list contents are replaced.
		closeOpenItems();
		if (showProgressDialog) {
			showProgressDialog(true);
		}
		mTagManage.getDomainEntityListByFilter(mMainlineOrTagId,mSearchParam);
		// The flag is set after sending, and only onApiFinished clears it.
		isDataLoading = true;
	}

	/**
	 * 重置搜索条件
	 */
	private void resetFielter() {
		// Every call starts from a new param, so earlier filters are dropped. The count is
		// requested because the first-response module switch reads loadCount, and page size 1000
		// on page 1 means a single page is fetched.
		mSearchParam = new SearchParam();
		mSearchParam.setLoadCount(true);
		mSearchParam.setPageNo("1");
		mSearchParam.setPageSize(String.valueOf(1000));
		mSearchParam.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));

		// Only the six supported modules are sent; tag or null leaves the module unset, which
		// sends the response through the isAll true path.
		if(currentModule == Module.task){
			mSearchParam.setModule(currentModule);
		}else if(currentModule == Module.customer){
			mSearchParam.setModule(currentModule);
		}else if(currentModule == Module.workflow){
			mSearchParam.setModule(currentModule);
		}else if(currentModule == Module.document){
			mSearchParam.setModule(currentModule);
		}else if(currentModule == Module.mainline){
			mSearchParam.setModule(currentModule);
		}else if(currentModule == Module.calendar){
			mSearchParam.setModule(currentModule);
		}else
			mSearchParam.setModule(null);
		
		
		// Clears ordering and all filters; the filter entry points set theirs after calling this.
		mSearchParam.setOrder(null);
		mSearchParam.setFlowFilter(null);
		mSearchParam.setFilterLoadDataType(null);
		mSearchParam.setFilterMainlines(null);
		mSearchParam.setFilterPrimarys(null);
		mSearchParam.setFilterTags(null);

	}

	/**
	 * Module currently shown; set by the dropdown, by the first-response switch, and to null after
	 * a list-picker result.
	 */
	private com.zalmevel.teams.model.Module currentModule;

	/**
	 * Builds the module dropdown from the menu resource after removing modules disabled in the
	 * app, so only enabled modules can be picked.
	 */
	private void initializeDropTitleMenus() {
		ActionMenu menu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.tag_items_dropdown, menu);
		MenuItemWrapper.filterDisabledModules(menu);
		
		setDropDownMenu(menu);
	}

	/**
	 * navpath carries a menu item id as a decimal string; a non-numeric value would throw
	 * NumberFormatException from Integer.valueOf.
	 */
	@Override
	public void onDropDownMenuItemClick(String navpath, String title) {

		// Any pick disables the first-response auto-switch so a late response cannot override the
		// user's choice.
		isfirstrequest = false;
		switch (Integer.valueOf(navpath)) {
			case R.id.menu_mainline:
				// 点击当前模块时不重新查询
				if (currentModule == com.zalmevel.teams.model.Module.mainline)
					return;
				// Each case follows the same order: set the module, rebuild params from it, load
				// offline data if needed, request with a dialog, then tell the host to clear its
				// filter menu.
				currentModule = com.zalmevel.teams.model.Module.mainline;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
			case R.id.menu_task:
				// 点击当前模块时不重新查询
				if (currentModule == com.zalmevel.teams.model.Module.task)
					return;
				currentModule = com.zalmevel.teams.model.Module.task;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
			case R.id.menu_customer:
				// 点击当前模块时不重新查询
				if (currentModule == com.zalmevel.teams.model.Module.customer)
					return;
				currentModule = com.zalmevel.teams.model.Module.customer;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
			case R.id.menu_workflow:
				// 点击当前模块时不重新查询
				if (currentModule == com.zalmevel.teams.model.Module.workflow)
					return;
				currentModule = com.zalmevel.teams.model.Module.workflow;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
			
			case R.id.menu_document:
				// 点击当前模块时不重新查询
				if (currentModule == com.zalmevel.teams.model.Module.document)
					return;
				currentModule = com.zalmevel.teams.model.Module.document;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
			case R.id.menu_calendar:
				if (currentModule == com.zalmevel.teams.model.Module.calendar)
					return;
				currentModule = com.zalmevel.teams.model.Module.calendar;
				resetFielter();
				reloadData();
				getListInfo(mSearchParam, true);
				if(clearMainlineItemFilterMenuCallback != null){
					clearMainlineItemFilterMenuCallback.onClearMainlineItemFilterMenu();
				}
				break;
		}
		// Drops the remembered row so onResume does not rebuild a row from the previous module;
		// re-picking the current module returns earlier and keeps it.
		clickItem = null;
	}

	/**
	 * Runs only without a network connection. The database read happens on an io thread and the
	 * list update on the main thread, and the subscription is added to compositeSubscription.
	 * Errors are only printed.
	 */
	private void reloadData(){
		// 无网络时从本地数据库加载
		if (!Utility.isConnnection(mContext)) {
			compositeSubscription
			.add(Observable
					.create(new Observable.OnSubscribe<ArrayList<DomainEntity>>() {
						@Override
						public void call(Subscriber<? super ArrayList<DomainEntity>> subscriber) {
							try {
								subscriber.onNext(
										getDataFromDB());
								subscriber.onCompleted();
							} catch (Exception e) {
								subscriber.onError(e);
							}
						}
					}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ArrayList<DomainEntity>>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(ArrayList<DomainEntity> entities) {	
							// Clears the adapter before filling; the isAll choice mirrors the
							// network callback.
							if (mSearchParam.getModule() == Module.task
									|| mSearchParam.getModule() == Module.customer
									|| mSearchParam.getModule() == Module.document
									|| mSearchParam.getModule() == Module.workflow
									|| mSearchParam.getModule() == Module.mainline
									|| mSearchParam.getModule() == Module.calendar) {
								mAdapter.clearList();
								initListData(false, entities, mSearchParam);
							} else {
								mAdapter.clearList();
								initListData(true, entities, mSearchParam);
							}	
						}
					}));
		}
		
	}

	/**
	 * Reads the entities linked to the tag for the module in mSearchParam from local storage;
	 * reloadData calls it off the main thread.
	 */
	public ArrayList<DomainEntity> getDataFromDB(){
		ArrayList<DomainEntity> mEntities = new ArrayList<>();
		DomainManage domainManage = DomainManage.getInstance(mContext);
		mEntities = domainManage.loadDomainEntitiesFromTagLink(mMainlineOrTagId, mSearchParam.getModule());
		return mEntities;
	}
	
	/**
	 * Entity whose share entries and ids are used when the forward picker returns.
	 */
	private DomainEntity selectItem;

	/**
	 * Menu 1 deletes a task when the user has full edit rights; for the other five modules it
	 * opens the forward picker, whose result is handled in onActivityResult.
	 */
	@Override
	public void onMenu1Click(ShowListItem showListItem, View v, final View v1, int position) {

		if (showListItem != null) {
			selectItem = showListItem.getDomainEntity();
			mSharedItem = showListItem.getDomainEntity();
			selectItem = showListItem.getDomainEntity();
			if (showListItem.getmModule() == Module.task) {
				if (!showListItem.getDomainEntity().canEditAll()) {
					return;
				}
				deleteInfo(showListItem, position);
			} else if (showListItem.getmModule() == Module.customer ||
					showListItem.getmModule() == Module.workflow ||
					 showListItem.getmModule() == Module.mainline ||
					showListItem.getmModule() == Module.calendar ||
					showListItem.getmModule() == Module.document) {
				// Rows are closed right after launching the picker, and selectItem stays set for
				// the result.
				SelectUserActivity.launchWechatForwardActivity(getActivity(),
						getString(R.string.title_activity_select_user_manager),
						null, null, null, REQUEST_CODE_CUSTOMER_WECHAT);
				closeOpenItems();
			}
		}
	}

	@Override
	public void onMenu2Click(ShowListItem showListItem, View v, View v1,
			int position) {
		if (showListItem != null) {
			selectItem = showListItem.getDomainEntity();
			mSharedItem = showListItem.getDomainEntity();
			if (showListItem.getmModule() == Module.task) {
				if (!showListItem.getDomainEntity().canEditBaseInfo()) {
					return;
				}
				Task task = new Task();
				if (showListItem.getDomainEntity().isFinished()) {
					task.setStatus(TaskStatus.finished);
				} else {
					task.setStatus(TaskStatus.todo);
				}
				task.setFinished(showListItem.getDomainEntity().isFinished());
				task.setId(showListItem.getDomainEntity().getId());
				task.setName(showListItem.getDomainEntity().getName());
				task.setCreator(showListItem.getDomainEntity().getCreator());
				task.setModule(com.zalmevel.teams.model.Module.task);
				task.setWatched(selectItem.isWatched());
				task.setCreateTime(showListItem.getDomainEntity()
						.getCreateTime());
				task.setOrderTime(showListItem.getDomainEntity()
						.getOrderTime());
				task.setComment(showListItem.getDomainEntity()
						.getComment());
				task.setUnread(showListItem.getDomainEntity()
						.isUnread());
				task.setNewConment(showListItem.getDomainEntity()
						.isNewConment());
				task.setPermission(showListItem.getDomainEntity()
						.getPermission());
				// The local entity is flipped at the same time, so the row shows the new state
				// before any reply.
				if (task.getStatus() == TaskStatus.finished
						|| task.isFinished()) {
					task.setStatus(TaskStatus.todo);
					task.setFinished(false);
					showListItem.getDomainEntity().setFinished(false);
				} else {
					task.setStatus(TaskStatus.finished);
					task.setFinished(true);
					showListItem.getDomainEntity().setFinished(true);
				}
				// Only the status property is sent, so the copied fields above give the request
				// its context while only status is changed.
				taskManage.modifyTaskInfo(task,
						TaskProperty.status);
				mAdapter.updateItem(showListItem);
				closeOpenItems();
			} else if (showListItem.getmModule() == Module.customer ||
					showListItem.getmModule() == Module.workflow ||
					showListItem.getmModule() == Module.mainline ||
					showListItem.getmModule() == Module.calendar ||
					showListItem.getmModule() == Module.document) {
				OpenIntentUtilty
						.openSelectUsers(this, REQUEST_CODE_CUSTOMER_SHARE,
								null, false,
								getString(R.string.title_activity_select_user_share));
			}

		}
	}

	/**
	 * Menu 3 toggles following for all six modules, based on whether the logged-in user already
	 * follows the item.
	 */
	@Override
	public void onMenu3Click(ShowListItem showListItem, View V, View v1,
			final int position) {

		if (showListItem != null) {
			selectItem = showListItem.getDomainEntity();
			mSharedItem = showListItem.getDomainEntity();
			if (showListItem.getmModule() == Module.task
					|| showListItem.getmModule() == Module.customer
					|| showListItem.getmModule() == Module.workflow
					|| showListItem.getmModule() == Module.mainline
					|| showListItem.getmModule() == Module.document
					|| showListItem.getmModule() == Module.calendar) {

				final TextView view_follow_cancel = (TextView) v1.findViewById(R.id.right3);
				// Follow state is read from WatchingManage rather than from the entity's watched
				// flag.
				boolean isFollowed = mWatchingManage.isFollowedByUser(
						mLoginUserId, showListItem.getDomainEntity().getId(), showListItem.getmModule());
				// Both the follow call and the local watch record are changed, and the swipe label
				// and toast switch to the opposite action.
				if (isFollowed) {
					mWatchingManage.deleteFollow(showListItem.getDomainEntity().getId(),
							showListItem.getmModule());
					mWatchingManage.deleteWatch(mLoginUserId, showListItem.getDomainEntity().getId(),
							showListItem.getmModule());
					view_follow_cancel.setText(mContext.getResources()
							.getString(R.string.nav_follow));
					showMessage(getString(R.string.message_cancel_follow));
					showListItem.getDomainEntity().setWatched(false);
				} else {
					mWatchingManage.putFollow(showListItem.getDomainEntity().getId(),
							showListItem.getmModule());
					mWatchingManage.insertWatch(mLoginUserId, showListItem.getDomainEntity().getId(),
							showListItem.getmModule());
					view_follow_cancel.setText(mContext.getResources()
							.getString(R.string.nav_follow_cancel));
					showMessage(getString(R.string.message_add_follow));
					showListItem.getDomainEntity().setWatched(true);
				}
				// The entity's watched flag is updated first so the redrawn row shows the new
				// follow state.
				mAdapter.notifyDataSetChanged();
				mAdapter.updateItem(showListItem);
				closeOpenItems();
			}
		}

	}


	/**
	 * While a row is being swiped, pull-to-refresh is disabled so the horizontal gesture is not
	 * taken as a refresh; it is enabled again on release.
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
	 * Only task and customer have a confirmation message; for every other module the empty message
	 * makes it return before any dialog.
	 */
	private void deleteInfo(final ShowListItem item, final int position){
		if(item == null){
			return;
		}
		String message = "";
		if (item.getmModule() == Module.task) {
			message = getResources().getString(R.string.message_delete_task);
		} else if (item.getmModule() == Module.customer) {
			message = getResources().getString(R.string.message_delete_customer);
		}else if (item.getmModule() == Module.document) {
			message = "";
		}else if (item.getmModule() == Module.workflow) {
			message = "";
		}
		// TextUtils.isEmpty treats both null and empty as empty.
		if( TextUtils.isEmpty(message)){
			return;
		}
		
		
		
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
		mAlertDialog
				.setTitle(R.string.alertTitle)
				.setMessage(message)
				.setPositiveButton(getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// On confirm, a task is destroyed by id and its row is removed
								// from the adapter without a reload.
								if (item.getmModule() == Module.task) {
									closeOpenItems();
									Task task = new Task();
									task.setId(item.getDomainEntity().getId());
									task.setModule(item.getmModule());
									taskManage.destroyTaskInfo(task);
									mAdapter.removeItem(item);
								}else if (item.getmModule() == Module.customer) {
									
								}else if (item.getmModule() == Module.document) {
									
								}else if (item.getmModule() == Module.workflow) {
									
								}
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// do nothing
							}
						});
		mAlertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the home button id is handled here.
		int id = v.getId();
		if (id == R.id.btn_gohome) {
			goHomeActivity();
		}
	}

	/**
	 * Entry point for host filter menus. It rebuilds params from scratch, then adds the finished
	 * type and any non-empty primary or tag filter lists, and fetches with a dialog. It is dropped
	 * while a load is running.
	 */
	public void getMainlineItemsByFilter(boolean isFinished,
			ArrayList<String> primaryFilterIDs, ArrayList<String> tagFilterIDs) {
		resetFielter();
		if (isFinished)
			mSearchParam.setFilterLoadDataType(Constants.LoadDataType.finished);
		if (primaryFilterIDs != null && primaryFilterIDs.size() > 0) {
			mSearchParam.setFilterPrimarys(primaryFilterIDs);
		}
		if (tagFilterIDs != null && tagFilterIDs.size() > 0) {
			mSearchParam.setFilterTags(tagFilterIDs);
		}

		getListInfo(mSearchParam, true);
	}

	/**
	 * Same flow as the mainline filter but with mainline ids. isDelete sets the flow filter to
	 * finished, and isFinished sets the finished load type.
	 */
	public void getTagItemsByFilter(boolean isFinished, boolean isDelete,
			ArrayList<String> primaryFilterIDs, ArrayList<String> mainlineFilterIDs) {
		resetFielter();
		if (isFinished)
			mSearchParam.setFilterLoadDataType(Constants.LoadDataType.finished);
		if (isDelete)
			mSearchParam.setFlowFilter("finished");
		if (primaryFilterIDs != null && primaryFilterIDs.size() > 0) {
			mSearchParam.setFilterPrimarys(primaryFilterIDs);
		}
		if (mainlineFilterIDs != null && mainlineFilterIDs.size() > 0) {
			mSearchParam.setFilterMainlines(mainlineFilterIDs);

		}

		getListInfo(mSearchParam, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CUSTOMER_WECHAT:
					// Collects share entries only for the listed model types; for any other type
					// an empty list is forwarded.
					if (selectItem != null) {
						List<ShareEntry> shareEntries = new ArrayList<ShareEntry>();
						if (selectItem instanceof EDocument) {
							shareEntries
									.addAll(((EDocument) selectItem).getShareEntrys());
						} else if (selectItem instanceof Task) {
							shareEntries.addAll(((Task) selectItem).getShareEntrys());
						} else if (selectItem instanceof FlowRequest) {
							shareEntries
									.addAll(((FlowRequest) selectItem).getShareEntrys());
						} else if (selectItem instanceof Mainline) {
							shareEntries.addAll(((Mainline) selectItem).getShareEntrys());
						} else if (selectItem instanceof Schedule) {
							shareEntries.addAll(((Schedule) selectItem).getShareEntrys());
						}
						Utility.forwardWechatEntityMsg(getActivity(), data,
								selectItem.getModule(),
								selectItem.getId(), selectItem.getName(),
								shareEntries);
					}
					break;
				case REQUEST_CODE_CUSTOMER_SHARE:
					// Selected user ids are added as sharer entries on the last swiped entity.
					ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
					if(mSharedItem == null ){
						return ;
					}
					mEmployeeManage.addShareEntry(
							mSharedItem.getId(), mSharedItem.getModule(), userIds,
							ShareType.sharer);
					break;

				case REQUEST_CODE_LIST:
					// A new tag id replaces the current one, and the module is cleared so the next
					// request carries no module and fills the list through the isAll true path.
					mMainlineOrTagId = data.getStringExtra("SELECTED_IDS");
					currentModule = null;
					reloadData();
					resetFielter();
					getListInfo(mSearchParam, true);
					break;
			}
		}

	}
	

	

	/**
	 * The host registers here to be told when the module changes.
	 */
	public void setClearMainlineItemListener(
			ClearMainlineItemFilterMenuCallback callback) {
		this.clearMainlineItemFilterMenuCallback = callback;
	}
	
	/**
	 * Obtains any managers not yet set, then maps each entity with a module and id to a row
	 * holding the locally loaded model. Creator and manager from the list entity override the
	 * stored ones when present. A model that fails to load still yields a row with a null model,
	 * while entities lacking a module or id are skipped.
	 */
	public ArrayList<ShowListItem> getShowDomain(List<DomainEntity> domains){
		
		
		
		if(taskManage == null){
			taskManage = TaskManage.getInstance(mContext);
				
		}
		if(mCustomerManage == null){
			mCustomerManage = CustomerManage.getInstance(mContext);
		}
		if(mDocumentManage == null){
			mDocumentManage = DocumentManage.getInstance(mContext);
			
		}
		if(mWorkflowManage == null){
			mWorkflowManage = WorkflowManage.getInstance(mContext);
			
		}
		if(mFormManage == null){
			mFormManage = FormManage.getInstance(mContext);
			
		}
		if(mainlineManage == null){
			mainlineManage = MainlineManage.getInstance(mContext);
			
		}
		if(mTagManage == null){
			mTagManage = TagManage.getInstance(mContext);
			
		}
		if(mScheduleManage == null){
			mScheduleManage = ScheduleManage.getInstance(mContext);
		}
		
		ArrayList<ShowListItem> list = new ArrayList<ShowListItem>();
		Module module;
		ShowListItem item ;
		for (DomainEntity domainEntity : domains) {
			
			String moduleId = domainEntity.getId();
			item = null;
			module = domainEntity.getModule();
			// For example, an entity with module task and an empty id produces no row.
			if (module != null && !TextUtils.isEmpty(moduleId)) {
				
				if (module == Module.task) {
					Task task = taskManage.loadTask(moduleId );
					if (task != null) {
						if (domainEntity.getCreator() != null) {
							task.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							task.setManager(domainEntity.getmManager());
						}
					}
					item = new ShowListItem();
					item.setmTask(task);
				} else if (module == Module.customer) {
					Customer customer = mCustomerManage.loadCustomer(moduleId);
					if (customer != null) {
						if (domainEntity.getCreator() != null) {
							customer.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							customer.setManager(domainEntity.getmManager());
						}
					}
					item = new ShowListItem();
					item.setmCustomer(customer);
				} else if (module == Module.document) {
					EDocument data = mDocumentManage.getDocument(moduleId);
					if (data != null) {
						if (domainEntity.getCreator() != null) {
							data.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							data.setManager(domainEntity.getmManager());
						}
					}
					item = new ShowListItem();
					item.setmEDocument(data);
				} else if (module == Module.workflow) {
					FlowRequest request = mWorkflowManage
							.loadFlowRequest(moduleId);
					if (request != null) {
						if (domainEntity.getCreator() != null) {
							request.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							request.setmManager(domainEntity.getmManager());
						}
					}
					// For workflows, the form is attached only when the request has form data and
					// that data loads locally.
					if (request != null
							&& !android.text.TextUtils.isEmpty(request
									.getFormData())) {
						if (mFormManage.loadFormData(request
								.getFormData()) != null) {
							request.setmForm(mFormManage.loadFormData(
									request.getFormData()).getForm());
						}
					}
					item = new ShowListItem();
					item.setmFlowRequest(request);
				} else if (module == Module.mainline) {
					Mainline mMainline = mainlineManage.loadMainline(moduleId);

					if (mMainline != null) {
						if (domainEntity.getCreator() != null) {
							mMainline.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							mMainline.setManager(domainEntity.getmManager());
						}
					}
					item = new ShowListItem();
					item.setmMainline(mMainline);
					
				} else if (module == Module.tag) {
					// Tag rows get no creator or manager copy.
					Tag tag= mTagManage.loadTag(moduleId);

					
					item = new ShowListItem();
					item.setmTag(tag);
				}else if (module == Module.calendar) {
					Schedule schedule = mScheduleManage.loadSchedules(moduleId);
					if (schedule != null) {
						if (domainEntity.getCreator() != null) {
							schedule.setCreator(domainEntity.getCreator());
						}
						if (domainEntity.getmManager() != null) {
							schedule.setmManager(domainEntity.getmManager());
						}
					}
					item = new ShowListItem();
					item.setmSchedule(schedule);
				}
			}
			
			// Modules matching no branch leave item null and are left out.
			if(item != null){
				item.setDomainEntity(domainEntity);
				item.setmModule(module);
				list.add(item);
			}
			
		}
		return list;
	}
	
	/**
	 * Single-entity version used to refresh the clicked row. It does not copy creator or manager,
	 * and it returns null when the module or id is missing or the module is unmatched.
	 */
	public ShowListItem getShowDomainItem(DomainEntity domainEntity){
		
		if(taskManage == null){
			taskManage = TaskManage.getInstance(mContext);
				
		}
		if(mCustomerManage == null){
			mCustomerManage = CustomerManage.getInstance(mContext);
		}
		if(mDocumentManage == null){
			mDocumentManage = DocumentManage.getInstance(mContext);
			
		}
		if(mWorkflowManage == null){
			mWorkflowManage = WorkflowManage.getInstance(mContext);
			
		}
		if(mFormManage == null){
			mFormManage = FormManage.getInstance(mContext);
			
		}
		if(mainlineManage == null){
			mainlineManage = MainlineManage.getInstance(mContext);
			
		}
		if(mTagManage == null){
			mTagManage = TagManage.getInstance(mContext);
			
		}
		if(mScheduleManage == null){
			mScheduleManage = ScheduleManage.getInstance(mContext);
		}
		
		ShowListItem item  = null;
		String moduleId = domainEntity.getId();
		Module module = domainEntity.getModule();
		if (module != null && !TextUtils.isEmpty(moduleId)) {
			item = null;
			if (module == Module.task) {
				Task task = taskManage.loadTask(moduleId );
				item = new ShowListItem();
				item.setmTask(task);
			} else if (module == Module.customer) {
				Customer customer = mCustomerManage.loadCustomer(moduleId);
				item = new ShowListItem();
				item.setmCustomer(customer);
			} else if (module == Module.document) {
				EDocument data = mDocumentManage.getDocument(moduleId);
				item = new ShowListItem();
				item.setmEDocument(data);
			} else if (module == Module.workflow) {
				FlowRequest request = mWorkflowManage
						.loadFlowRequest(moduleId);
				// loadFormData is called twice, once as the guard and once to read the form.
				if (request != null
						&& !android.text.TextUtils.isEmpty(request
								.getFormData())
						&& mFormManage.loadFormData(request.getFormData()) != null) {
						request.setmForm(mFormManage.loadFormData(
								request.getFormData()).getForm());
				}
				item = new ShowListItem();
				item.setmFlowRequest(request);
			} else if (module == Module.mainline) {
				Mainline mMainline = mainlineManage.loadMainline(moduleId);
				item = new ShowListItem();
				item.setmMainline(mMainline);
				
			} else if (module == Module.tag) {
				Tag tag= mTagManage.loadTag(moduleId);

				item = new ShowListItem();
				item.setmTag(tag);
			}else if (module == Module.calendar) {
				Schedule schedule = mScheduleManage.loadSchedules(moduleId);
					item = new ShowListItem();
				item.setmSchedule(schedule);
			}
			if(item != null){
				item.setDomainEntity(domainEntity);
				item.setmModule(module);
			}
			
		}
		
		// Null when no row could be built; the caller passes this straight to the adapter.
		return item;
	}

}
