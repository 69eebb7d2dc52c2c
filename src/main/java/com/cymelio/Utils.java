package com.cymelio;

import android.app.Activity;

import java.lang.reflect.Method;

public class Utils {
    private Utils() {

    }

    /**
     * Convert a translucent themed Activity
     * {@link android.R.attr#windowIsTranslucent} to a fullscreen opaque
     * Activity.
     * <p>
     * Call this whenever the background of a translucent Activity has changed
     * to become opaque. Doing so will allow the {@link android.view.Surface} of
     * the Activity behind to be released.
     * </p>
     * <p>
     * This call has no effect on non-translucent activities or on activities
     * with the {@link android.R.attr#windowIsFloating} attribute.
     * </p>
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // Reaches a hidden Activity method by reflection. Any failure, such as the method
            // being absent, is swallowed, so the call then does nothing.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * Convert a translucent themed Activity
     * {@link android.R.attr#windowIsTranslucent} back from opaque to
     * translucent following a call to
     * {@link #convertActivityFromTranslucent(android.app.Activity)} .
     * <p>
     * Calling this allows the Activity behind this one to be seen again.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                // Matches the nested listener type by simple name. If nothing matches, the type
                // stays null and any failure in the lookup below is swallowed.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            // The array holds one null listener argument, so no completion callback is registered.
            // Passing a bare null would instead mean no arguments at all.
            method.invoke(activity, new Object[] {
                null
            });
        } catch (Throwable t) {
        }
    }
}
