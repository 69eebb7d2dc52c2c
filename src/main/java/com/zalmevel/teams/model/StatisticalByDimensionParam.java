/*
 * Plain holder for a statistics query by dimension. On top of the inherited StatisticalTaskParam
 * fields, it adds a page number, a selected id and data, dimension and statistics type strings,
 * and a SearchParamAdvFileter. Every field stays null until set, and no setter checks its input.
 */
package com.zalmevel.teams.model;

public class StatisticalByDimensionParam extends StatisticalTaskParam{
    
    /**
     * Kept as a String, as in StatisticalBlogRequestParam, so whoever fills it must supply a valid
     * page number.
     */
    private String pageNo;
    private String selectId;
    private String selectData;
    private String dimensionType;
    private String statisticsType;
    private SearchParamAdvFileter taskTempAdvFilter;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public String getSelectData() {
        return selectData;
    }

    public void setSelectData(String selectData) {
        this.selectData = selectData;
    }

    public String getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(String dimensionType) {
        this.dimensionType = dimensionType;
    }

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public SearchParamAdvFileter getTaskTempAdvFilter() {
        return taskTempAdvFilter;
    }

    /**
     * Stores the given object as is, so later changes to that object show through this getter.
     */
    public void setTaskTempAdvFilter(SearchParamAdvFileter taskTempAdvFilter) {
        this.taskTempAdvFilter = taskTempAdvFilter;
    }
    
    
}
