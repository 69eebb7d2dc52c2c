/*
 * Fills HandlerAbnormalAttendanceActivity's refresh layout, list and overlay text fields with
 * views found under a root view. unbind sets all three fields back to null. No listeners are
 * attached, so unbinding only clears fields.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class HandlerAbnormalAttendanceActivity_ViewBinding implements Unbinder {
  private HandlerAbnormalAttendanceActivity target;

  @UiThread
  public HandlerAbnormalAttendanceActivity_ViewBinding(HandlerAbnormalAttendanceActivity target) {
    // Searches under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandlerAbnormalAttendanceActivity_ViewBinding(HandlerAbnormalAttendanceActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or the view has a different type, so the layout
    // must contain all three ids.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.business_opportunity_pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.business_opportunity_listview, "field 'mListView'", ListView.class);
    target.mTransparentTextView = Utils.findRequiredViewAsType(source, R.id.transparent_textview, "field 'mTransparentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandlerAbnormalAttendanceActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mTransparentTextView = null;
  }
}
