package com.zalmevel.app.imlib.constant;

/**
 * Why the engine dropped the connection (disconnect_code of a login-status notice).
 */
public enum DisconnectReason {
    UNKNOWN(0),
    NETWORK_ERROR(1),
    SERVER_CLOSED(2),
    KICKED(3),
    TOKEN_EXPIRED(4);

    private final int code;

    DisconnectReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DisconnectReason fromCode(int code) {
        for (DisconnectReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return UNKNOWN;
    }
}
