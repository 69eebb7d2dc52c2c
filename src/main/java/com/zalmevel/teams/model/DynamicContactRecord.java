package com.zalmevel.teams.model;

import java.io.Serializable;

public class DynamicContactRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String date;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
