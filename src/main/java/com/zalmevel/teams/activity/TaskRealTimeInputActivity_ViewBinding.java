/*
 * Binds the date label, hours and description inputs, date row and arrow icon of
 * TaskRealTimeInputActivity to its fields by view id, and sets all five back to null on unbind.
 * Binding must happen after setContentView, or the lookups find no views.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class TaskRealTimeInputActivity_ViewBinding implements Unbinder {
  private TaskRealTimeInputActivity target;

  @UiThread
  public TaskRealTimeInputActivity_ViewBinding(TaskRealTimeInputActivity target) {
    // With no explicit root, the views are searched under the activity window's decor view, which
    // contains the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskRealTimeInputActivity_ViewBinding(TaskRealTimeInputActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view by id and casts it to the given class. The quoted
    // field name is used in its error message when the view is missing.
    target.mDateValue = Utils.findRequiredViewAsType(source, R.id.date_value, "field 'mDateValue'", TextView.class);
    target.mTimeValue = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'mTimeValue'", EditText.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc_edittext, "field 'mDesc'", EditText.class);
    target.mDateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'mDateLayout'", RelativeLayout.class);
    target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'mIconImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskRealTimeInputActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here rather than nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateValue = null;
    target.mTimeValue = null;
    target.mDesc = null;
    target.mDateLayout = null;
    target.mIconImageView = null;
  }
}
