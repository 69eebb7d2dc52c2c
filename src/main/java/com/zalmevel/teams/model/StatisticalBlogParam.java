package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class StatisticalBlogParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String statisticsType;
    private String timeType;
    private String beginDate;
    private String endDate;
    private String empId;
    private List<String> empIds;
    private String userType;
    private String dimensionType;
    private String tempVar;
    private String tempId;

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(String dimensionType) {
        this.dimensionType = dimensionType;
    }

    public void setTempVar(String tempVar) {
        this.tempVar = tempVar;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }
}
