package com.zalmevel.teams.model;

import java.io.Serializable;

public class RemindEntryList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remind;

    public String getRemind() {
        return remind;
    }
}
