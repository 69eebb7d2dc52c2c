package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class StatisticalTaskParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> empIds;
    private String type;
    private ReportFormFilterParms filter;
    private SearchParamAdvFileter taskFilter;
    private ReportFormFilterParms mainlineFilter;

    public List<String> getEmpIds() {
        return empIds;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ReportFormFilterParms getFilter() {
        return filter;
    }

    public void setFilter(ReportFormFilterParms filter) {
        this.filter = filter;
    }

    public SearchParamAdvFileter getTaskFilter() {
        return taskFilter;
    }

    public void setTaskFilter(SearchParamAdvFileter taskFilter) {
        this.taskFilter = taskFilter;
    }

    public ReportFormFilterParms getMainlineFilter() {
        return mainlineFilter;
    }

    public void setMainlineFilter(ReportFormFilterParms mainlineFilter) {
        this.mainlineFilter = mainlineFilter;
    }
}
