/*
 * Defines a department-picker form component. It extends FormBaseEditEntity for shared fields and
 * adds flags for defaulting to the current user's department, being read-only and being unique.
 * newInstance fills the inherited fields, giving a Department component key and the "field-hoz"
 * title layout.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormDepartment extends FormBaseEditEntity implements Serializable,
        Cloneable {

    private static final long serialVersionUID = -2312196620601628111L;
    // 当前用户部门
    private boolean isCurrentDepartment;
    // 是否不可编辑
    private boolean isReadonly;
    // 不可重复
    private boolean isUnique;

    /**
     * Only this factory sets componentKey and the other defaults; a plain new FormDepartment()
     * skips these assignments, so instances built that way carry no Department key.
     */
    public static FormDepartment newInstance() {
        FormDepartment entity = new FormDepartment();
        entity.componentKey = ComponentKeyEnum.Department.name();
        entity.describe = null;
        entity.fieldId = "";
        entity.index = 0;
        entity.order = 0;
        entity.required = false;
        entity.title = null;
        entity.titleLayout = "field-hoz";
        entity.isUnique = false;
        entity.isCurrentDepartment = false;
        entity.isReadonly = false;
        return entity;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public boolean isCurrentDepartment() {
        return isCurrentDepartment;
    }

    public void setCurrentDepartment(boolean isCurrentDepartment) {
        this.isCurrentDepartment = isCurrentDepartment;
    }

    public boolean isReadonly() {
        return isReadonly;
    }

    public void setReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

}
