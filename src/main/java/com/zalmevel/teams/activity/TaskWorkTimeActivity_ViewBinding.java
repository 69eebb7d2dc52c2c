/*
 * Connects TaskWorkTimeActivity's annotated view fields to the views of its layout and clears them
 * again. The one-argument constructor searches the window's decor view, the two-argument one fills
 * all six fields from the given root, and unbind sets them back to null.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;

public class TaskWorkTimeActivity_ViewBinding implements Unbinder {
  private TaskWorkTimeActivity target;

  @UiThread
  public TaskWorkTimeActivity_ViewBinding(TaskWorkTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskWorkTimeActivity_ViewBinding(TaskWorkTimeActivity target, View source) {
    this.target = target;

    // Each required lookup fails when the id is missing or, for the typed lookups, when the view
    // has another class; the quoted field name appears in that error.
    target.mPlanTime = Utils.findRequiredViewAsType(source, R.id.plan_time_view, "field 'mPlanTime'", CommonFieldView.class);
    target.mRealime = Utils.findRequiredViewAsType(source, R.id.real_time_view, "field 'mRealime'", CommonFieldView.class);
    target.mSelfPlanTime = Utils.findRequiredViewAsType(source, R.id.self_plan_time_view, "field 'mSelfPlanTime'", CommonFieldView.class);
    target.mSelfRealTime = Utils.findRequiredViewAsType(source, R.id.self_real_time_view, "field 'mSelfRealTime'", CommonFieldView.class);
    target.mSelfTitle = Utils.findRequiredViewAsType(source, R.id.self_textview, "field 'mSelfTitle'", TextView.class);
    target.mSelfLine = Utils.findRequiredView(source, R.id.selft_line, "field 'mSelfLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskWorkTimeActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlanTime = null;
    target.mRealime = null;
    target.mSelfPlanTime = null;
    target.mSelfRealTime = null;
    target.mSelfTitle = null;
    target.mSelfLine = null;
  }
}
