/*
 * Binds ReportUrgeActivity's empty-state text, recycler view and refresh layout to views found by
 * id under a source view, or under the window decor view by default, and clears them in unbind.
 * After the first call, unbind throws, because the target is cleared before the fields are.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class ReportUrgeActivity_ViewBinding implements Unbinder {
  private ReportUrgeActivity target;

  @UiThread
  public ReportUrgeActivity_ViewBinding(ReportUrgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportUrgeActivity_ViewBinding(ReportUrgeActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws, naming the quoted field, if the id is missing
    // or the view has another type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.urge_no_data, "field 'mTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportUrgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the target cleared first, any later unbind call fails at the check above.
    this.target = null;

    target.mTextView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
