package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormTelphone extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean unique;
    private boolean isReadOnly;
    private String placeholder;
    @SerializedName("default")
    private boolean mDefault;
    private String content;
    private String selectIds;
    private String options;
    private boolean edit;
    private String relateDataTable;
    private String layoutDetailStr;
    private String subFormId;
    private String start;
    private String end;
    private String format;
    private boolean allFormData;
    private String relvCustomer;
    private String customerId;
    private boolean currentEmployee;
    private boolean single;
    private boolean onlyPhoto;

    public boolean isUnique() {
        return unique;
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

    public String getSelectIds() {
        return selectIds;
    }

    public String getOptions() {
        return options;
    }

    public boolean isEdit() {
        return edit;
    }

    public String getRelateDataTable() {
        return relateDataTable;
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

    public boolean isAllFormData() {
        return allFormData;
    }

    public String getRelvCustomer() {
        return relvCustomer;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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
}
