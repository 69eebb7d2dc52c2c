/*
 * Gives this screen the global date-time navigation action by delegating to the setting graph's
 * directions and returning the action type declared by the cooperate main graph. The private
 * constructor leaves only the static method.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.CoopNavigationSettingDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class DataSubscribeSettingFragmentDirections {
    private DataSubscribeSettingFragmentDirections() {
    }

    @NonNull
    public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
            @NonNull EnterDateTimeParam param) {
        return CoopNavigationSettingDirections.actionGlobalCoopNavigationDateTime(param);
    }
}
