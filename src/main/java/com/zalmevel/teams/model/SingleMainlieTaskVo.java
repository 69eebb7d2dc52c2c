package com.zalmevel.teams.model;

import java.io.Serializable;

public class SingleMainlieTaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iD;
    private String nAME;
    private String uSERNAME;
    private String dueDate;
    private String managerId;

    public String getID() {
        return iD;
    }

    public String getNAME() {
        return nAME;
    }

    public String getUSERNAME() {
        return uSERNAME;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getManagerId() {
        return managerId;
    }
}
