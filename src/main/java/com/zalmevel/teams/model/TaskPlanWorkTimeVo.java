package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskPlanWorkTimeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String entityId;
    private String sid;
    private String userName;
    private String workingTimePlan;
    private String workingTimeReal;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWorkingTimePlan() {
        return workingTimePlan;
    }

    public void setWorkingTimePlan(String workingTimePlan) {
        this.workingTimePlan = workingTimePlan;
    }

    public String getWorkingTimeReal() {
        return workingTimeReal;
    }

    public String getUserId() {
        return userId;
    }
}
