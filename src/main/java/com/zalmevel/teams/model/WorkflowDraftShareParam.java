package com.zalmevel.teams.model;

import java.io.Serializable;

public class WorkflowDraftShareParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String entryType;

    public void setId(String id) {
        this.id = id;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }
}
