/*
 * Connects the statistics screen's view fields to the views in its layout, and later disconnects
 * them. The constructor finds each required view by id, casts it to the field's type and stores it
 * on the activity. One container view also gets a click handler that forwards to the activity's
 * onClickOutSide. unbind reverses this by nulling every field and removing that handler, and it
 * may run only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchMultiButton;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class ReportStatisticsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private ReportStatisticsActivity target;

  /**
   * Kept only so that unbind can later remove the click handler from this same view.
   */
  private View mPieOutsideView;

  @UiThread
  public ReportStatisticsActivity_ViewBinding(ReportStatisticsActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportStatisticsActivity_ViewBinding(final ReportStatisticsActivity target, View source) {
    this.target = target;

    View view;
    target.mTopDateTextView = Utils.findRequiredViewAsType(source, R.id.top_detail_tv_for_report_date, "field 'mTopDateTextView'", TextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.tab_report_statistical_linearlyaout, "field 'mSwitchButton'", SwitchMultiButton.class);
    target.mAllTextView = Utils.findRequiredViewAsType(source, R.id.statistical_all_value, "field 'mAllTextView'", TextView.class);
    target.mNormalTextView = Utils.findRequiredViewAsType(source, R.id.statistical_normal_value, "field 'mNormalTextView'", TextView.class);
    target.mDelayTextView = Utils.findRequiredViewAsType(source, R.id.statistical_delay_value, "field 'mDelayTextView'", TextView.class);
    target.mNoTextView = Utils.findRequiredViewAsType(source, R.id.statistical_no_value, "field 'mNoTextView'", TextView.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.report_form_emptyview, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mPieAddLinearlayout = Utils.findRequiredViewAsType(source, R.id.pie_reportform_layout, "field 'mPieAddLinearlayout'", LinearLayout.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", CSwipeRefreshLayout.class);
    target.mAllReport = Utils.findRequiredViewAsType(source, R.id.report_statistical_all_relativelayout, "field 'mAllReport'", RelativeLayout.class);
    target.mNormalReport = Utils.findRequiredViewAsType(source, R.id.report_statistical_normal_relativelayout, "field 'mNormalReport'", RelativeLayout.class);
    target.mDelayReport = Utils.findRequiredViewAsType(source, R.id.report_statistical_delay_relativelayout, "field 'mDelayReport'", RelativeLayout.class);
    target.mNoneReport = Utils.findRequiredViewAsType(source, R.id.report_statistical_no_relativelayout, "field 'mNoneReport'", RelativeLayout.class);
    // This view both fills a field and receives clicks, so it is first found as a plain View and
    // cast separately; that way the listener is set on the same object.
    view = Utils.findRequiredView(source, R.id.pie_outside_linearlayout, "field 'mHasStatisticsDataLayout' and method 'onClickOutSide'");
    target.mHasStatisticsDataLayout = Utils.castView(view, R.id.pie_outside_linearlayout, "field 'mHasStatisticsDataLayout'", LinearLayout.class);
    mPieOutsideView = view;
    // The debouncing listener ignores clicks that follow too closely after one already being
    // handled, so rapid taps call onClickOutSide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportStatisticsActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call is rejected even though the
    // fields are reset afterwards.
    this.target = null;

    target.mTopDateTextView = null;
    target.mSwitchButton = null;
    target.mAllTextView = null;
    target.mNormalTextView = null;
    target.mDelayTextView = null;
    target.mNoTextView = null;
    target.mEmptyLinearlayout = null;
    target.mPieAddLinearlayout = null;
    target.mPullRefreshLayout = null;
    target.mAllReport = null;
    target.mNormalReport = null;
    target.mDelayReport = null;
    target.mNoneReport = null;
    target.mHasStatisticsDataLayout = null;

    // Detaches the handler so the view no longer holds the anonymous listener, which refers back
    // to the activity.
    mPieOutsideView.setOnClickListener(null);
    mPieOutsideView = null;
  }
}
