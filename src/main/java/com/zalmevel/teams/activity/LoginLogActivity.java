/*
 * Shows a login statistics screen for a date range and a set of employees. onCreate builds mParam
 * with a begin date from Utility.getFirstDayOfTheMonth for the current year and month, an end date
 * from Utility.getCurrentDayOfYearSecond, and a search scope set by role, then asks
 * AttendanceManage for the statistics. When the reply arrives, initData fills a ranking of up to
 * five users, the logged-in user's own count and last login time, and the totals of employees who
 * did and did not log in. If the summary has no last login time, getLoginTime asks
 * ReportFormManage for the user's login records instead. A right-side sliding menu holds the
 * filter fragment; its result is merged into mParam and the data is requested again. Both
 * callbacks registered in onCreate are unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.progressbar.MagicProgressBar;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseReportFormManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ReportFormManage;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.LoginLogTimesVo;
import com.zalmevel.teams.model.LoginLogVo;
import com.zalmevel.teams.model.LoginReportFormDetail;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the filter listener so the filter fragment in the right sliding menu can send a new
 * query back through onFilterReportStatistics.
 */
public class LoginLogActivity extends SwipeBaseActivity implements
		FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {

	/**
	 * Created in initSlidingMenu. initFilter, toggleSecondary and onFilterReportStatistics all use
	 * it, so initSlidingMenu must run before initFilter.
	 */
	private SlidingMenu mSlidingMenu;
	private AttendanceManage mAttendManage;
	private EmployeeManage mEmployeeManage;
	private FragmentManager mFragmentManager;

	/**
	 * Holds the ranking rows or the no-data placeholder. It is cleared before each rebuild, so
	 * repeated loads do not stack views.
	 */
	@BindView(R.id.late_content_layout)
	LinearLayout mLoginRankLinearlayout;

	@BindView(R.id.login_log_linearlayout)
	LinearLayout mMyInfoLinearlyaout;

	@BindView(R.id.login_log_me_icon)
	FrescoView mIconFrescoView;

	@BindView(R.id.login_times_count)
	TextView mMyLoginTimes;

	@BindView(R.id.no_login_all_people_count)
	TextView mStatisticalNoLoginTimes;

	@BindView(R.id.login_in_all_people_count)
	TextView mStatisticalLoginTimes;

	@BindView(R.id.login_log_statistical_title)
	TextView mStatisticalPopleCount;

	@BindView(R.id.logining_log_waitveiw)
	View mWaitView;

	@BindView(R.id.login_log_date)
	TextView mDateTextView;

	@BindView(R.id.login_log_time)
	TextView mMyLoginDate;

	@OnClick(R.id.login_log_linearlayout)
	public void onClickMyLogLinearlyaout() {
		// The user's own summary row opens the login detail for the logged-in user's id.
		gotoCheckLoginCount(SharedPreferencesUtil.getLoginUserId(mContext));
	}

	@OnClick(R.id.login_in_all_people_count)
	public void onClickCheckPeoplelogCount() {
		// The count label and its row label lead to the same list screen; the same holds for the
		// not-logged-in pair below.
		gotoCheckDifferentPeopleLoginCount();
	}

	@OnClick(R.id.login_log_all_people)
	public void onClickCheckPeoplelogCountSecond() {
		gotoCheckDifferentPeopleLoginCount();
	}

	@OnClick(R.id.no_login_all_people_count)
	public void onClickCheckNoLoginPeople() {
		gotoCheckNoLoginPeople();
	}

	@OnClick(R.id.no_login_all_people)
	public void onClickCheckNoLoginPeopleSecond() {
		gotoCheckNoLoginPeople();
	}

	/**
	 * Query state shared by every part of the screen. onCreate sets it, the filter changes it,
	 * getLoginTime and gotoCheckLoginCount read its dates, and the navigation methods pass it on
	 * as an extra. Its dates must parse as yyyy-MM-dd once a time of day is appended.
	 */
	private AttendStatisticsParam mParam = new AttendStatisticsParam();

	private ReportFormManage mReportFormManage;

	/**
	 * Keeps the default dates from onCreate. When the filter returns a blank date,
	 * onFilterReportStatistics falls back to these values, not to the previous filter values.
	 */
	private String mTempBenginDate;

	private String mTempEndDate;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_log_activity_layout);

		setHomeAsBackImage();
		setCustomTitle(getString(R.string.login_log_title));
		ButterKnife.bind(this);
		mFragmentManager = getSupportFragmentManager();

		// The wait view stays visible until the first non-null statistics reply hides it.
		mWaitView.setVisibility(View.VISIBLE);

		mParam.setId(SharedPreferencesUtil.getLoginUserId(mContext));

		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12. For example, March reads
		// as 2 and becomes 3.
		int month = calendar.get(Calendar.MONTH) + 1;

		mDateTextView.setText(String.format(
				getResources().getString(R.string.year_string), year)
				+ String.format(
						getResources().getString(R.string.month_string), month));

		String beginDate = Utility.getFirstDayOfTheMonth(year, month);

		String endDate = Utility.getCurrentDayOfYearSecond();

		mTempBenginDate = beginDate;
		mTempEndDate = endDate;

		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);

		// Admins and users with the attend module authority query all normal users. Everyone else
		// queries only themselves and their direct subordinates.
		if (Utility.isAdmin(mContext)
				|| Utility.hasModuleAuthority(mContext, Module.attend)) {
			mParam.setEmpSearchType("allNormalUser");
		} else {
			mParam.setEmpSearchType("mine,directSubordinate");
		}

		mAttendManage = AttendanceManage.getInstance(this);
		// The callback is registered before the request so the reply can reach it. The request
		// carries the callback's id, and the callback checks that id.
		mAttendManage.regAttendanceManageCallback(callBack);
		mAttendManage.getLoginLogStatisticsData(callBack.getCallbackId(),
				mParam);

		mReportFormManage = ReportFormManage.getInstance(this);
		// This listener only acts on replies to the request made in getLoginTime.
		mReportFormManage.regReportFormManageListener(reportFormManageCallback);

		mEmployeeManage = EmployeeManage.getInstance(this);

		initSlidingMenu();
		initFilter();
	}

	private BaseReportFormManageCallback reportFormManageCallback = new BaseReportFormManageCallback() {

		@Override
		public void getLoginRFdetailSuccess(
				ArrayList<LoginReportFormDetail> loginRFdetail, int totalCount) {
			// The first record's login time is shown as the last login time. A null or empty list
			// leaves the label as it was.
			super.getLoginRFdetailSuccess(loginRFdetail, totalCount);

			if (loginRFdetail != null && loginRFdetail.size() > 0) {
				mMyLoginDate.setText(String.format(
						getResources().getString(
								R.string.login_log_last_login_time), Utility
								.getDateTimeYYYYMMDDHHMMSSDisplay(loginRFdetail
										.get(0).getLoginTime())));
			}
		}
	};

	/**
	 * Turns mParam's dates into a range of whole days: the begin date at 00:00:00 and the end date
	 * at 23:59:59, in the device's default time zone, as epoch milliseconds. It then requests page
	 * 1, with 10 records per page, of the logged-in user's login records. A blank date means no
	 * request is made.
	 */
	private void getLoginTime() {
		if (!TextUtils.isEmpty(mParam.getBeginDate())
				&& !TextUtils.isEmpty(mParam.getEndDate())) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date begindate = simpleDateFormat.parse(mParam.getBeginDate()
						+ " 00:00:00");
				Date enddate = simpleDateFormat.parse(mParam.getEndDate()
						+ " 23:59:59");

				mReportFormManage.getLoginReportFormDetail(
						SharedPreferencesUtil.getLoginUserId(mContext), 1, 10,
						begindate.getTime(), enddate.getTime());

			} catch (Exception e) {
				// If a date fails to parse, the request is skipped and the label keeps its text.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The manager instance is shared, so replies can arrive for other requests. Any reply whose id
	 * does not match this callback's id is ignored.
	 */
	private BaseAttendaceManageCallback callBack = new BaseAttendaceManageCallback() {

		@Override
		public void onReturnLoginLogData(long callbackId, LoginLogVo data) {
			super.onReturnLoginLogData(callbackId, data);
			if (callbackId != getCallbackId())
				return;
			// Closes the progress dialog that onFilterReportStatistics opens for a reload.
			showProgressDialog(false);
			// A null reply leaves the wait view showing and the old values in place.
			if (data != null) {
				try {
					mWaitView.setVisibility(View.GONE);
					initData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Fills every section of the screen from one statistics reply.
	 */
	private void initData(LoginLogVo data) {
		String userId = SharedPreferencesUtil.getLoginUserId(mContext);
		if (data.getLoginTimes() != null && data.getLoginTimes().size() > 0) {
			mLoginRankLinearlayout.setVisibility(View.VISIBLE);
			initTopFiveData(data.getLoginTimes());
		} else {
			mLoginRankLinearlayout.removeAllViews();
			// 没有数据的情况
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.attend_no_data_item, null);
			((TextView) view.findViewById(R.id.no_content_textview))
					.setText(getString(R.string.login_log_no_data));
			mLoginRankLinearlayout.addView(view);
		}

		if (data.getMyLoginTimes() != null
				&& data.getMyLoginTimes().size() > 0) {
			// Only the first entry of the user's own login counts is used.
			LoginLogTimesVo myLoginTimes = data.getMyLoginTimes().get(0);

			EmployeeInfo user = mEmployeeManage.loadUser(userId);
			if (user != null) {
				FrescoView.displayUserAvatarP3(mIconFrescoView, user);
			}

			mMyLoginTimes.setText(String.format(
					getResources().getString(R.string.login_log_login_times_count),
					String.valueOf(myLoginTimes.getLoginTimes())));
			// An operate time of zero counts as no known last login, so the time is fetched
			// separately through getLoginTime.
			if (myLoginTimes.getOperateTime() != 0) {
				mMyLoginDate.setText(String.format(
						getResources().getString(
								R.string.login_log_last_login_time), Utility
								.getDateTimeYYYYMMDDHHMMSSDisplay(myLoginTimes
										.getOperateTime())));
			} else {
				getLoginTime();
			}
		}

		// The total counts users who logged in plus users who did not. For example, 12 logged in
		// and 3 not gives 15.
		mStatisticalPopleCount.setText(String.format(
				getResources().getString(
						R.string.login_log_statistical_people_count),
				String.valueOf(data.getLoginEmployeeCount()
						+ data.getUnLoginEmployeeCount())));

		// Shows the number of users who logged in and the total number of logins, for example "12
		// person/40 frequency" with the localized unit strings.
		mStatisticalLoginTimes.setText(String.valueOf(data
				.getLoginEmployeeCount())
				+ getResources().getString(R.string.one_text_person)
				+ "/"
				+ data.getLoginTimesCount()
				+ getResources().getString(R.string.str_frequency));

		mStatisticalNoLoginTimes.setText(data.getUnLoginEmployeeCount()
				+ getResources().getString(R.string.one_text_person));
	}

	/**
	 * Both branches build the same rows. The only difference is that the loop stops at the list
	 * size or at five, whichever is smaller.
	 */
	private void initTopFiveData(final ArrayList<LoginLogTimesVo> Data) {
		mLoginRankLinearlayout.removeAllViews();
		if (Data != null && Data.size() > 0) {
			if (Data.size() <= 5) {
				int mSum = 0;
				for (int i = 0; i < Data.size(); i++) {
					final LoginLogTimesVo item = Data.get(i);
					View view = null;
					if (item != null) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.attend_statistics_add_item, null);
						// 姓名
						TextView key = (TextView) view
								.findViewById(R.id.ask_for_leave_name);
						// 进度条
						MagicProgressBar value = (MagicProgressBar) view
								.findViewById(R.id.ask_for_leave_progress);
						// 次数
						TextView number = (TextView) view
								.findViewById(R.id.ask_for_leave_number);

						// The first item's count is the base for every bar, so each bar is its
						// count divided by the first item's count. For example, a first item with
						// 20 logins and another with 5 gives bars of 1.0 and 0.25. If the first
						// item is null, the base stays 0 and every bar is empty.
						if (i == 0) {
							mSum = item.getLoginTimes();
						}

						if (!TextUtils.isEmpty(item.getUsername())) {
							key.setText(item.getUsername());
						}

						AnimatorSet set = new AnimatorSet();
						// A base of zero would divide by zero, so each bar is animated from 0 to 0
						// instead.
						if (mSum > 0) {
							set.playTogether(ObjectAnimator.ofFloat(value,
									"percent", 0, (float) item.getLoginTimes()
											/ mSum * 1));
						} else {
							set.playTogether(ObjectAnimator.ofFloat(value,
									"percent", 0, 0));
						}
						// Each bar fills over 1000 ms and speeds up as it goes.
						set.setDuration(1000);
						set.setInterpolator(new AccelerateInterpolator());
						set.start();

						number.setText(String.format(
								getResources().getString(
										R.string.attend_statistics_times),
								String.valueOf(item.getLoginTimes())));

						mLoginRankLinearlayout.addView(view);
						// Tapping a row opens the login detail for that row's employee id.
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoCheckLoginCount(item.getId());
							}
						});
					}
				}
			} else {
				int mSum = 0;
				// Only the first five entries are shown.
				for (int i = 0; i < 5; i++) {
					final LoginLogTimesVo item = Data.get(i);
					View view = null;
					if (item != null) {
						view = LayoutInflater.from(mContext).inflate(
								R.layout.attend_statistics_add_item, null);
						TextView key = (TextView) view
								.findViewById(R.id.ask_for_leave_name);
						MagicProgressBar value = (MagicProgressBar) view
								.findViewById(R.id.ask_for_leave_progress);
						TextView number = (TextView) view
								.findViewById(R.id.ask_for_leave_number);

						if (i == 0) {
							mSum = item.getLoginTimes();
						}

						if (!TextUtils.isEmpty(item.getUsername())) {
							key.setText(item.getUsername());
						}

						AnimatorSet set = new AnimatorSet();
						if (mSum > 0) {
							set.playTogether(ObjectAnimator.ofFloat(value,
									"percent", 0, (float) item.getLoginTimes()
											/ mSum * 1));
						} else {
							set.playTogether(ObjectAnimator.ofFloat(value,
									"percent", 0, 0));
						}
						set.setDuration(1000);
						set.setInterpolator(new AccelerateInterpolator());
						set.start();

						number.setText(String.format(
								getResources().getString(
										R.string.attend_statistics_times),
								String.valueOf(item.getLoginTimes())));

						mLoginRankLinearlayout.addView(view);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoCheckLoginCount(item.getId());
							}
						});
					}
				}
			}
		} else {
			// Shown for a null or empty list. initData only calls this method with a non-empty
			// list, though.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.attend_no_data_item, null);
			((TextView) view.findViewById(R.id.no_content_textview))
					.setText(getString(R.string.login_log_no_data));
			mLoginRankLinearlayout.addView(view);
		}
	}

	/**
	 * 查看未登录人员
	 */
	private void gotoCheckNoLoginPeople() {
		Intent intent = new Intent();
		intent.setClass(this, ReportUrgeActivity.class);
		// The urge screen gets a flag marking the login-log case, a title, and the whole current
		// query.
		intent.putExtra("isFormLoginLog", true);
		intent.putExtra("title", getResources()
				.getString(R.string.login_log_no_login_title));
		intent.putExtra("AttendStatisticsParam", mParam);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * 查看个人登陆详情
	 * 
	 * @param userID
	 */
	@SuppressLint("SimpleDateFormat")
	private void gotoCheckLoginCount(String userID) {
		// Passes the same whole-day range as getLoginTime, in epoch milliseconds, together with
		// the current header text. If a date fails to parse, nothing opens.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Intent intent = new Intent(mContext,
					LoginReportFormDetailActivity.class);
			intent.putExtra("EXTRA_USERID", userID);
			Date begindate = simpleDateFormat.parse(mParam.getBeginDate()
					+ " 00:00:00");
			Date enddate = simpleDateFormat.parse(mParam.getEndDate()
					+ " 23:59:59");
			intent.putExtra("DateTextString",
					mDateTextView.getText().toString());
			intent.putExtra("EXTRA_BEGINTIME", begindate.getTime());
			intent.putExtra("EXTRA_ENDTIME", enddate.getTime());
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看不同人员登录次数
	 */
	private void gotoCheckDifferentPeopleLoginCount() {
		Intent intent = new Intent();
		intent.setClass(this, LoginLogStatisticalListActivity.class);
		// The list screen gets the current query and the header text, so it shows the same range
		// and employees.
		intent.putExtra("AttendStatisticsParam", mParam);
		intent.putExtra("date_text", mDateTextView.getText().toString());
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses a shared menu resource and hides its new-chat item in onPrepareOptionsMenu.
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_new_chatting);
		item.setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// The filter item opens or closes the right menu that holds the filter fragment.
		case R.id.menu_filter:
			toggleSecondary();
			break;

		default:
			break;
		}
		// The super result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 打开过滤搜索
	 */
	public void toggleSecondary() {
		// Closes the menu if it is showing; otherwise opens the right menu with animation.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * 初始化滑动Menu
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// Swipe-back is turned off while the menu is open and turned back on when it closes.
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
	 * Reuses a filter fragment already registered under its class-name tag instead of creating a
	 * second one. It marks the fragment for login-log use before putting it in the right menu
	 * frame.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(2);
		Fragment fragment = mFragmentManager
				.findFragmentByTag(FilterReportStatisticsyFragment.class
						.getSimpleName());
		if (fragment == null) {
			fragment = new FilterReportStatisticsyFragment();
		}
		((FilterReportStatisticsyFragment) fragment)
				.setFromLoginLogStatistical(true);
		replaceRightFragment(fragment);
	}

	/**
	 * 切换侧边菜单Fragment
	 * 
	 * @param fragment
	 */
	public void replaceRightFragment(Fragment fragment) {
		// 获取Fragment事务对象
		FragmentTransaction beginTransaction = mFragmentManager
				.beginTransaction();
		// The swapped fragment fades in and out.
		beginTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		Fragment findFragmentByTag = mFragmentManager.findFragmentByTag(tag);
		// When a fragment with this tag already exists, the given fragment is removed and then
		// added again in the same transaction. Otherwise it simply replaces the frame's contents.
		// Both paths use commitAllowingStateLoss, so the commit does not throw after the state is
		// saved, but the change may be lost.
		if (findFragmentByTag != null) {
			beginTransaction
					.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		} else {
			beginTransaction
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterReportStatistics(ReportStatisticsParam param) {
		// The menu closes even when the param is null. In that case nothing else changes and no
		// reload happens.
		mSlidingMenu.showContent();

		if (param != null && param.getmAttendParam() != null) {
			AttendStatisticsParam setParam = param.getmAttendParam();

			if (!TextUtils.isEmpty(setParam.getBeginDate())
					&& !TextUtils.isEmpty(setParam.getEndDate())) {
				// The header shows the filtered range only when both dates are given. Otherwise it
				// keeps its previous text.
				mDateTextView.setText(setParam.getBeginDate() + " - "
						+ setParam.getEndDate());
			}

			if (TextUtils.isEmpty(setParam.getBeginDate())) {
				mParam.setBeginDate(mTempBenginDate);
			} else {
				mParam.setBeginDate(setParam.getBeginDate());
			}

			if (TextUtils.isEmpty(setParam.getEndDate())) {
				mParam.setEndDate(mTempEndDate);
			} else {
				mParam.setEndDate(setParam.getEndDate());
			}

			// An empty employee list is stored as null, the same as no list.
			if (param.getEmployeeIds() != null
					&& param.getEmployeeIds().size() > 0) {
				mParam.setEmployeeIds(param.getEmployeeIds());
			} else {
				mParam.setEmployeeIds(null);
			}

			// The search type is copied even when it is empty or null.
			mParam.setEmpSearchType(setParam.getEmpSearchType());

			// The reload uses the same callback id, so the callback accepts the reply and closes
			// this dialog.
			showProgressDialog(true);
			mAttendManage.getLoginLogStatisticsData(callBack.getCallbackId(),
					mParam);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from both shared managers so no replies reach this finished activity.
		if (mAttendManage != null) {
			mAttendManage.unRegAttendanceManageCallback(callBack);
		}

		if (mReportFormManage != null) {
			mReportFormManage
					.unRegReportFormManageListener(reportFormManageCallback);
		}
	}

}
