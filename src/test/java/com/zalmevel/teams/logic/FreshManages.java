package com.zalmevel.teams.logic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the singleton instances of the given Manage (or DAO) classes before a test. Robolectric gives each
 * test a new Application, while a singleton keeps the context of the test that built it; that old
 * context reads the old preferences, so isNeedReSetup() never sees the new stand-in host and the
 * singleton keeps calling the previous test's port (requests-jobs-msg.md 1).
 */
public final class FreshManages {

    private FreshManages() {
    }

    public static void reset(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
