/*
 * Declares Retrofit endpoints for work blogs: the daily publish check, publishing and drafts,
 * reading and marking read, editing content, and lists of blogs, comments and replies. Depending
 * on the endpoint, requests use form maps, query maps or a JSONObject body.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BlogService {

	@GET("blogapp/app/blog/dailyCheck.json")
	Observable<JSONObject> checkIsPublishBlog();

	@FormUrlEncoded
	@POST("app/blog.json")
	Observable<JSONObject> publishBlog(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/blog/queryUnread.json")
	Observable<JSONObject> getUnreadBlogList(@FieldMap Map<String, Object> params);

	@GET("app/blog/details.json")
	Observable<JSONObject> getBlog(@QueryMap Map<String, Object> params);

	@GET("app/blog/readAll.json")
	Observable<JSONObject> markBlogReadAll(@QueryMap Map<String, Object> params);

	@POST("app/blog/blogs.json")
	Observable<JSONObject> getBlogsForOthers(@Body JSONObject o);

	@POST("app/blog/updasteBolg.json")
	Observable<JSONObject> publicDraftBlog(@Body JSONObject o);

	@POST("app/blog/saveDraft.json")
	Observable<JSONObject> saveDraftBlog(@Body JSONObject o);

	@FormUrlEncoded
	@POST("app/blog/read.json")
	Observable<JSONObject> modifyBlogRead(@Field("id") String firstIds);

	/**
	 * The id fills the path segment, while the _method value and the new content go as form fields
	 * of the POST.
	 */
	@FormUrlEncoded
	@POST("app/blog/{id}.json")
	Observable<JSONObject> modifyBlogContent(@Path("id") String firstIds,
			@Field("_method") String put,
			@Field("blog.content") String content);

	/**
	 * Same endpoint and body type as getBlogsForOthers; the two differ only in name, so the
	 * JSONObject alone decides what is queried.
	 */
	@POST("app/blog/blogs.json")
	Observable<JSONObject> getBlogsByUserId(@Body JSONObject o);

	/**
	 * pageNo and pageSize select the page, and unreadFlag is sent as true or false.
	 */
	@GET("app/blog/queryCommentMe.json")
	Observable<JSONObject> getCommnetforMineBlogList(
			@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
			@Query("unreadFlag") boolean unreadFlag);

	@GET("app/blog/queryReplayMe.json")
	Observable<JSONObject> getReplayforMineBlogList(
			@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
			@Query("unreadFlag") boolean unreadFlag);
}
