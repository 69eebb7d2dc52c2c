/*
 * Builds and shows Android pickers for a year and month, a full date, or a date plus a 24-hour
 * time, and reports the choice through the caller's listener or OnConfirmCallBack. Callers get an
 * instance from getInstance, which stores the Context in a static field that every dialog here
 * reads. Overloads that take a DateComponent turn its early and late rules into bounds: the two
 * date dialogs set min and max on the DatePicker, and DateTimePickerDialog checks the chosen
 * instant when OK is pressed. The year-month dialog hides its day column after show(), by walking
 * the view tree or by reflection.
 */
package com.zalmevel.teams.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.DateComponent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSelectUtils {

    /**
     * Static, so every instance uses whichever Context was passed to the most recent getInstance
     * call, including YearMonthDatePickerDialog's title updates.
     */
    private static Context mContext;
    /**
     * Set by each showYearMonth call and read by YearMonthDatePickerDialog.onDateChanged to keep
     * the title in step with the spinners.
     */
    private YearMonthDatePickerDialog mYearMonthDialog;

    /**
     * Returns a new instance on every call; only the Context is shared, because it is written to
     * the static field before the instance is built.
     */
    public static DateSelectUtils getInstance(Context context) {
        mContext = context;
        return new DateSelectUtils();
    }

    /**
     * Opens a year-month picker with no bounds, starting at timeInMillis, and hides the day column
     * once the dialog is showing.
     */
    public void showYearMonth(long timeInMillis,
            DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar calendar = Calendar.getInstance();
        // A zero or negative time keeps the Calendar at the current moment, so the picker starts
        // on today.
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        mYearMonthDialog = new YearMonthDatePickerDialog(mContext, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mYearMonthDialog.setCanceledOnTouchOutside(true);
        // Calendar.MONTH is zero-based, so one is added for the title; March is stored as 2 and
        // shown as 3.
        mYearMonthDialog.setTitle(String.format(mContext.getResources().getString(
                R.string.date_format_year_month), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        // show() comes before the search, so the dialog's views exist when findDatePicker walks
        // the decor view.
        mYearMonthDialog.show();
        DatePicker datePicker = findDatePicker((ViewGroup) mYearMonthDialog.getWindow()
                .getDecorView());
        try {
            if (datePicker != null) {
                // Takes the picker's first child, then that child's first child, and hides the
                // third view in it; any cast or null failure on this path is caught and only
                // printed, leaving the day column visible.
                ViewGroup mSpinners = (ViewGroup) datePicker.getChildAt(0);
                ViewGroup mSpinners1 = (ViewGroup) mSpinners.getChildAt(0);
                mSpinners1.getChildAt(2).setVisibility(View.GONE);// 隐藏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same year-month picker, but the DateComponent's early and late rules become the DatePicker's
     * min and max dates before the dialog is shown; the day column is hidden by reflection on API
     * 21 and above.
     */
    public void showYearMonth(long timeInMillis,
            DatePickerDialog.OnDateSetListener onDateSetListener, DateComponent dateComponent) {
        Calendar calendar = Calendar.getInstance();
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        mYearMonthDialog = new YearMonthDatePickerDialog(mContext, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mYearMonthDialog.setCanceledOnTouchOutside(true);

        // Runs only when the early rule is enabled and has a type; otherwise no minimum is set.
        if (dateComponent.isEarlyDate() && !TextUtils.isEmpty(dateComponent.getEarlyType())) {
            Calendar calendar1 = Calendar.getInstance();
            int e_type = -1;
            // Maps the type string to a case number. An unrecognised string leaves -1, which no
            // case below matches, so no minimum is set.
            switch (dateComponent.getEarlyType()) {
                case "currentMonth":
                    e_type = 0;
                    break;
                case "specified":
                    e_type = 1;
                    break;
                case "currentMonthBefore":
                    e_type = 2;
                    break;
                case "currentMonthAfter":
                    e_type = 3;
                    break;
            }
            switch (e_type) {
                case 0:
                    // The current time is formatted by Utility.getDateDisplay and parsed back with
                    // the component's format. setMinDate takes milliseconds, so the bound sits
                    // 10000 ms before that parsed value.
                    String dateStr = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
                    long dat = Utility.strToDate(dateStr, dateComponent.getFormat());
                    mYearMonthDialog.getDatePicker().setMinDate(dat - 10000);
                    break;
                case 1:
                    // Parses the fixed early date with the component's format and sets the minimum
                    // 10000 ms before it.
                    long temp = Utility.strToDate(dateComponent.getEarlySpecDate(),
                                                    dateComponent.getFormat());
                    mYearMonthDialog.getDatePicker().setMinDate(temp - 10000);
                    break;
                case 2:
                    if (!TextUtils.isEmpty(dateComponent.getEarlyBeforeMonth())) {
                        // Counts back from now by whole months. For example, on 15 March with
                        // getEarlyBeforeMonth "2", calendar1 becomes 15 January at the current
                        // time of day, and the minimum is 10000 ms before that. A non-numeric
                        // string makes parseInt throw NumberFormatException, which is not caught
                        // here.
                        calendar1.add(Calendar.MONTH, -Integer.parseInt(dateComponent
                                .getEarlyBeforeMonth()));
                        mYearMonthDialog.getDatePicker().setMinDate(
                                calendar1.getTimeInMillis() - 10000);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(dateComponent.getEarlyAfterMonth())) {
                        calendar1.add(Calendar.MONTH, Integer
                                .parseInt(dateComponent.getEarlyAfterMonth()));
                        mYearMonthDialog.getDatePicker().setMinDate(
                                calendar1.getTimeInMillis() - 10000);
                    }
                    break;
            }
        }

        // Runs only when the late rule is enabled and has a type; the same type strings as the
        // early rule select the case.
        if (dateComponent.isLateDate() && !TextUtils.isEmpty(dateComponent.getLateType())) {
            Calendar calendar2 = Calendar.getInstance();
            int l_type = -1;
            switch (dateComponent.getLateType()) {
                case "currentMonth":
                    l_type = 0;
                    break;
                case "specified":
                    l_type = 1;
                    break;
                case "currentMonthBefore":
                    l_type = 2;
                    break;
                case "currentMonthAfter":
                    l_type = 3;
                    break;
            }
            switch (l_type) {
                case 0:
                    String dateStr = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
                    // On API 22 only, the maximum is moved one month past the parsed current date.
                    // On every other level the parsed date is the maximum.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // 5.1.1
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(Utility.strToDate(dateStr, dateComponent.getFormat()));
                        calendar3.add(Calendar.MONTH, 1);
                        mYearMonthDialog.getDatePicker().setMaxDate(calendar3.getTimeInMillis());
                    } else {
                        long dat = Utility.strToDate(dateStr, dateComponent.getFormat());
                        mYearMonthDialog.getDatePicker().setMaxDate(dat);
                    }
                    break;
                case 1:
                    long temp = Utility.strToDate(dateComponent.getLateSpecDate(),
                                                    dateComponent.getFormat());
                    // The fixed late date gets the same API 22 treatment: one month later there,
                    // used as-is elsewhere.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(temp);
                        calendar3.add(Calendar.MONTH, 1);
                        mYearMonthDialog.getDatePicker().setMaxDate(calendar3.getTimeInMillis());
                    } else {
                        mYearMonthDialog.getDatePicker().setMaxDate(temp);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(dateComponent.getLateBeforeMonth())) {
                        calendar2.add(Calendar.MONTH, -Integer.parseInt(dateComponent
                                .getLateBeforeMonth()));
                        // Relative late bounds use the shifted current instant directly, with no
                        // 10000 ms offset and no API 22 adjustment.
                        mYearMonthDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(dateComponent.getLateAfterMonth())) {
                        calendar2.add(Calendar.MONTH, Integer.parseInt(dateComponent
                                .getLateAfterMonth()));
                        mYearMonthDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
                    }
                    break;
            }
        }
        // The title is taken from the starting Calendar, not from the bounds, so it shows the
        // initial month even if that month lies outside the min or max.
        mYearMonthDialog.setTitle(String.format(mContext.getResources().getString(
                R.string.date_format_year_month), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        mYearMonthDialog.show();

        DatePicker datePicker = findDatePicker((ViewGroup) mYearMonthDialog.getWindow()
                .getDecorView());
        try {
            if (datePicker != null) {
                // On API 21 and above, looks through the fields declared on the picker's runtime
                // class for one named mDayPicker or mDaySpinner, makes it accessible and hides
                // that view. If neither name exists, nothing is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Field[] f = datePicker.getClass().getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mDayPicker")
                                || field.getName().equals("mDaySpinner")) {
                            field.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = field.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Below API 21, uses the same child path as the plain overload, but only hides
                    // the third child when it is non-null; a wrong cast still ends in the catch
                    // below.
                    if (((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
                            .getChildAt(2) != null) {
                        ViewGroup mSpinners = (ViewGroup) datePicker.getChildAt(0);
                        ViewGroup mSpinners1 = (ViewGroup) mSpinners.getChildAt(0);
                        mSpinners1.getChildAt(2).setVisibility(View.GONE);// 隐藏
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a standard full-date picker starting at timeInMillis, or at now when that is zero or
     * negative, with no bounds.
     */
    public void showYearMonthDay(long timeInMillis,
            DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar calendar = Calendar.getInstance();
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        DatePickerDialog datepickerDialog = new DatePickerDialog(mContext, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datepickerDialog.setTitle(String.format(mContext.getResources().getString(
                R.string.date_format_year_month), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        datepickerDialog.setCanceledOnTouchOutside(true);
        datepickerDialog.show();
    }

    /**
     * Full-date picker whose DateComponent rules use day-based types (currentDay, specified,
     * currentDayBefore, currentDayAfter) to set the min and max dates.
     */
    public void showYearMonthDay(long timeInMillis,
            DatePickerDialog.OnDateSetListener onDateSetListener, DateComponent dateComponent) {
        Calendar calendar = Calendar.getInstance();
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        DatePickerDialog datepickerDialog = new DatePickerDialog(mContext, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (dateComponent.isEarlyDate() && !TextUtils.isEmpty(dateComponent.getEarlyType())) {
            Calendar calendar1 = Calendar.getInstance();
            int e_type = -1;
            switch (dateComponent.getEarlyType()) {
                case "currentDay":
                    e_type = 0;
                    break;
                case "specified":
                    e_type = 1;
                    break;
                case "currentDayBefore":
                    e_type = 2;
                    break;
                case "currentDayAfter":
                    e_type = 3;
                    break;
            }
            switch (e_type) {
                case 0:
                    String dateStr = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
                    long dat = Utility.strToDate(dateStr, dateComponent.getFormat());
                    datepickerDialog.getDatePicker().setMinDate(dat - 10000);
                    break;
                case 1:
                    long temp = Utility.strToDate(dateComponent.getEarlySpecDate(),
                                                    dateComponent.getFormat());
                    datepickerDialog.getDatePicker().setMinDate(temp - 10000);
                    break;
                case 2:
                    // Shifts now by whole days. With getEarlyBeforeDay "3" on the 10th, calendar1
                    // becomes the 7th at the current time of day, and the minimum is 10000 ms
                    // before that.
                    if (!TextUtils.isEmpty(dateComponent.getEarlyBeforeDay())) {
                        calendar1.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(dateComponent
                                .getEarlyBeforeDay()));
                        datepickerDialog.getDatePicker().setMinDate(
                                calendar1.getTimeInMillis() - 10000);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(dateComponent.getEarlyAfterDay())) {
                        calendar1.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dateComponent
                                .getEarlyAfterDay()));
                        datepickerDialog.getDatePicker().setMinDate(
                                calendar1.getTimeInMillis() - 10000);
                    }
                    break;
            }
        }

        if (dateComponent.isLateDate() && !TextUtils.isEmpty(dateComponent.getLateType())) {
            Calendar calendar2 = Calendar.getInstance();
            int l_type = -1;
            switch (dateComponent.getLateType()) {
                case "currentDay":
                    l_type = 0;
                    break;
                case "specified":
                    l_type = 1;
                    break;
                case "currentDayBefore":
                    l_type = 2;
                    break;
                case "currentDayAfter":
                    l_type = 3;
                    break;
            }
            switch (l_type) {
                case 0:
                    String dateStr = Utility.getDateDisplay(Calendar.getInstance().getTimeInMillis());
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // 5.1.1
                        Calendar calendar3 = Calendar.getInstance();
                        // On API 22 the maximum is the parsed current date plus one day; other
                        // levels use the parsed date unchanged.
                        calendar3.setTimeInMillis(Utility.strToDate(dateStr, dateComponent.getFormat()));
                        calendar3.add(Calendar.DAY_OF_MONTH, 1);
                        datepickerDialog.getDatePicker().setMaxDate(calendar3.getTimeInMillis());
                    } else {
                        long dat = Utility.strToDate(dateStr, dateComponent.getFormat());
                        datepickerDialog.getDatePicker().setMaxDate(dat);
                    }
                    break;
                case 1:
                    long temp = Utility.strToDate(dateComponent.getLateSpecDate(),
                            dateComponent.getFormat());
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // 5.1.1
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(temp);
                        calendar3.add(Calendar.DAY_OF_MONTH, 1);
                        datepickerDialog.getDatePicker().setMaxDate(calendar3.getTimeInMillis());
                    } else {
                        datepickerDialog.getDatePicker().setMaxDate(temp);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(dateComponent.getLateBeforeDay())) {
                        // On API 22 the backward shift is one day shorter. For getLateBeforeDay
                        // "3", calendar2 moves back 2 days instead of 3, so the maximum lands one
                        // day later than on other levels.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            calendar2.add(Calendar.DAY_OF_MONTH, -(Integer
                                    .parseInt(dateComponent.getLateBeforeDay()) - 1));
                        } else {
                            calendar2.add(Calendar.DAY_OF_MONTH, -Integer
                                    .parseInt(dateComponent.getLateBeforeDay()));
                        }
                        datepickerDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(dateComponent.getLateAfterDay())) {
                        // The forward case matches it: on API 22, getLateAfterDay "3" moves
                        // calendar2 ahead 4 days; elsewhere it moves ahead 3.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
                            calendar2.add(Calendar.DAY_OF_MONTH, Integer
                                    .parseInt(dateComponent.getLateAfterDay())+1);
                        }else {
                            calendar2.add(Calendar.DAY_OF_MONTH, Integer
                                    .parseInt(dateComponent.getLateAfterDay()));
                        }
                        datepickerDialog.getDatePicker().setMaxDate(calendar2.getTimeInMillis());
                    }
                    break;
            }
        }
        // The title again uses the year-month format string, built from the starting Calendar's
        // year and 1-based month.
        datepickerDialog.setTitle(String.format(mContext.getResources().getString(
                R.string.date_format_year_month), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        datepickerDialog.setCanceledOnTouchOutside(true);
        datepickerDialog.show();
    }

    /**
     * 选择日期时间对话框
     */
    public void showAllDate(long timeInMillis, OnConfirmCallBack onConfirmCallBack) {
        // Opens the date-time dialog with no bounds and without the task set-time behaviour.
        new DateTimePickerDialog(mContext).dateTimePickDialog(timeInMillis, onConfirmCallBack,
                null, false);
    }

    /**
     * 选择日期时间对话框 单独设置时间
     */
    public void showAllDate(long timeInMillis, OnConfirmCallBack onConfirmCallBack,
            boolean isFromTaskSetTime) {
        // Opens the date-time dialog with true as its last argument. That adds the neutral
        // clear-all button and starts the time field on the placeholder text.
        new DateTimePickerDialog(mContext).dateTimePickDialog(timeInMillis, onConfirmCallBack,
                null, true);
    }

    public void showAllDate(long timeInMillis, OnConfirmCallBack onConfirmCallBack,
            DateComponent component) {
        // Opens the date-time dialog with the component's hour-based early and late rules. These
        // are checked when OK is pressed, not applied to the pickers.
        new DateTimePickerDialog(mContext).dateTimePickDialog(timeInMillis, onConfirmCallBack,
                component, false);
    }

    /**
     * Holds one date-time dialog's state. It listens to both pickers so mSelectedTime and
     * mSelectedStr always reflect their current values. The OK handler reads those values against
     * mTempEarlyTime and mTempLateTime, which dateTimePickDialog computes before the dialog is
     * shown.
     */
    class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
            TimePicker.OnTimeChangedListener {
        private DatePicker datePicker;
        private TimePicker timePicker;
        private TextView timeTextView;
        private TextView dateTextView;
        private ImageButton mClearButton;
        private String initDate, initTime;
        private Context mContext;
        private AlertDialog ad;
        /**
         * Milliseconds for the picked date and time, rebuilt by onDateChanged; this is the value
         * compared with the bounds and passed to onConfirm.
         */
        private long mSelectedTime;
        /**
         * Text sent to onConfirm: "date time", or only the date when the time field shows the
         * placeholder.
         */
        private String mSelectedStr;
        /**
         * Starting time for init; it stays 0 when no positive time was given, so init falls back
         * to now.
         */
        private long mDefaultTime;
        private boolean isFromTaskSetTime;
        /**
         * True while, in set-time mode, the user has not yet opened the time picker. onDateChanged
         * uses it to keep showing the placeholder instead of a time.
         */
        private boolean isFrist;
        /**
         * Latest allowed instant. It stays 0 when no late rule applies, and the OK check skips the
         * late test while it is 0.
         */
        private long mTempLateTime;
        /**
         * Earliest allowed instant. It stays 0 when no early rule applies, so any positive
         * selection passes the early test.
         */
        private long mTempEarlyTime;

        public DateTimePickerDialog(Context context) {
            mContext = context;
        }

        /**
         * 初始化日期时间选择器
         */
        private void init(DatePicker datePicker, TimePicker timePicker) {
            Calendar cal = Calendar.getInstance();
            if (mDefaultTime > 0) {
                cal.setTimeInMillis(mDefaultTime);
            }
            // This text and initTime are shown only until the explicit onDateChanged call at the
            // end of dateTimePickDialog replaces them with formatted values.
            initDate = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-"
                    + cal.get(Calendar.DATE);
            initTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), this);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        }

        /**
         * 显示日期时间选择对话框，确定后回调 callBack
         */
        public AlertDialog dateTimePickDialog(long timeInMillis,
                final OnConfirmCallBack callBack, final DateComponent dateComponent,
                boolean isFromTaskSetTime) {
            this.isFromTaskSetTime = isFromTaskSetTime;
            Calendar cal = Calendar.getInstance();
            // Only a positive time is stored as the default; otherwise mDefaultTime keeps its
            // value, 0 for a new dialog.
            if (timeInMillis > 0) {
                cal.setTimeInMillis(timeInMillis);
                mDefaultTime = timeInMillis;
            }
            LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.view_datetime_picker, null);
            datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
            timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
            mClearButton = (ImageButton) dateTimeLayout.findViewById(R.id.clear_time);

            // With no DateComponent, both bounds stay 0 and OK never blocks.
            if (dateComponent != null) {
                if (dateComponent.isEarlyDate()
                        && !TextUtils.isEmpty(dateComponent.getEarlyType())) {
                    Calendar calendar1 = Calendar.getInstance();
                    int e_type = -1;
                    switch (dateComponent.getEarlyType()) {
                        case "currentHour":
                            e_type = 0;
                            break;
                        case "specified":
                            e_type = 1;
                            break;
                        case "currentHourBefore":
                            e_type = 2;
                            break;
                        case "currentHourAfter":
                            e_type = 3;
                            break;
                    }

                    switch (e_type) {
                        case 0:
                            String dateStr = Utility.getDateTimeYYYYMMDDHHMMDisplay(Calendar.getInstance().getTimeInMillis());
                            // The current time is formatted with minutes by
                            // Utility.getDateTimeYYYYMMDDHHMMDisplay and parsed back with the
                            // component's format to give the earliest instant.
                            mTempEarlyTime = Utility.strToDate(dateStr, dateComponent.getFormat());
                            break;
                        case 1:
                            mTempEarlyTime = Utility.strToDate(
                                                            dateComponent.getEarlySpecDate(),
                                                            dateComponent.getFormat());
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(dateComponent.getEarlyBeforeHour())) {
                                // Calendar is lenient by default, so an out-of-range hour rolls
                                // over. At 03:20 with getEarlyBeforeHour "5", the hour is set to
                                // -2, which becomes 22:20 on the previous day.
                                calendar1.set(Calendar.HOUR_OF_DAY, calendar1
                                        .get(Calendar.HOUR_OF_DAY)
                                        - Integer.parseInt(dateComponent.getEarlyBeforeHour()));
                                mTempEarlyTime = calendar1.getTimeInMillis();
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(dateComponent.getEarlyAfterHour())) {
                                calendar1.set(Calendar.HOUR_OF_DAY, calendar1
                                        .get(Calendar.HOUR_OF_DAY)
                                        + Integer.parseInt(dateComponent.getEarlyAfterHour()));
                                mTempEarlyTime = calendar1.getTimeInMillis();
                            }
                            break;
                    }
                }
                // Late rules are handled the same way as early ones. An unrecognised type, or an
                // empty hour count, leaves mTempLateTime at 0.
                if (dateComponent.isLateDate() && !TextUtils.isEmpty(dateComponent.getLateType())) {
                    Calendar calendar2 = Calendar.getInstance();
                    int l_type = -1;
                    switch (dateComponent.getLateType()) {
                        case "currentHour":
                            l_type = 0;
                            break;
                        case "specified":
                            l_type = 1;
                            break;
                        case "currentHourBefore":
                            l_type = 2;
                            break;
                        case "currentHourAfter":
                            l_type = 3;
                            break;
                    }

                    switch (l_type) {
                        case 0:
                            String dateStr = Utility.getDateTimeYYYYMMDDHHMMDisplay(Calendar.getInstance().getTimeInMillis());
                            mTempLateTime = Utility.strToDate(dateStr, dateComponent.getFormat());
                            break;
                        case 1:
                            mTempLateTime = Utility.strToDate(
                                                            dateComponent.getLateSpecDate(),
                                                            dateComponent.getFormat());
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(dateComponent.getLateBeforeHour())) {
                                calendar2.set(Calendar.HOUR_OF_DAY, calendar2
                                        .get(Calendar.HOUR_OF_DAY)
                                        - Integer.parseInt(dateComponent.getLateBeforeHour()));
                                mTempLateTime = calendar2.getTimeInMillis();
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(dateComponent.getLateAfterHour())) {
                                // Forward shifts also roll over. At 22:10 with getLateAfterHour
                                // "4", the hour 26 becomes 02:10 the next day.
                                calendar2.set(Calendar.HOUR_OF_DAY, calendar2
                                        .get(Calendar.HOUR_OF_DAY)
                                        + Integer.parseInt(dateComponent.getLateAfterHour()));
                                mTempLateTime = calendar2.getTimeInMillis();
                            }
                            break;
                    }
                }
            }
            timeTextView = (TextView) dateTimeLayout.findViewById(R.id.timeTextView);
            dateTextView = (TextView) dateTimeLayout.findViewById(R.id.dateTextView);

            // Tapping the time label swaps in the TimePicker. In set-time mode it also clears
            // isFrist, so the next change shows a real time and the clear button.
            timeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DateTimePickerDialog.this.isFromTaskSetTime) {
                        isFrist = false;
                    }
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                }
            });
            dateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                }
            });
            // Clearing only changes the visible text and mSelectedStr; mSelectedTime still holds
            // the full picked instant.
            mClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This shows the placeholder and keeps only the date in mSelectedStr, which is
                    // rebuilt on the next date or time change.
                    mClearButton.setVisibility(View.GONE);
                    timeTextView.setText(mContext.getResources().getString(R.string.task_set_time));
                    mSelectedStr = dateTextView.getText().toString();

                }
            });
            // The 24-hour mode is set before init writes the hour, so the hour is given in 0 to 23
            // form.
            timePicker.setIs24HourView(true);
            init(datePicker, timePicker);
            dateTextView.setText(initDate);
            timeTextView.setText(initTime);

            // isFrist is set after init, so the first onDateChanged run, the explicit call below,
            // sees it and shows the placeholder time.
            if (this.isFromTaskSetTime) {
                isFrist = true;
            }
            // The time listener is added after init has set the hour and minute, so those setter
            // calls do not trigger onDateChanged before the dialog exists.
            timePicker.setOnTimeChangedListener(this);

            AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            ab.setView(dateTimeLayout);
            // Checks the picked instant against the bounds. If it is out of range, a toast shows
            // the bound formatted with the component's format and the method returns before
            // onConfirm and dismiss, so the dialog stays open. Otherwise it confirms and
            // dismisses.
            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callBack != null) {
                        if (dateComponent != null) {
                            // The early test has no > 0 guard. With no early rule mTempEarlyTime
                            // is 0, which any real selection exceeds.
                            if (dateComponent.isEarlyDate()
                                    && mSelectedTime < mTempEarlyTime) {
                                SimpleDateFormat sdf = new SimpleDateFormat(dateComponent
                                        .getFormat());
                                String s = sdf.format(mTempEarlyTime);
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.date_select_widget_early_remind, s),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (dateComponent.isLateDate() && mTempLateTime > 0
                                    && mSelectedTime > mTempLateTime) {
                                SimpleDateFormat sdf = new SimpleDateFormat(dateComponent
                                        .getFormat());
                                String s = sdf.format(mTempLateTime);
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.date_select_widget_early_late, s),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        callBack.onConfirm(mSelectedTime, mSelectedStr);
                    }
                    ad.dismiss();
                }
            };
            // The builder gets a null listener here, and the real handler is attached to the
            // button after show(). A listener passed to the builder would have the dialog dismiss
            // itself after every click, including a rejected one.
            ab.setPositiveButton(R.string.ok, null);
            ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ad.dismiss();

                }
            });
            // Set-time mode adds a neutral button that reports time 0 and an empty string, then
            // closes the dialog.
            if (this.isFromTaskSetTime) {
                ab.setNeutralButton(R.string.str_clear_completely,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callBack != null) {
                                    callBack.onConfirm(0, "");
                                }
                                ad.dismiss();
                            }
                        });
            }
            // ad must be assigned before any button can run, because every handler above calls
            // ad.dismiss().
            ad = ab.show();
            ad.setCanceledOnTouchOutside(true);
            // getButton returns the button only once the dialog is showing, which is why this
            // follows ab.show().
            ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(ad, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // Fills mSelectedTime and mSelectedStr from the initial picker values. Without this
            // call, pressing OK before any change would confirm time 0 and a null string.
            onDateChanged(null, 0, 0, 0);
            return ad;
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Time changes reuse the date handler, which reads both pickers itself.
            onDateChanged(null, 0, 0, 0);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            // The parameters are ignored and the values are read from the pickers, so calls with
            // null and zeros work. Calendar.set leaves the current seconds and milliseconds in
            // place, so mSelectedTime carries them as well.
            Calendar cal = Calendar.getInstance();
            cal.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());

            // dateFormat gives the date label and the first part of mSelectedStr; timeFormat gives
            // the 24-hour time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

            mSelectedTime = cal.getTimeInMillis();
            String date = dateFormat.format(cal.getTime());
            String time = timeFormat.format(cal.getTime());
            mSelectedStr = date + " " + time;

            timeTextView.setText(time);
            dateTextView.setText(date);

            // Only in set-time mode: before the user opens the time picker, the time label is
            // swapped for the placeholder and the clear button is hidden; afterwards the button is
            // shown.
            if (isFromTaskSetTime) {
                if (isFrist) {
                    timeTextView.setText(mContext.getResources().getString(
                            R.string.task_set_time));
                    mClearButton.setVisibility(View.GONE);
                } else {
                    mClearButton.setVisibility(View.VISIBLE);
                }
                // mSelectedStr keeps the time unless the label shows the placeholder, in which
                // case only the date is returned. For example, "2024-05-01" is returned instead of
                // "2024-05-01 09:30".
                if (TextUtils.isEmpty(timeTextView.getText().toString())
                        || !timeTextView.getText().toString()
                                .equals(mContext.getResources().getString(R.string.task_set_time))) {
                    mSelectedStr = date + " " + time;
                } else {
                    mSelectedStr = date;
                }
            }
        }
    }

    /**
     * A DatePickerDialog whose title follows the spinners, used by showYearMonth together with the
     * outer mYearMonthDialog field.
     */
    class YearMonthDatePickerDialog extends DatePickerDialog {

        public YearMonthDatePickerDialog(Context context,
                OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        /**
         * The base handling runs first, then the title is rewritten with the 1-based month. The
         * null check skips calls that arrive before showYearMonth has assigned mYearMonthDialog.
         */
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
            super.onDateChanged(datePicker, year, month, day);
            if (mYearMonthDialog != null) {
                mYearMonthDialog.setTitle(String.format(DateSelectUtils.mContext.getResources().getString(
                        R.string.date_format_year_month), year, month + 1));
            }
        }
    }

    /**
     * Depth-first search in child order. It returns the first DatePicker found, including ones
     * nested inside other groups, or null when the group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Receives the picked time in milliseconds and its text. The clear-all button sends 0 and an
     * empty string.
     */
    public interface OnConfirmCallBack {
        void onConfirm(long time, String timeStr);
    }
}
