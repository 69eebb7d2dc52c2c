/*
 * Holds this fragment's single required navigation argument, enterDetailParam, in a raw HashMap
 * keyed by name. fromBundle reads the argument from a Bundle and throws when it is missing or
 * null. toBundle writes it back as a Parcelable or a Serializable, depending on the type of
 * EnterDetailParam. Builder starts from either a param or an existing args object, and build
 * copies its map into a new instance. Because of that copy, later builder changes do not alter
 * objects already built. equals and hashCode depend only on this one value.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;

import java.io.Serializable;
import java.util.HashMap;

public class MemoDetailFragmentArgs implements NavArgs {
    /**
     * The map is shared by every accessor. The only stored key is "enterDetailParam".
     */
    private final HashMap arguments = new HashMap();

    private MemoDetailFragmentArgs() {
    }

    private MemoDetailFragmentArgs(HashMap argumentsMap) {
        arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static MemoDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        MemoDetailFragmentArgs __result = new MemoDetailFragmentArgs();
        // The bundle is given this class's loader so it can unmarshal the app's EnterDetailParam
        // type.
        bundle.setClassLoader(MemoDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("enterDetailParam")) {
            // This type check decides whether the stored value can be read back by a plain cast.
            // Otherwise an UnsupportedOperationException is thrown.
            if (Parcelable.class.isAssignableFrom(EnterDetailParam.class) || Serializable.class.isAssignableFrom(EnterDetailParam.class)) {
                EnterDetailParam enterDetailParam = (EnterDetailParam) bundle.get("enterDetailParam");
                // The key may be present with a null value. That case is rejected just like a
                // missing key.
                if (enterDetailParam == null) {
                    throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("enterDetailParam", enterDetailParam);
            } else {
                throw new UnsupportedOperationException(EnterDetailParam.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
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
            // A null value takes the Parcelable branch, because casting null always succeeds, so a
            // null entry is still written under the key.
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
        MemoDetailFragmentArgs that = (MemoDetailFragmentArgs) object;
        // Two objects whose maps differ in whether they hold the key are never equal, even when
        // both getters would return null.
        if (arguments.containsKey("enterDetailParam") != that.arguments.containsKey("enterDetailParam")) {
            return false;
        }
        return getEnterDetailParam() == null ? that.getEnterDetailParam() == null : getEnterDetailParam().equals(that.getEnterDetailParam());
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For example, a param with hash code 7 gives 31 * 1 + 7 = 38, and a null param gives 31.
        result = 31 * result + (getEnterDetailParam() != null ? getEnterDetailParam().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MemoDetailFragmentArgs{"
                + "enterDetailParam=" + getEnterDetailParam()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(MemoDetailFragmentArgs original) {
            // The original's map is copied, so later setter calls do not change the original args.
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull EnterDetailParam enterDetailParam) {
            if (enterDetailParam == null) {
                throw new IllegalArgumentException("Argument \"enterDetailParam\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("enterDetailParam", enterDetailParam);
        }

        @NonNull
        public MemoDetailFragmentArgs build() {
            // The private constructor copies this map, so the builder can be reused without
            // affecting objects it has already built.
            MemoDetailFragmentArgs result = new MemoDetailFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public MemoDetailFragmentArgs.Builder setEnterDetailParam(@NonNull EnterDetailParam enterDetailParam) {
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
