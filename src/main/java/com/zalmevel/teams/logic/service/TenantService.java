/*
 * Declares GET calls that switch the user's tenant, list the user's tenants and read
 * trial-application info, each answered as a JSONObject Observable.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * In changeTenant, a null query value is left out of the URL rather than sent as an empty
 * parameter.
 */
public interface TenantService {

	// 修改用户的租户
	@GET("changeTenant")
	Observable<JSONObject> changeTenant(@Query("employeeId") String employeeId,
										@Query("adviceInfo") String adviceInfo,
										@Query("imei") String imei,
										@Query("secondImei") String secondImei);

	// 获取他的租户列表
	@GET("app/users/myAllTenants.json")
	Observable<JSONObject> getTenantList();

	// 获取申请试用企业信息
	@GET("tenant.json")
	Observable<JSONObject> queryApplyTenant();

}
