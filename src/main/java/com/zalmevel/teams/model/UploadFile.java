package com.zalmevel.teams.model;

import java.io.Serializable;

public class UploadFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String path;
    private String name;
    private boolean isdocument;
    private long createTime;
    private String targetId;
    private String moduleType;
    private String userId;
    private int uploadstatus;
    private long fileSize;
    private Folder folder;
    private long fileCallbackId;
    private String mainlineId;
    private boolean iseditdocument;

    public boolean iseditdocument() {
        return iseditdocument;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsdocument() {
        return isdocument;
    }

    public void setIsdocument(boolean isdocument) {
        this.isdocument = isdocument;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUploadstatus() {
        return uploadstatus;
    }

    public void setUploadstatus(int uploadstatus) {
        this.uploadstatus = uploadstatus;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setFileCallbackId(long fileCallbackId) {
        this.fileCallbackId = fileCallbackId;
    }

    public String getMainlineId() {
        return mainlineId;
    }

    public void setMainlineId(String mainlineId) {
        this.mainlineId = mainlineId;
    }
}
