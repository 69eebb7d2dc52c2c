/*
 * Shows report counts for a date range as a horizontally scrollable column chart, and opens a
 * filtered report list when a column is tapped. onCreate reads the query parameters and a status
 * flag from the intent, sets the title, registers a callback with the shared statistics manager
 * and requests data. The reply arrives in that callback, which either shows the empty view or
 * builds the chart in initData. A touch listener decides whether a gesture was a tap, and the
 * value listener uses that decision to open the list. Choosing a grouping in the title dropdown
 * changes the parameter's type and requests the data again.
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
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.ReportBarStatisticsVo;
import com.zalmevel.teams.model.ReportStatisticsParam;

import java.util.ArrayList;
import java.util.List;

public class ReportStatisticsDetailActivity extends SwipeBaseActivity {

  /**
   * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
   */
  @BindView(R.id.report_detail_statistical_detail_top)
  TextView mTopDateTextView;
  @BindView(R.id.chart)
  ColumnChartView mColumnChartView;
  @BindView(R.id.report_statistical_pull_refresh_layout)
  CSwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.report_statistical_guide_linearlayout)
  LinearLayout mGuideLinearlayout;
  @BindView(R.id.report_form_statistical_linearlayout)
  LinearLayout mDataLinearlayout;
  @BindView(R.id.empty_view)
  LinearLayout mEmptyLinearlayout;

  private TargetStatisticalManage mStatisticalManage;
  /**
   * Query sent to the server. The dropdown changes its type, and it is copied for each tapped
   * column.
   */
  private ReportStatisticsParam mParam;
  private String mTitle;
  /**
   * Status filter from the intent. The values handled are "all", "normal", "delay" and "none"; the
   * flag picks which counts are drawn and which title suffix is shown.
   */
  private String mFlag;

  /**
   * Touch state used to tell a tap from a drag: the distances moved and the point where the finger
   * went down.
   */
  private float xDistance;
  private float yDistance;
  private float xLast;
  private float yLast;
  /**
   * 是否点击柱状图上的元素
   **/
  private boolean isSelectedValue = true;

  /**
   * 服务端数据回调
   */
  IStatisticalCallback callBack = new BaseStatisticalCallback() {

    @Override
    public void onGetReportStatisticsBarChartData(long callbackId, List<ReportBarStatisticsVo> mVos) {
      super.onGetReportStatisticsBarChartData(callbackId, mVos);
      // The manager is shared, so replies whose id differs from this callback's id are ignored and
      // cannot redraw the chart.
      if (callbackId != this.getCallbackId()) {
        return;
      }

      // A null or empty list shows the empty view instead of the chart. Otherwise the chart is
      // rebuilt from scratch.
      if (mVos == null || mVos.size() == 0) {
        mEmptyLinearlayout.setVisibility(View.VISIBLE);
        mDataLinearlayout.setVisibility(View.GONE);
      } else {
        mEmptyLinearlayout.setVisibility(View.GONE);
        mDataLinearlayout.setVisibility(View.VISIBLE);
        initData(mVos);
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_statistical_detail);
    setCustomTitle(getString(R.string.task_stat_by_date));
    ButterKnife.bind(this);
    // Clears a static flag in Constants before any chart is drawn. Any code that reads that field
    // sees the change.
    Constants.isShowPrecent = false;
    setDropDownTitleTypeView(true);
    mRefreshLayout.setEnabled(false);
    mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
    // Container scrolling is turned off again after the flag checks below, so that later call
    // decides the final setting.
    mColumnChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
    mColumnChartView.setZoomEnabled(true);
    mParam = (ReportStatisticsParam) getIntent().getSerializableExtra("params");
    mFlag = getIntent().getStringExtra("flag");
    // Both extras must be present for the title and guide to be set; the data request further down
    // runs either way.
    if (mParam != null && !TextUtils.isEmpty(mFlag)) {
      // 默认显示按日期统计
      mParam.setType("date");
      // Each flag value appends its own suffix to the date range. Only "all" also shows the colour
      // guide, and an unknown flag leaves the title unchanged.
      String strDate = mParam.getBeginDate() + " ~ " + mParam.getEndDate();
      if (mFlag.equals("all")) {
        mTopDateTextView.setText(strDate + getString(R.string.report_statistics_detail_all_report));
        mGuideLinearlayout.setVisibility(View.VISIBLE);
      }

      if (mFlag.equals("normal")) {
        mTopDateTextView.setText(strDate + getString(R.string.report_statistics_detail_normal_report));
      }

      if (mFlag.equals("delay")) {
        mTopDateTextView.setText(strDate + getString(R.string.report_statistics_detail_delay_report));
      }

      if (mFlag.equals("none")) {
        mTopDateTextView.setText(strDate + getString(R.string.report_statistics_detail_none_report));
      }
    }

    mColumnChartView.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);

    // Returns false, so the chart still receives every event and can scroll, zoom and select. This
    // listener runs before the chart's own handling, so isSelectedValue is already updated when
    // the chart processes the same event.
    mColumnChartView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float x = 0;
        float y = 0;
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            // Each new gesture resets the distances and records the start point. The selection
            // flag stays cleared until the finger lifts.
            xDistance = yDistance = 0;
            xLast = event.getX();
            yLast = event.getY();
            isSelectedValue = false;
            break;
          case MotionEvent.ACTION_MOVE:
            // Moves clear the flag, but the up event recomputes it from the net distance anyway.
            isSelectedValue = false;
            break;
          case MotionEvent.ACTION_UP:
            x = event.getX();
            y = event.getY();
            // Only the straight distance from down to up counts, not the path in between. For
            // example, down at (100, 200) and up at (112, 215) gives 12 and 15, both under 30, so
            // it is a tap; lifting at (140, 205) gives 40 and counts as a drag.
            xDistance += Math.abs(x - xLast);
            yDistance += Math.abs(y - yLast);
            if (xDistance < 30 && yDistance < 30) {
              isSelectedValue = true;
            } else {
              isSelectedValue = false;
            }
            break;
        }
        return false;
      }
    });
    mColumnChartView.setOnValueTouchListener(new ValueTouchListener());
    // The callback must be registered before the request so the reply can reach it. onDestroy
    // removes it again.
    mStatisticalManage = TargetStatisticalManage.getInstance(mContext);
    mStatisticalManage.regStatisticalManageListener(callBack);
    getServerData();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds the whole chart from the reply in stages. It first collects axis labels, click
   * identifiers and the largest total. Then it makes one column per record and adds an invisible
   * extra column. Finally it sets the axes and the visible window.
   */
  private void initData(List<ReportBarStatisticsVo> vos) {
    List<AxisValue> axisValues = new ArrayList<>();
    // x轴显示标记
    List<String> strings = new ArrayList<>();
    List<String> values = new ArrayList<>();
    float maxHeight = 0;
    for (int i = 0; i < vos.size(); i++) {
      ReportBarStatisticsVo vo = vos.get(i);
      // Labels and identifiers are collected only when a check type is set, so strings and values
      // can be shorter than vos. The later checks against values.size() guard against that.
      if (mParam != null && !TextUtils.isEmpty(mParam.getCheckType())) {
        //按月显示
        if (mParam.getCheckType().equals("month") && !TextUtils.isEmpty(mParam.getType())) {
          if (mParam.getType().equals("date")) {
            strings.add(vo.getDimension());
          } else if (mParam.getType().equals("employee")) {
            strings.add(vo.getUserName());
          } else {
            strings.add(vo.getName());
          }
        }
        //按周显示
        if (mParam.getCheckType().equals("week") && !TextUtils.isEmpty(mParam.getType())) {
          if (mParam.getType().equals("date")) {
            strings.add(vo.getDimension());
          } else if (mParam.getType().equals("employee")) {
            strings.add(vo.getUserName());
          } else {
            strings.add(vo.getName());
          }
        }
        //按季度显示
        if (mParam.getCheckType().equals("season") && !TextUtils.isEmpty(mParam.getType())) {
          if (mParam.getType().equals("date")) {
            strings.add(vo.getDimension());
          } else if (mParam.getType().equals("employee")) {
            strings.add(vo.getUserName());
          } else {
            strings.add(vo.getName());
          }
        }
        //按半年显示
        if (mParam.getCheckType().equals("halfyear") && !TextUtils.isEmpty(mParam.getType())) {
          if (mParam.getType().equals("date")) {
            strings.add(vo.getDimension());
          } else if (mParam.getType().equals("employee")) {
            strings.add(vo.getUserName());
          } else {
            strings.add(vo.getName());
          }
        }

        //点击柱形时使用的标识
        if (mParam.getType().equals("date")) {
          values.add(vo.getDimension());
        } else if (mParam.getType().equals("employee")) {
          values.add(vo.getEmpId());
        } else {
          values.add(vo.getId());
        }
      }
      try {
        // An empty or non-numeric total throws here, and that record is left out of the maximum.
        // Empty counts are replaced by "0" only in the next loop, after this one has finished.
        if (Float.parseFloat(vos.get(i).getTotalCount()) > maxHeight) {
          // 保存最大值
          maxHeight = Float.parseFloat(vos.get(i).getTotalCount());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    List<Column> columns = new ArrayList<>();
    for (int i = 0; i < vos.size(); i++) {
      List<SubcolumnValue> subcolumnValueList = new ArrayList<>();

      // Empty counts are written back as "0" into the records themselves, so the parses below do
      // not fail on them.
      if (TextUtils.isEmpty(vos.get(i).getNormalCount())) {
        vos.get(i).setNormalCount("0");
      }

      if (TextUtils.isEmpty(vos.get(i).getNoneCount())) {
        vos.get(i).setNoneCount("0");
      }

      if (TextUtils.isEmpty(vos.get(i).getDelayedCount())) {
        vos.get(i).setDelayedCount("0");
      }

      if(TextUtils.isEmpty(vos.get(i).getTotalCount())){
        vos.get(i).setTotalCount("0");
      }

      // In "all" mode a column stacks three sub-values whose colours stand for the normal, delayed
      // and not-reported counts. ValueTouchListener tells them apart by colour alone, so these
      // colour strings must match the ones it compares against.
      if (!TextUtils.isEmpty(mFlag) && mFlag.equals("all")) {
        SubcolumnValue subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getNormalCount()), Color.parseColor("#3aec94"));
        subcolumnValueList.add(subcolumnValue);

        if (i < values.size()) {
          subcolumnValue.setNewLabel(values.get(i));
        }

        subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getDelayedCount()), Color.parseColor("#48aaf0"));
        subcolumnValueList.add(subcolumnValue);

        if (i < values.size()) {
          subcolumnValue.setNewLabel(values.get(i));
        }

        subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getNoneCount()), Color.parseColor("#fac36f"));
        if (i < values.size()) {
          subcolumnValue.setNewLabel(values.get(i));
        }
        subcolumnValueList.add(subcolumnValue);
      } else {

        SubcolumnValue subcolumnValue = null;

        // For a single status only the matching count is drawn, and the count itself is its
        // visible label.
        if (!TextUtils.isEmpty(mFlag)) {
          if (mFlag.equals("normal")) {
            subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getNormalCount()), Color.parseColor("#3aec94"));
            subcolumnValue.setLabel(vos.get(i).getNormalCount());
          }

          if (mFlag.equals("delay")) {
            subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getDelayedCount()), Color.parseColor("#48aaf0"));
            subcolumnValue.setLabel(vos.get(i).getDelayedCount());
          }

          if (mFlag.equals("none")) {
            subcolumnValue = new SubcolumnValue(Float.parseFloat(vos.get(i).getNoneCount()), Color.parseColor("#fac36f"));
            subcolumnValue.setLabel(vos.get(i).getNoneCount());
          }
        }

        if (i < values.size()) {
          subcolumnValue.setNewLabel(values.get(i));
        }
        subcolumnValueList.add(subcolumnValue);
      }

      Column column1 = new Column(subcolumnValueList);
      // Labels are shown on every column, not only on the selected one.
      column1.setHasLabelsOnlyForSelected(false);
      column1.setHasLabels(true);
      columns.add(column1);
    }

    // 画隐藏column，在底部留出坐标显示的空间
    maxHeight = Utility.getHeighforStatistic(maxHeight);
    // The fully transparent colour makes this column invisible. Its height, taken from
    // Utility.getHeighforStatistic, sets the chart's vertical range, and the same colour lets the
    // value listener ignore taps on it.
    SubcolumnValue subcolumnValue = new SubcolumnValue(maxHeight, Color.parseColor("#00000000"));
    List<SubcolumnValue> subcolumnValueList = new ArrayList<>();
    subcolumnValueList.add(subcolumnValue);
    Column column1 = new Column(subcolumnValueList);
    column1.setHasLabelsOnlyForSelected(false);
    column1.setHasLabels(false);
    columns.add(column1);

    ColumnChartData data = new ColumnChartData(columns);

    // x轴
    for (int i = 0; i < strings.size(); i++) {
      // Axis values sit at column indexes 0, 1, 2 and so on, so label i appears under column i.
      AxisValue axisValue = new AxisValue(i);
      axisValue.setLabel(strings.get(i));
      axisValues.add(axisValue);
    }

    // An extra blank label at index strings.size() lines up with the hidden column when every
    // record got a label. For example, five records give labels at 0 to 4 and the blank at 5.
    AxisValue axisValue = new AxisValue(strings.size());
    axisValue.setLabel("");
    axisValues.add(axisValue);

    Axis axisX = new Axis().setHasLines(true);
    axisX.setTextColor(getResources().getColor(R.color.commo_text_color));
    axisX.setLineColor(getResources().getColor(R.color.custom_view_text_color));
    axisX.setValues(axisValues);

    Axis axisY = new Axis().setHasLines(true);
    axisY.setTextColor(getResources().getColor(R.color.commo_text_color));
    axisY.setLineColor(getResources().getColor(R.color.custom_view_text_color));
    axisY.setMaxLabelChars(6); // y轴边距文字的个数

    data.setAxisXBottom(axisX);
    data.setAxisYLeft(axisY);

    mColumnChartView.setColumnChartData(data);

    // With more than three records the window spans x from 0 to 3, about three columns, and its
    // top is the hidden column's height plus 2. The rest is reached by scrolling; for example,
    // with ten records the first three are visible.
    if (vos.size() > 3) {
      // 超过3列时只显示前3列，其余可滚动查看
      Viewport v = new Viewport(0, maxHeight + 2, 3, 0);
      mColumnChartView.setCurrentViewport(v);
    } else {
      // 所有数据都可见，重置ViewPort
      mColumnChartView.resetViewports();
    }
    // Redraws the chart after the data and viewport have changed.
    mColumnChartView.invalidate();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The dropdown menu is set up again each time the window gains or loses focus.
    initTitleDropdownMenu();
  }

  private void getServerData() {
    // Sends the current mParam with this callback's id. The answer comes back later to callBack.
    mStatisticalManage.getReportBarChartData(callBack.getCallbackId(), mParam);
  }

  public void initTitleDropdownMenu() {
    int menuId = R.menu.report_detail_statistics_menu;
    setDropDownMenu(menuId);
  }

  @Override
  public void onDropDownMenuItemClick(String itemId, String itemName) {
    // The menu id arrives as a string and is parsed back to an int for the switch. Only the
    // grouping type changes; dates, check type and other filters stay as received, and the data is
    // requested again.
    mTitle = itemName;
    setCustomTitle(mTitle);
    switch (Integer.valueOf(itemId)) {
      case R.id.report_detail_statistical_date:
        mParam.setType("date");
        break;
      case R.id.report_detail_statistical_deparment:
        mParam.setType("department");
        break;
      case R.id.report_detail_statistical_people:
        mParam.setType("employee");
        break;
      default:
        break;

    }
    mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
    getServerData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The manager is assigned only in onCreate, hence the null check.
    if (mStatisticalManage != null) {
      mStatisticalManage.unStatisticalManageListener(callBack);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private class ValueTouchListener implements ColumnChartOnValueSelectListener {

    @Override
    public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
      // Ignores the selection unless the last gesture was a tap, and ignores the invisible spacer
      // column.
      if (!isSelectedValue || value.getColor() == Color.parseColor("#00000000")) {
        return;
      }

      // A fresh parameter object is filled from mParam, so the filters chosen for the list leave
      // this screen's own query unchanged.
      ReportStatisticsParam mSelectParam = new ReportStatisticsParam();

      mSelectParam.setCheckType(mParam.getCheckType());
      mSelectParam.setBeginDate(mParam.getBeginDate());
      mSelectParam.setEndDate(mParam.getEndDate());
      mSelectParam.setPageNo(mParam.getPageNo());
      mSelectParam.setPageSize(mParam.getPageSize());
      mSelectParam.setStatisticsType(mParam.getStatisticsType());
      mSelectParam.setUserType(mParam.getUserType());
      mSelectParam.setEmployeeIds(mParam.getEmployeeIds());
      mSelectParam.setDepartmentId(mParam.getDepartmentId());
      mSelectParam.setType(mParam.getType());
      mSelectParam.setSerialNumber(mParam.getSerialNumber());
      mSelectParam.setYear(mParam.getYear());
      try {
        // The click type is inferred from the sub-value's colour, using the same colours assigned
        // in initData. A colour that matches none leaves it unset.
        if (value.getColor() == Color.parseColor("#3aec94")) {
          mSelectParam.setClickType("normal");
        }

        if (value.getColor() == Color.parseColor("#48aaf0")) {
          mSelectParam.setClickType("delayed");
        }

        if (value.getColor() == Color.parseColor("#fac36f")) {
          mSelectParam.setClickType("none");
        }


        if (!TextUtils.isEmpty(mSelectParam.getType())) {

          // The grouping type also becomes the statistics type for the list.
          mSelectParam.setStatisticsType(mSelectParam.getType());

          if (mSelectParam.getType().equals("date")) {
            if (!TextUtils.isEmpty(value.getNewLabel())) {
              String[] strYears = null;
              // The date label is split on the year string from resources when it contains it, and
              // on '-' otherwise. For example, a label "A-B" gives year A and serial number B.
              if(value.getNewLabel().contains(getString(R.string.report_statistics_detail_year))){
                strYears = value.getNewLabel().split(getString(R.string.report_statistics_detail_year));
              }else{
                strYears = value.getNewLabel().split("-");
              }

              // For half-year periods the serial number is fixed to "1", and the year is the
              // label's first four characters.
              if(mSelectParam.getCheckType().equals("halfyear")){
                mSelectParam.setSerialNumber("1");
                mSelectParam.setYear(value.getNewLabel().substring(0,4));
              }else{
                if(strYears!=null && strYears.length>0){
                  mSelectParam.setYear(strYears[0]);
                  mSelectParam.setSerialNumber(strYears[1]);
                }
              }
            }
          } else if (mSelectParam.getType().equals("employee")) {
            // For employee grouping the tapped bar's id becomes the only selected employee.
            mSelectParam.setUserType("users");

            if (!TextUtils.isEmpty(value.getNewLabel())) {
              ArrayList<String> mListUserIds = new ArrayList<String>();
              mListUserIds.add(value.getNewLabel());
              mSelectParam.setEmployeeIds(mListUserIds);
            }
          } else {
            // Any other grouping treats the bar's id as a department id.
            if (!TextUtils.isEmpty(value.getNewLabel())) {
              mSelectParam.setDepartmentId(value.getNewLabel());
            }
          }
        }

        Intent intentList = new Intent();
        intentList.putExtra("ReportStatisticsParam", mSelectParam);
        intentList.setClass(ReportStatisticsDetailActivity.this, ReportListActivity.class);
        // 点击未上报条数时，下一个界面按未上报显示
        if (!TextUtils.isEmpty(mSelectParam.getClickType()) && mSelectParam.getClickType().equals("none")) {
          intentList.putExtra("flag", "none");
        } else {
          // Otherwise the list keeps this screen's own flag.
          intentList.putExtra("flag", mFlag);
        }

        startActivity(intentList);
        // Slides the list in from the right while this screen leaves to the left.
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
      } catch (Exception e) {
        // Any exception thrown while building the parameters or starting the list is only printed,
        // and the tap has no further effect.
        e.printStackTrace();
      }
    }

    /**
     * Deselection needs no handling on this screen.
     */
    @Override
    public void onValueDeselected() {

    }

  }
}
