/*
 * Declares one form-encoded POST that processes an IM group share for an entity.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface WechatService {

	/**
	 * All five values go as form fields, and a null one is left out of the body rather than sent
	 * empty.
	 */
	@FormUrlEncoded
	@POST("app/share/processImGroupShare.json")
	Observable<JSONObject> processImGroupShare(@Field("entityId") String entityId,
											   @Field("module") String module,
											   @Field("cid") String cid,
											   @Field("sid") String sid,
											   @Field("etype") String etype);
}
