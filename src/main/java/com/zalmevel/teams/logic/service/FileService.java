/*
 * Declares Retrofit endpoints for attachments: multipart uploads to fixed paths or to a
 * caller-supplied URL, a rich-text image upload whose response is parsed into RichTextViewImage,
 * and a form-encoded delete whose URL the caller gives. Map entries travel as query parameters in
 * the URL, while the file travels as the multipart part.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.msg.RichTextViewImage;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface FileService {

	/**
	 * @api {upload} /weaver/../app/base/upload.json 常规附件上传
	 * @apiDescription 文件上传
	 * @apiGroup 常规附件
	 * 
	 */
	@Multipart
	@POST("app/base/upload.json")
	Observable<JSONObject> uploadFile(
			@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

	/**
	 * @api {post} /weaver/../app/base/upload/reUpload.json 常规附件重新上传
	 * @apiDescription 文件重新上传
	 * @apiGroup 常规附件
	 * 
	 */
	@Multipart
	@POST("app/base/upload/reUpload.json")
	Observable<JSONObject> reUploadFile(
			@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

	/**
	 * Overload of uploadFile that swaps the fixed path for url; a relative url still resolves
	 * against the base URL, an absolute one bypasses it.
	 */
	@Multipart
	@POST
	Observable<JSONObject> uploadFile(
			@Url String url,
			@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

	/**
	 * @api {post} {targetAddress}/km/ueditor/uploadimage 上传文件
	 * @apiDescription 上传文件
	 * @apiGroup 富文本上传图片
	 */
	@Multipart
	@POST("km/ueditor/uploadimage")
	Observable<RichTextViewImage> uploadImage(
			@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

	/** 删除附件 */
	@FormUrlEncoded
	@POST
	Observable<JSONObject> deleteFile(
			@Url String url,
			@FieldMap Map<String, Object> map);

}
