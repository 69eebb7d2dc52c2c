package com.zalmevel.app.imlib.constant;

/**
 * State of the IM connection in the app version; RECIVE means connected and still receiving the
 * messages that came while offline.
 */
public enum ConnectionStatus {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    NETWORK_UNAVAILABLE(3),
    RECIVE(4),
    SERVER_INVALID(5);

    private final int value;

    ConnectionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConnectionStatus getConnectionStatusByCode(int code) {
        for (ConnectionStatus status : values()) {
            if (status.value == code) {
                return status;
            }
        }
        return DISCONNECTED;
    }
}
