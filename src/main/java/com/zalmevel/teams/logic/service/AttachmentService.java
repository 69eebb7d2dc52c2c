/*
 * Declares Retrofit endpoints that remove an attachment, either from a blog through two path
 * segments or through the upload path.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AttachmentService {
	
	@GET("app/blog/deleteAttachments/{attachmentId}/{blogId}.json")
	public Observable<JSONObject> destroyBlogAttachment(@Path("attachmentId") String attachmentId, @Path("blogId") String blogId);
	
	/**
	 * Sent as a form POST: the caller supplies the _method field value, while attachmentId fills
	 * the path segment.
	 */
	@FormUrlEncoded
	@POST("app/base/upload/{attachmentId}.json")
	public Observable<JSONObject> destroyAttachment(
			@Field("_method") String _method, @Path("attachmentId") String attachmentId);
}
