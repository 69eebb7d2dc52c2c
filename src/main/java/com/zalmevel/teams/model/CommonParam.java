package com.zalmevel.teams.model;

import java.io.Serializable;

public class CommonParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int pageNo;
    private int pageNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
