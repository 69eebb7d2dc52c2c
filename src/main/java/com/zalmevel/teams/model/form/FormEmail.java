package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormEmail extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isReadOnly;
    private String placeholder;
    @SerializedName("default")
    private boolean mDefault;
    private String content;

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
