// Stand-in for the vendor date-dialog module (com.custom.date.dialog.wheelview): tells whether a text is a date in a pattern.
package com.custom.date.dialog.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class JudgeDate {
    private JudgeDate() {
    }

    public static boolean isDate(String date, String pattern) {
        if (date == null || pattern == null || date.isEmpty() || pattern.isEmpty()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
