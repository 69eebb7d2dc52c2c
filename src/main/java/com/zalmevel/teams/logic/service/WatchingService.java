/*
 * Declares calls for following and unfollowing users and form data reports, removing fans, paging
 * the fan and follow lists, changing a module-level follow, and counting items by type. User
 * follow calls carry both user ids in the path, report calls send the report id as a form field,
 * and list calls page with pageNo and pageSize. Each result is a JSONObject Observable.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit URL-encodes path values and fails the call when one is null, so both ids must be set
 * for the follow, unfollow and fan-removal calls.
 */
public interface WatchingService {

	// 表单数据上报--取消关注
	@FormUrlEncoded
	@POST("formsapp/app/reportwatch/cancelWatch.json")
	Observable<JSONObject> cancelWatchFormDataReport(@Field("reportId") String reportId);

	// 关注用户，targetUserId：关注对象id，fansId：我(关注者)的id，(都是uuid)
	@POST("app/users/follow/{targetUserId}/{fansId}.json")
	Observable<JSONObject> applyWatchUser(@Path("targetUserId") String targetUserId,
										  @Path("fansId") String fansId);

	// 表单数据上报--添加关注
	@FormUrlEncoded
	@POST("formsapp/app/reportwatch/addWatch.json")
	Observable<JSONObject> addWatchFormDataReport(@Field("reportId") String reportId);

	// 取消关注，targetUserId：关注对象id，fansId：我(关注者)的id，(都是uuid)
	@POST("app/users/unfollow/{targetUserId}/{fansId}.json")
	Observable<JSONObject> cancelWatchUser(@Path("targetUserId") String targetUserId,
										   @Path("fansId") String fansId);

	// 通过用户Id查询粉丝列表
	// pageNo pageSize uuid
	@GET("app/users/myfans/{userId}.json")
	Observable<JSONObject> getFansByUserId(@Path("userId") String uuid,
										   @Query("pageNo") int pageNo,
										   @Query("pageSize") int pageSize);

	/**
	 * This is always sent as a POST, and the verb meant for the target travels only in the _method
	 * form field, alongside module.
	 */
	@FormUrlEncoded
	@POST("app/watch/{targetUserId}.json")
	Observable<JSONObject> modifyFollow(@Path("targetUserId") String targetUserId,
										@Field("module") String module,
										@Field("_method") String method);

	// 通过用户Id查询正在关注的用户列表
	// pageNo pageSize uuid
	@GET("app/users/myfollow/{userId}.json")
	Observable<JSONObject> getUserFollows(@Path("userId") String uuid,
										  @Query("pageNo") int pageNo,
										  @Query("pageSize") int pageSize,
										  @Query("approvedOnly") boolean approvedOnly);

	// 删除粉丝信息
	@POST("app/users/cancelMyFans/{targetUserId}/{fansId}.json")
	Observable<JSONObject> deleteFans(@Path("targetUserId") String targetUserId,
									  @Path("fansId") String fansId);

	// 按类型统计数量
	@GET("app/home/countByType.json")
	Observable<JSONObject> getNewsCount();
}
