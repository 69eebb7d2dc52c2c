/*
 * A filter panel for report forms: the user picks a responsible person and a time, and the OK
 * button passes the first picked user id plus the chosen date in milliseconds to the host
 * activity. Which pickers open, and where their results go, depends on the shared
 * Constants.mReportFormType. For target, task and blog it opens a single-choice user picker and a
 * date-range screen, and writes their results into static Constants fields. Otherwise it opens the
 * same user picker and a month picker whose string is kept in selectdate. The view is inflated
 * once and reused, and clear() resets both local and shared selections.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ReportFormType;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterReportFormFragment extends BaseFragment {

	/**
	 * Set in onAttach from the host activity. The OK button null-checks it before calling
	 * onFilterReportForm.
	 */
	private IFilterMenuListener mCallback;

	/** 选择人 **/
	public static final int EXTRA_SELECTEUSER = 0;
	/** 选择时间 **/
	protected static final int REQUEST_CODE_SET_DATE = 1;
	/** 目标汇报任务查询 **/
	/** 选择执行时间 **/
	private static final int REQUEST_CODE_SET_DATE_FOR_TARGET_TIME = 100;
	/** 选择执行人 **/
	private static final int REQUEST_CODE_SET_DATE_FOR_TARGET_USER = 101;

	/** 汇报责任人布局 **/
	private RelativeLayout empLayout;
	/** 汇报时间布局 **/
	private RelativeLayout timeLayout;

	/** 清除按钮 **/
	private Button clearButton;
	/** 确定按钮 **/
	private Button okButton;

	/** 汇报责任人 **/
	private TextView employeeView;

	/** 汇报时间 **/
	private TextView timeView;
	/** 汇报人Ids **/
	private ArrayList<String> mUserIds = new ArrayList<String>();

	/**
	 * Resolves the ids returned for EXTRA_SELECTEUSER into employees for display.
	 */
	private EmployeeManage mEmployeeManage;

	/**
	 * Parsed by ConverToDate with the pattern yyyy-MM-dd. If parsing fails, the OK button only
	 * prints the exception and the callback is not called.
	 */
	private String selectdate = "";

	/**
	 * Fetched lazily in the target-user result branch through the same getInstance call as
	 * mEmployeeManage.
	 */
	private EmployeeManage employeeManage;

	/**
	 * Bounds of the picked range in milliseconds; 0 means that side is unset. They are read only
	 * while formatting the range result.
	 */
	private long mStartDate = 0, mEndDate = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Re-throws with a readable message so a host that does not implement the listener
			// fails at attach time rather than on OK.
			mCallback = (IFilterMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still belong to a previous container. Android refuses to add a view
		// that already has a parent, so it is detached before being returned again.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_reportformfilter, null);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view is reused across onCreateView calls, so this guard stops the initial texts and
		// listeners from being applied again and overwriting the user's choices.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			initView();
			bandEvents();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		empLayout = (RelativeLayout) contentView
				.findViewById(R.id.employeelayout);
		timeLayout = (RelativeLayout) contentView.findViewById(R.id.timelayout);
		clearButton = (Button) contentView.findViewById(R.id.btn_clear);
		okButton = (Button) contentView.findViewById(R.id.btn_ok);

		employeeView = (TextView) contentView.findViewById(R.id.employee_tv);
		timeView = (TextView) contentView.findViewById(R.id.time_tv);

		mEmployeeManage = EmployeeManage.getInstance(mContext);

		// Starts at today so OK works without opening the month picker.
		selectdate = Utility.getDateDisplay(Calendar.getInstance()
				.getTimeInMillis());
		long millis = Calendar.getInstance().getTimeInMillis();
		timeView.setText(Utility.getYearMonthDaispaly(mContext, millis));

		// 查询登录人信息
		String userId = SharedPreferencesUtil.getLoginUserId(mContext);
		// Shows the logged-in user's username, but mUserIds stays empty, so OK still sends an
		// empty user id until someone is picked.
		if (!TextUtils.isEmpty(userId)) {
			EmployeeInfo employee = EmployeeManage.getInstance(mContext)
					.loadUser(userId);
			if (employee != null && !TextUtils.isEmpty(employee.getUsername())) {
				employeeView.setText(employee.getUsername());
			}
		}

	}

	private void bandEvents() {
		empLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches open the same single-choice picker with the current ids. Only the
				// request code differs (101 for target, task and blog, 0 otherwise), and it
				// decides which onActivityResult branch handles the result.
				if (Constants.mReportFormType == ReportFormType.target
						|| Constants.mReportFormType == ReportFormType.task
						||Constants.mReportFormType== ReportFormType.blog) {
					Intent intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);

					intent.putExtra(
							"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
							true);

					intent.putExtra("SINGLE_CHOICE",
							true);
					intent.putExtra("TITLE",
							getString(R.string.user_select));
					// mUserIds is null after clear(), in which case no preselection is sent.
					if (mUserIds != null) {
						intent.putStringArrayListExtra(
								"USER_IDS", mUserIds);
					}

					startActivityForResult(intent,
							REQUEST_CODE_SET_DATE_FOR_TARGET_USER);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);

				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, SelectUserActivity.class);

					intent.putExtra(
							"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
							true);

					intent.putExtra("TITLE",
							getString(R.string.user_select));
					if (mUserIds != null) {
						intent.putStringArrayListExtra(
								"USER_IDS", mUserIds);
					}

					intent.putExtra("SINGLE_CHOICE",
							true);
					startActivityForResult(intent, EXTRA_SELECTEUSER);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.mReportFormType == ReportFormType.target
						|| Constants.mReportFormType == ReportFormType.task
						|| Constants.mReportFormType == ReportFormType.blog) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							AdvancedSearchCusValuesSetting.class);

					// Describes the create_time field, and EXTRA_SELECTED_BETWEEN_DATE asks the
					// screen for a start–end range that returns in the same entity extra.
					CusAdvancedSearchEntity entity = CusAdvancedSearchEntity
							.newInstance();
					entity.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
					entity.setDefineName(getString(CusAdvancedSearchEntity.Type_Define_Customer.create_time
							.getDescribe()));
					intent.putExtra(
							"EXTRA_ITEM_DATA_ENTITY",
							entity);
					intent.putExtra(
							"EXTRA_SELECTED_BETWEEN_DATE",
							true);
					startActivityForResult(intent,
							REQUEST_CODE_SET_DATE_FOR_TARGET_TIME);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				} else {
					// The month picker receives the current selectdate and answers with a YEAR
					// extra.
					Intent intent = new Intent(mContext, SelectMonthActivity.class);
					intent.putExtra("EXTRA_SELECTIME",
							selectdate);
					startActivityForResult(intent, REQUEST_CODE_SET_DATE);

					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {

					// Only the first selected id is sent; with none (or after clear()) an empty
					// string is sent.
					String behoNames = "";
					if (mUserIds != null && mUserIds.size() > 0) {
						behoNames = mUserIds.get(0);
					}

					try {
						// For example, a selectdate of 2020-03-05 becomes local midnight of that
						// day in milliseconds.
						long time = ConverToDate(selectdate).getTime();
						mCallback.onFilterReportForm(behoNames, time);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers leave the previous selection untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case EXTRA_SELECTEUSER:
				// Each employee overwrites the text, so with several ids only the last loaded name
				// stays visible.
				mUserIds = data.getStringArrayListExtra("USER_IDS");
				ArrayList<EmployeeInfo> mEmployeelist= mEmployeeManage.loadUserByIds(mUserIds);
				if( mEmployeelist!=null){
					for (EmployeeInfo  employee:mEmployeelist) {
						employeeView.setText(employee.getName());	
					}
				}
				break;
			case REQUEST_CODE_SET_DATE:
				// If the string cannot be parsed, milliseconds stays 0 and the label shows the
				// current month. selectdate, however, keeps the unparsed string.
				selectdate = data.getStringExtra("YEAR");
				long milliseconds = 0;
				try {
					milliseconds = ConverToDate(selectdate).getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (milliseconds == 0) {
					milliseconds = Calendar.getInstance().getTimeInMillis();
				}
				timeView.setText(Utility.getYearMonthDaispaly(mContext,
						milliseconds));
				break;
			case REQUEST_CODE_SET_DATE_FOR_TARGET_TIME:
				// A missing entity is treated as no range, with both bounds set to 0.
				CusAdvancedSearchEntity entity = (CusAdvancedSearchEntity) data
						.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
				if (entity != null) {

					mStartDate = entity.getStart();
					mEndDate = entity.getEnd();

				} else {
					mStartDate = 0;
					mEndDate = 0;
				}

				String resultStr = "";
				// Cleared first so a bound from an earlier pick does not survive when only one
				// side is set now.
				Constants.mTargetReportFormFilterStartTime = "";
				Constants.mTargetReportFormFilterEndTime = "";
				// Start only gives the filter_after text and sets only the start field; end only
				// gives filter_before; both give "start ~ end". For example, start > 0 and end 0
				// shows filter_after with the start date, and neither leaves the label empty.
				if (mStartDate > 0 || mEndDate > 0) {

					if (mStartDate > 0 && mEndDate <= 0) {
						resultStr = String.format(
								getResourcesString(R.string.filter_after),
								Utility.getDateDisplay(mStartDate));
						Constants.mTargetReportFormFilterStartTime = ""
								+ Utility.getDateDisplay(mStartDate);
					} else if (mStartDate <= 0 && mEndDate > 0) {
						resultStr = String.format(
								getResourcesString(R.string.filter_before),
								Utility.getDateDisplay(mEndDate));
						Constants.mTargetReportFormFilterEndTime = ""
								+ Utility.getDateDisplay(mEndDate);
					} else {
						Constants.mTargetReportFormFilterStartTime = ""
								+ Utility.getDateDisplay(mStartDate);
						Constants.mTargetReportFormFilterEndTime = ""
								+ Utility.getDateDisplay(mEndDate);
						resultStr = String.format("%s ~ %s",
								Utility.getDateDisplay(mStartDate),
								Utility.getDateDisplay(mEndDate));
					}

				}
				timeView.setText(resultStr);
				break;

			case REQUEST_CODE_SET_DATE_FOR_TARGET_USER:
				mUserIds = data
						.getStringArrayListExtra("USER_IDS");
				ArrayList<EmployeeInfo> list = null;
				String totalStr = "";
				// An empty or null result leaves the label and Constants.mTargetReportFormUserIds
				// unchanged, although mUserIds itself has already been replaced.
				if (mUserIds != null && mUserIds.size() > 0) {
					Constants.mTargetReportFormUserIds = mUserIds;
					if (employeeManage == null) {
						employeeManage = EmployeeManage.getInstance(mContext);
					}
					list = employeeManage.loadUserByIds(mUserIds);
					// Usernames are joined with spaces, leaving a trailing space.
					for (EmployeeInfo employe : list) {
						totalStr = totalStr + employe.getUsername() + " ";
					}
					employeeView.setText(totalStr);
				}
				break;
			}

		}
	}

	private Date ConverToDate(String strTime) throws Exception {
		// Builds a new formatter on each call because SimpleDateFormat keeps mutable parse state.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.parse(strTime);
	}

	/**
	 * Called by the clear button and public for callers. It nulls mUserIds (later code null-checks
	 * it), resets the date to today, empties both labels' selections and clears the shared target
	 * filter fields in Constants.
	 */
	public void clear() {
		if (mUserIds != null) {
			mUserIds.clear();
			mUserIds = null;
		}

		Calendar c = Calendar.getInstance();
		selectdate = Utility.getDateDisplay(c.getTimeInMillis());
		long millis = c.getTimeInMillis();
		timeView.setText(Utility.getYearMonthDaispaly(mContext, millis));
		employeeView.setText("");
		Constants.mTargetReportFormFilterStartTime = "";
		Constants.mTargetReportFormFilterEndTime = "";
		Constants.mTargetReportFormUserIds = null;

	}

}
