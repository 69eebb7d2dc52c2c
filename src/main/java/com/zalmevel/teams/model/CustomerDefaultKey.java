package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerDefaultKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private boolean hidden;
    private String module;
    private String id;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
