package com.zalmevel.teams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the cached instances of the given managers, so a test's managers talk to this test's
 * backend stand-in (a cached manager from an earlier test of the JVM keeps the earlier host).
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset(Class<?>... managers) throws IllegalAccessException {
        for (Class<?> manager : managers) {
            for (Field field : manager.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == manager) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
