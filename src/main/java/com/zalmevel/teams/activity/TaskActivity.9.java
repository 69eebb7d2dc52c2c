package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AudioPlayView;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.AudioService;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *	任务活动界面
 */
public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener,
										AbsListView.OnScrollListener,BottomMenu.OnActionItemClickListener,
										IAPiPermissionListener {

	// 任务ID 
	private String mTaskId;
	// 任务实体 
	private Task mTaskInfo;
	// 相关前置任务
	private Task mPreTask;
	// 相关后置任务
	private ArrayList<Task> mPostTaskList;

	private long mSelectedBeginDate;
	private long mSelectedEndDate;
	// 任务标题
	private TextView mTextViewTaskTitle;
	
	//任务类型
	private CommonFieldView mTaskTypeView;
	//工时
	private TextView mTaskWorkTimeValue;
	//自定义字段
	private CustomView customView1;
	private LinearLayout filedLayout1;
	
	private String mAuditBeginDateTempStr = "";
	private String mAuditDuteDateTempStr = "";
	
	private String mReviewRecordId;
	
	private FileManage fileManage;
	private TaskManage taskManage;
	private List<UiSetting> mUiSettingList = new ArrayList<>();
	private RelativeLayout rel_reminder_date,rel_reminder_person;
	private SwitchButton schedule_reminder;
	private  int tag=-1;
	private boolean isAudioDownLoading = false;
	private boolean isAudioPlay = false;
	private AudioPlayView mAudioPlayView;
	private Intent audioIntent;
	/**
	 * Rebuilds the custom fields for the chosen task type and stores the type; a null selection
	 * clears the type, its label and the fields. The layout is emptied and customView1 reset
	 * before each reload, so fields of the previous type never stay next to the new ones.
	 */
	private void modifyTaskFormAudit(TaskForm selectTaskType) {
		String isHide = "";
		if (selectTaskType != null) {
			mTaskTypeView.setContent(selectTaskType.getName());

			// A type with saved form data loads that data; a type with only a form loads the blank
			// layout.
			if (!TextUtils.isEmpty(selectTaskType.getFormDataId())) {
				filedLayout1.removeAllViews();
				customView1 = null;
				getFormData1(selectTaskType.getFormDataId(),
						selectTaskType.getForm().getLayoutId());
			} else if (selectTaskType.getForm() != null) {
				filedLayout1.removeAllViews();
				customView1 = null;
				getFormLayout1(selectTaskType.getForm());
			}
			mTaskInfo.setTaskTypeForm(selectTaskType);
			saveTaskInfo(Task.TaskProperty.taskTypeForm, false);
			if (mUiSettingList != null && !mUiSettingList.isEmpty()) {
				// If several settings name "tasktypefields", the last one in the list decides.
				for (UiSetting uiSetting : mUiSettingList) {
					if ("tasktypefields".equals(uiSetting.getField())) {
						isHide = uiSetting.getDisplay();
					}
				}
			}
			// The fields are laid out again only when the layout is not shown and the settings do
			// not mark them "hide".
			if (!filedLayout1.isShown() && !"hide".equals(isHide)) {
				configViews();
			}
		} else {
			mTaskTypeView.setContent("");
			filedLayout1.removeAllViews();
			customView1 = null;
			mTaskInfo.setTaskTypeForm(null);
			saveTaskInfo(Task.TaskProperty.taskTypeForm, false);
		}
	}
	
	/**
	 *点击任务标题方法
	 */
	private void clickTaskTitle(){
		if (!mTaskInfo.canEditBaseInfo()) {
			return;
		}
		OpenIntentUtilty.openEditActivity(this, 5, 
										mTextViewTaskTitle.getText().toString(), 
										getString(R.string.input_title), -1);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 负责人
		case R.id.fv_manager:
			if (!mTaskInfo.canEditManager()) {
				return;
			}
			ArrayList<String> managerIds = new ArrayList<String>();
			if (mTaskInfo.getManager() != null) {
				managerIds.add(mTaskInfo.getManager().getId());
			}
			OpenIntentUtilty
					.openSelectManager(this, 2,
							managerIds, true,
							getString(R.string.title_activity_select_user_manager));
			
			break;
		//任务类型
		case R.id.fv_tasktype:
			Intent tIntent = new Intent(this, TaskFormSelectActivity.class);
			if (!TextUtils.isEmpty(mTaskId)) {
				tIntent.putExtra("TASK_ID", mTaskId);
			}
			if (mTaskInfo!=null&&mTaskInfo.getTaskTypeForm() != null) {
				tIntent.putExtra("TASK_FORMTYPE",
						mTaskInfo.getTaskTypeForm());
			}
			startActivityForResult(tIntent, 10089);

			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		// 标签
		case R.id.fv_tag:
			ArrayList<String> listtag = new ArrayList<String>();
			if (mTaskInfo.getTags() != null) {
				// Only private tags go to request 1; public ones go to request 13 below. Each call
				// passes a flag matching the privacy of its ids.
				for (Tag tag : mTaskInfo.getTags()) {
					if (tag.isPrivacy()) {
						listtag.add(tag.getId());
					}
				}
			}
			OpenIntentUtilty.openSelectTags(this,
					1, listtag,
					true, mTaskInfo.canEditBaseInfo());

			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		// 参与者
		case R.id.fv_parter:
			// Users without manager rights may still open the list to view it when there is at
			// least one partner; the mode is 3 with rights and 1 without.
			if (!mTaskInfo.canEditManager()&& mTaskInfo.getParterIds().size() < 1) {
				return;
			}
			OpenIntentUtilty.openSelectPartner(this,
					3, mTaskInfo.getParterIds(),
					getString(R.string.title_activity_select_user_parter),
					(mTaskInfo.canEditManager()? 3
					: 1));
			break;
		// 分享给
		case R.id.fv_shares:
			if (mTaskInfo == null || !mTaskInfo.canRead()) {
				return;
			}
			OpenIntentUtilty.openSelectSharer(this, 8,
					mTaskInfo.getShareEntrys(),
					getString(R.string.title_activity_select_user_share),
					mTaskInfo.getSharerPermissionMode());

			break;
		// 子任务
		case R.id.fv_subtask:
			// Opens only when there are subtasks to show or the user may add them.
			if ((mTaskInfo.getSubtasks() == null || mTaskInfo.getSubtasks().isEmpty())
					&& !mTaskInfo.canEditBaseInfo()) {
				return;
			}
			Intent sIntent = new Intent(mContext, SubTasksActivity.class);
			sIntent.putExtra("EXTRA_PARENT_TASK", mTaskInfo);
			sIntent.putExtra("CANEDIT", mTaskInfo.canEditBaseInfo());
			startActivityForResult(sIntent, 23);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		// 附件
		case R.id.fv_attachment:
			// 如果没有附件而且无法修改附件,那么就点击无效
			ArrayList<Attachment> attachments = mTaskInfo.getAttachments();
			// Without edit rights the screen opens only to view existing attachments.
			if (!mTaskInfo.canEditBaseInfo()
					&& (attachments == null || attachments.size() < 1)) {
				return;
			}
			Intent intent = new Intent(mContext, AttachmentActivity.class);
			intent.putExtra("EXTRA_TASK_ID", mTaskId);
			intent.putExtra("EXTRA_TASK_ATTACHMENT", attachments);
			intent.putExtra("EXTRA_TASK_CAN_EDIT",
					mTaskInfo.canEditBaseInfo());
			intent.putExtra("MODULE", com.zalmevel.teams.model.Module.task);
			startActivityForResult(intent, 12);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

			break;
		// 前置任务
		case R.id.fv_pre_task:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			// A single existing pre-task opens the edit screen, and none opens the select screen.
			// Both use request 24, and post-tasks use 25 either way, so results are told apart by
			// the code, not by the screen.
			if (mPreTask != null) {
				Relevance task = new Relevance();
				task.setTargetId(mPreTask.getId());
				task.setTargetName(mPreTask.getName());
				task.setTargetModule(com.zalmevel.teams.model.Module.task);
				task.setObjectId(mTaskId);
				ArrayList<Relevance> taskList = new ArrayList<Relevance>();
				taskList.add(task);
				gotoEditPrePostTask(taskList,true,false,24);
			} else {
				CommonSelectActivity.startCommonSelectActivity(TaskActivity.this,24, 
						com.zalmevel.teams.model.Module.task, com.zalmevel.teams.model.Module.task,
						mTaskId, new ArrayList<String>(), true,
						mTaskInfo.getPermission(),true,
						"pretask");
			}
			
			break;
		// 后置任务
		case R.id.fv_after_task:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			if (mPostTaskList != null && mPostTaskList.size() > 0) {
				ArrayList<Relevance> taskList = new ArrayList<Relevance>();
				for (int i = 0; i < mPostTaskList.size(); i++) {
					Task task = mPostTaskList.get(i);
					Relevance mTask = new Relevance();
					mTask.setTargetId(task.getId());
					mTask.setTargetName(task.getName());
					mTask.setTargetModule(com.zalmevel.teams.model.Module.task);
					mTask.setObjectId(mTaskId);
					taskList.add(mTask);
				}
				gotoEditPrePostTask(taskList, false, true,25);
			} else {
				CommonSelectActivity.startCommonSelectActivity(TaskActivity.this,25,com.zalmevel.teams.model.Module.task,
						com.zalmevel.teams.model.Module.task,mTaskId,new ArrayList<String>(), false, 
						mTaskInfo.getPermission(),true,
						"posttask");
			}
			
			break;
		case R.id.fv_publictag:
			// 如果无法修改,并且标签为空
			ArrayList<String> list = new ArrayList<String>();
			if (mTaskInfo.getTags() != null) {
				for (Tag tag : mTaskInfo.getTags()) {
					if (!tag.isPrivacy()) {
						list.add(tag.getId());
					}
				}
			}
			// Without edit rights the picker opens only when public tags exist.
			if (!mTaskInfo.canEditBaseInfo() && list.size() < 1) {
				return;
			}
			OpenIntentUtilty.openSelectTags(this,
					13, list,
					false, mTaskInfo.canEditBaseInfo());

			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

			break;
		//计划时间
		case R.id.fv_beginTime:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			DateSelectUtils.getInstance(mContext).showAllDate(mSelectedBeginDate,new DateSelectUtils.OnConfirmCallBack() {
				
				@Override
				public void onConfirm(long date, String formatDate) {
					// An empty formatDate skips the check but still runs the audit query, and the
					// temp string keeps its earlier value. A due date of 0 means no due date, so
					// any begin time passes. After the toast it returns, so no audit query is
					// sent.
					if (!TextUtils.isEmpty(formatDate)){
						long selectTime = Utility.getTimeFromTimeString(formatDate);
						if (mTaskInfo.getDueDate() != 0 && selectTime>mTaskInfo.getDueDate()) {
							Toast.makeText(TaskActivity.this, 
									getResources().getString(R.string.task_info_begin_time_toast), Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Only the temp string is set here; mTaskInfo is not changed before the
						// audit query.
						mAuditBeginDateTempStr = formatDate;
					}
					taskManage.queryNeedModifyAudit(taskManageCallback.getCallbackId(), mTaskId, "taskBeginDate");
				}
			},true);
			break;
			//计划结束时间
		case R.id.fv_endtime:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			DateSelectUtils.getInstance(mContext).showAllDate(mSelectedEndDate,new DateSelectUtils.OnConfirmCallBack() {

				@Override
				public void onConfirm(long date, String formatDate) {
					if (!TextUtils.isEmpty(formatDate)){
						long selectTime = Utility.getTimeFromTimeString(formatDate);
						// No zero check here: a begin time of 0 never exceeds a real selection, so
						// any end date passes. The toast reuses the begin-time message.
						if (mTaskInfo.getBeginTime() > selectTime) {
							Toast.makeText(TaskActivity.this, 
									getResources().getString(R.string.task_info_begin_time_toast), Toast.LENGTH_SHORT).show();
							return;
						}
						
						mAuditDuteDateTempStr = formatDate;
					}
					taskManage.queryNeedModifyAudit(taskManageCallback.getCallbackId(), mTaskId, "taskDueDate");
				}
			},true);
			break;
		// 跳转到详情页面
		case R.id.tv_show_all:
		case R.id.tv_detail:
			// Without edit rights the detail page opens only when there is content to read.
			if (!mTaskInfo.canEditBaseInfo() && TextUtils.isEmpty(mTaskInfo.getContent())) {
				return;
			}
			CommonRichEditorActivity.startRichEditorActivity(TaskActivity.this,
					mTaskInfo.canEditBaseInfo(), mTaskInfo.getContent(),
					getString(R.string.rich_editor_title_2),
					6);

			break;
		case R.id.fv_priority:
			if (!mTaskInfo.canEditBaseInfo()) {
				return;
			}
			int arrayId = R.array.task_urgency_item;
			
			Utility.showSelectDialog(this, R.string.priority,
					arrayId, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String priorityStr = "";
					// These indexes follow the order of R.array.task_urgency_item. Any other index
					// leaves an empty priority, which is still stored.
					switch(which){
					case 0:
						priorityStr = "normal";
						break;
					case 1:
						priorityStr = "high";
						break;
					case 2:
						priorityStr = "urgency";
						break;
					}
					TaskActivity.this.setFiledPriorityText(priorityStr);
					
					// Finished tasks keep their title colour; only unfinished ones are recoloured.
					if (mTaskInfo.getStatus() != Task.TaskStatus.finished){
						if(priorityStr.equals("high")){
							mTextViewTaskTitle.setTextColor(Color.parseColor("#f1932e"));	
						}else if(priorityStr.equals("urgency")){
							mTextViewTaskTitle.setTextColor(Color.parseColor("#c91620"));
						}else if (priorityStr.equals("normal")){
							mTextViewTaskTitle.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_title));
						}
					}
					
					mTaskInfo.setPriority(priorityStr);
					saveTaskInfo(Task.TaskProperty.priority);
					
				}
			}).show(); 
			
			break;
		case R.id.otherinfo_layout:
			// After toggling, the reminder rows are made to match the switch, shown when checked
			// and hidden otherwise.
			toggleOtherInfoViewVisible();
			if (schedule_reminder!=null) {
				if (schedule_reminder.isChecked()) {
					rel_reminder_date.setVisibility(View.VISIBLE);
					rel_reminder_person
							.setVisibility(View.VISIBLE);
				} else {
					rel_reminder_date.setVisibility(View.GONE);
					rel_reminder_person.setVisibility(View.GONE);
				}
			}
			
			break;
		case R.id.task_work_time:
			if (!mTaskInfo.canEditBaseInfo()){
				return;
			}
			Intent workTimeIntent = new Intent(mContext, TaskWorkTimeActivity.class);
			String currentUserId = SharedPreferencesUtil.getLoginUserId(mContext);
			// The flag is set only when the current user created the task and someone else is its
			// manager, with all three ids non-empty.
			if(mTaskInfo != null && mTaskInfo.getCreator() != null && mTaskInfo.getManager() != null &&
					!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(mTaskInfo.getCreator().getId())
					&& mTaskInfo.getCreator().getId().equals(currentUserId)
					&& !TextUtils.isEmpty(mTaskInfo.getManager().getId()) 
					&& !mTaskInfo.getCreator().getId().equals(mTaskInfo.getManager().getId())){
				workTimeIntent.putExtra("EXTRA_TASK_TIME_IS_ONLY_CREATE_USER", true);
			}
			workTimeIntent.putExtra("OBJECT",mTaskInfo);
			workTimeIntent.putExtra("EXTRA_OBJECTID",mTaskId);
			startActivity(workTimeIntent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.review_commint:
			commitReview();
			break;
		case R.id.tv_task_finish_status:
			Intent finishStatusIntent = new Intent(mContext, WebViewActivity.class);
			// The path has no leading slash, so the host must end with one, e.g. host +
			// "mobile/task/taskreviewrecord/42?jsessionid=…". The session id lets the page run
			// under the app's login.
			finishStatusIntent.putExtra("EXTRA_URL", APIConst.getHost(mContext)+
					String.format("mobile/task/taskreviewrecord/%s",mTaskInfo.getId()) 
					+ "?jsessionid="+ SharedPreferencesUtil.getSessionId(mContext));
		    finishStatusIntent.putExtra("TITLE", getResources().getString(R.string.task_review_record_title));
			startActivity(finishStatusIntent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.ll_task_audiofile:
			if (mTaskInfo == null || mTaskInfo.getAudio() == null){
				break;
			}else if (mTaskInfo.getAudio() != null && !TextUtils.isEmpty(mTaskInfo.getAudio().getId())){
				// Audio is cached under the voice path, named by its id. A cached file plays or
				// pauses at once.
				String audioFile = FileUtils.getVoicePath()+File.separator+mTaskInfo.getAudio().getId();
				if (FileUtils.isFileExists(audioFile)){
					mAudioPlayView.setPath(audioFile);
					mAudioPlayView.playOrPause();
				}else {
					// isAudioPlay records that the user asked to play while the file was missing.
					// isAudioDownLoading stops a second download from starting; further taps only
					// show the wait message.
					isAudioPlay = true;
					if (!isAudioDownLoading) {
						isAudioDownLoading = true;
						fileManage.download(FileUtils.getVoicePath(), mTaskInfo.getAudio().getId());
					}else {
						showMessage(R.string.loading_redio_please_wait);
					}
				}
					
			}
			break;
		}
	}
	
	private void gotoEditPrePostTask(ArrayList<Relevance> taskList,boolean isPreTask,boolean isPostTask,int requestCode){

		Intent i = new Intent();
		i.setClass(TaskActivity.this,com.zalmevel.teams.activity.ModifyRelevanceActivity.class);
		i.putExtra("EXTRA_PERMISSION", mTaskInfo.getPermission());
		i.putExtra("EXTRA_IS_PRE_TASK", isPreTask);
		i.putExtra("EXTRA_IS_POST_TASK", isPostTask);
		i.putExtra("TASK_ID", mTaskId);
		// The extra gets its own copy of the list.
		i.putExtra("EXTRA_RELEVANCE_OBJECTS", new ArrayList<Relevance>(taskList));
		i.putExtra("MODULE", com.zalmevel.teams.model.Module.task);
		i.putExtra("EXTRA_TARGET_MODULE", com.zalmevel.teams.model.Module.task);
		startActivityForResult(i, requestCode);
		
		overridePendingTransition(R.anim.animation_right_in,
				  R.anim.animation_left_out);
	}
	
	/**
	 * 音频服务
	 */
	private void startAudioService(){
		audioIntent = new Intent(this,AudioService.class);
		audioIntent.setPackage(getPackageName());
		startService(audioIntent);
	}
	private void stopAudioService(){
		// Does nothing if the service was never started from this screen.
		if (audioIntent!=null) {
			stopService(audioIntent);
		}
	}
	private void setWorkTimeValue(){
		// An empty value or the literal text "null" counts as 0. For example, plan "8" and real
		// "null" show as "8/0" followed by the hour unit.
		String planTime = (TextUtils.isEmpty(mTaskInfo.getPlanWorkingTime()) || mTaskInfo.getPlanWorkingTime().equals("null")) ? "0" : mTaskInfo.getPlanWorkingTime();
		String realTime = (TextUtils.isEmpty(mTaskInfo.getRealWorkingTime()) || mTaskInfo.getRealWorkingTime().equals("null")) ? "0" : mTaskInfo.getRealWorkingTime();
		mTaskWorkTimeValue.setText(planTime+"/"+realTime+getResources().getString(R.string.str_hour));
	}
	private void handlerTaskServer(String status,String remark){
		// Without a task id or a review record id nothing is sent and the user gets no message.
		if(mTaskInfo == null || TextUtils.isEmpty(mTaskInfo.getId()) || TextUtils.isEmpty(mReviewRecordId)){
			return;
		}
		taskManage.handleTask(taskManageCallback.getCallbackId(),mTaskInfo.getId(), status,mReviewRecordId,remark);
	}

}
