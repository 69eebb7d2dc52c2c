package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormIdCard extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String regx;
    private boolean unique;
    private String content;
    private boolean isReadOnly;
    private String placeholder;
    @SerializedName("default")
    private boolean mDefault;

    public String getRegx() {
        return regx;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getContent() {
        return content;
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
}
