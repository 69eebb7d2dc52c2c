package com.mividex.esdevice.interfaces;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the state listeners of a device and tells them of each change.
 */
public abstract class EsBaseDevice implements IEsDevice {
    private final Set<OnStateChangeListener> listeners = new LinkedHashSet<>();

    @Override
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Hooks the native APDU layer to this device's link when asked to.
     */
    protected void initJniHook(boolean initJniHook) {
        if (initJniHook) {
            initJniSendCallback();
        }
    }

    protected abstract void initJniSendCallback();

    protected void notifyConnected() {
        for (OnStateChangeListener listener : snapshot()) {
            listener.onConnected();
        }
    }

    protected void notifyConnecting() {
        for (OnStateChangeListener listener : snapshot()) {
            listener.onConnecting();
        }
    }

    protected void notifyDisconnected() {
        for (OnStateChangeListener listener : snapshot()) {
            listener.onDisconnected();
        }
    }

    private List<OnStateChangeListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
