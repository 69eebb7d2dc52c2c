package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class ReportFormTargetParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String userId;
    private List<String> empIds;
    private ReportFormFilterParms mainlineFilter;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getEmpIds() {
        return empIds;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }

    public void setMainlineFilter(ReportFormFilterParms mainlineFilter) {
        this.mainlineFilter = mainlineFilter;
    }
}
