/*
 * Binds and clears the three views that StatisticsHomePageFragment uses. The constructor looks
 * each one up by id in the source view, requiring that it exists and has the named type, and
 * stores it in the fragment. unbind sets the same fields back to null and may run only once.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class StatisticsHomePageFragment_ViewBinding implements Unbinder {
  private StatisticsHomePageFragment target;

  @UiThread
  public StatisticsHomePageFragment_ViewBinding(StatisticsHomePageFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.business_opportunity_listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.business_opportunity_pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
    target.mlayout = Utils.findRequiredViewAsType(source, R.id.business_opportunity_relativelayout, "field 'mlayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsHomePageFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
    target.mlayout = null;
  }
}
