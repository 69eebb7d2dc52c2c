package com.zalmevel.teams.model.form;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormSerialNumberVo extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("default")
    private boolean mDefault;
    private String content;
    private String layoutDetailStr;
    private String subFormId;

    public boolean isDefault() {
        return mDefault;
    }

    public String getContent() {
        return content;
    }

    public String getLayoutDetailStr() {
        return layoutDetailStr;
    }

    public String getSubFormId() {
        return subFormId;
    }
}
