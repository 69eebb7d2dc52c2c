package com.zalmevel.teams.model.form;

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
}
