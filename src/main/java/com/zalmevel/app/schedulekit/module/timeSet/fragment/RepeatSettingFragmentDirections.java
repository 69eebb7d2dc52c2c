/*
 * Static factory for the navigation actions that are reachable from the repeat screen. It adds a
 * local action that moves to the custom repeat screen. The other two methods forward to
 * CoopNavigationDateTimeDirections for the global create action, which takes an EnterCreateParam,
 * and the global date-time action, which takes an EnterDateTimeParam.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class RepeatSettingFragmentDirections {
  /**
   * The class is never instantiated; all of its members are static.
   */
  private RepeatSettingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionRepeatSettingFragmentToCustomRepeatSettingFragment() {
    // ActionOnlyNavDirections holds only the action id, so the custom repeat screen gets no
    // arguments.
    return new ActionOnlyNavDirections(R.id.action_repeatSettingFragment_to_customRepeatSettingFragment);
  }

  @NonNull
  public static CoopNavigationDateTimeDirections.ActionGlobalCreateFragment actionGlobalCreateFragment(
      @NonNull EnterCreateParam enterCreateParam) {
    return CoopNavigationDateTimeDirections.actionGlobalCreateFragment(enterCreateParam);
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    // The value is produced by CoopNavigationDateTimeDirections, though the declared type is from
    // CoopNavigationCooperateMainDirections.
    return CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
