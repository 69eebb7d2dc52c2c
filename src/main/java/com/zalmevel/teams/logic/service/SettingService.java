/*
 * Declares Retrofit endpoints for version checks, feedback, SMS and e-mail quota checks, disabled
 * modules, do-not-disturb and push settings, logout, invitation info and activity records, each
 * returning an Observable of the JSON response. Push settings come in read/write pairs: a GET that
 * reads by userId and configKey, and a form POST that writes configKey together with configValue.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SettingService {
	/**
	 * A null tenantKey is dropped from the query rather than sent empty.
	 */
	@GET("app/remote/version/latest.json")
	Observable<JSONObject> checkNewVersion(@Query("appType") String appType, @Query("tenantKey") String tenantKey);

	/**
	 * description:提交意见接口<br>
	 * param:当前用户Id, 意见内容<br>
	 */
	@FormUrlEncoded
	@POST("app/advise.json")
	Observable<JSONObject> sendOpinion(@Field("employeeid") String employ,
			@Field("content") String content);

	@FormUrlEncoded
	@POST("smsapp/bulksms/getRemainNumber.json")
	Observable<JSONObject> checkUrgeMsg(@Field("userId") String userId);

	@FormUrlEncoded
	@POST("smsapp/accoundEmail/getPublicAccound.json")
	Observable<JSONObject> checkUrgeEmail(@Field("userId") String userId);


	@GET("app/base/configuration/queryDisableModules.json")
	Observable<JSONObject> queryDisableModules();
	
	@GET("app/silence/showSilence.json")
	Observable<JSONObject> getDisturbSetting(@Query("userId") String userId);

	/**
	 * Start and end are sent as decimal long values. The form keys keep their dotted names exactly
	 * as written.
	 */
	@FormUrlEncoded
	@POST("app/silence.json")
	Observable<JSONObject> saveDisturbSetting(
			@Field("notification.disjunctor") String state,
			@Field("notification.start") long startTime,
			@Field("notification.end") long endTime);


	@GET("app/customsetting/showGeneralPush.json")
	Observable<JSONObject> getGeneralSetting(@Query("userId") String userId,
			@Query("configKey") String configKey);

	@GET("app/customsetting/showCommentPush.json")
	Observable<JSONObject> getSoundCommentSetting(
			@Query("userId") String userId, @Query("configKey") String configKey);

	/**
	 * Pairs with getGeneralSetting: the configKey written here is the key read back there.
	 */
	@FormUrlEncoded
	@POST("app/customsetting/setGeneralPush.json")
	Observable<JSONObject> saveGeneralSetting(
			@Field("configuration.configKey") String configKey,
			@Field("configuration.configValue") String configValue);

	/**
	 * Pairs with getSoundCommentSetting in the same way as the general push setting pair.
	 */
	@FormUrlEncoded
	@POST("app/customsetting/setCommentPush.json")
	Observable<JSONObject> saveSoundCommentSetting(
			@Field("configuration.configKey") String configKey,
			@Field("configuration.configValue") String configValue);

	/**
	 * description:退出登录 <br>
	 */
	@GET("teamsLogout")
	Observable<JSONObject> logout();

	@GET("app/inviteteams/findInviteRuleInfo.json")
	Observable<JSONObject> getInvitation(@Query("userId") String userId,
			@Query("employeeId") String employeeId);

	@GET("app/inviteteams/queryUnread.json")
	Observable<JSONObject> getInvitationStates(
			@Query("employeeId") String employeeId);

	@GET("activity/check.json")
	Observable<JSONObject> getEteamsActivitys();

	/**
	 * activityId is sent as a decimal number. The parameter name activities has no effect on the
	 * query key.
	 */
	@GET("activity/recordActivity.json")
	Observable<JSONObject> recordActivitys(
			@Query("employeeId") String employeeId,
			@Query("activityId") long activities);
}
