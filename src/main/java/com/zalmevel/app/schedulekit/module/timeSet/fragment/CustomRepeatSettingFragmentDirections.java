/*
 * Exposes the two global navigation actions, to the create screen and to the date-time graph, for
 * the custom repeat setting screen. It declares no actions of its own and forwards each parameter,
 * which may be null, to CoopNavigationDateTimeDirections.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class CustomRepeatSettingFragmentDirections {
  /**
   * Private, so the class is only used through its static methods.
   */
  private CustomRepeatSettingFragmentDirections() {
  }

  @NonNull
  public static CoopNavigationDateTimeDirections.ActionGlobalCreateFragment actionGlobalCreateFragment(@Nullable
      EnterCreateParam param) {
    return CoopNavigationDateTimeDirections.actionGlobalCreateFragment(param);
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @Nullable EnterDateTimeParam param) {
    return CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(param);
  }
}
