package com.zalmevel.teams.model;

import java.io.Serializable;

public class BindReportParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String year;
    private String serialNumber;
    private String type;
    private String creatorId;
    private String formId;
    private String formLayoutId;
    private String formDataId;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormLayoutId() {
        return formLayoutId;
    }

    public void setFormLayoutId(String formLayoutId) {
        this.formLayoutId = formLayoutId;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }
}
