package com.zalmevel.app.imlib.constant;

/**
 * Kind of a conversation in the app version of the IM library; SECRET_PRIVATE is an encrypted
 * one-to-one chat.
 */
public enum ConversationType {
    PRIVATE(1),
    GROUP(2),
    SYSTEM(3),
    HELPER(4),
    OTHER_TEAM(5),
    OTHER_TEAM_FOLDER(6),
    SECRET_PRIVATE(7);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationType fromValue(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
