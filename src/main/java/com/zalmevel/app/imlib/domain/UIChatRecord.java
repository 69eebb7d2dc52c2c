package com.zalmevel.app.imlib.domain;

/**
 * One line of a forwarded chat record. The app version names it here and reads the sender's
 * details (not only the name) from it; the rest is the teams UIChatRecord.
 */
public class UIChatRecord extends com.zalmevel.teams.domain.UIChatRecord {

    public UserInfo sender;

    public UIChatRecord() {
        super();
    }

    public UIChatRecord(UserInfo sender, int messageType, String content) {
        super(sender == null ? null : sender.getName(), messageType, content);
        this.sender = sender;
    }
}
