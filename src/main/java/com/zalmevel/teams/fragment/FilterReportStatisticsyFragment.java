/*
 * Collects filter choices for several statistics screens and hands them to the host activity as
 * one ReportStatisticsParam. The host first calls the mode setters and setStatisticsFlag, then
 * onCreateView shows, hides and pre-ticks rows for that mode. Click handlers keep checkboxes,
 * search-type lists and the shared param in step, and picker screens report back through
 * onActivityResult. Task (flag 1) and mainline (flag 2) modes also keep advanced-condition rows in
 * mLayout_Items, which can be saved to or loaded from named conditions through TaskManage and
 * MainlineManage callbacks. onClickOk validates per mode, merges everything into
 * mReportStatisticsParam and passes it to mCallback.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchTargetActivity;
import com.zalmevel.teams.activity.AdvanceSearchTargetCommonConditionListActivity;
import com.zalmevel.teams.activity.AdvanceSearchTargetConditionDetailActivity;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.AdvancedSearchFormstisticsValuesSetting;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvanceSearchTaskConditionActivity;
import com.zalmevel.teams.activity.advancedTaskSearch.AdvancedSearchTaskTypeActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.FormstisticsSearchItemView;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.AttendStatus;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.TargetCommonConditionParam;
import com.zalmevel.teams.model.TargetConditionParam;
import com.zalmevel.teams.model.TargetConditionVo;
import com.zalmevel.teams.model.TargetFilterParam;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskSearchParamAdvFilterVo;
import com.zalmevel.teams.model.WorkflowPeopleParam;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The is-from flags each select one screen mode, but the branches in onCreateView, onClickClear
 * and onClickOk test them one by one rather than as alternatives. A host that sets more than one
 * flag therefore gets the combined row changes and value handling of all of them, applied in the
 * order the branches appear.
 */
public class FilterReportStatisticsyFragment extends BaseFragment {

    /**
     * Request codes for the people, date, department and workflow pickers. Each must differ from
     * every other code in this class because onActivityResult dispatches on requestCode alone.
     */
    private static final int SELECT_PEOPLE = 100;
    private static final int SELECT_DATE = 101;
    private static final int SELECT_DEPARMENT = 102;
    private static final int SELECT_WORKFLOW = 108;

    /**
     * REQUEST_TARGET_SEARCH_CONDITION serves two purposes: it adds a new mainline row, or it
     * returns an edited value for an existing row, depending on whether mClickView is set when the
     * result arrives.
     */
    public static final int REQUEST_TARGET_SEARCH_CONDITION = 1;
    public static final int REQUEST_TARGET_SELECT_COMMON_CONDITION = 111;
    public static final int REQUEST_TARGET_SELECT_FORM_TYPE = 112;
    public static final int REQUEST_TASK_SEARCH_CONDITION = 113;
    public static final int REQUEST_TASK_SEARCH_VALUE = 114;

    /**
     * A value of 1 turns on advanced task filtering and 2 advanced mainline filtering. A value of
     * 3 only changes the time type written for a custom date range, and 0 is tested in separating
     * mode. onCreateView reads it once, so it must be set before the view is inflated.
     */
    private int statisticsFlag;
    private Gson mGson = new Gson();

    /**
     * Holds the mainline row whose value is being edited in a picker. Null means the next
     * REQUEST_TARGET_SEARCH_CONDITION result creates a new row instead. Each handled result clears
     * it again.
     */
    private FormstisticsSearchItemView mClickView = null;
    /**
     * Scratch list that onClickOk and saveTaskCondition refill from the rows of mLayout_Items. It
     * is cleared first each time so that rows from an earlier pass are not repeated.
     */
    private ArrayList<FilterFormData> mTaskEntities = new ArrayList<FilterFormData>();
    
    /**
     * Mode flags set by the host through the setters below before the view is inflated.
     * onCreateView, onClickClear and onClickOk each branch on them.
     */
    private boolean isFromAttendStatistics;
    private boolean isFormLogLogStataistical;
    private boolean isFromDealWithAttendance;
    private boolean isFromEfficiencyStatistics;
    private boolean isFromEfficencyPeopleStatistics;
    private boolean isFromWorkflowUseStatistics;
    private boolean isFromWorkTimeStatistics;
    private boolean isFromSperateStatistics;
    private boolean isFromContactStatistics;
    private boolean isHasSubOrdinate;
    /**
     * User type supplied by the host. onCreateView uses it to pre-tick all people, direct
     * subordinates or, for any other value, self. onClickClear writes it back into the param.
     */
    private String mDefaultUserType;
    
    private EmployeeManage mEmployeeManage;
    private MainlineManage mMainlineManage;
    private TaskManage mTaskManage;
    /**
     * Form id of the chosen task type, passed to the task condition picker. It is set from a
     * form-type result or a loaded condition, may still be null before a type is chosen, and is
     * nulled by onClickClear.
     */
    private String mTaskFormId;

    /**
     * The host activity, cast in onAttach. onClickOk does nothing at all when this is null.
     */
    IFilterReportStatisticsListListener mCallback;

    @BindView(R.id.current_all_people_select)
    CustomCheckBox mAllPeopleCheckBox;

    @BindView(R.id.self_select)
    CustomCheckBox mSelfCheckBox;

    @BindView(R.id.follow_select)
    CustomCheckBox mFlollowCheckBox;

    @BindView(R.id.indirect_subordinate_select)
    CustomCheckBox mInDirectSubOrdinateCheckBox;

    @BindView(R.id.direct_subordinate_select)
    CustomCheckBox mDirectSubOrdinateCheckBox;

    @BindView(R.id.current_deparment_select)
    CustomCheckBox mCurrentDeparmentCheckBox;

    @BindView(R.id.last_month_select)
    CustomCheckBox mLastMonthCheckBox;

    @BindView(R.id.current_month_select)
    CustomCheckBox mCurrentMonthCheckBox;

    @BindView(R.id.current_week_select)
    CustomCheckBox mCurrentWeekCheckBox;

    @BindView(R.id.near_two_week_select)
    CustomCheckBox mNearWeekCheckBox;
    
    @BindView(R.id.today_select)
    CustomCheckBox mTodayCheckBox;
    
    @BindView(R.id.yesterday_select)
    CustomCheckBox mYesterdayCheckBox;
    
    @BindView(R.id.last_week_select)
    CustomCheckBox mLastWeekCheckBox;

    @BindView(R.id.current_year_select)
    CustomCheckBox mCurrentYearCheckBox;

    @BindView(R.id.filter_all_people_relativelayout)
    RelativeLayout mAllPeopleRelativelayout;

    @BindView(R.id.filter_self_relativelayout)
    RelativeLayout mMineRelativelayout;

    @BindView(R.id.filter_follow_relativelayout)
    RelativeLayout mFlollowRelativelayout;
    
    @BindView(R.id.filter_direct_subordinate_relativelayout)
    RelativeLayout mDirectSubOrdinateRelativelayout;
    
    @BindView(R.id.filter_indirect_subordinate_relativelayout)
    RelativeLayout mInDirectSubOrdinateRelativelayout;

    @BindView(R.id.filter_current_deparment_relativelayout)
    RelativeLayout mCurrentDeparmentRelativelayout;

    @BindView(R.id.filter_last_month_relativelayout)
    RelativeLayout mLastMonthRelativelayout;

    @BindView(R.id.filter_current_month_relativelayout)
    RelativeLayout mcurrentMonthRelativelayout;

    @BindView(R.id.filter_current_week_relativelayout)
    RelativeLayout mcurrentWeekRelativelayout;

    @BindView(R.id.filter_near_two_week_relativelayout)
    RelativeLayout mNearTwoWeekRelativelayout;
    
    @BindView(R.id.filter_current_year_relativelayout)
    RelativeLayout mCurrentYearRelativelayout;
    
    @BindView(R.id.filter_today_relativelayout)
    RelativeLayout mTodayRelativelayout;
    
    @BindView(R.id.filter_yesterday_relativelayout)
    RelativeLayout mYesterDayRelativelayout;
    
    @BindView(R.id.filter_last_week_relativelayout)
    RelativeLayout mLastWeekRelativelayout;

    @BindView(R.id.filter_select_deparment_relativelayout)
    RelativeLayout mSelectDeparmentRelativelayout;

    @BindView(R.id.filter_select_people_textview_value)
    TextView mSelectedPeopleTextView;

    @BindView(R.id.filter_select_people_relativelayout)
    RelativeLayout mSelectPeopleRelativelayout;

    @BindView(R.id.filter_select_deparment_textview_value)
    TextView mSelectedDeparmentTextView;

    @BindView(R.id.filter_select_date_relativelayout)
    RelativeLayout mSelectDateRelativelayout;

    @BindView(R.id.filter_select_date_textview_value)
    TextView mSelectedDateTextView;

    /**
     * Holds only FormstisticsSearchItemView rows, added by addItemView or addTaskItemView.
     * onClickOk and saveTaskCondition cast every child to that type, so no other view may be added
     * here.
     */
    @BindView(R.id.ll_condition_area)
    LinearLayout mLayout_Items;

    @BindView(R.id.advance_search_item_layout)
    LinearLayout mAdvanceLayout;

    @BindView(R.id.ad_content_linearlayout)
    LinearLayout mAdSearchLayout;

    @BindView(R.id.select_departure_checkBox)
    CustomCheckBox mSelectDepartureCheckBox;

    @BindView(R.id.select_actual_checkBox)
    CustomCheckBox mSelectActualAttendance;

    @BindView(R.id.item_other_condition_linearlayout)
    LinearLayout mOhterConditionLinearlayout;

    @BindView(R.id.filter_actual_attendance)
    RelativeLayout mActualTimeCal;

    @BindView(R.id.item_workflow_linearlayout)
    LinearLayout mSelectWorkflowLinearlayout;

    @BindView(R.id.item_one_linearlayout)
    LinearLayout mSelectPeopleItem;

    @BindView(R.id.filter_select_workflow_value)
    TextView mSelectWorkflowValue;

    @BindView(R.id.select_all_workflow_checkBox)
    CustomCheckBox mSelectAllWorkflowCheckBox;

    @BindView(R.id.attend_late_select)
    CustomCheckBox mLateCheckBox;

    @BindView(R.id.attend_leave_earlay_select)
    CustomCheckBox mLeaveEarlyCheckBox;

    @BindView(R.id.attend_no_sign_in_select)
    CustomCheckBox mNoSignInCheckBox;

    @BindView(R.id.attend_no_sign_out_select)
    CustomCheckBox mNoSignOutCheckBox;

    @BindView(R.id.handle_undo_select)
    CustomCheckBox mUndoCheckBox;

    @BindView(R.id.handle_no_pass_select)
    CustomCheckBox mNoPassCheckBox;

    @BindView(R.id.handle_pass_select)
    CustomCheckBox mPassCheckBox;

    @BindView(R.id.handle_return_select)
    CustomCheckBox mReturntCheckBox;

    @BindView(R.id.filter_handle_result_linearlayout)
    LinearLayout mHandlerResultLinearlayout;

    @BindView(R.id.filter_attend_status_linearlayout)
    LinearLayout mAttendStatusLinearlayout;

    @BindView(R.id.attend_status_select_linearlayout)
    LinearLayout mAttendStatusContainerLinearlayout;

    @BindView(R.id.handle_result_select_linearlayout)
    LinearLayout mHandlerResultContainerLinearlayout;

    @BindView(R.id.people_select_linearlayout)
    LinearLayout mPeopleContainerLinearlayout;

    @BindView(R.id.date_select_linearlayout) 
    LinearLayout mDateContainerLinearlayout;

    @BindView(R.id.attend_status_right_icon) ImageView mAttendStatusRightIcon;
    @BindView(R.id.handle_result_right_icon) ImageView mHandleResultRightIcon;

    @BindView(R.id.people_right_icon) ImageView mPeopleRightIcon;
    @BindView(R.id.date_right_icon) ImageView mDateRightIcon;

    @BindView(R.id.common_condition_name) TextView mSelectConditionName;

    @BindView(R.id.target_category) RoundTextView mSelectCategory;
    
    @BindView(R.id.filter_holiday_statistics_people_textview)
    TextView mPeopleContainerTextView; 
    
    /**
     * Name typed for a mainline save and the id of an existing condition with that name. Both have
     * to outlive the asynchronous exist check and delete, because later manager callbacks read
     * them.
     */
    private String mConditionId;
    private String mConditionName;
    
    private InputDialog.Builder mDialogBuilder;

    /**
     * Search-type tokens ticked in attendance or login-log mode; the contains checks keep each
     * token at most once. onClickOk joins them with commas, so the tokens mine and
     * directSubordinate become "mine,directSubordinate".
     */
    private ArrayList<String> mTempSearchTypeList;
    /**
     * The single result object sent to the host. The constructor creates it once and every handler
     * updates it in place, so a value left by an earlier choice persists until a handler
     * overwrites it or onClickClear nulls it.
     */
    private ReportStatisticsParam mReportStatisticsParam;
    // 自定义筛选
    long mStartDate = 0;
    /**
     * Custom range bounds returned by the date picker; 0 means no range. Both must be above 0
     * before they are shown, written to the params or used to seed the picker again.
     */
    long mEndDate = 0;

    // 考勤统计条件过滤
    private ArrayList<Department> mSelectedDeparmentList;
    /**
     * Rebuilt by onClickOk in efficiency-people mode, with employee entries first and department
     * entries after them.
     */
    private ArrayList<WorkflowPeopleParam> mEfficencyPeopleList;
    /**
     * Attendance and login-log settings. onClickOk attaches this object to mReportStatisticsParam
     * only in those two modes.
     */
    private AttendStatisticsParam mAttendParam;
    /**
     * Captured when the fragment is constructed. The attendance month shortcuts therefore use that
     * moment, while setDateCheckBoxStatus reads a fresh Calendar on every call.
     */
    private Calendar mCalender;
    /**
     * Workflows picked in CreateWorkflowActivity. If this is null or empty and the all-workflows
     * box is unticked, onClickOk refuses to continue in both efficiency modes.
     */
    private ArrayList<Form> mTempFormList;
    /**
     * Holds either the ids of picked workflows or the single "1111" entry added while the
     * all-workflows box is ticked. Picking workflows and ticking all each replace the other state.
     */
    private ArrayList<String> mTempWorkflowIds;
    /**
     * Scratch list for efficiency-people mode, refilled by onClickOk on every press.
     */
    private ArrayList<String> mPeopleIds;
    /**
     * AttendStatus names for the ticked status and handling boxes. Each toggle adds or removes one
     * name, so the lists mirror the boxes as long as boxes and lists are always reset together.
     */
    private ArrayList<String> mAttendStatusList;
    private ArrayList<String> mHandleResultList;

    /**
     * Mainline rows converted for saving. It is rebuilt from mLayout_Items right before each save
     * and nulled by onClickClear.
     */
    private TargetCommonConditionParam mTargetConditionParam;
    /**
     * Mainline form type, either chosen or loaded with a condition. onClickOk attaches it to the
     * advanced filter, and saves send it along with the condition.
     */
    private TaskForm mTargetForm;
    /**
     * Task form type. It is passed to Utility.formateTaskAdFilter, and its id is stored with saved
     * task conditions.
     */
    private TaskForm mTaskForm;
    /**
     * The task row clicked last. REQUEST_TASK_SEARCH_VALUE results go to it when mClickView is
     * null; it is not reset after a result is applied.
     */
    private FormstisticsSearchItemView mTaskClickView = null;
    /**
     * Opens the form-type picker for the current module; flags other than 1 and 2 send no MODULE
     * extra. The choice returns as REQUEST_TARGET_SELECT_FORM_TYPE.
     */
    @OnClick(R.id.target_category)
    public void onClickSelectTargetCategory(){
        Intent intent2 = new Intent();
        intent2.setClass(mContext, AdvancedSearchTaskTypeActivity.class);
        if(statisticsFlag == 1){
            intent2.putExtra("MODULE", Module.task);
        }else if(statisticsFlag == 2){
            intent2.putExtra("MODULE", Module.mainline);
        }
        startActivityForResult(intent2, REQUEST_TARGET_SELECT_FORM_TYPE);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }
    
    //选择公用查询条件
    @OnClick(R.id.common_condition_name)
    public void onClickSelectCommonCondition(){
        // The type extra picks which saved-condition list to show: taskSta for task and
        // mainlineSta for mainline, the same strings the save calls use. The chosen condition
        // comes back as REQUEST_TARGET_SELECT_COMMON_CONDITION and is then loaded through a
        // manager query.
        Intent intent = new Intent(getActivity(),AdvanceSearchTargetCommonConditionListActivity.class);
        if(statisticsFlag == 1){
            intent.putExtra("MODULE", Module.task);
            intent.putExtra("type", "taskSta");
        }else if(statisticsFlag == 2){
         
        intent.putExtra("type", "mainlineSta");
        }
        startActivityForResult(intent, REQUEST_TARGET_SELECT_COMMON_CONDITION);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

    }
   
    //新增查询项
    @OnClick(R.id.add_common_condition_linearlayout)
    public void onClickAddCommonCondition() {
        // Task mode opens the task condition picker scoped to mTaskFormId and expects
        // REQUEST_TASK_SEARCH_CONDITION back. Mainline mode first clears mClickView so the
        // REQUEST_TARGET_SEARCH_CONDITION result appends a row instead of overwriting the row
        // edited last.
        if (statisticsFlag == 1) { // task
            Intent intent = new Intent();
            intent.setClass(getActivity(), AdvanceSearchTaskConditionActivity.class);
            intent.putExtra("EXTRA_TASK_FORM_ID", mTaskFormId);
            startActivityForResult(intent, REQUEST_TASK_SEARCH_CONDITION);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        } else if (statisticsFlag == 2) { // mainline
            mClickView = null;
            Intent intent = new Intent();
            intent.setClass(getActivity(), AdvanceSearchTargetActivity.class);
            if(mTargetForm != null){
                intent.putExtra("FORM_ID", mTargetForm.getFormId());
            }
            startActivityForResult(intent, FilterReportStatisticsyFragment.REQUEST_TARGET_SEARCH_CONDITION);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        } 
    }
    
    //保存查询条件
    @OnClick(R.id.tv_advance_search_target_save)
    public void onClickSaveCondition() {
        // Saving needs at least one row. The name dialog built in onCreateView then starts the
        // exist check, and any overwrite prompt comes later from the manager callbacks.
        if (mLayout_Items.getChildCount() > 0) {
            mDialogBuilder.create().show();
        }else{
            Toast.makeText(
                    getActivity(),
                    getResources().getString(
                            R.string.mainline_advance_select_save_condition_remind), Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @OnClick(R.id.rl_advance_layout)
    public void onClickAdSearchlayout(){
       // Only visibility changes here; onClickOk reads mLayout_Items without checking whether this
       // panel is shown.
       if(mAdSearchLayout.getVisibility() == View.VISIBLE){
           mAdSearchLayout.setVisibility(View.GONE);
       }else{
           mAdSearchLayout.setVisibility(View.VISIBLE);
       }
    }

    @OnClick(R.id.filter_select_deparment_relativelayout)
    public void onClickSelectDeparment() {

        // Multi-choice department picker, passed the current list so it opens preselected. The
        // result may come back in the USER_IDS extra or, when that is empty, through
        // CustomDataHolder.
        Intent intent = new Intent();
        intent.setClass(mContext, OrganizationalSetOrSelectActivity.class);
        intent.putExtra("CANEDIT", true);
        intent.putExtra("EXTRA_IS_DEPARTMENT_SELECTED", true);
        intent.putExtra("SINGLE_CHOICE", false);
        if (mSelectedDeparmentList != null && mSelectedDeparmentList.size() > 0) {
            intent.putExtra("USER_IDS", mSelectedDeparmentList);
        }
        startActivityForResult(intent, SELECT_DEPARMENT);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

    }

    @OnClick(R.id.filter_selected_departure_relativelayout)
    public void onClickDeparture() {
        // The row click and the checkbox click both land here, so each tap toggles once. onClickOk
        // reads this box in attendance and work-time modes, and onClickClear unticks it only in
        // attendance mode.
        mSelectDepartureCheckBox.setChecked(!mSelectDepartureCheckBox.isChecked(), true);
    }

    @OnClick(R.id.selected_departure_checkBox)
    public void onClickDepartureCheckbox() {
        onClickDeparture();
    }

    @OnClick(R.id.filter_actual_attendance)
    public void onClickActualAttendance() {
        // Read only in work-time mode, where onClickOk turns it into setActualCal.
        mSelectActualAttendance.setChecked(!mSelectActualAttendance.isChecked(), true);
    }

    @OnClick(R.id.actual_attendance_checkBox)
    public void onClickActualAttendanceCheckbox() {
        onClickActualAttendance();
    }

    @OnClick(R.id.filter_select_workflow_relativelayout)
    public void onClickSelectWorkflow() {
        // Opens the workflow list in filter mode. The form_list it returns replaces the ids and
        // unticks the all-workflows box.
        Intent intent = new Intent(mContext, CreateWorkflowActivity.class);
        intent.putExtra("isFromFilter", true);
        startActivityForResult(intent, SELECT_WORKFLOW);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @OnClick(R.id.filter_select_all_workflow_relativelayout)
    public void onClickSelectAllWorkflow() {
        // Ticking discards any picked workflows and leaves mTempWorkflowIds holding only "1111".
        // Unticking removes that entry, so the list stays empty until workflows are picked, and
        // onClickOk rejects that state.
        mSelectAllWorkflowCheckBox.setChecked(!mSelectAllWorkflowCheckBox.isChecked(), true);
        if (mSelectAllWorkflowCheckBox.isChecked()) {
            mTempFormList = null;
            mSelectWorkflowValue.setText("");
            mTempWorkflowIds.clear();
            mTempWorkflowIds.add("1111");
        } else {
            mTempWorkflowIds.remove("1111");
        }
    }

    @OnClick(R.id.select_all_workflow_checkBox)
    public void onClickSelectAllWorkflowCheckbox() {
        onClickSelectAllWorkflow();
    }

    @OnClick(R.id.filter_late_relativelayout)
    public void onClickLate() {
        // Status names go into mAttendStatusList in tick order. Only deal-with-attendance mode
        // sends the list, through setMultiAttendStatus.
        mLateCheckBox.setChecked(!mLateCheckBox.isChecked(), true);
        if (mLateCheckBox.isChecked()) {
            mAttendStatusList.add(AttendStatus.SIGN_IN_LATE.name());
        } else{
            mAttendStatusList.remove(AttendStatus.SIGN_IN_LATE.name());
        }
    }

    @OnClick(R.id.late_checkBox)
    public void onClickLateCheckbox() {
        onClickLate();
    }

    @OnClick(R.id.filter_leave_early_relativelayout)
    public void onClickLeaveEarly() {
        mLeaveEarlyCheckBox.setChecked(!mLeaveEarlyCheckBox.isChecked(), true);
        if (mLeaveEarlyCheckBox.isChecked()) {
            mAttendStatusList.add(AttendStatus.SIGN_OUT_EARLY.name());
        } else{
            mAttendStatusList.remove(AttendStatus.SIGN_OUT_EARLY.name());
        }
    }

    @OnClick(R.id.leave_early_checkBox)
    public void onClickLeaveEarlyCheckbox() {
        onClickLeaveEarly();
    }

    @OnClick(R.id.filter_no_sign_in_relativelayout)
    public void onClickNoSignIn() {
        mNoSignInCheckBox.setChecked(!mNoSignInCheckBox.isChecked(), true);
        if (mNoSignInCheckBox.isChecked()) {
            mAttendStatusList.add(AttendStatus.SIGN_IN_ABSENCE.name());
        } else{
            mAttendStatusList.remove(AttendStatus.SIGN_IN_ABSENCE.name());
        }
    }

    @OnClick(R.id.no_singin_checkBox)
    public void onClickNoSignInCheckbox() {
        onClickNoSignIn();
    }

    @OnClick(R.id.filter_no_sign_out_relativelayout)
    public void onClickNoSignOut() {
        mNoSignOutCheckBox.setChecked(!mNoSignOutCheckBox.isChecked(), true);
        if (mNoSignOutCheckBox.isChecked()) {
            mAttendStatusList.add(AttendStatus.SIGN_OUT_ABSENCE.name());
        } else{
            mAttendStatusList.remove(AttendStatus.SIGN_OUT_ABSENCE.name());
        }
    }

    @OnClick(R.id.no_signout_checkBox)
    public void onClickNoSignOutCheckbox() {
        onClickNoSignOut();
    }

    @OnClick(R.id.filter_undo_relativelayout)
    public void onClickUndo() {
        // Handling results also use AttendStatus names: undo maps to UNDO, pass to NORMAL, not
        // passed to AGAINST and returned to RECALL. They fill mHandleResultList, which is sent
        // through setMultiHandleStatus.
        mUndoCheckBox.setChecked(!mUndoCheckBox.isChecked(), true);
        if (mUndoCheckBox.isChecked()) {
            mHandleResultList.add(AttendStatus.UNDO.name());
        } else{
            mHandleResultList.remove(AttendStatus.UNDO.name());
        }
    }

    @OnClick(R.id.undo_checkBox)
    public void onClickUndoCheckbox() {
        onClickUndo();
    }

    @OnClick(R.id.filter_pass_relativelayout)
    public void onClickPass() {
        mPassCheckBox.setChecked(!mPassCheckBox.isChecked(), true);
        if (mPassCheckBox.isChecked()) {
            mHandleResultList.add(AttendStatus.NORMAL.name());
        } else{
            mHandleResultList.remove(AttendStatus.NORMAL.name());
        }
    }

    @OnClick(R.id.pass_checkBox)
    public void onClickPassCheckbox() {
        onClickPass();
    }

    @OnClick(R.id.filter_no_pass_relativelayout)
    public void onClickNoPass() {
        mNoPassCheckBox.setChecked(!mNoPassCheckBox.isChecked(), true);
        if (mNoPassCheckBox.isChecked()) {
            mHandleResultList.add(AttendStatus.AGAINST.name());
        } else{
            mHandleResultList.remove(AttendStatus.AGAINST.name());
        }
    }

    @OnClick(R.id.no_pass_checkBox)
    public void onClickNoPassCheckbox() {
        onClickNoPass();
    }

    @OnClick(R.id.filter_return_relativelayout)
    public void onClickReturn() {
        mReturntCheckBox.setChecked(!mReturntCheckBox.isChecked(), true);
        if (mReturntCheckBox.isChecked()) {
            mHandleResultList.add(AttendStatus.RECALL.name());
        } else{
            mHandleResultList.remove(AttendStatus.RECALL.name());
        }
    }

    @OnClick(R.id.return_checkBox)
    public void onClickReturnCheckbox() {
        onClickReturn();
    }

    @OnClick(2131297875)
    public void onClickPeople() {
        // Expands or collapses the people rows and swaps the arrow to match. The date, status and
        // handling sections below follow the same pattern.
        if (mPeopleContainerLinearlayout.getVisibility() == View.VISIBLE) {
            mPeopleContainerLinearlayout.setVisibility(View.GONE);
            mPeopleRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
        } else {
            mPeopleContainerLinearlayout.setVisibility(View.VISIBLE);
            mPeopleRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
        }
    }

    @OnClick(2131297874)
    public void onClickDate() {
        if (mDateContainerLinearlayout.getVisibility() == View.VISIBLE) {
            mDateContainerLinearlayout.setVisibility(View.GONE);
            mDateRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
        } else {
            mDateContainerLinearlayout.setVisibility(View.VISIBLE);
            mDateRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
        }
    }

    @OnClick(R.id.filter_attend_status_relativelayout)
    public void onClickAttendStatus() {
        // The status and handling sections are made visible by onCreateView only in
        // deal-with-attendance mode.
        if (mAttendStatusContainerLinearlayout.getVisibility() == View.VISIBLE) {
            mAttendStatusContainerLinearlayout.setVisibility(View.GONE);
            mAttendStatusRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
        }else{
            mAttendStatusContainerLinearlayout.setVisibility(View.VISIBLE);
            mAttendStatusRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
        }
    }

    @OnClick(R.id.filter_handle_result_relativelayout)
    public void onClickHandleResult() {
        if (mHandlerResultContainerLinearlayout.getVisibility() == View.VISIBLE) {
            mHandlerResultContainerLinearlayout.setVisibility(View.GONE);
            mHandleResultRightIcon.setImageResource(R.drawable.dynamic_arrow_right);
        }else{
            mHandlerResultContainerLinearlayout.setVisibility(View.VISIBLE);
            mHandleResultRightIcon.setImageResource(R.drawable.dynamic_arrow_down);
        }

    }

    @OnClick(R.id.filter_self_relativelayout)
    public void onClickSelf() {
        // Behaviour depends on mode. Attendance and login-log toggle the box plus a search-type
        // token, so several people boxes can be ticked together. Efficiency-people only toggles
        // the box, which onClickOk reads later. Every other mode goes through
        // setPeopleCheckBoxStatus, which ticks this box alone and sets a single user type.
        if (isFromAttendStatistics) {
            mSelfCheckBox.setChecked(!mSelfCheckBox.isChecked(), true);
            // In attendance mode a people type and a department selection exclude each other, so
            // any tap on self drops the chosen departments.
            mSelectedDeparmentList = null;
            mSelectedDeparmentTextView.setText("");
            if (mSelfCheckBox.isChecked()) {
                // Attendance uses upper-case tokens such as MINE, while the login-log branch below
                // uses lower-case ones such as mine.
                if(!mTempSearchTypeList.contains("MINE")){
                    mTempSearchTypeList.add("MINE");
                }
            } else {
                if (mTempSearchTypeList.contains("MINE")) {
                    mTempSearchTypeList.remove("MINE");
                }
            }
        } else if (isFormLogLogStataistical) {
            mSelfCheckBox.setChecked(!mSelfCheckBox.isChecked(), true);
            if (mSelfCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("mine")){
                    mTempSearchTypeList.add("mine");
                }
            } else {
                if (mTempSearchTypeList.contains("mine")) {
                    mTempSearchTypeList.remove("mine");
                }
            }
        }else if(isFromEfficencyPeopleStatistics){
            mSelfCheckBox.setChecked(!mSelfCheckBox.isChecked(), true);
        }else{
            setPeopleCheckBoxStatus(mSelfCheckBox);
        }
    }

    @OnClick(R.id.self_checkBox)
    public void onClickSelfCheckbox() {
        onClickSelf();
    }

    @OnClick(R.id.filter_follow_relativelayout)
    public void onClickFollow() {
        // Follow has no attendance branch because attendance mode hides this row in onCreateView.
        // Login-log adds the myfollow token; other modes make it the only ticked people box with
        // user type myfollow.
        if (isFormLogLogStataistical) {
            mFlollowCheckBox.setChecked(!mFlollowCheckBox.isChecked(), true);
            if (mFlollowCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("myfollow")){
                    mTempSearchTypeList.add("myfollow");
                }
            } else {
                if (mTempSearchTypeList.contains("myfollow")) {
                    mTempSearchTypeList.remove("myfollow");
                }
            }
        }else {
            setPeopleCheckBoxStatus(mFlollowCheckBox);
        }

    }

    @OnClick(R.id.follow_checkBox)
    public void onClickFollowCheckbox() {
        onClickFollow();
    }

    @OnClick(R.id.filter_direct_subordinate_relativelayout)
    public void onClickdirectSubOrdinate() {
        // The tokens are DIRECT_SURBODINATE for attendance and directSubordinate for login-log.
        // The remaining modes make this the only ticked people box with user type
        // directSubordinate.
        if (isFromAttendStatistics) {
            mDirectSubOrdinateCheckBox.setChecked(!mDirectSubOrdinateCheckBox.isChecked(), true);
            mSelectedDeparmentList = null;
            mSelectedDeparmentTextView.setText("");
            if (mDirectSubOrdinateCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("DIRECT_SURBODINATE")){
                    mTempSearchTypeList.add("DIRECT_SURBODINATE");
                }
            } else {
                if (mTempSearchTypeList.contains("DIRECT_SURBODINATE")) {
                    mTempSearchTypeList.remove("DIRECT_SURBODINATE");
                }
            }
        } else if (isFormLogLogStataistical) {
            mDirectSubOrdinateCheckBox.setChecked(!mDirectSubOrdinateCheckBox.isChecked(), true);
            if (mDirectSubOrdinateCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("directSubordinate")){
                    mTempSearchTypeList.add("directSubordinate");
                }
            } else {
                if (mTempSearchTypeList.contains("directSubordinate")) {
                    mTempSearchTypeList.remove("directSubordinate");
                }
            }
        }else{
             setPeopleCheckBoxStatus(mDirectSubOrdinateCheckBox);
        }
    }

    @OnClick(R.id.direct_subordinate_checkBox)
    public void onClickdirectSubOrdinateCheckbox() {
        onClickdirectSubOrdinate();
    }

    @OnClick(R.id.filter_indirect_subordinate_relativelayout)
    public void onClickIndirectSubOrdinate() {
        // Same scheme with OTHER_SURBODINATE for attendance and indirectSubordinate for login-log.
        if (isFromAttendStatistics) {
            mInDirectSubOrdinateCheckBox.setChecked(!mInDirectSubOrdinateCheckBox.isChecked(), true);
            mSelectedDeparmentList = null;
            mSelectedDeparmentTextView.setText("");
            if (mInDirectSubOrdinateCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("OTHER_SURBODINATE")){
                    mTempSearchTypeList.add("OTHER_SURBODINATE");
                }
            } else {
                if (mTempSearchTypeList.contains("OTHER_SURBODINATE")) {
                    mTempSearchTypeList.remove("OTHER_SURBODINATE");
                }
            }
        } else if (isFormLogLogStataistical) {
            mInDirectSubOrdinateCheckBox.setChecked(!mInDirectSubOrdinateCheckBox.isChecked(), true);
            if (mInDirectSubOrdinateCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("indirectSubordinate")){
                    mTempSearchTypeList.add("indirectSubordinate");
                }
            } else {
                if (mTempSearchTypeList.contains("indirectSubordinate")) {
                    mTempSearchTypeList.remove("indirectSubordinate");
                }
            }
        }else{
            setPeopleCheckBoxStatus(mInDirectSubOrdinateCheckBox);
        }

    }

    @OnClick(R.id.indirect_subordinate_checkBox)
    public void onClickIndirectSubOrdinateCheckbox() {
        onClickIndirectSubOrdinate();
    }

    @OnClick(R.id.filter_current_deparment_relativelayout)
    public void onClickCurrentDeparment() {
        // Only login-log adds the department token. Attendance hides this row, so the other modes
        // make it the sole people choice with user type department.
        if (isFormLogLogStataistical) {
            mCurrentDeparmentCheckBox.setChecked(!mCurrentDeparmentCheckBox.isChecked(), true);
            if (mCurrentDeparmentCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("department")){
                    mTempSearchTypeList.add("department");
                }
            } else {
                if (mTempSearchTypeList.contains("department")) {
                    mTempSearchTypeList.remove("department");
                }
            }
        }else{
            setPeopleCheckBoxStatus(mCurrentDeparmentCheckBox);
        }
    }

    @OnClick(R.id.current_deparment_checkBox)
    public void onClickCurrentDeparmentCheckbox() {
        onClickCurrentDeparment();
    }

    @OnClick(R.id.filter_all_people_relativelayout)
    public void onClickAllPeople() {
        // allNormalUser serves both as the login-log token and as the single user type in other
        // modes.
        if (isFormLogLogStataistical) {
            mAllPeopleCheckBox.setChecked(!mAllPeopleCheckBox.isChecked(), true);
            if (mAllPeopleCheckBox.isChecked()) {
                if(!mTempSearchTypeList.contains("allNormalUser")){
                    mTempSearchTypeList.add("allNormalUser");
                }
            } else {
                if (mTempSearchTypeList.contains("allNormalUser")) {
                    mTempSearchTypeList.remove("allNormalUser");
                }
            }
        }else{
            setPeopleCheckBoxStatus(mAllPeopleCheckBox);
        }
    }

    @OnClick(R.id.all_people_checkBox)
    public void onClickAllPeopleCheckbox() {
        onClickAllPeople();
    }

    @OnClick(R.id.filter_select_people_relativelayout)
    public void onClickSelectPeople() {
        // Preselects the ids already held in mReportStatisticsParam so reopening the picker keeps
        // earlier picks. The selection returns as SELECT_PEOPLE.
        Intent intent = new Intent();
        intent.setClass(mContext, SelectUserActivity.class);
        intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
        intent.putExtra("TITLE", getString(R.string.user_select));
        if (mReportStatisticsParam.getEmployeeIds() != null && mReportStatisticsParam.getEmployeeIds().size() > 0) {
            intent.putStringArrayListExtra("USER_IDS", mReportStatisticsParam.getEmployeeIds());
        }
        intent.putExtra("SINGLE_CHOICE", false);
        startActivityForResult(intent, SELECT_PEOPLE);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @OnClick(R.id.filter_select_date_relativelayout)
    public void onClickSelectDate() {
        // Seeds the range picker with the stored custom range, but only when both bounds are set.
        // Attendance, work-time and deal-with-attendance modes also pass
        // is_from_attend_statistics. The entity is labelled with the create_time define type.
        Intent intent = new Intent();
        intent.setClass(mContext, AdvancedSearchCusValuesSetting.class);
        CusAdvancedSearchEntity entity = CusAdvancedSearchEntity.newInstance();
        if (mStartDate > 0 && mEndDate > 0) {
            entity.setStart(mStartDate);
            entity.setEnd(mEndDate);
        }
        if(isFromAttendStatistics || isFromWorkTimeStatistics || isFromDealWithAttendance ){
            intent.putExtra("is_from_attend_statistics", true);
        }
        intent.putExtra("EXTRA_IS_NEED_START_AND_END_TIME", true);
        entity.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
        entity.setDefineName(getString(CusAdvancedSearchEntity.Type_Define_Customer.create_time.getDescribe()));
        intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
        intent.putExtra("EXTRA_SELECTED_BETWEEN_DATE", true);
        startActivityForResult(intent, SELECT_DATE);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @OnClick(R.id.filter_current_month_relativelayout)
    public void onClickCurrentMonth() {
        // Attendance mode fills mAttendParam from mCalender. Calendar.MONTH is zero-based, so
        // MONTH + 1 is the current month number, and the range runs from that month's first day up
        // to today rather than to month end.
        if(isFromAttendStatistics){
            String currentStartMonthDay = Utility.getFirstDayOfTheMonth(mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH) + 1);
            String currentEndMonthDay = Utility.getCurrentDayOfYearSecond();
            mAttendParam.setBeginDate(currentStartMonthDay);
            mAttendParam.setEndDate(currentEndMonthDay);
            // setDateCheckBoxStatus then unticks every date box and ticks this one, so the box
            // always ends up ticked whatever this toggle did.
            mCurrentMonthCheckBox.setChecked(!mCurrentMonthCheckBox.isChecked(), true);
            setDateCheckBoxStatus(mCurrentMonthCheckBox);
        }else{
            setDateCheckBoxStatus(mCurrentMonthCheckBox);
        }
    }

    @OnClick(R.id.current_month_checkBox)
    public void onClickCurrentMonthCheckbox() {
        onClickCurrentMonth();
    }

    @OnClick(R.id.filter_last_month_relativelayout)
    public void onClickLastMonth() {
        if(isFromAttendStatistics){
            // Here MONTH itself is the previous month's number because it is zero-based. When
            // MONTH is 4 the current month is 5, and 4 is passed for both bounds, matching
            // currentMonth - 1 in setDateCheckBoxStatus.
            String lastStartMonthDay = Utility.getFirstDayOfTheMonth(mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH));
            String lastEndMonthDay = Utility.getLastDayOfTheMonth(mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH));
            mAttendParam.setBeginDate(lastStartMonthDay);
            mAttendParam.setEndDate(lastEndMonthDay);
            mLastMonthCheckBox.setChecked(!mLastMonthCheckBox.isChecked(), true);
            setDateCheckBoxStatus(mLastMonthCheckBox);
        }else{
            setDateCheckBoxStatus(mLastMonthCheckBox);
        }
    }

    @OnClick(R.id.last_month_checkBox)
    public void onClickLastMonthCheckbox() {
        onClickLastMonth();
    }

    @OnClick(R.id.filter_current_week_relativelayout)
    public void onClickCurrentWeek() {
        // The week, two-week, today, yesterday, last-week and year shortcuts go only through
        // setDateCheckBoxStatus. It writes the report range and, in login-log mode, the attendance
        // range as well.
        setDateCheckBoxStatus(mCurrentWeekCheckBox);
    }

    @OnClick(R.id.current_week_checkBox)
    public void onClickCurrentWeekCheckbox() {
        onClickCurrentWeek();
    }

    @OnClick(R.id.filter_near_two_week_relativelayout)
    public void onClickNearWeek() {
        setDateCheckBoxStatus(mNearWeekCheckBox);
    }

    @OnClick(R.id.near_two_week_checkBox)
    public void onClickNearWeekCheckbox() {
        onClickNearWeek();
    }
    
    @OnClick(R.id.filter_today_relativelayout)
    public void onClickToday(){
        setDateCheckBoxStatus(mTodayCheckBox);
    }
    
    @OnClick(R.id.today_checkBox)
    public void onClickTodayCheckbox(){
        onClickToday();
    }
    
    @OnClick(R.id.filter_yesterday_relativelayout)
    public void onClickYesterday(){
        setDateCheckBoxStatus(mYesterdayCheckBox);
    }
    
    @OnClick(R.id.yesterday_checkBox)
    public void onClickYesterdayCheckbox(){
        onClickYesterday();
    }
    
    @OnClick(R.id.filter_last_week_relativelayout)
    public void onClickLastWeek(){
        setDateCheckBoxStatus(mLastWeekCheckBox);
    }
    
    @OnClick(R.id.last_week_checkBox)
    public void onClickLastWeekCheckbox(){
        onClickLastWeek();
    }
    
    @OnClick(R.id.filter_current_year_relativelayout)
    public void onClickCurrentYear() {
        setDateCheckBoxStatus(mCurrentYearCheckBox);
    }
    
    @OnClick(R.id.current_year_checkBox)
    public void onClickCurrentYearCheckbox() {
        onClickCurrentYear();
    }

    @OnClick(R.id.clear_tv)
    public void onClickClear() {
        // Resets in layers: first the common people and date state, then a default range from the
        // first day of the current year to today, then per-mode overrides, several of which null
        // the dates again. The order matters because setDateCheckBoxStatus(null) writes empty
        // begin and end dates that the default range has to replace.
        setPeopleCheckBoxStatus(null);
        setDateCheckBoxStatus(null);
        mSelectedDateTextView.setText("");
        mSelectedPeopleTextView.setText("");
        // Restores the host's default user type, because setPeopleCheckBoxStatus(null) unticks
        // every people box and sets no type.
        if(!TextUtils.isEmpty(mDefaultUserType)){
            mReportStatisticsParam.setUserType(mDefaultUserType);
        }
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        String startDate = Utility.getYearFirst(currentYear);
        String endDate = Utility.getCurrentDayOfYearSecond();
        mReportStatisticsParam.setBeginDate(startDate);
        mReportStatisticsParam.setEndDate(endDate);
        // Attendance falls back to MINE with no departments, covering the current month up to
        // today. The people boxes are left unticked, and the token list is emptied so onClickOk
        // keeps MINE.
        if (isFromAttendStatistics) {
            mSelectedDeparmentList = null;
            mSelectedDeparmentTextView.setText("");
            mTempSearchTypeList.clear();
            mAttendParam.setEmpSearchType("MINE");
            mAttendParam.setDeptIds(null);
            String currentStartMonthDay = Utility.getFirstDayOfTheMonth(mCalender.get(Calendar.YEAR),
                    mCalender.get(Calendar.MONTH) + 1);
            String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            mAttendParam.setBeginDate(currentStartMonthDay);
            mAttendParam.setEndDate(nowDate);
            mSelectDepartureCheckBox.setChecked(false, true);
        }
        // Re-applies the same defaults as onCreateView: admins get all people, others get self
        // plus direct subordinates. The report dates are nulled, and mAttendParam keeps the empty
        // range that setDateCheckBoxStatus(null) wrote.
        if (isFormLogLogStataistical) {
            mTempSearchTypeList.clear();
            if (Utility.isAdmin(mContext)) {
                mAllPeopleCheckBox.setChecked(true, true);
                mTempSearchTypeList.add("allNormalUser");
            } else {
                mSelfCheckBox.setChecked(true, true);
                mDirectSubOrdinateCheckBox.setChecked(true, true);
                mTempSearchTypeList.add("mine");
                mTempSearchTypeList.add("directSubordinate");
            }
            mReportStatisticsParam.setEmployeeIds(null);
            mReportStatisticsParam.setEmpSearchType(null);
            mReportStatisticsParam.setBeginDate(null);
            mReportStatisticsParam.setEndDate(null);
        }
        if(isFromDealWithAttendance){
            // Unticks every status and handling box and empties both lists at the same point, so
            // the lists keep matching the boxes.
            clearAttendStatusAndHandleResultCheck();
            mAttendStatusList.clear();
            mHandleResultList.clear();
            mReportStatisticsParam.setEmployeeIds(null);
            mReportStatisticsParam.setEmpSearchType(null);
            mReportStatisticsParam.setBeginDate(null);
            mReportStatisticsParam.setEndDate(null);
        }
        
        // Efficiency mode drops the workflow picks and unticks the all box, leaving
        // mTempWorkflowIds empty. onClickOk then refuses until workflows are picked or all is
        // ticked again.
        if(isFromEfficiencyStatistics){
            mReportStatisticsParam.setBeginDate(null);
            mReportStatisticsParam.setEndDate(null);
            mSelectWorkflowValue.setText("");
            mTempWorkflowIds.clear();
            mTempFormList = null;
            mSelectAllWorkflowCheckBox.setChecked(false,true);
            mReportStatisticsParam.setEmployeeIds(mTempWorkflowIds);
        }
        // Efficiency-people mode empties people, departments and workflows. The self box is not
        // touched here because setPeopleCheckBoxStatus(null) above has already unticked it.
        if(isFromEfficencyPeopleStatistics){
            mSelectedPeopleTextView.setText("");
            mSelectedDeparmentTextView.setText("");
            mSelectedDeparmentList = null;
            mSelectAllWorkflowCheckBox.setChecked(false,true);
            mSelectWorkflowValue.setText("");
            mTempWorkflowIds.clear();
            mReportStatisticsParam.setEmployeeIds(null);
            mReportStatisticsParam.setBeginDate(null);
            mReportStatisticsParam.setEndDate(null);
            mReportStatisticsParam.setmWorkflowPeopleParamList(null);
            // Usage mode hides the workflow rows: all workflows stay ticked with "1111", as
            // onCreateView sets them (the employee ids no longer share that list).
            if(isFromWorkflowUseStatistics){
                mReportStatisticsParam.setEmployeeIds(null);
                mSelectAllWorkflowCheckBox.setChecked(true,true);
                mTempWorkflowIds.add("1111");
            }
            if(isFromContactStatistics){
                mReportStatisticsParam.setBeginDate(null);
                mReportStatisticsParam.setEndDate(null);
            }
        }
        
        // Separating mode also nulls the user type restored above, so the default user type does
        // not survive a clear in this mode.
        if(isFromSperateStatistics){
            mReportStatisticsParam.setBeginDate(null);
            mReportStatisticsParam.setEndDate(null);
            mReportStatisticsParam.setUserType(null);
            mReportStatisticsParam.setEmployeeIds(null);
        }
        // Task and mainline modes remove every advanced row, restore the placeholder texts and
        // forget the chosen form. Mainline also forgets the last converted condition. The matching
        // advanced filter in the param is nulled just after this block.
        if(statisticsFlag == 2 || statisticsFlag == 1){
          mLayout_Items.removeAllViews();
          mSelectConditionName.setText(getResources().getString(R.string.mainline_advance_select_common_condition));
          if(statisticsFlag == 1){
              mTaskForm = null;
              mTaskFormId = null;
              mSelectCategory.setText(getResources().getString(R.string.please_select_task_type));
          } else if(statisticsFlag == 2) {
              mTargetConditionParam = null;
              mTargetForm = null;
              mSelectCategory.setText(getResources().getString(R.string.select_target_category));
          }
        }
        if (statisticsFlag == 1) {
            mReportStatisticsParam.setTaskAdvFilter(null);
        } else if (statisticsFlag == 2) {
            mReportStatisticsParam.setAdvFilter(null);
        }
    }

    @OnClick(R.id.ok_tv)
    public void onClickOk() {
        // Builds the final param per mode and hands it to the host. The efficiency checks can
        // return early with a toast, in which case the host is not called. Fields written by an
        // earlier press stay in mReportStatisticsParam unless a branch overwrites them.
        if (null != mCallback) {
           if(isFromAttendStatistics){
               // Departments are sent as comma-joined ids, skipping null entries and empty ids.
               // Ids a and b become "a,b"; no departments sends null.
               if (mSelectedDeparmentList != null && mSelectedDeparmentList.size() > 0) {
                   List<String> mTempDeparmentIds = new ArrayList<String>();
                   for (int i = 0; i < mSelectedDeparmentList.size(); i++) {
                       Department m = mSelectedDeparmentList.get(i);
                       if(m != null){
                           if(!TextUtils.isEmpty(m.getId())){
                               mTempDeparmentIds.add(m.getId());
                           }
                       }
                   }
                   mAttendParam.setDeptIds(TextUtils.join(",", mTempDeparmentIds));
               } else {
                   mAttendParam.setDeptIds(null);
               }
               // When no token is ticked, the previous empSearchType stays, for example MINE set
               // by onClickClear.
               if (mTempSearchTypeList.size() > 0) {
                   mAttendParam.setEmpSearchType(TextUtils.join(",", mTempSearchTypeList));
               }
               if(mSelectDepartureCheckBox.isChecked()){
                   mReportStatisticsParam.setQueryQuit(true);
               }else{
                   mReportStatisticsParam.setQueryQuit(false);
               }
               mReportStatisticsParam.setmAttendParam(mAttendParam);
           }else if(isFormLogLogStataistical){
               if(mTempSearchTypeList.size()>0){
                   mAttendParam.setEmpSearchType(TextUtils.join(",", mTempSearchTypeList));
               }
               mReportStatisticsParam.setmAttendParam(mAttendParam);
           }
           if(isFromDealWithAttendance){
               mReportStatisticsParam.setMultiAttendStatus(mAttendStatusList);
               mReportStatisticsParam.setMultiHandleStatus(mHandleResultList);
           }
           if(isFromEfficiencyStatistics){
               // Efficiency mode needs picked workflows or the all box. The workflow id list is
               // then sent through setEmployeeIds.
               if((mTempFormList== null || mTempFormList.size() == 0) && !mSelectAllWorkflowCheckBox.isChecked()){
                   Toast.makeText(getActivity(), getResources().getString(R.string.effeciency_please_select_workflow), Toast.LENGTH_SHORT).show();
                   return;
               }
               mReportStatisticsParam.setEmployeeIds(mTempWorkflowIds);
           }
           if(isFromEfficencyPeopleStatistics){
               // Efficiency-people needs at least one of three things: self ticked, picked
               // employees or picked departments.
               if(!mSelfCheckBox.isChecked() && (mReportStatisticsParam.getEmployeeIds() == null  || mReportStatisticsParam.getEmployeeIds().size() == 0)){
                   if(  mSelectedDeparmentList == null || mSelectedDeparmentList.size() == 0){
                       Toast.makeText(getActivity(), getResources().getString(R.string.effeciency_please_select_people), Toast.LENGTH_SHORT).show();
                       return;
                   }
               }
               mPeopleIds.clear();
               mEfficencyPeopleList.clear();
               // The logged-in user's id goes in before the picked employees, and those employee
               // entries are followed by one department entry per department with a non-empty id.
               if(mSelfCheckBox.isChecked()){
                   mPeopleIds.add(SharedPreferencesUtil.getLoginUserId(mContext));
               }
               if(mReportStatisticsParam.getEmployeeIds() != null && mReportStatisticsParam.getEmployeeIds().size()>0){
                   mPeopleIds.addAll(mReportStatisticsParam.getEmployeeIds());
               }
               for(int i =0;i<mPeopleIds.size();i++){
                   WorkflowPeopleParam peopleParam = new WorkflowPeopleParam();
                   peopleParam.setType("employee");
                   peopleParam.setId(mPeopleIds.get(i));
                   mEfficencyPeopleList.add(peopleParam);
               }
               if(mSelectedDeparmentList != null && mSelectedDeparmentList.size()> 0){
                   for(int i = 0;i<mSelectedDeparmentList.size();i++){
                       WorkflowPeopleParam peopleParam = new WorkflowPeopleParam();
                       peopleParam.setType("department");
                       Department m = mSelectedDeparmentList.get(i);
                       if(m != null){
                           if(!TextUtils.isEmpty(m.getId())){
                               peopleParam.setId(mSelectedDeparmentList.get(i).getId());
                               mEfficencyPeopleList.add(peopleParam);
                           }
                       }
                   }
               }
               mReportStatisticsParam.setmWorkflowPeopleParamList(mEfficencyPeopleList);
               // The workflow check runs after the people list is built. On success the picked
               // ids, or "1111" alone when all is ticked, are sent as form ids.
               if((mTempFormList== null || mTempFormList.size() == 0) && !mSelectAllWorkflowCheckBox.isChecked()){
                   Toast.makeText(getActivity(), getResources().getString(R.string.effeciency_please_select_workflow), Toast.LENGTH_SHORT).show();
                   return;
               }
               mReportStatisticsParam.setFormIds(mTempWorkflowIds);
               
           }
           
          if(isFromWorkTimeStatistics){
              // Work-time mode turns both other-condition boxes into booleans on every press.
              if(mSelectDepartureCheckBox.isChecked()){
                  mReportStatisticsParam.setQueryQuit(true);
              }else{
                  mReportStatisticsParam.setQueryQuit(false);
              }
              if(mSelectActualAttendance.isChecked()){
                  mReportStatisticsParam.setActualCal(true);
              }else{
                  mReportStatisticsParam.setActualCal(false);
              }
          }
            
            // Task rows are read back through getEntityData and converted using the chosen task
            // form. With no rows the task filter is set to null, which drops any earlier filter.
            if (statisticsFlag == 1) {
                mTaskEntities.clear();
                if (mLayout_Items.getChildCount() > 0) {
                    for (int i = 0; i < mLayout_Items.getChildCount(); i++) {
                        FormstisticsSearchItemView clickItemView = (FormstisticsSearchItemView) mLayout_Items.getChildAt(i);
                        mTaskEntities.add(clickItemView.getEntityData());
                    }
                }
                SearchParamAdvFileter searchParams = null;
                if (mTaskEntities != null && mTaskEntities.size() > 0) {
                    searchParams = Utility.formateTaskAdFilter(mTaskEntities, mTaskForm);
                }
                mReportStatisticsParam.setTaskAdvFilter(searchParams);
            }else if(statisticsFlag == 2){
                // Mainline rows are converted straight from the layout. The chosen form is
                // attached to the resulting filter only when both the filter and the form exist.
                TargetFilterParam filterParam = null;
                if (mLayout_Items != null && mLayout_Items.getChildCount() > 0) {
                    filterParam = Utility.getResultSearchFilterParam(mLayout_Items);
                }
                mReportStatisticsParam.setAdvFilter(filterParam);
                TargetFilterParam f = mReportStatisticsParam.getAdvFilter();
                if (f != null) {
                    if (mTargetForm != null) {
                        f.setMainlineForm(mTargetForm);
                    }
                }
            }
            
            
            mCallback.onFilterReportStatistics(mReportStatisticsParam);
        }
    }
    
    /**
     * Unticks every status and handling box. Callers must also clear mAttendStatusList and
     * mHandleResultList so the lists keep matching the boxes.
     */
    private void clearAttendStatusAndHandleResultCheck(){
        mLateCheckBox.setChecked(false);
        mLeaveEarlyCheckBox.setChecked(false);
        mNoSignInCheckBox.setChecked(false);
        mNoSignOutCheckBox.setChecked(false);
        mUndoCheckBox.setChecked(false);
        mNoPassCheckBox.setChecked(false);
        mPassCheckBox.setChecked(false);
        mReturntCheckBox.setChecked(false);
    }

    /**
     * Makes the people boxes act as a single choice. It clears the selected-people text and all
     * six boxes, ticks the given box, then writes the matching user type. With null nothing is
     * ticked and the user type is left as it was; the SELECT_PEOPLE result relies on this to keep
     * the users type.
     */
    private void setPeopleCheckBoxStatus(CustomCheckBox checkBox) {
        mSelectedPeopleTextView.setText("");
        mSelfCheckBox.setChecked(false);
        mFlollowCheckBox.setChecked(false);
        mInDirectSubOrdinateCheckBox.setChecked(false);
        mDirectSubOrdinateCheckBox.setChecked(false);
        mCurrentDeparmentCheckBox.setChecked(false);
        mAllPeopleCheckBox.setChecked(false);
        if (checkBox != null) {
            checkBox.setChecked(true, true);
        }

        // 重新设置
        if (mSelfCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("mine");
        }

        if (mFlollowCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("myfollow");
        }

        if (mDirectSubOrdinateCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("directSubordinate");
        }

        if (mInDirectSubOrdinateCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("indirectSubordinate");
        }

        if (mCurrentDeparmentCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("department");
        }

        if (mAllPeopleCheckBox.isChecked()) {
            mReportStatisticsParam.setUserType("allNormalUser");
        }

    }

    /**
     * Makes the date boxes a single choice and derives begin and end dates for the ticked box. The
     * dates go to mReportStatisticsParam, and to mAttendParam in login-log mode. With null, or a
     * ticked box that has no branch, both dates become empty strings. The last-week box is cleared
     * only in login-log mode.
     */
    private void setDateCheckBoxStatus(CustomCheckBox checkBox) {
        mSelectedDateTextView.setText("");
        mLastMonthCheckBox.setChecked(false);
        mCurrentMonthCheckBox.setChecked(false);
        mCurrentWeekCheckBox.setChecked(false);
        mNearWeekCheckBox.setChecked(false);
        mTodayCheckBox.setChecked(false);
        mYesterdayCheckBox.setChecked(false);
        mCurrentYearCheckBox.setChecked(false);
        if(isFormLogLogStataistical){
            mTodayCheckBox.setChecked(false);
            mYesterdayCheckBox.setChecked(false);
            mLastWeekCheckBox.setChecked(false);
            mCurrentYearCheckBox.setChecked(false);
        }

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so currentMonth is the usual 1 to 12 number. A MONTH of 2
        // gives currentMonth 3, and last month is then computed with 2.
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String frist_week = "", last_week = "";
        String start = "";
        String end = "";
        if (checkBox != null) {
            checkBox.setChecked(true, true);
        }
        // Only ymonth, month, today and yestoday set a time type. The week and year shortcuts
        // leave whatever type an earlier choice wrote.
        if (mLastMonthCheckBox.isChecked()) {
            start = Utility.getFirstDayOfTheMonth(currentYear, currentMonth - 1);
            end = Utility.getLastDayOfTheMonth(currentYear, currentMonth - 1);
            mReportStatisticsParam.setTimeType("ymonth");
        }
        if (mCurrentMonthCheckBox.isChecked()) {
            start = Utility.getFirstDayOfTheMonth(currentYear, currentMonth);
            end = Utility.getLastDayOfTheMonth(currentYear, currentMonth);
            mReportStatisticsParam.setTimeType("month");
        }
        if (mCurrentWeekCheckBox.isChecked()) {
            // Current week spans the first to the last day of this week. The near-two-weeks option
            // starts at the first day of last week and ends on that same last day.
            frist_week = sdf.format(Utility.getFirstDayOfWeek(new Date()));
            last_week = sdf.format(Utility.getLastDayOfWeek(new Date()));
            start = frist_week;
            end = last_week;
        }
        if (mNearWeekCheckBox.isChecked()) {
            frist_week = sdf.format(Utility.getFirstDayOfLastWeek(new Date()));
            last_week = sdf.format(Utility.getLastDayOfWeek(new Date()));
            start = frist_week;
            end = last_week;
        }
        if(mTodayCheckBox.isChecked()){
            // Built by concatenation, so single-digit months and days have no leading zero, unlike
            // the yyyy-MM-dd strings from sdf. The yesterday branch below passes the same string
            // to getSpecifiedDayBefore.
            String toDay = currentYear+"-"+currentMonth+"-"+currentDay;
            start = toDay;
            end = toDay;
            mReportStatisticsParam.setTimeType("today");
        }
        if(mYesterdayCheckBox.isChecked()){
            String toDay = currentYear+"-"+currentMonth+"-"+currentDay;
            start = Utility.getSpecifiedDayBefore(toDay);
            end = start;
            mReportStatisticsParam.setTimeType("yestoday");
        }
        if(mLastWeekCheckBox.isChecked()){
           // getLastTimeInterval returns start and end joined by a comma. If splitting fails, the
           // exception is printed and start and end keep whatever was assigned before the failure,
           // which is empty when only this box is ticked.
           String lastWeek =  Utility.getLastTimeInterval();
           try{
               start = lastWeek.split(",")[0];
               end = lastWeek.split(",")[1];
           }catch(Exception e){
               e.printStackTrace();
           }
           
        }
        
        // The year range runs from the first day of month 1 to the last day of month 12.
        // Separating mode ends it at today instead.
        if (mCurrentYearCheckBox.isChecked()) {
            start = Utility.getFirstDayOfTheMonth(currentYear, 1);
            end = Utility.getLastDayOfTheMonth(currentYear, 12);
            if(isFromSperateStatistics){
                end = Utility.getCurrentDayOfYearSecond();
            }
        }

        mReportStatisticsParam.setBeginDate(start);
        mReportStatisticsParam.setEndDate(end);
        
        if(isFormLogLogStataistical){
            mAttendParam.setBeginDate(start);
            mAttendParam.setEndDate(end);
        }
    }
    
    /**
     * Every working list and param is created here, before any setter or view callback runs, so
     * handlers can add to them without null checks. They live as long as the fragment instance.
     */
    public FilterReportStatisticsyFragment() {
        mTempSearchTypeList = new ArrayList<String>();
        mReportStatisticsParam = new ReportStatisticsParam();
        mEfficencyPeopleList = new ArrayList<WorkflowPeopleParam>();
        mAttendParam = new AttendStatisticsParam();
        mCalender = Calendar.getInstance();
        mTempWorkflowIds = new ArrayList<String>();
        mPeopleIds = new ArrayList<String>();
        mAttendStatusList = new ArrayList<String>();
        mHandleResultList = new ArrayList<String>();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement IFilterReportStatisticsListListener; any other activity
        // fails immediately with a ClassCastException.
        super.onAttach(activity);
        try {
            mCallback = (IFilterReportStatisticsListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IFilterListener");
        }
    }
    
    public void setDefaultUserType(String users){
        // Must be called before onCreateView to pre-tick a box; onClickClear also writes it back
        // into the param.
        mDefaultUserType = users;
    }
    
    //考勤统计
    public void setFromAttendStatistics(boolean isFromAt) {
        // Like every mode setter here, this only takes effect if called before the first
        // onCreateView. The view is configured once and then reused.
        isFromAttendStatistics = isFromAt;
    }

    //处理考勤
    public void setFromDealWithAttendance(boolean isFromDealAttend) {
        isFromDealWithAttendance = isFromDealAttend;
    }

    //登录日志
    public void setFromLoginLogStatistical(boolean isFromLoginLog) {
        isFormLogLogStataistical = isFromLoginLog;
    }
    
    //效率统计
    public void setFormEfficiencyStatistics(boolean isEfficiency) {
        isFromEfficiencyStatistics = isEfficiency;
    }
    
    // 效率统计人
    public void setFromEfficencyPeopleStatistics(boolean isPeople) {
        isFromEfficencyPeopleStatistics = isPeople;
    }
    
    // 应用使用统计
    public void setFromWorkflowUseStatistics(boolean isFromWorkflowUseStatistics) {
        this.isFromWorkflowUseStatistics = isFromWorkflowUseStatistics;
    }
    
    // 工时统计
    public void setFromWorkTimeStatistics(boolean isFromWorkTimeStatistics){
        this.isFromWorkTimeStatistics = isFromWorkTimeStatistics;
    }
    
    // 离职/编制
    public void setFromSperateStatistics(boolean isFromSperateStatistics){
        this.isFromSperateStatistics = isFromSperateStatistics;
    }

    /**
     * target fragment or task fragment or common fragment
     * @param f
     */
    public void setStatisticsFlag(int f) {
        // Read by onCreateView, onClickClear, onClickOk, the pickers and the save dialog.
        statisticsFlag = f;
    }

    public void setHasSubOrdinate(boolean isHa) {
        // Only separating mode reads this. True shows both subordinate rows and ticks direct
        // subordinates; false ticks self and hides both rows.
        isHasSubOrdinate = isHa;
    }
    
    public void setFromContactStatistics(boolean flag){
        isFromContactStatistics = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configures the view only once. Later calls detach the cached view from its old parent
        // and return it, skipping binding, listener registration and the mode setup below, so the
        // state set up earlier survives.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(R.layout.filter_report_statistics_layout, null);
        ButterKnife.bind(this, contentView);
        
        // Both managers come from getInstance. Each callback checks events against its own
        // callback id, and onDestroy unregisters both.
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mMainlineManage = MainlineManage.getInstance(mContext);
        mMainlineManage.regMainlineManageListener(mMainlineCallback);
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(taskManageCallback);
       
      // The default user type pre-ticks a single box; the mode blocks below may tick further
      // boxes.
      if(!TextUtils.isEmpty(mDefaultUserType)){
          if(mDefaultUserType.equals("allNormalUser")){
              mAllPeopleCheckBox.setChecked(true,true);
          }else if(mDefaultUserType.equals("directSubordinate")){
              mDirectSubOrdinateCheckBox.setChecked(true,true);
          }else{
              mSelfCheckBox.setChecked(true,true);
          }
      }
        
        if(isFromContactStatistics){
            mSelectPeopleItem.setVisibility(View.GONE);
        }
       
        // Attendance mode adds the MINE token and ticks self and current month.
        // setPeopleCheckBoxStatus(null) first unticks any box the default user type ticked.
        // Ticking the month box here does not fill the mAttendParam dates; those come from the
        // month handlers, onClickClear or the date picker.
        if(isFromAttendStatistics){
            mTempSearchTypeList.add("MINE");
            setPeopleCheckBoxStatus(null);
            mSelfCheckBox.setChecked(true,true);
            mCurrentMonthCheckBox.setChecked(true, true);
            mFlollowRelativelayout.setVisibility(View.GONE);
            mCurrentDeparmentRelativelayout.setVisibility(View.GONE);
            mAllPeopleRelativelayout.setVisibility(View.GONE);
            mSelectPeopleRelativelayout.setVisibility(View.GONE);
            mcurrentWeekRelativelayout.setVisibility(View.GONE);
            mNearTwoWeekRelativelayout.setVisibility(View.GONE);
            mSelectDeparmentRelativelayout.setVisibility(View.VISIBLE);
            mOhterConditionLinearlayout.setVisibility(View.VISIBLE);
            mActualTimeCal.setVisibility(View.GONE);
        }
        
        // Hides every people-type row and the month and week shortcuts, and shows the status and
        // handling sections.
        if (isFromDealWithAttendance) {
            mMineRelativelayout.setVisibility(View.GONE);
            mFlollowRelativelayout.setVisibility(View.GONE);
            mDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
            mInDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
            mCurrentDeparmentRelativelayout.setVisibility(View.GONE);
            mAllPeopleRelativelayout.setVisibility(View.GONE);
            mSelectDeparmentRelativelayout.setVisibility(View.GONE);
            mcurrentMonthRelativelayout.setVisibility(View.GONE);
            mLastMonthRelativelayout.setVisibility(View.GONE);
            mcurrentWeekRelativelayout.setVisibility(View.GONE);
            mNearTwoWeekRelativelayout.setVisibility(View.GONE);
            mAttendStatusLinearlayout.setVisibility(View.VISIBLE);
            mHandlerResultLinearlayout.setVisibility(View.VISIBLE);
        }
        
        // Login-log mode shows today, yesterday, last week and current year, and seeds the tokens:
        // admins get allNormalUser, others get mine and directSubordinate.
        if(isFormLogLogStataistical){
            mSelectDeparmentRelativelayout.setVisibility(View.GONE);
            mNearTwoWeekRelativelayout.setVisibility(View.GONE);
            mTodayRelativelayout.setVisibility(View.VISIBLE);
            mYesterDayRelativelayout.setVisibility(View.VISIBLE);
            mLastWeekRelativelayout.setVisibility(View.VISIBLE);
            mCurrentYearRelativelayout.setVisibility(View.VISIBLE);
            // The month box is ticked without calling setDateCheckBoxStatus, so no dates are
            // written yet.
            mCurrentMonthCheckBox.setChecked(true, true);
            if(Utility.isAdmin(mContext)){
              mAllPeopleCheckBox.setChecked(true,true); 
              if(!mTempSearchTypeList.contains("allNormalUser")){
                  mTempSearchTypeList.add("allNormalUser");
              }
              
            }else{
              mSelfCheckBox.setChecked(true,true);  
              mDirectSubOrdinateCheckBox.setChecked(true, true);
              if(!mTempSearchTypeList.contains("mine")){
                  mTempSearchTypeList.add("mine");
              }
              if(!mTempSearchTypeList.contains("directSubordinate")){
                  mTempSearchTypeList.add("directSubordinate");
              }
            }
        }
        
        // Efficiency mode starts with all workflows ticked, so onClickOk passes without a pick.
        if(isFromEfficiencyStatistics){
            mSelectPeopleItem.setVisibility(View.GONE);
            mSelectWorkflowLinearlayout.setVisibility(View.VISIBLE);
            mSelectAllWorkflowCheckBox.setChecked(true, true);
            mTempWorkflowIds.add("1111");
        }
        
        // Self and all workflows start ticked. In workflow-usage mode the workflow rows are
        // hidden, so the all state stays in force.
        if(isFromEfficencyPeopleStatistics){
            mSelectWorkflowLinearlayout.setVisibility(View.VISIBLE);
            mFlollowRelativelayout.setVisibility(View.GONE);
            mDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
            mInDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
            mCurrentDeparmentRelativelayout.setVisibility(View.GONE);
            mAllPeopleRelativelayout.setVisibility(View.GONE);
            mSelfCheckBox.setChecked(true,true);
            mSelectAllWorkflowCheckBox.setChecked(true,true);
            mTempWorkflowIds.add("1111");
            if(isFromWorkflowUseStatistics){
                mCurrentMonthCheckBox.setChecked(true,true); 
                mSelectWorkflowLinearlayout.setVisibility(View.GONE);
            }
        }
        
        if(isFromWorkTimeStatistics){
            mOhterConditionLinearlayout.setVisibility(View.VISIBLE);
            mActualTimeCal.setVisibility(View.VISIBLE);
        }
        
        // Separating mode hides the department picker and chooses between subordinate rows and
        // self based on isHasSubOrdinate.
        if(isFromSperateStatistics){
            mSelectDeparmentRelativelayout.setVisibility(View.GONE);
            if(isHasSubOrdinate){
                mDirectSubOrdinateRelativelayout.setVisibility(View.VISIBLE);
                mInDirectSubOrdinateRelativelayout.setVisibility(View.VISIBLE);
                mDirectSubOrdinateCheckBox.setChecked(true, true);
            }else{
                mSelfCheckBox.setChecked(true,true);
                mDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
                mInDirectSubOrdinateRelativelayout.setVisibility(View.GONE);
            }
            // Any non-zero flag swaps the week shortcuts for today and yesterday. Mainline also
            // shows the year shortcut and ticks it by default, while other flags tick the current
            // month.
            if(statisticsFlag != 0){
                mcurrentWeekRelativelayout.setVisibility(View.GONE);
                mNearTwoWeekRelativelayout.setVisibility(View.GONE);
                mTodayRelativelayout.setVisibility(View.VISIBLE);
                mYesterDayRelativelayout.setVisibility(View.VISIBLE);
                if(statisticsFlag == 2){
                    mCurrentYearRelativelayout.setVisibility(View.VISIBLE);
                }
            }
            if(statisticsFlag == 2){
                mAdvanceLayout.setVisibility(View.VISIBLE);
                mCurrentYearCheckBox.setChecked(true,true);
            }else{
                mCurrentMonthCheckBox.setChecked(true,true);
            }
            if(statisticsFlag == 1){
                mAdvanceLayout.setVisibility(View.VISIBLE);
                mSelectCategory.setText(getResources().getString(R.string.please_select_task_type));
            }
        }
        
        // Dialog for the name of a condition to save; empty input is ignored. Task names go
        // straight to an exist check, while mainline names are kept in mConditionName for the
        // delete and save callbacks that follow.
        mDialogBuilder = new InputDialog.Builder(mContext);

        mDialogBuilder.setTitle(R.string.mainline_advance_select_save_condition_input)
                .setInputType(InputType.TYPE_CLASS_TEXT).setSubmitListener(new InputDialog.OnDialogSubmitListener() {

                    @Override
                    public void onDialogSubmit(String input) {

                        if (!TextUtils.isEmpty(input)) {

                            if (statisticsFlag == 1) { // task
                                                                    
                                if (!TextUtils.isEmpty(input)) {
                                    mTaskManage.isAdvConiditionExist(
                                            taskManageCallback.getCallbackId(),
                                            input,"taskSta");
                                } 
                            } else if(statisticsFlag == 2){
                                mConditionName = input;
                                mMainlineManage.existAdvCondition(mMainlineCallback.getCallbackId(), input,"mainlineSta");
                            }
                        }
                    }

                });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters both callbacks from the managers. The null checks cover a fragment destroyed
        // before onCreateView obtained them.
        super.onDestroy();
        if(mMainlineManage!= null){
            mMainlineManage.unRegMainlineManageListener(mMainlineCallback);
        }
        if(mTaskManage!= null){
            mTaskManage.unRegTaskManageListener(taskManageCallback);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the task condition save, exist-check and load results. Each method ignores events
     * that carry a different callback id.
     */
    private BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {

        @Override
        public void onSaveConditionSuccess(long callbackId) {
            super.onSaveConditionSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }

            Toast.makeText(mContext, mContext.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onSaveConditionFaile(long callbackId, ActionMessage message) {
            super.onSaveConditionFaile(callbackId, message);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConditionExistFaile(long callbackId, ActionMessage message) {
            super.onConditionExistFaile(callbackId, message);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // If the name already exists, the user must confirm before saveTaskCondition reuses the
        // existing id. Otherwise an empty id is passed for a new condition.
        @Override
        public void onConditionExistSuccess(long callbackId, boolean exist, final String conditionId, final String name) {
            super.onConditionExistSuccess(callbackId, exist, conditionId, name);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (exist) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.alertTitle))
                        .setMessage(
                                getResources()
                                        .getString(
                                                R.string.mainline_advance_select_save_condition_has_exist))
                        .setPositiveButton(getResources().getString(R.string.pl_confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveTaskCondition(name, conditionId);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.pl_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show().setCanceledOnTouchOutside(true);
            } else {
                saveTaskCondition(name, "");
            }
        }

        // Parses the JSON content into task filter data and rebuilds the rows. The old rows are
        // removed as soon as the content is non-empty, even when parsing yields no items. The task
        // form returned with the condition becomes the selected type and form id.
        @Override
        public void onQueryConditionByIdSuccess(long callbackId, AdvanceSearchCommonConditionVo condition,
                TaskForm taskForm) {
            super.onQueryConditionByIdSuccess(callbackId, condition, taskForm);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (condition != null) {
                if (!TextUtils.isEmpty(condition.getContent())) {
                    mLayout_Items.removeAllViews();
                    TaskSearchParamAdvFilterVo vo = mGson.fromJson(
                            condition.getContent(), TaskSearchParamAdvFilterVo.class);
                    ArrayList<FilterFormData> taskList = Utility.getFilterDataList(mContext, vo);
                    if (taskList != null && taskList.size() > 0) {
                        mLayout_Items.removeAllViews();
                        for (int i = 0; i < taskList.size(); i++) {
                            addTaskItemView(taskList.get(i));
                        }
                    }
                }
            }
            if (taskForm != null) {
                mTaskForm = taskForm;
                if (mTaskForm != null) {
                    mSelectCategory.setText(mTaskForm.getName());
                }
                if(!TextUtils.isEmpty(taskForm.getFormId())){
                    mTaskFormId = taskForm.getFormId();
                }
            }
        }

    };

    /**
     * Mainline counterpart covering load, save and overwrite; an overwrite is done as exist check,
     * then delete, then save.
     */
    private BaseMainlineManageCallback mMainlineCallback = new BaseMainlineManageCallback() {
        @Override
        public void onQueryAdvConditionById(long callbackId, TaskForm taskForm, AdvanceSearchCommonConditionVo condition) {
            super.onQueryAdvConditionById(callbackId, taskForm, condition);
            if (mMainlineCallback.getCallbackId() != callbackId) {
                return;
            }

            if (taskForm != null) {
                mTargetForm = taskForm;
                mSelectCategory.setText(mTargetForm.getName());
            }

            if (condition != null) {
                try {
                    String advCondition = condition.getContent();
                    JSONObject obj = new JSONObject(advCondition);
                    TargetCommonConditionParam mTargetCommonConditionParam = mGson.fromJson(obj.toString(),
                            TargetCommonConditionParam.class);
                    ArrayList<TargetConditionParam> targetConditionParams = Utility.formatTargetConditon(getActivity(),
                            mTargetCommonConditionParam);

                    if (targetConditionParams != null && targetConditionParams.size() > 0) {
                        mLayout_Items.removeAllViews();
                        for (int i = 0; i < targetConditionParams.size(); i++) {
                            TargetConditionParam param = targetConditionParams.get(i);
                            if (param != null) {
                                addItemView(param);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onSaveAdvConditonSuccess(long callbackId) {
            super.onSaveAdvConditonSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }

            Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteAdvConditonSuccess(long callbackId) {
            super.onDeleteAdvConditonSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }

            try {
                mTargetConditionParam = Utility.getConditionResultFilterParam(mLayout_Items);
                if (mTargetConditionParam != null) {
                    mMainlineManage.saveAdvCondition(mMainlineCallback.getCallbackId(), mConditionName, "mainlineSta", mGson
                            .toJson(mTargetConditionParam).toString(), mTargetForm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onExistAdvConditonFaile(long callbackId) {
            super.onExistAdvConditonFaile(callbackId);
        }

        @Override
        public void onExistAdvConditonSuccess(long callbackId, boolean exist, String conditionId) {
            super.onExistAdvConditonSuccess(callbackId, exist, conditionId);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (exist) {
                mConditionId = conditionId;
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.alertTitle))
                        .setMessage(
                                getResources()
                                        .getString(R.string.mainline_advance_select_save_condition_has_exist))
                        .setPositiveButton(getResources().getString(R.string.pl_confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!TextUtils.isEmpty(mConditionId)) {
                                            mMainlineManage.deleteAdvCondition(mMainlineCallback.getCallbackId(),
                                                    mConditionId);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.pl_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show().setCanceledOnTouchOutside(true);
            } else {
                try {
                    mTargetConditionParam = Utility.getConditionResultFilterParam(mLayout_Items);
                    if (mTargetConditionParam != null) {
                        mMainlineManage.saveAdvCondition(mMainlineCallback.getCallbackId(), mConditionName, "mainlineSta", mGson
                                .toJson(mTargetConditionParam).toString(), mTargetForm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
    
    /**
     * Adds a mainline row with a 10dp top margin. Deleting removes the row. Clicking records it in
     * mClickView so the picker result edits it in place: relevance fields whose component key maps
     * to a known module open CommonSelectActivity, other keyed fields open the value setting
     * screen, and rows without a key open the target condition detail screen.
     */
    private void addItemView(TargetConditionParam param){
        final FormstisticsSearchItemView itemView = new FormstisticsSearchItemView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utility.dip2px(mContext, 10), 0, 0);
        itemView.setLayoutParams(params);
        itemView.setTargetData(param);
        itemView.setOnSearchItemDelListener(new FormstisticsSearchItemView.ISearchItemDelListener() {
            @Override
            public void onItemSearchDelClick(View v) {
                mLayout_Items.removeView(itemView);

            }
        });

        itemView.setOnSearchItemListener(new FormstisticsSearchItemView.ISearchItemListener() {
            @Override
            public void onItemSearchClick(View view, FilterFormData entity) {
                mClickView = itemView;
                // A row whose getParam is null does nothing on click.
                if(mClickView != null && mClickView.getParam() != null){
                 if(entity != null &&  !TextUtils.isEmpty(entity.getComponentKey())) { 
                     Module m = Utility.getModuleByComponentKey(entity);
                     if(m != null && m != Module.unknown){
                         gotoAddRelevanceActivity(m, entity.getIds(), false,entity);
                     }else{
                         Intent intent = new Intent();
                         intent.setClass(getActivity(),AdvancedSearchFormstisticsValuesSetting.class);
                         if(entity != null){
                         intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
                         }
                         startActivityForResult(intent, FilterReportStatisticsyFragment.REQUEST_TARGET_SEARCH_CONDITION);
                         getActivity().overridePendingTransition(R.anim.animation_right_in,
                                 R.anim.animation_left_out);    
                     }
                        
                 }else{
                    TargetConditionVo condition = new TargetConditionVo();
                    condition.setName(mClickView.getParam().getLabelName());
                    condition.setType(mClickView.getParam().getCustomType());
                    condition.setModule(mClickView.getParam().getModule());
                    Intent intent = new Intent(getActivity(), AdvanceSearchTargetConditionDetailActivity.class);
                    if (mClickView.getParam().getModule() != null) {
                        intent.putExtra("MODULE", mClickView.getParam().getModule());
                    }
                    intent.putExtra("TARGET_ADVAMCE_SEARCH_CONDITION_DEFAULT_PARAMS",
                            mClickView.getParam());
                    intent.putExtra("TARGET_ADVAMCE_SEARCH_CONDITION_VO", condition);
                    startActivityForResult(intent, FilterReportStatisticsyFragment.REQUEST_TARGET_SEARCH_CONDITION);
                    getActivity().overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                 }
                }

            }
        });
        
        mLayout_Items.addView(itemView);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled picker leaves all state unchanged,
        // including mClickView.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_TARGET_SELECT_COMMON_CONDITION:
                    // Task mode loads by id through TaskManage and shows the condition name at
                    // once. Other flags load through MainlineManage. In both cases the rows are
                    // rebuilt in the callbacks.
                    if(statisticsFlag == 1){
                        AdvanceSearchCommonConditionVo condition = (AdvanceSearchCommonConditionVo) data
                                .getSerializableExtra("TARGET_ADVANCE_SEARCH_CONDITON");
                        if (condition != null) {
                            if (!TextUtils.isEmpty(condition.getId())) {
                                mTaskManage.queryAdvConditionById(taskManageCallback.getCallbackId(),
                                        condition.getId());
                                if(!TextUtils.isEmpty(condition.getName())){
                                    mSelectConditionName.setText(condition.getName());
                                }
                            }
                        }
                    }else{
                        AdvanceSearchCommonConditionVo condition = (AdvanceSearchCommonConditionVo) data
                            .getSerializableExtra("TARGET_ADVANCE_SEARCH_CONDITON");
                    if (condition != null) {
                        if (!TextUtils.isEmpty(condition.getId())) {
                            mMainlineManage
                                    .queryConditonById(mMainlineCallback.getCallbackId(), condition.getId());
                        }
                    }
                    }
                    
                    break;
                case REQUEST_TARGET_SELECT_FORM_TYPE:
                    if(statisticsFlag == 1){
                        mTaskForm = (TaskForm) data.getSerializableExtra("EXTRA_TASK_TYPE");
                        if (mTaskForm != null) {
                            mSelectCategory.setText(mTaskForm.getName());
                        }
                        
                        // The form id comes in a separate extra and replaces mTaskFormId even when
                        // that extra is absent.
                        mTaskFormId =  data.getStringExtra("EXTRA_TASK_FORM_ID");
                    }else if(statisticsFlag == 2){
                        mTargetForm = (TaskForm) data.getSerializableExtra("EXTRA_TASK_TYPE");
                        if (mTargetForm != null) {
                            mSelectCategory.setText(mTargetForm.getName());
                        }
                    }
                    
                    break;
                case REQUEST_TARGET_SEARCH_CONDITION:
                    // Detail screens return a TargetConditionParam, while value screens return a
                    // FilterFormData that is wrapped into a new param. With mClickView set the row
                    // is edited in place and the reference cleared; otherwise a non-null param
                    // becomes a new row.
                    TargetConditionParam param = (TargetConditionParam) data
                            .getSerializableExtra("TARGET_ADVAMCE_SEARCH_CONDITION_PARAM");
                    if(param == null){
                        FilterFormData filterData = (FilterFormData)data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                        if(filterData != null){
                            param = new TargetConditionParam();
                            param.setFilterFormData(filterData);
                        }
                    }
                    
                    if (mClickView != null) {
                        mClickView.setTargetData(param);
                        mClickView = null;
                    } else {
                        if (param != null) {
                            if(param != null){
                                addItemView(param);
                            }
                        }
                    }

                    break;
                case REQUEST_TASK_SEARCH_CONDITION:
                    // A new task condition from the condition picker becomes a new row.
                    FilterFormData entity = (FilterFormData) data
                            .getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                    if (entity != null) {
                        addTaskItemView(entity);
                    }

                    break;
                case REQUEST_TASK_SEARCH_VALUE:
                    // Value picks from CommonSelectActivity or the value setting screen. A
                    // mainline row in mClickView takes precedence and is then cleared; otherwise
                    // the last clicked task row is updated.
                    FilterFormData filterData = (FilterFormData) data
                            .getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                    if (filterData != null) {
                        if (mClickView != null) {
                            TargetConditionParam targetParam = new TargetConditionParam();
                            targetParam.setFilterFormData(filterData);
                            mClickView.setTargetData(targetParam);
                            mClickView = null;
                        } else if (mTaskClickView != null) {
                            mTaskClickView.setData(filterData);
                        }
                    }
                    break;
                case SELECT_PEOPLE: {
                    // An empty pick changes nothing. Otherwise the ids come from the loaded
                    // employees, skipping nulls, and are stored with user type users. Login-log
                    // adds users to the tokens; other modes untick the people boxes, except
                    // efficiency-people, where self can combine with the picks.
                    List<String> userIds = data.getStringArrayListExtra("USER_IDS");
                    if (userIds == null || userIds.size() <= 0) {

                    } else {
                        List<EmployeeInfo> employeeInfos = mEmployeeManage.loadUserByIds((ArrayList<String>) userIds);
                        if (employeeInfos != null && employeeInfos.size() > 0) {
                            ArrayList<String> names = new ArrayList<String>();
                            ArrayList<String> ids = new ArrayList<String>();
                            for (int i = 0; i < employeeInfos.size(); i++) {
                                if(employeeInfos.get(i) != null){
                                    names.add(employeeInfos.get(i).getName());
                                    ids.add(employeeInfos.get(i).getId());
                                }
                            }
                            if(ids.size()>0){
                                mReportStatisticsParam.setEmployeeIds(ids);
                                mReportStatisticsParam.setUserType("users");
                                if(isFormLogLogStataistical){
                                    if(!mTempSearchTypeList.contains("users")){
                                        mTempSearchTypeList.add("users");
                                    }
                                }else{
                                    if(!isFromEfficencyPeopleStatistics){
                                        setPeopleCheckBoxStatus(null);
                                    }
                                    
                                 if(isFromDealWithAttendance){
                                     mReportStatisticsParam.setEmpSearchType("EMPLOYEE");
                                 }
                                }
                            }

                            // More than four names show the first four plus the total, so six
                            // names display as a,b,c,d(6); four or fewer are all joined.
                            if(names.size() >4){
                                mSelectedPeopleTextView.setText(names.get(0)+","+names.get(1)+","+names.get(2)+","+names.get(3)+"("+names.size()+")");
                            }else{
                                mSelectedPeopleTextView.setText(TextUtils.join(",", names));
                            }
                            
                        }

                    }
                }
                    break;
                case SELECT_DATE: {
                    // A missing entity resets the stored range. With both bounds set,
                    // setDateCheckBoxStatus(null) clears the shortcut boxes and writes empty dates
                    // first, and the picked dates then replace them; that order is required.
                    CusAdvancedSearchEntity entity2 = (CusAdvancedSearchEntity) data
                            .getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                    if (entity2 != null) {
                        mStartDate = entity2.getStart();
                        mEndDate = entity2.getEnd();
                    } else {
                        mStartDate = 0;
                        mEndDate = 0;
                    }
                    
                    if (mStartDate > 0 && mEndDate > 0) {
                        setDateCheckBoxStatus(null);
                        String dateDisplay = String.format("%s ~ %s", Utility.getDateDisplay(mStartDate),
                                Utility.getDateDisplay(mEndDate));
                        mReportStatisticsParam.setBeginDate(Utility.getDateDisplay(mStartDate));
                        mReportStatisticsParam.setEndDate(Utility.getDateDisplay(mEndDate));
                        if(statisticsFlag == 3){
                            mReportStatisticsParam.setTimeType("selectdate");
                        }
                        
                        if(isFromAttendStatistics || isFormLogLogStataistical){
                            mAttendParam.setBeginDate(Utility.getDateDisplay(mStartDate));
                            mAttendParam.setEndDate(Utility.getDateDisplay(mEndDate));
                        }
                        
                        mSelectedDateTextView.setText(dateDisplay);
                    }
                }
                    break;
                case SELECT_DEPARMENT: {
                    List<Department> departments = (List<Department>) data
                            .getSerializableExtra("USER_IDS");
                    // Falls back to CustomDataHolder when the extra is empty. An empty result
                    // keeps the previous selection. Names use the same first-four-plus-count
                    // display as people.
                    if (departments == null || departments.size() == 0) {
                        departments = (List<Department>) CustomDataHolder.getInstance().getData(
                                "SELECT_DEPARMENT_DATA");
                    }
                    if (departments != null && departments.size() > 0) {
                        mSelectedDeparmentList = (ArrayList<Department>) departments;
                        if (mSelectedDeparmentList != null && mSelectedDeparmentList.size() > 0) {
                            ArrayList<String> deparmentNames = new ArrayList<String>();
                            for (int i = 0; i < mSelectedDeparmentList.size(); i++) {
                                if(mSelectedDeparmentList.get(i)!= null){
                                    if(!TextUtils.isEmpty(mSelectedDeparmentList.get(i).getName())){
                                        deparmentNames.add(mSelectedDeparmentList.get(i).getName());
                                    }
                                }
                            }
                            if(deparmentNames.size()>4){
                                mSelectedDeparmentTextView.setText(deparmentNames.get(0)+","+deparmentNames.get(1)+","+deparmentNames.get(2)+","+deparmentNames.get(3)+"("+deparmentNames.size()+")");
                            }else{
                                mSelectedDeparmentTextView.setText(TextUtils.join(",", deparmentNames));
                            }
                        }
                    }
                }
                    break;
                case SELECT_WORKFLOW: {
                    // Picked forms replace the ids and untick all; names and ids are collected
                    // separately, skipping empty ones. A missing data intent instead ticks all and
                    // adds "1111".
                    if (data != null) {
                        mTempFormList = (ArrayList<Form>) data.getSerializableExtra("form_list");
                        if (mTempFormList != null && mTempFormList.size() > 0) {
                            List<String> workflowNames = new ArrayList<String>();
                            mTempWorkflowIds.clear();
                            mSelectAllWorkflowCheckBox.setChecked(false, true);
                            for (int i = 0; i < mTempFormList.size(); i++) {
                                if(mTempFormList.get(i)!= null){
                                    if(!TextUtils.isEmpty(mTempFormList.get(i).getName())){
                                        workflowNames.add(mTempFormList.get(i).getName());
                                    }
                                    if(!TextUtils.isEmpty(mTempFormList.get(i).getId())){
                                        mTempWorkflowIds.add(mTempFormList.get(i).getId());
                                    }
                                }
                                
                            }
                            if (workflowNames.size() > 4) {
                                mSelectWorkflowValue.setText(workflowNames.get(0)+","+workflowNames.get(1)+","+workflowNames.get(2)+","+workflowNames.get(3)+"("+workflowNames.size()+")");
                            } else {
                                mSelectWorkflowValue.setText(TextUtils.join(",", workflowNames));
                            }
                        }
                    } else {
                        mSelectAllWorkflowCheckBox.setChecked(true, true);
                        mTempWorkflowIds.add("1111");
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Task rows get no extra margin. Deleting the last row resets the condition name label.
     * Clicking records the row in mTaskClickView and opens either CommonSelectActivity or the
     * value setting screen; both return REQUEST_TASK_SEARCH_VALUE.
     */
    private void addTaskItemView(FilterFormData entity) {
        final FormstisticsSearchItemView itemView = new FormstisticsSearchItemView(mContext);
        itemView.setData(entity);
        itemView.setOnSearchItemDelListener(new FormstisticsSearchItemView.ISearchItemDelListener() {
            @Override
            public void onItemSearchDelClick(View view) {
                mLayout_Items.removeView(itemView);
                if(mLayout_Items.getChildCount() == 0){
                    mSelectConditionName.setText(getResources().getString(R.string.mainline_advance_select_common_condition));
                }
            }
        });
        itemView.setOnSearchItemListener(new FormstisticsSearchItemView.ISearchItemListener() {
            @Override
            public void onItemSearchClick(View view, FilterFormData entity) {
                mTaskClickView = itemView;
                if (entity == null)
                    return;
                Module m = Utility.getModuleByComponentKey(entity);
                if(m != null && m!= Module.unknown){
                   gotoAddRelevanceActivity(m, entity.getIds(), false,entity);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),AdvancedSearchFormstisticsValuesSetting.class);
                    if(entity != null){
                    intent.putExtra("EXTRA_ITEM_DATA_ENTITY", entity);
                    }
                    startActivityForResult(intent, REQUEST_TASK_SEARCH_VALUE);
                    getActivity().overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
                
            }
        });

       mLayout_Items.addView(itemView);
    }


    /**
     * Implemented by the host activity, which receives the same ReportStatisticsParam instance on
     * every OK.
     */
    public interface IFilterReportStatisticsListListener {
        public void onFilterReportStatistics(ReportStatisticsParam param);
    }
    
    /**
     * Opens the common selector for relevance fields and preselects Ids when the list is
     * non-empty. entity must not be null, and both callers check this. The result comes back as
     * REQUEST_TASK_SEARCH_VALUE.
     */
    private void gotoAddRelevanceActivity(Module m,ArrayList<String> Ids,boolean isNeedProject,FilterFormData entity) {
        if(m == null)
            return;
 
        Intent intent = new Intent(getActivity(), CommonSelectActivity.class);
        intent.putExtra("IS_FROM_WORKFLOW_STATISTICAL", true);
        intent.putExtra("from_common_relate", true);
        if(statisticsFlag == 1){
            intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE", Module.task);
        }else if(statisticsFlag == 2){
          intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE", Module.mainline);  
        }
        intent.putExtra("from_task_ad_search", true);
        intent.putExtra("SINGLE_CHOICE", isNeedProject);
        intent.putExtra("FilterFormData", entity);
        // For DataSource fields the source module comes from the entity. A module from the parsed
        // layout detail replaces it, because the same extra key is written again later.
        if("DataSource".equals(entity.getComponentKey()) && !TextUtils.isEmpty(entity.getSourceModule())){
            intent.putExtra("sourceModule", entity.getSourceModule());
        }
      if (!TextUtils.isEmpty(entity.getLayoutDetail())) {
            JSONObject obj;
            // The layout detail is parsed as JSON into FormCommonRelateVo. Invalid JSON is printed
            // and the intent goes out without that extra.
            try {
                obj = new JSONObject(entity.getLayoutDetail());
                FormCommonRelateVo mCommonRelateVo = mGson.fromJson(obj.toString(), FormCommonRelateVo.class);
                if (mCommonRelateVo != null) {
                    intent.putExtra("EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO",
                            mCommonRelateVo);
                    if("DataSource".equals(entity.getComponentKey()) && !TextUtils.isEmpty(mCommonRelateVo.getSourceModule())){
                        intent.putExtra("sourceModule", mCommonRelateVo.getSourceModule());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            

        }   
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", m);
        if (Ids != null && Ids.size() > 0)
            bundle.putSerializable("SELECTED_IDS", Ids);
        
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_TASK_SEARCH_VALUE);
        getActivity().overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
    }
    
    /**
     * Collects row data the same way onClickOk does and saves it under conditionName with the task
     * form id, or an empty id when no form is chosen. conditionId is empty for a new name and
     * holds the existing id after the overwrite prompt.
     */
    private void saveTaskCondition(String conditionName, String conditionId) {
        String mFormId = "";
        if (mTaskForm != null && !TextUtils.isEmpty(mTaskForm.getId())) {
            mFormId = mTaskForm.getId();
        }
        mTaskEntities.clear();
        if (mLayout_Items.getChildCount() > 0) {
            for (int i = 0; i < mLayout_Items.getChildCount(); i++) {
                FormstisticsSearchItemView clickItemView = (FormstisticsSearchItemView) mLayout_Items.getChildAt(i);
                mTaskEntities.add(clickItemView.getEntityData());
            }
        }
        String content = Utility.getTaskAdvCondition(mTaskEntities);
        if (!TextUtils.isEmpty(content)) {
            Log.i("saveTaskCondition", "content:" + content);
        }
        mTaskManage.saveAdvConditions(taskManageCallback.getCallbackId(), conditionName, content, mFormId,
                conditionId,"taskSta");
    }

    private void clear() {}

}
