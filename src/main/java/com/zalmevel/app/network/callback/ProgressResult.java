package com.zalmevel.app.network.callback;

/**
 * The result of an upload, and whether the upload is complete.
 */
public class ProgressResult<T> {

    private T result;
    private boolean complete;

    public ProgressResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
