package com.zalmevel.teams.model;

import java.io.Serializable;

public class StreamVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Module module;
    private int pageNo;
    private int pageSize;

    public void setId(String id) {
        this.id = id;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
