/*
 * Shows per-step workflow efficiency for people: a column chart of actual versus board processing
 * time, and under it a two-pane table whose left list holds request titles and whose right list,
 * inside a horizontal scroller, holds step, optional operator, times and delay count. onCreate
 * reads the flag, title and WorkflowEfficiencyParam from the intent, registers callBack with the
 * shared AttendanceManage and starts one request. callBack then feeds the same record list to
 * setChartViewData and setEffeciencyOneData. Tapping a chart bar or a table row puts a step id and
 * user id on a param and opens CommonDobuleSlidingActivity with flag 5. The two lists keep their
 * vertical scroll in step through mLeftOSL and mRightOSL, and the callback is unregistered in
 * onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.EfficiencyListVo;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowPeopleEffeciencyListActivity extends SwipeBaseActivity {

    @BindView(R.id.workflow_efficiency_date)
    TextView mDateTextView;
    @BindView(R.id.workflow_efficiency_chartview)
    ColumnChartView mChartView;
    @BindView(R.id.holiday_statistics_no_data)
    TextView mNoDataTextView;
    @BindView(R.id.holiday_statistics_bottom_line)
    View mBottomLineView;
    @BindView(R.id.left_title_container)
    LinearLayout mLeftContainer;
    @BindView(R.id.left_top_text)
    TextView mLeftTopText;
    @BindView(R.id.rv_layer)
    RecyclerView mLeftRecyclerView;
    @BindView(R.id.sv_room)
    ObservableHorizontalScrollView mSvRoom;
    @BindView(R.id.rv_room)
    RecyclerView mRightRecyclerView;
    @BindView(R.id.holiday_statistics_right_title_container)
    LinearLayout mRightTitleLinearlayout;
    @BindView(R.id.holiday_statistics_title_relativelayout)
    RelativeLayout mTitleNameRelativelayout;
    @BindView(R.id.holiday_statistics_load_more)
    TextView mLoadMoreTextView;

    /**
     * Layout mode from the "flag" extra. 1 selects request type 5 and any other value selects type
     * 6; 2 also switches to the department header list and adds an operator cell to each row.
     */
    private int mFlag = 0;
    private WorkflowEfficiencyParam mEfficiencyParam;
    // The name the screen was opened with, kept apart since a chart tap overwrites the param's.
    private String mParamName;
    private String mTitle;
    private LeftRecycleAdapter mLeftAdapter;
    private RightRecycleAdapter mRightAdapter;
    private AttendanceManage mAttendManage;

    /**
     * Touch tracking for the chart: where the last ACTION_DOWN landed and how far the finger ended
     * from it.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * Gate for chart bar taps. The touch listener clears it on down and move and sets it on up
     * only after a short movement, so drags and pans do not open a detail screen.
     */
    private boolean isSelectedValue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_effeciency_people_list_layout);

        setHomeAsBackImage();
        ButterKnife.bind(this);

        mChartView.setFocusable(true);
        mChartView.setFocusableInTouchMode(true);
        mChartView.requestFocus();

        mFlag = getIntent().getIntExtra("flag", 0);
        mTitle = getIntent().getStringExtra("title");
        mEfficiencyParam = (WorkflowEfficiencyParam) getIntent().getSerializableExtra("WorkflowEfficiencyParam");

        if (mEfficiencyParam != null) {
            // The incoming param's user filter is cleared before the param is used for the request
            // and for building detail params.
            mEfficiencyParam.setUserFilter(null);
            mParamName = mEfficiencyParam.getName();
        }
        // The manager comes from getInstance and is shared, so callBack stays registered until
        // onDestroy and filters replies by its own callback id.
        mAttendManage = AttendanceManage.getInstance(WorkflowPeopleEffeciencyListActivity.this);
        mAttendManage.regAttendanceManageCallback(callBack);

        if (!TextUtils.isEmpty(mTitle))
            setCustomTitle(mTitle);

        mLoadMoreTextView.setVisibility(View.GONE);
        // 上部左侧部分
        mLeftTopText.setText(getResources().getString(R.string
                .workflow_text));
        mLeftTopText.setTextColor(getResources().getColor(R.color
                .double_scrollview_left_top_textcolor));
        mTitleNameRelativelayout
                .setBackgroundColor(getResources().getColor(R
                        .color
                        .double_scrollview_left_top_backgroundcolor));

        setSyncScrollListener();

        // Both ends must be non-empty; otherwise the date line keeps the text from the layout.
        if (mEfficiencyParam != null && !TextUtils.isEmpty(mEfficiencyParam.getFrom()) && !TextUtils.isEmpty(mEfficiencyParam.getTo())) {
            mDateTextView.setText(Utility.formateTimeYMD(this, mEfficiencyParam.getFrom()) + " - " + Utility.formateTimeYMD(this, mEfficiencyParam.getTo()));
        }

        // With flag 1 the request is sent only when a param arrived, so a missing param leaves the
        // screen without data. Other flags send type 6 even when the param is null.
        if (mFlag == 1){
            if (mEfficiencyParam != null){
                mAttendManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(),mEfficiencyParam, 5);
            }
        }else{
            mAttendManage.getWorkflowPeopleEfficiency(callBack.getCallbackId(),mEfficiencyParam, 6);
        }

        mChartView.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);

        // The listener returns false, so the chart still receives every event. Android calls an
        // OnTouchListener before the view's own onTouchEvent, so the flag is already updated when
        // the chart processes the same event.
        mChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        xDistance = yDistance = 0f;
                        xLast = event.getX();
                        yLast = event.getY();
                        isSelectedValue = false;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        isSelectedValue = false;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        final float curX = event.getX();
                        final float curY = event.getY();

                        // Only the up position is compared with the down position. Example: down
                        // at (100, 200) and up at (120, 215) give 20 and 15, both under 30, so it
                        // counts as a tap; up at (100, 240) gives 40 vertically and the selection
                        // is ignored.
                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);

                        if (xDistance < 30 && yDistance < 30) {
                            isSelectedValue = true;
                        } else {
                            isSelectedValue = false;
                        }
                        break;
                    }
                }

                return false;
            }
        });

        // Bar selections go to ValuePopleTouchListener, which checks the isSelectedValue flag
        // maintained by the listener above.
        mChartView.setOnValueTouchListener(new ValuePopleTouchListener());
    }

    /**
     * Sets up the two vertical lists of the table and links their scrolling, so each list mirrors
     * its scroll onto the other only while the user drags it.
     */
    private void setSyncScrollListener(){
        // 左视图兼容滚动
        mLeftRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int mLastY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Calling onTouchEvent from the intercept hook lets this listener see the down and
                // up events, while returning false leaves normal scrolling to the RecyclerView.
                // Events that arrive while the list is already scrolling are not passed on.
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) onTouchEvent
                        (rv, e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // The mirror listener is attached only when the other list is idle, which keeps at
                // most one of mLeftOSL and mRightOSL active. With both attached, each scrollBy
                // would trigger the other list's listener in turn.
                if (e.getAction() == MotionEvent.ACTION_DOWN && mRightRecyclerView
                        .getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mLastY = rv.getScrollY();
                    rv.addOnScrollListener(mLeftOSL);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // If the offset did not change between down and up, the touch was not a drag
                    // and the listener is removed again. Otherwise it stays attached, so continued
                    // scrolling keeps the other list in step.
                    if (rv.getScrollY() == mLastY) rv.removeOnScrollListener(mLeftOSL);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // 右视图兼容滚动
        mRightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private int mLastY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) onTouchEvent
                        (rv, e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Same scheme as the left list with the roles swapped: dragging the right list
                // attaches mRightOSL, which scrolls the left list by the same amount.
                if (e.getAction() == MotionEvent.ACTION_DOWN && mLeftRecyclerView
                        .getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mLastY = rv.getScrollY();
                    rv.addOnScrollListener(mRightOSL);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (rv.getScrollY() == mLastY) rv.removeOnScrollListener(mRightOSL);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // 横向滚动时解除两侧列表的联动
        mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                // Any horizontal movement of the right pane detaches both mirror listeners, so a
                // sideways gesture does not carry the left titles along. The next idle down event
                // attaches one again.
                mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
                mRightRecyclerView.removeOnScrollListener(mRightOSL);
            }
        });

        // Both lists get a vertical LinearLayoutManager and the same one-pixel divider, so row
        // offsets match between them.
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this).color(Color.parseColor("#f5f5f5")).size(1).build());
    }

    /**
     * Opens the detail list for one step and user. The extras match those the chart tap sends,
     * with flag 5 and the isFormWorkflowEfficiency marker.
     */
    private void gotoListActivity(String title,
                                  WorkflowEfficiencyParam param) {
        Intent intent = new Intent();
        intent.setClass(WorkflowPeopleEffeciencyListActivity.this,
                CommonDobuleSlidingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("WorkflowEfficiencyParam", param);
        intent.putExtra("isFormWorkflowEfficiency",true);
        intent.putExtra("flag", 5);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim
                .push_right_out);
    }

    /**
     * Builds two bars per record: actual time first, then the board time. A transparent bar is
     * added last. The Y range is taken from both actual and board times.
     */
    private void setChartViewData(List<EfficiencyListVo> mVoList){
        List<AxisValue> mAxisXValues = new ArrayList<>();
        //X轴的标示
        List<String> mAxisXLables = new ArrayList<>();
        // Largest actual or board time seen over all records. It starts at 0, so all-zero or
        // negative times leave it at 0.
        float mYMaxValues = 0f;
        int i = 0;

        for (int j = 0;j < mVoList.size(); j++){
            EfficiencyListVo vo = mVoList.get(j);
            if (!TextUtils.isEmpty(vo.getStepName())){
                mAxisXLables.add(vo.getStepName());
            } else {
                mAxisXLables.add("");
            }

            // An exception from either getter is printed, and that record does not raise the
            // maximum; its axis label was already added.
            try {
                if (mVoList.get(j).getActualProcTime() > mYMaxValues){
                    mYMaxValues = mVoList.get(j).getActualProcTime();
                }
                if (mVoList.get(j).getProcTime() > mYMaxValues){
                    mYMaxValues = (float) mVoList.get(j).getProcTime();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> subColumnValues;
        for (i = 0;i < mVoList.size(); i++){
            subColumnValues = new ArrayList<>();
            // Each column holds the actual time in blue, then the board time in orange, and each
            // bar is labelled with its own value.
            SubcolumnValue subColumnValue = new SubcolumnValue(mVoList.get(i).getActualProcTime(), Color.parseColor("#69bbe5"));
            //拼接步骤id、步骤名称和操作者，点击时用于跳转
            subColumnValue.setNewLabel(mVoList.get(i).getStepSourceId() + "," + mVoList.get(i).getStepName() + "," + mVoList.get(i).getOperator());
            subColumnValue.setLabel(String.valueOf(mVoList.get(i).getActualProcTime()));
            subColumnValues.add(subColumnValue);

            subColumnValue = new SubcolumnValue((float) mVoList.get(i).getProcTime(), Color.parseColor("#fac36f"));
            subColumnValue.setLabel(String.valueOf(mVoList.get(i).getProcTime()));
            // The second bar carries the same new label, so tapping either bar of a record opens
            // the same step and operator.
            subColumnValue.setNewLabel(mVoList.get(i).getStepSourceId() + "," + mVoList.get(i).getStepName() + "," + mVoList.get(i).getOperator());
            subColumnValues.add(subColumnValue);

            // The column index equals the record's index, which ties each column to the axis label
            // at the same x position.
            Column column = new Column(subColumnValues);
            column.setHasLabelsOnlyForSelected(false);
            column.setHasLabels(true);//设置是否显示数值标示
            columns.add(column);
        }

        // Height of the invisible trailing column. Because its height is at least the tallest
        // bar value, the chart always reserves room above the real bars.
        float maxHeight = Utility.getEfficencyHeighforStatistic(mYMaxValues) + 1;

        //此处画一个空的图,让有值的柱状图居中.
        SubcolumnValue subColumnValue = new SubcolumnValue(maxHeight, Color.parseColor("#00000000"));
        subColumnValues = new ArrayList<>();
        subColumnValues.add(subColumnValue);
        Column column = new Column(subColumnValues);
        column.setHasLabelsOnlyForSelected(false);
        column.setHasLabels(false);
        columns.add(column);

        // Example: three records give four columns at x 0, 1, 2 and 3, the last one transparent
        // and unlabelled.
        ColumnChartData data = new ColumnChartData(columns);

        // One label is added per record, empty when the step has no name. The label index is the
        // record's position.
        for (i = 0; i < mAxisXLables.size(); i++) {
            AxisValue value = new AxisValue(i);
            value.setLabel(mAxisXLables.get(i));
            mAxisXValues.add(value);
        }

        //为空的柱状图设置X轴的label

        AxisValue value = new AxisValue(mAxisXLables.size());
        // The extra axis value sits at index size(), the transparent column's x position, so that
        // position shows no text.
        value.setLabel("");
        mAxisXValues.add(value);

        //配置X轴坐标轴
        Axis axisX = new Axis().setHasLines(true);
        int axisColor = getResources().getColor(R.color.commo_text_color);
        axisX.setTextColor(axisColor);
        axisX.setLineColor(getResources().getColor(R.color.custom_view_text_color));
        axisX.setValues(mAxisXValues);

        //配置Y轴坐标轴
        Axis axisY = new Axis().setHasLines(true);
        int axisYColor = getResources().getColor(R.color.commo_text_color);
        axisY.setTextColor(axisYColor);
        axisY.setLineColor(getResources().getColor(R.color.custom_view_text_color));
        // Y-axis labels are limited to six characters.
        axisY.setMaxLabelChars(6);

        //给图标设置轴
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        //给图表添加数据
        mChartView.setColumnChartData(data);

        // With more than three records, the first visible window is x 0 to 3 and y 0 to maxHeight
        // + 2, so about three columns show at once. Example: five records place columns at 0 to 5,
        // and those past 3 start outside the view. For three or fewer records, resetViewports fits
        // all columns.
        if (mVoList.size()>3) {
            Viewport v = new Viewport(0, maxHeight + 2, 3, 0);
            mChartView.setCurrentViewport(v);
        }else{
            mChartView.resetViewports();
        }

        // 刷新图表
        mChartView.invalidate();
    }

    /**
     * Rebuilds the right-hand header row and fills both table adapters from the records. An empty
     * list only rebuilds the header row and widths and leaves the adapters untouched.
     */
    private void setEffeciencyOneData(ArrayList<EfficiencyListVo> data){

        // Old headers are removed first because this runs on every reply and would otherwise stack
        // another set of titles.
        mRightTitleLinearlayout.removeAllViews();

        ArrayList<String> headerList = null;

        // Flag 2 selects the department header list, the same condition that adds the operator
        // cell to each row below.
        if (mFlag == 2) {
            headerList = Utility.getEffeciencyPeopleByDeparmentHeaderList(this);
        }else{
            headerList = Utility.getEffeciencyPeopleHeaderList(this);
        }

        // 自适应宽度变宽
        LinearLayout.LayoutParams lM = (LinearLayout.LayoutParams)
                mTitleNameRelativelayout.getLayoutParams();
        // The left title area, its text and the left list container are all set to 120 dp, so the
        // left column lines up from header to rows.
        lM.width = Utility.dip2px(WorkflowPeopleEffeciencyListActivity.this,
                 120);
        mTitleNameRelativelayout.setLayoutParams(lM);
        RelativeLayout.LayoutParams rlP = (RelativeLayout.LayoutParams) mLeftTopText
                .getLayoutParams();
        rlP.width = Utility.dip2px(WorkflowPeopleEffeciencyListActivity.this,
                120);
        mLeftTopText.setLayoutParams(rlP);
        LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams) mLeftContainer
                .getLayoutParams();
        lP.width = Utility.dip2px(WorkflowPeopleEffeciencyListActivity.this,
                120);
        mLeftContainer.setLayoutParams(lP);

        // 添加列标题
        for (int i = 0; i < headerList.size(); i++) {
            // Each header is inflated with the right-header background colour and given a width of
            // 180 dp.
            View rightTitle = LayoutInflater.from(mContext).inflate(
                    R.layout.holiday_statistics_right_title_item, null);
            ((TextView) rightTitle.findViewById(R.id.holiday_statistics_right_title_item))
                    .setText(headerList.get(i));
            RelativeLayout itemRelativelayout = (RelativeLayout) rightTitle
                    .findViewById(R.id.holiday_statistics_right_relativelayout);
            itemRelativelayout.setBackgroundColor(getResources().getColor(R
                    .color.double_scrollview_right_top_backgroundcolor));
            LinearLayout.LayoutParams lPa = (LinearLayout.LayoutParams)
                    itemRelativelayout.getLayoutParams();
            // 自适应宽度
            lPa.width = Utility.dip2px(WorkflowPeopleEffeciencyListActivity.this,
                    180);
            itemRelativelayout.setLayoutParams(lPa);
            mRightTitleLinearlayout.addView(rightTitle);
        }
        
        if (data.size()>0){

            ArrayList<String> titles = new ArrayList<>();
            List<Map<String, List<HolidayStatisticsVo>>> vos = new ArrayList<>();

            // Each record gives one left title, its request name, and one right row. The row's
            // cells are, in order: step name, operator name when the flag is 2, actual time, board
            // time and delay count, all stored as strings.
            for (int i = 0;i<data.size();i++){
                EfficiencyListVo vo = data.get(i);
                List<HolidayStatisticsVo> holidayVos = new ArrayList<>();
                String typeName = "";
                String used = "";
                Map<String, List<HolidayStatisticsVo>> dataMap = null;

                // 请求的标题
                typeName = vo.getRequestName();
                titles.add(typeName);

                // 步骤名称
                used = vo.getStepName();
                HolidayStatisticsVo holidayVo = new HolidayStatisticsVo();
                holidayVo.setUsed(used);
                holidayVos.add(holidayVo);

                if (mFlag == 2){
                    // 操作者
                    used = vo.getOperatorName();
                    holidayVo = new HolidayStatisticsVo();
                    holidayVo.setUsed(used);
                    holidayVos.add(holidayVo);
                }

                // 实际用时
                used = String.valueOf(vo.getActualProcTime());
                holidayVo = new HolidayStatisticsVo();
                holidayVo.setUsed(used);
                holidayVos.add(holidayVo);

                // 看板用时
                used = String.valueOf(vo.getProcTime());
                holidayVo = new HolidayStatisticsVo();
                holidayVo.setUsed(used);
                holidayVos.add(holidayVo);

                // 超时次数
                used = String.valueOf(vo.getDelayCont());
                holidayVo = new HolidayStatisticsVo();
                holidayVo.setUsed(used);
                holidayVos.add(holidayVo);

                //以步骤id和操作者作为key，点击跳转需要用.
                dataMap = new HashMap<String, List<HolidayStatisticsVo>>();

                // The map's single key is "stepSourceId,operator" when both are present, else the
                // row index. The row click handler splits this key to find the step and the user.
                if (!TextUtils.isEmpty(vo.getStepSourceId()) && !TextUtils.isEmpty(vo.getOperator())) {
                    dataMap.put(vo.getStepSourceId() + "," + vo.getOperator(), holidayVos);
                }else{
                    dataMap.put(String.valueOf(i), holidayVos);
                }

                vos.add(dataMap);
            }

            //通告adapter渲染数据。

            if (mLeftAdapter == null){
                // Adapters are created on the first non-empty reply and reused afterwards with
                // only their lists swapped, so the click listener and flow average time are set
                // once.
                mLeftAdapter = new LeftRecycleAdapter(titles);
                mLeftAdapter.setFromEffeciency(true);
                mLeftRecyclerView.setAdapter(mLeftAdapter);
            }else{
                mLeftAdapter.setList(titles);
                mLeftAdapter.notifyDataSetChanged();
            }

            if (mRightAdapter == null){
                mRightAdapter = new RightRecycleAdapter(this, vos);
                mRightRecyclerView.setAdapter(mRightAdapter);
                mRightAdapter.setCustomItemClickListenerImpl(onItemClick);
                // The flow average time is passed on only when it is positive.
                if (mEfficiencyParam!=null && mEfficiencyParam.getFlowAvgTime() > 0){
                    mRightAdapter.setFlowAvgTime(mEfficiencyParam.getFlowAvgTime());
                }
                mRightAdapter.setFromEffeciency(true);
            }else{
                if (data == null || data.size() == 0) {
                    mNoDataTextView.setVisibility(View.VISIBLE);
                    mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));
                } else {
                    mNoDataTextView.setVisibility(View.GONE);
                }

                mRightAdapter.setList(vos);
                mRightAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the reply to the efficiency request. Replies carrying another callback id belong to
     * other requests and are ignored.
     */
    private BaseAttendaceManageCallback callBack = new BaseAttendaceManageCallback() {
        @Override
        public void onReturnEffeciencyOneData(long callbackId, ArrayList<EfficiencyListVo> data) {
            super.onReturnEffeciencyOneData(callbackId, data);

            if (callbackId != getCallbackId()) {
                return;
            }

            try {
                // A non-empty list fills the chart first, then the table. A null or empty list
                // hides the header areas and the bottom line and shows the no-data text instead.
                if (data != null && data.size() > 0) {
                    setChartViewData(data);

                    setEffeciencyOneData(data);
                } else {
                    mTitleNameRelativelayout.setVisibility(View.GONE);
                    mRightTitleLinearlayout.setVisibility(View.GONE);
                    mNoDataTextView.setVisibility(View.VISIBLE);
                    mBottomLineView.setVisibility(View.GONE);
                    mNoDataTextView
                            .setText(getString(R.string.work_flow_apply_no_more_data));
                }
            }catch (Exception e){
               // An exception while building the chart or table is printed, and whatever was
               // already drawn stays on screen.
               e.printStackTrace();
            }
            
        }
    };

    /**
     * Opens the detail screen for a tapped table row, using the row's map key to recover the step
     * id and user id.
     */
    private RightRecycleAdapter.CustomItemClickListenerImpl onItemClick =
            new RightRecycleAdapter.CustomItemClickListenerImpl() {
                @Override
                public void onItemClick(Map<String, List<HolidayStatisticsVo>> list,
                                        int position) {
                    try{
                        String titles ="";
                        // Each row map holds one entry, so the loop ends with that entry's key.
                        for (String key : list.keySet()) {
                            titles = key;
                        }

                        // A key made from the row index has no comma, so reading ccc[1] throws and
                        // the catch below ends the tap without opening anything.
                        String [] ccc = titles.split(",");
                        if (ccc != null && ccc.length > 0) {
                            String id = ccc[0];
                            String userId =ccc[1];
                            // A fresh param is built, so the activity's own param is not changed.
                            // From, to and ids are copied from the activity's param, while the
                            // name comes from mParamName because a chart tap may have overwritten
                            // the param's name.
                            WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
                            param.setFrom(mEfficiencyParam.getFrom());
                            param.setTo(mEfficiencyParam.getTo());
                            param.setIds(mEfficiencyParam.getIds());
                            param.setName(mParamName);
                            param.setUserId(userId);
                            param.setId(id);
                            gotoListActivity(getResources().getString(R
                                            .string.efficiency_workflow_people_title_text),
                                    param);
                        }

                        }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };

    /**
     * Opens the detail screen when a bar is chosen by a short tap.
     */
    private class ValuePopleTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int i, int i1, SubcolumnValue subcolumnValue) {
            // Selections that follow a drag or a pan are dropped.
            if (!isSelectedValue) return;

            try {
                // Only subcolumns with a non-empty new label navigate; the trailing transparent
                // column gets no new label in setChartViewData.
                if (subcolumnValue != null && !TextUtils.isEmpty(subcolumnValue.getNewLabel())) {

                    String newLabel = subcolumnValue.getNewLabel();
                    // The label splits into step source id, step name and operator, in the order
                    // they were joined in setChartViewData.
                    String[] mArray = newLabel.split(",");
                    // This writes into the activity's own param rather than a copy, so the id,
                    // name and user id stay changed; a row tap takes the name from mParamName.
                    mEfficiencyParam.setId(mArray[0]);
                    mEfficiencyParam.setName(mArray[1]);
                    mEfficiencyParam.setUserId(mArray[2]);

                    Intent intent = new Intent();
                    intent.putExtra("isFormWorkflowEfficiency", true);
                    intent.setClass(WorkflowPeopleEffeciencyListActivity.this, CommonDobuleSlidingActivity.class);
                    intent.putExtra("WorkflowEfficiencyParam", mEfficiencyParam);
                    intent.putExtra("title", getResources().getString(R.string.efficiency_workflow_people_title_text));
                    intent.putExtra("flag", 5);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.push_right_out);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * Mirrors the left list's vertical scroll onto the right list. It is attached only while the
     * left list is being dragged.
     */
    private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView v, int dx, int dy) {
            super.onScrolled(v, dx, dy);
            mRightRecyclerView.scrollBy(dx, dy);
        }
    };

    /**
     * Mirrors the right list's scroll onto the left list, under the same attach rule as mLeftOSL.
     */
    private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView v, int dx, int dy) {
            super.onScrolled(v, dx, dy);
            mLeftRecyclerView.scrollBy(dx, dy);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed so the shared manager no longer calls this activity after it is
        // destroyed.
        if (mAttendManage != null)
            mAttendManage.unRegAttendanceManageCallback(callBack);
    }
}
