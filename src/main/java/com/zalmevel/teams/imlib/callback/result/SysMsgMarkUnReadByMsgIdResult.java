package com.zalmevel.teams.imlib.callback.result;

/**
 * A system message marked unread.
 */
public class SysMsgMarkUnReadByMsgIdResult {

    private String msgId;
    private long group;
    private long type;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
