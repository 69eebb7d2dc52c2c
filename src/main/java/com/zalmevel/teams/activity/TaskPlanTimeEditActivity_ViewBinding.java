/*
 * Attaches the content-layout view of TaskPlanTimeEditActivity to its mContentLayout field and
 * clears that field again on unbind. The one-argument constructor looks the view up under the
 * activity window's decor view.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class TaskPlanTimeEditActivity_ViewBinding implements Unbinder {
  private TaskPlanTimeEditActivity target;

  @UiThread
  public TaskPlanTimeEditActivity_ViewBinding(TaskPlanTimeEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskPlanTimeEditActivity_ViewBinding(TaskPlanTimeEditActivity target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskPlanTimeEditActivity target = this.target;
    // Unbinding nulls target first, so a second call to unbind reaches this check and throws; each
    // binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
  }
}
