package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormProgressBar extends FormBaseEditEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isReadOnly;
    private String content;

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getContent() {
        return content;
    }
}
