/*
 * Looks up the statistics screen's views by resource id and stores them in the activity's fields,
 * then sets those fields back to null on unbind. The one-argument constructor searches the
 * activity's window decor view, and the two-argument one searches any given root view. A binding
 * holds its activity from construction until unbind, and unbind can succeed only once because a
 * second call throws.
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

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class StatisticsSeparateActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected and how the binding stops holding the activity.
   */
  private StatisticsSeparateActivity target;

  @UiThread
  public StatisticsSeparateActivity_ViewBinding(StatisticsSeparateActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs, or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsSeparateActivity_ViewBinding(StatisticsSeparateActivity target, View source) {
    // Kept so that unbind later clears the fields of this same activity.
    this.target = target;

    // Each lookup is required. If the id is absent under source, or the view found is not of the
    // given class, Butterknife throws and puts the quoted field description in its message, so the
    // constructor stops at the first missing view. The lookups do not depend on each other, so
    // their order carries no meaning.
    target.mPieAddLinearlayout = Utils.findRequiredViewAsType(source, R.id.pie_reportform_layout, "field 'mPieAddLinearlayout'", LinearLayout.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", CSwipeRefreshLayout.class);
    target.mTaskTopDateTextView = Utils.findRequiredViewAsType(source, R.id.top_detail_tv_for_task_date, "field 'mTaskTopDateTextView'", TextView.class);
    target.topdetailTextView = Utils.findRequiredViewAsType(source, R.id.top_detail_tv, "field 'topdetailTextView'", TextView.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.report_form_emptyview, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.des_text, "field 'mEmptyTextView'", TextView.class);
    target.mFinishedText = Utils.findRequiredViewAsType(source, R.id.statistical_finished_text, "field 'mFinishedText'", TextView.class);
    target.mDoingText = Utils.findRequiredViewAsType(source, R.id.statistical_doing_text, "field 'mDoingText'", TextView.class);
    target.mDelayText = Utils.findRequiredViewAsType(source, R.id.statistical_delay_text, "field 'mDelayText'", TextView.class);
    target.mPieLinearlayout = Utils.findRequiredViewAsType(source, R.id.pie_chartview_linearlayout, "field 'mPieLinearlayout'", LinearLayout.class);
    target.mBottomLinearlayout = Utils.findRequiredViewAsType(source, R.id.bottom_linearlayout, "field 'mBottomLinearlayout'", LinearLayout.class);
    target.reportFormLayout = Utils.findRequiredViewAsType(source, R.id.reportform_layout, "field 'reportFormLayout'", LinearLayout.class);
    target.mSwitchMultiButton = Utils.findRequiredViewAsType(source, R.id.tab_task_statistical_linearlyaout, "field 'mSwitchMultiButton'", SwitchMultiButton.class);
    target.mAllValue = Utils.findRequiredViewAsType(source, R.id.statistical_all_value, "field 'mAllValue'", TextView.class);
    target.mFinishedValue = Utils.findRequiredViewAsType(source, R.id.statistical_finished_value, "field 'mFinishedValue'", TextView.class);
    target.mDoingValue = Utils.findRequiredViewAsType(source, R.id.statistical_doing_value, "field 'mDoingValue'", TextView.class);
    target.mDelayValue = Utils.findRequiredViewAsType(source, R.id.statistical_delay_value, "field 'mDelayValue'", TextView.class);
    target.mAllRelativelayout = Utils.findRequiredViewAsType(source, R.id.statistical_all_relativelayout, "field 'mAllRelativelayout'", RelativeLayout.class);
    target.mFinishedRelativelayout = Utils.findRequiredViewAsType(source, R.id.statistical_finished_relativelayout, "field 'mFinishedRelativelayout'", RelativeLayout.class);
    target.mDoingRelativelayout = Utils.findRequiredViewAsType(source, R.id.statistical_doing_relativelayout, "field 'mDoingRelativelayout'", RelativeLayout.class);
    target.mDelayRelativelayout = Utils.findRequiredViewAsType(source, R.id.statistical_delay_relativelayout, "field 'mDelayRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the activity into a local before the field is cleared, so the view fields can still
    // be nulled after the binding has dropped its own reference.
    StatisticsSeparateActivity target = this.target;
    // Makes unbind one-shot: any call after the first finds null here and fails instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity stops referencing its views; activity code that
    // reads these fields after unbind gets null.
    target.mPieAddLinearlayout = null;
    target.mPullRefreshLayout = null;
    target.mTaskTopDateTextView = null;
    target.topdetailTextView = null;
    target.mEmptyLinearlayout = null;
    target.mEmptyTextView = null;
    target.mFinishedText = null;
    target.mDoingText = null;
    target.mDelayText = null;
    target.mPieLinearlayout = null;
    target.mBottomLinearlayout = null;
    target.reportFormLayout = null;
    target.mSwitchMultiButton = null;
    target.mAllValue = null;
    target.mFinishedValue = null;
    target.mDoingValue = null;
    target.mDelayValue = null;
    target.mAllRelativelayout = null;
    target.mFinishedRelativelayout = null;
    target.mDoingRelativelayout = null;
    target.mDelayRelativelayout = null;
  }
}
