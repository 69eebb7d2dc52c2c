/*
 * Shows per-day work-time records as a paged two-pane table: a fixed left column of dates and a
 * horizontally scrollable right grid of eleven columns. onCreate sets a default range from the
 * first day of the current month to today, registers the shared callback with AttendanceManage and
 * requests page 1. The callback passes each matching response to setHeaderData, which rebuilds the
 * header and either replaces (page 1) or appends the adapter rows. The load-more label increments
 * the page, and the filter fragment in the right sliding menu resets the page to 1 through
 * onFilterReportStatistics. Touch listeners keep the two RecyclerViews scrolling vertically in
 * step.
 */
package com.zalmevel.teams.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.WorkTimeFilterParam;
import com.zalmevel.teams.model.WorkTimeParam;
import com.zalmevel.teams.model.WorkTimeVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the filter listener lets the fragment placed in the right sliding menu deliver its
 * chosen parameters to onFilterReportStatistics.
 */
public class WorkTimeStatisticsActivity extends SwipeBaseActivity implements
        FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {

    // 当前页码
    private int mPageNumber = 1;
    /**
     * The same mParam and mFiltParam instances are changed in place and sent again for every
     * request, so page, dates and department ids carry over between requests unless they are
     * overwritten.
     */
    private WorkTimeParam mParam;
    private WorkTimeFilterParam mFiltParam;
    private RightRecycleAdapter mRightAdapter;
    private LeftRecycleAdapter mLeftAdapter;
    // 用于筛选的侧滑菜单
    private SlidingMenu mSlidingMenu;
    private FragmentManager mFragmentManager;
    // 记录开始和结束日期
    private String mTempBenginDate;
    private String mTempEndDate;
    // view
    @BindView(R.id.holiday_statistics_bottom_line)
    View mBottomLineView;
    @BindView(R.id.holiday_statistics_load_more)
    TextView mLoadMoreTextView;// 加载更多
    @BindView(R.id.left_top_textview)
    TextView mLeftTopTextView;
    @BindView(R.id.holiday_statistics_title_relativelayout)
    RelativeLayout mLeftTopRelativelayout;
    @BindView(R.id.holiday_statistics_right_title_container)
    LinearLayout mRightTitleLinearlayout;
    @BindView(R.id.holiday_statistics_search_relativelayout)
    RelativeLayout mSearchRelativelayout;
    @BindView(R.id.sv_room)
    ObservableHorizontalScrollView mSvRoom;
    @BindView(R.id.rv_layer)
    RecyclerView mLeftRecyclerView;
    @BindView(R.id.rv_room)
    RecyclerView mRightRecyclerView;
    @BindView(R.id.login_log_date)
    TextView mDateTextView;
    // manager
    private AttendanceManage mManage;
    // callback
    BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
        // The response handler for work-time data. It runs for every response the manager delivers
        // to this callback instance.
        @Override
        public void onGetWorkTimeListData(long id,
                                          ArrayList<WorkTimeVo> WorkTimeVos) {
            super.onGetWorkTimeListData(id, WorkTimeVos);
            // The manager comes from getInstance and can serve other requests, so a response
            // carrying another callback id is dropped before it touches the views.
            if (id != getCallbackId()) {
                return;
            }
            // A non-empty page leaves paging open. An empty or null page shows the no-more-data
            // text, which the click listener then treats as the end of the list.
            if (WorkTimeVos != null && WorkTimeVos.size() > 0) {
                // 设置加载更多提示
                mLoadMoreTextView.setText(getResources().getString(
                        R.string.click_load_more));
            } else {
                mLoadMoreTextView
                        .setText(getResources().getString(
                                R.string.work_flow_apply_no_more_data));
            }
            // This is called for empty or null pages as well. On page 1 that path clears both
            // adapters, so a filter with no results empties the table.
            setHeaderData(WorkTimeVos);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_statistics_layout);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.working_time_statistics_title));
        // Binding must come before any bound view is used. mSearchRelativelayout and mDateTextView
        // are used a few lines below.
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // initSlidingMenu must run before initFilter, because initFilter calls
        // mSlidingMenu.setMode and would fail on a null menu.
        initSlidingMenu();
        initFilter();
        mSearchRelativelayout.setVisibility(View.GONE);
        mDateTextView.setVisibility(View.VISIBLE);
        setSyncScrollListener();
        // The callback is registered before the first request is issued, so the page-1 response
        // has a receiver.
        mManage = AttendanceManage.getInstance(this);
        mManage.regAttendanceManageCallback(callback);
        mPageNumber = 1;
        mParam = new WorkTimeParam();
        mFiltParam = new WorkTimeFilterParam();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the month is shifted to 1–12 before it is passed on.
        // For example, March reads as 2 and is passed as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        String tempBeginDate = Utility.getFirstDayOfTheMonth(year, month);
        String tempEndDate = Utility.getCurrentDayOfYearSecond();
        mDateTextView.setText(Utility.formateTimeYMD(this, tempBeginDate)
                + "-"
                + Utility.formateTimeYMD(this, tempEndDate));
        // 更新
        mTempBenginDate = tempBeginDate;
        mTempEndDate = tempEndDate;
        // The filter starts on the default range and page 1, and mParam wraps it for the initial
        // request sent below.
        mFiltParam.setBeginDate(tempBeginDate);
        mFiltParam.setEndDate(tempEndDate);
        mFiltParam.setPageNo(mPageNumber);
        mParam.setFilter(mFiltParam);
        // 设置 考勤日期
        mLeftTopTextView.setText(getResources().getString(
                R.string.filter_attendance_date));
        // 获取数据
        mManage.getWorkTimeStatisticsData(callback.getCallbackId(), mParam);
        // Each accepted click asks for the next page with the same filter. The result arrives
        // through the callback, which appends it because the page number is no longer 1.
        mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the paging state. Once it shows the no-more-data
                // string, or while a page loads, clicks stop requesting pages, so that string
                // resource must match the one set in the callback.
                if (mLoadMoreTextView.getText().equals(
                        getResources().getString(
                                R.string.work_flow_apply_no_more_data))
                        || mLoadMoreTextView.getText().equals(
                                getResources().getString(R.string.data_loading))) {
                    return;
                }
                // The loading text is shown before the request goes out, so a second tap during
                // the load hits the guard above and cannot skip a page.
                mLoadMoreTextView.setText(getResources().getString(
                        R.string.data_loading));
                // 页码 +1
                mPageNumber++;
                // The page number is raised before the request and is not lowered if the response
                // is empty. An empty page only changes the label to no-more-data.
                mFiltParam.setPageNo(mPageNumber);
                mParam.setFilter(mFiltParam);
                mManage.getWorkTimeStatisticsData(callback.getCallbackId(),
                        mParam);
            }
        });
    }

    /**
     * 同步滑动监听
     */
    private void setSyncScrollListener() {
        // This listener drives the left list. On ACTION_DOWN, while the right list is idle, it
        // records scrollY and attaches mLeftOSL so that left scrolling is copied to the right
        // list. On ACTION_UP with an unchanged scrollY, it detaches mLeftOSL again.
        mLeftRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int mLastY;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView view,
                                                 MotionEvent event) {
                // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE. Touch events from an idle list
                // are passed to onTouchEvent here so that ACTION_DOWN is seen even though
                // interception is declined.
                if (view.getScrollState() == 0) {
                    onTouchEvent(view, event);
                }
                // Returning false never claims the gesture, so the RecyclerView still performs its
                // own scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent event) {
                // The copying listener is attached only when the other list is idle. Otherwise
                // each list's scrollBy would feed the other's listener and the two would drive
                // each other.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && mRightRecyclerView.getScrollState() == 0) {
                    mLastY = view.getScrollY();
                    view.addOnScrollListener(mLeftOSL);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If the list moved during the gesture, for example in a fling, the listener
                    // stays attached so the remaining scroll is still mirrored. It is detached
                    // later by a horizontal scroll or by a later ACTION_UP with no movement.
                    if (view.getScrollY() == mLastY) {
                        view.removeOnScrollListener(mLeftOSL);
                    }
                }
            }
        });

        // This mirrors the left-list listener for the right list, attaching mRightOSL only while
        // the left list is idle.
        mRightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int mLastY;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView view,
                                                 MotionEvent event) {
                if (view.getScrollState() == 0) {
                    onTouchEvent(view, event);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && mLeftRecyclerView.getScrollState() == 0) {
                    mLastY = view.getScrollY();
                    view.addOnScrollListener(mRightOSL);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getScrollY() == mLastY) {
                        view.removeOnScrollListener(mRightOSL);
                    }
                }
            }
        });

        // Any horizontal scroll of the right grid detaches both vertical mirroring listeners.
        mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
                mRightRecyclerView.removeOnScrollListener(mRightOSL);
            }
        });

        // 设置布局管理器和分割线
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both lists get identical 1-unit dividers and linear layouts, so rows have matching
        // offsets. The scrollBy mirroring depends on this to keep a date next to its row.
        mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
    }

    /**
     * This forwards every vertical and horizontal delta from the left list to the right list. It
     * is active only while attached by the left touch listener.
     */
    private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mRightRecyclerView.scrollBy(dx, dy);
        }
    };

    /**
     * This forwards deltas from the right list to the left list while it is attached by the right
     * touch listener.
     */
    private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mLeftRecyclerView.scrollBy(dx, dy);
        }
    };

    /**
     * 设置头部和内容
     *
     * @param mAttendVos 工时统计数据
     */
    private void setHeaderData(ArrayList<WorkTimeVo> mAttendVos) {
        // leftData holds one date per record. The right side holds one single-entry map per
        // record, whose list has eleven cells that must stay in the same order as the titles
        // below.
        ArrayList<String> leftData = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        // 设置title
        mLeftTopRelativelayout
                .setBackgroundColor(getResources()
                        .getColor(
                                R.color.double_scrollview_left_top_backgroundcolor));
        mLeftTopTextView.setTextColor(getResources().getColor(
                R.color.double_scrollview_left_top_textcolor));
        List<Map<String, List<HolidayStatisticsVo>>> mHolidayStatisticsVos = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();
        // 添加title数据
        titles.add(getResources().getString(R.string.work_time_right_title_name));
        titles.add(getResources().getString(R.string.work_time_right_title_deparment));
        titles.add(getResources().getString(R.string.station));
        titles.add(getResources().getString(R.string.work_time_right_title_attend_period));// 添加attend_period
        titles.add(getResources().getString(R.string.attendance_status));
        titles.add(getResources().getString(R.string.work_time_right_title_sign_in_time));
        titles.add(getResources().getString(R.string.work_time_right_title_sign_in_address));
        titles.add(getResources().getString(R.string.work_time_right_title_sign_out_time));
        titles.add(getResources().getString(R.string.work_time_right_title_sign_out_address));
        titles.add(getResources().getString(R.string.work_time_right_title_work_time));
        titles.add(getResources().getString(R.string.work_time_right_title_mark));
        // 设置头部数据
        if (mAttendVos != null && mAttendVos.size() > 0) {
            mBottomLineView.setVisibility(View.VISIBLE);
            // The header is rebuilt only when a page has rows. Removing the old views first keeps
            // repeated pages from stacking duplicate header columns.
            mRightTitleLinearlayout.removeAllViews();
            for (int i = 0; i < titles.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.holiday_statistics_right_title_item, null);
                RelativeLayout relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.holiday_statistics_right_relativelayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
                        .getLayoutParams();
                // Each header column is fixed at 180 dp, converted to pixels for the current
                // screen.
                layoutParams.width = Utility.dip2px(this, 180);
                relativeLayout.setLayoutParams(layoutParams);

                TextView textView = (TextView) view
                        .findViewById(R.id.holiday_statistics_right_title_item);
                relativeLayout
                        .setBackgroundColor(getResources()
                                .getColor(
                                        R.color.double_scrollview_right_top_backgroundcolor));
                textView.setText(titles.get(i));
                mRightTitleLinearlayout.addView(view);
            }
            /*****************************************************************
             *
             *                             设置内容
             *
             *****************************************************************
             */
            for (int i = 0; i < mAttendVos.size(); i++) {
                // Each record becomes one left entry, its attend day, and one right row of eleven
                // cells.
                WorkTimeVo vo = mAttendVos.get(i);
                Map<String, List<HolidayStatisticsVo>> map = new HashMap<String, List<HolidayStatisticsVo>>();
                List<HolidayStatisticsVo> mRightItemVos = new ArrayList<HolidayStatisticsVo>();
                // left Data
                leftData.add(vo.getAttendDay());
                // right data
                HolidayStatisticsVo holidayStatisticsVo1 = new HolidayStatisticsVo();
                // The name cell also carries an EmployeeInfo with the record's name and id.
                holidayStatisticsVo1.setUsed(vo.getEmpName());
                EmployeeInfo employeeInfo = new EmployeeInfo();
                employeeInfo.setUsername(vo.getEmpName());
                employeeInfo.setId(vo.getEmpId());
                holidayStatisticsVo1.setEmployee(employeeInfo);
                mRightItemVos.add(holidayStatisticsVo1);
                HolidayStatisticsVo holidayStatisticsVo2 = new HolidayStatisticsVo();
                holidayStatisticsVo2.setUsed(vo.getDeptName());
                mRightItemVos.add(holidayStatisticsVo2);
                HolidayStatisticsVo holidayStatisticsVo8 = new HolidayStatisticsVo();//职务
                // A missing position, or a position with an empty name, gives an empty cell
                // instead of a null.
                if (vo.getPosition() != null && !TextUtils.isEmpty(vo.getPosition().getName())) {
                    holidayStatisticsVo8.setUsed(vo.getPosition().getName());
                } else {
                    holidayStatisticsVo8.setUsed("");
                }
                mRightItemVos.add(holidayStatisticsVo8);
                HolidayStatisticsVo holidayStatisticsVo11 = new HolidayStatisticsVo();
                holidayStatisticsVo11.setUsed(vo.getPeriodName());
                mRightItemVos.add(holidayStatisticsVo11);
                HolidayStatisticsVo holidayStatisticsVo3 = new HolidayStatisticsVo();
                // An empty attendance status is shown as "-".
                if (!TextUtils.isEmpty(vo.getAttendStatus())) {
                    holidayStatisticsVo3.setUsed(vo.getAttendStatus());
                } else {
                    holidayStatisticsVo3.setUsed("-");
                }
                mRightItemVos.add(holidayStatisticsVo3);
                HolidayStatisticsVo holidayStatisticsVo4 = new HolidayStatisticsVo();
                // An empty sign-in time is shown as "00:00". Otherwise the time is parsed with
                // Long.parseLong, which throws on a non-numeric string, and then formatted. Only a
                // result that splits on a space into exactly two parts is used: "X Y" shows "Y".
                // Any other shape leaves the cell text unset.
                if (TextUtils.isEmpty(vo.getSignInTime())) {
                    holidayStatisticsVo4.setUsed("00:00");
                } else {
                    String str = Utility
                            .getDateTimeMMDDHHMMDisplay(Long.parseLong(vo
                                    .getSignInTime()));
                    if (!TextUtils.isEmpty(str)) {
                        String[] strings = str.split(" ");
                        if (strings != null && strings.length == 2) {
                            holidayStatisticsVo4.setUsed(strings[1]);
                        }
                    }
                }
                mRightItemVos.add(holidayStatisticsVo4);
                HolidayStatisticsVo holidayStatisticsVo7 = new HolidayStatisticsVo();// 签到经纬度地址
                // The sign-in coordinates are carried on the address cell next to its text. An
                // empty address becomes "".
                holidayStatisticsVo7.setSignInLatitude(vo.getSignInLatitude());
                holidayStatisticsVo7.setSignInLongitude(vo.getSignInLongitude());
                if (!TextUtils.isEmpty(vo.getSignInAddr())) {
                    holidayStatisticsVo7.setUsed(vo.getSignInAddr());
                } else {
                    holidayStatisticsVo7.setUsed("");
                }
                mRightItemVos.add(holidayStatisticsVo7);
                HolidayStatisticsVo holidayStatisticsVo5 = new HolidayStatisticsVo();
                // The sign-out time follows the same rules as sign-in: empty gives "00:00",
                // otherwise the part after the single space is kept.
                if (TextUtils.isEmpty(vo.getSignOutTime())) {
                    holidayStatisticsVo5.setUsed("00:00");
                } else {
                    String str = Utility
                            .getDateTimeMMDDHHMMDisplay(Long.parseLong(vo
                                    .getSignOutTime()));
                    if (!TextUtils.isEmpty(str)) {
                        String[] strings = str.split(" ");
                        if (strings != null && strings.length == 2) {
                            holidayStatisticsVo5.setUsed(strings[1]);

                        }
                    }
                }
                mRightItemVos.add(holidayStatisticsVo5);

                HolidayStatisticsVo holidayStatisticsVo10 = new HolidayStatisticsVo();// 签退经纬度地址
                // The sign-out coordinates are carried on the sign-out address cell. An empty
                // address becomes "".
                holidayStatisticsVo10.setSignOutLatitude(vo.getSignOutLatitude());
                holidayStatisticsVo10.setSignOutLongitude(vo.getSignOutLongitude());
                if (!TextUtils.isEmpty(vo.getSignOutAddr())) {
                    holidayStatisticsVo10.setUsed(vo.getSignOutAddr());
                } else {
                    holidayStatisticsVo10.setUsed("");
                }
                mRightItemVos.add(holidayStatisticsVo10);
                HolidayStatisticsVo holidayStatisticsVo6 = new HolidayStatisticsVo();// 工作时长
                // The work hours are shown as String.valueOf of the record's value, without any
                // further formatting.
                holidayStatisticsVo6.setUsed(String.valueOf(vo.getWorkHour()));
                mRightItemVos.add(holidayStatisticsVo6);
                HolidayStatisticsVo holidayStatisticsVo9 = new HolidayStatisticsVo();// 标记
                holidayStatisticsVo9.setUsed("");
                // Flow info takes precedence over appeal info. When both are null or empty, no
                // mark list is set and the cell text stays "".
                if (vo.getFlowInfo() != null && vo.getFlowInfo().size() > 0) {
                    holidayStatisticsVo9.setMarkVos(vo.getFlowInfo());
                } else if (vo.getAppealInfo() != null && vo.getAppealInfo().size() > 0) {
                    holidayStatisticsVo9.setMarkVos(vo.getAppealInfo());
                }
                mRightItemVos.add(holidayStatisticsVo9);
                // 包装成map
                map.put(String.valueOf(mAttendVos.get(i)), mRightItemVos);
                mHolidayStatisticsVos.add(map);
            }
        } else {
            // An empty or null page sends no header and no rows. Only the label changes, and the
            // adapters below receive empty lists.
            mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
        }
        // left
        if (mLeftAdapter == null) {
            mLeftAdapter = new LeftRecycleAdapter(leftData);
            mLeftRecyclerView.setAdapter(mLeftAdapter);
        } else {
            if (mPageNumber == 1) {
                mLeftAdapter.clearList();
            }
            mLeftAdapter.addList(leftData);
            mLeftAdapter.notifyDataSetChanged();
        }
        // right
        if (mRightAdapter == null) {

            // The two mode flags are set only when the adapter is created and are kept for later
            // pages.
            mRightAdapter = new RightRecycleAdapter(this,
                    mHolidayStatisticsVos);
            mRightAdapter.setFromEffeciency(true);
            mRightAdapter.setFormWorkTime(true);
            mRightRecyclerView.setAdapter(mRightAdapter);
        } else {
            // On calls after the first, the label is set again from this page's size. This repeats
            // the callback's choice for the same response.
            if (mAttendVos == null || mAttendVos.size() == 0) {
                mLoadMoreTextView.setText(getResources().getString(R.string.work_flow_apply_no_more_data));
            } else {
                mLoadMoreTextView.setText(getResources().getString(R.string.click_load_more));
            }
            if (mPageNumber == 1) {
                mRightAdapter.clearList();
            }
            mRightAdapter.addList(mHolidayStatisticsVos);
            mRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化侧栏效果
     */
    private void initSlidingMenu() {
        // configure the SlidingMenu
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        // 重要的，附加到activity
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        // Swipe-back is disabled exactly while the right menu is open and restored when it closes.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {// 一打开右边, 就停止掉左边
                setSwipeBackEnable(false);// 停止左边
            }
        });
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                setSwipeBackEnable(true);// 开启左边
            }
        });
    }

    /**
     * 初始化筛选
     */
    private void initFilter() {
        mSlidingMenu.setMode(2);
        Fragment fragment = mFragmentManager
                .findFragmentByTag(FilterReportStatisticsyFragment.class
                        .getSimpleName());
        // An existing fragment found by its class-name tag is reused, for example after the
        // activity is recreated, instead of being created again. Both flags are set on whichever
        // instance is used.
        if (fragment == null) {
            fragment = new FilterReportStatisticsyFragment();
        }
        FilterReportStatisticsyFragment mFilterReportStatisticsyFragment = (FilterReportStatisticsyFragment) fragment;
        mFilterReportStatisticsyFragment.setFromAttendStatistics(true);
        mFilterReportStatisticsyFragment.setFromWorkTimeStatistics(true);
        replaceRightFragment(fragment);
    }

    /**
     * 替换侧栏右侧fragment
     *
     * @param fragment 侧栏右侧fragment
     */
    public void replaceRightFragment(Fragment fragment) {
        // The fragment is placed in menu_frame_two and tagged with its simple class name. This is
        // the same tag initFilter looks up.
        FragmentTransaction ft = this.mFragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        String fragmentName = fragment.getClass().getSimpleName();
        Fragment f = this.mFragmentManager.findFragmentByTag(fragmentName);
        // When a fragment with that tag is already present, the given instance is removed and then
        // added back by replace in the same transaction. commitAllowingStateLoss allows this after
        // state has been saved, at the cost of the change possibly not being restored.
        if (f != null) {
            ft.remove(fragment)
                    .replace(R.id.menu_frame_two, fragment,
                            fragment.getClass().getSimpleName())
                    .setTransition(4096)
                    .commitAllowingStateLoss();
        } else {
            ft.replace(R.id.menu_frame_two, fragment,
                    fragment.getClass().getSimpleName())
                    .setTransition(4096)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the filter item opens or closes the right menu. In every case the
        // result of the superclass call is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_filter:
                toggleSecondary();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 展开还是隐藏右边侧栏
     */
    public void toggleSecondary() {
        // If any menu is showing, the content is shown again. Otherwise the right, secondary menu
        // is opened with animation.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This shares the fragment_work_tank menu resource. onPrepareOptionsMenu then hides the
        // item not used on this screen.
        getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem must find menu_new_chatting in the inflated menu for setVisible to be
        // reachable.
        menu.findItem(R.id.menu_new_chatting).setVisible(false);// 把新建隐藏
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate. Checking for null covers a destroy that
        // happens before mManage was assigned.
        super.onDestroy();
        if (mManage != null) {
            mManage.unRegAttendanceManageCallback(callback);
        }
    }

    /******************************接口回调部分****************************************/
    @Override
    public void onFilterReportStatistics(ReportStatisticsParam param) {
        // 关掉筛选界面
        mSlidingMenu.showContent();
        // A null parameter or a null attend parameter closes the menu without issuing a new
        // request, so the current filter and rows stay as they are.
        if (param == null || param.getmAttendParam() == null) {
            return;
        }
        AttendStatisticsParam attendParam = param.getmAttendParam();
        if (attendParam == null) {
            return;
        }
        // An empty begin or end date falls back to the default range from onCreate, so the label
        // and the request always carry both dates.
        if (TextUtils.isEmpty(attendParam.getBeginDate())) {
            attendParam.setBeginDate(mTempBenginDate);
        }
        if (TextUtils.isEmpty(attendParam.getEndDate())) {
            attendParam.setEndDate(mTempEndDate);
        }
        mDateTextView.setText(Utility.formateTimeYMD(this, attendParam.getBeginDate()) + "-" + Utility.formateTimeYMD(this, attendParam.getEndDate()));
        // 筛选
        if (!TextUtils.isEmpty(attendParam.getEmpSearchType())
                && !TextUtils.isEmpty(attendParam.getDeptIds())) {
            // The search type and department ids are merged into one comma-separated deptIds
            // value. For example, type "A" with ids "1,2" gives "A,1,2". If only one is set, that
            // one is used alone. If neither is set, null clears any previous department filter.
            mFiltParam.setDeptIds(attendParam.getEmpSearchType()
                    + "," + attendParam.getDeptIds());
        } else if (TextUtils.isEmpty(attendParam.getEmpSearchType())
                && !TextUtils.isEmpty(attendParam.getDeptIds())) {
            mFiltParam.setDeptIds(attendParam.getDeptIds());
        } else if (!TextUtils.isEmpty(attendParam.getEmpSearchType())
                && TextUtils.isEmpty(attendParam.getDeptIds())) {
            mFiltParam.setDeptIds(attendParam.getEmpSearchType());
        } else {
            mFiltParam.setDeptIds(null);
        }
        mFiltParam.setQueryQuit(param.isQueryQuit());
        mFiltParam.setActualCal(param.isActualCal());
        // Resetting to page 1 makes setHeaderData clear both adapters, so the filtered result
        // replaces the old rows.
        mPageNumber = 1;
        mFiltParam.setBeginDate(attendParam.getBeginDate());
        mFiltParam.setEndDate(attendParam.getEndDate());
        mFiltParam.setPageNo(mPageNumber);
        mParam.setFilter(mFiltParam);

        // The request is posted after 300 ms on the looper of the thread that calls this method.
        // It reads mParam when it runs, so any later change to mParam before then is included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mManage.getWorkTimeStatisticsData(callback.getCallbackId(), mParam);
            }
        }, 300);
    }
}
