/*
 * Declares Retrofit endpoints for task forms and details, pre, post and sub tasks, status and
 * manager changes, weights, working time, cascade rules, reminders, reviews, modification audits
 * and repeat settings, each returning an Observable of the JSON response. Every method takes its
 * target URL from the caller through @Url, so the paths live with the callers and one method can
 * serve different endpoints. Bodies are JSON objects, typed parameter models, form field maps or
 * single form fields.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SubTaskDragSortParam;
import com.zalmevel.teams.model.UnFinishParams;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface TaskService {
	/**
	 * Overloaded with the next method. This form sends only the URL, so any query must already be
	 * part of it.
	 */
	@GET
	Observable<JSONObject> getTaskForm(@Url String url);

	@GET
	Observable<JSONObject> getTaskForm(@Url String url,
			@Query("filter.taskId") String projectId, @Query("filter.type") String string);

	@GET
	Observable<JSONObject> getTaskInfo(@Url String url);
	
	/**
	 * module is sent in its string form under objectModule, alongside objectId.
	 */
	@GET
	Observable<JSONObject> getTaskInfo(@Url String url,@Query("objectId") String id,
			@Query("objectModule") Module module);
	@GET
	Observable<JSONObject> getTaskUiSetting(@Url String url);

	@GET
	Observable<JSONObject> getPreTasks(@Url String url, @Query("id") String id);

	@GET
	Observable<JSONObject> getPostTasks(@Url String url, @Query("id") String id);

	@GET
	Observable<JSONObject> getSubTasks(@Url String url, @Query("id") String id);

	/**
	 * Sends a GET with nothing but the URL, so the caller must encode whatever identifies the
	 * removal in it.
	 */
	@GET
	Observable<JSONObject> deletePrePostTask(@Url String url);

	@POST
	Observable<JSONObject> addPostTask(@Url String url, @Body JSONObject params);

	/**
	 * updatePreTask and removeParentTask both send the task id plus one linked id as form fields.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> updatePreTask(@Url String url,
			@Field("id") String id,
			@Field("linkTaskId") String linkTaskId);

	@FormUrlEncoded
	@POST
	Observable<JSONObject> removeParentTask(@Url String url,
			@Field("id") String id,
			@Field("parentId") String parentId);

	/**
	 * Form field maps here and in modifyTaskInfo, createTaskInfo and queryAdvConditionById make
	 * Retrofit throw on a null key or value before any request is sent.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> modifyTaskStatus(@Url String url,
			@FieldMap Map<String, Object> fields);

	/**
	 * description: 批量领任务,拒绝任务等接口<br>
	 */
	@POST
	Observable<JSONObject> batchAgreeOrRefuseTask(@Url String url,
			@Body JSONObject params);
	
	@POST
	Observable<JSONObject> batchFinishTask(@Url String url,
			@Body JSONObject params);

	@FormUrlEncoded
	@POST
	Observable<JSONObject> modifyTaskInfo(@Url String url,
			@FieldMap Map<String, Object> fields);

	/**
	 * The manager id and name go as separate form fields, and a null field is left out of the
	 * form.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> modifyTaskManager(@Url String url,
			@Field("id") String id,
			@Field("employee.id") String managerId,
			@Field("employee.username") String managerName);

	/**
	 * The only form field is _method, and the caller supplies its value.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> destroyTaskInfo(@Url String url,
			@Field("_method") String _method);

	/**
	 * description:平均分配任务权重 <br>
	 */
	@POST
	Observable<JSONObject> averageTaskWeight(@Url String url,
			@Body JSONObject params) ;

	@POST
	Observable<JSONObject> saveTaskWeight(@Url String url,
			@Body JSONObject params) ;

	@POST
	Observable<JSONObject> clearTaskWeight(@Url String url,
			@Body JSONObject params) ;

	/**
	 * description: 根据过滤条件获取任务列表 <br>
	 */
	@POST
	Observable<JSONObject> getTaskListByFilter(@Url String url,
			@Body SearchParam paramters);
	
	/**
	 * The URL parameter is named sentryName but is used as the request URL. The UnFinishParams
	 * object is serialized as the JSON body.
	 */
	@POST
	Observable<JSONObject> getUnFinishedTask(@Url String sentryName,
			@Body UnFinishParams parameters);

	@POST
	Observable<JSONObject> transmitTask(@Url String url,
			@Body JSONObject params);

	/**
	 * description:批量删除任务接口 <br>
	 */
	@POST
	Observable<JSONObject> batchRemoveSubTasks(@Url String url,
			@Body JSONObject params);

	/**
	 * description:任务完成接口 <br>
	 */
	@POST
	Observable<JSONObject> batchFinishTaskCheck(@Url String url,
			@Body JSONObject params);

	/**
	 * description:获取转任务的编号 <br>
	 */
	@POST
	Observable<JSONObject> getTaskSernum(@Url String url, @Body JSONObject params) ;

	/**
	 * description: 快速转任务 <br>
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getTaskFromCopy(@Url String url,
	@Field("ids") String ids,
			@Field("taskName") String taskName,
	@Field("copyDetailStr") String copyDetailStr) ;

	/**
	 * description:查询子任务列表 <br>
	 */

	@FormUrlEncoded
	@POST
	Observable<JSONObject> querySubTaskList(@Url String url,
			@Field("id") String id);

	@POST
	Observable<JSONObject> findSubTasks(@Url String url,
			@Body JSONObject params) ;

	@POST
	Observable<JSONObject> getSubTaskSetting(@Url String url,
			@Body JSONObject params) ;

	@POST
	Observable<JSONObject> updateSubTaskWeightSetting(@Url String url,
			@Body JSONObject params);

	@FormUrlEncoded
	@POST
	Observable<JSONObject> createTaskInfo(@Url String url,
			@FieldMap Map<String, Object> params);

	@POST
	Observable<JSONObject> updateTaskFinishTime(@Url String url,
			@Body JSONObject params);

	/**
	 * This POST has no body parameter, so Retrofit sends an empty request body.
	 */
	@POST
	Observable<JSONObject> queryTaskWorkTimeFillWay(@Url String url);

	/**
	 * description: 查询计划工时 <br>
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> queryPlanWorkingTime(@Url String url,
			@Field("taskId") String taskId);

	@POST
	Observable<JSONObject> updatePlanWorkTime(@Url String url,
			@Body JSONObject params);

	/**
	 * description: 实际工时统计 <br>
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> queryRealWorkTime(@Url String url,
			@Field("taskId") String taskId,
			@Field("userId") String userId);

	/**
	 * description: 实际工时统计明细 <br>
	 */
	@POST
	Observable<JSONObject> queryRealWorkTimeDetail(@Url String url,
			@Body JSONObject params);

	/****************实际工时*************/

	@POST
	Observable<JSONObject> saveRealTimeRecord(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> queryRealWorkTimeRecordById(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> saveAdvConditions(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> handlerTask(@Url String url,
			@Body JSONObject params);
	/* 级联规则查询相关接口 */

	/**
	 * description:删除级联规则 <br>
	 */
	@POST
	Observable<JSONObject> deleteAdvConditionById(@Url String url,
			@Body JSONObject params);

	@FormUrlEncoded
	@POST
	Observable<JSONObject> queryAdvConditionById(@Url String url,
			@FieldMap Map<String, Object> params);

	/**
	 * description:查询任务级联规则 <br>
	 */
	@POST
	Observable<JSONObject> queryAdvCondition(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> isAdvConditionExist(@Url String url,
			@Body JSONObject params);
	/**
	 * description:添加定时提醒 <br>
	 */
	/* 定时提醒 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> addReminder(@Url String url,
			@Field("entityId") String objectId,
			@Field("module") Module module,
			@Field("entityRemindTime") String time,
			@Field("entityRemindType") String type,
			@Field("remindedGroup") String receiptUserIds);

	/**
	 * Takes the same entityId and module as addReminder, so a reminder is cancelled through the
	 * entity it was set on.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> cancelReminder(@Url String url,
			@Field("entityId") String objectId,
			@Field("module") Module module);

	@POST
	Observable<JSONObject> checkSubTaskCommit(@Url String url,
			@Body JSONObject params) ;

	@POST
	Observable<JSONObject>commitTaskReview(@Url String url,
			@Body JSONObject params) ;

	/**
	 * This GET and the next two carry every parameter inside the URL.
	 */
	@GET
	Observable<JSONObject>queryTaskReviewNumber(@Url String url) ;

	@GET
	Observable<JSONObject> queryTaskReviewEnable(@Url String url) ;
	/**
	 * description: 是否可以快速创建 <br>
	 */
	@GET
	Observable<JSONObject> queryTaskIsCreateQuickly(@Url String url) ;


	@POST
	Observable<JSONObject> queryIsCreatorSuper(@Url String url, @Body JSONObject params) ;


	@POST
	Observable<JSONObject> createSubTaskRelevance(@Url String url, @Body JSONObject params) ;

	/**
	 * The drag sort model is serialized as the JSON body in place of a JSONObject.
	 */
	@POST
	Observable<JSONObject> subTaskDrag(@Url String url,@Body SubTaskDragSortParam sortParam) ;

	@POST
	Observable<JSONObject> queryNeedModifyAudit(@Url String url, @Body JSONObject params) ;

	@POST
	Observable<JSONObject> commitModifyAudit(@Url String url, @Body JSONObject parmas) ;

	/**
	 *description:获取用户在当前任务下重复设置 <br>
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> queryTaskEntityRepeat(@Url String url,@Field("model") String model);

	/**
	 * Saves the repeat setting that queryTaskEntityRepeat reads back. cancelTaskEntityRepeat posts
	 * to a caller URL with the same body style.
	 */
	@POST
	Observable<JSONObject> saveTaskEntityRepeat(@Url String url,@Body JSONObject params);

	@POST
	Observable<JSONObject> cancelTaskEntityRepeat(@Url String url, @Body JSONObject params);
}
