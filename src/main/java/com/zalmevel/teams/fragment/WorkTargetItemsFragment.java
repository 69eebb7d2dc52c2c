/*
 * Shows the entities linked to one mainline in a draggable expandable list, one module at a time:
 * tasks grouped in stages, customers, documents, workflows, sale chances or schedules. For any
 * other module it hosts a feedback child fragment instead. onCreate reads the target id, module
 * and optional search parameters and registers broadcast receivers; onViewCreated gets the manager
 * singletons, registers callbacks, then initialize builds the list and initCurrentData resets the
 * filter and loads data. Online loads return through mBaseMainlineManageCallback and offline loads
 * read the local store on an io thread; both end in initListData, which fills the adapter and the
 * bottom action bar. The mCurrent lists, mSearchParam, the isDataLoading guard and the
 * selected-item fields are shared by the swipe menus, broadcasts and onActivityResult, so an
 * action started in one handler finishes in another.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AddBussinessActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateCustomerActivity;
import com.zalmevel.teams.activity.CreateDocumentActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.activity.SelectDocumentNewActivity;
import com.zalmevel.teams.activity.SelectFolderActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.StageSortActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.WorkTargetItemsActivity;
import com.zalmevel.teams.adapter.WorkTargetItemAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.CommentType;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.daimajia.DragNDropListener;
import com.zalmevel.teams.custom.daimajia.DraggingExpandableListView;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchType;
import com.zalmevel.teams.model.SearchType.ItemType;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.TargetItemsEntityForLoader;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the adapter's item menu listener (swipe buttons, group edit, swipe state) and as the
 * click listener for the bottom bar and the header switch, so the adapter never talks to the
 * managers directly.
 */
public class WorkTargetItemsFragment extends BaseFragment
		implements WorkTargetItemAdapter.ItemMenuClickListener, OnClickListener {

	private static final int LOADER_ID = 10001;

	/**
	 * Request codes that onActivityResult switches on; each must stay distinct. The WECHAT code is
	 * handed to SelectUserActivity with the host activity, the others go through this fragment's
	 * startActivityForResult or the OpenIntentUtilty helpers.
	 */
	private static final int REQUEST_CODE_CUSTOMER_WECHAT = 2;
	private static final int REQUEST_CODE_CUSTOMER_SHARE = 3;
	private static final int REQUEST_CODE_SET_STAGE = 4;
	private static final int REQUEST_CODE_UPDATE_STAGE = 5;
	private static final int REQUEST_CODE_STAGE_SORT_LIST = 6;
	private static final int REQUEST_CODE_ADD_RELEVANT = 7;
	private static final int REQUEST_CODE_CREATE_RELEVANT = 8;
	private static final int REQUEST_CODE_SHARE = 9;

	private TextView footTextView;

	private View footView;

	/**
	 * Mainline id taken from the "SELECTED_IDS" argument, or an empty string when there are no
	 * arguments; it becomes the search filter id, the stage owner and the key part of several
	 * stored preferences.
	 */
	private String mTargetId;

	private Button searchButton;

	/**
	 * Item whose first or third swipe button was last pressed; the REQUEST_CODE_CUSTOMER_WECHAT
	 * result casts it by currentModule to build the forwarded message.
	 */
	private Object selectItem;

	/**
	 * Item a share picker was opened for; the share results read its id, so it must still point at
	 * that item when the picker returns.
	 */
	private Object mSharedItem;

	/**
	 * Mainline loaded from the local store in initialize; when it is null or editable initListData
	 * shows the bottom create and relate bar, otherwise hides it.
	 */
	private Mainline mMainline;
	/**
	 * Task whose finished state was toggled locally and sent to the server; the task callback
	 * removes it on success or reverts it on a permission error.
	 */
	private Task mTempTask;
	/**
	 * Stage whose edit popup was opened; rename, delete, create task and relate task all act on
	 * it, and delete sets it back to null.
	 */
	private Stage currentStage;
	/**
	 * Stage given to goCreateTask; the "updatetargetitems" broadcast appends the newly created
	 * task to it, so it must be set before that broadcast arrives.
	 */
	private Stage createTaskStage;
	private String channelId;
	private FragmentManager childFragmentManager;
	private Button mSortButton;

	private TextView tvUploadBottom;

	/**
	 * Adapter built once in initialize; initListData replaces its data and the callbacks update
	 * single items through updateItem and removeItem.
	 */
	private WorkTargetItemAdapter mAdapter;

	private LinearLayout mLayout_Bottom;

	private ImageView mImageView_Bottom;

	private TextView mTextView_Bottom;

	private ImageView mSwitchImageView;

	/**
	 * List header holding the search button, the sort button and the module switch; it scrolls
	 * with the list.
	 */
	private View scrollTipView;

	/**
	 * Last child opened from the list; onResume reloads it from the local store so edits made on
	 * the detail screen show, and removes it when the entity no longer exists.
	 */
	private Object clickItem;

	private RelativeLayout rlCreateRelevant;

	private RelativeLayout rlAddRelevant;

	/**
	 * Each mCurrent list holds the list last passed to initListData for its module. Relevance
	 * edits clear or change these lists in place and pass them back to initListData, so several of
	 * them are null until data for their module has arrived.
	 */
	private List<Stage> mCurrentStages;

	private List<Task> mCurrentTasks;

	private List<Customer> mCurrentCustomers;

	private List<EDocument> mCurrentEDocuments;

	private List<FlowRequest> mCurrentWorkflows;

	private List<BusinessVo> mCurrentBusinessVos;

	private List<Schedule> mCurrentSchedules;

	private EmployeeManage mEmployeeManage;

	/**
	 * Popup built from the stage edit menu resource; onGroupEditClick shows it next to a stage
	 * header and editActionItemClickListener handles its items.
	 */
	private QuickAction mQuickActionEditMenu;

	private MainlineManage mMainlineManage;

	private TaskManage taskManage;

	private WatchingManage mWatchingManage;

	private WorkflowManage mWorkflowManage;

	private ImageView mIVRelevantBottom;

	private TextView mTVRelevantBottom;

	private AlertDialog mSortDialog;

	private DocumentManage mDocumentManage;

	private BusinessManage mBusinessManage;

	private CustomerManage mCustomerManage;

	private ScheduleManage mScheduleManage;

	private FormManage mFormManage;

	private RelativeLayout rlUploadBottom;

	private ImageView ivUploadBottom;

	DraggingExpandableListView mDragExpandableListView;

	/**
	 * Watch callbacks only need to hide the progress dialog once a follow or unfollow request
	 * finishes.
	 */
	BaseWatchingManageCallback mBaseWatchingManageCallback = new BaseWatchingManageCallback() {

		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	private SearchParam mSearchParam;

	private CSwipeRefreshLayout mPullRefreshLayout;

	/**
	 * True from the moment a list request is sent until onApiFinished; getListInfo drops any call
	 * made while it is set, so taps and refreshes cannot stack requests.
	 */
	private boolean isDataLoading = false;

    /**
     * Defaults to task and is replaced by the EXTRA_MODULE argument; initCurrentData sets it to
     * null for modules it does not list, which is the feedback case.
     */
    private Module currentModule = Module.task;

	private String mTitle;

	/**
	 * Index picked in the sort dialog; it is only stored and applied when OK is pressed.
	 */
	private int mSelectedSort;

	/**
	 * Index picked in the schedule view dialog; 1 switches to the ScheduleFragment, any other
	 * value only closes the dialog.
	 */
	private int mDialogSelectedIndex = 0;

	/**
	 * Document view mode, 0 or 1, read from and stored to preferences under
	 * "EXTRA_TARGET_DOCUMENT_TYPE" plus the login user id, and passed to the adapter as its
	 * document type.
	 */
	private int mDocumentViewType = 0;

	/**
	 * Sort options for each module, built in initCurrentData; the stored sort index for a module
	 * is an index into its list, so it is range checked before use. Sale chance reuses the
	 * customer options.
	 */
	private List<SortMenuItem> mTargetTaskSortItemList;
	private List<SortMenuItem> mTargetCustomerItemList;
	private List<SortMenuItem> mTargetDocumentItemList;
	private List<SortMenuItem> mTargetWorkflowItemList;
	private List<SortMenuItem> mTargetSaleChangeItemList;

	/**
	 * Handles "refresh_salechange_or_calendar": the MODULE extra switches mSearchParam to sale
	 * chance or calendar and reloads without a progress dialog. It relies on mSearchParam already
	 * being set, which resetFielter does in initCurrentData for those modules.
	 */
	BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String module = intent.getStringExtra("MODULE");
			if (!TextUtils.isEmpty(module) && module.equals(Module.saleChance.name())) {
				mSearchParam.setModule(Module.saleChance);
				getListInfo(mSearchParam, false);
			}

			if (!TextUtils.isEmpty(module) && module.equals(Module.calendar.name())) {
				mSearchParam.setModule(Module.calendar);
				getListInfo(mSearchParam, false);
			}
		}
	};

	/**
	 * Handles the four actions added in register: a task created in a stage, an entity created for
	 * this mainline, a task update, and a document selection.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context mContext, Intent intent) {
			String action = intent.getAction();
			// New task from goCreateTask: it is tied to createTaskStage and appended to both that
			// stage and mCurrentTasks, then the task list is rebuilt.
			if (action.equals("com.zalmevel.teams.updatetargetitems")) {
				String taskId = intent.getStringExtra("TASK_ID");
				Task mTask = taskManage.loadTask(taskId);
				if (mTask != null) {
					mTask.setStages(createTaskStage);
					if (createTaskStage.getTasks() == null) {
						createTaskStage.setTasks(new ArrayList<Task>());
					}
					createTaskStage.getTasks().add(mTask);
					mCurrentTasks.add(mTask);
					initListData(mCurrentStages, mCurrentTasks, null, null, null, null, null);
					// 更新数据
				}
			} else if (action.equals("com.zalmevel.teams.target.create.items")) {
				String taskId = intent.getStringExtra("TASK_ID");
				String moduleName = intent.getStringExtra("MODULE");
				// Ignores creations for another module, a missing id, or the feedback case where
				// currentModule is null.
				if (currentModule == null || !currentModule.name().equals(moduleName) || TextUtils.isEmpty(taskId)) {
					return;
				}
				// A customer already in the local store is shown at once; otherwise only the
				// relation is saved, and the onSaveRelevanceTaskSuccess callback reloads the list.
				if (currentModule == Module.customer) {
					Customer c = mCustomerManage.loadCustomer(taskId);
					if (c != null) {
						if (mCurrentCustomers == null) {
							mCurrentCustomers = new ArrayList<Customer>();
						}
						mCurrentCustomers.add(c);
						initListData(null, null, mCurrentCustomers, null, null, null, null);
					} else {
						ArrayList<String> mInsertCustomers = new ArrayList<String>();
						mInsertCustomers.add(taskId);
						mMainlineManage.saveRelevance(mMainline.getId(), mInsertCustomers,
								new ArrayList<String>(), Module.customer, null);
					}
				} else if (currentModule == Module.document) {
					String mainlineId = mMainline.getId();
					EDocument mdocument = mDocumentManage.getDocument(taskId);
					if (mdocument != null) {
						if (mCurrentEDocuments == null) {
							mCurrentEDocuments = new ArrayList<EDocument>();
						}
						mCurrentEDocuments.add(mdocument);
						initListData(null, null, null, mCurrentEDocuments, null, null, null);
					}
				} else if (currentModule == Module.workflow) {
					FlowRequest mFlowRequest = mWorkflowManage.loadFlowRequest(taskId);
					if (mFlowRequest != null) {
						if (mCurrentWorkflows == null) {
							mCurrentWorkflows = new ArrayList<FlowRequest>();
						}
						mCurrentWorkflows.add(mFlowRequest);
						initListData(null, null, null, null, mCurrentWorkflows, null, null);
					}
				}
			} else if (action.equals("com.zalmevel.teams.action.TASK_UPDATE")) {
				String taskId = intent.getStringExtra("TASK_ID");
				Task mTask = taskManage.loadTask(taskId);
				if (mTask != null && mTask.isFinished()) {
					mCurrentTasks.remove(mTask);
					mAdapter.removeItem(mTask);
				}
			} else if (action.equals("ACTION_TARGET_RELATE_DOCUMENT_SELECT")) {
				ArrayList<String> mIds = (ArrayList<String>) intent.getSerializableExtra("SELECTED_IDS");
				dealAddRelateDocument(mIds,null);
			}
		}
	};

	/**
	 * Receives every list, stage and relevance result from the shared MainlineManage singleton;
	 * most handlers compare callback ids so results for other screens are ignored.
	 */
	BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
		@Override
		public void onSaveRelevanceTaskSuccess() {
			super.onSaveRelevanceTaskSuccess();
			getListInfo(mSearchParam, false);
		}

		// Runs after each request ends, success or failure, so it clears the loading guard and
		// stops both the progress dialog and the pull-to-refresh spinner.
		public void onApiFinished() {
			super.onApiFinished();
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onGetModuleInfosByMainlineSuccess(long callbackId, ArrayList<Stage> stages,
				ArrayList<Task> tasks, ArrayList<Customer> customers, ArrayList<EDocument> documents,
				ArrayList<FlowRequest> workflows, ArrayList<BusinessVo> businessVos, ArrayList<Schedule> schedules,
				Module modules) {
			super.onGetModuleInfosByMainlineSuccess(callbackId, stages, tasks, customers, documents, workflows,
					businessVos, schedules, modules);
			// Other registered listeners get the same broadcast from the manager, so a foreign
			// callback id is dropped.
			if (callbackId != getCallbackId()) {
				return;
			}
			// Non-task modules render the returned lists directly; tempStages is kept because drag
			// and drop and stage sorting read stage order from it.
			if (modules == Module.customer || modules == Module.document || modules == Module.workflow
					|| modules == Module.saleChance || modules == Module.calendar) {
				tempStages = stages;
				initListData(stages, tasks, customers, documents, workflows, businessVos, schedules);
			} else if (modules == Module.task) {
				tempStages = stages;
				// Collects ids of tasks that carry a tail number and asks for their serial
				// numbers; the answer arrives in taskManageCallback and is pushed into the adapter
				// after the list is already shown.
				ArrayList<String> taskids = new ArrayList<>();
				for (Task task : tasks) {
					if (!TextUtils.isEmpty(task.getTailnum())){
						taskids.add(task.getId());
					}
				}
				taskManage.getTaskSernum(taskManageCallback.getCallbackId(),taskids);
				initListData(stages, tasks, customers, documents, workflows, businessVos, schedules);
			}

		}

		@Override
		public void onCreateStageSuccess(long callbackId, Stage stage) {
			super.onCreateStageSuccess(callbackId, stage);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (stage != null) {
				// A new stage is appended as the last group without reloading the list, and
				// tempStages grows with it so drop targets keep matching group positions.
				if (tempStages == null) {
					tempStages = new ArrayList<>();
				}
				tempStages.add(stage);
				mAdapter.addGroups(stage);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onUpdateStageSuccess(long callbackId, Stage stage) {
			super.onUpdateStageSuccess(callbackId, stage);
			// Only a rename of the stage currently open in the edit menu triggers a redraw; the
			// name was already changed on that same object before the request.
			if (stage != null && currentStage != null && stage.getId().equals(currentStage.getId())) {
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onCreateStageFailed(long callbackId, String failedReason) {
			super.onCreateStageFailed(callbackId, failedReason);
			if (!TextUtils.isEmpty(failedReason)) {
				showMessage(failedReason);
			} else {
				showMessage(R.string.create_team_fail);
			}
		}

		@Override
		public void onSwichTaskSuccess() {
		}
	};
	private List<Stage> tempStages;

	/**
	 * Receives serial numbers and task status results from TaskManage.
	 */
	BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {

		@Override
		public void onGetTaskSernumSuccess(long callbackId, HashMap<String, String> sernums) {
			super.onGetTaskSernumSuccess(callbackId, sernums);
			mAdapter.setTaskSernum(sernums);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onUpdateTaskInfoSuccess(String taskId, Task task) {
			super.onUpdateTaskInfoSuccess(taskId, task);
			// A confirmed status toggle removes the task row, since the toggled task has moved
			// between finished and unfinished; isUpdateStatus stops a later unrelated update from
			// removing it again.
			if (mTempTask != null && !TextUtils.isEmpty(mTempTask.getId()) && isUpdateStatus) {
				mAdapter.removeItem(mTempTask);
				isUpdateStatus = false;
			}
		}

		@Override
		public void onApiPermissionError(final String taskId, ActionMessage message) {
			super.onApiPermissionError(taskId, message);
			// When the server refuses the toggle for the pending task, its status and finished
			// flag are flipped back to what they were, open swipe rows close, and message code 100
			// with text is shown as a toast.
			if (mTempTask != null && !TextUtils.isEmpty(mTempTask.getId()) && mTempTask.getId().equals(taskId)) {
				if (isUpdateStatus) {
					if (mTempTask.getStatus() != Task.TaskStatus.finished && !mTempTask.isFinished()) {
						mTempTask.setStatus(TaskStatus.finished);
						mTempTask.setFinished(true);
					} else {
						mTempTask.setStatus(TaskStatus.todo);
						mTempTask.setFinished(false);
					}
					closeOpenItems();
					isUpdateStatus = false;
				}
				if (message != null && message.getCode() == 100 && !TextUtils.isEmpty(message.getMessage())) {
					Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * Set by goCreateTask so onResume reloads the list once after the create screen closes.
	 */
	private boolean isNeedRefreshData;

	/**
	 * True while a status toggle from onMenu2Click awaits the server; both task callbacks clear
	 * it.
	 */
	private boolean isUpdateStatus;

	/**
	 * Stores the mainline id under "SELECTED_IDS" and the module under "EXTRA_MODULE"; without a
	 * search parameter onCreate leaves mSearchParam null until initCurrentData resets it.
	 */
	public static WorkTargetItemsFragment newInstance(String targetId, Module module) {
		WorkTargetItemsFragment f = new WorkTargetItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("SELECTED_IDS", targetId);
		bundle.putSerializable("EXTRA_MODULE", module);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Replaces the related documents with the selected ids. Existing ids are read before the list
	 * is cleared, then selected documents load on an io thread into the same list and onCompleted
	 * redraws. For example existing [a, b] and selected [b, c] save c as inserted and a as
	 * removed. mCurrentEDocuments must be non-null here.
	 */
	public void dealAddRelateDocument(ArrayList<String> mIds, List<String> existIds) {
		List<String> existID = getEntityIds(mCurrentEDocuments);
		final List<EDocument> documentList = mCurrentEDocuments;
		documentList.clear();
		// Ids with no local document map to null and are skipped, so the shown list can be shorter
		// than the selection.
		Observable.from(mIds).map(new Func1<String, EDocument>() {
			@Override
			public EDocument call(String s) {
				return mDocumentManage.getDocument(s);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<EDocument>() {
					@Override
					public void onCompleted() {
						initListData(null, null, null, documentList, null, null, null);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(EDocument document) {
						if (document == null) {
							return;
						}
						documentList.add(document);
					}
				});
		// The relation change is sent right away and does not wait for the local document load
		// above.
		mMainlineManage.saveRelevance(mMainline.getId(), subtract(mIds, existID), subtract(existID, mIds),
				Module.document, null);
	}

	/**
	 * Same as the two-argument factory but also passes the search parameters, which onCreate
	 * keeps; with them a task module skips resetFielter in initCurrentData.
	 */
	public static WorkTargetItemsFragment newInstance(String targetId, Module module, SearchParam searchParam) {
		WorkTargetItemsFragment f = new WorkTargetItemsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("SELECTED_IDS", targetId);
		bundle.putSerializable("EXTRA_SEARCH_PARAM", searchParam);
		bundle.putSerializable("EXTRA_MODULE", module);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Opens the picker with the ids already related to this mainline, so they show as selected.
	 * Documents use their own picker and return early; when the document list is null the break
	 * reaches the generic CommonSelectActivity instead. Tasks only count those in currentStage.
	 */
	private void gotoAddRelevanceActivity() {
		ArrayList<String> mExistEntityIds = new ArrayList<>();
		switch (currentModule) {
		case calendar: {
			if (mCurrentSchedules != null) {
				for (Schedule mSchedule : mCurrentSchedules) {
					mExistEntityIds.add(mSchedule.getId());
				}
			}
		}
			break;
		case customer: {
			if (mCurrentCustomers != null) {
				for (Customer mEntity : mCurrentCustomers) {
					mExistEntityIds.add(mEntity.getId());
				}
			}
		}
			break;
		case saleChance: {
			if (mCurrentBusinessVos != null) {
				for (BusinessVo mBusinessVo : mCurrentBusinessVos) {
					mExistEntityIds.add(mBusinessVo.getId());
				}
			}
		}
			break;
		case document: {
			if (mCurrentEDocuments == null) {
				break;
			}
			for (EDocument mDocument : mCurrentEDocuments) {
				mExistEntityIds.add(mDocument.getId());
			}
			Intent intent = new Intent(
					mContext,
					SelectDocumentNewActivity.class);
			intent.putExtra("EXTRA_IS_SELECT_IDS",
					mExistEntityIds);
			startActivityForResult(intent,
					REQUEST_CODE_ADD_RELEVANT);
			return;
		}
		case workflow: {
			if (mCurrentWorkflows != null) {
				for (FlowRequest mFlow : mCurrentWorkflows) {
					mExistEntityIds.add(mFlow.getId());
				}
			}
		}
			break;
		case task: {
			if (currentStage != null && currentStage.getTasks() != null) {
				for (Task mTask : currentStage.getTasks()) {
					mExistEntityIds.add(mTask.getId());
				}
			}
		}
			break;

		// Modules outside the six listed open no picker.
		default:
			return;
		}

		Intent i = new Intent(mContext, CommonSelectActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("MODULE", currentModule);
		// The SELECTED_IDS extra is left out when nothing is related yet.
		if (mExistEntityIds.size() > 0) {
			args.putSerializable("SELECTED_IDS", mExistEntityIds);
		}
		i.putExtras(args);
		startActivityForResult(i, REQUEST_CODE_ADD_RELEVANT);
	}

	/**
	 * Stores this class name under the login user id plus "GROUP_OR_VIEW", reads the arguments and
	 * registers the receivers; onDestroy unregisters them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtil.saveData(mContext,mLoginUserId+"GROUP_OR_VIEW", WorkTargetItemsFragment.class.getSimpleName());
		mTargetId = getArguments() != null ? getArguments().getString("SELECTED_IDS") : "";
		mSearchParam = (getArguments() != null ? (SearchParam) getArguments().getSerializable("EXTRA_SEARCH_PARAM")
				: null);
		if (getArguments() != null && getArguments().containsKey("EXTRA_MODULE")) {
			currentModule = (Module) getArguments().getSerializable("EXTRA_MODULE");
		}
		register();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// When the fragment is shown again the inflated view is reused; it is detached from its
		// old parent first because a view can only have one parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_worktarget_items, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isContentViewLoaded keeps setup to once per instance, since the view is reused. The
		// managers are fetched before initialize because initialize loads the mainline and starts
		// the first request through them.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			mMainlineManage = MainlineManage.getInstance(mContext);
			mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
			mWatchingManage = WatchingManage.getInstance(mContext);
			mWatchingManage.regWatchingManageListener(mBaseWatchingManageCallback);
			mEmployeeManage = EmployeeManage.getInstance(mContext);
			taskManage = TaskManage.getInstance(mContext);
			taskManage.regTaskManageListener(taskManageCallback);
			mCustomerManage = CustomerManage.getInstance(mContext);
			mWorkflowManage = WorkflowManage.getInstance(mContext);
			mDocumentManage = DocumentManage.getInstance(mContext);
			mBusinessManage = BusinessManage.getInstance(mContext);
			mScheduleManage = ScheduleManage.getInstance(mContext);
			mFormManage = FormManage.getInstance(mContext);
			initialize();
			bindEvents();
			FragmentActivity mActivity = getActivity();
			// A double tap on the host toolbar scrolls the list back to the top, when the host is
			// a BaseUIActivity.
			if (mActivity instanceof BaseUIActivity) {
				((BaseUIActivity) mActivity).setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener() {

					@Override
					public void onToolbarDoubleClick() {
						mDragExpandableListView.smoothScrollToPosition(0);
					}
				});
			}
		}
	}

	/**
	 * After a return from another screen: reloads once if a task was created, restores the header
	 * hint and title, and syncs the last opened child.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isNeedRefreshData) {
			getListInfo(mSearchParam, false);
			isNeedRefreshData = false;
		}
		searchButton.setHint(R.string.mainline_matter_search);
		setDropDownTitleTypeView(false);
		setCustomTitle(mTitle);

		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		// The opened child is reloaded from the local store and replaced in the adapter, or
		// removed if it no longer exists. For tasks the reloaded copy keeps the stage of the old
		// one and replaces it in mCurrentTasks, which relies on Task equality to find the old
		// entry.
		if (clickItem != null && mAdapter != null) {
			if (currentModule == Module.task) {
				if (clickItem != null && clickItem instanceof Task
						&& taskManage.existTask(((Task) clickItem).getId())) {
					Task mTask = taskManage.loadTask(((Task) clickItem).getId());
					if (mTask != null) {
						mTask.setStages(((Task) clickItem).getStages());
						mCurrentTasks.remove(mTask);
						mCurrentTasks.add(mTask);
						mAdapter.updateItem(mTask);
					}
				} else {
					mCurrentTasks.remove(clickItem);
					mAdapter.removeItem(clickItem);
				}
			} else if (currentModule == Module.customer) {
				if (clickItem != null && clickItem instanceof Customer
						&& mCustomerManage.isExistCustomer(((Customer) clickItem).getId())) {
					Customer mCustomer = mCustomerManage.loadCustomer(((Customer) clickItem).getId());
					if (mCustomer != null) {
						mAdapter.updateItem(mCustomer);
					}
				} else {
					mCurrentCustomers.remove(clickItem);
					mAdapter.removeItem(clickItem);
				}
			} else if (clickItem != null && clickItem instanceof EDocument && currentModule == Module.document) {
				if (mDocumentManage.isExists(((EDocument) clickItem).getId())) {
					EDocument mDocument = mDocumentManage.getDocument(((EDocument) clickItem).getId());
					if (mDocument != null) {
						mAdapter.updateItem(mDocument);
					}
				} else {
					mCurrentEDocuments.remove(clickItem);
					mAdapter.removeItem(clickItem);
				}
			} else if (currentModule == Module.workflow) {
				if (clickItem != null && clickItem instanceof FlowRequest
						&& mWorkflowManage.existFlowRequest(((FlowRequest) clickItem).getId())) {
					FlowRequest mFlowRequest = mWorkflowManage.loadFlowRequest(((FlowRequest) clickItem).getId());
					if (mFlowRequest != null) {
						mAdapter.updateItem(mFlowRequest);
					}
				} else {
					mCurrentWorkflows.remove(clickItem);
					mAdapter.removeItem(clickItem);
				}
			}

		}
	}

	/**
	 * Undoes what onCreate and onViewCreated registered, closes a sort dialog still on screen, and
	 * clears the shared selected document ids.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
		mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
		taskManage.unRegTaskManageListener(taskManageCallback);
		unRegister();
		if (mSortDialog != null) {
			mSortDialog.dismiss();
			mSortDialog = null;
		}
		Constants.mSelectedDocumentIds = null;
	}

	/**
	 * Shows the sort options with the stored index checked. On OK the pick is stored under login
	 * user id + "EXTRA_TARGET_ITEM_SORT_SELECTED" + module name (for user 42 in tasks,
	 * "42EXTRA_TARGET_ITEM_SORT_SELECTEDtask") and applied to mSearchParam.
	 */
	private void showSortDialog(int selectedIndex, String[] sortItems) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sort);
		builder.setSingleChoiceItems(sortItems, selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedSort = which;
			}
		});
		builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesUtil.saveData(mContext,
								SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TARGET_ITEM_SORT_SELECTED" + currentModule.name(),
								mSelectedSort);
						dialog.dismiss();
					    if (mSearchParam != null) {
					    	SortMenuItem mSortMenuItem = null;
                            if (currentModule == Module.task) {
                                mSortMenuItem = mTargetTaskSortItemList.get(mSelectedSort);
                            } else if (currentModule == Module.workflow) {
                                mSortMenuItem = mTargetWorkflowItemList.get(mSelectedSort);
                            } else if (currentModule == Module.document) {
                                mSortMenuItem = mTargetDocumentItemList.get(mSelectedSort);
                            } else if (currentModule == Module.customer) {
                                mSortMenuItem = mTargetCustomerItemList.get(mSelectedSort);
                            } else if (currentModule == Module.saleChance) {
                            	mSortMenuItem = mTargetSaleChangeItemList.get(mSelectedSort);
							}

                            // Calendar has no sort list and gets no item, so nothing reloads;
                            // otherwise the order is created if missing, filled from the item and
                            // the list reloads with a progress dialog.
                            if (mSortMenuItem != null) {
                                if (mSearchParam.getOrder() == null) {
                                    mSearchParam.newOrder();
                                }
                                mSearchParam.setOrderDirection(mSortMenuItem.sortDirection.name());
                                mSearchParam.setOrderProperty(mSortMenuItem.sortProperty);
                                getListInfo(mSearchParam);
                            }
                        }
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mSortDialog = builder.create();
        mSortDialog.setCanceledOnTouchOutside(true);
        mSortDialog.show();
    }

    /**
     * Turns each item's title resource into text in the same order; returns null for a null or
     * empty list, which callers check before showing the dialog.
     */
    public String[] convertListToArray(List<SortMenuItem> sortMenuItemList) {
        String [] dataArray = null;
        if (sortMenuItemList != null && sortMenuItemList.size() > 0) {
            dataArray = new String[sortMenuItemList.size()];
            for (int i = 0; i < sortMenuItemList.size(); i++) {
                SortMenuItem sortMenuItem = sortMenuItemList.get(i);
                dataArray[i] = mContext.getResources().getString(sortMenuItem.title);
            }
        }
        return dataArray;
    }

	/**
	 * Finds the views, sets drag and the header switch for the module, builds the stage edit
	 * popup, creates the adapter for the mainline and then calls initCurrentData, which needs the
	 * adapter, the sort button and childFragmentManager to be ready.
	 */
	private void initialize() {
		clickItem = null;
		mTitle = getString(R.string.mainline_menu_task);
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
		mDragExpandableListView = (DraggingExpandableListView) contentView.findViewById(R.id.lv_list);
		footView = LayoutInflater.from(mContext)
				.inflate(R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);

		mDragExpandableListView.setGroupIndicator(null);
		if (currentModule == Module.task) {
			mDragExpandableListView.setDragEnable(true);
			// Integer math sets the drag offset to seven eighths of the screen width; a 1080 pixel
			// screen gives 1080 / 8 = 135, times 7 = 945.
			mDragExpandableListView.setDragOffset(Utility.getScreenWidth(mContext) / 8 * 7);
		}

		scrollTipView = LayoutInflater.from(mContext).inflate(R.layout.view_search_sort, null);
		searchButton = (Button) scrollTipView.findViewById(R.id.et_worktank_search);
		mSortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
		mSortButton.setVisibility(View.GONE);
		ll_edit = (LinearLayout) scrollTipView.findViewById(R.id.task_list_search_switch_linearlayout);
		if (currentModule == Module.task) {
			ll_edit.setVisibility(View.VISIBLE);
			((ImageView) scrollTipView.findViewById(R.id.task_list_search_switch_imageview))
					.setImageDrawable(ContextCompat.getDrawable(getActivity(),
					R.drawable.icon_worktarget_task_switch));
		}
		if (currentModule == Module.document) {
			ll_edit.setVisibility(View.VISIBLE);
			mSwitchImageView = (ImageView) scrollTipView.findViewById(R.id.task_list_search_switch_imageview);
			// The stored mode picks the switch icon, so the icon matches what the adapter will
			// draw.
			mDocumentViewType = SharedPreferencesUtil.getInt(mContext,
					"EXTRA_TARGET_DOCUMENT_TYPE" + SharedPreferencesUtil.getLoginUserId(mContext));
			if (mDocumentViewType == 1) {// 表示当前是平铺视图，需要设置切换按钮为列表视图
				mSwitchImageView.setImageDrawable(
						ContextCompat.getDrawable(getActivity(), R.drawable.bt_switch_gridview_press));
			} else {
				mSwitchImageView.setImageDrawable(
						ContextCompat.getDrawable(getActivity(), R.drawable.bt_switch_listview_press));
			}

		}
		mLayout_Bottom = (LinearLayout) contentView.findViewById(R.id.bottom_layout);
		rlCreateRelevant = (RelativeLayout) contentView.findViewById(R.id.rl_create_relevant);
		rlAddRelevant = (RelativeLayout) contentView.findViewById(R.id.rl_add_relevant);
		mImageView_Bottom = (ImageView) contentView.findViewById(R.id.iv_create_items);
		mTextView_Bottom = (TextView) contentView.findViewById(R.id.tv_create_category);
		mIVRelevantBottom = (ImageView) contentView.findViewById(R.id.iv_relevant_items);
		mTVRelevantBottom = (TextView) contentView.findViewById(R.id.tv_relevant_category);

		rlUploadBottom = (RelativeLayout) contentView.findViewById(R.id.rl_upload_document);
		rlUploadBottom.setOnClickListener(this);
		tvUploadBottom = (TextView) contentView.findViewById(R.id.tv_upload);
		ivUploadBottom = (ImageView) contentView.findViewById(R.id.iv_upload);

		// Stores the current time as the module list's last update time; pull to refresh stores it
		// again.
		long lastUpTime = System.currentTimeMillis();
		lastUpTime = SharedPreferencesUtil.getLong(mContext, "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME");
		SharedPreferencesUtil.saveData(mContext, "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME",
				System.currentTimeMillis());

		initializeDropEditMenus();
		// On older Android versions a footer can only be added before setAdapter, so it is added
		// once here and removed at once; initListData later adds it back for empty lists.
		mDragExpandableListView.addHeaderView(scrollTipView);
		mDragExpandableListView.addFooterView(footView);
		mMainline = mMainlineManage.loadMainline(mTargetId);
		mAdapter = new WorkTargetItemAdapter(mContext, mMainline);
		mDragExpandableListView.setAdapter(mAdapter);
		mDragExpandableListView.removeFooterView(footView);
		childFragmentManager = getChildFragmentManager();
		// Must run after the adapter exists, because the load it starts ends in initListData.
		initCurrentData();
		mSortButton.setOnClickListener(new OnClickListener() {

           @Override
           public void onClick(View v) {
               if (currentModule != null) {
                   // The dialog only opens when the module has sort options and the stored index
                   // fits them; with three options a stored index of 3 opens nothing.
                   int selectedSort = SharedPreferencesUtil.getInt(mContext,
                           SharedPreferencesUtil.getLoginUserId(mContext)+"EXTRA_TARGET_ITEM_SORT_SELECTED"+currentModule.name());
                   String [] dataArray = null;
                   if (currentModule == Module.task) {
                        dataArray = convertListToArray(mTargetTaskSortItemList);
                   } else if (currentModule == Module.workflow) {
                       dataArray = convertListToArray(mTargetWorkflowItemList);
                   } else if (currentModule == Module.document) {
                       dataArray = convertListToArray(mTargetDocumentItemList);
                   } else if (currentModule == Module.customer) {
                       dataArray = convertListToArray(mTargetCustomerItemList);
                   } else if (currentModule == Module.saleChance) {
                       dataArray = convertListToArray(mTargetSaleChangeItemList);
                   }

                   if (dataArray != null && dataArray.length > 0 && selectedSort < dataArray.length) {
                       showSortDialog(selectedSort,dataArray);
                   }
               }
		   }
	   });
	}

    /**
     * Reads the stored sort index for the current module and copies that option's direction and
     * property into mSearchParam. Nothing changes for an empty list, an index past the end, or a
     * null mSearchParam.
     */
    private void dealWithSortParam(List<SortMenuItem> sortMenuItemList) {
        int selectedSort = SharedPreferencesUtil.getInt(mContext,
                SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TARGET_ITEM_SORT_SELECTED" + currentModule.name());

        SortMenuItem sortMenuItem = null;
        if (sortMenuItemList != null && sortMenuItemList.size() > 0 && selectedSort < sortMenuItemList.size()) {
            sortMenuItem = sortMenuItemList.get(selectedSort);

            if (mSearchParam != null) {
                if (mSearchParam.getOrder() == null) {
                    mSearchParam.newOrder();
                }
                mSearchParam.setOrderDirection(sortMenuItem.sortDirection.name());
                mSearchParam.setOrderProperty(sortMenuItem.sortProperty);
            }
        }
    }

	/**
	 * Each listed module hides the feedback child, resets the filter, loads data, sets the title
	 * and, except calendar, shows the sort button with that module's options. Tasks keep search
	 * parameters passed in the arguments and only reset when none came. Any other module clears
	 * currentModule and shows the feedback fragment, creating it in the content layout the first
	 * time.
	 */
	private void initCurrentData() {
		if (currentModule == Module.task) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			if (mSearchParam == null) {
				resetFielter();
			}
			reloadData();
			mTitle = getString(R.string.target_card_task);
			setCustomTitle(mTitle);
			mSortButton.setVisibility(View.VISIBLE);
			mTargetTaskSortItemList = SortMenuItem.getTargetTaskListSortMenu();
            dealWithSortParam(mTargetTaskSortItemList);
		} else if (currentModule == Module.customer) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			resetFielter();
			reloadData();
			mTitle = getString(R.string.mainline_menu_customer);
			setCustomTitle(mTitle);
            mSortButton.setVisibility(View.VISIBLE);
            mTargetCustomerItemList = SortMenuItem.getTargetCustomerSortMenuList();
            dealWithSortParam(mTargetCustomerItemList);
		} else if (currentModule == Module.saleChance) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			resetFielter();
			reloadData();
            mSortButton.setVisibility(View.VISIBLE);
            mTitle = getString(R.string.mainline_menu_sale_chance);
			setCustomTitle(mTitle);
            mTargetSaleChangeItemList = SortMenuItem.getTargetCustomerSortMenuList();
            dealWithSortParam(mTargetSaleChangeItemList);
		} else if (currentModule == Module.calendar) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			resetFielter();
			reloadData();
			mTitle = getString(R.string.mainline_menu_schedule);
			setCustomTitle(mTitle);
		} else if (currentModule == Module.document) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			resetFielter();
			reloadData();
			mTitle = getString(R.string.mainline_menu_document);
			setCustomTitle(mTitle);
			mSortButton.setVisibility(View.VISIBLE);
			mTargetDocumentItemList = SortMenuItem.getTargetDocumentListSortMenu();
            dealWithSortParam(mTargetDocumentItemList);
		} else if (currentModule == Module.workflow) {
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null && !fragment.isHidden()) {
					childFragmentManager.beginTransaction().hide(fragment).commit();
				}
			}
			resetFielter();
			reloadData();
			mTitle = getString(R.string.mainline_menu_workflow);
			setCustomTitle(mTitle);
            mSortButton.setVisibility(View.VISIBLE);
            mTargetWorkflowItemList = SortMenuItem.getTargetWorkflowListSortMenu();
            dealWithSortParam(mTargetWorkflowItemList);
		} else {
			currentModule = null;
			mTitle = getString(R.string.mainline_menu_feedback);
			setCustomTitle(mTitle);
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null) {
					childFragmentManager.beginTransaction().show(fragment).commit();
				} else {
					fragment = FeedbackTargetFragment.newInstance(mTargetId);
					childFragmentManager.beginTransaction()
							.add(R.id.rl_content_layout, fragment, fragment.getClass().getSimpleName()).commit();
				}
			}
		}
	}

	/**
	 * Closes every open swipe row and returns true if any was open. The adapter reports a single
	 * -1 when none is open: [-1] gives false, [2] closes row 2 and gives true.
	 */
	public boolean closeOpenItems() {
		if (mAdapter != null && mAdapter.getOpenItems() != null && mAdapter.getOpenItems().size() > 0
				&& (mAdapter.getOpenItems().size() != 1 || mAdapter.getOpenItems().get(0) != -1)) {
			for (Integer i : mAdapter.getOpenItems()) {
				mAdapter.closeItem(i);
			}
			return true;
		}
		return false;
	}

	private void bindEvents() {
		// The first tap while a swipe row is open only closes it. Otherwise the child opens its
		// detail screen, and for customers, documents, workflows and tasks its unread flags clear
		// and it becomes clickItem for onResume.
		mDragExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				if (!closeOpenItems()) {
					Object child = mAdapter.getChild(groupPosition, childPosition);
					if (child == null) {
						return false;
					}
					if (currentModule == Module.customer) {
						if (child instanceof Customer) {
							Customer mEntity = (Customer) child;
							mEntity.setUnread(false);
							mEntity.setNewConment(false);
							clickItem = mEntity;
							OpenIntentUtilty.goCustomerInfo(mContext, mEntity.getId());
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					} else if (currentModule == Module.saleChance) {
						if (child instanceof BusinessVo) {
							BusinessVo mEntity = (BusinessVo) child;
							if (!TextUtils.isEmpty(mEntity.getId())) {
								String businessId = mEntity.getId();
								// The sale chance page is built from the API host, a fixed path,
								// the chance id and the session id and opened in the web view
								// helper; the open is also written to the usage log.
								String url = "";
								if (!TextUtils.isEmpty(businessId)) {
									String host = APIConst.getHost(mContext);
									url = host + "mobile/crms?module=";
									url += "key_salechance";
									url += "&info=view_SaleChanceView|id_";
									url += businessId + "&jsessionid="
											+ SharedPreferencesUtil.getSessionId(mContext);

								}
								UsageLogDao loger = UsageLogDao.getInstance(mContext);
								loger.asyncInsertUsageRecord(businessId, Module.saleChance);
								OpenIntentUtilty.switchToH5Mode(mContext, url,
										getResources().getString(R.string.str_saleChance));
								getActivity().overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);
							}

						}
					} else if (currentModule == Module.calendar) {
						if (child instanceof Schedule) {
							Schedule mEntity = (Schedule) child;
							OpenIntentUtilty.openSucheduleActivity(mContext, mEntity.getId());
						}
					} else if (currentModule == Module.document) {
						if (child instanceof EDocument) {
							EDocument mEntity = (EDocument) child;
							mEntity.setUnread(false);
							mEntity.setNewConment(false);
							clickItem = mEntity;
							Intent i = new Intent(mContext, DocumentDetailActivity.class);
							i.putExtra("FILEID", mEntity.getId());
							mContext.startActivity(i);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					} else if (currentModule == Module.workflow) {
						if (child instanceof FlowRequest) {
							FlowRequest mEntity = (FlowRequest) child;
							mEntity.setUnread(false);
							mEntity.setNewConment(false);
							clickItem = mEntity;
							Intent intent = new Intent(mContext, NewWorkflowActivity.class);
							intent.putExtra("WORKFLOW_ID", mEntity.getId());
							mContext.startActivity(intent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					} else if (currentModule == Module.task) {
						if (child instanceof Task) {
							Task mEntity = (Task) child;
							mEntity.setUnread(false);
							mEntity.setNewConment(false);
							clickItem = mEntity;
							OpenIntentUtilty.goTaskInfo(mContext, mEntity.getId());
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					}
				}
				return false;
			}

		});
		// Only drops into a different group are saved; from and to hold group and child positions.
		// Moving from [0, 2] to [1, 0] moves the task in the adapter and sends the id of
		// tempStages[1] as its new stage; a group past the end of tempStages sends an empty id.
		mDragExpandableListView.setDragNDropListener(new DragNDropListener() {
			@Override
			public void onDrag(float x, float y) {
			}

			@Override
			public void onDrop(int[] from, int[] to) {
				if (from[0] != to[0]) {// 不同的分组
					// The task is read before changeTaskGroup moves it away from its old position.
					Task t = (Task) mAdapter.getChild(from[0], from[1]);
					mAdapter.changeTaskGroup(from[0], from[1], to[0], to[1]);
					String address = "";
					if (tempStages != null && to[0] < tempStages.size()) {
						address = tempStages.get(to[0]).getId();
					}
					showProgressDialog(true);
					if (t != null) {
						mMainlineManage.switchTaskStage(mTargetId, t.getId(), address);
					}
				}
			}

			@Override
			public void onPick(int[] position) {
			}
		});
		mQuickActionEditMenu.setOnActionItemClickListener(editActionItemClickListener);
		rlCreateRelevant.setOnClickListener(this);
		rlAddRelevant.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		// Opens search scoped to this mainline with the current module, or all for the feedback
		// case, passing the current search parameters; it only opens when the host is
		// WorkTargetItemsActivity.
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchType searchType = new SearchType();
				searchType.setType(ItemType.mainline);
				if (currentModule == Module.task) {
					searchType.setModule(Module.task);
				} else if (currentModule == Module.customer) {
					searchType.setModule(Module.customer);
				} else if (currentModule == Module.saleChance) {
					searchType.setModule(Module.saleChance);
				}else if (currentModule == Module.calendar) {
					searchType.setModule(Module.calendar);
				} else if (currentModule == Module.workflow) {
					searchType.setModule(Module.workflow);
				} else if (currentModule == Module.document) {
					searchType.setModule(Module.document);
				} else {
					searchType.setModule(Module.all);
				}

				SearchFragment mSearchFragment = SearchFragment.newInstance(Module.all,
						SharedPreferencesUtil.getLoginUserId(mContext), searchType,mSearchParam,mTargetId);
				if (getActivity() instanceof WorkTargetItemsActivity) {
					((WorkTargetItemsActivity) getActivity()).replaceFragment(mSearchFragment);
				}
			}
		});

		// Pull to refresh stores a new update time and reloads without the dialog; the spinner
		// stops in onApiFinished.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			// 下拉刷新

			@Override
			public void onRefresh() {
				SharedPreferencesUtil.getLong(mContext, "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME");
				SharedPreferencesUtil.saveData(mContext, "KEY_MAINLINE_MODULE_LIST_LASTUPDATETIME",
						System.currentTimeMillis());
				getListInfo(mSearchParam,false);
			}
		});
		mAdapter.setOnItemMenuClickListener(this);
		// Returning true blocks the default collapse on header taps; groups fold only through
		// onGroupLayoutClick.
		mDragExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 禁止所有的group点击事件
				return true;
			}
		});
	}

	/**
	 * Renders whichever argument matches currentModule and ignores the rest. The empty-list footer
	 * is removed first and added back only for an empty list. The bottom bar shows when the
	 * mainline is null or editable. Every group is expanded at the end because header taps are
	 * blocked.
	 */
	private void initListData(List<Stage> allstage, List<Task> alltask, List<Customer> allCustomer,
			List<EDocument> allDocument, List<FlowRequest> allflowreq, List<BusinessVo> allBusinessVos,
			List<Schedule> allSchedule) {
		if (mDragExpandableListView.getFooterViewsCount() > 0) {
			mDragExpandableListView.removeFooterView(footView);
		}
		if (currentModule == Module.task) {
			mCurrentStages = allstage;
			mCurrentTasks = alltask;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.new_create_task_group);
				mImageView_Bottom.setImageDrawable(
						getResources().getDrawable(R.drawable.target_category_create_selector));
				rlAddRelevant.setVisibility(View.GONE);
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			
			// Stages with no tasks are passed on their own so they still appear as groups.
			List<Stage> mEmptyStage = new ArrayList<>();
			if (allstage != null  && allstage.size() > 0) {
				for (Stage s : allstage) {
					if (s.getTasks() == null || s.getTasks().size() < 1) {
						mEmptyStage.add(s);
					}
				}
			}
			List<Object> mAllData = new ArrayList<>();
			// Each task takes its manager from the locally stored copy when that copy has one.
			// Without tasks the task list is cleared and still set empty, so empty stages show;
			// tasks get no footer.
			if (alltask != null && alltask.size() >= 1) {
				for (Task t : alltask) {
					String taskId = t.getId();
					Task mTask = taskManage.loadTask(taskId);
					if (mTask != null && mTask.getManager() != null) {
						t.setManager(mTask.getManager());
					}
					mAllData.add(t);
				}
			} else {
				mAdapter.clearList(Module.task);
			}
			mAdapter.setDataList(mAllData, Module.task,mEmptyStage);
		} else if (currentModule == Module.saleChance) {
			mCurrentBusinessVos = allBusinessVos;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.create_sale_chance);
				mImageView_Bottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_create_business));

				mIVRelevantBottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_relevant_business));
				mTVRelevantBottom.setText(R.string.rele_saleChagne);
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			if (mCurrentBusinessVos != null && mCurrentBusinessVos.size() >= 1) {
				List<Object> mAllObjects = new ArrayList<>();
				for (BusinessVo csvo : mCurrentBusinessVos) {
					mAllObjects.add(csvo);
				}
				mAdapter.setDataList(mAllObjects, Module.saleChance, null);
			} else {
				mAdapter.clearList(Module.saleChance);
				footTextView.setText(R.string.the_mainline_no_sale_chance_please_click);
				mDragExpandableListView.addFooterView(footView);
			}
		} else if (currentModule == Module.calendar) {
			mCurrentSchedules = allSchedule;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.report_create_schedule);
				mImageView_Bottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_create_schedule));

				mIVRelevantBottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_relevant_schedule));
				mTVRelevantBottom.setText(R.string.rele_schedule);
				rlUploadBottom.setVisibility(View.VISIBLE);
				tvUploadBottom.setText(mContext.getResources()
                        .getString(R.string.target_schedule_list_view));
                ivUploadBottom.setImageDrawable(getResources().getDrawable(R.drawable.selector_target_relevant_schedule));
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			if (allSchedule != null && allSchedule.size() >= 1) {
				List<Object> mAllObjects = new ArrayList<>();
				for (Schedule csvo : allSchedule) {
					mAllObjects.add(csvo);
				}
				mAdapter.setDataList(mAllObjects, Module.calendar, null);

			} else {
				mAdapter.clearList(Module.calendar);
				footTextView.setText(R.string.the_mainline_no_schedule_please_click);
				mDragExpandableListView.addFooterView(footView);
			}

		} else if (currentModule == Module.customer) {
			mCurrentCustomers = allCustomer;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.shortcuts_customer);
				mImageView_Bottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_create_customer));

				mIVRelevantBottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_relevant_customer));
				mTVRelevantBottom.setText(R.string.rele_customer);
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			// Manager, status and last contact time are copied from the locally stored customer
			// when present.
			if (allCustomer != null && allCustomer.size() >= 1) {
				List<Object> mAllCustomers = new ArrayList<>();
				for (Customer csvo : allCustomer) {
					Customer mTempCustomer = mCustomerManage.loadCustomer(csvo.getId());
					if (mTempCustomer != null && mTempCustomer.getManager() != null) {
						csvo.setManager(mTempCustomer.getManager());
					}
					if (mTempCustomer != null && mTempCustomer.getStatus() != null) {
						csvo.setStatus(mTempCustomer.getStatus());
					}
					if (mTempCustomer != null) {
						csvo.setLastContactTime(mTempCustomer.getLastContactTime());
					}
					mAllCustomers.add(csvo);
				}

				mAdapter.setDataList(mAllCustomers, Module.customer, null);

			} else {
				mAdapter.clearList(Module.customer);
				footTextView.setText(R.string.the_mainline_no_customer_please_click);
				mDragExpandableListView.addFooterView(footView);
			}

		} else if (currentModule == Module.document) {
			mCurrentEDocuments = allDocument;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.create_directdocument);
				mImageView_Bottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_create_document));
				mIVRelevantBottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_relevant_document));
				mTVRelevantBottom.setText(R.string.rele_doc);
				rlUploadBottom.setVisibility(View.VISIBLE);
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			if (allDocument != null && allDocument.size() >= 1) {
				List<Object> mAllDocuments = new ArrayList<>();
				for (EDocument csvo : allDocument) {
					EDocument mTempDocument = mDocumentManage.getDocument(csvo.getId());
					if (mTempDocument != null && mTempDocument.getCreator() != null) {
						csvo.setCreator(mTempDocument.getCreator());
					}
					mAllDocuments.add(csvo);
				}
				if (currentModule == Module.document) {
					mAdapter.setDocumentType(mDocumentViewType);
				}
				mAdapter.setDataList(mAllDocuments, Module.document, null);
			} else {
				mAdapter.clearList(Module.document);
				footTextView.setText(R.string.the_mainline_no_document_please_click);
				mDragExpandableListView.addFooterView(footView);
			}
		} else if (currentModule == Module.workflow) {
			mCurrentWorkflows = allflowreq;
			if (mMainline == null || mMainline.canEditBaseInfo()) {
				mLayout_Bottom.setVisibility(View.VISIBLE);
				mTextView_Bottom.setText(R.string.new_workflow);
				mImageView_Bottom.setImageDrawable(getResources().getDrawable(R.drawable.selector_target_create_flow));
				mIVRelevantBottom.setImageDrawable(
						getResources().getDrawable(R.drawable.selector_target_relevant_flow));
				mTVRelevantBottom.setText(R.string.rele_approve);
			} else {
				mLayout_Bottom.setVisibility(View.GONE);
			}
			if (allflowreq != null && allflowreq.size() >= 1) {
				List<Object> mAllDocuments = new ArrayList<>();
				for (FlowRequest csvo : allflowreq) {
					FlowRequest mFlow = mWorkflowManage.loadFlowRequest(csvo.getId());
					// A workflow with form data gets the form loaded through FormManage, and its
					// creator is taken from the local copy.
					if (mFlow != null && !TextUtils.isEmpty(mFlow.getFormData())) {
						FormData mFormData = mFormManage.loadFormData(mFlow.getFormData());
						if (mFormData != null) {
							Form mForm = mFormData.getForm();
							if (mForm != null) {
								csvo.setmForm(mForm);
							}
						}

					}
					if (mFlow != null && mFlow.getCreator() != null) {
						csvo.setCreator(mFlow.getCreator());
					}
					mAllDocuments.add(csvo);
				}

				mAdapter.setDataList(mAllDocuments, Module.workflow, null);

			} else {
				mAdapter.clearList(Module.workflow);
				footTextView.setText(R.string.the_mainline_no_work_flow_please_click);
				mDragExpandableListView.addFooterView(footView);
			}

		} else {
			mLayout_Bottom.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mDragExpandableListView.expandGroup(i);
		}
	}

	/**
	 * Same as the two-argument form, with the progress dialog shown.
	 */
	private void getListInfo(SearchParam searchParam) {
		getListInfo(searchParam,true);
	}

	/**
	 * Sends one list request at a time. For task and workflow the finished filter follows a flag
	 * stored under user id + target id + module name + "TARGET_IS_CONTAIN_FINISHED": true loads
	 * finished items only, false loads all. The guard is set after sending and cleared in
	 * onApiFinished.
	 */
	private void getListInfo(SearchParam searchParam, boolean isShowProgress) {
		if (!isDataLoading) {
			closeOpenItems();
			if (isShowProgress) {
				showProgressDialog(true);
			}
			if (mSearchParam != null && mSearchParam.getModule() != null && (mSearchParam.getModule() == Module.task
					|| mSearchParam.getModule() == Module.workflow)) {
				//判断已完成是否是选择状态，如果已完成被选中，则为筛选已完成数据
				//如果没选中，则不区分状态，把全部的都筛选出来
				boolean isContainFinished = SharedPreferencesUtil.getBoolean(mContext , SharedPreferencesUtil.getLoginUserId(mContext)+mTargetId+mSearchParam.getModule().name()+"TARGET_IS_CONTAIN_FINISHED");
				mSearchParam.setFilterLoadDataType(isContainFinished?Constants.LoadDataType.finished:null);
			}
			mMainlineManage.getDomainEntityListByFilter(mBaseMainlineManageCallback.getCallbackId(), mTargetId, mSearchParam);
			isDataLoading = true;
		}

	}

	/**
	 * Starts a fresh filter: page 1 with 1000 items, the login user, the module when it is one of
	 * the six, the mainline id, and every other filter and order cleared. Filter methods call it
	 * first so earlier filters do not carry over.
	 */
	private void resetFielter() {
		mSearchParam = new SearchParam();
		mSearchParam.setPageNo(String.valueOf(1));
		mSearchParam.setPageSize(String.valueOf(1000));
		mSearchParam.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
		if ((currentModule == Module.task) || currentModule == Module.customer || currentModule == Module.document
				|| currentModule == Module.workflow || currentModule == Module.saleChance
				|| currentModule == Module.calendar) {
			mSearchParam.setModule(currentModule);

		} else {
			mSearchParam.setModule(null);
		}
		mSearchParam.setId(mTargetId);
		mSearchParam.setOrder(null);
		mSearchParam.setFlowFilter(null);
		mSearchParam.setFilterLoadDataType(null);
		mSearchParam.setFilterMainlines(null);
		mSearchParam.setFilterPrimarys(null);
		mSearchParam.setFilterTags(null);
		mSearchParam.setFilterKeyWords("");
	}

	/**
	 * Acts on currentStage for the stage popup: relate tasks, reorder stages, rename, delete or
	 * create a task.
	 */
	private QuickAction.OnActionItemClickListener editActionItemClickListener = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			ActionItem actionItem = source.getActionItem(pos);
			int itemId = actionItem.getActionId();
			if (itemId == R.id.btn_relevant_task) {
				gotoAddRelevanceActivity();
				return;
			}
			if (itemId == R.id.btn_edit_sort) {
				Intent intent = new Intent(mContext, StageSortActivity.class);
				// Passes the current stage order to the sort screen; its result comes back under
				// REQUEST_CODE_STAGE_SORT_LIST.
				intent.putExtra("EXTRA_STAGE_SROT_LIST", (Serializable) tempStages);
				startActivityForResult(intent, REQUEST_CODE_STAGE_SORT_LIST);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				return;
			}

			if (itemId == R.id.btn_edit_rename) {
				if (currentStage != null) {
					Intent i = new Intent();
					i.setClass(mContext, TransparentEditActivity.class);
					i.putExtra("TASK_TEXT", currentStage.getName());
					i.putExtra("TITLE", getString(R.string.input_mainline_group_name));
					startActivityForResult(i, REQUEST_CODE_UPDATE_STAGE);
				}
				return;
			}
			if (itemId == R.id.btn_edit_delete) {
				if (currentStage != null) {
					// Deletes the stage on the server and in the local store, then drops it from
					// the list and adapter without reloading.
					mMainlineManage.destroyStage(currentStage.getId(), mTargetId);
					mMainlineManage.deleteStage(currentStage.getId());
					mCurrentStages.remove(currentStage);
					mAdapter.deleteGroup(currentStage);
					mAdapter.notifyDataSetChanged();
					currentStage = null;
				}
				return;
			}
			if (itemId == R.id.btn_edit_create_task) {
				goCreateTask(currentStage);
				return;
			}
		}
	};

	private LinearLayout ll_edit;

	/**
	 * Builds the popup only once, walking the menu resource from its last item to its first when
	 * adding action items.
	 */
	private void initializeDropEditMenus() {
		if (mQuickActionEditMenu == null) {
			mQuickActionEditMenu = new QuickAction(mContext, 1);
			ActionMenu menu = new ActionMenu(mContext);
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.worktarget_item_list_edit_menu, menu);
			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem item = menu.getItem(i);
				ActionItem actionItem = new ActionItem(item.getItemId(), item.getTitle().toString(), null);
				mQuickActionEditMenu.addActionItem(actionItem);
			}
		}
	}

	/**
	 * Loads from the network when connected. Offline it reads the local store on an io thread,
	 * tracked in compositeSubscription, and renders the single returned wrapper on the main thread
	 * for task, customer, document, workflow and calendar.
	 */
	private void reloadData() {
		if (Utility.isNetworkConnected(getActivity())) {
			getListInfo(mSearchParam);
		} else {
			compositeSubscription.add(Observable.create(new Observable.OnSubscribe<ArrayList<TargetItemsEntityForLoader>>() {
				@Override
				public void call(Subscriber<? super ArrayList<TargetItemsEntityForLoader>> subscriber) {
					try {
						subscriber.onNext(getDataFromDB(mSearchParam.getModule()));
						subscriber.onCompleted();
					} catch (Exception e) {
						subscriber.onError(e);
					}
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ArrayList<TargetItemsEntityForLoader>>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(ArrayList<TargetItemsEntityForLoader> wrappers) {
							if (mSearchParam.getModule() == Module.task || mSearchParam.getModule() == Module.customer
									|| mSearchParam.getModule() == Module.document||mSearchParam.getModule()==Module.workflow
									||mSearchParam.getModule()==Module.calendar) {
								initListData(wrappers.get(0).getStages(), wrappers.get(0).getTasks(), wrappers.get(0).getCustomers(),
										wrappers.get(0).getDocuments(), wrappers.get(0).getFlowRequests(), wrappers.get(0).getBusinessVos(), wrappers.get(0).getSchedules());
							}
						}
					}));
		}
	}

	/**
	 * Returns one wrapper for the module, or null when no mainline id is set. Any module other
	 * than customer, document or workflow reads tasks and stages. Tasks are grouped under the
	 * stage with the same id: stages S1 and S2 and tasks t1 in S1, t2 with no stage and t3 in S2
	 * give S1 [t1] and S2 [t3], and t2 stays out of every stage.
	 */
	private ArrayList<TargetItemsEntityForLoader> getDataFromDB(Module modules) {
		 ArrayList<TargetItemsEntityForLoader> returnSearchData = new ArrayList<TargetItemsEntityForLoader>();
    	if (TextUtils.isEmpty(mTargetId)) {
            return null;
        }
    	if (modules == Module.customer) {
            ArrayList<Customer> customer = mCustomerManage.loadCustomersByMainline(mTargetId);
    		TargetItemsEntityForLoader targetItemsEntityForLoader = new TargetItemsEntityForLoader();
    		targetItemsEntityForLoader.setModule(Module.customer);
    		targetItemsEntityForLoader.setCustomers(customer);
    		returnSearchData.add(targetItemsEntityForLoader);
		} else if (modules == Module.document) {
            ArrayList<EDocument> document = mDocumentManage.loadDocumentsByMainline(mTargetId);
    		TargetItemsEntityForLoader targetItemsEntityForLoader = new TargetItemsEntityForLoader();
    		targetItemsEntityForLoader.setModule(Module.document);
    		targetItemsEntityForLoader.setDocuments(document);
    		returnSearchData.add(targetItemsEntityForLoader);
		} else if (modules == Module.workflow) {
            ArrayList<FlowRequest> flow = mWorkflowManage.loadFlowRequestsByMainline(mTargetId);
    		TargetItemsEntityForLoader targetItemsEntityForLoader = new TargetItemsEntityForLoader();
    		targetItemsEntityForLoader.setModule(Module.workflow);
    		targetItemsEntityForLoader.setFlowRequests(flow);
    		returnSearchData.add(targetItemsEntityForLoader);
		}  else {
			ArrayList<Task> task = taskManage.loadTasksByMainline(mTargetId);
    		TargetItemsEntityForLoader targetItemsEntityForLoader = new TargetItemsEntityForLoader();
    		targetItemsEntityForLoader.setModule(Module.task);
    		targetItemsEntityForLoader.setTasks(task);
            ArrayList<Stage> stages = MainlineManage.getInstance(mContext).loadStages(mTargetId);
            if (stages != null && stages.size() > 0 && task != null && task.size() > 0) {
                for (int i = 0; i < stages.size(); i++) {
                    Stage stage = stages.get(i);
                    ArrayList<Task> tasks = new ArrayList<>();
                    for (int j = 0; j < task.size(); j++) {
                        if (task.get(j).getStages() != null && task.get(j).getStages().getId().equals(stage.getId())) {
                            tasks.add(task.get(j));
                        }
                    }
                    stage.setTasks(tasks);
                    stages.set(i, stage);
                }
            }
    		targetItemsEntityForLoader.setStages(stages);
    		returnSearchData.add(targetItemsEntityForLoader);
		}

    	return returnSearchData;
	}

	/**
	 * Task: asks to delete the task when the user may edit all of it. Other modules: opens the
	 * forward picker with the author, manager or user sharers already selected, without
	 * duplicates.
	 */
	@Override
	public void onMenu1Click(Object item, View v, View txtLeft, Module module) {
		if (item == null) {
			return;
		}
		selectItem = item;
		mSharedItem = item;
		if (currentModule == Module.task) {// 删除
			Task task = (Task) item;
			if (!task.canEditAll()) {
				return;
			}
			deleteInfo(task);
		} else if (currentModule == Module.customer || currentModule == Module.document
				|| currentModule == Module.workflow || currentModule == Module.saleChance) {// 转发
			ArrayList<String> mShareToUser = new ArrayList<>();
			if (item instanceof EDocument) {
				EDocument mDocument = (EDocument) item;
				if (mDocument.getAuthor() != null) {
					mShareToUser.add(mDocument.getAuthor().getId());
				}
			} else if (item instanceof Customer) {
				Customer mCustomer = (Customer) item;
				if (mCustomer.getManager() != null && !mShareToUser.contains(mCustomer.getManager().getId())) {
					mShareToUser.add(mCustomer.getManager().getId());
				}
			} else if (item instanceof FlowRequest) {
				FlowRequest mFlow = (FlowRequest) item;
				if (mFlow.getShareEntrys() != null) {
					for (ShareEntry se : mFlow.getShareEntrys()) {
						if (se.getShareType() == ShareType.sharer && se.getEntryType() == Module.user
								&& !mShareToUser.contains(se.getSid())) {
							mShareToUser.add(se.getSid());
						}
					}
				}
			} else if (item instanceof BusinessVo) {
				BusinessVo mCustomer = (BusinessVo) item;
				if (mCustomer.getManager() != null && !mShareToUser.contains(mCustomer.getManager().getId())) {
					mShareToUser.add(mCustomer.getManager().getId());
				}
				if (mCustomer.getShareEntrys() != null) {
					for (ShareEntry se : mCustomer.getShareEntrys()) {
						if (se.getShareType() == ShareType.sharer && se.getEntryType() == Module.user
								&& !mShareToUser.contains(se.getSid())) {
							mShareToUser.add(se.getSid());
						}
					}
				}
			}
			SelectUserActivity.launchWechatForwardActivity(getActivity(),
					mContext.getString(R.string.title_activity_select_user_contact), mShareToUser, mShareToUser, null,
					REQUEST_CODE_CUSTOMER_WECHAT);
			closeOpenItems();
		}

	}

	@Override
	public void onMenu2Click(Object item, View v, View bodyView, Module module) {
		if (item == null) {
			return;
		}
		selectItem = item;
		mSharedItem = item;
		if (currentModule == Module.task) {// 完成任务
			Task task = (Task) item;
			if (!task.canEditBaseInfo()) {
				return;
			}
			mTempTask = task;
			isUpdateStatus = true;
			if (task.getStatus() != TaskStatus.finished && !task.isFinished()) {
				task.setStatus(TaskStatus.finished);
				task.setFinished(true);
			} else {
				task.setStatus(TaskStatus.todo);
				task.setFinished(false);
			}
			taskManage.modifyTaskInfo(task,
					com.zalmevel.teams.model.Task.TaskProperty.status);
		} else if (currentModule != null && (currentModule == Module.customer || currentModule == Module.workflow
				|| currentModule == Module.document || currentModule == Module.saleChance)) {// 共享
			List<ShareEntry> shareEntrys = new ArrayList<>();
			ArrayList<String> mSelectedUsersIds = new ArrayList<>();
			if (item instanceof Customer) {
				Customer c = (Customer) item;
				shareEntrys = c.getShareEntrys();
			} else if (item instanceof FlowRequest) {
				FlowRequest f = (FlowRequest) item;
				shareEntrys = f.getShareEntrys();
			} else if (item instanceof EDocument) {
				EDocument d = (EDocument) item;
				shareEntrys = d.getShareEntrys();
			} else if (item instanceof BusinessVo) {
				BusinessVo d = (BusinessVo) item;
				shareEntrys = d.getShareEntrys();
				mSharedBusinessId = d.getId();
			}
			if (shareEntrys != null && shareEntrys.size() > 0) {
				for (ShareEntry se : shareEntrys) {
					if (se.getShareType() == ShareType.sharer && se.getEntryType() == Module.user
							&& !mSelectedUsersIds.contains(se.getSid())) {
						mSelectedUsersIds.add(se.getSid());
					}
				}
			}
			mSharedItem = item;
			OpenIntentUtilty.openSelectUsers(this, REQUEST_CODE_CUSTOMER_SHARE, mSelectedUsersIds, false,
					getString(R.string.title_activity_select_user_share));
		}

	}

	/**
	 * Toggles following for the item: both the server follow and the local watch record change
	 * together, then the row redraws and swipe rows close.
	 */
	@Override
	public void onMenu3Click(Object item, View v, View bodyView, Module module) {
		if (item == null) {
			return;
		}
		selectItem = item;
		mSharedItem = item;
		if (currentModule == Module.task) {// 添加关注
			Task mTaskEntity = (Task) item;
			if (mTaskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.deleteWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.insertWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(mTaskEntity);
			closeOpenItems();
		} else if (currentModule == Module.customer) {
			Customer mTaskEntity = (Customer) item;
			if (mTaskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.deleteWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.insertWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(mTaskEntity);
			closeOpenItems();
		} else if (currentModule == Module.document) {
			EDocument mTaskEntity = (EDocument) item;
			if (mTaskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.deleteWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.insertWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(mTaskEntity);
			closeOpenItems();
		} else if (currentModule == Module.workflow) {
			FlowRequest mTaskEntity = (FlowRequest) item;
			if (mTaskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.deleteWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(mTaskEntity.getId(), currentModule);
				mWatchingManage.insertWatch(mLoginUserId, mTaskEntity.getId(), currentModule);
				mTaskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(mTaskEntity);
			closeOpenItems();
		}
		if (currentModule == Module.saleChance) {
			BusinessVo mTaskEntity = (BusinessVo) item;
			if (mTaskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(mTaskEntity.getId(), Module.saleChance);
				mWatchingManage.deleteWatch(mLoginUserId, mTaskEntity.getId(), Module.saleChance);
				mTaskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(mTaskEntity.getId(), Module.saleChance);
				mWatchingManage.insertWatch(mLoginUserId, mTaskEntity.getId(), Module.saleChance);
				mTaskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(mTaskEntity);
			closeOpenItems();
		}
	}

	/**
	 * Remembers the stage before showing the popup, since the popup actions read currentStage.
	 */
	@Override
	public void onGroupEditClick(Stage stage, View anchor) {
		currentStage = stage;
		if (mQuickActionEditMenu != null) {
			mQuickActionEditMenu.clearSelected();
			mQuickActionEditMenu.show(anchor);
		}

	}

	/**
	 * Opens task creation for the stage straight from its header.
	 */
	@Override
	public void onGroupEditClick(Stage stage) {
		goCreateTask(stage);
	}

	/**
	 * Asks first; on confirm the task is destroyed through TaskManage and dropped from
	 * mCurrentTasks and the adapter without reloading.
	 */
	private void deleteInfo(Task mEntity) {
		if (mEntity == null || currentModule != Module.task) {
			return;
		}
		String message = getResources().getString(R.string.message_delete_task);
		final Task de = mEntity;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle).setMessage(message)
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						closeOpenItems();
						taskManage.destroyTaskInfo(de);
						mCurrentTasks.remove(de);
						mAdapter.removeItem(de);
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();
	}

	/**
	 * Handles the bottom bar and the header switch by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same button serves two roles: for calendar it picks the schedule view, otherwise it
		// uploads a document into this mainline through the folder picker.
		case R.id.rl_upload_document:
			if (currentModule == Module.calendar) {
				AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()));
				builder.setTitle(R.string.filt_is_has_read);
				builder.setSingleChoiceItems(getResources().getStringArray(R.array.target_schedule_two_view), mDialogSelectedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialogSelectedIndex = which;
					}
				});
				builder.setPositiveButton(getResourcesString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choice 1 replaces the host container with a ScheduleFragment for this
						// mainline, giving it the current schedules when there are any.
						if (mDialogSelectedIndex == 1) {
							tvUploadBottom.setText(mContext.getResources()
									.getString(R.string.target_schedule_list_view));
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							ScheduleFragment scheduleFragment = ScheduleFragment.newInstance("", false);
							scheduleFragment.setFromTargetSchedule(true);
							scheduleFragment.setTargetId(mTargetId);
							if (mCurrentSchedules != null && mCurrentSchedules.size() > 0) {
								scheduleFragment.setScheduleList((ArrayList<Schedule>) mCurrentSchedules);
							}
							fragmentTransaction.replace(R.id.framelayout, scheduleFragment);
							fragmentTransaction.commit();
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResourcesString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}  else {
				Intent i = new Intent();
				i.setClass(mContext, SelectFolderActivity.class);
				Bundle args = new Bundle();
				args.putBoolean("UPLOADDOCUMENT", true);
				args.putString("EXTRA_MAINLINE_ID", mTargetId);
				i.putExtras(args);
				startActivityForResult(i, REQUEST_CODE_CREATE_RELEVANT);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
			break;
		// In documents it flips and stores the view mode and redraws with the grid callbacks; in
		// other modules it replaces the host container with the task fragment, passing the search
		// parameters.
		case R.id.task_list_search_switch_linearlayout:
			if (currentModule == Module.document) {
				if (mDocumentViewType == 0) {// 表示当前是列表视图，需要设置切换按钮为平铺视图
					mDocumentViewType = 1;
					mSwitchImageView
							.setImageDrawable(ContextCompat.getDrawable(getActivity(),
									R.drawable.bt_switch_gridview_press));
				} else {// 表示当前是平铺视图，需要设置切换按钮为列表视图
					mDocumentViewType = 0;
					mSwitchImageView
							.setImageDrawable(ContextCompat.getDrawable(getActivity(),
									R.drawable.bt_switch_listview_press));
				}
				SharedPreferencesUtil.saveData(mContext, "EXTRA_TARGET_DOCUMENT_TYPE" + SharedPreferencesUtil.getLoginUserId(mContext), mDocumentViewType);
				mAdapter.setOnTargetClickImp(onTargetClickImp);
				mAdapter.setDocumentType(mDocumentViewType);
				mAdapter.notifyDataSetChanged();
			} else {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.framelayout, WorkTargetItemTaskFragment.newInstance(mTargetId,mSearchParam));
				fragmentTransaction.commit();
			}
			break;
		case R.id.rl_add_relevant:
			gotoAddRelevanceActivity();
			break;
		// Opens the create screen for the module; tasks first ask for a new stage name, whose
		// result creates a stage.
		case R.id.rl_create_relevant:
			if (currentModule == Module.task) {
				Intent i = new Intent();
				i.setClass(mContext, TransparentEditActivity.class);
				i.putExtra("TASK_TEXT", "");
				i.putExtra("TITLE", getString(R.string.input_mainline_group_name));
				startActivityForResult(i, REQUEST_CODE_SET_STAGE);
			} else if (currentModule == Module.document) {
				Intent i = new Intent(mContext, CreateDocumentActivity.class);
				i.putExtra("EXTRA_MAINLINE_ID", mMainline.getId());
				mContext.startActivity(i);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
			} else if (currentModule == Module.customer) {
				Intent i = new Intent(mContext, CreateCustomerActivity.class);
				i.putExtra("SELECTED_IDS", mTargetId);
				startActivityForResult(i, REQUEST_CODE_CREATE_RELEVANT);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			} else if (currentModule == Module.saleChance) {
				Intent i = new Intent(mContext, AddBussinessActivity.class);
				i.putExtra("is_from_mainline_cardinfo", true);
				i.putExtra("EXTRA_MAINLINE_ID", mTargetId);
				startActivityForResult(i, REQUEST_CODE_CREATE_RELEVANT);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}  else if (currentModule == Module.calendar) {
				Intent i = new Intent(mContext, ScheduleCreatandDetailActivity.class);
				i.putExtra("isFromPopCreate", true);
				i.putExtra("link_module", "mainline");
				i.putExtra("link_module_id", mTargetId);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
			} else if (currentModule == Module.workflow) {
				Intent i = new Intent(mContext, CreateWorkflowActivity.class);
				i.putExtra("EXTRA_TARGET_ID", mTargetId);
				startActivityForResult(i, REQUEST_CODE_CREATE_RELEVANT);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies task filters on a fresh filter; dates go as strings of the given values, and
	 * isFinished true loads finished tasks only.
	 */
	public void getMainlineTaskByFilter(CommentType commentType, ArrayList<String> managers,
			ArrayList<String> creators, ArrayList<String> tags, boolean isFinished, long startDate, long endDate) {
		resetFielter();
		mSearchParam.setFilterCommentType(commentType);
		mSearchParam.setFilterManagers(managers);
		mSearchParam.setFilterCreators(creators);
		mSearchParam.setFilterTags(tags);
		mSearchParam.setFilterLoadDataType(isFinished ? LoadDataType.finished : null);
		mSearchParam.setFilterTaskGtDate(String.valueOf(startDate));
		mSearchParam.setFilterTaskLtDate(String.valueOf(endDate));
		getListInfo(mSearchParam);
	}

	/**
	 * Applies manager, creator and tag filters on a fresh filter.
	 */
	public void getMainlineDocumentByFilter(ArrayList<String> tids, ArrayList<String> managers,
			ArrayList<String> creators, ArrayList<String> tags) {
		resetFielter();
		mSearchParam.setFilterManagers(managers);
		mSearchParam.setFilterCreators(creators);
		mSearchParam.setFilterTags(tags);
		getListInfo(mSearchParam);
	}

	public void getMainlineCustomerByFilter(CommentType commentType, ArrayList<String> managers,
			ArrayList<String> creators, ArrayList<String> tags) {
		resetFielter();
		mSearchParam.setFilterCommentType(commentType);
		mSearchParam.setFilterManagers(managers);
		mSearchParam.setFilterCreators(creators);
		mSearchParam.setFilterTags(tags);
		getListInfo(mSearchParam);
	}

	/**
	 * Form ids come from Form or FormInfo entries, other entries are skipped. Managers are stored
	 * as primarys and creators as tags.
	 */
	public void getMainlineWorkFlowFilter(ArrayList<Object> tids, ArrayList<String> managers, ArrayList<String> creators,
			boolean isFinish) {
		resetFielter();
		ArrayList<String> mFormids = new ArrayList<>();
		for (Object f : tids) {
			if (f instanceof Form) {
				mFormids.add(((Form) f).getId());
			} else if (f instanceof FormInfo) {
				mFormids.add(((FormInfo) f).getId());
			}
		}
		mSearchParam.setFilterLoadDataType(isFinish ? LoadDataType.finished : null);
		mSearchParam.setFilterPrimarys(managers);
		mSearchParam.setFilterTags(creators);
		mSearchParam.setFilterFlowTypes(mFormids);
		getListInfo(mSearchParam);
	}

	/**
	 * Forwards OK results to the feedback child, subtracting 65536 from the code; 65545 reaches it
	 * as 9.
	 */
	public void sendActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {

			int tempRequestCode = requestCode - 65536;
			if (childFragmentManager != null) {
				Fragment fragment = childFragmentManager
						.findFragmentByTag(FeedbackTargetFragment.class.getSimpleName());
				if (fragment != null) {
					fragment.onActivityResult(tempRequestCode, resultCode, data);
				}
			}
		}

	}

	/**
	 * Any result other than OK is ignored, so every case below can read data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Adds the picked users as sharers of the remembered item, cast by currentModule.
            case REQUEST_CODE_CUSTOMER_SHARE:// 共享
                ArrayList<String> ranges = data.getStringArrayListExtra("USER_IDS");
                if (mSharedItem == null) {
                    return;
                }
                if (currentModule == Module.task) {
                    mEmployeeManage.addShareEntry(((Task) mSharedItem).getId(), currentModule, ranges,
                            ShareType.sharer);
                } else if (currentModule == Module.customer) {
                    mEmployeeManage.addShareEntry(((Customer) mSharedItem).getId(), currentModule, ranges,
                            ShareType.sharer);
                } else if (currentModule == Module.document) {
                    mEmployeeManage.addShareEntry(((EDocument) mSharedItem).getId(), currentModule, ranges,
                            ShareType.sharer);
                } else if (currentModule == Module.workflow) {
                    mEmployeeManage.addShareEntry(((FlowRequest) mSharedItem).getId(), currentModule, ranges,
                            ShareType.sharer);
                } else if (currentModule == Module.saleChance) {
                    mEmployeeManage.addShareEntry(((BusinessVo) mSharedItem).getId(), currentModule, ranges,
                            ShareType.sharer);
                }
                break;
            // Collects name, id and existing share entries of selectItem for the forward message.
            case REQUEST_CODE_CUSTOMER_WECHAT:
                String customerShareInforType = "";
                String shareInforId = "";
                List<ShareEntry> mLastShareList = new ArrayList<>();
                if (currentModule == Module.task) {
                    customerShareInforType = ((Task) selectItem).getName();
                    shareInforId = ((Task) selectItem).getId();
                    mLastShareList.addAll(((Task) selectItem).getShareEntrys());
                } else if (currentModule == Module.customer) {
                    customerShareInforType = ((Customer) selectItem).getName();
                    shareInforId = ((Customer) selectItem).getId();
                    mLastShareList.addAll(((Customer) selectItem).getShareEntrys());
                } else if (currentModule == Module.saleChance) {
                    customerShareInforType = ((BusinessVo) selectItem).getName();
                    shareInforId = ((BusinessVo) selectItem).getId();
                    mLastShareList.addAll(((BusinessVo) selectItem).getShareEntrys());
                } else if (currentModule == Module.workflow) {
                    customerShareInforType = ((FlowRequest) selectItem).getName();
                    shareInforId = ((FlowRequest) selectItem).getId();
                    mLastShareList.addAll(((FlowRequest) selectItem).getShareEntrys());
                } else if (currentModule == Module.document) {
                    customerShareInforType = ((EDocument) selectItem).getName();
                    shareInforId = ((EDocument) selectItem).getId();
                    mLastShareList.addAll(((EDocument) selectItem).getShareEntrys());
                }
                if (selectItem != null) {
                    Utility.forwardWechatEntityMsg(getActivity(), data, currentModule, shareInforId, customerShareInforType, mLastShareList);
                }
                break;
            // Creates a stage with the entered name; onCreateStageSuccess appends it as a group.
            case REQUEST_CODE_SET_STAGE:
                String taskTitle = data.getStringExtra("TASK_TITLE");
                Stage stage = new Stage();
                stage.setName(taskTitle);
                stage.setMainlineId(mTargetId);
                mMainlineManage.createStage(mBaseMainlineManageCallback.getCallbackId(), stage);
                break;
            // An empty name is ignored; otherwise the stage is renamed in place and saved.
            case REQUEST_CODE_UPDATE_STAGE:
                taskTitle = data.getStringExtra("TASK_TITLE");
                if (currentStage != null && !TextUtils.isEmpty(taskTitle)) {
                    currentStage.setName(taskTitle);
                    mMainlineManage.modifyStage(mBaseMainlineManageCallback.getCallbackId(), currentStage);
                }
                break;
            // Takes the new stage order for tempStages and the adapter, and saves it for this
            // mainline.
            case REQUEST_CODE_STAGE_SORT_LIST:
                try {
                    ArrayList<Stage> allstage = (ArrayList<Stage>) data.getSerializableExtra("EXTRA_STAGE_SROT_LIST");
                    tempStages = allstage;
                    if (allstage != null) {
                        mAdapter.resertData(allstage);
                        mMainlineManage.StageSortSwitch(mBaseMainlineManageCallback.getCallbackId(), allstage, mTargetId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Applies a relate picker result. Most modules compare the selection with the shown
            // ids, load the selected entities on an io thread, redraw when done, and save the
            // inserted and removed ids.
            case REQUEST_CODE_ADD_RELEVANT:
                if (data != null) {
                    try {
                        ArrayList<String> mIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
                        if (mIds == null) {
                            return;
                        }
                        // For tasks the comparison is with currentStage only. Removed ids leave
                        // both mCurrentTasks and the stage, and loaded tasks already in
                        // mCurrentTasks are skipped with a message. The relation is saved with the
                        // stage.
                        if (currentModule == Module.task) {
                            List<String> existID = getEntityIds(currentStage.getTasks());
                            final List<String> insertID = subtract(mIds, existID);
                            final List<String> removeID = subtract(existID, mIds);
                            removeOldTasks(removeID, mCurrentTasks);
                            removeOldTasks(removeID, currentStage.getTasks());
                            rx.Observable.from(insertID).map(new Func1<String, Task>() {
                                @Override
                                public Task call(String s) {
                                    return taskManage.loadTask(s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Task>() {
                                        @Override
                                        public void onCompleted() {
                                            initListData(mCurrentStages, mCurrentTasks, null, null, null, null, null);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(Task task) {
                                            if (task == null) {
                                                return;
                                            }
                                            if (mCurrentTasks.contains(task)) {
                                                showMessage(R.string.the_task_had_relevance);
                                                return;
                                            }
                                            task.setStages(currentStage);
                                            mCurrentTasks.add(task);
                                            if (currentStage.getTasks() == null) {
                                                currentStage.setTasks(new ArrayList<Task>());
                                            }
                                            currentStage.getTasks().add(task);
                                        }
                                    });
                            mMainlineManage.saveRelevance(mMainline.getId(), insertID, removeID, Module.task,
                                    currentStage);
                        } else if (currentModule == Module.document) {
                            dealAddRelateDocument(mIds,null);
                        } else if (currentModule == Module.customer) {
                            List<String> existID = getEntityIds(mCurrentCustomers);
                            final List<String> insertID = subtract(mIds, existID);
                            final List<String> removeID = subtract(existID, mIds);
                            // The list is cleared and refilled from the whole selection, so its
                            // order follows the picker.
                            mCurrentCustomers.clear();

                            final List<Customer> customerList = mCurrentCustomers;
                            //异步查询数据库，以设置客户名称图片等关联客户信息
                            Observable.from(mIds).map(new Func1<String, Customer>() {
                                @Override
                                public Customer call(String s) {
                                    return mCustomerManage.loadCustomer(s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Customer>() {
                                        @Override
                                        public void onCompleted() {
                                            initListData(null, null, customerList, null, null, null, null);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(Customer customer) {
                                            if (customer == null) {
                                                return;
                                            }
                                            customerList.add(customer);
                                        }
                                    });
                            mMainlineManage.saveRelevance(mMainline.getId(), insertID, removeID, Module.customer,
                                    null);

                        } else if (currentModule == Module.saleChance) {
                            // Without loaded sale chances there is nothing to compare with, so the
                            // result is dropped.
                            if (mCurrentBusinessVos == null) {
                                return;
                            }
                            List<String> allID = new ArrayList<>();
                            for (int i = 0; i < mCurrentBusinessVos.size(); i++) {
                                allID.add(mCurrentBusinessVos.get(i).getId());
                            }
                            final List<String> insertID = subtract(mIds, allID);
                            final List<String> removeID = subtract(allID, mIds);

                            mCurrentBusinessVos.clear();
                            final List<BusinessVo> businessVoList = mCurrentBusinessVos;
                            Observable.from(mIds).map(new Func1<String, BusinessVo>() {
                                @Override
                                public BusinessVo call(String s) {
                                    return mBusinessManage.loadBusinessById(s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<BusinessVo>() {
                                        @Override
                                        public void onCompleted() {
                                            initListData(null, null, null, null, null, businessVoList, null);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(BusinessVo businessVo) {
                                            if (businessVo == null) {
                                                return;
                                            }
                                            businessVoList.add(businessVo);
                                        }
                                    });
                            mMainlineManage.saveRelevance(mMainline.getId(), insertID, removeID, Module.saleChance,
                                    null);
                        } else if (currentModule == Module.calendar) {
                            // Schedules save the full id list instead of inserted and removed ids,
                            // and a loaded schedule whose id is already listed is skipped.
                            if (mCurrentSchedules == null) {
                                return;
                            }
                            List<String> allIDs = new ArrayList<>();
                            for (int i = 0; i < mCurrentSchedules.size(); i++) {
                                allIDs.add(mCurrentSchedules.get(i).getId());
                            }
                            mCurrentSchedules.clear();
                            final List<Schedule> scheduleList = mCurrentSchedules;
                            Observable.from(mIds).map(new Func1<String, Schedule>() {
                                @Override
                                public Schedule call(String s) {
                                    return mScheduleManage.loadSchedules(s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Schedule>() {
                                        @Override
                                        public void onCompleted() {
                                            initListData(null, null, null, null, null, null, scheduleList);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(Schedule schedule) {
                                            if (schedule == null) {
                                                return;
                                            }
                                            // skip schedules that are already in the list
                                            if (scheduleList != null && !TextUtils.isEmpty(schedule.getId())) {
                                                boolean is_contain = false;
                                                for (int i = 0; i < scheduleList.size(); i++) {
                                                    Schedule m = scheduleList.get(i);
                                                    if (m != null && !TextUtils.isEmpty(m.getId()) && m.getId().equals(schedule.getId())) {
                                                        is_contain = true;
                                                        break;
                                                    }
                                                }
                                                if (!is_contain) {
                                                    scheduleList.add(schedule);
                                                }
                                            }

                                        }
                                    });
                            mMainlineManage.saveCalendarRelevance(mMainline.getId(), mIds);
                        } else if (currentModule == Module.workflow) {
                            // Finished workflows are left out of the shown list with a message;
                            // the inserted ids were computed from the whole selection before this.
                            List<String> existID = getEntityIds(mCurrentWorkflows);
                            final List<String> insertID = subtract(mIds, existID);
                            final List<String> removeID = subtract(existID, mIds);

                            mCurrentWorkflows.clear();
                            final List<FlowRequest> flowList = mCurrentWorkflows;
                            Observable.from(mIds).map(new Func1<String, FlowRequest>() {
                                @Override
                                public FlowRequest call(String s) {
                                    return mWorkflowManage.loadFlowRequest(s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<FlowRequest>() {
                                        @Override
                                        public void onCompleted() {
                                            initListData(null, null, null, null, flowList, null, null);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(FlowRequest flowRequest) {
                                            if (null == flowRequest) {
                                                return;
                                            }

                                            if (flowRequest.isFinished()) {
                                                showMessage(R.string.the_work_flow_had_finish);
                                                return;
                                            }
                                            flowList.add(flowRequest);
                                        }
                                    });

                            mMainlineManage.saveRelevance(mMainline.getId(), insertID, removeID, Module.workflow, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_CREATE_RELEVANT:
                break;
            // Document shares are added for the document; otherwise the recorded sale chance id
            // gets both a local entity and a share entry for the picked users.
            case REQUEST_CODE_SHARE:
                ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
                if (mSharedItem instanceof EDocument) {
                    mEmployeeManage.addShareEntry(((EDocument) mSharedItem).getId(), Module.document, userIds,
                            ShareType.sharer);
                } else if (!TextUtils.isEmpty(mSharedBusinessId)) {
                    mEmployeeManage.insertShareEntity(mSharedBusinessId, Module.saleChance,
                            userIds, ShareType.sharer);
                    mEmployeeManage.addShareEntry(mSharedBusinessId, Module.saleChance, userIds,
                            ShareType.sharer);
                }
                break;
        }
    }

	/**
	 * Copies subFrom and removes one match per element of toBeSub, so [a, b, b] minus [b] gives
	 * [a, b]. A null subFrom gives an empty list and a null toBeSub returns subFrom itself.
	 */
	private <T> List<T> subtract(List<T> subFrom, List<T> toBeSub) {
		if (subFrom == null) {
			return new ArrayList<>();
		}
		if (toBeSub == null) {
			return subFrom;
		}
		List<T> list = new ArrayList<>(subFrom);
		for (T b : toBeSub) {
			list.remove(b);
		}
		return list;
	}

	/**
	 * Removes every task whose id is listed, through the iterator so the list can change during
	 * the loop; null arguments change nothing.
	 */
	private void removeOldTasks(List<String> taskIds, List<Task> tasks) {
		if (taskIds == null || tasks == null) {
			return;
		}
		Iterator<Task> it;
		for (String id : taskIds) {
			it = tasks.iterator();
			while (it.hasNext()) {
				Task t = it.next();
				if (t.getId() != null && t.getId().equals(id)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Collects ids in list order; a null list gives an empty list.
	 */
	private <T extends DomainEntity> ArrayList<String> getEntityIds(List<T> task) {
		ArrayList<String> existID = new ArrayList<>();
		if (task != null) {
			for (T t : task) {
				existID.add(t.getId());
			}
		}
		return existID;
	}

	/**
	 * Remembers the stage for the creation broadcast and marks the list for reload in onResume;
	 * the stage id is only passed when it is set.
	 */
	private void goCreateTask(Stage stage) {
		createTaskStage = stage;
		isNeedRefreshData = true;
		Intent i = new Intent(mContext, CreateTaskActivity.class);
		i.putExtra("EXTRA_TASK_MAINLINE", mTargetId);
		if (stage != null && !TextUtils.isEmpty(stage.getId())) {
			i.putExtra("EXTRA_TASK_STAGE", stage.getId());
		}
		i.putExtra("EXTRA_TASK_BELONGTO", SharedPreferencesUtil.getLoginUserId(mContext));
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	/**
	 * Both receivers are registered on mContext and must be removed in onDestroy.
	 */
	private void register() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.zalmevel.teams.updatetargetitems");
		mIntentFilter.addAction("com.zalmevel.teams.target.create.items");
		mIntentFilter.addAction("com.zalmevel.teams.action.TASK_UPDATE");
		mIntentFilter.addAction("ACTION_TARGET_RELATE_DOCUMENT_SELECT");
		mContext.registerReceiver(mReceiver, mIntentFilter);

		//刷新销售机会或者日程
		IntentFilter mIntentFilter2 = new IntentFilter();
		mIntentFilter2.addAction("refresh_salechange_or_calendar");
		mContext.registerReceiver(mRefreshListReceiver, mIntentFilter2);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		if (mRefreshListReceiver != null) {
			mContext.unregisterReceiver(mRefreshListReceiver);
		}
	}

	/**
	 * Toggles one group, since default header clicks are blocked.
	 */
	@Override
	public void onGroupLayoutClick(int groupPosition, boolean isOpen) {
		try {
			if (isOpen) {
				mDragExpandableListView.collapseGroup(groupPosition);
			} else {
				mDragExpandableListView.expandGroup(groupPosition);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Pull to refresh is off while a row is swiped, so the two gestures do not fight;
	 * onHandlerRelease turns it back on.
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
	 * Callbacks for document items, set on the adapter when the document view mode is switched.
	 */
	WorkTargetItemAdapter.OnTargetClickImp onTargetClickImp = new WorkTargetItemAdapter.OnTargetClickImp() {
		@Override
		public void onClickDocument(EDocument item) {
			Intent intent = new Intent(mContext, DocumentDetailActivity.class);
			intent.putExtra("FILEID", item.getId());
			mContext.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
		}

		@Override
		public void onShateDocument(EDocument item) {
			mSharedItem = item;
			// Passes 3 to the sharer picker when the document permission is above 1, otherwise 2.
			int permissionType = 2;
			if (item.getPermission() > 1) {
				permissionType = 3;
			}
			OpenIntentUtilty.openSelectSharer(getActivity(), REQUEST_CODE_SHARE, item.getShareEntrys(),
                    getResources().getString(R.string.title_activity_select_user_share), permissionType);
		}

		@Override
		public void onWatchDocument(EDocument item) {
            EDocument taskEntity = item;
			if (taskEntity.isWatched()) {// 取消关注
				mWatchingManage.deleteFollow(taskEntity.getId(), currentModule);
				mWatchingManage.deleteWatch(mLoginUserId, taskEntity.getId(), currentModule);
				taskEntity.setWatched(false);
				showMessage(getString(R.string.message_cancel_follow));
			} else {// 关注
				mWatchingManage.putFollow(taskEntity.getId(), currentModule);
				mWatchingManage.insertWatch(mLoginUserId, taskEntity.getId(), currentModule);
				taskEntity.setWatched(true);
				showMessage(getString(R.string.message_add_follow));
			}
			mAdapter.updateItem(taskEntity);
		}

		@Override
		public void onWechatDocument(EDocument item) {
            EDocument document = item;
            selectItem = item;
            ArrayList<String> mShareToUser = new ArrayList<String>();
			// The document author is selected in the forward picker; the result goes through
			// REQUEST_CODE_CUSTOMER_WECHAT using selectItem.
			mShareToUser.add(document.getAuthor().getId());
			SelectUserActivity.launchWechatForwardActivity(getActivity(),
					mContext.getString(R.string.title_activity_select_user_contact), mShareToUser,
					mShareToUser, null, REQUEST_CODE_CUSTOMER_WECHAT);
		}
	};

	/**
	 * Id of the sale chance last opened in the share picker; REQUEST_CODE_SHARE uses it when the
	 * shared item is not a document.
	 */
	private String mSharedBusinessId;
}
