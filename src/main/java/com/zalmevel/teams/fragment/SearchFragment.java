/*
 * Runs one search screen for a single module. Setup registers callbacks with several manager
 * singletons, loads that module's local records into SearchResultAdapter and fills the list with
 * saved search history. Typing filters the loaded records by title on the device. Submitting a
 * keyword, or tapping a history row, saves it and calls searchKeyword, which sends a remote query
 * for the module. Replies come back through the callback fields, which drop answers for an old
 * callback id, keyword or module, and then rebuild the adapter through the init*List methods. The
 * static searchType must be set before the all module is used, because initialize and
 * searchKeyword call it without a null check.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchCustomerActivity;
import com.zalmevel.teams.activity.AdvanceSearchTargetConditionActivity;
import com.zalmevel.teams.activity.AdvancedSearchActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvancedSearchTaskTypeActivity;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.CustomUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerTargetListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BaseBusinessCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BaseUnreadItemManageCallback;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.DomainManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UnreadItemManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IBusinessCallback;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.BusinessFilterParam;
import com.zalmevel.teams.model.BusinessParam;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.LoadCount;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Mainline.MainlineStatus;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchType;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * One list shows either history rows or result rows, so onItemClick tells them apart by the type
 * of the item the current adapter returns.
 */
public class SearchFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Last submitted keyword. Each search callback compares its reply keyword against it, so a
	 * reply for an earlier keyword is dropped.
	 */
	protected String mKeyword;
	private EditText mSearchBox;
	private Button searchCancel2;
	/**
	 * Visible only while the search box has text. The text watcher and the button's own click
	 * handler switch it.
	 */
	private ImageButton mClearButton;
	/** 搜索结果 */
	private ListView mListView;

	private SearchHistoryManage mSearchHistoryManage;
	private TaskManage mTaskManage;
	/**
	 * Task id to serial-number text, filled by onGetTaskSernumSuccess. While it is still null,
	 * initTaskList leaves task subtitles empty.
	 */
	private HashMap<String, String> mSernumMap;
	private EmployeeManage mEmployeeManage;
	private CustomerManage mCustomerManage;
	private DocumentManage mDocumentManage;
	private MainlineManage mMainlineManage;
	private WorkflowManage mWorkflowManage;
	private ScheduleManage mScheduleManage;
	private UnreadItemManage mUnreadItemManage;
	private FormManage mFormManage;
	private TagManage mTagManage;
	private BusinessManage mBusinessManage;
	/**
	 * Owner whose records are loaded and searched. It comes from the EXTRA_TASK_BELONGTO argument,
	 * or from the logged-in user when there are no arguments.
	 */
	private String mUserId;
	/** 搜索历史 */
	private SearchHistoryAdapter searchHistoryAdapter;
	/**
	 * Shared by every module. The list swaps between this adapter and searchHistoryAdapter
	 * depending on whether the search box is empty.
	 */
	private SearchResultAdapter searchResultAdapter;
	/**
	 * Footer that clears the history. It is attached only while history is shown, and each add
	 * checks getParent() == null first so the footer is never added twice.
	 */
	private View footView;

	/**
	 * Latest task list, kept so that when serial numbers arrive later, initTaskList can rebuild
	 * the rows with their subtitles.
	 */
	private ArrayList<Task> tempTaskInfos;
	/**
	 * Employees looked up in getView, keyed by id, so each missing avatar calls EmployeeManage
	 * once per user instead of once per row bind.
	 */
	private ArrayMap<String, EmployeeInfo> userMap = new ArrayMap<String, EmployeeInfo>();
	private boolean isneedfinish = false;
	private boolean isCustomerRecycle = false;

	/**
	 * Token that unread-item replies must echo back. The cast keeps only the low 32 bits of the
	 * millisecond clock, so the value can be negative.
	 */
	private int apiIndex;
	/**
	 * Receives unread items and unread feedback. onApiFinished closes the progress dialog opened
	 * by searchKeyword.
	 */
	private BaseUnreadItemManageCallback unreadcallback = new BaseUnreadItemManageCallback() {
		@Override
		public void OnloadUnreadItemSuccess(
				ArrayList<UnreadItem> unReadItemlist, int modleOrdway) {
			super.OnloadUnreadItemSuccess(unReadItemlist, modleOrdway);
			// A reply whose token differs from the latest apiIndex belongs to an earlier request
			// and is ignored.
			if(modleOrdway != apiIndex)
				return ;
			initUnreadItemList(unReadItemlist, true);
		}

		@Override
		public void onloadunreadFeedbakcSuccess(
				ArrayList<Comment> feedbacklist, int apitype, int count) {
			super.onloadunreadFeedbakcSuccess(feedbacklist, apitype, count);
			initUnreadFeedbackList(feedbacklist);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

	};

	/**
	 * Receives the serial numbers requested in initialize with this callback's own id.
	 */
	private BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {
		@Override
		public void onGetTaskSernumSuccess(long callbackId, HashMap<String, String> serNumMap) {
			super.onGetTaskSernumSuccess(callbackId, serNumMap);

			// Replies to requests made with a different callback id are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}
			mSernumMap = serNumMap;
			// Rebuilds from the stored task list so the subtitles appear on rows that were first
			// shown without them.
			initTaskList(serNumMap, tempTaskInfos);

		}

	};
	/**
	 * Receives the sale-chance list requested by searchKeyword for the saleChance module.
	 */
	private IBusinessCallback mBusinessCallback = new BaseBusinessCallback(){
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
		@Override
		public void onGetBusinessSuccess(List<BusinessVo> businessVos) {
			// The reply is typed as a List and cast to the ArrayList that initBusinessList
			// accepts.
			initBusinessList((ArrayList<BusinessVo>)businessVos);
		}
	};
	/** 搜索页码 */
	private int currentPage = 1;
	/** 自动加载全部 */
	private LoadDataType mLoadDataType = LoadDataType.all;
	/**
	 * Each search handler applies up to three guards before rebuilding the list: the callback id
	 * must match, the keyword must equal mKeyword, and mModule must be the reply's module.
	 */
	BaseSearchManagerCallback searchManageCallback = new BaseSearchManagerCallback() {

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onSearchTaskSuccess(long callbackId, String keyword, ArrayList<Task> taskInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}

			// Example: if "ab" was submitted and then "abc", a late reply for "ab" fails this test
			// and does not replace the "abc" results.
			if (!mKeyword.equals(keyword)) {
				return;
			}
			// The module check keeps a reply for one module from filling another module's screen.
			if (mModule != Module.task) {
				return;
			}

			tempTaskInfos = taskInfos;
			initTaskList(mSernumMap, taskInfos);
		}

		@Override
		public void onSearchCustomerSuccess(long callbackId, String keyword, ArrayList<Customer> customersInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}
			if (mModule != Module.customer) {
				return;
			}
			initCustomerList(customersInfos);

		}

		@Override
		public void onSearchScheduleSuccess(long callbackId, String keyword, ArrayList<Schedule> scheduleInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}
			if (mModule != Module.calendar) {
				return;
			}

			initScheduleList(scheduleInfos);
		}

		@Override
		public void onSearchDocumentSuccess(long callbackId, String keyword, ArrayList<EDocument> documentInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}

			if (!mKeyword.equals(keyword)) {
				return;
			}
			if (mModule != Module.document) {
				return;
			}

			initDocumentsList(documentInfos);
		}

		@Override
		public void onSearchWorkflowSuccess(long callbackId, String keyword, ArrayList<FlowRequest> flowInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}
			if (mModule != Module.workflow) {
				return;
			}
			initWorkflowList(flowInfos);
		}

		@Override
		public void onSearchUnreadItemSuccess(long callbackId, String keyword, ArrayList<UnreadItem> UnreadItemInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}

			// Unread-item search results are shown only on the all-module screen.
			if (mModule != Module.all) {
				return;
			}
			initUnreadItemList(UnreadItemInfos, true);

		}

		@Override
		public void onSearchMainlineSuccess(long callbackId, String keyword, ArrayList<Mainline> mainlineInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}

			if (mModule != Module.mainline) {
				return;
			}
			initMainlineList(mainlineInfos);
		}

		@Override
		public void onSearchTagSuccess(long callbackId, String keyword, ArrayList<Tag> tagInfos) {
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!mKeyword.equals(keyword)) {
				return;
			}

			if (mModule != Module.tag) {
				return;
			}
			initTagList(tagInfos);
		}

		@Override
		public void onSearchMainlineTagItemSuccess(String keyword, ArrayList<DomainEntity> Infos) {
			if (!mKeyword.equals(keyword)) {
				return;
			}
			if (mModule != Module.all) {
				return;
			}
			initMainlineItemTagList(Infos);
		}

		@Override
		public void onSearchBusinessSuccess(long callbackId, String keyword, ArrayList<BusinessVo> businessVos) {
			// Business replies are applied directly, with no id, keyword or module check.
			initBusinessList(businessVos);
		}
	};
	/**
	 * Id of the mainline or tag whose linked entities the all-module screen lists and filters,
	 * from the MAINTAGID argument.
	 */
	private String mainlineTagId;
	/**
	 * Gets per-module lists for a mainline and shows the one matching the module argument. Stage
	 * and business lists in the same reply are ignored.
	 */
	BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onGetModuleInfosByMainlineSuccess(long callbackId, ArrayList<Stage> stageInfos, ArrayList<Task> taskInfos, ArrayList<Customer> customerInfos, ArrayList<EDocument> documentInfos, ArrayList<FlowRequest> flowInfos, ArrayList<BusinessVo> mBusinessVos, ArrayList<Schedule> scheduleInfos, Module module) {
			super.onGetModuleInfosByMainlineSuccess(callbackId, stageInfos, taskInfos, customerInfos, documentInfos, flowInfos, mBusinessVos, scheduleInfos, module);
			switch (module) {
				case task:
					// Stored so that a later serial-number reply can rebuild these same tasks.
					tempTaskInfos = taskInfos;
					initTaskList(mSernumMap, taskInfos);
					break;
				case customer:
					initCustomerList(customerInfos);
					break;
				case document:
					initDocumentsList(documentInfos);
					break;
				case workflow:
					initWorkflowList(flowInfos);
					break;
				case calendar:
					initScheduleList(scheduleInfos);
					break;
			}
		}
	};
	/**
	 * Tag-linked entities go through the same builder as mainline-linked ones.
	 */
	BaseTagManageCallback mBaseTagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onGetTaskByTagSuccess(ArrayList<DomainEntity> list, LoadCount count) {
			super.onGetTaskByTagSuccess(list, count);
			initMainlineItemTagList(list);
		}
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	/**
	 * Set from the MODULE argument in onCreate. It picks the hint, the preload, the list headers,
	 * the remote query and the screen opened on a click.
	 */
	private Module mModule;

	/**
	 * Passes null for the search type and search parameters, so the static searchType and
	 * mSearchParam keep their current values.
	 */
	public static SearchFragment newInstance(Module module, String userId) {
		return newInstance(module, userId, null);
	}

	/**
	 * The recycle-bin variant stores ISCUSTOMERRECYCLE and does not touch the static searchType or
	 * mSearchParam.
	 */
	public static SearchFragment newInstance(Module module, String userId, boolean iscustomerRecycle) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("MODULE", module.name());
		args.putBoolean("ISCUSTOMERRECYCLE", iscustomerRecycle);
		args.putString("EXTRA_TASK_BELONGTO", userId);
		fragment.setArguments(args);
		return fragment;
	}

	public static SearchFragment newInstance(Module module, String userId, SearchType searchTypeParam) {
		return newInstance(module, userId, searchTypeParam, null);
	}

	public static SearchFragment newInstance(Module module, String userId, SearchType searchTypeParam, SearchParam searchParam) {
		return newInstance(module, userId, searchTypeParam, searchParam, null);
	}

	/**
	 * Module name, user id and tag id go into the arguments. searchType and mSearchParam are
	 * static and are assigned only when non-null, so they carry over to every later instance until
	 * replaced.
	 */
	public static SearchFragment newInstance(Module module, String userId, SearchType searchTypeParam, SearchParam searchParam, String Tagid) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("MODULE", module.name());
		args.putString("EXTRA_TASK_BELONGTO", userId);
		if(searchTypeParam != null)
			searchType = searchTypeParam;
		args.putString("MAINTAGID", Tagid);
		fragment.setArguments(args);
		if(searchParam != null)
			mSearchParam = searchParam;
		return fragment;
	}

	/**
	 * Shared filter parameters whose keyword is passed to mainline and tag entity filtering. It is
	 * cleared in onDestroy and recreated on demand wherever it is used.
	 */
	private static SearchParam mSearchParam = new SearchParam();

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them. Setup
	 * data travels in the arguments Bundle.
	 */
	public SearchFragment() {
		super();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the soft keyboard so it does not stay open after the fragment leaves its activity.
		hideKeyboard(mSearchBox);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the module is null, and initialize's switch on a null enum throws, so
		// instances are expected to come from newInstance.
		mUserId = (getArguments() != null) ? getArguments().getString("EXTRA_TASK_BELONGTO") : SharedPreferencesUtil.getLoginUserId(mContext);
		mModule = (getArguments() != null) ? Module.fromName(getArguments().getString("MODULE")) : null;
		mainlineTagId = (getArguments() != null) ? getArguments().getString("MAINTAGID") : "";
		// Missing arguments or a missing flag both give false.
		isCustomerRecycle = getArguments() != null && getArguments().getBoolean("ISCUSTOMERRECYCLE");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent before being returned, because a view can
        // have only one parent. The flag in onViewCreated then skips setup a second time.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_search, container, false);
		return contentView;
	}

	public static SearchType searchType;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is set on the first call and setup continues only when it was false before.
		// A view reused from onCreateView therefore never registers listeners or builds headers
		// a second time.
		if (isContentViewLoaded) {
			return;
		}
		isContentViewLoaded = true;
		// Each listener registered here is unregistered in onDestroy, so the singletons stop
		// calling into a destroyed fragment.
		mSearchHistoryManage = SearchHistoryManage.getInstance(mContext);
		mSearchHistoryManage.regSearchManageListener(searchManageCallback);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(taskManageCallback);
		mDocumentManage = DocumentManage.getInstance(mContext);
		mCustomerManage = CustomerManage.getInstance(mContext);
		mUnreadItemManage = UnreadItemManage.getInstance(mContext);
		mUnreadItemManage.regdocumentManageListener(unreadcallback);
		mMainlineManage = MainlineManage.getInstance(mContext);
		mBusinessManage = BusinessManage.getInstance(mContext);
		mBusinessManage.regBusinessManageListener(mBusinessCallback);
		mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mScheduleManage = ScheduleManage.getInstance(mContext);
		mTagManage = TagManage.getInstance(mContext);
		mTagManage.regTagManageListener(mBaseTagManageCallback);
		mFormManage = FormManage.getInstance(mContext);
		searchHistoryAdapter = new SearchHistoryAdapter(mContext);
		// The adapter keeps the module it is given and uses it to pick the row layout and the icon
		// handling.
		searchResultAdapter = new SearchResultAdapter(this.mModule);

		// initialize must run first because it finds the views that bindEvents and initData use.
		initialize();
		bindEvents();

		// History arrives through onNext and is passed to initData. On error the trace is printed
		// and the history stays empty.
		compositeSubscription.add(mSearchHistoryManage.loadSearchHistory(mModule).subscribe(new Subscriber<ArrayList<SearchHistory>>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(ArrayList<SearchHistory> data) {
						initData(data);
					}
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the flag is set, the fragment backs out once and clears the flag so the next resume
		// does not repeat it.
		if (isneedfinish) {
			getActivity().onBackPressed();
			isneedfinish = false;
		}
		// Each resume refocuses the search box and asks for the soft keyboard, so returning from a
		// detail screen lets typing start at once.
		mSearchBox.setFocusable(true);
		mSearchBox.setFocusableInTouchMode(true);
		mSearchBox.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) mSearchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchBox, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUnreadItemManage.unRegdocumentManageListener(unreadcallback);
		mSearchHistoryManage.unRegSearchManageListener(searchManageCallback);
		mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
		mTagManage.unRegTagManageListener(mBaseTagManageCallback);
		mTaskManage.unRegTaskManageListener(taskManageCallback);
		mBusinessManage.unRegBusinessManageListener(mBusinessCallback);
		// Clears the shared parameters for all instances. Later uses rebuild them when they find
		// null.
		mSearchParam = null;
	}

	/**
	 * Builds the list headers and footer, binds the history adapter and finds the input views. It
	 * then sets the hint and loads the module's local records into searchResultAdapter, so typing
	 * can filter before any remote search runs.
	 */
	private void initialize() {

		mListView = (ListView) contentView.findViewById(R.id.elv_worktank_list);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(R.layout.common_footview, mListView, false);
		// Deletes this module's history from storage, empties the adapter and drops the footer,
		// which is only added back when history exists again.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchHistoryManage.deleteSearchHistoryByModule(mModule.name());
				searchHistoryAdapter.clear();
				searchHistoryAdapter.notifyDataSetChanged();
				mListView.removeFooterView(footView);
			}
		});
		// The customer screen gets a header row that opens advanced customer search, passing the
		// recycle flag on.
		if (mModule == Module.customer) {
			View advancedSearchCustomer = inflater.inflate(R.layout.common_footview, mListView, false);
			TextView text = (TextView) advancedSearchCustomer.findViewById(R.id.tv_footview_text);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			text.setText(R.string.advanced_customer_search);
			text.setTextColor(ThemeUtils.getColorPrimary(getActivity()));
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard(mSearchBox);
					mSearchBox.clearFocus();
					Intent intent = new Intent();
					intent.setClass(mContext, AdvanceSearchCustomerActivity.class);
					if(isCustomerRecycle)
						intent.putExtra("EXTRA_IS_RECYCLE", true);
					// This second setClass replaces the first with the activity as context. The
					// target class is the same.
					intent.setClass(getActivity(), AdvanceSearchCustomerActivity.class);
                    startActivity(intent);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				}
			});

			mListView.addHeaderView(advancedSearchCustomer);
		}

		// For task, document and mainline, the header text starts as the task text only for task,
		// otherwise the document text, and mainline then replaces it with its own text.
		if (mModule == Module.task || mModule == Module.document || mModule == Module.mainline) {
			View worktask = inflater.inflate(R.layout.list_header_view, mListView, false);
			final TextView textView = (TextView) worktask.findViewById(R.id.tv_advanced_search);
			String showText = getResources().getString(mModule == Module.task ? R.string.item_search_advanced_task : R.string.item_search_advanced_document);
			textView.setText(showText);
			if (mModule == Module.mainline) {
				textView.setText(getResources().getString(R.string.mainline_advance_search));
			}
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mModule == Module.task) {
						AdvancedSearchTaskTypeActivity.launch(getActivity());
					} else if (mModule == Module.document) {
						AdvancedSearchActivity.launch(getActivity(), Module.document);
					} else if (mModule == Module.mainline) {
						Intent intent = new Intent(getActivity(), AdvanceSearchTargetConditionActivity.class);
						startActivity(intent);
					}
				}
			});
			mListView.addHeaderView(worktask);
		}
		// Headers are added before setAdapter, since older platform versions of ListView accept
		// headers only before an adapter is set.
		mListView.setAdapter(searchHistoryAdapter);

		mListView.setOnItemClickListener(this);

		mSearchBox = (EditText) contentView.findViewById(R.id.et_search);
		searchCancel2 = (Button) contentView.findViewById(R.id.ib_search_cancel);
		mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);

		switch (mModule) {
			case task:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_task));

				// Loads the user's tasks through RxAsyncUtil. Serial numbers are then requested
				// only for tasks with a non-empty tail number, and the list is shown at once with
				// whatever mSernumMap holds; the serial-number reply rebuilds it.
				RxAsyncUtil.run(new Func0<ArrayList<Task>>() {
					@Override
					public ArrayList<Task> call() {
						return mTaskManage.loadMineTask(mUserId);
					}
				}, new Action1<ArrayList<Task>>() {
					@Override
					public void call(ArrayList<Task> taskInfos) {
						ArrayList<String> taskIds = new ArrayList<String>();
						for (Task tempTask : taskInfos) {
							// Tasks without a tail number get no serial-number lookup, and their
							// subtitle stays empty.
							if(!TextUtils.isEmpty(tempTask.getTailnum()))
							taskIds.add(tempTask.getId());
						}
						mTaskManage.getTaskSernum(taskManageCallback.getCallbackId(), taskIds);
						tempTaskInfos = taskInfos;
						initTaskList(mSernumMap, taskInfos);
					}
				});
				break;
			case customer:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_customer));
				// In recycle-bin mode customers are loaded with the allWithoutPermission type;
				// otherwise the load type is null.
				ArrayList<Customer> customersInfos = mCustomerManage.loadCustomers(mUserId, isCustomerRecycle ? LoadDataType.allWithoutPermission : null, null, null);
				initCustomerList(customersInfos);
				break;
			case document:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_document));
				// Loads the first page of the user's own documents, with a page size of 1000.
				ArrayList<EDocument> documentInfos = mDocumentManage.getDocumentListFromDB(mUserId, "mine", 1, 1000, null);
				initDocumentsList(documentInfos);
				break;
			case workflow:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_workflow));
				ArrayList<FlowRequest> flowInfos = mWorkflowManage.loadAllFlowRequest();
				initWorkflowList(flowInfos);
				break;
			case calendar:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_calendar));
				ArrayList<Schedule> scheduleInfos = mScheduleManage.loadSchedulesByUserID(mUserId);
				initScheduleList(scheduleInfos);
				break;
			case all:
				mSearchBox.setHint(getResources().getString(R.string.hint_searcht));
				// The all-module screen requests serial numbers for every loaded task, with no
				// tail-number filter. The tasks are stored but not listed here; the visible list
				// comes from the mainline or tag links below.
				final ArrayList<String> tempTaskIds = new ArrayList<String>();
				RxAsyncUtil.run(new Func0<ArrayList<Task>>() {
					@Override
					public ArrayList<Task> call() {
						return mTaskManage.loadMineTask(mUserId);
					}
				}, new Action1<ArrayList<Task>>() {
					@Override
					public void call(ArrayList<Task> taskInfos) {
						if(taskInfos != null){
							tempTaskInfos = taskInfos;
							for (Task tempTask : taskInfos) {
								tempTaskIds.add(tempTask.getId());
							}
						}
						// Runs even when the task list is null, in which case the id list is
						// empty.
						mTaskManage.getTaskSernum(taskManageCallback.getCallbackId(), tempTaskIds);
					}
				});
				// searchType decides whether the entities come from a mainline link or a tag link.
				// For tags, the module is taken from searchType rather than mModule.
				if(searchType.getType() == SearchType.ItemType.mainline){
					ArrayList<DomainEntity> Infos = DomainManage.getInstance(mContext).loadDomainEntitiesFromMainlineLink(mainlineTagId, mModule);
					initMainlineItemTagList(Infos);
				}else if(searchType.getType() == SearchType.ItemType.tag){
					ArrayList<DomainEntity> Infos = DomainManage.getInstance(mContext).loadDomainEntitiesFromTagLink(mainlineTagId, searchType.getModule());
					initMainlineItemTagList(Infos);
				}
				break;
			case mainline:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_mainline));
				ArrayList<Mainline> mainlineInfos = mMainlineManage.loadAllMainlineByUser(mUserId);
				initMainlineList(mainlineInfos);
				break;
			case tag:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_tag));
				ArrayList<Tag> tagInfos = mTagManage.loadAllTag();
				initTagList(tagInfos);
				break;
			case saleChance:
				mSearchBox.setHint(getResources().getString(R.string.hint_search_business));
				// The dialog opened here is closed in the completion action once the business list
				// is built.
				showProgressDialog(true);
				RxAsyncUtil.run(new Func0<ArrayList<BusinessVo>>() {
					@Override
					public ArrayList<BusinessVo> call() {
						return mBusinessManage.loadAllMainlineByUserId(mUserId);
					}
				}, new Action1<ArrayList<BusinessVo>>() {
					@Override
					public void call(ArrayList<BusinessVo> businessVos) {
						showProgressDialog(false);
						initBusinessList(businessVos);
					}
				});
				break;
		}
	}

	/**
	 * Wires the IME search action, live filtering on text change, the cancel button and the clear
	 * button.
	 */
	private void bindEvents() {

		OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the action. An empty keyword shows a prompt and returns
				// false. When offline, the action is consumed but nothing is saved or searched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = mSearchBox.getText().toString();
					mKeyword = keyword;
					if (TextUtils.isEmpty(keyword)) {
						showMessage(R.string.please_input_search_key);
						return false;
					}
					if (!Utility.isNetworkConnected(mContext)) {
						return true;
					}
					SearchHistory history = new SearchHistory();
					history.setText(keyword);
					history.setType(mModule.name());
					// History is added both to the visible adapter and to storage, so it appears
					// at once and after a reload.
					searchHistoryAdapter.addItem(history);
					mSearchHistoryManage.insertSearchHistory(history);
					searchKeyword(keyword);
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only after a search has been sent.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		};
		mSearchBox.setOnEditorActionListener(onEditorActionListener);

		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

				// Non-empty text switches the list to results and filters the loaded records by
				// title. The footer is removed because it belongs to the history view.
				if (!TextUtils.isEmpty(text)) {// 过滤数据
					mClearButton.setVisibility(View.VISIBLE);
					mListView.removeFooterView(footView);
					mListView.setAdapter(searchResultAdapter);
					searchResultAdapter.getFilter().filter(text);

					// For mainline, every text change also sends a remote search when online and
					// updates mKeyword, so replies for earlier text are dropped.
					if (getMModule() == Module.mainline) {
						mKeyword = text.toString();
						if (Utility.isNetworkConnected(mContext) && !TextUtils.isEmpty(text.toString())) {
							searchKeyword(text.toString());
						}
					}

				} else {
					// Empty text restores the history view. The footer is added back only when the
					// history adapter holds rows and the footer is not already attached.
					if (searchHistoryAdapter.getCount() > 0) {
						if (footView.getParent() == null) {
							mListView.addFooterView(footView);
						}
					}
					mListView.setAdapter(searchHistoryAdapter);
					mClearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchCancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the shared filter keyword before leaving, so later screens that read
				// mSearchParam do not inherit it.
				if (mSearchParam == null) {
					mSearchParam = new SearchParam();
				}
				mSearchParam.setFilterKeyWords("");
				exitSearchMode();
			}
		});
		mClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSearchParam == null) {
					mSearchParam = new SearchParam();
				}
				mSearchParam.setFilterKeyWords("");
				// Setting empty text also fires the watcher's empty branch. The lines below repeat
				// that restoration, but decide on the footer from stored history rather than the
				// adapter count.
				mSearchBox.setText("");

				// 显示搜索历史
				if (mSearchHistoryManage.existSearchHistory(mModule.name())) {
					if (footView.getParent() == null) {
						mListView.addFooterView(footView);
					}
				}

				mListView.setAdapter(searchHistoryAdapter);
				mClearButton.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Stores the keyword in the shared parameters and sends a module-specific remote query.
	 * Replies arrive on the callback fields, whose onApiFinished closes the progress dialog opened
	 * here.
	 */
	private void searchKeyword(String keyword) {
		showProgressDialog(true);
		if (mSearchParam == null) {
			mSearchParam = new SearchParam();
		}
		mSearchParam.setFilterKeyWords(keyword);
		switch (mModule) {
			case task:
			case customer:
			case document:
			case workflow:
			case mainline:
			case tag:
				// In recycle-bin mode the remote search is skipped, and the list keeps only its
				// local filter.
				if(!isCustomerRecycle) {
					// Requests page currentPage with a page size of 1000 and mLoadDataType, tagged
					// with the search callback's id so its handlers accept the reply.
					mSearchHistoryManage.searchReturnDomainEntity(searchManageCallback.getCallbackId(), keyword, mUserId, mModule, false, currentPage, 1000, mLoadDataType);
				}
				break;
			case all:
				// A fresh token marks this request for the unread-item callback, which ignores
				// replies carrying an older token.
				apiIndex = (int)Calendar.getInstance().getTimeInMillis();
				// Filters the linked entities of mainlineTagId, using the keyword just stored in
				// mSearchParam.
				if(searchType.getType() == SearchType.ItemType.mainline){
					mMainlineManage.getDomainEntityListByFilter(this.mBaseMainlineManageCallback.getCallbackId(), mainlineTagId, mSearchParam);
				}else if(searchType.getType() == SearchType.ItemType.tag){
					mTagManage.getDomainEntityListByFilter(mainlineTagId , mSearchParam);
				}
				break;
			case saleChance:
				// Sale chances are searched with filter type "all", page "1" and a page size of
				// "1000", passed as strings.
				BusinessParam businessParam  = new BusinessParam();
				BusinessFilterParam filter = new BusinessFilterParam();
				filter.setKeywords(keyword);
				filter.setType("all");
				businessParam.setFilter(filter);
				businessParam.setPageNo("1");
				businessParam.setPageSize(String.valueOf(1000));
				mBusinessManage.getBusinessList(businessParam , mUserId);
				break;
		}
	}

	/**
	 * Hides the keyboard only if the view was built, then leaves through the activity's back
	 * handling.
	 */
	public void exitSearchMode() {
		if (mSearchBox != null) {
			hideKeyboard(mSearchBox);
		}
		getActivity().onBackPressed();
	}

	/**
	 * An empty history removes the footer. Otherwise the rows are appended and the footer is
	 * attached if it is not already.
	 */
	private void initData(ArrayList<SearchHistory> searchHistoryList) {
		if (searchHistoryList.isEmpty()) {
			mListView.removeFooterView(footView);
		} else {
			if (footView.getParent() == null){
				mListView.addFooterView(footView);
			}
			searchHistoryAdapter.addItems(searchHistoryList);
			searchHistoryAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		// With headers present, getAdapter returns the header-wrapping adapter, so position
		// already counts header rows. Header rows give items that match neither type, so taps on
		// them do nothing here.
		if (adapterView.getAdapter().getItem(position) instanceof SearchHistory) {
			// A history tap fills the box, which also switches to results through the watcher,
			// then searches the same keyword again without saving a new history entry.
			SearchHistory history = ((SearchHistory) adapterView.getAdapter().getItem(position));
			String text = history.getText();
			mSearchBox.setText(text);
			mKeyword = text;
			searchKeyword(text);
		} else if (adapterView.getAdapter().getItem(position) instanceof SearchResultData) {
			SearchResultData info = ((SearchResultData) adapterView.getAdapter().getItem(position));
			// The "no result" placeholder row has an empty id, so tapping it does nothing.
			if (info.getId() == null || "".equals(info.getId())) {
				return;
			} else {
				// On the all-module screen each row carries its own module, which decides the
				// screen to open.
				if (mModule != Module.all) {
					onStartActivity(mModule, info);
				} else {
					onStartActivity(info.getModule(), info);
				}
			}
		}
	}

	/**
	 * Opens the detail screen for the row's module. A null module, or a module with no case here
	 * such as tag or all, opens nothing.
	 */
	private void onStartActivity(Module module, SearchResultData info) {
		if (module == null) {
			return;
		}
		switch (module) {
			case formdatareport:
				String reportId = info.getId();
				String formdatareportUrl = "";
				if (!TextUtils.isEmpty(reportId)) {
					// The web address is built only when the id is non-empty; otherwise an empty
					// address is passed to the H5 view.
					formdatareportUrl = APIConst.getHost(mContext) + "mobile/formdatareport/" + mUserId + "/" + reportId + "?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
				}
				OpenIntentUtilty.switchToH5Mode(mContext, formdatareportUrl, getResources().getString(R.string.app_formdatareport_shortname));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case task:
				String taskId = info.getId();
				Intent intent = new Intent(mContext, TaskActivity.class);
				intent.putExtra("TASK_ID", taskId);

				// Request code 1. When the detail screen returns RESULT_OK, onActivityResult pops
				// this fragment.
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case customer:
				String customerId = info.getId();
				Intent customerIntent = null;
				customerIntent = OpenIntentUtilty.getOpenCustomerInfoIntent(mContext, customerId, null);
				startActivityForResult(customerIntent, 1);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case document:
				Intent intentToDocument = new Intent(mContext, DocumentDetailActivity.class);
				intentToDocument.putExtra("FILEID", info.getId());
				startActivityForResult(intentToDocument, 1);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case workflow:
				Intent intentToWorkflow = new Intent(mContext, NewWorkflowActivity.class);
				intentToWorkflow.putExtra("WORKFLOW_ID", info.getId());
				startActivityForResult(intentToWorkflow, 1);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case calendar:
				String scheduleId = info.getId();
				// Started from the activity rather than the fragment, so no result comes back to
				// onActivityResult.
				getActivity().startActivity(OpenIntentUtilty.getOpenSucheduleActivityIntent(mContext, scheduleId));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case mainline:
				String mainlineId = info.getId();
				OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, mainlineId);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
			case saleChance:
				String businessId = info.getId();
				String businessUrl = "";
				// The sale-chance web address embeds the business id and the current session id.
				if(!TextUtils.isEmpty(businessId))
					businessUrl = APIConst.getHost(mContext)
							+ "mobile/crms?module=key_salechance&info=view_SaleChanceView|id_"
							+ businessId
							+ "&jsessionid="
							+ SharedPreferencesUtil.getSessionId(mContext);
				OpenIntentUtilty.switchToH5Mode(mContext, businessUrl, getResources().getString(R.string.str_saleChance));
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A detail screen that returns RESULT_OK closes the search by popping the back stack. Any
		// other result leaves the search open.
		if (resultCode == Activity.RESULT_OK) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * One uniform row model that each init*List method fills from its domain objects. Color.WHITE
	 * is the int -1, so a white flag colour hides the flag, and a title colour of -1 or the unset
	 * 0 falls back to the default colour. A displayDate of 0 hides the date.
	 */
	private class SearchResultData {

		private Module module;
		private String id;
		private String title;
		private int titleColor;
		private String subTitle;
		private boolean finished;
		private boolean isChannel;
		private String url;
		private EmployeeInfo displayUser;
		private long displayDate;
		/**
		 * Set only by initMainlineItemTagList.
		 */
		private boolean isAllModule = false;
		private String priority;
		private Mainline mainline;
		private int flagColor;
		private BusinessVo businessVo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getTitleColor() {
			return titleColor;
		}

		public void setTitleColor(int titleColor) {
			this.titleColor = titleColor;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public boolean isFinished() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

		public boolean isChannel() {
			return isChannel;
		}

		public void setChannel(boolean isChannel) {
			this.isChannel = isChannel;
		}

		public Module getModule() {
			return module;
		}

		public void setModule(Module module) {
			this.module = module;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public EmployeeInfo getDisplayUser() {
			return displayUser;
		}

		public void setDisplayUser(EmployeeInfo displayUser) {
			this.displayUser = displayUser;
		}

		public long getDisplayDate() {
			return displayDate;
		}

		public void setDisplayDate(long displayDate) {
			this.displayDate = displayDate;
		}

		public boolean isAllModule() {
			return isAllModule;
		}

		public void setAllModule(boolean isAllModule) {
			this.isAllModule = isAllModule;
		}

		public String getPriority() {
			return priority;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}

		public Mainline getMainline() {
			return mainline;
		}

		public void setMainline(Mainline mainline) {
			this.mainline = mainline;
		}

		public int getFlagColor() {
			return flagColor;
		}

		public void setFlagColor(int flagColor) {
			this.flagColor = flagColor;
		}

		public BusinessVo getBusinessVo() {
			return businessVo;
		}

		public void setBusinessVo(BusinessVo businessVo) {
			this.businessVo = businessVo;
		}

	}

	/**
	 * mListAll holds every record supplied by the latest init*List call. mFilteredList is what the
	 * list shows, and the filter derives it from mListAll.
	 */
	private class SearchResultAdapter extends BaseAdapter implements Filterable {

		private ArrayList<SearchResultData> mFilteredList = new ArrayList<SearchResultData>();
		private ArrayList<SearchResultData> mListAll = new ArrayList<SearchResultData>();
		/**
		 * Per-module icons, used instead of avatars only when the adapter's module is all.
		 */
		private ArrayMap<Module, Integer> moduleImg = new ArrayMap<Module, Integer>();
		/**
		 * Fixed at construction, so every recycled row of this adapter uses the same layout and
		 * can be cast to the same holder type.
		 */
		private com.zalmevel.teams.model.Module module;

		SearchResultAdapter(com.zalmevel.teams.model.Module module) {
			super();
			this.module = module;

			moduleImg.put(Module.task, R.drawable.icon_search_task_96);
			moduleImg.put(Module.document, R.drawable.icon_search_doc_96);
			moduleImg.put(Module.customer, R.drawable.icon_search_cient_96);
			moduleImg.put(Module.workflow, R.drawable.icon_search_process_96);
			moduleImg.put(Module.mainline, R.drawable.icon_search_goal_96);
			moduleImg.put(Module.calendar, R.drawable.icon_search_calendar);
			moduleImg.put(Module.formdatareport, R.drawable.icon_search_formdata_report_96);
			moduleImg.put(Module.tag, R.drawable.icon_search_tag_96);
		}

		@Override
		public int getCount() {
			return mFilteredList.size();
		}

		@Override
		public SearchResultData getItem(int position) {
			return mFilteredList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SearchResultData data = this.getItem(position);
			 // Mainline rows use the target layout and its own holder. Other modules share the
			 // generic result layout below.
			 if(this.module == Module.mainline){
				 TargetViewHolder  vh = null;
				 View target = convertView;
				 if (null == target) {
					target = LayoutInflater.from(mContext).inflate(R.layout.list_item_target_new, parent, false);
					vh = new TargetViewHolder(target);
					target.setTag(vh);
				}else{
					vh = (TargetViewHolder)target.getTag();
				}
				Mainline mainlineUIData = data.getMainline();
					// A row without a Mainline, such as the "no result" placeholder, hides the
					// content area.
					if(mainlineUIData == null){
						vh.attendRelativelayout.setVisibility(View.GONE);
					} else {
						vh.attendRelativelayout.setVisibility(View.VISIBLE);
						vh.title.setText(mainlineUIData.getName());
						if(mainlineUIData.getManager() != null)
							vh.manageText.setText(String.format(mContext.getString(R.string.manager) + ": %s", !TextUtils.isEmpty(mainlineUIData.getManager().getUsername()) ? mainlineUIData.getManager().getUsername() : ""));
						else
							vh.manageText.setText("");
						Utility.setPrecentColor(mainlineUIData.getPercentFinished(), vh.process, mContext);
						// The placeholder logo is set first, so a recycled row does not keep
						// showing the previous mainline's logo while the new one loads.
						vh.image.setImageResource(R.drawable.ic_icon_target_logo_none);
						if (!TextUtils.isEmpty(mainlineUIData.getIcon())) {
							Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext,mainlineUIData.getIcon()));
							vh.image.setController(
									Fresco.newDraweeControllerBuilder().setUri(uri)
											.setControllerListener(new EControllerTargetListener(vh.image, true).getListener())
											.build()
							);
						} else {
							vh.image.setImageResource(R.drawable.ic_icon_target_logo_none);
						}
						vh.attendStariImageView.setImageResource(CustomUtility.getWatchedImg(mainlineUIData.isWatched()));
						if (mainlineUIData.isNewConment()) {//最新评论
							vh.statusFlagView.setVisibility(View.VISIBLE);
							vh.statusFlagView.setBackgroundResource(R.color.green);
						} else if(mainlineUIData.isUnread()){//未读
							vh.statusFlagView.setVisibility(View.VISIBLE);
							vh.statusFlagView.setBackgroundResource(R.color.red);
						} else {//正常情况
							vh.statusFlagView.setVisibility(View.GONE);
						}
						// setFlags replaces every paint flag. A closed mainline gets
						// strike-through, while other rows reset to DEV_KERN, which clears any
						// strike-through left by a recycled row. Anti-aliasing is then turned back
						// on each time.
						if(mainlineUIData.getStatus()==MainlineStatus.close){ //关闭后标题显示删除线
							vh.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							vh.title.getPaint().setAntiAlias(true);
							vh.title.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
						}else {
							vh.title.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
							vh.title.getPaint().setAntiAlias(true);
						}
					}
				return target;
			  }
			SearchViewHolder vh = null;

			View v = convertView;
			if (convertView == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.list_allitem_child_no_swipe, parent, false);
				vh = new SearchViewHolder(v);
				v.setTag(vh);
			} else {
				vh = (SearchViewHolder) convertView.getTag();
			}

			vh.tvTitle.setText(data.getTitle());
			// For sale chances the customer name is appended in parentheses, smaller and in
			// another colour. Example: name "A1" and customer "B2" give "A1(B2)", with both spans
			// covering characters 2 to 6.
			if (module == Module.saleChance) {
				BusinessVo vo = data.getBusinessVo();
				if(vo != null && vo.getCustomer() != null && !TextUtils.isEmpty(vo.getCustomer().getName())){
					String name = vo.getName() + "(" + vo.getCustomer().getName() + ")";
					SpannableString stringSpan = new SpannableString(name);
					stringSpan.setSpan(new AbsoluteSizeSpan(14,true), vo.getName().length(), name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), vo.getName().length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					vh.tvTitle.setText(stringSpan);
				} else {
					vh.tvTitle.setText(data.getTitle());
				}
			}

			// The divider is hidden on the first row only.
			if(position == 0)
				vh.line.setVisibility(View.GONE);
			else
				vh.line.setVisibility(View.VISIBLE);

			int titleColor = data.getTitleColor();
			// Recycled rows keep their old colour, so the default colour saved in the holder is
			// put back when the row has none.
			if (titleColor != -1 && titleColor != 0) {
				vh.tvTitle.setTextColor(data.getTitleColor());
			} else {
				vh.tvTitle.setTextColor(vh.defaultTitleColors);
			}

			// The placeholder row with an empty id shows just its title. Avatar, bottom area and
			// date are hidden and the method returns early.
			if(TextUtils.isEmpty(data.getId())){
				vh.iv_user.setVisibility(View.GONE);
				vh.rl_bottom.setVisibility(View.GONE);
				vh.tvDate.setVisibility(View.GONE);
				return v;
			}else{
				vh.iv_user.setVisibility(View.VISIBLE);
				vh.rl_bottom.setVisibility(View.VISIBLE);
				vh.tvDate.setVisibility(View.VISIBLE);
			}

			// The bottom area shows when there is a subtitle or, failing that, a display user.
			if(TextUtils.isEmpty(data.getSubTitle()) ) {
				if(data.getDisplayUser() == null)
					vh.rl_bottom.setVisibility(View.GONE);
				else
					vh.rl_bottom.setVisibility(View.VISIBLE);
			}else{
				vh.rl_bottom.setVisibility(View.VISIBLE);
			}

			String subTitle = data.getSubTitle();
			if (!TextUtils.isEmpty(subTitle)) {
				vh.tvSubTitle.setVisibility(View.VISIBLE);
				vh.tvSubTitle.setText(subTitle);
			} else {
				vh.tvSubTitle.setVisibility(View.GONE);
			}
			
			// 设置任务状态标志
			int flagColor = data.getFlagColor();
			// Rows given Color.WHITE (-1) hide the flag. Any other value, including the unset 0,
			// shows a flag in that colour.
			if (flagColor == -1) {
				vh.flag.setVisibility(View.GONE);
			} else {
				vh.flag.setVisibility(View.VISIBLE);
				vh.flag.setBackgroundColor(flagColor);
			}
			
			// 显示日期
			long displayDate = data.getDisplayDate();
			// A date of 0 means there is no date and hides the field.
			if (displayDate == 0) {
				vh.tvDate.setVisibility(View.GONE);
			} else {
				vh.tvDate.setVisibility(View.VISIBLE);
				vh.tvDate.setText(Utility.getMonthDayDisplay(displayDate));
			}
			// All-module rows show their module's icon in place of an avatar, via moduleImg.
			if (module == Module.all) {
				int imgId = moduleImg.get(data.getModule());
				vh.iv_user.setImageDrawable(mContext.getResources().getDrawable(imgId));
			} else {
				EmployeeInfo manager = data.getDisplayUser();
				if (manager != null) {
					String userId = manager.getId();
					String userName = manager.getName();
					vh.tvManager.setText(userName);
					Avatar avatar = manager.getAvatar();
					// When the display user has no avatar, the employee is taken from userMap or
					// loaded and cached. If nothing is found, the avatar stays null and an empty
					// photo id is passed.
					if (avatar == null) {
						EmployeeInfo info = userMap.get(userId);
						if(info == null)
							info = mEmployeeManage.loadUser(userId);
						if (info != null) {
							userMap.put(info.getId(), info);
							manager = info;
						}
						avatar = manager.getAvatar();
					}
					String photoUrl = avatar != null  ? avatar.getP3() : "";
					FrescoView.displayRoundImageByPhotoId(vh.iv_user, mContext, userName,photoUrl);
				}
			}

			return v;
		}

		/**
		 * Replaces both lists with the same rows and does not notify. Callers sort and notify
		 * afterwards.
		 */
		public void addItems(ArrayList<SearchResultData> itemsData) {
			mFilteredList.clear();
			mListAll.clear();
			mFilteredList.addAll(itemsData);
			mListAll.addAll(itemsData);
		}

		public void clearAll() {
			mFilteredList.clear();
			mListAll.clear();
		}
		/**
		 * Orders rows by title using a Chinese-locale Collator. If either title is null, the pair
		 * compares as equal and keeps its order.
		 */
		private Comparator comparator = new Comparator<SearchResultData>() {
			@Override
			public int compare(SearchResultData oLeft, SearchResultData oRight) {
				Collator instance = Collator.getInstance(Locale.CHINA);
				String keyLeft = oLeft.getTitle();
				String keyRight = oRight.getTitle();

				if (keyLeft != null && keyRight != null) {
					if (instance.compare(keyLeft, keyRight) > 0) {
						return 1;
					} else if (instance.compare(keyLeft, keyRight) < 0) {
						return -1;
					}
				}
				return 0;
			}
		};
		/**
		 * Sorts only the shown list. mListAll keeps insertion order, and the filter re-sorts its
		 * output.
		 */
		public void sort(){
			Collections.sort(mFilteredList, comparator);
		}

		@Override
		public Filter getFilter() {

			return new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
						// Filter results replace the shown list. An empty result becomes one
						// placeholder row with an empty id, which getView and onItemClick
						// recognise; otherwise the rows are sorted before notifying.
						mFilteredList.clear();
						mFilteredList.addAll((ArrayList<SearchResultData>) results.values);
						if (mFilteredList.isEmpty()) {
							SearchResultData searchResultData = new SearchResultData();
							searchResultData.setId("");
							searchResultData.setTitle(getString(R.string.no_search_result));
							mFilteredList.add(searchResultData);
						}else{
							sort();
										}
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();
						ArrayList<SearchResultData> performList = new ArrayList<SearchResultData>();
						// Empty text shows a copy of all rows. Otherwise a row is kept when its
						// title contains the text, matching case: "abc" matches "xabcx" but not
						// "ABC". Rows with empty titles are never kept.
						if (TextUtils.isEmpty(constraint)) {
							performList = new ArrayList<SearchResultData>(mListAll);
							results.values = performList;
							results.count = performList.size();
						} else {
							if (!mListAll.isEmpty()) {
								for (SearchResultData oneData : mListAll) {
									if (!TextUtils.isEmpty(oneData.getTitle())) {
										if (oneData.getTitle().contains(constraint.toString())) {
											performList.add(oneData);
										}
									}
								}
							}
							results.count = performList.size();
							results.values = performList;
						}
					return results;
				}
			};
		}

		/**
		 * Holds the generic row's views. defaultTitleColors is read before any colour is set, so
		 * getView can restore the layout's own title colour.
		 */
		private class SearchViewHolder {
			TextView tvTitle;
			TextView tvSubTitle;
			TextView tvManager;
			FrescoView iv_user;
			TextView tv_tail_number;
			TextView tvDate;
			View flag;
			ViewGroup rl_top;
			ViewGroup rl_bottom;
			View line;
			ColorStateList defaultTitleColors;

			SearchViewHolder(View view) {
				tvManager = (TextView) view.findViewById(R.id.tv_manager);
				tv_tail_number = (TextView) view.findViewById(R.id.tv_tail_number);
				rl_top = (ViewGroup) view.findViewById(R.id.rl_top);
				rl_bottom = (ViewGroup) view.findViewById(R.id.rl_bottom);
				tvTitle = (TextView) view.findViewById(R.id.tv_title);
				defaultTitleColors = tvTitle.getTextColors();
				tvSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
				tvDate = (TextView) view.findViewById(R.id.tv_date);
				iv_user = (FrescoView) view.findViewById(R.id.iv_user);
				flag = view.findViewById(R.id.status_flag);
				line = view.findViewById(R.id.line);
			}
		}
		/**
		 * Holds the views of a mainline row in the target layout.
		 */
		private class TargetViewHolder{
			TargetViewHolder(View view){
				   image = (FrescoView) view.findViewById(R.id.iv_target_logo);
					statusFlagView = view.findViewById(R.id.status_falg);
					manageText = (TextView) view.findViewById(R.id.tv_target_manage);
					process = (TextView) view.findViewById(R.id.tv_target_process);
					title = (TextView) view.findViewById(R.id.tv_target_title);
					attendStariImageView = (ImageView) view.findViewById(R.id.target_attent_star);
					attendRelativelayout = (RelativeLayout) view.findViewById(R.id.attend_relativelayout);
			   }
			public FrescoView image;
			public View statusFlagView;
			public TextView manageText;
			public TextView process;
			public TextView title;
			public ImageView attendStariImageView;
			public RelativeLayout attendRelativelayout;
		}
	}

	
	/**
	 * Clears the adapter first, so null or empty input leaves an empty list. The subtitle comes
	 * from the serial-number map when present. Title colour follows priority "high", "urgency" or
	 * "normal"; any other value leaves 0, which uses the default colour.
	 */
	public void initTaskList(HashMap<String, String> mSernumMap, ArrayList<Task> taskInfos) {
		searchResultAdapter.clearAll();
		if (taskInfos == null || taskInfos.isEmpty()) {
			searchResultAdapter.notifyDataSetChanged();
			return;
		}
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Task taskTemp : taskInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(taskTemp.getId());
			searchData.setTitle(taskTemp.getName());
			searchData.setModule(Module.task);
			searchData.setDisplayUser(taskTemp.getManager());
			searchData.setDisplayDate(taskTemp.getDueDate());
			// Unread takes precedence over a new comment. White, which is -1, hides the flag.
			if (taskTemp.isUnread()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_unread_status));
			} else if (taskTemp.isNewConment()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_newresponse_status));
			} else {
				searchData.setFlagColor(Color.WHITE);
			}

			searchData.setFinished(taskTemp.getStatus() == TaskStatus.finished);
			if (null != mSernumMap) {
				searchData.setSubTitle(mSernumMap.get(taskTemp.getId()));
			}
			if ("high".equals(taskTemp.getPriority())) {
				searchData.setTitleColor(Color.parseColor("#f1932e"));
			} else if ("urgency".equals(taskTemp.getPriority())) {
				searchData.setTitleColor(Color.parseColor("#c91620"));
			}else if("normal".equals(taskTemp.getPriority())){
				searchData.setTitleColor(mContext.getResources().getColor(R.color.common_text_title));
			}
			searchResultDatas.add(searchData);
		}

		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	/**
	 * The module is taken from each flow request. The subtitle is the name of the request's form,
	 * looked up through FormManage, and stays empty when no form data or form is found.
	 */
	public void initWorkflowList(ArrayList<FlowRequest> flowInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (FlowRequest temp : flowInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setModule(temp.getModule());
			searchData.setDisplayUser(temp.getCreator());
			searchData.setDisplayDate(temp.getCreateTime());
			if (temp.isUnread()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_unread_status));
			} else if (temp.isNewConment()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_newresponse_status));
			} else {
				searchData.setFlagColor(Color.WHITE);
			}
			FormData formData = mFormManage.loadFormData(temp.getFormData());
			if (formData != null) {
				Form form = formData.getForm();
				if (form != null) {
					searchData.setSubTitle(form.getName());
				}
			}

			searchResultDatas.add(searchData);

		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	/**
	 * The subtitle is the customer's status name, or empty when there is none. The date is the
	 * last contact time.
	 */
	public void initCustomerList(ArrayList<Customer> customersInfos) {

		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Customer temp : customersInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setModule(Module.customer);
			searchData.setDisplayUser(temp.getCreator());
			searchData.setDisplayDate(temp.getLastContactTime());
			CustomerPropery property = temp.getStatus();
			searchData.setSubTitle((property == null ? "" : property.getName()));
			searchResultDatas.add(searchData);
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	public void initScheduleList(ArrayList<Schedule> scheduleInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Schedule temp : scheduleInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setDisplayUser(temp.getCreator());
			searchData.setModule(Module.calendar);
			// A date is set only when both the real start and real end are non-zero. Otherwise it
			// stays 0 and is hidden.
			if(temp.getRealStart() != 0&&temp.getRealEnd() != 0) {
				searchData.setDisplayDate(temp.getCreateTime());
			}
			if (temp.isUnread()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_unread_status));
			} else if (temp.isNewConment()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_newresponse_status));
			} else {
				searchData.setFlagColor(Color.WHITE);
			}
			searchResultDatas.add(searchData);

		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	public void initDocumentsList(ArrayList<EDocument> documentInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (EDocument temp : documentInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setModule(Module.document);
			searchData.setDisplayUser(temp.getCreator());
			searchData.setDisplayDate(temp.getCreateTime());
			if (temp.isUnread()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_unread_status));
			} else if (temp.isNewConment()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_newresponse_status));
			} else {
				searchData.setFlagColor(Color.WHITE);
			}
			searchResultDatas.add(searchData);

		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	/**
	 * Each row keeps its Mainline, because mainline rows are drawn from that object rather than
	 * from title and subtitle.
	 */
	public void initMainlineList(ArrayList<Mainline> mainlineInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Mainline temp : mainlineInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setMainline(temp);
			searchData.setModule(Module.mainline);
			searchData.setDisplayUser(temp.getManager());
			searchResultDatas.add(searchData);
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Tag rows get only an id and a title. With no module set, tapping one opens nothing, and the
	 * unset flag colour 0 still shows the flag.
	 */
	public void initTagList(ArrayList<Tag> tagInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Tag tempTag : tagInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(tempTag.getId());
			searchData.setTitle(tempTag.getName());
			searchResultDatas.add(searchData);
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The BusinessVo is kept so getView can add the customer name to the title.
	 */
	public void initBusinessList(ArrayList<BusinessVo> businessVos){
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();	
		for (BusinessVo temp : businessVos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setDisplayDate(temp.getCreateTime());
			searchData.setDisplayUser(temp.getManager());
			if(temp.isUnread()) {
				searchData.setFlagColor(mContext.getResources().getColor(R.color.common_unread_status));
			} else if(temp.isNewConment()) {
				searchData.setFlagColor(mContext
						.getResources()
						.getColor(R.color.common_newresponse_status));
			} else {
				searchData.setFlagColor(Color.WHITE);
			}
			searchData.setUrl(temp.getUrl());
			searchData.setBusinessVo(temp);
			searchData.setTitle(temp.getName());
			searchResultDatas.add(searchData); 
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Null or empty input returns without clearing, so the previous rows stay visible. isAllModule
	 * reflects whether the static searchType targets the all module.
	 */
	public void initMainlineItemTagList(ArrayList<DomainEntity> Infos) {
		if(null == Infos || Infos.isEmpty())
			return ;
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (DomainEntity temp : Infos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setDisplayUser(temp.getCreator());
			searchData.setModule(temp.getModule());
			searchData.setAllModule(searchType.getModule() == Module.all);
			searchResultDatas.add(searchData);
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the comment's target id, name and module, so tapping a feedback row opens the item it
	 * was written on.
	 */
	public void initUnreadFeedbackList(ArrayList<Comment> commentsInfos) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (Comment temp : commentsInfos) {
			SearchResultData searchData = new SearchResultData();
			com.zalmevel.teams.model.Module module = temp.getModule();
			searchData.setId(temp.getTargetId());
			searchData.setTitle(temp.getTargetName());
			searchData.setModule(module);
			searchResultDatas.add(searchData);
		}
		searchResultAdapter.addItems(searchResultDatas);
		searchResultAdapter.sort();
		searchResultAdapter.notifyDataSetChanged();
	}

	/**
	 * With update true, the text now in the search box is applied again through the filter, which
	 * sorts and notifies. With false, all rows are sorted and notified directly.
	 */
	public void initUnreadItemList(ArrayList<UnreadItem> itemsInfos, boolean update) {
		ArrayList<SearchResultData> searchResultDatas = new ArrayList<SearchResultData>();
		for (UnreadItem temp : itemsInfos) {
			SearchResultData searchData = new SearchResultData();
			searchData.setId(temp.getId());
			searchData.setTitle(temp.getName());
			searchData.setModule(temp.getModule());
			searchData.setDisplayDate(temp.getCreateTime());
			searchData.setDisplayUser(temp.getCreator());
			searchResultDatas.add(searchData);

		}
		searchResultAdapter.addItems(searchResultDatas);
		if(update) {
			searchResultAdapter.getFilter().filter(mSearchBox.getText().toString());
		}else{
			searchResultAdapter.sort();
			searchResultAdapter.notifyDataSetChanged();
		}
	}

	private Module getMModule() {
		return mModule;
	}
}
