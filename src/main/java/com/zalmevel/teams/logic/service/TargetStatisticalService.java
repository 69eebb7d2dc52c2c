/*
 * Declares Retrofit endpoints for statistics on blogs, mainlines, tasks, workflows, work reports
 * and comments, plus reminder sends, each returning an Observable of the JSON response. Fixed-path
 * calls post a JSON body or form fields. Several task and mainline calls instead take the full URL
 * from the caller through @Url, so one method can target different paths.
 */
package com.zalmevel.teams.logic.service;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 统计接口
 */
public interface TargetStatisticalService {
	/**
	 * Returns bar chart data by dimension. The blog pie chart and detail list use sibling paths
	 * further down with the same body style.
	 */
	@POST("app/blog/statisticsBlogByDimensions.json")
	Observable<JSONObject> getBlogStatisticalBarChart(@Body JSONObject params);
	

	/**
	 * description:按维度获取主线统计数据 <br>
	 */
	@POST
	Observable<JSONObject> getMainlineStatisticByDimension(@Url String url, @Body JSONObject params);

	@POST
	Observable<JSONObject> getTargetFinishInfo(@Url String url, @Body JSONObject params);

	@POST
	Observable<JSONObject> getTaskFinishInfo(@Url String url, @Body JSONObject params);

	@POST
	Observable<JSONObject> getTaskUrgentInfo(@Url String url, @Body JSONObject params);

	/**
	 * Both urge calls send ids as one string. reportStatisticsUrge adds a content field and posts
	 * to the single-send path.
	 */
	@FormUrlEncoded
	@POST("app/remind/batchSend.json")
	Observable<JSONObject> batchUrgeBlog(@Field("ids") String ids,
			@Field("type") String type);
	@FormUrlEncoded
	@POST("app/remind/send.json")
	Observable<JSONObject> reportStatisticsUrge(@Field("ids") String ids,@Field("content") String content,@Field("type") String type);
	/**
	 * description: 获取团队主线完成情况 <br>
	 */
	@POST
	Observable<JSONObject> getTeamTargetFinishInfo(@Url String url, @Body JSONObject params);

	@POST("app/blog/statisticsBlogByPieChart.json")
	Observable<JSONObject> getBlogStatisticalInfo(@Body JSONObject params);

	@POST("app/blog/queryDetailByDimension.json")
	Observable<JSONObject> getBlogStatisticalList(@Body JSONObject params);

	/**
	 * description: 个人统计主线 <br>
	 */
	@FormUrlEncoded
	@POST("app/mainline/statisticsByMember.json")
	Observable<JSONObject> getSingleMainlineStatisticsInfo(@FieldMap Map<String, Object> params);

	@POST
	Observable<JSONObject> getTaskStatisticalByDimension(@Url String url, @Body JSONObject params);


	/***************************** 个人任务statistical **************************/
	/**
	 * description: 获取个人任务统计列表 <br>
	 */
	@POST
	Observable<JSONObject> getSingleTaskList(@Url String url, @Body JSONObject params) ;

	/**
	 * Uses a fixed path, unlike the URL-driven mainline and task statistics around it.
	 */
	@POST("app/mainline/statisticsByRank.json")
	Observable<JSONObject> getTargetTaskFive(@Body JSONObject params) ;
	@POST
	Observable<JSONObject> getWorkflowPeopleEfficientStatisticsFirst(@Url String url, @Body JSONObject params) ;
	@POST("app/workflows/findFlowEfficientStat.json")
	Observable<JSONObject>  getWorkflowEfficientStatisticsFirst(@Body JSONObject params) ;
	/**
	 * The second and third workflow efficiency steps switch from JSON bodies to form maps, so none
	 * of their map values may be null.
	 */
	@FormUrlEncoded
	@POST("app/workflows/findStepEfficientStat.json")
	Observable<JSONObject>  getWorkflowEfficientStatisticsSecond(@FieldMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("app/workflows/findPersonEfficientStat.json")
	Observable<JSONObject> getWorkflowEfficientStatisticsThree(@FieldMap Map<String, Object> params);

	/**
	 * description:获取工作报告统计数据 <br>
	 */
	@POST("app/workreport/statisByCommitStatus.json")
	Observable<JSONObject> getReportPieChartData(@Body JSONObject params);

	/**
	 * description:获取工作报告按维度统计数据 <br>
	 */
	@POST("app/workreport/statisByDimensions.json")
	Observable<JSONObject> getReportBarChartData(@Body JSONObject params);

	/**
	 * description:获取工作报告统计列表<br>
	 */
	@POST("app/workreport/queryStatisList.json")
	Observable<JSONObject> getReportList(@Body JSONObject params);
	
	/**
	 * Comment counts are also queried with a form map, so every map value must be non-null.
	 */
	@FormUrlEncoded
	@POST("app/comment/findCommentCount.json")
	Observable<JSONObject> getContactRecordData(@FieldMap Map<String, Object> params);
}
