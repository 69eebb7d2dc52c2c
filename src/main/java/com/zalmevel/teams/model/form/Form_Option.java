package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.List;

public class Form_Option implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;
    private String name;
    private String selectionId;
    private int index;
    private boolean other;
    private String uid;
    private String parent;
    private List<Form_Option> children;
    private boolean defOption;
    private String score;
    private String objId;
    private boolean limit;
    private String optionNum;
    private String remind;
    private String optionId;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getParent() {
        return parent;
    }

    public List<Form_Option> getChildren() {
        return children;
    }

    public boolean isDefOption() {
        return defOption;
    }

    public void setDefOption(boolean defOption) {
        this.defOption = defOption;
    }

    public String getScore() {
        return score;
    }

    public String getObjId() {
        return objId;
    }

    public boolean isLimit() {
        return limit;
    }

    public String getOptionNum() {
        return optionNum;
    }

    public String getRemind() {
        return remind;
    }

    public String getOptionId() {
        return optionId;
    }
}
