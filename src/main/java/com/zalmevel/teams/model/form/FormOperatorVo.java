package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FormOperatorVo extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormOperatorMonitorFieldsVo> monitorFieldsVoList;
    private String monitorType;
    private String format;
    private String pointSize;
    private boolean capital;
    private String minNum;
    private String maxNum;
    private boolean isReadOnly;
    private String placeholder;
    private String selectIds;
    private String options;
    private boolean edit;
    private String relateDataTable;
    private String layoutDetailStr;
    private String subFormId;
    private String start;
    private String end;
    private boolean allFormData;
    private String relvCustomer;
    private String customerId;
    @SerializedName("default")
    private boolean mDefault;
    private boolean currentEmployee;
    private boolean single;
    private boolean onlyPhoto;
    private String dateType;

    public List<FormOperatorMonitorFieldsVo> getMonitorFieldsVoList() {
        return monitorFieldsVoList;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public String getFormat() {
        return format;
    }

    public String getPointSize() {
        return pointSize;
    }

    public boolean isCapital() {
        return capital;
    }

    public String getMinNum() {
        return minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSelectIds() {
        return selectIds;
    }

    public String getOptions() {
        return options;
    }

    public boolean isEdit() {
        return edit;
    }

    public String getRelateDataTable() {
        return relateDataTable;
    }

    public String getLayoutDetailStr() {
        return layoutDetailStr;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public boolean isAllFormData() {
        return allFormData;
    }

    public String getRelvCustomer() {
        return relvCustomer;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public boolean isCurrentEmployee() {
        return currentEmployee;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isOnlyPhoto() {
        return onlyPhoto;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
