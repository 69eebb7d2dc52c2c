package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.List;

public class FormMultiImageVo extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormSingleImageOptionVo> options;
    private String formId;
    private boolean isReadOnly;

    public List<FormSingleImageOptionVo> getOptions() {
        return options;
    }

    public void setOptions(List<FormSingleImageOptionVo> options) {
        this.options = options;
    }

    public String getFormId() {
        return formId;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }
}
