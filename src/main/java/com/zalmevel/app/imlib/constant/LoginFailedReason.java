package com.zalmevel.app.imlib.constant;

/**
 * Why an automatic login failed (failed_code of a login-status notice), with a readable message.
 */
public enum LoginFailedReason {
    UNKNOWN(0, "unknown"),
    NETWORK_ERROR(1, "network error"),
    TOKEN_INVALID(2, "token invalid"),
    USER_FORBIDDEN(3, "user forbidden"),
    SERVER_ERROR(4, "server error");

    private final int code;
    public final String message;

    LoginFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public static LoginFailedReason fromCode(int code) {
        for (LoginFailedReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return UNKNOWN;
    }
}
