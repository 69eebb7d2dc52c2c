/*
 * Declares the full-text search calls on fixed fullsearch paths. One is a form-posted simple
 * search, and four are GETs whose query strings come entirely from caller maps.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface QuickSearchBoxService {

    /**
     * The input string is sent as the keywords form field, with pageSize as a second field.
     */
    @POST("fullsearch/app/search/simple.json")
    @FormUrlEncoded
    Observable<JSONObject> getGeneralFullSearch(@Field("keywords") String inputStr,
                                                @Field("pageSize") int pageSize);

    /**
     * Each map entry becomes a query parameter, and unlike the other paths here this one has no
     * .json suffix.
     */
    @GET("fullsearch/app/searchSuggestion")
    Observable<JSONObject> getSuggestion(@QueryMap Map<String, Object> params);
    /**
     * 全文搜索
     */
    @GET("fullsearch/app/search/appSearch.json")
    Observable<JSONObject> getAll(@QueryMap Map<String, Object> params);

    /**
     * 获取更多
     */
    @GET("fullsearch/app/search/keywords.json")
    Observable<JSONObject> getMore(@QueryMap Map<String, Object> params);


    /**
     * 获取更多的评论带出结果
     */
    @GET("fullsearch/app/comment/appSearch.json")
    Observable<JSONObject> getMoreComment(@QueryMap Map<String, Object> params);
}
