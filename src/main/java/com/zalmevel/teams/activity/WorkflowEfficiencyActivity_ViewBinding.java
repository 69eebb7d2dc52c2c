/*
 * Binds the views of WorkflowEfficiencyActivity by id into its fields, then clears them again. The
 * constructor looks up each required view inside the given root view and assigns it to the
 * matching field of the activity. unbind releases the activity and sets every bound field back to
 * null, so it may run only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hellocharts.view.ColumnChartView;
import com.zalmevel.teams.R;

public class WorkflowEfficiencyActivity_ViewBinding implements Unbinder {
  private WorkflowEfficiencyActivity target;

  @UiThread
  public WorkflowEfficiencyActivity_ViewBinding(WorkflowEfficiencyActivity target) {
    // With no root view given, the views are looked up in the activity window's decor view, which
    // holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkflowEfficiencyActivity_ViewBinding(WorkflowEfficiencyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has another type, so a layout change that drops one of these ids
    // stops binding at once.
    target.mEffeciencyDate = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_date, "field 'mEffeciencyDate'", TextView.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_empty_view, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mChartView = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_chartview, "field 'mChartView'", ColumnChartView.class);
    target.mChartViewLinearlayout = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_statistical_linearlayout, "field 'mChartViewLinearlayout'", LinearLayout.class);
    target.mBottomLinearlayout = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_bottom_linearlayout, "field 'mBottomLinearlayout'", LinearLayout.class);
    target.mBottomRelativelayout = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_bottom_relativelayout, "field 'mBottomRelativelayout'", RelativeLayout.class);
    target.mTopText = Utils.findRequiredViewAsType(source,
        R.id.workflow_efficiency_top_text, "field 'mTopText'", TextView.class);
    target.mPlanValue = Utils.findRequiredViewAsType(source,
        R.id.plan_value_text, "field 'mPlanValue'", TextView.class);
    target.mActualValue = Utils.findRequiredViewAsType(source,
        R.id.actual_value_text, "field 'mActualValue'", TextView.class);
    target.mBottomTextName = Utils.findRequiredViewAsType(source,
        R.id.efficiency_workflow_name, "field 'mBottomTextName'", TextView.class);
    target.mGuideLinearlayout = Utils.findRequiredViewAsType(source,
        R.id.guide_linearlayout, "field 'mGuideLinearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkflowEfficiencyActivity target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding does not keep the
    // activity alive after unbinding.
    this.target = null;

    target.mEffeciencyDate = null;
    target.mEmptyLinearlayout = null;
    target.mChartView = null;
    target.mChartViewLinearlayout = null;
    target.mBottomLinearlayout = null;
    target.mBottomRelativelayout = null;
    target.mTopText = null;
    target.mPlanValue = null;
    target.mActualValue = null;
    target.mBottomTextName = null;
    target.mGuideLinearlayout = null;
  }
}
