package com.zalmevel.teams.imlib.ipc;

/**
 * Holds the client-side listener that a binder stub forwards the service's events to.
 */
public class IpcCallbackProxy<T> {

    public T callback;

    public IpcCallbackProxy(T callback) {
        this.callback = callback;
    }
}
