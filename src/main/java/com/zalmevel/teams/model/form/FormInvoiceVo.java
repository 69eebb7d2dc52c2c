/*
 * Holds settings for an invoice form component: the owning form id, flags for unique, read-only,
 * default, required and relation to another flow template field, and a size mode kept as text.
 */
package com.zalmevel.teams.model.form;

public class FormInvoiceVo extends FormBaseEntity {
    private String formId;
    private boolean isUnique;
    private boolean isReadOnly;
    private boolean isDefault;
    private boolean isAddForRelation; // 此字段拥有关联流程模版字段

    /**
     * Kept as a String, so callers compare against "1" or "0" as text, and null means no size was
     * set.
     */
    private String size; // 字段长度 1为精简模式， 0为完整模式，

    /**
     * Declared in this class itself; isRequired and setRequired read and write this field.
     */
    private boolean required;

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

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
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

    public boolean isAddForRelation() {
        return isAddForRelation;
    }

    /**
     * The setter is named without the "is" prefix while the field keeps it, so name-based property
     * mapping sees the property as addForRelation.
     */
    public void setAddForRelation(boolean addForRelation) {
        isAddForRelation = addForRelation;
    }
}
