/*
 * Shows a summary of attendance statistics for a date range and lets the user drill down into the
 * people behind each figure. onCreate registers a callback with the AttendanceManage singleton and
 * asks for home data for the current month so far. The reply reaches setData, which totals each
 * status type, fills the count labels, rebuilds the ranked lists for late, leave and
 * sign-out-by-proxy, and animates the bars. A filter fragment in a right-hand sliding menu sends
 * back new parameters through onFilterReportStatistics, which replaces mParam and requests the
 * data again. Taps on a row open a people list or a detail screen, passing mParam and the shown
 * date text.
 */
package com.zalmevel.teams.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.zalmevel.teams.custom.progressbar.MagicProgressBar;
import com.zalmevel.teams.custom.progressbar.MagicProgressCircle;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.AttendStatisticsHomeItemVo;
import com.zalmevel.teams.model.AttendStatisticsHomeVo;
import com.zalmevel.teams.model.AttendStatisticsListVo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.ReportStatisticsParam;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The type codes below are matched against AttendStatisticsHomeVo.getType() in setData and passed
 * as the "type" extra to the list and detail screens, so they must equal the strings the data
 * carries.
 */
public class AttendStatisticsActivity extends SwipeBaseActivity implements
		FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {
	// 正常签到
	public static final String NORMAL_SIGN_IN = "SIGN_IN_NORMAL";
	// 正常签退
	public static final String NORMAL_SIGN_OUT = "SIGN_OUT_NORMAL";
	// 缺卡签到
	public static final String NO_SIGN_IN = "SIGN_IN_ABSENCE";
	// 缺卡签退
	public static final String NO_SIGN_OUT = "SIGN_OUT_ABSENCE";
	// 迟到
	public static final String LATE = "SIGN_IN_LATE";
	// 早退
	public static final String LEAVE_EARLY = "SIGN_OUT_EARLY";
	// 请假
	public static final String ASK_FOR_LEAVE = "LEAVE";
	// 代签签退
	public static final String ATTEND_SIGN_OUT = "OCHECKIN";
	/**
	 * Shared singleton; callBack is registered on it in onCreate and must be unregistered in
	 * onDestroy.
	 */
	private AttendanceManage mManage;

	@BindView(R.id.attend_precent_progress)
	MagicProgressCircle mAttendRate;

	@BindView(R.id.attend_count_number_textview)
	TextView mCenterPeopleCount;

	/**
	 * progress
	 */
	@BindView(R.id.attend_sign_out_progressbar)
	MagicProgressBar mAttendSignoutProgress;

	@BindView(R.id.attend_ask_for_leave_progressbar)
	MagicProgressBar mAskForLeaveProgress;

	@BindView(R.id.attend_leave_early_progressbar)
	MagicProgressBar mLeaveEarlyProgress;

	@BindView(R.id.attend_late_progressbar)
	MagicProgressBar mLateProgress;

	@BindView(R.id.attend_no_sign_out_progressbar)
	MagicProgressBar mNoSignOutProgress;

	@BindView(R.id.attend_no_sign_in_progressbar)
	MagicProgressBar mNoSignInProgress;

	@BindView(R.id.attend_normal_sign_out_progressbar)
	MagicProgressBar mNormalSignOutProgress;

	@BindView(R.id.attend_normal_sign_in_progressbar)
	MagicProgressBar mNormalSignInProgress;

	/**
	 * number
	 */
	@BindView(R.id.attend_sign_out_number)
	TextView mAttendSignoutNumber;

	@BindView(R.id.attend_ask_for_leave_number)
	TextView mAskForLeaveNumber;

	@BindView(R.id.attend_leave_early_number)
	TextView mLeaveEarlyNumber;

	@BindView(R.id.attend_late_number)
	TextView mLateNumber;

	@BindView(R.id.attend_no_sign_out_number)
	TextView mNoSignOutNumber;

	@BindView(R.id.attend_no_sign_in_number)
	TextView mNoSignInNumber;

	@BindView(R.id.attend_normal_sign_out_number)
	TextView mNormalSignOutNumber;

	@BindView(R.id.attend_normal_sign_in_number)
	TextView mNormalSignInNumber;

	@BindView(R.id.attend_statistics_date)
	TextView mDateTextView;

	@BindView(R.id.attend_statistics_title)
	TextView mTopStatisticsPeopleCount;

	@BindView(R.id.late_content_layout)
	LinearLayout mLateContentLayout;

	@BindView(R.id.attend_sign_out_content_layout)
	LinearLayout mAttendSignOutContentLayout;

	@BindView(R.id.ask_for_leave_content_layout)
	LinearLayout mAskForLeaveContentLayout;

	@BindView(R.id.sign_out_title)
	TextView mAttendSignOutTitle;

	@BindView(R.id.ask_for_leave_title)
	TextView mAskForLeaveTitle;

	@BindView(R.id.late_title)
	TextView mLateTitle;

	/**
	 * Set in onCreate before initFilter, which looks up and replaces fragments through it.
	 */
	private FragmentManager mFragmentManager;
	private SlidingMenu mSlidingMenu;
	/**
	 * Query parameters for the current figures; replaced whole by a filter result and handed to
	 * both drill-down screens, so they see the same range as the summary.
	 */
	private AttendStatisticsParam mParam;
	/**
	 * Start and end of the default range from onCreate, used as the fallback when a filter result
	 * leaves either date empty.
	 */
	private String mTempBenginDate;

	private String mTempEndDate;

	/**
	 * Static entry point; the transition animation is applied after startActivity so it affects
	 * this launch.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, AttendStatisticsActivity.class);
		context.startActivity(intent);
		Utility.animateActivityInOut(context);
	}

	@OnClick(R.id.attend_normal_sign_in_layout)
	void onClickNormalSignIn() {
		// Each row passes its own count label so the list opens only when that status has at least
		// one person.
		gotoPeopleListActivity(mNormalSignInNumber.getText().toString(),NORMAL_SIGN_IN);
	}

	@OnClick(R.id.attend_normal_sign_out_layout)
	void onClickNormalSignOut() {
		gotoPeopleListActivity(mNormalSignOutNumber.getText().toString(),NORMAL_SIGN_OUT);

	}

	@OnClick(R.id.attend_no_sign_in_layout)
	void onClickNoSignIn() {
		gotoPeopleListActivity(mNoSignInNumber.getText().toString(),NO_SIGN_IN);

	}

	@OnClick(R.id.attend_no_sign_out_layout)
	void onClickNoSignOut() {
		gotoPeopleListActivity(mNoSignOutNumber.getText().toString(),NO_SIGN_OUT);

	}
	
	@OnClick(R.id.attend_late_layout)
	void onClickLate(){
		gotoPeopleListActivity(mLateNumber.getText().toString(),LATE);
	}
	
	@OnClick(R.id.attend_leave_early_layout)
	void onClickLeaveEarly(){
		gotoPeopleListActivity(mLeaveEarlyNumber.getText().toString(),LEAVE_EARLY);
	}
	
	@OnClick(R.id.ask_for_leave_layout)
	void onClickAskForLeave(){
		gotoPeopleListActivity(mAskForLeaveNumber.getText().toString(),ASK_FOR_LEAVE);
	}
	
	@OnClick(R.id.attend_sign_out_layout)
	void onClickAttendSignOut(){
		gotoPeopleListActivity(mAttendSignoutNumber.getText().toString(),ATTEND_SIGN_OUT);
	}

	/**
	 * Reads the count back from the label rather than from a stored number: the text is split on
	 * the people_single_text resource (split treats it as a regex) and the part before it is
	 * taken. An empty label, an empty first part or exactly "0" does nothing; any failure, such as
	 * a resource string that is invalid as a regex, is caught and printed.
	 */
	private void gotoPeopleListActivity(String numberStr, String type) {
		try {
			if (!TextUtils.isEmpty(numberStr)) {
				String[] numberArr = numberStr.split(getResourcesString(R.string.people_single_text));
				String number = numberArr[0];
				if (!TextUtils.isEmpty(number) && !number.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(this,
							AttendStatisticsPeopleListActivity.class);
					// The current query and the date label go along so the list screen shows the
					// same range and status as this summary.
					intent.putExtra("params", mParam);
					intent.putExtra("date", mDateTextView.getText().toString());
					intent.putExtra("type", type);
					this.startActivity(intent);
					this.overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes empId into the shared mParam before sending it; the value remains on mParam for later
	 * launches until a filter result replaces mParam.
	 */
	private void gotoAttendDetailActivity(String type,long empId) {
		Intent intent = new Intent();
		intent.setClass(this, AttendStatisticsDetailActivity.class);
		mParam.setEmpId(String.valueOf(empId));
		intent.putExtra("params", mParam);
		intent.putExtra("date", mDateTextView.getText().toString());
		intent.putExtra("type", type);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_statistics_activity_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.attend_statistics_title));
		// Views must be bound before mDateTextView is written below and before any reply can reach
		// setData.
		ButterKnife.bind(this);
		mFragmentManager = getSupportFragmentManager();
		mManage = AttendanceManage.getInstance(this);
		// Registered before the first request so the reply cannot arrive unheard.
		mManage.regAttendanceManageCallback(callBack);
		mParam = new AttendStatisticsParam();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added; January gives 0 + 1 = 1.
		int month = (calendar.get(Calendar.MONTH) + 1);
		String beginDate = Utility.getFirstDayOfTheMonth(year, month);
		// The default range runs from the first day of this month to today.
		String endDate = Utility.getCurrentDayOfYearSecond();
		mTempBenginDate = beginDate;
		mTempEndDate = endDate;
		mParam.setBeginDate(beginDate);
		mParam.setEndDate(endDate);
		// Requests statistics of the "MINE" search type; filter results supply their own type.
		mParam.setEmpSearchType("MINE");
		mDateTextView.setText(String.format(
				getResources().getString(R.string.year_string), year)
				+ ""
				+ String.format(getResources()
						.getString(R.string.month_string), month));
		mManage.getAttendStatisticsHomeData(callBack.getCallbackId(), mParam);
		// initSlidingMenu must run first because initFilter calls mSlidingMenu.setMode and places
		// the fragment in the menu frame it adds.
		initSlidingMenu();
		initFilter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManage != null) {
			mManage.unRegAttendanceManageCallback(callBack);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {

		// The shared menu resource also holds a new-chat item that this screen hides, leaving only
		// the items it handles in onOptionsItemSelected.
		menu.findItem(R.id.menu_new_chatting).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Built as a field initializer, so it exists before onCreate registers it.
	 */
	IAttendanceManageCallback callBack = new BaseAttendaceManageCallback() {

		@Override
		public void onReturnAttendStatisticsHomeData(long callbackId,
				ArrayList<AttendStatisticsHomeVo> values, int total,
				double percent) {
			super.onReturnAttendStatisticsHomeData(callbackId, values, total,
					percent);
			// Only replies tagged with this callback's own id are shown; replies meant for other
			// registrants on the shared manager are ignored.
			if (callbackId != getCallbackId())
				return;
			setData(values, total, percent);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}
	};

	/**
	 * Each bar goes from 0 to count / totalPeople over one second with an accelerating curve; for
	 * example 3 late out of 12 people ends at 0.25. A total of zero or less is treated as 1 so the
	 * division always has a nonzero divisor. The circle's target is given as a percentage and
	 * divided by 100.
	 */
	private void anim(int normalSignIn, int normalSignOut, int noSignIn,
			int noSignOut, int late, int leaveEarly, int askForLeave,
			int attendSignOut, int precent, int totalPeople) {
		if (totalPeople <= 0) {
			totalPeople = 1;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(mNormalSignInProgress,
						"percent", 0, normalSignIn * 1.0f / totalPeople * 1.0f),
				ObjectAnimator.ofFloat(mAttendRate, "percent", 0,
						precent / 100.0f), ObjectAnimator.ofFloat(
						mNormalSignOutProgress, "percent", 0, normalSignOut
								* 1.0f / totalPeople * 1.0f), ObjectAnimator
						.ofFloat(mNoSignInProgress, "percent", 0, noSignIn
								* 1.0f / totalPeople * 1.0f), ObjectAnimator
						.ofFloat(mNoSignOutProgress, "percent", 0,
								noSignOut * 1.0f / totalPeople * 1.0f),
				ObjectAnimator.ofFloat(mLateProgress, "percent", 0,
						late * 1.0f / totalPeople * 1.0f), ObjectAnimator
						.ofFloat(mLeaveEarlyProgress, "percent", 0, leaveEarly
								* 1.0f / totalPeople * 1.0f), ObjectAnimator
						.ofFloat(mAskForLeaveProgress, "percent", 0, askForLeave
								* 1.0f / totalPeople * 1.0f), ObjectAnimator
						.ofFloat(mAttendSignoutProgress, "percent", 0,
								attendSignOut * 1.0f / totalPeople * 1.0f)

		);
		set.setDuration(1000);
		set.setInterpolator(new AccelerateInterpolator());
		set.start();
	}

	/**
	 * Expects a non-null list. Each element's getTotals() is stored by its type; a type that
	 * appears twice keeps its last value, unknown types are ignored, and a missing type stays 0.
	 * Only late, leave and sign-out-by-proxy rebuild their ranked lists, so when one of those
	 * types is absent its previous rows stay on screen.
	 */
	private void setData(ArrayList<AttendStatisticsHomeVo> values,
			int totalPeople, double precent) {
		AttendStatisticsHomeVo temp = null;
		int normalSignIn = 0;
		int normalSignOut = 0;
		int noSignIn = 0;
		int noSignOut = 0;
		int late = 0;
		int leaveEarly = 0;
		int askForLeave = 0;
		int attendSignOut = 0;
		String type = "";

		for (int i = 0; i < values.size(); i++) {
			temp = values.get(i);

			// Person entries are only walked when the type has a positive total and a non-empty
			// list; those with a count above zero and an employee id are copied into a list item.
			if (temp.getTotals() > 0) {
				if (temp.getEmpInfos() != null
						&& temp.getEmpInfos().size() > 0) {

					for (int j = 0; j < temp.getEmpInfos().size(); j++) {
						AttendStatisticsHomeItemVo itemVo = temp.getEmpInfos()
								.get(j);

						if (itemVo.getCount() > 0) {
							// 将该人员加入至列表
							AttendStatisticsListVo listVo = new AttendStatisticsListVo();
							listVo.setTempNumber(itemVo.getCount());
							if (itemVo.getEmp() != null
									&& !TextUtils.isEmpty(itemVo.getEmp()
											.getId())) {
								// Long.parseLong throws NumberFormatException on a non-numeric id,
								// which is not caught here.
								listVo.setEmpId(Long.parseLong(itemVo.getEmp()
										.getId()));
								listVo.setStatus(itemVo.getEmp().getStatus());
								listVo.setEmpName(itemVo.getEmp().getUsername());
								listVo.setType(temp.getType());
							}

						}
					}
				}
			}

			// A null or empty type skips the switch, leaving every count unchanged for that
			// element.
			if (temp != null && !TextUtils.isEmpty(temp.getType())) {
				type = temp.getType();
				switch (type) {
				case NORMAL_SIGN_IN:
					normalSignIn = temp.getTotals();
					break;
				case NORMAL_SIGN_OUT:
					normalSignOut = temp.getTotals();
					break;
				case NO_SIGN_OUT:
					noSignOut = temp.getTotals();
					break;
				case NO_SIGN_IN:
					noSignIn = temp.getTotals();
					break;
				case LATE:
					late = temp.getTotals();
					initNewTopData(temp.getEmpInfos(), LATE, temp.getTotals());
					break;
				case LEAVE_EARLY:
					leaveEarly = temp.getTotals();
					break;
				case ASK_FOR_LEAVE:
					askForLeave = temp.getTotals();
					initNewTopData(temp.getEmpInfos(), ASK_FOR_LEAVE,
							temp.getTotals());
					break;
				case ATTEND_SIGN_OUT:
					attendSignOut = temp.getTotals();
					initNewTopData(temp.getEmpInfos(), ATTEND_SIGN_OUT,
							temp.getTotals());
					break;
				}
			}
		}

		// The same total goes into both the title and the centre label, through different format
		// strings.
		mTopStatisticsPeopleCount.setText(String.format(getResources()
				.getString(R.string.attend_statistics_number_count),
				String.valueOf(totalPeople)));
		mCenterPeopleCount.setText(String.format(getResources().getString(
				R.string.attend_statistics_center_number_count),
				String.valueOf(totalPeople)));

		mNormalSignInNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(normalSignIn)));

		mNormalSignOutNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(normalSignOut)));

		mNoSignInNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(noSignIn)));

		mNoSignOutNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(noSignOut)));

		mLateNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text), String.valueOf(late)));

		mLeaveEarlyNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(leaveEarly)));

		mAskForLeaveNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(askForLeave)));

		mAttendSignoutNumber.setText(String.format(getResources().getString(
				R.string.attend_statistics_number_text),
				String.valueOf(attendSignOut)));

		// The totals collected above are passed in the order anim declares its parameters.
		anim(normalSignIn, normalSignOut, noSignIn, noSignOut, late,
				leaveEarly, askForLeave, attendSignOut, 55,
				totalPeople);
	}
	
	/**
	 * Rebuilds one ranked section. The matching container is always cleared first, so a later
	 * reply replaces the rows rather than adding to them. With a positive total, one row is
	 * inflated per non-null entry. With a total of zero, a single placeholder row is added and the
	 * title shows 0. A positive total with a null or empty list leaves the section empty and its
	 * title unchanged.
	 */
	private void initNewTopData(final ArrayList<AttendStatisticsHomeItemVo> values,final String type,int total) {
		if (!TextUtils.isEmpty(type)) {
			if (type.equals(ASK_FOR_LEAVE)) {
				mAskForLeaveContentLayout.removeAllViews();
			} else if (type.equals(LATE)) {
				mLateContentLayout.removeAllViews();
			} else if (type.equals(ATTEND_SIGN_OUT)) {
				mAttendSignOutContentLayout.removeAllViews();
			}
		}
		
		if(total > 0){
			if(values != null && values.size() > 0){
				int maxNumber = 0;
				for(int i=0;i<values.size();i++){
					final AttendStatisticsHomeItemVo itemVo = values.get(i);
					if(itemVo != null){
						int number = itemVo.getCount();
						
						if (!TextUtils.isEmpty(type)) {
							if (type.equals(ASK_FOR_LEAVE)) {
								// The title shows values.size(), the number of people listed, not
								// the total count of occurrences passed in as total.
								mAskForLeaveTitle.setText(String.format(getResources().getString(R.string.attend_statistics_ask_for_leave_title),String.valueOf(values.size())));
							} else if (type.equals(LATE)) {
								mLateTitle.setText(String.format(getResources().getString(R.string.attend_statistics_late_title),String.valueOf(values.size())));
							} else if (type.equals(ATTEND_SIGN_OUT)) {
								mAttendSignOutTitle.setText(String.format(getResources().getString(R.string.attend_statistics_sign_out_title),String.valueOf(values.size())));
							}
						}
						
						View view = LayoutInflater.from(mContext).inflate(R.layout.attend_statistics_add_item, null);
						TextView nameTextView = (TextView) view.findViewById(R.id.ask_for_leave_name);
						MagicProgressBar magicProgressBar = (MagicProgressBar) view.findViewById(R.id.ask_for_leave_progress);
						TextView countTextView = (TextView) view.findViewById(R.id.ask_for_leave_number);
						
						// Bars are scaled against the first entry, which the list is assumed to
						// put at the top of the ranking. Counts 4, 2 and 1 give bars of 1.0, 0.5
						// and 0.25. If the first entry is null, maxNumber stays 0 and every bar
						// animates to 0.
						if(i == 0){// 请假--迟到都是将排名第一的作为标准
							maxNumber = itemVo.getCount();
						}
						if(itemVo.getEmp() != null && !TextUtils.isEmpty(itemVo.getEmp().getUsername())){
							nameTextView.setText(itemVo.getEmp().getUsername());
						}
						AnimatorSet set = new AnimatorSet();
						// A first entry with count 0 also leaves maxNumber at 0; this branch keeps
						// the bar at 0 instead of dividing by zero.
						if(maxNumber > 0){
							set.playTogether(
									ObjectAnimator.ofFloat(magicProgressBar,
											"percent", 0, number * 1.0f / maxNumber * 1.0f)
							);
						}else{
							set.playTogether(
									ObjectAnimator.ofFloat(magicProgressBar,
											"percent", 0, 0));
						}											
						set.setDuration(1000);
						set.setInterpolator(new AccelerateInterpolator());
						set.start();
						countTextView.setText(String.format(getResources().getString(R.string.attend_statistics_times), String.valueOf(number)));
						if(!TextUtils.isEmpty(type)){
							if (type.equals(ASK_FOR_LEAVE)) {
								mAskForLeaveContentLayout.addView(view);
							} else if (type.equals(LATE)) {
								mLateContentLayout.addView(view);
							} else if (type.equals(ATTEND_SIGN_OUT)) {
								mAttendSignOutContentLayout.addView(view);
							}
							// The listener captures the final itemVo and type, so each row opens
							// the detail screen for its own employee; rows without an employee id
							// do nothing when tapped.
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(itemVo.getEmp() != null && !TextUtils.isEmpty(itemVo.getEmp().getId())){
										gotoAttendDetailActivity(type,Long.parseLong(itemVo.getEmp().getId()));
									}
								}
							});
						}
					}
				}
			}
		}else{//0人
			// Inflated without a parent, as the item rows above are; it is added only when the
			// type matches one of the three sections.
			View view = LayoutInflater.from(mContext).inflate(R.layout.attend_no_data_item, null);
			TextView textView = (TextView) view.findViewById(R.id.no_content_textview); 
			if (!TextUtils.isEmpty(type)) {
				if (type.equals(ASK_FOR_LEAVE)) {
					mAskForLeaveTitle.setText(String.format(getResources().getString(R.string.attend_statistics_ask_for_leave_title),String.valueOf(0)));
					textView.setText(getString(R.string.attend_statistics_no_ask_for_leave_data));
					mAskForLeaveContentLayout.addView(view);
				} else if (type.equals(LATE)) {
					mLateTitle.setText(String.format(getResources().getString(R.string.attend_statistics_late_title),String.valueOf(0)));
					textView.setText(getString(R.string.attend_statistics_no_late_data));
					mLateContentLayout.addView(view);
				} else if (type.equals(ATTEND_SIGN_OUT)) {
					mAttendSignOutTitle.setText(String.format(getResources().getString(R.string.attend_statistics_sign_out_title),String.valueOf(0)));
					textView.setText(getString(R.string.attend_statistics_no_attend_sign_out_data));
					mAttendSignOutContentLayout.addView(view);
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back; the filter item opens or closes the right-hand filter menu. Both still
		// fall through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_filter:
			toggleSecondary();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Show or close the right (Secondary) menu from the user
	 */
	public void toggleSecondary() {
		// Any open menu, not just the secondary one, is closed by showing the content again.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	/**
	 * Touch mode NONE means the menu can only be opened through toggleSecondary, not by dragging.
	 * The right-hand layout supplies the menu_frame_two container that replaceRightFragment fills.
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
				// Swipe-back is switched off while the menu is open and switched back on when it
				// closes.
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
	 * Reuses a filter fragment already held under its class-name tag, such as one restored by the
	 * fragment manager, so a second instance is not made; the flag is set on whichever one is
	 * used.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		Fragment frag = mFragmentManager
				.findFragmentByTag(FilterReportStatisticsyFragment.class
						.getSimpleName());
		FilterReportStatisticsyFragment filter;
		if (frag != null) {
			filter = (FilterReportStatisticsyFragment) frag;
		} else {
			filter = new FilterReportStatisticsyFragment();
		}
		filter.setFromAttendStatistics(true);
		replaceRightFragment(filter);
	}

	/**
	 * The tag is the fragment's simple class name, the same key initFilter looks up. When a
	 * fragment with that tag already exists it is removed before the replace in the same
	 * transaction. commitAllowingStateLoss lets the commit run even after the state has been
	 * saved.
	 */
	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction xfragmentTransaction = mFragmentManager
				.beginTransaction().setCustomAnimations(
						android.R.anim.fade_in, android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();

		if (mFragmentManager.findFragmentByTag(tag) != null) {
			xfragmentTransaction
					.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		} else {
			xfragmentTransaction
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterReportStatistics(ReportStatisticsParam param) {
		// The menu is closed before the null check, so even an empty result dismisses the filter.
		mSlidingMenu.showContent();
		if (param == null) {
			return;
		}
		if (param != null && param.getmAttendParam() != null) {
			AttendStatisticsParam attParam = param.getmAttendParam();
			if (attParam != null) {
				if (!TextUtils.isEmpty(attParam.getBeginDate())
						&& !TextUtils.isEmpty(attParam.getEndDate())) {
					// The label changes only when both dates are given; otherwise the previous
					// label stays while the query uses the fallback dates below.
					mDateTextView.setText(attParam.getBeginDate() + " - "
							+ attParam.getEndDate());
				}
				// An empty date falls back to the default from onCreate; with only an end date
				// set, the range starts at the first day of the current month.
				if (TextUtils.isEmpty(attParam.getBeginDate())) {
					attParam.setBeginDate(mTempBenginDate);
				}
				if (TextUtils.isEmpty(attParam.getEndDate())) {
					attParam.setEndDate(mTempEndDate);
				}
				attParam.setQueryQuit(param.isQueryQuit());
				// Replacing mParam means the drill-down screens use the filtered query from now
				// on, before its reply arrives.
				mParam = attParam;
				mManage.getAttendStatisticsHomeData(callBack.getCallbackId(),
						attParam);
			}

		}
	}
}
