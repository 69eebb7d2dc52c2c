package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FormFileComponent extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean single;
    private String customTitleColor;
    private boolean isReadOnly;
    @SerializedName("default")
    private boolean mDefault;
    private List<Object> files;

    public boolean isSingle() {
        return single;
    }

    public String getCustomTitleColor() {
        return customTitleColor;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public List<Object> getFiles() {
        return files;
    }
}
