/*
 * Declares generic Retrofit calls that take the URL from the caller: a GET, a form-encoded POST
 * and a POST with a JSONObject body.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonService {
	
	@GET
	Observable<JSONObject> get(@Url String url);
	
	@FormUrlEncoded
	@POST
	Observable<JSONObject> post(@Url String url,@FieldMap Map<String, Object> params);
	
	@POST
	Observable<JSONObject> post(@Url String url,@Body JSONObject o);
	
}
