package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FormFileComponent extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean single;
    private boolean isReadOnly;
    @SerializedName("default")
    private boolean mDefault;
    private List<Object> files;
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
    private boolean onlyPhoto;
    private boolean edit;

    public boolean isSingle() {
        return single;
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

    public boolean isOnlyPhoto() {
        return onlyPhoto;
    }

    public boolean isEdit() {
        return edit;
    }
}
