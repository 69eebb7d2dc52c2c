/*
 * Supplies navigation directions from the main settings screen. There are three actions without
 * arguments, to the data subscription, default remind time and group settings screens, plus a
 * global date-time action. The private constructor leaves only the static factories.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationSettingDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class SettingMainFragmentDirections {
  private SettingMainFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingMainFragmentToDataSubscribeSettingFragment() {
    // ActionOnlyNavDirections carries just the action ID with an empty argument bundle.
    return new ActionOnlyNavDirections(R.id.action_settingMainFragment_to_dataSubscribeSettingFragment);
  }

  @NonNull
  public static NavDirections actionSettingMainFragmentToDefaultRemindTimeSettingFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingMainFragment_to_defaultRemindTimeSettingFragment);
  }

  @NonNull
  public static NavDirections actionSettingMainFragmentToGroupSettingFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingMainFragment_to_groupSettingFragment);
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(@NonNull
      EnterDateTimeParam enterDateTimeParam) {
    // Delegates to the setting graph's directions and returns that action typed as the
    // cooperate-main graph's class.
    return CoopNavigationSettingDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }
}
