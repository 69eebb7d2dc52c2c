package com.zalmevel.teams.model;

import java.io.Serializable;

public class MemorialDayActionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
