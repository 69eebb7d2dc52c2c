/*
 * Binds TeamManagementActivity's wifi attendance view from the window's decor view or from a given
 * root, and unbind clears it; a missing id fails the lookup and a second unbind throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class TeamManagementActivity_ViewBinding implements Unbinder {
  private TeamManagementActivity target;

  @UiThread
  public TeamManagementActivity_ViewBinding(TeamManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamManagementActivity_ViewBinding(TeamManagementActivity target, View source) {
    this.target = target;

    // The field is a plain View, so no class check is made on it.
    target.viewWifiAttendanceSetting = Utils.findRequiredView(source, R.id.view_wifi_attendance_setting, "field 'viewWifiAttendanceSetting'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewWifiAttendanceSetting = null;
  }
}
