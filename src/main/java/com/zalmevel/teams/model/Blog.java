package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Blog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private long createTime;
    private ArrayList<Attachment> attachments;
    private String id;
    private double latitude;
    private double longitude;
    private String address;
    private String formData;
    private EmployeeInfo creator;
    private boolean read;
    private ArrayList<ChatImage> imageFiles;
    private boolean disable;
    private BlogType type;
    private Module module;
    private EmployeeInfo refCreator;
    private String refId;
    private String title;
    private int commentCount;
    private String mobileWebUrl;
    private String img;
    private Long blogTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFormData() {
        return formData;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public ArrayList<ChatImage> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(ArrayList<ChatImage> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public boolean isDisable() {
        return disable;
    }

    public BlogType getType() {
        return type;
    }

    public void setType(BlogType type) {
        this.type = type;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public EmployeeInfo getRefCreator() {
        return refCreator;
    }

    public void setRefCreator(EmployeeInfo refCreator) {
        this.refCreator = refCreator;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public void setMobileWebUrl(String mobileWebUrl) {
        this.mobileWebUrl = mobileWebUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Long getBlogTime() {
        return blogTime;
    }
}
