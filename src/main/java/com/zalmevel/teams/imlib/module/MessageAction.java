package com.zalmevel.teams.imlib.module;

/**
 * One step in sending a message: attached (stored locally), progress (upload percent), success or
 * failed.
 */
public class MessageAction {

    public enum MessageStatus {
        attached, progress, success, failed, canceled
    }

    public MessageStatus status;
    public int progress;

    public MessageAction(MessageStatus status) {
        this.status = status;
    }

    public MessageAction(int progress) {
        this.status = MessageStatus.progress;
        this.progress = progress;
    }
}
