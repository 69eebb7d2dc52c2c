/*
 * Binds the activity's refresh layout and list view fields to views found by id in a source view,
 * which by default is the window's decor view, and clears those fields again in unbind.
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

public class AdvanceSearchTargetCommonConditionListActivity_ViewBinding implements Unbinder {
  private AdvanceSearchTargetCommonConditionListActivity target;

  @UiThread
  public AdvanceSearchTargetCommonConditionListActivity_ViewBinding(
      AdvanceSearchTargetCommonConditionListActivity target) {
    // The decor view is used as the root in which both ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceSearchTargetCommonConditionListActivity_ViewBinding(
      AdvanceSearchTargetCommonConditionListActivity target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, raises an error naming the field.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.advance_conditon_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchTargetCommonConditionListActivity target = this.target;
    // A second unbind on the same instance throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
