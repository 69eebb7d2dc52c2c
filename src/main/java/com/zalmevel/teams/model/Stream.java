package com.zalmevel.teams.model;

import java.io.Serializable;

public class Stream implements Serializable {

    private static final long serialVersionUID = 1L;

    private EmployeeInfo optUser;
    private String targetId;
    private String content;
    private String formatedContent;
    private String client;
    private long optTime;
    private String id;
    private String linkId;
    private String linkType;
    private Module module;
    private StreamType streamType;
    private long activeDate;

    public EmployeeInfo getOptUser() {
        return optUser;
    }

    public void setOptUser(EmployeeInfo optUser) {
        this.optUser = optUser;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormatedContent() {
        return formatedContent;
    }

    public void setFormatedContent(String formatedContent) {
        this.formatedContent = formatedContent;
    }

    public String getClient() {
        return client;
    }

    public long getOptTime() {
        return optTime;
    }

    public void setOptTime(long optTime) {
        this.optTime = optTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public void setActiveDate(long activeDate) {
        this.activeDate = activeDate;
    }
}
