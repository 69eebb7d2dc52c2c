/*
 * Holds settings for a multi-select form component. It keeps an options list, the selected entries
 * as string indexes, and a nested list of further FormMutilSelectVo objects tagged by
 * componentLevel, so selections can form a tree. Overrides for component key, order and index, and
 * their setters, read and write the inherited fields directly.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormMutilSelectVo extends FormBaseEntity implements Serializable {
    private String content;
    private String formId;
    private boolean isDefault;
    /**
     * Null until setOptions is called; the setter keeps the caller's list rather than a copy.
     */
    private ArrayList<Form_Option> options;
    // 是否不可编辑
    private boolean isReadOnly;
    /**
     * Indexes are stored as strings, so a selected index such as "2" must be parsed before it is
     * used to look up options.
     */
    private ArrayList<String> selectIds; // 同级别的多选字段，子集为选择的下标
    /**
     * Each entry is another FormMutilSelectVo that may hold its own selects, so code walking the
     * tree must recurse, and a null list ends a branch.
     */
    private List<FormMutilSelectVo> selects;
    private String componentLevel;
    private boolean required;
    private String size;
    private String templateId;

    /**
     * Returns the inherited field directly rather than delegating to super, so any superclass
     * getter logic is bypassed.
     */
    @Override
    public String getComponentKey() {
        return componentKey;
    }

    @Override
    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(String titleLayout) {
        this.titleLayout = titleLayout;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the formId
     */
    public String getFormId() {
        return formId;
    }

    /**
     * @param formId the formId to set
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Named setIsDefault, unlike setDefault in sibling classes, so code that sets it by method
     * name must use this spelling.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ArrayList<Form_Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Form_Option> options) {
        this.options = options;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Also uses the setIs prefix while the getter is isReadOnly, so the getter and setter names do
     * not form a matching bean pair.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public ArrayList<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(ArrayList<String> selectIds) {
        this.selectIds = selectIds;
    }

    public List<FormMutilSelectVo> getSelects() {
        return selects;
    }

    public void setSelects(List<FormMutilSelectVo> selects) {
        this.selects = selects;
    }

    public String getComponentLevel() {
        return componentLevel;
    }

    public void setComponentLevel(String componentLevel) {
        this.componentLevel = componentLevel;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
