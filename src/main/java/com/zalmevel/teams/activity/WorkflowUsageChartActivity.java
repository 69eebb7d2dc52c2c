/*
 * Shows per-employee approval statistics as a column chart and opens a detail list when a bar is
 * tapped. In `onCreate`, views are bound first, then the callback is registered with
 * `StatisticalTasklManage`. `init` reads the query parameter from the intent, and only then is the
 * data request sent under the callback's id. The callback shows the chart or the empty view.
 * `initColumnView` builds three coloured subcolumns per employee plus a transparent trailing
 * column. A touch listener and `ValueTouchListener` share `isSelectedValue`, so that only short
 * taps open `CommonDobuleSlidingActivity` with a linkage type chosen from the bar colour.
 * `onDestroy` unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.StatisticalTasklManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalTaskCallBack;
import com.zalmevel.teams.logic.impl.IStatisticalTaskCallback;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @className WorkflowUsageChartActivity
 * @packageName com.zalmevel.teams.activity
 * @description 审批统计柱状图
 */
public class WorkflowUsageChartActivity extends SwipeBaseActivity {

  /**
   * Singleton manager that performs the request. The callback registered with it must be removed
   * in `onDestroy`.
   */
  private StatisticalTasklManage mManage;
  @BindView(R.id.mainline_statistical_switchbutton)
  SwitchMultiButton mSwitchButton;               // 切换按钮
  @BindView(R.id.mainline_statistical_detail_top)
  TextView mTopDateTextView;
  @BindView(R.id.chart)
  ColumnChartView mColumnChartView;
  @BindView(R.id.pull_refresh_layout)
  CSwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.report_form_statistical_linearlayout)
  LinearLayout mLinearlayout;
  @BindView(R.id.empty_view)
  LinearLayout mEmptyLinearlayout;
  /**
   * Query read from the intent in `init`. When it is null, no request is sent and the chart stays
   * unfilled. The filter and date range are copied from it on a tap.
   */
  private WorkflowEfficiencyParam mParam;
  /**
   * Touch-tracking state written by the chart's `OnTouchListener`. `isSelectedValue` is later read
   * by `ValueTouchListener`.
   */
  private float xDistance;
  private float yDistance;
  private float xLast;
  private float yLast;
  private boolean isSelectedValue = true;

  private IStatisticalTaskCallback callback = new BaseStatisticalTaskCallBack() {
    @Override
    public void onGetWorkflowUsageChartData(long requestId, ArrayList<WorkflowUserStatisticsVo> result) {
      super.onGetWorkflowUsageChartData(requestId, result);
      // Ignores responses to requests not made with this callback's id.
      if (requestId != getCallbackId()) {
        return;
      }
      // A null or empty result hides the chart container and shows the empty view. Otherwise, the
      // chart is rebuilt from the list.
      if (result != null && result.size() > 0) {
        mLinearlayout.setVisibility(View.VISIBLE);
        mEmptyLinearlayout.setVisibility(View.GONE);
        initColumnView(result);
      } else {
        mLinearlayout.setVisibility(View.GONE);
        mEmptyLinearlayout.setVisibility(View.VISIBLE);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mainline_statistical_detail);
    setHomeAsBackImage();
    setCustomTitle(getString(R.string.workflow_use_chart_title));
    ButterKnife.bind(this);
    mManage = StatisticalTasklManage.getInstance(this);
    mManage.regStatisticalTaskManageListener(callback);
    init();
    if (mParam != null) {
      mManage.getWorkflowChartData(callback.getCallbackId(), mParam);
    }

  }

  /**
   * Sets up the screen from the intent and configures chart gestures. It must run before the
   * request in `onCreate`, because that request uses `mParam`.
   */
  private void init() {
    mSwitchButton.setVisibility(View.GONE);
    String topDateText = getIntent().getStringExtra("dateText");
    if (!TextUtils.isEmpty(topDateText)) {
      mTopDateTextView.setText(topDateText);
    }
    // Both this key and "dateText" must match the extras used by whichever screen starts this
    // activity.
    mParam = (WorkflowEfficiencyParam) getIntent().getSerializableExtra("WorkflowEfficiencyParam");

    // Horizontal zoom only. Of the two container-scroll calls, the later one wins, which leaves
    // container scrolling disabled.
    mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
    mColumnChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
    mColumnChartView.setZoomEnabled(true);
    mColumnChartView.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);
    // Only a tap (small movement between down and up) counts as a value selection
    mColumnChartView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          // A new press resets the accumulated distances and records the start point.
          xDistance = yDistance = 0f;
          xLast = event.getX();
          yLast = event.getY();
          isSelectedValue = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
          isSelectedValue = false;
        } else if (action == MotionEvent.ACTION_UP) {
          final float xCurrent = event.getX();
          final float yCurrent = event.getY();
          // Only the straight distance between the down and up points is measured, so a drag that
          // ends within 30 px of its start still counts as a tap. Example: down at (100,100) and
          // up at (120,110) gives 20 and 10, both under 30, so it counts as a selection.
          xDistance += Math.abs(xCurrent - xLast);
          yDistance += Math.abs(yCurrent - yLast);
          if (xDistance < 30f && yDistance < 30f) {
            isSelectedValue = true;
          } else {
            isSelectedValue = false;
          }
        }
        // Returning false lets the chart handle every event itself, so zoom and value selection
        // still work. Android calls this listener before the view's own `onTouchEvent`, so the
        // flag is already set when the chart reports a selection on release.
        return false;
      }
    });
    mColumnChartView.setOnValueTouchListener(new ValueTouchListener());
  }

  /**
   * Builds the chart model in two passes. The first finds the largest of the three counts across
   * all entries and collects employee names. The second makes one column per entry. A transparent
   * column and an empty x label are then appended, and the viewport is set.
   */
  private void initColumnView(ArrayList<WorkflowUserStatisticsVo> dataList) {
    float maxValue = 0;
    ArrayList<AxisValue> xAxisValues = new ArrayList<AxisValue>();
    List<String> xArrayList = new ArrayList<String>();
    // 创建存放Column的列表，柱状图有多少个柱子就有多少个Column
    WorkflowUserStatisticsVo workflowUserStatisticsVo;
    List<SubcolumnValue> mVuleList;
    SubcolumnValue mColumnValue;
    float hourCount;
    for (int i = 0; i < dataList.size(); i++) {
      workflowUserStatisticsVo = dataList.get(i);
      if (workflowUserStatisticsVo != null) {
        // The maximum covers all three counts per entry and starts at 0. Null entries are skipped
        // here and add no name.
        if (workflowUserStatisticsVo.getRequestCount() >= maxValue) {
          maxValue = workflowUserStatisticsVo.getRequestCount();
        }
        if (workflowUserStatisticsVo.getFinishedCount() >= maxValue) {
          maxValue = workflowUserStatisticsVo.getFinishedCount();
        }
        if (workflowUserStatisticsVo.getUnfinishCount() >= maxValue) {
          maxValue = workflowUserStatisticsVo.getUnfinishCount();
        }
        xArrayList.add(workflowUserStatisticsVo.getEmpName());
      }
    }
    List<Column> mColumnList = new ArrayList<Column>();
    for (int i = 0; i < dataList.size(); i++) {
      workflowUserStatisticsVo = dataList.get(i);
      mVuleList = new ArrayList<SubcolumnValue>();
      // Subcolumn colours encode the count type: green for requests, red for finished, cyan for
      // unfinished. `ValueTouchListener` maps these same colours back to a type.
      mColumnValue = new SubcolumnValue(workflowUserStatisticsVo.getRequestCount(),
        Color.parseColor("#b3d465"));
      mColumnValue.setLabel(workflowUserStatisticsVo.getRequestCount() + "");
      // `setNewLabel` stores the employee id on each subcolumn, alongside the visible count label.
      mColumnValue.setNewLabel(workflowUserStatisticsVo.getEmpId() + "");
      mVuleList.add(mColumnValue);
      mColumnValue = new SubcolumnValue(workflowUserStatisticsVo.getFinishedCount(),
        Color.parseColor("#ee7159"));
      mColumnValue.setLabel(workflowUserStatisticsVo.getFinishedCount() + "");
      mColumnValue.setNewLabel(workflowUserStatisticsVo.getEmpId() + "");
      mVuleList.add(mColumnValue);
      mColumnValue = new SubcolumnValue(workflowUserStatisticsVo.getUnfinishCount(),
        Color.parseColor("#58d0de"));
      mColumnValue.setNewLabel(workflowUserStatisticsVo.getEmpId() + "");
      mColumnValue.setLabel(workflowUserStatisticsVo.getUnfinishCount() + "");
      mVuleList.add(mColumnValue);
      Column mColumn = new Column(mVuleList);
      mColumn.setHasLabelsOnlyForSelected(false);
      mColumn.setHasLabels(true);
      mColumnList.add(mColumn);
    }
    // The height of the trailing column is the value from `Utility.getHeighforStatistic` for the
    // maximum, plus 5.
    float height = Utility.getHeighforStatistic(maxValue);
    hourCount = 5 + height;
    // Transparent trailing column that fixes the chart's height
    SubcolumnValue endValue = new SubcolumnValue(hourCount,
      Color.parseColor("#00000000"));
    List<SubcolumnValue> value = new ArrayList<SubcolumnValue>();
    value.add(endValue);
    Column endColumn = new Column(value);
    endColumn.setHasLabelsOnlyForSelected(false);
    endColumn.setHasLabels(false);
    mColumnList.add(endColumn);
    // 设置图表的数据列表
    ColumnChartData data = new ColumnChartData(mColumnList);

    for (int i = 0; i < xArrayList.size(); i++) {
      AxisValue axisValue = new AxisValue(i);
      axisValue.setLabel(xArrayList.get(i));
      xAxisValues.add(axisValue);
    }
    // This empty label sits at x = number of names, under the transparent trailing column, so real
    // names stay at indexes 0 to n-1.
    AxisValue endAxisValue = new AxisValue(xArrayList.size());
    endAxisValue.setLabel("");
    xAxisValues.add(endAxisValue);
    Axis axis = new Axis().setHasLines(true);        //设置图表的X轴
    axis.setTextColor(getResources().getColor(R.color.commo_text_color));        //X轴上字体颜色
    axis.setLineColor(getResources().getColor(R.color.custom_view_text_color));
    axis.setValues(xAxisValues);            //填充X轴数据
    Axis yAxis = new Axis().setHasLines(true);

    yAxis.setTextColor(getResources().getColor(R.color.commo_text_color));
    yAxis.setLineColor(getResources().getColor(R.color.custom_view_text_color));
    // Y-axis labels are limited to 6 characters.
    yAxis.setMaxLabelChars(6);
    data.setAxisXBottom(axis);//x 轴在底部
    data.setAxisYLeft(yAxis);  //y 轴在左边
    mColumnChartView.setColumnChartData(data);

    // With four or more entries, the viewport shows x 0 to 4 and y 0 to `hourCount` + 2; the rest
    // is reached by horizontal scrolling. Example: 10 employees give 11 columns, of which about
    // four fit at first. Fewer entries reset to the full view.
    if (dataList.size() >= 4) {
      Viewport viewport = new Viewport(0, hourCount + 2, 4, 0);
      mColumnChartView.setCurrentViewport(viewport);
    } else {
      mColumnChartView.resetViewports();
    }

    mColumnChartView.invalidate();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the callback so the manager stops calling into this destroyed activity.
    if (mManage != null) {
      mManage.unStatisticalTaskManageListener(callback);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The home button acts as back. The item is still passed to super.
    if (itemId == android.R.id.home) {
      onBackPressed();

    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Turns a tap on a bar into a detail query. The linkage type comes from the bar colour, and the
   * user filter and date range come from `mParam`.
   */
  private class ValueTouchListener implements ColumnChartOnValueSelectListener {

    @Override
    public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
      // Only taps on a bar pass this check, so a drag that ends on a bar, or a tap on the
      // transparent trailing column, opens nothing.
      if (!isSelectedValue || value.getColor() == Color.parseColor("#00000000")) {
        return;
      }
      // Any exception while building or starting the intent is caught and printed, so a failed tap
      // leaves the chart on screen.
      try {
        Intent intent = new Intent();
        WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
        // The colour-to-type mapping must match the subcolumn colours set in initColumnView.
        if (value.getColor() == Color.parseColor("#b3d465")) {
          param.setLinkageType("request");
        }
        if (value.getColor() == Color.parseColor("#ee7159")) {
          param.setLinkageType("finished");
        }
        if (value.getColor() == Color.parseColor("#58d0de")) {
          param.setLinkageType("unfinish");
        }
        // The detail screen gets the same user filter and date range as this chart, plus the
        // tapped type.
        param.setUserFilter(mParam.getUserFilter());
        param.setFrom(mParam.getFrom());
        param.setTo(mParam.getTo());
        intent.setClass(WorkflowUsageChartActivity.this, CommonDobuleSlidingActivity.class);
        intent.putExtra("isFromWorkflowUsage", true);
        intent.putExtra("WorkflowEfficiencyParam", param);
        // The "flag" and "isFromWorkflowUsage" extras are read by `CommonDobuleSlidingActivity`,
        // and the values must match what it expects.
        intent.putExtra("flag", 8);
        intent.putExtra("title", getResources().getString(R.string.menu_tj_workflow));
        startActivity(intent);
        WorkflowUsageChartActivity.this.overridePendingTransition(R.anim.animation_right_in,
          R.anim.animation_left_out);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    /**
     * Deselection needs no handling, because selection only starts a new screen.
     */
    @Override
    public void onValueDeselected() {

    }

  }


}
