package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class TagetListStatisticsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ifDelayed;
    private String ifFinished;
    private String keywords;
    private String groupId;
    private String type;
    private int pageNo;
    private int pageSize;
    private String userId;
    private List<String> empIds;

    public String getIfDelayed() {
        return ifDelayed;
    }

    public void setIfDelayed(String ifDelayed) {
        this.ifDelayed = ifDelayed;
    }

    public String getIfFinished() {
        return ifFinished;
    }

    public void setIfFinished(String ifFinished) {
        this.ifFinished = ifFinished;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getEmpIds() {
        return empIds;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }
}
