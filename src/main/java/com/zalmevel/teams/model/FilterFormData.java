package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form_Option;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String componentKey;
    private ArrayList<String> ids;
    private String sourceModule;
    private String layoutDetail;
    private String formId;
    private String fieldName;
    private String term;
    private String content;
    private List<Form_Option> form_options;
    private List<WorkflowConditionParam> children;
    private String endContent;
    private String fieldId;
    private String subFormId;
    private String dateType;
    private int quickSelectIndex;

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Form_Option> getForm_options() {
        return form_options;
    }

    public void setForm_options(List<Form_Option> form_options) {
        this.form_options = form_options;
    }

    public List<WorkflowConditionParam> getChildren() {
        return children;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public int getQuickSelectIndex() {
        return quickSelectIndex;
    }

    public void setQuickSelectIndex(int quickSelectIndex) {
        this.quickSelectIndex = quickSelectIndex;
    }
}
