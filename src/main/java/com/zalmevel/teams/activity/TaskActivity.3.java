package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.CustomTaskDelayDialog;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

	private TextView mTextViewTaskTitle;
	private Task mTaskInfo;
	private RoundTextView mReviewCommint;
	private CommonFieldView mPreTaskView;
	private CommonFieldView mAfterTaskView;
	/**
	 * Kept while a pre or post task update is pending, and turned into Task stubs when it
	 * succeeds.
	 */
	private Relevance mTempPreTaskRelevance;
	private ArrayList<Relevance> mTempPostRelevanceList;
	private ArrayList<Task> mPostTaskList;
	private Task mPreTask;
	private BottomMenu bottomMenu;
	private TaskManage taskManage;
	private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();
	private EmployeeManage employeeManage;
	private String mTaskId;
	private String mRelateObjectId;
	private String reminderId;
	private com.zalmevel.teams.model.Module mRelateObjectModule;
	private CommentFragment feedbackFragment;
	/**
	 * Checked state of the reminder switch. It is saved only once adding the reminder succeeds.
	 */
	private boolean mTempisChecked;
	private boolean isShowFinishMenu = true;
	private boolean isCreatorSuper;
	private boolean isUpdateStatus; // 本地修改了任务完成状态
	private boolean isShowSaveToast = true;// 是否显示保存成功的提示气泡

	/**
	 * Receives all task-manager responses for this screen. It updates mTaskInfo and then refreshes
	 * the title, bottom menu, finish status and related-task views.
	 */
	BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {

		@Override
		public void onCommitAuditSuccess(long callBackId) {
			super.onCommitAuditSuccess(callBackId);
			// One callback object serves every request. Each handler that checks the id ignores
			// responses that were not started with this callback's id.
			if (callBackId != getCallbackId()) {
				return;
			}

			mReviewCommint.setVisibility(View.GONE);

			taskManage.getTaskInfo(mTaskId, taskManageCallback.getCallbackId(),
					mRelateObjectId, mRelateObjectModule);
			sendTaskRefreshBroadcast();

		}

		@Override
		public void onQueryNeedModifyAudit(long callbackId, String taskId,
				boolean needModify) {
			super.onQueryNeedModifyAudit(callbackId, taskId, needModify);
			if (callbackId != getCallbackId()) {
				return;
			}
			setModifiyAudit(taskId, needModify);
		}

		@Override
		public void onUpdateFinishTimeSuccess(long callBackId) {
			super.onUpdateFinishTimeSuccess(callBackId);
			if (callBackId != getCallbackId()) {
				return;
			}
			Toast.makeText(mContext,getResources().getString(R.string.new_workflow_appeal_refuse_success_message),Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCommitTaskReviewSuccess(long callBackId, Task task) {
			super.onCommitTaskReviewSuccess(callBackId, task);
			if (callBackId != getCallbackId()) {
				return;
			}

			if (null != task) {
				if (null == task.getCurrentTaskReviewRecords()
						|| task.getCurrentTaskReviewRecords().size() <= 0) {
					// Set before the status is changed locally, so that a later permission error
					// can flip the status back.
					isUpdateStatus = true;
					mTaskInfo.setStatus(Task.TaskStatus.finished);
					saveTaskInfo(Task.TaskProperty.status, false);
				} else {

					mTaskInfo = task;
					// The flag is false only while the bottom menu and finish status are rebuilt
					// after a review is started. It is set back to true right after.
					isShowFinishMenu = false;
					Toast.makeText(mContext,getResources().getString(R.string.
							task_commit_review_success),Toast.LENGTH_SHORT).show();
					// 发起批注流程后刷新任务底部的按钮、状态
					initBottomMenu();
					setFinishStatus();
					isShowFinishMenu = true;

					sendTaskRefreshBroadcast();
				}
			}
		}
		
		@Override
		public void onNeedCommitSubTask(long callBackId,
				ArrayList<Task> unfinishedSubTasks, final String auditRelateTaskJson, boolean isShowDataSame) {
			super.onNeedCommitSubTask(callBackId, unfinishedSubTasks, auditRelateTaskJson, isShowDataSame);
			if (callBackId != getCallbackId()) {
				return;
			}
			
			// When isShowDataSame is false, the task is marked finished locally and saved right
			// away, with no confirmation.
			if(isShowDataSame) {
				if (unfinishedSubTasks != null && unfinishedSubTasks.size() > 0) {
					ArrayList<String> taskName = new ArrayList<String>();
					for (int i = 0; i < unfinishedSubTasks.size(); i++) {
						Task task = unfinishedSubTasks.get(i);
						if (null != task && !TextUtils.isEmpty(task.getName())) {
							taskName.add(task.getName());
						}
					}
					String message = getResources().getString(
							R.string.task_commit_review_remind);
					// Unnamed or null subtasks are left out. For example, subtasks "A" and "B"
					// give the reminder text followed by a new line and "A;B".
					message += "\n" + TextUtils.join(";", taskName);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(getString(R.string.alertTitle));
					builder.setMessage(message);
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (!TextUtils.isEmpty(mTaskId)) {
										// Confirming sends the review again with the related-task
										// JSON. Cancelling only closes the dialog.
										taskManage.commitTaskReview(
												taskManageCallback.getCallbackId(),
												mTaskId,Task.TaskStatus.finished.name(),auditRelateTaskJson);
									}
								}
							});
					builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setCancelable(true);
					AlertDialog dialog = builder.create();
					dialog.show();
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(getString(R.string.alertTitle));
					builder.setMessage(getResources().getString(R.string.commit_task_remind_dialog_text));
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (!TextUtils.isEmpty(mTaskId)) {
										taskManage.commitTaskReview(
												taskManageCallback.getCallbackId(),
												mTaskId,Task.TaskStatus.finished.name(),"");
									}
								}
							});
					builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setCancelable(true);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} else {
				isUpdateStatus = true;
				mTaskInfo.setStatus(Task.TaskStatus.finished);
				saveTaskInfo(Task.TaskProperty.status, false);
			}		
		}

		@Override
		public void onHandleTaskSuccess(long callbackId, String taskId, Task taskInfo) {
			super.onHandleTaskSuccess(callbackId, taskId, taskInfo);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (TextUtils.isEmpty(taskId) || null == taskInfo) {
				return;
			}
			//是否需要修改完成日期
			if(Utility.isShowTaskFinishTimeConfirm(taskInfo) && mTaskInfo!=null){
				CustomTaskDelayDialog.Builder builder=new CustomTaskDelayDialog.Builder(mContext);
				// The dialog is seeded with the due date of the task held before this response,
				// because mTaskInfo is only replaced further down.
				builder.setData(mTaskInfo.getDueDate());
				builder.setOnClickListener(new CustomTaskDelayDialog.OnClickDateListener() {
					
					@Override
					public void onSelectDate(long finishTime) {
						taskManage.updateTaskFinishTime(taskManageCallback.getCallbackId(),mTaskId,finishTime);
					}
				});
				builder.create().setCanceledOnTouchOutside(true);
				builder.create().show();
			}else {
				Toast.makeText(mContext,getResources().getString(R.string.new_workflow_appeal_refuse_success_message),Toast.LENGTH_SHORT).show();
			}
			sendTaskRefreshBroadcast();
			mTaskInfo = taskInfo;

			setFinishStatus();
			initBottomMenu();
			initUIFromTaskInfo();

			if (feedbackFragment != null) {
				feedbackFragment.update();
			}
		}

		@Override
		public void onUpdatePostTaskSuccess(long callbackId) {
			super.onUpdatePostTaskSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Relevances kept from the edit become Task stubs holding only the id and name.
			// Entries with an empty target id are skipped. An empty or null list leaves the view
			// unchanged.
			if (mTempPostRelevanceList == null
					|| mTempPostRelevanceList.size() <= 0) {
				return;
			}
			ArrayList<Task> afterTasks = new ArrayList<Task>();
			for (int i = 0; i < mTempPostRelevanceList.size(); i++) {
				Relevance temp = mTempPostRelevanceList.get(i);
				if (temp != null && !TextUtils.isEmpty(temp.getTargetId())) {
					Task task = new Task();
					task.setId(temp.getTargetId());
					task.setName(temp.getTargetName());
					afterTasks.add(task);
				}
			}
			mPostTaskList = afterTasks;
			setupAfterTasksView(mPostTaskList);
		}

		@Override
		public void onUpdatePreTaskSuccess(long callbackId) {
			super.onUpdatePreTaskSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// The pre-task view changes only when the kept relevance has a target id.
			if (mTempPreTaskRelevance == null
					|| TextUtils.isEmpty(mTempPreTaskRelevance.getTargetId())) {
				return;
			}
			Task task = new Task();
			task.setId(mTempPreTaskRelevance.getTargetId());
			task.setName(mTempPreTaskRelevance.getTargetName());
			mPreTask = task;
			setupPreTasksView(mPreTask);
		}

		@Override
		public void onQueryIsCreatorSupter(long callBackId, boolean isCreatorSuper) {
			super.onQueryIsCreatorSupter(callBackId,isCreatorSuper);
			if(callBackId != getCallbackId())
				return;
			TaskActivity.this.isCreatorSuper=isCreatorSuper;
			initBottomMenu();//由于是异步请求，请求完成需再次去设置bottom menu
		}

		@Override
		public void onGetTaskUiSetting(final List<UiSetting> uiSettings) {
			super.onGetTaskUiSetting(uiSettings);
			// The UI settings are loaded before the task, so the task request starts only after
			// they arrive.
			if(!uiSettings.equals(mUiSettingList)) {
				mUiSettingList = uiSettings;
			}
			// 获取到setting后再去获取任务信息
			getTaskInfo();
		}

		/**
		 * 获取Task信息回调
		 */
		@Override
		public void onGetTaskInfoSuccess(final String taskId,
				final Task taskInfo, long callbackId) {
			super.onGetTaskInfoSuccess(taskId, taskInfo, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}

			if (!mTaskId.equals(taskId)) {
				return;
			}
			mTaskInfo = taskInfo;
			// A null result is replaced by a placeholder task that carries only the id and the
			// start-of-day due date for a memo. This keeps later reads of mTaskInfo from failing
			// on null.
			if (mTaskInfo == null) {
				mTaskInfo = new Task();
				mTaskInfo.setDueDate(Utility.getDayStartTime(Task.TaskType.memo));
				mTaskInfo.setId(mTaskId);
			}
			// While the task is in review and has review records, the real permission is kept in
			// tempPermission and the working permission is forced to 1. Otherwise tempPermission
			// just mirrors permission, so it is always filled.
			if(mTaskInfo.getTaskReviewRecords()!=null && mTaskInfo.getTaskReviewRecords().size()>0 && mTaskInfo.isIfInReview()){
				mTaskInfo.setTempPermission(mTaskInfo.getPermission());
				mTaskInfo.setPermission(1);
			}else {
				mTaskInfo.setTempPermission(mTaskInfo.getPermission());
			}

			initUIFromTaskInfo();
			// The UI is filled first. Without read permission, a message is shown, feedback is
			// hidden, and the form, share and participant queries are skipped.
			if(!mTaskInfo.canRead()){
				ActionMessage actionMessage=new ActionMessage();
				actionMessage.setMessage(getString(R.string.message_no_authorization));
				showActionMessage(actionMessage);
				feedbackFragment.hideView();
				return;
			}

			if (mTaskInfo.getCommonForm() != null) {
				if (!TextUtils.isEmpty(mTaskInfo.getCommonForm().getFormDataId())) {
					getFormData(mTaskInfo.getCommonForm().getFormDataId(), mTaskInfo.getCommonForm().getForm().getLayoutId());
				} else if (mTaskInfo.getCommonForm().getForm() != null) {
					getFormLayout(mTaskInfo.getCommonForm().getForm());
				}
			}

			if (mTaskInfo.getTaskTypeForm() != null) {
				if (!TextUtils.isEmpty(mTaskInfo.getTaskTypeForm().getFormDataId())) {
					getFormData1(mTaskInfo.getTaskTypeForm().getFormDataId(), mTaskInfo.getTaskTypeForm().getForm().getLayoutId());
				} else if (mTaskInfo.getTaskTypeForm().getForm() != null) {
					getFormLayout1(mTaskInfo.getTaskTypeForm().getForm());
				}
			}

			setFinishStatus();

			Utility.queryShareAndPartPeople(employeeManage, mTaskId, com.zalmevel.teams.model.Module.task,
					employeeManageCallback.getCallbackId(), true, mRelateObjectId, mRelateObjectModule);
		}

		/**
		 * 修改Task信息回调
		 */
		@Override
		public void onUpdateTaskInfoSuccess(final String taskId,final Task task) {
			super.onUpdateTaskInfoSuccess(taskId, task);
			// There is no callback-id check here, so only the task id decides whether this
			// response is applied.
			if (!mTaskId.equals(taskId)) {
				return;
			}
			// isShowSaveToast suppresses a single save toast. When it is false, this success shows
			// nothing and resets the flag, so the next save shows the toast again.
			if(isShowSaveToast) {
				showMessage(getString(R.string.message_task_save_ok));
			} else {
				isShowSaveToast=true;
			}
			sendTaskRefreshBroadcast();

			if(task!=null){
				if(task.getStatus() != Task.TaskStatus.finished){
					mTextViewTaskTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
					mTextViewTaskTitle.getPaint().setAntiAlias(true);//抗锯齿
					mTextViewTaskTitle.setTextColor(getResources().getColor(R.color.common_text_title));
					bottomMenu.setMenuText(R.id.nav_menu_finish, R.string.finish);
					bottomMenu.setMenuIcon(R.id.nav_menu_finish,R.drawable.nav_finish_selector,R.drawable.nav_finish_large_selector);
				}else{
					// setFlags replaces every paint flag, including anti-aliasing, so
					// anti-aliasing is switched back on right after. A finished task gets a
					// struck-through title and the "unfinish" menu entry; any other status gets
					// plain text and "finish".
					mTextViewTaskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					mTextViewTaskTitle.getPaint().setAntiAlias(true);//抗锯齿
					mTextViewTaskTitle.setTextColor(getResources().getColor(R.color.common_text_content));
					bottomMenu.setMenuText(R.id.nav_menu_finish, R.string.unfinish);
					bottomMenu.setMenuIcon(R.id.nav_menu_finish,R.drawable.nav_unfinish_selector,R.drawable.nav_unfinish_large_selector);
					}
			}

			//更新进度条
			setTaskProgress(task);

			// The same placeholder as when task info arrives empty, so the review fields below
			// have a task to write into.
			if(mTaskInfo == null){
				mTaskInfo = new Task();
				mTaskInfo.setDueDate(Utility.getDayStartTime(Task.TaskType.memo));
				mTaskInfo.setId(mTaskId);
			}
			mTaskInfo.setIfInReview(task.isIfInReview());
			mTaskInfo.setFinished(task.isFinished());
			mTaskInfo.setTaskReviewRecords(task.getTaskReviewRecords());
			setFinishStatus();


		}

		@Override
		public void onAddReminderSuccess(NewReminderMessage message) {
			// Code 0 means success, and only then is the checked state saved under the task id.
			// Code 100 shows a failure toast. Any other code shows nothing.
			if (message.getCode() == 0) {
				SharedPreferencesUtil.saveData(mContext, mTaskInfo.getId(), mTempisChecked);//成功之后保存状态
				reminderId = message.getEntityRemindId();
				Toast.makeText(getApplicationContext(), R.string.set_remind_success, Toast.LENGTH_SHORT).show();
			}else if(message.getCode() == 100){//一种错误类型
				Toast.makeText(getApplicationContext(), R.string.set_remind_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancelReminderSuccess(NewReminderMessage message) {
			if (message.getCode() == 0) {
				Toast.makeText(getApplicationContext(), R.string.cancel_remind_success, Toast.LENGTH_SHORT).show();
			}else if(message.getCode() == 100){//一种错误类型
				Toast.makeText(getApplicationContext(), R.string.cancel_remind_fail, Toast.LENGTH_SHORT).show();
			}
		}


		/**
		 * 删除任务回调
		 */
		@Override
		public void onDeleteTaskSuccess(String taskId) {
			super.onDeleteTaskSuccess(taskId);
			sendTaskRefreshBroadcast();
			// The screen closes only when the deleted id is the task on screen. The refresh
			// broadcast is sent in every case.
			if (mTaskInfo.getId().equals(taskId)) {
				TaskActivity.this.finish();
				TaskActivity.this.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();

			showProgressDialog(false);
			if (feedbackFragment != null) {
				feedbackFragment.setPullRefreshLayoutRefreshing(false);
			}
		}

		@Override
		public void onGetTaskInfoError(String id, ActionMessage msg) {
			super.onGetTaskInfoError(id, msg);
			// Only codes 102 and 900 replace the content with the message. Other codes are
			// ignored.
			if (mTaskInfo.getId().equals(id)) {
				if(msg.getCode()==102 || msg.getCode()==900) {
					showActionMessage(msg);
					feedbackFragment.hideView();
				}
			}
		}

		@Override
		public void onApiPermissionError(String id, ActionMessage msg) {
			super.onApiPermissionError(id, msg);
			// 本地修改了完成状态时，还原任务状态
			if(TaskActivity.this.isUpdateStatus) {
				if(mTaskInfo.getStatus()!=Task.TaskStatus.finished) {
					mTaskInfo.setStatus(Task.TaskStatus.finished);
				} else {
					mTaskInfo.setStatus(Task.TaskStatus.todo);
				}
				TaskActivity.this.isUpdateStatus = false;
			}

			if (mTaskInfo.getId().equals(id)) {
				// Codes 102, 900 and 901 replace the content with the message. Code 100 with text
				// shows it as a toast. Only responses for the task on screen are handled.
				if(msg.getCode()==102 || msg.getCode()==900 || msg.getCode()==901) {
					showActionMessage(msg);
					feedbackFragment.hideView();
				}
				if(msg!=null&&msg.getCode()==100&&!TextUtils.isEmpty(msg.getMessage())){
					Toast.makeText(mContext, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			// The progress dialog is closed even when the error belongs to another task id.
			showProgressDialog(false);
		}

		/**
		 * 复制任务成功回调
		 */
		@Override
		public void onCopyTaskInfoSuccess(String taskId) {
			Toast.makeText(mContext,getResources().getString(R.string.mainline_copy_success),Toast.LENGTH_SHORT).show();
			sendTaskRefreshBroadcast();
			// The new copy is opened in a fresh TaskActivity through the "TASK_ID" extra, and this
			// screen closes.
			Intent intent = new Intent();
			intent.setClass(TaskActivity.this, TaskActivity.class);
			intent.putExtra("TASK_ID", taskId);
			startActivity(intent);
			finish();
		}

		@Override
		public void onCopyTaskInfoFaile() {
			Toast.makeText(TaskActivity.this, R.string.copy_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetPreTasksSuccess(long callbackId, String taskId,
				Task preTask) {
			super.onGetPreTasksSuccess(callbackId, taskId, preTask);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A missing pre task or one with an empty id clears mPreTask and shows the empty text.
			if (preTask == null || TextUtils.isEmpty(preTask.getId())) {
				mPreTask = null;
				mPreTaskView.setContent(getResources().getString(
						R.string.empty_sub_tasks));
				return;
			} else {
				mPreTask = preTask;
			}
			setupPreTasksView(mPreTask);
		}

		@Override
		public void onGetPostTasksSuccess(long callbackId, String taskId,
				ArrayList<Task> postTasks) {
			super.onGetPostTasksSuccess(callbackId, taskId, postTasks);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A null or empty result clears mPostTaskList and shows the empty text.
			if (postTasks == null || postTasks.size() <= 0) {
				mAfterTaskView.setContent(getResources().getString(
						R.string.empty_sub_tasks));
				mPostTaskList = null;
				return;
			} else {
				mPostTaskList = postTasks;
			}
			setupAfterTasksView(mPostTaskList);
		}

	};

}
