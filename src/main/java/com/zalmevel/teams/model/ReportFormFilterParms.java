package com.zalmevel.teams.model;

import java.io.Serializable;

public class ReportFormFilterParms implements Serializable {

    private static final long serialVersionUID = 1L;

    private String beginDate;
    private String endDate;
    private TargetFilterParam advFilter;
    private String keywords;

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

    public TargetFilterParam getAdvFilter() {
        return advFilter;
    }

    public void setAdvFilter(TargetFilterParam advFilter) {
        this.advFilter = advFilter;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
