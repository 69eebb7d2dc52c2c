package com.zalmevel.teams.model.msg;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;

public class MessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean read;
    private int type;
    private EmployeeInfo sender;
    private MessageTarget target;
    private long createTime;
    private int command;
    private MessageOperation operation;
    private String message;
    private int preTimeStamp;
    private String timeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EmployeeInfo getSender() {
        return sender;
    }

    public void setSender(EmployeeInfo sender) {
        this.sender = sender;
    }

    public MessageTarget getTarget() {
        return target;
    }

    public void setTarget(MessageTarget target) {
        this.target = target;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCommand() {
        return command;
    }

    public MessageOperation getOperation() {
        return operation;
    }

    public void setOperation(MessageOperation operation) {
        this.operation = operation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPreTimeStamp() {
        return preTimeStamp;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
