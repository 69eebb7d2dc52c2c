/*
 * Defines an employee-picker form component on top of FormBaseEditEntity. It adds flags for
 * defaulting to the current user, being read-only and being unique, plus two lists of
 * FromEmployeeScope entries. newInstance fills the inherited fields with an Employee component key
 * and the "field-hoz" title layout.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

public class FormEmployee extends FormBaseEditEntity implements Serializable,
        Cloneable {

    private static final long serialVersionUID = -8709806275189707286L;
    // 当前用户
    private boolean isCurrentEmployee;
    // 不可编辑
    private boolean isReadonly;
    // 不可重复
    private boolean isUnique;
    /**
     * Null until setAllList is called, since newInstance does not create it; callers must
     * null-check before iterating.
     */
    private ArrayList<FromEmployeeScope> allList;
    /**
     * Also left null by newInstance; the setter stores the caller's list itself, so outside
     * changes to that list show through here.
     */
    private ArrayList<FromEmployeeScope> componentList;

    /**
     * Sets the component key from ComponentKeyEnum.Employee by its enum name, so any code matching
     * components by key compares against that exact string.
     */
    public static FormEmployee newInstance() {
        FormEmployee entity = new FormEmployee();
        entity.componentKey = ComponentKeyEnum.Employee.name();
        entity.describe = null;
        entity.fieldId = "";
        entity.index = 0;
        entity.order = 0;
        entity.required = false;
        entity.title = null;
        entity.titleLayout = "field-hoz";
        entity.isUnique = false;
        entity.isCurrentEmployee = false;
        entity.isReadonly = false;
        return entity;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public boolean isCurrentEmployee() {
        return isCurrentEmployee;
    }

    public void setCurrentEmployee(boolean isCurrentEmployee) {
        this.isCurrentEmployee = isCurrentEmployee;
    }

    public boolean isReadonly() {
        return isReadonly;
    }

    public void setReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    public ArrayList<FromEmployeeScope> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<FromEmployeeScope> allList) {
        this.allList = allList;
    }

    public ArrayList<FromEmployeeScope> getComponentList() {
        return componentList;
    }

    public void setComponentList(ArrayList<FromEmployeeScope> componentList) {
        this.componentList = componentList;
    }
}
