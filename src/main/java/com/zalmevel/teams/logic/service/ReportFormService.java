/*
 * Declares report calls for attendance, workflow, work hours and login logs. Most are GETs that
 * send a user and either a date or a from/to range as query strings. The login detail call is the
 * only POST: it sends form fields with paging and takes its range as long values.
 */
package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ReportFormService {
    /**
     * date is passed as a string, so its format is set by the caller.
     */
    @GET("app/timecard/reportAllByMonth.json")
    Observable<JSONObject> getAttendanceReportForm(@Query("userId") String userId,
                                                   @Query("date") String date);

    @GET("app/timecard/checkDetail.json")
    Observable<JSONObject> getAttendanceReportFormDetail(@Query("userId") String userId,
                                                         @Query("date") String date);

    @GET("app/workflows/flowReport.json")
    Observable<JSONObject> getWorkFlowReportForm(@Query("userId") String userId,
                                                 @Query("from") String dateFrom,
                                                 @Query("to") String dateTo);

    @GET("app/timecard/workhour.json")
    Observable<JSONObject> getWorkTimeReportForm(@Query("userId") String userId,
                                                 @Query("from") String dateFrom,
                                                 @Query("to") String dateTo);

    /**
     * The userId argument is sent under the name employeeId, not userId.
     */
    @GET("app/logs.json")
    Observable<JSONObject> getLoginBlogReportForm(@Query("employeeId") String userId,
                                                  @Query("from") String dateFrom,
                                                  @Query("to") String dateTo);

    /**
     * Here userId goes out as the id field, and from and to are numbers instead of the strings the
     * other range calls take.
     */
    @FormUrlEncoded
    @POST("app/logs/detail.json")
    Observable<JSONObject> getLoginReportFormDetail(@Field("id") String userId,
                                                    @Field("pageNo") int pageNo,
                                                    @Field("pageSize") int pageSize,
                                                    @Field("from") long dateFrom,
                                                    @Field("to") long dateTo);
}
