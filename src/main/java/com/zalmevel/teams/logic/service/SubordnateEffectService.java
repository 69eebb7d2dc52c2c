/*
 * Declares one paged GET of a user's subordinate blog data. pageSize comes before pageNo, so
 * swapping the two ints still compiles.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SubordnateEffectService {
	
	@GET(  "app/portal/subblog.json" )
	Observable<JSONObject> getSubeffects( @Query("userId") String currentUserId , @Query("pageSize") int pageSize, @Query("pageNo") int pageNo  );
}
