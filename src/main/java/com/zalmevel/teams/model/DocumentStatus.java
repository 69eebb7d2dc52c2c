package com.zalmevel.teams.model;

import java.io.Serializable;

public class DocumentStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String editUser;
    private boolean checked;

    public String getEditUser() {
        return editUser;
    }

    public boolean isChecked() {
        return checked;
    }
}
