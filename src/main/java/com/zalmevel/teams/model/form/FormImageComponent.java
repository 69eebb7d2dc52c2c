package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.model.FormImageCompontWaterMarkVo;
import java.io.Serializable;
import java.util.ArrayList;

public class FormImageComponent extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean single;
    private FormImageCompontWaterMarkVo placeWaterMark;
    private boolean isReadOnly;
    @SerializedName("default")
    private boolean mDefault;
    private ArrayList<FormDataOption> images;
    private FormImageCompontWaterMarkVo timeWaterMark;
    private FormImageCompontWaterMarkVo nameWaterMark;
    private boolean onlyPhoto;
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
    private boolean edit;

    public boolean isSingle() {
        return single;
    }

    public FormImageCompontWaterMarkVo getPlaceWaterMark() {
        return placeWaterMark;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public ArrayList<FormDataOption> getImages() {
        return images;
    }

    public FormImageCompontWaterMarkVo getTimeWaterMark() {
        return timeWaterMark;
    }

    public FormImageCompontWaterMarkVo getNameWaterMark() {
        return nameWaterMark;
    }

    public boolean isOnlyPhoto() {
        return onlyPhoto;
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

    public boolean isEdit() {
        return edit;
    }
}
