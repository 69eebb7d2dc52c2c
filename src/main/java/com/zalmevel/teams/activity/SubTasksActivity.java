/*
 * Shows the sub-tasks of the parent task passed in the intent and lets the user open, follow,
 * finish, remove, link, sort and batch-remove them. onCreate binds the views, registers
 * mBaseTaskManageCallback and two broadcast receivers, then calls initialize, which reads the
 * intent and calls reloadData. Fetch results come back through the callback and are copied by
 * initList into mSubTaskList, the same list the adapter draws from. isDataLoading stops
 * overlapping fetches and is cleared only in onApiFinished. Back or Home returns the current list
 * to the caller as the activity result.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SubTasksAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.BatchEditBean;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

public class SubTasksActivity extends SwipeBaseActivity implements
		SubTasksAdapter.SubTaskAdapterCallback {
	private static final int LOAD_ID = 1008;
	/**
	 * Request codes that onActivityResult uses to tell the batch-edit result apart from the
	 * link-sub-tasks result.
	 */
	private static final int REQUEST_SUBTASK_RELEVANCE = 24;
	private static final int REQUEST_BATCH_EDIT = 25;
	private WatchingManage watchingManage;
	@BindView(R.id.list_view)
	ListView mListView;

	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout mPullRefreshLayout;

	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	
	private TaskManage mTaskManage;
	private SubTasksAdapter mAdapter;
	/**
	 * The adapter holds this same instance, so it is only changed in place (clear, addAll,
	 * remove); assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<Task> mSubTaskList = new ArrayList<Task>();
	private Task mParentTask;
	/**
	 * Defaults to true when the intent carries no CANEDIT extra.
	 */
	private boolean mCanEdit;

	/**
	 * SUB_TASK_UPDATE sends a refresh broadcast keyed by the parent id and reloads this list with
	 * the progress dialog. The remove action only drops the matching row locally, with no server
	 * call.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String taskId = intent.getStringExtra("TASK_ID");
			if (action.equals("com.zalmevel.teams.action.SUB_TASK_UPDATE")) {
				Intent broadcastIntent = new Intent("com.zalmevel.teams.action.task.refresh");
				broadcastIntent.putExtra("TASK_ID",
						mParentTask.getId());
				sendBroadcast(broadcastIntent);
				// 更新本界面
				getSubTasks(true);
			} else if (action.equals("com.zalmevel.teams.remove.task.parent")) {
				// If no row has the broadcast id, removeTask stays null and ArrayList.remove(null)
				// returns false, leaving the list unchanged.
				Task removeTask = null;
				for (Task task:mSubTaskList){
					if (task.getId().equals(taskId)) {
						removeTask = task;
						break;
					}
				}
				mSubTaskList.remove(removeTask);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Set when getSubTasks starts a request and reset in onApiFinished.
	 */
	private boolean isDataLoading = false;

	BaseTaskManageCallback mBaseTaskManageCallback = new BaseTaskManageCallback() {
		@Override
		public void onUpdateTaskInfoSuccess(String opreateId, Task info) {
			super.onUpdateTaskInfoSuccess(opreateId, info);
			// Only reacts to results for the task whose status was toggled in onFinishMenuClick;
			// results for other tasks are ignored.
			if (!TextUtils.isEmpty(mOperateTaskId)
					&& mOperateTaskId.equals(opreateId)) {
				getSubTasks(false);
			}
		}

		@Override
		public void onApiPermissionError(String opreateId, ActionMessage message) {
			super.onApiPermissionError(opreateId, message);
			if (!TextUtils.isEmpty(mOperateTaskId)
					&& mOperateTaskId.equals(opreateId)) {
				// Code 100 shows the server's message as a toast. In every case the list is
				// refetched, so the local status toggle is replaced by what the server returns.
				if (message != null && message.getCode() == 100) {
					if(!TextUtils.isEmpty(message.getMessage())){
						Toast.makeText(mContext, message.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				getSubTasks(false);
				showProgressDialog(false);
			}
		}

		@Override
		public void onGetSubTasksSuccess(long callbackId, String parentId,
				ArrayList<Task> tasks, boolean showTaskWeight, boolean isCache) {
			super.onGetSubTasksSuccess(callbackId, parentId, tasks,
					showTaskWeight, isCache);
			// Drops sub-task results whose callback id differs from the one this callback passed
			// to getSubTasks.
			if (callbackId != getCallbackId()) {
				return;
			}
			initList(tasks, showTaskWeight);
		}

		@Override
		public void onRemoveParentTaskSuccess(String taskId) {
			super.onRemoveParentTaskSuccess(taskId);
			sendTaskUpdateBroadcast(taskId);
			getSubTasks(true);
		}

		@Override
		public void onCreateSubtaskRelevancesSuccess(List<Task> subTasks) {
			super.onCreateSubtaskRelevancesSuccess(subTasks);
			getSubTasks(true);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Runs when a request ends, clearing the loading flag, the progress dialog and the
			// pull-to-refresh spinner.
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onBatchRemoveSubtaskSuccess(List<String> removedIds,
				HashMap<String, Double> resultMap) {
			super.onBatchRemoveSubtaskSuccess(removedIds, resultMap);
			List<Task> removedList = new ArrayList<>();

			// Single pass that applies the new weights to every row and collects the removed rows;
			// removal happens after the loop to avoid changing the list while iterating. Example:
			// rows A, B, C, removedIds [B], resultMap {A: 0.5, C: 0.5} leaves A and C, each with
			// weight 0.5.
			for (Task task:mSubTaskList) {
				Double weight = resultMap.get(task.getId());
				if (weight != null) {
					task.setWeight(weight);
				}

				if (removedIds.contains(task.getId())) {
					removedList.add(task);
				}
			}

			mSubTaskList.removeAll(removedList);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Handles remove.task.refresh by refetching without the progress dialog.
	 */
	BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getSubTasks(false);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		ButterKnife.bind(this);

		// The callback is registered before initialize, because initialize can start a request
		// whose result comes back through it.
		mTaskManage = TaskManage.getInstance(mContext);
		mTaskManage.regTaskManageListener(mBaseTaskManageCallback);
		watchingManage = WatchingManage.getInstance(mContext);
		
		mPullRefreshLayout.setTargetView(mListView);
		register();
		initialize();
		bindEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();
		mTaskManage.unRegTaskManageListener(mBaseTaskManageCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stores the result before super handles the key and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the list as it stands, including local removals and status toggles, as
	 * EXTRA_SUB_TASK.
	 */
	private void setResult() {
		Intent data = new Intent();
		data.putExtra("EXTRA_SUB_TASK", mSubTaskList);
		setResult(RESULT_OK, data);
	}

	/**
	 * Online, it fetches from the server with the progress dialog. Offline, it loads the stored
	 * list through rx and takes the weight flag from preferences instead of from the server.
	 */
	private void reloadData() {
		if (Utility.isConnnection(mContext)) {
			getSubTasks(true);
		} else {

			String parentTaskId = "";
			if (mParentTask != null) {
				parentTaskId = mParentTask.getId();
			}
			compositeSubscription.add(mTaskManage.rxLoadSubTask(parentTaskId).subscribe(new Subscriber<ArrayList<Task>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(ArrayList<Task> subTaskList) {
					initList(subTaskList, SharedPreferencesUtil.isShowSubTaskWeight(mContext));
				}
			}));
		}

	}

	private void initialize() {
		setCustomTitle(R.string.subtasks_title);
		mParentTask = (Task) getIntent().getSerializableExtra(
				"EXTRA_PARENT_TASK");
		mCanEdit = getIntent().getBooleanExtra("CANEDIT", true);
		tvEmpty.setText(R.string.empty_sub_tasks_description);
		mListView.setEmptyView(tvEmpty);

		// Constants.colorRes must hold at least four entries.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		mAdapter = new SubTasksAdapter(mContext, mSubTaskList);
		mListView.setAdapter(mAdapter);

		// With no parent task, only the error message is shown; getSubTasks also returns early, so
		// the list stays empty.
		if (mParentTask == null) {
			showMessage(R.string.data_error_please_enter_again);
			return;
		}

		reloadData();
	}

	private void bindEvents() {
		mAdapter.setSubTaskAdapterCallback(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When a swipe menu is open, the first tap only closes it.
				if (closeOpenItems()) {
					return;
				}
				try {
					Task taskInfo = (Task) parent.getItemAtPosition(position);
					// Clears the unread and new-comment flags on the local row before opening the
					// task.
					taskInfo.setUnread(false);
					taskInfo.setNewConment(false);

					Intent intent = new Intent(mContext, TaskActivity.class);
					intent.putExtra("TASK_ID", taskInfo.getId());
					intent.putExtra("EXTRA_IS_FROM_SUBTASK_LIST", true);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Pull-to-refresh fetches without the progress dialog, since the spinner is already shown.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getSubTasks(false);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_subtasks, menu);
		menu.findItem(R.id.menu_item_add).setIcon(ThemeUtils.getMenuOverflowIcon());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Every editing item, batch-remove included, is hidden when editing is off.
		if (!mCanEdit) {
			// 新建子任务
			menu.findItem(R.id.menu_item_create).setVisible(false);
			// 关联子任务
			menu.findItem(R.id.menu_item_relevant).setVisible(false);
			// 拖动排序
			menu.findItem(R.id.menu_item_sort).setVisible(false);
			// 分配子任务权重
			menu.findItem(R.id.menu_item_assign_weight).setVisible(false);
			menu.findItem(R.id.menu_item_batch_remove).setVisible(false);

		}
		// Returning true keeps the menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_assign_weight:
			if (mParentTask != null) {
				SubTasksWeightSettingActivity.launch(this,mParentTask.getId());
			}
			break;
		case R.id.menu_item_batch_remove:
			// Batch remove and sort do nothing on an empty list.
			if (mSubTaskList.isEmpty()) {
				break;
			}
			CommonBatchEditActivity.launch(this, REQUEST_BATCH_EDIT, BatchEditBean.transformTaskList(mSubTaskList));
			break;
		case R.id.menu_item_sort:
			if (!mSubTaskList.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(SubTasksActivity.this,
						TaskDragSortActivity.class);
				if (mParentTask != null) {
					intent.putExtra("parent_task_id",
							mParentTask.getId());
				}
				intent.putExtra("sub_tasks", mSubTaskList);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
			break;
		case R.id.menu_item_relevant:
			// The selection comes back through onActivityResult under REQUEST_SUBTASK_RELEVANCE.
			SelectSubtaskActivity.launch(this, REQUEST_SUBTASK_RELEVANCE, mParentTask, true, mSubTaskList);
			break;
		case R.id.menu_item_create:
			Intent intent = new Intent(mContext, CreateTaskActivity.class);
			if (mParentTask != null) {
				intent.putExtra("EXTRA_PARENT_TASK_ID", mParentTask.getId());
			}
			// The new task is assigned to the logged-in user.
			intent.putExtra("EXTRA_TASK_BELONGTO",
					SharedPreferencesUtil.getLoginUserId(mContext));
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case android.R.id.home:
			setResult();
			onBackPressed();
			break;
		default:
			break;
		}

		// Returns true for every item, unhandled ones included.
		return true;
	}

	@Override
	public void onFollowMenuClick(Task taskInfo, View itemView, View rightMenuView) {
		TextView followTv = (TextView) rightMenuView
				.findViewById(R.id.right3);

		// Toggles both the follow record and the watch record together. The label is then set from
		// a fresh query, so it shows the stored state rather than the intended one.
		if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext),
				taskInfo.getId(), com.zalmevel.teams.model.Module.task)) {
			watchingManage.deleteFollow(taskInfo.getId(),
					com.zalmevel.teams.model.Module.task);
			watchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext),
					taskInfo.getId(), com.zalmevel.teams.model.Module.task);
			showMessage(getString(R.string.message_cancel_follow));
		} else {
			watchingManage.putFollow(taskInfo.getId(),
					com.zalmevel.teams.model.Module.task);
			watchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext),
					taskInfo.getId(), com.zalmevel.teams.model.Module.task);
			showMessage(getString(R.string.message_add_follow));
		}

		if (watchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext),
				taskInfo.getId(), com.zalmevel.teams.model.Module.task)) {
			followTv.setText(mContext.getString(R.string.nav_follow_cancel));
		} else {
			followTv.setText(mContext.getString(R.string.nav_follow));
		}

		// Lets other screens showing this task refresh.
		sendTaskUpdateBroadcast(taskInfo.getId());

		closeOpenItems();
	}

	@Override
	public void onDeleteMenuClick(final Task taskInfo, View itemView,
			View rightMenuView, int position) {
		// The request is sent only after confirmation; onRemoveParentTaskSuccess then broadcasts
		// the change and reloads the list.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(getString(R.string.subtasks_cancel))
				.setPositiveButton(getString(R.string.remove),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								closeOpenItems();
								showProgressDialog(true);
								mTaskManage.removeParentTask(taskInfo.getId(),
										mParentTask.getId());
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	private String mOperateTaskId;

	@Override
	public void onFinishMenuClick(Task projectInfo, View itemView,
			View rightMenuView, int position) {
		// Remembered so the update and permission-error callbacks react only to this task.
		mOperateTaskId = projectInfo.getId();
		if (projectInfo.getStatus() != Task.TaskStatus.finished) {
			projectInfo.setStatus(Task.TaskStatus.finished);
		} else {
			projectInfo.setStatus(Task.TaskStatus.todo);
		}
		mTaskManage.modifyTaskInfo(projectInfo, Task.TaskProperty.status);

		mAdapter.notifyDataSetChanged();

		sendTaskUpdateBroadcast(projectInfo.getId());
		closeOpenItems();
	}

	/**
	 * Pull-to-refresh is disabled while a row is being swiped and re-enabled on handler release,
	 * so a vertical pull cannot start during a horizontal swipe.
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
	 * Returns true only if at least one open row was closed.
	 */
	public boolean closeOpenItems() {
		// 判断是否有项目打开了多出菜单，打开则将其关闭
		boolean hasOpen = false;
		if (mAdapter != null && mAdapter.getOpenItems() != null
				&& mAdapter.getOpenItems().size() > 0) {
			// A single entry of -1 means no row is open.
			if (mAdapter.getOpenItems().size() == 1
					&& mAdapter.getOpenItems().get(0) == -1) {
				return hasOpen;
			}
			for (int item : mAdapter.getOpenItems()) {
				hasOpen = true;
				mAdapter.closeItem(item);
			}
		}
		return hasOpen;
	}

	private void register() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.zalmevel.teams.action.SUB_TASK_UPDATE");
		intent.addAction("com.zalmevel.teams.remove.task.parent");
		mContext.registerReceiver(mReceiver, intent);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.remove.task.refresh");
		mContext.registerReceiver(mRefreshReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext.unregisterReceiver(mRefreshReceiver);
		}
	}

	/**
	 * Broadcasts TASK_UPDATE with the changed task's id.
	 */
	private void sendTaskUpdateBroadcast(String taskId) {
		LogUtil.i(TAG, "sendTaskUpdateBroadcast");
		Intent intent = new Intent("com.zalmevel.teams.action.TASK_UPDATE");
		intent.putExtra("TASK_ID", taskId);
		mContext.sendBroadcast(intent);
	}

	// 加载子任务列表
	private void getSubTasks(boolean reload) {
		if (mParentTask == null) {
			return;
		}
		// Calls made while a fetch is running are dropped, not queued.
		if (!isDataLoading) {
			closeOpenItems();
			if (Utility.isNetworkConnected(mContext)) {
				// Only reload requests show the progress dialog; refresh paths pass false.
				if (reload) {
					showProgressDialog(true);
				}
				isDataLoading = true;
				// The callback id is what onGetSubTasksSuccess compares against.
				mTaskManage.getSubTasks(
						mBaseTaskManageCallback.getCallbackId(),
						mParentTask.getId());
			} else {
				showMessage(R.string.message_networkerr);
			}
		}
	}

	/**
	 * Replaces the contents in place, then invalidates the options menu so onPrepareOptionsMenu
	 * runs again.
	 */
	private void initList(ArrayList<Task> tasks, boolean showWeight) {
		mSubTaskList.clear();
		mSubTaskList.addAll(tasks);
		mAdapter.setShowSubTaskWeight(showWeight);
		mAdapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns without data are ignored for both request codes.
		if (data != null) {
			switch (requestCode) {
				case REQUEST_BATCH_EDIT:
					// The ids the user chose to remove; local rows and weights are updated in
					// onBatchRemoveSubtaskSuccess.
					ArrayList<String> removedSubtasks = data.getStringArrayListExtra("EXTRA_LIST");
					mTaskManage.batchRemoveSubTasks(mParentTask.getId(), removedSubtasks);
					break;
				case REQUEST_SUBTASK_RELEVANCE:
					ArrayList<Task> subTaskList = (ArrayList<Task>)data.getSerializableExtra("EXTRA_SUB_TASK");
					// An empty selection sends no request and shows no dialog.
					if (subTaskList != null && !subTaskList.isEmpty()) {
						showProgressDialog(true);
						mTaskManage.createSubTaskRelevance(mParentTask.getId(), subTaskList);
					}
					break;
			}
		}
	}
}
