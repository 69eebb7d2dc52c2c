/*
 * Serializable bean that pairs a task, held both as an id and as a Task object, with plan and real
 * working-time strings and with TaskPlanWorkTimeVo data held both as a single entry and as a list.
 * Only plain accessors exist, so nothing keeps taskId in step with task, or the single entry in
 * step with the list.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskWorkTimeVo implements Serializable {
    private String taskId;
    private Task task;
    /**
     * Both working-time values are strings stored as given; nothing here parses them as numbers or
     * compares plan against real.
     */
    private String planWorkingTime;
    private String realWorkingTime;
    private ArrayList<TaskPlanWorkTimeVo> taskPlanWorkingTimes;
    private TaskPlanWorkTimeVo taskPlanWorkingTime;


    public String getPlanWorkingTime() {
        return planWorkingTime;
    }

    public void setPlanWorkingTime(String planWorkingTime) {
        this.planWorkingTime = planWorkingTime;
    }

    public String getRealWorkingTime() {
        return realWorkingTime;
    }

    public void setRealWorkingTime(String realWorkingTime) {
        this.realWorkingTime = realWorkingTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ArrayList<TaskPlanWorkTimeVo> getTaskPlanWorkingTimes() {
        return taskPlanWorkingTimes;
    }

    public void setTaskPlanWorkingTimes(ArrayList<TaskPlanWorkTimeVo> taskPlanWorkingTimes) {
        this.taskPlanWorkingTimes = taskPlanWorkingTimes;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public TaskPlanWorkTimeVo getTaskPlanWorkingTime() {
        return taskPlanWorkingTime;
    }

    public void setTaskPlanWorkingTime(TaskPlanWorkTimeVo taskPlanWorkingTime) {
        this.taskPlanWorkingTime = taskPlanWorkingTime;
    }


}
