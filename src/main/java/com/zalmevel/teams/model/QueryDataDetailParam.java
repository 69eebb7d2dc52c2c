package com.zalmevel.teams.model;

import java.io.Serializable;

public class QueryDataDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String parentId;
    private String templateId;
    private String detailsLevel;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getDetailsLevel() {
        return detailsLevel;
    }

    public void setDetailsLevel(String detailsLevel) {
        this.detailsLevel = detailsLevel;
    }
}
