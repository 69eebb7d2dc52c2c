package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class StatisticalParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barType;
    private String type;
    private String beginDate;
    private String endDate;
    private String mianlineId;
    private List<String> statisticians;
    private TaskForm taskForm;

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    public String getType() {
        return type;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMianlineId() {
        return mianlineId;
    }

    public void setMianlineId(String mianlineId) {
        this.mianlineId = mianlineId;
    }

    public List<String> getStatisticians() {
        return statisticians;
    }

    public void setStatisticians(List<String> statisticians) {
        this.statisticians = statisticians;
    }

    public TaskForm getTaskForm() {
        return taskForm;
    }

    public void setTaskForm(TaskForm taskForm) {
        this.taskForm = taskForm;
    }
}
