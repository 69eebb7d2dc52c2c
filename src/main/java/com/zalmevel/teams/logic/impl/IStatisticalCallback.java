package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.ContactStatisticsVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowEfficiencyVo;
import com.zalmevel.teams.model.ReportBarStatisticsVo;
import com.zalmevel.teams.model.ReportListVo;
import com.zalmevel.teams.model.ReportStatisticsVo;
import com.zalmevel.teams.model.SingleMainlieTaskVo;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: IStatisticalCallback
 * @Description: 汇报统计接口
 */
public interface IStatisticalCallback extends IBaseCallback {

	/***
	 * 查询统计列表成功
	 * 
	 * @param id
	 * @param reports
	 * @param employees
	 * @param timePhaseOptions2
	 */
	void onGetReportListSuccess(final long id, List<ReportListVo> reports, List<EmployeeInfo> employees, List<String> timePhaseOptions2);


	/***
	 * 获取单个主线任务列表成功
	 * 
	 * @param tasks
	 */
	void onGetSingleMainlineTaskList(final long id, List<SingleMainlieTaskVo> tasks);

	/***
	 * 获取目标进度信息成功
	 * 
	 */
	void onGetTeamTargetInfoSuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 获取目标进度信息失败
	 * 
	 */
	void onGetTeamTargetInfoFaile();

	/***
	 * 混杂型曲线获取
	 * 
	 */
	void onGetBlogStatisticalListSuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 混杂型曲线获取失败
	 * 
	 */
	void onGetBlogStatisticalListFaile();

	/***
	 * 获取汇报信息成功
	 * 
	 */
	void onGetBlogStatisticalInfoSuccess(final long id ,StatisticalProjectVo projectVo);

	/**
	 * 获取汇报信息失败
	 * */
	void onGetBlogStatisticalInfoFaile();

	/***
	 * 获取目标进度信息成功
	 * 
	 */
	void onGetTargetInfoSuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 获取目标进度信息失败
	 * 
	 */
	void onGetTargetInfoFaile();

	/***
	 * 任务完成率成功
	 * 
	 */
	void onGetReportFormTaskSuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 任务完成率失败
	 * 
	 */
	void onGetReportFormTaskFaile();

	/***
	 * 任务完成时长
	 * 
	 */
	void onGetReportFormTaskByDimensionSuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 任务完成时长
	 * 
	 */
	void onGetReportFormTaskByDimensionFaile();

	/***
	 * 任务完成时长
	 * 
	 */
	void onGetReportFormTaskByUrgencySuccess(final long id ,StatisticalProjectVo projectVo);

	/***
	 * 任务完成时长
	 * 
	 */
	void onGetReportFormTaskByUrgencyFaile();
	
	/***
	 * 前5
	 * 
	 */
	void onGetTopFiveFaile();

	/***
	 * 前5
	 * 
	 */
	void onGetTopFiveSuccess(final long id ,StatisticalTaskVo statisticalTaskVo);
	
	/**
	 * 获取博客列表成功回调
	 */
	void  onGetBlogListSuccess(final long id,List<Blog> datas);

	/**
	 * 获取博客列表失败回调
	 */
	void  onGetBlogListFaile();

	/**
	 * 博客催办成功
	 * @param modifyUserId
	 */
	void onBlogStatisticsUrgeSuccess(long modifyUserId);

	/**
	 * 汇报催办成功
	 * @param modifyUserId
	 * @param unFillCount
	 */
	void onReportStatisticsUrgeSuccess(long modifyUserId ,int unFillCount);

	/**
	 * 获取合同统计函数
	 * @param contactStatisticsVos
	 */
	void onGetContactStatisticsData(final long id ,ArrayList<ContactStatisticsVo> contactStatisticsVos);

	/**
	 * 返回的汇报扇形图数据
	 * @param reportStatisticsVo
	 */
	void onGetReportStatisticsPieChartData(final long id ,ReportStatisticsVo reportStatisticsVo);

	/**
	 * 返回转置后汇报数据
	 * @param statisticsBarChartData
	 */
	void onGetReportStatisticsBarChartData(final long id ,List<ReportBarStatisticsVo> statisticsBarChartData);

	/**
	 * 返回流程管理详情数据
	 * @param flowEfficiencyVos
	 */
	void onGetEfficiencyDataList(final long id ,ArrayList<FlowEfficiencyVo> flowEfficiencyVos);

}
