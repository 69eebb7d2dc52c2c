package com.zalmevel.teams.model;

import java.io.Serializable;

public class VoiceActionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int actionId;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
