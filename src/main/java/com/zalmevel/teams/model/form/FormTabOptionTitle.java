package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormTabOptionTitle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
