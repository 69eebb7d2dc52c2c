package com.zalmevel.teams.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class MainlineAdvConditionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sourceType;
    private String content;
    private String formId;
    private String module;
    @SerializedName("public")
    private boolean mPublic;
    private String formLinkId;

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPublic(boolean mPublic) {
        this.mPublic = mPublic;
    }

    public void setFormLinkId(String formLinkId) {
        this.formLinkId = formLinkId;
    }
}
