package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TargetConditionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String labelName;
    private String customType;
    private Module module;
    private FilterFormData filterFormData;
    private String term;
    private ArrayList<String> names;
    private String content;
    private ArrayList<String> ids;
    private String endContent;
    private String componentKey;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public FilterFormData getFilterFormData() {
        return filterFormData;
    }

    public void setFilterFormData(FilterFormData filterFormData) {
        this.filterFormData = filterFormData;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }
}
