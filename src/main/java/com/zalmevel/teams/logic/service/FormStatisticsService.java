/*
 * Declares Retrofit endpoints for form statistics: querying statistic rows, loading the available
 * and the already selected column fields, loading advanced search fields and their options, and
 * saving the settings. Lookups keyed by form id send form fields, row queries and saving send a
 * JSON body, and one method takes its full URL from the caller.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface FormStatisticsService {

	/**
	 * @api {post} /weaver/../app/formdatastat/findRowListStatForFlow.json
	 *      表单统计业务列查询
	 * @apiGroup ManageResource
	 * @apiDescription 表单统计业务列查询
	 * 
	 */
	@POST("app/formdatastat/findRowListStatForFlow.json")
	Observable<JSONObject> getFormStatistics(
			@Body JSONObject jsonObject);

	/**
	 * @api {post} /weaver/../app/formdatastat/findFormColumn.json
	 *      根据任务表单id查询表单属性（工作流用）(新建显示字段)
	 * @apiGroup 组件
	 * @apiDescription 根据任务表单id查询表单属性（工作流用）(新建显示字段)
	 * 
	 */
	@FormUrlEncoded
	@POST("app/formdatastat/findFormColumn.json")
	Observable<JSONObject> getColumnFieldsNew(
			@Field("formId") String formId, @Field("module") String module
			);

	/**
	 * @api {post} /weaver/../app/formdatastat/findStatFormColumn.json
	 *      根据表单id和任务id查询表单属性（管理端使用）(加载已被选过的查询条件。字段勾选状态)
	 * @apiGroup ManageResource
	 * @apiDescription 根据表单id和任务id查询表单属性（管理端使用）(加载已被选过的查询条件。字段勾选状态)
	 * 
	 */
	@FormUrlEncoded
	@POST("app/formdatastat/findStatFormColumn.json")
	Observable<JSONObject> getSelectedColumnFieldsNew(
			@Field("formId") String formId, @Field("module") String module
			);

	/**
	 * @api {post} /weaver/../app/formdatastat/findAdvSearchField.json
	 *      查询表单必填字段(加载高级查询字段)(之前的,enumField)
	 * @apiGroup CloudResource
	 * @apiDescription 查询表单必填字段(加载高级查询字段)(之前的,enumField)
	 * 
	 */
	@FormUrlEncoded
	@POST("app/formdatastat/findAdvSearchField.json")
	Observable<JSONObject> getFormStatisticsSearchFields(
			@Field("formId") String formId);

	/**
	 * @api {post} /weaver/../app/formdatastat/saveFormColumns.json
	 *      统计查询保存(保存统计设置)
	 * @apiGroup ManageResource
	 * @apiDescription 统计查询保存(保存统计设置)
	 * 
	 */
	@POST("app/formdatastat/saveFormColumns.json")
	Observable<JSONObject> saveFormStatisticsSetting(
			@Body JSONObject jsonObject);

	/**
	 * The parameter named type is sent as fieldId, and this is a GET on the formapp path, unlike
	 * the POSTs above it.
	 */
	@GET("formapp/app/freeform/findFieldOptions.json")
	Observable<JSONObject> getFormStatisticsSearchOptions(
			@Query("fieldId") String type, @Query("module") String module);


	/**
	 * Sends the same formId form field as getFormStatisticsSearchFields, but the caller chooses
	 * the endpoint through url.
	 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> getTaskFromSearchFields(
			@Url String url, @Field("formId") String formId);

}
