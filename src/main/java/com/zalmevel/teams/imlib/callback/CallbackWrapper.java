package com.zalmevel.teams.imlib.callback;

/**
 * Holds the callback of one request so that the caller can cancel delivery (a canceled wrapper
 * mutes the callback; the request itself still runs).
 */
public class CallbackWrapper<T> {

    private T callback;
    private volatile boolean canceled;

    public CallbackWrapper(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public boolean isCanceled() {
        return canceled || callback == null;
    }

    public void cancel() {
        canceled = true;
    }
}
