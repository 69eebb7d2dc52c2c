/*
 * Groups several field conditions under one operator and keeps a rule value string; the fields
 * list holds FormTextConditionFieldsVo entries.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FormTextConditionVo implements Serializable{
    private String operate;
    /**
     * Replaced wholesale by setFields and returned without copying.
     */
    private ArrayList<FormTextConditionFieldsVo> fields;
    private String ruleValue;

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public ArrayList<FormTextConditionFieldsVo> getFields() {
        return fields;
    }

    public void setFields(ArrayList<FormTextConditionFieldsVo> fields) {
        this.fields = fields;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }
}
