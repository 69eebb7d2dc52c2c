/*
 * Shows workflow forms grouped by category in an expandable list, with tabs for company and
 * personal forms, a usual-forms checkbox, a search box and a floating header for the expanded
 * group at the top. Data comes from WorkflowManage: online through the methods of
 * flowManageCallback, offline from the local database on an io thread delivered to the main
 * thread, and both paths end in refreshListView. There are three modes. In the default mode, child
 * taps go to the host activity's listeners. In flow-filter-type mode the adapter tracks selections
 * and returns them on confirm. In from-filter mode a fixed list is loaded and tapped forms are
 * toggled in a list passed to onConfirm. The fields type, showCategories and mSelectedTab are
 * shared by all the loaders, and setFromWorkflowStatistical and setFormFilter must be called
 * before the view is created.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.FormInfoExpandableAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;
import com.zalmevel.teams.model.form.FormStatus;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 流程列表
 * 
 */
public class FormInfoListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final int LOADER_ID = 0;
	public static final int TYPE_COMPANY_FORM = 0;// 公司表单
	public static final int TYPE_SELF_FORM = 1;// 自定义表单
	public static final int TYPE_CLOUD_FORM = 2;// 云表单
	private CSwipeRefreshLayout mPullRefreshLayout;
	private ExpandableListView mExpandableListView;
	private RelativeLayout mEmptyView;
	private SwitchMultiButton mSwitchMultiButton;
	private LinearLayout mSearchLinearlayout;
	private View mLayout_Top;
	private TextView mTextView_TopLeft;
	private TextView mTextView_TopRight;
	private CustomCheckBox mUsuallyCheckBox;
	private List<String> tabTextList = new ArrayList<String>();
	private OnFormInfoItemClickListener mCallback;
	private OnFormItemClickListener mListener;
	private onFormConfirmClick mOnFormConfirmClick;
	/**
	 * Height of a group row, measured in onScroll from the group header at the top. onScroll stops
	 * early while it is still 0.
	 */
	private int indicatorGroupHeight = 0;// 指示器高度
	/**
	 * Set by the expand listener, then overwritten in onScroll with the group of the top row.
	 * onClick collapses this group.
	 */
	private int group_expand_position = -1;// 指定展开的组
	/**
	 * Always equals ids.size(). The map below uses each expanded group position as both key and
	 * value, so it works as a set of expanded groups.
	 */
	private int count_expand = 0;// 记录展开的数量
	// 保存已展开的组
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

	/**
	 * The unfiltered categories that doSearch filters from. getFormList replaces it with a new
	 * empty list before each request, and callbacks append to it only while it is non-null and the
	 * matching tab is active.
	 */
	private ArrayList<FormCategory> showCategories = null;
	/**
	 * Chooses the branch in getDataFromDb, getFormList and the callbacks. It changes only in
	 * onSwitch (to company or self), and setupViews resets it to company.
	 */
	private int type = TYPE_COMPANY_FORM;
	/**
	 * Index of the last data tab (0 or 1). onResume reapplies it to the switch button.
	 */
	private int mSelectedTab = 0;
	private WorkflowManage workflowManage;
	/**
	 * While true, onScroll keeps the floating header hidden. onApiFinished sets it back to false.
	 */
	private boolean isRefreshState = false;
	private EditText mSearchEditText;
	/**
	 * Handed to the adapter only in flow-filter-type mode, in onViewCreated.
	 */
	private ArrayList<Object> selectedItems;
	private boolean isFlowFilterType = false;// 是否是效率平台的过滤

	private boolean isFromFilter = false;// 是否从工作流过滤过来的
	/**
	 * Kept in step with mSelectedFormList: ids serve the contains test and the adapter's
	 * highlight, and the form list is what onConfirm receives.
	 */
	private ArrayList<String> mSelectedFormIds = new ArrayList<String>();
	private ArrayList<Form> mSelectedFormList = new ArrayList<Form>();

	/**
	 * Default mode: no filter type and no preselected items.
	 */
	public static FormInfoListFragment newInstance() {
		return newInstance(false, null);
	}

	public static FormInfoListFragment newInstance(boolean flowFilterType,
			ArrayList<Object> formobjects) {
		FormInfoListFragment instance = new FormInfoListFragment();
		// newInstance stores both arguments on the new instance, and the filter mode is also kept
		// in the fragment arguments so it survives recreation.
		instance.isFlowFilterType = flowFilterType;
		instance.selectedItems = formobjects;
		Bundle args = new Bundle();
		args.putBoolean("isFlowFilterType", flowFilterType);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * When true, getFormList asks for the statistics form list instead of the normal one. It is
	 * read in setupViews, so it must be set before the view is created.
	 */
	private boolean isFromWorkflowStatistical = false;

	public void setFromWorkflowStatistical(boolean isFromWorkflowStatistical) {
		this.isFromWorkflowStatistical = isFromWorkflowStatistical;
	}

	/**
	 * Read in onViewCreated and setupViews, so it must be called before the view is created.
	 */
	public void setFormFilter(boolean isFromFilter) {
		this.isFromFilter = isFromFilter;
	}

	/**
	 * 确认
	 * 
	 * 
	 */
	public interface onFormConfirmClick {
		/**
		 * Receives mSelectedFormList itself, holding the forms toggled on in from-filter mode.
		 */
		public void onConfirm(ArrayList<Form> selectedList);
	}

	public interface ISelectFormTypeListener {
		/**
		 * Receives the adapter's selected objects when the confirm item is tapped in
		 * flow-filter-type mode.
		 */
		public void onDoneButtonClick(MenuItem item,
				ArrayList<Object> selectedItems);
	}

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface OnFormItemClickListener {
		public void onFormItemClick(View view, Form formInfo, String id);
	}

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface OnFormInfoItemClickListener {
		/**
		 * 监听表单，是非标同步的表单
		 */
		public void onFormInfoItemClick(View view, FormInfo formInfo, String id);
	}

	/**
	 * Assigned only in flow-filter-type mode. In the other mode the three listener fields below it
	 * are used instead.
	 */
	private ISelectFormTypeListener callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHomeAsBackImage();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The mode is read back from the arguments so that a recreated fragment keeps it. In the
		// default mode the activity must implement all three listener interfaces; a missing one
		// fails with the OnFormInfoItemClickListener message.
		if (getArguments() != null) {
			isFlowFilterType = getArguments().getBoolean("isFlowFilterType", false);
		}
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		if (isFlowFilterType) {
			try {
				callback = (ISelectFormTypeListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement ISelectFormTypeListener");
			}
		} else {
			try {
				mCallback = (OnFormInfoItemClickListener) activity;
				mListener = (OnFormItemClickListener) activity;
				mOnFormConfirmClick = (onFormConfirmClick) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnFormInfoItemClickListener");
			}
		}
	}

	private FormInfoExpandableAdapter mAdapter;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// contentView outlives the view lifecycle. A cached one is detached from its old parent
		// before it is returned, because a view can have only one parent.
		if (contentView != null) {
			ViewGroup p = (ViewGroup) contentView.getParent();
			if (p != null) {
				p.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.fragment_forminfo_list, null);
		// Set only on a fresh inflate, so the first onResume after it skips restoring the tab.
		isFromOnCreate = true;
		return contentView;

	}

	private boolean isFromOnCreate;
	private boolean isFromOnResume;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		workflowManage = WorkflowManage.getInstance(mContext);
		// Registered on every onViewCreated and removed in onDestroy.
		workflowManage.regFlowManageListener(flowManageCallback);
		// isContentViewLoaded keeps adapter creation, view setup and the first load to one run per
		// cached view. The adapter must exist before setupViews attaches it to the list.
		if (!isContentViewLoaded) {
			if (isFlowFilterType) {
				mAdapter = new FormInfoExpandableAdapter(mContext,
						selectedItems, isFlowFilterType);
			} else {
				mAdapter = new FormInfoExpandableAdapter(mContext);
			}
			isContentViewLoaded = true;
			this.setupViews();

			// From-filter mode loads the fixed list and hides the tabs, the checkbox and the
			// search bar, so only that list is shown.
			if (!isFromFilter) {
				reloadData();
			} else {
				workflowManage.getFixedFormList(flowManageCallback
						.getCallbackId());
				mSwitchMultiButton.setVisibility(View.GONE);
				mUsuallyCheckBox.setVisibility(View.GONE);
				// 去掉搜索
				mSearchLinearlayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Online, this fetches from the server with a progress dialog and the callbacks fill the list.
	 * Offline, getDataFromDb runs on an io thread and its result becomes showCategories on the
	 * main thread. Offline errors are only printed.
	 */
	private void reloadData() {
		if (Utility.isConnnection(mContext)) {
			getFormList(true);
		} else {
			compositeSubscription.add(Observable
					.create(new Observable.OnSubscribe<ArrayList<FormCategory>>() {

						@Override
						public void call(
								Subscriber<? super ArrayList<FormCategory>> subscriber) {
							try {
								ArrayList<FormCategory> categories = getDataFromDb();
								subscriber.onNext(categories);
								subscriber.onCompleted();
							} catch (Exception e) {
								subscriber.onError(e);
							}
						}
					}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ArrayList<FormCategory>>() {

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(ArrayList<FormCategory> t) {
							showCategories = t;
							refreshListView(t);
						}

					}));
		}
	}

	/**
	 * 从数据库中获取流程数据
	 */
	private ArrayList<FormCategory> getDataFromDb() {
		// For TYPE_SELF_FORM this returns one category holding the sorted personal forms that are
		// not disabled, even when there are none. For TYPE_COMPANY_FORM it returns the
		// original-forms category first (if any) and then one category per form category id. For
		// any other type the list stays empty.
		ArrayList<FormCategory> categories = new ArrayList<FormCategory>();
		if (type == TYPE_SELF_FORM) {
			// 自定义流程显示
			String mStrCoditon = " where OWNERSHIP='"
					+ FormOwnerShip.personal.name() + "' and STATUS!='"
					+ FormStatus.disable.name() + "'";
			// The condition text goes to loadForms as a where clause built from the enum names.
			ArrayList<Form> myForms = workflowManage.loadForms(mStrCoditon);
			FormCategory selfFormCategory = FormCategory.newInstance();
			selfFormCategory.setId("myselfformid");
			selfFormCategory.setName(mContext.getResources().getString(
					R.string.build_form));
			// Sorting relies on Form being Comparable. A null or empty result skips sorting and is
			// stored as is.
			if (myForms != null && myForms.size() > 0) {
				Collections.sort(myForms);
			}
			selfFormCategory.setForms(myForms);
			selfFormCategory.setFormInfos(null);
			selfFormCategory.setSort(0);
			categories.add(selfFormCategory);

		} else if (type == TYPE_COMPANY_FORM) {
			ArrayList<FormInfo> formInfos = workflowManage.loadAllFormInfo();
			// The original-forms category is added only when the local database holds FormInfo
			// entries.
			if (formInfos != null && formInfos.size() > 0) {
				FormCategory formCategory = FormCategory.newInstance();
				formCategory.setId("originalformid");
				formCategory.setName(mContext.getResources().getString(
						R.string.original_form));
				formCategory.setForms(null);
				formCategory.setFormInfos(formInfos);
				formCategory.setSort(0);
				categories.add(formCategory);
			}

			String mStrCoditon = " where OWNERSHIP='"
					+ FormOwnerShip.company.name() + "' and STATUS!='"
					+ FormStatus.disable.name() + "'";
			List<Form> forms = workflowManage.loadForms(mStrCoditon);

			if (forms != null && forms.size() > 0) {
				// 按分类归类
				Map<String, ArrayList<Form>> map = new HashMap<String, ArrayList<Form>>();
				// Groups forms by category id. Forms with no category or an empty id go under
				// othersformid. Example: A(cat1), B(no category), C(cat1) gives {cat1:[A,C],
				// othersformid:[B]}.
				for (Form form : forms) {
					if (form.getFormCategory() != null
							&& !TextUtils.isEmpty(form.getFormCategory()
									.getId())) {

						String mStrCategoryId = form.getFormCategory().getId();
						ArrayList<Form> mForms = map.get(mStrCategoryId);
						if (mForms == null) {
							mForms = new ArrayList<Form>();
						}
						mForms.add(form);
						map.put(mStrCategoryId, mForms);
					} else {
						ArrayList<Form> mForms = map
								.get("othersformid");
						if (mForms == null) {
							mForms = new ArrayList<Form>();
						}
						mForms.add(form);
						map.put("othersformid", mForms);
					}
				}

				// Categories come out in HashMap iteration order, so their order after the
				// original-forms entry is not fixed.
				for (Map.Entry<String, ArrayList<Form>> value : map.entrySet()) {
					if ("othersformid".equals(value.getKey())) {
						FormCategory category = FormCategory.newInstance();
						category.setFormInfos(null);
						category.setId("othersformid");
						category.setName(mContext.getResources().getString(
								R.string.applist_other));
						category.setSort(0);

						if (value.getValue() != null
								&& value.getValue().size() > 0) {
							Collections.sort(value.getValue());
						}
						category.setForms(value.getValue());
						categories.add(category);
					} else {
						if (value.getValue() != null
								&& value.getValue().size() > 0) {
							// Reuses the category object of the group's first form, clears its
							// formInfos and gives it the sorted group as its forms.
							FormCategory category = value.getValue().get(0)
									.getFormCategory();
							if (category != null) {
								category.setFormInfos(null);
								if (value.getValue() != null
										&& value.getValue().size() > 0) {
									Collections.sort(value.getValue());
									category.setForms(value.getValue());
									categories.add(category);
								}

							}

						}
					}

				}
			}

		}
		return categories;
	}

	/**
	 * An empty keyword restores showCategories. Otherwise every category is copied with only the
	 * forms whose names contain the keyword, ignoring case, while formInfos are copied unfiltered.
	 * Example: keyword "le" keeps "Leave" and "Sale" but drops "Trip". Categories with no match
	 * are still added, and refreshListView shows the empty view when none has forms.
	 */
	private void doSearch() {
		String keyWord = mSearchEditText.getText().toString();
		if (TextUtils.isEmpty(keyWord)) {
			refreshListView(showCategories);
		} else {
			ArrayList<FormCategory> searchList = new ArrayList<FormCategory>();
			if (showCategories != null && showCategories.size() > 0) {
				for (int i = 0; i < showCategories.size(); i++) {
					FormCategory category = showCategories.get(i);
					ArrayList<Form> forms = new ArrayList<Form>();
					if (category != null && category.getForms() != null
							&& category.getForms().size() > 0) {
						for (int j = 0; j < category.getForms().size(); j++) {
							Form form = category.getForms().get(j);
							// 忽略大小写匹配
							if (form != null
									&& !TextUtils.isEmpty(form.getName())
									&& form.getName().toLowerCase().contains(
											keyWord.toLowerCase())) {
								forms.add(form);
							}
						}
					}
					// A new category is built so that showCategories keeps its full form lists for
					// the next search.
					FormCategory formCategory = new FormCategory();
					formCategory.setForms(forms);
					formCategory.setId(category.getId());
					formCategory.setCreateTime(category.getCreateTime());
					formCategory.setFormInfos(category.getFormInfos());
					formCategory.setSort(category.getSort());
					formCategory.setName(category.getName());
					searchList.add(formCategory);
				}
			}
			refreshListView(searchList);
		}

	}

	/**
	 * 初始化
	 */
	private void setupViews() {
		mEmptyView = (RelativeLayout) contentView
				.findViewById(R.id.form_empty_view);
		mSearchEditText = (EditText) contentView
				.findViewById(R.id.search_workflow_edittext);
		mSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning false lets the editor carry out its default action as well.
						// Search also runs after every text change, as set below.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearch();
						}
						return false;
					}
				});
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				doSearch();
			}
		});
		mSearchLinearlayout = (LinearLayout) contentView
				.findViewById(R.id.search_workflow_linearlayout);
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		mExpandableListView = (ExpandableListView) contentView
				.findViewById(R.id.elv_forms);
		mPullRefreshLayout.setTargetView(mExpandableListView);
		setCustomTitle(R.string.title_activity_create_formlist);
		mLayout_Top = (RelativeLayout) contentView
				.findViewById(R.id.rl_form_top_group);
		mUsuallyCheckBox = (CustomCheckBox) contentView
				.findViewById(R.id.usually_checkbox);
		// Only a user change fires this listener, by which time mTextView_TopLeft (assigned below)
		// is set.
		mUsuallyCheckBox
				.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CustomCheckBox customCheckBox,
							boolean isChecked) {
						// 按下CheckBox
						if (isChecked == true) {
							// TYPE_COMPANY_FORM asks with 1 and TYPE_SELF_FORM asks with 2, the same as getFormList.
							// The left header text is hidden while the usual list is shown.
							if (type == TYPE_COMPANY_FORM) {
								workflowManage.getUsuallyWorkList(
										flowManageCallback.getCallbackId(), 1);
							}
							if (type == TYPE_SELF_FORM) {
								workflowManage.getUsuallyWorkList(
										flowManageCallback.getCallbackId(), 2);
							}
							mTextView_TopLeft.setVisibility(View.GONE);
						} else {
							mTextView_TopLeft.setVisibility(View.VISIBLE);
							getFormList(false);
						}
					}
				});
		mTextView_TopLeft = (TextView) contentView
				.findViewById(R.id.tv_top_left);
		mTextView_TopRight = (TextView) contentView
				.findViewById(R.id.tv_top_right);
		this.mExpandableListView.setAdapter(mAdapter);
		this.mSwitchMultiButton = (SwitchMultiButton) this.contentView
				.findViewById(R.id.form_info_switchmultibutton);
		tabTextList.add(mContext.getResources().getString(
				R.string.team_work_flow_form));
		tabTextList.add(mContext.getResources().getString(
				R.string.my_work_flow_form));

		// 读取“我的工作流”设置标识
		if (!SharedPreferencesUtil.getBoolean(mContext,
				"KEY_IS_OPEN_PERSONAL_WORKFLOW"
						+ SharedPreferencesUtil.getLoginUserId(mContext),
						true)) {
			tabTextList.remove(mContext.getResources().getString(
					R.string.my_work_flow_form));
		}

		if (isFromWorkflowStatistical) {
			tabTextList.remove(mContext.getResources().getString(
					R.string.yun_form_library));
		}
		// Makes onSwitch ignore the next switch event. If setSelectedTab(0) below reports one, it
		// does not start a second load next to the one in onViewCreated.
		this.isAutoSelect = true;
		/**
		 * 只有一个的时候不显示
		 */
		if (tabTextList.size() == 1) {
			this.mSwitchMultiButton.setVisibility(View.GONE);
		} else {
			this.mSwitchMultiButton
					.setText(
							tabTextList.toArray(new String[tabTextList.size()]))
					.setOnSwitchListener(onSwitchListener);
			this.mSwitchMultiButton.setSelectedTab(0);
		}
		// Matches tab 0, which is always the company tab text added first.
		type = TYPE_COMPANY_FORM;
		// Pulling reloads from the server: the fixed list in from-filter mode, otherwise the
		// current tab without a dialog.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isFromFilter) {
					workflowManage.getFixedFormList(flowManageCallback
							.getCallbackId());
				} else {
					getFormList(false);
				}
			}
		});
		this.mExpandableListView.setOnScrollListener(this);
		// 监听分组展开
		this.mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Tracks expanded groups so that onScroll knows whether any group is open
					// (count_expand > 0).
					@Override
					public void onGroupExpand(int groupPosition) {
						// 记录展开位置
						group_expand_position = groupPosition;
						// 保存已展开的组
						ids.put(groupPosition, groupPosition);
						// 记录展开的数量
						count_expand = ids.size();

					}
				});

		// 监听分组合上
		this.mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					// setSelectedGroup scrolls the collapsed group's header into view at the top.
					@Override
					public void onGroupCollapse(int groupPosition) {
						// 去除map中存在的值
						ids.remove(groupPosition);
						// 选中合上的组
						mExpandableListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();

					}
				});
		this.mLayout_Top.setOnClickListener(this);
		this.mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					// Modes are checked in order: from-filter toggles a form by id,
					// flow-filter-type lets the adapter toggle selection, and otherwise the child
					// goes to a host listener. Example: tapping form "f1" adds it to both
					// selection lists, and tapping it again removes it from both. Every path
					// returns false; exceptions are only printed.
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						try {
							if (isFromFilter) {
								Object object = mAdapter.getChild(
										groupPosition, childPosition);
								if (object != null && object instanceof Form) {
									Form formInfo = (Form) object;
									if (formInfo != null
											&& !TextUtils.isEmpty(formInfo
													.getId())) {
										if (!mSelectedFormIds.contains(formInfo
												.getId())) {
											mSelectedFormIds.add(formInfo
													.getId());
											mSelectedFormList.add(formInfo);
										} else {
											mSelectedFormList.remove(formInfo);
											mSelectedFormIds.remove(formInfo
													.getId());
										}
										// The adapter receives the id list to redraw the check
										// state.
										mAdapter.setSelectedFormids(mSelectedFormIds);
										mAdapter.notifyDataSetChanged();
									}
								}
								return false;
							}
							if (isFlowFilterType) {
								mAdapter.updateSelectedStatus(groupPosition,
										childPosition);
								return false;
							}
							Object object = mAdapter.getChild(
									groupPosition, childPosition);
							if (object != null && object instanceof FormInfo) {
								FormInfo formInfo = (FormInfo) object;
								if (mCallback != null) {
									mCallback.onFormInfoItemClick(v, formInfo,
											formInfo.getId());
								}
							} else if (object != null && object instanceof Form) {
								Form formInfo = (Form) object;
								if (mListener != null) {
									mListener.onFormItemClick(v, formInfo,
											formInfo.getId());
								}
							} else {
								// Reached when the child is neither a FormInfo nor a Form.
								showMessage(R.string.no_support_custom_form);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getSupportActionBar().show();

		if (mSwitchMultiButton != null) {
			if (isFromOnCreate) {// 第一次要跳过跳转
				isFromOnCreate = false;
				return;
			}
			isFromOnResume = true;// 从上一个界面返回，防止重复加载数据
			mSwitchMultiButton.setSelectedTab(mSelectedTab);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// workflowManage is null if the view was never created, since it is assigned in
		// onViewCreated.
		if (workflowManage != null) {
			workflowManage.unRegFlowManageListener(flowManageCallback);
		}
	}

	/**
	 * Each id-carrying handler ignores responses whose id differs from this callback's. Results
	 * are applied only while showCategories is non-null and type matches, so a late reply for
	 * another tab is dropped.
	 */
	private IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
			isRefreshState = false;
		}

		@Override
		public void onGetFormListSuccess(ArrayList<FormInfo> formInfos) {
			super.onGetFormListSuccess(formInfos);
			// Appends the original forms as one more category to showCategories and redraws. This
			// handler does not check a callback id.
			if (showCategories != null && type == TYPE_COMPANY_FORM
					&& formInfos != null && formInfos.size() > 0) {
				FormCategory formCategory = FormCategory.newInstance();
				formCategory.setId("originalformid");
				formCategory.setFormInfos(formInfos);
				formCategory.setForms(null);
				formCategory.setName(getString(R.string.original_form));
				formCategory.setSort(0);
				showCategories.add(formCategory);
				refreshListView(showCategories);
			}
		}

		@Override
		public void onGetCompanyFormsSuccess(long callBackId,
				ArrayList<FormCategory> formCategories) {
			super.onGetCompanyFormsSuccess(callBackId, formCategories);
			if (getCallbackId() != callBackId) {
				return;
			}

			// In from-filter mode the categories are shown directly and are not stored in
			// showCategories.
			if (isFromFilter) {
				if (formCategories != null) {
					refreshListView(formCategories);
				}
			} else {
				// Replaces the contents of showCategories in place rather than assigning a new
				// list.
				if (showCategories != null && type == TYPE_COMPANY_FORM) {
					showCategories.clear();
					showCategories.addAll(formCategories);
					refreshListView(showCategories);
				}
			}
		}

		@Override
		public void onGetPersonalFormsSuccess(long callBackId,
				ArrayList<Form> forms) {
			super.onGetPersonalFormsSuccess(callBackId, forms);
			if (getCallbackId() != callBackId) {
				return;
			}
			// Appends the personal forms as one category and redraws.
			if (showCategories != null && type == TYPE_SELF_FORM) {
				FormCategory selfFormCategory = FormCategory.newInstance();
				selfFormCategory.setId("myselfformid");
				selfFormCategory.setFormInfos(null);
				selfFormCategory.setForms(forms);
				selfFormCategory
						.setName(getString(R.string.my_work_flow_form));
				selfFormCategory.setSort(0);
				showCategories.add(selfFormCategory);
				refreshListView(showCategories);
			}
		}

		@Override
		public void onGetUsuallyWorkflowList(long callbackid,
				FormCategory usuallyCategory) {
			super.onGetUsuallyWorkflowList(callbackid, usuallyCategory);

			if (callbackid != getCallbackId()) {
				return;
			}

			// The usual list is shown only when it has forms and an id; otherwise the current list
			// stays. It is not stored in showCategories, so search filters the full list.
			if (usuallyCategory.getForms() != null
					&& usuallyCategory.getForms().size() > 0
					&& !TextUtils.isEmpty(usuallyCategory.getId())) {
				ArrayList<FormCategory> categories = new ArrayList<FormCategory>();
				categories.add(usuallyCategory);
				refreshListView(categories);
			}
		}
	};

	/**
	 * 获取流程表单列表
	 */
	private void getFormList(boolean isShow) {
		// showCategories is reset before each request so the callbacks append to an empty list.
		// isShow only decides whether the progress dialog appears.
		showCategories = new ArrayList<FormCategory>();
		if (type == TYPE_COMPANY_FORM) {// 公司表单
			if (mUsuallyCheckBox.isChecked()) {
				workflowManage.getUsuallyWorkList(
						flowManageCallback.getCallbackId(), 1);
			} else {
				if (isShow) {
					showProgressDialog(true);
				}
				// The statistics variant is used when setFromWorkflowStatistical(true) was called.
				if (isFromWorkflowStatistical) {
					workflowManage.getNormalFormListForStatistics(flowManageCallback.getCallbackId());
				} else {
					workflowManage.getNormalFormList(flowManageCallback.getCallbackId());
				}

			}
		} else if (type == TYPE_SELF_FORM) {// 自定义表单
			if (mUsuallyCheckBox.isChecked()) {
				workflowManage.getUsuallyWorkList(
						flowManageCallback.getCallbackId(), 2);
			} else {
				if (isShow) {
					showProgressDialog(true);
				}
				workflowManage.getPersonalFormList(flowManageCallback
						.getCallbackId());
			}
		}
	}

	/**
	 * True from setupViews until onSwitch consumes it.
	 */
	private boolean isAutoSelect;

	private SwitchMultiButton.OnSwitchListener onSwitchListener = new SwitchMultiButton.OnSwitchListener() {
		@Override
		public void onSwitch(int position, String tabText) {
			if (isAutoSelect) {
				isAutoSelect = false;
				return;
			}
			if (isFromOnResume) {// 在进入这个界面的时候获取焦点，防止重复加载数据
				isFromOnResume = false;
				return;
			}
			if (!TextUtils.isEmpty(tabText)) {

				if (tabText.equals(mContext.getResources().getString(
						R.string.team_work_flow_form))) {
					mSelectedTab = 0;
					type = TYPE_COMPANY_FORM;
					mPullRefreshLayout.setEnabled(true);

					if (mUsuallyCheckBox.isChecked()) {
						workflowManage.getUsuallyWorkList(
								flowManageCallback.getCallbackId(), 1);
					} else {
						reloadData();
					}

				} else if (tabText.equals(mContext.getResources().getString(
						R.string.my_work_flow_form))) {// 自定义表单
					mSelectedTab = 1;
					mPullRefreshLayout.setEnabled(true);
					type = TYPE_SELF_FORM;
					if (mUsuallyCheckBox.isChecked()) {
						workflowManage.getUsuallyWorkList(
								flowManageCallback.getCallbackId(), 2);
					} else {
						reloadData();
					}

				} else if (tabText.equals(mContext.getResources().getString(
						R.string.yun_form_library))) {
					// The cloud tab leaves mSelectedTab unchanged, so onResume restores the
					// previous data tab. The page URL is the API host, a path and the session id.
					mPullRefreshLayout.setEnabled(true);
					// 切换到表单库
					Intent it = new Intent(mContext, WebViewActivity.class);
					it.putExtra(
							"EXTRA_URL",
							APIConst.getHost(mContext)
									+ "mobile/ebgforms/workflow?jsessionid="
									+ SharedPreferencesUtil
											.getSessionId(mContext));
					it.putExtra("TITLE", getString(R.string.yun_form_library));
					// onActivityResult reloads the list whatever request code comes back.
					startActivityForResult(it, 10086);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}

		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through the activity's MenuInflater, not the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.menu_common, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The right item appears only in the two filter modes, as a confirm button with the themed
		// icon.
		if (isFlowFilterType || isFromFilter) {
			menu.findItem(R.id.menu_right).setVisible(true);
			menu.findItem(R.id.menu_right).setTitle(R.string.confirm)
					.setIcon(ThemeUtils.getConfirmIcon());
		} else {
			menu.findItem(R.id.menu_right).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.menu_right:
			// Both checks run independently, so both callbacks fire if both flags are set. The
			// result of the superclass is always returned.
			if (isFromFilter) {
				if (mOnFormConfirmClick != null) {
					mOnFormConfirmClick.onConfirm(mSelectedFormList);
				}

			}
			if (isFlowFilterType) {
				if (callback != null) {
					callback.onDoneButtonClick(item, mAdapter.getSelectedObjects());
				}
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 刷新流程类别列表
	 */
	private void refreshListView(ArrayList<FormCategory> categories) {
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				FormCategory category = categories.get(i);
				if (category != null && category.getForms() != null
						&& category.getForms().size() > 0) {
					Collections.sort(category.getForms());
				}
			}
		}
		HashMap<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
		boolean isEmptyForm = true;
		if (categories != null && categories.size() > 0) {

			if (categories != null && categories.size() > 0) {

				for (FormCategory temp : categories) {
					data.put(temp.getId(), temp.getFormObjects());

					if (temp.getForms() != null && temp.getForms().size() > 0) {
						isEmptyForm = false;
					}
				}
			}

		}
		if (isEmptyForm) {
			mEmptyView.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.GONE);
			// Pull refresh stays disabled until onSwitch enables it again.
			mPullRefreshLayout.setEnabled(false);
			mLayout_Top.setVisibility(View.GONE);
		} else {
			mLayout_Top.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mExpandableListView.setVisibility(View.VISIBLE);
			mAdapter.setData(data, categories);
			if (isFromFilter) {
				mAdapter.setFromEffeciency(true);
			}
			// Every group is expanded after new data, firing the expand listener for each.
			onExpandList();
		}
	}

	/**
	 * 默认全部展开
	 */
	private void onExpandList() {
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Casts the item to FormInfo and passes it to the host listener, except in
		// flow-filter-type mode.
		if (!isFlowFilterType) {
			FormInfo formInfo = (FormInfo) parent.getItemAtPosition(position);
			if (formInfo != null && mCallback != null) {
				mCallback.onFormInfoItemClick(view, formInfo, formInfo.getId());
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Hidden first; the steps below can show it again in the same call.
		if (firstVisibleItem == 0) {
			mLayout_Top.setVisibility(View.GONE);
		}
		int pos = arg0.pointToPosition(0, 0);
		if (pos != -1) {
			long pos1 = this.mExpandableListView.getExpandableListPosition(pos);
			int groupPosition = ExpandableListView.getPackedPositionChild(pos1);// 子
			int group_Position = ExpandableListView.getPackedPositionGroup(pos1);// 父

			// Only a group row is measured, so indicatorGroupHeight is the height of a group
			// header.
			if (groupPosition == -1) {
				/**
				 * getChildAt:获取Item
				 */
				View view = this.mExpandableListView.getChildAt(pos
						- mExpandableListView.getFirstVisiblePosition());
				indicatorGroupHeight = view.getHeight();// 获取指示器高度，即组条目的高度
			}

			if (indicatorGroupHeight == 0) {
				return;
			}

			if (count_expand > 0) {
				group_expand_position = group_Position;// 赋值给展开组
				if (group_expand_position > -1
						&& group_expand_position < mAdapter.getGroupCount()) {
					FormCategory category = (FormCategory) mAdapter
							.getGroup(group_expand_position);
					if (category != null) {
						int all = this.mAdapter
								.getChildrenCount(group_expand_position);
						if (all > 0) {
							mTextView_TopLeft.setText(category.getName() + " ("
									+ all + ")");
						} else {
							mTextView_TopLeft.setText(category.getName());
						}

					}
					if (this.mExpandableListView
							.isGroupExpanded(group_expand_position)) {
						mTextView_TopRight.setText(R.string.str_hide);
					} else {
						mTextView_TopRight.setText(R.string.str_expansion);
					}
				}

				if (group_expand_position == group_Position// 只浮现顶端展开父项指示器
						&& this.mExpandableListView
								.isGroupExpanded(group_Position)) {
					if (isRefreshState) {
						mLayout_Top.setVisibility(View.GONE);
					} else {
						mLayout_Top.setVisibility(View.VISIBLE);
					}
				} else {
					mLayout_Top.setVisibility(View.GONE);
				}
			} else {
				mLayout_Top.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the floating header hides it, collapses the group it names and scrolls to that
		// group.
		case R.id.rl_form_top_group:
			v.setVisibility(View.GONE);
			mExpandableListView.collapseGroup(group_expand_position);
			mExpandableListView.setSelectedGroup(group_expand_position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for every result, without checking the request or result code.
		reloadData();
	}
}
