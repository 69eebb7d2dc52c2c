package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormDataTableStatisticsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;
    private int position;
    private String content;
    private String type;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
