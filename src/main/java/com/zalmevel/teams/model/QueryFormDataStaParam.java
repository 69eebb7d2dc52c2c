package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class QueryFormDataStaParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order;
    private String pageNo;
    private int pageSize;
    private String formId;
    private boolean allData;
    private String keywords;
    private List<Object> formFields;
    private List<OrderFormDataParam> orderFormDatas;
    private String filtStr;

    public String getOrder() {
        return order;
    }

    public String getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getFormId() {
        return formId;
    }

    public boolean isAllData() {
        return allData;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<Object> getFormFields() {
        return formFields;
    }

    public List<OrderFormDataParam> getOrderFormDatas() {
        return orderFormDatas;
    }

    public String getFiltStr() {
        return filtStr;
    }

    public void setFiltStr(String filtStr) {
        this.filtStr = filtStr;
    }
}
