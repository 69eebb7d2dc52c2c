/*
 * Shows modal pickers for a date and time, or for a time alone, and hands the chosen value to an
 * OnConfirmCallBack. getInstance stores the context in a static field, and the show methods build
 * a fresh inner dialog helper from it. Each helper inflates its layout, seeds the pickers from the
 * default time or the current time, and keeps mSelectedTime and mSelectedStr current through
 * picker listeners. The positive button passes those two values to the callback and the negative
 * button only dismisses. The selection is also computed once right after show, so confirming
 * without any change still reports the initial value.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import androidx.appcompat.app.AlertDialog;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomDateSelectUtils {

    /**
     * Static: each getInstance call overwrites it and the show methods read it, so a show call
     * uses the context from the latest getInstance, not necessarily the one that created this
     * object.
     */
    private static Context mContext;

    public static CustomDateSelectUtils getInstance(Context context) {
        mContext = context;
        return new CustomDateSelectUtils();
    }

    /**
     * hideTimeView hides only the time label that switches to the time picker; the time picker's
     * value is still part of the result.
     */
    public void showAllDate(long defaultTime, OnConfirmCallBack callBack, boolean hideTimeView) {
        new DateTimePickerDialog(mContext).dateTimePickDialog(defaultTime, callBack, hideTimeView);
    }

    public void showTimeSelect(long defaultTime, OnConfirmCallBack callBack) {
        new TimePickerDialog(mContext).timePickerDialog(defaultTime, callBack);
    }

    class DateTimePickerDialog implements OnDateChangedListener, OnTimeChangedListener {
        private DatePicker datePicker;
        private TimePicker timePicker;
        private TextView timeTextView;
        private TextView dateTextView;
        private AlertDialog ad;
        private String initDate;
        private String initTime;
        private long mSelectedTime;
        private String mSelectedStr;
        private long mDefaultTime;
        /**
         * Shadows the outer static mContext; it is set from the constructor argument and used to
         * inflate and build the dialog.
         */
        private Context mContext;

        public DateTimePickerDialog(Context context) {
            mContext = context;
        }

        /**
         * Reads mDefaultTime, which dateTimePickDialog sets before calling this, and falls back to
         * now when it is zero. initDate and initTime are unpadded (09:05 gives 9:5); onDateChanged
         * overwrites both labels once the dialog is shown.
         */
        private void init(DatePicker datePicker, TimePicker timePicker) {
            final Calendar initCalendar = Calendar.getInstance();
            if (mDefaultTime > 0) {
                initCalendar.setTimeInMillis(mDefaultTime);
            }

            initDate = initCalendar.get(Calendar.YEAR) + "-" + initCalendar.get(Calendar.MONTH) + "-" + initCalendar.get(Calendar.DATE);
            initTime = initCalendar.get(Calendar.HOUR_OF_DAY) + ":" + initCalendar.get(Calendar.MINUTE);

            // Registering this as the listener makes every date change call onDateChanged.
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
                    initCalendar.get(Calendar.DATE), this);

            // The time listener is attached only later in dateTimePickDialog, so seeding the hour
            // and minute here does not recompute the selection.
            timePicker.setCurrentHour(initCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initCalendar.get(Calendar.MINUTE));
        }

        public AlertDialog dateTimePickDialog(long defaultTime, final OnConfirmCallBack callBack, final boolean hideTimeView) {

            final Calendar initCalendar = Calendar.getInstance();

            // A zero or negative defaultTime leaves mDefaultTime at 0, so init falls back to the
            // current time.
            if (defaultTime > 0) {
                initCalendar.setTimeInMillis(defaultTime);
                mDefaultTime = defaultTime;
            }

            LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.coop_view_datetime_picker, null);
            datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
            timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
            timeTextView = (TextView) dateTimeLayout.findViewById(R.id.timeTextView);
            dateTextView = (TextView) dateTimeLayout.findViewById(R.id.dateTextView);
            // Tapping the labels switches which picker is visible; these handlers never show both
            // at once.
            timeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                }
            });
            dateTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                }
            });

            if (hideTimeView) {
                timeTextView.setVisibility(View.GONE);
            }

            //显示日期和时间
            timePicker.setIs24HourView(true);
            init(datePicker, timePicker);
            dateTextView.setText(initDate);
            timeTextView.setText(initTime);
            timePicker.setOnTimeChangedListener(this);
            // show() returns the dialog, so ad is assigned before any button can be clicked, and
            // the handlers read it only on click.
            ad = new AlertDialog.Builder(mContext).setView(dateTimeLayout)
                    .setPositiveButton(LanguageUtil.getTextFromId("40060", "\u786e\u5b9a"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (callBack != null) {
                                callBack.onConfirm(mSelectedTime, mSelectedStr);
                            }
                            ad.dismiss();
                        }
                    }).setNegativeButton(LanguageUtil.getTextFromId("40290", "\u53d6\u6d88"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ad.dismiss();
                        }
                    }).show();
            ad.setCanceledOnTouchOutside(true);
            // Computes mSelectedTime and mSelectedStr from the seeded pickers and rewrites both
            // labels; the arguments are ignored because onDateChanged reads the pickers directly.
            onDateChanged(null, 0, 0, 0);
            return ad;
        }

        /**
         * Time changes reuse onDateChanged, which reads both pickers, so one path builds the
         * result.
         */
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            onDateChanged(null, 0, 0, 0);
        }

        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

            // getInstance starts at now; set overwrites year through minute but keeps the current
            // seconds and milliseconds, and that value is what getTimeWithoutSecond receives.
            final Calendar c = Calendar.getInstance();
            c.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
            SimpleDateFormat timePickerdf = new SimpleDateFormat("HH:mm");
            mSelectedTime = CooperateKitUtil.getTimeWithoutSecond(c.getTimeInMillis());
            String fmDate = sdf.format(c.getTime());
            String fmTime = timePickerdf.format(c.getTime());
            // The result string puts the time first and the date second, separated by one space,
            // such as "14:30 " followed by the formatted date.
            mSelectedStr = fmTime + " " + fmDate;

            timeTextView.setText(fmTime);
            dateTextView.setText(fmDate);
        }

    }

    class TimePickerDialog implements OnTimeChangedListener {

        private TimePicker timePicker;
        private AlertDialog ad;
        private long mSelectedTime;
        private String mSelectedStr;
        private long mDefaultTime;

        /**
         * This class declares no context field, so its constructor writes the outer static
         * mContext.
         */
        public TimePickerDialog(Context context) {
            mContext = context;
        }

        /**
         * 时间选择器
         */

        public AlertDialog timePickerDialog(long defaultTime, final OnConfirmCallBack callBack) {

            final Calendar initCalendar = Calendar.getInstance();
            if (defaultTime > 0) {
                initCalendar.setTimeInMillis(defaultTime);
                mDefaultTime = defaultTime;
            }

            LinearLayout timeLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.coop_time_picker_layout, null);
            timePicker = (TimePicker) timeLayout.findViewById(R.id.timepicker);
            // A default of zero or less leaves initCalendar at the current time.
            timePicker.setCurrentHour(initCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initCalendar.get(Calendar.MINUTE));
            timePicker.setIs24HourView(true);
            // The listener is attached after seeding, so the set calls above compute no selection;
            // that is done explicitly after show.
            timePicker.setOnTimeChangedListener(this);
            // As in the date dialog, ad is assigned by show() before either button handler can
            // read it.
            ad = new AlertDialog.Builder(mContext).setView(timeLayout)
                    .setPositiveButton(LanguageUtil.getTextFromId("40060", "\u786e\u5b9a"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (callBack != null) {
                                callBack.onConfirm(mSelectedTime, mSelectedStr);
                            }
                            ad.dismiss();
                        }
                    }).setNegativeButton(LanguageUtil.getTextFromId("40290", "\u53d6\u6d88"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ad.dismiss();
                        }
                    }).show();
            ad.setCanceledOnTouchOutside(true);
            // Seed the selection with the initial time so confirming unchanged still reports it
            onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            return ad;
        }

        /**
         * Pads hour and minute to two digits, so 9 and 5 give 09:05. The time value is today's
         * date with the chosen hour and minute; seconds and milliseconds stay from now before
         * getTimeWithoutSecond.
         */
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            mSelectedStr = (hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            mSelectedTime = CooperateKitUtil.getTimeWithoutSecond(c.getTimeInMillis());
        }
    }

    /**
     * time is the millisecond value built by the dialog. dateString is the display text: time then
     * date for the date-time dialog, HH:mm for the time-only dialog.
     */
    public interface OnConfirmCallBack {
        public void onConfirm(long time, String dateString);
    }
}
