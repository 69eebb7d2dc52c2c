/*
 * Attaches the content layout, total-time label and add button of TaskRealTimeActivity to its
 * fields by view id, and releases all three on unbind. The activity's own ButterKnife.bind call
 * must follow setContentView so these ids resolve.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class TaskRealTimeActivity_ViewBinding implements Unbinder {
  private TaskRealTimeActivity target;

  @UiThread
  public TaskRealTimeActivity_ViewBinding(TaskRealTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskRealTimeActivity_ViewBinding(TaskRealTimeActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from the layout, so a renamed view surfaces
    // when binding rather than as a later null field.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mTotalRealTime = Utils.findRequiredViewAsType(source, R.id.real_time_value, "field 'mTotalRealTime'", TextView.class);
    target.mAddButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mAddButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskRealTimeActivity target = this.target;
    // Since target is set to null right after this check, calling unbind a second time throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mTotalRealTime = null;
    target.mAddButton = null;
  }
}
