/*
 * Builds the NavDirections objects that the main screen hands to Navigation to reach the create,
 * setting, arrange-detail, memo-detail and global date-time destinations. Each static factory
 * checks its argument and returns a directions object. The Navigation controller then reads
 * getActionId to pick the graph action and getArguments to build the destination's Bundle. The
 * three classes that carry an argument keep it in a private map under a fixed string key, which
 * the destination must read back under the same key. Equality and hash codes cover the argument
 * and the action id.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulekit.CoopNavigationCooperateMainDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;

import java.io.Serializable;
import java.util.HashMap;

public class MainFragmentDirections {
  /**
   * Private constructor: the class only exposes static factories and is never instantiated.
   */
  private MainFragmentDirections() {
  }

  /**
   * Throws IllegalArgumentException immediately for a null parameter, because the constructor
   * rejects null.
   */
  public static ActionMainFragmentToCreateFragment actionMainFragmentToCreateFragment(
      EnterCreateParam EnterCreateParam) {
    return new ActionMainFragmentToCreateFragment(EnterCreateParam);
  }

  /**
   * The setting destination takes no arguments, so ActionOnlyNavDirections holding just the action
   * id is enough, and its getArguments yields an empty Bundle.
   */
  public static NavDirections actionMainFragmentToCoopNavigationSetting() {
    return new ActionOnlyNavDirections(R.id.action_mainFragment_to_coop_navigation_setting);
  }

  public static ActionMainFragmentToArrangeDetailFragment actionMainFragmentToArrangeDetailFragment(
      EnterDetailParam enterDetailParam) {
    return new ActionMainFragmentToArrangeDetailFragment(enterDetailParam);
  }

  public static ActionMainFragmentToMemoDetailFragment actionMainFragmentToMemoDetailFragment(
      EnterDetailParam enterDetailParam) {
    return new ActionMainFragmentToMemoDetailFragment(enterDetailParam);
  }

  /**
   * Delegates to the enclosing graph's directions, so the global date-time action can be started
   * from the main fragment with the same parameter type.
   */
  public static CoopNavigationCooperateMainDirections.ActionGlobalCoopNavigationDateTime actionGlobalCoopNavigationDateTime(
      EnterDateTimeParam EnterDateTimeParam) {
    return CoopNavigationCooperateMainDirections.actionGlobalCoopNavigationDateTime(EnterDateTimeParam);
  }

  public static class ActionMainFragmentToCreateFragment implements NavDirections {
    /**
     * Raw map from argument name to value. Its only key is "EnterCreateParam", and the constructor
     * guarantees that key is present with a non-null value.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from actionMainFragmentToCreateFragment.
     */
    private ActionMainFragmentToCreateFragment(EnterCreateParam EnterCreateParam) {
      if (EnterCreateParam == null) {
        throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("EnterCreateParam", EnterCreateParam);
      }
    }

    /**
     * Replaces the stored parameter and returns this so calls can be chained. A null value throws
     * instead of clearing the argument.
     */
    @NonNull
    public ActionMainFragmentToCreateFragment setEnterCreateParam(
        @NonNull EnterCreateParam EnterCreateParam) {
      if (EnterCreateParam == null) {
        throw new IllegalArgumentException("Argument \"EnterCreateParam\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("EnterCreateParam", EnterCreateParam);
        return this;
      }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Copies the stored value into a fresh Bundle on each call. The choice between putParcelable
      // and putSerializable depends on the declared class EnterCreateParam, not the runtime
      // object, so it is fixed for the type. A type that is neither Parcelable nor Serializable
      // throws UnsupportedOperationException here, at navigation time, not when the directions are
      // built.
      Bundle __result = new Bundle();
      if (arguments.containsKey("EnterCreateParam")) {
        EnterCreateParam EnterCreateParam = (EnterCreateParam) arguments.get("EnterCreateParam");
        // The null test sends a null value through putParcelable instead of letting it reach the
        // Serializable branch.
        if (Parcelable.class.isAssignableFrom(EnterCreateParam.class) || EnterCreateParam == null) {
          __result.putParcelable("EnterCreateParam", Parcelable.class.cast(EnterCreateParam));
        } else if (Serializable.class.isAssignableFrom(EnterCreateParam.class)) {
          __result.putSerializable("EnterCreateParam", Serializable.class.cast(EnterCreateParam));
        } else {
          throw new UnsupportedOperationException(EnterCreateParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }

      return __result;
    }

    @Override
    public int getActionId() {
      // Navigation uses this generated action id to find the graph action and, through it, the
      // create destination.
      return R.id.action_mainFragment_to_createFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnterCreateParam getEnterCreateParam() {
      // Non-null in practice, because both the constructor and the setter refuse null.
      return (EnterCreateParam) arguments.get("EnterCreateParam");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Requires an exact class match, so a subclass or another directions class holding the same
      // argument never compares equal.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionMainFragmentToCreateFragment that = (ActionMainFragmentToCreateFragment) object;
      if (arguments.containsKey("EnterCreateParam") != that.arguments.containsKey("EnterCreateParam")) {
        return false;
      }
      // Null-safe comparison that delegates to EnterCreateParam.equals.
      if (getEnterCreateParam() != null ? !getEnterCreateParam().equals(that.getEnterCreateParam()) : that.getEnterCreateParam() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Standard 31-multiplier mix. With a parameter hash of 0 and action id A, the result is
      // 31*(31*1+0)+A = 961+A, so directions with equal parameters and the same action share a
      // hash.
      result = 31 * result + (getEnterCreateParam() != null ? getEnterCreateParam().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Produces text of the form
      // ActionMainFragmentToCreateFragment(actionId=<id>){EnterCreateParam=<value>}.
      return "ActionMainFragmentToCreateFragment(actionId=" + getActionId() + "){" +
          "EnterCreateParam=" + getEnterCreateParam() +
          "}";
    }
  }

  /**
   * Same pattern as the create action, but the key is "enterDetailParam" with a lower-case e, and
   * the arrange-detail destination must read its Bundle under that key.
   */
  public static class ActionMainFragmentToArrangeDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToArrangeDetailFragment(EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("enterDetailParam", enterDetailParam);
      }
    }

    @NonNull
    public ActionMainFragmentToArrangeDetailFragment setEnterDetailParam(
        @NonNull EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      } else {
        // The value is stored under the same key the constructor used, so getArguments and equals
        // see the replacement.
        this.arguments.put("enterDetailParam", enterDetailParam);
        return this;
      }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("enterDetailParam")) {
        EnterDetailParam enterDetailParam = (EnterDetailParam) arguments.get("enterDetailParam");
        // Same Parcelable-then-Serializable decision as the create action, made on the declared
        // EnterDetailParam class.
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
    public int getActionId() {
      return R.id.action_mainFragment_to_arrangeDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnterDetailParam getEnterDetailParam() {
      return (EnterDetailParam) arguments.get("enterDetailParam");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionMainFragmentToArrangeDetailFragment that = (ActionMainFragmentToArrangeDetailFragment) object;
      if (arguments.containsKey("enterDetailParam") != that.arguments.containsKey("enterDetailParam")) {
        return false;
      }
      // Two detail directions are equal only when their parameters are equal under
      // EnterDetailParam.equals. hashCode below stays consistent with this by mixing the same
      // parameter hash.
      if (getEnterDetailParam() != null ? !getEnterDetailParam().equals(that.getEnterDetailParam()) : that.getEnterDetailParam() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getEnterDetailParam() != null ? getEnterDetailParam().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToArrangeDetailFragment(actionId=" + getActionId() + "){" +
          "enterDetailParam=" + getEnterDetailParam() +
          "}";
    }
  }

  /**
   * Structurally the same as the arrange-detail action, including the "enterDetailParam" key. Only
   * the class and getActionId tell the two apart, and equals checks both.
   */
  public static class ActionMainFragmentToMemoDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToMemoDetailFragment(EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("enterDetailParam", enterDetailParam);
      }
    }

    @NonNull
    public ActionMainFragmentToMemoDetailFragment setEnterDetailParam(
        @NonNull EnterDetailParam enterDetailParam) {
      if (enterDetailParam == null) {
        throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("enterDetailParam", enterDetailParam);
        return this;
      }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("enterDetailParam")) {
        EnterDetailParam enterDetailParam = (EnterDetailParam) arguments.get("enterDetailParam");
        if (Parcelable.class.isAssignableFrom(EnterDetailParam.class) || enterDetailParam == null) {
          // As above, the Bundle type is chosen from the declared EnterDetailParam class, so the
          // memo and arrange-detail destinations receive the value in the same form.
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
    public int getActionId() {
      // MemoListFragment uses this action when a memo row is tapped.
      return R.id.action_mainFragment_to_memoDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnterDetailParam getEnterDetailParam() {
      return (EnterDetailParam) arguments.get("enterDetailParam");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionMainFragmentToMemoDetailFragment that = (ActionMainFragmentToMemoDetailFragment) object;
      if (arguments.containsKey("enterDetailParam") != that.arguments.containsKey("enterDetailParam")) {
        return false;
      }
      if (getEnterDetailParam() != null ? !getEnterDetailParam().equals(that.getEnterDetailParam()) : that.getEnterDetailParam() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getEnterDetailParam() != null ? getEnterDetailParam().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToMemoDetailFragment(actionId=" + getActionId() + "){" +
          "enterDetailParam=" + getEnterDetailParam() +
          "}";
    }
  }
}
