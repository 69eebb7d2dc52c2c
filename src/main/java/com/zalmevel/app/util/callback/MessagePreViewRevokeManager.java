package com.zalmevel.app.util.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open message previews and tells them when a message is revoked.
 */
public class MessagePreViewRevokeManager {

    private static final MessagePreViewRevokeManager INSTANCE = new MessagePreViewRevokeManager();

    private final List<OnMessagePreviewRevokeListener> listeners = new ArrayList<>();

    public static MessagePreViewRevokeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterPreViewRevokeListener(OnMessagePreviewRevokeListener listener) {
        listeners.remove(listener);
    }

    /** Tells every open preview that the message uuid was revoked. */
    public void notifyPreviewRevoke(String uuid) {
        List<OnMessagePreviewRevokeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnMessagePreviewRevokeListener listener : copy) {
            listener.onPreviewRevoke(uuid);
        }
    }
}
