package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormBaseEditEntity extends FormBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean required;
    protected boolean readOnly;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
