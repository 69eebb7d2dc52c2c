/*
 * Holds two permission name constants, each prefixed with the application package, inside a nested
 * permission class.
 */
package com.zalmevel.teams;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalmevel.teams.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zalmevel.teams.permission.MIPUSH_RECEIVE";
    }
}
