/*
 * Gives every IStatisticalCallback method an empty body, so a listener can extend this class and
 * override only the events it needs. Each instance takes an id from a LongIdGenerator when it is
 * built and reports it through getCallbackId, and most event methods also receive a callbackId
 * argument. The Faile methods take no arguments, so they carry no request id.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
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
import com.zalmevel.teams.util.IdGenerator;
import com.zalmevel.teams.util.LongIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class BaseStatisticalCallback implements IStatisticalCallback {

    /**
     * This field is public and writable, so code can replace the generated id. getCallbackId
     * returns whatever the field holds at call time.
     */
    public long callbackId = 0;

    /**
     * Each instance creates its own generator, so whether ids differ across callbacks depends on
     * how LongIdGenerator counts.
     */
    IdGenerator<Long> idGenerator = new LongIdGenerator();

    public BaseStatisticalCallback() {

        // The id is set at construction, before any subclass constructor body runs.
        callbackId = idGenerator.generate();
    }


    @Override
    public long getCallbackId() {
        return callbackId;
    }

    /**
     * The default ignores API errors; a subclass overrides this to report them.
     */
    @Override
    public void onApiError(int reason, ActionMessage error) {
    }

    @Override
    public void onBlogStatisticsUrgeSuccess(long callbackId) {

    }

    @Override
    public void onReportStatisticsUrgeSuccess(long callbackId, int id) {

    }

    @Override
    public void onGetReportListSuccess(long callbackId, List<ReportListVo> list, List<EmployeeInfo> employeeList, List<String> title) {

    }

    @Override
    public void onGetReportStatisticsPieChartData(long callbackId, ReportStatisticsVo report) {

    }

    @Override
    public void onGetReportStatisticsBarChartData(long callbackId, List<ReportBarStatisticsVo> list) {

    }

    @Override
    public void onGetBlogListSuccess(long callbackId, List<Blog> list) {

    }

    /**
     * This failure event has no parameters, so the call alone does not say which request failed.
     */
    @Override
    public void onGetBlogListFaile() {

    }

    @Override
    public void onGetBlogStatisticalListSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetBlogStatisticalListFaile() {

    }

    @Override
    public void onGetBlogStatisticalInfoSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetBlogStatisticalInfoFaile() {

    }

    @Override
    public void onGetReportFormTaskByDimensionSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetReportFormTaskByDimensionFaile() {

    }

    @Override
    public void onGetReportFormTaskByUrgencySuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetReportFormTaskByUrgencyFaile() {

    }

    @Override
    public void onGetTeamTargetInfoSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetTeamTargetInfoFaile() {

    }

    @Override
    public void onGetTargetInfoSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetTargetInfoFaile() {

    }

    @Override
    public void onGetTopFiveSuccess(long callbackId, StatisticalTaskVo taskVo) {

    }

    @Override
    public void onGetTopFiveFaile() {

    }

    @Override
    public void onGetContactStatisticsData(long callbackId, ArrayList<ContactStatisticsVo> contactStatisticsVoArrayList) {

    }

    @Override
    public void onGetReportFormTaskSuccess(long callbackId, StatisticalProjectVo projectVo) {

    }

    @Override
    public void onGetReportFormTaskFaile() {

    }

    @Override
    public void onGetSingleMainlineTaskList(long callbackId, List<SingleMainlieTaskVo> list) {

    }

    @Override
    public void onGetEfficiencyDataList(long callbackId, ArrayList<FlowEfficiencyVo> list) {

    }

    @Override
    public void onApiFinished() {
    }

    @Override
    public void onApiPermissionError(String element, ActionMessage error) {
    }

    /**
     * This overload adds an int callbackId and is a separate method from the one above, so a
     * subclass must override the variant its caller actually invokes.
     */
    @Override
    public void onApiPermissionError(String element, ActionMessage error,
                                     int callbackId) {
    }

}
