/*
 * Looks up each bound view of TaskRealTimeSecondActivity by id under a root view, assigns it to
 * the matching field, and nulls those fields again on unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class TaskRealTimeSecondActivity_ViewBinding implements Unbinder {
  private TaskRealTimeSecondActivity target;

  @UiThread
  public TaskRealTimeSecondActivity_ViewBinding(TaskRealTimeSecondActivity target) {
    // The window's decor view is used as the root, so the layout must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskRealTimeSecondActivity_ViewBinding(TaskRealTimeSecondActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mDateValue = Utils.findRequiredViewAsType(source, R.id.real_time_date_value, "field 'mDateValue'", TextView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mRightIcon'", ImageView.class);
    target.mRealTimeValue = Utils.findRequiredViewAsType(source, R.id.real_time_value, "field 'mRealTimeValue'", TextView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mDateRelativelayout = Utils.findRequiredViewAsType(source, R.id.date_relativelayout, "field 'mDateRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskRealTimeSecondActivity target = this.target;
    // Since target is nulled on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateValue = null;
    target.mRightIcon = null;
    target.mRealTimeValue = null;
    target.mContentLayout = null;
    target.mDateRelativelayout = null;
  }
}
