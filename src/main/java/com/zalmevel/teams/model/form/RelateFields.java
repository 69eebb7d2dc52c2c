/*
 * Serializable entry for one related field: a key, title and field id, two flags, a list of
 * TaskTypeVo, a ComponentVo and a list of sub ids. All accessors are plain, except that sub ids
 * can also be set from any List, which is then copied into an ArrayList.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelateFields implements Serializable {
    private String key;
    private String title;
    private String fieldId;
    /**
     * The accessors are isField/setField and isComplex/setComplex, so bean-style introspection
     * sees properties named field and complex.
     */
    private boolean isField;
    private boolean isComplex;
    private List<TaskTypeVo> taskTypes;
    private ComponentVo component;

    // 明细表 子控件id 显示时使用
    private ArrayList<String> subIds;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isField() {
        return isField;
    }

    public void setField(boolean field) {
        isField = field;
    }

    public boolean isComplex() {
        return isComplex;
    }

    public void setComplex(boolean complex) {
        isComplex = complex;
    }

    public List<TaskTypeVo> getTaskTypes() {
        return taskTypes;
    }

    public void setTaskTypes(List<TaskTypeVo> taskTypes) {
        this.taskTypes = taskTypes;
    }

    public ComponentVo getComponent() {
        return component;
    }

    public void setComponent(ComponentVo component) {
        this.component = component;
    }

    public ArrayList<String> getSubIds() {
        return subIds;
    }

    public void setSubIds(ArrayList<String> subIds) {
        this.subIds = subIds;
    }

    /**
     * Copies any List into a new ArrayList, and a null List stays null. A call whose argument is
     * statically an ArrayList, including a bare null literal, binds to the other overload instead
     * and keeps the caller's list without copying.
     */
    public void setSubIds(List<String> subIds) {
        setSubIds(subIds == null ? null : new ArrayList<String>(subIds));
    }
}
