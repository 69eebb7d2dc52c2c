/*
 * A DatePickerDialog reduced to a year choice. Both constructors set a title from the given year
 * and hide the month and day spinners, and onDateChanged keeps the title in step as the year
 * changes.
 */
package com.zalmevel.teams.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;

/**
 * 年选择对话框
 */
public class YearPickerDialog extends DatePickerDialog {

    public YearPickerDialog(Context context, OnDateSetListener listener, int year,
                            int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);

        // When the language reported is "English", the title reads "Year" followed by the number;
        // any other language appends the localized year suffix to the number.
        if (Constants.currentLanguage(context).equals("English")) {
            setTitle("Year " + year);
        } else {
            setTitle(year+context.getResources().getString(R.string.report_statistics_detail_year));
        }
        hideMonthAndDay();
    }

    public YearPickerDialog(Context context, int themeId, OnDateSetListener listener, int year,
                            int monthOfYear, int dayOfMonth) {
        super(context, themeId, listener, year, monthOfYear, dayOfMonth);

        if (Constants.currentLanguage(context).equals("English")) {
            setTitle("Year " + year);
        } else {
            setTitle(year + context.getResources().getString(R.string.report_statistics_detail_year));
        }
        hideMonthAndDay();
    }

    /**
     * Hides the month and day spinners, found by their ids, to leave only the year. A picker in
     * the calendar layout has no spinners and is shown as it is.
     */
    private void hideMonthAndDay() {
        for (String name : new String[]{"month", "day"}) {
            View spinner = getDatePicker().findViewById(
                    Resources.getSystem().getIdentifier(name, "id", "android"));
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // Reads the language from the application context rather than from the dialog's own
        // context.
        String lng = Constants.currentLanguage(ETeamsApplication
                .getInstance());
        if (lng.equals("English")) {
            setTitle("Year " + year);
        } else {
            setTitle(year
                    + ETeamsApplication
                    .getInstance().getResources().getString(R.string.report_statistics_detail_year));
        }
    }
}
