/*
 * Connects six views of the approval usage chart screen to its activity's fields, and clears them
 * on `unbind`. The one-argument constructor uses the window's decor view as the root and passes it
 * to the two-argument constructor, which looks up each id with a type check. `unbind` works once;
 * a second call finds `target` null and throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hellocharts.view.ColumnChartView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class WorkflowUsageChartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; that null state is what blocks a second unbind.
   */
  private WorkflowUsageChartActivity target;

  @UiThread
  public WorkflowUsageChartActivity_ViewBinding(WorkflowUsageChartActivity target) {
    // `setContentView` must have run first, or the lookups below find nothing under the decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkflowUsageChartActivity_ViewBinding(WorkflowUsageChartActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or the view is not the stated class.
    // The quoted field name appears in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.mainline_statistical_switchbutton, "field 'mSwitchButton'", SwitchMultiButton.class);
    target.mTopDateTextView = Utils.findRequiredViewAsType(source, R.id.mainline_statistical_detail_top, "field 'mTopDateTextView'", TextView.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mLinearlayout = Utils.findRequiredViewAsType(source, R.id.report_form_statistical_linearlayout, "field 'mLinearlayout'", LinearLayout.class);
    target.mColumnChartView = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mColumnChartView'", ColumnChartView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkflowUsageChartActivity target = this.target;
    // Clearing `target` before nulling the fields makes any repeated call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mSwitchButton = null;
    target.mTopDateTextView = null;
    target.mEmptyLinearlayout = null;
    target.mLinearlayout = null;
    target.mColumnChartView = null;
  }
}
