package com.zalmevel.app.util.utils;

/**
 * Makes unique long ids for objects made on this device before the server gives them one: the
 * time in milliseconds with a sequence number for ids made in the same millisecond.
 */
public class LongIdGenerator {

    private static final LongIdGenerator INSTANCE = new LongIdGenerator();
    private static final int SEQUENCE_BITS = 12;
    private static final long MAX_SEQUENCE = (1L << SEQUENCE_BITS) - 1;

    private long lastTime = -1L;
    private long sequence;

    public static LongIdGenerator getInstance() {
        return INSTANCE;
    }

    public synchronized long generate() {
        long now = System.currentTimeMillis();
        if (now < lastTime) {
            now = lastTime;
        }
        if (now == lastTime) {
            sequence = (sequence + 1) & MAX_SEQUENCE;
            if (sequence == 0) {
                now = lastTime + 1;
            }
        } else {
            sequence = 0;
        }
        lastTime = now;
        return (now << SEQUENCE_BITS) | sequence;
    }
}
