package com.mividex.esbase;

/**
 * A one-shot gate: lock() parks the caller until another thread calls unlock().
 */
public class EsLock {
    private boolean locked;

    public synchronized void lock() {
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
        locked = false;
        notifyAll();
    }

    public synchronized boolean isLocked() {
        return locked;
    }
}
