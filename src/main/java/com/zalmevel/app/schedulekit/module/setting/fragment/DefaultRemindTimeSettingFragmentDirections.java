/*
 * Gives this screen the global date-time navigation action by forwarding to the setting graph's
 * directions. The return type is declared by the cooperate main graph's directions, and the
 * private constructor keeps the class static-only.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationSettingDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class DefaultRemindTimeSettingFragmentDirections {
    private DefaultRemindTimeSettingFragmentDirections() {
    }

    @NonNull
    public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
            @NonNull EnterDateTimeParam param) {
        return CoopNavigationSettingDirections.actionGlobalCoopNavigationDateTime(param);
    }
}
