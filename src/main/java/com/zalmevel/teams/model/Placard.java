package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class Placard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentHtml;
    private String content;
    private String name;
    private String status;
    private long createDate;
    private EmployeeInfo creator;
    private List<Relevance> relevances;
    private List<Attachment> attachments;
    private String notityScope;
    private String timing;
    private String id;
    private long readTime;
    private boolean unread;

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public List<Relevance> getRelevances() {
        return relevances;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getNotityScope() {
        return notityScope;
    }

    public String getTiming() {
        return timing;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
