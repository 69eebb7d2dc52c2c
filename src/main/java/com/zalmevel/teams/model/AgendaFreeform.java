package com.zalmevel.teams.model;

import java.io.Serializable;

public class AgendaFreeform implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String id;
    private String formName;

    public String getModule() {
        return module;
    }

    public String getId() {
        return id;
    }

    public String getFormName() {
        return formName;
    }
}
