/*
 * Shows a month calendar in a popup as wide as the screen and half as high. The arrows page
 * through months and the today link jumps back to the current date. MonthDateView holds the
 * selection and writes the date and weekday into the two header text views. Tapping a day reports
 * nothing. Only the confirm button sends the selected year, month and day, formatted as
 * "yyyy-MM-dd", to the OnSelectListener.
 */
package com.zalmevel.teams.workdynamic.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.teamshare.view.MonthDateView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePopupWindow extends PopupWindow {

    private Context mContext;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_today;
    private Button btn_sure;
    private MonthDateView monthDateView;
    private OnSelectListener mOnSelectListener;

    public DatePopupWindow(Context context) {
        this.mContext = context;
        // The popup uses a translucent black background drawable, which is also what PopupWindow
        // checks for outside-touch dismissal.
        setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.transparent_black_background));
        LayoutInflater lif = LayoutInflater.from(context);
        View view = lif.inflate(R.layout.view_teamshare_filter_date, null);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
        tv_date = (TextView) view.findViewById(R.id.date_text);
        tv_week = (TextView) view.findViewById(R.id.week_text);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        monthDateView.setTextView(tv_date, tv_week);
        monthDateView.setDateClick(new MonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {

            }
        });
        // The context must be an Activity, because the cast is used to read the display metrics
        // that size the popup.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        setContentView(view);
        setWidth(dm.widthPixels);
        // Half the screen height, for example 1920 px gives 960.
        int wheight=dm.heightPixels*5/10;
        setHeight(wheight);
        setOutsideTouchable(true);
        setTouchable(true);
        // Focusable, with the content view focusable in touch mode, so the popup receives the back
        // key and outside touches.
        setFocusable(true);
        view.setFocusableInTouchMode(true);
        setOnlistener();
    }
    public void setmOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }
    private void setOnlistener(){
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    // Calendar.set only replaces year, month and day. The time-of-day fields keep
                    // their current values, and the pattern drops them anyway.
                    Calendar cal = Calendar.getInstance();
                    cal.set(monthDateView.getmSelYear(),monthDateView.getmSelMonth(),monthDateView.getmSelDay());
                    Date dateTime = cal.getTime();
                    SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                    mOnSelectListener.getDateValue(dateFm.format(dateTime));
                }
            }
        });
    }
    /**
     * Receives the confirmed date as a "yyyy-MM-dd" string.
     */
    public interface OnSelectListener {
        public void getDateValue(String showText);
    }
}
