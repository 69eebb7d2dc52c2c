/*
 * Declares one call that posts a caller-built JSON object to a fixed relevance edit path.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface RelevanceService {
    @POST("common/relevance/app/edit.common")
    Observable<JSONObject> editRelevance(@Body JSONObject paramMap);
}
