package com.zalmevel.teams.model;

import java.io.Serializable;

public class Watch implements Serializable {

    private static final long serialVersionUID = 1L;

    private Module type;
    private EmployeeInfo user;
    private String targetId;
    private String blog;
    private String addTime;
    private String readTime;
    private String tenantKey;
    private Watch.RelationStatus relationStatus;

    public Module getType() {
        return type;
    }

    public void setType(Module type) {
        this.type = type;
    }

    public EmployeeInfo getUser() {
        return user;
    }

    public void setUser(EmployeeInfo user) {
        this.user = user;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Watch.RelationStatus getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(Watch.RelationStatus relationStatus) {
        this.relationStatus = relationStatus;
    }

    public enum RelationStatus {
        approved, unapproved, none;
    }
}
