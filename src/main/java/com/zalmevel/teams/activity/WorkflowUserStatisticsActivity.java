/*
 * Shows workflow usage statistics: three counters (requests, finished, unfinished) and two
 * top-five bar lists, one by person and one by form. onCreate sets a default range from the first
 * day of the current month to now, and a user filter holding only the logged-in employee, in the
 * shared mParam. It then registers the callback and asks the manager for the totals and the top
 * data. Tab taps change mParam's linkage type and fetch the top data again. The filter fragment in
 * the right sliding menu rewrites mParam's dates and user filter and fetches both again. Taps on
 * buttons and rows open other screens, passing a fresh WorkflowEfficiencyParam built from mParam.
 */
package com.zalmevel.teams.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.progressbar.MagicProgressBar;
import com.zalmevel.teams.fragment.FilterReportStatisticsyFragment;
import com.zalmevel.teams.logic.StatisticalTasklManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalTaskCallBack;
import com.zalmevel.teams.logic.impl.IStatisticalTaskCallback;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.model.WorkflowPeopleParam;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the filter fragment's listener, so choices made in the right-hand menu come back
 * through onFilterReportStatistics.
 */
public class WorkflowUserStatisticsActivity extends SwipeBaseActivity
		implements FilterReportStatisticsyFragment.IFilterReportStatisticsListListener {
	@BindView(R.id.statistics_by_people_linearlayout)
	LinearLayout mStatisticsByPeopleLayout;
	@BindView(R.id.statistics_by_workflow_linearlayout)
	LinearLayout mStatisticsByWorkflowLayout;
	@BindView(R.id.id_tab_line_iv)
	ImageView mTopGuideImageView;
	@BindView(R.id.attend_statistics_date)
	TextView mDateTextView;
	@BindView(R.id.number_one_value)
	TextView mTextOneValue;
	@BindView(R.id.number_two_value)
	TextView mTextTwoValue;
	@BindView(R.id.number_three_value)
	TextView mTextThreeValue;
	private SlidingMenu mSlidingMenu;
	private FragmentManager mFragmentManager;
	private String mUserId;
	private String mDefaultBeginDate;
	private String mDefaultEndDate;
	private StatisticalTasklManage mManage;
    private int screenWidth;
    /**
     * Index of the selected counter tab: 0 request, 1 finished, 2 unfinish. It is -1 only until
     * onCreate sets it to 0, and onFilterReportStatistics reads it to fetch the matching top data
     * again.
     */
    private int mFlag = -1;
    /**
     * Shared query state: dates, user filter and linkage type. getTopData and
     * onFilterReportStatistics change it in place, and every outgoing request or intent reads from
     * it.
     */
    private WorkflowEfficiencyParam mParam = new WorkflowEfficiencyParam();
    /**
     * Default user filter holding only the logged-in employee. The same list is cleared and
     * refilled whenever the filter returns no people.
     */
    private ArrayList<WorkflowPeopleParam> mUsreFilter = new ArrayList<WorkflowPeopleParam>();
    /**
     * A single instance is registered with the manager in onCreate and removed in onDestroy. Its
     * callback id is passed with every request, so replies can be matched to this screen.
     */
    private IStatisticalTaskCallback callback = new BaseStatisticalTaskCallBack(){

        @Override
        public void onGetWorkflowUserStatisticsData(long callbackId,WorkflowUserStatisticsVo vo) {
            super.onGetWorkflowUserStatisticsData(callbackId,vo);
            // Replies carrying another id are dropped, so results for other callers of the manager
            // never overwrite these views.
            if(callbackId != getCallbackId())
                return;
            // Fills the three counters with the totals returned for the current mParam.
            mTextOneValue.setText(String.valueOf(vo.getRequestCount()));
            mTextTwoValue.setText(String.valueOf(vo.getFinishedCount()));
            mTextThreeValue.setText(String.valueOf(vo.getUnfinishCount()));
        }

        @Override
        public void onGetWorkflowUserStatisticsTopData(long callbackId,
                ArrayList<WorkflowUserStatisticsVo> top5,
                ArrayList<WorkflowUserStatisticsVo> workflowTop5) {
            super.onGetWorkflowUserStatisticsTopData(callbackId,top5,workflowTop5);
            if(callbackId != getCallbackId())
                return;
            // Flag 1 renders into the by-people layout and flag 2 into the by-workflow layout.
            initTopData(top5,1);
            initTopData(workflowTop5,2);
        }
        
    };

    /**
     * Each tab handler moves the indicator, highlights its counter, records mFlag and fetches the
     * top data for that state. The string must stay in step with mFlag, because the filter handler
     * maps mFlag back to the same three strings.
     */
    @OnClick(R.id.number_one_layout)
    void onClickTabOne(){
        setMargin(0);
        setTextColor(0);
        mFlag = 0;
        //把数据源改成请求数目
        getTopData("request");
    }
    
    @OnClick(R.id.number_two_layout)
    void onClickTabTwo(){
        setMargin(1);
        setTextColor(1);
        mFlag = 1;
        //把数据源改成完成的数目
        getTopData("finished");
    }
    
    @OnClick(R.id.number_three_layout)
    void onClickTabThree(){
        setMargin(2);
        setTextColor(2);
        mFlag = 2;
        //把数据源改成未完成的数目
        getTopData("unfinish");
    }
    
    /**
     * The three bottom buttons open the detail list for one state, using the current dates and
     * user filter.
     */
    @OnClick(R.id.workflow_use_statistics_left_textview)
    void onClickButtonOne(){
        buttonClick("request");
    }
    
    @OnClick(R.id.workflow_use_statistics_chatr)
    void onClickToChartView(){
        Intent intent = new Intent(WorkflowUserStatisticsActivity.this,WorkflowUsageChartActivity.class);
        // The chart screen gets only the dates and user filter, not the linkage type. It also gets
        // the date text already shown here.
        WorkflowEfficiencyParam newParam = new WorkflowEfficiencyParam();
        newParam.setFrom(mParam.getFrom());
        newParam.setTo(mParam.getTo());
        newParam.setUserFilter(mParam.getUserFilter());
        intent.putExtra("WorkflowEfficiencyParam", newParam);
        intent.putExtra("dateText", mDateTextView.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
    }

    @OnClick(R.id.workflow_use_statistics_center_textview)
    void onClickButtonTwo(){
        buttonClick("finished");
    }
    
    @OnClick(R.id.workflow_use_statistics_right_textview)
    void onClickButtonThree(){
        buttonClick("unfinish");
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_user_statistics_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.workflow_use_statistics_title));
        ButterKnife.bind(this);
		mFragmentManager = getSupportFragmentManager();
		mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		initSlidingMenu();
		initFilter();
		initTabLineWidth();
		// Highlights the first counter to match mFlag 0 and the "request" top data fetched at the
		// end of onCreate.
		setTextColor(0);
        String begin;
        String end;
        //初始化开始和结束时间
        final Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and becomes 3 here.
        int month = now.get(Calendar.MONTH) + 1;
        mFlag = 0;
        begin = Utility.getFirstDayOfTheMonth(year,month);
        end = Utility.getCurrentDayOfYearSecond();
        // Kept so the filter can fall back to them when it returns empty dates.
        mDefaultBeginDate = begin;
        mDefaultEndDate = end;
        mDateTextView.setText(Utility.formateTimeYMD(this,begin) + " - " + Utility.formateTimeYMD(this, end));
		mManage = StatisticalTasklManage.getInstance(this);
		// Registered before the first requests are sent, so their replies reach this callback.
		mManage.regStatisticalTaskManageListener(callback);

		mParam.setFrom(mDefaultBeginDate);
		mParam.setTo(mDefaultEndDate);
		WorkflowPeopleParam param = new WorkflowPeopleParam();
		param.setType("employee");
		param.setId(mUserId);
		mUsreFilter.add(param);        
		mParam.setUserFilter(mUsreFilter);
		// Fetches the totals for the default range and user. The next call sets the linkage type
		// and fetches the top data.
		mManage.getWorkflowUsage(callback.getCallbackId(),mParam);
		getTopData("request");
	}
    /**
     * Rebuilds one top list. It clears the target layout, then adds one row per non-null entry,
     * capped at five. A null or empty list shows a single no-data row. Flag 1 shows employee names
     * in the people layout; any other flag shows form names in the workflow layout.
     */
    private void initTopData(ArrayList<WorkflowUserStatisticsVo> top5,final int flag){
        if(flag == 1){
            mStatisticsByPeopleLayout.removeAllViews();    
        }else{
            mStatisticsByWorkflowLayout.removeAllViews();
        }
        if(top5 != null && top5.size() > 0){
            // Both branches build rows the same way. This one walks the whole list when it has
            // five or fewer entries; the else branch takes only the first five.
            if(top5.size() <= 5){
                int top = 0;
                for (int i=0;i<top5.size();i++) {
                    final WorkflowUserStatisticsVo workflowUserStatisticsVo = top5.get(i);
                    if(workflowUserStatisticsVo != null){
                        View view = LayoutInflater.from(mContext).inflate(R.layout.attend_statistics_add_item,null);
                        TextView nametextView = (TextView) view.findViewById(R.id.ask_for_leave_name);
                        MagicProgressBar bar = (MagicProgressBar) view.findViewById(R.id.ask_for_leave_progress);
                        TextView numberView = (TextView) view.findViewById(R.id.ask_for_leave_number);
                        // The first entry's count is the scale for every bar. If entry 0 is null,
                        // top stays 0 and every bar animates to 0.
                        if(i == 0)
                            top = workflowUserStatisticsVo.getTopRequestCount();
                        if(flag == 1){
                            if(!TextUtils.isEmpty(workflowUserStatisticsVo.getEmpName()))
                                nametextView.setText(workflowUserStatisticsVo.getEmpName());
                        }else{
                            if(!TextUtils.isEmpty(workflowUserStatisticsVo.getFormName()))
                                nametextView.setText(workflowUserStatisticsVo.getFormName());
                        }
                        AnimatorSet set = new AnimatorSet();
                        // The top > 0 check keeps the division away from zero.
                        if(top > 0){
                            // The bar fills to count divided by top; with top 8 and count 6 it
                            // animates from 0 to 0.75 over one second.
                            set.playTogether(ObjectAnimator.ofFloat(bar, "percent", 0, ((float)workflowUserStatisticsVo.getTopRequestCount() * 1)/top * 1));
                        }else{
                            set.playTogether(ObjectAnimator.ofFloat(bar, "percent", 0, 0));

                        }
                        set.setDuration(1000);
                        set.setInterpolator(new AccelerateInterpolator());
                        set.start();
                        // The count is inserted into the attend_statistics_times format string.
                        numberView.setText(String.format(getResources().getString(R.string.attend_statistics_times),String.valueOf(workflowUserStatisticsVo.getTopRequestCount())));
                        if(flag == 1){
                            mStatisticsByPeopleLayout.addView(view);
                        }else{
                            mStatisticsByWorkflowLayout.addView(view);
                        }
                        // The row's flag and entry are captured for the click handler.
                        view.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Rows in the workflow list (flag 2) do nothing when tapped; only
                                // person rows open the detail list.
                                if(flag == 2){
                                    return;
                                }
                                gotoListActivity(workflowUserStatisticsVo,flag);
                            }
                        });
                    }
                }
            }else{
                int top = 0;
                for (int i=0;i<5;i++) {
                    final WorkflowUserStatisticsVo workflowUserStatisticsVo = top5.get(i);
                    if(workflowUserStatisticsVo != null){
                        View view = LayoutInflater.from(mContext).inflate(R.layout.attend_statistics_add_item,null);
                        TextView nametextView = (TextView) view.findViewById(R.id.ask_for_leave_name);
                        MagicProgressBar bar = (MagicProgressBar) view.findViewById(R.id.ask_for_leave_progress);
                        TextView numberView = (TextView) view.findViewById(R.id.ask_for_leave_number);
                        if(i == 0)
                            top = workflowUserStatisticsVo.getTopRequestCount();
                        if(flag == 1){
                            if(!TextUtils.isEmpty(workflowUserStatisticsVo.getEmpName()))
                                nametextView.setText(workflowUserStatisticsVo.getEmpName());
                        }else{
                            if(!TextUtils.isEmpty(workflowUserStatisticsVo.getFormName()))
                                nametextView.setText(workflowUserStatisticsVo.getFormName());
                        }
                        AnimatorSet set = new AnimatorSet();
                        if(top > 0){
                            set.playTogether(ObjectAnimator.ofFloat(bar, "percent", 0, ((float)workflowUserStatisticsVo.getTopRequestCount() * 1)/top * 1));
                        }else{
                            set.playTogether(ObjectAnimator.ofFloat(bar, "percent", 0, 0));
                        }
                        set.setDuration(1000);
                        set.setInterpolator(new AccelerateInterpolator());
                        set.start();
                        numberView.setText(String.format(getResources().getString(R.string.attend_statistics_times),String.valueOf(workflowUserStatisticsVo.getTopRequestCount())));
                        if(flag == 1){
                            mStatisticsByPeopleLayout.addView(view);
                        }else{
                            mStatisticsByWorkflowLayout.addView(view);
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                if(flag == 2){
                                    return;
                                }
                                gotoListActivity(workflowUserStatisticsVo,flag);
                            }
                        });
                    }
                }
            }
        }else{
            // Shown in place of rows when the server returned nothing for this list.
            View view = LayoutInflater.from(mContext).inflate(R.layout.attend_no_data_item,null);
            TextView nodata = (TextView) view.findViewById(R.id.no_content_textview);
            nodata.setText(getString(R.string.target_item_no_data));
            if(flag == 1){
                mStatisticsByPeopleLayout.addView(view);
            }else{
                mStatisticsByWorkflowLayout.addView(view);
            }
        }
    }
	/**
	 * Builds a new param from mParam's user filter and dates, with the given state as the linkage
	 * type. It opens the same detail screen, with the same extras, that gotoListActivity uses.
	 */
	private void buttonClick(String state){
	    WorkflowEfficiencyParam newParam = new WorkflowEfficiencyParam();
	    
	    newParam.setUserFilter(mParam.getUserFilter());
	    newParam.setLinkageType(state);
	    newParam.setFrom(mParam.getFrom());
	    newParam.setTo(mParam.getTo());
        Intent intent = new Intent();
        intent.setClass(WorkflowUserStatisticsActivity.this,CommonDobuleSlidingActivity.class);
        intent.putExtra("isFromWorkflowUsage",  true);
        intent.putExtra("WorkflowEfficiencyParam",newParam);
        intent.putExtra("flag",  8);
        intent.putExtra("title", getResources().getString(R.string.menu_tj_workflow));
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
	}
    /**
     * Opens the detail list narrowed to a single row. Flag 1 filters on the row's employee id with
     * type "employee"; any other flag uses the form id with type "department".
     */
    private void gotoListActivity(WorkflowUserStatisticsVo workflowUserStatisticsVo,int flag){
        WorkflowEfficiencyParam newParam = new WorkflowEfficiencyParam();
        ArrayList<WorkflowPeopleParam> paramList = new ArrayList<WorkflowPeopleParam>();
        WorkflowPeopleParam workflowPeopleParam = new WorkflowPeopleParam();

        if(flag == 1){
            workflowPeopleParam.setId(workflowUserStatisticsVo.getEmpId());
            workflowPeopleParam.setType("employee");
            paramList.add(workflowPeopleParam);
        }else{
            workflowPeopleParam.setId(workflowUserStatisticsVo.getFormId());
            workflowPeopleParam.setType("department");
            paramList.add(workflowPeopleParam);
        }
        
        // Carries over the selected tab's state, which getTopData last wrote into mParam, so the
        // list matches the highlighted counter.
        newParam.setLinkageType(mParam.getLinkageType());

        newParam.setUserFilter(paramList);
        newParam.setFrom(mParam.getFrom());
        newParam.setTo(mParam.getTo());
        Intent intent = new Intent();
        intent.setClass(WorkflowUserStatisticsActivity.this,CommonDobuleSlidingActivity.class);
        intent.putExtra("isFromWorkflowUsage",  true);
        intent.putExtra("WorkflowEfficiencyParam",newParam);
        intent.putExtra("flag",  8);
        intent.putExtra("title", getResources().getString(R.string.menu_tj_workflow));
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);        
    }
    /**
     * Changes the shared mParam, so later intents and filter refreshes also use this linkage type.
     */
    private void getTopData(String data){
        mParam.setLinkageType(data);
        mManage.getWorkflowUsageTopData(callback.getCallbackId(), mParam);
    }
    /**
     * Slides the indicator one third of the screen per tab; with a 1080-pixel screen, index 2
     * gives a left margin of 720.
     */
    private void setMargin(int index){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopGuideImageView.getLayoutParams();
        params.leftMargin = (screenWidth / 3) * index;
        mTopGuideImageView.setLayoutParams(params);
    }
    /**
     * Resets all three counters to the normal color, then highlights one. Any order other than 0
     * or 1 highlights the third.
     */
    private void setTextColor(int order) {
        mTextOneValue.setTextColor(getResources().getColor(R.color.common_text_content));
        mTextTwoValue.setTextColor(getResources().getColor(R.color.common_text_content));
        mTextThreeValue.setTextColor(getResources().getColor(R.color.common_text_content));
        if(order == 0){
            mTextOneValue.setTextColor(getResources().getColor(R.color.workflow_use_selected_color));
        }else if(order == 1){
            mTextTwoValue.setTextColor(getResources().getColor(R.color.workflow_use_selected_color));
        }else{
            mTextThreeValue.setTextColor(getResources().getColor(R.color.workflow_use_selected_color));
        }
    }
    /**
     * Sizes the indicator to a third of the screen and stores screenWidth. setMargin depends on
     * that value, which is 0 until this runs. A 1080-pixel screen gives a width of 360.
     */
    private void initTabLineWidth() {

        DisplayMetrics dpMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay()
                    .getMetrics(dpMetrics);
            screenWidth = dpMetrics.widthPixels;
        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTopGuideImageView
                .getLayoutParams();
        lp.width = screenWidth / 3;
        mTopGuideImageView.setLayoutParams(lp);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu resource is shared; only its filter item is wanted here, so the new-chat item
		// is hidden.
		menu.findItem(R.id.menu_new_chatting).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The right-hand secondary menu holds the filter. If any menu is open the content is shown
	 * again; otherwise the filter opens.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mManage is assigned partway through onCreate, hence the null check before removing the
		// listener registered there.
		if (mManage != null)
			mManage.unStatisticalTaskManageListener(callback);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home acts as back, and the filter item toggles the right-hand menu.
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.menu_filter) {

			toggleSecondary();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Touch on the content does not open the menu (TOUCHMODE_NONE), so it opens only through
	 * toggleSecondary. The secondary menu layout provides the container that initFilter fills.
	 */
	private void initSlidingMenu() {

		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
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
		// Swipe-back is turned off while the menu is open and turned on again when it closes.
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
	 * Reuses a filter fragment already registered under its class-name tag, or creates one. It
	 * sets both source flags before placing the fragment in the right menu.
	 */
	private void initFilter() {
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		Fragment filter = mFragmentManager
				.findFragmentByTag(FilterReportStatisticsyFragment.class
						.getSimpleName());
		if (filter == null) {
			filter = new FilterReportStatisticsyFragment();
		}
		FilterReportStatisticsyFragment filterFragment = (FilterReportStatisticsyFragment)filter;
		filterFragment.setFromEfficencyPeopleStatistics(true);
		filterFragment.setFromWorkflowUseStatistics(true);
		replaceRightFragment(filter);
		
	}

	/**
	 * When a fragment with this tag already exists, it is removed and then replaced in the same
	 * transaction. commitAllowingStateLoss lets the commit go ahead even after the activity state
	 * has been saved.
	 */
	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tag) != null) {
			transaction
					.remove(fragment)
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

    @Override
    public void onFilterReportStatistics(ReportStatisticsParam param) {
        // The menu closes even when the filter returns null, in which case nothing else changes.
        mSlidingMenu.showContent();
        if(param == null)
            return;

        // An empty begin or end date falls back to the default month range set in onCreate.
        if(!TextUtils.isEmpty(param.getBeginDate())){
            mParam.setFrom(param.getBeginDate());
        }else{
            mParam.setFrom(mDefaultBeginDate);
        }
        
        if(!TextUtils.isEmpty(param.getEndDate())){
            mParam.setTo(param.getEndDate());
        }else{
            mParam.setTo(mDefaultEndDate);
        }
        
        //为null和长度为0两种情况赋值
        if(param.getmWorkflowPeopleParamList()!=null && param.getmWorkflowPeopleParamList().size() >0){
            // A non-empty selection replaces the user filter with the list passed in.
            mParam.setUserFilter(param.getmWorkflowPeopleParamList());
        }else{
            // An empty or null selection falls back to the logged-in employee. Clearing first
            // keeps the reused list at exactly one entry.
            mUsreFilter.clear();
            WorkflowPeopleParam myParam = new WorkflowPeopleParam();
            myParam.setType("employee");
            myParam.setId(mUserId);
            mUsreFilter.add(myParam);
            mParam.setUserFilter(mUsreFilter);
        }
        
        // Fetches the totals again, then the top data for the tab that is still selected, so the
        // screen reflects the new filter without changing the highlighted counter.
        mManage.getWorkflowUsage(callback.getCallbackId(),mParam);
        
        if(mFlag == 0){
            getTopData("request");
        }else if(mFlag == 1){
            getTopData("finished");
        }else if(mFlag == 2){
            getTopData("unfinish");
        }
    }

}
