/*
 * Connects nine views of a workflow efficiency chart screen to the fields of its activity, and
 * clears them again. The one-argument constructor searches from the activity window's decor view
 * and passes that root to the two-argument constructor, which looks up each id and assigns it to
 * its field. `unbind` sets those same fields back to null. Each binding can be unbound once; after
 * that, `target` is null and any later call throws.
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
import com.zalmevel.teams.custom.SwitchMultiButton;

public class WorkflowPeopleEffeciencyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until `unbind` runs; null afterwards, which is how a repeated `unbind` is
   * detected.
   */
  private WorkflowPeopleEffeciencyActivity target;

  @UiThread
  public WorkflowPeopleEffeciencyActivity_ViewBinding(WorkflowPeopleEffeciencyActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content layout are
    // found, provided `setContentView` ran before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkflowPeopleEffeciencyActivity_ViewBinding(WorkflowPeopleEffeciencyActivity target,
      View source) {
    this.target = target;

    // `findRequiredViewAsType` fails if the id is absent or the view is not of the given class;
    // the quoted field name is used in that failure message.
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_date, "field 'mDateTextView'", TextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.workflow_people_efficiency_switchbutton, "field 'mSwitchButton'", SwitchMultiButton.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_empty_view, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mChartView = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_chartview, "field 'mChartView'", ColumnChartView.class);
    target.mChartViewLinearlayout = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_statistical_linearlayout, "field 'mChartViewLinearlayout'", LinearLayout.class);
    target.mBottomLinearlayout = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_bottom_linearlayout, "field 'mBottomLinearlayout'", LinearLayout.class);
    target.mBottomRelativelayout = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_bottom_relativelayout, "field 'mBottomRelativelayout'", RelativeLayout.class);
    target.mTopText = Utils.findRequiredViewAsType(source, R.id.workflow_efficiency_top_text, "field 'mTopText'", TextView.class);
    target.mBottomTextName = Utils.findRequiredViewAsType(source, R.id.efficiency_workflow_name, "field 'mBottomTextName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkflowPeopleEffeciencyActivity target = this.target;
    // Reads and clears `target` before nulling the views, so a second call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;
    target.mSwitchButton = null;
    target.mEmptyLinearlayout = null;
    target.mChartView = null;
    target.mChartViewLinearlayout = null;
    target.mBottomLinearlayout = null;
    target.mBottomRelativelayout = null;
    target.mTopText = null;
    target.mBottomTextName = null;
  }
}
