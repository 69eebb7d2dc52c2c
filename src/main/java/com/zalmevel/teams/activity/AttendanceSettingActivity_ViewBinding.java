package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;

/**
 * Connects AttendanceSettingActivity to its layout. Each annotated field is looked up by id in a
 * root view, cast to its declared type and stored on the activity, and the five clickable rows get
 * listeners that call the matching activity method. The clicked views are kept in fields here so
 * that unbind can remove their listeners. unbind clears both the activity's fields and these
 * listeners, and may run only once.
 */
public class AttendanceSettingActivity_ViewBinding implements Unbinder {
  private AttendanceSettingActivity target;

  private View autoCheckInClickTarget;
  private View autoCheckOutClickTarget;
  private View switchNotificationClickTarget;
  private View shakeCheckInClickTarget;
  private View autoSearchNearbyClickTarget;

  @UiThread
  public AttendanceSettingActivity_ViewBinding(AttendanceSettingActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set; the activity
    // calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceSettingActivity_ViewBinding(final AttendanceSettingActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView throws an exception naming the field
    // and method instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.auto_check_in, "field 'autoCheckIn' and method 'autoCheckIn'");
    target.autoCheckIn = Utils.castView(view, R.id.auto_check_in, "field 'autoCheckIn'", CommonFieldView.class);
    autoCheckInClickTarget = view;
    // The debouncing listener ignores clicks that follow too closely on a handled one, so a quick
    // double tap toggles the switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.autoCheckIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_check_out, "field 'autoCheckOut' and method 'autoCheckOut'");
    target.autoCheckOut = Utils.castView(view, R.id.auto_check_out, "field 'autoCheckOut'", CommonFieldView.class);
    autoCheckOutClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.autoCheckOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.foreground_notification_setting, "field 'notificationSetting' and method 'switchNotificationSetting'");
    target.notificationSetting = Utils.castView(view, R.id.foreground_notification_setting, "field 'notificationSetting'", CommonFieldView.class);
    switchNotificationClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchNotificationSetting();
      }
    });
    // These two views are only shown or hidden by the activity, so they get no listener.
    target.autoAttendSetting = Utils.findRequiredViewAsType(source, R.id.auto_attend_setting, "field 'autoAttendSetting'", LinearLayout.class);
    target.viewAttendSetting = Utils.findRequiredView(source, R.id.view_attend_setting, "field 'viewAttendSetting'");
    view = Utils.findRequiredView(source, R.id.shake_check_in, "field 'shakeCheckIn' and method 'shakeCheckIn'");
    target.shakeCheckIn = Utils.castView(view, R.id.shake_check_in, "field 'shakeCheckIn'", CommonFieldView.class);
    shakeCheckInClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shakeCheckIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.near_by_customer_autoSearch, "field 'nearByCustomerAutoSearch' and method 'autoSearchNearbyCustomer'");
    target.nearByCustomerAutoSearch = Utils.castView(view, R.id.near_by_customer_autoSearch, "field 'nearByCustomerAutoSearch'", CommonFieldView.class);
    autoSearchNearbyClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.autoSearchNearbyCustomer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind throws instead of clearing twice.
    this.target = null;

    target.autoCheckIn = null;
    target.autoCheckOut = null;
    target.notificationSetting = null;
    target.autoAttendSetting = null;
    target.viewAttendSetting = null;
    target.shakeCheckIn = null;
    target.nearByCustomerAutoSearch = null;

    // Removing the listeners drops their captured reference to the activity.
    autoCheckInClickTarget.setOnClickListener(null);
    autoCheckInClickTarget = null;
    autoCheckOutClickTarget.setOnClickListener(null);
    autoCheckOutClickTarget = null;
    switchNotificationClickTarget.setOnClickListener(null);
    switchNotificationClickTarget = null;
    shakeCheckInClickTarget.setOnClickListener(null);
    shakeCheckInClickTarget = null;
    autoSearchNearbyClickTarget.setOnClickListener(null);
    autoSearchNearbyClickTarget = null;
  }
}
