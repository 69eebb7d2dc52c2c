/*
 * Binds six view fields of a ReportStatisticsDetailActivity (a date label, a refresh layout, a
 * column chart and three linear layouts) to views found by id under a source view, and clears them
 * again in unbind. The one-argument constructor searches the activity's window decor view, and
 * unbind works only once, because the stored target is cleared before the fields are.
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
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class ReportStatisticsDetailActivity_ViewBinding implements Unbinder {
  private ReportStatisticsDetailActivity target;

  @UiThread
  public ReportStatisticsDetailActivity_ViewBinding(ReportStatisticsDetailActivity target) {
    // Searching from the decor view covers the whole window, so this constructor finds the views
    // only after the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportStatisticsDetailActivity_ViewBinding(ReportStatisticsDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is missing or the view has another
    // type, and the quoted text names the field in that error.
    target.mTopDateTextView = Utils.findRequiredViewAsType(source, R.id.report_detail_statistical_detail_top, "field 'mTopDateTextView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.report_statistical_pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
    target.mColumnChartView = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mColumnChartView'", ColumnChartView.class);
    target.mGuideLinearlayout = Utils.findRequiredViewAsType(source, R.id.report_statistical_guide_linearlayout, "field 'mGuideLinearlayout'", LinearLayout.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mDataLinearlayout = Utils.findRequiredViewAsType(source, R.id.report_form_statistical_linearlayout, "field 'mDataLinearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportStatisticsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a second unbind call reaches the exception above
    // instead of touching the activity again.
    this.target = null;

    target.mTopDateTextView = null;
    target.mRefreshLayout = null;
    target.mColumnChartView = null;
    target.mGuideLinearlayout = null;
    target.mEmptyLinearlayout = null;
    target.mDataLinearlayout = null;
  }
}
