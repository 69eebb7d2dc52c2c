package com.zalmevel.teams.constant;

/**
 * Kind of a conversation; its value travels in conversation URIs (see fromValue), its ordinal in
 * parcels.
 */
public enum ConversationType {
    PRIVATE(1),
    GROUP(2),
    SYSTEM(3),
    HELPER(4),
    OTHER_TEAM(5),
    OTHER_TEAM_FOLDER(6);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }

    /**
     * Returns the type with the given value, or null for an unknown value.
     */
    public static ConversationType fromValue(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
