package com.zalmevel.teams.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

        // Relies on the DatePicker's inner layout having the year first and hiding children 1 and
        // 2 to leave only the year. A different layout may hide the wrong views or throw
        // ClassCastException. This constructor always appends the localized suffix, whatever the
        // language.
        setTitle(year+context.getResources().getString(R.string.report_statistics_detail_year));
        ((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0))
                .getChildAt(1).setVisibility(View.GONE);
        ((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0))
                .getChildAt(2).setVisibility(View.GONE);
    }

    public YearPickerDialog(Context context, int themeId, OnDateSetListener listener, int year,
                            int monthOfYear, int dayOfMonth) {
        super(context, themeId, listener, year, monthOfYear, dayOfMonth);

        // English gets a "Year N" prefix title; other languages append the localized year suffix.
        if (Constants.currentLanguage(context).equals("English")) {
            setTitle("Year " + year);
        } else {
            setTitle(year + context.getResources().getString(R.string.report_statistics_detail_year));
        }
        ((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0))
                .getChildAt(1).setVisibility(View.GONE);
        ((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0))
                .getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Keeps the title in step with the picked year. Any date change rewrites it, including
        // month or day changes.
        super.onDateChanged(view, year, month, day);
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
