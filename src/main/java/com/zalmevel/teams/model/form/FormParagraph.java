package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormParagraph extends FormBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String style;

    public String getContent() {
        return content;
    }

    public String getStyle() {
        return style;
    }
}
