/*
 * Names the intent action strings and extra keys that the IM kit's components share, so the sender
 * and the receiver of a broadcast or intent use the same text. It also holds two bit flags for
 * group attributes. Each value is a compile-time constant, so a change takes effect only after
 * every module that reads it is rebuilt.
 */
package com.zalmevel.teams.imkit.constants;

public class IntentActions {

    public static final String ACTION_SEND_MESSAGE = "com.zalmevel.teams.ACTION_SEND_MESSAGE";

    public static final String ACTION_SYS_TYPE_READY = "com.zalmevel.teams.ACTION_SYS_TYPE_READY";
    public static final String ACTION_KICK_PC_SUCCESS = "com.zalmevel.teams.ACTION_KICK_PC_SUCCESS";
    public static final String ACTION_GROUP_INFO_CHANGED = "com.zalmevel.teams.ACTION_GROUP_INFO_CHANGED";
    /**
     * The two attribute flags are distinct single bits, so they can be combined into one int and
     * tested separately: 0x1 | 0x2 gives 0x3, and 0x3 & GROUP_INFO_ATTR_TOP is non-zero.
     */
    public static final int GROUP_INFO_ATTR_MASK = 0x1;
    public static final int GROUP_INFO_ATTR_TOP = 0x2;
    public static final String EXTRA_GROUP_INFO_CHANGED_VALUE = "EXTRA_GROUP_INFO_CHANGED_VALUE";
    public static final String EXTRA_GROUP_INFO_CHANGED_ATTR = "EXTRA_GROUP_INFO_CHANGED_ATTR";
    public static final String ACTION_EXIT_CHAT_GROUP = "com.zalmevel.teams.ACTION_EXIT_CHAT_GROUP";

    /**
     * Some keys carry the package prefix and others are bare names. A receiver must read with
     * exactly the same string the sender wrote, or the lookup finds nothing.
     */
    public static final String EXTRA_CHAT_TARGET = "com.zalmevel.teams.EXTRA_CHAT_TARGET";
    public static final String EXTRA_UI_MESSAGE = "com.zalmevel.teams.EXTRA_UI_MESSAGE";
    public static final String EXTRA_MINUS_UNREAD_COUNT = "com.zalmevel.teams.EXTRA_MINUS_UNREAD_COUNT";
    public static final String EXTRA_IGNORE = "com.zalmevel.teams.EXTRA_IGNORE";

    public static final String ACTION_MINUS_UNREAD_COUNT = "com.zalmevel.teams.ACTION_MINUS_UNREAD_COUNT";
    public static final String ACTION_CLEAR_CHAT_HISTORY = "com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY";
    public static final String ACTION_REFRESH_CONVERSATION_LIST = "com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST";

    public static final String EXTRA_DRAFT = "EXTRA_DRAFT";
    public static final String EXTRA_REPLY_TYPE = "EXTRA_REPLY_TYPE";
    public static final String EXTRA_REPLY_TARGET = "EXTRA_REPLY_TARGET";
    public static final String ACTION_CONVERSATION_DRAFT_UPDATE = "com.zalmevel.teams.ACTION_CONVERSATION_DRAFT_UPDATE";

    public static final String ACTION_DISTURB_CHANGED = "com.zalmevel.teams.ACTION_DISTURB_CHANGED";
    public static final String EXTRA_PREVENT_DISTURB = "EXTRA_PREVENT_DISTURB";

    public static final String ACTION_EMPTY_UNREAD_COUNT = "com.zalmevel.teams.ACTION_EMPTY_UNREAD_COUNT";
}
