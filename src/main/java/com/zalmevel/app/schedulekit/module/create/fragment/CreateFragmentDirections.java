/*
 * Gives CreateFragment's route to the date-time screen by delegating to the main graph's global
 * action with the given EnterDateTimeParam. The private constructor leaves the static method as
 * the only way to use it.
 */
package com.zalmevel.app.schedulekit.module.create.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class CreateFragmentDirections {
  private CreateFragmentDirections() {
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    return CoopNavigationCooperateMainDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
