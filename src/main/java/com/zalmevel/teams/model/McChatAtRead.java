package com.zalmevel.teams.model;

import java.io.Serializable;

public class McChatAtRead implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageId;
    private String createTimestamp;

    public String getMessageId() {
        return messageId;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }
}
