package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class SingleMainlineParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSize;
    private String barType;
    private String userName;
    private String group;
    private String beginDate;
    private String endDate;
    private String mianlineId;
    private List<String> statisticians;
    private TaskForm taskForm;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMianlineId(String mianlineId) {
        this.mianlineId = mianlineId;
    }

    public void setStatisticians(List<String> statisticians) {
        this.statisticians = statisticians;
    }

    public void setTaskForm(TaskForm taskForm) {
        this.taskForm = taskForm;
    }
}
