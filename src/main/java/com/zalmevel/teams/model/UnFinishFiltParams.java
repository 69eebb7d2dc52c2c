package com.zalmevel.teams.model;

import java.io.Serializable;

public class UnFinishFiltParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskStatus;
    private String keywords;
    private String type;
    private String loadDataType;
    private String flowFilter;
    private String status;
    private String searchType;

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoadDataType(String loadDataType) {
        this.loadDataType = loadDataType;
    }

    public void setFlowFilter(String flowFilter) {
        this.flowFilter = flowFilter;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
