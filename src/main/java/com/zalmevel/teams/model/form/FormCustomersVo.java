package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormCustomersVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String describe;
    private boolean required;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isRequired() {
        return required;
    }
}
