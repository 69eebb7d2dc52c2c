package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.RelateDataTableVo;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryRelateResultVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RelateDataTableVo> relateDataTables;
    private String fieldId;
    private List<RelateFields> relateFields;
    private List<FormDataDetail> dataDetailList;
    private String scanField;
    private boolean readOnly;
    private String componentKey;
    private Map<String, Object> map;
    private String formId;
    private int pageNo;
    private int pageSize;
    private String orderFormDatas;
    private String filtStr;
    private String allData;
    private String formFields;
    private String dataId;

    public List<RelateDataTableVo> getRelateDataTables() {
        return relateDataTables;
    }

    public void setRelateDataTables(List<RelateDataTableVo> relateDataTables) {
        this.relateDataTables = relateDataTables;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<RelateFields> getRelateFields() {
        return relateFields;
    }

    public void setRelateFields(List<RelateFields> relateFields) {
        this.relateFields = relateFields;
    }

    public List<FormDataDetail> getDataDetailList() {
        return dataDetailList;
    }

    public void setDataDetailList(List<FormDataDetail> dataDetailList) {
        this.dataDetailList = dataDetailList;
    }

    public String getScanField() {
        return scanField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrderFormDatas(String orderFormDatas) {
        this.orderFormDatas = orderFormDatas;
    }

    public void setFiltStr(String filtStr) {
        this.filtStr = filtStr;
    }

    public void setAllData(String allData) {
        this.allData = allData;
    }

    public void setFormFields(String formFields) {
        this.formFields = formFields;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
