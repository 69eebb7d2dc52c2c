package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FormCash extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean capital;
    private String pointSize;
    private String type;
    private boolean submitSel;
    private String minNum;
    private String maxNum;
    private List<FormCashTypeArray> typesArray;
    private boolean isReadOnly;
    private String placeholder;
    @SerializedName("default")
    private boolean mDefault;
    private String content;

    public boolean isCapital() {
        return capital;
    }

    public String getPointSize() {
        return pointSize;
    }

    public String getType() {
        return type;
    }

    public boolean isSubmitSel() {
        return submitSel;
    }

    public String getMinNum() {
        return minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public List<FormCashTypeArray> getTypesArray() {
        return typesArray;
    }

    public void setTypesArray(List<FormCashTypeArray> typesArray) {
        this.typesArray = typesArray;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public String getContent() {
        return content;
    }
}
