/*
 * Shows a column chart of mainline task statistics for one dimension at a time: a time period
 * (week, month, season, year) picked on the tab switch, or a department, employee or tag grouping
 * picked from the title dropdown. onCreate reads the base StatisticalTaskParam and the statistics
 * type from the Intent, registers a callback with TargetStatisticalManage and sends the first week
 * request. getServerData builds each request and keeps it in mTempDimensionParam, and the callback
 * renders the reply through initMainlinechartColumnView. Tapping a bar narrows that kept request
 * to the bar's period or group through dealwithDate and opens StatisticalMainlineListActivity with
 * it. mTabTag and mDropTag together pick the dimension for tab switches, pull refreshes and
 * broadcast refreshes.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hellocharts.gesture.ContainerScrollType;
import com.hellocharts.gesture.ZoomType;
import com.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.hellocharts.model.Axis;
import com.hellocharts.model.AxisValue;
import com.hellocharts.model.Column;
import com.hellocharts.model.ColumnChartData;
import com.hellocharts.model.SubcolumnValue;
import com.hellocharts.model.Viewport;
import com.hellocharts.view.ColumnChartView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.ReportFormFilterParms;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskParam;
import com.zalmevel.teams.model.StatisticalXY;
import com.zalmevel.teams.model.StatisticalXYVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainlineStatisticalDetailActivity extends SwipeBaseActivity {

    
    /**
     * Shared manager instance; callBack is registered on it in onCreate and removed in onDestroy.
     */
    private TargetStatisticalManage mManage;
    private ColumnChartView mColumnChartView;
    private SwitchMultiButton mSwitchButton;
    private CSwipeRefreshLayout mRefreshLayout;
    /**
     * Set from the "TaskType" extra. "manageOrIn" stacks the finished, doing and delayed counts in
     * each column and shows the guide row; any other value is sent as a single statistics type.
     */
    private String mMainlineType = "";
    /**
     * Dimension picked in the title dropdown: "week" for the time dimensions, otherwise
     * department, employee, privatetag or commontag.
     */
    private String mDropTag = "week";
    /**
     * Time tab in use; it is emptied when the dropdown picks a non-time dimension, and refreshes
     * use it first, falling back to mDropTag when it is empty.
     */
    private String mTabTag = "week";
    private String mTopString = "";
    private TextView mTopTextView;
    private LinearLayout mEmptyLinearlayout, mGuideLinearlayout;
    private LinearLayout mLinearlayout;
    private int mYear;
    private int mMonth;
    private StatisticalTaskParam mStatisticalTaskParam;
    /**
     * Parameters of the latest request; a bar tap changes them in place and passes them to the
     * list screen, and onResume puts the base filter back.
     */
    private StatisticalByDimensionParam mTempDimensionParam;
    private String mTitle;
    /**
     * Touch positions at ACTION_DOWN and the distances measured at ACTION_UP, used to tell a tap
     * from a drag on the chart.
     */
    private float xLast, xDistance, yLast, yDistance;
    /**
     * True only after the last gesture ended within 30 pixels of where it began on both axes;
     * onValueSelected ignores a bar while it is false.
     */
    private boolean isSelectedValue = true;
    
    /**
     * Ends the refresh spinner on success and on failure, then draws only replies whose request id
     * matches this callback's id.
     */
    private IStatisticalCallback callBack = new BaseStatisticalCallback() {
        public void onGetReportFormTaskByDimensionSuccess(
                long requestId, StatisticalProjectVo mXyVo) {
            super.onGetReportFormTaskByDimensionSuccess(requestId, mXyVo);
            mRefreshLayout.setRefreshing(false);
            if (requestId != this.getCallbackId()) {
                return;
            }
            initMainlinechartColumnView(mXyVo);
        }
        
        public void onGetReportFormTaskByDimensionFaile() {
            super.onGetReportFormTaskByDimensionFaile();
            mRefreshLayout.setRefreshing(false);
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainline_statistical_detail);
        Constants.isShowPrecent = false;
        
        // 自定义设置界面的标题
        setCustomTitle(getString(R.string.task_stat_by_date));
        setDropDownTitleTypeView(true);
        
        initView();
        registerBoradcastReceiver();
        // Pull-to-refresh is turned off for the user, yet the listener stays set and the callbacks
        // still call setRefreshing(false).
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                if(!TextUtils.isEmpty(mTabTag)){
                    getServerData(mTabTag);
                }else{
                    getServerData(mDropTag);
                }
            }
        });
        // Registered before any request is made so the first reply can reach callBack.
        mManage = TargetStatisticalManage.getInstance(this);
        mManage.regStatisticalManageListener(callBack);
        
        mMainlineType = getIntent().getStringExtra("TaskType");
        // The guide row is visible only for "manageOrIn"; a missing or empty extra hides it like
        // any other type.
        if(!TextUtils.isEmpty(mMainlineType)){
        	if(mMainlineType.equals("manageOrIn")){
            	mGuideLinearlayout.setVisibility(View.VISIBLE);
            }else{
            	mGuideLinearlayout.setVisibility(View.GONE);
            }
        }else{
        	mGuideLinearlayout.setVisibility(View.GONE);
        }
        mTopString = getIntent().getStringExtra("topString");
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mStatisticalTaskParam = (StatisticalTaskParam)getIntent()
                                .getSerializableExtra("StatisticalTaskParam");
        mTopTextView.setText(mTopString);
        mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
        mColumnChartView.setContainerScrollEnabled(true,
                ContainerScrollType.HORIZONTAL);
        mColumnChartView.setZoomEnabled(true);
        // Without the base parameters nothing is requested, and getServerData would return at once
        // anyway; the first load always uses the week dimension.
        if(mStatisticalTaskParam != null){
            getServerData("week");
        }
        mColumnChartView.setContainerScrollEnabled(false,
                ContainerScrollType.HORIZONTAL);
        // Returns false for every event, so the chart still gets the gesture for scrolling,
        // zooming and bar selection; the listener only records whether it was a tap.
        mColumnChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDistance = yDistance = 0f;
                        xLast = event.getX();
                        yLast = event.getY();
                        isSelectedValue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isSelectedValue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        final float xMove = event.getX();
                        final float yMove = event.getY();
                        // Only the straight-line distance from the down point to the up point
                        // counts. For example, down at x=100 and up at x=120 gives 20, under 30,
                        // so the touch is a tap even if the finger moved in between.
                        xDistance += Math.abs(xMove - xLast);
                        yDistance += Math.abs(yMove - yLast);
                        if(xDistance < 30 && yDistance < 30){
                            isSelectedValue = true;
                        }else{
                            isSelectedValue = false;
                        }
                        break;
               }
                return false;
            }
        });
        mColumnChartView.setOnValueTouchListener(new ValueTouchListener());
    }
    
    /**
     * Opens the task list for a tapped bar, limiting the request to that bar's status, period or
     * group.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener{

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex,
                SubcolumnValue value) {
        	if(!isSelectedValue){
        		return;
        	}
            try{
                Intent mIntent = new Intent();
                // The bar's color gives its status. These are the same three colors
                // initMainlinechartColumnView gives finished, doing and delayed, so in single-type
                // mode the type stays what was requested.
                if(value.getColor() == Color.parseColor("#b3d465")){
                    mTempDimensionParam.setStatisticsType("finished");
                }
                if(value.getColor() == Color.parseColor("#ee7159")){
                    mTempDimensionParam.setStatisticsType("doing");
                }
                if(value.getColor() == Color.parseColor("#58d0de")){
                    mTempDimensionParam.setStatisticsType("delayed");
                }
                mIntent.setClass(MainlineStatisticalDetailActivity.this, StatisticalMainlineListActivity.class);
                // The new label holds the raw x value from the server for this bar, which is the
                // text the date ranges and group ids below are parsed from.
                String mNewStr = new String(value.getNewLabel());
                String[] mStrs = null;
                if(!TextUtils.isEmpty(mTempDimensionParam.getDimensionType())){
                    if(mTempDimensionParam.getDimensionType().equals("week")){
                        // Week labels are split on the localized week text when they contain it,
                        // otherwise on "-"; the first part is the year and the second the week
                        // number, and a non-numeric part throws into the outer catch.
                        if(mNewStr.contains(getString(R.string.report_statistics_detail_week))){
                            mStrs = mNewStr.split(getString(R.string.report_statistics_detail_week));
                        }else{
                            mStrs = mNewStr.split("-");
                        }
                        // Makes the first and last day of that week as yyyy-MM-dd text, then
                        // dealwithDate clips them to the filter's own range.
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String mBeginDateStr = mSimpleDateFormat.format(Utility.
                                getFirstDayOfWeek(Integer.parseInt(mStrs[0]), Integer.parseInt(mStrs[1])));
                        String mEndDateStr = mSimpleDateFormat.format(Utility.
                                getLastDayOfWeek(Integer.parseInt(mStrs[0]), Integer.parseInt(mStrs[1])));
                        String beginDateStr = mTempDimensionParam.getFilter().getBeginDate();
                        String endDateStr = mTempDimensionParam.getFilter().getEndDate();
                        dealwithDate(mBeginDateStr,beginDateStr,mEndDateStr,endDateStr);
                    } if(mTempDimensionParam.getDimensionType().equals("month")){
                        if(mNewStr.contains(getString(R.string.report_statistics_detail_month))){
                            mStrs = mNewStr.split(getString(R.string.report_statistics_detail_month));
                        }else{
                            mStrs = mNewStr.split("-");
                        }
                        // Month labels split the same way into year and month, which Utility turns
                        // into the month's first and last day.
                        int mYearInt = Integer.parseInt(mStrs[0]);
                        int mMonthInt = Integer.parseInt(mStrs[1]);
                        String mBeginDateStr = Utility.getFirstDayOfTheMonth(mYearInt, mMonthInt);
                        String mEndDateStr = Utility.getLastDayOfTheMonth(mYearInt, mMonthInt);
                        String beginDateStr = mTempDimensionParam.getFilter().getBeginDate();
                        String endDateStr = mTempDimensionParam.getFilter().getEndDate();
                        dealwithDate(mBeginDateStr,beginDateStr,mEndDateStr,endDateStr);
                    } if(mTempDimensionParam.getDimensionType().equals("season")){
                        if(mNewStr.contains(getString(R.string.report_statistics_detail_season))){
                            mStrs = mNewStr.split(getString(R.string.report_statistics_detail_season));
                        }else{
                            mStrs = mNewStr.split("-");
                        }
                        // Season labels give a year and a quarter number, turned into the
                        // quarter's first and last day.
                        int mYearInt = Integer.parseInt(mStrs[0]);
                        int mSeasonInt = Integer.parseInt(mStrs[1]);
                        String mBeginDateStr = Utility.getFirstDayOfQuarter(mYearInt, mSeasonInt);
                        String mEndDateStr = Utility.getLastDayOfQuarter(mYearInt, mSeasonInt);
                        String beginDateStr = mTempDimensionParam.getFilter().getBeginDate();
                        String endDateStr = mTempDimensionParam.getFilter().getEndDate();
                        dealwithDate(mBeginDateStr,beginDateStr,mEndDateStr,endDateStr);
                    } if(mTempDimensionParam.getDimensionType().equals("year")){
                        // A year label is the year on its own, so the whole string is parsed.
                        int mYearInt = Integer.parseInt(mNewStr);
                        String mBeginDateStr = Utility.getYearFirst(mYearInt);
                        String mEndDateStr = Utility.getYearLast(mYearInt);
                        String beginDateStr = mTempDimensionParam.getFilter().getBeginDate();
                        String endDateStr = mTempDimensionParam.getFilter().getEndDate();
                        dealwithDate(mBeginDateStr,beginDateStr,mEndDateStr,endDateStr);
                    } if(!TextUtils.isEmpty(mDropTag) && !mDropTag.equals("week")){
                        try{
                            String[] stringss = mNewStr.split("_");
                            mTempDimensionParam.setSelectData(stringss[1]);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        mIntent.putExtra("isFromEmployee", true);
                    }
                }
                // dealwithDate swaps in a new filter that holds only dates, so the advanced filter
                // of the base parameters is copied back onto it before the list is opened.
                if(mStatisticalTaskParam != null
                		&& mStatisticalTaskParam.getFilter() != null 
                		&& mStatisticalTaskParam.getFilter().getAdvFilter() != null){
                	if(mTempDimensionParam.getFilter() != null){
                		mTempDimensionParam.getFilter().setAdvFilter(mStatisticalTaskParam.getFilter().getAdvFilter());
                	}
                }
                mIntent.putExtra("statisticalByDimensionParam", mTempDimensionParam);
                startActivity(mIntent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onValueDeselected() {
        }
        
    }
    
    /**
     * Clips a bar's period [mBeginDateStr, mEndDateStr] to the filter's range [beginDateStr,
     * endDateStr] using the sign of Utility.compare_date. The four checks run in order and later
     * ones overwrite earlier ones, so with i=0 and j=0 all four match and the last leaves the
     * filter's own begin and end. An empty date leaves its comparison at 0, which has the same
     * effect on that side. The result is set as both the filter and the mainline filter.
     */
    private void dealwithDate(String mBeginDateStr, String beginDateStr,
            String mEndDateStr, String endDateStr) {
        int i = 0, j = 0;
        if(!TextUtils.isEmpty(mBeginDateStr) && !TextUtils.isEmpty(beginDateStr)){
            i = Utility.compare_date(mBeginDateStr, beginDateStr, "yyyy-MM-dd");
        }
        if(!TextUtils.isEmpty(mEndDateStr) && !TextUtils.isEmpty(endDateStr)){
            j = Utility.compare_date(mEndDateStr, endDateStr, "yyyy-MM-dd");
        }
        ReportFormFilterParms mFilterParms = new ReportFormFilterParms();
        // i compares the bar's begin with the filter's begin, and j compares the bar's end with
        // the filter's end.
        if(i <= 0 && j <= 0){
            mFilterParms.setBeginDate(beginDateStr);
            mFilterParms.setEndDate(mEndDateStr);
        }
        if(i >= 0 && j >= 0){
            mFilterParms.setBeginDate(mBeginDateStr);
            mFilterParms.setEndDate(endDateStr);
        }
        if(i >= 0 && j <= 0){
            mFilterParms.setBeginDate(mBeginDateStr);
            mFilterParms.setEndDate(mEndDateStr);
        }
        if(i <= 0 && j >= 0){
            mFilterParms.setBeginDate(beginDateStr);
            mFilterParms.setEndDate(endDateStr);
        }
        // When the bar ends at or before the filter's begin, both dates collapse to the filter's
        // begin, overriding the choice above.
        int mIntForEnd = Utility.compare_date(mEndDateStr, beginDateStr, "yyyy-MM-dd");
        if(mIntForEnd<= 0){
            mFilterParms.setBeginDate(beginDateStr);
            mFilterParms.setEndDate(beginDateStr);
        }
        // Likewise, when the bar begins at or after the filter's end, both dates collapse to the
        // filter's end; this runs last, so it wins if both cases apply.
        int mIntForBegin = Utility.compare_date(mBeginDateStr, endDateStr, "yyyy-MM-dd");
        if(mIntForBegin >= 0){
            mFilterParms.setBeginDate(endDateStr);
            mFilterParms.setEndDate(endDateStr);
        }
        mTempDimensionParam.setFilter(mFilterParms);
        mTempDimensionParam.setMainlineFilter(mFilterParms);
    }

    /**
     * A bar tap replaces the filter with a clipped one, so on return the base filter is put back
     * and the next tap clips from the full range again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mTempDimensionParam != null){
            if(mStatisticalTaskParam != null){
                mTempDimensionParam.setFilter(mStatisticalTaskParam.getFilter());
            }
        }
    }

    /**
     * Any "statistical_refresh" broadcast reloads the chart with the current dimension, as a pull
     * refresh would.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("statistical_refresh");
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Called from onDestroy to match the registration made in onCreate.
     */
    public void unRegisterBroadcastReceiver() {
       if (mBroadcastReceiver != null) {
           this.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           if(!TextUtils.isEmpty(mTabTag)){
               getServerData(mTabTag);
           }else{
               getServerData(mDropTag);
           }
        }
    };
    
    /**
     * 描述：初始化柱状图表显示.
     * @param mStatisticalProjectVo 统计数据
     */
    private void initMainlinechartColumnView(StatisticalProjectVo mStatisticalProjectVo) {
    	// A null reply leaves the current chart as it is.
    	if(mStatisticalProjectVo == null){
    		return;
    	}
        // An empty x list hides the chart container and shows the empty view instead.
        if(mStatisticalProjectVo.getxList().size() <= 0){
            mLinearlayout.setVisibility(View.GONE);
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            return;
        }
        mLinearlayout.setVisibility(View.VISIBLE);
        mEmptyLinearlayout.setVisibility(View.GONE);
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // xList holds the axis labels; newlist holds the raw x values that each bar keeps as its
        // new label for the tap handler.
        List<String> xList = new ArrayList<String>();
        List<String> newlist = new ArrayList<String>();
        float maxValue = 0;
        // For a time tab the labels are used as they come.
        if(!TextUtils.isEmpty(mTabTag)){
            if(mStatisticalProjectVo.getxList() != null && mStatisticalProjectVo.getxList().size() > 0){
                for(int z=0;z<mStatisticalProjectVo.getxList().size();z++){
                    String s = mStatisticalProjectVo.getxList().get(z);
                    newlist.add(s);
                    xList.add(s);
                }
            }
        }
        // For a non-week dropdown dimension, each raw value is kept whole in newlist while the
        // axis shows only the text before the first "_". The tab switch is hidden outside date
        // mode, so only one of these two loops is expected to fill the lists.
        if(!TextUtils.isEmpty(mDropTag)){
            if(!mDropTag.equals("week")){
                if(mStatisticalProjectVo.getxList() != null && mStatisticalProjectVo.getxList().size() > 0){
                    try{
                        for(int z=0;z<mStatisticalProjectVo.getxList().size();z++){
                            String s = mStatisticalProjectVo.getxList().get(z);
                            newlist.add(s);
                            String[] strings = s.split("_");
                            if(strings != null && strings.length > 0){
                                xList.add(strings[0]);
                            }else{
                                xList.add(s);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        List<StatisticalXY> sortList = new ArrayList<StatisticalXY>();
        // maxValue is the largest count, taken from the per-status entries in "manageOrIn" mode
        // and from yList otherwise; values that fail to parse are printed and skipped.
        if(!TextUtils.isEmpty(mMainlineType) && mMainlineType.equals("manageOrIn")){
            for(int i=0;i<mStatisticalProjectVo.getStatisticalXYVoList().size();i++){
                try{
                    if(Float.parseFloat(mStatisticalProjectVo.getStatisticalXYVoList().get(i).getY()) > maxValue){
                        maxValue = Float.parseFloat(mStatisticalProjectVo.getStatisticalXYVoList().get(i).getY());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            for(int i=0;i<mStatisticalProjectVo.getyList().size();i++){
                try{
                    if(Float.parseFloat(mStatisticalProjectVo.getyList().get(i)) > maxValue){
                        maxValue = Float.parseFloat(mStatisticalProjectVo.getyList().get(i));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Pairs each label with its y value and a per-tab code passed to StatisticalXY; the
            // pairs are sorted below through StatisticalXY's own ordering.
            for(int m=0;m<xList.size();m++){
                if(!TextUtils.isEmpty(mTabTag)){
                if(mTabTag.equals("week")){
                    sortList.add(new StatisticalXY(xList.get(m), mStatisticalProjectVo.getyList().get(m), 1));
                }
                if(mTabTag.equals("month")){
                    sortList.add(new StatisticalXY(xList.get(m), mStatisticalProjectVo.getyList().get(m), 2));
                }
                if(mTabTag.equals("season")){
                    sortList.add(new StatisticalXY(xList.get(m), mStatisticalProjectVo.getyList().get(m), 5));
                }
                if(mTabTag.equals("year")){
                    sortList.add(new StatisticalXY(xList.get(m), mStatisticalProjectVo.getyList().get(m), 3));
                }
                }
            }
            // In date mode the x, y and raw lists are rebuilt in sorted order and written back to
            // the reply, so the column loop and the tap labels see the same order as the axis.
            if(!TextUtils.isEmpty(mDropTag)){
                if(mDropTag.equals("week")){
                    Collections.sort(sortList);
                    xList.clear();
                    List<String> ylist = new ArrayList<String>();
                    newlist.clear();
                    for(int n=0;n<sortList.size();n++){
                        xList.add(sortList.get(n).getX());
                        ylist.add(sortList.get(n).getY());
                        newlist.add(sortList.get(n).getX());
                    }
                    mStatisticalProjectVo.setyList(ylist);
                    mStatisticalProjectVo.setxList(xList);
                }
            }
        }
        
        // One column per x value; its bars come from the reply's lists at the same index.
        List<Column> columns = new ArrayList<Column>();
        for(int i=0;i<mStatisticalProjectVo.getxList().size();i++){
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            SubcolumnValue value = null;
            if(!TextUtils.isEmpty(mMainlineType) && mMainlineType.equals("manageOrIn")){
                // Stacks every status entry whose x matches this column and whose count is above
                // zero, so zero counts add no bar; a count that is not an integer throws here
                // uncaught.
                List<StatisticalXYVo> sortList1 = new ArrayList<StatisticalXYVo>();
                for(int j=0;j<mStatisticalProjectVo.getStatisticalXYVoList().size();j++){
                    StatisticalXYVo mXyVo = mStatisticalProjectVo.getStatisticalXYVoList().get(j);
                    if(mXyVo.getX().equals(mStatisticalProjectVo.getxList().get(i))){
                        if(Integer.parseInt(mXyVo.getY()) > 0){
                            sortList1.add(mXyVo);
                        }
                    }
                }
                for(int p=0;p<sortList1.size();p++){
                    StatisticalXYVo mXyVo = sortList1.get(p);
                    value = null;
                    if(mXyVo.getType().equals("finished")){
                        value = new SubcolumnValue(Float.parseFloat(mXyVo.getY()), 
                                Color.parseColor("#b3d465"));
                    }
                    if(mXyVo.getType().equals("doing")){
                        value = new SubcolumnValue(Float.parseFloat(mXyVo.getY()), 
                                Color.parseColor("#ee7159"));
                    }
                    if(mXyVo.getType().equals("delayed")){
                        value = new SubcolumnValue(Float.parseFloat(mXyVo.getY()), 
                                Color.parseColor("#58d0de"));
                    }
                    // The label shown on the bar is the count; the new label carries the raw x
                    // value when one exists for this index.
                    value.setLabel(mXyVo.getY());
                    if(i < newlist.size()){
                        value.setNewLabel(newlist.get(i));
                    }
                    values.add(value);
                }
            }else{
                // Single-type mode colors the bar by the requested type; any other type leaves
                // value null, so the column is added with no bars.
                if(!TextUtils.isEmpty(mMainlineType)){
                    if(mMainlineType.equals("finished")){
                        value = new SubcolumnValue(Float.parseFloat(mStatisticalProjectVo.getyList().get(i)), 
                                Color.parseColor("#b3d465"));
                    }
                    if(mMainlineType.equals("doing")){
                        value = new SubcolumnValue(Float.parseFloat(mStatisticalProjectVo.getyList().get(i)), 
                                Color.parseColor("#ee7159"));
                    }
                    if(mMainlineType.equals("delayed")){
                        value = new SubcolumnValue(Float.parseFloat(mStatisticalProjectVo.getyList().get(i)), 
                                Color.parseColor("#58d0de"));
                    }
                    if(value != null){
                        value.setLabel(mStatisticalProjectVo.getyList().get(i));
                    }
                }
                if(value != null){
                    if(i < newlist.size()){
                        value.setNewLabel(newlist.get(i));
                    }
                    values.add(value);
                }
            }
            Column column = new Column(values);
            column.setHasLabelsOnlyForSelected(false);
            column.setHasLabels(true);
            columns.add(column);
        }
        // An extra column with a zero-alpha color and no label, whose height Utility derives from
        // maxValue, stretches the y range above the tallest bar. It sits after the real columns
        // and gets a blank axis label at index xList.size().
        float height = Utility.getHeighforStatistic(maxValue);
        SubcolumnValue value = new SubcolumnValue(height, Color.parseColor("#00000000"));
        List<SubcolumnValue> values1 = new ArrayList<SubcolumnValue>();
        values1.add(value);
        Column column1 = new Column(values1);
        column1.setHasLabelsOnlyForSelected(false);
        column1.setHasLabels(false);
        columns.add(column1);
        
        ColumnChartData mColumnChartData = new ColumnChartData(columns);
        
        for(int i=0;i<xList.size();i++){
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(xList.get(i));
            axisValues.add(axisValue);
        }
        AxisValue axisValue = new AxisValue(xList.size());
        axisValue.setLabel("");
        axisValues.add(axisValue);
        
        Axis axisX = new Axis().setHasLines(true);//X轴属性
        axisX.setTextColor(getResources().getColor(R.color.commo_text_color));
        axisX.setLineColor(getResources().getColor(R.color.custom_view_text_color));
        axisX.setValues(axisValues);
        
        Axis axisY = new Axis().setHasLines(true);//Y轴属性
        axisY.setTextColor(getResources().getColor(R.color.commo_text_color));
        axisY.setLineColor(getResources().getColor(R.color.custom_view_text_color));
        axisY.setMaxLabelChars(6);
        
        mColumnChartData.setAxisXBottom(axisX);
        mColumnChartData.setAxisYLeft(axisY);
        
        mColumnChartView.setColumnChartData(mColumnChartData);
        // With four or more x values the view starts on x from 0 to 4 and y from 0 to height+2,
        // and the rest is reached by horizontal scrolling; fewer values show the whole chart.
        if(mStatisticalProjectVo.getxList().size() >= 4){
            Viewport viewport = new Viewport(0, height+2, 4, 0);
            mColumnChartView.setCurrentViewport(viewport);
        }else{
            mColumnChartView.resetViewports();
        }
        mColumnChartView.invalidate();
    }
    
    /**
     * Builds the request for one dimension from the base parameters and returns at once if there
     * are none. It is stored in mTempDimensionParam before it is sent, so a later tap changes the
     * same dimension and filter; the request id is the callback's id, which the success handler
     * checks.
     */
    private void getServerData(String targetTag){
    	if(mStatisticalTaskParam == null){
    		return;
    	}
    	StatisticalByDimensionParam mParams = new StatisticalByDimensionParam();
        mParams.setEmpIds(mStatisticalTaskParam.getEmpIds());
        mParams.setFilter(mStatisticalTaskParam.getFilter());
        if(!TextUtils.isEmpty(mStatisticalTaskParam.getType())){
            mParams.setType(mStatisticalTaskParam.getType());
        }
        mParams.setDimensionType(targetTag);
        // "manageOrIn" sends a null statistics type so all statuses come back, while an empty type
        // leaves it unset.
        if(!TextUtils.isEmpty(mMainlineType)){
            if(!mMainlineType.equals("manageOrIn")){
                mParams.setStatisticsType(mMainlineType);
            }else{
                mParams.setStatisticsType(null);
            }
        }
        mTempDimensionParam = mParams;
        mManage.getMainlineStatisticByDimension(
                callBack.getCallbackId(), mParams);
    }
    
    private void initView() {
        mGuideLinearlayout = (LinearLayout) findViewById(R.id.mainline_statistical_guide_linearlayout);
        mColumnChartView = (ColumnChartView) findViewById(R.id.chart);
        mEmptyLinearlayout = (LinearLayout) findViewById(R.id.empty_view);
        mSwitchButton = (SwitchMultiButton) findViewById(R.id.mainline_statistical_switchbutton);
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        // Tab order here must match the positions handled in onSwitch: 0 week, 1 month, 2 season,
        // 3 year.
        String[] str = {getResources().getString(R.string.text_week),
                getResources().getString(R.string.text_month),
                getResources().getString(R.string.text_season),
                getResources().getString(R.string.text_year)};
        mSwitchButton.setText(str);
        mSwitchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            // Each switch sets mTabTag and loads that time dimension; mDropTag stays as it was.
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        mTabTag = "week";
                        getServerData("week");
                        break;
                    case 1:
                        mTabTag = "month";
                        getServerData("month");
                        break;
                    case 2:
                        mTabTag = "season";
                        getServerData("season");
                        break;
                    case 3:
                        mTabTag = "year";
                        getServerData("year");
                        break;
                    default:
                        break;
                }
            }
        });
        mTopTextView = (TextView) findViewById(R.id.mainline_statistical_detail_top);
        mLinearlayout = (LinearLayout) findViewById(R.id.report_form_statistical_linearlayout);
    }

    /**
     * The title dropdown is rebuilt from the menu resource on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initTitleDropdownMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManage != null) {
            mManage.unStatisticalManageListener(callBack);
        }
        unRegisterBroadcastReceiver();
    }

    /**
     * Items are added from last to first, so the dropdown lists them in the reverse of the menu
     * resource order. Both tag items are left out when the tag module is in the disabled list.
     */
    public void initTitleDropdownMenu() {
        Menu menu = new ActionMenu(mContext);
        getMenuInflater().inflate(R.menu.report_form_mainline_detail_menu,
                menu);
        List<DropDownMenu.ActionMenuItem> menuList = new ArrayList<DropDownMenu.ActionMenuItem>();
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            if (mDisabledModuleList.contains(com.zalmevel.teams.model.Module.tag)) {
                if (itemId == R.id.mainline_statistical_detail_my_tag
                        || itemId == R.id.mainline_statistical_detail_public_tag) {
                    continue;
                }
            }
            DropDownMenu.ActionMenuItem actionMenuItem = new DropDownMenu.ActionMenuItem(item.getItemId(), item.getTitle()
                    .toString());
            menuList.add(actionMenuItem);
        }
        setDropDownMenu(menuList);
    }

    @Override
    public void onDropDownMenuItemClick(String item, String title) {
        // The item string is the menu item id put into the ActionMenuItem, so it parses back to an
        // R.id value.
        int itemId = Integer.valueOf(item);
        this.mTitle = title;
        setCustomTitle(this.mTitle);
        switch (itemId) {
            // Date mode selects the first tab and resets both tags to week; every other choice
            // empties mTabTag so refreshes go through mDropTag.
            case R.id.mainline_statistical_detail_date:
                mSwitchButton.setSelectedTab(0);
                mDropTag = "week";
                mTabTag = "week";
                break;
            case R.id.mainline_statistical_detail_deparment:
                mDropTag = "department";
                mTabTag = "";
                break;
            case R.id.mainline_statistical_detail_people:
                mDropTag = "employee";
                mTabTag = "";
                break;
            case R.id.mainline_statistical_detail_my_tag:
                mDropTag = "privatetag";
                mTabTag = "";
                break;
            case R.id.mainline_statistical_detail_public_tag:
                mDropTag = "commontag";
                mTabTag = "";
                break;
            default:
                break;
        }
        mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
        // The time tabs are shown only in date mode, and the chart is then reloaded for the chosen
        // dimension.
        if(!TextUtils.isEmpty(mDropTag) && mDropTag.equals("week")){
            mSwitchButton.setVisibility(View.VISIBLE);
        }else{
            mSwitchButton.setVisibility(View.GONE);
        }
        getServerData(mDropTag);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, and the item is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
