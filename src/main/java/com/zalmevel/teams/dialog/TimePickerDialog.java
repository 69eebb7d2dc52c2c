/*
 * A bottom-anchored, full-width dialog that picks a date on a WheelMain built over the time_picker
 * layout. It reports the wheel's time string to a TimePickerDismissCallback once per showing.
 * onCreate wires the buttons, applies any year range from setYear, starts the wheels at today's
 * date and registers dismiss and cancel listeners. Every way of closing reaches callback, whose
 * timeReported flag, reset in onStart, lets only the first report through.
 */
package com.zalmevel.teams.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends Dialog {

    private Activity activity;

    private TimePickerDismissCallback timePickerDismissCallback;

    private View view;
    private boolean hasSelectTime;
    /**
     * True once a time has been reported in the current showing; cleared in onStart.
     */
    private boolean timeReported;
    /**
     * A value of zero or less leaves WheelMain's year bounds as they are.
     */
    private int startYear;
    private int endYear;

    public TimePickerDialog(Activity activity, boolean hasSelectTime, TimePickerDismissCallback timePickerDismissCallback) {
        super(activity);
        this.activity = activity;
        this.hasSelectTime = hasSelectTime;
        this.timePickerDismissCallback = timePickerDismissCallback;
    }

    /**
     * Returns true only when the string parses under the pattern with strict field ranges, so for
     * example a month of 13 fails. Null input returns false.
     */
    public static boolean isDate(String str_input, String rDateFormat) {
        if (!isNull(str_input)) {
            SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
            formatter.setLenient(false);
            try {
                formatter.format(formatter.parse(str_input));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.time_picker, null);

        TextView btn_dg_cancle = (TextView) view.findViewById(R.id.btn_dg_city_close);
        btn_dg_cancle.setText(R.string.cancel);
        btn_dg_cancle.setVisibility(View.VISIBLE);
        TextView btn_dg_ok = (TextView) view.findViewById(R.id.btn_dg_city_ok);
        btn_dg_ok.setText(R.string.ok);
        btn_dg_ok.setVisibility(View.VISIBLE);
        btn_dg_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only dismisses; the dismiss listener then reports the wheel's current
                // time, so cancelling still delivers a value.
                dismiss();
            }
        });

        final WheelMain wheelMain = new WheelMain(view, hasSelectTime);
        btn_dg_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports directly after dismissing. Whichever of this call and the dismiss
                // listener reaches callback first is the one delivered.
                dismiss();
                callback(wheelMain.getTime());
            }
        });

        // setYear must be called before the dialog is first created, since the range is read only
        // here.
        if (startYear > 0) {
            WheelMain.setSTART_YEAR(startYear);
        }

        if (endYear > 0) {
            WheelMain.setEND_YEAR(endYear);
        }

        // Type 2 selects the screen height, scaled by 1.25; for example a 1920-pixel height gives
        // 2400.
        int height = (int) (getScreenSize(activity, 2) * 1.25f);
        wheelMain.screenheight = height;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The parts are not zero-padded; if the
        // check below fails, currentData simply keeps the instant from Calendar.getInstance.
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);

        Calendar currentData = Calendar.getInstance();
        if (isDate(time, "yyyy-MM-dd")) {
            try {
                currentData.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Passes the year, the zero-based month and the day of the month as the wheels' starting
        // point.
        wheelMain.initDateTimePicker(currentData.get(Calendar.YEAR), currentData.get(Calendar.MONTH),
                currentData.get(Calendar.DATE));
        setContentView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        wheelMain.getTime();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal by any route reports the wheel's current time.
                String time = wheelMain.getTime();
                callback(time);
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Repeats the report on cancel; the flag keeps it from reaching the callback
                // twice.
                String time = wheelMain.getTime();
                callback(time);
            }
        });
    }

    public void setYear(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-arms the single report for each new showing.
        timeReported = false;
    }

    /**
     * Forwards at most one time per showing, and later calls return at once. With a null callback
     * the report is consumed without effect.
     */
    private void callback(String time) {
        if (timeReported) {
            return;
        }
        timeReported = true;
        if(timePickerDismissCallback != null){
            timePickerDismissCallback.finish(time);
        }
    }

    public interface TimePickerDismissCallback{
        void finish(String time);
    }

    /**
     * Type 1 returns the width in pixels; any other value returns the height.
     */
    public int getScreenSize(Activity activity, int type) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (type == 1) {
            return dm.widthPixels;
        }
        return dm.heightPixels;
    }

    public static boolean isNull(String str) {
        return str == null ? true : false;
    }
}
