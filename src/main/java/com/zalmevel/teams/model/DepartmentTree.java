package com.zalmevel.teams.model;

import java.io.Serializable;

public class DepartmentTree implements Serializable {

    private static final long serialVersionUID = 1L;

    private Department nodeObj;
    private boolean invisible;
    private int attachment;

    public Department getNodeObj() {
        return nodeObj;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public int getAttachment() {
        return attachment;
    }
}
