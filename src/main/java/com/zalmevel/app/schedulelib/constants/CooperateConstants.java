/*
 * Shared constants for the schedule module: message type tags, duration keys with their lengths in
 * seconds and milliseconds, module and create-type codes, and string keys for passing extras
 * between screens.
 */
package com.zalmevel.app.schedulelib.constants;

public class CooperateConstants {

    public static String CHAT_MESSAGE_TYPE_IMG = "CHAT_MESSAGE_TYPE_IMG";
    public static String CHAT_MESSAGE_TYPE_TXT = "CHAT_MESSAGE_TYPE_TXT";

    /**
     * A long sentinel one below Long.MAX_VALUE.
     */
    public static final long CONSTANTS_ARCHIVE_NAME = Long.MAX_VALUE - 1;

    /**
     * Duration keys; each has a matching second count below with the same prefix, e.g. ONE_HOUR
     * pairs with ONE_HOUR_SECOND (3600).
     */
    public static final String ONE_HOUR = "ONE_HOUR";
    public static final String ONE_DAY = "ONE_DAY";
    public static final String ONE_WEEK = "ONE_WEEK";
    public static final String TWO_DAY = "TWO_DAY";
    public static final String TWO_HOUR = "TWO_HOUR";
    public static final String THIRTY_MINUTE = "THIRTY_MINUTE";
    public static final String FIVE_MINUTE = "FIVE_MINUTE";
    public static final String FIFTEEN_MINUTE = "FIFTEEN_MINUTE";

    public static final int ZERO_SECOND = 0;
    public static final int ONE_HOUR_SECOND = 3600;
    public static final int FIFTEEN_MINUTE_SECOND = 900;
    public static final int FIVE_MINUTE_SECOND = 300;
    public static final int TWO_HOUR_SECOND = 7200;
    public static final int THIRTY_MINUTE_SECOND = 1800;
    public static final int ONE_DAY_SECOND = 86400;
    /**
     * 86400 * 7 = 604800 and 86400 * 2 = 172800, both well inside int range.
     */
    public static final int ONE_WEEK_SECOND = 86400 * 7;
    public static final int TWO_DAY_SECOND = 86400 * 2;

    /**
     * The trailing L makes each final multiplication long: 30 * 60 * 1000L = 1800000 and 24 * 60 *
     * 60 * 1000L = 86400000 milliseconds.
     */
    public static final long THIRTY_MINUTE_MILLISECOND = 30 * 60 * 1000L;
    public static final long ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000L;

    /**
     * Module codes telling schedules (1) from notes (2).
     */
    public static final int MODULE_SCHEDULE = 1;
    public static final int MODULE_NOTE = 2;

    /**
     * 被打开时选中的日程mask
     */
    public static final String EXTRA_KEY_SCHEDULE_MASK = "EXTRA_KEY_SCHEDULE_MASK";
    /**
     * Keys for values passed to screens, plus the fragment names the main screen can switch to.
     */
    public static final String EXTRA_ETEAMS_PARAM = "EXTRA_ETEAMS_PARAM";
    public static final String EXTRA_OPEN_PARAM = "EXTRA_OPEN_PARAM";
    public static final String EXTRA_MAIN_SWITCH_FRAGMENT_TYPE = "EXTRA_MAIN_SWITCH_FRAGMENT_TYPE";
    public static final String MAIN_SWITCH_2_MEMO_FRAGMENT = "MAIN_SWITCH_2_MEMO_FRAGMENT";
    public static final String EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_ARRANGE = "EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_ARRANGE";
    public static final String MAIN_SWITCH_2_ARRANGE_FRAGMENT = "MAIN_SWITCH_2_ARRANGE_FRAGMENT";
    public static final String EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_MEMO = "EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_MEMO";

    public static final String ARRANGE_START_TIME = "ARRANGE_START_TIME";
    /**
     * Create types: 0 for an arrange item, 1 for a memo.
     */
    public static final int CREATE_TYPE_ARRANGE = 0;
    public static final int CREATE_TYPE_MEMO = 1;
    public static final String KEY_BACK_AND_CREATE_SCHEDULE = "KEY_BACK_AND_CREATE_SCHEDULE";
    public static final String KEY_RETURN_TIME_DATA_2_CREATE_DIALOG = "KEY_RETURN_TIME_DATA_2_CREATE_DIALOG";
    public static final String KEY_SCHEDULE_AND_KEY_DOMAIN = "KEY_SCHEDULE_AND_KEY_DOMAIN";
}
