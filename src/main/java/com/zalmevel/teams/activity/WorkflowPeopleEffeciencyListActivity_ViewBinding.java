/*
 * Connects twelve views of a two-panel scrolling table screen with a column chart to the fields of
 * its activity, and clears them again. Binding runs only in the constructors: the one-argument
 * form uses the activity window's decor view as the search root and passes it to the two-argument
 * form. `unbind` nulls exactly the fields that the constructor assigned. After one `unbind`,
 * `target` is null and any further call throws `IllegalStateException`.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hellocharts.view.ColumnChartView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;

public class WorkflowPeopleEffeciencyListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in `unbind`; the null check there depends on this field.
   */
  private WorkflowPeopleEffeciencyListActivity target;

  @UiThread
  public WorkflowPeopleEffeciencyListActivity_ViewBinding(
      WorkflowPeopleEffeciencyListActivity target) {
    // Searching from the decor view reaches every view of the window, so the activity's layout
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkflowPeopleEffeciencyListActivity_ViewBinding(WorkflowPeopleEffeciencyListActivity target,
      View source) {
    this.target = target;

    // The two `RecyclerView`s, the horizontal scroll view and the labels below are looked up by id
    // and cast; a missing id or a view of another class makes the lookup fail.
    target.mLeftRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_layer, "field 'mLeftRecyclerView'", RecyclerView.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'mRightRecyclerView'", RecyclerView.class);
    target.mSvRoom = Utils.findRequiredViewAsType(source, R.id.sv_room, "field 'mSvRoom'", ObservableHorizontalScrollView.class);
    // Uses `findRequiredView` without a class argument, so any view type found under this id is
    // accepted and no cast check is made.
    target.mBottomLineView = Utils.findRequiredView(source, R.id.holiday_statistics_bottom_line, "field 'mBottomLineView'");
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_no_data, "field 'mNoDataTextView'", TextView.class);
    target.mLoadMoreTextView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_load_more, "field 'mLoadMoreTextView'", TextView.class);
    target.mRightTitleLinearlayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_right_title_container, "field 'mRightTitleLinearlayout'", LinearLayout.class);
    target.mLeftTopText = Utils.findRequiredViewAsType(source, R.id.left_top_text, "field 'mLeftTopText'", TextView.class);
    target.mTitleNameRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_relativelayout, "field 'mTitleNameRelativelayout'", RelativeLayout.class);
    target.mLeftContainer = Utils.findRequiredViewAsType(source, R.id.left_title_container, "field 'mLeftContainer'", LinearLayout.class);
    target.mChartView = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_chartview, "field 'mChartView'", ColumnChartView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_date, "field 'mDateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkflowPeopleEffeciencyListActivity target = this.target;
    // A second `unbind` ends here, because the first call already cleared `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twelve fields set in the constructor. If a binding is added or removed, both
    // lists must change together.
    target.mLeftRecyclerView = null;
    target.mRightRecyclerView = null;
    target.mSvRoom = null;
    target.mBottomLineView = null;
    target.mNoDataTextView = null;
    target.mLoadMoreTextView = null;
    target.mRightTitleLinearlayout = null;
    target.mLeftTopText = null;
    target.mTitleNameRelativelayout = null;
    target.mLeftContainer = null;
    target.mChartView = null;
    target.mDateTextView = null;
  }
}
