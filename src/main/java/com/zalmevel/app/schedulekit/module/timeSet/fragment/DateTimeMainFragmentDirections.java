/*
 * Lists the navigation targets reachable from the date-time main screen. The three local actions
 * carry no arguments and point at the repeat, end-repeat and reminder setting screens. The two
 * global actions forward to CoopNavigationDateTimeDirections and pass a possibly null parameter
 * through unchanged. Every method is static, and the private constructor keeps the class from
 * being instantiated.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class DateTimeMainFragmentDirections {
  private DateTimeMainFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDateTimeMainFragmentToRepeatSettingFragment() {
    // ActionOnlyNavDirections carries only the action id with an empty argument bundle, and the
    // same holds for the two actions below.
    return new ActionOnlyNavDirections(R.id.action_dateTimeMainFragment_to_repeatSettingFragment);
  }

  @NonNull
  public static NavDirections actionDateTimeMainFragmentToEndRepeatSettingFragment() {
    return new ActionOnlyNavDirections(R.id.action_dateTimeMainFragment_to_endRepeatSettingFragment);
  }

  @NonNull
  public static NavDirections actionDateTimeMainFragmentToRemindSettingFragment() {
    return new ActionOnlyNavDirections(R.id.action_dateTimeMainFragment_to_remindSettingFragment);
  }

  @NonNull
  public static CoopNavigationDateTimeDirections.ActionGlobalCreateFragment actionGlobalCreateFragment(@Nullable
      EnterCreateParam param) {
    return CoopNavigationDateTimeDirections.actionGlobalCreateFragment(param);
  }

  /**
   * The return type comes from CoopNavigationCooperateMainDirections, while the call goes through
   * CoopNavigationDateTimeDirections, whose method returns that same type.
   */
  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @Nullable EnterDateTimeParam param) {
    return CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(param);
  }
}
