/*
 * Static factory for the navigation actions that are reachable from the end-repeat screen. Both
 * methods forward to CoopNavigationDateTimeDirections: one builds the global create action from an
 * EnterCreateParam, and the other builds the global date-time action from an EnterDateTimeParam.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class EndRepeatSettingFragmentDirections {
  /**
   * Only static factories are exposed, so the class is never instantiated.
   */
  private EndRepeatSettingFragmentDirections() {
  }

  @NonNull
  public static CoopNavigationDateTimeDirections.ActionGlobalCreateFragment actionGlobalCreateFragment(
      @NonNull EnterCreateParam enterCreateParam) {
    return CoopNavigationDateTimeDirections.actionGlobalCreateFragment(enterCreateParam);
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    // The declared type comes from CoopNavigationCooperateMainDirections, but the value is built
    // by CoopNavigationDateTimeDirections.
    return CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
