/*
 * Declares GET queries for unfinished items and followed items, with their filters passed as a map
 * of query parameters.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Map values become query strings through toString, and a null key or value makes Retrofit fail
 * the call.
 */
public interface UnreadItemService {

	// 未完成事项
	@GET("app/search/unfinish.json")
	Observable<JSONObject> getUnFinishedList(@QueryMap Map<String, Object> params);

	// 关注的事项
	@GET("app/search/watched.json")
	Observable<JSONObject> getFollowItemList(@QueryMap Map<String, Object> params);

}
