package com.zalmevel.teams.model;

import java.io.Serializable;

public class HolidayStatisticsDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vacation_id;
    private String vacation_name;
    private String period_id;
    private String period_attendStartTime;
    private String period_attendEndTime;
    private long beginDate;
    private long endDate;
    private double day;
    private String flowInfo_id;
    private String flowInfo_name;
    private String appealInfo_reason;

    public void setVacation_id(String vacation_id) {
        this.vacation_id = vacation_id;
    }

    public String getVacation_name() {
        return vacation_name;
    }

    public void setVacation_name(String vacation_name) {
        this.vacation_name = vacation_name;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_attendStartTime() {
        return period_attendStartTime;
    }

    public void setPeriod_attendStartTime(String period_attendStartTime) {
        this.period_attendStartTime = period_attendStartTime;
    }

    public String getPeriod_attendEndTime() {
        return period_attendEndTime;
    }

    public void setPeriod_attendEndTime(String period_attendEndTime) {
        this.period_attendEndTime = period_attendEndTime;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public double getDay() {
        return day;
    }

    public void setDay(double day) {
        this.day = day;
    }

    public String getFlowInfo_id() {
        return flowInfo_id;
    }

    public void setFlowInfo_id(String flowInfo_id) {
        this.flowInfo_id = flowInfo_id;
    }

    public String getFlowInfo_name() {
        return flowInfo_name;
    }

    public void setFlowInfo_name(String flowInfo_name) {
        this.flowInfo_name = flowInfo_name;
    }

    public String getAppealInfo_reason() {
        return appealInfo_reason;
    }

    public void setAppealInfo_reason(String appealInfo_reason) {
        this.appealInfo_reason = appealInfo_reason;
    }
}
