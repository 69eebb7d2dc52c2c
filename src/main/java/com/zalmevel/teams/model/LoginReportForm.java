package com.zalmevel.teams.model;

import java.io.Serializable;

public class LoginReportForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long dayTime;
    private int dayCount;

    public Long getDayTime() {
        return dayTime;
    }

    public void setDayTime(Long dayTime) {
        this.dayTime = dayTime;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }
}
