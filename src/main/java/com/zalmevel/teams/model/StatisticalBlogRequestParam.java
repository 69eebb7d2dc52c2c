/*
 * Serializable request holder that pairs a StatisticalBlogParam filter with a page number kept as
 * a String. Both fields stay null until their setters are called.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class StatisticalBlogRequestParam implements Serializable{
    private StatisticalBlogParam filter;
    private String               pageNo;

    public StatisticalBlogParam getFilter() {
        return filter;
    }

    public void setFilter(StatisticalBlogParam filter) {
        this.filter = filter;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
    
}
