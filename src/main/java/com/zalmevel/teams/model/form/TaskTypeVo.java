package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class TaskTypeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }
}
