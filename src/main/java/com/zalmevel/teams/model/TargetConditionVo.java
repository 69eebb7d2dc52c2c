package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;

public class TargetConditionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String name;
    private Module module;
    private String componentKey;
    private String id;
    private String formId;
    private String layoutDetail;
    private Form subForm;
    private String title;
    private String sourceModule;
    private boolean delete;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public String getId() {
        return id;
    }

    public String getFormId() {
        return formId;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public Form getSubForm() {
        return subForm;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public boolean isDelete() {
        return delete;
    }
}
