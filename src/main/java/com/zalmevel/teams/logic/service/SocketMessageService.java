/*
 * Declares Retrofit endpoints for the message center: home messages, mobile notification switches,
 * marking messages read, and agreeing to or refusing IM messages. Each returns an Observable of
 * the JSON response.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.net.APIConst;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SocketMessageService {
	@FormUrlEncoded
	@POST("app/message-center/queryImEteamsHomeMessage.json")
	Observable<JSONObject> getIMEteamsHomeMessage(@Field("currentEmployeeId") String employUserId,@Field("apiVersion") String apiVersion);
	
	/**
	 * Reads the switches that updateMessageSwitches writes; both calls identify the user by
	 * currentEmployeeId.
	 */
	@FormUrlEncoded
	@POST("message-center/mcQueryMobileSwitches.json")
	Observable<JSONObject> getMessageSwitches(@Field("currentEmployeeId") String employUserId);
	
	@FormUrlEncoded
	@POST("message-center/mcUpdateMobileSwitches.json")
	Observable<JSONObject> updateMessageSwitches(@Field("currentEmployeeId") String employUserId,@Field("mcSwithValue") String mcSwithValue,@Field("mcSwithType") String mcSwithType);

	/**
	 * Marks the user's messages of a type read: those of messageId (ids separated by commas), or
	 * all of the type when messageId is null.
	 */
	@FormUrlEncoded
	@POST(APIConst.API_URL_MCMARKREADED)
	Observable<JSONObject> markReaded(@Field("userId") String userId, @Field("messageId") String messageId, @Field("type") int type);

	/**
	 * acceptApply and refuseApply take the same kind of options body and differ only in path.
	 */
	@POST("app/message-center/imMsgAgree.json")
	Observable<JSONObject> acceptApply(@Body JSONObject options);

	@POST("app/message-center/imMsgRefuse.json")
	Observable<JSONObject> refuseApply(@Body JSONObject options);
}
