/*
 * Exposes the only navigation action offered from the group settings screen, a global date-time
 * action, through a static factory; the private constructor prevents instances.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationSettingDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class GroupSettingFragmentDirections {
  private GroupSettingFragmentDirections() {
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(@NonNull
      EnterDateTimeParam enterDateTimeParam) {
    // Builds the action from the setting graph's directions, carrying the given parameter.
    return CoopNavigationSettingDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
