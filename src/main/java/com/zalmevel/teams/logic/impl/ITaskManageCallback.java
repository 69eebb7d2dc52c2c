package com.zalmevel.teams.logic.impl;

import android.view.View;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskDateRealTimeVo;
import com.zalmevel.teams.model.TaskEntityRepeatVo;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskWorkTimeVo;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.model.mc.McEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: ITaskManageCallback
 * @Description: 任务模块接口回调
 */
public interface ITaskManageCallback extends IBaseCallback {
	/***
	 * 获取今日任务列表成功回调
	 * 
	 * @param id
	 * @param taskFinishedState
	 * @param entity
	 *            任务对象列表数据
	 */
	void onGetTodayTaskLisSuccess(long id, String taskFinishedState,
			ArrayList<McEntity> entity);

	/***
	 * 创建任务
	 * 
	 * @param taskId
	 * @param task
	 *            任务实体
	 */
	void onCreateTaskInfoSuccess(String taskId, Task task);

	/***
	 * 创建任务失败回调
	 * 
	 * @param type
	 *            创建任务失败类型
	 */
	void onCreateTaskInfoError(String type);

	/***
	 * 更新任务基本信息成功
	 * 
	 * @param taskId
	 * @param task
	 *            任务实体
	 */
	void onUpdateTaskInfoSuccess(String taskId, Task task);

	/***
	 * 更新任务基本信息失败
	 * 
	 * @param taskId
	 * @param actionMessage
	 *            错误信息
	 */
	void onUpdateTaskInfoError(String taskId, ActionMessage actionMessage);

	/**
	 * 改变任务状态（例如接受、拒绝）成功
	 * 
	 * @param id
	 * @param authString
	 * @param actionView
	 */
	void onUpdateTaskStatusSuccess(long id, String authString, View actionView);

	/**
	 * 获取未完成任务
	 * 
	 * @param id
	 * @param tasks
	 */
	void onGetUnfinishTask(long id, ArrayList<UnFinishThingsVo> tasks);

	/**
	 * The update success callbacks carry only the long id, with no task data.
	 */
	public void onUpdateFinishTimeSuccess(long id);

	/**
	 * Serial numbers arrive as a string-to-string map.
	 */
	public void onGetTaskSernumSuccess(final long id,
			HashMap<String, String> datas);

	public void onUpdatePlanTimeSuccess(long id);

	/**
	 * isLoadMore arrives with items and must be read together with them.
	 */
	void onFindSubtasksSuccess(long id, List<Task> items, boolean isLoadMore);

	/**
	 * Post tasks arrive as a list.
	 */
	void onGetPostTasksSuccess(long id, String fatherTaskid,
			ArrayList<Task> postTasks);

	/**
	 * A pre task arrives as a single Task, not a list.
	 */
	void onGetPreTasksSuccess(long id, String fatherTaskid, Task preTask);

	/**
	 * Both the subTask and postTask flags arrive with the list. Read them to tell what the list
	 * holds.
	 */
	void onGetSubTasksSuccess(long id, String fatherTaskid,
			ArrayList<Task> subTasks, boolean subTask, boolean postTask);

	/**
	 * These callbacks carry only the id.
	 */
	void onDeletePrePostTaskSuccess(long id);

	void onUpdatePreTaskSuccess(long id);

	void onUpdatePostTaskSuccess(long id);

	/**
	 * 复制任务成功
	 * 
	 * @param id
	 */
	void onCopyTaskInfoSuccess(String id);

	/**
	 * 复制任务失败
	 */
	void onCopyTaskInfoFaile();

	/**
	 * 待审核任务数量返回
	 * 
	 * @param id
	 * @param noReadNum
	 */
	void onTaskReviewNumber(long id, int noReadNum);

	/**
	 * 处理任务返回
	 * 
	 * @param id
	 * @param taskId
	 * @param item
	 */
	void onHandleTaskSuccess(long id, String taskId, Task item);

	/**
	 * 提交任务审核成功
	 * 
	 * @param id
	 * @param item
	 */
	void onCommitTaskReviewSuccess(long id, Task item);

	/**
	 * 接收到转发信息
	 * 
	 * @param id
	 * @param item
	 */
	void onTransmitTask(long id, Task item);

	/**
	 * 获取任务详情成功
	 * 
	 * @param taskId
	 * @param task
	 * @param callbackId
	 */
	void onGetTaskInfoSuccess(String taskId, final Task task, long callbackId);

	/**
	 * 获取任务详情失败
	 * 
	 * @param id
	 *            任务id
	 * @param actionMessage
	 *            错误信息
	 */
	void onGetTaskInfoError(String id, ActionMessage actionMessage);

	/**
	 * 查询任务自定义条件成功
	 * 
	 * @param id
	 * @param condition
	 * @param taskForm
	 */
	void onQueryConditionByIdSuccess(long id,
			AdvanceSearchCommonConditionVo condition, TaskForm taskForm);

	/**
	 * 根据主线ID查询自定义任务条件失败
	 * 
	 * @param id
	 */
	void onQueryConiditionByIdFaile(long id);

	/**
	 * 删除自定义条件成功
	 * 
	 * @param id
	 */
	void onDeleteConditionSuccess(long id);

	/**
	 * 删除自定义条件失败
	 * 
	 * @param id
	 * @param message
	 */
	void onDeleteConditionFaile(long id, ActionMessage message);

	/**
	 * 保存自定义内容
	 * 
	 * @param id
	 */
	void onSaveConditionSuccess(long id);

	/**
	 * 保存自定义内容失败
	 * 
	 * @param id
	 * @param message
	 */
	void onSaveConditionFaile(long id, ActionMessage message);

	/**
	 * 查询自定义内容是否存在
	 * 
	 * @param id
	 * @param isExist
	 * @param customName
	 * @param moduleId
	 */
	void onConditionExistSuccess(long id, boolean isExist, String customName,
			String moduleId);

	/**
	 * 验证是否存在自定义查询失败
	 * 
	 * @param id
	 * @param message
	 */
	void onConditionExistFaile(long id, ActionMessage message);

	/**
	 * 根据主线id查询自定义查询数据
	 * 
	 * @param id
	 * @param tasks
	 */
	void onQueryConditionSuccess(long id,
			ArrayList<AdvanceSearchCommonConditionVo> tasks);

	/***
	 * 任务表单成功
	 * 
	 * @param forms
	 */
	void onGetTaskFormSuccess(ArrayList<TaskForm> forms);

	/**
	 * 查询子任务审批设置
	 * 
	 * @param id
	 * @param items
	 * @param message
	 * @param isNeedApprove
	 */
	void onNeedCommitSubTask(long id, ArrayList<Task> items, String message,
			boolean isNeedApprove);

	/**
	 * 完成子任务并提交任务
	 * 
	 * @param id
	 */
	void onCommitAuditSuccess(long id);

	/**
	 * 批量完成子任务
	 * 
	 * @param id
	 * @param unCompletedTask
	 * @param check
	 * @param unCheck
	 */
	void onBatchFinishTaskCheck(long id, ArrayList<Task> unCompletedTask,
			ArrayList<Task> check, ArrayList<Task> unCheck);

	/**
	 * 批量取消完成关联的任务
	 */
	void onCancelFinishTaskSuccess(long id);

	/**
	 * This success callback carries only the id, with no task data.
	 */
	void onBatchFinishTaskSuccess(final long id);

	/**
	 * Even this error path delivers a task list along with the message.
	 */
	void onGetTaskListByTypeError(String msg, ArrayList<Task> tasks);

	/**
	 * This failure callback takes only the id, with no message.
	 */
	void onQueryConiditionFaile(long id);

	void onCreateSubtaskRelevancesSuccess(List<Task> list);

	/**
	 * Two separate switches arrive together with the task list.
	 */
	void onGetSubtaskSetting(boolean isOpen, boolean isOpenAudit,
			List<Task> mTasks);

	/**
	 * This callback delivers the task UI settings as a List.
	 */
	void onGetTaskUiSetting(List<UiSetting> list);

	/**
	 * The deleted task is identified by its string id.
	 */
	void onDeleteTaskSuccess(String id);

	/**
	 * 设置子任务成功
	 */
	void onUpdateSubtaskSettingSuccess(List<Task> list);

	/**
	 * The removed ids arrive together with a weight map keyed by string and holding Double values.
	 */
	void onBatchRemoveSubtaskSuccess(List<String> list,
			HashMap<String, Double> mTaskWeights);

	/**
	 * isNeedAudit is a String, while isNeedModify is a boolean.
	 */
	void onQueryNeedModifyAudit(long id, String isNeedAudit, boolean isNeedModify);

	/**
	 * The repeat rule arrives as a single TaskEntityRepeatVo.
	 */
	void onQueryTaskEntityRepeat(long id, TaskEntityRepeatVo repeatVo);

	/**
	 * The results carry their userId, the hasNext flag and the SearchParam item.
	 */
	void onGetTaskListByFilterSuccess(long id, String userId,
			boolean hasNext, ArrayList<Task> data, SearchParam item);

	/* 子任务拖拽排序 */
	void onDragSubTaskSuccess(long id);

	/**
	 * Adding and cancelling a reminder both deliver the NewReminderMessage.
	 */
	void onAddReminderSuccess(NewReminderMessage reminder);

	/* 移除父任务成功 */
	void onRemoveParentTaskSuccess(String tid);

	/* 自动获取子任务权重 */
	void onAverageSubtaskWeightSuccess(List<Task> list);

	/* 批量执行同意拒绝操作成功 */
	void onBatchAgreeRefuseTaskSuccess(long id);

	/**
	 * The answer arrives as a single boolean.
	 */
	void onQueryIsCreatorSupter(long id, boolean flag);

	/**
	 * The repeat and work-time callbacks carry their id as mId.
	 */
	void onCancelTaskEntityRepeatSuccess(long mId);

	/* 保存重复规则成功 */
	void onSaveTaskEntityRepeatSuccess(long mId);

	/* 清除子任务权重成功 */
	void onClearSubtaskWeightSuccess();

	/* 保存子任务权重成功 */
	void onSaveSubtaskWeightSuccess();

	/**
	 * The cancelled reminder object is delivered.
	 */
	void onCancelReminderSuccess(NewReminderMessage reminder);

	/**
	 * Real work time entries arrive as a list.
	 */
	void onQueryRealWorkTimeVo(long mId, ArrayList<TaskDateRealTimeVo> list);

	void onQueryTaskWorkTimeVo(long mId, TaskWorkTimeVo taskWorkTimeVo);

	/**
	 * The fill mode arrives as a string, along with the task id.
	 */
	void onQueryTaskWorkTimFillWay(long mId, String taskId, String mod);

	void onSaveRealRecordSuccess(long mId);

	void onQueryRealWorkTimeRecordById(long mId, TaskDateRealTimeVo item);

	/**
	 * The subtasks arrive with the parent tid.
	 */
	void onQuerySubTaskList(long mId, String tid, ArrayList<Task> list);

}
