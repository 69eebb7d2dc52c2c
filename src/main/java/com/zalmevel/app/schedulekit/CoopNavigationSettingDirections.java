package com.zalmevel.app.schedulekit;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

/**
 * Global actions of the setting graph: the date-time graph, as in the main graph.
 */
public class CoopNavigationSettingDirections {

  private CoopNavigationSettingDirections() {
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    return CoopNavigationCooperateMainDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
