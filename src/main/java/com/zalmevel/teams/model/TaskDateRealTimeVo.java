package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskDateRealTimeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private String id;
    private String taskId;
    private String userId;
    private String userName;
    private String workingTime;
    private String workingTimeDate;
    private String shareType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public String getWorkingTimeDate() {
        return workingTimeDate;
    }

    public void setWorkingTimeDate(String workingTimeDate) {
        this.workingTimeDate = workingTimeDate;
    }

    public String getShareType() {
        return shareType;
    }
}
