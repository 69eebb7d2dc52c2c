/*
 * Supplies the detail screen's single outgoing navigation action. It forwards the
 * EnterDateTimeParam unchanged to CoopNavigationCooperateMainDirections, and its private
 * constructor allows only static use.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

public class ArrangeDetailFragmentDirections {
  private ArrangeDetailFragmentDirections() {
  }

  @NonNull
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam param) {
    return CoopNavigationCooperateMainDirections.actionGlobalCoopNavigationDateTime(param);
  }
}
