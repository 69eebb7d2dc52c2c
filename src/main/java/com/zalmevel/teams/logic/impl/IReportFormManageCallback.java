/*
 * Declares one success callback per report form kind: blog, task, work time, workflow, attendance
 * and login. It also declares detail callbacks for attendance and login. Workflow and login forms
 * arrive as lists, and the rest arrive as single objects.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.AttendanceRFdetail;
import com.zalmevel.teams.model.AttendanceReportForm;
import com.zalmevel.teams.model.BlogReportForm;
import com.zalmevel.teams.model.LoginReportForm;
import com.zalmevel.teams.model.LoginReportFormDetail;
import com.zalmevel.teams.model.TaskReportForm;
import com.zalmevel.teams.model.WorkTimeReportForm;
import com.zalmevel.teams.model.WorkflowReportForm;

import java.util.ArrayList;

public interface IReportFormManageCallback extends IBaseCallback {

	public void getBlogReportFormSuccess(BlogReportForm reportForm);

	public void getTaskReportFormSuccess(TaskReportForm reportForm);

	public void getWorkTimeReportFormSuccess(WorkTimeReportForm reportForms);

	public void getWorkflowReportFormsSuccess(
			ArrayList<WorkflowReportForm> reportFormList);

	public void getAttendanceReportFormSuccess(AttendanceReportForm reportForm);

	public void getLoginReportFormSuccess(
			ArrayList<LoginReportForm> reportFormList);

	public void getAttendanceRFdetail(
			ArrayList<AttendanceRFdetail> ardList, String from, String to);

	/**
	 * allCount is passed apart from loginList, and nothing here ties it to the list's size.
	 */
	public void getLoginRFdetailSuccess(
			ArrayList<LoginReportFormDetail> loginList, int allCount);

}
