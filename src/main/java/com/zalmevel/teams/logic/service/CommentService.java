/*
 * Declares Retrofit endpoints for comments: fetch, list, save and edit calls whose URL the caller
 * chooses, plus fixed endpoints for searching comments, mainline comments, and adding or removing
 * a comment relation.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.Module;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface CommentService {

	@GET
	Observable<JSONObject> getCommentsbyType(@Url String url,@QueryMap Map<String, Object> params);
	
	@POST
	Observable<JSONObject> getCommentList(@Url String url,@Body JSONObject o);
	
	@POST
	Observable<JSONObject> saveComment(@Url String url,@Body JSONObject o);
	
	@POST
	Observable<JSONObject> editComment(@Url String url,@Body JSONObject o);

	@FormUrlEncoded
	@POST("app/comment/pageQueryComment.json")
	public Observable<JSONObject> getSearchCommentList(@FieldMap Map<String, Object> params);
	@FormUrlEncoded
	@POST("app/comment/mainline.json")
	Observable<JSONObject> getMainlineItemsCommentsbyType(@FieldMap Map<String, Object> params);
	@FormUrlEncoded
	@POST("app/comment/addCommentRelevance.json")
	public Observable<JSONObject> addCommentRelateOneByOne(@FieldMap Map<String, Object> params);
	/**
	 * module is an enum sent as a form field; Retrofit's default conversion writes it with
	 * toString().
	 */
	@FormUrlEncoded
	@POST("app/comment/deleteCommentRelevance.json")
	public Observable<JSONObject> deleteCommentRelateOneByOne(@Field("id") String id,@Field("targetId") String targetId, @Field("module") Module module);
	
}
