/*
 * Declares the Retrofit API for forms and workflows. It covers listing and viewing forms and
 * flows; creating, submitting, approving, rejecting, delegating and recalling flows; the recycle
 * bin; saved advanced searches; appeals; and batch operations on form and CRM entities. Requests
 * take four shapes: GET with query values, form-encoded POST with fields or a field map, POST with
 * a JSONObject body, and POST to an address the caller supplies. Paths are relative and resolve
 * against the Retrofit base URL, and several carry their own prefix, such as flowapp, formapp,
 * formsapp or crmapp. Each call returns a JSONObject Observable.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import com.zalmevel.teams.model.Module;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface WorkflowService {

	// 查询我的表单列表
	@GET("app/form/findPersonal.json")
	Observable<JSONObject> getPersonalFormList(@Query("pageNo") int pageNo,
											   @Query("pageSize") int pageSize,
											   @Query("queryType") String queryType);

	// 查询普通流程列表：
	@GET("app/form/queryMyApplyWorkflow.json")
	Observable<JSONObject> getNormalFormList(@Query("pageNo") int pageNo,
											 @Query("pageSize") int pageSize,
											 @Query("queryType") String queryType);

	// 查询普通流程列表：
	@GET("app/form/findAll.json")
	Observable<JSONObject> getNormalFormListForStatistics(@Query("pageNo") int pageNo,
														  @Query("pageSize") int pageSize,
														  @Query("queryType") String queryType,
														  @Query("queryStatisForm") boolean queryStatisForm,
														  @Query("module") String module);

	// 查询信息来源
	@GET("app/form/findFixedForms.json")
	Observable<JSONObject> getFixedFormList(@Query("modele") String modele,
											@Query("queryType") String queryType);

	// 查询工作流表单信息
	@GET("app/form/{formId}.json")
	Observable<JSONObject> getFormInfo(@Path("formId") String formId);

	// 查看工作流程：
	@GET("app/flow/{workflowId}.json")
	Observable<JSONObject> getWorkflow(@Path("workflowId") String workflowId,
									   @Query("isform") boolean isform,
									   @Query("currentStepId") String currentStepId);

	/**
	 * Overload of getWorkflow on the same path that also sends objectId and objectModule, tying
	 * the lookup to a related object. Java selects it by argument count: five here and three in
	 * the other form. Retrofit's string conversion writes the Module value into the URL, by
	 * default through toString(). When module, objectId or currentStepId is null, that parameter
	 * is left out, so nulls for both object values give the same URL as the three-argument form.
	 * isform is a primitive and is always sent as true or false. workflowId fills the path and
	 * must not be null.
	 */
	@GET("app/flow/{workflowId}.json")
	Observable<JSONObject> getWorkflow(@Path("workflowId") String workflowId,
									   @Query("isform") boolean isform,
									   @Query("objectId") String objectId,
									   @Query("objectModule") Module module,
									   @Query("currentStepId") String currentStepId);

	/* 判断操作流程的权限 */
	// 转发（传参“userIds”，”id.value“，“share”）
	@POST("app/share/shareAll.json")
	Observable<JSONObject> batchShareWorkflow(@Body JSONObject params);

	// 抄送
	@POST("app/flow/carboncopy.json")
	Observable<JSONObject> ccWorkflow(@Body JSONObject params);

	// 关注（传参“ids”，”module“）
	@FormUrlEncoded
	@POST("app/watch/addAll.json")
	Observable<JSONObject> batchWatchWorkflow(@FieldMap Map<String, Object> map);

	// 催办（传参“ids”，”module“）
	@FormUrlEncoded
	@POST("app/remind/send.json")
	Observable<JSONObject> batchUrgeWorkflow(@FieldMap Map<String, Object> map);

	// 批量（代理，同意）
	// userId flowId
	@GET("app/flow/entrust.json")
	Observable<JSONObject> onEntrustWorkFlow(@QueryMap Map<String, Object> map);

	// 批量代理
	@POST("app/flow/entrust.json")
	Observable<JSONObject> batchEntrustWorkflow(@Body JSONObject params);

	// 批量同意
	@POST("app/flow/approveBatch.json")
	Observable<JSONObject> batchAgreeWorkflow(@Body JSONObject params);


	// 撤回（传参cancelid=&flowid=,）
	@FormUrlEncoded
	@POST("app/flow/takeBack.json")
	Observable<JSONObject> returnBackWorkFlow(@FieldMap Map<String, Object> map);

	// 创建新流程（传参urn:com.zalmevel.teams:moudle:api:flow:addform:post，）
	@POST("app/flow/request.json")
	Observable<JSONObject> requestFlow(@Body JSONObject params);

	// 创建新流程（传参urn:com.zalmevel.teams:moudle:api:flow:updateform:post，）
	@POST
	Observable<JSONObject> addFlowListData(@Url String url, @Body JSONObject params);


	// 删除流程（传参flowid=,）
	@FormUrlEncoded
	@POST("app/flow/deleteList.json")
	Observable<JSONObject> deleteFlowListData(@FieldMap Map<String, Object> map);

	// 删除单个流程，_method 指定请求方法
	@FormUrlEncoded
	@POST("app/flow/{workflowId}.json")
	Observable<JSONObject> destroyWorkflow(@Path("workflowId") String workflowId,
										   @Field("_method") String method);

	// 仅查看子流程 （传参urn:com.zalmevel.teams:moudle:api:flow:addform:post,）
	// 修改标题(传参urn:com.zalmevel.teams:moudle:api:flow:addform:post,)
	@FormUrlEncoded
	@POST
	Observable<JSONObject> modifyWorkflowList(@Url String url, @FieldMap Map<String, Object> map);

	/* 管理权限 */
	// 检查是否可编辑 （传参urn:com.zalmevel.teams:moudle:api:flow:addform:post,）
	@FormUrlEncoded
	@POST("app/flow/queryEditablePermission.json")
	Observable<JSONObject> queryIsEditWorkflow(@FieldMap Map<String, Object> map);

	// 检查是否可编辑标题 （传参urn:com.zalmevel.teams:moudle:api:flow:addform:post,）
	@FormUrlEncoded
	@POST("flowapp/app/flow/queryFlowNameEditable.json")
	Observable<JSONObject> queryIsEditWorkflowName(@FieldMap Map<String, Object> map);

	//加步骤
	@POST("app/flow/addStep.json")
	Observable<JSONObject> addStep(@Body JSONObject params);

	//同意
	@FormUrlEncoded
	@POST("app/flow/approve.json")
	Observable<JSONObject> approveFlow(@FieldMap Map<String, Object> map);

	//驳回
	@FormUrlEncoded
	@POST("app/flow/reject.json")
	Observable<JSONObject> rejectFlow(@FieldMap Map<String, Object> map);


	//查询个人表单菜单
	@GET("app/flow/findFlowMenuPersonal.json")
	Observable<JSONObject> queryPersonalFormIsOpen();

	/**
	 * Posts the caller's map as form fields to the flowapp menu endpoint. An empty map still sends
	 * a POST with an empty form body, while a null map makes Retrofit fail the call. Each value
	 * goes through toString, so a list or nested object is sent as a single string field rather
	 * than as repeated fields.
	 */
	@FormUrlEncoded
	@POST("flowapp/app/flowmenu/queryFlowMenus.json")
	Observable<JSONObject> queryFlowMenus(@FieldMap Map<String, Object> map);


	//表单统计
	@POST("app/formdatastat/queryFormDataListForApp.json")
	Observable<JSONObject> queryFormDataStatList(@Body JSONObject params);

	// 加签
	@POST("app/flow/instruction.json")
	Observable<JSONObject> instructionWorkflow(@Body JSONObject params);

	// 提交流程（传参"formId","flowTitle","flowNumber","modules"，“sign”，“flowId”）
	@POST("app/flow/submit.json")
	Observable<JSONObject> submitFlow(@Body JSONObject params);

	// 重新提交（重新提交，替代）
	@POST("app/flow/reSubmit.json")
	Observable<JSONObject> reSubmit(@Body JSONObject params);

	// 查询提交信息（默认提交，替代）
	@FormUrlEncoded
	@POST("app/flow/querySumbitSteps.json")
	Observable<JSONObject> queryFlowSequenceInfo(@Field("formId") String formId);

	// 查询提交信息（重新提交，替代）
	@FormUrlEncoded
	@POST("app/flow/queryReSumbitSteps.json")
	Observable<JSONObject> queryFlowSequenceInfoForSubmit(@Field("id") String id);


	// 工作流查询
	@POST("app/workflows/search.json")
	Observable<JSONObject> getWorkflowsByFilter(@Body JSONObject params);

	// 查询表单数据上报查询(查询未办)
	@POST("app/formdatareport/search.json")
	Observable<JSONObject> getUnFinishFormDataReport(@Body JSONObject params);

	// 查询工作流(查询未办)
	@POST("app/workflows/search.json")
	Observable<JSONObject> getUnFinishWorkflow(@Body JSONObject params);

	// 待我点评的”“,待我审阅的”“,常用流程”“,抄送”
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getUsuallyWorkList(@Url String url, @Field("pageNo") int pageNo,
											  @Field("pageSize") int pageSize,
											  @Field("queryType") String queryType);

	// 设置优先级，标记重要（传参urn:com.zalmevel.teams:moudle:api:flow:addform:post，）
	// 设置优先级，取消标记重要
	@FormUrlEncoded
	@POST
	Observable<JSONObject> modifyWorkflowTitle(@Url String url, @FieldMap Map<String, Object> map);

	// 获取回收站列表：传递”modules“，"flowTitle"参数
	@FormUrlEncoded
	@POST("app/workflows/queryDelFlow.json")
	Observable<JSONObject> getRecycleBinList(@FieldMap Map<String, Object> map);

	// 获取流转日志：传递”flowId“参数
	@FormUrlEncoded
	@POST("app/workflows/flowHistory.json")
	Observable<JSONObject> getWorkflowApplyforRecord(@FieldMap Map<String, Object> map);

	//获取表单的的高级搜索信息：传递”formId“参数
	@FormUrlEncoded
	@POST("flowapp/app/flowdatastat/findFlowStatFrequentlyUsedList.json")
	Observable<JSONObject> queryAllAdvConditon(@Field("formId") String id);

	//保存或修改高级搜索:传递"fields"，"flowDataQueryId"，"name"，"queryFormId"，"queryOriginalFormId"参数
	@POST("flowapp/app/flowdatastat/saveFormDataQuery.json")
	Observable<JSONObject> saveAdvCondition(@Body JSONObject params);

	//判断高级搜索是否存在：传递”name“参数
	@POST("flowapp/app/flowdatastat/existsFormDataQuery.json")
	Observable<JSONObject> existsAdvCondition(@Body JSONObject params);

	//删除高级搜索：传递"formDataQueryId"参数
	@GET("flowapp/app/flowdatastat/deleteFormDataQueryById.json")
	Observable<JSONObject> deleteAdvConditon(@Query("formDataQueryId") String id);


	//查询高级搜索：传递"formDataQueryId"参数
	@GET("flowapp/app/flowdatastat/findFormDataQueryById.json")
	Observable<JSONObject> queryAdvConditon(@Query("formDataQueryId") String id);

	//工作流高级查询
	@POST("flowapp/app/flowdatastat/advanceFlowSearch.json")
	Observable<JSONObject> adSearchWorkflow(@Body JSONObject params);

	//批量删除
	@FormUrlEncoded
	@POST("crmapp/mobile/entity/delete")
	Observable<JSONObject> batchCustomerDelete(@Field("entityIds") String entityIds,
											   @Field("module") String module);

	//批量表单立即移交（传递”shareType“，”flowIds“，”userIds“，”employeeShareFlagOperate“，”share“参数）
	@FormUrlEncoded
	@POST
	Observable<JSONObject> batchShareCustomer(@Url String url, @FieldMap Map<String, Object> map);


	//批量表单锁定/解锁 （传递”ids“，”locked“参数）
	@FormUrlEncoded
	@POST
	Observable<JSONObject> batchLockOrUnlockTask(@Url String url, @Field("ids") String ids,
												 @Field("locked") boolean isCheck);

	//删除流程
	@POST
	Observable<JSONObject> batchDeleteTasks(@Url String url, @Body JSONObject params);

	//查询表单的选项列表：(传递“optionFiledId”,“addItemsFieldId”,"currFormId"参数)
	@FormUrlEncoded
	@POST("formapp/app/freeform/querySelectedTimesByFieldId.json")
	Observable<JSONObject> querySelectedItemsByFieldId(@FieldMap Map<String, Object> map);

	//查询表单的选项列表：(传递“optionFiledId”,“addItemsFieldId”,"selOptionId”,"currFormId"参数)
	@FormUrlEncoded
	@POST("formapp/app/freeform/querySelectedTimesByOptionId.json")
	Observable<JSONObject> querySelectedItemsByOptionId(@FieldMap Map<String, Object> map);

	//获取扫码上报表单数据详情
	@POST("formsapp/app/formreportdatastat/queryScanFormDatas.json")
	Observable<JSONObject> queryScanFormDataDetail(@Body JSONObject params);

	/**
	 * Sends the JSON body to the formapp related-entity query and returns the reply as a
	 * JSONObject Observable. Like the other body-based calls here, it needs the Retrofit instance
	 * to have a converter that writes a JSONObject request body and reads a JSONObject response.
	 * It also needs the RxJava adapter for the Observable return type. With that adapter, the
	 * request is made only when the Observable is subscribed, and each new subscription makes
	 * another request.
	 */
	@POST("formapp/app/freeform/queryRelateEntity.json")
	Observable<JSONObject> queryRelateEntity(@Body JSONObject params);

	//高级搜索
	@POST("flowapp/app/flowdatastat/findCompanyFormDataQueries.json")
	Observable<JSONObject> queryWorkflowAdSearchAllConditions(@Body JSONObject params);

	//判断高级搜索是否存在
	@POST("flowapp/app/flowdatastat/existsFormDataQuery.json")
	Observable<JSONObject> queryWorkflowAdSearchConditionIsExist(@Body JSONObject params);

	//保存或修改高级搜索:传递"fields"，"flowDataQueryId"，"name"，"queryFormId"，"queryOriginalFormId"参数
	@POST("flowapp/app/flowdatastat/saveFormDataQuery.json")
	Observable<JSONObject> saveWorkflowAdSearchConditions(@Body JSONObject params);

	//彻底删除流程（传参"deleteSynRelated“，"id“参数）
	@POST("app/flow/thorougDestroy.json")
	Observable<JSONObject> deleteRecyclebin(@Body JSONObject params);


	//查询工作流步骤
	@POST("flowapp/app/flowsequence/queryFlowSequenceSteps.json")
	Observable<JSONObject> queryWorkflowSteps(@Body JSONObject params);

	//工作流申诉
	//发起申诉
	@POST("flowapp/app/flow/saveAppeal.json")
	Observable<JSONObject> saveAppealWorkflow(@Body JSONObject params);

	//同意申诉
	@POST("flowapp/app/flow/freeReject.json")
	Observable<JSONObject> acceptAppealWorkflow(@Body JSONObject params);

	//拒绝申诉
	@POST("flowapp/app/flow/rejectedFlowAppean.json")
	Observable<JSONObject> refuseAppealWorkflow(@Body JSONObject params);

	//更新申诉
	@POST("flowapp/app/flow/updateFlowAppeanState.json")
	Observable<JSONObject> updateAppealWorkflow(@Body JSONObject params);

	//恢复
	@POST("app/flow/recover.json")
	Observable<JSONObject> reducationflow(@Body JSONObject params);
}
