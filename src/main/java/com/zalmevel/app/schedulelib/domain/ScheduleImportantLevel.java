/*
 * Three importance levels, each tied to a string resource for display, with conversion between the
 * levels and the stored ints 2, 1 and 0.
 */
package com.zalmevel.app.schedulelib.domain;

import com.zalmevel.app.schedulelib.R;

public enum ScheduleImportantLevel {
    veryImportant(R.string.coop_urgency_level_very_important),
    important(R.string.coop_urgency_level_important),
    normal(R.string.coop_urgency_level_normal);

    private int describeString;
    ScheduleImportantLevel(int describe){
        describeString =describe;
    }

    public int getDescribe() {
        return describeString;
    }

    public static ScheduleImportantLevel fromIntValue(int intV) {
        // 2 maps to veryImportant and 1 to important. Any other value, such as -1 or 5, falls back
        // to normal.
        return intV == 2 ? veryImportant : intV == 1 ? important : normal;
    }

    public static int getIntValue(String value) {
        try {
            // valueOf needs the exact constant name: "important" gives 1. Null or an unknown name
            // such as "Important" throws, and the method then returns 0.
            ScheduleImportantLevel level = ScheduleImportantLevel.valueOf(value);
            return level == veryImportant ? 2 : level == important ? 1 : 0;
        } catch (Exception ignored) {

        }
        return 0;
    }
}
