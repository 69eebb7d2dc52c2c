package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.model.FormImageCompontWaterMarkVo;
import java.io.Serializable;
import java.util.ArrayList;

public class FormImageComponent extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean single;
    private FormImageCompontWaterMarkVo placeWaterMark;
    private String customTitleColor;
    private boolean isReadOnly;
    @SerializedName("default")
    private boolean mDefault;
    private ArrayList<FormDataOption> images;
    private FormImageCompontWaterMarkVo timeWaterMark;
    private FormImageCompontWaterMarkVo nameWaterMark;

    public boolean isSingle() {
        return single;
    }

    public FormImageCompontWaterMarkVo getPlaceWaterMark() {
        return placeWaterMark;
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

    public ArrayList<FormDataOption> getImages() {
        return images;
    }

    public FormImageCompontWaterMarkVo getTimeWaterMark() {
        return timeWaterMark;
    }

    public FormImageCompontWaterMarkVo getNameWaterMark() {
        return nameWaterMark;
    }
}
