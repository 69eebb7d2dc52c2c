/*
 * Gives empty bodies for the task callbacks. These cover task create, read, update and delete
 * results, subtask and pre/post task links, audits, saved search conditions, reminders, work time
 * records, repeat settings and UI settings. A listener extends it and overrides only the results
 * it handles, and everything else is discarded. Common callback behavior comes from
 * BaseManageCallback.
 */
package com.zalmevel.teams.logic;

import android.view.View;

import com.zalmevel.teams.logic.impl.ITaskManageCallback;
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

public class BaseTaskManageCallback extends BaseManageCallback implements
		ITaskManageCallback {

	@Override
	public void onHandleTaskSuccess(long tag, String msg, Task task) {

	}

	@Override
	public void onFindSubtasksSuccess(long tag, List<Task> list,
			boolean isSingle) {
	}

	@Override
	public void onCreateSubtaskRelevancesSuccess(List<Task> list) {
	}

	/**
	 * Parameters marked final here bind no subclass; an override declares its own modifiers.
	 */
	@Override
	public void onTaskReviewNumber(final long callerUniqueID, final int number) {
	}

	@Override
	public void onNeedCommitSubTask(final long callerUniqueID,
			final ArrayList<Task> list, final String msg,
			final boolean isFinish) {
	}

	@Override
	public void onCreateTaskInfoSuccess(String msg, Task task) {

	}

	/**
	 * Error callbacks such as this one are empty too, so a failure goes unreported unless a
	 * subclass overrides it.
	 */
	@Override
	public void onCreateTaskInfoError(String msg) {
	}

	@Override
	public void onGetTaskInfoSuccess(String taskId, Task task, long callbackId) {
	}

	/**
	 * The ActionMessage is passed only to overrides; this default neither reads nor keeps it.
	 */
	@Override
	public void onGetTaskInfoError(String errormsg, ActionMessage action) {
	}

	@Override
	public void onUpdateTaskInfoSuccess(String msg, Task task) {

	}

	@Override
	public void onUpdateTaskInfoError(String errormsg, ActionMessage action) {
	}

	/**
	 * The View argument is handed through untouched, so any change to it belongs in an override.
	 */
	@Override
	public void onUpdateTaskStatusSuccess(long tag, String msg, View v) {

	}

	@Override
	public void onTransmitTask(long id, Task task) {
	}

	@Override
	public void onGetSubTasksSuccess(long caller, String name,
			ArrayList<Task> list, boolean scrollToTop, boolean isSearching) {
	}

	@Override
	public void onGetTaskListByTypeError(String errormsg,
			ArrayList<Task> taskList) {
	}


	/**
	 * This default drops the list together with hasNext and the SearchParam, so an override must
	 * keep whatever it needs from them.
	 */
	@Override
	public void onGetTaskListByFilterSuccess(long callerUniqueID,
			String userId, final boolean hasNext,
			final ArrayList<Task> list, SearchParam mParam) {
	}

	@Override
	public void onUpdatePlanTimeSuccess(long tag){
		
	}
	
	@Override
	public void onUpdateFinishTimeSuccess(long tag){
		
	}
	@Override
	public void onUpdateSubtaskSettingSuccess(List<Task> list) {
		
	}
	@Override
	public void onGetSubtaskSetting(boolean value, boolean hascommit, List<Task> list) {
		
	}

	@Override
	public void onGetUnfinishTask(long tag, ArrayList<UnFinishThingsVo> list) {
		// The explicit return has the same effect as an empty body.
		return;
	}

	@Override
	public void onGetPreTasksSuccess(long tag, String msg, Task task) {

	}

	@Override
	public void onRemoveParentTaskSuccess(String msg) {

	}

	@Override
	public void onGetPostTasksSuccess(long tag, String msg, ArrayList<Task> list) {

	}

	@Override
	public void onDragSubTaskSuccess(long callerUniqueID) {
		
	}

	@Override
	public void onGetTodayTaskLisSuccess(long tag, String msg,
			ArrayList<McEntity> list) {
		
	}

	@Override
	public void onQueryIsCreatorSupter(long tag, boolean tag2) {
		
	}

	@Override
	public void onDeletePrePostTaskSuccess(long id) {
		
	}

	@Override
	public void onUpdatePostTaskSuccess(long id) {
		
	}

	@Override
	public void onUpdatePreTaskSuccess(long id) {
		
	}

	@Override
	public void onCancelFinishTaskSuccess(long tag) {
		
	}

	@Override
	public void onQueryNeedModifyAudit(long tag, String msg, boolean tag2) {
		
	}

	@Override
	public void onCommitAuditSuccess(long tag) {
		
	}

	@Override
	public void onCommitTaskReviewSuccess(long tag, Task task) {
		
	}

	@Override
	public void onDeleteConditionSuccess(long tag) {
		
	}

	/**
	 * Condition save, delete and existence failures each get their own empty handler, so reacting
	 * to all of them needs an override for each failure kind.
	 */
	@Override
	public void onDeleteConditionFaile(long tag, ActionMessage m) {
		
	}

	@Override
	public void onSaveConditionSuccess(long tag) {
		
	}

	@Override
	public void onSaveConditionFaile(long tag, ActionMessage m) {
		
	}

	@Override
	public void onConditionExistSuccess(long tag, boolean isExist, String ctype,
			String msg) {
		
	}

	@Override
	public void onConditionExistFaile(long tag, ActionMessage m) {
		
	}

	@Override
	public void onGetTaskFormSuccess(ArrayList<TaskForm> list) {
		
	}

	@Override
	public void onBatchFinishTaskSuccess(long tag) {
		
	}

	@Override
	public void onAddReminderSuccess(NewReminderMessage taskAlarmResult) {
		
	}

	@Override
	public void onCancelReminderSuccess(NewReminderMessage taskAlarmResult) {
		
	}

	@Override
	public void onQuerySubTaskList(long tag, String msg, ArrayList<Task> list) {
		
	}

	@Override
	public void onSaveRealRecordSuccess(long id) {
		
	}

	/**
	 * Delivers three task lists in one call, and this default ignores all three.
	 */
	@Override
	public void onBatchFinishTaskCheck(long id,
			ArrayList<Task> caculateUnCompleteTask,
			ArrayList<Task> caculateUnCommitSubtasks,
			ArrayList<Task> caculateUnCommitMyReview) {
		
	}

	@Override
	public void onBatchAgreeRefuseTaskSuccess(long id) {
		
	}

	@Override
	public void onQueryTaskWorkTimFillWay(long id, String mHours, String msg) {
		
	}

	@Override
	public void onAverageSubtaskWeightSuccess(List<Task> list) {
		
	}

	@Override
	public void onClearSubtaskWeightSuccess() {
		
	}

	@Override
	public void onSaveSubtaskWeightSuccess() {
		
	}

	/**
	 * Delivers the removed ids together with a HashMap of doubles keyed by string; both are
	 * ignored unless overridden.
	 */
	@Override
	public void onBatchRemoveSubtaskSuccess(List<String> list, HashMap<String, Double> weightMap) {
		
	}

	@Override
	public void onCopyTaskInfoSuccess(String action) {
		
	}

	/**
	 * Takes no arguments, so an override learns only that the copy failed, not why.
	 */
	@Override
	public void onCopyTaskInfoFaile() {
		
	}

	@Override
	public void onQueryTaskWorkTimeVo(long id,TaskWorkTimeVo mTimeVo){
		
	}

	@Override
	public void onQueryRealWorkTimeVo(long id,final ArrayList<TaskDateRealTimeVo> mVos) {
		
	}
	@Override
	public void onQueryRealWorkTimeRecordById(long id,TaskDateRealTimeVo taskTime) {
	}

	@Override
	public void onQueryConditionSuccess(long id,ArrayList<AdvanceSearchCommonConditionVo> list) {
	}
	@Override
	public void onQueryConditionByIdSuccess(long id,AdvanceSearchCommonConditionVo message,TaskForm mform) {
	}
	/**
	 * Both condition query failure handlers pass only a long, so an override gets no message to
	 * display.
	 */
	@Override
	public void onQueryConiditionFaile(long callerUniqueID) {
		
	}
	@Override
	public void onQueryConiditionByIdFaile(long id) {
		
	}
	@Override
	public void onDeleteTaskSuccess(String msg) {
		
	}

	@Override
	public void onQueryTaskEntityRepeat(long id,TaskEntityRepeatVo msg) {
	}

	@Override
	public void onSaveTaskEntityRepeatSuccess(long id) {
		
	}

	@Override
	public void onCancelTaskEntityRepeatSuccess(long id) {
		
	}

	@Override
	public void onGetTaskUiSetting(List<UiSetting> lists) {
		
	}

	@Override
	public void onGetTaskSernumSuccess(long id, HashMap<String, String> dataMap) {
		
	}
	
}
