package com.zalmevel.teams.model.msg;

import java.io.Serializable;

public class RichTextViewImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String alt;

    public String getUrl() {
        return url;
    }

    public String getAlt() {
        return alt;
    }
}
