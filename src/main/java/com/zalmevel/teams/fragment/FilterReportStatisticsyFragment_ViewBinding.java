/*
 * Connects a FilterReportStatisticsyFragment to the views of an already inflated layout. The
 * constructor looks up each required view in the source tree and stores many of them in the
 * fragment's fields. It also attaches debounced click listeners that forward taps to no-argument
 * handler methods on the fragment. Each view that gets a listener is also kept in a private field
 * of this binding so that unbind can reach it again. The constructor and unbind must be called in
 * that order, and unbind only once: it clears the fragment's view fields, drops the target
 * reference and detaches the listeners it set.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

/**
 * Implements ButterKnife's Unbinder, so the fragment can hold this object and release every bound
 * view with a single unbind call. An instance serves one bind and unbind cycle only, because
 * nothing restores target after unbind clears it.
 */
public class FilterReportStatisticsyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the "still bound" flag that unbind
   * checks. The click listeners do not read this field; they capture the constructor's target
   * parameter directly.
   */
  private FilterReportStatisticsyFragment target;

  /**
   * Holds the checkbox whose listener calls onClickSelectAllWorkflowCheckbox. Like the other view
   * fields here, it exists so unbind can reach the same view again, detach its listener and drop
   * the reference.
   */
  private View view2131300446;

  /**
   * Pairs with the mActualTimeCal row, whose listener calls onClickActualAttendance.
   */
  private View view2131297819;

  private View view2131300454;

  private View view2131300445;

  private View view2131300786;

  private View view2131300483;

  private View view2131297987;

  private View view2131297344;

  private View view2131298494;

  private View view2131297250;

  private View view2131297241;

  private View view2131297255;

  /**
   * Pairs with mAllPeopleCheckBox, whose listener calls onClickAllPeopleCheckbox.
   */
  private View view2131298839;

  private View view2131297257;

  private View view2131299702;

  private View view2131300935;

  private View view2131301853;

  private View view2131298844;

  private View view2131297260;

  private View view2131297898;

  /**
   * Pairs with the mDirectSubOrdinateRelativelayout row, whose listener calls
   * onClickdirectSubOrdinate.
   */
  private View view2131297865;

  private View view2131297862;

  private View view2131297877;

  private View view2131297855;

  private View view2131297822;

  private View view2131297894;

  private View view2131297856;

  private View view2131297878;

  private View view2131297857;

  private View view2131297882;

  private View view2131297890;

  private View view2131297892;

  /**
   * First of the four attendance-status checkbox views, starting with mLateCheckBox and ending
   * with mNoSignOutCheckBox.
   */
  private View view2131296510;

  private View view2131296512;

  private View view2131296521;

  private View view2131296526;

  /**
   * First of the four handle-result checkbox views, starting with mUndoCheckBox and ending with
   * mReturntCheckBox.
   */
  private View view2131298309;

  private View view2131298305;

  private View view2131298304;

  private View view2131298308;

  private View view2131297925;

  private View view2131297926;

  private View view2131297879;

  private View view2131297858;

  /**
   * First of the views bound only for their click handler. The fragment gets no field for these,
   * so this binding field and its siblings below are the only stored references to them.
   */
  private View view2131300450;

  private View view2131296710;

  private View view2131300375;

  /**
   * Holds the advance search row, which is method-only and calls onClickAdSearchlayout.
   */
  private View view2131296383;

  private View view2131297861;

  private View view2131297896;

  private View view2131297887;

  private View view2131297824;

  private View view2131297825;

  private View view2131297826;

  private View view2131297827;

  private View view2131297872;

  private View view2131297868;

  private View view2131297867;

  private View view2131297871;

  private View view2131297875;

  private View view2131297874;

  private View view2131297829;

  private View view2131297870;

  private View view2131297884;

  /**
   * Holds the OK button, the last view the constructor binds and the last one unbind releases.
   */
  private View view2131297885;

  @UiThread
  public FilterReportStatisticsyFragment_ViewBinding(final FilterReportStatisticsyFragment target,
      View source) {
    // Stored first. The listeners below close over the parameter rather than this field, so they
    // keep calling this fragment instance even after unbind nulls the field, until unbind also
    // removes them from their views.
    this.target = target;

    // Scratch reference reused for each view that needs both a lookup and a listener. Each value
    // is copied into its matching binding field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType combines lookup and cast. It throws IllegalStateException if source
    // has no view with this id or the view is not a LinearLayout. The quoted field string only
    // feeds that exception's message.
    target.mSelectPeopleItem = Utils.findRequiredViewAsType(source, R.id.item_one_linearlayout, "field 'mSelectPeopleItem'", LinearLayout.class);
    target.mPeopleContainerLinearlayout = Utils.findRequiredViewAsType(source, R.id.people_select_linearlayout, "field 'mPeopleContainerLinearlayout'", LinearLayout.class);
    target.mPeopleContainerTextView = Utils.findRequiredViewAsType(source, R.id.filter_holiday_statistics_people_textview, "field 'mPeopleContainerTextView'", TextView.class);
    target.mSelectWorkflowValue = Utils.findRequiredViewAsType(source, R.id.filter_select_workflow_value, "field 'mSelectWorkflowValue'", TextView.class);
    target.mSelectWorkflowLinearlayout = Utils.findRequiredViewAsType(source, R.id.item_workflow_linearlayout, "field 'mSelectWorkflowLinearlayout'", LinearLayout.class);
    // For views that are both a field and a click target, the lookup and the cast are split. That
    // way one View reference can go to the fragment field, the binding field and the listener. The
    // description names both the field and the method, so an error message points at both.
    view = Utils.findRequiredView(source, R.id.select_all_workflow_checkBox, "field 'mSelectAllWorkflowCheckBox' and method 'onClickSelectAllWorkflowCheckbox'");
    // castView checks the runtime class against CustomCheckBox and throws IllegalStateException
    // with this description on a mismatch. The cast happens before the listener is attached, so a
    // wrong type leaves this view with no listener.
    target.mSelectAllWorkflowCheckBox = Utils.castView(view, R.id.select_all_workflow_checkBox, "field 'mSelectAllWorkflowCheckBox'", CustomCheckBox.class);
    // Kept here, typed as plain View, so unbind can still clear the listener after the fragment's
    // own field has been nulled.
    view2131300446 = view;
    // DebouncingOnClickListener ignores clicks while an earlier click from any debounced listener
    // is still pending. It re-enables them by posting a runnable to the view. So a rapid double
    // tap, on this checkbox or on two neighbouring filter controls, calls at most one handler
    // until that runnable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the fragment must read the checkbox state itself; p0,
        // the clicked view, is ignored.
        target.onClickSelectAllWorkflowCheckbox();
      }
    });
    // Bound only as a field, with no listener, so no binding field is kept for it and unbind only
    // nulls the fragment's reference.
    target.mOhterConditionLinearlayout = Utils.findRequiredViewAsType(source, R.id.item_other_condition_linearlayout, "field 'mOhterConditionLinearlayout'", LinearLayout.class);
    // This RelativeLayout is both a fragment field and a click target. A tap on it calls
    // onClickActualAttendance, while the actual-attendance checkbox bound further down calls a
    // separate handler.
    view = Utils.findRequiredView(source, R.id.filter_actual_attendance, "field 'mActualTimeCal' and method 'onClickActualAttendance'");
    target.mActualTimeCal = Utils.castView(view, R.id.filter_actual_attendance, "field 'mActualTimeCal'", RelativeLayout.class);
    view2131297819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActualAttendance();
      }
    });
    // The departure checkbox calls onClickDepartureCheckbox. The departure item row, bound much
    // later as method-only, calls onClickDeparture instead.
    view = Utils.findRequiredView(source, R.id.select_departure_checkBox, "field 'mSelectDepartureCheckBox' and method 'onClickDepartureCheckbox'");
    target.mSelectDepartureCheckBox = Utils.castView(view, R.id.select_departure_checkBox, "field 'mSelectDepartureCheckBox'", CustomCheckBox.class);
    view2131300454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDepartureCheckbox();
      }
    });
    // The field mSelectActualAttendance holds the checkbox with id select_actual_checkBox, and its
    // handler is onClickActualAttendanceCheckbox, so search by id when tracing it.
    view = Utils.findRequiredView(source, R.id.select_actual_checkBox, "field 'mSelectActualAttendance' and method 'onClickActualAttendanceCheckbox'");
    target.mSelectActualAttendance = Utils.castView(view, R.id.select_actual_checkBox, "field 'mSelectActualAttendance'", CustomCheckBox.class);
    view2131300445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActualAttendanceCheckbox();
      }
    });
    // Four plain lookups with no handler; each must exist in source and have the stated class, or
    // the constructor throws before any later binding runs.
    target.mSelectConditionName = Utils.findRequiredViewAsType(source, R.id.common_condition_name, "field 'mSelectConditionName'", TextView.class);
    target.mAdvanceLayout = Utils.findRequiredViewAsType(source, R.id.advance_search_item_layout, "field 'mAdvanceLayout'", LinearLayout.class);
    target.mAdSearchLayout = Utils.findRequiredViewAsType(source, R.id.ad_content_linearlayout, "field 'mAdSearchLayout'", LinearLayout.class);
    target.mLayout_Items = Utils.findRequiredViewAsType(source, R.id.ll_condition_area, "field 'mLayout_Items'", LinearLayout.class);
    // RoundTextView comes from the roundview library; castView throws if the layout declares a
    // different class under target_category.
    view = Utils.findRequiredView(source, R.id.target_category, "field 'mSelectCategory' and method 'onClickSelectTargetCategory'");
    target.mSelectCategory = Utils.castView(view, R.id.target_category, "field 'mSelectCategory'", RoundTextView.class);
    view2131300786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectTargetCategory();
      }
    });
    // Attend status and handle result each get an outer layout, a container layout and a right
    // icon here. The rows that call onClickAttendStatus and onClickHandleResult are bound near the
    // end of the constructor.
    target.mAttendStatusLinearlayout = Utils.findRequiredViewAsType(source, R.id.filter_attend_status_linearlayout, "field 'mAttendStatusLinearlayout'", LinearLayout.class);
    target.mHandlerResultLinearlayout = Utils.findRequiredViewAsType(source, R.id.filter_handle_result_linearlayout, "field 'mHandlerResultLinearlayout'", LinearLayout.class);
    target.mAttendStatusContainerLinearlayout = Utils.findRequiredViewAsType(source, R.id.attend_status_select_linearlayout, "field 'mAttendStatusContainerLinearlayout'", LinearLayout.class);
    target.mHandlerResultContainerLinearlayout = Utils.findRequiredViewAsType(source, R.id.handle_result_select_linearlayout, "field 'mHandlerResultContainerLinearlayout'", LinearLayout.class);
    target.mAttendStatusRightIcon = Utils.findRequiredViewAsType(source, R.id.attend_status_right_icon, "field 'mAttendStatusRightIcon'", ImageView.class);
    target.mHandleResultRightIcon = Utils.findRequiredViewAsType(source, R.id.handle_result_right_icon, "field 'mHandleResultRightIcon'", ImageView.class);
    target.mPeopleRightIcon = Utils.findRequiredViewAsType(source, R.id.people_right_icon, "field 'mPeopleRightIcon'", ImageView.class);
    target.mDateRightIcon = Utils.findRequiredViewAsType(source, R.id.date_right_icon, "field 'mDateRightIcon'", ImageView.class);
    // People-scope checkboxes follow: self, follow, direct subordinate, indirect subordinate,
    // current department and all people. Each calls its own handler, so any rule about which may
    // be checked together is left to the fragment.
    view = Utils.findRequiredView(source, R.id.self_select, "field 'mSelfCheckBox' and method 'onClickSelfCheckbox'");
    target.mSelfCheckBox = Utils.castView(view, R.id.self_select, "field 'mSelfCheckBox'", CustomCheckBox.class);
    view2131300483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelfCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_select, "field 'mFlollowCheckBox' and method 'onClickFollowCheckbox'");
    target.mFlollowCheckBox = Utils.castView(view, R.id.follow_select, "field 'mFlollowCheckBox'", CustomCheckBox.class);
    view2131297987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollowCheckbox();
      }
    });
    // The handler name uses a lower-case d (onClickdirectSubOrdinateCheckbox). The call must match
    // the fragment's method name exactly, or this class will not compile.
    view = Utils.findRequiredView(source, R.id.direct_subordinate_select, "field 'mDirectSubOrdinateCheckBox' and method 'onClickdirectSubOrdinateCheckbox'");
    target.mDirectSubOrdinateCheckBox = Utils.castView(view, R.id.direct_subordinate_select, "field 'mDirectSubOrdinateCheckBox'", CustomCheckBox.class);
    view2131297344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickdirectSubOrdinateCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.indirect_subordinate_select, "field 'mInDirectSubOrdinateCheckBox' and method 'onClickIndirectSubOrdinateCheckbox'");
    target.mInDirectSubOrdinateCheckBox = Utils.castView(view, R.id.indirect_subordinate_select, "field 'mInDirectSubOrdinateCheckBox'", CustomCheckBox.class);
    view2131298494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIndirectSubOrdinateCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_deparment_select, "field 'mCurrentDeparmentCheckBox' and method 'onClickCurrentDeparmentCheckbox'");
    target.mCurrentDeparmentCheckBox = Utils.castView(view, R.id.current_deparment_select, "field 'mCurrentDeparmentCheckBox'", CustomCheckBox.class);
    view2131297250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentDeparmentCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_all_people_select, "field 'mAllPeopleCheckBox' and method 'onClickAllPeopleCheckbox'");
    target.mAllPeopleCheckBox = Utils.castView(view, R.id.current_all_people_select, "field 'mAllPeopleCheckBox'", CustomCheckBox.class);
    view2131297241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllPeopleCheckbox();
      }
    });
    // Text views that show the chosen people and date; plain lookups with no handler.
    target.mSelectedPeopleTextView = Utils.findRequiredViewAsType(source, R.id.filter_select_people_textview_value, "field 'mSelectedPeopleTextView'", TextView.class);
    target.mSelectedDateTextView = Utils.findRequiredViewAsType(source, R.id.filter_select_date_textview_value, "field 'mSelectedDateTextView'", TextView.class);
    // Date-range checkboxes follow in this order: current month, last month, current week, near
    // two week, today, yesterday, last week and current year. Each is wired to its own handler.
    view = Utils.findRequiredView(source, R.id.current_month_select, "field 'mCurrentMonthCheckBox' and method 'onClickCurrentMonthCheckbox'");
    target.mCurrentMonthCheckBox = Utils.castView(view, R.id.current_month_select, "field 'mCurrentMonthCheckBox'", CustomCheckBox.class);
    view2131297255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentMonthCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_month_select, "field 'mLastMonthCheckBox' and method 'onClickLastMonthCheckbox'");
    target.mLastMonthCheckBox = Utils.castView(view, R.id.last_month_select, "field 'mLastMonthCheckBox'", CustomCheckBox.class);
    view2131298839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLastMonthCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_week_select, "field 'mCurrentWeekCheckBox' and method 'onClickCurrentWeekCheckbox'");
    target.mCurrentWeekCheckBox = Utils.castView(view, R.id.current_week_select, "field 'mCurrentWeekCheckBox'", CustomCheckBox.class);
    view2131297257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentWeekCheckbox();
      }
    });
    // The id near_two_week_select maps to the field mNearWeekCheckBox and the handler
    // onClickNearWeekCheckbox; the names differ from the id.
    view = Utils.findRequiredView(source, R.id.near_two_week_select, "field 'mNearWeekCheckBox' and method 'onClickNearWeekCheckbox'");
    target.mNearWeekCheckBox = Utils.castView(view, R.id.near_two_week_select, "field 'mNearWeekCheckBox'", CustomCheckBox.class);
    view2131299702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNearWeekCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.today_select, "field 'mTodayCheckBox' and method 'onClickTodayCheckbox'");
    target.mTodayCheckBox = Utils.castView(view, R.id.today_select, "field 'mTodayCheckBox'", CustomCheckBox.class);
    view2131300935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTodayCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.yesterday_select, "field 'mYesterdayCheckBox' and method 'onClickYesterdayCheckbox'");
    target.mYesterdayCheckBox = Utils.castView(view, R.id.yesterday_select, "field 'mYesterdayCheckBox'", CustomCheckBox.class);
    view2131301853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYesterdayCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_week_select, "field 'mLastWeekCheckBox' and method 'onClickLastWeekCheckbox'");
    target.mLastWeekCheckBox = Utils.castView(view, R.id.last_week_select, "field 'mLastWeekCheckBox'", CustomCheckBox.class);
    view2131298844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLastWeekCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_year_select, "field 'mCurrentYearCheckBox' and method 'onClickCurrentYearCheckbox'");
    target.mCurrentYearCheckBox = Utils.castView(view, R.id.current_year_select, "field 'mCurrentYearCheckBox'", CustomCheckBox.class);
    view2131297260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentYearCheckbox();
      }
    });
    // Container layout for the date options; a plain lookup with no listener.
    target.mDateContainerLinearlayout = Utils.findRequiredViewAsType(source, R.id.date_select_linearlayout, "field 'mDateContainerLinearlayout'", LinearLayout.class);
    // Rows for the people options are bound from here. Each row's handler, such as onClickSelf, is
    // distinct from its checkbox's handler, such as onClickSelfCheckbox, so a tap on the row and a
    // tap on the checkbox reach different fragment methods.
    view = Utils.findRequiredView(source, R.id.filter_self_relativelayout, "field 'mMineRelativelayout' and method 'onClickSelf'");
    target.mMineRelativelayout = Utils.castView(view, R.id.filter_self_relativelayout, "field 'mMineRelativelayout'", RelativeLayout.class);
    view2131297898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_follow_relativelayout, "field 'mFlollowRelativelayout' and method 'onClickFollow'");
    target.mFlollowRelativelayout = Utils.castView(view, R.id.filter_follow_relativelayout, "field 'mFlollowRelativelayout'", RelativeLayout.class);
    view2131297865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_direct_subordinate_relativelayout, "field 'mDirectSubOrdinateRelativelayout' and method 'onClickdirectSubOrdinate'");
    target.mDirectSubOrdinateRelativelayout = Utils.castView(view, R.id.filter_direct_subordinate_relativelayout, "field 'mDirectSubOrdinateRelativelayout'", RelativeLayout.class);
    view2131297862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickdirectSubOrdinate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_indirect_subordinate_relativelayout, "field 'mInDirectSubOrdinateRelativelayout' and method 'onClickIndirectSubOrdinate'");
    target.mInDirectSubOrdinateRelativelayout = Utils.castView(view, R.id.filter_indirect_subordinate_relativelayout, "field 'mInDirectSubOrdinateRelativelayout'", RelativeLayout.class);
    view2131297877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIndirectSubOrdinate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_current_deparment_relativelayout, "field 'mCurrentDeparmentRelativelayout' and method 'onClickCurrentDeparment'");
    target.mCurrentDeparmentRelativelayout = Utils.castView(view, R.id.filter_current_deparment_relativelayout, "field 'mCurrentDeparmentRelativelayout'", RelativeLayout.class);
    view2131297855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentDeparment();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_all_people_relativelayout, "field 'mAllPeopleRelativelayout' and method 'onClickAllPeople'");
    target.mAllPeopleRelativelayout = Utils.castView(view, R.id.filter_all_people_relativelayout, "field 'mAllPeopleRelativelayout'", RelativeLayout.class);
    view2131297822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllPeople();
      }
    });
    // The select-people row calls onClickSelectPeople; the text view that shows the result was
    // bound earlier as mSelectedPeopleTextView.
    view = Utils.findRequiredView(source, R.id.filter_select_people_relativelayout, "field 'mSelectPeopleRelativelayout' and method 'onClickSelectPeople'");
    target.mSelectPeopleRelativelayout = Utils.castView(view, R.id.filter_select_people_relativelayout, "field 'mSelectPeopleRelativelayout'", RelativeLayout.class);
    view2131297894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectPeople();
      }
    });
    // The fields mcurrentMonthRelativelayout and mcurrentWeekRelativelayout start with a
    // lower-case letter after m. Both this constructor and unbind refer to them by these exact
    // names.
    view = Utils.findRequiredView(source, R.id.filter_current_month_relativelayout, "field 'mcurrentMonthRelativelayout' and method 'onClickCurrentMonth'");
    target.mcurrentMonthRelativelayout = Utils.castView(view, R.id.filter_current_month_relativelayout, "field 'mcurrentMonthRelativelayout'", RelativeLayout.class);
    view2131297856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_last_month_relativelayout, "field 'mLastMonthRelativelayout' and method 'onClickLastMonth'");
    target.mLastMonthRelativelayout = Utils.castView(view, R.id.filter_last_month_relativelayout, "field 'mLastMonthRelativelayout'", RelativeLayout.class);
    view2131297878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLastMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_current_week_relativelayout, "field 'mcurrentWeekRelativelayout' and method 'onClickCurrentWeek'");
    target.mcurrentWeekRelativelayout = Utils.castView(view, R.id.filter_current_week_relativelayout, "field 'mcurrentWeekRelativelayout'", RelativeLayout.class);
    view2131297857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentWeek();
      }
    });
    // mNearTwoWeekRelativelayout calls onClickNearWeek, matching the checkbox handler
    // onClickNearWeekCheckbox rather than the field name.
    view = Utils.findRequiredView(source, R.id.filter_near_two_week_relativelayout, "field 'mNearTwoWeekRelativelayout' and method 'onClickNearWeek'");
    target.mNearTwoWeekRelativelayout = Utils.castView(view, R.id.filter_near_two_week_relativelayout, "field 'mNearTwoWeekRelativelayout'", RelativeLayout.class);
    view2131297882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNearWeek();
      }
    });
    // The select-date row calls onClickSelectDate; the chosen date is shown in
    // mSelectedDateTextView, bound earlier.
    view = Utils.findRequiredView(source, R.id.filter_select_date_relativelayout, "field 'mSelectDateRelativelayout' and method 'onClickSelectDate'");
    target.mSelectDateRelativelayout = Utils.castView(view, R.id.filter_select_date_relativelayout, "field 'mSelectDateRelativelayout'", RelativeLayout.class);
    view2131297890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectDate();
      }
    });
    // Binds the select-department row, and next the text view that shows the chosen department;
    // only the row has a listener.
    view = Utils.findRequiredView(source, R.id.filter_select_deparment_relativelayout, "field 'mSelectDeparmentRelativelayout' and method 'onClickSelectDeparment'");
    target.mSelectDeparmentRelativelayout = Utils.castView(view, R.id.filter_select_deparment_relativelayout, "field 'mSelectDeparmentRelativelayout'", RelativeLayout.class);
    view2131297892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectDeparment();
      }
    });
    target.mSelectedDeparmentTextView = Utils.findRequiredViewAsType(source, R.id.filter_select_deparment_textview_value, "field 'mSelectedDeparmentTextView'", TextView.class);
    // Attendance-status checkboxes follow: late, leave early, no sign in and no sign out. The id
    // attend_leave_earlay_select is written as it stands, and it must exist in R.id or compilation
    // fails.
    view = Utils.findRequiredView(source, R.id.attend_late_select, "field 'mLateCheckBox' and method 'onClickLateCheckbox'");
    target.mLateCheckBox = Utils.castView(view, R.id.attend_late_select, "field 'mLateCheckBox'", CustomCheckBox.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLateCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.attend_leave_earlay_select, "field 'mLeaveEarlyCheckBox' and method 'onClickLeaveEarlyCheckbox'");
    target.mLeaveEarlyCheckBox = Utils.castView(view, R.id.attend_leave_earlay_select, "field 'mLeaveEarlyCheckBox'", CustomCheckBox.class);
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeaveEarlyCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.attend_no_sign_in_select, "field 'mNoSignInCheckBox' and method 'onClickNoSignInCheckbox'");
    target.mNoSignInCheckBox = Utils.castView(view, R.id.attend_no_sign_in_select, "field 'mNoSignInCheckBox'", CustomCheckBox.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoSignInCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.attend_no_sign_out_select, "field 'mNoSignOutCheckBox' and method 'onClickNoSignOutCheckbox'");
    target.mNoSignOutCheckBox = Utils.castView(view, R.id.attend_no_sign_out_select, "field 'mNoSignOutCheckBox'", CustomCheckBox.class);
    view2131296526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoSignOutCheckbox();
      }
    });
    // Handle-result checkboxes follow: undo, pass, no pass and return. The return checkbox's field
    // is spelled mReturntCheckBox, and unbind uses that same spelling.
    view = Utils.findRequiredView(source, R.id.handle_undo_select, "field 'mUndoCheckBox' and method 'onClickUndoCheckbox'");
    target.mUndoCheckBox = Utils.castView(view, R.id.handle_undo_select, "field 'mUndoCheckBox'", CustomCheckBox.class);
    view2131298309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUndoCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.handle_pass_select, "field 'mPassCheckBox' and method 'onClickPassCheckbox'");
    target.mPassCheckBox = Utils.castView(view, R.id.handle_pass_select, "field 'mPassCheckBox'", CustomCheckBox.class);
    view2131298305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPassCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.handle_no_pass_select, "field 'mNoPassCheckBox' and method 'onClickNoPassCheckbox'");
    target.mNoPassCheckBox = Utils.castView(view, R.id.handle_no_pass_select, "field 'mNoPassCheckBox'", CustomCheckBox.class);
    view2131298304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoPassCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.handle_return_select, "field 'mReturntCheckBox' and method 'onClickReturnCheckbox'");
    target.mReturntCheckBox = Utils.castView(view, R.id.handle_return_select, "field 'mReturntCheckBox'", CustomCheckBox.class);
    view2131298308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReturnCheckbox();
      }
    });
    // The remaining date rows follow: today, yesterday, last week and current year. They are bound
    // after the status checkboxes, so if one is missing, the status checkboxes already have
    // listeners when the constructor throws.
    view = Utils.findRequiredView(source, R.id.filter_today_relativelayout, "field 'mTodayRelativelayout' and method 'onClickToday'");
    target.mTodayRelativelayout = Utils.castView(view, R.id.filter_today_relativelayout, "field 'mTodayRelativelayout'", RelativeLayout.class);
    view2131297925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToday();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_yesterday_relativelayout, "field 'mYesterDayRelativelayout' and method 'onClickYesterday'");
    target.mYesterDayRelativelayout = Utils.castView(view, R.id.filter_yesterday_relativelayout, "field 'mYesterDayRelativelayout'", RelativeLayout.class);
    view2131297926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYesterday();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_last_week_relativelayout, "field 'mLastWeekRelativelayout' and method 'onClickLastWeek'");
    target.mLastWeekRelativelayout = Utils.castView(view, R.id.filter_last_week_relativelayout, "field 'mLastWeekRelativelayout'", RelativeLayout.class);
    view2131297879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLastWeek();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_current_year_relativelayout, "field 'mCurrentYearRelativelayout' and method 'onClickCurrentYear'");
    target.mCurrentYearRelativelayout = Utils.castView(view, R.id.filter_current_year_relativelayout, "field 'mCurrentYearRelativelayout'", RelativeLayout.class);
    view2131297858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentYear();
      }
    });
    // Every binding from here on is method-only. findRequiredView still throws when the view is
    // absent, but nothing is cast and the fragment receives no field.
    view = Utils.findRequiredView(source, R.id.select_common_use_condition, "method 'onClickSelectCommonCondition'");
    view2131300450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectCommonCondition();
      }
    });
    // The add-condition and save-condition buttons each call their own handler, and neither
    // handler receives the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_addcondition, "method 'onClickAddCommonCondition'");
    view2131296710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddCommonCondition();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_condition, "method 'onClickSaveCondition'");
    view2131300375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveCondition();
      }
    });
    // The advance search row calls onClickAdSearchlayout. The layouts mAdvanceLayout and
    // mAdSearchLayout were bound earlier as plain fields.
    view = Utils.findRequiredView(source, R.id.advance_search_relativelayout, "method 'onClickAdSearchlayout'");
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdSearchlayout();
      }
    });
    // The departure item row calls onClickDeparture, separate from onClickDepartureCheckbox on the
    // departure checkbox.
    view = Utils.findRequiredView(source, R.id.filter_departure_item, "method 'onClickDeparture'");
    view2131297861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeparture();
      }
    });
    // The workflow rows follow: select workflow calls onClickSelectWorkflow, and select all
    // workflow calls onClickSelectAllWorkflow. The latter is distinct from the select-all
    // checkbox's onClickSelectAllWorkflowCheckbox.
    view = Utils.findRequiredView(source, R.id.filter_select_workflow_relativelayout, "method 'onClickSelectWorkflow'");
    view2131297896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectWorkflow();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_all_workflow, "method 'onClickSelectAllWorkflow'");
    view2131297887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectAllWorkflow();
      }
    });
    // Rows for late, leave early, no sign in and no sign out follow. Their handlers parallel the
    // status checkbox handlers but drop the Checkbox suffix.
    view = Utils.findRequiredView(source, R.id.filter_attend_late_relativelayout, "method 'onClickLate'");
    view2131297824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_attend_leave_early_relativelayout, "method 'onClickLeaveEarly'");
    view2131297825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeaveEarly();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_attend_no_sign_in_relativelayout, "method 'onClickNoSignIn'");
    view2131297826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_attend_no_sign_out_relativelayout, "method 'onClickNoSignOut'");
    view2131297827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoSignOut();
      }
    });
    // Rows for undo, pass, no pass and return follow. They parallel the handle-result checkboxes
    // with handlers that drop the Checkbox suffix.
    view = Utils.findRequiredView(source, R.id.filter_handle_undo_relativelayout, "method 'onClickUndo'");
    view2131297872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_handle_pass_relativelayout, "method 'onClickPass'");
    view2131297868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_handle_no_pass_relativelayout, "method 'onClickNoPass'");
    view2131297867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_handle_return_relativelayout, "method 'onClickReturn'");
    view2131297871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReturn();
      }
    });
    // The people and date rows of the holiday statistics block call onClickPeople and onClickDate;
    // their text views and icons were bound earlier as plain fields.
    view = Utils.findRequiredView(source, R.id.filter_holiday_statistics_people_relativelayout, "method 'onClickPeople'");
    view2131297875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPeople();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_holiday_statistics_date_relativelayout, "method 'onClickDate'");
    view2131297874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate();
      }
    });
    // Section rows for attend status and handle result; their containers and right icons were
    // bound earlier without listeners.
    view = Utils.findRequiredView(source, R.id.filter_attend_status_relativelayout, "method 'onClickAttendStatus'");
    view2131297829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttendStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_handle_result_relativelayout, "method 'onClickHandleResult'");
    view2131297870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandleResult();
      }
    });
    // Clear and OK are bound last. Because the debounce described above is shared across
    // listeners, a tap on OK that comes right after Clear, before the re-enable runnable has run,
    // is dropped.
    view = Utils.findRequiredView(source, R.id.filter_report_statistics_btn_clear, "method 'onClickClear'");
    view2131297884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_report_statistics_btn_ok, "method 'onClickOk'");
    view2131297885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is cleared next, while the following lines still need
    // the fragment in order to null its fields.
    FilterReportStatisticsyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared up front, so any further call to unbind hits the check above, even one made after a
    // failure further down.
    this.target = null;

    // Nulls the fragment's view fields so it keeps no references to the old view tree. After this,
    // the fragment gets a NullPointerException if it dereferences these fields before it is bound
    // again.
    target.mSelectPeopleItem = null;
    target.mPeopleContainerLinearlayout = null;
    target.mPeopleContainerTextView = null;
    target.mSelectWorkflowValue = null;
    target.mSelectWorkflowLinearlayout = null;
    target.mSelectAllWorkflowCheckBox = null;
    target.mOhterConditionLinearlayout = null;
    target.mActualTimeCal = null;
    target.mSelectDepartureCheckBox = null;
    target.mSelectActualAttendance = null;
    target.mSelectConditionName = null;
    target.mAdvanceLayout = null;
    target.mAdSearchLayout = null;
    target.mLayout_Items = null;
    target.mSelectCategory = null;
    target.mAttendStatusLinearlayout = null;
    target.mHandlerResultLinearlayout = null;
    target.mAttendStatusContainerLinearlayout = null;
    target.mHandlerResultContainerLinearlayout = null;
    target.mAttendStatusRightIcon = null;
    target.mHandleResultRightIcon = null;
    target.mPeopleRightIcon = null;
    target.mDateRightIcon = null;
    target.mSelfCheckBox = null;
    target.mFlollowCheckBox = null;
    target.mDirectSubOrdinateCheckBox = null;
    target.mInDirectSubOrdinateCheckBox = null;
    target.mCurrentDeparmentCheckBox = null;
    target.mAllPeopleCheckBox = null;
    target.mSelectedPeopleTextView = null;
    target.mSelectedDateTextView = null;
    target.mCurrentMonthCheckBox = null;
    target.mLastMonthCheckBox = null;
    target.mCurrentWeekCheckBox = null;
    target.mNearWeekCheckBox = null;
    target.mTodayCheckBox = null;
    target.mYesterdayCheckBox = null;
    target.mLastWeekCheckBox = null;
    target.mCurrentYearCheckBox = null;
    target.mDateContainerLinearlayout = null;
    target.mMineRelativelayout = null;
    target.mFlollowRelativelayout = null;
    target.mDirectSubOrdinateRelativelayout = null;
    target.mInDirectSubOrdinateRelativelayout = null;
    target.mCurrentDeparmentRelativelayout = null;
    target.mAllPeopleRelativelayout = null;
    target.mSelectPeopleRelativelayout = null;
    target.mcurrentMonthRelativelayout = null;
    target.mLastMonthRelativelayout = null;
    target.mcurrentWeekRelativelayout = null;
    target.mNearTwoWeekRelativelayout = null;
    target.mSelectDateRelativelayout = null;
    target.mSelectDeparmentRelativelayout = null;
    target.mSelectedDeparmentTextView = null;
    target.mLateCheckBox = null;
    target.mLeaveEarlyCheckBox = null;
    target.mNoSignInCheckBox = null;
    target.mNoSignOutCheckBox = null;
    target.mUndoCheckBox = null;
    target.mPassCheckBox = null;
    target.mNoPassCheckBox = null;
    target.mReturntCheckBox = null;
    target.mTodayRelativelayout = null;
    target.mYesterDayRelativelayout = null;
    target.mLastWeekRelativelayout = null;
    target.mCurrentYearRelativelayout = null;

    // Each listener captured the fragment, so removing it breaks the path from the views back to
    // the fragment. The binding field is nulled afterward, in the same order the constructor
    // assigned these fields.
    view2131300446.setOnClickListener(null);
    view2131300446 = null;
    view2131297819.setOnClickListener(null);
    view2131297819 = null;
    view2131300454.setOnClickListener(null);
    view2131300454 = null;
    view2131300445.setOnClickListener(null);
    view2131300445 = null;
    view2131300786.setOnClickListener(null);
    view2131300786 = null;
    view2131300483.setOnClickListener(null);
    view2131300483 = null;
    view2131297987.setOnClickListener(null);
    view2131297987 = null;
    view2131297344.setOnClickListener(null);
    view2131297344 = null;
    view2131298494.setOnClickListener(null);
    view2131298494 = null;
    view2131297250.setOnClickListener(null);
    view2131297250 = null;
    view2131297241.setOnClickListener(null);
    view2131297241 = null;
    view2131297255.setOnClickListener(null);
    view2131297255 = null;
    view2131298839.setOnClickListener(null);
    view2131298839 = null;
    view2131297257.setOnClickListener(null);
    view2131297257 = null;
    view2131299702.setOnClickListener(null);
    view2131299702 = null;
    view2131300935.setOnClickListener(null);
    view2131300935 = null;
    view2131301853.setOnClickListener(null);
    view2131301853 = null;
    view2131298844.setOnClickListener(null);
    view2131298844 = null;
    view2131297260.setOnClickListener(null);
    view2131297260 = null;
    view2131297898.setOnClickListener(null);
    view2131297898 = null;
    view2131297865.setOnClickListener(null);
    view2131297865 = null;
    view2131297862.setOnClickListener(null);
    view2131297862 = null;
    view2131297877.setOnClickListener(null);
    view2131297877 = null;
    view2131297855.setOnClickListener(null);
    view2131297855 = null;
    view2131297822.setOnClickListener(null);
    view2131297822 = null;
    view2131297894.setOnClickListener(null);
    view2131297894 = null;
    view2131297856.setOnClickListener(null);
    view2131297856 = null;
    view2131297878.setOnClickListener(null);
    view2131297878 = null;
    view2131297857.setOnClickListener(null);
    view2131297857 = null;
    view2131297882.setOnClickListener(null);
    view2131297882 = null;
    view2131297890.setOnClickListener(null);
    view2131297890 = null;
    view2131297892.setOnClickListener(null);
    view2131297892 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131298309.setOnClickListener(null);
    view2131298309 = null;
    view2131298305.setOnClickListener(null);
    view2131298305 = null;
    view2131298304.setOnClickListener(null);
    view2131298304 = null;
    view2131298308.setOnClickListener(null);
    view2131298308 = null;
    view2131297925.setOnClickListener(null);
    view2131297925 = null;
    view2131297926.setOnClickListener(null);
    view2131297926 = null;
    view2131297879.setOnClickListener(null);
    view2131297879 = null;
    view2131297858.setOnClickListener(null);
    view2131297858 = null;
    // For the method-only views, clearing the listener and this field is the only cleanup, since
    // the fragment never held a reference to them.
    view2131300450.setOnClickListener(null);
    view2131300450 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
    view2131300375.setOnClickListener(null);
    view2131300375 = null;
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131297861.setOnClickListener(null);
    view2131297861 = null;
    view2131297896.setOnClickListener(null);
    view2131297896 = null;
    view2131297887.setOnClickListener(null);
    view2131297887 = null;
    view2131297824.setOnClickListener(null);
    view2131297824 = null;
    view2131297825.setOnClickListener(null);
    view2131297825 = null;
    view2131297826.setOnClickListener(null);
    view2131297826 = null;
    view2131297827.setOnClickListener(null);
    view2131297827 = null;
    view2131297872.setOnClickListener(null);
    view2131297872 = null;
    view2131297868.setOnClickListener(null);
    view2131297868 = null;
    view2131297867.setOnClickListener(null);
    view2131297867 = null;
    view2131297871.setOnClickListener(null);
    view2131297871 = null;
    view2131297875.setOnClickListener(null);
    view2131297875 = null;
    view2131297874.setOnClickListener(null);
    view2131297874 = null;
    view2131297829.setOnClickListener(null);
    view2131297829 = null;
    view2131297870.setOnClickListener(null);
    view2131297870 = null;
    view2131297884.setOnClickListener(null);
    view2131297884 = null;
    // The last listener is removed here. After this, the object holds no views and no target and
    // cannot be used to bind again.
    view2131297885.setOnClickListener(null);
    view2131297885 = null;
  }
}
