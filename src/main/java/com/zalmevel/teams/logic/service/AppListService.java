/*
 * Declares Retrofit endpoints for the employee's mobile module list: reading it, saving it,
 * resetting the navigation setting and querying quick-create menu entries.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.CreateSettingResult;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface AppListService {
	
	@FormUrlEncoded
	@POST("app/info/queryEmpMobileModules.json")
	Observable<JSONObject> getAppListSetting(@Field("showAll") boolean showAll);
	/**
	 * Same endpoint and field as getAppListSetting, but it returns a Retrofit Call, which the
	 * caller runs itself with execute() or enqueue() instead of subscribing to an Observable.
	 */
	@FormUrlEncoded
	@POST("app/info/queryEmpMobileModules.json")
	Call<JSONObject> syncAppListSetting(@Field("showAll") boolean showAll);

	@POST("app/base/employee/saveAppModulesAndGroups.json")
	Observable<JSONObject> updateAppListSetting(@Body JSONObject o);
	
	@POST("app/menuentrance/queryEmpMenuEntrances.json")
	Observable<CreateSettingResult> queryQuickCreateSetting(@Body JSONObject o);
	
	@GET("app/base/employee/resetEmpNavsetting.json")
	Observable<JSONObject> resetMenuListSetting();

}
