/*
 * Fills the nine detail fields of HandlerAttendDetailActivity, eight CommonFieldView rows and one
 * TextView for the reason, with views found under a root view. unbind sets each field back to
 * null. Because no listeners are attached, binding and unbinding touch only these fields, and
 * HandlerAttendDetailActivity calls ButterKnife.bind before it uses them.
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

public class HandlerAttendDetailActivity_ViewBinding implements Unbinder {
  private HandlerAttendDetailActivity target;

  @UiThread
  public HandlerAttendDetailActivity_ViewBinding(HandlerAttendDetailActivity target) {
    // Searches under the window's decor view, which holds the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandlerAttendDetailActivity_ViewBinding(HandlerAttendDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required and throws if its id is missing or its view is of another type, so
    // every one of the nine ids must exist in attend_detail_layout.
    target.mAppealPeople = Utils.findRequiredViewAsType(source, R.id.appeal_people, "field 'mAppealPeople'", CommonFieldView.class);
    target.mAppealTime = Utils.findRequiredViewAsType(source, R.id.appeal_time, "field 'mAppealTime'", CommonFieldView.class);
    target.mAttendTime = Utils.findRequiredViewAsType(source, R.id.attend_time, "field 'mAttendTime'", CommonFieldView.class);
    target.mAttendWay = Utils.findRequiredViewAsType(source, R.id.attend_way, "field 'mAttendWay'", CommonFieldView.class);
    target.mAppealReason = Utils.findRequiredViewAsType(source, R.id.reason_value, "field 'mAppealReason'", TextView.class);
    target.mHandlePeople = Utils.findRequiredViewAsType(source, R.id.handler_people, "field 'mHandlePeople'", CommonFieldView.class);
    target.mHandleTime = Utils.findRequiredViewAsType(source, R.id.handler_time, "field 'mHandleTime'", CommonFieldView.class);
    target.mHandleResult = Utils.findRequiredViewAsType(source, R.id.handler_result, "field 'mHandleResult'", CommonFieldView.class);
    target.mHandlerSuggestion = Utils.findRequiredViewAsType(source, R.id.handler_suggestion, "field 'mHandlerSuggestion'", CommonFieldView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandlerAttendDetailActivity target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields by the activity would find null.
    target.mAppealPeople = null;
    target.mAppealTime = null;
    target.mAttendTime = null;
    target.mAttendWay = null;
    target.mAppealReason = null;
    target.mHandlePeople = null;
    target.mHandleTime = null;
    target.mHandleResult = null;
    target.mHandlerSuggestion = null;
  }
}
