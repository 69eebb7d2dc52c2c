package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowEfficiencyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String from;
    private String to;
    private String formId;
    private String name;
    private int pageNo;
    private String id;
    private String userId;
    private String user;
    private List<String> ids;
    private ArrayList<WorkflowPeopleParam> userFilter;
    private float flowAvgTime;
    private String linkageType;
    private String departId;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public ArrayList<WorkflowPeopleParam> getUserFilter() {
        return userFilter;
    }

    public void setUserFilter(ArrayList<WorkflowPeopleParam> userFilter) {
        this.userFilter = userFilter;
    }

    public float getFlowAvgTime() {
        return flowAvgTime;
    }

    public void setFlowAvgTime(float flowAvgTime) {
        this.flowAvgTime = flowAvgTime;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }
}
