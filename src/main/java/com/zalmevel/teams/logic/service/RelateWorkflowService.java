/*
 * Declares two workflow calls: a GET that lists steps by flow id and current step id, and a form
 * post whose fields all come from the caller's map.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RelateWorkflowService {
    @GET("app/flow/findStepsPassed.json")
    Observable<JSONObject> getCanReturnStepList(@Query("id") String flowId, @Query("currentStepId") String currentStepId);

    @FormUrlEncoded
    @POST("app/flow/freeReject.json")
    Observable<JSONObject> returnBackWorkflow(@FieldMap Map<String, Object> paramMap);

}
