/*
 * Packs a pending local change into one long: the low three bits hold the operation code and the
 * bits above hold an update field mask or a note group flag.
 */
package com.zalmevel.app.schedulelib.database;

public class OperationRecord {

    public static final int CREATE = 0x03;
    public static final int DELETE = 0x05;

    public static final int UPDATE = 0x07;

    public int operation;
    public long mask;
    /**
     * With cache 15 (mask 1, UPDATE) and new value 23 (mask 2) the result is 31, mask 3; a delete
     * on either side wins, and a cached CREATE absorbs later updates.
     */
    public static long mergeOperation(long cacheOperation, long operation) {
        if (cacheOperation == 0) {
            return operation;
        }
        if (operation == 0) {
            return 0;
        }

        if (getOperation(operation) == DELETE || getOperation(cacheOperation) == DELETE) {
            return DELETE;
        }

        if (getOperation(cacheOperation) == CREATE) {
            return CREATE;
        }

        long cacheMask = getUpdateMask(cacheOperation);
        long updateMask = getUpdateMask(operation);

        return getUpdateValue(cacheMask | updateMask);
    }

    public static long getUpdateValue(long updateMask) {
        return (updateMask << 3) | UPDATE;
    }

    /**
     * 7 is binary 111, so this keeps only the code: 31 & 7 = 7 (UPDATE).
     */
    public static long getOperation(long cacheOperation) {
        return cacheOperation & 7;
    }

    public static long getUpdateMask(long cacheOperation) {
        return cacheOperation >> 3;
    }

    /**
     * Encodes a group flag the same way an update mask is encoded, with DELETE as the code.
     */
    public static long getNoteGroupDeleteValue(long groupFlag) {
        return (groupFlag << 3) | DELETE;
    }

    public static long getNoteGroupDeleteFlag(long groupDeleteValue) {
        return groupDeleteValue >> 3;
    }
}
