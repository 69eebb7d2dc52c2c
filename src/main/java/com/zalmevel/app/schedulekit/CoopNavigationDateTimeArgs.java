package com.zalmevel.app.schedulekit;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

/**
 * The argument of the date-time graph: the EnterDateTimeParam under the key "EnterDateTimeParam".
 */
public class CoopNavigationDateTimeArgs {

  private final EnterDateTimeParam enterDateTimeParam;

  private CoopNavigationDateTimeArgs(EnterDateTimeParam enterDateTimeParam) {
    this.enterDateTimeParam = enterDateTimeParam;
  }

  @NonNull
  public static CoopNavigationDateTimeArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(CoopNavigationDateTimeArgs.class.getClassLoader());
    if (!bundle.containsKey("EnterDateTimeParam")) {
      throw new IllegalArgumentException("Required argument \"EnterDateTimeParam\" is missing and does not have an android:defaultValue");
    }
    EnterDateTimeParam enterDateTimeParam = bundle.getParcelable("EnterDateTimeParam");
    if (enterDateTimeParam == null) {
      throw new IllegalArgumentException("Argument \"EnterDateTimeParam\" is marked as non-null but was passed a null value.");
    }
    return new CoopNavigationDateTimeArgs(enterDateTimeParam);
  }

  @NonNull
  public EnterDateTimeParam getEnterDateTimeParam() {
    return enterDateTimeParam;
  }
}
