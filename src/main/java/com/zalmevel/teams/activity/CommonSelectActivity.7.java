package com.zalmevel.teams.activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.filter.AdvanceSearchRightFragment;
import com.zalmevel.teams.listener.BaseAdvancedSearchListener;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;
import rx.functions.Func0;

public class CommonSelectActivity
		extends
			SwipeBaseActivity
		implements
			AbsListView.OnScrollListener
{

	private double LATITUDE;
	private double LONGITUDE;
	private boolean isFromWorkflowStatistical;
	private boolean isNeedRefreshData;
	private BounceListView mListView;
	private NewRelevanceAdapter mAdapter;
	private Set<String> mModifiedIds;
	private int mPermission;
	private TaskManage mTaskManage;
	private DocumentManage mDocumentManage;
	private CustomerManage mCustomerManage;
	private TaskForm mTaskForm;
	private String mUserId;
	private String mKeyword = "";
	private EditText mSearchBox;
	private Set<Relevance> mModifiedRelevanceSet = new HashSet<Relevance>();
	private ArrayList<SearchEquation> mEquationList;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ArrayList<CusAdvancedSearchEntity> mCustomerEntities;
	private ArrayList<FilterFormData> mTaskEntities;
	private ImageView iv_filter;
	private SlidingMenu mSlidingMenu;
	private ArrayList<String> mHeaderList;
	private TextView mFootTextView;
	private Module mCurrentModule;
	private int currentPage = 1;// 当前页
	private TextView mTvCreateSth;
	private boolean isCreateContactRemind = false;
	private CusAdvancedSearchEntity strEntity = new CusAdvancedSearchEntity();
	private boolean mIsSingleChoice = false;
	private boolean mCanEdit = true;
	private int pageFlag = 0;
	private String formdataId = "";

	public void initRightFragment()
	{
		android.support.v4.app.FragmentTransaction currentTransaction = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		// 添加右侧内容视图主体
		final AdvanceSearchRightFragment multipleContentFrag = AdvanceSearchRightFragment.newInstance(mCurrentModule,
				true);

		multipleContentFrag.setSearchOkListener(new BaseAdvancedSearchListener() {

			@Override
			public void onFilterDocumentConditionFinish(ArrayList<SearchEquation> mEquationList)
			{
				CommonSelectActivity.this.mEquationList = mEquationList;
				boolean bool = CommonSelectActivity.this.mEquationList != null
						&& CommonSelectActivity.this.mEquationList.size() > 0;
				// The icon switches to the has-data version only when at least one condition is
				// set.
				if (bool)
				{// 筛选图标发生变化
					iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext,
							R.drawable.ic_menu_filter_has_data));
				}

				// A new filter restarts paging at the first page.
				currentPage = 1;
				getDocuments();

				// The sliding menu is closed after applying, so the results are visible.
				if (mSlidingMenu.isMenuShowing())
				{
					mSlidingMenu.showContent(true);
				}
			}

			@Override
			public void onFilterDocumentClear(ArrayList<SearchEquation> mEquationList)
			{
				if (CommonSelectActivity.this.mEquationList != null)
				{
					CommonSelectActivity.this.mEquationList.clear();
				}
				iv_filter.setImageResource(R.drawable.ic_menu_filter);
			}

			@Override
			public void onFilterTaskConditionFinish(ArrayList<FilterFormData> taskEntities, TaskForm mTaskForm)
			{
				super.onFilterTaskConditionFinish(taskEntities, mTaskForm);
				CommonSelectActivity.this.mTaskForm = mTaskForm;
				CommonSelectActivity.this.mTaskEntities = taskEntities;
				boolean bool = CommonSelectActivity.this.mTaskEntities.size() > 0;
				if (bool)
				{// 筛选图标发生变化
					iv_filter.setImageDrawable(ContextCompat
							.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
				}
				currentPage = 1;// 重新归为第一页

				getAdSearchTask();
				if (mSlidingMenu.isMenuShowing())
				{
					mSlidingMenu.showContent(true);
				}
			}

			@Override
			public void onFilterTaskClear(ArrayList<FilterFormData> entityList)
			{
				super.onFilterTaskClear(entityList);
				CommonSelectActivity.this.mTaskEntities.clear();
				iv_filter.setImageResource(R.drawable.ic_menu_filter);
				CommonSelectActivity.this.mTaskForm = null;
			}

			@Override
			public void onSearchNearbyCustomer()
			{
				super.onSearchNearbyCustomer();
				// Nearby customers are requested around LATITUDE and LONGITUDE with a radius of
				// 10000. The result comes back through customerManageCallback.
				mCustomerManage.getPerCustomers(LATITUDE, LONGITUDE, 10000, customerManageCallback.getCallbackId());
				if (mSlidingMenu.isMenuShowing())
				{
					mSlidingMenu.showContent(true);
				}
			}

			@Override
			public void onFilterCustomerConditionFinish(ArrayList<CusAdvancedSearchEntity> customerEntities)
			{
				mCustomerEntities = customerEntities;

				if (mCustomerEntities.size() > 0)
				{
					iv_filter.setImageResource(R.drawable.ic_menu_filter_has_data);
				}

				// The same strEntity object is reused as the keyword entry, so renaming it also
				// updates the copy already in the list. The contains check keeps it from being
				// added twice.
				strEntity.setCustomerName(mKeyword);
				if (!mCustomerEntities.contains(strEntity))
				{
					mCustomerEntities.add(strEntity);
				}
				currentPage = 1;
				getCustomerSearchResult();

				if (mSlidingMenu.isMenuShowing())
				{
					mSlidingMenu.showContent(true);
				}

			}

			@Override
			public void onFilterCustomerClear(ArrayList<CusAdvancedSearchEntity> entityList)
			{
				if (mCustomerEntities != null)
				{
					mCustomerEntities.clear();
					iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext,
							R.drawable.ic_menu_filter));
					// Clearing the customer filters drops the keyword entry too, so it is put back
					// to keep the typed keyword in effect.
					strEntity.setCustomerName(mKeyword);
					mCustomerEntities.add(strEntity);
				}
			}

			@Override
			public void onAddConditionFinish()
			{
				iv_filter.setImageDrawable(ContextCompat
						.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
			}

			@Override
			public void onDeleteAllConditionFinish()
			{
				iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext,
						R.drawable.ic_menu_filter));
			}
		});
		currentTransaction
				.replace(R.id.menu_frame_two, multipleContentFrag, multipleContentFrag.getClass().getSimpleName())
				.setTransition(4096).commitAllowingStateLoss();
	}

	private void event()
	{

		this.mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh()
			{
				refreshList();
			}
		});

		this.mListView.setOnScrollListener(this);
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View convertView, int position, long arg3)
			{
				try
				{
					// Form rows with more than two headers also run the report click, and then
					// continue into the permission check and selection below.
					if (mCurrentModule == Module.form && mHeaderList != null && mHeaderList.size() > 2)
					{
						formDataReportItemClick(position);
					}
					// When editing is off and the permission is -1, the rows can be viewed but not
					// picked.
					if (mCanEdit == false && mPermission == -1)
					{// 表单单据选择引用，如果没有编辑权限则无法引用数据结果集
						return;
					}
					Relevance relevance = (Relevance) adapter.getItemAtPosition(position);
					if (null == relevance || TextUtils.isEmpty(relevance.getTargetId()))
					{
						return;
					}
					// Picking a customer while creating a contact remind opens the remind screen.
					// The code then goes on to toggle the row below.
					if (isCreateContactRemind == true && mCurrentModule == Module.customer)
					{
						startCreateContactRemind(relevance.getTargetId());
					}
					// In the form data report, the first tap (pageFlag 0) picks a form rather than
					// selecting a row. Clearing the search box then fires afterTextChanged, which
					// reloads the list at page 1 under the new title.
					if (mCurrentModule == Module.formdatareport && pageFlag == 0 && !isFromWorkflowStatistical)
					{
						if (!TextUtils.isEmpty(relevance.getTargetId()))
						{
							currentPage = 1;
							formdataId = relevance.getTargetId();
							setCustomTitle(getString(R.string.app_formdatareport_shortname));
							pageFlag = 1;
							mSearchBox.setText("");
						}
					}
					else
					{
						CustomCheckBox box = ((NewRelevanceAdapter.ViewHolder) convertView.getTag()).getCheckBox();
						// A checked row that canRemove rejects stays checked, and the click is
						// ignored.
						if (box.isChecked() && !canRemove(relevance))
						{
							return;
						}
						// In single-choice mode, earlier picks are dropped before the toggle, so
						// at most one relevance stays selected.
						if (CommonSelectActivity.this.mIsSingleChoice == true)
						{
							CommonSelectActivity.this.mModifiedIds.clear();
							CommonSelectActivity.this.mModifiedRelevanceSet.clear();
						}
						// The box is toggled first because checkRelevance reads the new checked
						// state from it.
						box.setChecked(!box.isChecked(), true);
						checkRelevance(relevance, box.isChecked());
						mAdapter.notifyDataSetChanged();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		this.mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Typing never triggers a search for workflow statistics, forms or data sources.
				if (isFromWorkflowStatistical)
				{
					return;
				}
				if (mCurrentModule == Module.form || mCurrentModule == Module.dataSource)
				{
					return;
				}
				// The keyword is stored before branching, because the fetches and the create
				// button below read mKeyword.
				setKeyWord(mSearchBox.getText().toString());
				// 客户页面已有筛选条件时按条件重新搜索
				if (mCurrentModule == Module.customer && mCustomerEntities != null && mCustomerEntities.size() > 0)
				{
					currentPage = 1;
					strEntity.setCustomerName(mSearchBox.getText().toString());
					if (!mCustomerEntities.contains(strEntity))
					{
						mCustomerEntities.add(strEntity);
					}
					getCustomerSearchResult();
				}
				else if (mCurrentModule == Module.task && mTaskEntities != null && mTaskEntities.size() > 0)
				{
					currentPage = 1;
					getAdSearchTask();
				}
				else if (mCurrentModule == Module.document && mEquationList != null && mEquationList.size() > 0)
				{
					currentPage = 1;
					getDocuments();
				}
				else
				{
					performSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}
		});

		this.mTvCreateSth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				if (mCurrentModule == Module.customer)
				{
					// A customer can only be created from a non-empty keyword, which becomes its
					// title.
					if (TextUtils.isEmpty(mKeyword))
					{
						return;
					}
					// This flag marks the list data as needing a refresh after the create screen.
					isNeedRefreshData = true;
					// The quick-create setting is stored per logged-in user by appending the user
					// id to the key.
					Boolean isQuicklyCreate = SharedPreferencesUtil.getBoolean(mContext,
							"EXTRA_IS_QUICKLY_CREATE_CUSTOMER" + SharedPreferencesUtil.getLoginUserId(mContext));
					if (isQuicklyCreate)
					{
						Intent intent = new Intent(CommonSelectActivity.this, CreateCustomerActivity.class);
						intent.putExtra("EXTRA_CUSTOMER_TITLE", mKeyword);
						intent.putExtra("FROM_NEW_BUILT", true);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
					else
					{
						// With quick create off, customer creation opens the web page on the
						// current host instead.
						String url = APIConst.getHost(CommonSelectActivity.this)
								+ "mobile/crms?module=key_customer&info=view_CustomerNonFastCreateView";
						OpenIntentUtilty.switchToH5Mode(CommonSelectActivity.this, url, "");
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				}
				else if (!TextUtils.isEmpty(mKeyword))
				{
					createMatter(mKeyword);
				}
			}
		});
	}

	private void startCreateContactRemind(String relevanceId)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, ContactRemindActivity.class);
		intent.putExtra("TITLE",
				getResources().getString(R.string.report_create_contact_remind));
		intent.putExtra("EXTRA_SUB_TARGET_ID", relevanceId);
		intent.putExtra("EXTRA_NEED_RETURN", true);
		// Request code 273 tags the result that comes back from the contact remind screen.
		startActivityForResult(intent, 273);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	private void reloadData()
	{
		RxAsyncUtil.run(new Func0<ArrayList<DomainEntity>>() {

			@Override
			public ArrayList<DomainEntity> call()
			{
				// An empty keyword with isSearch false gives the default list, which leaves out
				// finished tasks.
				return getDataFromDB("", false);
			}
		}, new Action1<ArrayList<DomainEntity>>() {
			@Override
			public void call(ArrayList<DomainEntity> list)
			{
				initListData(list);
				// A null or empty result shows the no-data text in the footer.
				if (list == null || list.size() < 1)
				{
					mFootTextView.setText(R.string.no_data);
				}
			}
		});
	}

	private ArrayList<DomainEntity> getDataFromDB(String keyword, boolean isSearch)
	{

		ArrayList<DomainEntity> entities = new ArrayList<DomainEntity>();
		ArrayList<Task> tasks = null;
		ArrayList<EDocument> documents = null;
		ArrayList<Customer> customers = null;
		ArrayList<FlowRequest> flowRequests = null;
		if (mCurrentModule == Module.task)
		{
			tasks = mTaskManage.loadMineTask(this.mUserId, keyword, true);
		}
		else if (mCurrentModule == Module.document)
		{
			// Only the first page of 1000 documents is read, so larger sets are cut off at 1000.
			documents = mDocumentManage.getAllDocument(this.mUserId, keyword, null, 1, 1000, null);
		}
		else if (mCurrentModule == Module.customer)
		{
			customers = mCustomerManage.loadCustomers(mUserId, keyword, null, null, null);
		}
		else if (mCurrentModule == Module.workflow)
		{
			flowRequests = WorkflowManage.getInstance(mContext).loadMineFlowRequests(this.mUserId, keyword);
		}
		else
		{
			tasks = mTaskManage.loadMineTask(this.mUserId, keyword, true);
			documents = mDocumentManage.getAllDocument(this.mUserId, keyword, null, 1, 1000, null);
			customers = mCustomerManage.loadCustomers(mUserId, keyword, null, null, null);
			flowRequests = WorkflowManage.getInstance(mContext).loadMineFlowRequests(this.mUserId, keyword);
		}
		if (tasks != null)
		{
			// A keyword search lists finished tasks too. The default list skips a task when either
			// isFinished or its status says finished.
			if (isSearch)
			{
				for (Task task : tasks)
				{
					DomainEntity entity = new DomainEntity();
					entity.setId(task.getId());
					entity.setName(task.getName());
					entity.setCreator(task.getCreator());
					entity.setModule(Module.task);
					entity.setCreateTime(task.getCreateTime());
					entity.setOrderTime(task.getOrderTime());
					entities.add(entity);
				}
			}
			else
			{
				for (Task task : tasks)
				{
					if (task.isFinished() || task.getStatus() == Task.TaskStatus.finished)
					{
						continue;
					}
					DomainEntity entity = new DomainEntity();
					entity.setId(task.getId());
					entity.setName(task.getName());
					entity.setCreator(task.getCreator());
					entity.setModule(Module.task);
					entity.setCreateTime(task.getCreateTime());
					entity.setOrderTime(task.getOrderTime());
					entities.add(entity);
				}
			}
		}
		if (documents != null)
		{
			for (EDocument document : documents)
			{
				DomainEntity entity = new DomainEntity();
				entity.setId(document.getId());
				entity.setName(document.getName());
				entity.setCreator(document.getCreator());
				entity.setModule(Module.document);
				entity.setCreateTime(document.getCreateTime());
				entity.setOrderTime(document.getOrderTime());
				entities.add(entity);
			}
		}
		if (customers != null)
		{
			for (Customer customer : customers)
			{
				DomainEntity entity = new DomainEntity();
				entity.setId(customer.getId());
				entity.setName(customer.getName());
				entity.setCreator(customer.getCreator());
				entity.setModule(Module.customer);
				entity.setCreateTime(customer.getCreateTime());
				entity.setOrderTime(customer.getOrderTime());
				entities.add(entity);
			}
		}
		if (flowRequests != null)
		{
			for (FlowRequest flow : flowRequests)
			{
				DomainEntity entity = new DomainEntity();
				entity.setId(flow.getId());
				entity.setName(flow.getName());
				entity.setCreator(flow.getCreator());
				entity.setModule(Module.workflow);
				entity.setCreateTime(flow.getCreateTime());
				entity.setOrderTime(flow.getOrderTime());
				entities.add(entity);
			}
		}

		// All sources are merged first and sorted once, so the modules appear in sorted order
		// rather than grouped.
		return sort(entities);
	}

}
