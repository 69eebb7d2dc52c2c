/*
 * Shows log statistics as a column chart, grouped by day, week, month or year, or by department or
 * employee, and opens a list screen when a bar is tapped. onCreate reads the type, top text and
 * request parameter from the intent, then getServerData sends a request through
 * TargetStatisticalManage and keeps it in mTempBlogRequestParam. The callback passes matching
 * results to initBlogchartColumnViewNew, which builds the columns and axis labels. Tab switches
 * and the title drop-down change mTabTag or mDropTag and fetch again. A touch listener lets only
 * short taps reach ValueTouchListener, which turns the tapped label into a date range or an ID on
 * the shared filter before starting StatisticalBlogListActivity.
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
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.StatisticalBlogParam;
import com.zalmevel.teams.model.StatisticalBlogRequestParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalXY;
import com.zalmevel.teams.model.StatisticalXYVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlogStatisticalDetailActivity extends SwipeBaseActivity {

	/**
	 * "all" shows the guide and gives each x its own normal, makeup and none subcolumns; "normal",
	 * "makeup" or "none" draws one bar per x in that type's color.
	 */
	private String mBlogStatisticsType = ""; // 日志选项
	private String mTitle;
	private SwitchMultiButton mSwitchButton;
	/**
	 * "day", "department" or "employee", set from the drop-down. Any value but "day" means x
	 * values arrive as "name_id" strings.
	 */
	private String mDropTag = "day";
	/**
	 * "day", "week", "month" or "year" from the switch tabs; set to "" when grouping by department
	 * or employee.
	 */
	private String mTabTag = "day";
	private TextView mTopTextView;
	private LinearLayout mEmptyLinearlayout;
	private LinearLayout mLinearlayout;
	private CSwipeRefreshLayout mRefreshLayout;
	private ColumnChartView mColumnChartView;
	private LinearLayout mGuideLinearlayout;
	private String mTopString = "";

	private TargetStatisticalManage mManage;

	/**
	 * Touch-down position; the distance to the touch-up point decides whether a touch counts as a
	 * tap.
	 */
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;

	/**
	 * Written by the chart's touch listener and read by onValueSelected, so only short taps open
	 * the list screen.
	 */
	private boolean isSelectedValue = true;
	private StatisticalBlogRequestParam mBlogRequestParam;
	/**
	 * Filter dates captured in onCreate; onResume writes them back after a tap has narrowed the
	 * filter to one bucket.
	 */
	private String mBeginDate = "";
	private String mEndDate = "";

	/**
	 * The last request sent. Its filter is the same object as mBlogRequestParam's filter, so
	 * changes made here also show up there.
	 */
	private StatisticalBlogRequestParam mTempBlogRequestParam;

	/**
	 * Taken from the latest result that has a non-empty user list; a later result without users
	 * leaves the old list in place.
	 */
	private ArrayList<String> mEmpIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_statistical_detail);
		Constants.isShowPrecent = false;
		setCustomTitle(getString(R.string.custome_title_according_date_dimention_count));
		setDropDownTitleTypeView(true);
		initView();
		registerBoradcastReceiver();

		// Pull-to-refresh stays off; the callbacks only stop the spinner.
		mRefreshLayout.setEnabled(false);

		mManage = TargetStatisticalManage.getInstance(this);
		// Paired with the unregister call in onDestroy.
		mManage.regStatisticalManageListener(callBack);

		mBlogStatisticsType = getIntent().getStringExtra("TaskType");

		// A null or empty type hides the guide, the same as any value other than "all".
		if (TextUtils.isEmpty(mBlogStatisticsType)
			|| !mBlogStatisticsType
				.equals("all")) {
			mGuideLinearlayout.setVisibility(View.GONE);
		} else {
			mGuideLinearlayout.setVisibility(View.VISIBLE);
		}
		
		mTopString = getIntent().getStringExtra("topString");
		// May be null; then no request is sent and the chart stays empty.
		mBlogRequestParam = (StatisticalBlogRequestParam)getIntent().getSerializableExtra("StatisticalTaskParam");

		// 设置顶部文字
		mTopTextView.setText(mTopString);

		// Zooming is limited to the x axis, so many columns can be stretched and panned sideways.
		mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
		mColumnChartView.setContainerScrollEnabled(true,
				ContainerScrollType.HORIZONTAL);
		mColumnChartView.setZoomEnabled(true);
		
		// Saves the original filter dates before any tap rewrites them, so onResume can restore
		// them.
		if(mBlogRequestParam != null){
			if(mBlogRequestParam.getFilter()!=null){
				mBeginDate = mBlogRequestParam.getFilter().getBeginDate();
				mEndDate = mBlogRequestParam.getFilter().getEndDate();
			}
			// The first request uses the "day" dimension, matching the starting values of mTabTag
			// and mDropTag.
			getServerData(mBlogStatisticsType, "day");
		}
		// This later call turns container scrolling off, replacing the setting made a few lines
		// above.
		mColumnChartView.setContainerScrollEnabled(false,
				ContainerScrollType.HORIZONTAL);
		// 只有位移很小的点击才算选中柱子
		mColumnChartView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Each touch starts fresh and clears the selection flag, so a drag can't
						// reuse an earlier tap.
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
						// Both axes must move less than 30 px. For example, 10 px across and 5 px
						// down is a tap; 40 px across is not.
						if (xDistance < 30 && yDistance < 30) {
							isSelectedValue = true;
						} else {
							isSelectedValue = false;
						}
				}
				// Returning false passes the event on to the chart's own handler, which runs after
				// this listener, so zooming and value selection still work.
				return false;
			}
		});

		mColumnChartView.setOnValueTouchListener(new ValueTouchListener());

	}
	
	/**
	 * The four checks below are not exclusive, and later ones overwrite earlier ones. A comparison
	 * of 0, from equal dates, satisfies both the <= and the >= tests. An empty date leaves the
	 * bucket date in use. For example, 1 and -1 match only the third block and take both bucket dates, while 0
	 * and 0 match all four blocks and the last leaves the filter's own dates.
	 */
	private void dealwithDate(String limitBeginTime,String originBeginTime,String limitEndTime,String originEndTime){

		int beginIsLimitBegin = 1;
		int endIsLimitEnd = -1 ;
		if(!TextUtils.isEmpty(limitBeginTime) && !TextUtils.isEmpty(originBeginTime)){
			 beginIsLimitBegin = Utility.compare_date(limitBeginTime,originBeginTime, "yyyy-MM-dd");
		}
		if(!TextUtils.isEmpty(limitEndTime) && !TextUtils.isEmpty(originEndTime)){
			 endIsLimitEnd = Utility.compare_date(limitEndTime,originEndTime, "yyyy-MM-dd");
		}
		// The filter is changed in place. Because the same object is shared with
		// mBlogRequestParam, the narrowed dates stay until onResume restores them.
		StatisticalBlogParam dealParam = mTempBlogRequestParam.getFilter();
		if(beginIsLimitBegin <= 0 && endIsLimitEnd <=0 ){
			dealParam.setBeginDate(originBeginTime);
			dealParam.setEndDate(limitEndTime);
		}
		if(beginIsLimitBegin >= 0 && endIsLimitEnd >=0 ){
			dealParam.setBeginDate(limitBeginTime);
			dealParam.setEndDate(originEndTime);
		}
		if(beginIsLimitBegin >= 0 && endIsLimitEnd <= 0){
			dealParam.setBeginDate(limitBeginTime);
			dealParam.setEndDate(limitEndTime);
		}
		if(beginIsLimitBegin <= 0 && endIsLimitEnd >= 0){
			dealParam.setBeginDate(originBeginTime);
			dealParam.setEndDate(originEndTime);
		}
		
		mTempBlogRequestParam.setFilter(dealParam);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the list screen undoes the bucket dates written by onValueSelected, so
		// the next tap starts from the full range.
		if(mTempBlogRequestParam!=null&&mTempBlogRequestParam.getFilter()!=null){
			mTempBlogRequestParam.getFilter().setBeginDate(mBeginDate);
			mTempBlogRequestParam.getFilter().setEndDate(mEndDate);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("statistical_refresh");
		// Paired with unRegisterBroadcastReceiver in onDestroy, so the receiver is released along
		// with the activity.
		registerReceiver(mBroadcastReceiver, filter);
	}
	/**
	 * 反注册广播
	 */
	public void unRegisterBroadcastReceiver() {
		if (null != mBroadcastReceiver)
			unregisterReceiver(mBroadcastReceiver);
	}
	/**添加日志阶梯效果
	 * @param mStatisticalProjectVo
	 */
	private void initBlogchartColumnViewNew(StatisticalProjectVo mStatisticalProjectVo){

		// A null result leaves the current chart as it is.
		if (mStatisticalProjectVo == null) {
			return;
		}
		if(mStatisticalProjectVo.getUserIds() != null && mStatisticalProjectVo.getUserIds().size() > 0){
			mEmpIds = mStatisticalProjectVo.getUserIds();
		}

		// 调整数据
		if (mStatisticalProjectVo.getxList().size() > 0) {

			// With no x values the empty view is shown and the method returns, so the old chart
			// data stays in the hidden layout.
			mLinearlayout.setVisibility(View.VISIBLE);
			mEmptyLinearlayout.setVisibility(View.GONE);

		} else {

			mLinearlayout.setVisibility(View.GONE);
			mEmptyLinearlayout.setVisibility(View.VISIBLE);

			return;
		}

		// lableList holds the text shown on the axis; newLableForValueList holds the raw x value
		// for each bar, which onValueSelected later parses.
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();

		List<String> lableList = new ArrayList<String>();

		List<String> newLableForValueList = new ArrayList<String>();

		// The largest y value, used to size the transparent column added at the end.
		float max = 0;

		// With a time tab, every x becomes axis text as it is. Only week, month and year add it
		// here as the raw label; day adds it further down.
		if (!TextUtils.isEmpty(mTabTag)) {
			// 这里的数据需要根据日期类型进行自定义
			if (mStatisticalProjectVo.getxList() != null && mStatisticalProjectVo.getxList().size() > 0) {
				
					for(int i=0;i<mStatisticalProjectVo.getxList().size();i++){
						String x = mStatisticalProjectVo.getxList().get(i);
						if(!mTabTag.equals("day")){
							newLableForValueList.add(x);
						}
						lableList.add(x);
					}
	
			}
		}
		// mTabTag is "" in this mode, so the block above is skipped.
		if (!TextUtils.isEmpty(mDropTag)
			&& !mDropTag.equals("day")) {
			// 按部门或人员统计时，x值形如"名称_id"，坐标轴只显示名称
			
			if(mStatisticalProjectVo.getxList() != null && mStatisticalProjectVo.getxList().size() > 0){
				
				try{
					for (int i = 0; i < mStatisticalProjectVo.getxList().size(); i++) {
						String x = mStatisticalProjectVo.getxList().get(i);
						newLableForValueList.add(x);

						// For example, "Sales_12" shows "Sales" on the axis and keeps "Sales_12"
						// as the raw label, so a tap can pull out "12".
						String[] his = x.split("_");
						if (his != null && his.length > 0) {
							lableList.add(his[0]);
						} else {
							lableList.add(x);
						}
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			
			}	
			
		}

		float heighesTem = 0;

		// Pairs each label with the y at the same index, so yList must be at least as long as the
		// label list. The third argument to StatisticalXY depends on the tab.
		if (!TextUtils.isEmpty(mBlogStatisticsType)
			&& !mBlogStatisticsType
				.equals("all")) {
			List<StatisticalXY> xys = new ArrayList<StatisticalXY>();

			for (int i = 0; i < lableList.size(); i++) {
				if (!TextUtils.isEmpty(mTabTag)) {
					if (mTabTag.equals("day")) {
						StatisticalXY xy = new StatisticalXY(lableList.get(i),
								mStatisticalProjectVo.getyList().get(i),
								4);
						xys.add(xy);
					}

					if (mTabTag.equals("week")) {
						StatisticalXY xy = new StatisticalXY(lableList.get(i),
								mStatisticalProjectVo.getyList().get(i),
								1);

						xys.add(xy);

					}
					if (mTabTag.equals("month")) {
						StatisticalXY xy = new StatisticalXY(lableList.get(i),
								mStatisticalProjectVo.getyList().get(i),
								2);

						xys.add(xy);

					}
					if (mTabTag.equals("year")) {
						StatisticalXY xy = new StatisticalXY(lableList.get(i),
								mStatisticalProjectVo.getyList().get(i),
								3);
						xys.add(xy);

					}

				}

			}
			
			// Under date grouping, the pairs are sorted by StatisticalXY's ordering. x, y and the
			// raw labels are then rebuilt in that order and written back to the result, so the
			// columns below follow it.
			if(!TextUtils.isEmpty(mDropTag)){
				if (mDropTag.equals("day")) {

						Collections.sort(xys);
						lableList.clear();
						newLableForValueList.clear();
						List<String> yList = new ArrayList<String>();
						for (int i = 0; i < xys.size(); i++) {
							lableList.add(xys.get(i).getX());
							yList.add(xys.get(i).getY());
							newLableForValueList.add(xys.get(i).getX());
					     }
						// 加进去之后那么就对Y值进行替换
						mStatisticalProjectVo.setyList(yList);
						mStatisticalProjectVo.setxList(lableList);
				}
				
			}
			
			// 这里就是y数据的取值问题了
			for (int i = 0; i < mStatisticalProjectVo.getyList().size(); i++) {
				try {
					if (Float.parseFloat(mStatisticalProjectVo.getyList()
							.get(i)) > max) {
						max = Float.parseFloat(mStatisticalProjectVo.getyList()
								.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// In "all" mode, max is the largest single entry among the subcolumns, not a total per
			// x.
			for (int i = 0; i < mStatisticalProjectVo.getStatisticalXYVoList().size(); i++) {
				try {
					if (Float.parseFloat(mStatisticalProjectVo.getStatisticalXYVoList()
							.get(i).getY()) > max) {
						max = Float.parseFloat(mStatisticalProjectVo.getStatisticalXYVoList()
								.get(i).getY());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// On the day tab, the raw label of each bar is its x string, which onValueSelected uses as
		// both the begin and end date.
		if (mTabTag.equals("day")) {
			for (int i = 0; i < mStatisticalProjectVo.getxList().size(); i++) {
				newLableForValueList.add(mStatisticalProjectVo.getxList().get(i));
			}
		}

		List<Column> columns = new ArrayList<Column>();
		// One column per x value, so column index i lines up with xList, lableList and
		// newLableForValueList.
		for (int i = 0; i < mStatisticalProjectVo.getxList().size(); i++) {

			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			if (!TextUtils.isEmpty(mBlogStatisticsType)
				&& mBlogStatisticsType
					.equals("all")) {

				// Keeps the entries for this x whose y, read as an integer, is above zero. An x
				// whose entries are all zero gets a column with no subcolumns.
				List<StatisticalXYVo> temps = new ArrayList<StatisticalXYVo>();
				for (int j = 0; j < mStatisticalProjectVo
						.getStatisticalXYVoList().size(); j++) {
					StatisticalXYVo xyVo = mStatisticalProjectVo
							.getStatisticalXYVoList().get(j);
					if (xyVo.getX().equals(
							mStatisticalProjectVo.getxList().get(i))) {

						if (Integer.parseInt(xyVo.getY()) > 0) {
							temps.add(xyVo);
						}

					}
				}

				for (int j = 0; j < temps.size(); j++) {
					StatisticalXYVo tempValue = temps.get(j);
					// These three colors are also compared in onValueSelected to recover the
					// statistics type, so the two places must use the same values.
					if (tempValue.getType().equals(
						"normal")) {

						SubcolumnValue value = new SubcolumnValue(
							Float.parseFloat(tempValue.getY()),
							Color.parseColor("#b3d465"));
						// The bounds check leaves the raw label unset when the list is shorter
						// than the columns.
						if(i < newLableForValueList.size()){
							value.setNewLabel(newLableForValueList.get(i));
						}
						
						value.setLabel(tempValue.getY());
						values.add(value);
					}
					if (tempValue.getType().equals(
						"makeup")) {

						SubcolumnValue value = new SubcolumnValue(
							Float.parseFloat(tempValue.getY()),
							Color.parseColor("#ee7159"));
						if(i < newLableForValueList.size()){
							value.setNewLabel(newLableForValueList.get(i));
						}
						
						value.setLabel(tempValue.getY());
						values.add(value);
					}

					if (tempValue.getType().equals(
						"none")) {

						SubcolumnValue value = new SubcolumnValue(
							Float.parseFloat(tempValue.getY()),
							Color.parseColor("#58d0de"));
						if(i < newLableForValueList.size()){
							value.setNewLabel(newLableForValueList.get(i));
						}
						
						value.setLabel(tempValue.getY());
						values.add(value);
					}

				}

			} else {
				// One subcolumn per x, colored by the screen's type, with the same colors that
				// onValueSelected maps back to a type.
				SubcolumnValue value = null;
				if (!TextUtils.isEmpty(mBlogStatisticsType)) {
					if (mBlogStatisticsType
						.equals("normal")) {

						 value = new SubcolumnValue(
							Float.parseFloat(mStatisticalProjectVo
									.getyList().get(i)), Color.parseColor("#b3d465"));

					}
					if (mBlogStatisticsType
						.equals("makeup")) {

						 value = new SubcolumnValue(
							Float.parseFloat(mStatisticalProjectVo
									.getyList().get(i)), Color.parseColor("#ee7159"));

					}
					if (mBlogStatisticsType
						.equals("none")) {

						 value = new SubcolumnValue(
							Float.parseFloat(mStatisticalProjectVo
									.getyList().get(i)), Color.parseColor("#58d0de"));
					}
				}
				
				if(i<newLableForValueList.size()){
					
					value.setNewLabel(newLableForValueList.get(i));
					
				}
		
				// The text on the bar is the raw y string, not the parsed float.
				value.setLabel((mStatisticalProjectVo.getyList().get(i))
							);

				values.add(value);

			}
           
			Column column = new Column(values);
			// Labels are drawn on every bar all the time, not only on the selected one.
			column.setHasLabelsOnlyForSelected(false);

			column.setHasLabels(true);

			columns.add(column);

		}

		// 追加一个透明柱子，用来撑高y轴
		heighesTem = Utility.getHeighforStatistic(max);
		// Fully transparent and without labels, this column lifts the y range to the height
		// returned by Utility.getHeighforStatistic(max). As the last column, it sits at index
		// xList.size().
		SubcolumnValue tempValue = new SubcolumnValue(heighesTem,
				Color.parseColor("#00000000"));
		List<SubcolumnValue> defaultSubcolumnValues = new ArrayList<SubcolumnValue>();
		defaultSubcolumnValues.add(tempValue);
		Column tempColum = new Column(defaultSubcolumnValues);
		tempColum.setHasLabelsOnlyForSelected(false);
		tempColum.setHasLabels(false);
		columns.add(tempColum);

		ColumnChartData columnChartData = new ColumnChartData(columns);
		
		for (int i = 0; i < lableList.size(); i++) {

			AxisValue axisValue = new AxisValue(i);

			axisValue.setLabel(lableList.get(i));

			axisXValues.add(axisValue);

		}

		// An empty axis entry at index lableList.size() lines up with the transparent column, so
		// no text appears under it.
		AxisValue axisValueEnd = new AxisValue(lableList.size());
		axisValueEnd.setLabel("");
		axisXValues.add(axisValueEnd);

		Axis axisX = new Axis().setHasLines(true);
		axisX.setTextColor(getResources().getColor(R.color.commo_text_color));

		axisX.setLineColor(getResources().getColor(R.color.custom_view_text_color));

		axisX.setValues(axisXValues);

		Axis axisY = new Axis().setHasLines(true);
		axisY.setTextColor(getResources().getColor(R.color.commo_text_color));

		axisY.setLineColor(getResources().getColor(R.color.custom_view_text_color));
		// 不能超过6位字符
		axisY.setMaxLabelChars(6);
		columnChartData.setAxisXBottom(axisX);

		columnChartData.setAxisYLeft(axisY);

		mColumnChartView.setColumnChartData(columnChartData);

		// With more than 4 x values, the view starts at x 0 to 4 and y 0 to heighesTem + 2, and
		// the rest is reached by panning. For example, 10 bars show about the first four.
		// Otherwise everything fits.
		if (mStatisticalProjectVo.getxList().size() > 4) {

			Viewport v = new Viewport(0, heighesTem + 2, 4, 0);
			mColumnChartView.setCurrentViewport(v);

		} else {
			mColumnChartView.resetViewports();
		}

		mColumnChartView.invalidate();

	}
	
	/**
	 * Uses mBlogRequestParam's filter object instead of a copy, setting its statistics type and
	 * its dimension (a time tab or "department"/"employee"). The response comes back to callBack
	 * under its callback id.
	 */
	private void getServerData(String type,String sortType){
		StatisticalBlogRequestParam param = new StatisticalBlogRequestParam();
		StatisticalBlogParam param_ = mBlogRequestParam.getFilter();

		param_.setStatisticsType(type);
		param_.setDimensionType(sortType);

		param.setFilter(param_);
		mTempBlogRequestParam = param;
		mManage.getBlogStatisticalBarChart(callBack.getCallbackId(), param);
	}

	private void initView() {
		mGuideLinearlayout = findViewById(R.id.blog_statistical_guide_linearlayout);
		mColumnChartView = findViewById(R.id.chart);
		mEmptyLinearlayout = findViewById(R.id.empty_view);
		mSwitchButton = findViewById(R.id.blog_statistical_switchbutton);
		mRefreshLayout = findViewById(R.id.pull_refresh_layout);
		// Uses the first four entries of Constants.colorRes.
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		// Tab positions 0 to 3 map to day, week, month and year in onSwitch below.
		String[] mTabs = new String[] {
				getResources().getString(R.string.text_day),
				getResources().getString(R.string.text_week),
				getResources().getString(R.string.text_month),
				getResources().getString(R.string.text_year) };
		mSwitchButton.setText(mTabs);
		mSwitchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
			@Override
			public void onSwitch(int position, String tabText) {
				// mTabTag is set before the request so that building the chart reads the tab that
				// matches the response.
				switch (position) {
					case 0:
						mTabTag = "day";
						getServerData(mBlogStatisticsType,"day");
						break;
					case 1:
						mTabTag = "week";
						getServerData(mBlogStatisticsType,"week");
						break;
					case 2:
						mTabTag = "month";
						getServerData(mBlogStatisticsType,"month");
						break;
					case 3:
						mTabTag = "year";
						getServerData(mBlogStatisticsType,"year");
						break;
					default:
						break;
				}

			}

		});
		
		mTopTextView = findViewById(R.id.blog_statistical_detail_top);
		
		mLinearlayout = findViewById(R.id.report_form_statistical_linearlayout);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every focus change, gain or loss, and rebuilds the drop-down items each time.
		initTitleDropdownMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the manager from calling back into a destroyed activity.
		if(mManage != null){
			mManage.unStatisticalManageListener(callBack);
		}
		unRegisterBroadcastReceiver();
	}

	public void initTitleDropdownMenu() {
		Menu menu = new ActionMenu(mContext);
		getMenuInflater().inflate(R.menu.report_form_mainline_detail_menu,
				menu);
		List<DropDownMenu.ActionMenuItem> actions_menu = new ArrayList<DropDownMenu.ActionMenuItem>();
		// Goes through the items in reverse, so they appear in the drop-down in reverse menu
		// order, leaving out the two tag items.
		for (int i = menu.size() - 1; i >= 0; i--) {
			MenuItem item_ = menu.getItem(i);
			if ((item_.getItemId() != R.id.mainline_statistical_detail_my_tag)
					&& (item_.getItemId() != R.id.mainline_statistical_detail_public_tag)) {
				actions_menu.add(new DropDownMenu.ActionMenuItem(item_
						.getItemId(), item_.getTitle().toString()));
			}
		}
		this.setDropDownMenu(actions_menu);
	}

	@Override
	public void onDropDownMenuItemClick(String actionId, String title) {
		mTitle = title.trim();
		setCustomTitle(mTitle);
		// actionId is a menu item id as a string, parsed back to an int to match the ids.
		switch (Integer.valueOf(actionId)) {
			case R.id.mainline_statistical_detail_date:
				// Going back to date grouping resets the switch to its first tab, so the tab shown
				// matches mTabTag "day".
				mSwitchButton.setSelectedTab(0);
				mDropTag = "day";
				mTabTag = "day";
				break;
			case R.id.mainline_statistical_detail_deparment:
				// mTabTag is set to "", so the chart builder takes the "name_id" branch.
				mDropTag = "department";
				mTabTag = "";
				break;
			case R.id.mainline_statistical_detail_people:
				mDropTag = "employee";
				mTabTag = "";
				break;
			default:
				break;
		}
		
		// 这里需要做一次重绘，因为更改了x轴属性
		mColumnChartView.setZoomType(ZoomType.HORIZONTAL);
		
		// The time tabs only make sense for date grouping, so they are hidden otherwise.
		if (TextUtils.isEmpty(mDropTag) || !mDropTag.equals("day")) {
			mSwitchButton.setVisibility(View.GONE);
		}else{
			mSwitchButton.setVisibility(View.VISIBLE);
		}
		// mDropTag is sent as the dimension, so date grouping requests "day" here.
		getServerData(mBlogStatisticsType,mDropTag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private IStatisticalCallback callBack = new BaseStatisticalCallback() {

		@Override
		public void onGetBlogStatisticalListSuccess(long reqId,
				StatisticalProjectVo projectvo) {
	
			super.onGetBlogStatisticalListSuccess(reqId, projectvo);
					
			// The spinner is stopped before the id check, so this happens for every response.
			mRefreshLayout.setRefreshing(false);

			// Ignores responses to requests sent under another callback id.
			if(reqId != getCallbackId()){
				return;
			}
			
			initBlogchartColumnViewNew(projectvo);
			
		}

		@Override
		public void onGetBlogStatisticalListFaile() {
			super.onGetBlogStatisticalListFaile();
			// On failure the chart keeps its previous data.
			mRefreshLayout.setRefreshing(false);
		}
	
	};
	
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// Ignores selections that came from a drag or zoom rather than a short tap.
			if(!isSelectedValue){
				return;
			}

			// A request must have been sent; its filter is the base for the list screen's query.
			if (mTempBlogRequestParam == null
					|| mTempBlogRequestParam.getFilter() == null){
				return;
			}
			
			try {
				
				// 那么就需要跳转
				Intent intent = new Intent();
				// Maps the bar color back to a statistics type, which matters in "all" mode where
				// one column mixes types. A color not listed here leaves the type unchanged.
				if (value.getColor() == Color.parseColor("#b3d465")) {
					mTempBlogRequestParam.getFilter()
							.setStatisticsType(
							"normal");
				}
				if (value.getColor() == Color.parseColor("#ee7159")) {
					mTempBlogRequestParam.getFilter()
							.setStatisticsType(
							"makeup");
				}
				if (value.getColor() == Color.parseColor("#58d0de")) {
					mTempBlogRequestParam.getFilter().setStatisticsType(
							"none");
				}
				
				intent.setClass(BlogStatisticalDetailActivity.this,
						StatisticalBlogListActivity.class);
				// The raw label from newLableForValueList: a date, a week or month label, a year,
				// or "name_id".
				String label = new String(value.getNewLabel());
				if (!TextUtils.isEmpty(mTempBlogRequestParam.getFilter().getDimensionType())) {

					if (mTempBlogRequestParam.getFilter().getDimensionType()
							.equals("day")) {
						// A day bar narrows the filter to that single date.
						StatisticalBlogParam dayParam = mTempBlogRequestParam.getFilter();
						dayParam.setBeginDate(label);
						dayParam.setEndDate(label);
						mTempBlogRequestParam.setFilter(dayParam);
					}

					if (mTempBlogRequestParam.getFilter().getDimensionType()
							.equals("week")) {
						// The label is split on the localized week text if it contains it,
						// otherwise on "-". The first part is read as the year and the second as
						// the week number.
						String[] yearWeek = null;
						if (!TextUtils.isEmpty(label)) {
							if (label
									.contains(getString(R.string.report_statistics_detail_week))) {
								yearWeek = label
										.split(getString(R.string.report_statistics_detail_week));
							} else {
								yearWeek = label.split("-");
							}
						}

						// Bucket bounds are formatted yyyy-MM-dd and passed to dealwithDate as its
						// first and third arguments, with the filter's own dates as the others.
						SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
						String begintime = dt.format(Utility
								.getFirstDayOfWeek(Integer
										.parseInt(yearWeek[0]), Integer
										.parseInt(yearWeek[1])));
						String endtime = dt.format(Utility
								.getLastDayOfWeek(Integer
										.parseInt(yearWeek[0]), Integer
										.parseInt(yearWeek[1])));
						
						String limitBeginTime = ""; 
						String limitEndTime = "";
						limitBeginTime = mTempBlogRequestParam.getFilter().getBeginDate();
						limitEndTime = mTempBlogRequestParam.getFilter().getEndDate();
						dealwithDate(begintime, limitBeginTime, endtime, limitEndTime);

					}
					if (mTempBlogRequestParam.getFilter().getDimensionType()
							.equals("month")) {

						// Same as the week case, split on the localized month text or "-", giving
						// the year and month for the month's first and last days.
						String[] yearMonth = null;
						if (!TextUtils.isEmpty(label)) {
							if (label
									.contains(getString(R.string.report_statistics_detail_month))) {
								yearMonth = label
										.split(getString(R.string.report_statistics_detail_month));
							} else {
								yearMonth = label.split("-");
							}
						}

						int year = Integer.parseInt(yearMonth[0]);
						int month = Integer.parseInt(yearMonth[1]);
						String begintime = Utility.getFirstDayOfTheMonth(year,
								month);
						String endtime = Utility.getLastDayOfTheMonth(year,
								month);

						String limitBeginTime = ""; 
						String limitEndTime = "";
						limitBeginTime = mTempBlogRequestParam.getFilter().getBeginDate();
						limitEndTime = mTempBlogRequestParam.getFilter().getEndDate();
						dealwithDate(begintime, limitBeginTime, endtime, limitEndTime);
					}
					if (mTempBlogRequestParam.getFilter().getDimensionType()
							.equals("year")) {

						// The whole label is parsed as a year; anything else throws and is caught
						// below, so no screen opens.
						int year = Integer.parseInt(label);
						String begintime = Utility.getYearFirst(year);
						String endtime = Utility.getYearLast(year);

						String limitBeginTime = ""; 
						String limitEndTime = "";
						limitBeginTime = mTempBlogRequestParam.getFilter().getBeginDate();
						limitEndTime = mTempBlogRequestParam.getFilter().getEndDate();
						dealwithDate(begintime, limitBeginTime, endtime, limitEndTime);

					}
					
					// For department or employee grouping, the ID after "_" goes into tempVar; for
					// example, "Sales_12" gives "12". A label without "_" is logged and skipped.
					if(!TextUtils.isEmpty(mDropTag) &&  !mDropTag.equals("day") ){
						
						// 标签形如"名称_id"，取出id
						try{
							String[] param = label.split("_");
							
							mTempBlogRequestParam.getFilter().setTempVar(param[1]);

						}catch(Exception e){
							e.printStackTrace();
						}
					
					}
					
				}
             
				// Every request from this screen carries the logged-in user's id.
				mTempBlogRequestParam.getFilter().setTempId(
						SharedPreferencesUtil.getLoginUserId(mContext));

				// The emp IDs and user type below are set on this same object after putExtra but
				// before startActivity.
				intent.putExtra(
						"statisticalByDimensionParam",
						mTempBlogRequestParam);
				
				// Only added when the latest result listed users; it switches the list query to
				// user mode.
				if(mEmpIds!= null && mEmpIds.size() >0){
					mTempBlogRequestParam.getFilter().setEmpIds(mEmpIds);
					mTempBlogRequestParam.getFilter().setUserType("users");
				}
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onValueDeselected() {
		}

	}

}
