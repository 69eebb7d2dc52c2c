/*
 * Holds the filter settings for a work-time query: a date range and department ids kept as
 * strings, two flags and a page number. Every field is a String or a primitive, so Java
 * serialization can write the object whole. Each field is read and written only through its plain
 * accessor.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkTimeFilterParam implements Serializable {

    private String beginDate;
    private String endDate;
    private String deptIds;
    private boolean actualCal;
    /**
     * Starts at 0 until it is set, and nothing here checks its range.
     */
    private int pageNo;
    private boolean queryQuit;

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

    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public boolean isActualCal() {
        return actualCal;
    }

    public void setActualCal(boolean actualCal) {
        this.actualCal = actualCal;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public boolean isQueryQuit() {
        return queryQuit;
    }

    public void setQueryQuit(boolean queryQuit) {
        this.queryQuit = queryQuit;
    }
}
