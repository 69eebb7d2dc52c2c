package com.zalmevel.teams.model;

import java.io.Serializable;

public class SendMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String content;
    private String smsCount;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public String getSmsCount() {
        return smsCount;
    }
}
