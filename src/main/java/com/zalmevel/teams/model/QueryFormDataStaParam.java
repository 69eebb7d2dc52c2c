package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryFormDataStaParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderParam order;
    private int pageNo;
    private int pageSize;
    private String formId;
    private boolean allData;
    private String keywords;
    private ArrayList<String> formFields;
    private List<OrderFormDataParam> orderFormDatas;
    private String filtStr;
    private String dataId;
    private String fieldId;
    private Map<String, Object> map;
    private String relateFields;
    private String dataDetailList;
    private String relateDataTables;
    private String filterParams;
    private String scanField;
    private String sformId;
    private OrderParam orderContent;
    private boolean allFormData;
    private String columnFields;

    public OrderParam getOrder() {
        return order;
    }

    public void setOrder(OrderParam order) {
        this.order = order;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public boolean isAllData() {
        return allData;
    }

    public void setAllData(boolean allData) {
        this.allData = allData;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public ArrayList<String> getFormFields() {
        return formFields;
    }

    public void setFormFields(ArrayList<String> formFields) {
        this.formFields = formFields;
    }

    public List<OrderFormDataParam> getOrderFormDatas() {
        return orderFormDatas;
    }

    public void setOrderFormDatas(List<OrderFormDataParam> orderFormDatas) {
        this.orderFormDatas = orderFormDatas;
    }

    public String getFiltStr() {
        return filtStr;
    }

    public void setFiltStr(String filtStr) {
        this.filtStr = filtStr;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public void setRelateFields(String relateFields) {
        this.relateFields = relateFields;
    }

    public void setDataDetailList(String dataDetailList) {
        this.dataDetailList = dataDetailList;
    }

    public void setRelateDataTables(String relateDataTables) {
        this.relateDataTables = relateDataTables;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getScanField() {
        return scanField;
    }

    public String getSformId() {
        return sformId;
    }

    public OrderParam getOrderContent() {
        return orderContent;
    }

    public boolean isAllFormData() {
        return allFormData;
    }

    public String getColumnFields() {
        return columnFields;
    }
}
