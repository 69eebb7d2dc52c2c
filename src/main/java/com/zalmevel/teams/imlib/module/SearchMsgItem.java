package com.zalmevel.teams.imlib.module;

/**
 * One message found by a message search; display 1 means it was sent anonymously.
 */
public class SearchMsgItem {

    private String msgId;
    private User sender;
    private String senderName;
    private String content;
    private String styleContent;
    private long sendTime;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    private int display;

    public int isDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
