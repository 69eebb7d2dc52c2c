/*
 * Declares Retrofit calls for placards on fixed paths relative to the base URL. They fetch one
 * placard, create and update placards through form posts, page through publish records and
 * history, and delete or mark a placard read. Every call returns an RxJava Observable of the JSON
 * response.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PlacardService {
    /**
     * 获取一则公告
     *
     * @param employeeId employeeId
     * @param placardId  placardId
     * @return JSONObject
     */
    @GET("app/home/appSearch.json")
    Observable<JSONObject> getPlacard(@Query("placardId") String placardId, @Query("employeeId") String employeeId);

    /**
     * All seven arguments are sent as form fields under placard.* names, and any null argument is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("app/home/updatePlacard.json")
    Observable<JSONObject> appUpdatePlacard(@Field("placard.content") String content, @Field("placard.contentHtml") String contentHtml, @Field("placard.id") String id, @Field("placard.name") String name, @Field("placard.notityScope") String notityScope, @Field("placard.statusStr") String statusStr, @Field("placard.timingStr") String timingStr);

    @FormUrlEncoded
    @POST("app/home/createPlacard.json")
    Observable<JSONObject> appCreatePlacard(@FieldMap Map<String, Object> params);

    /**
     * Retrofit sends each array element as its own employeeids field with the name repeated, and
     * paging goes by pageNo and pageSize.
     */
    @POST("app/placard/findByStatus.json")
    @FormUrlEncoded
    Observable<JSONObject> getPlacardPublishRecord(@Field("employeeids") String[] employeeIds,
                                                   @Field("pageNo") int pageNo,
                                                   @Field("pageSize") int pageSize,
                                                   @Field("placardStatusString") String placardStatusString);

    /**
     * Arguments map to query names by annotation, not by position, so key goes out as keyword. A
     * null employeeId or key is dropped from the query.
     */
    @GET("app/placard/placardHistorys.json")
    Observable<JSONObject> getHistoryPlacards(@Query("pageSize") int pageSize,
                                              @Query("pageNo") int pageNo,
                                              @Query("unread") int unread,
                                              @Query("employeeId") String employeeId,
                                              @Query("keyword") String key);

    /**
     * Deletion is a GET, with the id as its only query parameter.
     */
    @GET("app/placard/deletePlacard.json")
    Observable<JSONObject> deletePlacard(@Query("id") String placardId);

    @GET("app/pla/placard/readed.json")
    Observable<JSONObject> markPlacardRead(@Query("id") String placardId);
}
