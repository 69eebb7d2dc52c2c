package com.mividex.esbase;

/**
 * A one-shot gate: lock() parks the caller until another thread calls unlock(), or returns at
 * once when that unlock() came first.
 */
public class EsLock {
    private boolean locked;
    private boolean released;

    public synchronized void lock() {
        if (released) {
            released = false;
            return;
        }
        locked = true;
        while (locked) {
            try {
                wait();
            } catch (InterruptedException e) {
                locked = false;
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized void unlock() {
        if (!locked) {
            released = true;
        }
        locked = false;
        notifyAll();
    }

    /**
     * Forgets a release that no lock() has used yet, so it cannot end a later wait early.
     */
    public synchronized void reset() {
        released = false;
    }

    public synchronized boolean isLocked() {
        return locked;
    }
}
