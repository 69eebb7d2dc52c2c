/*
 * Declares two stream calls: a read-info lookup built from a query map whose values must not be
 * null, and a stream list posted as JSON to a caller-supplied URL.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface StreamService {

	@GET("app/stream/readinfo.json")
	Observable<JSONObject> getUnReadUsers(@QueryMap Map<String, Object> params);

	@POST
	Observable<JSONObject> getStreamListNew(@Url String Url, @Body JSONObject options);
}
