/*
 * Adapter for IStatisticalTaskCallback in which every method has an empty body, so a subclass
 * overrides only the mainline, task and workflow statistics events it needs. Each instance draws
 * its callbackId from its own LongIdGenerator in the constructor.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;
import com.zalmevel.teams.util.IdGenerator;
import com.zalmevel.teams.util.LongIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class BaseStatisticalTaskCallBack implements IStatisticalTaskCallback {

    /**
     * This field is public and writable; getCallbackId returns its current value.
     */
    public long callbackId = 0;

    /**
     * Each instance gets a new generator, so whether ids are distinct depends on LongIdGenerator.
     */
    IdGenerator<Long> idGenerator = new LongIdGenerator();

    public BaseStatisticalTaskCallBack() {

        callbackId = idGenerator.generate();
    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    @Override
    public void onApiError(int reason, ActionMessage error) {
    }

    @Override
    public void onApiFinished() {
    }

    @Override
    public void onApiPermissionError(String element, ActionMessage error) {
    }

    @Override
    public void onApiPermissionError(String element, ActionMessage error,
                                     int callbackId) {
    }

    @Override
    public void onGetStatisticalMainlineSuccess(long callbackId, List<Mainline> list) {

    }

    /**
     * The failure events carry no callbackId, so a listener cannot tie them to a request.
     */
    @Override
    public void onGetStatisticalMainlineFaile() {

    }

    @Override
    public void onGetStatisticalTaskSuccess(long callbackId, List<Task> list) {

    }

    @Override
    public void onGetStatisticalTaskFaile() {

    }

    @Override
    public void onGetWorkflowUsageChartData(long callbackId, ArrayList<WorkflowUserStatisticsVo> list) {

    }

    @Override
    public void onGetWorkflowUserStatisticsData(long callbackId, WorkflowUserStatisticsVo workflowUserStatisticsVo) {

    }

    @Override
    public void onGetWorkflowUserStatisticsTopData(long callbackId, ArrayList<WorkflowUserStatisticsVo> workflowTopFiveSumLsit, ArrayList<WorkflowUserStatisticsVo> workflowTopFiveStartList) {

    }
}
