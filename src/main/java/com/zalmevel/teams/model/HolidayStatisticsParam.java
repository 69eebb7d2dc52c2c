package com.zalmevel.teams.model;

import java.io.Serializable;

public class HolidayStatisticsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private HolidayStatisticsFilterParam filter;
    private int pageNo;
    private String renderType;

    public HolidayStatisticsFilterParam getFilter() {
        return filter;
    }

    public void setFilter(HolidayStatisticsFilterParam filter) {
        this.filter = filter;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
}
