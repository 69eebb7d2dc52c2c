package com.zalmevel.teams.model;

import java.io.Serializable;

public class UnFinishParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private boolean getByPage;
    private UnFinishFiltParams filter;
    private String userId;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setGetByPage(boolean getByPage) {
        this.getByPage = getByPage;
    }

    public void setFilter(UnFinishFiltParams filter) {
        this.filter = filter;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
