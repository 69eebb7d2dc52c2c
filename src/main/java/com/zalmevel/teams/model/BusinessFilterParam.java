package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessFilterParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String keywords;
    private String commentType;
    private ArrayList<String> primarys;
    private ArrayList<String> mainlines;
    private ArrayList<String> tags;

    public void setType(String type) {
        this.type = type;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setPrimarys(ArrayList<String> primarys) {
        this.primarys = primarys;
    }

    public void setMainlines(ArrayList<String> mainlines) {
        this.mainlines = mainlines;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
