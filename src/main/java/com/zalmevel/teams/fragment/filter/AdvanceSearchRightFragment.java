/*
 * Builds the right-hand advanced-search panel, whose content depends on the module passed to
 * newInstance. Customer, task and workflow conditions are shown as row views stacked in a
 * LinearLayout. Document conditions are SearchEquation items in a swipe-deletable list. Each add
 * or edit opens another activity through startActivityForResult, and onActivityResult uses the
 * request code to append a new row or update the row remembered from the last click. The OK and
 * Clear buttons collect or reset the rows and hand the result to the listener set by
 * setSearchOkListener. For task and workflow, conditions can also be saved under a name or loaded
 * from stored ones through TaskManage and WorkflowManage, whose asynchronous replies arrive in the
 * two callback objects registered in onViewCreated.
 */
package com.zalmevel.teams.fragment.filter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchCustomerConditionActivity;
import com.zalmevel.teams.activity.AdvanceSearchFormstisticsConditionActivity;
import com.zalmevel.teams.activity.AdvanceSearchTargetCommonConditionListActivity;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.AdvancedSearchEquationActivity;
import com.zalmevel.teams.activity.AdvancedSearchFormstisticsValuesSetting;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.SearchConditionListActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvanceSearchTaskConditionActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvancedSearchTaskTypeActivity;
import com.zalmevel.teams.adapter.EquationAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CusAdvancedSearchItemView;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.FormstisticsSearchItemView;
import com.zalmevel.teams.dialog.NewTagDialog;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.listener.OnAdvanceSearchEntityListener;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskSearchParamAdvFilterVo;
import com.zalmevel.teams.model.WorkflowAdSearchParam;
import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdvanceSearchRightFragment extends BaseFragment {

	/** 请求添加客户条件的REQUEST_CODE */
	private static final int REQUEST_ITEM_DATA = 5;

	/** 请求编辑条件模块的REQUEST_CODE */
	private static final int REQUEST_ITEM_OBJECT_DATA = 6;

	/** 请求跳转到任务高级搜索的REQUEST_CODE */
	private static final int REQUEST_TASK_SEARCH_CONDITION = 7;

	/** 请求任务高级搜索值的REQUEST_CODE */
	private static final int REQUEST_TASK_SEARCH_VALUE = 8;

	/** 请求任务类型的REQUEST_CODE */
	private static final int REQUEST_TASK_TYPE_TASKFORM = 11;

	/** 请求流程类型的REQUEST_CODE */
	private static final int REQUEST_WORKFLOW_TYPE_WORKFLOWFORM = 12;

	/** 请求添加流程条件的REQUEST_CODE */
	private static final int REQUEST_WORKFLOW_ITEM_DATA = 13;

	/** 请求编辑流程条件模块的REQUEST_CODE */
	private static final int REQUEST_WORKFLOW_ITEM_OBJECT_DATA = 14;

	/** 请求，选择流程或任务高级搜索已存储的常用搜索条件 */
	private static final int REQUEST_TARGET_SELECT_COMMON_CONDITION = 15;

	/** 请求编辑个性化高级搜索条件 */
	private static final int REQUEST_CODE_EDIT_CONDITION = 18;

	/**
	 * Holds one row view per condition for the customer, task and workflow modules. Customer rows
	 * are CusAdvancedSearchItemView and task or workflow rows are FormstisticsSearchItemView, so
	 * the OK and save handlers cast every child to the type that matches mModule.
	 */
	@BindView(R.id.ll_search_condition)
	LinearLayout mConditionView;

	/**
	 * Only made visible and given an adapter for the document module, where conditions are
	 * SearchEquation items rather than rows in mConditionView.
	 */
	@BindView(R.id.lv_condition)
	ListView mListView;

	/** 新建条件添加 */
	@BindView(R.id.rtv_add_condition)
	RoundTextView mAddConditionView;
	/** 保存为我的条件 */
	@BindView(R.id.save_to_condition)
	RoundTextView mSaveToCondition;

	/** 附近客户模块 */
	@BindView(R.id.nearby_linearlayout)
	LinearLayout mNearLinearlayout;
	/** 附近客户选择 */
	@BindView(R.id.nearby_customer_linearlayout)
	LinearLayout mNearCustomerSelect;
	/** 所有客户选择 */
	@BindView(R.id.all_customer_linearlayout)
	LinearLayout mAllCustomerSelect;
	/** 附近客户选择按钮 */
	@BindView(R.id.nearby_customer_checkbox)
	CustomCheckBox mNearCustomerCheckBox;
	/** 所有客户选择按钮 */
	@BindView(R.id.all_customer_checkbox)
	CustomCheckBox mAllCustomerCheckBox;

	/** 任务类别 */
	@BindView(R.id.rtv_task_type)
	RoundTextView mSelectTaskType;

	/** 任务类别短线 */
	@BindView(R.id.view_line_task_type)
	View view_line_task_type;

	/** 流程类别 */
	@BindView(R.id.rtv_workflow_type)
	RoundTextView mSelectWorkflow;

	/** Clear按钮 */
	@BindView(R.id.btn_clear)
	Button btn_clear;

	/** Ok按钮 */
	@BindView(R.id.btn_ok)
	Button btn_ok;

	/** 常用类型条件 */
	@BindView(R.id.select_common_use_condition)
	RelativeLayout mSelectCondition;

	/** 常用类型名称 */
	@BindView(R.id.common_condition_name)
	TextView mSelectConditionName;

	/**
	 * Created in initialize only for the document module, so it is null for every other module.
	 */
	private EquationAdapter mAdapter;

	/**
	 * Id of a stored workflow condition that already has the chosen name; it is filled by
	 * onExistAdvanceSearchCondition and then used to delete that condition before saving again.
	 */
	private String mConditionId;

	/** 当前选择的条件名称 */
	private String mConditionName;

	/**
	 * Read from the fragment arguments in onCreate; every branch in this class compares against it
	 * to decide which module's behaviour applies.
	 */
	private com.zalmevel.teams.model.Module mModule;

	/** 客户筛选选择后回调数据结果 */
	private ArrayList<CusAdvancedSearchEntity> mCustomerEntities;

	/** 任务筛选选择后回调数据结果 */
	private ArrayList<FilterFormData> mTaskEntities;

	/** 常规文档搜索，添加组合条件 */
	private ArrayList<SearchEquation> mSearchEquations;

	/**
	 * Receives added, cleared and finished search results; every call site checks it for null
	 * except the nearby-customer branch of the OK button.
	 */
	private OnAdvanceSearchEntityListener searchListener;

	/**
	 * Task type chosen in the type picker or restored with a stored condition; it is passed out
	 * with the task conditions on OK and supplies the form id when a task condition is saved.
	 */
	private TaskForm mTaskForm;

	/** formId,请求跳转到任务高级搜索的 */
	private String formId = "";

	/**
	 * Both managers are fetched with getInstance in onViewCreated and shared with other listeners,
	 * which is why each callback filters replies by callback id.
	 */
	private TaskManage mTaskManage;
	private WorkflowManage mWorkflowManage;
	/**
	 * Converts workflow parameters to JSON when saving, and parses stored task conditions and
	 * layout details back into objects.
	 */
	private Gson mGson;

	/** 流程类型 */
	private Form mSelectedForm;

	/** 流程高级搜索条件 */
	private WorkflowAdSearchParam mWorkflowFilterParam;

	/**
	 * Returned by ButterKnife.bind in onViewCreated and released in onDestroy.
	 */
	private Unbinder unbinder;
	/**
	 * Index of the equation opened for editing; -1 means the next REQUEST_CODE_EDIT_CONDITION
	 * result is appended instead of replacing an entry.
	 */
	private int mOnClickPosition = -1;
	/**
	 * Only matters for the customer module; when true the nearby/all customer choice is shown, and
	 * choosing nearby replaces the condition search on OK.
	 */
	private boolean isShowNearCustomer;

	/**
	 * 点击的客户视图对象
	 */
	private CusAdvancedSearchItemView mCustomerClickView = null;
	/**
	 * 点击的任务视图对象
	 */
	private FormstisticsSearchItemView mTaskClickView = null;
	/**
	 * 点击的流程视图对象
	 */
	private FormstisticsSearchItemView mClickView = null;

	/**
	 * Handles workflow manager replies. Saving goes: the name is typed, an existence query is
	 * made, an existing match is confirmed and deleted, and then the condition is saved. Every
	 * handler returns early when the reply belongs to another listener's request.
	 */
	private BaseFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {

		@Override
		public void onSaveAdvanceSearchCondition(
				long callbackId, boolean result) {
			super.onSaveAdvanceSearchCondition(callbackId, result);
			if (callbackId != this.getCallbackId())
				return;

			if (result) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.save_success), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.save_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDeleteAdvanceSearchCondition(
				long callbackId, boolean result) {
			super.onDeleteAdvanceSearchCondition(callbackId, result);
			if (callbackId != this.getCallbackId())
				return;

			if (result) {
				// Deletion of the stored condition with the same name succeeded, so the current
				// rows can now be saved under that name.
				saveWorkflowCondition();
			}
		}

		@Override
		public void onExistAdvanceSearchCondition(
				long callbackId, boolean exist, String taskStatType) {
			super.onExistAdvanceSearchCondition(callbackId, exist, taskStatType);
			if (callbackId != this.getCallbackId())
				return;

			if (exist) {
				// The third argument of this callback carries the id of the existing condition,
				// which the confirm button below needs for the delete.
				mConditionId = taskStatType;
				AlertDialog dlg = new AlertDialog.Builder(getActivity())
						.setTitle(getResources()
								.getString(R.string.alertTitle))
						.setMessage(
								getResources()
										.getString(
												R.string.mainline_advance_select_save_condition_has_exist))
						.setPositiveButton(
								getResources().getString(
										R.string.pl_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if(!TextUtils.isEmpty(mConditionId)) {
											// The deletion reply comes back through
											// onDeleteAdvanceSearchCondition above, which performs
											// the actual save; choosing cancel saves nothing.
											mWorkflowManage.deleteAdvCondition(
													flowManageCallback.getCallbackId(), mConditionId);
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.pl_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
				dlg.setCanceledOnTouchOutside(true);
			} else {
				// No condition of that name exists, so the rows are saved straight away.
				saveWorkflowCondition();
			}
		}
	};

	/**
	 * Builds a WorkflowAdSearchParam from the current rows and stores it as JSON under
	 * mConditionName, together with the selected workflow form id, or an empty string when no form
	 * is chosen. Any exception while reading the rows is only printed, and nothing is saved when
	 * the parameter comes back null.
	 */
	private void saveWorkflowCondition() {
		try {
			mWorkflowFilterParam = Utility.getWorkflowSearchParam(mConditionView);
			if (mWorkflowFilterParam != null) {
				String _formId = "";
				if (mSelectedForm != null
						&& !TextUtils.isEmpty(mSelectedForm.getId()))
					_formId = mSelectedForm.getId();

				mWorkflowManage.saveWorkflowAdvCondition(flowManageCallback.getCallbackId(),
						mConditionName, com.zalmevel.teams.model.Module.workflow.name(),
						mGson.toJson(mWorkflowFilterParam).toString(), _formId);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles task manager replies for the check-then-save flow and for loading a stored
	 * condition. Each handler ignores replies whose callback id is not this listener's.
	 */
	private BaseTaskManageCallback taskCallback = new BaseTaskManageCallback() {
		@Override
		public void onConditionExistSuccess(long callbackId, boolean exist, String id, String condition) {
			super.onConditionExistSuccess(callbackId, exist, id, condition);
			if(callbackId != this.getCallbackId())
				return;

			// When a condition with the name exists, the confirm button saves with that existing
			// id; otherwise an empty id is passed. In both cases the condition string from this
			// reply is what saveTaskCondition receives as its name.
			if (exist) {
				AlertDialog dlg = new AlertDialog.Builder(getActivity())
						.setTitle(getResources()
								.getString(R.string.alertTitle))
						.setMessage(
								getResources()
										.getString(
												R.string.mainline_advance_select_save_condition_has_exist))
						.setPositiveButton(
								getResources().getString(
										R.string.pl_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										saveTaskCondition(condition, id);
										dialog.dismiss();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.pl_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										dialog.dismiss();
									}
								}).show();
				dlg.setCanceledOnTouchOutside(true);
			} else {
				saveTaskCondition(condition, "");
			}
		}

		@Override
		public void onConditionExistFaile(long callbackId, ActionMessage message) {
			super.onConditionExistFaile(callbackId, message);
			if(callbackId != this.getCallbackId())
				return;

			if (message != null
					&& !TextUtils.isEmpty(message.getMessage())) {
				Toast.makeText(mContext, message.getMessage(),
						Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public void onSaveConditionSuccess(long callbackId) {
			super.onSaveConditionSuccess(callbackId);
			if(callbackId != this.getCallbackId())
				return;

			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.save_success), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSaveConditionFaile(long callbackId,ActionMessage message) {
			super.onSaveConditionFaile(callbackId, message);
			if(callbackId != this.getCallbackId())
				return;

			if (message != null
					&& !TextUtils.isEmpty(message.getMessage())) {
				Toast.makeText(mContext, message.getMessage(),
						Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public void onQueryConditionByIdSuccess(long callbackId,
				AdvanceSearchCommonConditionVo vo,TaskForm taskForm) {
			super.onQueryConditionByIdSuccess(callbackId, vo, taskForm);
			if(callbackId != this.getCallbackId())
				return;

			// The stored content is JSON for a TaskSearchParamAdvFilterVo; it is turned into
			// FilterFormData items and each becomes a row. The container is cleared first, so a
			// stored condition that yields no items leaves the panel empty.
			if(vo != null && !TextUtils.isEmpty(vo.getContent())) {
				String json = vo.getContent();
				mConditionView.removeAllViews();
				TaskSearchParamAdvFilterVo advanceSearchCommonCondition = mGson.fromJson(json,TaskSearchParamAdvFilterVo.class);
				ArrayList<FilterFormData> temp = Utility.getFilterDataList(mContext,advanceSearchCommonCondition);
				if (temp != null && temp.size() > 0) {
					mConditionView.removeAllViews();
					for (int i = 0; i < temp.size(); i++) {
						addTaskItemView(temp.get(i));
					}
				}
			}

			// The task type from the stored condition replaces the current one; formId only
			// changes when the form carries a non-empty id, so an empty id keeps the previous
			// value.
			if(taskForm != null) {
				mTaskForm = taskForm;
				if (mTaskForm != null) {
					mSelectTaskType.setText(mTaskForm.getName());
				}
				if(!TextUtils.isEmpty(taskForm.getFormId())) {
					formId = taskForm.getFormId();
				}
			}
		}
	};

	/**
	 * Shorthand that hides the nearby-customer choice.
	 */
	public static AdvanceSearchRightFragment newInstance(com.zalmevel.teams.model.Module module) {
		return newInstance(module,false);
	}

	/**
	 * The module travels by name under "MODULE" and is turned back into the enum in onCreate; the
	 * boolean is only used for the customer module.
	 */
	public static AdvanceSearchRightFragment newInstance(com.zalmevel.teams.model.Module module,
		                                                 boolean isShowNearCustomer) {
		Bundle args = new Bundle();
		args.putString("MODULE", module.name());
		args.putBoolean("EXTRA_IS_SHOW_NEARBY_CUSTOMER", isShowNearCustomer);
		AdvanceSearchRightFragment fragment = new AdvanceSearchRightFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Module.valueOf throws for a name that is not a constant; newInstance always stores
		// module.name(), so this holds for instances built there, and without arguments the module
		// stays null and no module branch runs.
		mModule = getArguments() != null ? com.zalmevel.teams.model.Module.valueOf(getArguments()
				.getString("MODULE")) : null;
		isShowNearCustomer = getArguments() != null ?
				getArguments().getBoolean("EXTRA_IS_SHOW_NEARBY_CUSTOMER") : false;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; it has to be detached from its old
		// parent first, because Android refuses to add a view that still has a parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup)contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_advance_search_right, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds to contentView rather than the view parameter; both refer to the view returned
		// from onCreateView.
		unbinder = ButterKnife.bind(this, contentView);

		// The lists must exist before initialize, because the document branch hands
		// mSearchEquations to the adapter, and the click handlers clear and fill these same lists.
		mCustomerEntities = new ArrayList<CusAdvancedSearchEntity>();
		mTaskEntities = new ArrayList<FilterFormData>();
		mSearchEquations = new ArrayList<>();
		mGson = new Gson();

		initialize();
		bindEvents();

		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(taskCallback);
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mWorkflowManage.regFlowManageListener(flowManageCallback);
	}

	/**
	 * Shows the controls for the current module and wires the module-specific pickers; the task,
	 * workflow and document branches are exclusive, and every other module, customer included,
	 * only shows the condition container.
	 */
	private void initialize() {
		if(mModule == com.zalmevel.teams.model.Module.workflow) {
			mSelectWorkflow.setVisibility(View.VISIBLE);
			view_line_task_type.setVisibility(View.VISIBLE);
			// 用于选择流程高级，定制字段所选项目的流程类型
			mSelectWorkflow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_ISFORM_WORKFLOW_AD_SEARCH", true);
					intent.setClass(mContext,
							CreateWorkflowActivity.class);
					startActivityForResult(intent, REQUEST_WORKFLOW_TYPE_WORKFLOWFORM);
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			});
		}
		if(mModule == com.zalmevel.teams.model.Module.customer && isShowNearCustomer) {
			mNearLinearlayout.setVisibility(View.VISIBLE);
			// The check boxes are not clickable, so only the surrounding rows switch the choice;
			// the rows work as a radio pair that starts on all customers, and a tap on the row
			// already checked returns so one stays checked.
			mNearCustomerCheckBox.setClickable(false);
			mAllCustomerCheckBox.setClickable(false);
			mAllCustomerCheckBox.setChecked(true);
			mNearCustomerSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mNearCustomerCheckBox.isChecked()) {
						return;
					}
					mNearCustomerCheckBox.setChecked(true,true);
					mAllCustomerCheckBox.setChecked(false);
				}
			});
			mAllCustomerSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mAllCustomerCheckBox.isChecked()) {
						return;
					}
					mNearCustomerCheckBox.setChecked(false);
					mAllCustomerCheckBox.setChecked(true,true);
				}
			});
		}

		if(mModule == com.zalmevel.teams.model.Module.task) {
			mConditionView.setVisibility(View.VISIBLE);
			mSelectTaskType.setVisibility(View.VISIBLE);
			view_line_task_type.setVisibility(View.VISIBLE);
		} else if(mModule == com.zalmevel.teams.model.Module.document) {
			mAdapter = new EquationAdapter(mSearchEquations);
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(mAdapter);
			// Swipe delete closes the swiped item, removes the equation and resets
			// mOnClickPosition, so an edit result that arrives later is appended instead of being
			// written to a shifted index.
			mAdapter.setOnSwipeDeleteListener(new EquationAdapter.OnSwipeDeleteListener() {
				@Override
				public void onSwipeDelete(int pos) {
					mAdapter.closeItem(pos);
					mSearchEquations.remove(pos);
					mOnClickPosition = -1;
					mListView.requestLayout();
					mAdapter.notifyDataSetChanged();

					if(mSearchEquations.size() == 0 && searchListener != null) {
						searchListener.onDeleteAllConditionFinish();
					}
				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Remembered so onActivityResult can replace this equation; for example
					// clicking the second item stores 1 and the edited equation is set back at
					// index 1.
					mOnClickPosition = position;
					SearchEquation item = mSearchEquations.get(position);
					AdvancedSearchEquationActivity.launch(
							AdvanceSearchRightFragment.this, item, -1L,
							REQUEST_CODE_EDIT_CONDITION);
				}
			});
		}else {
			mConditionView.setVisibility(View.VISIBLE);
		}

		// Only task and workflow support storing conditions, so the pick and save controls are
		// hidden for all other modules.
		if (mModule == com.zalmevel.teams.model.Module.task
				|| mModule == com.zalmevel.teams.model.Module.workflow) {
			mSelectCondition.setVisibility(View.VISIBLE);
			mSaveToCondition.setVisibility(View.VISIBLE);
		} else {
			mSelectCondition.setVisibility(View.GONE);
			mSaveToCondition.setVisibility(View.GONE);
		}
	}

	private void bindEvents() {
		mSelectCondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected stored condition returns as REQUEST_TARGET_SELECT_COMMON_CONDITION,
				// and only the task and workflow branches there act on it.
				Intent intent = new Intent(getActivity(),AdvanceSearchTargetCommonConditionListActivity.class);
				intent.putExtra("MODULE",mModule);
				startActivityForResult(intent,REQUEST_TARGET_SELECT_COMMON_CONDITION);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});

		mSaveToCondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving requires at least one row in the container; with none a reminder toast is
				// shown and no dialog opens.
				if (mConditionView == null || mConditionView.getChildCount() == 0) {
					Toast.makeText(mContext, mResources.getString(R.string.task_ad_condition_empty_remind), Toast.LENGTH_SHORT).show();
					return;
				}

				new NewTagDialog.Builder(mContext)
						.setTitle(R.string.mainline_advance_select_save_condition_input)
						.setContentHint(
								R.string.workflow_advance_search_hint)
						.setType(5)
						.setSubmitListener(new NewTagDialog.OnDialogConfirm() {

							@Override
							public void onConfirm(String name, boolean flag) {
								// An empty name is ignored for both modules. The task path asks
								// whether the name exists and continues in taskCallback. The
								// workflow path first stores the name in mConditionName, because
								// saveWorkflowCondition reads it after the asynchronous existence
								// reply.
								if (mModule == com.zalmevel.teams.model.Module.task) {
									if(TextUtils.isEmpty(name)) {
										return;
									}
									mTaskManage.isAdvConiditionExist(
											taskCallback.getCallbackId(), name, "taskList");
								} else if(mModule == com.zalmevel.teams.model.Module.workflow) {
									if(TextUtils.isEmpty(name)) {
										return;
									}
									mConditionName = name;
									mWorkflowManage.queryWorkflowConditionIsExist(flowManageCallback.getCallbackId(),
											com.zalmevel.teams.model.Module.workflow, name);
								}
							}
						})
						.show();
			}
		});

		mAddConditionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Branch order matters: the nearby-customer check comes before the plain customer
				// branch, so while nearby is chosen a toast asks for all customers instead of
				// opening the condition picker.
				if (mModule == com.zalmevel.teams.model.Module.workflow) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							AdvanceSearchFormstisticsConditionActivity.class);
					intent.putExtra("EXTRA_ISFORM_WORKFLOW_AD_SEARCH", true);

					if (mSelectedForm != null
							&& !TextUtils.isEmpty(mSelectedForm.getId()))
						intent.putExtra("EXTRA_FORMID", mSelectedForm.getId());

					startActivityForResult(intent, REQUEST_WORKFLOW_ITEM_DATA);
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				} else if(mModule == com.zalmevel.teams.model.Module.customer && isShowNearCustomer
						&& !mAllCustomerCheckBox.isChecked()) {
					Toast.makeText(getActivity(),getResources().getString(
							R.string.please_select_all_customer),Toast.LENGTH_SHORT).show();
				} else if (mModule == com.zalmevel.teams.model.Module.customer) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							AdvanceSearchCustomerConditionActivity.class);
					startActivityForResult(intent, REQUEST_ITEM_DATA);
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_right_out);
				} else if (mModule == com.zalmevel.teams.model.Module.task) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							AdvanceSearchTaskConditionActivity.class);
					// Passes the chosen task form id so the condition picker can work against that
					// task type; it is an empty string when no type is chosen.
					intent.putExtra("EXTRA_TASK_FORM_ID", formId);
					startActivityForResult(intent, REQUEST_TASK_SEARCH_CONDITION);
					getActivity().overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}else if (mModule == com.zalmevel.teams.model.Module.document) {
					// 添加组合条件
					mOnClickPosition = -1;
					SearchConditionListActivity.launch(AdvanceSearchRightFragment.this,
							mModule,REQUEST_CODE_EDIT_CONDITION);
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mModule == com.zalmevel.teams.model.Module.workflow) { // 流程搜索的高级筛选；
					if (searchListener != null) {
						try {
							// An exception while reading the rows is only printed and leaves
							// mWorkflowFilterParam at its earlier value, which may be null after a
							// clear; the listener is called with whatever it holds.
							mWorkflowFilterParam = Utility.getWorkflowSearchParam(mConditionView);
						}catch (Exception e){
							e.printStackTrace();
						}
						if (mWorkflowFilterParam != null) {
							if (mSelectedForm != null)
								mWorkflowFilterParam.setFormId(mSelectedForm
										.getId());
							else
								mWorkflowFilterParam.setFormId("");
						}
						searchListener.onFilterWorkflowOk(mWorkflowFilterParam);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.customer) { // 客户模块的高级筛选；
					// With nearby customers chosen, the OK button asks only for the nearby search
					// and the condition rows are not read.
					if(isShowNearCustomer && mNearCustomerCheckBox.isChecked()) {
						searchListener.onSearchNearbyCustomer();
						return;
					}
					// The list is refilled from the rows on each OK, so edits made in the row
					// views are what the listener receives.
					mCustomerEntities.clear();
					if (mConditionView.getChildCount() > 0) {
						for (int i = 0; i < mConditionView.getChildCount(); i++) {
							CusAdvancedSearchItemView itemView = (CusAdvancedSearchItemView) mConditionView
									.getChildAt(i);
							mCustomerEntities.add(itemView.getEntityData());
						}
					}

					if (searchListener != null) {
						searchListener
								.onFilterCustomerConditionFinish(mCustomerEntities);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.task) { // 任务模块的高级筛选；

					// Same collection as for customers, but the rows are
					// FormstisticsSearchItemView and the chosen task type, possibly null, is sent
					// along.
					mTaskEntities.clear();
					if (mConditionView.getChildCount() > 0) {
						for (int i = 0; i < mConditionView.getChildCount(); i++) {
							FormstisticsSearchItemView itemView = (FormstisticsSearchItemView) mConditionView
									.getChildAt(i);
							mTaskEntities.add(itemView.getEntityData());
						}
					}

					if (searchListener != null) {
						searchListener.onFilterTaskConditionFinish(
								mTaskEntities, mTaskForm);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.document) {
					// 添加组合条件搜索。
					if (searchListener != null) {
						searchListener.onFilterDocumentConditionFinish(mSearchEquations);
					}
				}
			}
		});

		mSelectTaskType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AdvancedSearchTaskTypeActivity.class);
				startActivityForResult(intent, REQUEST_TASK_TYPE_TASKFORM);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});

		// Each module resets only its own state. Task and workflow also drop the stored-condition
		// label, name and form choice; the customer branch keeps the nearby choice. The document
		// branch leaves mConditionView untouched because its conditions live in the list.
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mModule == com.zalmevel.teams.model.Module.customer) {
					mCustomerEntities.clear();
					mConditionView.removeAllViews();

					if (searchListener != null) {
						searchListener
								.onFilterCustomerClear(mCustomerEntities);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.task) {
					mTaskEntities.clear();
					mConditionView.removeAllViews();
					mSelectConditionName.setText(getResources().getString(
							R.string.mainline_advance_select_common_condition));
					mConditionName = "";
					formId = "";
					mTaskForm = null;
					mSelectTaskType.setText("");
					if (searchListener != null) {
						searchListener.onFilterTaskClear(mTaskEntities);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.document) {
					mSearchEquations.clear();
					mOnClickPosition = -1;
					mAdapter.notifyDataSetChanged();

					if (searchListener != null) {
						searchListener.onFilterDocumentClear(mSearchEquations);
					}
				} else if (mModule == com.zalmevel.teams.model.Module.workflow) {
					mWorkflowFilterParam = null;
					mConditionView.removeAllViews();
					mSelectConditionName.setText(getResources().getString(
							R.string.mainline_advance_select_common_condition));
					// 流程表单类型
					mSelectedForm = null;
					formId = "";
					mConditionName = "";
					mSelectWorkflow.setText("");
					if (searchListener != null) {
						searchListener.onFilterWorkflowClear();
					}
				}
			}
		});
	}

	public void setSearchOkListener(OnAdvanceSearchEntityListener listener) {
        searchListener = listener;
	}

	/**
	 * Adds a customer row with a 10dp top margin converted to pixels. Deleting the last row tells
	 * the listener all conditions are gone, and clicking a row remembers it in mCustomerClickView
	 * so the edited entity returned under REQUEST_ITEM_OBJECT_DATA replaces that row's data.
	 */
	private void addCustomerItemView(CusAdvancedSearchEntity entity) {
		final CusAdvancedSearchItemView itemView = new CusAdvancedSearchItemView(
				mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Utility.dip2px(mContext, 10), 0, 0);
		itemView.setLayoutParams(params);
		itemView.setData(entity);
		// 设置条件删除回调事件
		itemView.setOnSearchItemDelListener(new CusAdvancedSearchItemView.ISearchItemDelListener() {

			@Override
			public void onItemSearchDelClick(View view) {
				mConditionView.removeView(itemView);
				if (mConditionView.getChildCount() == 0 && searchListener != null) {
					searchListener.onDeleteAllConditionFinish();
				}
			}
		});

		// 跳转至高级搜索条件设置的回调事件
		itemView.setOnSearchItemListener(new CusAdvancedSearchItemView.ISearchItemListener() {
			@Override
			public void onItemSearchClick(View view,
					CusAdvancedSearchEntity entity) {
				mCustomerClickView = itemView;
				Intent intent = new Intent();
				intent.setClass(mContext,
						AdvancedSearchCusValuesSetting.class);
				if (entity != null) {
					intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
				}
				startActivityForResult(intent,
						REQUEST_ITEM_OBJECT_DATA);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});
		mConditionView.addView(itemView);
		if(searchListener != null) {
			searchListener.onAddConditionFinish();
		}
	}

	/**
	 * The local formId holds the id of the chosen task form, or stays empty without one, and hides
	 * the field of the same name inside this method. The rows are read fresh and turned into the
	 * stored content string, and a non-empty id saves over the existing stored condition.
	 */
	private void saveTaskCondition(String name,String id) {
		String formId = "";
		if (mTaskForm != null&& !TextUtils.isEmpty(mTaskForm.getId()))
			formId = mTaskForm.getId();

		if (null == mTaskEntities)
			mTaskEntities = new ArrayList<FilterFormData>();
		mTaskEntities.clear();
		if (mConditionView.getChildCount() > 0) {

			for (int i = 0; i < mConditionView.getChildCount(); i++) {
				FormstisticsSearchItemView itemView = (FormstisticsSearchItemView) mConditionView
						.getChildAt(i);
				mTaskEntities.add(itemView.getEntityData());
			}
		}
		String content = Utility.getTaskAdvCondition(mTaskEntities);
		if (!TextUtils.isEmpty(content)) {
			Log.i("saveTaskCondition", "content:" + content);
		}

		mTaskManage.saveAdvConditions(taskCallback.getCallbackId(), name,
				content, formId, id,"taskList");
	}

	/**
	 * Adds a task condition row; a click remembers the row in mTaskClickView before anything else,
	 * so the REQUEST_TASK_SEARCH_VALUE result updates the row that was clicked.
	 */
	private void addTaskItemView(FilterFormData data) {
		final FormstisticsSearchItemView itemView = new FormstisticsSearchItemView(
				mContext);

		itemView.setData(data);
		// 设置条件删除回调事件
		itemView.setOnSearchItemDelListener(new FormstisticsSearchItemView.ISearchItemDelListener() {

			@Override
			public void onItemSearchDelClick(View view) {
				mConditionView.removeView(itemView);

				// The label reset sits inside the same check as the listener call, so it only
				// happens when a listener is set.
				if (mConditionView.getChildCount() == 0 && searchListener != null) {
					searchListener.onDeleteAllConditionFinish();
					// 如果所有条件都被清空，则取消常用条件的选择
					mSelectConditionName.setText(getResources().getString(
							R.string.mainline_advance_select_common_condition));
				}
			}
		});

		// 跳转至高级搜索条件设置的回调事件
		itemView.setOnSearchItemListener(new FormstisticsSearchItemView.ISearchItemListener() {

			@Override
			public void onItemSearchClick(View view, FilterFormData entity) {
				mTaskClickView = itemView;
				if (entity == null) {
					return;
				}

				// A component that maps to no module, or to unknown, is edited as a plain value;
				// one that maps to a module opens the record picker with the already selected ids.
				com.zalmevel.teams.model.Module selectModel = Utility
						.getModuleByComponentKey(entity);
				if (selectModel == null
						|| selectModel == com.zalmevel.teams.model.Module.unknown) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							AdvancedSearchFormstisticsValuesSetting.class);
					if (entity != null) {
						intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
					}
					startActivityForResult(intent,
							REQUEST_TASK_SEARCH_VALUE);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);

				} else {
					gotoAddRelevanceActivity(selectModel,
							entity.getIds(), false, entity);
				}
			}
		});
		mConditionView.addView(itemView);
		if(searchListener != null) {
			searchListener.onAddConditionFinish();
		}
	}

	/**
	 * Opens CommonSelectActivity to choose related records for a task condition; the result comes
	 * back under REQUEST_TASK_SEARCH_VALUE like a plain value edit. The only caller has already
	 * returned on a null entity.
	 */
	private void gotoAddRelevanceActivity(com.zalmevel.teams.model.Module module, ArrayList<String> ids,
			boolean isSingleSelect, FilterFormData entity) {
		if (module == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), CommonSelectActivity.class);
		intent.putExtra("IS_FROM_WORKFLOW_STATISTICAL", true);
		// 是从普通的组件关联而来的。
		intent.putExtra("from_common_relate", true);
        intent.putExtra("from_task_ad_search",true);

        intent.putExtra("SINGLE_CHOICE", isSingleSelect);
		intent.putExtra("FilterFormData", entity);

		// For a DataSource component the source module is taken from the entity first; a source
		// module found in the layout detail below is put under the same key and replaces it.
		if ("DataSource".equals(entity.getComponentKey())
				&& !TextUtils.isEmpty(entity.getSourceModule()))
			intent.putExtra("sourceModule", entity.getSourceModule());

		if (!TextUtils.isEmpty(entity.getLayoutDetail())) {
			try {
				// The layout detail is parsed as a JSONObject before Gson reads it, so text that
				// is not a JSON object throws, is caught and printed, and the intent goes out
				// without the related-form extras.
				JSONObject jsonDetail = new JSONObject(entity.getLayoutDetail());

				FormCommonRelateVo formCommonRelateVo = mGson.fromJson(
						jsonDetail.toString(), FormCommonRelateVo.class);

				if (formCommonRelateVo != null) {
					intent.putExtra(
							"EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO",
							formCommonRelateVo);

					if ("DataSource".equals(entity.getComponentKey())
							&& !TextUtils.isEmpty(formCommonRelateVo
							.getSourceModule()))
						intent.putExtra("sourceModule",
								formCommonRelateVo.getSourceModule());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Bundle args = new Bundle();
		args.putSerializable("MODULE", module);

		intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE",
				com.zalmevel.teams.model.Module.task);

		// Selected ids are added only when there is at least one, so an empty list sends no
		// SELECTED_IDS entry.
		if (ids != null && ids.size() > 0) {
			args.putSerializable("SELECTED_IDS", ids);
		}

		// putExtras merges the bundle's MODULE and SELECTED_IDS entries into the intent's own
		// extras.
		intent.putExtras(args);
		startActivityForResult(intent,
				REQUEST_TASK_SEARCH_VALUE);
		getActivity().overridePendingTransition(R.anim.animation_bottom_in,
				R.anim.animation_bottom_out);

	}

	/**
	 * Workflow counterpart of gotoAddRelevanceActivity. It takes the source module only from the
	 * layout detail, marks the target module as workflow, sends SELECTED_IDS whenever the entity's
	 * list is not null even when empty, and returns under REQUEST_WORKFLOW_ITEM_OBJECT_DATA.
	 */
	private void gotoWorkflowAddRelevanceActivity(com.zalmevel.teams.model.Module module, ArrayList<String> ids,
			boolean isSingleSelect, FilterFormData entity) {
		if (module == null || entity == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), CommonSelectActivity.class);
		intent.putExtra("IS_FROM_WORKFLOW_STATISTICAL", true);
		// 是从普通的组件关联而来的。
		intent.putExtra("from_common_relate", true);

		intent.putExtra("SINGLE_CHOICE", isSingleSelect);
		intent.putExtra("FilterFormData", entity);

		if (!TextUtils.isEmpty(entity.getLayoutDetail())) {
			try {
				JSONObject jsonDetail = new JSONObject(entity.getLayoutDetail());

				FormCommonRelateVo formCommonRelateVo = mGson.fromJson(
						jsonDetail.toString(), FormCommonRelateVo.class);

				if (formCommonRelateVo != null) {
					intent.putExtra(
							"EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO",
							formCommonRelateVo);

					if ("DataSource".equals(entity.getComponentKey())
							&& !TextUtils.isEmpty(formCommonRelateVo
							.getSourceModule()))
						intent.putExtra("sourceModule",
								formCommonRelateVo.getSourceModule());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE",
				com.zalmevel.teams.model.Module.workflow);

		Bundle args = new Bundle();
		args.putSerializable("MODULE", module);
		if (entity.getIds() != null) {
			args.putSerializable("SELECTED_IDS", entity.getIds());
		}

		intent.putExtras(args);
		startActivityForResult(intent,
				REQUEST_WORKFLOW_ITEM_OBJECT_DATA);
		getActivity().overridePendingTransition(R.anim.animation_bottom_in,
				R.anim.animation_bottom_out);

	}

	/**
	 * 流程高级搜索
	 */
	private void addWorkflowItemView(FilterFormData entity) {
		final FormstisticsSearchItemView itemView = new FormstisticsSearchItemView(
				mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Utility.dip2px(mContext, 10), 0, 0);
		itemView.setLayoutParams(params);

		// Marks the row as a workflow row before its data is set.
		itemView.setModule(com.zalmevel.teams.model.Module.workflow);

		itemView.setData(entity);

		// 设置条件删除回调事件
		itemView.setOnSearchItemDelListener(new FormstisticsSearchItemView.ISearchItemDelListener() {

			@Override
			public void onItemSearchDelClick(View view) {
				mConditionView.removeView(itemView);
			}
		});

		// 跳转至高级搜索条件设置的回调事件
		itemView.setOnSearchItemListener(new FormstisticsSearchItemView.ISearchItemListener() {

			@Override
			public void onItemSearchClick(View view, FilterFormData entity) {
				// The clicked row is remembered before the null check, so a later
				// REQUEST_WORKFLOW_ITEM_OBJECT_DATA result updates this row whichever editor was
				// opened.
				mClickView = itemView;
				if (entity == null) {
					return;
				}

				com.zalmevel.teams.model.Module selectModel = Utility
						.getModuleByComponentKey(entity);
				if (selectModel == null
						|| selectModel == com.zalmevel.teams.model.Module.unknown) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							AdvancedSearchFormstisticsValuesSetting.class);
					intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE",
							com.zalmevel.teams.model.Module.workflow);

					if (entity != null) {
						intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
					}
					startActivityForResult(intent,
							REQUEST_WORKFLOW_ITEM_OBJECT_DATA);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);

				} else {
					gotoWorkflowAddRelevanceActivity(selectModel,
							entity.getIds(), false, entity);
				}
			}
		});
		mConditionView.addView(itemView);

		if(searchListener != null) {
			searchListener.onAddConditionFinish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only used when the launched activity reported RESULT_OK and returned an
		// intent; a cancel leaves everything unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			switch (requestCode) {
			// New customer and workflow conditions arrive under "EXTRA_TYPE_ITEM", while new task
			// conditions and every edit arrive under "EXTRA_ITEM_DATA_ENTITY".
			case REQUEST_ITEM_DATA: // 客户高级搜索Add操作
				CusAdvancedSearchEntity searchEntity = (CusAdvancedSearchEntity) data.getSerializableExtra("EXTRA_TYPE_ITEM");
				if (searchEntity != null) {
					addCustomerItemView(searchEntity);
				}
				break;
			case REQUEST_ITEM_OBJECT_DATA: // 客户编辑操作
				CusAdvancedSearchEntity cusAdSearchEntity = (CusAdvancedSearchEntity) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				if (cusAdSearchEntity != null && mCustomerClickView != null) {
					mCustomerClickView.setData(cusAdSearchEntity);
				}
				break;
			case REQUEST_TASK_SEARCH_CONDITION: // 任务高级搜索Add操作
				FilterFormData taskSearchCondition = (FilterFormData) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				if (taskSearchCondition != null) {
					addTaskItemView(taskSearchCondition);
				}

				break;
			// This code serves both the plain value editor and the task record picker, since both
			// were started with REQUEST_TASK_SEARCH_VALUE.
			case REQUEST_TASK_SEARCH_VALUE: // 任务高级搜索编辑操作
				FilterFormData taskSearchValue = (FilterFormData) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				if (taskSearchValue != null && mTaskClickView != null) {
					mTaskClickView.setData(taskSearchValue);
				}
				break;

			case REQUEST_WORKFLOW_ITEM_DATA: // 流程控件Add操作
				FilterFormData workflowItemData = (FilterFormData) data.getSerializableExtra("EXTRA_TYPE_ITEM");
				if (workflowItemData != null) {
					addWorkflowItemView(workflowItemData);
				}
				break;
			case REQUEST_WORKFLOW_ITEM_OBJECT_DATA: // 流程控件Edit操作
				FilterFormData workflowItemObjectData = (FilterFormData) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				if (workflowItemObjectData != null && mClickView != null) {
					mClickView.setData(workflowItemObjectData);
				}
				break;

			case REQUEST_CODE_EDIT_CONDITION:
				SearchEquation equation = (SearchEquation) data.getSerializableExtra("EXTRA_EQUATION");
				// -1 appends, for example from the add button; otherwise the equation replaces the
				// one at the clicked index, but only while that index is still inside the list.
				// For example, with two items left and index 2 remembered, nothing is replaced.
				if(mOnClickPosition == -1) {
					mSearchEquations.add(equation);
				}  else {
					if(mSearchEquations.size() > mOnClickPosition)
						mSearchEquations.set(mOnClickPosition,equation);
				}
				mAdapter.notifyDataSetChanged();

				if(searchListener != null) {
					searchListener.onAddConditionFinish();
				}

				mOnClickPosition = -1;
				break;
			case REQUEST_TASK_TYPE_TASKFORM: // 任务类型选择
				mTaskForm = (TaskForm) data.getSerializableExtra("EXTRA_TASK_TYPE");
				if (mTaskForm != null) {
					mSelectTaskType.setText(mTaskForm.getName());
				}
				// formId is overwritten even when the extra is missing, in which case it becomes
				// null rather than the empty string.
				formId = data.getStringExtra("EXTRA_TASK_FORM_ID");
				break;
			case REQUEST_WORKFLOW_TYPE_WORKFLOWFORM: // 流程类型选择
				mSelectedForm = (Form) data.getSerializableExtra("EXTRA_WORKFLOW_FORM");
				if (mSelectedForm != null) {
					mSelectWorkflow.setText(mSelectedForm.getName());
				}
				break;
			case REQUEST_TARGET_SELECT_COMMON_CONDITION: //从组合条件中选中
				// Task conditions are loaded asynchronously: the rows and task type are filled in
				// onQueryConditionByIdSuccess, while the name label is set right away.
				if(mModule == com.zalmevel.teams.model.Module.task) {
					AdvanceSearchCommonConditionVo checkedItem = (AdvanceSearchCommonConditionVo) data.
							getSerializableExtra("TARGET_ADVANCE_SEARCH_CONDITON");
					if(checkedItem != null && !TextUtils.isEmpty(checkedItem.getId())) {
						mTaskManage.queryAdvConditionById(taskCallback.getCallbackId(),
								checkedItem.getId());

						if(!TextUtils.isEmpty(checkedItem.getName())) {
							mSelectConditionName.setText(checkedItem.getName());
						}
					}
				}else if(mModule == com.zalmevel.teams.model.Module.workflow) {
					AdvanceSearchCommonConditionVo checkedItem = (AdvanceSearchCommonConditionVo) data.
							getSerializableExtra("TARGET_ADVANCE_SEARCH_CONDITON");
					// Workflow conditions are rebuilt here without a server call; the existing
					// rows are replaced only when the stored condition yields at least one item.
					if(checkedItem != null && !TextUtils.isEmpty(checkedItem.getId())) {
						// 根据选中项填充列表
						ArrayList<FilterFormData> temp = Utility
								.getWorkflowFilterFormDataList(mContext,
										checkedItem,
										checkedItem.getFormId());

						if (temp != null && temp.size() > 0) {

							mConditionView.removeAllViews();
							for (int i = 0; i < temp.size(); i++) {
								addWorkflowItemView(temp.get(i));
							}
						}

						if(!TextUtils.isEmpty(checkedItem.getName())){
							mSelectConditionName.setText(checkedItem.getName());
						}

						if (checkedItem.getForm() != null) {
							mSelectedForm = checkedItem.getForm();
							if (mSelectedForm != null
									&& !TextUtils.isEmpty(mSelectedForm.getName())){
								mSelectWorkflow.setText(mSelectedForm.getName());
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Releases the bound views and removes both callbacks from the shared managers, so later
	 * replies no longer reach this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
		if(mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(taskCallback);
		}
		if(mWorkflowManage != null) {
			mWorkflowManage.unRegFlowManageListener(flowManageCallback);
		}
	}
}
