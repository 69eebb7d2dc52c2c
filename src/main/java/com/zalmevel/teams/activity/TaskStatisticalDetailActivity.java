/*
 * Shows counts for one task statistic as a scrollable column chart, grouped by a dimension picked
 * from the title drop-down (date, employee, private tag or public tag), with a day/week/month/year
 * switch shown only for the date dimension. Menu choices, tab switches, the refresh listener and
 * the "statistical_refresh" broadcast all go through getServerData. It builds a request from the
 * StatisticalTaskParam passed in the intent, keeps it in mTempDimensionParam and sends it to the
 * shared TargetStatisticalManage, whose callback draws the chart. mDropTag and mTabTag together
 * hold the current dimension and granularity and steer both labels and requests. A tap on a
 * column, told apart from a drag by a touch listener, narrows the kept request to that bar and
 * opens StatisticalTaskListActivity with it.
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
import android.view.MenuInflater;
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
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 任务详情统计
 */
public class TaskStatisticalDetailActivity extends SwipeBaseActivity {

    private ColumnChartView mColumnChartView;
    /**
     * Statistic type from the "TaskType" extra; it is sent as the statistics type and picks the
     * column colour in initTaskchartColumnView.
     */
    private String mTaskTye = "";
    private StatisticalTaskParam mStatisticalTaskParam;
    private LinearLayout mLinearlayout;
    private LinearLayout mEmptyLinearlayout;
    private TargetStatisticalManage mManage;
    /**
     * Dimension chosen in the drop-down: "day" for the date dimension, otherwise "employee",
     * "privatetag" or "commontag".
     */
    private String mDropTag = "day";
    /**
     * Date granularity from the switch button ("day", "week", "month", "year"); the drop-down sets
     * it to empty for the non-date dimensions, and that empty value is how other methods tell the
     * two modes apart.
     */
    private String mTabTag = "day";
    private SwitchMultiButton mSwitchButton;
    private String mTitle;
    private TextView mTopTextView;
    private String mTopString = "";
    /**
     * Parameters of the latest request, set in getServerData; the tap handler later narrows its
     * filter and select id and passes it on to the task list.
     */
    private StatisticalByDimensionParam mTempDimensionParam;
    private CSwipeRefreshLayout mRefreshLayout;
    /**
     * True only when the last touch gesture ended within 30 pixels of where it started on both
     * axes, so a horizontal drag over a column does not open the task list.
     */
    private boolean isSelectedValue = true;
    /**
     * Start point and net movement of the current touch gesture, reset on each ACTION_DOWN.
     */
    private float xLast, xDistance, yLast, yDistance;

    /**
     * Receives results from the shared manager; onCreate registers it and onDestroy unregisters
     * it.
     */
    private IStatisticalCallback callBack = new BaseStatisticalCallback() {

        @Override
        public void onGetReportFormTaskByDimensionFaile() {
            super.onGetReportFormTaskByDimensionFaile();
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetReportFormTaskByDimensionSuccess(long id,
                StatisticalProjectVo vo) {
            super.onGetReportFormTaskByDimensionSuccess(id, vo);
            mRefreshLayout.setRefreshing(false);
            // The spinner is stopped before this check, so a reply carrying another callback id
            // still ends the refresh indicator but is not drawn here.
            if (id != getCallbackId()) {
                return;
            }
            initTaskchartColumnView(vo);
        }

    };

    /**
     * Reads the intent extras, wires the chart, the refresh paths and the touch handling, then
     * loads day data if a StatisticalTaskParam was passed.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.task_statistical_detail);
        Constants.isShowPrecent = false;
        setCustomTitle(getString(R.string.task_stat_by_date));
        setDropDownTitleTypeView(true);
        initView();

        registerBoradcastReceiver();

        // The pull gesture is switched off, but the listener is still set, so a refresh started
        // any other way reloads the current view.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A non-empty tab tag means the date dimension is active, so the request uses its
                // granularity; otherwise it uses the drop-down dimension.
                if (!TextUtils.isEmpty(mTabTag)) {
                    getServerData(mTabTag);
                } else {
                    getServerData(mDropTag);
                }
            }
        });

        mManage = TargetStatisticalManage.getInstance(this);
        mManage.regStatisticalManageListener(callBack);
        // All three extras may be absent; only the StatisticalTaskParam is checked before use,
        // because getServerData dereferences it.
        mTaskTye = getIntent().getStringExtra("TaskType");
        mTopString = getIntent().getStringExtra("topString");
        mStatisticalTaskParam = (StatisticalTaskParam) getIntent()
                .getSerializableExtra("StatisticalTaskParam");
        mTopTextView.setText(mTopString);

        // 放大缩小
        mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
        mColumnChartView.setContainerScrollEnabled(true,
                ContainerScrollType.HORIZONTAL);
        mColumnChartView.setZoomEnabled(true);

        // Without the task parameter nothing is requested and the chart stays empty.
        if (mStatisticalTaskParam != null) {
            getServerData("day");
        }

        // This later call overrides the one above, so the chart ends with container scrolling
        // disabled while horizontal zoom stays on.
        mColumnChartView.setContainerScrollEnabled(false,
                ContainerScrollType.HORIZONTAL);

        // An OnTouchListener runs before the chart's own handling of each event, so the flag is
        // already updated when the chart processes that same event.
        mColumnChartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts as "not a tap" until its ACTION_UP proves otherwise.
                    xDistance = yDistance = 0f;
                    xLast = event.getX();
                    yLast = event.getY();
                    isSelectedValue = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSelectedValue = false;
                    break;
                case MotionEvent.ACTION_UP:
                    final float xCurrent = event.getX();
                    final float yCurrent = event.getY();
                    xDistance += Math.abs(xCurrent - xLast);
                    yDistance += Math.abs(yCurrent - yLast);
                    // Example: down at (100, 200) and up at (120, 210) gives distances 20 and 10,
                    // which counts as a tap; an up at (150, 200) gives 50 horizontally, which
                    // counts as a drag.
                    if (xDistance < 30f && yDistance < 30f) {
                        isSelectedValue = true;
                    } else {
                        isSelectedValue = false;
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the chart still scrolls, zooms
                // and selects values.
                return false;
            }
        });

        mColumnChartView.setOnValueTouchListener(new ValueTouchListener());
    }

    /**
     * Limits the tapped bucket's range to the request's original date range. If compare_date
     * returns a negative value when its first date is earlier, each branch takes the later of the
     * two starts and the earlier of the two ends. For example, a week lying wholly inside the
     * original range keeps its own bounds, while a week that begins before the original start is
     * cut back to that start.
     */
    private void dealWithDate(String changeStartDate, String originalStartDate,
            String changeEndDate, String originalEndDate) {
        int start_result = Utility.compare_date(changeStartDate,
                originalStartDate, "yyyy-MM-dd");
        int end_result = Utility.compare_date(changeEndDate, originalEndDate,
                "yyyy-MM-dd");

        ReportFormFilterParms p = new ReportFormFilterParms();

        // Each result is either ≤ 0 or ≥ 0, so at least one branch always sets p. When a result is
        // 0, several branches match, but the dates they pick are equal.
        if (start_result <= 0 && end_result <= 0) {
            p.setBeginDate(originalStartDate);
            p.setEndDate(changeEndDate);
        }
        if (start_result >= 0 && end_result >= 0) {
            p.setBeginDate(changeStartDate);
            p.setEndDate(originalEndDate);
        }
        if (start_result >= 0 && end_result <= 0) {
            p.setBeginDate(changeStartDate);
            p.setEndDate(changeEndDate);
        }
        if (start_result <= 0 && end_result >= 0) {
            p.setBeginDate(originalStartDate);
            p.setEndDate(originalEndDate);
        }
        // The filter is replaced by a new object, so after this call it carries only the two dates
        // set here.
        mTempDimensionParam.setFilter(p);
    }

    // 接收刷新广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Reloads with the same tag choice as the refresh listener in onCreate.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(mTabTag)) {
                getServerData(mTabTag);
            } else {
                getServerData(mDropTag);
            }
        }
    };

    // 注册刷新广播
    public void registerBoradcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("statistical_refresh");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    // 注销刷新广播
    public void unRegisterBroadcastReceiver() {
        // The receiver field is set at construction, so this check always passes; calling this
        // without a prior registration would throw.
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Turns a reply into chart columns. An empty x list shows the empty view instead of the chart.
     * Otherwise x labels are derived and, for the date dimension, sorted together with their
     * values. Then one column per y value is built, plus a transparent spacer column that sets the
     * chart's height. The visible window is narrowed so that only a few columns show at once.
     */
    private void initTaskchartColumnView(StatisticalProjectVo vo) {
        if (vo == null) {
            return;
        }

        // axis x
        if (vo.getxList().size() <= 0) {
            mLinearlayout.setVisibility(View.GONE);
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            return;
        } else {
            mLinearlayout.setVisibility(View.VISIBLE);
            mEmptyLinearlayout.setVisibility(View.GONE);
        }
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<String> xList = new ArrayList<String>();
        // axis y最大值（条形统计图）
        float maxvalue = 0;
        if (vo.getxList() != null && vo.getxList().size() > 0) {
            try {

                // With the tag pairs the drop-down sets, only one of the two branches below adds a
                // label for each raw value: the raw string in date mode, or its part after the
                // last underscore in other modes.
                for (int i = 0; i < vo.getxList().size(); i++) {
                    String str = vo.getxList().get(i);
                    if (!TextUtils.isEmpty(mTabTag)) {
                        xList.add(str);
                    }

                    if (!TextUtils.isEmpty(mDropTag)) {
                        if (!mDropTag.equals("day")) {
                            // Example: "42_Design" splits into ["42", "Design"] and the axis shows
                            // "Design". Java drops trailing empty strings, so a value made only of
                            // underscores gives an empty array, and the else branch keeps it
                            // whole.
                            String[] strArray = str.split("_");
                            if (strArray != null && strArray.length > 0) {
                                xList.add(strArray[strArray.length - 1]);
                            } else {
                                xList.add(str);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finds the largest y value for the spacer column; entries that fail to parse are skipped
        // and do not stop the loop.
        for (int i = 0; i < vo.getyList().size(); i++) {
            try {
                if (Float.parseFloat(vo.getyList().get(i)) > maxvalue) {
                    maxvalue = Float.parseFloat(vo.getyList().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 封装x y对象
        List<StatisticalXY> statistical_xy_list = new ArrayList<StatisticalXY>();
        // Pairs each date label with its value and a granularity code (day 0, week 1, month 2,
        // year 3); no pairs are built when the tab tag is empty.
        for (int i = 0; i < xList.size(); i++) {
            if (!TextUtils.isEmpty(mTabTag)) {
                if (mTabTag.equals("day")) {
                    statistical_xy_list.add(new StatisticalXY(xList.get(i),
                            vo.getyList().get(i), 0));
                }

                if (mTabTag.equals("week")) {
                    statistical_xy_list.add(new StatisticalXY(xList.get(i),
                            vo.getyList().get(i), 1));
                }

                if (mTabTag.equals("month")) {
                    statistical_xy_list.add(new StatisticalXY(xList.get(i),
                            vo.getyList().get(i), 2));
                }

                if (mTabTag.equals("year")) {
                    statistical_xy_list.add(new StatisticalXY(xList.get(i),
                            vo.getyList().get(i), 3));
                }
            }
        }

        // The labels and values are rebuilt from the sorted pairs so they stay aligned, and the
        // reply's y list is replaced because the column loop below reads it.
        if (!(TextUtils.isEmpty(mDropTag))) {
            if (mDropTag.equals("day")) {
                Collections.sort(statistical_xy_list);
                xList.clear();
                List<String> yList = new ArrayList<String>();
                for (int i = 0; i < statistical_xy_list.size(); i++) {
                    xList.add(statistical_xy_list.get(i).getX());
                    yList.add(statistical_xy_list.get(i).getY());
                }
                vo.setyList(yList);
            }
        }

        // Axis positions 0..n-1 match the column order, so label i sits under column i.
        for (int i = 0; i < xList.size(); i++) {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(xList.get(i));
            axisValues.add(axisValue);
        }

        // One column per value; its plain label is the count shown on the bar, and its new label
        // stores the key the tap handler reads.
        for (int i = 0; i < vo.getyList().size(); i++) {
            List<SubcolumnValue> subcolumnValue = new ArrayList<SubcolumnValue>();
            SubcolumnValue sv = null;

            // Task types are grouped in pairs that share a colour.
            if (!TextUtils.isEmpty(mTaskTye)) {
                if (mTaskTye.equals("finished")
                        || mTaskTye.equals("urgency_normal")) {
                    sv = new SubcolumnValue(Float.parseFloat(vo.getyList()
                            .get(i)), Color.parseColor("#b3d465"));
                    sv.setLabel(vo.getyList().get(i));
                }
                if (mTaskTye.equals("doing") || mTaskTye.equals("urgency_high")) {
                    sv = new SubcolumnValue(Float.parseFloat(vo.getyList()
                            .get(i)), Color.parseColor("#ee7159"));
                    sv.setLabel(vo.getyList().get(i));
                }
                if (mTaskTye.equals("urgency_urgency")
                        || mTaskTye.equals("delayed")) {
                    sv = new SubcolumnValue(Float.parseFloat(vo.getyList()
                            .get(i)), Color.parseColor("#58d0de"));
                    sv.setLabel(vo.getyList().get(i));
                }
                if (mTaskTye.equals("urgency_all")
                        || mTaskTye.equals("manageOrIn")) {
                    sv = new SubcolumnValue(Float.parseFloat(vo.getyList()
                            .get(i)), Color.parseColor("#bc9ff5"));
                    sv.setLabel(vo.getyList().get(i));
                }
            }

            // The date dimension stores the sorted date label. Other dimensions store the full raw
            // x value, so the tap handler can take the id before the first underscore. The bound
            // check guards against a y list longer than the x labels.
            if (i < xList.size() && !TextUtils.isEmpty(mDropTag)) {
                if (mDropTag.equals("day")) {
                    sv.setNewLabel(xList.get(i));
                } else {
                    sv.setNewLabel(vo.getxList().get(i));
                }
            }

            subcolumnValue.add(sv);
            Column column = new Column(subcolumnValue);
            column.setHasLabelsOnlyForSelected(false);
            column.setHasLabels(true);
            columns.add(column);

        }

        // The transparent, unlabeled spacer column sets the bar height derived from the maximum
        // value. It gets no new label, so onValueSelected ignores taps on it.
        float defmaxvalue = Utility.getHeighforStatistic(maxvalue);
        SubcolumnValue otherValue = new SubcolumnValue(defmaxvalue,
                Color.parseColor("#00000000"));

        List<SubcolumnValue> subcolumnValue = new ArrayList<SubcolumnValue>();
        subcolumnValue.add(otherValue);
        Column column = new Column(subcolumnValue);
        column.setHasLabelsOnlyForSelected(false);
        column.setHasLabels(false);
        columns.add(column);
        // The spacer gets an empty axis label at the position after the last real column.
        AxisValue axisValue = new AxisValue(xList.size());
        axisValue.setLabel("");
        axisValues.add(axisValue);

        ColumnChartData data;
        data = new ColumnChartData(columns);

        Axis axisX = new Axis().setHasLines(true);
        axisX.setTextColor(getResources().getColor(R.color.commo_text_color));
        axisX.setLineColor(getResources().getColor(
                R.color.custom_view_text_color));
        axisX.setValues(axisValues);

        Axis axisY = new Axis().setHasLines(true);
        axisY.setTextColor(getResources().getColor(R.color.commo_text_color));
        axisY.setLineColor(getResources().getColor(
                R.color.custom_view_text_color));
        // The y axis gets no explicit values, so the chart labels it from the data range.
        data.setAxisXBottom(axisX);

        axisY.setMaxLabelChars(6);
        data.setAxisYLeft(axisY);

        mColumnChartView.setColumnChartData(data);
        // In day mode more than three entries open on the first three columns, and other modes
        // open on four. Example: with ten dates and a spacer height of 8, Viewport(0, 10, 3, 0)
        // shows x from 0 to 3 up to a top of 10, and the rest is reached by scrolling.
        if (!TextUtils.isEmpty(mTabTag) && mTabTag.equals("day")) {// 按日
            if (vo.getxList().size() > 3) {
                Viewport v = new Viewport(0, defmaxvalue + 2, 3, 0);
                mColumnChartView.setCurrentViewport(v);
            } else {
                mColumnChartView.resetViewports();
            }
        } else {
            if (vo.getxList().size() > 4) {
                Viewport v = new Viewport(0, defmaxvalue + 2, 4, 0);
                mColumnChartView.setCurrentViewport(v);
            } else {
                mColumnChartView.resetViewports();
            }
        }
        mColumnChartView.invalidate();
    }

    /**
     * Builds a dimension request from the intent's task parameters; mStatisticalTaskParam must be
     * non-null. The type and task filter are copied only when present.
     */
    private void getServerData(String type) {
        StatisticalByDimensionParam param = new StatisticalByDimensionParam();
        param.setEmpIds(mStatisticalTaskParam.getEmpIds());
        param.setFilter(mStatisticalTaskParam.getFilter());

        if (!TextUtils.isEmpty(mStatisticalTaskParam.getType())) {
            param.setType(mStatisticalTaskParam.getType());
        }

        // type is the granularity or drop-down dimension to group by; the statistic comes from
        // mTaskTye.
        param.setDimensionType(type);
        param.setStatisticsType(mTaskTye);
        if (mStatisticalTaskParam.getTaskFilter() != null) {
            param.setTaskTempAdvFilter(mStatisticalTaskParam.getTaskFilter());
        }
        // Kept before sending, so a later tap works from the parameters of the most recent request
        // even while its reply is still pending.
        mTempDimensionParam = param;
        mManage.getTaskStatisticalByDimension(callBack.getCallbackId(), param);
    }

    /**
     * Finds the views and wires the four granularity tabs.
     */
    private void initView() {
        mColumnChartView = (ColumnChartView) findViewById(R.id.chart);
        mEmptyLinearlayout = (LinearLayout) findViewById(R.id.empty_view);
        mSwitchButton = (SwitchMultiButton) findViewById(R.id.task_detail_switchbutton);
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mRefreshLayout.setColorSchemeResources(
                Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3]);
        String[] texts = new String[] {
                getResources().getString(R.string.text_day),
                getResources().getString(R.string.text_week),
                getResources().getString(R.string.text_month),
                getResources().getString(R.string.text_year) };
        mSwitchButton.setText(texts);
        // Positions 0..3 match the order of the texts array above; each switch records the tab and
        // reloads at that granularity.
        mSwitchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {

                switch (position) {

                case 0:
                    mTabTag = "day";
                    getServerData("day");
                    break;
                case 1:
                    mTabTag = "week";
                    getServerData("week");
                    break;
                case 2:
                    mTabTag = "month";
                    getServerData("month");
                    break;
                case 3:
                    mTabTag = "year";
                    getServerData("year");
                    break;
                }
            }
        });

        mTopTextView = (TextView) findViewById(R.id.task_statistical_detail_top);
        mLinearlayout = (LinearLayout) findViewById(R.id.report_form_statistical_linearlayout);
    }

    /**
     * Runs on every focus change, whether focus is gained or lost, so the drop-down menu is
     * rebuilt each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initTitleDropdownMenu();
    }

    /**
     * Puts back the task's original filter, which a tap on a column narrows, so the next tap after
     * returning from the task list starts from the full range.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTempDimensionParam != null && mStatisticalTaskParam != null) {
            mTempDimensionParam.setFilter(mStatisticalTaskParam.getFilter());
        }
    }

    /**
     * Unregisters from the shared manager and the broadcast so neither keeps calling into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManage != null) {
            mManage.unStatisticalManageListener(callBack);
        }

        unRegisterBroadcastReceiver();
    }

    /**
     * Inflates the drop-down menu resource into a standalone menu and passes its entries to the
     * base class's drop-down.
     */
    public void initTitleDropdownMenu() {
        Menu m = new ActionMenu(mContext);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.report_form_task_detail_menu, m);

        List<DropDownMenu.ActionMenuItem> ms = new ArrayList<DropDownMenu.ActionMenuItem>();
        // Walking backwards lists the entries in reverse of their order in the menu resource.
        for (int idx = m.size() - 1; idx >= 0; idx--) {
            MenuItem mt = m.getItem(idx);
            int itemId = mt.getItemId();
            // When the tag module is disabled, the private and public tag entries are left out.
            if (mDisabledModuleList.contains(com.zalmevel.teams.model.Module.tag)) {
                if (itemId != R.id.task_statistical_detail_my_tag
                        && itemId != R.id.task_statistical_detail_public_tag) {
                    ms.add(new DropDownMenu.ActionMenuItem(mt.getItemId(), mt.getTitle()
                            .toString()));
                }
            } else {
                ms.add(new DropDownMenu.ActionMenuItem(mt.getItemId(), mt.getTitle()
                        .toString()));
            }
        }
        setDropDownMenu(ms);
    }

    /**
     * Home acts as back; the item is still passed to the base class afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The id arrives as a string and is parsed back into a menu resource id; an id that is not
     * numeric makes Integer.valueOf throw.
     */
    @Override
    public void onDropDownMenuItemClick(String id, String title) {
        mTitle = title;
        setCustomTitle(mTitle);
        switch (Integer.valueOf(id)) {

        // Choosing the date dimension resets the tab to day; the other dimensions clear the tab
        // tag, which moves refreshes and labelling into non-date mode.
        case R.id.task_statistical_detail_date:
            mSwitchButton.setSelectedTab(0);
            mDropTag = "day";
            mTabTag = "day";
            break;
        case R.id.task_statistical_detail_people:
            mDropTag = "employee";
            mTabTag = "";
            break;

        case R.id.task_statistical_detail_my_tag:
            mDropTag = "privatetag";
            mTabTag = "";
            break;
        case R.id.task_statistical_detail_public_tag:
            mDropTag = "commontag";
            mTabTag = "";
            break;
        }

        mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
        // The granularity switch is shown only for the date dimension.
        if (!TextUtils.isEmpty(mDropTag) && mDropTag.equals("day")) {
            mSwitchButton.setVisibility(View.VISIBLE);
        } else {
            mSwitchButton.setVisibility(View.GONE);
        }
        // For the date dimension this requests "day", matching the reset tab.
        getServerData(mDropTag);
    }

    /**
     * Opens the task list for a tapped column. It narrows mTempDimensionParam according to the
     * request's dimension type and sets its select id. Any parse failure, such as a week label
     * without a "-", is caught, and nothing opens.
     */
    private class ValueTouchListener implements
            ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex,
                SubcolumnValue value) {
            // Drags and the unlabeled spacer column are ignored here.
            if (!isSelectedValue || TextUtils.isEmpty(value.getNewLabel())) {
                return;
            }

            try {
                Intent intent = new Intent();
                intent.setClass(TaskStatisticalDetailActivity.this,
                        StatisticalTaskListActivity.class);
                String label = "";

                if (!TextUtils.isEmpty(value.getNewLabel())) {
                    label = new String(value.getNewLabel());
                }

                // Each date granularity turns the tapped label into a date range: a day becomes a
                // single-day filter, and a week, month or year is cut to the original filter range
                // by dealWithDate.
                if (!(TextUtils.isEmpty(mTempDimensionParam.getDimensionType()))) {
                    if (mTempDimensionParam.getDimensionType().equals("day")) {
                        ReportFormFilterParms p = new ReportFormFilterParms();
                        p.setBeginDate(label);
                        p.setEndDate(label);
                        mTempDimensionParam.setFilter(p);
                    }

                    if (mTempDimensionParam.getDimensionType().equals("week")) {
                        // Week labels are read as "year-week"; the two numbers give the first and
                        // last day of that week, formatted as yyyy-MM-dd.
                        String[] dates = label.split("-");
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        String changeStartDate = sdf.format(Utility
                                .getFirstDayOfWeek(Integer.parseInt(dates[0]),
                                        Integer.parseInt(dates[1])));
                        String changeEndDate = sdf.format(Utility
                                .getLastDayOfWeek(Integer.parseInt(dates[0]),
                                        Integer.parseInt(dates[1])));
                        
                        String originalStartDate = mTempDimensionParam
                                .getFilter().getBeginDate();
                        String originalEndDate = mTempDimensionParam.getFilter()
                                .getEndDate();

                        dealWithDate(changeStartDate, originalStartDate,
                                changeEndDate, originalEndDate);

                    }

                    if (mTempDimensionParam.getDimensionType().equals("month")) {
                        // Month labels are read as "year-month".
                        String[] dates = label.split("-");
                        int year = Integer.parseInt(dates[0]);
                        int month = Integer.parseInt(dates[1]);
                        String changeStartDate = Utility.getFirstDayOfTheMonth(
                                year, month);
                        String changeEndDate = Utility.getLastDayOfTheMonth(
                                year, month);
                        
                        String originalStartDate = mTempDimensionParam
                                .getFilter().getBeginDate();
                        String originalEndDate = mTempDimensionParam.getFilter()
                                .getEndDate();

                        dealWithDate(changeStartDate, originalStartDate,
                                changeEndDate, originalEndDate);

                    }

                    if (mTempDimensionParam.getDimensionType().equals("year")) {
                        // Year labels must be a bare integer.
                        int year = Integer.parseInt(label);
                        String changeStartDate = Utility.getYearFirst(year);
                        String changeEndDate = Utility.getYearLast(year);
                        
                        String originalStartDate = mTempDimensionParam
                                .getFilter().getBeginDate();
                        String originalEndDate = mTempDimensionParam.getFilter()
                                .getEndDate();

                        dealWithDate(changeStartDate, originalStartDate,
                                changeEndDate, originalEndDate);

                    }

                    if (!TextUtils.isEmpty(mDropTag)) {
                        if (!mDropTag.equals("day")) {
                            try {
                                // For non-date dimensions the stored label is the raw value, so
                                // its part before the first underscore becomes the select id; for
                                // example "42_Design" gives "42".
                                String[] strs = label.split("_");
                                mTempDimensionParam.setSelectId(strs[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Set whenever the request has a dimension type, for dates as well as for
                    // employees and tags.
                    intent.putExtra("isFromEmployee", true);
                }

                // The date dimension has no id in its labels, so the logged-in user's id is used
                // as the select id.
                if (!TextUtils.isEmpty(mDropTag)) {
                    if (mDropTag.equals("day")) {
                        mTempDimensionParam
                                .setSelectId(SharedPreferencesUtil
                                        .getLoginUserId(mContext));
                    }
                }

                // The task list receives the same object this screen keeps; onResume restores its
                // filter when the user comes back.
                intent.putExtra("statisticalByDimensionParam",
                        mTempDimensionParam);
                TaskStatisticalDetailActivity.this.startActivity(intent);
                TaskStatisticalDetailActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Deselection needs no action because the tap flag is reset by the next gesture.
         */
        @Override
        public void onValueDeselected() {

        }

    }
}
