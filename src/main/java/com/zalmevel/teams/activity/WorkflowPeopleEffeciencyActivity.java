/*
 * Shows the average workflow processing time per employee or per department as a column chart,
 * with a matching list below it, for a date range and filter. onCreate puts defaults into the
 * shared mParams and requests data through TargetStatisticalManage. The defaults are the current
 * month up to today, one fixed form id, and the logged-in user as the filter. Results come back to
 * callBack, which fills the chart through initData and the list through initBottomData, or shows
 * the empty view instead. The switch button and the filter fragment in the right sliding menu
 * change mFlag or mParams and request again. Tapping a chart column or a list row opens a detail
 * screen with a copy of the current range and ids plus the selected id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hellocharts.gesture.ContainerScrollType;
import com.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.hellocharts.model.Axis;
import com.hellocharts.model.AxisValue;
import com.hellocharts.model.Column;
import com.hellocharts.model.ColumnChartData;
import com.hellocharts.model.SubcolumnValue;
import com.hellocharts.model.Viewport;
import com.hellocharts.view.ColumnChartView;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.model.FlowEfficiencyVo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.model.WorkflowPeopleParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the filter listener so the fragment in the right menu can hand its chosen range,
 * forms and people back through onFilterReportStatistics.
 */
public class WorkflowPeopleEffeciencyActivity extends SwipeBaseActivity
        implements FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {

    @BindView(R.id.workflow_efficiency_statistical_linearlayout)
    LinearLayout mChartViewLinearlayout;
    @BindView(R.id.workflow_people_efficiency_switchbutton)
    SwitchMultiButton mSwitchButton;
    @BindView(R.id.workflow_efficiency_chartview)
    ColumnChartView mChartView;
    @BindView(R.id.workflow_efficiency_empty_view)
    LinearLayout mEmptyLinearlayout;
    @BindView(R.id.workflow_efficiency_bottom_relativelayout)
    RelativeLayout mBottomRelativelayout;
    @BindView(R.id.workflow_efficiency_date)
    TextView mDateTextView;
    @BindView(R.id.workflow_efficiency_bottom_linearlayout)
    LinearLayout mBottomLinearlayout;

    @BindView(R.id.efficiency_workflow_name)
    TextView mBottomTextName;
    @BindView(R.id.workflow_efficiency_top_text)
    TextView mTopText;

    private FragmentManager mFragmentManager;
    private EmployeeManage mEmployeeManage;
    private TargetStatisticalManage mManage;
    /**
     * Computed once in onCreate; when the filter leaves a date empty, onFilterReportStatistics
     * falls back to these.
     */
    private String mDefaultBeginDate;
    private String mDefaultEndDate;
    /**
     * Hosts the filter fragment in its secondary view. It is created in initSlidingMenu, which
     * must run before initFilter and toggleSecondary use it.
     */
    private SlidingMenu mSlidingMenu;
    /**
     * Registered with the manager in onCreate and unregistered in onDestroy. A non-empty list
     * shows the chart, the list and the top text; a null or empty list hides them and clears the
     * old rows.
     */
    private BaseStatisticalCallback callBack = new BaseStatisticalCallback() {
        @Override
        public void onGetEfficiencyDataList(long cbKey, ArrayList<FlowEfficiencyVo> list) {
            super.onGetEfficiencyDataList(cbKey, list);
            // The manager can serve several callbacks, so a key that differs from this callback's
            // id belongs to another request and is dropped.
            if (cbKey != getCallbackId()) {
                return;
            }
            if (list != null && list.size() > 0) {
                mEmptyLinearlayout.setVisibility(View.GONE);
                mChartViewLinearlayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mTopText.setVisibility(View.VISIBLE);
                initData(list);
                initBottomData(list);
            } else {
                // Old rows are removed here because initBottomData, which otherwise clears them,
                // is not called for an empty result.
                mBottomLinearlayout.removeAllViews();
                mEmptyLinearlayout.setVisibility(View.VISIBLE);
                mChartViewLinearlayout.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.GONE);
                mTopText.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Finger travel per axis since ACTION_DOWN, used to tell a tap from a drag on the chart.
     */
    private float xDistance;
    private float yDistance;
    private float xLast;
    private float yLast;
    /**
     * Gate read by ValueTouchListener. It becomes true only after a touch ends within the tap
     * threshold, and it starts true, so a selection before any touch is not blocked.
     */
    private boolean isSelectedValue = true;
    /**
     * Shared request parameters: all three requests in this activity send this object, and the
     * detail screens get fresh copies of its range and ids.
     */
    private WorkflowEfficiencyParam mParams = new WorkflowEfficiencyParam();
    /**
     * Default people filter holding only the logged-in user, typed "employee"; reused whenever the
     * filter fragment returns no people.
     */
    private ArrayList<WorkflowPeopleParam> mFilterParamList = new ArrayList<WorkflowPeopleParam>();
    /**
     * Default form id list; reused whenever the filter returns no form ids.
     */
    private ArrayList<String> mStringList = new ArrayList<String>();
    /**
     * 1 groups by employee and 2 by department. The switch button sets it, and the list header,
     * the detail intents and each request read it.
     */
    private int mFlag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_people_efficiency_layout);
        ButterKnife.bind(this);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.workflow_people_efficiency_title));
        mFragmentManager = getSupportFragmentManager();

        // callBack is registered before the first request below so its result reaches this
        // activity.
        mManage = TargetStatisticalManage.getInstance(this);
        mManage.regStatisticalManageListener(callBack);

        mEmployeeManage = EmployeeManage.getInstance(this);
        // initSlidingMenu must come first, because initFilter calls mSlidingMenu.setMode and would
        // fail on a null menu.
        initSlidingMenu();
        initFilter();

        // 设置日期默认值
        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH counts from zero, so one is added: in March MONTH is 2 and 3 is passed,
        // giving the first day of the current month as the start.
        String mDefaultBeginTime = Utility.getFirstDayOfTheMonth(cal.get(Calendar.YEAR),
                (cal.get(Calendar.MONTH) + 1));
        String mDefaultEndTime = Utility.getCurrentDayOfYearSecond();

        mDefaultBeginDate = mDefaultBeginTime;
        mDefaultEndDate = mDefaultEndTime;
        mDateTextView.setText(Utility.formateTimeYMD(this, mDefaultBeginTime) + " - "
                + Utility.formateTimeYMD(this, mDefaultEndTime));
        mParams.setFrom(mDefaultBeginTime);
        mParams.setTo(mDefaultEndTime);
        // The list is cleared before its single entry is added, so the default id list never holds
        // duplicates.
        mStringList.clear();
        mStringList.add("1111");
        mParams.setIds(mStringList);
        WorkflowPeopleParam workflowPeopleParam = new WorkflowPeopleParam();
        workflowPeopleParam.setId(SharedPreferencesUtil.getLoginUserId(this));
        workflowPeopleParam.setType("employee");
        mFilterParamList.add(workflowPeopleParam);
        mParams.setUserFilter(mFilterParamList);
        // The first request groups by employee because mFlag starts at 1.
        mManage.getWorkflowPeopleEfficientStatisticsFirst(callBack.getCallbackId(), mParams,
                mFlag);
        // Horizontal container scrolling is turned off; the chart pans by itself when it is given
        // a narrower viewport in initData.
        mChartView.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);
        // Decides whether a touch counts as a tap. Returning false lets the chart still handle
        // every event. Because Android calls this listener before the view's own handling, the
        // flag is already updated when the chart processes the same ACTION_UP.
        mChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts with zero travel and blocks selection until it
                        // ends.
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
                        // Only the per-axis distance between the down and up points is measured,
                        // not the path between them. Down at (100, 200) and up at (110, 215) gives
                        // 10 and 15, both under 30, so it is a tap; up at (140, 205) gives 40 on x
                        // and counts as a drag.
                        if (xDistance < 30 && yDistance < 30) {
                            isSelectedValue = true;
                        } else {
                            isSelectedValue = false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mChartView.setOnValueTouchListener(new ValueTouchListener());

        String[] mText = {
                getResources().getString(R.string.efficiency_people_workflow_radio_left_text),
                getResources().getString(R.string.efficiency_people_workflow_radio_right_text)
        };
        mSwitchButton.setText(mText);
        // Position 0 maps to flag 1 and position 1 to flag 2; any other position keeps the
        // previous flag. In every case the data is requested again with mParams unchanged.
        mSwitchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        mFlag = 1;
                        break;
                    case 1:
                        mFlag = 2;
                        break;
                    default:
                        break;
                }
                mManage.getWorkflowPeopleEfficientStatisticsFirst(callBack.getCallbackId(), mParams,
                        mFlag);
            }
        });
    }

    /**
     * Builds one column per row, in list order, using the row's average time as height and label
     * and storing the row's id as the column's new label, which ValueTouchListener reads back. One
     * extra unlabelled column is appended, and the x axis gets one empty label for it, so label i
     * stays under column i.
     */
    private void initData(List<FlowEfficiencyVo> list) {

        List<AxisValue> mAxisValuesX = new ArrayList<AxisValue>();
        List<String> mStringArray = new ArrayList<String>();
        int i = 0;
        float max = 0f;
        // Finds the largest average time, which is used only to size the extra column and the
        // viewport.
        for (i = 0; i < list.size(); i++) {
            FlowEfficiencyVo flowEfficiencyVo = list.get(i);
            // Rows with an empty name get an empty x-axis label, so labels stay aligned with
            // columns.
            mStringArray.add(TextUtils.isEmpty(flowEfficiencyVo.getName()) ? ""
                    : flowEfficiencyVo.getName());
            try {
                if (list.get(i).getAvgProcessTime() > max) {
                    max = list.get(i).getAvgProcessTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        List<Column> mAllColumns = new ArrayList<Column>();
        List<SubcolumnValue> mSubColumnList;
        for (i = 0; i < list.size(); i++) {
            mSubColumnList = new ArrayList<SubcolumnValue>();
            SubcolumnValue mSubcolumnValue = new SubcolumnValue(list.get(i).getAvgProcessTime(),
                    Color.parseColor("#69bbe5"));
            mSubcolumnValue.setLabel(String.valueOf(list.get(i).getAvgProcessTime()));
            mSubcolumnValue.setNewLabel(list.get(i).getId());
            mSubColumnList.add(mSubcolumnValue);
            Column mColumn = new Column(mSubColumnList);
            mColumn.setHasLabelsOnlyForSelected(false);
            mColumn.setHasLabels(true);
            mAllColumns.add(mColumn);
        }
        // With a largest time of 7 the helper receives 10. Its result sets the extra column's
        // height and, plus 2, the top of the panned viewport.
        float mCurrentViewY = Utility.getEfficencyHeighforStatistic(max + 3);
        SubcolumnValue modelColumn = new SubcolumnValue((mCurrentViewY),
                Color.parseColor("#00000000"));
        List<SubcolumnValue> m = new ArrayList<SubcolumnValue>();
        m.add(modelColumn);
        Column mColumnModel = new Column(m);
        mColumnModel.setHasLabelsOnlyForSelected(false);
        mColumnModel.setHasLabels(false);
        // 添加model对象
        mAllColumns.add(mColumnModel);

        ColumnChartData data = new ColumnChartData(mAllColumns);// 将所有的条柱数据列表传入该对象中

        // x轴

        for (i = 0; i < mStringArray.size(); i++) {
            AxisValue mAxisValue = new AxisValue(i);
            mAxisValue.setLabel(mStringArray.get(i));
            mAxisValuesX.add(mAxisValue);
        }
        // 添加model对象的显示
        AxisValue mAxisValue = new AxisValue(mStringArray.size());
        // The extra column sits at x = list.size(), so its axis value gets an empty label.
        mAxisValue.setLabel("");
        mAxisValuesX.add(mAxisValue);

        Axis mAxisX = new Axis().setHasLines(true);
        mAxisX.setTextColor(getResources().getColor(R.color.commo_text_color));
        mAxisX.setLineColor(getResources().getColor(R.color.custom_view_text_color)); // 设置x轴的颜色
        mAxisX.setValues(mAxisValuesX);

        // y轴
        Axis mAxisY = new Axis().setHasLines(true);
        mAxisY.setTextColor(getResources().getColor(R.color.commo_text_color));
        mAxisY.setLineColor(getResources().getColor(R.color.custom_view_text_color)); // 设置y轴的颜色
        // Y axis labels are limited to six characters.
        mAxisY.setMaxLabelChars(6);
        data.setAxisXBottom(mAxisX);
        data.setAxisYLeft(mAxisY);
        mChartView.setColumnChartData(data);
        // With more than three rows, the view starts at x 0 to 3 and y 0 to mCurrentViewY + 2. For
        // example, 5 rows plus the extra column give 6 columns, and the rest are reached by
        // panning. With three rows or fewer, the whole chart is shown.
        if (list.size() > 3) {
            // 平移
            Viewport mCurrentViewportXY = new Viewport(0, mCurrentViewY + 2, 3, 0);
            mChartView.setCurrentViewport(mCurrentViewportXY);
        } else {
            mChartView.resetViewports();
        }
        mChartView.invalidate();
    }

    /**
     * Rebuilds the list under the chart, one inflated row per item in list order, showing the
     * name, delay count and average time. Clearing first keeps rows from piling up across results.
     */
    private void initBottomData(List<FlowEfficiencyVo> list) {

        mBottomLinearlayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final FlowEfficiencyVo flowEfficiencyVo = list.get(i);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.workflow_efficiency_bottom_item, null);
            TextView nameText = (TextView) view.findViewById(R.id.efficiency_name);
            TextView manyValueText = (TextView) view.findViewById(R.id.efficiency_value);
            TextView actualValueText = (TextView) view.findViewById(R.id.efficiency_actual_value);
            actualValueText.setVisibility(View.VISIBLE);
            // The header depends only on mFlag; it is written on every iteration, always with the
            // same text.
            if (mFlag == 1) {
                mBottomTextName.setText(getResources().getString(
                        R.string.efficiency_people_workflow_bottom_people_text));
            } else {
                mBottomTextName
                        .setText(getResources().getString(
                                R.string.efficiency_people_workflow_bottom_deparment_text));
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the list screen through gotoListActivity, sending the row's id as the
                    // user id under flag 1 and as the department id otherwise, plus its name and
                    // average time.
                    if (flowEfficiencyVo != null) {
                        // Rows build a fresh parameter object copying mParams, so tapping a row
                        // leaves mParams unchanged.
                        WorkflowEfficiencyParam params = new WorkflowEfficiencyParam();
                        params.setFrom(mParams.getFrom());
                        params.setTo(mParams.getTo());
                        params.setIds(mParams.getIds());
                        params.setName(flowEfficiencyVo.getName());
                        String title = "";
                        if (mFlag == 1) {
                            params.setUserId(flowEfficiencyVo.getId());
                            title = getResources().getString(
                                    R.string.efficiency_people_workflow_top_text);
                        } else {
                            params.setDepartId(flowEfficiencyVo.getId());
                            title = getResources().getString(
                                    R.string.efficiency_people_by_deparment_workflow_top_text);
                        }
                        params.setFlowAvgTime(flowEfficiencyVo.getAvgProcessTime());
                        gotoListActivity(title, params);

                    }
                }
            });

            if (list != null) {
                // An empty name shows as empty text, matching the chart's axis label.
                if (!TextUtils.isEmpty(flowEfficiencyVo.getName())) {
                    nameText.setText(flowEfficiencyVo.getName());
                } else {
                    nameText.setText("");
                }
                actualValueText.setText(String.valueOf(flowEfficiencyVo.getAvgProcessTime()));
                manyValueText.setText(String.valueOf(flowEfficiencyVo.getDelayCont()));
            }
            mBottomLinearlayout.addView(view);
        }

    }

    /**
     * Sends flag 3 for employee grouping and 4 for department grouping, unlike the chart tap,
     * which sends mFlag itself, plus a marker saying the screen was opened from efficiency
     * statistics.
     */
    private void gotoListActivity(String title, WorkflowEfficiencyParam params) {
        Intent intent = new Intent();
        intent.setClass(this, CommonDobuleSlidingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("WorkflowEfficiencyParam", params);
        intent.putExtra("isFormWorkflowEfficiency", true);
        if (mFlag == 1) {
            intent.putExtra("flag", 3);
        } else {
            intent.putExtra("flag", 4);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fragment_work_tank, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides the new-chat item of the shared menu resource each time the menu is prepared.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_new_chatting).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManage != null) {
            // Unregistering stops the manager from delivering results to this destroyed activity.
            mManage.unStatisticalManageListener(callBack);
        }
    }

    /**
     * The filter item opens or closes the right menu, and home acts as back; every item is still
     * passed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_filter:
            toggleSecondary();
            break;
        case android.R.id.home: {
            onBackPressed();
            break;
        }
        default:
            ;
        }

        return super.onOptionsItemSelected(item);
    }

    public void toggleSecondary() {
        // When any menu is showing, the content comes back; otherwise the secondary menu holding
        // the filter opens.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);

        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }

    }

    /**
     * Configures the menu with the right-frame layout as its secondary view and attaches it to
     * this activity.
     */
    private void initSlidingMenu() {
        float mMenuOffset = 0.4f;
        mSlidingMenu = new com.slidingmenu.SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(mMenuOffset);
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);

        // Swipe-back is turned off while the menu is open and turned back on when it closes.
        mSlidingMenu.setOnOpenedListener(new com.slidingmenu.SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                setSwipeBackEnable(false);
            }
        });

        mSlidingMenu.setOnClosedListener(new com.slidingmenu.SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                setSwipeBackEnable(true);
            }
        });
    }

    /**
     * Reuses a filter fragment already registered under its class name if there is one, marks it
     * as serving people efficiency statistics, and places it in the right frame.
     */
    private void initFilter() {
        mSlidingMenu.setMode(2);
        Fragment mFragment = mFragmentManager
                .findFragmentByTag(FilterReportStatisticsyFragment.class.getSimpleName());
        if (mFragment == null) {
            mFragment = new FilterReportStatisticsyFragment();
        }
        ((FilterReportStatisticsyFragment) mFragment).setFromEfficencyPeopleStatistics(true);
        replaceRightFragment(mFragment);
    }

    /**
     * The tag is the fragment's simple class name. When a fragment with that tag exists, the
     * transaction removes the given fragment before replacing the frame. commitAllowingStateLoss
     * lets the commit run even after the activity state has been saved.
     */
    public void replaceRightFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        String tabStack = fragment.getClass().getSimpleName();
        if (mFragmentManager.findFragmentByTag(tabStack) != null) {
            ft.remove(fragment)
                    .replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                    .setTransition(4096)
                    .commitAllowingStateLoss();
        } else {
            ft.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
                    .setTransition(4096)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Opens WorkflowPeopleEffeciencyListActivity for a selected column, but only when the last
     * touch was a tap and the column carries a non-empty id. initData sets no id on the extra
     * column.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (!isSelectedValue) {
                return;
            }
            try {
                if (value.getNewLabel() != null && !TextUtils.isEmpty(value.getNewLabel())) {
                    Intent mInetent = new Intent();
                    mInetent.setClass(WorkflowPeopleEffeciencyActivity.this,
                            WorkflowPeopleEffeciencyListActivity.class);
                    // A fresh parameter copying the filter of mParams carries the id, so mParams
                    // itself stays unchanged, as with a row tap.
                    WorkflowEfficiencyParam params = new WorkflowEfficiencyParam();
                    params.setFrom(mParams.getFrom());
                    params.setTo(mParams.getTo());
                    params.setIds(mParams.getIds());
                    mInetent.putExtra("WorkflowEfficiencyParam", params);
                    // Flag 1 sends the id as the user id with the employee title; any other flag
                    // sends it as the department id with the department title.
                    if (mFlag == 1) {
                        params.setUserId(value.getNewLabel());
                        mInetent.putExtra(
                                "title",
                                getResources().getString(R.string.efficiency_list_employee_title));
                    } else {
                        params.setDepartId(value.getNewLabel());
                        mInetent.putExtra("title",
                                getResources().getString(R.string.efficiency_list_deparment_title));
                    }
                    mInetent.putExtra("flag", mFlag);
                    startActivity(mInetent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onValueDeselected() {

        }

    }

    @Override
    public void onFilterReportStatistics(ReportStatisticsParam params) {
        mSlidingMenu.showContent();
        if (params != null) {
            if (!TextUtils.isEmpty(params.getBeginDate())) {
                mParams.setFrom(params.getBeginDate());
            } else {
                mParams.setFrom(mDefaultBeginDate);
            }

            if (!TextUtils.isEmpty(params.getEndDate())) {
                mParams.setTo(params.getEndDate());
            } else {
                mParams.setTo(mDefaultEndDate);
            }

            // The date label is updated only when both ends are non-empty.
            if (!TextUtils.isEmpty(mParams.getFrom()) && !TextUtils.isEmpty(mParams.getTo())) {
                mDateTextView.setText(Utility.formateTimeYMD(this, mParams.getFrom()) + " - "
                        + Utility.formateTimeYMD(this, mParams.getTo()));
            }

            if (params.getFormIds() != null && params.getFormIds().size() > 0) {
                mParams.setIds(params.getFormIds());
            } else {
                mParams.setIds(mStringList);
            }

            if (params.getmWorkflowPeopleParamList() != null
                    && params.getmWorkflowPeopleParamList().size() > 0) {
                mParams.setUserFilter(params.getmWorkflowPeopleParamList());
            } else {
                mParams.setUserFilter(mFilterParamList);
            }
            mManage.getWorkflowPeopleEfficientStatisticsFirst(callBack.getCallbackId(), mParams,
                    mFlag);
        }
    }
}
