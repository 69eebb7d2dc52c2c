/*
 * Binds a help-list row's text view and its clickable container onto the holder's fields by view
 * id, and clears both fields again in unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class OperateHelpListActivity$OperateHelpViewHolder_ViewBinding implements Unbinder {
  private OperateHelpListActivity.OperateHelpViewHolder target;

  @UiThread
  public OperateHelpListActivity$OperateHelpViewHolder_ViewBinding(OperateHelpListActivity.OperateHelpViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent from the row or the view
    // has another type; the quoted field name is used in that error text.
    target.mTv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'mTv_item'", TextView.class);
    target.mLl_item = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLl_item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateHelpListActivity.OperateHelpViewHolder target = this.target;
    // The target is cleared first, so a second unbind call throws here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_item = null;
    target.mLl_item = null;
  }
}
