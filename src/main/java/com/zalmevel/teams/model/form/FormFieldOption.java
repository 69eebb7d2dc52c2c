package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;

public class FormFieldOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private long createTime;
    private EmployeeInfo creator;
    private FormField field;
    private boolean delete;
    private boolean other;
    private String name;
    private int order;
    private FormFieldOption parent;

    public static FormFieldOption newInstance() {
        return new FormFieldOption();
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

    public FormField getField() {
        return field;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public FormFieldOption getParent() {
        return parent;
    }

    public void setParent(FormFieldOption parent) {
        this.parent = parent;
    }
}
