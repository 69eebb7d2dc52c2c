package com.zalmevel.app.schedulekit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

import java.util.Objects;

/**
 * Global actions of the date-time graph: the date-time graph itself again, and the create screen
 * with an EnterCreateParam under the key "EnterCreateParam" (read by CreateFragmentArgs).
 */
public class CoopNavigationDateTimeDirections {

  private CoopNavigationDateTimeDirections() {
  }

  @NonNull
  public static ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      @NonNull EnterDateTimeParam enterDateTimeParam) {
    return new ActionGlobalCoopNavigationDateTime(enterDateTimeParam);
  }

  @NonNull
  public static ActionGlobalCreateFragment actionGlobalCreateFragment(
      @NonNull EnterCreateParam enterCreateParam) {
    return new ActionGlobalCreateFragment(enterCreateParam);
  }

  public static class ActionGlobalCoopNavigationDateTime
      extends CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime {

    private ActionGlobalCoopNavigationDateTime(EnterDateTimeParam enterDateTimeParam) {
      super(enterDateTimeParam);
    }
  }

  public static class ActionGlobalCreateFragment implements NavDirections {

    private EnterCreateParam enterCreateParam;

    private ActionGlobalCreateFragment(EnterCreateParam enterCreateParam) {
      setEnterCreateParam(enterCreateParam);
    }

    @NonNull
    public ActionGlobalCreateFragment setEnterCreateParam(@NonNull EnterCreateParam enterCreateParam) {
      if (enterCreateParam == null) {
        throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
      }
      this.enterCreateParam = enterCreateParam;
      return this;
    }

    @NonNull
    public EnterCreateParam getEnterCreateParam() {
      return enterCreateParam;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      result.putParcelable("EnterCreateParam", enterCreateParam);
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_createFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionGlobalCreateFragment that = (ActionGlobalCreateFragment) object;
      return Objects.equals(enterCreateParam, that.enterCreateParam);
    }

    @Override
    public int hashCode() {
      return 31 * Objects.hashCode(enterCreateParam) + getActionId();
    }
  }
}
