/*
 * Builds a calendar screen from a pager of month grids or single-week rows, a schedule list and a
 * switchable day timeline, driven from one shared selected date. setCenterCalendarForYearMonth
 * installs a fresh MyPagerAdapter whose middle page shows the target month or week, and initPager
 * inflates each page and tags it with its position. Paging steps mCurrentSelectedDate by one month
 * or seven days, and once scrolling settles the visible page and MonthPagerDayandWeekListener are
 * updated. setListData feeds the same items to the list adapter and the DayView. DayView posts
 * navigation, event-click and create requests back through mHandler, and header buttons go to
 * HeaderItemListener.
 */
package com.zalmevel.teams.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.CalendarItemClickListener;
import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItem;
import com.zalmevel.teams.calendar.SimpleMonthPickerFragment.onMonthSelectedByYearListener;
import com.zalmevel.teams.calendar.agenda.DayView;
import com.zalmevel.teams.calendar.agenda.Event;
import com.zalmevel.teams.custom.SwipeDeleteLayout;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses the locale lint warning raised by the String.format("%d", ...) calls that build and
 * look up page tags.
 */
@SuppressLint("DefaultLocale")
public class MonthCalendatPager extends LinearLayout implements OnClickListener,
        ViewSwitcher.ViewFactory {
    private static final String TAG = MonthCalendatPager.class.getSimpleName();
    private Context mContext;
    /**
     * Pager position of the page built from the starting calendar; with getCount returning 1000,
     * the user can page 500 steps back and 499 forward from it.
     */
    private static final int center = 500;

    /**
     * Parsed to an int and used as the id of every DayView that makeView creates.
     */
    private static final String VIEW_ID = "1";

    private LinearLayout mLayout_YearMonth;

    private ImageView mImageView_Back;
    private ImageView mImageView_DayList;
    private ImageView mImageView_AddSchdule;

    private ImageView mImageView_Refresh;
    private ImageView mImageView_Search;
    private TextView mTextView_YearMonth;


    private ViewPager mViewPager;
    private ViewPager mViewPager_Week;

    /**
     * Gets header button clicks and new-agenda time ranges; may be null, and every call site
     * checks for that.
     */
    private HeaderItemListener listener;
    
   /**
    * Gets day, week, list-item, delete and swipe events; may be null, and every call site checks
    * for that.
    */
   private MonthPagerDayandWeekListener monthPagerDayandWeekListener;
    
    private ScheduleMonthAdapter mListAdapter;
    private ListView mListView;
    private RelativeLayout mLayout_Header;
    
    private LinearLayout mLayout_MonthView;
    private LinearLayout mLayout_DayView;

    private ViewSwitcher mViewSwitcher;

    /**
     * Last list passed to setHasDataCalendar.
     */
    private List<Calendar> calendars;

    /**
     * Calendar built by onPageSelected and reported to the day-and-week listener when scrolling
     * settles.
     */
    private Calendar currentCalendar;
    
    /**
     * Pager position treated as the shown page; onPageSelected moves it by exactly one per call,
     * and setCenterCalendarForYearMonth resets it to center.
     */
    private int mCurrentShowIndex = 0;
    /**
     * Selected day in epoch millis; zero until setCenterCalendarForYearMonth first runs, which is
     * why several callers test it with > 0.
     */
    private long mCurrentSelectedDate;
    private int mViewType;//1 代表日模式，2代表月模式
    
    private boolean isCanPageSelected = true;
	public MonthCalendatPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    public MonthCalendatPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public MonthCalendatPager(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

	/**
	 * Holds the list object last given to setListData, not a copy of it.
	 */
	private List<MonthViewItem> schedules = new ArrayList<ScheduleMonthAdapter.MonthViewItem>();
    /**
     * Shared setup for all constructors. mViewType must be 2 before setCenterCalendarForYearMonth
     * runs, because instantiateItem reads it to choose month or week offsets.
     */
    private void init(AttributeSet attrs) {
    	LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_pager,
                this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager_Week = (ViewPager) findViewById(R.id.viewpager_day);
        mLayout_YearMonth = (LinearLayout) findViewById(R.id.ll_monthyear);
        mImageView_Back = (ImageView) findViewById(R.id.iv_back);
        mTextView_YearMonth = (TextView) findViewById(R.id.tv_monthyear);
        mImageView_AddSchdule = (ImageView) findViewById(R.id.iv_add);
        mImageView_Refresh = (ImageView) findViewById(R.id.iv_refresh);
        mImageView_DayList = (ImageView) findViewById(R.id.iv_menu);
        mImageView_Search = (ImageView) findViewById(R.id.iv_search);
        mListView = (ListView) findViewById(R.id.lv_list);
        mLayout_Header = (RelativeLayout) findViewById(R.id.rl_header);
        mLayout_MonthView = (LinearLayout) findViewById(R.id.month_view);
        mLayout_DayView = (LinearLayout) findViewById(R.id.day_view);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        currentCalendar = Calendar.getInstance();
        
        MonthCalendar  monthCalendar = (MonthCalendar) findViewById(R.id.week_show);
        // The separate week_show calendar marks today, using view type 0.
        monthCalendar.setSelectedDate(Calendar.getInstance().getTimeInMillis(), 0);
        
        mImageView_Search.setVisibility(View.GONE);
        mViewType = 2;
        mViewPager.removeAllViews();
        // Passing -1 for both keeps today's year and month; mCurrentSelectedDate is still zero
        // here, so the selection becomes today at midnight.
        setCenterCalendarForYearMonth(-1, -1);
        
        
        // setFactory calls makeView to create the DayView children, so getCurrentView returns a
        // DayView only after this line.
        mViewSwitcher.setFactory(this);
        mViewSwitcher.getCurrentView().requestFocus();
        mLayout_YearMonth.setOnClickListener(this);
        mImageView_DayList.setOnClickListener(this);
        mImageView_Search.setOnClickListener(this);
        mImageView_Refresh.setOnClickListener(this);
        mImageView_AddSchdule.setOnClickListener(this);

        // Static registration: the picker's month is 1-based and is turned into Calendar's 0-based
        // value, so picking month 3 sets Calendar.MONTH to 2.
        SimpleMonthPickerFragment
                .setMonthSelectedByYear(new onMonthSelectedByYearListener() {

                    @Override
                    public void onMonthSelectedByYear(int year, int month) {
                        mViewPager.removeAllViews();
                        setCenterCalendarForYearMonth(year, month - 1);
                    }
                });
        
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// setCurrentItem(center) after a rebuild lands here with the index already at
				// center, so the date is not stepped twice.
				if(position == mCurrentShowIndex){
					return;
				}
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mCurrentSelectedDate);
				// Only the direction is compared, so each call moves one step: from 500 to 501 in
				// month mode, 31 January becomes 28 or 29 February because Calendar.add clamps the
				// day; in week mode it adds 7 days.
				if(mCurrentShowIndex < position){
					mCurrentShowIndex +=1;
					if(mViewType == 1){
						cal.add(Calendar.DAY_OF_MONTH, 7);
					}else{
						cal.add(Calendar.MONTH, 1);
					}
				}else{
					mCurrentShowIndex -=1;
					if(mViewType == 1){
						cal.add(Calendar.DAY_OF_MONTH, -7);
					}else{
						cal.add(Calendar.MONTH, -1);
					}
				}
				mCurrentSelectedDate = cal.getTimeInMillis();
				cal.clear();
				cal.setTimeInMillis(mCurrentSelectedDate);
				// The title shows the year and the 1-based month of the new selection.
				int month = cal.get(Calendar.MONTH) + 1;
            	int year = cal.get(Calendar.YEAR);
            	mTextView_YearMonth.setText(getResources()
                        .getString(R.string.schedule_string_format, year,month));
            	currentCalendar = cal;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Acts only once scrolling stops: the page tagged with the current index clears
				// its data markers and shows the selected date, then the listener gets
				// currentCalendar with true.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					MonthCalendar monthCal = (MonthCalendar) mViewPager
                            .findViewWithTag(String.format("%d", mCurrentShowIndex)).findViewById(R.id.monthcalendar);
					monthCal.setHasDataCalendars(null);
					monthCal.setSelectedDate(mCurrentSelectedDate, mViewType);
					if(monthPagerDayandWeekListener != null && currentCalendar != null){
						monthPagerDayandWeekListener.onDaySelectedListener(currentCalendar, true);
						
					}
				}
				
			}
		});
        
        // Adapter callbacks are forwarded to monthPagerDayandWeekListener; when that listener is
        // null, the swipe, delete and click callbacks do nothing beyond the permission toast.
        mListAdapter = new ScheduleMonthAdapter(false, new CalendarItemClickListener() {
			
			@Override
			public void onSwipeOpen(SwipeDeleteLayout swipeDeleteLayout) {
				// The adapter's menu state is updated only when a listener is set, before the
				// listener is told a row opened.
				if(monthPagerDayandWeekListener != null){
					
					if(mListAdapter != null){
						mListAdapter.updateMenuState(swipeDeleteLayout);
					}
					monthPagerDayandWeekListener.onSwipeOpen();
				
				}
				
			}
			
			@Override
			public void onSwipeClose() {
				if(monthPagerDayandWeekListener != null){
					monthPagerDayandWeekListener.onSwipeClose();
				}
				
			}
			
			@Override
			public void onCalendarDelete(MonthViewItem monthViewItem) {
				if(monthViewItem != null && monthPagerDayandWeekListener!=null){
					monthPagerDayandWeekListener.onItemDeleteListener(monthViewItem);
				}
				
			}
			
			@Override
			public void onCalendarClick(MonthViewItem monthViewItem) {
				if(monthViewItem != null){
						// Non-contact items need permission of at least 1 and contact items at
						// least 2; for example a contact item with permission 1 gets the
						// no-authorization toast and is not forwarded.
						if ((monthViewItem.module != com.zalmevel.teams.model.Module.contact && monthViewItem.permission < 1)
		                        || (monthViewItem.module == Module.contact && monthViewItem.permission <= 1)) {
		                    Toast.makeText(getContext(),
		                    		R.string.message_no_authorization,
		                            Toast.LENGTH_SHORT).show();
		                    return;
		                }
						if(monthPagerDayandWeekListener != null){
							monthPagerDayandWeekListener.onItemClickListener(monthViewItem);
						}
					
				}
				
			}
		});
        // Lets list rows slide open the SwipeDeleteLayout menu whose open, close and delete
        // callbacks are handled above.
        mListAdapter.setEnableSideslip(true);
        mListView.setAdapter(mListAdapter);
        
        //设置定时刷新dayview
        new Timer().schedule(new TimerTask() {
			
			// Timer.schedule with only a delay runs once, five minutes after init; any exception
			// from the current DayView is printed and the task ends.
			@Override
			public void run() {
				try {
					DayView dayView = ((DayView) mViewSwitcher.getCurrentView());
					dayView.restartCurrentTimeUpdates();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}, 5 * DateUtils.MINUTE_IN_MILLIS);
        
        // These static heights are overwritten from dimension resources on every init, replacing
        // the pixel defaults of 44 and 20; the int cast truncates fractional pixels.
        DAY_HEIGHT = (int)(getResources().getDimension(R.dimen.new_calendar_month_day_height));
        WEEK_HEIGHT = (int)(getResources().getDimension(R.dimen.calendar_month_week_height));
    }
    
    /**
     * Moves the selection forward one day. If the page tagged with the current index is found, it
     * shows the new day in day mode (type 1) and reports it with false. If not, the pager moves
     * forward one page and onPageSelected continues from the already advanced date.
     */
    private void onShowNextDay() {
    	Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mCurrentSelectedDate);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		mCurrentSelectedDate = cal.getTimeInMillis();
		View view = mViewPager
                .findViewWithTag(String.format("%d", mCurrentShowIndex));
		if(view == null){
			mViewPager.setCurrentItem(mCurrentShowIndex + 1);
			return;
		}
		MonthCalendar monthView = (MonthCalendar) view
                .findViewById(R.id.monthcalendar);
		monthView.setSelectedDate(mCurrentSelectedDate, 1);
		if(monthPagerDayandWeekListener != null){
			monthPagerDayandWeekListener.onDaySelectedListener(cal, false);
		}
	}

	/**
	 * Mirror of onShowNextDay: one day back, or one page back when the tagged page is not found.
	 */
	private void onShowPreviousDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mCurrentSelectedDate);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		mCurrentSelectedDate = cal.getTimeInMillis();
		
		View view = mViewPager
                .findViewWithTag(String.format("%d", mCurrentShowIndex));
		
		if(view == null){
			mViewPager.setCurrentItem(mCurrentShowIndex - 1);
			return;
		}
		MonthCalendar monthView = (MonthCalendar) view
                .findViewById(R.id.monthcalendar);
		monthView.setSelectedDate(mCurrentSelectedDate, 1);
		if(monthPagerDayandWeekListener != null){
			monthPagerDayandWeekListener.onDaySelectedListener(cal, false);
		}
	}

	private void onEventClick(ScheduleMonthAdapter.MonthViewItem event) {
		if(monthPagerDayandWeekListener != null){
			monthPagerDayandWeekListener.onItemClickListener(event);
		}
	}

	/**
	 * Passes the range to HeaderItemListener.onAddClick, whose parameter order is start, end,
	 * allDay.
	 */
	private void onAgendaCreate(boolean allDay, long startTime, long endTime) {
	   if(listener != null){
		   listener.onAddClick(startTime, endTime, allDay);
	   }
	}

    /**
     * Stores the list, refreshes the schedule list for startTime, then converts the same items
     * into DayView events for that date.
     */
    public void setListData(List<MonthViewItem> list,long startTime, String creator) {
    	this.schedules = list;
        mListAdapter.setList(list, startTime, creator);
        mListAdapter.notifyDataSetChanged();
        refreshDayView(list, startTime);
    }
    /**
     * Refreshes only the list adapter; the DayView keeps the events from the last setListData.
     */
    public void notifyDataSetChanged(){
    	mListAdapter.notifyDataSetChanged();
    }

    /**
     * A year above zero and a month of zero or more override today's values; -1 keeps them. If a
     * day was already selected, its day of month is carried over and clamped, so 31 January moved
     * to April becomes 30 April. The time is zeroed, the index goes back to center, the title and
     * listener are updated, and a new adapter replaces the old one.
     */
    private void setCenterCalendarForYearMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        if (year > 0) {
            cal.set(Calendar.YEAR, year);
        }
        if (month >= 0) {
            cal.set(Calendar.MONTH, month);
        }
        if(mCurrentSelectedDate > 0){
        	 Calendar currentSelectCal = Calendar.getInstance();
        	currentSelectCal.setTimeInMillis(mCurrentSelectedDate);
        	//修复m模式下31号，跳转后到年、月视图后的值
        	int expectDay = currentSelectCal.get(Calendar.DAY_OF_MONTH);
        	currentSelectCal.clear();
        	// Today's day is dropped first, so a 31st does not roll the target month over.
        	cal.set(Calendar.DAY_OF_MONTH, 1);
        	cal.set(Calendar.DAY_OF_MONTH, expectDay > cal.getActualMaximum(Calendar.DAY_OF_MONTH) ? cal.getActualMaximum(Calendar.DAY_OF_MONTH) : expectDay);            
        }
        // Zeroing the time gives every page a midnight base, so offsets from it land on midnight
        // as well.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mCurrentShowIndex = center;
        mCurrentSelectedDate = cal.getTimeInMillis();
        mTextView_YearMonth.setText(getResources()
                .getString(R.string.schedule_string_format, cal.get(Calendar.YEAR),
                		cal.get(Calendar.MONTH) + 1));
        if(monthPagerDayandWeekListener != null){
			monthPagerDayandWeekListener.onDaySelectedListener(cal, true);
		}
        
        // The adapter keeps this same Calendar object as its center, and the listener above
        // receives it as well.
        MyPagerAdapter adapter = new MyPagerAdapter(cal);
        mViewPager.setAdapter(adapter);
        isCanPageSelected =false;
        // Because mCurrentShowIndex is already center, the onPageSelected callback from this call
        // leaves the date unchanged.
        mViewPager.setCurrentItem(center);
    }

    /**
     * Builds each page from one center calendar plus the page's offset from center. mViewType is
     * read when a page is created, so switching modes needs a new adapter, which every mode switch
     * in onClick and showTodayMonthView installs.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private Calendar centerCalendar;

        public MyPagerAdapter(Calendar centerCalendar) {
            this.centerCalendar = centerCalendar;
            this.centerCalendar.set(Calendar.HOUR_OF_DAY, 0);
            this.centerCalendar.set(Calendar.SECOND, 0);
            this.centerCalendar.set(Calendar.MINUTE, 0);
            this.centerCalendar.set(Calendar.MILLISECOND, 0);
        }

        @Override
        public int getCount() {
            return center * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, with a center of 15 May, position 498 gives 15 March in month mode and
            // 1 May (14 days earlier) in week mode.
            int offset = position - center;
            // Offset zero uses the center object itself; other positions work on a copy so the
            // center never shifts.
            Calendar calendar = this.centerCalendar;
            if (offset != 0) {
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(centerCalendar.getTimeInMillis());
                if(mViewType == 1){
                	 calendar.add(Calendar.DATE, offset*7);
                }else{
                	 calendar.add(Calendar.MONTH, offset);
                }
               
            }
            return initPager(calendar, position, container);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object can be removed directly
            // and isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter answer is POSITION_UNCHANGED, so existing pages are kept
            // when the adapter is notified.
            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * Pixel defaults used until init reads the dimension resources; static, so every instance
     * shares the last values read.
     */
    private static int DAY_HEIGHT = 44;
    private static int WEEK_HEIGHT = 20;
	/**
	 * Inflates one page, shows the calendar's date in the current view type, and wires its click
	 * callbacks. The page is then tagged with its position as a string, for example "501", so
	 * other methods can find the shown page with findViewWithTag.
	 */
	private View initPager(final Calendar calendar, int index,
            ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_view,
                container, false);
        final MonthCalendar monthView = (MonthCalendar) view.findViewById(R.id.monthcalendar);
        monthView.setSelectedDate(calendar.getTimeInMillis(), mViewType);
        monthView.setOnMonthDayClickListener(new MonthDayClickListener() {
			
			@Override
			public void onWeekOfYearClick(int weekOfYear, Calendar cal) {
				if(monthPagerDayandWeekListener != null){
					monthPagerDayandWeekListener.onWeekSelectedListener(cal);
				}
				
				
			}
			
			@Override
			public void onDayOfMonthClick(int dayOfMonth, Calendar cal) {
				// The clicked day is applied within the month of the current selection, not the
				// Calendar passed in: a selection of 10 May and a click on 20 give 20 May.
				Calendar newCal = Calendar.getInstance();
				newCal.setTimeInMillis(mCurrentSelectedDate);
				newCal.set(Calendar.DATE, dayOfMonth);
				mCurrentSelectedDate = newCal.getTimeInMillis();
				
				monthView.setSelectedDate(mCurrentSelectedDate, mViewType);
				if(monthPagerDayandWeekListener != null){
					monthPagerDayandWeekListener.onDaySelectedListener(newCal, false);
					
				}
				newCal.clear();
			}
			
			@Override
			public void onDayOfMonthPreviousClick(int dayOfMonth, Calendar cal) {
				// The day is clamped to the selection's month before paging back: in April, a
				// click on 31 becomes 30 April, and the month step in onPageSelected then gives 30
				// March.
				Calendar newCal = Calendar.getInstance();
				newCal.setTimeInMillis(mCurrentSelectedDate);
				newCal.set(Calendar.DATE, dayOfMonth > newCal.getActualMaximum(Calendar.DAY_OF_MONTH) ? newCal.getActualMaximum(Calendar.DAY_OF_MONTH) : dayOfMonth);
				mCurrentSelectedDate = newCal.getTimeInMillis();
				mViewPager.setCurrentItem(mCurrentShowIndex - 1);
			}
			
			@Override
			public void onDayOfMonthNextClick(int dayOfMonth, Calendar cal) {
				// Sets the day in the current selection's month, then pages forward;
				// onPageSelected adds the month or week step to that date.
				Calendar newCal = Calendar.getInstance();
				newCal.setTimeInMillis(mCurrentSelectedDate);
				newCal.set(Calendar.DATE, dayOfMonth);
				mCurrentSelectedDate = newCal.getTimeInMillis();
				mViewPager.setCurrentItem(mCurrentShowIndex + 1);
			}
		});
        view.setTag(String.format("%d", index));
        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between month mode (type 2) and day mode (type 1) only when exactly one of
            // the two layouts is visible. Both branches rebuild the pager around the selected year
            // and month, keeping the selected day of month.
            case R.id.iv_menu:
            	Calendar selectCalendar = Calendar.getInstance();
            	if(mCurrentSelectedDate > 0){
            		selectCalendar.setTimeInMillis(mCurrentSelectedDate);
            	}
                if (mLayout_MonthView.getVisibility() == View.GONE
                        && mLayout_DayView.getVisibility() == View.VISIBLE) {
                	mViewType = 2;
                	mLayout_DayView.setVisibility(View.GONE);
                	mLayout_MonthView.setVisibility(View.VISIBLE);
                	// Month mode shows six rows of DAY_HEIGHT, enough for any month grid.
                	mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,DAY_HEIGHT*6));
                	// Old pages are cleared before setCenterCalendarForYearMonth installs the new
                	// adapter.
                	mViewPager.removeAllViews();
                    setCenterCalendarForYearMonth(selectCalendar.get(Calendar.YEAR),selectCalendar.get(Calendar.MONTH));
                    mImageView_DayList.setImageDrawable(getResources().getDrawable(R.drawable.schedule_month_menu_list_selector2));
                } else if(mLayout_MonthView.getVisibility() == View.VISIBLE
                        && mLayout_DayView.getVisibility() == View.GONE){
                	mViewType = 1;
                	mLayout_DayView.setVisibility(View.VISIBLE);
                	mLayout_MonthView.setVisibility(View.GONE);
                	// Day mode shrinks the pager to a single week row.
                	mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DAY_HEIGHT));
                	mViewPager.removeAllViews();
                    setCenterCalendarForYearMonth(selectCalendar.get(Calendar.YEAR),selectCalendar.get(Calendar.MONTH));
                    mImageView_DayList.setImageDrawable(getResources().getDrawable(R.drawable.schedule_change_to_month_selector2));
                }
                break;
            // Opens the year screen with a zoom transition; the cast requires the context to be an
            // Activity.
            case R.id.ll_monthyear:
            	Intent intent = new Intent();
            	intent.setClass(mContext, SimpleYearAcitivity.class);
            	mContext.startActivity(intent);
            	((Activity)mContext).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                break;
            case R.id.iv_refresh:
            	if(listener!=null)
            		listener.onRefreshClick(v);
            	break;
            case R.id.iv_search:
            	if(listener!=null)
            		listener.onSearchClick(v);
            	break;
            // Requests a new non-all-day agenda spanning the whole selected day, from 00:00:00.000
            // to 23:59:59.000.
            case R.id.iv_add:
            	Calendar cal = Calendar.getInstance();
            	if(mCurrentSelectedDate > 0){
            		cal.setTimeInMillis(mCurrentSelectedDate);
            	}
            	
            	cal.set(Calendar.MINUTE, 0);
        		cal.set(Calendar.SECOND, 0);
        		cal.set(Calendar.MILLISECOND, 0);
        		cal.set(Calendar.HOUR_OF_DAY, 0);
        		long startTime = cal.getTimeInMillis();
        		
        		cal.set(Calendar.HOUR_OF_DAY, 23);
        		cal.set(Calendar.MINUTE, 59);
        		cal.set(Calendar.SECOND, 59);
        		cal.set(Calendar.MILLISECOND, 0);
        		long endTime = cal.getTimeInMillis();
        		cal.clear();
        		onAgendaCreate(false,startTime,endTime);
            	break;
            default:
                break;
        }

    }

    public interface HeaderItemListener{
    	public void onRefreshClick(View view);
    	public void onSearchClick(View view);
    	public void onDayListClick(View view);
    	public void onAddClick(long startTime, long endTime, boolean allDay);
    }
    public void setHeaderItemListener(HeaderItemListener listener){
    	this.listener = listener;
    }
	
	/**
	 * Stores the marked dates and pushes them to the page tagged with the current index; if that
	 * page is absent, only the field changes. Any exception is logged with its message.
	 */
	public void setHasDataCalendar(List<Calendar> calendars) {
	try {
		this.calendars = calendars;
		if(mViewPager != null){
			View view = mViewPager
	                .findViewWithTag(String.format("%d", mCurrentShowIndex));
			if(view != null){
				MonthCalendar monthView = (MonthCalendar) view
		                .findViewById(R.id.monthcalendar);
				monthView.setHasDataCalendars(calendars);
			}
			
		}
			
	} catch (Exception e) {
		LogUtil.e(TAG,e.getMessage());
	}
	}
	
	public void setMonthPagerDayandWeekListener(MonthPagerDayandWeekListener monthPagerDayandWeekListener){
		this.monthPagerDayandWeekListener = monthPagerDayandWeekListener;
	}

	 /**
	  * Message codes that DayView posts to mHandler, which makeView hands to each DayView.
	  */
	 public static final int MSG_DAY_VIEW_EVENT_CLICK = 2;
	    public static final int MSG_DAY_VIEW_SHOW_PREVIOUS = 3;
	    public static final int MSG_DAY_VIEW_SHOW_NEXT = 4;
	    public static final int MSG_DAY_VIEW_CREATE_AGENDA = 5;
	    
    /**
     * Bound to the thread that constructs this view; turns DayView messages into list-style
     * callbacks and navigation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DAY_VIEW_EVENT_CLICK:
                	// obj carries the event id and the data bundle carries its Module under
                	// "MODULE"; the forwarded item holds only those two fields.
                	String eventId = (String)msg.obj;
                	MonthViewItem monthViewItem = new MonthViewItem();
                	monthViewItem.id = eventId;
                	monthViewItem.module = (Module) msg.getData().getSerializable("MODULE");
                	onEventClick(monthViewItem);
                    break;
                case MSG_DAY_VIEW_SHOW_PREVIOUS:
                    onShowPreviousDay();
                    break;
                case MSG_DAY_VIEW_SHOW_NEXT:
                    onShowNextDay();
                    break;
                case MSG_DAY_VIEW_CREATE_AGENDA:
                	
                		// arg1 and arg2 are whole hours on the selected day; for example 9 and 10
                		// give 09:00 to 10:00 with minutes and seconds zeroed, sent as not
                		// all-day.
                		int startHour = msg.arg1;
        				int endHour = msg.arg2;
        				Calendar cal = Calendar.getInstance();
        				if(mCurrentSelectedDate > 0){
        					cal.setTimeInMillis(mCurrentSelectedDate);
        				}
        				
        				cal.set(Calendar.MINUTE, 0);
        				cal.set(Calendar.SECOND, 0);
        				cal.set(Calendar.MILLISECOND, 0);
        				cal.set(Calendar.HOUR_OF_DAY, startHour);
        				long startTime = cal.getTimeInMillis();
        				
        				cal.set(Calendar.HOUR_OF_DAY, endHour);
        				long endTime = cal.getTimeInMillis();
        				
        				cal.clear();
        				
        				onAgendaCreate(false,startTime,endTime);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Converts each MonthViewItem into a DayView Event and hands the list to the current DayView
     * for the given date; a null list adds an empty list.
     */
    private void refreshDayView(List<MonthViewItem> list, long date){
    	 Time time = new Time(Time.getCurrentTimezone());
 	    time.set(System.currentTimeMillis());
 	    
 	    List<Event> events = new ArrayList<Event>();
 	    if(list != null){
 	    	for (int i = 0; i < list.size(); i++) {
                
                MonthViewItem monthViewItem = list.get(i);
                Event e1 = Event.newInstance();
                e1.id = monthViewItem.id;
                e1.module = monthViewItem.module;
                e1.allDay = monthViewItem.isAllDay;

                String title = monthViewItem.title;
                String creator = monthViewItem.creatorName;
                // Titles take the form "[creator]title", with a null title replaced by an empty
                // string.
                e1.title = new StringBuilder().append("[").append(creator).append("]").append(title==null?"":title).toString();
                e1.permission = monthViewItem.permission;
                e1.allDay = monthViewItem.isAllDay;
                // Julian days use the current time zone's offset as of now; start and end times
                // are minutes since midnight, so 14:30 becomes 870.
                e1.startDay = Time.getJulianDay(monthViewItem.start, time.gmtoff);
                e1.endDay = Time.getJulianDay(monthViewItem.end, time.gmtoff);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(monthViewItem.start);
                e1.startTime = calendar.get(Calendar.HOUR_OF_DAY)
						* 60 + calendar.get(Calendar.MINUTE);
                e1.startMillis =monthViewItem.start;
                calendar.setTimeInMillis(monthViewItem.end);
                e1.endTime = calendar.get(Calendar.HOUR_OF_DAY)
						* 60 + calendar.get(Calendar.MINUTE);
                e1.endMillis = monthViewItem.end;
                // Only contact items copy their status into the event.
                if(monthViewItem.module == Module.contact){
                	e1.status = monthViewItem.status;
                }                
                events.add(e1);

     	    }
 	    }
    
    	((DayView) mViewSwitcher.getCurrentView()).addEvents(events, date);
    }

	@Override
	public View makeView() {
		DayView dayView = new DayView(mContext, mViewSwitcher, mHandler);
		dayView.setId(Integer.parseInt(VIEW_ID));
		dayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		return dayView;
	}
	
	/**
	 * Forces month mode on today's date, like the day-to-month branch of onClick but whatever the
	 * current layout. setCenterCalendarForYearMonth then keeps today's day of month and zeroes the
	 * time. Exceptions are printed, not thrown.
	 */
	public void showTodayMonthView(){
		try {
			Calendar selectCalendar = Calendar.getInstance();
			mCurrentSelectedDate = System.currentTimeMillis();
			if(mCurrentSelectedDate > 0){
				selectCalendar.setTimeInMillis(mCurrentSelectedDate);
			}
			mViewType = 2;
			mLayout_DayView.setVisibility(View.GONE);
			mLayout_MonthView.setVisibility(View.VISIBLE);
			mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,DAY_HEIGHT*6));
			mViewPager.removeAllViews();
			setCenterCalendarForYearMonth(selectCalendar.get(Calendar.YEAR),selectCalendar.get(Calendar.MONTH));
			mImageView_DayList.setImageDrawable(getResources().getDrawable(R.drawable.schedule_month_menu_list_selector2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the selected day in epoch millis; setCenterCalendarForYearMonth zeroes its time,
	 * while day steps and day clicks keep the time the selection already had.
	 */
	public long getCurrentSelectedDate() {
		return mCurrentSelectedDate;
	}
}
