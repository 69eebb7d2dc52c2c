/*
 * Shows a two-pane table in which a left column of names or row numbers and a right grid scroll
 * vertically together, while the grid also scrolls sideways. The grid holds holiday statistics or
 * workflow efficiency and usage rows, depending on the intent's flag. onCreate reads the intent
 * extras, registers the callback with the AttendanceManage singleton and sends the first request.
 * Each callback handler checks the callback id, then passes results to setData, which replaces the
 * rows in holiday mode, or to setEffeciencyOneData, which appends pages in the flag modes. Shared
 * state covers paging (mFlag, mPageNumber, mSize), the mTempList snapshot that is restored when
 * the search box is cleared, and the employee ids and wide-column positions rebuilt on each load.
 * A right-side sliding menu hosts the filter fragment, whose choice re-queries through
 * onFilterHolidayStatisticsItems, and onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.fragment.FilterHolidayStatisticsFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.EfficiencyListVo;
import com.zalmevel.teams.model.HolidayStatisticsFilterParam;
import com.zalmevel.teams.model.HolidayStatisticsHeaderVo;
import com.zalmevel.teams.model.HolidayStatisticsParam;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 假期统计及流程效率的双向滑动表格界面
 * 
 * **/
public class CommonDobuleSlidingActivity extends SwipeBaseActivity implements
		FilterHolidayStatisticsFragment.IFilterHolidayStatisticsListener {

	/**
	 * Starts the screen with no extras, so onCreate falls back to holiday-statistics mode: flag -1
	 * and isFromHolidayStatistics true.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context,
				CommonDobuleSlidingActivity.class));
		Utility.animateActivityInOut(context);
	}

	@BindView(R.id.rv_layer)
	RecyclerView mLeftRecyclerView;
	@BindView(R.id.rv_room)
	RecyclerView mRightRecyclerView;
	@BindView(R.id.sv_room)
	ObservableHorizontalScrollView mSvRoom;
	@BindView(R.id.left_top_textview)
	TextView mLeftTopText;
	@BindView(R.id.holiday_statistics_load_more)
	TextView mLoadMoreTextViw;
	@BindView(R.id.holiday_statistics_right_title_container)
	LinearLayout mRightTitleLinearlayout;
	@BindView(R.id.holiday_statistics_title_relativelayout)
	RelativeLayout mTitleNameRelativelayout;
	@BindView(R.id.holiday_statistics_no_data)
	TextView mNoDataTextView;
	@BindView(R.id.holiday_statistics_bottom_line)
	View mBottomLineView;
	@BindView(R.id.holiday_search_linearlayout)
	LinearLayout mSearchItem;
	@BindView(R.id.search_edittext)
	EditText mSearchEditText;
	@BindView(R.id.search_linearlayout)
	LinearLayout mSearchLinearlayout;
	private SlidingMenu mSlidingMenu;
	private FragmentManager mFragmentManager;
	private RightRecycleAdapter mRightAdapter;
	private LeftRecycleAdapter mLeftAdapter;
	/**
	 * Page number used by the flag modes. It starts at 1 and only the load-more button raises it;
	 * setEffeciencyOneData clears both adapters when it is 1.
	 */
	private int mPageNumber = 1;
	/**
	 * Running count of efficiency rows already shown, used to number the left column across pages.
	 * After a first page of 20 rows it is 20, so the next page's first row is labelled 21.
	 */
	private int mSize = 0;

	private boolean isFromWorkflowEfficiency = false;
	private boolean isFromHolidayStatistics;
	private boolean isFromWorkflowUsage = false;

	private String title;

	private HolidayStatisticsParam mParam = new HolidayStatisticsParam();
	private HolidayStatisticsFilterParam mFilterParam = new HolidayStatisticsFilterParam();

	private ArrayList<HolidayStatisticsHeaderVo> mHeaderList;
	private WorkflowEfficiencyParam mEfficiencyParam;
	/**
	 * Chooses the data source: -1 loads holiday statistics, and 0 to 5 or 8 each select one
	 * AttendanceManage workflow request. Any other value sends no request at all.
	 */
	private int mFlag = -1;
	private AttendanceManage mAttendanceManage;
	// 是否是第一次加载
	private boolean isFirstLoad = true;
	/**
	 * Holds the first non-empty holiday result since the last filter change; setData receives it
	 * again when the search text is emptied.
	 */
	private List<Map<String, List<HolidayStatisticsVo>>> mTempList;
	/**
	 * Employee ids collected by setData from the holiday rows; the left-column click listener
	 * reads them by position.
	 */
	private ArrayList<String> leftEmployeeIdlList = new ArrayList<String>();
	/**
	 * Indexes of header columns whose isShould is set; those columns are drawn wider. The list is
	 * refilled on each header response and handed to the right adapter in setData.
	 */
	private ArrayList<Integer> shouldPositionList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_double_slide_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.holiday_statistics_title));

		// Binding has to come before setSyncScrollListener and every later use of the @BindView
		// fields, which stay null until then.
		ButterKnife.bind(this);
		setSyncScrollListener();

		// The extra is read under the key "isFormWorkflowEfficiency", so a caller has to use that
		// exact spelling.
		isFromWorkflowEfficiency = getIntent().getBooleanExtra(
				"isFormWorkflowEfficiency", false);
		// Defaults to true, so only an explicit false turns off the holiday-mode profile links
		// that setData attaches to the left column.
		isFromHolidayStatistics = getIntent().getBooleanExtra(
				"isFromHolidayStatistics", true);
		isFromWorkflowUsage = getIntent().getBooleanExtra(
				"isFromWorkflowUsage", false);
		title = getIntent().getStringExtra("title");
		mEfficiencyParam = (WorkflowEfficiencyParam) getIntent()
				.getSerializableExtra("WorkflowEfficiencyParam");
		// Defaults to -1 when the extra is absent, which selects holiday statistics below.
		mFlag = getIntent().getIntExtra("flag", -1);

		mAttendanceManage = AttendanceManage.getInstance(this);
		mAttendanceManage.regAttendanceManageCallback(callBack);

		mFragmentManager = getSupportFragmentManager();
		initSlidingMenu();
		initFilter();

		// The efficiency param can be absent in holiday mode; when it is present, its page is set
		// to 1 before the first request.
		if (mEfficiencyParam != null) {
			mEfficiencyParam.setPageNo(mPageNumber);
		}
		// Holiday mode fetches only the column headers here; the data request follows in
		// onGetHolidayStatisticsHeaderData. The load-more button is hidden because this mode never
		// asks for further pages.
		if (mFlag == -1) {
			mAttendanceManage.getHolidayStatisticsHeaderData(callBack
					.getCallbackId());
			mLoadMoreTextViw.setVisibility(View.GONE);
		} else if (mFlag == 0) {
			// Each flag maps to one AttendanceManage request that reads the shared efficiency
			// param. Flags 3 and 4 pass themselves to getWorkflowPeopleEfficiency while flag 5
			// passes 7, and flag 8 resets the page before getWorkflowUsage. The load-more handler
			// repeats this mapping, so the two must change together.
			mAttendanceManage.getWorkflowEfficiencyOne(callBack.getCallbackId(),
					mEfficiencyParam);
		} else if (mFlag == 1)
			mAttendanceManage.getWorkflowEfficiencyTwo(callBack.getCallbackId(),
					mEfficiencyParam);
		else if (mFlag == 2)
			mAttendanceManage.getWorkflowEfficiencyThree(callBack
					.getCallbackId(), mEfficiencyParam);
		else if (mFlag == 3)
			mAttendanceManage.getWorkflowPeopleEfficiency(
					callBack.getCallbackId(), mEfficiencyParam, mFlag);
		else if (mFlag == 4)
			mAttendanceManage.getWorkflowPeopleEfficiency(
					callBack.getCallbackId(), mEfficiencyParam, mFlag);
		else if (mFlag == 5)
			mAttendanceManage.getWorkflowPeopleEfficiency(
					callBack.getCallbackId(), mEfficiencyParam, 7);
		else if (mFlag == 8) {
			mEfficiencyParam.setPageNo(mPageNumber);
			mAttendanceManage.getWorkflowUsage(callBack.getCallbackId(),
					mEfficiencyParam);
		}
		// Flag modes blank the corner label here; setEffeciencyOneData writes its own text once
		// rows arrive.
		if (mFlag != -1) {
			mLeftTopText.setText("");

		}
		// Tapping the search entry row swaps it for the edit box, focuses the box and opens the
		// keyboard.
		mSearchLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSearchLinearlayout.setVisibility(View.GONE);
				mSearchEditText.setVisibility(View.VISIBLE);

				mSearchEditText.setFocusable(true);
				mSearchEditText.requestFocus();

				softKeyBoardModeOpened();
			}
		});

		// Typing sends no request on its own. Emptying the box undoes a search: the entry row
		// returns, the keyboard closes and the cached mTempList is shown again.
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (TextUtils.isEmpty(arg0.toString())) {
					// 搜索内容清空后恢复搜索入口并关闭键盘
					mSearchEditText.setVisibility(View.GONE);
					mSearchLinearlayout.setVisibility(View.VISIBLE);

					softKeyBoardModeClosed();

					// After a filter change mTempList stays null until a non-empty result arrives,
					// so clearing the search in that window hands null to setData.
					setData(mTempList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Repeats the view and keyboard reset, but not the data restore, because onTextChanged
			// has already done that.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					// 搜索内容清空后恢复搜索入口并关闭键盘
					mSearchEditText.setVisibility(View.GONE);
					mSearchLinearlayout.setVisibility(View.VISIBLE);

					softKeyBoardModeClosed();
				}
			}
		});
		// Only the keyboard's search action sends a query. The keyword is stored on the current
		// filter and holiday data is fetched again with the saved headers; an empty box still
		// consumes the action, without a request.
		mSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (!TextUtils.isEmpty(mSearchEditText.getText()
									.toString())) {
								if (mParam.getFilter() != null) {
									mParam.getFilter().setKeywords(
											mSearchEditText.getText().toString());
									mAttendanceManage.getHolidayStatisticsData(
											callBack.getCallbackId(), mParam,
											mHeaderList);
								}
							}
							return true;
						}
						return false;
					}
				});

		// The default filter spans the current calendar year, from Utility's first-day and
		// last-day helpers, with setQueryMine(true), and it becomes page 1 of mParam.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String startDate = Utility.getYearFirst(year);
		String endDate = Utility.getYearLast(year);

		mFilterParam.setBeginDate(startDate);
		mFilterParam.setEndDate(endDate);
		mFilterParam.setQueryMine(true);

		mParam.setFilter(mFilterParam);
		mParam.setPageNo(1);
		// Workflow screens that received a title show it instead of the holiday title, hide the
		// search row and use the rank text in the corner cell.
		if ((isFromWorkflowEfficiency || isFromWorkflowUsage)
				&& (!TextUtils.isEmpty(title))) {
			setCustomTitle(title);
			mSearchItem.setVisibility(View.GONE);
			mLeftTopText.setText(getResources().getString(
					R.string.efficiency_workflow_rank_text));
		}

		mLoadMoreTextViw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button's text doubles as the end-of-list flag. Once it reads no-more-data,
				// or while a page is loading, taps are ignored.
				if (mLoadMoreTextViw.getText().equals(
						getResources().getString(
								R.string.work_flow_apply_no_more_data))
						|| mLoadMoreTextViw.getText().equals(
								getResources().getString(R.string.data_loading))) {
					return;
				} else {

					// The loading text is set before the request, so repeated taps are dropped
					// until a reply sets the button text to load-more or no-more.
					mLoadMoreTextViw.setText(getResources().getString(
							R.string.data_loading));
					// The page is advanced first and written into the shared efficiency param,
					// which every flag's request below reads.
					mPageNumber += 1;
					mEfficiencyParam.setPageNo(mPageNumber);
					if (mFlag == 0) {
						mAttendanceManage.getWorkflowEfficiencyOne(
								callBack.getCallbackId(), mEfficiencyParam);
					} else if (mFlag == 1)
						mAttendanceManage.getWorkflowEfficiencyTwo(
								callBack.getCallbackId(), mEfficiencyParam);
					else if (mFlag == 2)
						mAttendanceManage.getWorkflowEfficiencyThree(
								callBack.getCallbackId(), mEfficiencyParam);
					else if (mFlag == 3)
						mAttendanceManage.getWorkflowPeopleEfficiency(
								callBack.getCallbackId(), mEfficiencyParam,
								mFlag);
					else if (mFlag == 4)
						mAttendanceManage.getWorkflowPeopleEfficiency(
								callBack.getCallbackId(), mEfficiencyParam,
								mFlag);
					else if (mFlag == 5)
						mAttendanceManage.getWorkflowPeopleEfficiency(
								callBack.getCallbackId(), mEfficiencyParam, 7);
					else if (mFlag == 8)
						mAttendanceManage.getWorkflowUsage(
								callBack.getCallbackId(), mEfficiencyParam);
				}
			}
		});
	}

	/**
	 * Replaces both columns with holiday rows. Each map in data is one row keyed by an id, and the
	 * first statistics entry of that row supplies the employee name for the left column. The
	 * corner and left title cells are first sized to 120 by 80 dp, matching the 80 dp header row
	 * height set in the header callback. The first call creates the adapters; later calls swap the
	 * list, pass the wide-column positions again and toggle the no-data text.
	 */
	private void setData(List<Map<String, List<HolidayStatisticsVo>>> data) {
		// 设置左侧视图样式
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleNameRelativelayout
				.getLayoutParams();
		layoutParams.width = Utility.dip2px(this, 120);
		layoutParams.height = Utility.dip2px(this, 80);
		mTitleNameRelativelayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLeftTopText
				.getLayoutParams();
		layoutParams1.width = Utility.dip2px(this, 120);
		layoutParams1.height = Utility.dip2px(this, 80);
		mLeftTopText.setLayoutParams(layoutParams1);

		ArrayList<String> leftName = new ArrayList<String>();
		leftEmployeeIdlList.clear();
		String id = "";
		// Null or empty data leaves both left lists empty. A row whose first entry has no employee
		// still adds an empty name, but its id is added only when the employee and a non-blank id
		// exist.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				Map<String, List<HolidayStatisticsVo>> map = data.get(i);
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();

				while (it.hasNext()) {
					id = it.next();
					List<HolidayStatisticsVo> list = map.get(id);
					if (list != null && list.size() > 0) {
						leftName.add(list.get(0) != null
								&& list.get(0).getEmployee() != null ? list
								.get(0).getEmployee().getName() : "");
						if (list.get(0) != null
								&& list.get(0).getEmployee() != null) {
							if (!TextUtils.isEmpty(list.get(0).getEmployee()
									.getId())) {
								leftEmployeeIdlList.add(list.get(0)
										.getEmployee().getId());
							}
						}
					}
				}
			}
		}
		// The profile-click listener is attached only when the left adapter is first created, and
		// only in holiday mode.
		if (mLeftAdapter == null) {
			mLeftAdapter = new LeftRecycleAdapter(leftName);
			mLeftAdapter.setFromHolidayStatistics(isFromHolidayStatistics);
			if(isFromHolidayStatistics){
				mLeftAdapter.setCustomItemLeftClickListener(leftItem);
			}
			mLeftRecyclerView.setAdapter(mLeftAdapter);
		} else {
			mLeftAdapter.setList(leftName);
			mLeftAdapter.notifyDataSetChanged();
		}

		if (mRightAdapter == null) {
			mRightAdapter = new RightRecycleAdapter(this, data);
			mRightAdapter.setCustomItemClickListenerImpl(onItemClick);
			mRightAdapter.setFromHoliday(isFromHolidayStatistics);
			mRightAdapter.setShouldPositionLisit(shouldPositionList);
			mRightRecyclerView.setAdapter(mRightAdapter);
		} else {
			mRightAdapter.setShouldPositionLisit(shouldPositionList);
			// The no-data text is toggled only on refresh; on the first call an empty result just
			// produces empty adapters.
			if (data == null || data.size() == 0) {
				mNoDataTextView.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));

			} else {
				mNoDataTextView.setVisibility(View.GONE);
			}
			mRightAdapter.setList(data);
			mRightAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 初始化右侧视图的数据
	 * 
	 * @param list
	 */
	private void setEffeciencyOneData(ArrayList<EfficiencyListVo> list) {
		// The header row is rebuilt on every page: it is cleared, then filled with one 180 dp cell
		// for each title in the Utility list chosen by mFlag.
		mRightTitleLinearlayout.removeAllViews();

		mLeftTopText.setText(getResources().getString(
				R.string.efficiency_workflow_rank_text));
		mLeftTopText.setBackgroundColor(getResources().getColor(
				R.color.double_scrollview_left_top_backgroundcolor));
		mLeftTopText.setTextColor(getResources().getColor(
				R.color.double_scrollview_left_top_textcolor));
		// Usage screens put the serial-number text in the corner instead of the rank text.
		if (isFromWorkflowUsage) {
			mLeftTopText.setText(getResources().getString(
					R.string.work_flow_apply_for_record_serial_number));
		}

		ArrayList<String> rightTitleName = null;
		if (mFlag == 0) {
			rightTitleName = Utility.getEffeciencyHeaderOneList(this);
		} else if (mFlag == 1) {
			rightTitleName = Utility.getEffeciencyHeaderTwoList(this);
		} else if (mFlag == 2) {
			rightTitleName = Utility.getEffeciencyHeaderThreeList(this);
		} else if (mFlag == 3 || mFlag == 4) {
			rightTitleName = Utility.getEffeciencyPeopleHeaderOneList(this);
		} else if (mFlag == 5) {
			rightTitleName = Utility.getEffeciencyPeopleHeaderTwoList(this);
		} else if (mFlag == 8) {
			// Usage headers also depend on the param's linkage type.
			rightTitleName = Utility.getEffeciencyUsageHeaderList(this,
					mEfficiencyParam.getLinkageType());
		}
		for (int i = 0; i < rightTitleName.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.holiday_statistics_right_title_item, null);
			TextView view1 = (TextView) view
					.findViewById(R.id.holiday_statistics_right_title_item);
			view1.setText(rightTitleName.get(i));

			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.holiday_statistics_right_relativelayout);
			relativeLayout.setBackgroundColor(getResources().getColor(
					R.color.double_scrollview_right_top_backgroundcolor));

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			layoutParams.width = Utility.dip2px(this, 180);

			relativeLayout.setLayoutParams(layoutParams);
			mRightTitleLinearlayout.addView(view);
		}
		// Each EfficiencyListVo becomes one row: a left label holding its running number, and a
		// map from an id to a list of HolidayStatisticsVo whose used text fills the grid cells in
		// header order.
		if (list.size() > 0) {
			ArrayList<String> leftName = new ArrayList<String>();
			List<Map<String, List<HolidayStatisticsVo>>> data = new ArrayList<Map<String, List<HolidayStatisticsVo>>>();

			for (int i = 0; i < list.size(); i++) {
				EfficiencyListVo obj = list.get(i);
				List<HolidayStatisticsVo> data1 = new ArrayList<HolidayStatisticsVo>();

				leftName.add(String.valueOf(mSize + i + 1));
				// Flags 3, 4 and 5 give the request name, step name, create time and operate time.
				// Flag 5 then adds a processing time, left blank unless positive, and all three
				// end with the actual processing time: five cells, or six for flag 5.
				if (mFlag == 3 || mFlag == 5 || mFlag == 4) {
					HolidayStatisticsVo vo2 = new HolidayStatisticsVo();
					vo2.setUsed(obj.getRequestName());
					data1.add(vo2);

					HolidayStatisticsVo vo5 = new HolidayStatisticsVo();
					vo5.setUsed(obj.getStepName());
					data1.add(vo5);

					HolidayStatisticsVo vo3 = new HolidayStatisticsVo();
					vo3.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(obj
							.getCreateTime()));
					data1.add(vo3);

					HolidayStatisticsVo vo4 = new HolidayStatisticsVo();
					vo4.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(obj
							.getOpareteTime()));
					data1.add(vo4);

					if (mFlag == 5) {
						HolidayStatisticsVo vo7 = new HolidayStatisticsVo();
						if (obj.getProcTime() > 0) {
							vo7.setUsed(String.valueOf(obj.getProcTime()));
						} else {
							vo7.setUsed("");
						}
						data1.add(vo7);
					}
					HolidayStatisticsVo vo6 = new HolidayStatisticsVo();
					vo6.setUsed(String.valueOf(obj.getActualProcTime()));
					data1.add(vo6);
				} else if (mFlag == 8) {
					HolidayStatisticsVo vo1 = new HolidayStatisticsVo();
					vo1.setUsed(obj.getFlowName());
					data1.add(vo1);

					HolidayStatisticsVo vo5 = new HolidayStatisticsVo();
					if (obj.getFinishTime() > 0) {
						vo5.setUsed(getResources().getString(
								R.string.workflow_use_workflow_done));
					} else {
						vo5.setUsed(getResources().getString(
								R.string.workflow_use_workflow_doing));
					}
					data1.add(vo5);

					HolidayStatisticsVo vo2 = new HolidayStatisticsVo();
					vo2.setUsed(obj.getUsername());
					data1.add(vo2);

					HolidayStatisticsVo vo3 = new HolidayStatisticsVo();
					vo3.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(obj
							.getOpareteTime()));
					data1.add(vo3);

				} else {
					// Flags 0 to 2 give the flow name, then the step operator for flag 2 or the
					// user name otherwise, then the create and finish times. Flags 1 and 2 add the
					// param's average time, left blank unless positive, and every row ends with
					// the actual processing time.
					HolidayStatisticsVo vo1 = new HolidayStatisticsVo();
					vo1.setUsed(obj.getFlowName());
					data1.add(vo1);

					if (mFlag == 2) {
						HolidayStatisticsVo vo5 = new HolidayStatisticsVo();
						vo5.setUsed(obj.getSTEPOPERATOR());
						data1.add(vo5);
					} else {
						HolidayStatisticsVo vo2 = new HolidayStatisticsVo();
						vo2.setUsed(obj.getUsername());
						data1.add(vo2);
					}

					HolidayStatisticsVo vo3 = new HolidayStatisticsVo();
					vo3.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(obj
							.getCreateTime()));
					data1.add(vo3);

					HolidayStatisticsVo vo4 = new HolidayStatisticsVo();
					vo4.setUsed(Utility.getDateTimeYYYYMMDDHHMMDisplay(obj
							.getFinishTime()));
					data1.add(vo4);

					if (mFlag == 1 || mFlag == 2) {
						// 平均天数
						HolidayStatisticsVo vo6 = new HolidayStatisticsVo();
						if (mEfficiencyParam != null
								&& mEfficiencyParam.getFlowAvgTime() > 0) {
							vo6.setUsed(String.valueOf(mEfficiencyParam
									.getFlowAvgTime()));
						} else {
							vo6.setUsed("");
						}
						data1.add(vo6);
					}
					HolidayStatisticsVo vo6 = new HolidayStatisticsVo();
					vo6.setUsed(String.valueOf(obj.getActProcTime()));
					data1.add(vo6);
				}

				// The row key, which the click handler later reads as the workflow id, is flowId
				// if set, else id, else the row's index within this page.
				Map<String, List<HolidayStatisticsVo>> map = new HashMap<String, List<HolidayStatisticsVo>>();
				if (!TextUtils.isEmpty(obj.getFlowId())) {
					map.put(obj.getFlowId(), data1);
				} else if (!TextUtils.isEmpty(obj.getId())) {
					map.put(obj.getId(), data1);
				} else {
					map.put(String.valueOf(i), data1);
				}
				data.add(map);
			}
			// The first page creates the left adapter; on later calls page 1 clears the list first
			// and other pages append to it, so rows accumulate.
			if (mLeftAdapter == null) {
				mLeftAdapter = new LeftRecycleAdapter(leftName);
				mLeftRecyclerView.setAdapter(mLeftAdapter);

			} else {
				if (mPageNumber == 1 && mLeftAdapter != null) {
					mLeftAdapter.clearList();
				}
				mLeftAdapter.addList(leftName);
				mLeftAdapter.notifyDataSetChanged();
			}

			if (mRightAdapter == null) {
				mRightAdapter = new RightRecycleAdapter(this, data);
				mRightAdapter.setCustomItemClickListenerImpl(onItemClick);
				mRightRecyclerView.setAdapter(mRightAdapter);
				// The average time and efficiency mode are passed to the right adapter only when
				// it is first created.
				if (mEfficiencyParam != null
						&& mEfficiencyParam.getFlowAvgTime() > 0) {
					mRightAdapter.setFlowAvgTime(mEfficiencyParam
							.getFlowAvgTime());
				}
				mRightAdapter.setFromEffeciency(true);

			} else {
				// The button text goes back to load-more, which re-enables taps, only when the
				// adapter already exists. An empty page is handled in onReturnEffeciencyOneData
				// instead.
				if (list == null || list.size() == 0) {
					mLoadMoreTextViw.setText(getResources().getString(
							R.string.work_flow_apply_no_more_data));
				} else {
					mLoadMoreTextViw.setText(getResources().getString(
							R.string.click_load_more));
				}
				if (mPageNumber == 1 && mRightAdapter != null) {
					mRightAdapter.clearList();
				}
				mRightAdapter.addList(data);
				mRightAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps the two RecyclerViews vertically aligned. When the finger lands on one list while the
	 * other is idle, that list gets a scroll listener that copies each dx and dy onto the other
	 * through scrollBy. The idle check keeps both copying listeners from being attached at once,
	 * which would bounce scrolls back and forth. The listener is dropped on a release without
	 * movement or when the horizontal scroll view moves.
	 */
	private void setSyncScrollListener() {

		mLeftRecyclerView
				.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
					private int mLastY;

					@Override
					public boolean onInterceptTouchEvent(RecyclerView view,
							MotionEvent event) {
						// Touches are seen from onInterceptTouchEvent only while this list is
						// idle, and the method always returns false, so the list still handles its
						// own scrolling.
						if (view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
							onTouchEvent(view, event);
						}
						return false;
					}

					@Override
					public void onTouchEvent(RecyclerView view, MotionEvent e) {
						if (e.getAction() == MotionEvent.ACTION_DOWN
								&& mRightRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
							mLastY = view.getScrollY();
							view.addOnScrollListener(mLeftOSL);
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							// If scrollY is unchanged between down and up, the copying listener is
							// removed; otherwise it stays attached and keeps copying later scroll
							// callbacks.
							if (view.getScrollY() == mLastY) {
								view.removeOnScrollListener(mLeftOSL);
							}
						}
					}

					@Override
					public void onRequestDisallowInterceptTouchEvent(
							boolean disallowIntercept) {

					}

				});

		mRightRecyclerView
				.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

					private int mLastY;

					@Override
					public boolean onInterceptTouchEvent(RecyclerView view,
							MotionEvent event) {
						if (view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
							onTouchEvent(view, event);
						}
						return false;
					}

					@Override
					public void onTouchEvent(RecyclerView view, MotionEvent e) {
						if (e.getAction() == MotionEvent.ACTION_DOWN
								&& mLeftRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
							mLastY = view.getScrollY();
							view.addOnScrollListener(mRightOSL);
						} else if (e.getAction() == MotionEvent.ACTION_UP) {
							if (view.getScrollY() == mLastY) {
								view.removeOnScrollListener(mRightOSL);
							}
						}
					}

					@Override
					public void onRequestDisallowInterceptTouchEvent(
							boolean disallowIntercept) {

					}

				});

		// Any horizontal scroll detaches both copying listeners, so sideways movement never drives
		// vertical syncing.
		mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(
					ObservableHorizontalScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
				mRightRecyclerView.removeOnScrollListener(mRightOSL);
			}
		});

		// Both lists use vertical linear layouts with the same size-1 divider, so they advance by
		// the same amount per row.
		mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
				this).color(Color.parseColor("#f5f5f5")).size(1).build());

		mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
				this).color(Color.parseColor("#f5f5f5")).size(1).build());

	}

	/**
	 * Opens the profile of the employee at the tapped left row; positions past the end of the id
	 * list and blank ids are ignored.
	 */
	private LeftRecycleAdapter.CustomItemLeftClickListenerImpl leftItem = new LeftRecycleAdapter.CustomItemLeftClickListenerImpl() {

		@Override
		public void onItemClick(int position) {
			
			if (position < leftEmployeeIdlList.size()) {
				String id = leftEmployeeIdlList.get(position);
				if(!TextUtils.isEmpty(id)){
					OpenIntentUtilty.goToUserProfile(mContext, id);
				}
			}
		}
	};
	/**
	 * One callback serves every request; each handler ignores results tagged with any id other
	 * than this callback's own.
	 */
	private BaseAttendaceManageCallback callBack = new BaseAttendaceManageCallback() {
		@Override
		public void onGetHolidayStatisticsHeaderData(long callbackTag,
				ArrayList<HolidayStatisticsHeaderVo> headerList) {
			super.onGetHolidayStatisticsHeaderData(callbackTag, headerList);
			if (callbackTag != getCallbackId()) {
				return;
			}
			// With no headers, the header row and corner are hidden, the no-data text is shown and
			// no data request is sent.
			if (headerList == null || headerList.size() <= 0) {
				mRightTitleLinearlayout.setVisibility(View.GONE);
				mTitleNameRelativelayout.setVisibility(View.GONE);
				mNoDataTextView.setVisibility(View.VISIBLE);
				mBottomLineView.setVisibility(View.GONE);
				mNoDataTextView.setText(getString(R.string.work_flow_apply_no_more_data));
				return;
			} else {
				// The headers are kept for later filter and search requests and passed to the data
				// request, which is sent before the header views are built.
				mHeaderList = headerList;
				mNoDataTextView.setVisibility(View.GONE);
				mBottomLineView.setVisibility(View.VISIBLE);
				mAttendanceManage.getHolidayStatisticsData(callBack
						.getCallbackId(), mParam, headerList);
			}
			mRightTitleLinearlayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRightTitleLinearlayout
					.getLayoutParams();
			layoutParams.height = Utility.dip2px(CommonDobuleSlidingActivity.this, 80);
			mRightTitleLinearlayout.setLayoutParams(layoutParams);

			// Wide-column positions are collected again from scratch for each header response.
			shouldPositionList.clear();
			for (int i = 0; i < headerList.size(); i++) {
				
				
				HolidayStatisticsHeaderVo obj = headerList.get(i);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.holiday_statistics_right_title_item_new, null);
				LinearLayout relativeLayout = (LinearLayout) view
						.findViewById(R.id.holiday_statistics_right_relativelayout);
				LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) relativeLayout
						.getLayoutParams();
				
				TextView view1 = (TextView) view
						.findViewById(R.id.holiday_statistics_right_title_item);
				TextView leftOneText = (TextView) view.findViewById(R.id.item_bottom_left_one);
				View vertisalLeftOne = view.findViewById(R.id.item_bottom_vertial_line_left_one);
				TextView leftTwoText = (TextView) view.findViewById(R.id.item_bottom_left_two);
				View vertisalLeftTwo = view.findViewById(R.id.item_bottom_vertial_line_left_two);
				TextView leftThreeText = (TextView) view.findViewById(R.id.item_bottom_left_three);
				View vertisalLeftThree = view.findViewById(R.id.item_bottom_vertial_line_left_three);
				TextView rightLastText = (TextView) view.findViewById(R.id.item_bottom_right);
				
				view1.setText(obj.getName());
				// Columns whose isShould is set are 260 dp wide and show three extra sub-labels
				// with dividers; the rest are 120 dp with those hidden.
				if(obj.isShould()){
					//改变这一列的大小
					layoutParams1.width = Utility.dip2px(mContext, 260);
					relativeLayout.setLayoutParams(layoutParams1);
					shouldPositionList.add(i);
					leftOneText.setVisibility(View.VISIBLE);
					vertisalLeftOne.setVisibility(View.VISIBLE);
					leftTwoText.setVisibility(View.VISIBLE);
					vertisalLeftTwo.setVisibility(View.VISIBLE);
					leftThreeText.setVisibility(View.VISIBLE);
					vertisalLeftThree.setVisibility(View.VISIBLE);
				} else {  //正常的大小
					layoutParams1.width = Utility.dip2px(mContext, 120);
					relativeLayout.setLayoutParams(layoutParams1);
					leftOneText.setVisibility(View.GONE);
					vertisalLeftOne.setVisibility(View.GONE);
					leftTwoText.setVisibility(View.GONE);
					vertisalLeftTwo.setVisibility(View.GONE);
					leftThreeText.setVisibility(View.GONE);
					vertisalLeftThree.setVisibility(View.GONE);
				}
				
				mRightTitleLinearlayout.addView(view);
			}
		};

		@Override
		public void onGetHolidatyStatisticsData(long callbackTag,
				List<Map<String, List<HolidayStatisticsVo>>> list) {
			super.onGetHolidatyStatisticsData(callbackTag, list);
			if (callbackTag != getCallbackId()) {
				return;
			}
			// Only the first non-empty result since the last filter is cached. Clearing the
			// search restores this snapshot.
			if (list != null && list.size() > 0 && isFirstLoad) {
				mTempList = list;
				isFirstLoad = false;
			}
			// Every result, empty or not, is shown, replacing the previous rows.
			setData(list);
		};

		@Override
		public void onReturnEffeciencyOneData(long callbackTag,
				ArrayList<EfficiencyListVo> list) {
			super.onReturnEffeciencyOneData(callbackTag, list);
			if (callbackTag != getCallbackId()) {
				return;
			}
			// A non-empty page is drawn and added to mSize. An empty page shows the no-more text,
			// hides the bottom line, and keeps the header only if earlier pages left rows in the
			// left adapter.
			try {
				if (list != null && list.size() > 0) {
					setEffeciencyOneData(list);
					mSize += list.size();

				} else {
					mLoadMoreTextViw
							.setText(mContext.getResources().getString(
									R.string.work_flow_apply_no_more_data));
					mBottomLineView.setVisibility(View.GONE);
					if ((mLeftAdapter != null && mLeftAdapter.getItemCount() != 0)) {
						mTitleNameRelativelayout.setVisibility(View.VISIBLE);
						mRightTitleLinearlayout.setVisibility(View.VISIBLE);
					} else {

						mRightTitleLinearlayout.setVisibility(View.GONE);
						mTitleNameRelativelayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// Exceptions raised while building rows are printed and not rethrown.
				e.printStackTrace();
			}

		};

	};

	/**
	 * Copies each scroll step of the left list onto the right one; it is attached only while a
	 * touch on the left list drives scrolling.
	 */
	private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mRightRecyclerView.scrollBy(dx, dy);
		}
	};

	/**
	 * Copies each scroll step of the right list onto the left one, under the same attach and
	 * detach rules as mLeftOSL.
	 */
	private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mLeftRecyclerView.scrollBy(dx, dy);
		}
	};

	/**
	 * A row tap opens a detail screen keyed by the row map's key, taken as the last key its
	 * iterator returns.
	 */
	private RightRecycleAdapter.CustomItemClickListenerImpl onItemClick = new RightRecycleAdapter.CustomItemClickListenerImpl() {
		@Override
		public void onItemClick(Map<String, List<HolidayStatisticsVo>> map,
				int Index) {
			try {
				// Holiday mode treats the key as an employee id and opens the used-holiday history
				// with the current filter's begin and end dates.
				if (mFlag == -1) {
					String workflowId = "";
					Set<String> set = map.keySet();
					Iterator<String> it = set.iterator();

					while (it.hasNext()) {
						workflowId = it.next();
					}
					HolidayStatisticsParam param = new HolidayStatisticsParam();
					HolidayStatisticsFilterParam filter = new HolidayStatisticsFilterParam();
					filter.setBeginDate(mParam.getFilter().getBeginDate());
					filter.setEndDate(mParam.getFilter().getEndDate());
					filter.setEmpId(workflowId);
					param.setFilter(filter);
					param.setRenderType("used");

					Intent intent = new Intent();
					intent.putExtra("params", param);
					intent.setClass(CommonDobuleSlidingActivity.this,
							HolidayHistoryActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				} else if (mFlag == 0 || mFlag == 1 || mFlag == 2 || mFlag == 5
						|| mFlag == 3 || mFlag == 4 || mFlag == 8) {
					// Workflow modes pass the key as WORKFLOW_ID to the workflow screen and do
					// nothing when the key is blank.
					String workflowId = "";
					Set<String> set = map.keySet();
					Iterator<String> it = set.iterator();

					while (it.hasNext()) {
						workflowId = it.next();
					}
					if (!TextUtils.isEmpty(workflowId)) {

						Intent intent = new Intent(CommonDobuleSlidingActivity.this,
								NewWorkflowActivity.class);
						// 传递workflowId
						intent.putExtra("WORKFLOW_ID", workflowId);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Builds the sliding menu that hosts the filter. Swipe-back is turned off while the menu is
	 * open and on again when it closes, so the two gestures do not compete.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0f);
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
	 * Must run after initSlidingMenu, which creates mSlidingMenu. It reuses a filter fragment
	 * already registered under its class name, otherwise creates one, and places it in the menu.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(2);
		Fragment filterFragment = mFragmentManager
				.findFragmentByTag(FilterHolidayStatisticsFragment.class
						.getSimpleName());
		if (filterFragment == null) {
			filterFragment = new FilterHolidayStatisticsFragment();
		}
		replaceRightFragment(filterFragment);
	}

	/**
	 * The transaction is committed with state loss allowed. When the tag is already registered,
	 * the given fragment is removed and added again in the same transaction.
	 */
	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tag) != null) {
			transaction.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		} else {
			transaction.replace(R.id.menu_frame_two, fragment,
					fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the work tank menu; onPrepareOptionsMenu then hides the items this screen does
		// not use.
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 打开软键盘
	 * 
	 * **/
	private void softKeyBoardModeOpened() {
		// toggleSoftInput flips the keyboard's current state, so it opens the keyboard only when
		// it is hidden.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 关闭软件盘
	 * 
	 * **/
	private void softKeyBoardModeClosed() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Switches the window to pan mode before hiding the keyboard from the search box's window.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		m.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(),
				0);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The chat item is always hidden. Workflow screens also hide the filter, since the filter
		// only drives holiday queries.
		MenuItem item = menu.findItem(R.id.menu_new_chatting);
		item.setVisible(false);
		if (isFromWorkflowEfficiency || isFromWorkflowUsage) {
			MenuItem filter = menu.findItem(R.id.menu_filter);
			filter.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			onBackPressed();
			break;
		// The filter item opens or closes the sliding filter menu.
		case R.id.menu_filter:

			toggleSecondary();
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Closes the menu if any side is showing; otherwise slides in the secondary menu that holds
	 * the filter.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * Closes the menu and resets the search snapshot, so the next non-empty result becomes the
	 * restore point, then fetches again with the new filter and the saved headers.
	 */
	@Override
	public void onFilterHolidayStatisticsItems(
			HolidayStatisticsFilterParam filter) {
		mSlidingMenu.showContent();
		isFirstLoad = true;
		mTempList = null;
		mParam.setFilter(filter);
		mAttendanceManage.getHolidayStatisticsData(callBack.getCallbackId(),
				mParam, mHeaderList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback registered in onCreate, so results no longer reach this
		// activity.
		mAttendanceManage.unRegAttendanceManageCallback(callBack);
	}
}
