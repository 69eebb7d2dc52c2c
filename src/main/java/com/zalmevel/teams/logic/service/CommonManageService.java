/*
 * Declares one Retrofit endpoint that deletes a relevance link by posting a JSONObject body to a
 * common path.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommonManageService {
    @POST("common/relevance/app/delete.common")
    Observable<JSONObject> deleteRelevance(@Body JSONObject o);
}
