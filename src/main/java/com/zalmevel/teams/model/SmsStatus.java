/*
 * Holds three SMS counters: per-remain, expected and remaining. They are plain ints behind simple
 * accessors, and any counter not yet set reads 0. Serializable, so the whole status can be passed
 * or stored at once.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class SmsStatus implements Serializable{
    private int perRemainCount;
    private int expecteCount;
    private int remainCount;

    public int getPerRemainCount() {
        return perRemainCount;
    }

    public void setPerRemainCount(int perRemainCount) {
        this.perRemainCount = perRemainCount;
    }

    public int getExpecteCount() {
        return expecteCount;
    }

    public void setExpecteCount(int expecteCount) {
        this.expecteCount = expecteCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
