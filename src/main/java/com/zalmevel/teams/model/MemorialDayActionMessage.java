package com.zalmevel.teams.model;

import java.io.Serializable;

public class MemorialDayActionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
