package com.zalmevel.teams.model;

import java.io.Serializable;

public class JoinApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    private JoinApplication.JoinMessage messageobj;
    private long postTime;
    private String message;
    private String id;
    private EmployeeInfo receiver;
    private String messageType;
    private String refId;
    private IsDeal isDeal;
    private String dealtime;
    private boolean read;
    private EmployeeInfo dealEmployeeInfo;

    public JoinApplication.JoinMessage getMessageobj() {
        return messageobj;
    }

    public void setMessageobj(JoinApplication.JoinMessage messageobj) {
        this.messageobj = messageobj;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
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

    public void setRead(boolean read) {
        this.read = read;
    }

    public EmployeeInfo getDealEmployeeInfo() {
        return dealEmployeeInfo;
    }

    public void setDealEmployeeInfo(EmployeeInfo dealEmployeeInfo) {
        this.dealEmployeeInfo = dealEmployeeInfo;
    }

    public static class JoinMessage implements Serializable {

        private static final long serialVersionUID = 1L;

        private String username;
        private String email;
        private String mobile;
        private String telephone;

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
