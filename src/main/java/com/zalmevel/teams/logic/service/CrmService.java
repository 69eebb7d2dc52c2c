/*
 * Declares Retrofit search endpoints for picking related CRM items: competitors, market
 * activities, clues, contracts, orders, work reports and mail. Most take a keyword and an employee
 * id as form fields, while work reports take a JSONObject body.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CrmService {
	
	/**
	 * Competitors are paged by pageNo and pageSize and searched by keywords, unlike the other
	 * searches, which send queryStr.
	 */
	@FormUrlEncoded
	@POST("crmapp/relationCompetitor/relCompetitorSearch.json")
	Observable<JSONObject> getRelevantCompetitorList(@Field("pageNo") int pageNo,@Field("pageSize") int pageSize,@Field("keywords") String key);
	
	@FormUrlEncoded
	@POST("crmapp/mobile/marketactivity/search.json")
	Observable<JSONObject> getRelevantActivitytList(@Field("queryStr") String key,@Field("employeeId") String empid);
	
	@FormUrlEncoded
	@POST("crmapp/mobile/clue/search.json")
	Observable<JSONObject> getRelevantCluetList(@Field("queryStr") String key,@Field("employeeId") String empid);
	
	@FormUrlEncoded
	@POST("crmapp/contract/relContractSearch.json")
	Observable<JSONObject> getRelevantContractList(@Field("queryStr") String key,@Field("employeeId") String empid);
	
	@FormUrlEncoded
	@POST("crmapp/orderform/relOrderformSeach")
	Observable<JSONObject> getRelevantOrderList(@Field("queryStr") String key,@Field("employeeId") String empid);
	
	@POST("app/workreport/search.json")
	Observable<JSONObject> getRelevantWorkreportList(@Body JSONObject o);
	
	/**
	 * Only the keyword is sent here, as queryStr, with no employee id.
	 */
	@FormUrlEncoded
	@POST("smsapp/mobile/mongo/emailinbox/getAlldata")
	Observable<JSONObject> getRelevantSmstList(@Field("queryStr") String key);
	
}
