/*
 * Exposes this fragment's action to the date-time screen by delegating to
 * CoopNavigationCooperateMainDirections. Callers get the same global action, built from an
 * EnterDateTimeParam.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class MemoDetailFragmentDirections {
    /**
     * The class holds only static members and is never instantiated.
     */
    private MemoDetailFragmentDirections() {
    }

    @NonNull
    public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(@NonNull EnterDateTimeParam param) {
        return CoopNavigationCooperateMainDirections.actionGlobalCoopNavigationDateTime(param);
    }
}
