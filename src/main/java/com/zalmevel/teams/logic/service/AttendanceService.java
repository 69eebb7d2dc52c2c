/*
 * Declares the Retrofit endpoints for attendance and related administration screens: attendance
 * configs and rules, appeals and their workflows, sign-in statistics and tracks, Wi-Fi attendance,
 * vacation and holiday statistics, workflow efficiency, login logs and work hours. Each method
 * maps to one request and returns an RxJava Observable that issues the request when subscribed.
 * Data goes as form fields, as a JSONObject or model object in the body, or as query parameters.
 * The methods share no state, so they can be called in any order.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.AppealParam;
import com.zalmevel.teams.model.AppealQueryWorkFlowParam;
import com.zalmevel.teams.model.HolidayStatisticsParam;
import com.zalmevel.teams.model.QueryAppealTypeParam;
import com.zalmevel.teams.model.WorkTimeParam;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;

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
import retrofit2.http.Url;

import rx.Observable;

public interface AttendanceService {

	@GET("app/attend/queryAttendConfigs.json")
	Observable<JSONObject> getAttendConfigList();

	@FormUrlEncoded
	@POST("app/attend/queryRuleByConfigId.json")
	Observable<JSONObject> getRuleByConfigId(@Field("id") long id);

	@POST("app/attend/queryAttendAppeals.json")
	Observable<JSONObject> getHandlerAttendData(@Body JSONObject o);

	/**
	 * Each argument becomes one query parameter under the exact name shown, dots included;
	 * Retrofit leaves out any query parameter whose value is null.
	 */
	@GET("app/timecard/queryAttendStatistic.json")
	Observable<JSONObject> queryAttendStatistic(@Query("date") String searchDate,@Query("queryStatis") boolean queryStatis,@Query("filter.beginDate") String beginDate,@Query("filter.endDate") String endDate,@Query("filter.empSearchType") String empSearchType,@Query("filter.empId") String empId);

	@POST("app/attend/queryAttendStatis.json")
	Observable<JSONObject> getAttendStatisticsData(@Body JSONObject o);
	
	/**
	 * Posts to the same endpoint as getAttendStatisticsData, so only the JSONObject each caller
	 * builds tells the two requests apart.
	 */
	@POST("app/attend/queryAttendStatis.json")
	Observable<JSONObject> getAttendStatisticsDetailData(@Body JSONObject o);
	
	@GET("app/timecard/{id}.json")
	Observable<JSONObject> getSignOutDetail(@Path("id") String id);
	
	@POST("app/attend/commitAttendAppeal.json")
	Observable<JSONObject> commitAppeal(@Body AppealParam param);

	@POST("app/attend/queryAppStatis.json")
	Observable<JSONObject> getAttendStatisticsHomeData(@Body JSONObject o);

	/**
	 * A POST with no parameters, so Retrofit sends an empty request body.
	 */
	@POST("app/attendvacation/queryColumns.json")
	Observable<JSONObject> getHolidayStatisticsHeaderData();

	@FormUrlEncoded
	@POST("app/attend/queryVacationInfo.json")
	Observable<JSONObject> getAttendStatisticsAskForLeaveDetailData(
			@FieldMap Map<String, Object> params);

	@POST("app/attendvacation/queryVacationStatistics.json")
	Observable<JSONObject> getHolidayStatisticsData(
			@Body HolidayStatisticsParam param);

	@POST("app/attendvacation/queryStatisticsDetail.json")
	Observable<JSONObject> getHolidayStatisticsDetailData(
			@Body HolidayStatisticsParam param);

	@FormUrlEncoded
	@POST("app/base/configuration/queryTenantConfig.json")
	Observable<JSONObject> queryAttendBaseSetting(@FieldMap Map<String, Object> params);

	/**
	 * earlytime is written as its decimal string; timeType and personalRemindType are passed
	 * through unchanged as form fields.
	 */
	@FormUrlEncoded
	@POST("app/customsetting/setPersonalRemind.json")
	Observable<JSONObject> setAttendRemind(@Field("enabled") boolean enabled,
                                           @Field("earlytime") int earlytime,
                                           @Field("timeType") String timeType,
                                           @Field("personalRemindType") String personalRemindType);

	@POST("app/attend/queryVacationTypes.json")
	Observable<JSONObject> queryVacationType();

	/**
	 * The first argument goes out as the userId query parameter and the second as date, whatever
	 * the Java parameter names say.
	 */
	@GET("app/attendorbit/queryOrbitInfo.json")
	Observable<JSONObject> queryAttendanceTrack(@Query("userId") String attendStatisticsType,@Query("date") String mark);

	@POST("app/timecard/commitReport.json")
	Observable<JSONObject> uploadAttendanceTrack(@Body JSONObject o);

	/**
	 * Unlike the other paths here, this one starts with attendapp/, so it resolves under a
	 * different prefix of the same base URL.
	 */
	@GET("attendapp/app/attendconfig/queryConfigInfo.json")
	Observable<JSONObject> queryAttendRuleDetail();

	@GET("app/attend/showAttendWifi.json")
	Observable<JSONObject> ifShowWifi();

	@POST("app/attend/switchWifiAttend.json")
	Observable<JSONObject> switchWiFiAttendance(@Body JSONObject o);

	@FormUrlEncoded
	@POST("app/attend/deleteWifi.json")
	Observable<JSONObject> deleteWiFi(@Field("id") long id);

	@POST("app/attend/addWifi.json")
	Observable<JSONObject> addWiFi(@Body JSONObject o);

	@POST("app/attend/wifiRemindMsg.json")
	Observable<JSONObject> getWifiRemindMsg(@Body JSONObject o);

	@POST("app/attend/sendWifiRemindMsgByConfig.json")
	Observable<JSONObject> sendWifiRemindMsg(@Body JSONObject o);

	@POST("app/attend/batchDealAppeals.json")
	Observable<JSONObject> batchDealWithAttendance(@Body JSONObject o);

	@POST("app/attend/queryFlows.json")
	Observable<JSONObject> queryRelateWorkflow(@Body AppealQueryWorkFlowParam jo);

	@POST("app/attend/dealAttendAppeal.json")
	Observable<JSONObject> dealWithAppeals(@Body JSONObject o);


	@POST("app/workflows/queryEmpFlowListPage.json")
	Observable<JSONObject> getWorkflowUsage(@Body WorkflowEfficiencyParam o);
	
	/**
	 * The annotation has no path: the caller passes the URL, which Retrofit resolves against the
	 * base URL, and the parameter object goes as the body.
	 */
	@POST
	Observable<JSONObject> getWorkflowPeopleEfficiency(@Url String url, @Body WorkflowEfficiencyParam o);
	
	/**
	 * This and the next two efficiency methods take the same kind of form map and differ only in
	 * the path they post to.
	 */
	@FormUrlEncoded
	@POST("app/workflows/findFlowEffiList.json")
	Observable<JSONObject> getWorkflowEfficiencyOne(@FieldMap Map<String, Object> params);
	
	@FormUrlEncoded
	@POST("app/workflows/findStepEffiList.json")
	Observable<JSONObject> getWorkflowEfficiencyTwo(@FieldMap Map<String, Object> params);
	
	@FormUrlEncoded
	@POST("app/workflows/findPersonEffiList.json")
	Observable<JSONObject> getWorkflowEfficiencyThree(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/logs/loginLogStatic.json")
	Observable<JSONObject> getLoginLogStatisticsData(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/logs/loginLogStaticDetail.json")
	Observable<JSONObject> getLoginLogListData(@FieldMap Map<String, Object> params);


	@FormUrlEncoded
	@POST("app/logs/unloginLogStaticDetail.json")
	Observable<JSONObject> getUnLoginData(@FieldMap Map<String, Object> params);


	@POST("app/attend/queryAttendRemind.json")
	Observable<JSONObject> queryAttendRemind();

	@POST("app/attend/queryWorkHour.json")
	Observable<JSONObject> getWorkTimeStatisticsData(@Body WorkTimeParam params);

	/**
	 * Posts to a common/ path with a .common suffix rather than the app/ .json paths used
	 * elsewhere in this interface.
	 */
	@FormUrlEncoded
	@POST("common/comment/app/createComment.common")
	Observable<JSONObject> outSignComment(@FieldMap Map<String, Object> params);

	@POST("app/attend/checkAppealable.json")
	Observable<JSONObject> queryAttendAppealType(@Body QueryAppealTypeParam params);

	/**
	 * The appeal id is sent under the dotted form field name attendAppeal.id, and queryRecall as
	 * true or false.
	 */
	@FormUrlEncoded
	@POST("app/attend/attendAppealInfo.json")
	Observable<JSONObject> queryAppealDetail(@Field("attendAppeal.id") String params, @Field("queryRecall") boolean queryRecall);

	@FormUrlEncoded
	@POST("app/timecard/queryMonthTimecardsAndAppeal.json")
	Observable<JSONObject> queryMonthTimecardsDetail(@FieldMap Map<String, Object> params);
}
