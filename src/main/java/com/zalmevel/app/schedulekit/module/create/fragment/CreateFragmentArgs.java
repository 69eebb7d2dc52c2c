/*
 * Carries CreateFragment's navigation argument, one required EnterCreateParam, in a map under the
 * key "EnterCreateParam". fromBundle reads the argument out of a Bundle and rejects a missing key
 * or a null value. toBundle writes it back as a Parcelable or Serializable, depending on the param
 * type. Builder creates new args or copies existing ones. equals and hashCode depend only on the
 * key's presence and the param.
 */
package com.zalmevel.app.schedulekit.module.create.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;

import java.io.Serializable;
import java.util.HashMap;

public class CreateFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private CreateFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CreateFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CreateFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CreateFragmentArgs __result = new CreateFragmentArgs();
    // The class loader is set so that the app's own parameter class can be unmarshalled from the
    // bundle.
    bundle.setClassLoader(CreateFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("EnterCreateParam")) {
      // This type check runs at runtime. If EnterCreateParam is neither Parcelable nor
      // Serializable, the method throws instead of casting.
      if (Parcelable.class.isAssignableFrom(EnterCreateParam.class) || Serializable.class.isAssignableFrom(EnterCreateParam.class)) {
        EnterCreateParam enterCreateParam = (EnterCreateParam) bundle.get("EnterCreateParam");
        if (enterCreateParam == null) {
          throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("EnterCreateParam", enterCreateParam);
      } else {
        throw new UnsupportedOperationException(EnterCreateParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // fromBundle therefore either returns args holding a non-null param or throws.
      throw new IllegalArgumentException("Required argument \"EnterCreateParam\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public EnterCreateParam getEnterCreateParam() {
    return (EnterCreateParam) arguments.get("EnterCreateParam");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("EnterCreateParam")) {
      EnterCreateParam enterCreateParam = (EnterCreateParam) arguments.get("EnterCreateParam");
      // A null value also goes through putParcelable, so the key is still written.
      if (Parcelable.class.isAssignableFrom(EnterCreateParam.class) || enterCreateParam == null) {
        __result.putParcelable("EnterCreateParam", Parcelable.class.cast(enterCreateParam));
      } else if (Serializable.class.isAssignableFrom(EnterCreateParam.class)) {
        __result.putSerializable("EnterCreateParam", Serializable.class.cast(enterCreateParam));
      } else {
        throw new UnsupportedOperationException(EnterCreateParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    CreateFragmentArgs that = (CreateFragmentArgs) object;
    // Presence of the key is compared first, so args that lack it never equal args that have it,
    // even when the value is null.
    if (arguments.containsKey("EnterCreateParam") != that.arguments.containsKey("EnterCreateParam")) {
      return false;
    }
    if (getEnterCreateParam() != null ? !getEnterCreateParam().equals(that.getEnterCreateParam()) : that.getEnterCreateParam() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the param's hash, or 31 when the param is null.
    result = 31 * result + (getEnterCreateParam() != null ? getEnterCreateParam().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CreateFragmentArgs{"
        + "EnterCreateParam=" + getEnterCreateParam()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(CreateFragmentArgs original) {
      // Only the map entries are copied, so the new builder and the original share the same param
      // object.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull EnterCreateParam enterCreateParam) {
      if (enterCreateParam == null) {
        throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("EnterCreateParam", enterCreateParam);
    }

    @NonNull
    public CreateFragmentArgs build() {
      // The constructor copies the builder's map, so later setter calls on the builder do not
      // change args that were already built.
      CreateFragmentArgs result = new CreateFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setEnterCreateParam(@NonNull EnterCreateParam enterCreateParam) {
      if (enterCreateParam == null) {
        throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("EnterCreateParam", enterCreateParam);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnterCreateParam getEnterCreateParam() {
      return (EnterCreateParam) arguments.get("EnterCreateParam");
    }
  }
}
