/*
 * Shows average workflow processing times as a scrollable column chart with a matching list below
 * it, at one of three drill-down levels chosen by the integer "flag" intent extra (0, 1 or 2).
 * onCreate reads the extras, registers a callback with the shared TargetStatisticalManage, builds
 * the sliding filter menu and requests the data for its level. When the callback's response
 * matches its own callback id, it feeds the same list to initData (chart) and initBottomData
 * (rows). A short tap on a column opens this activity again one level deeper through gotoActivity,
 * or at level 2 opens the list screen. Tapping a row opens the list screen through
 * gotoListActivity. The right-hand filter fragment re-queries level 0 through
 * onFilterReportStatistics, and onDestroy unregisters the callback.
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
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.FlowEfficiencyVo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 流程效率统计view
 */
public class WorkflowEfficiencyActivity extends SwipeBaseActivity implements
		FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {

	// 上次的xy坐标
	private float xLast;
	private float yLast;

	// 自身滑动的距离
	private float xDistance, yDistance;
	/**
	 * Drill-down level read from the "flag" extra, default 0; it selects which request is sent,
	 * which fields label the chart and rows, and what a tap opens.
	 */
	private int mFlag;
	/**
	 * Query for level 0, built in onCreate and updated by the filter; gotoActivity also stores a
	 * form id in it and passes it to the level-1 screen.
	 */
	private WorkflowEfficiencyParam mParam;
	/**
	 * Form name from the "workflow_name" extra, quoted in the level-1 header text.
	 */
	private String mWorkflowName;
	@BindView(R.id.workflow_efficiency_empty_view)
	LinearLayout mEmptyLinearlayout;
	@BindView(R.id.workflow_efficiency_statistical_linearlayout)
	LinearLayout mChartViewLinearlayout;
	@BindView(R.id.workflow_efficiency_bottom_relativelayout)
	RelativeLayout mBottomRelativelayout;
	@BindView(R.id.workflow_efficiency_top_text)
	TextView mTopText;
	@BindView(R.id.plan_value_text)
	TextView mPlanValue;
	@BindView(R.id.actual_value_text)
	TextView mActualValue;
	@BindView(R.id.workflow_efficiency_bottom_linearlayout)
	LinearLayout mBottomLinearlayout;
	@BindView(R.id.workflow_efficiency_date)
	TextView mEffeciencyDate;
	@BindView(R.id.efficiency_workflow_name)
	TextView mBottomTextName;

	/**
	 * Step title from the "workflow_title" extra, quoted in the level-2 header text.
	 */
	private String mWorkflowTitle;
	/**
	 * Query received from the previous level; used only when mFlag is 1 or 2, and may be null if
	 * the extra is missing.
	 */
	private WorkflowEfficiencyParam mTempParam;
	@BindView(R.id.workflow_efficiency_chartview)
	ColumnChartView mChartView;
	@BindView(R.id.guide_linearlayout)
	LinearLayout mGuideLinearlayout;
	/**
	 * Start and end of the default range (first day of the current month to now), used again when
	 * the filter leaves a date empty.
	 */
	private String mDefaultBeginDate;
	private String mDefaultEndDate;

	/**
	 * Order matters here: mFragmentManager and mManage must be set before initSlidingMenu and
	 * initFilter, and initSlidingMenu must run first because initFilter uses mSlidingMenu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_efficiency_layout);
		ButterKnife.bind(this);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.workflow_efficiency_title));
		// 0 is the top level, 1 the step level, 2 the operator level; any other value sends no
		// request and leaves the screen empty.
		mFlag = getIntent().getIntExtra("flag", 0);
		mTempParam = (WorkflowEfficiencyParam) getIntent()
				.getSerializableExtra("param");
		mWorkflowName = getIntent().getStringExtra("workflow_name");
		mWorkflowTitle = getIntent().getStringExtra("workflow_title");
		mFragmentManager = getSupportFragmentManager();
		mManage = TargetStatisticalManage.getInstance(this);
		// Registers before any request is sent so the reply cannot arrive unheard; onDestroy
		// removes this registration.
		mManage.regStatisticalManageListener(callBack);
		initSlidingMenu();
		initFilter();
		mParam = new WorkflowEfficiencyParam();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;

		String from = Utility.getFirstDayOfTheMonth(year, month);
		String to = Utility.getCurrentDayOfYearSecond();
		mDefaultBeginDate = from;
		mDefaultEndDate = to;
		// Level 0 builds its own range and shows it; deeper levels only display the range already
		// carried in mTempParam.
		if (mFlag == 0) {
			mEffeciencyDate.setText(Utility.formateTimeYMD(this, from)
					+ " - "
					+ Utility.formateTimeYMD(this, to));
			mParam.setFrom(from);
			mParam.setTo(to);
		} else {
			if (mTempParam != null
					&& !TextUtils.isEmpty(mTempParam.getFrom())
					&& !TextUtils.isEmpty(mTempParam.getTo())) {
				mEffeciencyDate.setText(Utility.formateTimeYMD(this,
						mTempParam.getFrom())
						+ " - "
						+ Utility.formateTimeYMD(this,
								mTempParam.getTo()));
			}
		}
		// mParam keeps this same list instance, which the filter also falls back to when no
		// employees are chosen.
		mStringList.add("1111");
		mParam.setIds(mStringList);
		if (mFlag == 0) {
			mManage.getWorkflowEfficientStatisticsFirst(
					callBack.getCallbackId(), mParam);
		} else if (mFlag == 1) {
			// Each deeper level sends its request only when a param arrived, and replaces the
			// screen title with the level's own title.
			if (mTempParam != null) {
				setCustomTitle(this.getResources().getString(
						R.string.workflow_efficiency_step_title));
				mManage.getWorkflowEfficientStatisticsSecond(
						callBack.getCallbackId(), mTempParam);
			}
		} else if (mFlag == 2) {
			if (mTempParam != null) {
				setCustomTitle(this.getResources().getString(
						R.string.workflow_efficiency_people_title));
				mManage.getWorkflowEfficientStatisticsThree(
						callBack.getCallbackId(), mTempParam);
			}
		}
		// 设置图表是可以滑动的
		mChartView.setContainerScrollEnabled(false,
				ContainerScrollType.HORIZONTAL);

		// Decides whether a touch is a tap: the flag set here is read by ValueTouchListener, and
		// it works because Android calls this listener before the chart's own touch handling.
		mChartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// A new gesture clears the distances and records the start point, so every gesture
				// is measured from its own ACTION_DOWN.
				case MotionEvent.ACTION_DOWN: {
					// 重置
					xDistance = yDistance = 0f;
					xLast = event.getX();
					yLast = event.getY();
					isSelectedValue = false;
					break;
				}
				// Any move clears the flag, so a drag never selects unless the finger ends close
				// to the start.
				case MotionEvent.ACTION_MOVE: {
					isSelectedValue = false;
					break;
				}
				case MotionEvent.ACTION_UP:
					final float xNow = event.getX();
					final float yNow = event.getY();
					// Only the straight-line offset between the down and up points counts; for
					// example, down at (100,200) and up at (110,215) give 10 and 15, which is a
					// tap, while up at (100,250) gives 50 and is not.
					xDistance += Math.abs(xNow - xLast);
					yDistance += Math.abs(yNow - yLast);
					if (xDistance < 30 && yDistance < 30) {
						isSelectedValue = true;
					} else {
						isSelectedValue = false;
					}
					break;
				}
				// Returning false lets the chart still scroll and select from the same events.
				return false;
			}
		});
		mChartView.setOnValueTouchListener(new ValueTouchListener());
	}

	/**
	 * Starts true so a selection before any touch event is not blocked.
	 */
	private boolean isSelectedValue = true;

	/**
	 * Rebuilds the list under the chart with one inflated row per item, setting the level's header
	 * texts and a click handler that opens the list screen.
	 */
	private void initBottomData(List<FlowEfficiencyVo> list) {

		// Clearing first keeps a repeated response from appending rows to the old ones.
		mBottomLinearlayout.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			final FlowEfficiencyVo flowEfficiencyVo = list.get(i);

			View item = LayoutInflater.from(this).inflate(
					R.layout.workflow_efficiency_bottom_item, null);
			TextView mEfficiencyName = (TextView) item
					.findViewById(R.id.efficiency_name);
			TextView mEfficiencyValue = (TextView) item
					.findViewById(R.id.efficiency_value);
			TextView mEfficiencyActualValueText = (TextView) item
					.findViewById(R.id.efficiency_actual_value);
			// The header setters run once per item but always set the same values, so the result
			// does not depend on the list length.
			if (mFlag == 0) {
				mPlanValue.setText(this.getResources().getString(
						R.string.efficiency_actual_value));
				mActualValue.setVisibility(View.GONE);
				mTopText.setText(this.getResources().getString(
						R.string.efficiency_workflow_top_text));
				mBottomTextName.setText(this.getResources().getString(
						R.string.efficiency_workflow_title));
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A row without a form id does nothing when clicked.
						if (flowEfficiencyVo != null
								&& !TextUtils.isEmpty(flowEfficiencyVo
										.getFormId())) {
							String title = WorkflowEfficiencyActivity.this
									.getResources()
									.getString(
											R.string.efficiency_workflow_top_text);
							WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
							param.setFormId(flowEfficiencyVo.getFormId());

							// Dates come from mParam at click time, so rows follow the range last
							// chosen in the filter.
							param.setFrom(mParam.getFrom());
							param.setTo(mParam.getTo());
							param.setFlowAvgTime(flowEfficiencyVo
									.getAvgProcessTime());
							param.setName(flowEfficiencyVo.getFormName());
							gotoListActivity(title, param);
						}
					}
				});
				if (list != null) {
					if (!TextUtils.isEmpty(flowEfficiencyVo.getFormName())) {
						mEfficiencyName.setText(flowEfficiencyVo.getFormName());
					} else {
						mEfficiencyName.setText("");
					}
					mEfficiencyValue.setText(String.valueOf(flowEfficiencyVo
							.getAvgProcessTime()));
				}
			} else if (mFlag == 1) {
				// Level 1 shows the guide and a second value column, because its rows show both
				// the planned and the actual average time.
				mGuideLinearlayout.setVisibility(View.VISIBLE);
				mEfficiencyActualValueText.setVisibility(View.VISIBLE);
				mBottomTextName.setText(this.getResources().getString(
						R.string.efficiency_workflow_step_name));
				if (!TextUtils.isEmpty(mWorkflowName)) {
					mTopText.setText("\""
							+ mWorkflowName
							+ "\""
							+ this.getResources()
									.getString(
											R.string.efficiency_workflow_step_top_text));
				}
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String title = WorkflowEfficiencyActivity.this
								.getResources()
								.getString(
										R.string.efficiency_workflow_step_title_text);
						WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
						// Carries the previous level's range and form id forward, skipping empty
						// values so the new param keeps its defaults.
						if (mTempParam != null) {
							if (!TextUtils.isEmpty(mTempParam.getFrom())) {
								param.setFrom(mTempParam.getFrom());
							}
							if (!TextUtils.isEmpty(mTempParam.getTo())) {
								param.setTo(mTempParam.getTo());
							}
							if (!TextUtils.isEmpty(mTempParam.getFormId())) {
								param.setFormId(mTempParam.getFormId());
							}
						}
						// Level 1 identifies a step by its source id, the same value placed in the
						// chart label for this level.
						param.setId(flowEfficiencyVo.getSourceId());
						param.setFlowAvgTime(flowEfficiencyVo
								.getAvgProcessTime());
						param.setName(flowEfficiencyVo.getTitle());

						gotoListActivity(title, param);
					}
				});
				if (list != null) {
					if (!TextUtils.isEmpty(flowEfficiencyVo.getTitle())) {
						mEfficiencyName.setText(flowEfficiencyVo.getTitle());
					} else {
						mEfficiencyName.setText("");
					}
					mEfficiencyValue.setText(String.valueOf(flowEfficiencyVo
							.getAvgProcessTime()));
					mEfficiencyActualValueText.setText(String
							.valueOf(flowEfficiencyVo.getAvgActualProcTime()));
				}

			} else if (mFlag == 2) {
				mPlanValue.setText(this.getResources().getString(
						R.string.efficiency_actual_value));
				mActualValue.setVisibility(View.GONE);
				mBottomTextName.setText(this.getResources().getString(
						R.string.efficiency_workflow_operator));
				if (!TextUtils.isEmpty(mWorkflowTitle)) {
					mTopText.setText("\""
							+ mWorkflowTitle
							+ "\""
							+ this.getResources()
									.getString(
											R.string.efficiency_workflow_people_top_text));
				}
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String title = WorkflowEfficiencyActivity.this
								.getResources()
								.getString(
										R.string.efficiency_workflow_people_title_text);
						WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
						if (mTempParam != null) {
							if (!TextUtils.isEmpty(mTempParam.getFrom())) {
								param.setFrom(mTempParam.getFrom());
							}
							if (!TextUtils.isEmpty(mTempParam.getTo())) {
								param.setTo(mTempParam.getTo());
							}
							if (!TextUtils.isEmpty(mTempParam.getId())) {
								param.setId(mTempParam.getId());
							}
						}
						// Level 2 passes the row's id as the user id, with the step id kept from
						// mTempParam.
						param.setUserId(flowEfficiencyVo.getId());
						param.setFlowAvgTime(flowEfficiencyVo
								.getAvgProcessTime());
						param.setUser(flowEfficiencyVo.getName());
						gotoListActivity(title, param);
					}
				});
				if (list != null) {
					if (!TextUtils.isEmpty(flowEfficiencyVo.getName())) {
						mEfficiencyName.setText(flowEfficiencyVo.getName());
					} else {
						mEfficiencyName.setText("");
					}
					// Operator rows show the actual time, matching the single bar per item drawn
					// by initData.
					mEfficiencyValue.setText(String.valueOf(flowEfficiencyVo
							.getAvgActualProcTime()));
				}
			}
			mBottomLinearlayout.addView(item);
		}

	}

	/**
	 * Opens this same activity one level deeper, passing the names for its header and the query it
	 * should send.
	 */
	private void gotoActivity(FlowEfficiencyVo flowEfficiencyVo, int flag) {
		Intent intent = new Intent();
		intent.setClass(this, WorkflowEfficiencyActivity.class);
		intent.putExtra("flag", flag);
		// Only non-empty names are passed, so the next screen keeps its header text unchanged when
		// the name is missing.
		if (!TextUtils.isEmpty(flowEfficiencyVo.getFormName())) {
			intent.putExtra("workflow_name", flowEfficiencyVo.getFormName());
		}
		if (!TextUtils.isEmpty(flowEfficiencyVo.getTitle())) {
			intent.putExtra("workflow_title", flowEfficiencyVo.getTitle());
		}
		// The form id is written into this screen's mParam, so it stays there after returning to
		// this screen.
		if (!TextUtils.isEmpty(flowEfficiencyVo.getFormId())) {
			mParam.setFormId(flowEfficiencyVo.getFormId());
		}
		// The chosen step id is written into mTempParam, which is what a level-1 screen passes on
		// to level 2.
		if (!TextUtils.isEmpty(flowEfficiencyVo.getId())) {
			if (mTempParam != null) {
				mTempParam.setId(flowEfficiencyVo.getId());
			}
		}
		// Level 0 forwards its own query; levels 1 and 2 forward the one they received, and none
		// is sent if it is null.
		if (mFlag == 0) {
			intent.putExtra("param", mParam);
		} else if (mFlag == 1 || mFlag == 2) {
			if (mTempParam != null) {
				intent.putExtra("param", mTempParam);
			}
		}
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Opens the detail list screen; the flag tells it which level the param came from.
	 */
	private void gotoListActivity(String title,
			WorkflowEfficiencyParam workflowEfficiencyParam) {
		Intent intent = new Intent();
		intent.setClass(this, CommonDobuleSlidingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("WorkflowEfficiencyParam", workflowEfficiencyParam);
		intent.putExtra("isFormWorkflowEfficiency", true);
		intent.putExtra("flag", mFlag);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Turns a short tap on a bar into navigation, reading the ids back from the "id,name" text
	 * that initData stored in the bar.
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {
			// Ignores selections that come from a drag or scroll; only a tap set by the touch
			// listener passes.
			if (!isSelectedValue) {
				return;
			}
			try {
				if (value != null && !TextUtils.isEmpty(value.getNewLabel())) {
					String labelText = value.getNewLabel();
					// The -1 limit keeps trailing empty parts, so "12," gives ["12", ""] rather
					// than one element; text with no comma gives one element, and reading index 1
					// then throws into the catch below.
					String[] mString = labelText.split(",", -1);
					// Level 0 bars carry form id and form name and open level 1; level 1 bars
					// carry source id and title and open level 2.
					if (mFlag == 0) {
						FlowEfficiencyVo flowEfficiencyVo = new FlowEfficiencyVo();
						flowEfficiencyVo.setFormId(mString[0]);
						flowEfficiencyVo.setFormName(mString[1]);
						gotoActivity(flowEfficiencyVo, 1);
					} else if (mFlag == 1) {
						FlowEfficiencyVo flowEfficiencyVo = new FlowEfficiencyVo();
						flowEfficiencyVo.setId(mString[0]);
						flowEfficiencyVo.setTitle(mString[1]);
						gotoActivity(flowEfficiencyVo, 2);
					} else if (mFlag == 2) {
						// Level 2 is the deepest chart, so its bar opens the list screen for that
						// operator instead of another level.
						String title = WorkflowEfficiencyActivity.this
								.getResources()
								.getString(
										R.string.efficiency_workflow_people_title_text);
						WorkflowEfficiencyParam param = new WorkflowEfficiencyParam();
						if (mTempParam != null) {
							if (!TextUtils.isEmpty(mTempParam.getFrom())) {
								param.setFrom(mTempParam.getFrom());
							}
							if (!TextUtils.isEmpty(mTempParam.getTo())) {
								param.setTo(mTempParam.getTo());
							}
							if (!TextUtils.isEmpty(mTempParam.getId())) {
								param.setId(mTempParam.getId());
							}
						}
						param.setUserId(mString[0]);
						param.setUser(mString[1]);
						gotoListActivity(title, param);
					}
				}
				
			} catch (Exception e) {
				// A bad label is only logged, so the tap does nothing.
				e.printStackTrace();
			}
		}

		@Override
		public void onValueDeselected() {

		}
	}

	/**
	 * Builds the chart: one column per item plus an unlabelled column after the last, and X-axis
	 * labels taken from the level's name field.
	 */
	private void initData(List<FlowEfficiencyVo> mList) {
		List<SubcolumnValue> values_efficiency;
		List<Column> columns = new ArrayList<Column>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<String> mTextList = new ArrayList<String>();

		// The tallest of both average times across all items sets the Y range; it stays 0 for a
		// list of zeros.
		float maxValue = 0;
		for (int i = 0; i < mList.size(); i++) {
			FlowEfficiencyVo mFlowEfficiencyVo = mList.get(i);
			if (mFlag == 0) {
				if (!TextUtils.isEmpty(mFlowEfficiencyVo.getFormName())) {
					mTextList.add(mFlowEfficiencyVo.getFormName());
				} else {
					mTextList.add("");
				}
			} else if (mFlag == 1) {
				if (!TextUtils.isEmpty(mFlowEfficiencyVo.getTitle())) {
					mTextList.add(mFlowEfficiencyVo.getTitle());
				} else {
					mTextList.add("");
				}
			} else if (mFlag == 2) {
				if (!TextUtils.isEmpty(mFlowEfficiencyVo.getName())) {
					mTextList.add(mFlowEfficiencyVo.getName());
				} else {
					mTextList.add("");
				}
			}
			try {

				// Both times are checked even where only one is drawn, so the range is the same
				// whichever field a level shows.
				if (mList.get(i).getAvgActualProcTime() > maxValue) {
					maxValue = mList.get(i).getAvgActualProcTime();
				}
				if (mList.get(i).getAvgProcessTime() > maxValue) {
					maxValue = mList.get(i).getAvgProcessTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < mList.size(); i++) {
			values_efficiency = new ArrayList<SubcolumnValue>();
			// Each bar stores "id,name" through setNewLabel for the tap handler, while setLabel
			// holds the number shown on the bar.
			if (mFlag == 0) {
				SubcolumnValue value_efficiency = new SubcolumnValue(mList
						.get(i).getAvgProcessTime(),
						Color.parseColor("#69bbe5"));
				value_efficiency.setLabel(String.valueOf(mList.get(i)
						.getAvgProcessTime()));
				value_efficiency.setNewLabel(mList.get(i).getFormId() + ","
						+ mList.get(i).getFormName());
				values_efficiency.add(value_efficiency);
			} else if (mFlag == 1) {
				// Level 1 draws two bars per column, actual then planned, each with the same id
				// label so either one leads to the same step.
				SubcolumnValue value_efficiency = new SubcolumnValue(mList
						.get(i).getAvgActualProcTime(),
						Color.parseColor("#69bbe5"));
				value_efficiency.setNewLabel(mList.get(i).getSourceId() + ","
						+ mList.get(i).getTitle());
				value_efficiency.setLabel(String.valueOf(mList.get(i)
						.getAvgActualProcTime()));
				values_efficiency.add(value_efficiency);
				SubcolumnValue value_plan = new SubcolumnValue(mList.get(i)
						.getAvgProcessTime(), Color.parseColor("#fac36f"));
				value_plan.setNewLabel(mList.get(i).getSourceId() + "," + mList.get(i).getTitle());
				value_plan.setLabel(String.valueOf(mList.get(i)
						.getAvgProcessTime()));
				values_efficiency.add(value_plan);
			} else if (mFlag == 2) {
				SubcolumnValue value_efficiency = new SubcolumnValue(mList
						.get(i).getAvgActualProcTime(),
						Color.parseColor("#69bbe5"));
				value_efficiency.setLabel(String.valueOf(mList.get(i)
						.getAvgActualProcTime()));
				value_efficiency.setNewLabel(mList.get(i).getId() + ","
						+ mList.get(i).getName());
				values_efficiency.add(value_efficiency);
			}

			Column column = new Column(values_efficiency);

			// Labels show on every bar all the time, not just on the selected one.
			column.setHasLabelsOnlyForSelected(false);
			column.setHasLabels(true);
			columns.add(column);
		}

		// maxY is the helper's rounded height plus 3; for example, if the helper returns 10 then
		// maxY is 13 and the viewport top below is 15.
		float maxHeighfor = Utility.getEfficencyHeighforStatistic(maxValue);
		float maxY = maxHeighfor + 3;

		// This extra column has height maxY and shows no label, so the chart's range reaches maxY
		// even when every real bar is lower.
		SubcolumnValue lastvalue_efficiency = new SubcolumnValue(maxY,
				Color.parseColor("#00000000"));
		List<SubcolumnValue> lastvalueList = new ArrayList<SubcolumnValue>();
		lastvalueList.add(lastvalue_efficiency);
		Column lastcColumn = new Column(lastvalueList);

		lastcColumn.setHasLabelsOnlyForSelected(false);
		lastcColumn.setHasLabels(false);
		columns.add(lastcColumn);

		ColumnChartData data = new ColumnChartData(columns);

		// One label per item at x = i; the extra label at x = size sits under the extra column so
		// the axis count matches the column count.
		for (int i = 0; i < mTextList.size(); i++) {
			AxisValue axisValue = new AxisValue(i);

			axisValue.setLabel(mTextList.get(i));

			axisValues.add(axisValue);
		}

		AxisValue axisValue = new AxisValue(mTextList.size());

		axisValue.setLabel("");

		axisValues.add(axisValue);

		Axis axis = new Axis().setHasLines(true);

		axis.setTextColor(this.getResources().getColor(
				R.color.commo_text_color));

		axis.setLineColor(this.getResources().getColor(
				R.color.custom_view_text_color));
		axis.setValues(axisValues);
		Axis yAxis = new Axis().setHasLines(true);
		yAxis.setTextColor(this.getResources().getColor(
				R.color.commo_text_color));
		yAxis.setLineColor(this.getResources().getColor(
				R.color.custom_view_text_color));
		// Y-axis labels are limited to six characters of space.
		yAxis.setMaxLabelChars(6);

		data.setAxisXBottom(axis);
		data.setAxisYLeft(yAxis);
		mChartView.setColumnChartData(data);
		// With more than three items the visible window is limited to x from 0 to 3 and the rest
		// is reached by scrolling; for example, 5 items make 6 columns of which about three show
		// at once.
		if (mList.size() > 3) {
			// 设置报动范围
			Viewport v = new Viewport(0, maxY + 2,
					3, 0);
			mChartView.setCurrentViewport(v);
		} else {
			// Three items or fewer are shown in full.
			mChartView.resetViewports();
		}

		mChartView.invalidate();

	}

	/**
	 * Handles replies from the shared manager; the id check drops responses that belong to another
	 * request.
	 */
	private IStatisticalCallback callBack = new BaseStatisticalCallback() {
		@Override
		public void onGetEfficiencyDataList(long callbackId,
				ArrayList<FlowEfficiencyVo> flowEfficiencyVos) {
			super.onGetEfficiencyDataList(callbackId, flowEfficiencyVos);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A non-empty list shows the chart, rows and header and fills both from the same data.
			if (flowEfficiencyVos != null && flowEfficiencyVos.size() > 0) {
				mEmptyLinearlayout.setVisibility(View.GONE);
				mChartViewLinearlayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mTopText.setVisibility(View.VISIBLE);
				initData(flowEfficiencyVos);
				initBottomData(flowEfficiencyVos);
			} else {
				// An empty or null reply clears old rows and shows only the empty view.
				mBottomLinearlayout.removeAllViews();
				mEmptyLinearlayout.setVisibility(View.VISIBLE);
				mChartViewLinearlayout.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.GONE);
				mTopText.setVisibility(View.GONE);
			}

		}

	};
	/**
	 * Shared statistics manager; it is used only after onCreate has set it.
	 */
	private TargetStatisticalManage mManage;

	private FragmentManager mFragmentManager;

	private SlidingMenu mSlidingMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The chat item is always hidden; the filter only shows at level 0, because the filter
	 * callback always re-queries level 0.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_new_chatting).setVisible(false);
		if (mFlag != 0) {
			menu.findItem(R.id.menu_filter).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManage != null) {
			mManage.unStatisticalManageListener(callBack);
		}
	}

	/**
	 * The filter item opens or closes the right-hand menu; home acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_filter: {
			toggleSecondary();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the right-hand filter menu when no menu is showing and otherwise returns to the
	 * content.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * Builds a menu attached to the activity content; touch mode NONE above means it is not opened
	 * by swiping the content, only through toggleSecondary.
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
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// While the menu is open the base activity's swipe-back is turned off, and it is turned
		// back on when the menu closes.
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
	 * Places the filter fragment in the right-hand menu, reusing one already registered under the
	 * class name tag, for example after the activity is recreated.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		Fragment filter = mFragmentManager
				.findFragmentByTag(FilterReportStatisticsyFragment.class
						.getSimpleName());
		if (filter == null) {
			filter = new FilterReportStatisticsyFragment();
		}
		((FilterReportStatisticsyFragment) filter)
				.setFormEfficiencyStatistics(true);
		// The flag above is set before the fragment is placed, whether it was new or reused.
		replaceRightFragment(filter);
	}

	/**
	 * Commits with commitAllowingStateLoss so calling after the state is saved does not throw; if
	 * the tag already exists, the fragment is removed and added again under the same tag.
	 */
	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tagString = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tagString) != null) {
			transaction.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		} else {
			transaction
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		}
	}

	private ArrayList<String> mStringList = new ArrayList<String>();

	/**
	 * Called by the filter fragment; it closes the menu and re-runs the level-0 query with the
	 * chosen values.
	 */
	@Override
	public void onFilterReportStatistics(ReportStatisticsParam mReportStatisticsParam) {
		mSlidingMenu.showContent();
		// A null param only closes the menu and sends no request.
		if (mReportStatisticsParam != null) {
			// 开始时间与结束时间可以选择
			if (!TextUtils.isEmpty(mReportStatisticsParam.getBeginDate())) {
				// An empty date falls back to the range set in onCreate, so clearing a date
				// restores the default rather than leaving the range open.
				mParam.setFrom(mReportStatisticsParam.getBeginDate());
			} else {
				mParam.setFrom(mDefaultBeginDate);
			}
			if (!TextUtils.isEmpty(mReportStatisticsParam.getEndDate())) {
				mParam.setTo(mReportStatisticsParam.getEndDate());
			}else{
				mParam.setTo(mDefaultEndDate);
			}
			// No employees chosen falls back to the list built in onCreate.
			if (mReportStatisticsParam.getEmployeeIds() != null
					&& mReportStatisticsParam.getEmployeeIds().size() > 0) {
				mParam.setIds(mReportStatisticsParam.getEmployeeIds());
			} else {
				mParam.setIds(mStringList);
			}
			// The label changes only when both ends are set; after the fallbacks above this is the
			// usual case.
			if (!TextUtils.isEmpty(mParam.getFrom())
					&& !TextUtils.isEmpty(mParam.getTo())) {
				mEffeciencyDate.setText(Utility
						.formateTimeYMD(this, mParam.getFrom())
						+ " - "
						+ Utility.formateTimeYMD(this,
								mParam.getTo()));
			}
			// Form ids, when present, replace the employee ids set just above, since both go into
			// the same ids field.
			if(mReportStatisticsParam.getFormIds()!=null&&mReportStatisticsParam.getFormIds().size()>0){
				mParam.setIds(mReportStatisticsParam.getFormIds());
			}
			// Reuses the same callback id, so the reply replaces the chart and rows in place.
			mManage.getWorkflowEfficientStatisticsFirst(
					callBack.getCallbackId(), mParam);
		}
	}

}
