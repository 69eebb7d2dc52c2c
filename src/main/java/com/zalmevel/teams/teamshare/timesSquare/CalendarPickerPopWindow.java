/*
 * Popup filter that picks a time range from five preset radio buttons and shows it on a paged
 * calendar. When the confirm text is tapped, it hands the range's start and end, in epoch
 * milliseconds, to a listener. Each checked button goes through onCheckedChanged to one select
 * method, which re-initialises calendarView and writes slots of mRangTime. The two single-date
 * modes also install a date listener that fills one slot later. The constructor computes tomorrow
 * and begin before checking the thirty-day button, because that check runs selectLastThirtyDays,
 * which reads tomorrow.
 */
package com.zalmevel.teams.teamshare.timesSquare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class CalendarPickerPopWindow extends PopupWindow implements
        CompoundButton.OnCheckedChangeListener {
    private CalendarPickerPagerView calendarView;
    /**
     * tomorrow is the next local midnight and the upper bound of every init call; begin is that
     * day and month in 2012, the lower bound for the two single-date modes.
     */
    private Date begin, tomorrow;
    /**
     * Slot 0 holds the range start and slot 1 the end, both epoch milliseconds; onConfirm passes
     * them on as they stand.
     */
    private Long[] mRangTime = new Long[2];

    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvTitle;
    private TextView tvConfirm;

    private OnConfirmClickListener mListener;

    public CalendarPickerPopWindow(Activity activity, OnConfirmClickListener listener) {
        mListener = listener;
        View conentView = LayoutInflater.from(activity).inflate(R.layout.popup_teamshare_filter_calendar, null);

        calendarView = (CalendarPickerPagerView) conentView
                .findViewById(R.id.calendar_view);
        calendarView.setDecorators(Collections
                .<CalendarCellDecorator>singletonList(new SampleDecorator()));

        RadioButton rbToday = (RadioButton) conentView
                .findViewById(R.id.rb_select_today);
        RadioButton rbLastSeven = (RadioButton) conentView
                .findViewById(R.id.rb_select_last_seven_days);
        RadioButton rbLastThirty = (RadioButton) conentView
                .findViewById(R.id.rb_select_last_thirty_days);
        RadioButton rbPrevious = (RadioButton) conentView
                .findViewById(R.id.rb_select_previous_days);
        RadioButton rbNext = (RadioButton) conentView
                .findViewById(R.id.rb_select_next_days);
        // All five buttons share this listener and are told apart by view id.
        rbToday.setOnCheckedChangeListener(this);
        rbLastSeven.setOnCheckedChangeListener(this);
        rbLastThirty.setOnCheckedChangeListener(this);
        rbPrevious.setOnCheckedChangeListener(this);
        rbNext.setOnCheckedChangeListener(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        setContentView(conentView);
        // Full screen width and four fifths of its height; for example, a 1920 px tall screen
        // gives 1536 px.
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels * 4 / 5);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        conentView.setFocusableInTouchMode(true);
        
        ivLeft = (ImageView) conentView.findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calendarView.scrollPreviousMonth();
            }
        });
        ivRight = (ImageView) conentView.findViewById(R.id.iv_right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calendarView.scrollNextMonth();
            }
        });
        tvTitle = (TextView) conentView.findViewById(R.id.tv_title);
        
        tvConfirm = (TextView) conentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        
        calendarView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(calendarView.getTitle(position));
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        
        // Despite its name this first holds tomorrow at midnight; for example, 15 Mar 10:30 gives
        // 16 Mar 00:00.
        Calendar nextYear = Calendar.getInstance();
        setMidnight(nextYear);
        nextYear.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow = nextYear.getTime();
        
        // Earliest selectable date: tomorrow's day and month in 2012
        nextYear.set(Calendar.YEAR, 2012);
        begin = nextYear.getTime();
        
        // Checking fires onCheckedChanged, so this sets the initial thirty-day range and must
        // follow the tomorrow assignment.
        rbLastThirty.setChecked(true);
        
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls back with false; only the newly checked one rebuilds the
        // range.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.rb_select_today:
                selectToday();
                break;
            case R.id.rb_select_last_seven_days:
                selectLastSevenDays();
                break;
            case R.id.rb_select_last_thirty_days:
                selectLastThirtyDays();
                break;
            case R.id.rb_select_previous_days:
                selectPreviousDays();
                break;
            case R.id.rb_select_next_days:
                selectNextDays();
                break;
            default:
                break;
            }
            
        }
    }
    
    /**
     * Range is today's midnight to the next one, e.g. 15 Mar 00:00 to 16 Mar 00:00; the local
     * begin shadows the field, so the calendar starts today rather than in 2012.
     */
    private void selectToday() {
        Calendar instance = Calendar.getInstance();
        setMidnight(instance);
        instance.add(Calendar.DATE,1);
        mRangTime[1] = instance.getTimeInMillis();
        
        instance.add(Calendar.DATE,-1);
        Date begin = instance.getTime();
        mRangTime[0] = instance.getTimeInMillis();
        
        calendarView.init(begin, tomorrow).withSelectedDate(new Date()).displayOnly();
        
    }

    /**
     * Range starts 1 ms after the midnight seven days back and ends 1 ms after the next midnight:
     * on 15 Mar, 8 Mar 00:00:00.001 to 16 Mar 00:00:00.001, while the calendar itself starts at
     * the unshifted date1.
     */
    private void selectLastSevenDays() {
        List<Date> selectedDate = new ArrayList<Date>();
        Calendar instance = Calendar.getInstance();
        setMidnight(instance);
        
        instance.add(Calendar.DATE,-7);
        Date date1 = instance.getTime();
        
        instance.add(Calendar.MILLISECOND, 1);
        Date date2 = instance.getTime();
        
        mRangTime[0] = instance.getTimeInMillis();
        selectedDate.add(date2);
        
        Date date3 = new Date();
        selectedDate.add(date3);
        
        // From the shifted start, eight days lands 1 ms past tomorrow's midnight.
        instance.add(Calendar.DATE,8);
        mRangTime[1] = instance.getTimeInMillis();
        calendarView.init(date1, tomorrow).inMode(CalendarPickerPagerView.SelectionMode.RANGE)
                .withSelectedDates(selectedDate).displayOnly();
    }
    
    /**
     * Goes back one calendar month, not a fixed thirty days, and Calendar.add clamps the day, so
     * on 31 Mar the start is 1 ms past midnight of the last February day; the end is tomorrow.
     */
    private void selectLastThirtyDays()  {
        List<Date> selectedDate = new ArrayList<Date>();
        mRangTime[1] = tomorrow.getTime();
        
        Calendar instance = Calendar.getInstance();
        setMidnight(instance);
        instance.add(Calendar.MONTH,-1);
        Date date1 = instance.getTime();
        
        instance.add(Calendar.MILLISECOND, 1);
        Date date2 = instance.getTime();
        selectedDate.add(date2);
        
        Date date3 = new Date();
        selectedDate.add(date3);
        // Read after the 1 ms shift, so the start matches date2 rather than the calendar's first
        // day date1.
        mRangTime[0] = instance.getTimeInMillis();
        calendarView.init(date1, tomorrow).inMode(CalendarPickerPagerView.SelectionMode.RANGE)
                .withSelectedDates(selectedDate).displayOnly();
        
    }
    
    /**
     * Start is fixed at the epoch; in this mode the end is written only by the date listener when
     * the user picks a day.
     */
    private void selectPreviousDays() {
        mRangTime[0] = 0L;
        calendarView.init(begin, tomorrow)
                    .inMode(CalendarPickerPagerView.SelectionMode.SINGLE)
                    .withSelectedDate(new Date());
        calendarView.setOnDateSelectedListener(new CalendarPickerPagerView.OnDateSelectedListener() {
            
            @Override
            public void onDateUnselected(Date date) {
            }
            
            @Override
            public void onDateSelected(Date date) {
                mRangTime[1] = date.getTime();
            }
        });
    }
    
    /**
     * End is fixed at tomorrow's midnight; the start becomes the chosen date's time once a day is
     * picked, so the range runs from that day through today.
     */
    private void selectNextDays() {
        mRangTime[1] = tomorrow.getTime();
        calendarView.init(begin, tomorrow)
                    .inMode(CalendarPickerPagerView.SelectionMode.SINGLE)
                    .withSelectedDate(new Date());
        calendarView.setOnDateSelectedListener(new CalendarPickerPagerView.OnDateSelectedListener() {
            
            @Override
            public void onDateUnselected(Date date) {
            }
            
            @Override
            public void onDateSelected(Date date) {
                mRangTime[0] = date.getTime(); 
            }
        });
    }
    
    /**
     * Receives start and end in epoch milliseconds, in that order.
     */
    public interface OnConfirmClickListener {
        void onConfirm(long start, long end);
    }
    
    /**
     * Passes both slots as start and end; it does not dismiss the popup itself.
     */
    public void onConfirm() {
        if(mListener != null)
        mListener.onConfirm(mRangTime[0], mRangTime[1]);
    }
    
    /**
     * Truncates to the start of the day in the calendar's own time zone; HOUR_OF_DAY clears both
     * morning and afternoon hours.
     */
    static void setMidnight(Calendar calendar){
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
