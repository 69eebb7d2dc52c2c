package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowDraftRequestParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String formId;
    private String formData;

    public void setName(String name) {
        this.name = name;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }
}
