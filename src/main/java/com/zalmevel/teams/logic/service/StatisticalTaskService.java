package com.zalmevel.teams.logic.service;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 任务统计service <br>
 */
public interface StatisticalTaskService {

	/**
	 * description:  获取任务统计列表<br>
	 */
	@POST
	Observable<JSONObject> getStatisticalTaskDetail(@Url String Url,@Body JSONObject options);

	/**
	 * description: 获取主线列表 <br>
	 */
	@POST
	Observable<JSONObject> getStatisticalMainlineDetail(@Url String url,@Body JSONObject options) ;


	/**
	 * description:获取流程的统计信息 <br>
	 */
	@POST("app/workflows/findFlowStatCount.json")
	Observable<JSONObject> getWorkflowUsage(@Body JSONObject options);

	/**
	 * description:加载流程使用频率前10的流程信息 <br>
	 */
	@POST("app/workflows/findFlowStatTopTen.json")
	Observable<JSONObject> getWorkflowUsageTopData(@Body JSONObject options);

	/**
	 * description:按人员加载流程统计数据 <br>
	 */
	@POST("app/workflows/findFlowStatByEmp.json")
	Observable<JSONObject> getWorkflowChartData(@Body JSONObject options);

	/**
	 * description:  主线高级查询<br>
	 */
	@POST
	Observable<JSONObject> getMainlineAdvanceSearch(@Url String Url,@Body JSONObject options);

}
