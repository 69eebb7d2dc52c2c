package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class RecycleBinparam implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSzie;
    private String name;
    private String startTime;
    private String endTime;
    private List<String> userIds;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSzie() {
        return pageSzie;
    }

    public void setPageSzie(int pageSzie) {
        this.pageSzie = pageSzie;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
