package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String formId;
    private String fieldName;
    private String expression;
    private FieldInfo.FieldType htmlType;
    private DataType dataType;
    private boolean enabled;
    private int order;
    private ArrayList<FieldInfo.Option> options;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public FieldInfo.FieldType getHtmlType() {
        return htmlType;
    }

    public void setHtmlType(FieldInfo.FieldType htmlType) {
        this.htmlType = htmlType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList<FieldInfo.Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<FieldInfo.Option> options) {
        this.options = options;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public enum FieldType {
        TYPE_SWITCH;
    }

    public static class Option implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
