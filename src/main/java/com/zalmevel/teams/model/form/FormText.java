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
    private String selectIds;
    private boolean allFormData;
    private String relvCustomer;
    private String customerId;
    private String layoutDetailStr;
    private String subFormId;
    private String start;
    private String end;
    private String format;
    private boolean currentEmployee;
    private boolean single;
    private boolean onlyPhoto;
    private boolean edit;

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

    public String getSelectIds() {
        return selectIds;
    }

    public boolean isAllFormData() {
        return allFormData;
    }

    public String getRelvCustomer() {
        return relvCustomer;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getLayoutDetailStr() {
        return layoutDetailStr;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getFormat() {
        return format;
    }

    public boolean isCurrentEmployee() {
        return currentEmployee;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isOnlyPhoto() {
        return onlyPhoto;
    }

    public boolean isEdit() {
        return edit;
    }
}
