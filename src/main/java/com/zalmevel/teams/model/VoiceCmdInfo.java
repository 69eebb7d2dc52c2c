package com.zalmevel.teams.model;

import java.io.Serializable;

public class VoiceCmdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int cmdId;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
