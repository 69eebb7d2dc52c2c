package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class TaskReportForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> timeList;
    private List<Integer> dataList;

    public List<Long> getTimeList() {
        return timeList;
    }

    public List<Integer> getDataList() {
        return dataList;
    }
}
