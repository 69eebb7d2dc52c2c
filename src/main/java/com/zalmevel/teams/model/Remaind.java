package com.zalmevel.teams.model;

import java.io.Serializable;

public class Remaind implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean read;
    private String id;
    private EmployeeInfo sender;
    private String module;
    private String refId;
    private String postTime;
    private String targetName;
    private String message;
    private EmployeeInfo receiver;
    private String messageType;
    private String formatedMessage;
    private String formatedTargetName;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EmployeeInfo getSender() {
        return sender;
    }

    public void setSender(EmployeeInfo sender) {
        this.sender = sender;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EmployeeInfo getReceiver() {
        return receiver;
    }

    public void setReceiver(EmployeeInfo receiver) {
        this.receiver = receiver;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFormatedMessage() {
        return formatedMessage;
    }

    public void setFormatedMessage(String formatedMessage) {
        this.formatedMessage = formatedMessage;
    }

    public String getFormatedTargetName() {
        return formatedTargetName;
    }

    public void setFormatedTargetName(String formatedTargetName) {
        this.formatedTargetName = formatedTargetName;
    }
}
