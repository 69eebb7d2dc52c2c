/*
 * Declares the work report calls on fixed paths: create, view, update and send reports, link and
 * unlink related entities, and look up contact reminders. Form posts carry either caller maps or a
 * report id field. Updates put the report id into the path.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import com.zalmevel.teams.model.Module;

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

public interface ReportService {
    @FormUrlEncoded
    @POST("app/workreport.json")
    Observable<JSONObject> createReport(@FieldMap Map<String, Object> paramMap);

    @FormUrlEncoded
    @POST("app/workreport/view.json")
    Observable<JSONObject> getReport(@FieldMap Map<String, Object> params);

    /**
     * Overloads the map version on the same path. The report id travels as a form field, while
     * objectId and module are appended as query parameters. The module is turned into a string by
     * Retrofit's string conversion, which is toString unless a registered converter says
     * otherwise.
     */
    @FormUrlEncoded
    @POST("app/workreport/view.json")
    Observable<JSONObject> getReport(@Field("workReport.id") String id,
                                     @Query("objectId") String objectId,
                                     @Query("objectModule") Module module);

    /**
     * The path value replaces {reportId} and is URL-encoded by Retrofit. bindDataToReport posts to
     * this same path.
     */
    @FormUrlEncoded
    @POST("app/workreport/{reportId}.json")
    Observable<JSONObject> updateReport(@Path("reportId") String path,
                                        @FieldMap Map<String, Object> paramMap);

    /**
     * Shares its path with createReport, and only the map contents differ.
     */
    @FormUrlEncoded
    @POST("app/workreport.json")
    Observable<JSONObject> bindReport(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/workreport/{reportId}.json")
    Observable<JSONObject> bindDataToReport(@Path("reportId") String path,
                                            @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/workreport/sendReport.json")
    Observable<JSONObject> sendReport(@Field("workReport.id") String id);

    @GET("app/workreport.json")
    Observable<JSONObject> getReplyAndFeedbackOfReport(@QueryMap Map<String, Object> params);

    @POST("app/workreport/updateTargetProgress.json")
    Observable<JSONObject> updateTargetProgress(@Body JSONObject params);

    @FormUrlEncoded
    @POST("app/workreport/findCurrentForm.json")
    Observable<JSONObject> getReportFormId(@FieldMap Map<String, Object> params);

    @POST("app/workreport/relevanceEntity.json")
    Observable<JSONObject> addRelevanceEntity(@Body JSONObject params);

    @POST("app/workreport/deleteEntity.json")
    Observable<JSONObject> deleteRelevanceEntity(@Body JSONObject params);

    @FormUrlEncoded
    @POST("crmapp/mobile/contactRemind/findRemindByKeyWords.json")
    Observable<JSONObject> getContactReminds(@FieldMap Map<String, Object> params);
}
