package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private BusinessFilterParam filter;
    private String pageNo;
    private String pageSize;
    private ArrayList<BusinessConditionsParam> conditions;
    private String orderBy;
    private String orderWay;

    public BusinessFilterParam getFilter() {
        return filter;
    }

    public void setFilter(BusinessFilterParam filter) {
        this.filter = filter;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setConditions(ArrayList<BusinessConditionsParam> conditions) {
        this.conditions = conditions;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderWay(String orderWay) {
        this.orderWay = orderWay;
    }
}
