// Stand-in for the vendor date-dialog module (com.custom.date.dialog.wheelview): date text helpers.
package com.custom.date.dialog.wheelview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** The current month as "yyyy-MM". */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
    }
}
