package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogDraftParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private ArrayList<Attachment> attachments;
    private String type;
    private String blogTime;
    private String address;
    private double longitude;
    private double latitude;
    private String id;
    private String formData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBlogTime(String blogTime) {
        this.blogTime = blogTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }
}
