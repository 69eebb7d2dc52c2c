/*
 * Binds the activity's recycler view and refresh layout fields to views in its content, and clears
 * them on unbind. A second unbind throws because the target is already null.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class RelateTenantActivity_ViewBinding implements Unbinder {
  private RelateTenantActivity target;

  @UiThread
  public RelateTenantActivity_ViewBinding(RelateTenantActivity target) {
    // Without an explicit source, views are searched under the window's decor view, which holds
    // the layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelateTenantActivity_ViewBinding(RelateTenantActivity target, View source) {
    this.target = target;

    // Binding fails at once if either view is absent or of another class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_relation, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateTenantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
