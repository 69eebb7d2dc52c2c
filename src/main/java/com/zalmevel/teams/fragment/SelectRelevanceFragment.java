/*
 * Lets the user pick related items (tasks, documents, customers, workflows) to attach to the
 * object whose id is mObjectId, showing the picks as chips in a RadioGroup and as checked rows in
 * a paged list. getDomainEntityInfo chooses the source: with a network it asks SearchHistoryManage
 * for one page, and mBaseSearchManagerCallback passes the matching results through renderListData
 * to initListData; without one, reloadData reads the local database on an io thread and calls
 * initListData directly. The load runs through shared flags (isDataLoading, isLocal, isHasMore,
 * isCanLoad, currentPage), which the scroll listener also reads to request further pages. The
 * search callback is registered in onCreate and unregistered in onDestroy, and the one-time list
 * setup in onViewCreated depends on setupViews having already found the views.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectRelevanceActivity;
import com.zalmevel.teams.adapter.RelevanceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AnimationController;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the five module buttons and its own scroll listener, which
 * drives paging.
 */
public class SelectRelevanceFragment extends BaseFragment implements
		View.OnClickListener , AbsListView.OnScrollListener {

	private static final String TAG = SelectRelevanceFragment.class
			.getSimpleName();

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String EXTRA_SELECTED_RELEVANCE_OBJECTS = "EXTRA_SELECTED_RELEVANCE_OBJECTS";
	private static final String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";
	/**
	 * Pre-selected relevances from the arguments; row taps add and remove entries in this list
	 * directly. It may be null, and then taps update only the adapter and the chips.
	 */
	private ArrayList<Relevance> mSelectedRelevances;
	/**
	 * Id of the object being related; any entity with this id is skipped so an object cannot
	 * relate to itself. initListData calls equals on it, so it must be non-null once entities
	 * arrive.
	 */
	private String mObjectId;

	/**
	 * Module filter for loads; Module.all or null means entities of every module are kept.
	 */
	private Module mCurrentModule;

	private CSwipeRefreshLayout mPullRefreshLayout;

	private ListView mListView;
	private RelevanceAdapter mAdapter;
	private ImageView mSwitchView;
	private ImageView mIconImageView;

	private EditText mSearchBox;
	private RadioGroup mRadioGroup;
	private int mNextChipId = 1000;

	private Button mButton_All;
	private Button mButton_Customer;
	private Button mButton_Document;
	private Button mButton_Task;
	private Button mButton_WorkFlow;

	private String mUserId;

	private SearchHistoryManage mSearchHistoryManage;
	private AnimationController animationController;

	/**
	 * Keyword shared by the server search and getDataFromDB; an empty string is the starting
	 * value.
	 */
	private String mFilterString = "";
	/**
	 * Page size for server requests; a page that comes back with at least this many items marks
	 * more pages as available.
	 */
	private static final int PAGESIZE = 12;

	/**
	 * Set by getDomainEntityInfo and cleared by onApiFinished or by the reloadData subscriber;
	 * while it is true, further load requests return early.
	 */
	private boolean isDataLoading = false;

	private static final int LOAD_ID = 1;
	private TextView footTextView;
	private View footView;

	/**
	 * One-based page number; page 1 replaces the list contents, and later pages append to them.
	 */
	private int currentPage = 1;
	private LinearLayout addLinearLayout;
	/**
	 * Set from the size of the last page; the scroll listener reads it to choose between loading
	 * more and showing loaded_all.
	 */
	private boolean isHasMore = false;
	/**
	 * True while the last list item, footer included, is on screen, as computed in onScroll.
	 */
	private boolean isCanLoad = false;
	/**
	 * True only during an offline load, so initListData takes its offline path.
	 */
	private boolean isLocal = false;


	/**
	 * Builds the fragment with the pre-selected list and the object id packed into its arguments,
	 * so they can be read back after the fragment is recreated.
	 */
	public static SelectRelevanceFragment newInstance(
			ArrayList<Relevance> selectRelevances, String objectId) {
		SelectRelevanceFragment fragment = new SelectRelevanceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SELECTED_RELEVANCE_OBJECTS, selectRelevances);
		bundle.putString(EXTRA_OBJECT_ID, objectId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments leave both fields null; initSelectedRelevance and initListData treat a
		// null selection as "nothing pre-selected".
		mSelectedRelevances = getArguments() != null ? (ArrayList<Relevance>) getArguments()
				.getSerializable(EXTRA_SELECTED_RELEVANCE_OBJECTS)
				: null;
		mObjectId = getArguments() != null ? getArguments().getString(EXTRA_OBJECT_ID)
				: null;

		mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		animationController = new AnimationController();
		setHomeAsBackImage();
		mSearchHistoryManage = SearchHistoryManage.getInstance(mContext);
		mSearchHistoryManage.regSearchManageListener(mBaseSearchManagerCallback);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view already exists, it is detached from its previous parent and returned as
		// is, because a View can have only one parent; setupViews is not run again.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.old_fragment_select_relevance, null);
		setupViews();
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Guarded by isContentViewLoaded, so the adapter, the listeners and the first load are set
		// up once even if onViewCreated is called again for the reused view.
		if (!isContentViewLoaded) {
			mAdapter = new RelevanceAdapter(mContext, false);
			initSelectedRelevance();
			// Adds the footer before setAdapter and removes it right after, so the ListView
			// accepts footers later on; older Android versions require addFooterView to be called
			// before setAdapter.
			mListView.addFooterView(footView);
			mListView.setAdapter(mAdapter);
			mListView.removeFooterView(footView);
			mAdapter.setEditMode(true);
			mListView.setFocusable(true);
			// Starts the first load. The initListData(null) call below then shows the pre-selected
			// relevances at once, while the load is still running.
			getDomainEntityInfo(true);

			initListData(null);
			bindEvents();
			isContentViewLoaded = true;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSearchHistoryManage.unRegSearchManageListener(mBaseSearchManagerCallback);
	}

	private void setupViews() {
		setCustomTitle(getString(R.string.relevance_select));

		// Task is the starting module; this matches the task button being drawn in black below.
		mCurrentModule = Module.task;

		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) contentView.findViewById(R.id.lv_relevances);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mPullRefreshLayout.setRefreshVisiable(false);

		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_selected);
		mSwitchView = (ImageView) contentView.findViewById(R.id.iv_search);
		mIconImageView = (ImageView) contentView.findViewById(R.id.iv_icon);
		mIconImageView.setImageResource(R.drawable.ic_menu_relevance);
		mSearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);

		mButton_All = (Button) contentView.findViewById(R.id.btn_all);
		mButton_Customer = (Button) contentView
				.findViewById(R.id.btn_customer);
		mButton_Task = (Button) contentView.findViewById(R.id.btn_task);
		mButton_Document = (Button) contentView
				.findViewById(R.id.btn_document);
		mButton_WorkFlow = (Button) contentView
				.findViewById(R.id.btn_workflow);

		// The All button is hidden, so the user can only switch between the four single modules.
		mButton_All.setTextColor(getResources().getColor(R.color.black));
		mButton_All.setVisibility(View.GONE);
		mButton_Task.setTextColor(getResources().getColor(R.color.black));

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single footer view is reused for the "loading more", "no data" and "loaded all"
		// messages; callers remove it before adding it again.
		footView = inflater.inflate(R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);
		footTextView.setBackgroundResource(android.R.color.transparent);
		footTextView.setText(R.string.loading_more);
		isHasMore = true;
	}


	/**
	 * Every success override ignores results whose callbackId differs from this callback's id, so
	 * only searches started here reach renderListData.
	 */
	BaseSearchManagerCallback mBaseSearchManagerCallback = new BaseSearchManagerCallback(){

		@Override
		public void onSearchScheduleSuccess(long callbackId, String keyword,
											ArrayList<Schedule> schedules) {
			super.onSearchScheduleSuccess(callbackId, keyword, schedules);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(schedules);
		}

		@Override
		public void onSearchWorkflowSuccess(long callbackId, String keyword,
											ArrayList<FlowRequest> flowRequests) {
			super.onSearchWorkflowSuccess(callbackId, keyword, flowRequests);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(flowRequests);
		}

		@Override
		public void onSearchCustomerSuccess(long callbackId, String keyword,
											ArrayList<Customer> customers) {
			super.onSearchCustomerSuccess(callbackId, keyword, customers);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(customers);
		}

		@Override
		public void onSearchMainlineSuccess(long callbackId, String keyword,
											ArrayList<Mainline> mainlines) {
			super.onSearchMainlineSuccess(callbackId, keyword, mainlines);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(mainlines);
		}

		@Override
		public void onSearchTaskSuccess(long callbackId, String keyword, ArrayList<Task> tasks) {
			super.onSearchTaskSuccess(callbackId, keyword, tasks);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(tasks);
		}

		@Override
		public void onSearchDocumentSuccess(long callbackId, String keyword,
				ArrayList<EDocument> documents) {
			super.onSearchDocumentSuccess(callbackId, keyword, documents);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(documents);
		}

		@Override
		public void onSearchDomainEntitySuccess(long callbackId,
				String keyword, ArrayList<DomainEntity> DomainEntitys) {
			super.onSearchDomainEntitySuccess(callbackId, keyword,
					DomainEntitys);
			if(callbackId != mBaseSearchManagerCallback.getCallbackId()){
				return;
			}
			renderListData(DomainEntitys);
		}
		

		@Override
		public void onApiFinished(){
			super.onApiFinished();
			isDataLoading = false;
			onControlSelectButtonEnable(true);
			showProgressDialog(false);

			mPullRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Sets isHasMore from the page size and adjusts the footer, then builds the rows. Example: 12
	 * items gives isHasMore true; 5 items gives false and removes the footer; 0 items or null
	 * shows the no_data footer.
	 */
	private <T extends DomainEntity> void renderListData(ArrayList<T> domainEntitys){
		if(domainEntitys != null && domainEntitys.size() >= PAGESIZE) {
			isHasMore = true;
		}else {
			isHasMore = false;
		}


		if (domainEntitys == null || domainEntitys.size() < 1){
			if(mListView.getFooterViewsCount() > 0){
				mListView.removeFooterView(footView);
			}
			footTextView.setText(R.string.no_data);
			mListView.addFooterView(footView);
		}

		if (domainEntitys != null && domainEntitys.size() > 0 && domainEntitys.size() < PAGESIZE){
			if(mListView.getFooterViewsCount() > 0){
				mListView.removeFooterView(footView);
			}
		}
		initListData(domainEntitys);
	}

	/**
	 * Turns entities into Relevance rows for the adapter, putting the pre-selected relevances
	 * first and skipping any entity whose id is already among them. Example: selected {A}, results
	 * {A, B, C} with C equal to mObjectId, gives rows A (checked) and B.
	 */
	private <T extends DomainEntity>void initListData(ArrayList<T> domainEntitys) {
		ArrayList<Relevance> relevances = new ArrayList<Relevance>();
		ArrayList<String> targetIds = new ArrayList<String>();
		// The offline path clears the adapter before adding rows. The pre-selected
		// relevances are re-added and re-marked as selected, and finished entities are left out.
		if(isLocal){
			mAdapter.clear();
			if (mSelectedRelevances != null) {

				for(Relevance relevance : mSelectedRelevances) {
					mAdapter.setSelected(relevance.getTargetId(), true);
					relevances.add(relevance);
					targetIds.add(relevance.getTargetId());
				}
			}
			if(targetIds.size() != relevances.size()){
				LogUtil.e(TAG,"has a target object is null.");
			}
			if (domainEntitys != null) {
				for (T domainEntity : domainEntitys) {

					if (mObjectId.equals(domainEntity.getId())) {
						continue;
					}

					// Only the offline path drops finished entities here; the online path below
					// keeps them.
					if (domainEntity.isFinished()) {
						continue;
					}

					Relevance relevance = null;
					// With a single module chosen, entities of other modules are dropped. On this
					// offline path, loading all four modules happens only when the module is
					// Module.all or null.
					if (mCurrentModule != null
							&& mCurrentModule != Module.all) {

						if (domainEntity.getModule() == mCurrentModule) {

							//非服务端查询需要对结果进行简单过滤
							relevance = new Relevance();
							relevance.setObjectId(mObjectId);
							relevance.setTargetId(domainEntity.getId());
							relevance.setTargetModule(domainEntity.getModule());
							relevance.setTargetName(domainEntity.getName());
							relevance.setTargetCreatetime(domainEntity
									.getCreateTime());
							relevance.setTargetCreator(domainEntity.getCreator());
							if(!targetIds.contains(relevance.getTargetId())){
								relevances.add(relevance);
							}
						}
					} else {
						relevance = new Relevance();
						relevance.setObjectId(mObjectId);
						relevance.setTargetId(domainEntity.getId());
						relevance.setTargetModule(domainEntity.getModule());
						relevance.setTargetName(domainEntity.getName());
						relevance.setTargetCreatetime(domainEntity
								.getCreateTime());
						relevance.setTargetCreator(domainEntity.getCreator());
						if(!targetIds.contains(relevance.getTargetId())) {
							relevances.add(relevance);
						}
					}
				}
			}
			mAdapter.addRelevences(relevances, mCurrentModule);
		}else {
			// On page 1 the pre-selected relevances are put first again; later pages only append
			// new entities.
			if (currentPage == 1) {
				mAdapter.clear();
				if (mSelectedRelevances != null) {

					for(Relevance relevance : mSelectedRelevances) {
						mAdapter.setSelected(relevance.getTargetId(), true);
						relevances.add(relevance);
						targetIds.add(relevance.getTargetId());
					}
				}
			}
			if(targetIds.size() != relevances.size()){
				LogUtil.e(TAG,"has a target object is null.");
			}
			if (domainEntitys != null) {

				for (T domainEntity : domainEntitys) {

					if (mObjectId.equals(domainEntity.getId()))
						continue;
					Relevance relevance = null;
					if (mCurrentModule != null
							&& mCurrentModule != Module.all) {

						if (domainEntity.getModule() == mCurrentModule) {
							relevance = new Relevance();
							relevance.setObjectId(mObjectId);
							relevance.setTargetId(domainEntity.getId());
							relevance.setTargetModule(domainEntity.getModule());
							relevance.setTargetName(domainEntity.getName());
							relevance.setTargetCreatetime(domainEntity
									.getCreateTime());
							relevance.setTargetCreator(domainEntity.getCreator());
							if(!targetIds.contains(relevance.getTargetId())) {
								relevances.add(relevance);
							}
						}
					} else {
						relevance = new Relevance();
						relevance.setObjectId(mObjectId);
						relevance.setTargetId(domainEntity.getId());
						relevance.setTargetModule(domainEntity.getModule());
						relevance.setTargetName(domainEntity.getName());
						relevance.setTargetCreatetime(domainEntity
								.getCreateTime());
						relevance.setTargetCreator(domainEntity.getCreator());
						if(!targetIds.contains(relevance.getTargetId())) {
							relevances.add(relevance);
						}
					}
				}
			}
			// Page 1 replaces the whole adapter content; later pages append to the rows already
			// shown.
			if (currentPage == 1) {
				mAdapter.clear();
				mAdapter.addRelevences(relevances, mCurrentModule);
			} else {
				mAdapter.addRelevences(relevances, mCurrentModule);
			}
		}
	}

	private void bindEvents() {
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the list collapses the search box and brings back the chip row.
				// Returning false lets the touch still reach the list for scrolling and item
				// clicks.
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					animationController.slideOut(mSearchBox, 500, 0);
					mRadioGroup.setVisibility(View.VISIBLE);
					if(mSearchBox.isFocused()){
						hideKeyboard(mSearchBox);
					}
				}
				return false;
			}
		});
		mSearchBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// The typed keyword goes into mFilterString, and the search restarts
							// from page 1. Both the server search and getDataFromDB read mFilterString.
							mFilterString = mSearchBox.getText().toString();
							currentPage = 1;
							getDomainEntityInfo(true);
							return true;
						}
						return false;
					}
				});

		mSwitchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animationController.slideIn(mSearchBox, 500, 0);
				mRadioGroup.setVisibility(View.GONE);
				mSearchBox.requestFocus();
				// The keyboard is shown after 500 ms, the same length as the slide-in animation.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showKeyboard(mSearchBox);
					}
				},500);
			}
		});

		mButton_All.setOnClickListener(this);
		mButton_Customer.setOnClickListener(this);
		mButton_Document.setOnClickListener(this);
		mButton_WorkFlow.setOnClickListener(this);
		mButton_Task.setOnClickListener(this);

		// Row taps act only in edit mode, which onViewCreated turns on. Each tap flips the
		// checkbox and then keeps three things in step: the adapter's selection, the chip row and
		// mSelectedRelevances.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long oid) {
				Relevance relevance = (Relevance) parent
						.getItemAtPosition(position);
				if (mAdapter.isEditMode()) {
					if (view == null || relevance == null) {
						return;
					}
					// The ViewHolder comes from the row view's tag, which is where
					// RelevanceAdapter keeps its ViewHolder for that row.
					RelevanceAdapter.ViewHolder holder = (RelevanceAdapter.ViewHolder) view.getTag();

					holder.getCheckBox().setChecked(
							!holder.getCheckBox().isChecked(), true);
					mAdapter.setSelected(relevance.getTargetId(), holder
							.getCheckBox().isChecked());

					if (holder.getCheckBox().isChecked()) {
						addSelectedRelevance(relevance);
						if(mSelectedRelevances != null){
							//重复判断
							boolean exists = false;
							for(int i = 0; i < mSelectedRelevances.size(); i++) {
								if(mSelectedRelevances.get(i).getTargetId().equals(relevance.getTargetId())){
									exists = true;
									break;
								}
							}
							if(!exists){
								mSelectedRelevances.add(relevance);
							}
						}
					} else {
						removeSelectRelevance(relevance);
						if(mSelectedRelevances != null){

							// Removes only the first entry with the same targetId and stops there,
							// because removing an item shifts the later indices.
							for(int i = 0; i < mSelectedRelevances.size(); i++) {
								if(mSelectedRelevances.get(i).getTargetId().equals(relevance.getTargetId())){
									mSelectedRelevances.remove(i);
									break;
								}
							}
						}
					}
				}


			}
		});

		mPullRefreshLayout
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh starts again from page 1, so the results replace the
						// list instead of being appended to it.
						currentPage = 1;
						getDomainEntityInfo(true);
					}


				});
		mListView.setOnScrollListener(this);
	}

	/**
	 * Adds one chip for a selected relevance: 24 dp high, at least 60 dp wide, with 5 dp margins
	 * and 5 dp side padding. The relevance is stored as the chip's tag, and removeSelectRelevance
	 * matches chips on that tag.
	 */
	private void addSelectedRelevance(Relevance relevance) {

		if (relevance == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RadioButton rb = (RadioButton) inflater.inflate(
				R.layout.view_radiobutton, null);
		rb.setText(relevance.getTargetName());
		// Ids come from a counter starting at 1001, so they stay unique after chips are removed.
		rb.setId(++mNextChipId);
		rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rb.setBackgroundResource(R.drawable.radiobutton_selector);
		rb.setTag(relevance);
		rb.setTextColor(getResources().getColor(R.color.common_text_content));
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
		layoutParams.height = Utility.dip2px(mContext, 24);
		int i = Utility.dip2px(mContext, 5);
		int j = Utility.dip2px(mContext, 5);
		int k = Utility.dip2px(mContext, 5);
		int l = Utility.dip2px(mContext, 5);
		layoutParams.setMargins(i, k, j, l);
		rb.setMinimumWidth(Utility.dip2px(mContext, 60));
		rb.setPadding(i, 0, j, 0);

		mRadioGroup.addView(rb, layoutParams);
	}

	private void removeSelectRelevance(Relevance relevance) {
		// Finds the chip whose tagged relevance has the same targetId and removes it. The loop
		// stops after the first removal, because removing a child shifts the later indices.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			RadioButton childRb = (RadioButton) mRadioGroup.getChildAt(i);
			Relevance childRelevance = (Relevance) childRb.getTag();
			if (relevance.getTargetId().equals(childRelevance.getTargetId())) {
				mRadioGroup.removeView(childRb);
				break;
			}
		}
	}

	private void initSelectedRelevance() {
		// Rebuilds the chips from scratch. No chips are added when there is no selection or
		// mObjectId is empty.
		mRadioGroup.removeAllViews();

		if (mSelectedRelevances == null || TextUtils.isEmpty(mObjectId)) {
			return;

		}
		for(Relevance relevance : mSelectedRelevances) {
			addSelectedRelevance(relevance);
		}
	}

	public ArrayList<Relevance> getSelectedRelevanceTargetIds() {
		// The result comes from the adapter's selection state, not from mSelectedRelevances.
		return mAdapter.getSelectedIds();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through the activity's MenuInflater; without an attached activity no menu item
		// is added.
		if (getActivity() != null) {
			getActivity().getMenuInflater()
					.inflate(R.menu.common_actionbar_single, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Shows the right-hand item as the OK/confirm action, and onOptionsItemSelected handles
		// its tap.
		menu.findItem(R.id.menu_right).setVisible(true)
				.setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				break;
			case R.id.menu_right:
				// The cast means the host activity must be a SelectRelevanceActivity for the OK
				// action to work.
				if (getActivity() != null) {
					((SelectRelevanceActivity) getActivity()).doSelectedOk();
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offline load. The database read runs on an io thread and the result is handled on the main
	 * thread. isLocal stays true until onNext, so initListData takes the offline path.
	 */
	private void reloadData(){
		isLocal = true;
		showProgressDialog(true);
		onControlSelectButtonEnable(false);
		compositeSubscription.add(
				Observable.create(new Observable.OnSubscribe<ArrayList<DomainEntity>>() {
					@Override
					public void call(Subscriber<? super ArrayList<DomainEntity>> subscriber) {
						try {
							// Passing false leaves finished tasks out of the offline results.
							ArrayList<DomainEntity> domainEntities = getDataFromDB(mCurrentModule,false);
							subscriber.onNext(domainEntities);
							subscriber.onCompleted();
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ArrayList<DomainEntity>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						isDataLoading = false;
						// On failure the guard and the offline flag are reset, so the next load
						// can run and take the server path again when the network is back.
						isLocal = false;
						onControlSelectButtonEnable(true);
						showProgressDialog(false);
					}

					@Override
					public void onNext(ArrayList<DomainEntity> domainEntities) {
						// Called before isLocal is reset, so initListData still takes the offline
						// path.
						initListData(domainEntities);

						isDataLoading = false;
						isLocal = false;
						onControlSelectButtonEnable(true);
						showProgressDialog(false);

						if (domainEntities == null || domainEntities.size() < 1){
							if(mListView.getFooterViewsCount() > 0){
								mListView.removeFooterView(footView);
							}
							footTextView.setText(R.string.no_data);
							mListView.addFooterView(footView);
						}

						// Offline results are not paged, so any result smaller than PAGESIZE,
						// empty included, ends with the loaded_all footer.
						if (domainEntities != null && domainEntities.size() < PAGESIZE){
							if(mListView.getFooterViewsCount() > 0){
								mListView.removeFooterView(footView);
							}

							footTextView.setText(R.string.loaded_all);
							mListView.addFooterView(footView);
						}

					}
				}));
	}

	/**
	 * Reads from the local managers with mFilterString: for one module only its manager is
	 * queried, and for Module.all or any other value all four are queried. Each item is copied
	 * into a DomainEntity tagged with its module, and the merged list is then sorted by orderTime.
	 * isDone true keeps finished tasks; false drops them.
	 */
	private ArrayList<DomainEntity> getDataFromDB(Module module,boolean isDone) {
		final ArrayList<DomainEntity> relevances = new ArrayList<DomainEntity>();

		final ArrayList<Task> tasks;
		final ArrayList<Customer> customers;
		final ArrayList<FlowRequest> flowRequests;
		final ArrayList<EDocument> documents;

		if (module == Module.task) {
			tasks = TaskManage.getInstance(mContext).loadMineTask(mUserId,
					mFilterString, true);

			customers = null;
			flowRequests = null;
			documents = null;
		} else if (module == Module.document) {
			documents = DocumentManage.getInstance(mContext).getAllDocument(mUserId,
					mFilterString, null, 1,1000, null);

			tasks = null;
			customers = null;
			flowRequests = null;
		} else if (module == Module.customer) {
			customers = CustomerManage.getInstance(mContext).loadCustomers(mUserId,
					mFilterString, null, null, null);

			documents = null;
			tasks = null;
			flowRequests = null;
		} else if (module == Module.workflow) {
			flowRequests = WorkflowManage.getInstance(mContext).
					loadMineFlowRequests(mUserId,mFilterString);

			documents = null;
			customers = null;
			tasks = null;
		} else {
			tasks = TaskManage.getInstance(mContext).loadMineTask(mUserId,
					mFilterString, true);

			documents = DocumentManage.getInstance(mContext).getAllDocument(mUserId,
					mFilterString, null, 1,1000,null);

			customers = CustomerManage.getInstance(mContext).loadCustomers(mUserId,
					mFilterString, null, null, null);

			flowRequests = WorkflowManage.getInstance(mContext)
					.loadMineFlowRequests(mUserId,mFilterString);
		}
		if(tasks != null){
			if(isDone){
				for(Task task : tasks){
					DomainEntity relevance = new DomainEntity();
					relevance.setId(task.getId());
					relevance.setName(task.getName());
					relevance.setCreator(task.getCreator());
					relevance.setModule(Module.task);
					relevance.setCreateTime(task.getCreateTime());
					relevance.setOrderTime(task.getOrderTime());
					relevances.add(relevance);
				}
			}else {
				for(Task task : tasks){
					// A task is dropped if it is marked finished by either its finished flag or
					// its status.
					if(task.isFinished() || task.getStatus() == Task.TaskStatus.finished){
						continue;
					}

					DomainEntity relevance = new DomainEntity();
					relevance.setId(task.getId());
					relevance.setName(task.getName());
					relevance.setCreator(task.getCreator());
					relevance.setModule(Module.task);
					relevance.setCreateTime(task.getCreateTime());
					relevance.setOrderTime(task.getOrderTime());
					relevances.add(relevance);
				}
			}
		}

		if(documents != null){

			for(EDocument document : documents){
				DomainEntity relevance = new DomainEntity();
				relevance.setId(document.getId());
				relevance.setName(document.getName());
				relevance.setCreator(document.getCreator());
				relevance.setModule(Module.document);
				relevance.setCreateTime(document.getCreateTime());
				relevance.setOrderTime(document.getOrderTime());
				relevances.add(relevance);
			}
		}

		if(customers != null){

			for(Customer customer : customers){
				DomainEntity relevance = new DomainEntity();
				relevance.setId(customer.getId());
				relevance.setName(customer.getName());
				relevance.setCreator(customer.getCreator());
				relevance.setModule(Module.customer);
				relevance.setCreateTime(customer.getCreateTime());
				relevance.setOrderTime(customer.getOrderTime());
				relevances.add(relevance);
			}
		}

		if(flowRequests != null){

			for(FlowRequest flowRequest : flowRequests){
				DomainEntity relevance = new DomainEntity();
				relevance.setId(flowRequest.getId());
				relevance.setName(flowRequest.getName());
				relevance.setCreator(flowRequest.getCreator());
				relevance.setModule(Module.workflow);
				relevance.setCreateTime(flowRequest.getCreateTime());
				relevance.setOrderTime(flowRequest.getOrderTime());
				relevances.add(relevance);
			}
		}
		return sort(relevances);
	}

	/**
	 * Sorts in place and returns the same list, in ascending orderTime, so the earliest comes
	 * first. Equal times return 0.
	 */
	public ArrayList<DomainEntity> sort(ArrayList<DomainEntity> relevances){
		// Compares the two orderTime values explicitly instead of subtracting them, giving -1, 1
		// or 0.
		Collections.sort(relevances,new Comparator<DomainEntity>() {

			@Override
			public int compare(DomainEntity lhs,
					DomainEntity rhs) {
				if(rhs.getOrderTime() > lhs.getOrderTime()){
					return -1;
				}
				else if(rhs.getOrderTime() < lhs.getOrderTime()){
					return 1;
				}
				else {
					return 0;
				}

			}
		});
		return relevances;

	}

	/**
	 * Dispatches a single load: with a network, a server search for the current module, keyword
	 * and page, tagged with this fragment's callback id; without one, the offline database read.
	 * The showProgress flag controls whether the progress dialog is shown.
	 */
	private void getDomainEntityInfo(boolean showProgress) {
		if(isDataLoading){
			return;
		}

		showProgressDialog(showProgress);
		if (Utility.isNetworkConnected(mContext)) {
			mSearchHistoryManage.searchKeywordReturnDomainEntity(mBaseSearchManagerCallback.getCallbackId(), mFilterString,
					mUserId, mCurrentModule, false, currentPage, PAGESIZE);
		}
		else{
			reloadData();
		}



		// Set after dispatch. The offline subscriber delivers its result on the main thread in a
		// later message, so this flag is already true when onNext or onError clears it.
		isDataLoading = true;
		onControlSelectButtonEnable(false);
	}

	/**
	 * The module buttons stay disabled during a load, so the module cannot change while results
	 * for the previous one are still pending.
	 */
	private void onControlSelectButtonEnable(boolean isEnable){
		mButton_All.setEnabled(isEnable);
		mButton_Customer.setEnabled(isEnable);
		mButton_Document.setEnabled(isEnable);
		mButton_Task.setEnabled(isEnable);
		mButton_WorkFlow.setEnabled(isEnable);
	}

	@Override
	public void onClick(View v) {
		// The chosen module's button text turns black and the others get the default content
		// colour. Tapping the module already selected returns early, with no reload.
		int defaultTextColor = getResources().getColor(R.color.common_text_content);

		switch (v.getId()) {

			case R.id.btn_all:
				if(mCurrentModule == Module.all){
					return;
				}
				mCurrentModule = Module.all;
				mButton_All.setTextColor(getResources().getColor(R.color.black));
				mButton_Customer.setTextColor(defaultTextColor);
				mButton_Document.setTextColor(defaultTextColor);
				mButton_Task.setTextColor(defaultTextColor);
				mButton_WorkFlow.setTextColor(defaultTextColor);
				break;
			case R.id.btn_customer:
				if(mCurrentModule == Module.customer){
					return;
				}
				mCurrentModule = Module.customer;
				mButton_All.setTextColor(defaultTextColor);
				mButton_Customer.setTextColor(getResources().getColor(R.color.black));
				mButton_Document.setTextColor(defaultTextColor);
				mButton_Task.setTextColor(defaultTextColor);
				mButton_WorkFlow.setTextColor(defaultTextColor);
				break;
			case R.id.btn_document:
				if(mCurrentModule == Module.document){
					return;
				}
				mCurrentModule = Module.document;
				mButton_All.setTextColor(defaultTextColor);
				mButton_Customer.setTextColor(defaultTextColor);
				mButton_Document.setTextColor(getResources().getColor(R.color.black));
				mButton_Task.setTextColor(defaultTextColor);
				mButton_WorkFlow.setTextColor(defaultTextColor);
				break;
			case R.id.btn_task:
				if(mCurrentModule == Module.task){
					return;
				}

				mCurrentModule = Module.task;
				mButton_All.setTextColor(defaultTextColor);
				mButton_Customer.setTextColor(defaultTextColor);
				mButton_Document.setTextColor(defaultTextColor);
				mButton_Task.setTextColor(getResources().getColor(R.color.black));
				mButton_WorkFlow.setTextColor(defaultTextColor);
				break;
			case R.id.btn_workflow:
				if(mCurrentModule == Module.workflow){
					return;
				}
				mCurrentModule = Module.workflow;
				mButton_All.setTextColor(defaultTextColor);
				mButton_Customer.setTextColor(defaultTextColor);
				mButton_Document.setTextColor(defaultTextColor);
				mButton_Task.setTextColor(defaultTextColor);
				mButton_WorkFlow.setTextColor(getResources().getColor(R.color.black));
				break;
		}
		// Any change of module restarts paging at page 1, so the next results replace the rows of
		// the previous module.
		currentPage = 1;
		getDomainEntityInfo(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// The last item is on screen when the first visible index plus the visible count reaches
		// the total. Example: first 5, visible 8, total 13 gives true.
		if(firstVisibleItem + visibleItemCount == totalItemCount) {
			isCanLoad = true;
		}else {
			isCanLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// When scrolling stops at the bottom and more pages exist, the "loading more" footer is
		// shown and the next page is requested; when no more exist, the loaded_all footer is shown
		// instead.
		if(scrollState == SCROLL_STATE_IDLE && isCanLoad && isHasMore){
			LogUtil.i(TAG, "onScrollStateChanged");
			// Next page number follows the last requested page. It does not advance while a load
			// is in flight, because that request would be refused.
			currentPage = isDataLoading ? currentPage : currentPage + 1;
			if(mListView.getFooterViewsCount() > 0){
				mListView.removeFooterView(footView);
			}

			footTextView.setText(R.string.loading_more);
			mListView.addFooterView(footView);
			getDomainEntityInfo(true);

		}else if(scrollState == SCROLL_STATE_IDLE && isCanLoad && !isHasMore){
			if(mListView.getFooterViewsCount() > 0){
				mListView.removeFooterView(footView);
			}

			footTextView.setText(R.string.loaded_all);
			mListView.addFooterView(footView);
		}
	}
}
