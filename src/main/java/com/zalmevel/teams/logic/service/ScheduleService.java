/*
 * Declares the calendar and agenda calls. Reads are mostly GETs with a user id and a start and end
 * as long values. Creates and updates post caller-built JSON, and agenda ids are placed in the
 * path. Deletion is a form post with a _method field, and reminders and configuration lookups use
 * form maps. getLinkAgendaForCalendar is the only call whose address the caller supplies.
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
import retrofit2.http.Url;

import rx.Observable;

public interface ScheduleService {

    @GET("app/calendar/searchDate4Multi.json")
    Observable<JSONObject> getMultiCalendarsByBetweenDate(@QueryMap Map<String, Object> params);

    /**
     * Mixes locations: user.id is appended to the URL as a query parameter, while the map entries
     * go in the form body.
     */
    @FormUrlEncoded
    @POST("app/calendar/calendarIndex.json")
    Observable<JSONObject> getMultiUserSchedules(@Query("user.id") String userId, @FieldMap Map<String, Object> paramMap);

    /**
     * start and end are sent as decimal long values, in whatever unit the caller uses.
     */
    @GET("app/calendar.json")
    Observable<JSONObject> getSchedules(@Query("user.id") String userId,
                                        @Query("start") long start,
                                        @Query("end") long end);

    @POST("app/agenda/createWithRemind.json")
    Observable<JSONObject> createSchedule(@Body JSONObject params);

    /**
     * The path already holds the fixed query _method=put, so the request is still a POST that
     * carries the JSON body plus that query parameter.
     */
    @POST("app/agenda/{scheduleId}.json?_method=put")
    Observable<JSONObject> updateSchedule(@Path("scheduleId") String scheduleId,
                                          @Body JSONObject params);

    @POST("app/agenda/dragToChangeTime/{scheduleId}.json")
    Observable<JSONObject> dragScheduleUpdate(@Path("scheduleId") String scheduleId,
                                              @Body JSONObject params);

    /**
     * Unlike updateSchedule, here _method is a form field whose value the caller passes, not a
     * fixed query.
     */
    @FormUrlEncoded
    @POST("app/agenda/{scheduleId}.json")
    Observable<JSONObject> destroySchedule(@Path("scheduleId") String scheduleId,
                                           @Field("_method") String value);

    @GET("app/agenda/findFreeform.json")
    Observable<JSONObject> getScheduleFreeForm();

    /**
     * Posts an empty body. getScheduleOpenness posts to the same path, so the two differ only in
     * name.
     */
    @POST("app/agenda/queryAgendaBaseConfig.json")
    Observable<JSONObject> getScheduleSetting();

    @POST("app/agenda/queryAgendaBaseConfig.json")
    Observable<JSONObject> getScheduleOpenness();

    @POST("app/agenda/findAgendaReceipts.json")
    Observable<JSONObject> getScheduleReceiptConditions(@Body JSONObject params);

    @POST("app/agenda/changeProperty/{scheduleId}.json")
    Observable<JSONObject> changeReceiptSwitch(@Path("scheduleId") String scheduleId, @Body JSONObject params);

    @GET("app/agenda/{scheduleId}.json")
    Observable<JSONObject> getScheduleById(@Path("scheduleId") String scheduleId);

    /**
     * The caller supplies the address. id, start, end and agendaShowModule are appended as query
     * parameters, and a null id or module is dropped.
     */
    @GET
    Observable<JSONObject> getLinkAgendaForCalendar(@Url String url, @Query("id") String id,
                                                    @Query("start") long start,
                                                    @Query("end") long end,
                                                    @Query("agendaShowModule") String agendaShowModule);

    @POST("app/agenda/agendaConfict.json")
    Observable<JSONObject> agendaConflict(@Body JSONObject body);

    /**
     * Like the other no-argument POSTs here, this sends an empty body.
     */
    @POST("app/calendar/queryCondition.json")
    Observable<JSONObject> queryCalendarCondition();

    @POST("app/calendar/updateCondition.json")
    Observable<JSONObject> updateCalendarCondition(@Body JSONObject conditionProps);

    @POST("app/room/queryRooms.json")
    Observable<JSONObject> queryAllRooms();

    @POST("app/agenda/saveAgendaReceipt.json")
    Observable<JSONObject> saveAgendaReceipt(@Body JSONObject body);

    /**
     * 查询基础配置
     */
    @FormUrlEncoded
    @POST("app/base/configuration/queryConfig.json")
    Observable<JSONObject> queryBaseConfig(@FieldMap Map<String, Object> params);

    /**
     * 根据key值获取配置
     */
    @FormUrlEncoded
    @POST("app/base/configuration/queryTenantConfig.json")
    Observable<JSONObject> queryConfigByKey(@FieldMap Map<String, Object> paramMap);

    /**
     * 设置提醒
     */
    @FormUrlEncoded
    @POST("app/entityremind/setRemind.json")
    Observable<JSONObject> addReminder(@FieldMap Map<String, Object> paramMap);


    /**
     * 取消提醒
     */
    @FormUrlEncoded
    @POST("app/entityremind/cancelRemind.json")
    Observable<JSONObject> cancelReminder(@Field("entityId") String entityId, @Field("module") String value);
}
