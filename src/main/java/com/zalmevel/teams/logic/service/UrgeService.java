/*
 * Declares the remind call in two overloaded forms that target the same path.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Passing a Map selects the GET that sends query parameters; passing a JSONObject selects the POST
 * that sends a JSON body.
 */
public interface UrgeService {

	// 催办
	@GET("app/remind/sendRemindMessage.json")
	Observable<JSONObject> urge(@QueryMap Map<String, Object> params);

	// 催办
	@POST("app/remind/sendRemindMessage.json")
	Observable<JSONObject> urge(@Body JSONObject params);
}
