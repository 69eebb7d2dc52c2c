/*
 * Declares callbacks for statistical mainlines and tasks, where each success passes a long id and
 * a list and each failure takes no arguments. It also declares three workflow user statistics
 * callbacks: the willDoList and haveDoList pair, one user's data, and usage chart data, all
 * carried as WorkflowUserStatisticsVo.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;

import java.util.ArrayList;
import java.util.List;

public interface IStatisticalTaskCallback extends IBaseCallback {
	
	/**
	 * 获取主线成功
	 */
	void onGetStatisticalMainlineSuccess(final long id, List<Mainline> mainlines);

	/**
	 * 获取主线失败
	 */
	void onGetStatisticalMainlineFaile();

	/**
	 * 获取任务成功
	 */
	void onGetStatisticalTaskSuccess(final long id, List<Task> tasks);

	/**
	 * 获取任务失败
	 */
	void onGetStatisticalTaskFaile();

	/**
	 * 组合型曲线
	 * 
	 * @param willDoList
	 * @param haveDoList
	 */
	void onGetWorkflowUserStatisticsTopData(final long id,
			ArrayList<WorkflowUserStatisticsVo> willDoList,
			ArrayList<WorkflowUserStatisticsVo> haveDoList);

	/**
	 * 个人数据
	 * 
	 * @param userInfoStatisticalVo
	 */
	void onGetWorkflowUserStatisticsData(final long id,
			WorkflowUserStatisticsVo userInfoStatisticalVo);

	/**
	 * 人员使用率图表
	 * 
	 * @param datas
	 */
	void onGetWorkflowUsageChartData(final long id,
			ArrayList<WorkflowUserStatisticsVo> datas);

}
