package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowApplyforParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
