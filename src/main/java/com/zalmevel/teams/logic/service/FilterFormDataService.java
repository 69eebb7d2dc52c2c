/*
 * Declares a single Retrofit endpoint that posts a JSON body to a form-app query path and returns
 * the JSONObject response.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FilterFormDataService {
	@POST("formapp/app/freeform/queryByFieldIdAndNames.json")
	Observable<JSONObject> queryFilterConditionByIdAndName(
			@Body JSONObject jsonObject);

}
