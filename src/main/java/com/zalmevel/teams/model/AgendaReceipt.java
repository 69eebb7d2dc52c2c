package com.zalmevel.teams.model;

import java.io.Serializable;

public class AgendaReceipt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String state;
    private String content;
    private long time;
    private boolean hasStream;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHasStream() {
        return hasStream;
    }

    public void setHasStream(boolean hasStream) {
        this.hasStream = hasStream;
    }
}
