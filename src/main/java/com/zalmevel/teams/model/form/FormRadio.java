package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

public class FormRadio extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Form_Option> options;
    private String customTitleSize;
    private String customTitleColor;
    private String selectedNum;
    private boolean isReadOnly;
    private String hideScore;

    public ArrayList<Form_Option> getOptions() {
        return options;
    }

    public String getCustomTitleSize() {
        return customTitleSize;
    }

    public String getCustomTitleColor() {
        return customTitleColor;
    }

    public String getSelectedNum() {
        return selectedNum;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getHideScore() {
        return hideScore;
    }
}
