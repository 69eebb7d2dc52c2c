/*
 * Carries one filter condition's form data as a serializable bean: identifiers for the field,
 * form, sub-form and component, several free-text values such as term, content and endContent, and
 * two lists, one of TaskFilterFormDataIdVo and one of Form_Option. Every property is reached
 * through a plain getter and setter pair with no validation, defaults or links between properties,
 * so any unset field reads as null.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form_Option;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming fields stops earlier serialized instances from being read back.
 */
public class TaskFilterFormDataVo implements Serializable {
    private String fieldId;
    private String subFormId;
    private String componentKey;
    private String term;
    private String sourceModule;
    private String layoutDetail;
    private String content;
    private String endContent;
    /**
     * The list is kept by reference: setIds stores the caller's list and getIds hands the same
     * object back, so edits made through either side show up in this bean.
     */
    private ArrayList<TaskFilterFormDataIdVo> ids;
    private String formId;
    private String fieldName;
    /**
     * Held the same way as ids; serializing a non-empty list only works if its Form_Option
     * elements are themselves serializable.
     */
    private ArrayList<Form_Option> form_options;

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

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public ArrayList<TaskFilterFormDataIdVo> getIds() {
        return ids;
    }

    public void setIds(ArrayList<TaskFilterFormDataIdVo> ids) {
        this.ids = ids;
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

    public ArrayList<Form_Option> getForm_options() {
        return form_options;
    }

    public void setForm_options(ArrayList<Form_Option> form_options) {
        this.form_options = form_options;
    }
}
