package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class BlogReportForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> timeList;
    private List<Object> dataList;

    public List<Long> getTimeList() {
        return timeList;
    }

    public List<Object> getDataList() {
        return dataList;
    }
}
