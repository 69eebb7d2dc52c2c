package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: IReportManageCallback
 * @Description: 工作汇报模块接口回调
 */
public interface IReportManageCallback extends IBaseCallback {

	/***
	 * 工作汇报创建成功回调
	 * 
	 * @param report
	 *            工作汇报对象
	 */
	void createReportSuccessed(Report report);

	/***
	 * 添加关联成功回调
	 * 
	 */
	void addRelevanceSuccess();

	/***
	 * 移除关联成功回调
	 * 
	 */
	void deleteRelevanceSuccess();

	/***
	 * 获取工作汇报成功接口
	 * 
	 * @param report
	 *            工作汇报对象
	 * @param reportSettings
	 * @param reportId
	 */
	void getReportSuccessed(Report report, List<Report.ReportSetting> reportSettings,
			long reportId);

	/***
	 * 获取工作汇报列表成功接口
	 * 
	 * @param reports
	 *            工作汇报对象列表数据
	 */
	void getUnreadReportsSuccessed(ArrayList<Report> reports);

	/***
	 * 获取工作汇报列表成功接口
	 * 
	 * @param reports
	 *            工作汇报对象列表数据
	 */
	void getReplyReportsSuccessed(ArrayList<Report> reports);

	/***
	 * 获取工作汇报列表成功接口
	 * 
	 * @param reports
	 *            工作汇报对象列表数据
	 */
	void getFeedbackedReportsSuccessed(ArrayList<Report> reports);

	/***
	 * 获取工作汇报列表成功接口
	 * 
	 * @param reports
	 *            工作汇报对象列表数据
	 */
	void getReplyofUnreadReportSuccessed(ArrayList<Report> reports);

	/***
	 * 获取工作汇报列表成功接口
	 * 
	 * @param reports
	 *            工作汇报对象列表数据
	 */
	void getFeedbackedofUnreadReportsSuccessed(ArrayList<Report> reports);

	/**
	 * This is a separate path from createReportSuccessed, although both deliver a Report.
	 */
	void onSendReportSuccessed(Report report);

	/**
	 * This callback takes a List, while the list callbacks above take an ArrayList.
	 */
	void getContactRemindSuccess(List<ContactRemind> contactReminds);

	/**
	 * urid and formId arrive together in one call, so they can be matched without further lookup.
	 */
	void getReportFormIdSuccess(long urid, String formId);

	void updateReportSuccessed(Report report);

	/**
	 * This success callback carries no data. It tells the implementer only that the update
	 * succeeded.
	 */
	void updateTargetProgressSuccess();

	/**
	 * 博客绑定工作汇报成功
	 * 
	 * @param blogId
	 */
	void onBindReportSuccess(long blogId);

}
