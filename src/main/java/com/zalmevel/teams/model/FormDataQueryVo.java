package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormDataQueryVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String formId;
    private String name;

    public String getContent() {
        return content;
    }

    public String getFormId() {
        return formId;
    }

    public String getName() {
        return name;
    }
}
