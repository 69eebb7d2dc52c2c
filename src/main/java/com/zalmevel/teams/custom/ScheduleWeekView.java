/*
 * Shows a header and a ViewPager of weeks, where page 500 is the current week and each page step
 * is one week. showWeekView sets the query parameters, jumps to the page for the given date and
 * slides the view in; returnToMonth slides it out. setQueryParams installs a fresh
 * WeekPagerAdapter each time, first calling removeAllCallbacks on the old one, and detaching from
 * the window does the same. Tapping the title returns to the month view, the right text jumps to
 * the current week and the refresh icon reloads the visible page.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.adapter.WeekPagerAdapter;
import com.zalmevel.teams.calendar.agenda.CalendarUtils;
import com.zalmevel.teams.common.Utility;

import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ScheduleWeekView extends LinearLayout {
	
    private TextView left_tv;
    private TextView right_tv;
    private ImageView refresh_bt;
    private RelativeLayout hear_dlayout;
    private ViewPager mViewPager;
    private WeekPagerAdapter weekPagerAdapter;
    /**
     * Position 500 is this week, so position 498 is two weeks back. The title shows the Sunday of
     * that week, with the week number from Calendar's WEEK_OF_YEAR.
     */
    private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int Position) {
			weekPagerAdapter.setCurrentIndex(Position);
			Calendar calendar=Calendar.getInstance();
			calendar.add(Calendar.WEEK_OF_YEAR,Position-500);
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			left_tv.setText(getResources().getString(R.string.schedule_week_left_title, Utility.getYearMonthDaispaly(getContext(),calendar.getTimeInMillis()),calendar.get(Calendar.WEEK_OF_YEAR)));
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
    
    /**
     * Page to show after the adapter is replaced: 500 plus the week offset from getWeeksApart.
     */
    private int currentIndex;
    
    public ScheduleWeekView(Context context) {
        super(context); init();
    }
    
    public ScheduleWeekView(Context context, AttributeSet attrs) {
        super(context, attrs); init();
    }
    
    public ScheduleWeekView(Context context, AttributeSet attrs,int defStyle){
        
        super(context, attrs, defStyle); init();
    }
    
    public ScheduleWeekView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    
    private void init() {
        // The layout must contain every id looked up below.
        inflate(getContext(), R.layout.schedule_week_view, this);
        left_tv = (TextView) findViewById(R.id.left_text);
        hear_dlayout = (RelativeLayout) findViewById(R.id.hear_dlayout);
        right_tv = (TextView) findViewById(R.id.right_text);
        refresh_bt = (ImageView) findViewById(R.id.iv_refresh);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(pagechangeListener);
        bindEvents();
    }
    
    private void bindEvents() {
        left_tv.setClickable(true);
        left_tv.setOnClickListener(onClickListener);
        hear_dlayout.setClickable(true);
        hear_dlayout.setOnClickListener(onClickListener);
        right_tv.setClickable(true);
        right_tv.setOnClickListener(onClickListener);
        refresh_bt.setClickable(true);
        refresh_bt.setOnClickListener(onClickListener);
    }
    
    /**
     * setQueryParams runs before currentIndex is updated, so the new adapter first jumps to the
     * previous index and then to weeksApart + 500 for the given date.
     */
    public void showWeekView(@NonNull List<String> userIds, String deptIds, @NonNull Calendar calendar ,String showModules) {
    	left_tv.setText(getResources().getString(R.string.schedule_week_left_title, Utility.getYearMonthDaispaly(getContext(),calendar.getTimeInMillis()),calendar.get(Calendar.WEEK_OF_YEAR)));
    	int weeksApart = CalendarUtils.getWeeksApart(calendar);
    	setQueryParams(userIds,deptIds,showModules);
    	currentIndex = weeksApart + 500;
    	mViewPager.setCurrentItem(currentIndex);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_right_in));
        setVisibility(View.VISIBLE);
    }
    
    public void setQueryParams( List<String> userIds, String deptIds, String showModules) {
    	if (weekPagerAdapter != null) {
    		// Removes the callbacks of the old adapter so its pages stop handling results once
    		// replaced.
    		weekPagerAdapter.removeAllCallbacks();
    	}
    	weekPagerAdapter = new WeekPagerAdapter();
    	weekPagerAdapter.setQueryParams(userIds,deptIds,showModules);
    	 mViewPager.setAdapter(weekPagerAdapter);
    	 mViewPager.setCurrentItem(currentIndex);
	}
    
    public void returnToMonth() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_right_out));
        setVisibility(View.GONE);
    }
    
    /**
     * weekPagerAdapter exists only after setQueryParams, so showWeekView or setQueryParams must
     * have run first.
     */
    public void refreshData() {
    	weekPagerAdapter.refreshCurrentPager();
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_text:
                	returnToMonth();
                    break;
                case R.id.right_text:
                	// Page 500 is the current week.
                	mViewPager.setCurrentItem(500);
                    break;
                case R.id.iv_refresh:
                	refreshData();
                    break;
                case R.id.iv_add:
                    Intent intent = new Intent(getContext(), ScheduleCreatandDetailActivity.class);
                    intent.putExtra("EXTRA_AGENDA_CREATE_ISALLDAY", false);
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the adapter's callbacks when the view leaves the window; null if no query was
		// ever set.
		if (weekPagerAdapter != null) {
			weekPagerAdapter.removeAllCallbacks();
		}
	}
}
