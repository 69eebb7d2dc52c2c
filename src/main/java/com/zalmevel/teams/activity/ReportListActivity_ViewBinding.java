/*
 * Finds the list view and the refresh layout by resource id and stores them in
 * ReportListActivity's bound fields, failing if either view is missing or of another type. unbind
 * nulls those fields and refuses a second call.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class ReportListActivity_ViewBinding implements Unbinder {
  private ReportListActivity target;

  @UiThread
  public ReportListActivity_ViewBinding(ReportListActivity target) {
    // With no view given, the lookup searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportListActivity_ViewBinding(ReportListActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.business_opportunity_listview, "field 'mListView'", ListView.class);
    target.mCSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.business_opportunity_pull_refresh_layout, "field 'mCSwipeRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCSwipeRefreshLayout = null;
  }
}
