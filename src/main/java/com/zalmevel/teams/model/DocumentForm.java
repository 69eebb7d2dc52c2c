package com.zalmevel.teams.model;

import java.io.Serializable;

public class DocumentForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String layoutId;

    public String getId() {
        return id;
    }

    public String getLayoutId() {
        return layoutId;
    }
}
