/*
 * Declares Retrofit endpoints that list, search, rename, delete, create and link tags, and that
 * list entities by tag, each returning an Observable of the JSON response. Tags are addressed by
 * name plus a privacy flag, except in the entity search, which uses a tagId path segment.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface TagService {
	@GET("app/tag/loadTags.json")
	Observable<JSONObject> getTagsByType(@Query("pageSize") int pageSize,
			@Query("privacy") boolean privacy,
			@Query("createTime") String createTime, @Query("all") boolean show_all);
	
	/**
	 * Uses the same endpoint as getTagsByType, adding paging and keywords. A null keywords value
	 * is left out of the query.
	 */
	@GET("app/tag/loadTags.json")
	Observable<JSONObject> searchTag(@Query("pageSize") int pageSize,
			@Query("pageNo") int pageNo,
			@Query("privacy") boolean privacy,
			@Query("createTime") String createTime,
			@Query("all") boolean show_all, @Query("keywords") String key);
	@FormUrlEncoded
	@POST("app/tag/update.json")
	Observable<JSONObject> changeTagNameByName(@Field("name") String name,
			@Field("newName") String newName, @Field("privacy") boolean privacy);
	@FormUrlEncoded
	@POST("app/tag/destroy.json")
	Observable<JSONObject> deleteTagByName(@Field("name") String name,
			@Field("privacy") boolean privacy);
	@FormUrlEncoded
	@POST("app/tag.json")
	Observable<JSONObject> saveTagInfo(@Field("tag.name") String name,
			@Field("tag.privacy") boolean privacy);
	@POST("app/tag/linkByName.json")
	Observable<JSONObject> editRelationTag(@Body JSONObject params);
	/**
	 * tagId is URL-encoded into the path, so a tagId of 42 yields app/search/tag/42.json.
	 */
	@POST("app/search/tag/{tagId}.json")
	Observable<JSONObject> getDomainEntityListByFilter(@Path("tagId") String tagId, @Body JSONObject params);
}
