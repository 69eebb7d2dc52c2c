/*
 * Declares one GET that fetches version information filtered by the appType query value.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VerInfoService {
	// 按应用类型获取版本信息
	@GET("app/remote/version/findbytype.json")
	Observable<JSONObject> getVerInfoList(@Query("appType") String appType);

}
