package com.zalmevel.app.imlib.utils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.utils.NetworkUtils.
 */
public class NetworkUtils extends com.zalmevel.teams.utils.NetworkUtils {
}
