/*
 * Declares Retrofit endpoints for the version history of knowledge documents and of uploaded
 * attachments. Each kind has a form-posted list query and a GET that restores one version by id.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CheckVersionService {

    @FormUrlEncoded
    @POST("app/km/documentversion/search.json")
    Observable<JSONObject> getDocumentList(@FieldMap Map<String, Object> params);

    @GET("app/km/documentversion/restoreVersion.json")
    Observable<JSONObject> revertDocument(@Query("id") String id);

    @FormUrlEncoded
    @POST("app/base/upload/findVersionList.json")
    Observable<JSONObject> getAttachmentDocumentList(@FieldMap Map<String, Object> params);

    /**
     * The id of the attachment version to restore goes as the id query parameter.
     */
    @GET("app/base/upload/restoreVersion.json")
    Observable<JSONObject> revertAttachment(@Query("id") String id);
}
