package com.zalmevel.teams.model;

import java.io.Serializable;

public class AtMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private McChatAtRead mcChatAtRead;

    public McChatAtRead getMcChatAtRead() {
        return mcChatAtRead;
    }
}
