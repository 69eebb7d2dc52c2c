package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowEfficiencyVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formId;
    private float avgProcessTime;
    private String formName;
    private String sourceId;
    private String title;
    private float avgActualProcTime;
    private String id;
    private String name;
    private String delayCont;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public float getAvgProcessTime() {
        return avgProcessTime;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAvgActualProcTime() {
        return avgActualProcTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDelayCont() {
        return delayCont;
    }
}
