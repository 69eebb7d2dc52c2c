/*
 * Declares Retrofit search endpoints, each returning an RxJava Observable that runs the request
 * when subscribed and emits the JSON response. Module searches differ in encoding: some take a
 * caller-built URL and a JSON body, while others use fixed paths with query, form or body
 * parameters.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface SearchHistoryService {
	/**
	 * Retrofit leaves null keywords or module out of the query string. show_count is sent under
	 * the name loadCount as true or false.
	 */
	@GET("app/search/keywords.json")
	Observable<JSONObject> searchKeyword(@Query("pageNo") int pageNo,
			@Query("pageSize") int pageSize, @Query("keywords") String keywords,
			@Query("loadCount") boolean show_count, @Query("module") String module);

	/**
	 * Hits the same endpoint as searchKeyword but with free-form parameters. A null key or value
	 * in the map makes Retrofit throw instead of sending the request.
	 */
	@GET("app/search/keywords.json")
	Observable<JSONObject> searchKeywordReturnDomainEntity(@QueryMap Map<String, Object> params);

	@POST
	Observable<JSONObject> searchTaskDomain(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> searchMainLineDomain(@Url String url,
			@Body JSONObject params);

	@POST
	Observable<JSONObject> searchWorkflowDomain(@Url String url,
			@Body JSONObject params);
	/**
	 * Customer search posts form fields to a fixed path instead of sending JSON to a caller URL,
	 * so none of the map values may be null.
	 */
	@FormUrlEncoded
	@POST("crmapp/mobile/customer/search.json")
	Observable<JSONObject> searchCustomerDomain(@FieldMap Map<String, Object> params);
	
	@POST
	Observable<JSONObject> searchDocumentDomain(@Url String url,
			@Body JSONObject params);

	@POST("app/agendas/search.json")
	Observable<JSONObject> searchScheduleDomain(@Body JSONObject params);
	/*******强大表格查询********/
	/*注意协议 并非使用 app/search/ 开头的*/
	@GET("formapp/app/freeform/queryDataSourceOption.json")
	Observable<JSONObject> getSearchDataSource(@Query("pageNo") int pageNo,
			@Query("pageSize") int pageSize,@Query("sourceModule") String sourceModule,
			@Query("templateId") String templateId,@Query("keyword") String keyword);
	
	@GET("app/form/suggestion.json")
	Observable<JSONObject> getSearchFormData(@Query("pageNo") int pageNo,@Query("pageSize")int pageSize,
			@Query("keywords")String keywords);
	@POST("app/formdatareport/suggestion.json")
	Observable<JSONObject> getSearchFormDataReport(@Body JSONObject params);
	@GET("formapp/app/freeform/queryFormDataOptions.json")
	Observable<JSONObject> getSearchStatisticsFormData(@Query("pageNo") int pageNo,@Query("pageSize")int pageSize,
	       @Query("keywords")String keywords,@Query("fieldId")String fieldId,@Query("searchType")String searchType,@Query("module")String module);
	
	
	/************多维查询************/
	@POST("app/formdata/queryFormDataDetailsForApp.json")
	Observable<JSONObject> queryFormDataByKeyWords(@Body JSONObject params);
	@POST("app/formdatastat/queryFormDataListForApp.json")
	Observable<JSONObject> queryFormDataStatList(@Body JSONObject params);
	
	/**
	 * Posts form fields to the same path that getSearchStatisticsFormData reads with GET. None of
	 * the map values may be null.
	 */
	@FormUrlEncoded
	@POST("formapp/app/freeform/queryFormDataOptions.json")
	Observable<JSONObject> queryFormDataOptions(@FieldMap Map<String, Object> params);
	/**
	 * This relative path lacks the app/ prefix that the other agenda search uses, and it resolves
	 * against the base URL.
	 */
	@POST("agendas/searchAgendas.json")
	Observable<JSONObject> queryRelateScheduleList(@Body JSONObject params);
	@POST("hrapp/app/kpiFlow/getKpiFlows.json")
	Observable<JSONObject> queryRelateKpiFlows(@Body JSONObject params);
}
