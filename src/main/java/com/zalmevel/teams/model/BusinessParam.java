package com.zalmevel.teams.model;

import java.io.Serializable;

public class BusinessParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private BusinessFilterParam filter;
    private String pageNo;
    private String pageSize;

    public BusinessFilterParam getFilter() {
        return filter;
    }

    public void setFilter(BusinessFilterParam filter) {
        this.filter = filter;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
