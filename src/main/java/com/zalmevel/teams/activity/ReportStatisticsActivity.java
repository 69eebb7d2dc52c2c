/*
 * Shows report statistics for a date range, a period type and a user scope, all held in the one
 * ReportStatisticsParam mParam: four counts (total, normal, none, delayed) and a pie chart.
 * onCreate picks the user scope, sets the range from the first day of the current year to today
 * and asks TargetStatisticalManage for data. The reply comes back through statisticalCallback,
 * which passes it to initData and then generateData. The period switch and the filter fragment in
 * the sliding menu change mParam and ask again. Chart slices, the count rows and the outer chart
 * layout open ReportStatisticsDetailActivity with a "flag" extra and the current mParam.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.ReportStatisticsVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportStatisticsActivity extends SwipeBaseActivity
		implements
			FilterReportStatisticsyFragment.IFilterReportStatisticsListListener,
			View.OnClickListener {

	@BindView(R.id.statistical_all_value)
	TextView mAllTextView;// 全部汇报的值
	@BindView(R.id.statistical_normal_value)
	TextView mNormalTextView;// 已提交汇报的值
	@BindView(R.id.statistical_no_value)
	TextView mNoTextView;// 未提交汇报的值
	@BindView(R.id.statistical_delay_value)
	TextView mDelayTextView;// 已延时汇报的值
	@BindView(R.id.top_detail_tv_for_report_date)
	TextView mTopDateTextView;// 时间

	@BindView(R.id.tab_report_statistical_linearlyaout)
	SwitchMultiButton mSwitchButton;
	@BindView(R.id.pie_reportform_layout)
	LinearLayout mPieAddLinearlayout;// 图

	@BindView(R.id.pie_outside_linearlayout)
	LinearLayout mHasStatisticsDataLayout;// 外围布局
	@BindView(R.id.report_form_emptyview)
	LinearLayout mEmptyLinearlayout;// 空布局

	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout mPullRefreshLayout;

	@BindView(R.id.report_statistical_all_relativelayout)
	RelativeLayout mAllReport;
	@BindView(R.id.report_statistical_normal_relativelayout)
	RelativeLayout mNormalReport;
	@BindView(R.id.report_statistical_delay_relativelayout)
	RelativeLayout mDelayReport;
	@BindView(R.id.report_statistical_no_relativelayout)
	RelativeLayout mNoneReport;

	/**
	 * Tapping the area around the chart opens the detail screen with flag "all". mParam is read at
	 * click time, so the detail screen gets the latest period and filter.
	 */
	@OnClick(R.id.pie_outside_linearlayout)
	void onClickOutSide() {
		Intent intent = new Intent();
		intent.setClass(ReportStatisticsActivity.this,
				ReportStatisticsDetailActivity.class);
		intent.putExtra("flag", "all");
		intent.putExtra("params", mParam);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	};

	/**
	 * Chart data last built by generateData. It is replaced only when a reply with a nonzero total
	 * arrives.
	 */
	private PieChartData data;
	private PieChartView mPieChartView;
	/**
	 * Written by the chart's touch listener and read by ValueTouchListener to decide whether a
	 * slice selection was a tap. It starts true.
	 */
	private boolean isSelectedValue = true;
	/**
	 * xLast/yLast hold the ACTION_DOWN point; xDistance/yDistance hold the movement measured from
	 * it at ACTION_UP.
	 */
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;

	private SlidingMenu slidingMenu;

	private FragmentManager mFragmentManager;
	/**
	 * The single filter state for this screen. The switch and the filter callback each change only
	 * some of its fields, so settings add up across requests, and every request and detail launch
	 * sends its current state.
	 */
	private ReportStatisticsParam mParam = new ReportStatisticsParam();
	private TargetStatisticalManage mStatisticalManage;

	@Override
	protected void onStop() {
		super.onStop();
		// This screen sets the shared flag true in onCreate and onResume and false in onStop and
		// onDestroy.
		Constants.isShowPrecent = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.isShowPrecent = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_statistics_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.report_statistics_title));
		ButterKnife.bind(this);
		mFragmentManager = getSupportFragmentManager();
		mStatisticalManage = TargetStatisticalManage.getInstance(this);
		// The callback is registered before the first request below so that the reply can reach
		// it; onDestroy unregisters it.
		mStatisticalManage.regStatisticalManageListener(statisticalCallback);
		Constants.isShowPrecent = true;
		// Admins get "allNormalUser". Other users get "directSubordinate" when loadSubordinate
		// returns at least one employee, and "mine" when it returns null or an empty list.
		if (Utility.isAdmin(mContext)) {
			mParam.setUserType("allNormalUser");
		} else {
			ArrayList<EmployeeInfo> employees = EmployeeManage.getInstance(
					mContext).loadSubordinate(
					SharedPreferencesUtil.getLoginUserId(mContext));
			if (employees != null && employees.size() > 0) {
				mParam.setUserType("directSubordinate");
			} else {
				mParam.setUserType("mine");
			}
		}

		// Order matters: initFilter calls slidingMenu, so initSlidingMenu must run first, and it
		// also needs the user type set just above. initLinstener creates mPieChartView, which
		// generateData uses once a reply arrives.
		initSlidingMenu();
		initFilter();
		initLinstener();
		// Default range: from the first day of the current year to the current day. It is shown in
		// the header and copied into mParam, with check type "week", the value for the first
		// switch tab.
		String str_start = Utility.getYearFirst(Calendar.getInstance().get(
				Calendar.YEAR));
		String str_end = Utility.getCurrentDayOfYearSecond();
		mTopDateTextView.setText(str_start + " - " + str_end);
		mParam.setBeginDate(str_start);
		mParam.setEndDate(str_end);
		mParam.setCheckType("week");
		mStatisticalManage.getReportPieChartData(
				statisticalCallback.getCallbackId(), mParam);
	}

	private void initData(ReportStatisticsVo data) {
		// A null reply leaves all views as they were.
		if (data == null) {
			return;
		}
		mAllTextView.setText(String.valueOf(data.getTotalCount()));
		mNormalTextView.setText(String.valueOf(data.getNormalCount()));
		mNoTextView.setText(String.valueOf(data.getNoneCount()));
		mDelayTextView.setText(String.valueOf(data.getDelayedCount()));
		generateData(data);
	}

	/**
	 * Turns the counts into slice sizes in percent. Each ratio is formatted with at least three
	 * fraction digits, the trailing character (the percent sign) is cut off, and the rest is
	 * parsed. For example, 1 of 1000 gives "0.100%", then "0.100", then 0.1. If parsing throws,
	 * the exception is printed and any value not yet parsed stays 0.
	 */
	private void generateData(ReportStatisticsVo data) {

		int total = data.getTotalCount();
		int normal = data.getNormalCount();
		int delay = data.getDelayedCount();
		int none = data.getNoneCount();

		List<SliceValue> values = new ArrayList<SliceValue>();

		NumberFormat nt = NumberFormat.getPercentInstance();
		nt.setMinimumFractionDigits(3);
		String normalPercent = null;
		String delayPercent = null;
		String nonePercent = null;
		float normalSliceValue = 0;
		float delaySliceValue = 0;
		float noneSliceValue = 0;

		if (total != 0) {
			mHasStatisticsDataLayout.setVisibility(View.VISIBLE);
			mEmptyLinearlayout.setVisibility(View.GONE);

			double normalValue = (double) normal / (double) total;
			double delayValue = (double) delay / (double) total;
			double noValue = (double) none / (double) total;
			normalPercent = nt.format(normalValue).substring(
					0,
					nt.format(normalValue).length() - 1);
			delayPercent = nt.format(delayValue).substring(0,
					nt.format(delayValue).length() - 1);
			nonePercent = nt.format(noValue).substring(0,
					nt.format(noValue).length() - 1);

			try {
				normalSliceValue = Float.parseFloat(normalPercent);
				delaySliceValue = Float.parseFloat(delayPercent);
				noneSliceValue = Float.parseFloat(nonePercent);
				// 数字显示优化
				if (normalSliceValue < 1 && normalSliceValue > 0) {
					normalSliceValue = 1;
				}
				if (delaySliceValue < 1 && delaySliceValue > 0) {
					delaySliceValue = 1;
				}
				if (noneSliceValue < 1 && noneSliceValue > 0) {
					noneSliceValue = 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The largest slice takes up rounding and the bumps above, so the slices add up to
			// 100. In the example above, none becomes 100 - 1 - 1 = 98. The checks run in order,
			// each using values the earlier checks may have changed.
			if (normalSliceValue >= delaySliceValue
					&& normalSliceValue >= noneSliceValue) {
				normalSliceValue = 100 - delaySliceValue - noneSliceValue;
			}
			if (delaySliceValue >= noneSliceValue
					&& delaySliceValue >= normalSliceValue) {
				delaySliceValue = 100 - normalSliceValue - noneSliceValue;
			}
			if (noneSliceValue >= delaySliceValue
					&& noneSliceValue >= normalSliceValue) {
				noneSliceValue = 100 - delaySliceValue - normalSliceValue;
			}

			// The colors also identify the slices: ValueTouchListener maps a color back to a flag,
			// so a color changed here must also be changed there.
			SliceValue sliceValue_normal = new SliceValue(normalSliceValue,
					Color.parseColor("#b3d465"));
			SliceValue sliceValue_delay = new SliceValue(delaySliceValue,
					Color.parseColor("#ee7159"));
			SliceValue sliceValue_none = new SliceValue(noneSliceValue,
					Color.parseColor("#58d0de"));

			// Slices with a zero count are left out, so the chart has at most three slices.
			if (normal > 0) {
				values.add(sliceValue_normal);
			}
			if (delay > 0) {
				values.add(sliceValue_delay);
			}
			if (none > 0) {
				values.add(sliceValue_none);
			}

			this.data = new PieChartData(values);
			this.data.setHasLabelsOutside(false);
			this.data.setHasLabels(true);
			this.data.setSlicesSpacing(0);
			mPieChartView.setVisibility(View.VISIBLE);
			mPieChartView.setPieChartData(this.data);
			mPieChartView.startDataAnimation();// 显示加载动画效果

		} else {
			// A zero total hides the chart and its layout and shows the empty layout. The count
			// texts set by initData still show the zeros.
			mPieChartView.setVisibility(View.GONE);
			mHasStatisticsDataLayout.setVisibility(View.GONE);
			mEmptyLinearlayout.setVisibility(View.VISIBLE);
		}
	}

	private void initLinstener() {
		String[] mTexts = {
				getResources().getString(R.string.report_statistics_week),
				getResources().getString(R.string.report_statistics_month),
				getResources().getString(R.string.report_statistics_season),
				getResources().getString(R.string.report_statistics_year) };
		mSwitchButton.setText(mTexts);
		mSwitchButton
				.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
					@Override
					public void onSwitch(int position, String tabText) {
						// Positions follow the order of mTexts. Any other position leaves the
						// check type as it was but still sends a request.
						switch (position) {
							case 0 :
								mParam.setCheckType("week");
								break;
							case 1 :
								mParam.setCheckType("month");
								break;
							case 2 :
								mParam.setCheckType("season");
								break;
							case 3 :
								mParam.setCheckType("year");
								break;
						}
						mStatisticalManage.getReportPieChartData(
								statisticalCallback.getCallbackId(), mParam);
					}
				});
		// The chart view is built in code and added to the bound container, so it exists only
		// after this method runs.
		mPieChartView = new PieChartView(mContext);
		mPieAddLinearlayout.addView(mPieChartView);
		mPieChartView.setOnValueTouchListener(new ValueTouchListener());
		// Tells a tap from a drag. Returning false lets the chart still handle the event and fire
		// ValueTouchListener. Pull-to-refresh is turned off from ACTION_DOWN until ACTION_UP or
		// ACTION_CANCEL, so dragging on the chart does not start a refresh.
		mPieChartView
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN :
								xDistance = yDistance = 0f;
								xLast = event.getX();
								yLast = event.getY();
								isSelectedValue = false;
								mPullRefreshLayout.setEnabled(false);
								break;
							case MotionEvent.ACTION_MOVE :
								// Any move clears the selection flag; ACTION_UP then decides again
								// from the distance alone.
								isSelectedValue = false;
								break;
							case MotionEvent.ACTION_UP :
								// a short tap (under 30px of movement) counts as selecting a slice
								final float curX = event.getX();
								final float curY = event.getY();
								// Each axis is measured only between the down and up points. For
								// example, down at (100,100) and up at (120,135) gives 20 and 35,
								// which is not a tap.
								xDistance += Math.abs(curX - xLast);
								yDistance += Math.abs(curY - yLast);
								if (xDistance < 30f && yDistance < 30f) {
									isSelectedValue = true;
								} else {
									isSelectedValue = false;
								}
								mPullRefreshLayout.setEnabled(true);
								break;
							case MotionEvent.ACTION_CANCEL :
								mPullRefreshLayout.setEnabled(true);
								break;
						}

						return false;
					}
				});
		mAllReport.setOnClickListener(this);
		mNormalReport.setOnClickListener(this);
		mDelayReport.setOnClickListener(this);
		mNoneReport.setOnClickListener(this);
	}

	/**
	 * Opens the detail screen for the chosen slice, but only when the touch listener judged the
	 * gesture a tap. The flag comes from matching the slice color against the three colors from
	 * generateData; if no color matches, no flag is sent. Any exception is printed and no screen
	 * opens.
	 */
	private class ValueTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int pieIndex, SliceValue value) {
			if (!isSelectedValue) {
				return;
			}
			try {
				Intent intent = new Intent();
				intent.setClass(ReportStatisticsActivity.this,
						ReportStatisticsDetailActivity.class);
				if (value.getColor() == Color.parseColor("#b3d465")) {
					intent.putExtra("flag", "normal");
				}
				if (value.getColor() == Color.parseColor("#ee7159")) {
					intent.putExtra("flag", "delay");
				}
				if (value.getColor() == Color.parseColor("#58d0de")) {
					intent.putExtra("flag", "none");
				}
				intent.putExtra("params", mParam);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Deselection needs no action.
		 */
		@Override
		public void onValueDeselected() {

		}

	}

	/**
	 * The four count rows open the detail screen with the matching flag; an id outside the switch
	 * opens it with no flag.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ReportStatisticsActivity.this,
				ReportStatisticsDetailActivity.class);
		switch (v.getId()) {
			case R.id.report_statistical_all_relativelayout :
				intent.putExtra("flag", "all");
				break;
			case R.id.report_statistical_normal_relativelayout :
				intent.putExtra("flag", "normal");
				break;
			case R.id.report_statistical_delay_relativelayout :
				intent.putExtra("flag", "delay");
				break;
			case R.id.report_statistical_no_relativelayout :
				intent.putExtra("flag", "none");
				break;
		}
		intent.putExtra("params", mParam);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * The shared menu is inflated here; onPrepareOptionsMenu then hides the new-chat item, and the
	 * filter item toggles the sliding menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_new_chatting).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops later replies from reaching this destroyed activity. The null check
		// covers the case where onCreate did not reach the assignment.
		super.onDestroy();
		if (mStatisticalManage != null) {
			mStatisticalManage
					.unStatisticalManageListener(statisticalCallback);
		}
		Constants.isShowPrecent = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				onBackPressed();
				break;
			case R.id.menu_filter :
				toggleSecondary();
				break;
			default :
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * If a menu is showing, it returns to the content; otherwise it opens the secondary menu that
	 * holds the filter fragment.
	 */
	public void toggleSecondary() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
		} else {
			slidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * Attaches the sliding menu whose secondary layout holds menu_frame_two, the container
	 * replaceRightFragment fills. Swipe-back is turned off while the menu is open and turned on
	 * again when it closes, so the two swipe gestures do not compete.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setOffsetFadeDegree(0.4f);
		slidingMenu.setMode(2);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		slidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

					@Override
					public void onOpened() {
						setSwipeBackEnable(false);
					}
				});
		slidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {

					@Override
					public void onClosed() {
						setSwipeBackEnable(true);
					}
				});
	}

	/**
	 * Reuses a filter fragment already registered under its simple class name, or creates one. It
	 * passes the current user type as the default and then installs the fragment in the sliding
	 * menu.
	 */
	private void initFilter() {
		slidingMenu.setMode(2);
		Fragment f = mFragmentManager.findFragmentByTag(
				FilterReportStatisticsyFragment.class.getSimpleName());
		if (f == null) {
			f = new FilterReportStatisticsyFragment();
		}
		((FilterReportStatisticsyFragment) f)
				.setDefaultUserType(mParam.getUserType());
		replaceRightFragment(f);
	}

	/**
	 * Puts the fragment in menu_frame_two, tagged with its simple class name, the same tag
	 * initFilter looks up. commitAllowingStateLoss lets the commit go through even after state has
	 * been saved, but the change may then be lost on restore.
	 */
	public void replaceRightFragment(Fragment f) {
		FragmentTransaction ft = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tag = f.getClass().getSimpleName();
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			ft.remove(f)
					.replace(R.id.menu_frame_two, f, f.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();

		} else {
			ft.replace(R.id.menu_frame_two, f, f.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterReportStatistics(ReportStatisticsParam param) {
		slidingMenu.showContent();
		if (param == null) {
			return;
		}
		if (!TextUtils.isEmpty(param.getBeginDate())) {
			mParam.setBeginDate(param.getBeginDate());
		}
		if (!TextUtils.isEmpty(param.getEndDate())) {
			mParam.setEndDate(param.getEndDate());
		}
		if (!TextUtils.isEmpty(param.getUserType())) {
			mParam.setUserType(param.getUserType());
		}
		if (param.getEmployeeIds() != null && param.getEmployeeIds().size() > 0) {
			mParam.setEmployeeIds(param.getEmployeeIds());
		}
		if (!TextUtils.isEmpty(param.getBeginDate())
				&& !TextUtils.isEmpty(param.getEndDate())) {
			mTopDateTextView
					.setText(param.getBeginDate() + " - " + param.getEndDate());
		}
		mStatisticalManage.getReportPieChartData(
				statisticalCallback.getCallbackId(), mParam);
	}

	/**
	 * Created when the activity is constructed, so it is ready to register in onCreate. Replies
	 * are dropped when their callbackId is not this callback's id.
	 */
	IStatisticalCallback statisticalCallback = new BaseStatisticalCallback() {
		@Override
		public void onGetReportStatisticsPieChartData(long callbackId,
				ReportStatisticsVo data) {
			super.onGetReportStatisticsPieChartData(callbackId, data);
			if (callbackId != getCallbackId()) {
				return;
			}
			initData(data);
		}
	};
}
