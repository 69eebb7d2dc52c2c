/*
 * Binds the help list activity's recycler view field by id, from the window's decor view or a
 * given root view, and clears it in unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class OperateHelpListActivity_ViewBinding implements Unbinder {
  private OperateHelpListActivity target;

  @UiThread
  public OperateHelpListActivity_ViewBinding(OperateHelpListActivity target) {
    // With no root given, the activity's whole window decor view is searched, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperateHelpListActivity_ViewBinding(OperateHelpListActivity target, View source) {
    this.target = target;

    // Throws if no RecyclerView with this id is found in source.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_operate_help, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateHelpListActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
