/*
 * Shows one statistics screen for one of three kinds, chosen by the launch extra: tasks, main-line
 * targets or work summaries. onCreate binds the views, checks whether the login user has
 * subordinates, and builds the pie chart, the right-hand filter menu and the default date range.
 * getData then sends the first request through TargetStatisticalManage, tagged with the callback's
 * id. Results reach statisticalCallback, which relabels the three bottom counters and hands the
 * counts to initData and generateData. Filter choices, pull-to-refresh and taps on counters or
 * slices all reuse the request objects kept in fields, so those objects are the shared state
 * between requests and detail screens.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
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
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ReportFormFilterParms;
import com.zalmevel.teams.model.ReportFormTargetParam;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.StatisticalBlogParam;
import com.zalmevel.teams.model.StatisticalBlogRequestParam;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 单独的统计界面
 *
 */
public class StatisticsSeparateActivity extends SwipeBaseActivity implements
		FilterReportStatisticsyFragment.IFilterReportStatisticsListListener,
		View.OnClickListener {

	/**
	 * Tab selected in the task view: 1 means the completion tab (switch position 0) and 2 means
	 * the priority tab (position 1). It picks which task request is sent and which detail screen a
	 * tap opens. It starts at 1, so the first task request is the completion one.
	 */
	private int CHECKED_FLAG = 1;

	/**
	 * Row of the four counters (all, finished, doing, delayed). It is hidden on failure or when
	 * the three counted values add up to zero.
	 */
	@BindView(R.id.bottom_linearlayout)
	LinearLayout mBottomLinearlayout;

	/** 展示统计信息 */
	@BindView(R.id.pie_chartview_linearlayout)
	LinearLayout mPieLinearlayout;

	/** 展示任务tab标签 */
	@BindView(R.id.tab_task_statistical_linearlyaout)
	SwitchMultiButton mSwitchMultiButton;

	/** 显示顶部日期的 */
	@BindView(R.id.top_detail_tv_for_task_date)
	TextView mTaskTopDateTextView;

	/** 显示顶部日期的 */
	@BindView(R.id.top_detail_tv)
	TextView topdetailTextView;

	/** 当没有数据的时候显示空白底色和提示信息 */
	@BindView(R.id.report_form_emptyview)
	LinearLayout mEmptyLinearlayout;

	/** 整个reportform页面的 */
	@BindView(R.id.reportform_layout)
	LinearLayout reportFormLayout;

	/**
	 * Container the pie chart view is added to in init. The chart itself is built in code rather
	 * than bound.
	 */
	@BindView(R.id.pie_reportform_layout)
	LinearLayout mPieAddLinearlayout;

	/** 全部 */
	@BindView(R.id.statistical_all_value)
	TextView mAllValue;

	/**
	 * Each counter row is a click target handled in onClick. The text views next to each value are
	 * relabelled per result type by the success callbacks.
	 */
	@BindView(R.id.statistical_all_relativelayout)
	RelativeLayout mAllRelativelayout;

	/** 已完成 */
	@BindView(R.id.statistical_finished_value)
	TextView mFinishedValue;

	/**
	 * Click target for the first counted slice. Its meaning follows the current result: finished
	 * tasks, normal urgency or normal summaries.
	 */
	@BindView(R.id.statistical_finished_relativelayout)
	RelativeLayout mFinishedRelativelayout;

	/**
	 * Label set by the success callbacks, for example to str_done for task completion or to the
	 * normal urgency text for priority results.
	 */
	@BindView(R.id.statistical_finished_text)
	TextView mFinishedText;

	/** 进行中 */
	@BindView(R.id.statistical_doing_value)
	TextView mDoingValue;

	/**
	 * Click target for the second counted slice: doing, high urgency or late-submitted summaries.
	 */
	@BindView(R.id.statistical_doing_relativelayout)
	RelativeLayout mDoingRelativelayout;

	/**
	 * Label for the second slice, replaced on every successful result.
	 */
	@BindView(R.id.statistical_doing_text)
	TextView mDoingText;

	/** 延迟 */
	@BindView(R.id.statistical_delay_value)
	TextView mDelayValue;

	/**
	 * Click target for the third counted slice: delayed, urgent or unsubmitted summaries.
	 */
	@BindView(R.id.statistical_delay_relativelayout)
	RelativeLayout mDelayRelativelayout;

	/**
	 * Label for the third slice, replaced on every successful result.
	 */
	@BindView(R.id.statistical_delay_text)
	TextView mDelayText;

	/** 没有数据时的提示文字 */
	@BindView(R.id.des_text)
	TextView mEmptyTextView;

	/**
	 * Pull-to-refresh container. The chart's touch listener disables it while a finger is down, so
	 * dragging on the chart does not start a refresh.
	 */
	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout mPullRefreshLayout;

	/**
	 * Created in init rather than bound by ButterKnife, so it stays null until init runs.
	 */
	private PieChartView mPieChartView;
	/**
	 * Chart data rebuilt from scratch on every generateData call that has a non-zero total.
	 */
	private PieChartData data;

	/**
	 * Right-hand filter drawer. It is opened only from the filter menu item, because touch mode
	 * above is set to none.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Support fragment manager used to find or place the filter fragment in the drawer frame.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * tag_flag标识统计类型 tag_flag = 1 统计任务 tag_flag = 2
	 * 统计主线目标 tag_flag = 3 统计工作总结
	 */
	private int mTagFlag = 0;

	/**
	 * Shared statistics manager. This screen registers its callback in onCreate and unregisters it
	 * in onDestroy.
	 */
	private TargetStatisticalManage mStatisticalManage;

	/**
	 * Task request (mTagFlag 1). It holds the employee ids, the user type and a filter with the
	 * date range. When the main-line detail is opened it is replaced by a new object built from
	 * the main-line request.
	 */
	private StatisticalTaskParam taskParams = new StatisticalTaskParam();
	/**
	 * Date filter object that taskParams points to. Changing its dates changes the next task
	 * request without calling setFilter again.
	 */
	private ReportFormFilterParms taskFiltParams = new ReportFormFilterParms();

	/**
	 * True when EmployeeManage returns at least one subordinate for the login user. It must be set
	 * before initFilter and getData, because both read it.
	 */
	private boolean isHasSubOrdinate = false;

	/**
	 * Summary request (mTagFlag 3). Its filter is blogFiltParam, which onFilterReportStatistics
	 * edits in place.
	 */
	private StatisticalBlogRequestParam blogParams = new StatisticalBlogRequestParam();
	/**
	 * Summary filter: dates, user type, time type, the login user id and the list of employee ids.
	 */
	private StatisticalBlogParam blogFiltParam = new StatisticalBlogParam();

	/**
	 * Main-line request (mTagFlag 2), holding the user id, the type, the employee ids and
	 * reportFilterParam as its main-line filter.
	 */
	private ReportFormTargetParam reportParams = new ReportFormTargetParam();
	/**
	 * Main-line filter. Its advanced filter is copied into taskParams when the main-line detail
	 * screen is opened.
	 */
	private ReportFormFilterParms reportFilterParam = new ReportFormFilterParms();

	/**
	 * Either "directSubordinate" or "mine", depending on isHasSubOrdinate. It is used whenever the
	 * filter leaves the user type empty.
	 */
	private String mDefaultType;

	/**
	 * Login user id, read once in onCreate and used as the default employee id.
	 */
	private String mUserId;

	/**
	 * Begin date in year-month-day form without zero padding. It is the fallback when the filter
	 * gives no begin date.
	 */
	private String mDefaultBeginDate;

	/**
	 * End date in the same form. In getData it becomes today for main-line and summary statistics.
	 */
	private String mDefaultEndDate;

	/**
	 * Today's year, month (1-based) and day, set in init. The two detail-launch methods overwrite
	 * mYear and mMonth with the begin date of the request they send.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Finger movement measured from the press to the release on the chart, compared against 30
	 * pixels to tell a tap from a drag.
	 */
	private float xDistance, yDistance;
	private float xLast, yLast;
	/**
	 * Whether the last touch on the chart counts as a tap. ValueTouchListener opens nothing while
	 * it is false.
	 */
	private boolean isSelectedValue = true;

	/**
	 * Opens this screen with the statistics kind (1 task, 2 main line, 3 summary) as the
	 * "tag_flag" extra and a slide-in transition. Any other value leaves the screen without a
	 * title or a request.
	 */
	public static void launch(Activity mContext, int tag_flag) {
		Intent intent = new Intent(mContext, StatisticsSeparateActivity.class);
		intent.putExtra("tag_flag", tag_flag);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * Order matters here. ButterKnife.bind must run before init, which uses bound views. init sets
	 * mYear/mMonth/mDay before the date labels and getData use them. The subordinate check must
	 * come before initFilter and getData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reportform);

		mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		Intent intent = this.getIntent();
		this.mTagFlag = intent.getIntExtra("tag_flag", 0);
		setHomeAsBackImage();
		ButterKnife.bind(this);
		mFragmentManager = getSupportFragmentManager();

		mStatisticalManage = TargetStatisticalManage
				.getInstance(mContext);
		// Registered before any request is sent, so that the first response finds its listener.
		mStatisticalManage.regStatisticalManageListener(statisticalCallback);

		ArrayList<EmployeeInfo> employeeList = null;
		employeeList = EmployeeManage.getInstance(mContext).loadSubordinate(
				SharedPreferencesUtil.getLoginUserId(mContext));
		// A null list or an empty list both mean no subordinates. That makes the default type
		// "mine" rather than "directSubordinate".
		if (employeeList != null && employeeList.size() > 0) {
			isHasSubOrdinate = true;
		} else {
			isHasSubOrdinate = false;
		}

		init();
		initSlidingMenu();
		initFilter();

		String beginTime = Utility.getCurrentMonthOfFirstDay(mContext);
		// End of the current month, formatted by format_date. It is shown only for tasks, whose
		// range runs from the first to the last day of the month.
		String endTime = Utility.getLastDayOfTheMonthFromType(mYear, mMonth,
				mContext.getResources().getString(R.string.format_date));

		String target_endTime = Utility.getCurrentDayOfYear(mContext);
		// Main-line label starts on January 1 of this year. It is built from the localized year,
		// month and day suffixes.
		String target_beginTime = mYear
				+ getResources().getString(R.string.report_statistics_detail_year)
				+ "1"
				+ getResources().getString(R.string.report_statistics_detail_month)
				+ "1"
				+ getResources().getString(R.string.report_statistics_detail_day);

		// Global flag set true while this screen is created or resumed, and cleared in onStop and
		// onDestroy.
		Constants.isShowPrecent = true;

		mBottomLinearlayout.setVisibility(View.VISIBLE);
		mPieLinearlayout.setVisibility(View.VISIBLE);
		reportFormLayout.setVisibility(View.GONE);

		mTaskTopDateTextView.setVisibility(View.VISIBLE);
		topdetailTextView.setVisibility(View.GONE);

		// The completion/priority switch applies only to task statistics.
		if (mTagFlag == 1) {
			mSwitchMultiButton.setVisibility(View.VISIBLE);
		} else {
			mSwitchMultiButton.setVisibility(View.GONE);
		}

		// Title and date label per kind: tasks use the whole current month, main lines run from
		// January 1 to today, and summaries run from the first of this month to today.
		if (mTagFlag == 1) {
			mTaskTopDateTextView.setText(beginTime + "-" + endTime);
			setCustomTitle(getString(R.string.menu_tj_task));
		} else if (mTagFlag == 2) {
			setCustomTitle(getString(R.string.menu_tj_mainline));
			mTaskTopDateTextView.setText(target_beginTime + "-" + target_endTime);
		} else if (mTagFlag == 3) {
			setCustomTitle(getString(R.string.menu_tj_blog));
			mTaskTopDateTextView.setText(beginTime + "-" + target_endTime);
		}

		// Sends the first request. It has to run after init, because the main-line and summary
		// branches read mYear, mMonth and mDay.
		getData();

		String[] tabtexts = new String[] {
				getResources().getString(R.string.finish_situation),
				getResources().getString(R.string.priority) };

		mSwitchMultiButton.setText(tabtexts);
		// Switching tabs updates CHECKED_FLAG and immediately requests the matching task
		// statistics with the current taskParams. An unknown position keeps the old flag but still
		// requests again.
		mSwitchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

			@Override
			public void onSwitch(int position, String tabText) {
				switch (position) {
					case 0:
						CHECKED_FLAG = 1;
						break;
					case 1:
						CHECKED_FLAG = 2;
						break;
					default:
						break;
				}
				getServerDataOfTask(CHECKED_FLAG);
			}
		});

		// All four counter rows share onClick, which branches on the view id.
		mAllRelativelayout.setOnClickListener(this);
		mFinishedRelativelayout.setOnClickListener(this);
		mDoingRelativelayout.setOnClickListener(this);
		mDelayRelativelayout.setOnClickListener(this);
	}

	/**
	 * Clears the shared percent flag when the screen is no longer visible. onResume sets it again.
	 */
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

	/**
	 * Used by every failure callback. It stops refresh and the progress dialog, zeroes the four
	 * counters and hides the chart and the counter row. The callers then show the empty view with
	 * their own message.
	 */
	private void getDataFaile() {
		mPullRefreshLayout.setRefreshing(false);
		showProgressDialog(false);
		mPieLinearlayout.setVisibility(View.GONE);
		mAllValue.setText("0");
		mDelayValue.setText("0");
		mDoingValue.setText("0");
		mFinishedValue.setText("0");
		mBottomLinearlayout.setVisibility(View.GONE);
	}

	/**
	 * Shows each count as received, using "0" for null or empty strings, and then draws the pie
	 * from the same values.
	 */
	private void initData(StatisticalProjectVo vo) {
		mBottomLinearlayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(vo.getManageOrIn())) {
			mAllValue.setText(vo.getManageOrIn());
		} else {
			mAllValue.setText("0");
		}
		if (!TextUtils.isEmpty(vo.getFinished())) {
			mFinishedValue.setText(vo.getFinished());
		} else {
			mFinishedValue.setText("0");
		}
		if (!TextUtils.isEmpty(vo.getDoing())) {
			mDoingValue.setText(vo.getDoing());
		} else {
			mDoingValue.setText("0");
		}
		if (!TextUtils.isEmpty(vo.getDelayed())) {
			mDelayValue.setText(vo.getDelayed());
		} else {
			mDelayValue.setText("0");
		}
		generateData(vo);
	}

	/**
	 * 根据统计的数据来呈现不同的占比图
	 *
	 * @param vo
	 */
	private void generateData(StatisticalProjectVo vo) {
		// Empty fields count as 0. A non-numeric string would make parseInt throw a
		// NumberFormatException.
		int all = !TextUtils.isEmpty(vo.getManageOrIn()) ? Integer.parseInt(vo
				.getManageOrIn()) : 0;
		int finished = !TextUtils.isEmpty(vo.getFinished()) ? Integer
				.parseInt(vo.getFinished()) : 0;
		int doing = !TextUtils.isEmpty(vo.getDoing()) ? Integer.parseInt(vo
				.getDoing()) : 0;
		int delay = !TextUtils.isEmpty(vo.getDelayed()) ? Integer.parseInt(vo
				.getDelayed()) : 0;
		// The total leaves out "all", so the all-percentage can exceed 100. For example, all 10
		// with finished 2, doing 1 and delay 1 gives total 4 and 250.
		int total = finished + doing + delay;
		double alldouble = (all);
		double finisheddouble = (finished);

		double doingdouble = doing;
		double delaydouble = (delay);
		List<SliceValue> values = new ArrayList<SliceValue>();
		// US percent format with no fraction digits, for example 0.75 becomes "75%". Grouping is
		// turned off so that a value of 1000% or more has no comma, which parseInt could not read.
		NumberFormat percent = NumberFormat.getPercentInstance(Locale.US);  //建立百分比格式化用
		percent.setMinimumFractionDigits(0); //百分比小数点最少0位
		percent.setGroupingUsed(false);

		if (total != 0) {
			mPieLinearlayout.setVisibility(View.VISIBLE);
			// The last character, the percent sign, is cut off and the rest is parsed as the slice
			// value. For example, finished 3 and doing 1 gives total 4, so finished formats to
			// "75%", the string "75" is kept and the slice value is 75.
			String allOfvalue = percent.format(alldouble / total).substring(
					0,
					percent.format(alldouble / total).length() - 1);

			String finishedOfvalue = percent
					.format(finisheddouble / total)
					.substring(
							0,
							percent.format(finisheddouble / total).length() - 1);
			String doingOfvalue = percent.format(doingdouble / total)
					.substring(
							0,
							percent.format(doingdouble / total).length() - 1);
			String delayOfvalue = percent
					.format(delaydouble / total)
					.substring(0,
							percent.format(delaydouble / total).length() - 1);
			// Colors also identify the slices in ValueTouchListener. Changing a color here means
			// changing the matching comparison there.
			SliceValue all_sliceValue = new SliceValue(
					Integer.parseInt(allOfvalue), Color.parseColor("#ffd861"));
			SliceValue finished_sliceValue = new SliceValue(
					Integer.parseInt(finishedOfvalue),
					Color.parseColor("#b3d465"));
			SliceValue doing_sliceValue = new SliceValue(
					Integer.parseInt(doingOfvalue), Color.parseColor("#ee7159"));
			SliceValue delay_sliceValue = new SliceValue(
					Integer.parseInt(delayOfvalue), Color.parseColor("#58d0de"));

			// Only slices with a positive count are drawn, so a zero category takes no arc and
			// cannot be tapped.
			if (finished > 0) {
				values.add(finished_sliceValue);
			}
			if (doing > 0) {
				values.add(doing_sliceValue);
			}
			if (delay > 0) {
				values.add(delay_sliceValue);
			}
			// Labels sit inside the slices and there is no gap between slices.
			data = new PieChartData(values);
			data.setHasLabelsOutside(false);
			data.setHasLabels(true);
			data.setSlicesSpacing(0);

			mPieChartView.setVisibility(View.VISIBLE);
			mPieChartView.setPieChartData(data);
			// The chart is shown again here because an earlier empty result may have hidden it.
			mPieChartView.startDataAnimation();
		} else {
			// A total of zero hides the chart and the counters and shows the empty message for the
			// current kind.
			mPieChartView.setVisibility(View.GONE);
			mPieLinearlayout.setVisibility(View.GONE);
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			if (mTagFlag == 1) {
				mEmptyTextView.setText(mContext.getResources().getString(
						R.string.no_task));
			} else if (mTagFlag == 2) {
				mEmptyTextView.setText(mContext.getResources().getString(
						R.string.no_project));
			} else if (mTagFlag == 3) {
				mEmptyTextView.setText(mContext.getResources().getString(
						R.string.no_blog));
			}

			mBottomLinearlayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the default request for the current kind and sends it. The current month's first and
	 * last day form the default range. Callers must run init first, since cases 2 and 3 read
	 * mYear, mMonth and mDay.
	 */
	private void getData() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1. The dates are not zero-padded, so the
		// third month is written as 3, not 03.
		int month = calendar.get(Calendar.MONTH) + 1;

		mDefaultBeginDate = year + "-" + month + "-" + "1";
		// getActualMaximum gives the length of the current month, for example 28 or 29 in the
		// second month.
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		mDefaultEndDate = year + "-" + month + "-" + maxDay;
		if (isHasSubOrdinate) {
			mDefaultType = "directSubordinate";
		} else {
			mDefaultType = "mine";
		}

		switch (mTagFlag) {
			// Tasks: the login user as the only employee and the whole current month, then the
			// request chosen by CHECKED_FLAG.
			case 1:
				ArrayList<String> empIds = new ArrayList<String>();
				empIds.add(mUserId);
				taskParams.setEmpIds(empIds);
				taskFiltParams.setBeginDate(mDefaultBeginDate);
				taskFiltParams.setEndDate(mDefaultEndDate);
				taskParams.setType(mDefaultType);
				taskParams.setFilter(taskFiltParams);
				getServerDataOfTask(CHECKED_FLAG);
				break;
			case 2:
				// Main lines: the range ends today, and the begin date comes from
				// Utility.getFirstDayOfTheMonth for this year and month 1.
				mDefaultEndDate = mYear + "-" + mMonth + "-" + mDay;
				mDefaultBeginDate = Utility.getFirstDayOfTheMonth(mYear, 1);

				reportFilterParam.setBeginDate(mDefaultBeginDate);
				reportFilterParam.setEndDate(mDefaultEndDate);
				reportParams.setType(mDefaultType);
				reportParams.setUserId(mUserId);
				ArrayList<String> empIds2 = new ArrayList<String>();
				empIds2.add(mUserId);
				reportParams.setEmpIds(empIds2);
				reportParams.setMainlineFilter(reportFilterParam);
				mStatisticalManage.getTeamTargetFinishInfo(
						statisticalCallback.getCallbackId(), reportParams);
				break;
			case 3:
				// Summaries: the range runs from the first of this month to today.
				mDefaultEndDate = mYear + "-" + mMonth + "-" + mDay;
				blogFiltParam.setBeginDate(mDefaultBeginDate);
				blogFiltParam.setEndDate(mDefaultEndDate);
				blogFiltParam.setEmpId(mUserId);
				List<String> empIds3 = new ArrayList<String>();
				empIds3.add(mUserId);
				blogFiltParam.setEmpIds(empIds3);
				blogFiltParam.setUserType(mDefaultType);
				blogParams.setFilter(blogFiltParam);
				mStatisticalManage.getBlogStatisticalInfo(
						statisticalCallback.getCallbackId(), blogParams);
				break;
		}
	}

	/**
	 * 1 requests completion counts; any other value requests urgency counts. Both answers come
	 * back to statisticalCallback with this callback's id.
	 */
	private void getServerDataOfTask(int checkedFlag) {
		if (checkedFlag == 1) {
			mStatisticalManage.getTaskFinishInfo(
					statisticalCallback.getCallbackId(), taskParams);
		} else {
			mStatisticalManage.getTaskUrgentInfo(
					statisticalCallback.getCallbackId(), taskParams);
		}
	}

	private void init() {
		// Sets the four refresh colors from Constants.colorRes, which must have at least four
		// entries.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mTaskTopDateTextView.setVisibility(View.VISIBLE);
		topdetailTextView.setVisibility(View.GONE);

		// The chart is created in code and added to its container, with the slice-select listener
		// and a raw touch listener attached.
		mPieChartView = new PieChartView(mContext);
		mPieAddLinearlayout.addView(mPieChartView);
		mPieChartView.setOnValueTouchListener(new ValueTouchListener());
		// This listener runs before the chart handles the same event, because it returns false and
		// Android calls View.OnTouchListener before onTouchEvent. isSelectedValue is therefore
		// updated first.
		mPieChartView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press resets the movement, remembers where it started and blocks
						// pull-to-refresh until release or cancel.
						xDistance = yDistance = 0f;
						xLast = event.getX();
						yLast = event.getY();
						isSelectedValue = false;
						mPullRefreshLayout.setEnabled(false);
						break;
					case MotionEvent.ACTION_MOVE:
						isSelectedValue = false;
						break;
					case MotionEvent.ACTION_UP:
						final float xCurrent = event.getX();
						final float yCurrent = event.getY();
						// Only the straight distance from the press to the release is measured.
						// For example, a release 10 px right and 5 px down is a tap, while 40 px
						// to the side is a drag.
						xDistance += Math.abs(xCurrent - xLast);
						yDistance += Math.abs(yCurrent - yLast);
						if (xDistance < 30f && yDistance < 30f) {
							isSelectedValue = true;
						} else {
							isSelectedValue = false;
						}
						mPullRefreshLayout.setEnabled(true);
						break;
					case MotionEvent.ACTION_CANCEL:
						// Cancel re-enables refresh but leaves isSelectedValue false.
						mPullRefreshLayout.setEnabled(true);
						break;
					default:
						break;
				}
				return false;
			}
		});

		// Refresh resends the request objects as they stand, so the latest filter choices are
		// kept.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				switch (mTagFlag) {
					case 1:
						getServerDataOfTask(CHECKED_FLAG);
						break;
					case 2:
						mStatisticalManage.getTeamTargetFinishInfo(
								statisticalCallback.getCallbackId(),
								reportParams);
						break;
					case 3:
						mStatisticalManage.getBlogStatisticalInfo(
								statisticalCallback.getCallbackId(),
								blogParams);
						break;
				}

			}
		});
	}

	/**
	 * Each counter row opens the detail for its category. Tasks depend on the tab: with
	 * completion, the task detail; with priority, the urgency list. Main lines open the main-line
	 * detail, and summaries open the summary list with all, normal, makeup or none.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.statistical_all_relativelayout:
				if (mTagFlag == 1) {
					if (CHECKED_FLAG == 1) {
						gotoTaskStatisticalDetailActvity("manageOrIn", 0);
					}
					if (CHECKED_FLAG == 2) {
						gotoStatisticalTaskListActivity("urgency_all");
					}
				}
				if (mTagFlag == 2) {
					gotoTaskStatisticalDetailActvity("manageOrIn", 1);
				}
				if (mTagFlag == 3) {
					gotoBlogStatisticalDetailActvity("all");
				}
				break;
			case R.id.statistical_finished_relativelayout:
				if (mTagFlag == 1) {
					if (CHECKED_FLAG == 1) {
						gotoTaskStatisticalDetailActvity("finished", 0);
					}
					if (CHECKED_FLAG == 2) {
						gotoStatisticalTaskListActivity("urgency_normal");
					}
				}
				if (mTagFlag == 2) {
					gotoTaskStatisticalDetailActvity("finished", 1);
				}
				if (mTagFlag == 3) {
					gotoBlogStatisticalDetailActvity("normal");
				}
				break;
			case R.id.statistical_doing_relativelayout:
				if (mTagFlag == 1) {
					if (CHECKED_FLAG == 1) {
						gotoTaskStatisticalDetailActvity("doing", 0);
					}
					if (CHECKED_FLAG == 2) {
						gotoStatisticalTaskListActivity("urgency_high");
					}
				}
				if (mTagFlag == 2) {
					gotoTaskStatisticalDetailActvity("doing", 1);
				}
				if (mTagFlag == 3) {
					gotoBlogStatisticalDetailActvity("makeup");
				}
				break;
			case R.id.statistical_delay_relativelayout:
				if (mTagFlag == 1) {
					if (CHECKED_FLAG == 1) {
						gotoTaskStatisticalDetailActvity("delayed", 0);
					}
					if (CHECKED_FLAG == 2) {
						gotoStatisticalTaskListActivity("urgency_urgency");
					}
				}
				if (mTagFlag == 2) {
					gotoTaskStatisticalDetailActvity("delayed", 1);
				}
				if (mTagFlag == 3) {
					gotoBlogStatisticalDetailActvity("none");
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 跳转到任务统计详情界面和 主线统计界面
	 *
	 * @param type  manageOrIn 全部, finished 已完成, doing 进行中, delayed 延期
	 * @param which 0代表从任务界面进入 1代表从主线界面进入
	 */
	private void gotoTaskStatisticalDetailActvity(String type, int which) {
		// For main lines, taskParams is replaced by a task request copied from the main-line type,
		// employee ids, dates and advanced filter. This replacement stays in place after the
		// detail screen opens.
		Intent intent = new Intent();
		if (mTagFlag == 2) {
			taskParams = new StatisticalTaskParam();
			ReportFormFilterParms filter = new ReportFormFilterParms();
			if (reportFilterParam.getAdvFilter() != null) {
				filter.setAdvFilter(reportFilterParam.getAdvFilter());
			}
			filter.setBeginDate(reportFilterParam.getBeginDate());
			filter.setEndDate(reportFilterParam.getEndDate());
			taskParams.setType(reportParams.getType());
			taskParams.setEmpIds(reportParams.getEmpIds());
			taskParams.setFilter(filter);
		}
		String year = "";
		String endyear = "";
		// Dates are split on "-" into year, month and day and joined with the localized suffixes.
		// A date with fewer than three parts, or a null filter, is caught here, and the labels
		// stay empty.
		if (taskParams != null) {
			intent.putExtra("StatisticalTaskParam", taskParams);
			try {
				String beginDate = taskParams.getFilter().getBeginDate();
				String EndDate = taskParams.getFilter().getEndDate();
				String[] begin = beginDate.split("-");

				year = begin[0]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_year)
						+ begin[1]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_month)
						+ begin[2]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_day);
				// Stores the begin year and month so that they travel with the intent as the
				// "year" and "month" extras.
				mYear = Integer.parseInt(begin[0]);
				mMonth = Integer.parseInt(begin[1]);

				String[] end = EndDate.split("-");
				endyear = end[0]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_year)
						+ end[1]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_month)
						+ end[2]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_day);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 已完成任务
		if (type.equals("finished")) {
			intent.putExtra("TaskType", "finished");
			if (which == 0) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.finished_task));
			}
			if (which == 1) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.finished_work_target));
			}

		}
		// 进行中任务
		if (type.equals("doing")) {
			intent.putExtra("TaskType", "doing");
			if (which == 0) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.doing_task));
			}
			if (which == 1) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.doing_work_target));
			}

		}
		// 已逾期任务
		if (type.equals("delayed")) {
			intent.putExtra("TaskType", "delayed");
			if (which == 0) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.delay_task));
			}
			if (which == 1) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.delay_mainline));
			}
		}
		// 全部任务
		if (type.equals("manageOrIn")) {
			intent.putExtra("TaskType", "manageOrIn");
			if (which == 0) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.all_task));
			}
			if (which == 1) {
				intent.putExtra(
						"topString",
						year
								+ "-"
								+ endyear
								+ " "
								+ mContext.getResources().getString(
								R.string.all_mainline));
			}
		}
		intent.putExtra("year", mYear);
		intent.putExtra("month", mMonth);
		// which picks the target screen: 0 opens the task detail and 1 opens the main-line detail.
		if (which == 0) {
			intent.setClass(mContext, TaskStatisticalDetailActivity.class);
		}
		if (which == 1) {
			intent.setClass(mContext, MainlineStatisticalDetailActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * 跳转到按紧急程度统计的任务列表
	 *
	 * @param type urgency_all 全部, urgency_normal 普通, urgency_high 重要, urgency_urgency 紧急
	 */
	private void gotoStatisticalTaskListActivity(String type) {
		// Copies the type, date filter and employee ids from taskParams and adds the urgency
		// category and the login user id. The task advanced filter is added only when one is set.
		if (taskParams == null) {
			return;
		}
		StatisticalByDimensionParam params = new StatisticalByDimensionParam();
		Intent intent = new Intent();
		intent.setClass(this, StatisticalTaskListActivity.class);
		params.setType(taskParams.getType());
		params.setFilter(taskParams.getFilter());
		params.setEmpIds(taskParams.getEmpIds());
		params.setStatisticsType(type);
		if (taskParams.getTaskFilter() != null) {
			params.setTaskTempAdvFilter(taskParams.getTaskFilter());
		}
		params.setSelectId(SharedPreferencesUtil.getLoginUserId(mContext));
		intent.putExtra("statisticalByDimensionParam", params);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * 跳转到各个状态的报告列表
	 *
	 * @param type all 全部, normal 已提交, makeup 补交, none 未提交
	 */
	private void gotoBlogStatisticalDetailActvity(String type) {
		// Same date-label building as the task detail, taken from the summary filter. The whole
		// blogParams object is sent as the "StatisticalTaskParam" extra.
		Intent intent = new Intent();

		String year = "";
		String endyear = "";
		if (blogParams != null) {
			intent.putExtra("StatisticalTaskParam", blogParams);
			try {
				String beginDate = blogParams.getFilter().getBeginDate();
				String EndDate = blogParams.getFilter().getEndDate();
				String[] begin = beginDate.split("-");
				year = begin[0]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_year)
						+ begin[1]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_month)
						+ begin[2]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_day);
				mYear = Integer.parseInt(begin[0]);
				mMonth = Integer.parseInt(begin[1]);

				String[] end = EndDate.split("-");
				endyear = end[0]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_year)
						+ end[1]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_month)
						+ end[2]
						+ mContext
						.getResources()
						.getString(
								R.string.report_statistics_detail_day);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The category is sent as given. Only the four known categories also get a "topString".
		intent.putExtra("TaskType", type);

		// 已经提交的工作总结
		if (type.equals("normal")) {
			intent.putExtra(
					"topString",
					year
							+ "-"
							+ endyear
							+ " "
							+ mContext.getResources().getString(
							R.string.report_statistics_normal_report));
		}
		// 补交的工作总结
		if (type.equals("makeup")) {
			intent.putExtra(
					"topString",
					year
							+ "-"
							+ endyear
							+ " "
							+ mContext.getResources().getString(
							R.string.report_statistics_delay_report));
		}
		// 未提交的工作总结
		if (type.equals("none")) {
			intent.putExtra(
					"topString",
					year
							+ "-"
							+ endyear
							+ " "
							+ mContext.getResources().getString(
							R.string.report_statistics_no_report));
		}
		// 全部的工作总结
		if (type.equals("all")) {
			intent.putExtra("topString",
					year + "-" + endyear + " "
							+ mContext.getResources().getString(R.string.all_blog));
		}
		intent.putExtra("year", mYear);
		intent.putExtra("month", mMonth);
		intent.setClass(mContext, BlogStatisticalDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The shared menu resource also holds a new-chat item, which is hidden on this screen.
		MenuItem mMenuItemNewChat = menu.findItem(R.id.menu_new_chatting);
		mMenuItemNewChat.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The filter item opens or closes the right drawer, and home goes back.
		switch (item.getItemId()) {
			case R.id.menu_filter:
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
	 * Closes the drawer when it is showing, otherwise opens the secondary (right) menu set in
	 * initSlidingMenu.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}

	}

	/**
	 * Attaches a left-right drawer to the content whose right side is the menu_frame_right layout.
	 * Touch mode above is none, so the drawer does not open by swiping. Swipe-back is disabled
	 * while it is open and re-enabled when it closes.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);

		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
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
	 * Reuses the filter fragment found by its class-name tag when one already exists, otherwise
	 * creates one. It then tells the fragment that it belongs to this screen, whether the user has
	 * subordinates and which statistics kind to show. initSlidingMenu must run first, because the
	 * frame it is placed in comes from the drawer layout.
	 */
	private void initFilter() {

		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		Fragment mFragment = mFragmentManager
				.findFragmentByTag(FilterReportStatisticsyFragment.class
						.getSimpleName());
		if (mFragment == null) {
			mFragment = new FilterReportStatisticsyFragment();
		}
		((FilterReportStatisticsyFragment) mFragment)
				.setFromSperateStatistics(true);
		((FilterReportStatisticsyFragment) mFragment)
				.setHasSubOrdinate(isHasSubOrdinate);
		((FilterReportStatisticsyFragment) mFragment).setStatisticsFlag(mTagFlag);
		replaceRightFragment(mFragment);
	}

	/**
	 * 替换右侧view
	 */
	public void replaceRightFragment(Fragment fragment) {
		// Uses commitAllowingStateLoss, so the commit does not throw if the state has already been
		// saved. When a fragment with this tag exists, the passed one is removed before the
		// replace.
		FragmentTransaction ft = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tag) != null) {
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

	/**
	 * Shows the filter's date range in the top label and falls back to the default dates for empty
	 * fields. Each date must split into at least three "-" parts. Otherwise the exception is
	 * printed and the label is left as it was.
	 */
	private void setTopDateText(final ReportStatisticsParam param) {
		try {
			String year = "";
			String endyear = "";
			String[] beginString = null;
			String[] endString = null;
			if (!TextUtils.isEmpty(param.getBeginDate())) {
				beginString = param.getBeginDate().split("-");
			} else {
				beginString = mDefaultBeginDate.split("-");
			}

			if (!TextUtils.isEmpty(param.getEndDate())) {
				endString = param.getEndDate().split("-");
			} else {
				endString = mDefaultEndDate.split("-");
			}

			year = beginString[0]
					+ mContext.getResources().getString(
					R.string.report_statistics_detail_year)
					+ beginString[1]
					+ mContext
					.getResources()
					.getString(
							R.string.report_statistics_detail_month)
					+ beginString[2]
					+ mContext
					.getResources()
					.getString(R.string.report_statistics_detail_day);

			endyear = endString[0]
					+ mContext.getResources().getString(
					R.string.report_statistics_detail_year)
					+ endString[1]
					+ mContext.getResources().getString(
					R.string.report_statistics_detail_month)
					+ endString[2]
					+ mContext.getResources().getString(
					R.string.report_statistics_detail_day);

			if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(endyear)) {
				mTaskTopDateTextView.setText(year + "-" + endyear);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The drawer closes before the null check, so even an empty result hides the menu. The other
	 * filter fields are then copied into the request of the current kind, and a new request is
	 * sent.
	 */
	@Override
	public void onFilterReportStatistics(ReportStatisticsParam param) {
		mSlidingMenu.showContent();
		if (param == null) {
			return;
		}
		setTopDateText(param);
		if (mTagFlag == 1) {
			// A missing advanced filter clears the old one, so it does not carry over from an
			// earlier choice.
			if (param.getTaskAdvFilter() != null) {
				taskParams.setTaskFilter(param.getTaskAdvFilter());
			} else {
				taskParams.setTaskFilter(null);
			}

			if (!TextUtils.isEmpty(param.getUserType())) {
				taskParams.setType(param.getUserType());
			} else {
				taskParams.setType(mDefaultType);
			}

			if (!TextUtils.isEmpty(param.getBeginDate())) {
				taskFiltParams.setBeginDate(param.getBeginDate());
			} else {
				taskFiltParams.setBeginDate(mDefaultBeginDate);
			}

			if (!TextUtils.isEmpty(param.getEndDate())) {
				taskFiltParams.setEndDate(param.getEndDate());
			} else {
				taskFiltParams.setEndDate(mDefaultEndDate);
			}

			// Picked employees switch the type to "users". With none picked, the list holds only
			// the login user when the type is empty, and is empty otherwise.
			if (param.getEmployeeIds() != null
					&& param.getEmployeeIds().size() > 0) {
				taskParams.setEmpIds(param.getEmployeeIds());
				taskParams.setType("users");
			} else {
				ArrayList<String> strings = new ArrayList<String>();
				if (TextUtils.isEmpty(taskParams.getType())) {
					strings.add(mUserId);
					taskParams.setEmpIds(strings);
				} else {
					taskParams.setEmpIds(strings);
				}

			}

			// Re-requests with the current tab, so the filter applies to whichever task view is
			// showing.
			getServerDataOfTask(CHECKED_FLAG);
		}

		if (mTagFlag == 2) {
			if (!TextUtils.isEmpty(param.getUserType())) {
				reportParams.setType(param.getUserType());
			} else {
				reportParams.setType(mDefaultType);
			}

			if (!TextUtils.isEmpty(param.getBeginDate())) {
				reportFilterParam.setBeginDate(param.getBeginDate());
			} else {
				reportFilterParam.setBeginDate(mDefaultBeginDate);
			}
			if (!TextUtils.isEmpty(param.getEndDate())) {
				reportFilterParam.setEndDate(param.getEndDate());
			} else {
				reportFilterParam.setEndDate(mDefaultEndDate);
			}
			reportParams.setUserId(mUserId);

			// As in the task branch, picked employees force the type "users". Otherwise the list
			// holds the login user only when taskParams has no type, and is empty otherwise.
			if (param.getEmployeeIds() != null
					&& param.getEmployeeIds().size() > 0) {
				reportParams.setEmpIds(param.getEmployeeIds());
				reportParams.setType("users");
			} else {
				ArrayList<String> mlineStrings = new ArrayList<String>();
				if (TextUtils.isEmpty(taskParams.getType())) {
					mlineStrings.add(mUserId);
					reportParams.setEmpIds(mlineStrings);
				} else {
					reportParams.setEmpIds(mlineStrings);
				}
			}
			// The advanced filter is copied even when null, replacing any earlier one.
			reportFilterParam.setAdvFilter(param.getAdvFilter());
			reportParams.setMainlineFilter(reportFilterParam);
			mStatisticalManage.getTeamTargetFinishInfo(
					statisticalCallback.getCallbackId(), reportParams);
		}
		if (mTagFlag == 3) {

			if (!TextUtils.isEmpty(param.getUserType())) {
				blogFiltParam.setUserType(param.getUserType());
			} else {
				blogFiltParam.setUserType(mDefaultType);
			}

			if (!TextUtils.isEmpty(param.getBeginDate())) {
				blogFiltParam.setBeginDate(param.getBeginDate());
			} else {
				blogFiltParam.setBeginDate(mDefaultBeginDate);
			}
			if (!TextUtils.isEmpty(param.getEndDate())) {
				blogFiltParam.setEndDate(param.getEndDate());
			} else {
				blogFiltParam.setEndDate(mDefaultEndDate);
			}
			// The summary time type falls back to "month" when the filter leaves it empty.
			if (!TextUtils.isEmpty(param.getTimeType())) {
				blogFiltParam.setTimeType(param.getTimeType());
			} else {
				blogFiltParam.setTimeType("month");
			}
			blogFiltParam.setEmpId(mUserId);

			// Same employee rule as the other kinds, with "users" written into the user type of
			// the summary filter.
			if (param.getEmployeeIds() != null
					&& param.getEmployeeIds().size() > 0) {
				blogFiltParam.setEmpIds(param.getEmployeeIds());
				blogFiltParam.setUserType("users");
			} else {
				ArrayList<String> mlineStrings = new ArrayList<String>();
				if (TextUtils.isEmpty(taskParams.getType())) {
					mlineStrings.add(mUserId);
					blogFiltParam.setEmpIds(mlineStrings);
				} else {
					blogFiltParam.setEmpIds(mlineStrings);
				}

			}

			mStatisticalManage.getBlogStatisticalInfo(
					statisticalCallback.getCallbackId(), blogParams);
		}
	}

	/**
	 * Maps a tapped slice to a detail screen by its color, because slice indexes shift when zero
	 * categories are left out. The three colors stand for the first, second and third counters.
	 * Nothing happens unless the touch listener judged the touch a tap.
	 */
	private class ValueTouchListener implements PieChartOnValueSelectListener {
		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
			if (!isSelectedValue) {
				return;
			}
			// Tasks follow the tab: completion opens the task detail, and priority opens the
			// urgency list with normal, high or urgency.
			if (mTagFlag == 1) {
				if (CHECKED_FLAG == 1) {
					if (value.getColor() == Color.parseColor("#b3d465")) {
						gotoTaskStatisticalDetailActvity("finished", 0);
					}
					if (value.getColor() == Color.parseColor("#ee7159")) {
						gotoTaskStatisticalDetailActvity("doing", 0);
					}
					if (value.getColor() == Color.parseColor("#58d0de")) {
						gotoTaskStatisticalDetailActvity("delayed", 0);
					}
				}
				if (CHECKED_FLAG == 2) {
					if (value.getColor() == Color.parseColor("#b3d465")) {
						gotoStatisticalTaskListActivity("urgency_normal");
					}
					if (value.getColor() == Color.parseColor("#ee7159")) {
						gotoStatisticalTaskListActivity("urgency_high");
					}
					if (value.getColor() == Color.parseColor("#58d0de")) {
						gotoStatisticalTaskListActivity("urgency_urgency");
					}
				}
			}

			if (mTagFlag == 2) {
				if (value.getColor() == Color.parseColor("#b3d465")) {
					gotoTaskStatisticalDetailActvity("finished", 1);
				}
				if (value.getColor() == Color.parseColor("#ee7159")) {
					gotoTaskStatisticalDetailActvity("doing", 1);
				}
				if (value.getColor() == Color.parseColor("#58d0de")) {
					gotoTaskStatisticalDetailActvity("delayed", 1);
				}
			}

			if (mTagFlag == 3) {
				if (value.getColor() == Color.parseColor("#b3d465")) {
					gotoBlogStatisticalDetailActvity("normal");
				}
				if (value.getColor() == Color.parseColor("#ee7159")) {
					gotoBlogStatisticalDetailActvity("makeup");
				}
				if (value.getColor() == Color.parseColor("#58d0de")) {
					gotoBlogStatisticalDetailActvity("none");
				}
			}
		}

		@Override
		public void onValueDeselected() {

		}
	}

	/**
	 * Unregisters the callback so that late responses do not reach this destroyed screen, and
	 * clears the shared flag.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStatisticalManage != null) {
			mStatisticalManage.unStatisticalManageListener(statisticalCallback);
		}
		Constants.isShowPrecent = false;
	}

	/**
	 * Handles responses from the shared manager. Success handlers ignore any callbackId other than
	 * this callback's own, then relabel the three counters for the result type, hide the empty
	 * view, stop refresh and the progress dialog, and hand the counts to initData. Failure
	 * handlers take no id and always reset the screen.
	 */
	IStatisticalCallback statisticalCallback = new BaseStatisticalCallback() {

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetTeamTargetInfoFaile()
		 */
		@Override
		public void onGetTeamTargetInfoFaile() {
			super.onGetTeamTargetInfoFaile();
			// The failure reset runs first, and then the empty view shows the main-line message.
			getDataFaile();
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setText(mContext.getResources().getString(
					R.string.no_project));
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetTeamTargetInfoSuccess(long, com.zalmevel.teams.model.StatisticalProjectVo)
		 */
		@Override
		public void onGetTeamTargetInfoSuccess(long callbackId,
											   StatisticalProjectVo vo) {
			super.onGetTeamTargetInfoSuccess(callbackId, vo);
			if (callbackId != getCallbackId()) {
				return;
			}

			// Main-line results use the done, scheduled and delay labels.
			mFinishedText.setText(mContext.getResources().getString(
					R.string.str_done));
			mDoingText.setText(mContext.getResources().getString(
					R.string.str_scheduled));
			mDelayText.setText(mContext.getResources().getString(
					R.string.task_group_delay));

			mEmptyLinearlayout.setVisibility(View.GONE);
			mPullRefreshLayout.setRefreshing(false);
			mPieLinearlayout.setVisibility(View.VISIBLE);
			showProgressDialog(false);
			initData(vo);
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetReportFormTaskSuccess(long, com.zalmevel.teams.model.StatisticalProjectVo)
		 */
		@Override
		public void onGetReportFormTaskSuccess(long callbackId,
											   StatisticalProjectVo vo) {
			super.onGetReportFormTaskSuccess(callbackId, vo);
			if (callbackId != getCallbackId()) {
				return;
			}

			mEmptyLinearlayout.setVisibility(View.GONE);
			mPullRefreshLayout.setRefreshing(false);
			mPieLinearlayout.setVisibility(View.VISIBLE);
			showProgressDialog(false);
			// Task completion results use the same three labels as main lines.
			mFinishedText.setText(mContext.getResources().getString(
					R.string.str_done));
			mDoingText.setText(mContext.getResources().getString(
					R.string.str_scheduled));
			mDelayText.setText(mContext.getResources().getString(
					R.string.task_group_delay));
			initData(vo);
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetReportFormTaskFaile()
		 */
		@Override
		public void onGetReportFormTaskFaile() {
			super.onGetReportFormTaskFaile();
			// The task message is set first and the reset runs after it. The reset does not touch
			// the empty view or its text.
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setText(mContext.getResources().getString(
					R.string.no_task));
			getDataFaile();
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetReportFormTaskByUrgencyFaile()
		 */
		@Override
		public void onGetReportFormTaskByUrgencyFaile() {
			super.onGetReportFormTaskByUrgencyFaile();
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setText(mContext.getResources().getString(
					R.string.no_task));
			getDataFaile();
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetReportFormTaskByUrgencySuccess(long, com.zalmevel.teams.model.StatisticalProjectVo)
		 */
		@Override
		public void onGetReportFormTaskByUrgencySuccess(long callbackId,
														StatisticalProjectVo vo) {
			super.onGetReportFormTaskByUrgencySuccess(callbackId, vo);
			if (callbackId != getCallbackId()) {
				return;
			}

			mEmptyLinearlayout.setVisibility(View.GONE);
			mPullRefreshLayout.setRefreshing(false);
			mPieLinearlayout.setVisibility(View.VISIBLE);
			showProgressDialog(false);
			// Urgency results relabel the counters as normal, high and urgency, which the priority
			// tab's clicks and slice taps rely on.
			mFinishedText.setText(mContext.getResources().getString(
					R.string.work_flow_urge_level_normal));
			mDoingText.setText(mContext.getResources().getString(
					R.string.work_flow_urge_level_high));
			mDelayText.setText(mContext.getResources().getString(
					R.string.work_flow_urge_level_urgency));
			initData(vo);
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetBlogStatisticalInfoFaile()
		 */
		@Override
		public void onGetBlogStatisticalInfoFaile() {
			super.onGetBlogStatisticalInfoFaile();
			getDataFaile();
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
			mEmptyTextView.setText(mContext.getResources().getString(
					R.string.no_blog));
		}

		/* (non-Javadoc)
		 * @see com.zalmevel.teams.logic.impl.BaseStatisticalCallback#onGetBlogStatisticalInfoSuccess(long, com.zalmevel.teams.model.StatisticalProjectVo)
		 */
		@Override
		public void onGetBlogStatisticalInfoSuccess(long callbackId,
													StatisticalProjectVo vo) {
			super.onGetBlogStatisticalInfoSuccess(callbackId, vo);
			if (callbackId != getCallbackId()) {
				return;
			}
			mEmptyLinearlayout.setVisibility(View.GONE);
			mPullRefreshLayout.setRefreshing(false);
			mPieLinearlayout.setVisibility(View.VISIBLE);
			showProgressDialog(false);
			// Summary results relabel the counters as normal, submitted late and not submitted,
			// matching the normal, makeup and none categories.
			mFinishedText.setText(mContext.getResources().getString(
					R.string.normal_blog));
			mDoingText.setText(mContext.getResources().getString(
					R.string.after_commit_blog));
			mDelayText.setText(mContext.getResources().getString(
					R.string.report_statistics_no_report));

			initData(vo);
		}
	};

}
