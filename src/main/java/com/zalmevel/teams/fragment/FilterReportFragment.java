/*
 * Lets the user pick a subordinate, a year, a month and a report period, then passes that choice
 * to the host activity through onFilterReport. After the view is created, subordinates are fetched
 * through EmployeeManage and shown in a grid, and SelectUserActivity offers a wider pick. Choosing
 * a month rebuilds the week list, and the year comes back from SelectReportFilterYearActivity. The
 * list listeners, updateFilter, onActivityResult and the clear button all write the shared fields
 * mUserIds, mType, mYear, mMonth and mSerialNum. The OK button reads them and fills any unset ones
 * from today's date.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectReportFilterYearActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.adapter.ReportFilterEmployeeAdapter;
import com.zalmevel.teams.adapter.ReportFilterWeekAdapter;
import com.zalmevel.teams.adapter.ReportMonthAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Report.ReportType;
import com.zalmevel.teams.model.ReportCalendar;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterReportFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout employeeLayout;
	private GridView subemplyoee_gv;
	private RelativeLayout cycle_layout;
	private TextView emplyoee_tv;
	private ListView month_listview;// 一年12个月
	private ListView report_listvView;
	private TextView cycle_tv;
	private TextView employee_notice_tv;
	private TextView year_tv;

	private Button clearButton;
	private Button okButton;

	/**
	 * Backing list owned by employeeAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<EmployeeInfo> subEmployees = new ArrayList<EmployeeInfo>();
	private EmployeeManage mEmployeeManage;
	private IFilterMenuListener mCallback;

	private ReportFilterEmployeeAdapter employeeAdapter;
	private ReportMonthAdapter rmAdapter;
	private ReportFilterWeekAdapter rfwAdapter;
	/**
	 * Year of the pending filter; 0 only when a year-picker result carried no value, and the OK
	 * button then swaps in the current year.
	 */
	private int mYear;
	/**
	 * Zero-based month (0 to 11) that drives the month list highlight and the week list; it stays
	 * 0 (January) until something sets it.
	 */
	private int mMonth;
	/**
	 * Period number within the year for mType (week, month or season number); 0 means unset, and
	 * the OK button then derives it from today.
	 */
	private int mSerialNum;
	/**
	 * Null until the first pick; only index 0 is ever submitted, so the filter targets one user.
	 */
	private ArrayList<String> mUserIds;
	/**
	 * Null until a period is chosen; the OK button defaults it to week, and a year-picker result
	 * defaults it to year.
	 */
	private Report.ReportType mType;

	// 选择子员工
	AdapterView.OnItemClickListener subEmpItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EmployeeInfo emp = (EmployeeInfo) parent.getItemAtPosition(position);
			// 防止空指针
			if (emp != null && emp.getId() != null) {
				if (mUserIds == null) {
					mUserIds = new ArrayList<String>();
				}
				// Reusing the list and clearing it keeps the filter to a single id, matching the
				// single-choice grid.
				mUserIds.clear();
				mUserIds.add(emp.getId());
				ArrayList<EmployeeInfo> employeeInfos = mEmployeeManage.loadUserByIds(mUserIds);
				String name = "";
				for (EmployeeInfo employeeInfo : employeeInfos) {
					name = name + employeeInfo.getUsername() + " ";
				}
				// 再次点击已选中的员工则取消选择
				if (employeeAdapter.ischeckSame(emp.getId())) {
					emplyoee_tv.setText("");
					mUserIds.clear();
				} else {
					emplyoee_tv.setText(name);
				}
				employeeAdapter.setSeletceId(emp.getId(), view);
			}

		}
	};

	// 选择周
	AdapterView.OnItemClickListener reportItemclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Copying type, year and serial number from the row lets a week picked under a month
			// carry its own year, which may differ from the year label.
			ReportFilterWeekAdapter.ReportTimeFilter rtf = (ReportFilterWeekAdapter.ReportTimeFilter) parent
					.getItemAtPosition(position);
			mType = rtf.getType();
			mYear = rtf.getYear();
			mSerialNum = rtf.getSerialNum();
			rfwAdapter.setRtfSelect(rtf);
			rfwAdapter.notifyDataSetChanged();
		}
	};

	// 选择月
	AdapterView.OnItemClickListener monthItemclickLitener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int month = (Integer) parent.getItemAtPosition(position);
			// Labels show a month name in English and otherwise the number plus a suffix; for
			// example, position 2 becomes month 3.
			if (Constants.currentLanguage(mContext).equals("English")) {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t" + Utility.getEnglishMonth(month + 1));
			} else {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t" + (month + 1)
						+ getString(R.string.report_statistics_detail_month));
			}
			rmAdapter.setSelectMonth(month);
			rmAdapter.notifyDataSetChanged();
			mMonth = month;
			// Picking a month on its own makes the filter a month report, with serial number month
			// + 1; tapping a week afterwards overrides this.
			mType = ReportType.month;
			mSerialNum = month + 1;
			Calendar mCalendar = Calendar.getInstance();
			// Day 1 anchors the new week list to the chosen month in the current mYear.
			mCalendar.set(mYear, month, 1);
			rfwAdapter = new ReportFilterWeekAdapter(mContext, mCalendar);
			report_listvView.setAdapter(rfwAdapter);
		}
	};

	/**
	 * Request codes tell onActivityResult which of the two launched activities is replying.
	 */
	protected static final int REQUEST_CODE_SELECT_USER = 1;

	private static final int REQUEST_CODE_SELECT_YEAR = 2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement IFilterMenuListener, because the OK button reports through
			// mCallback with no null check.
			mCallback = (IFilterMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IFilterListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view recreations; a view can have only one parent, so
		// it is detached from the old one before being returned again.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_reportfilter, container, false);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		// The callback is registered before the request is issued, so the reply can reach it;
		// onDestroy removes it.
		mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallback);
		initView();
		bandEvents();
		// Without a network the request is skipped, and the grid stays empty with no progress
		// dialog.
		if (Utility.isNetworkConnected(mContext)) {
			showProgressDialog(true);
			mEmployeeManage.getSubordinate(mEmployeeManageCallback.getCallbackId(),
					SharedPreferencesUtil.getLoginUserId(mContext));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		emplyoee_tv = (TextView) contentView.findViewById(R.id.employee_tv);
		employeeLayout = (RelativeLayout) contentView.findViewById(R.id.employeelayout);
		subemplyoee_gv = (GridView) contentView.findViewById(R.id.subemployee_vi);

		month_listview = (ListView) contentView.findViewById(R.id.month_listview);
		report_listvView = (ListView) contentView.findViewById(R.id.reporttime_listview);

		clearButton = ((Button) contentView.findViewById(R.id.btn_clear));
		okButton = ((Button) contentView.findViewById(R.id.btn_ok));
		cycle_tv = (TextView) contentView.findViewById(R.id.cycle_tv);
		year_tv = (TextView) contentView.findViewById(R.id.selectyear_tv);
		cycle_layout = (RelativeLayout) contentView.findViewById(R.id.cycle_layout);
		employee_notice_tv = (TextView) contentView.findViewById(R.id.employee_notice);

		// 去掉gridview的选中效果
		subemplyoee_gv.setSelector(new ColorDrawable(0));
		employeeAdapter = new ReportFilterEmployeeAdapter(subEmployees);
		subemplyoee_gv.setAdapter(employeeAdapter);
		rmAdapter = new ReportMonthAdapter(mContext);
		month_listview.setAdapter(rmAdapter);
		Calendar mCalendar = Calendar.getInstance();
		// A serial number of 0 defers the period choice to the OK button, which uses today's date.
		mSerialNum = 0;
		mYear = mCalendar.get(Calendar.YEAR);
		rfwAdapter = new ReportFilterWeekAdapter(mContext, mCalendar);
		report_listvView.setAdapter(rfwAdapter);
	}

	private void bandEvents() {
		emplyoee_tv.setOnClickListener(this);
		subemplyoee_gv.setOnItemClickListener(subEmpItemClickListener);

		month_listview.setOnItemClickListener(monthItemclickLitener);// 选择连续周的月份
		report_listvView.setOnItemClickListener(reportItemclickListener);

		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cycle_layout.setOnClickListener(this);
		employeeLayout.setOnClickListener(this);
	}

	/**
	 * 获取下属回调
	 */
	private BaseEmployeeManageCallback mEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onGetSubordinatesSuccess(long id, ArrayList<EmployeeInfo> employees) {
			super.onGetSubordinatesSuccess(id, employees);
			renderSubordinateList(employees);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// onApiFinished hides the dialog shown in onViewCreated, whether or not the fetch
			// succeeded.
			showProgressDialog(false);
		}

	};

	// 渲染下属
	private void renderSubordinateList(List<EmployeeInfo> employees) {
		subEmployees.clear();
		// The grid shows at most 11 subordinates; for example, 15 results show the first 11, and
		// the rest are reachable through SelectUserActivity.
		if (employees.size() > 11) {
			subEmployees.addAll(employees.subList(0, 11));
		} else {
			subEmployees.addAll(employees);
		}
		employeeAdapter.notifyDataSetChanged();

		// An empty result swaps the grid for the notice text.
		if (subEmployees.isEmpty()) {
			subemplyoee_gv.setVisibility(View.GONE);
			employee_notice_tv.setVisibility(View.VISIBLE);
		} else {
			subemplyoee_gv.setVisibility(View.VISIBLE);
			employee_notice_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads a report's creator, type, period and year into the panel so it reflects an existing
	 * report; a null report leaves everything unchanged.
	 */
	public void updateFilter(Report selectedReport, ReportCalendar calendar) {
		if (selectedReport != null) {
			if (mUserIds == null) {
				mUserIds = new ArrayList<String>();
			}
			mUserIds.clear();
			if (selectedReport.getCreator() != null)
				mUserIds.add(selectedReport.getCreator().getId());
			// An empty id is passed when the report has no creator, so the grid highlights nobody.
			employeeAdapter.setSeletceId(mUserIds.isEmpty() ? "" : mUserIds.get(0), null);
			employeeAdapter.notifyDataSetChanged();

			mType = selectedReport.getType();
			mSerialNum = selectedReport.getSerialNumber();
			mYear = calendar.getYear(selectedReport.getType());
			// Each type maps to the last month of its span: a half year gives 5 (June), a year
			// gives 11, month serial 4 gives 3, and season serial 2 gives 2*3-1 = 5.
			if (mType == ReportType.halfYear) {
				mMonth = 5;
			} else if (mType == ReportType.year) {
				mMonth = 11;
			} else if (mType == ReportType.month) {
				mMonth = mSerialNum - 1;
			} else if (mType == ReportType.season) {
				mMonth = mSerialNum * 3 - 1;
			} else if (mType == ReportType.week) {
				mMonth = calendar.getMonth();
				// 十二月里的第一周按一月显示
				if (mMonth == 11 && mSerialNum == 1) {
					mMonth = 0;
				}
			}
			year_tv.setText(String.valueOf(mYear));
			if (Constants.currentLanguage(mContext).equals("English")) {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t" + Utility.getEnglishMonth(mMonth + 1));
			} else {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t" + (mMonth + 1)
						+ getString(R.string.report_statistics_detail_month));
			}

			rmAdapter.setSelectMonth(mMonth);
			rmAdapter.notifyDataSetChanged();

			// The adapter is rebuilt for the derived month first, then told which row matches
			// year, serial number and type.
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.set(Calendar.YEAR, mYear);
			mCalendar.set(Calendar.MONTH, mMonth);

			rfwAdapter = new ReportFilterWeekAdapter(mContext, mCalendar);
			report_listvView.setAdapter(rfwAdapter);
			rfwAdapter.setRtfSelect(mYear, mSerialNum, mType);
			rfwAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_USER:
				// The picker's id list replaces mUserIds wholesale.
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				ArrayList<EmployeeInfo> employees = mEmployeeManage.loadUserByIds(mUserIds);
				String name = "";
				if (employees != null && employees.size() > 0) {
					for (EmployeeInfo employeeInfo : employees) {
						// Every returned name is joined with a trailing space, while only the
						// first employee is highlighted in the grid.
						name = name + employeeInfo.getUsername() + " ";
					}
				}
				if (employees != null && employees.size() > 0) {
					employeeAdapter.setSeletceId(employees.get(0).getId(), null);
					employeeAdapter.notifyDataSetChanged();
				} else {
					employeeAdapter.setSeletceId("", null);
					employeeAdapter.notifyDataSetChanged();
				}
				emplyoee_tv.setText(name);
				break;
			case REQUEST_CODE_SELECT_YEAR:
				// The picker returns the year under the same "DAYOFWEAK" key used to send it.
				mYear = data.getIntExtra("DAYOFWEAK", 0);
				year_tv.setText(mYear + "");
				if (mType == null) {
					mType = ReportType.year;
				}
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.set(Calendar.YEAR, mYear);
				// The week list is rebuilt for the new year but keeps the current mMonth.
				mCalendar.set(Calendar.MONTH, mMonth);
				rfwAdapter = new ReportFilterWeekAdapter(mContext, mCalendar);
				report_listvView.setAdapter(rfwAdapter);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.employeelayout:
		case R.id.employee_tv:
			Intent intent = new Intent();
			intent.setClass(mContext, SelectUserActivity.class);
			intent.putExtra("TITLE", getString(R.string.subordinate_member));
			intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
			intent.putExtra("SINGLE_CHOICE", true);
			intent.putExtra("EXTRA_SELECT_SUBEMPLOYEE", true);
			if (mUserIds != null) {
				intent.putStringArrayListExtra("USER_IDS", mUserIds);
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.btn_clear: {
			// An empty list makes the OK button fall back to the logged-in user.
			mUserIds = new ArrayList<String>();
			emplyoee_tv.setText("");
			ReportCalendar mReportCalendar = new ReportCalendar();
			// This local mYear shadows the field until this.mYear is assigned below;
			// ReportCalendar supplies the default year, month and serial number for the current
			// mType.
			int mYear = mReportCalendar.getYear(mType);
			year_tv.setText(mYear + "");
			if (Constants.currentLanguage(mContext).equals("English")) {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t"
						+ Utility.getEnglishMonth(mReportCalendar.getMonth() + 1));
			} else {
				cycle_tv.setText(getString(R.string.text_cycle) + "\t\t" + (mReportCalendar.getMonth() + 1)
						+ getString(R.string.report_statistics_detail_month));
			}
			this.mYear = mYear;
			this.mMonth = mReportCalendar.getMonth();
			this.mSerialNum = mReportCalendar.getSerialNumber(mType);
			rmAdapter.setSelectMonth(this.mMonth);
			rmAdapter.notifyDataSetChanged();
			employeeAdapter.setSeletceId("", null);
			employeeAdapter.notifyDataSetChanged();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.set(Calendar.YEAR, this.mYear);
			mCalendar.set(Calendar.MONTH, this.mMonth);
			rfwAdapter = new ReportFilterWeekAdapter(mContext, mCalendar);
			report_listvView.setAdapter(rfwAdapter);
			break;
		}
		case R.id.btn_ok:
			// Despite its name, this holds a user id, not a display name.
			String username;
			if (mUserIds != null && mUserIds.size() > 0) {
				username = mUserIds.get(0);
			} else {
				username = SharedPreferencesUtil.getLoginUserId(mContext);
			}
			if (mType == null) {
				mType = ReportType.week;
			}
			Calendar twoCalendar = Calendar.getInstance();
			// Each unset part is filled from the current date before submitting.
			if (mYear == 0) {
				mYear = twoCalendar.get(Calendar.YEAR);
			}
			// The submitted year can differ from mYear in only one case, set just below.
			int year = mYear;
			if (mSerialNum == 0) {
				if (mType == ReportType.week) {
					mSerialNum = twoCalendar.get(Calendar.WEEK_OF_YEAR);
					// A December date can fall in week 1 of the next year; for example, if today
					// is December 30 and WEEK_OF_YEAR is 1, the year sent is mYear + 1.
					if (twoCalendar.get(Calendar.MONTH) == 11 && mSerialNum == 1) {
						year = mYear + 1;
					}
				} else if (mType == ReportType.month) {
					mSerialNum = twoCalendar.get(Calendar.MONTH) + 1;
				} else if (mType == ReportType.season) {
					int month = twoCalendar.get(Calendar.MONTH) + 1;
					// Season is the month rounded up to a multiple of 3; for example, month 7
					// gives 7/3 + 1 = 3 and month 9 gives 9/3 = 3.
					if (month % 3 == 0) {
						mSerialNum = month / 3;
					} else {
						mSerialNum = month / 3 + 1;
					}
				} else if (mType == ReportType.halfYear) {

				} else if (mType == ReportType.year) {

				}
			} else {
				// A picked week already carries its own year in mYear, including week 1 listed under
				// December.

			}
			mCallback.onFilterReport(username, mSerialNum, mType, year);
			break;
		case R.id.cycle_layout:
			Intent mIntent = new Intent(mContext, SelectReportFilterYearActivity.class);
			// The current year is sent so the picker can start from it; the reply arrives under
			// REQUEST_CODE_SELECT_YEAR.
			mIntent.putExtra("DAYOFWEAK", mYear);
			startActivityForResult(mIntent, REQUEST_CODE_SELECT_YEAR);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mEmployeeManage is null if the view was never created, so there is nothing to
		// unregister; otherwise the shared instance would keep calling back into this destroyed
		// fragment.
		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallback);
		}
	}
}
