/*
 * Holds the single required navigation argument, an EnterDetailParam, and converts it between a
 * Bundle and typed access for the NavArgs interface. fromBundle reads and validates the value, and
 * toBundle writes it back as a Parcelable or Serializable depending on what the type implements.
 * Builder creates an instance from a value or by copying an existing one. The outer class and
 * Builder both store the value in a raw HashMap under the key "enterDetailParam", so that key
 * string must stay identical in every method.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;

import java.io.Serializable;
import java.util.HashMap;

public class ArrangeDetailFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; only the private constructors, fromBundle and Builder put
   * entries into it.
   */
  private final HashMap arguments = new HashMap();

  private ArrangeDetailFragmentArgs() {
  }

  private ArrangeDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static ArrangeDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ArrangeDetailFragmentArgs __result = new ArrangeDetailFragmentArgs();
    // Setting the class loader lets the bundle unmarshal the app's own EnterDetailParam class
    // rather than only platform classes.
    bundle.setClassLoader(ArrangeDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("enterDetailParam")) {
      // The check is on the declared class rather than the stored value, so if EnterDetailParam
      // implements neither interface every call throws before anything is read.
      if (!Parcelable.class.isAssignableFrom(EnterDetailParam.class) && !Serializable.class.isAssignableFrom(EnterDetailParam.class)) {
        throw new UnsupportedOperationException(EnterDetailParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      EnterDetailParam enterDetailParam = (EnterDetailParam) bundle.get("enterDetailParam");
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("enterDetailParam", enterDetailParam);
    } else {
      // There is no default for this argument, so a missing key is an error; an empty Bundle
      // always ends here.
      throw new IllegalArgumentException("Required argument \"enterDetailParam\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public EnterDetailParam getEnterDetailParam() {
    return (EnterDetailParam) arguments.get("enterDetailParam");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("enterDetailParam")) {
      EnterDetailParam enterDetailParam = (EnterDetailParam) arguments.get("enterDetailParam");
      // A null value is routed through putParcelable because casting null succeeds for either
      // interface; when the type implements both interfaces, the Parcelable branch wins.
      if (Parcelable.class.isAssignableFrom(EnterDetailParam.class) || enterDetailParam == null) {
        __result.putParcelable("enterDetailParam", Parcelable.class.cast(enterDetailParam));
      } else if (Serializable.class.isAssignableFrom(EnterDetailParam.class)) {
        __result.putSerializable("enterDetailParam", Serializable.class.cast(enterDetailParam));
      } else {
        throw new UnsupportedOperationException(EnterDetailParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ArrangeDetailFragmentArgs that = (ArrangeDetailFragmentArgs) object;
    // Comparing key presence first makes an instance that has the key unequal to one that lacks
    // it.
    if (arguments.containsKey("enterDetailParam") != that.arguments.containsKey("enterDetailParam")) {
      return false;
    }
    if (getEnterDetailParam() != null ? !getEnterDetailParam().equals(that.getEnterDetailParam()) : that.getEnterDetailParam() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null param contributes 0, so the hash is 31 * 1 + 0 = 31; otherwise it is 31 plus the
    // param's own hash, which matches the single field compared in equals.
    result = 31 * result + (getEnterDetailParam() != null ? getEnterDetailParam().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ArrangeDetailFragmentArgs{"
        + "enterDetailParam=" + getEnterDetailParam()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The entries are copied into the builder's own map, so setters called on the builder leave
     * the original args unchanged.
     */
    public Builder(ArrangeDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("enterDetailParam", enterDetailParam);
    }

    @NonNull
    public ArrangeDetailFragmentArgs build() {
      // The constructor copies the map entries, so changing the builder after build does not
      // affect instances it has already built.
      ArrangeDetailFragmentArgs result = new ArrangeDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setEnterDetailParam(@NonNull EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("enterDetailParam", enterDetailParam);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnterDetailParam getEnterDetailParam() {
      return (EnterDetailParam) arguments.get("enterDetailParam");
    }
  }
}
