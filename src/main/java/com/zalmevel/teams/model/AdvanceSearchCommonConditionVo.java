package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;

public class AdvanceSearchCommonConditionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String name;
    private String id;
    private String sourceType;
    private String creatorId;
    private String formId;
    private Form form;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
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

    public Form getForm() {
        return form;
    }
}
