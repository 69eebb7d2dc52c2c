package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormColumn;
import java.io.Serializable;

public class FormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private long createTime;
    private EmployeeInfo creator;
    private String dataType;
    private String describe;
    private Form form;
    private boolean delete;
    private boolean required;
    private FormView subForm;
    private String title;
    private String componentKey;
    private String sourceModule;
    private String layoutDetail;
    private FormField fixedColumn;
    private FormColumn formColumn;
    private String name;
    private String field;
    private int sort;
    private FormField formField;
    private String status;
    private String module;
    private String key;
    private String subIds;

    public static FormField newInstance() {
        return new FormField();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public FormView getSubForm() {
        return subForm;
    }

    public void setSubForm(FormView subForm) {
        this.subForm = subForm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public FormField getFixedColumn() {
        return fixedColumn;
    }

    public FormColumn getFormColumn() {
        return formColumn;
    }

    public void setFormColumn(FormColumn formColumn) {
        this.formColumn = formColumn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public FormField getFormField() {
        return formField;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubIds(String subIds) {
        this.subIds = subIds;
    }
}
