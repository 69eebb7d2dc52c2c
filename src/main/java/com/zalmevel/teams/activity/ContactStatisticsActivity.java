/*
 * Shows how a customer's contact records are split among employees or contacts, as a pie chart
 * with a matching list of clickable rows below it. It loads the counts through a callback
 * registered with TargetStatisticalManage and reloads them whenever the employee/contact switch or
 * the date filter in the right-hand sliding menu changes. Every reload passes the shared mParam,
 * so comment type and date range accumulate across requests. Tapping a slice or a row opens
 * ContactSearchResultActivity, filtered to that person and, when both dates are set, to that date
 * range.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hellocharts.listener.PieChartOnValueSelectListener;
import com.hellocharts.model.PieChartData;
import com.hellocharts.model.SliceValue;
import com.hellocharts.view.PieChartView;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.ContactRecordParam;
import com.zalmevel.teams.model.ContactStatisticsVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.SearchConditionItemVo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 客户联系记录
 *
 */

public class ContactStatisticsActivity extends SwipeBaseActivity implements FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {

    /** The ContactStatisticsVo of each pie slice, opened when the slice is tapped; see ChartValueExtras. */
    private final ChartValueExtras<SliceValue, Object> mSliceObjects = new ChartValueExtras<SliceValue, Object>();

    @BindView(R.id.contact_statistics_date)
    TextView mTopDateTextView;
    @BindView(R.id.contact_statistics_linearlyaout)
    SwitchMultiButton mSwitchButton;
    @BindView(R.id.pie_contact_statistics_layout)
    LinearLayout mPieAddLinearlayout;
    @BindView(R.id.bottom_linearlayout)
    LinearLayout mBottomLinearlayout;
    @BindView(R.id.contact_statistics_emptyview)
    LinearLayout mEmptyLinearlayout;
    @BindView(R.id.pie_outside_linearlayout)
    LinearLayout mHasStatisticsDataLayout;
    @BindView(R.id.bottom_linearlayout_top_line)
    View mLineView;
    private FragmentManager mFragmentManager;
    private SlidingMenu mSlidingMenu;
    private PieChartData data;
    private PieChartView mPieChartView;
    private String mTargetId;
    private TargetStatisticalManage mStatisticalManage;
    private Customer mCustomerObject;
    /**
     * Set from the raw touch stream on the chart and read by ValueTouchListener; true only after a
     * press that ended within 30 px of where it began.
     */
    private boolean isSelectedValue = true;
    /**
     * One request object reused for every fetch: the switch writes its comment type and the filter
     * writes its dates.
     */
    private ContactRecordParam mParam = new ContactRecordParam();
    private String mTempBenginDate;
    private String mTempEndDate;
    /**
     * Either "employee" or "contact"; it picks both the request's grouping and the search field
     * used in onClickItem.
     */
    private String mCommentType = "employee";
    /**
     * Slice colours, indexed with the same modulus as roundBg, so slice i and bottom row i share a
     * position in the colour cycle.
     */
    private String[] colorsString = { "#b3d465", "#ee7159", "#58d0de"};
    private int[] colorsInt = { R.color.statistical_green, R.color.statistical_red, R.color.statistical_blue };

    //底部的圆点背景
    private int[] roundBg = {R.drawable.round_sharp_green, R.drawable.round_sharp_red, R.drawable.round_sharp_blue};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_statistics_activity_layout);
        ButterKnife.bind(this);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.contact_statistics_title));
        // Both extras are passed on unchanged in every search intent from onClickItem.
        mTargetId = getIntent().getStringExtra("targetId");
        mCustomerObject = (Customer) getIntent().getSerializableExtra("customer_object");
        mFragmentManager = getSupportFragmentManager();
        mStatisticalManage = TargetStatisticalManage.getInstance(this);
        // Unregistered in onDestroy.
        mStatisticalManage.regStatisticalManageListener(statisticalCallback);
        // This static flag stays true while the screen is in front; onResume sets it again and
        // onStop and onDestroy clear it.
        Constants.isShowPrecent = true;
        // initSlidingMenu must run before initFilter, which uses mSlidingMenu; initLinstener
        // creates mPieChartView, which the data callback needs before any result arrives.
        initSlidingMenu();
        initFilter();
        initLinstener();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        //当年的第一天到当前时间
        String startData = Utility.getYearFirst(year);
        String endData = Utility.getCurrentDayOfYearSecond();
        mTempBenginDate = startData;
        mTempEndDate = endData;
        mTopDateTextView.setText("");
        // The first request carries only the comment type, with no dates in mParam.
        mParam.setCommentType(mCommentType);
        //获取统计的数据
        mStatisticalManage.getContactRecordData(statisticalCallback.getCallbackId(), Module.customer, mTargetId, mParam);
    }

    /**
     * 初始化饼图表
     * @param mList 数据源
     */
    private void initPieChart(ArrayList<ContactStatisticsVo> mList) {
        // Called only with a non-empty list; every slice is recorded in mSliceObjects with its
        // row, so a tapped slice can be mapped back to its data.
        List<SliceValue> values = new ArrayList<SliceValue>();
        //获取百分比
        NumberFormat format = NumberFormat.getPercentInstance(Locale.US);//获取格式化类实例
        format.setMinimumFractionDigits(3);//设置小数位
        //总数
        int mSum = 0;
        // The total is summed first because each slice value is its share of this total.
        for (int i = 0; i < mList.size(); i++) {
            ContactStatisticsVo mVo = mList.get(i);
            mSum = mSum + mVo.getCount();
        }
        for (int valueId = 0; valueId < mList.size(); valueId++) {
            ContactStatisticsVo mVo = mList.get(valueId);
            // Example: counts 1 and 2 give a total of 3 and ratios 0.333… and 0.666….
            double mRatio = (double) mVo.getCount() * 1 / (double) mSum;
            // The US percent format with three fraction digits turns 0.333… into "33.333%"; the
            // last character, "%", is cut off, so the slice value is 33.333.
            String mPrecent = format.format(mRatio).substring(0, format.format(mRatio).length() - 1);
            SliceValue sliceValue = new SliceValue(Float.parseFloat(mPrecent), Color.parseColor(colorsString[valueId % colorsInt.length]));
            mSliceObjects.put(sliceValue, mVo);
            values.add(sliceValue);
        }

        // Rows that all have a count of zero show the empty view instead of a chart.
        if(mSum != 0){
            mLineView.setVisibility(View.VISIBLE);
            mHasStatisticsDataLayout.setVisibility(View.VISIBLE);
            mEmptyLinearlayout.setVisibility(View.GONE);
            data = new PieChartData(
                    values);
            data.setHasLabelsOutside(false);
            data.setHasLabels(true);
            data.setSlicesSpacing(0);
            mPieChartView.setVisibility(View.VISIBLE);
            mPieChartView.setPieChartData(data);
            mPieChartView.startDataAnimation();
        }else{
            mPieChartView.setVisibility(View.GONE);
            mHasStatisticsDataLayout.setVisibility(View.GONE);
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list only for a non-empty list; removing the old rows first keeps one row per
     * result.
     */
    private void initBottomData(ArrayList<ContactStatisticsVo> mData) {
        if (mData != null && mData.size() > 0) {
            mBottomLinearlayout.removeAllViews();
            for (int i = 0; i < mData.size(); i++) {
                final ContactStatisticsVo statisticsVo = mData.get(i);
                LayoutInflater noInflater = LayoutInflater.from(this);
                View view = noInflater.inflate(R.layout.contact_statistics_bottom_item, null);
                TextView view1 = (TextView)view.findViewById(R.id.contact_statistics_bottom_item_name);
                TextView view2 = (TextView)view.findViewById(R.id.contact_statistics_bottom_item_value);
                View mRoundView = view.findViewById(R.id.contact_statistics_bottom_color_view);
                // Uses the same index and modulus as the slice colour, so each row's dot matches
                // its slice.
                mRoundView.setBackgroundResource(roundBg[i % colorsInt.length]);
                if(statisticsVo != null){
                    if(!TextUtils.isEmpty(statisticsVo.getUserName())){
                        view1.setText(statisticsVo.getUserName());
                    }
                    view2.setText(String.valueOf(statisticsVo.getCount()));
                }
                // The row's item is captured as final so the click opens the search for that row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickItem(statisticsVo);
                    }
                });
                mBottomLinearlayout.addView(view);
            }
        }
    }

    private void initLinstener() {
        // Switch position 0 is the by-employee tab and 1 the by-contact tab, matching the switch
        // statement below.
        String[] mArray = {getResources().getString(R.string.contact_statistics_radio_by_employee), getResources().getString(R.string.contact_statistics_radio_by_contactor)};
        mSwitchButton.setText(mArray);
        mSwitchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                //0 按员工统计，1按联系人统计
                switch (position){
                    case 0:
                        mCommentType = "employee";
                        break;
                    case 1:
                        mCommentType = "contact";
                        break;
                }
                // Only the comment type changes here; any dates already in mParam are kept for the
                // new request.
                mParam.setCommentType(mCommentType);
                mStatisticalManage.getContactRecordData(statisticalCallback.getCallbackId(), Module.customer, mTargetId, mParam);
            }
        });
        // The chart is built in code and added to its container, not inflated from the layout.
        mPieChartView = new PieChartView(mContext);
        mPieAddLinearlayout.addView(mPieChartView);
        mPieChartView.setOnValueTouchListener(new ValueTouchListener());
        // Android calls this listener before the view's own touch handling, so the flag is updated
        // before the chart handles the same event.
        mPieChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On each press the distances are reset and the start point stored; a move
                        // clears the flag until the finger lifts.
                        xDistance = yDistance = 0f;
                        xLast = arg1.getX();
                        yLast = arg1.getY();
                        isSelectedValue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isSelectedValue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        final float xNow = arg1.getX();
                        final float yNow = arg1.getY();
                        xDistance += Math.abs(xNow - xLast);
                        yDistance += Math.abs(yNow - yLast);

                        // Example: a press at (100, 100) lifting at (110, 120) moves 10 and 20,
                        // both under 30, so it counts as a tap; lifting at (100, 140) does not.
                        if (xDistance < 30 && yDistance < 30) {
                            isSelectedValue = true;
                        } else {
                            isSelectedValue = false;
                        }

                        break;
                }
                // Returning false leaves the event to the chart, so it can still select slices.
                return false;
            }

        });
    }

    /**
     * 当点击bottomItem跳转
     */
    private void onClickItem(final ContactStatisticsVo mDataObject) {
        // Builds a search condition on the person's employee id, using "commentor" in employee
        // mode and "subtarget_id" otherwise.
        List<SearchConditionItemVo> mSearchConditionList = new ArrayList<>();
        SearchConditionItemVo mUserName = new SearchConditionItemVo();
        if(!TextUtils.isEmpty(mCommentType)){
            if(mCommentType.equals("employee")){
                mUserName.setId("commentor");
            }else{
                mUserName.setId("subtarget_id");
            }
        }

        mUserName.setType("array");
        mUserName.setValue(mDataObject.getEmployeeId());
        mUserName.setOperate("eq");
        mSearchConditionList.add(mUserName);
        // The date condition is added only when both dates are set, as the value "begin~end".
        if(mParam != null && !TextUtils.isEmpty(mParam.getCommentCurrentDate()) && !TextUtils.isEmpty(mParam.getCommentSelectDate())){
            SearchConditionItemVo mDate = new SearchConditionItemVo();

            mDate.setId("add_time");
            mDate.setType("date");
            mDate.setValue(mParam.getCommentCurrentDate() + "~" +
                    mParam.getCommentSelectDate());
            mSearchConditionList.add(mDate);
        }
        Intent intent = new Intent();
        // The condition list is sent as a serializable ArrayList extra.
        intent.putExtra("search_conditon_list", (ArrayList) mSearchConditionList);
        intent.putExtra("targetId", mTargetId);
        intent.putExtra("module", Module.customer);
        intent.putExtra("customer_object", mCustomerObject);
        intent.putExtra("isSinglePeople", true);
        intent.putExtra("singlePeopleName", mDataObject.getUserName());
        intent.setClass(ContactStatisticsActivity.this, ContactSearchResultActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    /**
     * Turns a slice selection into the same search a bottom-row click opens, unless the gesture
     * was a drag.
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {
        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            if (!isSelectedValue) {
                return;
            }
            try {
                // The slice is looked up in mSliceObjects to find its ContactStatisticsVo; any
                // exception is caught and printed.
                onClickItem((ContactStatisticsVo) mSliceObjects.get(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onValueDeselected() {
        }

    }

    /**
     * Handles the results of getContactRecordData for this screen.
     */
    IStatisticalCallback statisticalCallback = new BaseStatisticalCallback() {
        @Override
        public void onGetContactStatisticsData(long callbackID, ArrayList<ContactStatisticsVo> statisticsVos) {
            super.onGetContactStatisticsData(callbackID, statisticsVos);
            // Results tagged with another callback id are ignored.
            if(callbackID != getCallbackId()){
                return;
            }
            try {
                if(statisticsVos != null && statisticsVos.size() > 0){
                    initPieChart(statisticsVos);
                    initBottomData(statisticsVos);
                }else{
                    // With no data the chart, divider and rows are hidden and the empty view is
                    // shown.
                    mLineView.setVisibility(View.GONE);
                    mBottomLinearlayout.removeAllViews();
                    mPieChartView.setVisibility(View.GONE);
                    mHasStatisticsDataLayout.setVisibility(View.GONE);
                    mEmptyLinearlayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu resource is reused, with its new-chat item hidden.
        MenuItem menuNewChatting = menu.findItem(R.id.menu_new_chatting);
        menuNewChatting.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the screen stops and set again in onResume.
        Constants.isShowPrecent = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.isShowPrecent = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the callback from touching this activity's views after it is destroyed.
        if (mStatisticalManage != null) {
            mStatisticalManage.unStatisticalManageListener(statisticalCallback);
        }
        Constants.isShowPrecent = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // The filter item opens or closes the right-hand filter menu.
                toggleSecondary();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Closes the menu if it is showing, otherwise slides in the secondary (right) menu with
     * animation.
     */
    public void toggleSecondary() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }

    /**
     * The right menu holds the filter fragment; while it is open, swipe-back is off, and closing
     * turns it on again.
     */
    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                ContactStatisticsActivity.this.setSwipeBackEnable(false);
            }
        });
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                ContactStatisticsActivity.this.setSwipeBackEnable(true);
            }
        });
    }

    /**
     * Reuses a filter fragment that already exists under its class-name tag instead of creating a
     * second one.
     */
    private void initFilter() {
        mSlidingMenu.setMode(2);
        FilterReportStatisticsyFragment mFilterReportFragment;
        Fragment mFragment = mFragmentManager.findFragmentByTag(
                FilterReportStatisticsyFragment.class.getSimpleName());
        if (null == mFragment) {
            mFilterReportFragment = new FilterReportStatisticsyFragment();
        } else {
            mFilterReportFragment = (FilterReportStatisticsyFragment) mFragment;
        }
        mFilterReportFragment.setFromContactStatistics(true);
        replaceRightFragment(mFilterReportFragment);
    }

    /**
     * Fragments are tagged with their simple class name, which is also how initFilter finds them.
     */
    public void replaceRightFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        String backStateName = fragment.getClass().getSimpleName();
        Fragment checkFragment = mFragmentManager.findFragmentByTag(backStateName);
        // When a fragment with that tag exists, it is removed before the replace in the same
        // transaction.
        if (checkFragment != null) {
            transaction.remove(fragment).replace(R.id.menu_frame_two, fragment, fragment
                    .getClass().getSimpleName()).setTransition(4096)
                    .commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.menu_frame_two, fragment, fragment
                    .getClass().getSimpleName()).setTransition(4096)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onFilterReportStatistics(ReportStatisticsParam mParams) {
        // Closes the filter menu first; a null result changes nothing else.
        mSlidingMenu.showContent();
        if (mParams != null) {
            if (!TextUtils.isEmpty(mParams.getBeginDate())) {
                mParam.setCommentCurrentDate(mParams.getBeginDate());
            } else {
                mParam.setCommentCurrentDate(null);
            }
            if (!TextUtils.isEmpty(mParams.getEndDate())) {
                mParam.setCommentSelectDate(mParams.getEndDate());
            } else {
                mParam.setCommentSelectDate(null);
            }
            // The header shows "begin - end" only when both dates are set, otherwise it is
            // blanked.
            if(!TextUtils.isEmpty(mParams.getBeginDate()) && !TextUtils.isEmpty(mParams.getEndDate())){
                mTopDateTextView.setText(mParams.getBeginDate() + " - " + mParams.getEndDate());
            }else{
                mTopDateTextView.setText("");
            }
            mStatisticalManage.getContactRecordData(statisticalCallback.getCallbackId(), Module.customer, mTargetId, mParam);
        }
    }

    /**
     * Touch bookkeeping for the tap-or-drag test in initLinstener.
     */
    private float xDistance, yDistance, xLast, yLast;
}
