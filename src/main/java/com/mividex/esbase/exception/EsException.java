package com.mividex.esbase.exception;

import java.util.Locale;

/**
 * Carries the error code returned by a native or device call.
 */
public class EsException extends Exception {
    private final int errorCode;

    public EsException(int errorCode) {
        super(String.format(Locale.US, "error code: 0x%08x", errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
