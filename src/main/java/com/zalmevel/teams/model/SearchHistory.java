package com.zalmevel.teams.model;

import java.io.Serializable;

public class SearchHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String type;
    private long createTime;

    public static SearchHistory newInstance() {
        return new SearchHistory();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setText(CharSequence value) {
        this.text = value == null ? null : value.toString();
    }
}
