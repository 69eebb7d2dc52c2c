package com.zalmevel.teams.model;

import java.io.Serializable;

public class WatchApplicationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Module module;
    private String refId;
    private EmployeeInfo sender;
    private long postTime;
    private String targetName;
    private String operatorType;
    private String formatedTargetName;
    private String formatedMessage;
    private String id;
    private EmployeeInfo receiver;
    private String message;
    private String messageType;
    private IsDeal isDeal;
    private String dealtime;
    private boolean read;
    private EmployeeInfo dealEmployeeInfo;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public EmployeeInfo getSender() {
        return sender;
    }

    public void setSender(EmployeeInfo sender) {
        this.sender = sender;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getFormatedTargetName() {
        return formatedTargetName;
    }

    public void setFormatedTargetName(String formatedTargetName) {
        this.formatedTargetName = formatedTargetName;
    }

    public String getFormatedMessage() {
        return formatedMessage;
    }

    public void setFormatedMessage(String formatedMessage) {
        this.formatedMessage = formatedMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EmployeeInfo getReceiver() {
        return receiver;
    }

    public void setReceiver(EmployeeInfo receiver) {
        this.receiver = receiver;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public IsDeal getIsDeal() {
        return isDeal;
    }

    public void setIsDeal(IsDeal isDeal) {
        this.isDeal = isDeal;
    }

    public String getDealtime() {
        return dealtime;
    }

    public void setDealtime(String dealtime) {
        this.dealtime = dealtime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public EmployeeInfo getDealEmployeeInfo() {
        return dealEmployeeInfo;
    }

    public void setDealEmployeeInfo(EmployeeInfo dealEmployeeInfo) {
        this.dealEmployeeInfo = dealEmployeeInfo;
    }
}
