package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormFileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String optionId;

    public String getContent() {
        return content;
    }

    public String getOptionId() {
        return optionId;
    }
}
