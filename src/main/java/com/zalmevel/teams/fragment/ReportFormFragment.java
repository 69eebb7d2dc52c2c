/*
 * Shows one month's statistics for one of several report kinds (task, target, blog, workflow, work
 * time, attendance, login) on a pull-to-refresh screen, and opens drill-down activities from taps
 * on counters and charts. onViewCreated picks the kind from the tag given through setTag and
 * builds the views once in init. getData then sends a request to ReportFormManage or
 * TargetStatisticalManage, depending on the kind. Results return through two callback objects: the
 * statistical one fills three counters and a pie chart, and the report-form one draws column
 * charts. Date and user filters live partly in static Constants fields shared with other screens
 * and partly in the m-prefixed date and parameter fields, which getData and initParam write and
 * the drill-down methods read.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hellocharts.gesture.ContainerScrollType;
import com.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.hellocharts.listener.PieChartOnValueSelectListener;
import com.hellocharts.model.Axis;
import com.hellocharts.model.AxisValue;
import com.hellocharts.model.Column;
import com.hellocharts.model.ColumnChartData;
import com.hellocharts.model.PieChartData;
import com.hellocharts.model.SliceValue;
import com.hellocharts.model.SubcolumnValue;
import com.hellocharts.model.Viewport;
import com.hellocharts.view.ColumnChartView;
import com.hellocharts.view.PieChartView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceReportFormDetailActivity;
import com.zalmevel.teams.activity.BlogStatisticalDetailActivity;
import com.zalmevel.teams.activity.LoginReportFormDetailActivity;
import com.zalmevel.teams.activity.MainlineStatisticalDetailActivity;
import com.zalmevel.teams.activity.StatisticalTaskListActivity;
import com.zalmevel.teams.activity.TaskStatisticalDetailActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ChartColumnView;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseReportFormManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.ReportFormManage;
import com.zalmevel.teams.logic.TargetStatisticalManage;
import com.zalmevel.teams.logic.impl.BaseStatisticalCallback;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.model.AttendanceReportForm;
import com.zalmevel.teams.model.BlogReportForm;
import com.zalmevel.teams.model.ColumnData;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.LoginReportForm;
import com.zalmevel.teams.model.ReportFormFilterParms;
import com.zalmevel.teams.model.ReportFormTargetParam;
import com.zalmevel.teams.model.ReportFormType;
import com.zalmevel.teams.model.StatisticalBlogParam;
import com.zalmevel.teams.model.StatisticalBlogRequestParam;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskParam;
import com.zalmevel.teams.model.TaskReportForm;
import com.zalmevel.teams.model.WorkTimeReportForm;
import com.zalmevel.teams.model.WorkflowReportForm;
import com.zalmevel.teams.model.Workhours;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.ColumnValue;
import lecho.lib.hellocharts.model.PointValue;

public class ReportFormFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the user id and onCreate reads it back; both use
     * this same constant, so the string only has to match itself.
     */
    private static final String EXTRA_USERID = " EXTRA_USERID";

    /**
     * Report kind shown on this screen. onCreate sets a default and onViewCreated may replace it
     * from mTag. Every callback and click handler branches on it, so responses and taps for other
     * kinds are ignored.
     */
    private ReportFormType mReportFormType;

    /**
     * Menu tag given through setTag before the view is created. On the first load onViewCreated
     * maps values such as "menu_tj_task" to a report kind and title; when it is empty the default
     * kind from onCreate stays.
     */
    private String mTag;

    /**
     * User whose data is requested and whose name heads the column charts. An empty argument or
     * filter value falls back to the logged-in user id.
     */
    private String mUserId;

    private IFilterMenuListener mFilterMenuListener;

    /**
     * Year and 1-based month used to build the default "year-month-1" to "year-month-lastday"
     * ranges for blog and target requests. init sets them to the current month. The detail
     * navigation methods overwrite them from the begin date they parse, so a later getData uses
     * that month.
     */
    private int mYear;

    private int mMonth;

    /**
     * Last task query built by initParam. The task detail and task list screens are launched with
     * it, and target navigation reuses it as a carrier by putting mTempReportFormFilterParms into
     * its filter.
     */
    private StatisticalTaskParam mTempStatisticalTaskParam;

    /**
     * Last blog request built in getData, handed to the blog detail screen so it shows the same
     * range and users.
     */
    private StatisticalBlogRequestParam mStatisticalBlogRequestParam;

    /**
     * Filter of the last target request from getData; gotoTaskStatisticalDetailActvity reads its
     * dates when from is 1.
     */
    private ReportFormFilterParms mTempReportFormFilterParms;

    private ReportFormManage reportFormManage;

    private TargetStatisticalManage mStatisticalManage;

    /**
     * Receives ReportFormManage results. Each success handler acts only when mReportFormType
     * matches its kind: it stores the update time under its own preference key, draws the chart
     * when data is present and hides the progress dialog. onApiFinished stops both the refresh
     * spinner and the dialog whatever the outcome.
     */
    BaseReportFormManageCallback reportFormManageCallback = new BaseReportFormManageCallback() {
        public void getTaskReportFormSuccess(TaskReportForm form) {
            super.getTaskReportFormSuccess(form);
            if (mReportFormType == ReportFormType.task) {
                // This key differs from "KEY_REPORTFORM_REFRESH_TIME", which getData writes and
                // onResume compares, so it has no part in the 30-minute reload check.
                SharedPreferencesUtil.saveData(mContext, "KEY_REPORTFROM_LASTUPDATETIME",
                        System.currentTimeMillis());
                if (form != null) {
                    initTaskchartColumnView(form);
                }
                showProgressDialog(false);
            }
        }

        ;

        public void getLoginReportFormSuccess(ArrayList<LoginReportForm> array) {
            super.getLoginReportFormSuccess(array);
            if (mReportFormType == ReportFormType.loginblog) {
                SharedPreferencesUtil.saveData(mContext,
                        "KEY_REPORTFROM_LASTUPDATETIME",
                        System.currentTimeMillis());
                if (array != null) {
                    initLoginReportForm(array);
                }
                showProgressDialog(false);
            }
        }

        ;

        public void getAttendanceReportFormSuccess(AttendanceReportForm form) {
            // Unlike the other handlers, this one calls the base class hook only when the kind
            // matches.
            if (mReportFormType == ReportFormType.anttendance) {
                super.getAttendanceReportFormSuccess(form);
                SharedPreferencesUtil.saveData(mContext,
                        "KEY_REPORTFROM_LASTUPDATETIME",
                        System.currentTimeMillis());
                if (form != null) {
                    initAttendanceReportForm(form);
                }
                showProgressDialog(false);
            }
        }

        ;

        public void getWorkTimeReportFormSuccess(WorkTimeReportForm form) {
            super.getWorkTimeReportFormSuccess(form);
            if (mReportFormType == ReportFormType.worktime) {
                SharedPreferencesUtil.saveData(mContext, "KEY_REPORTFROM_LASTUPDATETIME", System.currentTimeMillis());
                if (form != null) {
                    initWorkTimeReportForm(form);
                }
                showProgressDialog(false);
            }
        }

        ;

        public void getWorkflowReportFormsSuccess(ArrayList<WorkflowReportForm> array) {
            super.getWorkflowReportFormsSuccess(array);
            if (mReportFormType == ReportFormType.workflow) {
                // The workflow handler stops the pull-to-refresh spinner itself before drawing;
                // the other handlers leave that to onApiFinished.
                mPullRefreshLayout.setRefreshing(false);
                showProgressDialog(false);
                SharedPreferencesUtil.saveData(mContext, "KEY_REPORTFROM_LASTUPDATETIME", System.currentTimeMillis());
                if (array != null) {
                    initWorkFlowReportFormNew(array);
                }
            }
        }

        ;

        // Blog numbers are drawn from statisticalCallback; this handler only records the time and
        // hides the dialog.
        public void getBlogReportFormSuccess(BlogReportForm form) {
            super.getBlogReportFormSuccess(form);
            if (mReportFormType == ReportFormType.blog) {
                SharedPreferencesUtil.saveData(mContext,
                        "KEY_REPORTFROM_LASTUPDATETIME",
                        System.currentTimeMillis());
                showProgressDialog(false);
            }
        }

        ;

        public void onApiFinished() {
            super.onApiFinished();
            mPullRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
        }

        ;
    };

    /**
     * Passes the user id through fragment arguments so it survives recreation; onCreate replaces a
     * null or empty id with the logged-in user.
     */
    public static ReportFormFragment newInstance(String userId) {
        ReportFormFragment reportFormFragment = new ReportFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USERID, userId);
        reportFormFragment.setArguments(bundle);
        return reportFormFragment;
    }

    /**
     * Call this before the view is created, since onViewCreated reads the tag only on the first
     * load of the content view.
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    /**
     * Reloads through getData when a "statistical_refresh" broadcast arrives. It is registered
     * once from onViewCreated and unregistered in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("statistical_refresh");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    public void unRegisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Pie data last built by generateData, the only method that writes it.
     */
    private PieChartData data;

    private ColumnChartView mColumnChartView;

    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * Counter texts for the all, doing, finished and delayed rows; initData fills them and
     * getDataFaile resets them to "0".
     */
    private TextView mAllValue;
    private TextView mDoingValue;
    private TextView mFinishedValue;
    private TextView mDelayValue;

    private TextView mFinishedText;
    private TextView mDelayText;
    private TextView mDoingText;

    private LinearLayout mPieAddLinearlayout;
    private RelativeLayout mAllRelativelayout;
    private RelativeLayout mDoingRelativelayout;
    private RelativeLayout mDelayRelativelayout;
    private RelativeLayout mFinishedRelativelayout;
    private LinearLayout mPieLinearlayout;

    private PieChartView mPieChartView;

    private LinearLayout mOutPieOutSideLinearlayout;
    private TextView mTaskTopDateTextView;

    /**
     * Failure path for the statistical requests. It stops both progress indicators, hides the pie
     * block and shows 0 in all four counters so that numbers from an earlier load are not left on
     * screen.
     */
    private void getDataFaile() {
        mPullRefreshLayout.setRefreshing(false);
        showProgressDialog(false);
        mPieLinearlayout.setVisibility(View.GONE);
        mAllValue.setText("0");
        mDelayValue.setText("0");
        mDoingValue.setText("0");
        mFinishedValue.setText("0");
    }

    /**
     * Copies the four counters from the response as received, showing "0" for any empty or null
     * value, then draws the pie. Only generateData turns these strings into numbers.
     */
    private void initData(StatisticalProjectVo vo) {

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

    private void initTaskchartColumnView(StatisticalProjectVo vo) {
    }

    /**
     * Builds pie slices from the finished, doing and delayed counts. Each non-empty value must be
     * an integer string, because Integer.parseInt throws on anything else and nothing here catches
     * it. The percentages use the total finished + doing + delayed; manageOrIn is parsed but is
     * not part of that total.
     */
    private void generateData(StatisticalProjectVo vo) {
        int managerOrIn = 0;
        if (!TextUtils.isEmpty(vo.getManageOrIn())) {
            managerOrIn = Integer.parseInt(vo.getManageOrIn());
        }

        int finished = 0;
        if (!TextUtils.isEmpty(vo.getFinished())) {
            finished = Integer.parseInt(vo.getFinished());
        }

        int doing = 0;
        if (!TextUtils.isEmpty(vo.getDoing())) {
            doing = Integer.parseInt(vo.getDoing());
        }

        int delayed = 0;
        if (!TextUtils.isEmpty(vo.getDelayed())) {
            delayed = Integer.parseInt(vo.getDelayed());
        }

        // When this sum is 0, both the pie and its block are hidden, which also keeps the
        // divisions below from running with a zero divisor.
        int count = finished + doing + delayed;

        List<SliceValue> values = new ArrayList<SliceValue>();
        // Locale.US keeps ASCII digits with the percent sign as the last character, which the
        // substring calls below depend on. Turning grouping off keeps values over 999 percent free
        // of separators that parseInt would reject. The percent format shows no fraction digits
        // and rounds half-even.
        NumberFormat fmt = NumberFormat.getPercentInstance(Locale.US);
        fmt.setMinimumFractionDigits(0);
        fmt.setGroupingUsed(false);
        if (count != 0) {
            mPieLinearlayout.setVisibility(View.VISIBLE);

            // Percentages without the trailing percent sign
            String precent1 = fmt.format(1.0 * managerOrIn / count);
            // Example: finished 3, doing 1 and delayed 0 give count 4. The finished share formats
            // as "75%" and is trimmed to "75", so its slice value is 75 and the doing slice gets
            // 25.
            precent1 = precent1.substring(0, precent1
                    .length() - 1);
            String precent2 = fmt.format(1.0 * finished / count);
            precent2 = precent2.substring(0, precent2
                    .length() - 1);
            String precent3 = fmt.format(1.0 * doing / count);
            precent3 = precent3.substring(0, precent3
                    .length() - 1);
            String precent4 = fmt.format(1.0 * delayed / count);
            precent4 = precent4.substring(0, precent4
                    .length() - 1);

            // The colours also identify the slices: ValueTouchListener maps #b3d465 to finished,
            // #ee7159 to doing and #58d0de to delayed, so a colour changed here must change there
            // too.
            SliceValue sliceValue1 = new SliceValue(
                    Integer.parseInt(precent1), Color.parseColor("#ffd861"));
            SliceValue sliceValue2 = new SliceValue(
                    Integer.parseInt(precent2), Color.parseColor("#b3d465"));
            SliceValue sliceValue3 = new SliceValue(
                    Integer.parseInt(precent3), Color.parseColor("#ee7159"));
            SliceValue sliceValue4 = new SliceValue(
                    Integer.parseInt(precent4), Color.parseColor("#58d0de"));

            // Zero counts get no slice, so the pie holds one to three slices and a slice index
            // does not map to a fixed category; that is why the listener matches slices by colour.
            if (finished > 0) {
                values.add(sliceValue2);
            }
            if (doing > 0) {
                values.add(sliceValue3);
            }
            if (delayed > 0) {
                values.add(sliceValue4);
            }

            data = new PieChartData(values);

            data.setHasLabelsOutside(false);
            data.setHasLabels(true);
            data.setSlicesSpacing(0);

            mPieChartView.setVisibility(View.VISIBLE);

            mPieChartView.setPieChartData(data);
            mPieChartView.startDataAnimation();

        } else {
            mPieChartView.setVisibility(View.GONE);
            mPieLinearlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives TargetStatisticalManage results for the pie screens. Each success handler first
     * drops responses whose id differs from getCallbackId(), the id sent with every request from
     * getData and getServerDataOfTask. It then hides the empty view, stops refresh and progress,
     * relabels the three category rows for the report kind and calls initData. Failure handlers
     * take no id; they show the empty view with a kind-specific message and reset the counters
     * through getDataFaile.
     */
    IStatisticalCallback statisticalCallback = new BaseStatisticalCallback() {
        public void onGetBlogStatisticalInfoSuccess(long callbackId, StatisticalProjectVo vo) {
            super.onGetBlogStatisticalInfoSuccess(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            mEmptyLinearlayout.setVisibility(View.GONE);
            mPullRefreshLayout.setRefreshing(false);
            mPieLinearlayout.setVisibility(View.VISIBLE);
            showProgressDialog(false);

            // Blog row texts follow the pie colours: the finished row pairs with "normal", the
            // doing row with "makeup" and the delay row with "none", which are the types onClick
            // and ValueTouchListener send for them.
            mFinishedText.setText(mContext.getResources().getString(
                    R.string.normal_blog));
            mDoingText.setText(mContext.getResources().getString(
                    R.string.after_commit_blog));
            mDelayText
                    .setText(mContext.getResources().getString(
                            R.string.report_statistics_no_report));
            initData(vo);

        }

        public void onGetReportFormTaskByUrgencySuccess(long callbackId, StatisticalProjectVo vo) {
            super.onGetReportFormTaskByUrgencySuccess(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            mEmptyLinearlayout.setVisibility(View.GONE);
            mPullRefreshLayout.setRefreshing(false);
            mPieLinearlayout.setVisibility(View.VISIBLE);
            showProgressDialog(false);

            // The priority view labels the same three rows by urgency level. onClick then sends
            // "urgency_normal", "urgency_high" and "urgency_urgency" for them when CHECKED_FLAG is
            // 2.
            mFinishedText.setText(mContext.getResources().getString(
                    R.string.work_flow_urge_level_normal));
            mDoingText.setText(mContext.getResources().getString(
                    R.string.work_flow_urge_level_high));
            mDelayText.setText(mContext.getResources().getString(
                    R.string.work_flow_urge_level_urgency));
            initData(vo);
        }

        public void onGetReportFormTaskByUrgencyFaile() {
            super.onGetReportFormTaskByUrgencyFaile();
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(mContext.getResources().getString(R.string.no_task));
            getDataFaile();
        }

        public void onGetReportFormTaskFaile() {
            super.onGetReportFormTaskFaile();
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(mContext.getResources().getString(R.string.no_task));
            getDataFaile();
        }

        public void onGetBlogStatisticalInfoFaile() {
            super.onGetBlogStatisticalInfoFaile();
            // The counters are reset before the empty view is shown; the other failure handlers do
            // it in the reverse order, which ends in the same state.
            getDataFaile();
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(mContext.getResources().getString(R.string.no_blog));

        }

        public void onGetReportFormTaskSuccess(long callbackId, StatisticalProjectVo vo) {
            super.onGetReportFormTaskSuccess(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            mEmptyLinearlayout.setVisibility(View.GONE);
            mPullRefreshLayout.setRefreshing(false);
            mPieLinearlayout.setVisibility(View.VISIBLE);
            showProgressDialog(false);

            mFinishedText.setText(mContext.getResources().getString(
                    R.string.str_done));
            mDoingText.setText(mContext.getResources().getString(
                    R.string.str_scheduled));
            mDelayText.setText(mContext.getResources().getString(
                    R.string.task_group_delay));
            initData(vo);
        }

        ;

        // Serves target reports. It sets the row texts before the visibility changes; the order
        // has no effect, because initData runs last as in the other handlers.
        public void onGetTeamTargetInfoSuccess(long callbackId, StatisticalProjectVo vo) {
            super.onGetTeamTargetInfoSuccess(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }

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

        public void onGetTeamTargetInfoFaile() {
            super.onGetTeamTargetInfoFaile();

            getDataFaile();
            mEmptyLinearlayout.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(mContext.getResources().getString(R.string.no_project));
        }
    };

    private LinearLayout mEmptyLinearlayout;

    private TextView mEmptyTextView;

    /**
     * Heading with user name and month, used by the column-chart kinds; the pie kinds hide it and
     * use mTaskTopDateTextView instead.
     */
    private TextView topdetailTextView;

    private TextView showdetailTextView;

    private LinearLayout mBottomLinearlayout;

    /**
     * Selected tab of the task switch: 1 for the first tab and 2 for the second. onSwitch sets it,
     * getData turns it back into the type argument of getServerDataOfTask, and the click handlers
     * use it to choose between the detail screen and the urgency task list.
     */
    private int CHECKED_FLAG = 1;

    private SwitchMultiButton mSwitchMultiButton;

    private LinearLayout reportFormLayout;

    private ChartColumnView chartColumnView;

    /**
     * Opens the detail screen for one category. A from value of 0 means task statistics, which
     * open TaskStatisticalDetailActivity; 1 means target statistics, which open
     * MainlineStatisticalDetailActivity. The type value is "finished", "doing", "delayed" or
     * "manageOrIn" and picks the heading text. When mTempStatisticalTaskParam is null, no query is
     * attached and the heading's date range is just "-".
     */
    private void gotoTaskStatisticalDetailActvity(String type, int from) {

        Intent intent = new Intent();
        String startDateStr = "";
        String endDateStr = "";
        if (mTempStatisticalTaskParam != null) {
            intent.putExtra("StatisticalTaskParam", mTempStatisticalTaskParam);
            try {
                String startDate = "";
                String endDate = "";
                if (from == 0) {
                    // With from 0 the dates come from the last task query. With from 1 they come
                    // from the last target filter, and that filter is put into the task parameter
                    // object attached to the intent.
                    startDate = mTempStatisticalTaskParam.getFilter()
                            .getBeginDate();
                    endDate = mTempStatisticalTaskParam.getFilter().getEndDate();
                }
                if (from == 1) {
                    startDate = mTempReportFormFilterParms.getBeginDate();
                    endDate = mTempReportFormFilterParms.getEndDate();
                    mTempStatisticalTaskParam
                            .setFilter(mTempReportFormFilterParms);
                }
                // Dates are expected as "year-month-day" strings, and each part is followed by the
                // localized year, month or day word. A missing part, a null date or a non-numeric
                // year or month throws; the exception is caught and printed, and whatever was
                // assigned before the failure stays.
                String[] startDateStrings = startDate.split("-");
                startDateStr = startDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + startDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + startDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
                // Storing the parsed year and month here changes the default blog and target
                // ranges that the next getData builds.
                mYear = Integer.parseInt(startDateStrings[0]);
                mMonth = Integer.parseInt(startDateStrings[1]);
                String[] endDateStrings = endDate.split("-");
                endDateStr = endDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + endDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + endDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // When both parts stayed empty, the range reads just "-".
        String yearCalendar = startDateStr + "-" + endDateStr;

        if (type.equals("finished")) {

            intent.putExtra("TaskType", "finished");
            if (from == 0) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.finished_task));
            }
            if (from == 1) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.finished_work_target));
            }
        }

        if (type.equals("doing")) {
            intent.putExtra("TaskType", "doing");
            if (from == 0) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.doing_task));
            }
            if (from == 1) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.doing_work_target));
            }
        }
        if (type.equals("delayed")) {
            intent.putExtra("TaskType", "delayed");
            if (from == 0) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.delay_task));
            }
            if (from == 1) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.delay_mainline));
            }
        }
        if (type.equals("manageOrIn")) {
            intent.putExtra("TaskType", "manageOrIn");
            if (from == 0) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.all_task));
            }
            if (from == 1) {
                intent.putExtra("topString", yearCalendar + " "
                        + mContext.getResources().getString(R.string.all_mainline));
            }
        }

        // mYear and mMonth are sent as well; if parsing failed they keep their earlier values.
        intent.putExtra("year", mYear);
        intent.putExtra("month", mMonth);
        if (from == 0) {
            intent.setClass(mContext, TaskStatisticalDetailActivity.class);
        }
        if (from == 1) {
            intent.setClass(mContext, MainlineStatisticalDetailActivity.class);
        }
        startActivity(intent);
        // Slide-in transition, applied right after startActivity as overridePendingTransition
        // requires.
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

    }

    /**
     * Blog version of the detail navigation. It attaches the last blog request under the same
     * "StatisticalTaskParam" key and builds the localized date range the same way. It always opens
     * BlogStatisticalDetailActivity. The type value is "normal", "makeup", "none" or "all" and is
     * passed through unchanged as "TaskType"; any other value sends no heading.
     */
    private void gotoBlogStatisticalDetailActvity(String type) {
        Intent intent = new Intent();
        String startDateStr = "";
        String endDateStr = "";
        if (mStatisticalBlogRequestParam != null) {
            intent.putExtra("StatisticalTaskParam", mStatisticalBlogRequestParam);
            try {
                String startDate = mStatisticalBlogRequestParam.getFilter()
                        .getBeginDate();
                String endDate = mStatisticalBlogRequestParam.getFilter().getEndDate();

                String[] startDateStrings = startDate.split("-");
                startDateStr = startDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + startDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + startDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
                mYear = Integer.parseInt(startDateStrings[0]);
                mMonth = Integer.parseInt(startDateStrings[1]);
                String[] endDateStrings = endDate.split("-");
                endDateStr = endDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + endDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + endDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String yearCalendar = startDateStr + "-" + endDateStr;
        intent.putExtra("TaskType", type);

        if (type.equals("normal")) {
            intent.putExtra("topString", yearCalendar + " "
                    + mContext.getResources().getString(R.string.report_statistics_normal_report));
        }
        if (type.equals("makeup")) {
            intent.putExtra("topString", yearCalendar + " "
                    + mContext.getResources().getString(R.string.report_statistics_delay_report));
        }
        if (type.equals("none")) {
            intent.putExtra("topString", yearCalendar + " "
                    + mContext.getResources().getString(R.string.report_statistics_no_report));
        }
        if (type.equals("all")) {
            intent.putExtra("topString", yearCalendar + " "
                    + mContext.getResources().getString(R.string.all_blog));
        }

        intent.putExtra("year", mYear);
        intent.putExtra("month", mMonth);

        intent.setClass(mContext, BlogStatisticalDetailActivity.class);

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

    }

    /**
     * Routes taps on the four counter rows by report kind. For task reports, the first tab opens
     * the detail screen and the second opens the task list by urgency. Target reports open the
     * target detail and blog reports the blog detail; other kinds do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statistical_all_relativelayout:
                if (mReportFormType == ReportFormType.task) {
                    if (CHECKED_FLAG == 1) {
                        gotoTaskStatisticalDetailActvity("manageOrIn", 0);
                    }
                    if (CHECKED_FLAG == 2) {
                        gotoStatisticalTaskListActivity("urgency_all");
                    }

                }
                if (mReportFormType == ReportFormType.target) {
                    gotoTaskStatisticalDetailActvity("manageOrIn", 1);
                }

                if (mReportFormType == ReportFormType.blog) {
                    gotoBlogStatisticalDetailActvity("all");
                }

                break;
            case R.id.statistical_doing_relativelayout:
                if (mReportFormType == ReportFormType.task) {
                    if (CHECKED_FLAG == 1) {
                        gotoTaskStatisticalDetailActvity("doing", 0);
                    }
                    if (CHECKED_FLAG == 2) {
                        gotoStatisticalTaskListActivity("urgency_high");
                    }
                }

                if (mReportFormType == ReportFormType.target) {
                    gotoTaskStatisticalDetailActvity("doing", 1);
                }

                if (mReportFormType == ReportFormType.blog) {
                    gotoBlogStatisticalDetailActvity("makeup");
                }
                break;
            case R.id.statistical_delay_relativelayout:
                if (mReportFormType == ReportFormType.task) {
                    if (CHECKED_FLAG == 1) {
                        gotoTaskStatisticalDetailActvity("delayed", 0);
                    }
                    if (CHECKED_FLAG == 2) {
                        gotoStatisticalTaskListActivity("urgency_urgency");
                    }
                }

                if (mReportFormType == ReportFormType.target) {
                    gotoTaskStatisticalDetailActvity("delayed", 1);
                }

                if (mReportFormType == ReportFormType.blog) {
                    gotoBlogStatisticalDetailActvity("none");
                }
                break;
            case R.id.statistical_finished_relativelayout:
                if (mReportFormType == ReportFormType.task) {
                    if (CHECKED_FLAG == 1) {
                        gotoTaskStatisticalDetailActvity("finished", 0);
                    }
                    if (CHECKED_FLAG == 2) {
                        gotoStatisticalTaskListActivity("urgency_normal");
                    }
                }

                if (mReportFormType == ReportFormType.target) {
                    gotoTaskStatisticalDetailActvity("finished", 1);
                }

                if (mReportFormType == ReportFormType.blog) {
                    gotoBlogStatisticalDetailActvity("normal");
                }

                break;

        }
    }

    /**
     * Draws five fixed attendance categories as single-value columns: check-in, late, early leave,
     * no check-in and no check-out. attendanceINTS is rebuilt with the five counts in that same
     * order and later sent to the attendance detail screen as "EXTRA_INTS", so the order of the
     * blocks below cannot change on its own. Each label joins a localized word, the count and a
     * localized frequency word.
     */
    public void initAttendanceReportForm(AttendanceReportForm form) {
        attendanceINTS = new ArrayList<Integer>();
        List<String> axisXValues = new ArrayList<String>();
        String str1 = mContext.getResources().getString(R.string.attendance_count);
        String str2 = mContext.getResources().getString(R.string.late_count);
        String str3 = mContext.getResources().getString(R.string.leave_early_count);
        String str4 = mContext.getResources().getString(R.string.no_attendance_count);
        String str5 = mContext.getResources().getString(R.string.no_leave_out_count);
        axisXValues.add(str1);
        axisXValues.add(str2);
        axisXValues.add(str3);
        axisXValues.add(str4);
        axisXValues.add(str5);

        List<List<ColumnData>> dataList = new ArrayList<List<ColumnData>>();

        List<ColumnData> att = new ArrayList<ColumnData>();
        ColumnData record = new ColumnData();
        record.setMaxNum(form.getCheckIn());
        String str1Lable = mContext.getResources().getString(R.string.attendance) + form.getCheckIn()
                + mContext.getResources().getString(R.string.str_frequency);
        record.setLable(str1Lable);
        att.add(record);
        dataList.add(att);
        attendanceINTS.add(form.getCheckIn());

        List<ColumnData> late = new ArrayList<ColumnData>();
        ColumnData record1 = new ColumnData();
        record1.setMaxNum(form.getLate());
        String str2Lable = mContext.getResources().getString(R.string.delay) + form.getLate() + mContext.getResources().getString(R.string.str_frequency);
        record1.setLable(str2Lable);
        late.add(record1);
        dataList.add(late);
        attendanceINTS.add(form.getLate());

        List<ColumnData> leaveEarly = new ArrayList<ColumnData>();
        ColumnData record2 = new ColumnData();
        record2.setMaxNum(form.getEarlyLeave());
        String str3Lable = mContext.getResources().getString(R.string.left_early) + form.getEarlyLeave()
                + mContext.getResources().getString(R.string.str_frequency);
        record2.setLable(str3Lable);
        leaveEarly.add(record2);
        dataList.add(leaveEarly);
        attendanceINTS.add(form.getEarlyLeave());

        List<ColumnData> noAttendance = new ArrayList<ColumnData>();
        ColumnData record3 = new ColumnData();
        record3.setMaxNum(form.getNoCheckIn());
        String str4Lable = mContext.getResources().getString(R.string.notattendanced) + form.getNoCheckIn()
                + mContext.getResources().getString(R.string.str_frequency);
        record3.setLable(str4Lable);
        noAttendance.add(record3);
        dataList.add(noAttendance);
        attendanceINTS.add(form.getNoCheckIn());

        List<ColumnData> noLeaveOut = new ArrayList<ColumnData>();
        ColumnData record4 = new ColumnData();
        record4.setMaxNum(form.getNoCheckOut());
        String str5Lable = mContext.getResources().getString(R.string.notattendancedout) + form.getNoCheckOut()
                + mContext.getResources().getString(R.string.str_frequency);
        record4.setLable(str5Lable);
        noLeaveOut.add(record4);
        dataList.add(noLeaveOut);
        attendanceINTS.add(form.getNoCheckOut());

        // One colour per column, in the order of the five blocks above.
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#60b160"));
        colors.add(Color.parseColor("#f8b551"));
        colors.add(Color.parseColor("#638bfd"));
        colors.add(Color.parseColor("#d67566"));
        colors.add(Color.parseColor("#ae61ba"));
        chartColumnView.setHasLabelForSelected(false);
        chartColumnView.setHasYline(false);
        chartColumnView.setHasYAxisLine(false);
        chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
        chartColumnView.setXY(axisXValues, dataList, colors, null);
        chartColumnView.chartInvalidate();
    }

    /**
     * Draws one column of login counts per day. The two loops walk the same list, so x labels and
     * columns stay aligned by index. The user name in the label is empty when the chart is for the
     * logged-in user.
     */
    private void initLoginReportForm(ArrayList<LoginReportForm> array) {
        if (array == null)
            return;
        Calendar calendar = Calendar.getInstance();
        List<String> axisXValues = new ArrayList<String>();
        for (LoginReportForm form : array) {
            calendar.setTimeInMillis(form.getDayTime());
            // Only the day of the month is shown, so the list is read as covering a single month.
            String str = calendar.get(Calendar.DAY_OF_MONTH) + " " + mContext.getResources().getString(R.string.report_statistics_detail_day);
            axisXValues.add(str);
        }

        List<List<ColumnData>> values = new ArrayList<List<ColumnData>>();
        String userName = getUserName(mUserId);
        for (LoginReportForm form : array) {
            List<ColumnData> axisValues = new ArrayList<ColumnData>();
            ColumnData record = new ColumnData();
            record.setMaxNum(form.getDayCount());
            String lable = userName + mContext.getResources().getString(R.string.login_le) + form.getDayCount()
                    + mContext.getResources().getString(R.string.str_frequency);
            record.setLable(lable);
            axisValues.add(record);
            values.add(axisValues);
        }

        chartColumnView.setHasYline(false);
        chartColumnView.setHasYAxisLine(false);
        chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
        chartColumnView.setXY(axisXValues, values, null, null);
        chartColumnView.chartInvalidate();

    }

    /**
     * Draws the workflow chart with the hellocharts ColumnChartView instead of chartColumnView:
     * one column per form, labelled with its total, plus one transparent column. The height of
     * that extra column comes from Utility.getHeighforStatistic on the largest total and sets the
     * top of the y range; its axis value has an empty label. The finished chart replaces whatever
     * reportFormLayout held.
     */
    @SuppressWarnings("deprecation")
    private void initWorkFlowReportFormNew(ArrayList<WorkflowReportForm> array) {
        // Shared static flag that onResume, onViewCreated and onDestroy also set; it is cleared
        // while this chart is shown.
        Constants.isShowPrecent = false;
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<String> list = new ArrayList<String>();
        float maxY = 0;
        // maxY holds the largest total and starts at 0, so an empty array still gets the headroom
        // column.
        for (int k = 0; k < array.size(); k++) {
            list.add(array.get(k).getFormName());
            try {
                float heigh = array.get(k).getTotalFlow();
                if (heigh > maxY) {
                    maxY = heigh;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Column> lvColumnChartData = new ArrayList<Column>();
        for (int k = 0; k < array.size(); k++) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            SubcolumnValue subcolumnValue = new SubcolumnValue(array.get(k)
                    .getTotalFlow(), Color.parseColor("#58d0de"));
            subcolumnValue.setLabel(array.get(k).getTotalFlow() + "");
            values.add(subcolumnValue);
            Column column = new Column(values);
            column.setHasLabelsOnlyForSelected(false);
            column.setHasLabels(true);
            lvColumnChartData.add(column);
        }

        // Transparent extra column that sets the chart's vertical headroom
        float heig = Utility.getHeighforStatistic(maxY);
        SubcolumnValue subcolumnValue = new SubcolumnValue(heig,
                Color.parseColor("#00000000"));
        List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
        values.add(subcolumnValue);
        Column column = new Column(values);
        column.setHasLabelsOnlyForSelected(false);
        column.setHasLabels(false);
        lvColumnChartData.add(column);

        ColumnChartData data = new ColumnChartData(lvColumnChartData);
        for (int i = 0; i < list.size(); i++) {
            AxisValue axisValues = new AxisValue(i);
            axisValues.setLabel(list.get(i));
            axisXValues.add(axisValues);
        }
        AxisValue axisValues = new AxisValue(list.size());
        axisValues.setLabel("");
        axisXValues.add(axisValues);

        Axis axisX = new Axis().setHasLines(true);
        axisX.setTextColor(mContext.getResources().getColor(R.color.commo_text_color));
        axisX.setLineColor(mContext.getResources().getColor(R.color.custom_view_text_color));
        axisX.setValues(axisXValues);
        Axis axisY = new Axis().setHasLines(true);
        axisY.setTextColor(mContext.getResources().getColor(R.color.commo_text_color));
        axisY.setLineColor(mContext.getResources().getColor(R.color.custom_view_text_color));
        axisY.setMaxLabelChars(6);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        mColumnChartView.setColumnChartData(data);
        // With more than three forms, the viewport shows x from 0 to 3 and y up to the headroom
        // plus 2, and the rest is reached by horizontal scrolling. For example, six forms show the
        // first three columns at first. Three or fewer reset to the full chart.
        if (list.size() > 3) {
            Viewport v = new Viewport(0, heig + 2, 3, 0);
            mColumnChartView.setCurrentViewport(v);
        } else {
            mColumnChartView.resetViewports();
        }
        mColumnChartView.invalidate();
        reportFormLayout.removeAllViews();
        reportFormLayout.addView(mColumnChartView);
    }

    /**
     * Workflow chart on chartColumnView: one column per form, labelled with the user name and its
     * total, shown four columns at a time.
     */
    private void initWorkflowReportForm(ArrayList<WorkflowReportForm> array) {
        List<String> axisXValues = new ArrayList<String>();
        List<List<ColumnData>> values = new ArrayList<List<ColumnData>>();
        String userName = getUserName(mUserId);
        for (WorkflowReportForm form : array) {
            axisXValues.add(form.getFormName());
            List<ColumnData> coulmnList = new ArrayList<ColumnData>();
            ColumnData record = new ColumnData();
            record.setMaxNum(form.getTotalFlow());
            String lable = userName + mContext.getResources().getString(R.string.create) + form.getTotalFlow()
                    + mContext.getResources().getString(R.string.count_work_flow);
            record.setLable(lable);
            coulmnList.add(record);
            values.add(coulmnList);
        }

        chartColumnView.setHasYline(false);
        chartColumnView.setHasYAxisLine(false);
        chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
        chartColumnView.setColumnShowNum(4);
        chartColumnView.setXY(axisXValues, values, null, null);
        chartColumnView.chartInvalidate();
    }

    /**
     * Draws one floating column per day, from check-in to check-out, measured in seconds since
     * midnight on a fixed 0 to 86400 scale, with two reference points from workTime1 and
     * workTime2. Each of those is split on ":" into two numbers; the first is weighted as hours
     * and the second as minutes, so "9:30" gives 9*3600 + 30*60 = 34200. Fewer than two parts or
     * non-numeric parts throw, and nothing here catches it.
     */
    private void initWorkTimeReportForm(WorkTimeReportForm form) {
        String workTime1 = form.getWorkTime1();
        String workTime2 = form.getWorkTime2();
        String[] startStrings = workTime1.split(":");
        String[] endStrings = workTime2.split(":");
        int startMinuteOfDay = Integer.valueOf(startStrings[0]);
        int startSecond = Integer.valueOf(startStrings[1]);
        int startW = startMinuteOfDay * 3600 + startSecond * 60;
        int endMinuteOfDay = Integer.valueOf(endStrings[0]);
        int endSecond = Integer.valueOf(endStrings[1]);
        int endW = endMinuteOfDay * 3600 + endSecond * 60;
        List<PointValue> lines = new ArrayList<PointValue>();
        PointValue startPointValue = new PointValue(0, startW);
        PointValue endPointValue = new PointValue(0, endW);
        lines.add(startPointValue);
        lines.add(endPointValue);
        Calendar calendar = Calendar.getInstance();

        List<String> axisXValues = new ArrayList<String>();
        for (Long time : form.getTimeList()) {
            calendar.setTimeInMillis(time);
            String str = calendar.get(Calendar.DAY_OF_MONTH) + " " + mContext.getResources().getString(R.string.report_statistics_detail_day);
            axisXValues.add(str);
        }

        List<List<ColumnData>> values = new ArrayList<List<ColumnData>>();
        getUserName(mUserId);

        for (Workhours workhour : form.getDatalist()) {
            List<ColumnData> axisValues = new ArrayList<ColumnData>();
            ColumnData record = new ColumnData();

            long checkIn = workhour.getCheckIn();
            long checkOut = workhour.getCheckOut();
            int minuteOfDay1 = 0;
            int second1 = 0;
            int mSecond1 = 0;
            int minuteOfDay2 = 0;
            int second2 = 0;
            int mSecond2 = 0;

            // A zero timestamp is drawn at 0. Any other timestamp is read as hour, minute and
            // second in the device time zone, so 8:45:10 gives 8*3600 + 45*60 + 10 = 31510.
            if (checkIn == 0) {
                minuteOfDay1 = 0;
                second1 = 0;
                mSecond1 = 0;
            } else {
                calendar.setTimeInMillis(checkIn);
                minuteOfDay1 = calendar.get(Calendar.HOUR_OF_DAY);
                second1 = calendar.get(Calendar.MINUTE);
                mSecond1 = calendar.get(Calendar.SECOND);
            }
            int startPoint = minuteOfDay1 * 3600 + second1
                    * 60 + mSecond1;
            if (checkOut == 0) {
                minuteOfDay2 = 0;
                second2 = 0;
                mSecond2 = 0;
            } else {
                calendar.setTimeInMillis(checkOut);
                minuteOfDay2 = calendar.get(Calendar.HOUR_OF_DAY);
                second2 = calendar.get(Calendar.MINUTE);
                mSecond2 = calendar.get(Calendar.SECOND);
            }
            int endPoint = minuteOfDay2 * 3600 + second2 * 60
                    + mSecond2;
            record.setMinNum(startPoint);
            record.setMaxNum(endPoint);
            // The label carries both times formatted by Utility.getDateTimeDisplay, zero ones
            // included, and appears in detailTextView when the column is selected.
            String lable = mContext.getResources().getString(R.string.attendance) + ":"
                    + Utility.getDateTimeDisplay(checkIn) + "\n" + mContext.getResources().getString(R.string.attendanceout)
                    + ":" + Utility.getDateTimeDisplay(checkOut);
            record.setLable(lable);
            axisValues.add(record);
            values.add(axisValues);
        }

        chartColumnView.setHasYline(false);
        chartColumnView.setHasYAxisLine(false);
        chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
        // Columns come from getDatalist and x labels from getTimeList, matched by position.
        chartColumnView.setWorkHours(0, 86400, axisXValues, values, null,
                lines);
        chartColumnView.chartInvalidate();

    }

    /**
     * Shows the label of the selected column-chart value; onViewCreated clears it when a tag is
     * set.
     */
    private TextView detailTextView;

    /**
     * Any millisecond inside the month to report. init sets it to now, and getFileterReport and
     * onViewCreated may reset it. getData derives the first and last day of that month from it,
     * and the detail screens receive it unchanged.
     */
    private long filterTime;

    /**
     * The five attendance counts from the last initAttendanceReportForm, in its column order; null
     * until one has been drawn.
     */
    private ArrayList<Integer> attendanceINTS;

    /**
     * Finds all views and wires the tab switch, the counter clicks and the pie touch tracking. It
     * registers both callback objects with their singleton managers, adds the pie and column
     * charts built in code, and sets the default heading for the current month. It runs once per
     * content view, from onViewCreated. The pie touch listener uses mPullRefreshLayout, which is
     * found further down; this works because the listener only runs after init has finished.
     */
    private void init() {

        mEmptyLinearlayout = (LinearLayout) contentView
                .findViewById(R.id.report_form_emptyview);
        mEmptyTextView = (TextView) contentView.findViewById(R.id.des_text);
        mTaskTopDateTextView = (TextView) contentView.findViewById(R.id.top_detail_tv_for_task_date);
        mOutPieOutSideLinearlayout = (LinearLayout) contentView
                .findViewById(R.id.pie_outside_linearlayout);
        mOutPieOutSideLinearlayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on each touch event the outer pie block receives and opens the "manageOrIn"
                // detail for task or target reports; returning false does not consume the event.
                if (mReportFormType == ReportFormType.task) {
                    gotoTaskStatisticalDetailActvity("manageOrIn", 0);
                }
                if (mReportFormType == ReportFormType.target) {
                    gotoTaskStatisticalDetailActvity("manageOrIn", 1);
                }
                return false;
            }
        });

        mBottomLinearlayout = (LinearLayout) contentView
                .findViewById(R.id.bottom_linearlayout);
        mPieLinearlayout = (LinearLayout) contentView
                .findViewById(R.id.pie_chartview_linearlayout);

        mPieAddLinearlayout = (LinearLayout) contentView.findViewById(R.id.pie_reportform_layout);
        mAllRelativelayout = (RelativeLayout) contentView.findViewById(R.id.statistical_all_relativelayout);
        mFinishedRelativelayout = (RelativeLayout) contentView.findViewById(R.id.statistical_finished_relativelayout);
        mDoingRelativelayout = (RelativeLayout) contentView.findViewById(R.id.statistical_doing_relativelayout);
        mDelayRelativelayout = (RelativeLayout) contentView.findViewById(R.id.statistical_delay_relativelayout);
        mSwitchMultiButton = (SwitchMultiButton) contentView.findViewById(R.id.tab_task_statistical_linearlyaout);
        String[] texts = new String[]{getResources().getString(R.string.finish_situation), getResources().getString(R.string.priority)};
        mSwitchMultiButton.setText(texts);
        // A tab change stores the choice in CHECKED_FLAG and requests the matching data at once:
        // position 0 asks for completion counts and position 1 for urgency counts.
        mSwitchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        CHECKED_FLAG = 1;
                        getServerDataOfTask(0);
                        break;
                    case 1:
                        CHECKED_FLAG = 2;
                        getServerDataOfTask(1);
                        break;
                    default:
                        break;
                }
            }
        });

        mAllRelativelayout.setOnClickListener(this);
        mFinishedRelativelayout.setOnClickListener(this);
        mDoingRelativelayout.setOnClickListener(this);
        mDelayRelativelayout.setOnClickListener(this);

        mPieChartView = new PieChartView(mContext);
        mPieAddLinearlayout.addView(mPieChartView);
        // ValueTouchListener acts only when isSelectedValue is true, and the touch listener below
        // sets that flag.
        mPieChartView.setOnValueTouchListener(new ValueTouchListener());

        // Tracks how far a finger moved on the pie; returning false keeps the chart's own touch
        // handling. Refresh is disabled on down and enabled again on up or cancel, so a drag on
        // the pie does not start a reload.
        mPieChartView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDistance = yDistance = 0f;
                        xLast = event.getX();
                        yLast = event.getY();
                        isSelectedValue = false;
                        // Keep pull-to-refresh from stealing the gesture
                        mPullRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        float xUp = event.getX();
                        float yUp = event.getY();
                        xDistance += Math.abs(xUp - xLast);
                        yDistance += Math.abs(yUp - yLast);
                        // Only a gesture that barely moved counts as a tap
                        if (xDistance < 30 && yDistance < 30) {
                            isSelectedValue = true;
                        } else {
                            isSelectedValue = false;
                        }
                        mPullRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isSelectedValue = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mPullRefreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mAllValue = (TextView) contentView.findViewById(R.id.statistical_all_value);
        mDoingValue = (TextView) contentView.findViewById(R.id.statistical_doing_value);
        mFinishedValue = (TextView) contentView.findViewById(R.id.statistical_finished_value);
        mDelayValue = (TextView) contentView.findViewById(R.id.statistical_delay_value);

        mFinishedText = (TextView) contentView.findViewById(R.id.statistical_finished_text);
        mDelayText = (TextView) contentView.findViewById(R.id.statistical_delay_text);
        mDoingText = (TextView) contentView.findViewById(R.id.statistical_doing_text);

        // Both managers are shared singletons; the listeners added here stay registered until
        // onDestroy removes them.
        reportFormManage = ReportFormManage.getInstance(mContext);
        reportFormManage.regReportFormManageListener(reportFormManageCallback);

        employeeManage = EmployeeManage.getInstance(mContext);

        mStatisticalManage = (TargetStatisticalManage.getInstance(mContext));
        mStatisticalManage.regStatisticalManageListener(statisticalCallback);

        // Pull-to-refresh container, used by the callbacks and the pie touch listener.
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);

        reportFormLayout = (LinearLayout) contentView
                .findViewById(R.id.reportform_layout);
        chartColumnView = new ChartColumnView(mContext);
        chartColumnView.setZoomType(ZoomType.HORIZONTAL);

        reportFormLayout.addView(chartColumnView);
        detailTextView = (TextView) contentView.findViewById(R.id.detail_tv);
        topdetailTextView = (TextView) contentView.findViewById(R.id.top_detail_tv);
        showdetailTextView = (TextView) contentView.findViewById(R.id.show_detail_tv);

        // The default range is the current month. The heading shown below is the date range, and
        // the name-and-month view is hidden until onViewCreated decides which one the kind needs.
        filterTime = Calendar.getInstance().getTimeInMillis();

        topdetailTextView.setText(Utility.getYearMonthDaispaly(mContext, filterTime));

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        mYear = year;
        mMonth = month;
        // Builds "year Y month M 1 D" from localized words, where the first day is the literal 1
        // added after the month word; dateEnd uses the length of the current month, so a 30-day
        // month ends with 30.
        String dateStart = year + mContext.getResources().getString(R.string.report_statistics_detail_year)
                + (month)
                + mContext.getResources().getString(R.string.report_statistics_detail_month) + 1
                + mContext.getResources().getString(R.string.report_statistics_detail_day);
        Calendar calendar2 = Calendar.getInstance();
        int maxday = calendar2
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        String dateEnd = year + mContext.getResources().getString(R.string.report_statistics_detail_year)
                + (month)
                + mContext.getResources().getString(R.string.report_statistics_detail_month) + maxday
                + mContext.getResources().getString(R.string.report_statistics_detail_day);
        mTaskTopDateTextView.setText(dateStart + "-" + dateEnd);
        mTaskTopDateTextView.setVisibility(View.VISIBLE);
        topdetailTextView.setVisibility(View.GONE);
    }

    /**
     * Public refresh entry, called with false by pull-to-refresh and with true by onResume and
     * onHiddenChanged. getData also turns the progress dialog on in both cases.
     */
    public void RefreshData(boolean isShowProgressBar) {
        if (isShowProgressBar) {
            showProgressDialog(true);
        }
        getData();
    }

    /**
     * Records the request time for the 30-minute reload check, then requests data for the current
     * report kind. The report-form kinds get millisecond ranges computed from filterTime. Blog and
     * target send string ranges built from mYear and mMonth or from the static filter dates in
     * Constants, and task goes through initParam. Responses arrive through the two callback
     * objects.
     */
    private void getData() {
        SharedPreferencesUtil.saveData(mContext,
                "KEY_REPORTFORM_REFRESH_TIME", System.currentTimeMillis());
        showProgressDialog(true);
        Calendar calendar = Calendar.getInstance();
        if (filterTime != 0) {
            calendar.setTimeInMillis(filterTime);
        }
        calendar.add(Calendar.MONTH, 0);
        // Day 1 of filterTime's month. The time of day is kept from filterTime, or from now when
        // filterTime is 0, so beginTime is not midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long beginTime = calendar.getTimeInMillis();

        Calendar calendar2 = Calendar.getInstance();

        if (filterTime != 0) {
            calendar2.setTimeInMillis(filterTime);
        }

        // Last day of the same month, that is 28, 29, 30 or 31; endTime keeps the same time of
        // day.
        int maxDay = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar2.set(Calendar.DAY_OF_MONTH, maxDay);
        long endTime = calendar2.getTimeInMillis();

        switch (mReportFormType) {
            case task:
                // CHECKED_FLAG 2 maps to type 1 (urgency) and any other value to 0 (completion).
                getServerDataOfTask(CHECKED_FLAG == 2 ? 1 : 0);
                break;
            case workflow:
                reportFormManage.getWorkFlowReportForm(mUserId, beginTime,
                        endTime);
                break;
            case worktime:
                reportFormManage.getWorkTimeReportForm(mUserId, beginTime,
                        endTime);
                break;
            case anttendance:
                // The attendance request takes only the month start.
                reportFormManage.getAttendanceReportForm(mUserId, beginTime);
                break;
            case loginblog:
                reportFormManage.getLoginBlogReportForm(mUserId, beginTime,
                        endTime);
                break;
            case blog:
                // Defaults run from "year-month-1" to "year-month-lastday", with months not
                // zero-padded. The last day is the length of the month the device is in now, read
                // through calendar22.
                String startTimeBlog = mYear + "-" + mMonth + "-1";
                String endTimeBlog;
                Calendar calendar22 = Calendar.getInstance();
                endTimeBlog = mYear + "-"
                        + mMonth + "-" + calendar22.getActualMaximum(Calendar.DAY_OF_MONTH);
                StatisticalBlogRequestParam statisticalBlogRequestParam = new StatisticalBlogRequestParam();
                StatisticalBlogParam filter = new StatisticalBlogParam();
                String startTimeStr = "";
                String endTimeStr = "";
                // A start date set in Constants by a filter replaces the default. It also feeds
                // the heading when it splits into three parts; one that does not split is still
                // sent as it is.
                if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterStartTime)) {
                    filter.setBeginDate(Constants.mTargetReportFormFilterStartTime);
                    try {
                        String[] startDateStrings = Constants.mTargetReportFormFilterStartTime.split("-");
                        startTimeStr = startDateStrings[0]
                                + mContext.getResources().getString(R.string.report_statistics_detail_year)
                                + startDateStrings[1]
                                + mContext.getResources().getString(R.string.report_statistics_detail_month)
                                + startDateStrings[2]
                                + mContext.getResources().getString(R.string.report_statistics_detail_day);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    filter.setBeginDate(startTimeBlog);
                }

                if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterEndTime)) {
                    filter.setEndDate(Constants.mTargetReportFormFilterEndTime);
                    try {
                        String[] endDateStrings = Constants.mTargetReportFormFilterEndTime.split("-");
                        endTimeStr = endDateStrings[0]
                                + mContext.getResources().getString(R.string.report_statistics_detail_year)
                                + endDateStrings[1]
                                + mContext.getResources().getString(R.string.report_statistics_detail_month)
                                + endDateStrings[2]
                                + mContext.getResources().getString(R.string.report_statistics_detail_day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    filter.setEndDate(endTimeBlog);
                }
                // The heading changes only when both filter dates were formatted; otherwise it
                // keeps its previous text.
                if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                    mTaskTopDateTextView.setText(startTimeStr + "-" + endTimeStr);
                }
                // The logged-in user is always sent as empId. When filter users exist
                // (Constants.mTargetReportFormUserIds non-null, even if empty), the type is
                // "users" with those ids; otherwise it is "mine" with mUserId.
                filter.setEmpId(SharedPreferencesUtil
                        .getLoginUserId(mContext));
                List<String> userIds = new ArrayList<String>();
                if (Constants.mTargetReportFormUserIds != null) {
                    userIds.clear();
                    userIds.addAll(Constants.mTargetReportFormUserIds);
                    filter.setUserType("users");
                } else {
                    userIds.add(mUserId);
                    filter.setUserType("mine");
                }
                filter.setEmpIds(userIds);
                statisticalBlogRequestParam.setFilter(filter);
                // Saved so that a later tap on the blog pie opens the detail with this exact
                // request.
                mStatisticalBlogRequestParam = statisticalBlogRequestParam;
                mStatisticalManage.getBlogStatisticalInfo(
                        statisticalCallback.getCallbackId(),
                        statisticalBlogRequestParam);
                break;
            case target:
                // The target request follows the blog one, but its default type is
                // "directSubordinate" and it sends mUserId as the only id unless filter users
                // replace it.
                ReportFormTargetParam param = new ReportFormTargetParam();
                ReportFormFilterParms filterParms = new ReportFormFilterParms();
                String startTimeTarget = mYear + "-"
                        + mMonth + "-1";
                String endTimeTarget;
                Calendar calendar1 = Calendar.getInstance();
                endTimeTarget = mYear + "-"
                        + mMonth + "-" + calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);

                List<String> userIds1 = new ArrayList<String>();
                userIds1.add(mUserId);
                String filterStartTimeStr = "";
                String filterEndTimeStr = "";
                if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterStartTime)) {
                    filterParms.setBeginDate(Constants.mTargetReportFormFilterStartTime);
                    try {
                        String[] startDateStrings = Constants.mTargetReportFormFilterStartTime.split("-");
                        filterStartTimeStr = startDateStrings[0]
                                + mContext.getResources().getString(R.string.report_statistics_detail_year)
                                + startDateStrings[1]
                                + mContext.getResources().getString(R.string.report_statistics_detail_month)
                                + startDateStrings[2]
                                + mContext.getResources().getString(R.string.report_statistics_detail_day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    filterParms.setBeginDate(startTimeTarget);
                }
                if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterEndTime)) {
                    filterParms.setEndDate(Constants.mTargetReportFormFilterEndTime);
                    try {
                        String[] endDateStrings = Constants.mTargetReportFormFilterEndTime.split("-");
                        filterEndTimeStr = endDateStrings[0]
                                + mContext.getResources().getString(R.string.report_statistics_detail_year)
                                + endDateStrings[1]
                                + mContext.getResources().getString(R.string.report_statistics_detail_month)
                                + endDateStrings[2]
                                + mContext.getResources().getString(R.string.report_statistics_detail_day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    filterParms.setEndDate(endTimeTarget);
                }
                if (!TextUtils.isEmpty(filterStartTimeStr) && !TextUtils.isEmpty(filterEndTimeStr)) {
                    mTaskTopDateTextView.setText(filterStartTimeStr + "-" + filterEndTimeStr);
                }
                if (Constants.mTargetReportFormUserIds != null) {
                    param.setType("users");
                    userIds1.clear();
                    userIds1.addAll(Constants.mTargetReportFormUserIds);
                } else {
                    param.setType("directSubordinate");
                }
                param.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
                param.setEmpIds(userIds1);
                param.setMainlineFilter(filterParms);
                // Kept for gotoTaskStatisticalDetailActvity when from is 1.
                mTempReportFormFilterParms = filterParms;
                mStatisticalManage.getTeamTargetFinishInfo(
                        statisticalCallback.getCallbackId(), param);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the task statistics query and stores it in mTempStatisticalTaskParam for the detail
     * and list screens. The default range is the current calendar month, not mYear and mMonth. The
     * filter dates in Constants override each bound separately and rewrite the heading when both
     * format. It returns a new object on every call and never null.
     */
    private StatisticalTaskParam initParam() {
        StatisticalTaskParam param = new StatisticalTaskParam();
        ReportFormFilterParms filterParms = new ReportFormFilterParms();
        String startTime;
        String endTime;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        startTime = year + "-" + month + "-1";
        endTime = year + "-"
                + month + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> userIds = new ArrayList<String>();
        userIds.add(mUserId);
        String startTimeStr = "";
        String endTimeStr = "";
        if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterStartTime)) {
            filterParms.setBeginDate(Constants.mTargetReportFormFilterStartTime);
            try {
                String[] startDateStrings = Constants.mTargetReportFormFilterStartTime.split("-");
                startTimeStr = startDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + startDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + startDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            filterParms.setBeginDate(startTime);
        }
        if (!TextUtils.isEmpty(Constants.mTargetReportFormFilterEndTime)) {
            filterParms.setEndDate(Constants.mTargetReportFormFilterEndTime);
            try {
                String[] endDateStrings = Constants.mTargetReportFormFilterEndTime.split("-");
                endTimeStr = endDateStrings[0]
                        + mContext.getResources().getString(R.string.report_statistics_detail_year)
                        + endDateStrings[1]
                        + mContext.getResources().getString(R.string.report_statistics_detail_month)
                        + endDateStrings[2]
                        + mContext.getResources().getString(R.string.report_statistics_detail_day);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            filterParms.setEndDate(endTime);
        }
        if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
            mTaskTopDateTextView.setText(startTimeStr + "-" + endTimeStr);
        }
        // Non-null filter users switch the type to "users" and replace mUserId; otherwise the type
        // is "directSubordinate" with mUserId alone.
        if (Constants.mTargetReportFormUserIds != null) {
            param.setType("users");
            userIds.clear();
            userIds.addAll(Constants.mTargetReportFormUserIds);
        } else {
            param.setType("directSubordinate");
        }
        param.setEmpIds(userIds);
        param.setFilter(filterParms);
        mTempStatisticalTaskParam = param;
        return param;
    }

    /**
     * Type 0 requests completion counts and any other value urgency counts; both carry the
     * statistical callback id so that answers to older requests are dropped. initParam runs once
     * in the check and again for the request, so the query left in mTempStatisticalTaskParam is
     * the one that was sent.
     */
    private void getServerDataOfTask(int type) {

        if (initParam() != null) {
            if (type == 0) {
                mStatisticalManage.getTaskFinishInfo(
                        statisticalCallback.getCallbackId(), initParam());
            } else {
                mStatisticalManage.getTaskUrgentInfo(
                        statisticalCallback.getCallbackId(), initParam());
            }

        }
    }

    /**
     * Set in init; getUserName loads employee names through it.
     */
    EmployeeManage employeeManage;

    /**
     * Column chart of finished tasks per day, with x labels from getTimeList and one column per
     * getDataList value, matched by position.
     */
    private void initTaskchartColumnView(TaskReportForm form) {
        if (form == null)
            return;
        Calendar calendar = Calendar.getInstance();

        List<String> axisXValues = new ArrayList<String>();
        for (Long timeLong : form.getTimeList()) {
            calendar.setTimeInMillis(timeLong);
            String str = calendar.get(Calendar.DAY_OF_MONTH) + " " + mContext.getResources().getString(R.string.report_statistics_detail_day);
            axisXValues.add(str);
        }
        List<List<ColumnData>> values = new ArrayList<List<ColumnData>>();
        List<Integer> colors = new ArrayList<Integer>();
        for (Integer responseData : form.getDataList()) {
            List<ColumnData> axisValues = new ArrayList<ColumnData>();
            ColumnData record = new ColumnData();
            record.setMaxNum(responseData);
            String str = mContext.getResources().getString(R.string.already_finish) + responseData
                    + mContext.getResources().getString(R.string.count_task);
            record.setLable(str);
            axisValues.add(record);
            values.add(axisValues);
            colors.add(Color.parseColor("#6dc7ed"));
        }

        chartColumnView.setHasYline(false);
        chartColumnView.setHasYAxisLine(false);
        chartColumnView.setxAxisLineColor(Color.parseColor("#3ba8d0"));
        chartColumnView.setXY(axisXValues, values, null, null);
        chartColumnView.chartInvalidate();
    }

    /**
     * Called by the host after a filter is picked; an empty id means the logged-in user. The
     * name-and-month heading is rewritten except for target reports, whose heading is the date
     * range, and then data is reloaded. It reads Constants.mReportFormType, which onViewCreated
     * sets, and it writes views that init finds, so it belongs after the view exists.
     */
    public void getFileterReport(String userId, long filterTime) {
        if (!TextUtils.isEmpty(userId)) {
            mUserId = userId;
        } else {
            mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        }
        this.filterTime = filterTime;
        String userName = getUserName(mUserId);
        String dateTime = Utility.getYearMonthDaispaly(mContext,
                this.filterTime);
        if (Constants.mReportFormType != ReportFormType.target) {
            topdetailTextView.setText(userName + "  " + dateTime);
        }
        getData();
    }

    /**
     * The host activity must implement IFilterMenuListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFilterMenuListener = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default kind, which onViewCreated replaces when a tag is set. Without an arguments
        // bundle, mUserId stays null.
        mReportFormType = ReportFormType.getFirstReportFormType();
        if (getArguments() != null) {
            mUserId = getArguments().getString(EXTRA_USERID);
            if (TextUtils.isEmpty(mUserId)) {
                mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, and a reused one is first detached
        // from its old parent because a view can have only one parent. Together with
        // isContentViewLoaded, this makes init run once per fragment instance.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_reportform, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below runs only on the first load of contentView; a reused view keeps its
        // listeners, charts and data.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;

            init();
            Constants.isShowPrecent = true;
            registerBoradcastReceiver();

            bandEvents();
            mBottomLinearlayout.setVisibility(View.VISIBLE);
            mPieLinearlayout.setVisibility(View.VISIBLE);
            reportFormLayout.setVisibility(View.GONE);

            // A set tag resets the screen to the logged-in user and the current month, clears the
            // host's filter menu, and picks the report kind and title. A tag not listed keeps the
            // default kind and sets no title.
            if (!TextUtils.isEmpty(mTag)) {
                detailTextView.setText("");
                detailTextView.setVisibility(View.VISIBLE);
                topdetailTextView.setVisibility(View.VISIBLE);
                mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
                filterTime = Calendar.getInstance().getTimeInMillis();
                mFilterMenuListener.onReportFormClear();
                mEmptyLinearlayout.setVisibility(View.GONE);
                if (mTag.equals("menu_tj_mainline")) {
                    mReportFormType = ReportFormType.target;
                    setCustomTitle(mContext.getResources().getString(R.string.menu_tj_mainline));
                } else if (mTag.equals("menu_tj_workflow")) {
                    setCustomTitle(mContext.getResources().getString(R.string.menu_tj_workflow));
                    mReportFormType = ReportFormType.workflow;
                    chartColumnView.setColumnShowNum(4);

                } else if (mTag.equals("menu_tj_blog")) {
                    setCustomTitle(mContext.getResources().getString(R.string.menu_tj_blog));
                    mReportFormType = ReportFormType.blog;

                } else if (mTag.equals("menu_tj_worktime")) {
                    setCustomTitle(mContext.getResources().getString(R.string.menu_tj_worktime));
                    mReportFormType = ReportFormType.worktime;
                } else if (mTag.equals("menu_tj_task")) {
                    setCustomTitle(mContext.getResources().getString(R.string.menu_tj_task));
                    mReportFormType = ReportFormType.task;
                }
                // For kinds other than task, this builds mTempStatisticalTaskParam now, because
                // target navigation writes the target filter into it and does nothing while it is
                // null. Task builds it on each request.
                if (!mTag.equals("menu_tj_task")) {
                    initParam();
                }

                showdetailTextView.setVisibility(View.GONE);
                chartColumnView.chartClear();
                chartColumnView.setZoomType(ZoomType.HORIZONTAL);
                reportFormLayout.removeAllViews();
                reportFormLayout.addView(chartColumnView);
                // Target, task and blog use the counters, the pie and the date heading. The other
                // kinds show the column chart in reportFormLayout with the name-and-month heading.
                if ((mReportFormType == ReportFormType.target) || (mReportFormType == ReportFormType.task) || (mReportFormType == ReportFormType.blog)) {

                    String dateStart = Utility
                            .getCurrentMonthOfFirstDay(mContext);

                    // The end date is the last day of mYear and mMonth in the R.string.format_date
                    // pattern; the start is the first day of the current month.
                    String dateEnd = Utility.getLastDayOfTheMonthFromType(mYear, mMonth, mContext.getResources().getString(R.string.format_date));
                    mTaskTopDateTextView.setText(dateStart + "-" + dateEnd);
                    Constants.isShowPrecent = true;
                    mBottomLinearlayout.setVisibility(View.VISIBLE);
                    mPieLinearlayout.setVisibility(View.VISIBLE);
                    reportFormLayout.setVisibility(View.GONE);
                    mTaskTopDateTextView.setVisibility(View.VISIBLE);
                    topdetailTextView.setVisibility(View.GONE);
                    if (mReportFormType == ReportFormType.task) {
                        mSwitchMultiButton.setVisibility(View.VISIBLE);
                    } else {
                        mSwitchMultiButton.setVisibility(View.GONE);
                    }

                } else {
                    Constants.isShowPrecent = false;
                    mSwitchMultiButton.setVisibility(View.GONE);
                    mBottomLinearlayout.setVisibility(View.GONE);
                    mPieLinearlayout.setVisibility(View.GONE);
                    reportFormLayout.setVisibility(View.VISIBLE);
                    mTaskTopDateTextView.setVisibility(View.GONE);
                    topdetailTextView.setVisibility(View.VISIBLE);

                }

                String userName = getUserName(mUserId);
                String dateTime = Utility.getYearMonthDaispaly(mContext,
                        this.filterTime);

                topdetailTextView.setText(userName + "  " + dateTime);
            }

            getData();

            // Chart used only by the workflow report, which places it in reportFormLayout when its
            // data arrives.
            mColumnChartView = new ColumnChartView(mContext);
            mColumnChartView
                    .setZoomType(com.hellocharts.gesture.ZoomType.HORIZONTAL);

            // Container scrolling is enabled here and then disabled by the later call, which is
            // the setting that remains.
            mColumnChartView
                    .setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

            mColumnChartView.setZoomEnabled(true);
            mColumnChartView.setContainerScrollEnabled(false,
                    ContainerScrollType.HORIZONTAL);
            // Same tap detection as the pie but without toggling pull-to-refresh; it shares the
            // distance fields with the pie listener.
            mColumnChartView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            float xUp = event.getX();
                            float yUp = event.getY();

                            xDistance += Math.abs(xUp - xLast);
                            yDistance += Math.abs(yUp - yLast);

                            // Only a gesture that barely moved counts as a tap
                            if (xDistance < 30 && yDistance < 30) {
                                isSelectedValue = true;
                            } else {
                                isSelectedValue = false;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            xDistance = yDistance = 0f;
                            xLast = event.getX();
                            yLast = event.getY();
                            isSelectedValue = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isSelectedValue = false;
                            break;
                    }
                    return false;

                }
            });
            mColumnChartView
                    .setOnValueTouchListener(new ValueTouchListenerSecond());
            // Published for getFileterReport; onDestroy restores the default.
            Constants.mReportFormType = mReportFormType;
        }
    }

    /**
     * Finger movement since ACTION_DOWN, shared by the pie and column chart touch listeners.
     */
    private float xDistance, yDistance, xLast, yLast;

    /**
     * Set true only by a tap that moved less than 30 px. It starts as true, so a selection before
     * any touch is accepted.
     */
    private boolean isSelectedValue = true;
    /**
     * False while the fragment is hidden through onHiddenChanged; onResume then skips the reload
     * check.
     */
    private boolean isShowing = true;


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is restored for every kind except workflow, which clears it while its chart is
        // shown.
        if (mReportFormType != ReportFormType.workflow) {
            Constants.isShowPrecent = true;
        }

        if (isShowing) {
            setHomeAsBackImage();
            long time = SharedPreferencesUtil
                    .getLong(mContext, "KEY_REPORTFORM_REFRESH_TIME");
            // Refresh when the last load is more than 30 minutes old
            long subTime = (System.currentTimeMillis() - time) / 1000 / 60;
            // Example: a last getData 45 minutes ago gives 45 > 30, so the data reloads with the
            // dialog; exactly 30 does not. Integer division truncates, so 30 minutes 59 seconds
            // counts as 30.
            if (subTime > 30) {
                LogUtil.i("callbackId", "onResume-->>RefreshData");
                RefreshData(true);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding also dismisses the dialog. Showing again restores the menu icon and applies the
        // same 30-minute reload rule as onResume.
        if (hidden) {
            isShowing = false;
            showProgressDialog(false);
        } else {
            isShowing = true;
            getSupportActionBar().setHomeAsUpIndicator(
                    R.drawable.ic_menu_contact);

            long time = SharedPreferencesUtil
                    .getLong(mContext, "KEY_REPORTFORM_REFRESH_TIME");
            long subTime = (System.currentTimeMillis() - time) / 1000 / 60;
            if (subTime > 30) {
                RefreshData(true);
            }
        }
    }

    /**
     * Clears the static filter dates, users and report type in Constants, so the next instance
     * starts unfiltered. The statistical and report-form listeners and the broadcast receiver
     * registered in onViewCreated are removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statisticalCallback != null) {
            mStatisticalManage.unStatisticalManageListener(statisticalCallback);
        }
        reportFormManage.unRegReportFormManageListener(reportFormManageCallback);
        Constants.mReportFormType = ReportFormType.getFirstReportFormType();
        unRegisterBroadcastReceiver();
        Constants.mTargetReportFormFilterStartTime = null;
        Constants.mTargetReportFormFilterEndTime = null;
        Constants.mTargetReportFormUserIds = null;
        Constants.isShowPrecent = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.fragment_work_report,
                menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns "" when userId is the logged-in user. Otherwise it looks up the name of mUserId, not
     * of the argument, which gives the same result because every caller here passes mUserId. It
     * also returns "" when no employee is found. userId must not be null, because equals is called
     * on it.
     */
    private String getUserName(String userId) {

        if (userId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
            return "";
        } else {
            EmployeeInfo employee = employeeManage.loadUser(mUserId);
            if (employee != null) {
                return employee.getName();
            } else {
                return "";
            }

        }
    }

    /**
     * Any "statistical_refresh" broadcast reloads the current kind with the current filters.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    /**
     * Opens the drill-down for the tapped slice. Slices are told apart by the colours generateData
     * gave them: #b3d465 is finished, #ee7159 doing and #58d0de delayed. Task reports open the
     * detail screen on the first tab and the urgency list on the second; target and blog map the
     * same colours to their own types.
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            // Ignores selections that were part of a drag.
            if (!isSelectedValue)
                return;
            if (mReportFormType == ReportFormType.task) {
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

            if (mReportFormType == ReportFormType.target) {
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

            if (mReportFormType == ReportFormType.blog) {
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

    private class ValueTouchListenerSecond implements
            ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex,
                                    SubcolumnValue value) {
            if (!isSelectedValue)
                return;

        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * Wires pull-to-refresh, the chart selection text and the detail link. It is called once from
     * onViewCreated after init, because it needs the views found there.
     */
    private void bandEvents() {
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                RefreshData(false);
            }
        });
        chartColumnView
                .setOnValueTouchListener(new lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener() {

                    @Override
                    public void onValueSelected(int columnIndex,
                                               int subcolumnIndex, lecho.lib.hellocharts.model.SubcolumnValue value) {
                        // Shows the label built by whichever init method drew the chart;
                        // deselecting clears it.
                        detailTextView.setVisibility(View.VISIBLE);
                        detailTextView.setText(new String(value.getLabel()));
                    }

                    @Override
                    public void onValueDeselected() {
                        detailTextView.setText("");
                    }
                });
        chartColumnView
                .setOnBorderDragListener(new ChartColumnView.onBorderDragListenter() {

                    @Override
                    public void canScroll(boolean flag_left,
                                          boolean flag_right, boolean flag_up,
                                          boolean flag_down) {

                    }
                });

        // The detail link acts for attendance and login reports only. The attendance screen also
        // receives the last five counts, which are null if none were drawn yet.
        showdetailTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mReportFormType == ReportFormType.anttendance) {

                    Intent intent = new Intent(mContext,
                            AttendanceReportFormDetailActivity.class);
                    intent.putExtra("EXTRA_USERID", mUserId);
                    intent.putExtra("EXTRA_DATETIME", filterTime);
                    intent.putExtra("EXTRA_INTS", attendanceINTS);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                } else if (mReportFormType == ReportFormType.loginblog) {
                    Intent intent = new Intent(mContext,
                            LoginReportFormDetailActivity.class);
                    intent.putExtra("EXTRA_USERID", mUserId);
                    intent.putExtra("EXTRA_BEGINTIME", filterTime);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        });
    }

    /**
     * Opens the task list for one urgency level ("urgency_normal", "urgency_high" or
     * "urgency_urgency"). It copies type, filter and ids from the last task query and names the
     * logged-in user as the selector. It does nothing before initParam has run.
     */
    private void gotoStatisticalTaskListActivity(String statisticsType) {
        if (mTempStatisticalTaskParam == null) {
            return;
        } else {
            StatisticalByDimensionParam mStatisticalByDimensionParam = new StatisticalByDimensionParam();
            Intent intent = new Intent();
            intent.setClass(getActivity(), StatisticalTaskListActivity.class);
            mStatisticalByDimensionParam.setType(mTempStatisticalTaskParam.getType());
            mStatisticalByDimensionParam.setFilter(mTempStatisticalTaskParam.getFilter());
            mStatisticalByDimensionParam.setEmpIds(mTempStatisticalTaskParam.getEmpIds());
            mStatisticalByDimensionParam.setStatisticsType(statisticsType);
            mStatisticalByDimensionParam.setSelectId(SharedPreferencesUtil.getLoginUserId(mContext));
            intent.putExtra("statisticalByDimensionParam",
                    mStatisticalByDimensionParam);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

}
