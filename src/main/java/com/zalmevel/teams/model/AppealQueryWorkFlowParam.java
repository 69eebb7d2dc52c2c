package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class AppealQueryWorkFlowParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
