package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowMenuVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;
    private String menuType;
    private String id;
    private String name;
    private FormDataQueryVo formDataQuery;

    public boolean isStatus() {
        return status;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FormDataQueryVo getFormDataQuery() {
        return formDataQuery;
    }
}
