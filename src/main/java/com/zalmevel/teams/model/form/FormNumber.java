package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormNumber extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numberType;
    private String pointSize;
    private String minNum;
    private String maxNum;
    private boolean isReadOnly;
    private String placeholder;
    @SerializedName("default")
    private boolean mDefault;
    private String content;

    public String getNumberType() {
        return numberType;
    }

    public String getPointSize() {
        return pointSize;
    }

    public String getMinNum() {
        return minNum;
    }

    public String getMaxNum() {
        return maxNum;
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
