/*
 * Holds one text condition on a field: a list of string values, an operator, the field id and a
 * select value, each set and read as a plain property.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormTextConditionFieldsVo implements Serializable{
    /**
     * The list set here is returned as the same object, so edits through either reference are
     * shared.
     */
    private ArrayList<String> values;
    private String operate;
    private String fieldId;
    private String select;


    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }
}
