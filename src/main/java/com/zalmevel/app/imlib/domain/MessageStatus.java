package com.zalmevel.app.imlib.domain;

/**
 * Sending state of a message: attached (stored, not yet sent), progress (upload percent), success
 * or failed.
 */
public class MessageStatus {

    private static final int ATTACHED = 0;
    private static final int PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;

    private int state = ATTACHED;
    private int progress;

    public void success() {
        state = SUCCESS;
    }

    public void failed() {
        state = FAILED;
    }

    public void setProgress(int progress) {
        state = PROGRESS;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isAttached() {
        return state == ATTACHED;
    }

    public boolean isProgress() {
        return state == PROGRESS;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public boolean isFailed() {
        return state == FAILED;
    }
}
