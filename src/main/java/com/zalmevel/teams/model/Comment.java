package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String id;
    private String targetId;
    private double latitude;
    private double longitude;
    private String checkAddress;
    private long addTime;
    private Module module;
    private CustomerPropery visitType;
    private String subtargetId;
    private ArrayList<CommentAtUser> userDatas;
    private String userData;
    private ArrayList<Attachment> attachments;
    private Attachment simpleImageFile;
    private ArrayList<ChatImage> imageFiles;
    private String tempOrginContent;
    private EmployeeInfo commentor;
    private String targetName;
    private Comment parent;
    private long readTime;
    private boolean unread;
    private String tenantKey;
    private String client;
    private String stepName;
    private List<Relevance> relevanceList;
    private String originContent;
    private String commentType;
    private EmployeeInfo entruster;
    private String formId;
    private String formTypeId;
    private String formDataId;
    private String formTypeDataId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    public String getcheckAddress() {
        return checkAddress;
    }

    public void setcheckAddress(String checkAddress) {
        this.checkAddress = checkAddress;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public CustomerPropery getVisitType() {
        return visitType;
    }

    public void setVisitType(CustomerPropery visitType) {
        this.visitType = visitType;
    }

    public String getSubtargetId() {
        return subtargetId;
    }

    public void setSubtargetId(String subtargetId) {
        this.subtargetId = subtargetId;
    }

    public ArrayList<CommentAtUser> getUserDatas() {
        return userDatas;
    }

    public void setUserDatas(ArrayList<CommentAtUser> userDatas) {
        this.userDatas = userDatas;
    }

    public String getUserData() {
        return userData;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public Attachment getSimpleImageFile() {
        return simpleImageFile;
    }

    public ArrayList<ChatImage> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(ArrayList<ChatImage> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public String getTempOrginContent() {
        return tempOrginContent;
    }

    public void setTempOrginContent(String tempOrginContent) {
        this.tempOrginContent = tempOrginContent;
    }

    public EmployeeInfo getCommentor() {
        return commentor;
    }

    public void setCommentor(EmployeeInfo commentor) {
        this.commentor = commentor;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public Comment getParent() {
        return parent;
    }

    public void setParent(Comment parent) {
        this.parent = parent;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public List<Relevance> getRelevanceList() {
        return relevanceList;
    }

    public void setRelevanceList(List<Relevance> relevanceList) {
        this.relevanceList = relevanceList;
    }

    public String getOriginContent() {
        return originContent;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public String getCommentType() {
        return commentType;
    }

    public EmployeeInfo getEntruster() {
        return entruster;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormTypeId() {
        return formTypeId;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public String getFormTypeDataId() {
        return formTypeDataId;
    }
}
