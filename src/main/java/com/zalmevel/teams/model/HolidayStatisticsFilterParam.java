/*
 * Serializable set of filters for a holiday statistics query: a date range kept as text,
 * department ids packed in one string, three scope flags, a keyword and an employee id. It only
 * stores values through getters and setters and does no validation or parsing.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * Being Serializable, it can be passed whole between screens.
 */
public class HolidayStatisticsFilterParam implements Serializable {

    /**
     * 开始时间
     */
    private String beginDate;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 部门id集合
     */
    private String deptIds;
    /**
     * 是否统计本人
     */
    private boolean queryMine;
    /**
     * 是否统计下属
     */
    private boolean queryOtherSub;
    /**
     * 是否直接下属
     */
    private boolean queryDirectSub;
    /**
     * 查询关键字
     */
    private String keywords;
    /**
     * 人员id
     */
    private String empId;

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

    /**
     * All department ids sit in a single string; the separator is not defined in this class.
     */
    public String getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    /**
     * The three scope flags are independent primitives, so each is false until set and any
     * combination can be stored.
     */
    public boolean isQueryMine() {
        return queryMine;
    }

    public void setQueryMine(boolean queryMine) {
        this.queryMine = queryMine;
    }

    public boolean isQueryOtherSub() {
        return queryOtherSub;
    }

    public void setQueryOtherSub(boolean queryOtherSub) {
        this.queryOtherSub = queryOtherSub;
    }

    public boolean isQueryDirectSub() {
        return queryDirectSub;
    }

    public void setQueryDirectSub(boolean queryDirectSub) {
        this.queryDirectSub = queryDirectSub;
    }

    /**
     * The keyword is passed through as given, and null when never set.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }
}
