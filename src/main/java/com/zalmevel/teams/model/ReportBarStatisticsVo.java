package com.zalmevel.teams.model;

import java.io.Serializable;

public class ReportBarStatisticsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String delayedCount;
    private String userName;
    private String empId;
    private String id;
    private String dimension;
    private String name;
    private String totalCount;
    private String noneCount;
    private String normalCount;

    public String getDelayedCount() {
        return delayedCount;
    }

    public void setDelayedCount(String delayedCount) {
        this.delayedCount = delayedCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getNoneCount() {
        return noneCount;
    }

    public void setNoneCount(String noneCount) {
        this.noneCount = noneCount;
    }

    public String getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(String normalCount) {
        this.normalCount = normalCount;
    }
}
