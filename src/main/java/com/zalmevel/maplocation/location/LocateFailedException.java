package com.zalmevel.maplocation.location;

/**
 * A location that failed: the error code (1 for any failure of the map SDK) and its message.
 */
public class LocateFailedException extends RuntimeException {

    private final int errorCode;

    public LocateFailedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
