package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

public class Form_select extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Form_Option> options;
    private String templateId;
    private String hideScore;
    private String detailDefaultId;
    private boolean isReadOnly;

    public ArrayList<Form_Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Form_Option> options) {
        this.options = options;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getHideScore() {
        return hideScore;
    }

    public String getDetailDefaultId() {
        return detailDefaultId;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }
}
