package com.zalmevel.app.schedulekit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

import java.util.Objects;

/**
 * Global actions of the main navigation graph: the date-time graph, opened with an
 * EnterDateTimeParam under the key "EnterDateTimeParam" (read back by CoopNavigationDateTimeArgs).
 */
public class CoopNavigationCooperateMainDirections {

  private CoopNavigationCooperateMainDirections() {
  }

  @NonNull
  public static ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    return new ActionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }

  public static class ActionGlobalCoopNavigationDateTime implements NavDirections {

    private EnterDateTimeParam enterDateTimeParam;

    protected ActionGlobalCoopNavigationDateTime(EnterDateTimeParam enterDateTimeParam) {
      setEnterDateTimeParam(enterDateTimeParam);
    }

    @NonNull
    public ActionGlobalCoopNavigationDateTime setEnterDateTimeParam(
        @NonNull EnterDateTimeParam enterDateTimeParam) {
      if (enterDateTimeParam == null) {
        throw new IllegalArgumentException("Argument \"EnterDateTimeParam\" is marked as non-null but was passed a null value.");
      }
      this.enterDateTimeParam = enterDateTimeParam;
      return this;
    }

    @NonNull
    public EnterDateTimeParam getEnterDateTimeParam() {
      return enterDateTimeParam;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      result.putParcelable("EnterDateTimeParam", enterDateTimeParam);
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_coopNavigationDateTime;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionGlobalCoopNavigationDateTime that = (ActionGlobalCoopNavigationDateTime) object;
      return Objects.equals(enterDateTimeParam, that.enterDateTimeParam);
    }

    @Override
    public int hashCode() {
      return 31 * Objects.hashCode(enterDateTimeParam) + getActionId();
    }
  }
}
