package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private EmployeeInfo commentor;
    private String content;
    private String addTime;
    private String targetId;
    private String targetName;
    private List<Relevance> relevanceList;
    private List<Attachment> attachments;
    private List<ChatImage> imageFiles;
    private String latitude;
    private String longitude;
    private String address;
    private String checkAddress;

    public String getId() {
        return id;
    }

    public EmployeeInfo getCommentor() {
        return commentor;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public List<Relevance> getRelevanceList() {
        return relevanceList;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<ChatImage> getImageFiles() {
        return imageFiles;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getcheckAddress() {
        return checkAddress;
    }
}
