package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IReportManageCallback;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * No-op IReportManageCallback on BaseManageCallback. Work report send, create, fetch, update,
 * relevance and reminder results all arrive at empty methods that subclasses override as needed.
 */
public class BaseReportManageCallback extends BaseManageCallback implements IReportManageCallback {

    /**
     * Here callbackId is a parameter that hides the inherited field, so use getCallbackId() for
     * the instance's own id. getReportSuccessed and onBindReportSuccess behave the same way.
     */
    @Override
    public void getReportFormIdSuccess(long callbackId, String formId) {

    }

    @Override
    public void updateReportSuccessed(Report report) {

    }

    /*
     * 发送工作报告回调
     * @see 
     * com.zalmevel.teams.logic.impl.IReportManageCallback#onSendReportSuccessed(com.zalmevel.teams.model.Report)
	 */
    @Override
    public void onSendReportSuccessed(Report report) {

    }

    /**
     * The settings arrive as a List of the nested Report.ReportSetting type, alongside the report
     * itself and the callback id.
     */
    @Override
    public void getReportSuccessed(Report report, List<Report.ReportSetting> settingList,
                                   long callbackId) {

    }

    @Override
    public void getReplyReportsSuccessed(ArrayList<Report> reportList) {

    }

    /*
     * 创建报告回调
     * @see com.zalmevel.teams.logic.impl.IReportManageCallback#createReportSuccessed(com.zalmevel.teams.model.Report)
     */
    @Override
    public void createReportSuccessed(Report report) {

    }

    @Override
    public void getFeedbackedReportsSuccessed(ArrayList<Report> reportList) {

    }

    @Override
    public void getUnreadReportsSuccessed(ArrayList<Report> reportList) {

    }

    /*
     * @see com.zalmevel.teams.logic.impl.IReportManageCallback#getFeedbackedofUnreadReportsSuccessed(java.util.ArrayList)
	 */
    @Override
    public void getFeedbackedofUnreadReportsSuccessed(ArrayList<Report> reportList) {

    }

    @Override
    public void getReplyofUnreadReportSuccessed(ArrayList<Report> reportList) {

    }

    /**
     * These relevance and progress hooks carry no arguments, so an override learns only that the
     * call finished.
     */
    @Override
    public void addRelevanceSuccess() {

    }

    @Override
    public void deleteRelevanceSuccess() {

    }

    @Override
    public void updateTargetProgressSuccess() {

    }

    @Override
    public void getContactRemindSuccess(List<ContactRemind> reminds) {

    }

    @Override
    public void onBindReportSuccess(long callbackId) {

    }

}
