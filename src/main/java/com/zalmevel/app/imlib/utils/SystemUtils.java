package com.zalmevel.app.imlib.utils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.common.SystemUtils.
 */
public class SystemUtils extends com.zalmevel.teams.common.SystemUtils {
}
