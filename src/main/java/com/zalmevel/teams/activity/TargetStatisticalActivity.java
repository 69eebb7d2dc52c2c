/*
 * Shows completion statistics for one mainline, whose id arrives as the "id" intent extra, in one
 * of three modes picked from the title drop-down. Mode 0 shows a pie chart plus totals for
 * finished, in-progress and delayed work; modes 1 and 2 show a column chart of the top five users
 * by finished or delayed tasks. Every request goes through getServerData, which fills the shared
 * mParams and asks the TargetStatisticalManage singleton for data; replies return through the
 * callback field, which draws the result. The right-hand sliding menu hosts a filter fragment
 * whose parameters rerun the current mode. Tapping a total or a column opens
 * SingleMainlineTaskListActivity with those same parameters.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hellocharts.listener.PieChartOnValueSelectListener;
import com.hellocharts.model.PieChartData;
import com.hellocharts.model.SliceValue;
import com.hellocharts.view.PieChartView;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ChartColumnView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.FilterTargetStatisticalFragment;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.ColumnData;
import com.zalmevel.teams.model.SingleMainlineParam;
import com.zalmevel.teams.model.StatisticalParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskVo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class TargetStatisticalActivity extends SwipeBaseActivity
		implements FilterTargetStatisticalFragment.IFilteStatisticalListListener, View.OnClickListener {
	/**
	 * Trimmed name of the drop-down entry last chosen, also used as the screen title.
	 */
	private String mTitle = "";
	private PieChartView mPieChartView;
	private TargetStatisticalManage mManage;
	private String mMainlineId = "";
	private PieChartData data;

	private TextView detailTextView;

	/**
	 * Listener for manager results, registered in onCreate and unregistered in onDestroy. It
	 * checks each success reply's callback id against its own, so a reply carrying another id is
	 * dropped before it can touch the views.
	 */
	private IStatisticalCallback callback = new BaseStatisticalCallback() {
		@Override
		public void onGetTargetInfoSuccess(long callbackId, StatisticalProjectVo vo) {
			super.onGetTargetInfoSuccess(callbackId, vo);

			// A reply for another request stops here, so the progress dialog and refresh spinner
			// are left unchanged for that reply.
			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			mRefreshLayout.setRefreshing(false);
			initData(vo);
		}

		@Override
		public void onGetTargetInfoFaile() {
			super.onGetTargetInfoFaile();
			// On failure the spinners are cleared, but no message is shown and the previous
			// numbers stay on screen.
			showProgressDialog(false);
			mRefreshLayout.setRefreshing(false);

		}

		@Override
		public void onGetTopFiveSuccess(long callbackId, StatisticalTaskVo vo) {
			super.onGetTopFiveSuccess(callbackId, vo);
			if (callbackId != getCallbackId()) {
				return;
			}

			mRefreshLayout.setRefreshing(false);

			// Both top-five modes arrive through this method, so the reply's type string picks the
			// chart builder; a null reply or an empty type leaves the chart unchanged.
			if (vo != null 
					&& !TextUtils.isEmpty(vo.getType())) {
				if(vo.getType().equals("finish")){
					initFinishedFiveTop(vo);
				}
				if(vo.getType().equals("delay")){
					initDelayFiveTop(vo);
				}
			}

		}

		@Override
		public void onGetTopFiveFaile() {
			super.onGetTopFiveFaile();
			mRefreshLayout.setRefreshing(false);
			Toast.makeText(TargetStatisticalActivity.this, R.string.get_fail, Toast.LENGTH_SHORT)
					.show();
		}
	};
	private LinearLayout mPieChartViewLinearlayout;
	private LinearLayout mPieBottomChartViewLinearlayout;
	private LinearLayout mLineChartViewLinearlayout;
	private ChartColumnView chartColumnView;
	private CSwipeRefreshLayout mRefreshLayout;
	private LinearLayout mBottomLinearlayout;
	private TextView mAllValue;
	private TextView mFinishedValue;
	private TextView mDoingValue;
	private TextView mDelayValue;
	private RelativeLayout mAllRelativelayout;
	private RelativeLayout mFinishedRelativelayout;
	private RelativeLayout mDoingRelativelayout;
	private RelativeLayout mDelayRelativelayout;
	/**
	 * Query parameters of the latest request. They are created on the first getServerData call
	 * with null params (onCreate makes that call), then updated in place by later filter calls,
	 * and copied into the task-list parameters on navigation.
	 */
	private StatisticalParam mParams;
	/**
	 * Today's date, set once in initView and used for the default date range; mMonth is 1-based.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private long filterTime;// 当前选中筛选时间
	private TextView mTopDateTextView;
	private LinearLayout mReportLinearlayout;
	private SlidingMenu mSlidingMenu;
	private FragmentManager mFragmentManager;
	/**
	 * Written only by onDropDownMenuItemClick; pull-to-refresh, filter results, total clicks and
	 * column clicks all read it to pick the mode or bar type.
	 */
	private int flag = 0;// 1-取Top5的已完成任务 2-取Top5的延期任务 否则取项目完成情况
	/**
	 * Last parameters returned by the filter menu, reused by pull-to-refresh. They stay null until
	 * the user filters, and a null value means the default date range.
	 */
	private StatisticalParam mFilterParams;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.target_statistical_layout);
		mFragmentManager = this.getSupportFragmentManager();
		// Global flag set true while this screen is visible (onCreate, onResume) and false again
		// in onStop and onDestroy.
		Constants.isShowPrecent = true;
		setDropDownTitleTypeView(true);
		setCustomTitle(getString(R.string.mainline_finish_condition));
		initView();
		initSlidingMenu();
		initFilter();
		// The column chart is created once and reused by both top-five modes; the pie layouts
		// start visible because mode 0 is the default.
		chartColumnView = new ChartColumnView(mContext);
		chartColumnView.setZoomType(ZoomType.HORIZONTAL);
		mLineChartViewLinearlayout.addView(chartColumnView);
		mManage = TargetStatisticalManage
				.getInstance(this);
		mManage.regStatisticalManageListener(callback);
		showProgressDialog(true);
		// The mainline id must be read before the first getServerData call, because that call
		// copies it into mParams.
		mMainlineId = getIntent().getStringExtra("id");
		mLineChartViewLinearlayout.setVisibility(View.GONE);
		mPieChartViewLinearlayout.setVisibility(View.VISIBLE);
		mPieBottomChartViewLinearlayout.setVisibility(View.VISIBLE);
		// Mode 0 with null params fetches the default range, from the first of January of the
		// current year through today.
		getServerData(0, null);

		chartColumnView.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int arg0, int arg1, SubcolumnValue arg2) {
				try {
					detailTextView.setVisibility(View.VISIBLE);
					// Labels are built as "text_userId". The part before the last "_" is shown and the
					// part after is passed on as the user name. Labels without the suffix throw here
					// and are absorbed by the catch, so no navigation happens.
					String label = new String(arg2.getLabel());
					int sep = label.lastIndexOf("_");
					String[] splits = new String[] { label.substring(0, sep), label.substring(sep + 1) };
					detailTextView.setText(splits[0]);
					SingleMainlineParam mainlineParam = new SingleMainlineParam();
					if (flag == 1) {
						mainlineParam.setBarType("finish");
					}
					if (flag == 2) {
						mainlineParam.setBarType("delay");
					}
					mainlineParam.setUserName(splits[1]);
					gotoTaskListActivity(mainlineParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onValueDeselected() {
				// Clears the caption so no stale user name stays shown after the selection is
				// dropped.
				detailTextView.setText("");
			}
		});

		// The border-drag callback is left empty, so chart drags at its edges trigger nothing
		// here.
		chartColumnView.setOnBorderDragListener(new ChartColumnView.onBorderDragListenter() {

			@Override
			public void canScroll(boolean left, boolean top, boolean right, boolean bottom) {
			}
		});

	}

	/*** 初始完成任务Top5图表数据 */
	private void initFinishedFiveTop(StatisticalTaskVo result) {
		List<String> mXLable = new ArrayList<String>();
		List<List<ColumnData>> mYlableArrays = new ArrayList<List<ColumnData>>();
		if (result != null && result.getList() != null && result.getList().size() > 0) {
			for (int i = 0; i < result.getList().size(); i++) {
				try {
					mXLable.add(result.getList().get(i).getUserName());
					List<ColumnData> mColumnDatas = new ArrayList<ColumnData>();
					ColumnData columnData = new ColumnData();
					columnData.setMaxNum(Float.parseFloat(result.getList().get(i).getRank()));
					columnData.setLable(result.getList().get(i).getUserName()
							+ getString(R.string.str_finished)
							+ result.getList().get(i).getRank()
							+ getString(R.string.count_task)
							+ "_"
							+ result.getList().get(i).getUserId());
					mColumnDatas.add(columnData);
					mYlableArrays.add(mColumnDatas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The axis styling is applied on every call, and a five-column viewport fits the top-five
		// list. An empty or null result still reaches setXY, with empty lists.
		chartColumnView.setHasYline(false);
		chartColumnView.setHasYAxisLine(false);
		chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
		chartColumnView.setColumnShowNum(5);
		chartColumnView.setXY(mXLable, mYlableArrays, null, null);
		chartColumnView.chartInvalidate();
	}

	/*** 初始化延期Top5图表数据 */
	private void initDelayFiveTop(StatisticalTaskVo result) {
		List<String> mXLable = new ArrayList<String>();
		List<List<ColumnData>> mYlableArrays = new ArrayList<List<ColumnData>>();
		if (result != null && result.getList() != null && result.getList().size() > 0) {
			for (int i = 0; i < result.getList().size(); i++) {
				mXLable.add(result.getList().get(i).getUserName());
				List<ColumnData> mColumnDatas = new ArrayList<ColumnData>();
				ColumnData columnData = new ColumnData();
				columnData.setMaxNum(Float.parseFloat(result.getList().get(i).getRank()));
				columnData.setLable(result.getList().get(i).getUserName()
						+ getString(R.string.str_delay )
						+ result.getList().get(i).getRank()
						+ getString(R.string.count_task)
						+ "_"
						+ result.getList().get(i).getUserId());
				mColumnDatas.add(columnData);
				mYlableArrays.add(mColumnDatas);
			}
		}
		chartColumnView.setHasYline(false);
		chartColumnView.setHasYAxisLine(false);
		chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
		chartColumnView.setColumnShowNum(5);
		chartColumnView.setXY(mXLable, mYlableArrays, null, null);
		chartColumnView.chartInvalidate();
	}

	/**
	 * Fills the four total fields straight from the reply strings, then builds the pie from the
	 * same values.
	 */
	private void initData(StatisticalProjectVo vo) {
		mAllValue.setText(vo.getManageOrIn());
		mFinishedValue.setText(vo.getFinished());
		mDoingValue.setText(vo.getDoing());
		mDelayValue.setText(vo.getDelayed());

		generateData(vo);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Constants.isShowPrecent = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.isShowPrecent = true;
	}

	private void initView() {

		// Binds views and listeners, computes today's date and the default range caption, and adds
		// the pie chart view to the report layout.
		detailTextView = (TextView) findViewById(R.id.detail_tv);
		mPieChartViewLinearlayout = (LinearLayout) findViewById(R.id.pie_chartview_linearlayout);
		mPieBottomChartViewLinearlayout = (LinearLayout) findViewById(R.id.bottom_linearlayout);
		mLineChartViewLinearlayout = (LinearLayout) findViewById(R.id.line_chartview_layout);
		mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		// Pull-to-refresh repeats the current mode with the last filter, or with the defaults if
		// no filter was applied.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (flag == 0) {
					getTargetInfoData(mFilterParams);
				} else if (flag == 1) {
					getFinisheTaskFiveTop(mFilterParams);
				} else {
					getDelayTaskFiveTop(mFilterParams);
				}

			}
		});
		mBottomLinearlayout = (LinearLayout) findViewById(R.id.bottom_linearlayout);
		mAllValue = (TextView) findViewById(R.id.statistical_all_value);
		mDoingValue = (TextView) findViewById(R.id.statistical_doing_value);
		mFinishedValue = (TextView) findViewById(R.id.statistical_finished_value);
		mDelayValue = (TextView) findViewById(R.id.statistical_delay_value);
		mAllRelativelayout = (RelativeLayout) findViewById(R.id.statistical_all_relativelayout);
		mFinishedRelativelayout = (RelativeLayout) findViewById(R.id.statistical_finished_relativelayout);
		mDoingRelativelayout = (RelativeLayout) findViewById(R.id.statistical_doing_relativelayout);
		mDelayRelativelayout = (RelativeLayout) findViewById(R.id.statistical_delay_relativelayout);

		mAllRelativelayout.setOnClickListener(this);
		mFinishedRelativelayout.setOnClickListener(this);
		mDoingRelativelayout.setOnClickListener(this);
		mDelayRelativelayout.setOnClickListener(this);

		mTopDateTextView = (TextView) findViewById(R.id.top_detail_tv);
		mReportLinearlayout = (LinearLayout) findViewById(R.id.reportform_layout);

		// Calendar.MONTH is zero-based, hence the +1; the caption built next shows the same
		// default range that getServerData uses when params is null.
		filterTime = Calendar.getInstance().getTimeInMillis();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		String beginDay = mYear+ getString(R.string.report_statistics_detail_year)+ "1" + getString(R.string.report_statistics_detail_month)+ "1" + getString(R.string.report_statistics_detail_day);
		String endDay = mYear + getString(R.string.report_statistics_detail_year)+ mMonth + getString(R.string.report_statistics_detail_month)+ mDay+ getString(R.string.report_statistics_detail_day);
		mTopDateTextView.setText(beginDay + "-" + endDay);
		mPieChartView = new PieChartView(mContext);
		mReportLinearlayout.addView(mPieChartView);
		mPieChartView.setOnValueTouchListener(new ValueTouchListener());
		
		// Disable pull-to-refresh while the pie chart is being touched
		mPieChartView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 // Pull-to-refresh is disabled from ACTION_DOWN until ACTION_UP or ACTION_CANCEL,
				 // so a vertical drag on the pie does not start a refresh.
				 switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                mRefreshLayout.setEnabled(false);
		                break;
		            case MotionEvent.ACTION_MOVE:
		                break;
		            case MotionEvent.ACTION_UP:
		                mRefreshLayout.setEnabled(true);
		                break;
		            case MotionEvent.ACTION_CANCEL:
		                mRefreshLayout.setEnabled(true);
		                break;
		            default:
		                break;
		        }
				// Returning false leaves the event unconsumed, so the pie chart still gets its own
				// touch handling and slice selection.
				return false;
			}
		});

	}

	/**
	 * Blank fields count as 0; a non-numeric field throws NumberFormatException. Only nonzero
	 * categories become slices, and the pie is hidden when the finished, doing and delayed counts
	 * add up to 0.
	 */
	private void generateData(StatisticalProjectVo vo) {

		int mAll = 0;
		if (!TextUtils.isEmpty(vo.getManageOrIn())) {
			mAll = Integer.parseInt(vo.getManageOrIn());
		}
		int mFinished = 0;
		if (!TextUtils.isEmpty(vo.getFinished())) {
			mFinished = Integer.parseInt(vo.getFinished());
		}
		int mDoing = 0;
		if (!TextUtils.isEmpty(vo.getDoing())) {
			mDoing = Integer.parseInt(vo.getDoing());
		}
		int mDelay = 0;
		if (!TextUtils.isEmpty(vo.getDelayed())) {
			mDelay = Integer.parseInt(vo.getDelayed());
		}
		int count = mFinished + mDoing + mDelay;

		List<SliceValue> values = new ArrayList<SliceValue>();
		// The percent format in Locale.US appends "%" and has no fraction digits by default. Each
		// value is formatted and the last character removed to leave an integer. For example,
		// finished 3, doing 1, delayed 0 gives count 4; 3/4 formats as "75%" and becomes slice
		// value 75, while 1/4 becomes 25.
		NumberFormat numberFormat = NumberFormat.getPercentInstance(Locale.US);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setGroupingUsed(false);
		if (count != 0) {
			String mAllPercent = numberFormat.format((mAll * 1.0) / (count * 1.0)).substring(
					0,
					numberFormat.format((mAll * 1.0) / (count * 1.0)).length() - 1);
			String mFinishedPercent = numberFormat.format((mFinished * 1.0)
					/ (count * 1.0)).substring(
					0,
					numberFormat.format((mFinished * 1.0) / (count * 1.0)).length() - 1);
			String mDoingPercent = numberFormat.format((mDoing * 1.0) / (count * 1.0)).substring(
					0, numberFormat.format((mDoing * 1.0) / (count * 1.0)).length() - 1);
			String mDelayPercent = numberFormat.format((mDelay * 1.0) / (count * 1.0)).substring(
					0, numberFormat.format((mDelay * 1.0) / (count * 1.0)).length() - 1);

			SliceValue mAllSliceValue = new SliceValue(Integer.parseInt(mAllPercent),
					Color.parseColor("#ffd861"));
			SliceValue mFinishedSliceValue = new SliceValue(Integer.parseInt(mFinishedPercent),
					Color.parseColor("#b3d465"));

			SliceValue doingSliceValue = new SliceValue(Integer.parseInt(mDoingPercent),
					Color.parseColor("#ee7159"));

			SliceValue delaySliceValue = new SliceValue(Integer.parseInt(mDelayPercent),
					Color.parseColor("#58d0de"));
			// Slices are added in the order finished, in progress, delayed, each with its own
			// fixed color.
			if (mFinished > 0) {// 已完成
				values.add(mFinishedSliceValue);
			}
			if (mDoing > 0) {// 进行中
				values.add(doingSliceValue);
			}
			if (mDelay > 0) {// 已延期
				values.add(delaySliceValue);
			}
			// Labels are drawn inside the slices with no gap between them, and the new data is
			// animated in.
			data = new PieChartData(values);
			data.setHasLabelsOutside(false);
			data.setHasLabels(true);
			data.setSlicesSpacing(0);
			mPieChartView.setVisibility(View.VISIBLE);
			mPieChartView.setPieChartData(data);
			mPieChartView.startDataAnimation();
		} else {
			mPieChartView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManage != null) {
			// Unregistering lets the singleton manager stop calling back into this finished
			// activity.
			mManage.unStatisticalManageListener(callback);
		}
		Constants.isShowPrecent = false;
	}

	/**
	 * Selection listener for the pie slices; both callbacks are empty, so tapping a slice only
	 * highlights it.
	 */
	private class ValueTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arg0, SliceValue arg1) {

		}

		@Override
		public void onValueDeselected() {

		}

	}

	@Override
	public void onClick(View v) {

		SingleMainlineParam mainlineParam = new SingleMainlineParam();
		switch (v.getId()) {
		case R.id.statistical_all_relativelayout:
			if (TextUtils.isEmpty(mAllValue.getText().toString())) {
				return;
			}
			mainlineParam.setGroup("all");
			break;
		case R.id.statistical_doing_relativelayout:
			if (TextUtils.isEmpty(mAllValue.getText().toString())) {
				return;
			}
			mainlineParam.setGroup("doing");
			break;
		case R.id.statistical_finished_relativelayout:
			if (TextUtils.isEmpty(mAllValue.getText().toString())) {
				return;
			}
			mainlineParam.setGroup("finished");
			break;
		case R.id.statistical_delay_relativelayout:
			if (TextUtils.isEmpty(mAllValue.getText().toString())) {
				return;
			}
			mainlineParam.setGroup("delayed");
			break;
		default:

			break;
		}

		if (flag == 0) {
			mainlineParam.setBarType("mainlineState");
		} else if (flag == 1) {
			mainlineParam.setBarType("finish");
		} else {
			mainlineParam.setBarType("delay");
		}

		gotoTaskListActivity(mainlineParam);
	}

	/**
	 * Copies dates, mainline id, statisticians and task form from mParams into the given
	 * parameters and opens the task list with a slide transition. Nothing opens if mParams is
	 * null.
	 */
	private void gotoTaskListActivity(SingleMainlineParam param) {
		if (mParams != null) {
			param.setBeginDate(mParams.getBeginDate());
			param.setEndDate(mParams.getEndDate());
			param.setMianlineId(mParams.getMianlineId());
			param.setStatisticians(mParams.getStatisticians());
			param.setTaskForm(mParams.getTaskForm());
			Intent mIntent = new Intent();
			mIntent.setClass(TargetStatisticalActivity.this,
					SingleMainlineTaskListActivity.class);
			mIntent.putExtra("SingleMainlineParam", param);
			startActivity(mIntent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	/**
	 * Installs the title drop-down menu; onWindowFocusChanged calls this on every focus change.
	 */
	public void initTitleDropdownMenu() {
		setDropDownMenu(R.menu.statistical_title_dropdown);
	}

	/**
	 * The id arrives as a string holding a menu resource id and is parsed back to int to match the
	 * menu entries. Switching modes passes null params, so the request uses the default date
	 * range, while mFilterParams keeps the last filter for pull-to-refresh.
	 */
	@Override
	public void onDropDownMenuItemClick(String id, String name) {
		mTitle = name.trim();
		setCustomTitle(mTitle);
		switch (Integer.valueOf(id)) {
		case R.id.menu_project_completion:
			flag = 0;
			getTargetInfoData(null);
			break;
		case R.id.task_finish_top_five:
			flag = 1;
			getFinisheTaskFiveTop(null);
			break;

		case R.id.task_delay_top_five:
			flag = 2;
			getDelayTaskFiveTop(null);
			break;

		default:
			break;
		}
	}

	/**
	 * Mode 0: shows the pie and totals, hides the column chart and its caption, then fetches.
	 */
	private void getTargetInfoData(StatisticalParam params) {
		mLineChartViewLinearlayout.setVisibility(View.GONE);
		mPieChartViewLinearlayout.setVisibility(View.VISIBLE);
		mPieBottomChartViewLinearlayout.setVisibility(View.VISIBLE);
		detailTextView.setVisibility(View.GONE);
		getServerData(0, params);
	}

	/**
	 * Mode 1: swaps to the column chart and clears old columns before fetching. The chart view is
	 * removed from the container before it is added back, because adding a view that already has a
	 * parent throws IllegalStateException.
	 */
	private void getFinisheTaskFiveTop(StatisticalParam params) {
		mLineChartViewLinearlayout.setVisibility(View.VISIBLE);
		mPieChartViewLinearlayout.setVisibility(View.GONE);
		mPieBottomChartViewLinearlayout.setVisibility(View.GONE);
		detailTextView.setVisibility(View.VISIBLE);
		chartColumnView.chartClear();
		chartColumnView.setZoomType(ZoomType.HORIZONTAL);
		mLineChartViewLinearlayout.removeAllViews();
		mLineChartViewLinearlayout.addView(chartColumnView);// 注意移除
		getServerData(1, params);
	}

	/**
	 * Mode 2: same view swap as mode 1, but requests delayed tasks.
	 */
	private void getDelayTaskFiveTop(StatisticalParam params) {

		mLineChartViewLinearlayout.setVisibility(View.VISIBLE);
		mPieChartViewLinearlayout.setVisibility(View.GONE);
		mPieBottomChartViewLinearlayout.setVisibility(View.GONE);
		detailTextView.setVisibility(View.VISIBLE);
		chartColumnView.chartClear();
		chartColumnView.setZoomType(ZoomType.HORIZONTAL);
		mLineChartViewLinearlayout.removeAllViews();
		mLineChartViewLinearlayout.addView(chartColumnView);
		getServerData(2, params);
	}

	/**
	 * With null params, mParams is replaced with the default range from year-1-1 to
	 * year-month-day, with no zero padding (for example month 3, day 5 gives "-3-5"). Otherwise,
	 * dates other than empty, "0" or "-1" are parsed as milliseconds and formatted by
	 * Utility.getDateDisplay, and a null or empty statistician list is stored as null. The type
	 * sets the bar type: 1 for "finish", 2 for "delay", anything else for none.
	 */
	private void getServerData(int type, StatisticalParam params) {
		if (params == null) {
			mParams = new StatisticalParam();
			mParams.setBeginDate(mYear + "-" + "1" + "-" + "1");
			mParams.setEndDate(mYear + "-" + mMonth + "-" + mDay);
		} else {

			if (!TextUtils.isEmpty(params.getBeginDate())
					&& !params.getBeginDate().equals("0")
					&& !params.getBeginDate().equals("-1")) {
				mParams.setBeginDate(Utility.getDateDisplay(Long.parseLong(params
						.getBeginDate())));
			} else {
				mParams.setBeginDate(mYear + "-" + "1" + "-" + "1");
			}
			if (!TextUtils.isEmpty(params.getEndDate())
					&& !params.getEndDate().equals("0")
					&& !params.getEndDate().equals("-1")) {
				mParams.setEndDate(Utility.getDateDisplay(Long.parseLong(params
						.getEndDate())));
			} else {
				mParams.setEndDate(mYear + "-" + mMonth + "-" + mDay);
			}
			mParams.setTaskForm(params.getTaskForm());
			if (params.getStatisticians() != null
					&& params.getStatisticians().size() > 0) {
				mParams.setStatisticians(params.getStatisticians());
			} else {
				mParams.setStatisticians(null);
			}
		}

		if (type == 1) {
			mParams.setBarType("finish");
		} else if (type == 2) {
			mParams.setBarType("delay");
		} else {
			mParams.setBarType(null);
		}
		mParams.setMianlineId(mMainlineId);
		// All three modes use the same manager call; the bar type in mParams tells the modes
		// apart, and the reply's type routes it in the callback.
		mManage.getTargetFinishInfo(callback.getCallbackId(), mParams);
		// The refresh spinner is stopped as soon as the request is issued, so it never waits for
		// the reply.
		mRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		initTitleDropdownMenu();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The chat entry of the shared menu resource is hidden on this screen.
		MenuItem menuItem = menu.findItem(R.id.menu_new_chatting);
		menuItem.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// The filter action opens or closes the right-hand filter menu.
		case R.id.menu_filter:
			toggleSecondary();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * Sets up the right-hand menu that hosts the filter fragment. Swipe-back is turned off while
	 * the menu is open and back on when it closes, so closing the menu by swiping does not also
	 * close the activity.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu
				.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu
				.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				setSwipeBackEnable(false);
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				setSwipeBackEnable(true);
			}

		});
	}

	/**
	 * Reuses a filter fragment already registered under its class-name tag, for example after the
	 * activity is recreated, rather than adding a second one.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(2);
		Fragment mFragment = null;
		mFragment = mFragmentManager
				.findFragmentByTag(
						FilterTargetStatisticalFragment.class.getSimpleName());
		if (mFragment == null) {
			mFragment = new FilterTargetStatisticalFragment();
		}
		if (mFragment != null) {
			replaceRightFragment(mFragment);
		}
	}

	/**
	 * Fragments are tagged with their simple class name. When one with that tag exists, it is
	 * removed and replaced in a single transaction. commitAllowingStateLoss lets the commit go
	 * through even after the activity state has been saved.
	 */
	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager
				.findFragmentByTag(tag) != null) {
			ft.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		} else {
			ft.replace(R.id.menu_frame_two, fragment,
					fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterStatisticalItems(StatisticalParam params, String times) {
		mSlidingMenu.showContent();
		mFilterParams = params;
		if (!TextUtils.isEmpty(times)) {
			mTopDateTextView.setText(times);
		}
		if (flag == 0) {
			getTargetInfoData(params);
		} else if (flag == 1) {
			getFinisheTaskFiveTop(params);
		} else {
			getDelayTaskFiveTop(params);
		}
	}
}
