package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormText extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean richEditor;
    private int maxlen;
    private boolean scan;
    private String placeholder;
    private boolean unique;
    private String content;
    private boolean isReadOnly;
    @SerializedName("default")
    private boolean mDefault;

    public boolean isRichEditor() {
        return richEditor;
    }

    public void setRichEditor(boolean richEditor) {
        this.richEditor = richEditor;
    }

    public int getMaxlen() {
        return maxlen;
    }

    public boolean isScan() {
        return scan;
    }

    public String getPlaceholder() {
        return placeholder;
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

    public boolean isDefault() {
        return mDefault;
    }
}
